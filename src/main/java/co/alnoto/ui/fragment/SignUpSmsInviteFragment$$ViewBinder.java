/*
 * Binds the SMS invite fragment's sixteen view fields and four click handlers by resource id, and
 * nulls all sixteen fields on unbind. bind looks up each required view and casts it to the field's
 * type. On the four clickable views it installs debouncing listeners that call onNext,
 * onStartAlnoto, onBack and onDummyBtn. The fragment calls bind from onCreateView before it sets
 * up the views, and unbind from onDestroyView.
 */
package co.alnoto.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class SignUpSmsInviteFragment$$ViewBinder<T extends SignUpSmsInviteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // setOnClickListener makes the view clickable. The fragment's onCreateView calls
    // setClickable(false) after ButterKnife.bind, and that later call is what keeps the button
    // disabled until the last intro page.
    view = finder.findRequiredView(source, R.id.f_sign_up_sms_invite_send, "field 'fSignUpInviteNext' and method 'onNext'");
    target.fSignUpInviteNext = finder.castView(view, R.id.f_sign_up_sms_invite_send, "field 'fSignUpInviteNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNext();
      }
    });
    // This bottom button runs onStartAlnoto, which either completes sign-up straight away or asks
    // before sending invites.
    view = finder.findRequiredView(source, R.id.f_sign_up_sms_invite_send_bottom, "field 'fSignUpInviteNextBottom' and method 'onStartAlnoto'");
    target.fSignUpInviteNextBottom = finder.castView(view, R.id.f_sign_up_sms_invite_send_bottom, "field 'fSignUpInviteNextBottom'");
    // Debouncing makes a quick double tap call onStartAlnoto once, so only one dialog or status
    // request starts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStartAlnoto();
      }
    });
    // The fragment shows this layout in onNext and hides it in onBack.
    target.aSignUpInviteBottomLayout = finder.castView(finder.findRequiredView(source, R.id.f_sign_up_sms_invite_bottom, "field 'aSignUpInviteBottomLayout'"), R.id.f_sign_up_sms_invite_bottom, "field 'aSignUpInviteBottomLayout'");
    // onBack only brings the cover back and hides the bottom layout; it does not leave the screen.
    view = finder.findRequiredView(source, R.id.f_sign_up_sms_invite_header_back, "field 'fSignUpInviteHeaderBack' and method 'onBack'");
    target.fSignUpInviteHeaderBack = finder.castView(view, R.id.f_sign_up_sms_invite_header_back, "field 'fSignUpInviteHeaderBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    target.fSignUpInviteHeaderText = finder.castView(finder.findRequiredView(source, R.id.f_sign_up_sms_invite_header_text, "field 'fSignUpInviteHeaderText'"), R.id.f_sign_up_sms_invite_header_text, "field 'fSignUpInviteHeaderText'");
    target.aSignUpInviteHeaderLayout = finder.castView(finder.findRequiredView(source, R.id.f_sign_up_sms_invite_header_layout, "field 'aSignUpInviteHeaderLayout'"), R.id.f_sign_up_sms_invite_header_layout, "field 'aSignUpInviteHeaderLayout'");
    // The fragment attaches a text watcher that filters the adapter on each change.
    target.aSignUpInviteSearch = finder.castView(finder.findRequiredView(source, R.id.a_sign_up_sms_invite_search, "field 'aSignUpInviteSearch'"), R.id.a_sign_up_sms_invite_search, "field 'aSignUpInviteSearch'");
    // The fragment gives this list a vertical layout manager, a divider decoration and the invite
    // adapter.
    target.aSignUpInviteListview = finder.castView(finder.findRequiredView(source, R.id.a_sign_up_sms_invite_listview, "field 'aSignUpInviteListview'"), R.id.a_sign_up_sms_invite_listview, "field 'aSignUpInviteListview'");
    // setCoverVisible animates this cover's alpha and vertical offset.
    target.fSignUpInviteCover = finder.castView(finder.findRequiredView(source, R.id.f_sign_up_sms_invite_cover, "field 'fSignUpInviteCover'"), R.id.f_sign_up_sms_invite_cover, "field 'fSignUpInviteCover'");
    target.fSignUpInviteSendBottomTxt = finder.castView(finder.findRequiredView(source, R.id.f_sign_up_sms_invite_send_bottom_txt, "field 'fSignUpInviteSendBottomTxt'"), R.id.f_sign_up_sms_invite_send_bottom_txt, "field 'fSignUpInviteSendBottomTxt'");
    // The fragment keeps this view visible until the last intro page has been selected, then hides
    // it; taps before that call onDummyBtn, which shows a toast.
    view = finder.findRequiredView(source, R.id.f_sign_up_sms_invite_send_dummy, "field 'fSignUpInviteDummy' and method 'onDummyBtn'");
    target.fSignUpInviteDummy = finder.castView(view, R.id.f_sign_up_sms_invite_send_dummy, "field 'fSignUpInviteDummy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDummyBtn();
      }
    });
    // The five page dots: initCircleButtons lists bt0 to bt4 in order, so list index i styles
    // pager position i.
    target.bt0 = finder.castView(finder.findRequiredView(source, R.id.invite_cover_btn0, "field 'bt0'"), R.id.invite_cover_btn0, "field 'bt0'");
    target.bt1 = finder.castView(finder.findRequiredView(source, R.id.invite_cover_btn1, "field 'bt1'"), R.id.invite_cover_btn1, "field 'bt1'");
    target.bt2 = finder.castView(finder.findRequiredView(source, R.id.invite_cover_btn2, "field 'bt2'"), R.id.invite_cover_btn2, "field 'bt2'");
    target.bt3 = finder.castView(finder.findRequiredView(source, R.id.invite_cover_btn3, "field 'bt3'"), R.id.invite_cover_btn3, "field 'bt3'");
    target.bt4 = finder.castView(finder.findRequiredView(source, R.id.invite_cover_btn4, "field 'bt4'"), R.id.invite_cover_btn4, "field 'bt4'");
  }

  /**
   * Reached through ButterKnife.unbind in onDestroyView; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.fSignUpInviteNext = null;
    target.fSignUpInviteNextBottom = null;
    target.aSignUpInviteBottomLayout = null;
    target.fSignUpInviteHeaderBack = null;
    target.fSignUpInviteHeaderText = null;
    target.aSignUpInviteHeaderLayout = null;
    target.aSignUpInviteSearch = null;
    target.aSignUpInviteListview = null;
    target.fSignUpInviteCover = null;
    target.fSignUpInviteSendBottomTxt = null;
    target.fSignUpInviteDummy = null;
    target.bt0 = null;
    target.bt1 = null;
    target.bt2 = null;
    target.bt3 = null;
    target.bt4 = null;
  }
}
