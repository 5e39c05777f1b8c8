/*
 * Binds WelcomeTutorialActivity's views by id and wires its two click handlers, then clears the
 * same fields on unbind. bind looks up each view as required, casts it to the field's type and
 * stores it on the target. The real and dummy start buttons also get debouncing listeners that
 * call onStartAlnoto and onDummyBtn. unbind nulls each field so the activity stops holding the
 * views.
 */
package co.alnoto.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class WelcomeTutorialActivity$$ViewBinder<T extends WelcomeTutorialActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent; the description string names the field and
    // method for that failure message.
    view = finder.findRequiredView(source, R.id.f_sign_up_sms_invite_send, "field 'fSignUpInviteNext' and method 'onStartAlnoto'");
    target.fSignUpInviteNext = finder.castView(view, R.id.f_sign_up_sms_invite_send, "field 'fSignUpInviteNext'");
    // The debouncing listener drops rapid repeat taps, so onStartAlnoto cannot start MainActivity
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onStartAlnoto();
      }
    });
    target.fSignUpInviteCover = finder.castView((View) finder.findRequiredView(source, R.id.f_sign_up_sms_invite_cover, "field 'fSignUpInviteCover'"), R.id.f_sign_up_sms_invite_cover, "field 'fSignUpInviteCover'");
    // The dummy button gets the same debouncing listener pattern, calling onDummyBtn.
    view = finder.findRequiredView(source, R.id.f_sign_up_sms_invite_send_dummy, "field 'fSignUpInviteDummy' and method 'onDummyBtn'");
    target.fSignUpInviteDummy = finder.castView(view, R.id.f_sign_up_sms_invite_send_dummy, "field 'fSignUpInviteDummy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onDummyBtn();
      }
    });
    // The five indicator buttons are stored in page order; createIndicators later collects them
    // into a list in this order.
    target.bt0 = finder.castView((View) finder.findRequiredView(source, R.id.invite_cover_btn0, "field 'bt0'"), R.id.invite_cover_btn0, "field 'bt0'");
    target.bt1 = finder.castView((View) finder.findRequiredView(source, R.id.invite_cover_btn1, "field 'bt1'"), R.id.invite_cover_btn1, "field 'bt1'");
    target.bt2 = finder.castView((View) finder.findRequiredView(source, R.id.invite_cover_btn2, "field 'bt2'"), R.id.invite_cover_btn2, "field 'bt2'");
    target.bt3 = finder.castView((View) finder.findRequiredView(source, R.id.invite_cover_btn3, "field 'bt3'"), R.id.invite_cover_btn3, "field 'bt3'");
    target.bt4 = finder.castView((View) finder.findRequiredView(source, R.id.invite_cover_btn4, "field 'bt4'"), R.id.invite_cover_btn4, "field 'bt4'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.fSignUpInviteNext = null;
    target.fSignUpInviteCover = null;
    target.fSignUpInviteDummy = null;
    target.bt0 = null;
    target.bt1 = null;
    target.bt2 = null;
    target.bt3 = null;
    target.bt4 = null;
  }
}
