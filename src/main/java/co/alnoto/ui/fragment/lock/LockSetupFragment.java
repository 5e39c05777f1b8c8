/*
 * Shows the passcode settings screen with one button whose label and action depend on whether a
 * passcode is stored. With none, the button reads register and opens LockChangePasswordFragment
 * directly. With one, it opens LockInputPasswordFragment in mode 2, so the current passcode must
 * be entered before the change screen appears.
 */
package co.alnoto.ui.fragment.lock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.fragment.BaseFragment;
import co.alnoto.util.Logger;

public class LockSetupFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lock_setup, container, false);

        // Setup toolbar
        ((MainActivity) getActivity()).updateLockState(true);
        setupHeader(rootView, getString(R.string.setting_passcode), createBackListener(), null, null);

        ButterKnife.bind(this, rootView);

        // An empty stored passcode means none is set; onClickPass applies the same test, so the
        // label matches what the click does.
        if (AppPrefs.getInstance().getLockPass().equals("")) {
            ((Button) rootView.findViewById(R.id.pass)).setText(getString(R.string.passcode_register));
        } else {
            ((Button) rootView.findViewById(R.id.pass)).setText(getString(R.string.passcode_change));
        }

        return rootView;
    }

    @OnClick(R.id.pass)
    public void onClickPass() {
        if (AppPrefs.getInstance().getLockPass().equals("")) {
            // No password registered. Create one
            showFragment(new LockChangePasswordFragment());
        } else {
            // Password already registered, so check it first
            Bundle args = new Bundle();
            // Mode 2 makes the keypad verify the passcode and then move on to
            // LockChangePasswordFragment instead of opening the locked gallery.
            args.putInt("mode", 2);

            LockInputPasswordFragment lfrg = new LockInputPasswordFragment();
            lfrg.setArguments(args);

            showFragment(lfrg);
        }
    }


    /**
     * Returns the listener for the back button
     *
     * @return The listener
     */
    private View.OnClickListener createBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onBackPressed() {
        // Logs the back press before leaving the screen.
        Logger.logInfo("LockSetUpFragment, onBackPressed()");
        goBack();
        return true;
    }
}
