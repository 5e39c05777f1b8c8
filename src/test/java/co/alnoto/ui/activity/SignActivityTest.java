/*
 * Drives SignActivity's sign-up, sign-in and guest-invite screens as a user would. The activity
 * starts from its intent with bundleViewMode 0 and talks to the user server whose base address
 * comes from the co.alnoto.user.url property. Each screen is found as the fragment tagged with its
 * class name after the looper has run for one second. All input is taps and virtual keyboard key
 * events, and waitFor polls, sleeping in real time and idling the main looper, until a server
 * answer shows in the views. Table serves fixed rows for contacts, call log and messages so that
 * the invite list can be ranked.
 */
package co.alnoto.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.alnoto.App;
import co.alnoto.R;
import co.alnoto.Touch;
import co.alnoto.prefs.LoginPrefs;
import co.alnoto.ui.fragment.SignInMainFragment;
import co.alnoto.ui.fragment.SignUpInputFragment;
import co.alnoto.ui.fragment.SignUpMainFragment;
import co.alnoto.ui.fragment.SignUpResetPasswordFragment;
import co.alnoto.ui.fragment.SignUpSmsInviteFragment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * SignActivity's screens against the user server's stand-in (stubs/user-server, members.json's accounts), started
 * from its intent as the app is.
 */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    /**
     * Set by start(). Every helper that taps, types or looks up a fragment uses this instance, so
     * each test calls start first.
     */
    private AppCompatActivity activity;

    @Test
    public void signUpWithEmailAndIdMakesAccountAndStoresToken() throws Exception {
        // A time-based name keeps the email and id unused on the server across runs.
        String name = "n" + System.currentTimeMillis();
        start();
        Touch.tap(activity.findViewById(R.id.f_sign_up_agree_terms_check));
        Touch.tap(activity.findViewById(R.id.f_sign_up_login_emali_fake));
        View screen = top(SignUpInputFragment.class);
        EditText email = (EditText) screen.findViewById(R.id.f_sign_up_input_basic_input_1);

        // an email that an account already has is refused when the field is left
        Touch.tap(email);
        type("mina@example.com");
        Touch.tap(screen.findViewById(R.id.f_sign_up_input_basic_input_2));
        // The refusal shows in the field's hint and the typed text is cleared, so the next typing
        // starts from an empty field.
        waitFor(() -> email.getHint().toString().equals(activity.getString(R.string.text_sign_input_hint_error_duplicate_email)));
        assertEquals("", email.getText().toString());

        Touch.tap(email);
        type(name + "@example.com");
        Touch.tap(screen.findViewById(R.id.f_sign_up_input_basic_input_2));
        // The check mark appears once the server accepts the email. The id is then typed into the
        // second field, which the last tap focused.
        waitFor(() -> screen.findViewById(R.id.f_sign_up_input_basic_input_check_1).getVisibility() == View.VISIBLE);
        type(name);
        Touch.tap(screen.findViewById(R.id.f_sign_up_input_basic_input_3));
        waitFor(() -> screen.findViewById(R.id.f_sign_up_input_basic_input_check_2).getVisibility() == View.VISIBLE);
        // The password goes into the third field and, after the next tap, again into the fourth;
        // the fifth field takes the display name.
        type("secret");
        Touch.tap(screen.findViewById(R.id.f_sign_up_input_basic_input_4));
        type("secret");
        Touch.tap(screen.findViewById(R.id.f_sign_up_input_basic_input_5));
        type("Nari");
        // The header's right button submits the form.
        Touch.tap(screen.findViewById(R.id.a_sign_header_right));

        // the account is made: the sign-up ends on the splash with the token stored
        waitFor(() -> activity.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LoginPrefs.getInstance().getToken().isEmpty());
        // get returns the whole response body; the server's valid_email answer must now report the
        // new email as used.
        assertTrue(get("/api/user/valid_email/" + name + "@example.com").contains("\"is_used_email\": true"));
    }

    @Test
    public void signInWithPasswordAndResetIt() throws Exception {
        // a wrong password: the login's answer ends the sign screen, with no token stored
        View screen = signInScreen();
        Touch.tap(screen.findViewById(R.id.f_sign_in_main_email));
        type("joon@example.com");
        Touch.tap(screen.findViewById(R.id.f_sign_in_main_login_pw));
        type("wrong");
        // The header's right button submits the login.
        Touch.tap(screen.findViewById(R.id.a_sign_header_right));
        waitFor(() -> activity.isFinishing());
        assertTrue(LoginPrefs.getInstance().getToken().isEmpty());

        // forgot the password: a reset is asked for
        screen = signInScreen();
        Touch.tap(screen.findViewById(R.id.f_sign_in_main_forget_pw));
        View reset = top(SignUpResetPasswordFragment.class);
        Touch.tap(reset.findViewById(R.id.f_sign_up_reset_pw_email_edit));
        type("joon@example.com");
        Touch.tap(reset.findViewById(R.id.f_sign_up_reset_pw_email_send));
        // The reset answer comes from the server, so the test polls until the latest dialog is a
        // support AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_reset_password_success),
                ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        // button2 closes the dialog, and idling lets the return to the sign-in screen run before
        // its fields are tapped again.
        Touch.tap(sent.findViewById(android.R.id.button2));
        idle();

        // back on the sign-in screen, the right password signs in
        Touch.tap(screen.findViewById(R.id.f_sign_in_main_email));
        type("joon@example.com");
        Touch.tap(screen.findViewById(R.id.f_sign_in_main_login_pw));
        type("joon-pass");
        Touch.tap(screen.findViewById(R.id.a_sign_header_right));
        waitFor(() -> activity.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LoginPrefs.getInstance().getToken().isEmpty());
    }

    /**
     * Starts the activity, ticks the terms box and picks sign-in, returning that fragment's view
     * once it is shown.
     */
    private View signInScreen() {
        start();
        Touch.tap(activity.findViewById(R.id.f_sign_up_agree_terms_check));
        Touch.tap(activity.findViewById(R.id.f_sign_up_login_start));
        return top(SignInMainFragment.class);
    }

    @Test
    public void guestInvitesRankedContactsBySms() throws Exception {
        // The invite screen reads contacts, the call log and messages and sends SMS, so all four
        // permissions are granted first.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        // Contacts keep dashed numbers while the call log and messages use bare digits; the
        // expected list below relies on the two forms being matched.
        Table contacts = Table.install(ContactsContract.AUTHORITY, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER);
        contacts.rows.add(new Object[]{"Mina", "010-1111-2222"});
        contacts.rows.add(new Object[]{"Joon", "010-3333-4444"});
        contacts.rows.add(new Object[]{"Sora", "010-5555-6666"});
        contacts.rows.add(new Object[]{"Dad", "010-9999-0000"});
        // outgoing calls (type 2) rank, with the messages; Sora only calls in; Dad is no member
        Table calls = Table.install(CallLog.AUTHORITY, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION);
        // Each entry is name, number and call type. The loop turns it into a row with the type as
        // a string, date 0 and a 60 s duration. Per number, that gives 3 outgoing calls to the
        // second contact, 1 outgoing call to the first, 3 incoming calls from the third and 1
        // outgoing call to the fourth.
        Object[][] log = {{"Joon", "01033334444", 2}, {"Sora", "01055556666", 1}, {"Joon", "01033334444", 2},
                {"Mina", "01011112222", 2}, {"Sora", "01055556666", 1}, {"Dad", "01099990000", 2},
                {"Joon", "01033334444", 2}, {"Sora", "01055556666", 1}};
        for (Object[] call : log) calls.rows.add(new Object[]{String.valueOf(call[2]), call[0], call[1], 0L, 60L});
        // The messages table has only an address column; 3 messages go to the first contact's
        // number.
        Table sms = Table.install("sms", "address");
        for (int i = 0; i < 3; i++) sms.rows.add(new Object[]{"01011112222"});

        start();
        Touch.tap(activity.findViewById(R.id.f_sign_up_agree_terms_check));
        // The guest choice opens a name field, and the typed name is later put into the invite
        // text.
        Touch.tap(activity.findViewById(R.id.f_sign_up_login_guest_fake));
        type("Hana");
        Touch.tap(activity.findViewById(R.id.input_user_name_send_btn));
        // The invite screen appears only after the server's answer, so the test waits for its tag
        // before top() looks it up.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(SignUpSmsInviteFragment.class.getName()) != null);
        View screen = top(SignUpSmsInviteFragment.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.a_sign_up_sms_invite_listview);
        // The list fills only after the phone's tables are read, so the test waits for at least
        // one item.
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // the intro pages, swiped to the last, then on to the list
        View pager = screen.findViewById(R.id.pagerView);
        // Four swipes leave the pager on its last intro page.
        for (int page = 0; page < 4; page++) swipeLeft(pager);
        Touch.tap(screen.findViewById(R.id.f_sign_up_sms_invite_send));
        idleFor(2000);
        // Only two contacts are listed. The first contact has 1 call plus 3 messages, 4 in all,
        // and comes before the second contact's 3 calls.
        assertEquals("[Mina, Joon]", names(list).toString());

        // Joon is picked by default with Mina; a tap leaves him out
        Touch.tap(list.getChildAt(1));
        Touch.tap(screen.findViewById(R.id.f_sign_up_sms_invite_send_bottom));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's send button confirms the invite.
        Touch.tap(ask.findViewById(R.id.sms_send_btn));
        waitFor(() -> activity.isFinishing());
        // The last multipart SMS went to the first contact's bare number. Its parts, joined, equal
        // sms_invite_msg formatted with the guest name and the store link.
        assertEquals("01011112222", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(activity.getString(R.string.sms_invite_msg, "Hana", "https://play.google.com/store/apps/details?id=co.alnoto"),
                String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void start() {
        // The bundleViewMode extra is 0, and top() waits until SignUpMainFragment is shown, so
        // callers start from the first screen.
        Intent intent = new Intent(App.getInstance(), SignActivity.class).putExtra("bundleViewMode", 0);
        activity = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        top(SignUpMainFragment.class);
    }

    private View top(Class<? extends Fragment> screen) {
        // One second of looper time lets fragment transactions and their animations finish. If the
        // fragment is still missing, findFragmentByTag returns null and getView throws.
        idleFor(1000);
        return activity.getSupportFragmentManager().findFragmentByTag(screen.getName()).getView();
    }

    private void swipeLeft(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Drags from 90% across the view to 10% across. With a width of 1000, the pointer goes
        // down at x 900, moves 80 px every 10 ms to 100 at 100 ms, and lifts at 100 at 110 ms.
        float y = at[1] + view.getHeight() / 2f, from = at[0] + view.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * view.getWidth() * 0.08f, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, from - view.getWidth() * 0.8f, y, 0));
        // the pager's scroll ends as its frames are drawn
        Touch.frames(view, 1000);
    }

    /** Types the text key by key into the focused field, as the virtual keyboard sends it. */
    private void type(String text) {
        KeyCharacterMap keys = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (char c : text.toCharArray()) {
            // Each character becomes its own key events and is dispatched in turn; the looper is
            // idled once after the whole text.
            for (KeyEvent event : keys.getEvents(new char[]{c})) activity.dispatchKeyEvent(event);
        }
        idle();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the rows laid out as children, which are the ones the screen shows.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_invite_sms_friend_name)).getText().toString());
        }
        return names;
    }

    /** Runs the main thread until the condition holds, while the stand-in answers. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs up to 500 rounds of 20 ms real sleep plus a looper idle, about 10 s; if
        // the condition still fails, the assertion below fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("co.alnoto.user.url") + path).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token; an empty body
            // makes next() throw NoSuchElementException.
            return new Scanner(in).useDelimiter("\\A").next();
        }
    }

    /** One of the phone's tables (contacts, call log, messages): its rows, answered whole. */
    public static class Table extends ContentProvider {
        /**
         * Columns are set by install after Robolectric creates the provider. query ignores
         * projection, selection and order, so every query gets all rows in the order they were
         * added.
         */
        String[] columns;
        final List<Object[]> rows = new ArrayList<>();

        static Table install(String authority, String... columns) {
            // setupContentProvider registers the provider under the authority, so resolver queries
            // on that authority reach this table.
            Table table = Robolectric.setupContentProvider(Table.class, authority);
            table.columns = columns;
            return table;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as created; the write methods change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
