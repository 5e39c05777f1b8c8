/*
 * Connects SignUpInputFragment's fields to the views of its inflated layout and wires its event
 * handlers through Butter Knife's ViewBinder interface. bind looks up each view by resource id,
 * casts it to the field's declared type and stores it on the target. For three inputs it also
 * installs focus listeners, and for three clickable views click listeners, each of which calls
 * back into a fragment method. unbind clears every field that bind set, so bind must run once the
 * layout is inflated and unbind when that view hierarchy is torn down.
 */
package co.alnoto.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

import com.facebook.login.widget.LoginButton;

/**
 * Typed on T so the same binder also serves subclasses of SignUpInputFragment; every field it
 * writes is assigned from this class, so those fields cannot be private in the fragment.
 */
public class SignUpInputFragment$$ViewBinder<T extends co.alnoto.ui.fragment.SignUpInputFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the inflated root view handed to ButterKnife.bind, and finder resolves ids against
     * it. findRequiredView throws, naming the description string, when an id is absent, and
     * castView does the same when the view has another class. A layout edit that drops or retypes
     * one of these views therefore breaks binding at once instead of failing later on use.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.fSignUpInputBasicLayout = finder.<LinearLayout>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_basic_layout, "field 'fSignUpInputBasicLayout'"), R.id.f_sign_up_input_basic_layout, "field 'fSignUpInputBasicLayout'");
        target.fSignUpInputExtendLayout = finder.<LinearLayout>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_extend_layout, "field 'fSignUpInputExtendLayout'"), R.id.f_sign_up_input_extend_layout, "field 'fSignUpInputExtendLayout'");
        // Reused for each view that needs both a field and a listener, so the stored field and the
        // listener's owner are always the same View instance.
        View view;
        view = (View) finder.findRequiredView(source, R.id.f_sign_up_input_basic_input_1, "field 'fSignUpInputBasicInput1' and method 'onFocusChangeEmailView'");
        target.fSignUpInputBasicInput1 = finder.<EditText>castView(view, R.id.f_sign_up_input_basic_input_1, "field 'fSignUpInputBasicInput1'");
        // Forwards both arguments unchanged; the fragment's handler acts only when hasFocus is
        // false, that is, when the user leaves the field.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChangeEmailView(v, hasFocus);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.f_sign_up_input_basic_input_2, "field 'fSignUpInputBasicInput2' and method 'onFocusChangeUserIdView'");
        target.fSignUpInputBasicInput2 = finder.<EditText>castView(view, R.id.f_sign_up_input_basic_input_2, "field 'fSignUpInputBasicInput2'");
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChangeUserIdView(v, hasFocus);
            }
        });
        // The third and fourth basic inputs get no listener; the fragment reads them as the two
        // password entries only when the basic form is submitted.
        target.fSignUpInputBasicInput3 = finder.<EditText>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_basic_input_3, "field 'fSignUpInputBasicInput3'"), R.id.f_sign_up_input_basic_input_3, "field 'fSignUpInputBasicInput3'");
        target.fSignUpInputBasicInput4 = finder.<EditText>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_basic_input_4, "field 'fSignUpInputBasicInput4'"), R.id.f_sign_up_input_basic_input_4, "field 'fSignUpInputBasicInput4'");
        view = (View) finder.findRequiredView(source, R.id.f_sign_up_input_basic_input_5, "field 'fSignUpInputBasicInput5' and method 'onFocusChangeUserNameView'");
        target.fSignUpInputBasicInput5 = finder.<EditText>castView(view, R.id.f_sign_up_input_basic_input_5, "field 'fSignUpInputBasicInput5'");
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChangeUserNameView(v, hasFocus);
            }
        });
        // The four extended inputs are plain field bindings; the fragment reads them only on
        // submit of the extended form.
        target.fSignUpInputExtendInput1 = finder.<EditText>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_extend_input_1, "field 'fSignUpInputExtendInput1'"), R.id.f_sign_up_input_extend_input_1, "field 'fSignUpInputExtendInput1'");
        target.fSignUpInputExtendInput2 = finder.<EditText>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_extend_input_2, "field 'fSignUpInputExtendInput2'"), R.id.f_sign_up_input_extend_input_2, "field 'fSignUpInputExtendInput2'");
        target.fSignUpInputExtendInput3 = finder.<EditText>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_extend_input_3, "field 'fSignUpInputExtendInput3'"), R.id.f_sign_up_input_extend_input_3, "field 'fSignUpInputExtendInput3'");
        target.fSignUpInputExtendInput4 = finder.<EditText>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_extend_input_4, "field 'fSignUpInputExtendInput4'"), R.id.f_sign_up_input_extend_input_4, "field 'fSignUpInputExtendInput4'");
        view = (View) finder.findRequiredView(source, R.id.f_sign_up_input_signup_button, "field 'fSignUpInputSignupButton' and method 'signUp'");
        target.fSignUpInputSignupButton = finder.<FrameLayout>castView(view, R.id.f_sign_up_input_signup_button, "field 'fSignUpInputSignupButton'");
        // DebouncingOnClickListener ignores further clicks until the first one has been handled on
        // the main thread, so a fast double tap calls signUp once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.signUp();
            }
        });
        target.fSignUpInputSignupAlertCover = finder.<LinearLayout>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_signup_alert_cover, "field 'fSignUpInputSignupAlertCover'"), R.id.f_sign_up_input_signup_alert_cover, "field 'fSignUpInputSignupAlertCover'");
        // The alert cover's back and next controls are bound the same way, each forwarding its
        // click to a fragment method with no arguments.
        view = (View) finder.findRequiredView(source, R.id.f_sign_up_alert_header_back, "field 'fSignUpAlertHeaderBack' and method 'onClickHeaderCoverBack'");
        target.fSignUpAlertHeaderBack = finder.<ImageView>castView(view, R.id.f_sign_up_alert_header_back, "field 'fSignUpAlertHeaderBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHeaderCoverBack();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.f_sign_up_alert_header_next, "field 'fSignUpAlertHeaderNext' and method 'onClickHeaderCoverNext'");
        target.fSignUpAlertHeaderNext = finder.<TextView>castView(view, R.id.f_sign_up_alert_header_next, "field 'fSignUpAlertHeaderNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHeaderCoverNext();
            }
        });
        // There is no check view for inputs 3 and 4; the numbering follows the inputs that get a
        // check mark.
        target.fSignUpInputBasicInputCheck1 = finder.<ImageView>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_basic_input_check_1, "field 'fSignUpInputBasicInputCheck1'"), R.id.f_sign_up_input_basic_input_check_1, "field 'fSignUpInputBasicInputCheck1'");
        target.fSignUpInputBasicInputCheck2 = finder.<ImageView>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_basic_input_check_2, "field 'fSignUpInputBasicInputCheck2'"), R.id.f_sign_up_input_basic_input_check_2, "field 'fSignUpInputBasicInputCheck2'");
        target.fSignUpInputBasicInputCheck5 = finder.<ImageView>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_basic_input_check_5, "field 'fSignUpInputBasicInputCheck5'"), R.id.f_sign_up_input_basic_input_check_5, "field 'fSignUpInputBasicInputCheck5'");
        target.aSignHeaderBack = finder.<ImageView>castView((View) finder.findRequiredView(source, R.id.a_sign_header_back, "field 'aSignHeaderBack'"), R.id.a_sign_header_back, "field 'aSignHeaderBack'");
        target.aSignHeaderText = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.a_sign_header_text, "field 'aSignHeaderText'"), R.id.a_sign_header_text, "field 'aSignHeaderText'");
        target.aSignHeaderRight = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.a_sign_header_right, "field 'aSignHeaderRight'"), R.id.a_sign_header_right, "field 'aSignHeaderRight'");
        // The header container field is named with the a_sign_header prefix but bound to id
        // f_sign_up_input_header, so look it up by id when changing the layout.
        target.aSignHeaderLayout = finder.<FrameLayout>castView((View) finder.findRequiredView(source, R.id.f_sign_up_input_header, "field 'aSignHeaderLayout'"), R.id.f_sign_up_input_header, "field 'aSignHeaderLayout'");
        // The Facebook LoginButton is bound like any view; the fragment keeps it invisible and
        // clicks it from code.
        target.fSignUpLoginFacebook = finder.<LoginButton>castView((View) finder.findRequiredView(source, R.id.f_sign_up_login_facebook, "field 'fSignUpLoginFacebook'"), R.id.f_sign_up_login_facebook, "field 'fSignUpLoginFacebook'");
    }

    /**
     * Only the fields are cleared; the focus and click listeners stay attached to the views and
     * keep their reference to the target until those views are discarded.
     */
    @Override
    public void unbind(T target) {
        target.fSignUpInputBasicLayout = null;
        target.fSignUpInputExtendLayout = null;
        target.fSignUpInputBasicInput1 = null;
        target.fSignUpInputBasicInput2 = null;
        target.fSignUpInputBasicInput3 = null;
        target.fSignUpInputBasicInput4 = null;
        target.fSignUpInputBasicInput5 = null;
        target.fSignUpInputExtendInput1 = null;
        target.fSignUpInputExtendInput2 = null;
        target.fSignUpInputExtendInput3 = null;
        target.fSignUpInputExtendInput4 = null;
        target.fSignUpInputSignupButton = null;
        target.fSignUpInputSignupAlertCover = null;
        target.fSignUpAlertHeaderBack = null;
        target.fSignUpAlertHeaderNext = null;
        target.fSignUpInputBasicInputCheck1 = null;
        target.fSignUpInputBasicInputCheck2 = null;
        target.fSignUpInputBasicInputCheck5 = null;
        target.aSignHeaderBack = null;
        target.aSignHeaderText = null;
        target.aSignHeaderRight = null;
        target.aSignHeaderLayout = null;
        target.fSignUpLoginFacebook = null;
    }
}
