/*
 * Lets the user either set a recovery question and answer along with a new passcode, or recover a
 * forgotten passcode by answering the stored question. onCreateView reads the "lockpass" argument
 * to pick the mode. It also wires both text fields to onEditorAction, which does all the work when
 * the keyboard's done action fires. In setup mode the passcode, question and answer are saved to
 * AppPrefs and the main gallery is shown. In recovery mode a matching answer opens the passcode
 * change screen.
 */
package co.alnoto.ui.fragment.lock;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.fragment.BaseFragment;
import co.alnoto.ui.fragment.MainFragment;
import co.alnoto.util.Messages;

public class LockFindFragment extends BaseFragment implements TextView.OnEditorActionListener {

    /**
     * Passcode passed in through the arguments; after onCreateView it is never null, and the empty
     * string selects recovery mode.
     */
    private String lockPass;
    /**
     * 1 means store a new passcode with its question and answer; 2 means check the typed answer
     * against the stored one.
     */
    private int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lock_find, container, false);
        ((MainActivity) getActivity()).updateLockState(true);
        this.setupLockHeader(rootView, "");

        ButterKnife.bind(this, rootView);
        Bundle args = getArguments();
        // A missing bundle and a missing key both fall back to "", so the equals check below
        // cannot hit a null.
        if (args == null) lockPass = "";
        else lockPass = args.getString("lockpass", "");
        // Without a new passcode the stored question is shown and only the answer can be entered
        if (lockPass.equals("")) {
            this.mode = 2;
            ((EditText) rootView.findViewById(R.id.question)).setText(AppPrefs.getInstance().getLockQuestion());
            ((EditText) rootView.findViewById(R.id.question)).setEnabled(false);
        } else {
            this.mode = 1;
        }

        ((EditText) rootView.findViewById(R.id.question)).setOnEditorActionListener(this);
        ((EditText) rootView.findViewById(R.id.answer)).setOnEditorActionListener(this);

        return rootView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action is handled; other IME actions and hardware key events do nothing
        // here.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // getView is null once the view has been destroyed, so a late callback does nothing.
            if (this.getView() != null) {
                String question = ((EditText) this.getView().findViewById(R.id.question)).getText().toString();
                String answer = ((EditText) this.getView().findViewById(R.id.answer)).getText().toString();


                // Both fields need at least one character. In recovery mode the question field
                // holds the stored question, so an empty stored question also ends in this toast.
                if (question.length() >= 1 && answer.length() >= 1) {
                    if (mode == 1) {
                        AppPrefs.getInstance().setLockPass(lockPass);
                        AppPrefs.getInstance().setLockQuestion(question);
                        AppPrefs.getInstance().setLockAnswer(answer);

                        // goBack runs first, then MainFragment is looked up by its class-name tag;
                        // if it is not in the manager, no gallery is shown.
                        goBack();
                        MainFragment mainFragment = (MainFragment) this.getFragmentManager().findFragmentByTag(MainFragment.class.getName());
                        if(mainFragment != null){
                            mainFragment.showGallery(GalleryFilter.LockAll);
                        }
                    } else {
                        // This is an exact, case-sensitive string comparison, so "Cat" does not
                        // match a stored "cat".
                        if (AppPrefs.getInstance().getLockAnswer().equals(answer)) {
                            replaceFragment(this, new LockChangePasswordFragment());

                        } else {
                            Messages.showToast(getString(R.string.passcode_error_wrong_answer));

                        }
                    }
                } else {
                    Messages.showToast(getString(R.string.writemorethan, 1));

                }
            }

        }
        // Returning false lets the TextView's own handling of the action run as well.
        return false;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public boolean onBackPressed() {
        // Back always leaves through goBack and reports the press as consumed.
        goBack();
        return true;
    }
}
