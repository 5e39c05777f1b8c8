/*
 * Binds the views of SignUpEarlyBirdFragment's layout to its fields and connects the two fake
 * button frames to the fragment's click methods; unbind clears the same fields. Each view is
 * looked up by resource id through the finder as a required view and cast to the field's type. The
 * quoted field and method text is used to describe the binding if a view is missing or of the
 * wrong type.
 */
package co.alnoto.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class SignUpEarlyBirdFragment$$ViewBinder<T extends SignUpEarlyBirdFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.signUpEarlyBirdLogo = finder.castView(finder.<View>findRequiredView(source, R.id.sign_up_earlybird_logo, "field 'signUpEarlyBirdLogo'"), R.id.sign_up_earlybird_logo, "field 'signUpEarlyBirdLogo'");
    target.signUpEarlyBirdFacebook = finder.castView(finder.<View>findRequiredView(source, R.id.sign_up_earlybird_login_facebook, "field 'signUpEarlyBirdFacebook'"), R.id.sign_up_earlybird_login_facebook, "field 'signUpEarlyBirdFacebook'");
    // The same view is both stored in the field and given the listener, so it is looked up once
    // and its description names both the field and the method.
    view = finder.findRequiredView(source, R.id.sign_up_earlybird_quick_start_fake, "field 'signUpEarlyBirdQuickStartFake' and method 'onClickFacebookFaceButton'");
    target.signUpEarlyBirdQuickStartFake = finder.castView(view, R.id.sign_up_earlybird_quick_start_fake, "field 'signUpEarlyBirdQuickStartFake'");
    // ButterKnife's debouncing listener drops rapid repeat taps, so a double tap on the frame
    // starts the Facebook login only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFacebookFaceButton();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_earlybird_wait_fake, "field 'signUpEarlyBirdWaitFake' and method 'onClickWaitButton'");
    target.signUpEarlyBirdWaitFake = finder.castView(view, R.id.sign_up_earlybird_wait_fake, "field 'signUpEarlyBirdWaitFake'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickWaitButton();
      }
    });
    target.signUpEarlyBirdMsg = finder.castView(finder.<View>findRequiredView(source, R.id.sign_up_earlybird_msg, "field 'signUpEarlyBirdMsg'"), R.id.sign_up_earlybird_msg, "field 'signUpEarlyBirdMsg'");
    target.signUpEarlyBirdTitle = finder.castView(finder.<View>findRequiredView(source, R.id.sign_up_earlybird_title, "field 'signUpEarlyBirdTitle'"), R.id.sign_up_earlybird_title, "field 'signUpEarlyBirdTitle'");
  }

  /**
   * Nulls each of the six fields set in bind so the fragment keeps no references to the destroyed
   * view tree; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.signUpEarlyBirdLogo = null;
    target.signUpEarlyBirdFacebook = null;
    target.signUpEarlyBirdQuickStartFake = null;
    target.signUpEarlyBirdWaitFake = null;
    target.signUpEarlyBirdMsg = null;
    target.signUpEarlyBirdTitle = null;
  }
}
