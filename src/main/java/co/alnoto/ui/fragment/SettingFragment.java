/*
 * Shows the settings menu and turns each tap into an action. Most items push another fragment with
 * showFragment(..., false). Invite shows a toast, feedback opens the HockeyApp feedback screen,
 * and logout asks for confirmation before clearing the login. The buttons are bound in
 * onCreateView and unbound in onDestroyView, and the theme entry is hidden as soon as it is bound.
 */
package co.alnoto.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.prefs.LoginPrefs;
import co.alnoto.ui.activity.SplashActivity;
import co.alnoto.ui.fragment.lock.LockSetupFragment;
import co.alnoto.util.Dialogs;
import co.alnoto.util.Messages;

import net.hockeyapp.android.FeedbackManager;

public class SettingFragment extends BaseFragment {

    /**
     * Set by ButterKnife.bind in onCreateView and nulled by unbind in onDestroyView, so these
     * fields are usable only while the view exists.
     */
    @Bind(R.id.f_setting_menu_useful_alnoto)
    Button fSettingMenuUsefulAlnoto;
    @Bind(R.id.f_setting_menu_quicktag)
    Button fSettingMenuQuicktag;
    @Bind(R.id.f_setting_menu_quickshare)
    Button fSettingMenuQuickshare;
    @Bind(R.id.f_setting_menu_autotag)
    Button fSettingMenuAutotag;
    @Bind(R.id.f_setting_menu_passcode)
    Button fSettingMenuPasscode;
    @Bind(R.id.f_setting_menu_theme)
    Button fSettingMenuTheme;
    @Bind(R.id.f_setting_menu_invite)
    Button fSettingMenuInvite;
    @Bind(R.id.f_setting_menu_feedback)
    Button fSettingMenuFeedback;
    @Bind(R.id.f_setting_menu_infomation)
    Button fSettingMenuInfomation;
    @Bind(R.id.f_setting_menu_check_version)
    Button fSettingMenuCheckVersion;
    @Bind(R.id.f_setting_menu_trash)
    Button fSettingMenuTrash;
    /**
     * Container of the logout button. It gets no click handling of its own.
     */
    @Bind(R.id.f_setting_menu_logout_layout)
    LinearLayout fSettingLogoutLayout;
    @Bind(R.id.f_setting_menu_logout)
    Button fSettingMenuLogout;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // Unlike QuickAppFragment, this passes null for every listener argument.
        setupHeader(view, getString(R.string.help_section_settings), null, null, null);

        // Must run after inflation and before any field is used; the next line already
        // dereferences fSettingMenuTheme.
        ButterKnife.bind(this, view);

        // Once hidden, the theme entry cannot be tapped, so its switch branch is not reached from
        // the screen.
        fSettingMenuTheme.setVisibility(View.GONE);

        return view;
    }


    @Override
    public boolean onBackPressed() {
        this.goBack();
        return true;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the button fields so they no longer point at the destroyed view.
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({
            R.id.f_setting_menu_useful_alnoto,
            R.id.f_setting_menu_quicktag,
            R.id.f_setting_menu_quickshare,
            R.id.f_setting_menu_autotag,
            R.id.f_setting_menu_passcode,
            R.id.f_setting_menu_theme,
            R.id.f_setting_menu_invite,
            R.id.f_setting_menu_feedback,
            R.id.f_setting_menu_infomation,
            R.id.f_setting_menu_check_version,
            R.id.f_setting_menu_trash,
            R.id.f_setting_menu_logout
    })
    public void onClickMenu(View v) {
        // Dispatches on the clicked view's id. Each of the twelve ids in the annotation has a
        // case, and any other id does nothing.
        switch (v.getId()) {
            case R.id.f_setting_menu_useful_alnoto:
                showFragment(new HelpFragment(), false);
                break;
            case R.id.f_setting_menu_quicktag:
                showFragment(new QuickTagFragment(), false);
                break;
            case R.id.f_setting_menu_quickshare:
                showFragment(new QuickAppFragment(), false);
                break;
            case R.id.f_setting_menu_autotag:
                showFragment(new AutoTagFragment(), false);
                break;
            case R.id.f_setting_menu_passcode:
                showFragment(new LockSetupFragment(), false);
                break;
            case R.id.f_setting_menu_theme:
                showFragment(new ThemeFragment(), false);
                break;
            case R.id.f_setting_menu_trash:
                showFragment(new TrashFragment(), false);
                break;
            case R.id.f_setting_menu_invite:
                // No screen opens here; only the prepare-service toast is shown.
                Messages.showToastResource(R.string.prepare_service_message);
                break;
            case R.id.f_setting_menu_feedback:
                // The empty Uri array opens the feedback screen with no attachments.
                FeedbackManager.showFeedbackActivity(this.getActivity(), new Uri[0]);

                break;
            case R.id.f_setting_menu_infomation:
                showFragment(new InfoFragment(), false);
                break;
            case R.id.f_setting_menu_check_version:
                showFragment(new VersionFragment(), false);
                break;
            case R.id.f_setting_menu_logout:
                // Nothing is cleared unless the listener passed after the two button labels is
                // called.
                Dialogs.showMessageDialog(this.getContext(),
                        R.string.text_logout_message,
                        R.string.text_logout,
                        android.R.string.cancel,
                        (dialog, which) -> {
                            // Login prefs are cleared first. Then SplashActivity is launched and
                            // this activity is finished, so it no longer sits behind the splash
                            // screen.
                            LoginPrefs.getInstance().clear();
                            SplashActivity.launch(this.getActivity());
                            this.getActivity().finish();
                        });
                break;
        }
    }
}
