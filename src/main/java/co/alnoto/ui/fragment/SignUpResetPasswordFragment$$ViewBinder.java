/*
 * Connects the reset-password fragment's fields and click handlers to views found by id in the
 * inflated layout, and clears those fields again on unbind. bind looks up each required view,
 * casts it to the field's type, and puts a debouncing listener on the header back view and the
 * send view that calls onClickClose or sendEmail. unbind nulls the three fields.
 */
package co.alnoto.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class SignUpResetPasswordFragment$$ViewBinder<T extends SignUpResetPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field and method, and appears in the error that findRequiredView
    // raises when the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.a_signup_reset_pw_header_back, "field 'fSignUpResetPwCloseButton' and method 'onClickClose'");
    target.fSignUpResetPwCloseButton = finder.castView(view, R.id.a_signup_reset_pw_header_back, "field 'fSignUpResetPwCloseButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickClose();
      }
    });
    target.fSignUpResetPwEmailEdit = finder.castView(finder.findRequiredView(source, R.id.f_sign_up_reset_pw_email_edit, "field 'fSignUpResetPwEmailEdit'"), R.id.f_sign_up_reset_pw_email_edit, "field 'fSignUpResetPwEmailEdit'");
    view = finder.findRequiredView(source, R.id.f_sign_up_reset_pw_email_send, "field 'fSignUpResetPwEmailSend' and method 'sendEmail'");
    target.fSignUpResetPwEmailSend = finder.castView(view, R.id.f_sign_up_reset_pw_email_send, "field 'fSignUpResetPwEmailSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendEmail();
      }
    });
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView. Only the fields are
   * cleared here; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.fSignUpResetPwCloseButton = null;
    target.fSignUpResetPwEmailEdit = null;
    target.fSignUpResetPwEmailSend = null;
  }
}
