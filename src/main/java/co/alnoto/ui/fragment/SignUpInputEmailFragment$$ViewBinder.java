/*
 * Binds the views of SignUpInputEmailFragment's layout: the header frame, email input, content
 * layout, progress bar and the header's back image, title and right button. Each is a required
 * view looked up by id and cast to its field's type; no listeners are attached here, as the
 * fragment sets them in setupHeader and onCreateView. unbind clears every field it set.
 */
package co.alnoto.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import co.alnoto.R;

public class SignUpInputEmailFragment$$ViewBinder<T extends SignUpInputEmailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * All seven views must exist in the inflated layout, otherwise binding fails with the quoted
   * field description.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    target.fSignUpInputEmailHeader = finder.castView(finder.<View>findRequiredView(source, R.id.f_sign_up_input_email_header, "field 'fSignUpInputEmailHeader'"), R.id.f_sign_up_input_email_header, "field 'fSignUpInputEmailHeader'");
    target.fSignUpInputEmailInput = finder.castView(finder.<View>findRequiredView(source, R.id.f_sign_up_input_email_input, "field 'fSignUpInputEmailInput'"), R.id.f_sign_up_input_email_input, "field 'fSignUpInputEmailInput'");
    target.fSignUpInputEmailContentLayout = finder.castView(finder.<View>findRequiredView(source, R.id.f_sign_up_input_email_content_layout, "field 'fSignUpInputEmailContentLayout'"), R.id.f_sign_up_input_email_content_layout, "field 'fSignUpInputEmailContentLayout'");
    target.fSignUpInputEmailProgress = finder.castView(finder.<View>findRequiredView(source, R.id.f_sign_up_input_email_progress, "field 'fSignUpInputEmailProgress'"), R.id.f_sign_up_input_email_progress, "field 'fSignUpInputEmailProgress'");
    target.aSignupInputEmailHeaderBack = finder.castView(finder.<View>findRequiredView(source, R.id.a_signup_input_email_header_back, "field 'aSignupInputEmailHeaderBack'"), R.id.a_signup_input_email_header_back, "field 'aSignupInputEmailHeaderBack'");
    target.aSignupInputEmailHeaderText = finder.castView(finder.<View>findRequiredView(source, R.id.a_signup_input_email_header_text, "field 'aSignupInputEmailHeaderText'"), R.id.a_signup_input_email_header_text, "field 'aSignupInputEmailHeaderText'");
    target.aSignupInputEmailHeaderRight = finder.castView(finder.<View>findRequiredView(source, R.id.a_signup_input_email_header_right, "field 'aSignupInputEmailHeaderRight'"), R.id.a_signup_input_email_header_right, "field 'aSignupInputEmailHeaderRight'");
  }

  /**
   * Clears the seven bound fields when the fragment's view is destroyed so no views outlive it.
   */
  @Override public void unbind(T target) {
    target.fSignUpInputEmailHeader = null;
    target.fSignUpInputEmailInput = null;
    target.fSignUpInputEmailContentLayout = null;
    target.fSignUpInputEmailProgress = null;
    target.aSignupInputEmailHeaderBack = null;
    target.aSignupInputEmailHeaderText = null;
    target.aSignupInputEmailHeaderRight = null;
  }
}
