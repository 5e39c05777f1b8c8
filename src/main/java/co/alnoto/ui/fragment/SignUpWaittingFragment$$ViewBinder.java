/*
 * Wires SignUpWaittingFragment's views from an inflated layout. bind looks up the sign-up button
 * and the Facebook login button by id and stores both in the fragment's fields. It also routes
 * sign-up clicks to onClickFastSignUp. unbind clears both fields so the fragment no longer holds
 * the views.
 */
package co.alnoto.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

import com.facebook.login.widget.LoginButton;

public class SignUpWaittingFragment$$ViewBinder<T extends SignUpWaittingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so a
    // layout mismatch shows up at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.f_sign_up_input_signup_button, "field 'fSignUpInputSignupButton' and method 'onClickFastSignUp'");
    target.fSignUpInputSignupButton = finder.castView(view, R.id.f_sign_up_input_signup_button, "field 'fSignUpInputSignupButton'");
    // The debouncing listener filters rapid repeat taps before they reach onClickFastSignUp.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFastSignUp();
      }
    });
    target.fSignUpLoginFacebook = finder.castView(finder.findRequiredView(source, R.id.f_sign_up_login_facebook, "field 'fSignUpLoginFacebook'"), R.id.f_sign_up_login_facebook, "field 'fSignUpLoginFacebook'");
  }

  @Override public void unbind(T target) {
    target.fSignUpInputSignupButton = null;
    target.fSignUpLoginFacebook = null;
  }
}
