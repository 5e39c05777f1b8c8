/*
 * Connects the invite fragment's annotated fields to views in its inflated layout, and sends taps
 * on two of those views to the fragment's handlers. The fragment calls ButterKnife.bind in
 * onCreateView, which runs bind; ButterKnife.unbind in onDestroyView runs unbind. Each view is
 * looked up by id and then cast to its field's declared type. If an id is absent, or a view has
 * the wrong type, binding fails at once and reports the quoted description.
 */
package co.alnoto.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

/**
 * The type bound T lets one generated binder serve the fragment and any subclass of it.
 */
public class SignUpInviteFragment$$ViewBinder<T extends SignUpInviteFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The send view is bound as a field and also gets a click handler, so its description names
    // both uses.
    view = finder.findRequiredView(source, R.id.f_sign_up_invite_send, "field 'fSignUpInviteNext' and method 'onNext'");
    target.fSignUpInviteNext = finder.castView(view, R.id.f_sign_up_invite_send, "field 'fSignUpInviteNext'");
    // DebouncingOnClickListener drops a tap that comes right after an accepted one, so a quick
    // double tap calls onNext only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNext();
      }
    });
    view = finder.findRequiredView(source, R.id.f_sign_up_invite_header_back, "field 'fSignUpInviteHeaderBack' and method 'onBack'");
    target.fSignUpInviteHeaderBack = finder.castView(view, R.id.f_sign_up_invite_header_back, "field 'fSignUpInviteHeaderBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    // The remaining views are bound as fields only and get no click handlers.
    view = finder.findRequiredView(source, R.id.f_sign_up_invite_header_text, "field 'fSignUpInviteHeaderText'");
    target.fSignUpInviteHeaderText = finder.castView(view, R.id.f_sign_up_invite_header_text, "field 'fSignUpInviteHeaderText'");
    view = finder.findRequiredView(source, R.id.f_sign_up_invite_header_done, "field 'fSignUpInviteHeaderDone'");
    target.fSignUpInviteHeaderDone = finder.castView(view, R.id.f_sign_up_invite_header_done, "field 'fSignUpInviteHeaderDone'");
    view = finder.findRequiredView(source, R.id.a_sign_up_invite_header_layout, "field 'aSignUpInviteHeaderLayout'");
    target.aSignUpInviteHeaderLayout = finder.castView(view, R.id.a_sign_up_invite_header_layout, "field 'aSignUpInviteHeaderLayout'");
    view = finder.findRequiredView(source, R.id.a_sign_up_invite_search, "field 'aSignUpInviteSearch'");
    target.aSignUpInviteSearch = finder.castView(view, R.id.a_sign_up_invite_search, "field 'aSignUpInviteSearch'");
    view = finder.findRequiredView(source, R.id.a_sign_up_invite_listview, "field 'aSignUpInviteListview'");
    target.aSignUpInviteListview = finder.castView(view, R.id.a_sign_up_invite_listview, "field 'aSignUpInviteListview'");
    view = finder.findRequiredView(source, R.id.f_sign_up_invite_cover, "field 'fSignUpInviteCover'");
    target.fSignUpInviteCover = finder.castView(view, R.id.f_sign_up_invite_cover, "field 'fSignUpInviteCover'");
  }

  /**
   * Clearing every field stops the fragment from holding the destroyed view tree. The listeners
   * set in bind stay on those views.
   */
  @Override public void unbind(T target) {
    target.fSignUpInviteNext = null;
    target.fSignUpInviteHeaderBack = null;
    target.fSignUpInviteHeaderText = null;
    target.fSignUpInviteHeaderDone = null;
    target.aSignUpInviteHeaderLayout = null;
    target.aSignUpInviteSearch = null;
    target.aSignUpInviteListview = null;
    target.fSignUpInviteCover = null;
  }
}
