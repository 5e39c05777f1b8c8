/*
 * Registers a new four-character passcode or replaces the stored one, requiring the same entry
 * twice. onCreateView picks the mode from whether a passcode is stored. onTextChanged runs on
 * every edit and acts only once the field holds exactly four characters. The first entry is kept
 * in passcodeEntry and the field is cleared for the repeat. A match in register mode hands the
 * passcode to LockFindFragment, while in change mode it is saved and the screen closes; a mismatch
 * or reuse of the current passcode starts over.
 */
package co.alnoto.ui.fragment.lock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import co.alnoto.R;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.fragment.BaseFragment;
import co.alnoto.util.KeyboardUtils;

public class LockChangePasswordFragment extends BaseFragment {

    /**
     * 1 when no passcode is stored (register), 2 when one exists (change); set in onCreateView
     * before any text arrives.
     */
    private int mode;
    /**
     * The first of the two entries, or null while waiting for the first one.
     */
    private String passcodeEntry;


    @Bind(R.id.lock_title)
    protected TextView mLockTitleView;

    @Bind(R.id.edit)
    protected EditText mEditView;

    @Bind(R.id.textpass)
    protected TextView mTextPassView;

    @Bind(R.id.errorpass)
    protected TextView mErrorPassView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lock_change, container, false);

        // Title
        ((MainActivity) getActivity()).updateLockState(true);
        setupLockHeader(rootView, "");

        // Binding must happen before mLockTitleView is used just below.
        ButterKnife.bind(this, rootView);

        // Check mode
        if (TextUtils.isEmpty(AppPrefs.getInstance().getLockPass())) {
            // New passcode
            mode = 1;
            mLockTitleView.setText(getString(R.string.passcode_register));

        } else {
            // Change passcode
            mode = 2;
            mLockTitleView.setText(getString(R.string.passcode_change));
        }

        // Show keyboard
        KeyboardUtils.showKeyboard(getActivity());

        return rootView;
    }


    @OnTextChanged(R.id.edit)
    public void onTextChanged(CharSequence s) {
        // Text shorter or longer than four characters is ignored, including the empty text
        // produced by the setText("") calls below.
        if (!TextUtils.isEmpty(s) && s.length() == 4) {
            // Check password entry to see if it's the first time or the second
            if (passcodeEntry == null) {
                // First time
                passcodeEntry = s.toString();

                // Clear and request again the password
                mEditView.setText("");

                // If it's in change mode and we introduce the same pass showed error
                if (mode == 2 && TextUtils.equals(AppPrefs.getInstance().getLockPass(), passcodeEntry)) {
                    mErrorPassView.setText(getString(R.string.passcode_setting_re_use));
                    mErrorPassView.setVisibility(View.VISIBLE);
                    // Clearing the stored entry makes the next four characters count as a new
                    // first attempt.
                    passcodeEntry = null;
                } else {
                    // Change title
                    mTextPassView.setText(getString(R.string.passcode_setting_re_enter));
                    mErrorPassView.setVisibility(View.INVISIBLE);
                }

            } else {
                // Check if equal
                if (passcodeEntry.equals(s.toString())) {
                    // Password is the same than before. OK

                    if (mode == 1) {
                        // Register new password
                        Bundle args = new Bundle();
                        // In register mode nothing is stored here: the confirmed passcode travels
                        // under the "lockpass" key to LockFindFragment, which takes this screen's
                        // place.
                        args.putString("lockpass", passcodeEntry);

                        Fragment lockFind = new LockFindFragment();
                        lockFind.setArguments(args);
                        replaceFragment(this, lockFind);

                    } else {
                        // Passcode change.
                        if (TextUtils.equals(passcodeEntry, AppPrefs.getInstance().getLockPass())) {
                            // Same password, error
                            mErrorPassView.setVisibility(View.VISIBLE);

                        } else {
                            // Change completed
                            AppPrefs.getInstance().setLockPass(passcodeEntry);
                            // This is the only branch in this class that writes the passcode to
                            // AppPrefs.
                            goBack();
                        }
                    }

                } else {
                    // Not the same. Display error and try again
                    passcodeEntry = null;
                    // For example, entering 1234 and then 1243 lands here, and the user must type
                    // both entries again from the start.
                    mEditView.setText("");

                    mTextPassView.setText(getString(R.string.passcode_setting_new));
                    mErrorPassView.setText(getString(R.string.passcode_setting_not_match));
                    mErrorPassView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

}
