/*
 * Exercises the lock passcode flows of MainActivity through its fragments, which are looked up by
 * their full class names used as fragment tags. Registration goes from the drawer's lock button to
 * LockChangePasswordFragment, where the code is entered twice in the edit field, and then to
 * LockFindFragment. Only the recovery answer commits the passcode, question and answer to
 * AppPrefs. A change goes through settings, the passcode menu, LockSetupFragment and the keypad of
 * LockInputPasswordFragment, then back to LockChangePasswordFragment. Each helper runs the main
 * looper after acting, so posted transactions and callbacks finish before the next lookup.
 */
package co.alnoto.ui.fragment.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.fragment.SettingFragment;
import co.alnoto.ui.widget.NumberButton;
import co.alnoto.ui.widget.PasswordInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The passcode that guards the locked gallery: first registration, and a change behind the current code. */
@RunWith(RobolectricTestRunner.class)
public class LockPasscodeTest {

    /**
     * Rebuilt by setUp for each test, after the prefs are reset.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        AppPrefs.getInstance().setFolderToTagCreated(true);
        // An empty passcode is the starting point of both tests; the first test asserts it is
        // still empty before the recovery answer is given.
        AppPrefs.getInstance().setLockPass("");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void lockButtonRegistersPasscodeWithRecoveryAnswer() {
        click(activity.findViewById(R.id.v_drawer_tag_list_lockbutton));
        LockChangePasswordFragment change = shown(LockChangePasswordFragment.class);
        type(change, "1234");
        type(change, "1234");

        // Nothing is stored before the recovery question is answered.
        assertEquals("", AppPrefs.getInstance().getLockPass());
        View find = shown(LockFindFragment.class).getView();
        ((EditText) find.findViewById(R.id.question)).setText("Pet?");
        EditText answer = (EditText) find.findViewById(R.id.answer);
        answer.setText("Tom");
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();

        assertEquals("1234", AppPrefs.getInstance().getLockPass());
        assertEquals("Pet?", AppPrefs.getInstance().getLockQuestion());
        assertEquals("Tom", AppPrefs.getInstance().getLockAnswer());
        assertNull(find(LockFindFragment.class));
    }

    @Test
    public void changeNeedsCurrentPasscodeAndRefusesItAgain() {
        AppPrefs.getInstance().setLockPass("1234");
        click(activity.findViewById(R.id.v_drawer_bottom_setting));
        click(shown(SettingFragment.class).getView().findViewById(R.id.f_setting_menu_passcode));
        click(shown(LockSetupFragment.class).getView().findViewById(R.id.pass));

        // A wrong code leaves the keypad screen up, which is why shown() must find
        // LockInputPasswordFragment again for the right code.
        press(shown(LockInputPasswordFragment.class), "0000");
        assertEquals(activity.getString(R.string.toast_failed_passcode_attempt), ShadowToast.getTextOfLatestToast());
        press(shown(LockInputPasswordFragment.class), "1234");

        LockChangePasswordFragment change = shown(LockChangePasswordFragment.class);
        // Typing the current code as the new one is refused with the re-use message, and the
        // fragment stays up for another try.
        type(change, "1234");
        assertEquals(activity.getString(R.string.passcode_setting_re_use),
                ((TextView) change.getView().findViewById(R.id.errorpass)).getText().toString());
        type(change, "5678");
        type(change, "5678");
        assertEquals("5678", AppPrefs.getInstance().getLockPass());
        assertNull(find(LockChangePasswordFragment.class));
    }

    private void type(Fragment fragment, String code) {
        ((EditText) fragment.getView().findViewById(R.id.edit)).setText(code);
        idle();
    }

    /**
     * Presses one keypad key per character: the key whose number equals the character minus '0',
     * so '7' presses the key numbered 7. A character with no matching key presses nothing.
     */
    private void press(Fragment fragment, String code) {
        PasswordInputLayout keys = (PasswordInputLayout) fragment.getView().findViewById(R.id.inputLayout);
        for (char digit : code.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                NumberButton key = (NumberButton) keys.getChildAt(i);
                if (key.getNumber() == digit - '0') {
                    key.performClick();
                    break;
                }
            }
        }
        idle();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Returns null when no fragment carries that class's full name as its tag, which is how the
     * tests assert that a screen has closed.
     */
    private <T extends Fragment> T find(Class<T> type) {
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private <T extends Fragment> T shown(Class<T> type) {
        T fragment = find(type);
        assertNotNull(type.getSimpleName() + " is not shown", fragment);
        return fragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
