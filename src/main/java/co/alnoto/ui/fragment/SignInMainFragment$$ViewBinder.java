/*
 * Connects a SignInMainFragment to its inflated layout. bind looks up each required view by id,
 * casts it to the type of the matching field and stores it on the target. The back arrow, the
 * forgot-password row and the Facebook overlay also get a debouncing click listener that forwards
 * to the fragment's handler. unbind clears the same nine fields. bind must run after inflation, as
 * onCreateView does, and unbind pairs with it in onDestroyView.
 */
package co.alnoto.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

import com.facebook.login.widget.LoginButton;

public class SignInMainFragment$$ViewBinder<T extends SignInMainFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the inflated root view. findRequiredView fails with the quoted description when an
     * id is missing, so a layout lacking any of these ids stops binding there instead of leaving a
     * null field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One view reference serves both the field and the listener, so the click handler sits on
        // exactly the view stored in aSignHeaderBack.
        view = finder.findRequiredView(source, R.id.a_sign_header_back, "field 'aSignHeaderBack' and method 'onClose'");
        target.aSignHeaderBack = finder.castView(view, R.id.a_sign_header_back, "field 'aSignHeaderBack'");
        // The debouncing listener ignores further clicks on bound views until the main thread has
        // handled the current one, so a quick double tap calls onClose once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClose();
            }
        });
        target.aSignHeaderText = finder.castView(finder.findRequiredView(source, R.id.a_sign_header_text, "field 'aSignHeaderText'"), R.id.a_sign_header_text, "field 'aSignHeaderText'");
        target.aSignHeaderRight = finder.castView(finder.findRequiredView(source, R.id.a_sign_header_right, "field 'aSignHeaderRight'"), R.id.a_sign_header_right, "field 'aSignHeaderRight'");
        target.fSignInMainHeader = finder.castView(finder.findRequiredView(source, R.id.f_sign_in_main_header, "field 'fSignInMainHeader'"), R.id.f_sign_in_main_header, "field 'fSignInMainHeader'");
        target.fSignInMainLoginEmail = finder.castView(finder.findRequiredView(source, R.id.f_sign_in_main_email, "field 'fSignInMainLoginEmail'"), R.id.f_sign_in_main_email, "field 'fSignInMainLoginEmail'");
        target.fSignInMainLoginPw = finder.castView(finder.findRequiredView(source, R.id.f_sign_in_main_login_pw, "field 'fSignInMainLoginPw'"), R.id.f_sign_in_main_login_pw, "field 'fSignInMainLoginPw'");
        view = finder.findRequiredView(source, R.id.f_sign_in_main_forget_pw, "field 'fSignInMainForgetPw' and method 'onClickForgetPassword'");
        target.fSignInMainForgetPw = finder.castView(view, R.id.f_sign_in_main_forget_pw, "field 'fSignInMainForgetPw'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickForgetPassword();
            }
        });
        // The real LoginButton gets no listener here; its clicks come from onClickFacebookFace
        // calling performClick on it.
        target.fSignInFacebook = finder.castView(finder.findRequiredView(source, R.id.f_sign_in_facebook, "field 'fSignInFacebook'"), R.id.f_sign_in_facebook, "field 'fSignInFacebook'");
        view = finder.findRequiredView(source, R.id.f_sign_in_facebook_fake, "field 'fSignInFacebookFake' and method 'onClickFacebookFace'");
        target.fSignInFacebookFake = finder.castView(view, R.id.f_sign_in_facebook_fake, "field 'fSignInFacebookFake'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickFacebookFace();
            }
        });
    }

    /**
     * Called from onDestroyView. Every field set in bind is nulled, so the fragment keeps no
     * references into a destroyed view hierarchy.
     */
    @Override public void unbind(T target) {
        target.aSignHeaderBack = null;
        target.aSignHeaderText = null;
        target.aSignHeaderRight = null;
        target.fSignInMainHeader = null;
        target.fSignInMainLoginEmail = null;
        target.fSignInMainLoginPw = null;
        target.fSignInMainForgetPw = null;
        target.fSignInFacebook = null;
        target.fSignInFacebookFake = null;
    }
}
