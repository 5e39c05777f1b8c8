/*
 * Wires SettingFragment's settings menu. Each menu button is looked up by id, stored in its field
 * and given a debounced click listener that passes the clicked view to onClickMenu. The logout
 * container is the only bound view without a listener. Unbinding nulls every assigned field but
 * leaves the listeners on the views.
 */
package co.alnoto.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the inflated layout lacks this id, naming the field and method in
    // its message. So every menu id must exist in fragment_setting.
    view = finder.findRequiredView(source, R.id.f_setting_menu_useful_alnoto, "field 'fSettingMenuUsefulAlnoto' and method 'onClickMenu'");
    // castView converts the view to the field's declared type and reports a mismatch using the
    // same description.
    target.fSettingMenuUsefulAlnoto = finder.castView(view, R.id.f_setting_menu_useful_alnoto, "field 'fSettingMenuUsefulAlnoto'");
    // DebouncingOnClickListener ignores clicks that arrive too soon after another debounced click,
    // which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Passes the clicked view on; onClickMenu switches on its id, and for this button opens
        // HelpFragment.
        target.onClickMenu(p0);
      }
    });
    // Taps here reach the branch that opens QuickTagFragment.
    view = finder.findRequiredView(source, R.id.f_setting_menu_quicktag, "field 'fSettingMenuQuicktag' and method 'onClickMenu'");
    target.fSettingMenuQuicktag = finder.castView(view, R.id.f_setting_menu_quicktag, "field 'fSettingMenuQuicktag'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMenu(p0);
      }
    });
    // Taps here reach the branch that opens QuickAppFragment.
    view = finder.findRequiredView(source, R.id.f_setting_menu_quickshare, "field 'fSettingMenuQuickshare' and method 'onClickMenu'");
    target.fSettingMenuQuickshare = finder.castView(view, R.id.f_setting_menu_quickshare, "field 'fSettingMenuQuickshare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMenu(p0);
      }
    });
    // Taps here reach the branch that opens AutoTagFragment.
    view = finder.findRequiredView(source, R.id.f_setting_menu_autotag, "field 'fSettingMenuAutotag' and method 'onClickMenu'");
    target.fSettingMenuAutotag = finder.castView(view, R.id.f_setting_menu_autotag, "field 'fSettingMenuAutotag'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMenu(p0);
      }
    });
    // Taps here reach the branch that opens LockSetupFragment.
    view = finder.findRequiredView(source, R.id.f_setting_menu_passcode, "field 'fSettingMenuPasscode' and method 'onClickMenu'");
    target.fSettingMenuPasscode = finder.castView(view, R.id.f_setting_menu_passcode, "field 'fSettingMenuPasscode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMenu(p0);
      }
    });
    // SettingFragment hides this button right after binding, but it keeps its field and listener.
    view = finder.findRequiredView(source, R.id.f_setting_menu_theme, "field 'fSettingMenuTheme' and method 'onClickMenu'");
    target.fSettingMenuTheme = finder.castView(view, R.id.f_setting_menu_theme, "field 'fSettingMenuTheme'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMenu(p0);
      }
    });
    // Taps here reach the invite branch, which only shows a toast.
    view = finder.findRequiredView(source, R.id.f_setting_menu_invite, "field 'fSettingMenuInvite' and method 'onClickMenu'");
    target.fSettingMenuInvite = finder.castView(view, R.id.f_setting_menu_invite, "field 'fSettingMenuInvite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMenu(p0);
      }
    });
    // Taps here reach the branch that opens the HockeyApp feedback screen.
    view = finder.findRequiredView(source, R.id.f_setting_menu_feedback, "field 'fSettingMenuFeedback' and method 'onClickMenu'");
    target.fSettingMenuFeedback = finder.castView(view, R.id.f_setting_menu_feedback, "field 'fSettingMenuFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMenu(p0);
      }
    });
    // Taps here reach the branch that opens InfoFragment.
    view = finder.findRequiredView(source, R.id.f_setting_menu_infomation, "field 'fSettingMenuInfomation' and method 'onClickMenu'");
    target.fSettingMenuInfomation = finder.castView(view, R.id.f_setting_menu_infomation, "field 'fSettingMenuInfomation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMenu(p0);
      }
    });
    // Taps here reach the branch that opens VersionFragment.
    view = finder.findRequiredView(source, R.id.f_setting_menu_check_version, "field 'fSettingMenuCheckVersion' and method 'onClickMenu'");
    target.fSettingMenuCheckVersion = finder.castView(view, R.id.f_setting_menu_check_version, "field 'fSettingMenuCheckVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMenu(p0);
      }
    });
    // Taps here reach the branch that opens TrashFragment.
    view = finder.findRequiredView(source, R.id.f_setting_menu_trash, "field 'fSettingMenuTrash' and method 'onClickMenu'");
    target.fSettingMenuTrash = finder.castView(view, R.id.f_setting_menu_trash, "field 'fSettingMenuTrash'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMenu(p0);
      }
    });
    // The logout container is only stored in its field. Taps on it are not forwarded anywhere.
    view = finder.findRequiredView(source, R.id.f_setting_menu_logout_layout, "field 'fSettingLogoutLayout'");
    target.fSettingLogoutLayout = finder.castView(view, R.id.f_setting_menu_logout_layout, "field 'fSettingLogoutLayout'");
    // Taps here reach the logout branch, which asks for confirmation in a dialog before anything
    // is cleared.
    view = finder.findRequiredView(source, R.id.f_setting_menu_logout, "field 'fSettingMenuLogout' and method 'onClickMenu'");
    target.fSettingMenuLogout = finder.castView(view, R.id.f_setting_menu_logout, "field 'fSettingMenuLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMenu(p0);
      }
    });
  }

  /**
   * Clears only the fragment's references. The click listeners set in bind remain attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.fSettingMenuUsefulAlnoto = null;
    target.fSettingMenuQuicktag = null;
    target.fSettingMenuQuickshare = null;
    target.fSettingMenuAutotag = null;
    target.fSettingMenuPasscode = null;
    target.fSettingMenuTheme = null;
    target.fSettingMenuInvite = null;
    target.fSettingMenuFeedback = null;
    target.fSettingMenuInfomation = null;
    target.fSettingMenuCheckVersion = null;
    target.fSettingMenuTrash = null;
    target.fSettingLogoutLayout = null;
    target.fSettingMenuLogout = null;
  }
}
