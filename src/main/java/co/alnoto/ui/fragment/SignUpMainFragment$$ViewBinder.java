/*
 * Connects the main sign-up fragment's nine annotated fields to views in its layout, and routes
 * taps on four of them to the fragment's click handlers. bind runs when the fragment calls
 * ButterKnife.bind in onCreateView, and unbind runs from ButterKnife.unbind in onDestroyView. Each
 * lookup fails right away if its id is missing or its view has a different type, and it reports
 * the quoted field description.
 */
package co.alnoto.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

import com.facebook.login.widget.LoginButton;

/**
 * The type bound T lets this binder serve SignUpMainFragment or any subclass of it.
 */
public class SignUpMainFragment$$ViewBinder<T extends SignUpMainFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.f_sign_up_main_logo, "field 'fSignUpMainLogo'");
    target.fSignUpMainLogo = finder.castView(view, R.id.f_sign_up_main_logo, "field 'fSignUpMainLogo'");
    // The real login button is bound as a field only. It is never tapped directly, because the
    // fragment hides it and clicks it in code.
    view = finder.findRequiredView(source, R.id.f_sign_up_login_facebook, "field 'fSignUpLoginFacebook'");
    target.fSignUpLoginFacebook = finder.castView(view, R.id.f_sign_up_login_facebook, "field 'fSignUpLoginFacebook'");
    // Taps on this visible frame go to onClickFacebookFaceButton, which then clicks the hidden
    // login button.
    view = finder.findRequiredView(source, R.id.f_sign_up_login_facebook_fake, "field 'fSignUpLoginFacebookFake' and method 'onClickFacebookFaceButton'");
    target.fSignUpLoginFacebookFake = finder.castView(view, R.id.f_sign_up_login_facebook_fake, "field 'fSignUpLoginFacebookFake'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFacebookFaceButton();
      }
    });
    // The field name and the id differ here, so the error description names the field while the
    // lookup uses the id.
    view = finder.findRequiredView(source, R.id.f_sign_up_login_emali_fake, "field 'fSignUpLoginEmail' and method 'onClickEmailButton'");
    target.fSignUpLoginEmail = finder.castView(view, R.id.f_sign_up_login_emali_fake, "field 'fSignUpLoginEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEmailButton();
      }
    });
    // This is the only TextView that gets a click handler. Like the frames, it is wrapped in
    // DebouncingOnClickListener, so a quick second tap is dropped.
    view = finder.findRequiredView(source, R.id.f_sign_up_login_start, "field 'fSignUpLoginStart' and method 'onClickLoginButton'");
    target.fSignUpLoginStart = finder.castView(view, R.id.f_sign_up_login_start, "field 'fSignUpLoginStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLoginButton();
      }
    });
    // The guest frame is stored in a field whose name refers to starting, while taps on it go to
    // onClickGuestButton.
    view = finder.findRequiredView(source, R.id.f_sign_up_login_guest_fake, "field 'fSignUpGuestStart' and method 'onClickGuestButton'");
    target.fSignUpGuestStart = finder.castView(view, R.id.f_sign_up_login_guest_fake, "field 'fSignUpGuestStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickGuestButton();
      }
    });
    // The terms check box, its description text and its layout are bound without handlers. The
    // fragment reads the check box's state when a handler runs.
    view = finder.findRequiredView(source, R.id.f_sign_up_agree_terms_check, "field 'fSignUpAgreeTermsCheck'");
    target.fSignUpAgreeTermsCheck = finder.castView(view, R.id.f_sign_up_agree_terms_check, "field 'fSignUpAgreeTermsCheck'");
    view = finder.findRequiredView(source, R.id.f_sign_up_agree_trerms_description, "field 'fSignUpAgreeTrermsDescription'");
    target.fSignUpAgreeTrermsDescription = finder.castView(view, R.id.f_sign_up_agree_trerms_description, "field 'fSignUpAgreeTrermsDescription'");
    view = finder.findRequiredView(source, R.id.f_sign_up_agree_terms_layout, "field 'fSignUpAgreeTermsLayout'");
    target.fSignUpAgreeTermsLayout = finder.castView(view, R.id.f_sign_up_agree_terms_layout, "field 'fSignUpAgreeTermsLayout'");
  }

  /**
   * All nine fields are cleared so that the fragment holds no views after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.fSignUpMainLogo = null;
    target.fSignUpLoginFacebook = null;
    target.fSignUpLoginFacebookFake = null;
    target.fSignUpLoginEmail = null;
    target.fSignUpLoginStart = null;
    target.fSignUpGuestStart = null;
    target.fSignUpAgreeTermsCheck = null;
    target.fSignUpAgreeTrermsDescription = null;
    target.fSignUpAgreeTermsLayout = null;
  }
}
