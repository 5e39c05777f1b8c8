/*
 * Collects a four-digit passcode from an on-screen keypad and acts on whether it matches the
 * stored one. Key presses arrive through onButtonClick from PasswordInputLayout. digits holds the
 * entry, with -1 marking an empty slot, and updateIndicators mirrors it on the dots. When the last
 * slot is filled, checkPassword compares the joined digits with the stored passcode and branches
 * on mode. Mode 1 opens the locked gallery or, on a wrong code, the FakeAll gallery; mode 2 moves
 * on to the change screen or resets the keypad with a toast.
 */
package co.alnoto.ui.fragment.lock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.fragment.BaseFragment;
import co.alnoto.ui.fragment.MainFragment;
import co.alnoto.ui.widget.NumberButton;
import co.alnoto.ui.widget.PasswordInputLayout;
import co.alnoto.util.CommonUtils;
import co.alnoto.util.Messages;

/**
 * Verifies the passcode entered on the number keyboard.
 */
public class LockInputPasswordFragment extends BaseFragment implements PasswordInputLayout.PasswordInputListener {

    /**
     * 1 unlocks the locked gallery and 2 verifies the passcode before a change; read from the
     * "mode" argument in onCreateView.
     */
    private int mode;
    private int[] digits;


    @Bind(R.id.inputLayout)
    protected PasswordInputLayout mPasswordInputLayout;


    @Bind(R.id.lock_title)
    protected TextView mLockTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks an empty slot, and the array length fixes the passcode at four digits.
        digits = new int[]{-1, -1, -1, -1};
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lock_input, container, false);

        // Setup toolbar and view
        ((MainActivity) getActivity()).updateLockState(true);
        setupLockHeader(rootView, "");

        ButterKnife.bind(this, rootView);

        // Read arguments
        Bundle args = getArguments();
        // Without arguments, as when opened from the menu, mode defaults to 1.
        if (args != null)
            mode = getArguments().getInt("mode", 1);
        else
            mode = 1;

        // Set the title of the fragment
        mLockTitleView.setText((mode == 2) ? getString(R.string.passcode_verify) :
                getString(R.string.passcode_title_lock));

        // Setup number button keyboard
        mPasswordInputLayout.layoutButtons(CommonUtils.getScreenSize(getActivity()));
        // From here on, key presses reach onButtonClick.
        mPasswordInputLayout.setOnPasswordInputListener(this);

        return rootView;
    }


    @Override
    public void onButtonClick(NumberButton numberButton) {
        // Key presses that arrive after the view is gone are ignored.
        if (getView() != null) {
            int number = numberButton.getNumber();

            // -2 and -3 are the delete and forgot keys; any other value is taken as a digit.
            if (number == -2) {
                // Delete button
                for (int index = digits.length - 1; index >= 0; index--) {
                    // Scans from the end so delete clears the most recently filled slot. For
                    // example, {4,7,-1,-1} becomes {4,-1,-1,-1}, and with every slot empty nothing
                    // changes.
                    if (digits[index] != -1) {
                        digits[index] = -1;
                        break;
                    }
                }

            } else if (number == -3) {
                // Forgot password button
                showFragment(new LockFindFragment());

            } else {
                // Number, put in the first available position
                int lastPosition = 0;
                // lastPosition ends as the slot that received the digit. For example, with
                // {4,7,-1,-1}, pressing 2 fills slot 2 and no check runs yet. When all slots were
                // already full, the digit is dropped and the same digits are checked again.
                int position = 0;

                for (; position < digits.length; position++) {
                    if (digits[position] == -1) {
                        digits[position] = number;
                        break;
                    }
                    lastPosition = position;
                }

                // When every digit was already filled, the last one counts as the entered position
                if (position < digits.length)
                    lastPosition = position;

                // Send the password to be checked
                if (lastPosition == digits.length - 1) {
                    // Digits are joined in order, so {1,2,3,4} gives "1234", which is compared as
                    // text with the stored passcode.
                    String pass = "";
                    for (int value : digits)
                        pass += String.valueOf(value);

                    checkPassword(pass);
                }
            }

            // Update digits on UI
            updateIndicators();
        }
    }


    /**
     * Updates indicators UI.
     */
    private void updateIndicators() {
        if (getView() != null) {
            // The indicator layout needs at least as many children as there are digits, in the
            // same order.
            LinearLayout indicatorLayout = (LinearLayout) getView().findViewById(R.id.indicatorLayout);

            for (int index = 0; index < digits.length; index++) {
                if (digits[index] == -1)
                    indicatorLayout.getChildAt(index).setBackgroundResource(R.drawable.lockpassindicator);
                else
                    indicatorLayout.getChildAt(index).setBackgroundResource(R.drawable.lockpassindicator_sel);
            }
        }
    }


    /**
     * Checks if the password is correct or not.
     *
     * @param pass The password to be checked
     */
    private void checkPassword(String pass) {
        // TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(pass, AppPrefs.getInstance().getLockPass())) {
            switch (mode) {
                case 1:
                    // Gallery lock
                    MainFragment main = (MainFragment) getFragmentManager().findFragmentByTag(MainFragment.class.getName());
                    // Success in mode 1 switches the existing MainFragment to the locked gallery
                    // and then closes this screen.
                    main.showGallery(GalleryFilter.LockAll);

                    goBack();
                    break;

                case 2:
                    // Password manager
                    replaceFragment(this, new LockChangePasswordFragment());
                    break;
            }
        } else {
            switch (mode) {
                case 1:
                    // Gallery showing fake entries
                    MainFragment fake = (MainFragment) getFragmentManager().findFragmentByTag(MainFragment.class.getName());
                    // A wrong code in mode 1 shows no error: the gallery switches to FakeAll and
                    // the screen closes just as on success.
                    fake.showGallery(GalleryFilter.FakeAll);

                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null)
                        activity.selectTotalButton();

                    goBack();
                    break;

                case 2:
                    // Password manager. Reset keyboard and show error
                    for (int index = 0; index < digits.length; index++)
                        digits[index] = -1;
                    // All slots are cleared before the toast so the user can type a new attempt at
                    // once.
                    updateIndicators();

                    Messages.showToastResource(R.string.toast_failed_passcode_attempt);
                    break;
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }
}
