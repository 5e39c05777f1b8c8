/*
 * Starts the SDK with ABBI.start and drives the app's activities under Robolectric. It then reads
 * back what the SDK sent by fetching the test server's records path and filtering by user id. The
 * tests cover the session and first view-transition events, a popup on the next screen with its
 * impression and click events, and a deferred promotion's notification posted once the app is in
 * the background. A last test covers capture mode sending a screen named through the bubble menu.
 * await runs the main looper with simulated time until a condition holds, and the other helpers
 * filter the records or search the view tree by text.
 */
package abbi.io.abbisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import abbi.io.abbisdk.bl.notifications.ABLocalNotificationsBackgroundService;
import co.alnoto.Touch;
import co.alnoto.ui.activity.SplashActivity;
import co.alnoto.ui.activity.WelcomeTutorialActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The SDK's jobs from ABBI.start against its server's stand-in (stubs/abbi-server, abbi.base_url), which answers from
 * its promotions.json and keeps what the SDK sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServerTest {

    @Test
    public void startSendsTheSessionWithTheUserAndTheScreenStarted() throws Exception {
        start();
        // A MAIN/LAUNCHER intent makes the splash activity start the way a launch from the home
        // screen does.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Both events must be present before either is read, since each check takes the first of
        // its type.
        await(() -> !sent("events", "session_started").isEmpty() && !sent("events", "view_transition").isEmpty());
        JSONObject session = sent("events", "session_started").get(0);
        assertTrue(session.getBoolean("is_new_user"));
        assertEquals(ApiConfig.getInstance().getSessionId(), session.getString("session_id"));
        JSONObject view = sent("events", "view_transition").get(0);
        // The first transition runs from the AB_START marker to the splash screen, inside the same
        // session id.
        assertEquals("AB_START", view.getString("from_view"));
        assertEquals(SplashActivity.class.getName(), view.getString("to_view"));
        assertEquals(session.getString("session_id"), view.getString("session_id"));
        // The SDK has wrapped the activity's window callback in a MappedActivity.
        assertTrue(splash.getWindow().getCallback() instanceof MappedActivity);
    }

    @Test
    public void popupIsShownOnTheNextScreenAndItsButtonClickSent() throws Exception {
        start();
        // Waiting for the sampler's decider first makes the tutorial a screen opened after the SDK
        // is ready.
        await(() -> RealtimeSampler.getInstance().promotionDecider != null);
        Activity tutorial = Robolectric.buildActivity(WelcomeTutorialActivity.class).setup().get();

        // The popup is found by its texts in the tutorial's decor view, and then its promo_imp
        // event for promotion 101 is awaited.
        await(() -> find(tutorial.getWindow().getDecorView(), "Got it") != null);
        assertNotNull(find(tutorial.getWindow().getDecorView(), "Welcome to alnoto"));
        await(() -> !promotionEvents("promo_imp", 101).isEmpty());

        // The tap must send promo_clk with clk_type OK. Afterwards "Got it" must stop being found,
        // which means its view left the tree or is no longer visible, since find skips views that
        // are not VISIBLE.
        Touch.tap(find(tutorial.getWindow().getDecorView(), "Got it"));
        await(() -> !promotionEvents("promo_clk", 101).isEmpty());
        assertEquals("OK", promotionEvents("promo_clk", 101).get(0).getString("clk_type"));
        await(() -> find(tutorial.getWindow().getDecorView(), "Got it") == null);
    }

    @Test
    public void deferredPromotionIsNotifiedWhenItsAlarmFiresInTheBackground() throws Exception {
        // Lets alarms the SDK sets fire on their own as the shadow clock advances.
        ShadowAlarmManager.setAutoSchedule(true);
        Application app = start();
        ActivityController<WelcomeTutorialActivity> tutorial =
                Robolectric.buildActivity(WelcomeTutorialActivity.class).setup();
        List<Intent> services = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so any service found is kept in a
        // list.
        await(() -> {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                services.add(service);
            }
            return !services.isEmpty();
        });
        Intent service = services.get(0);
        assertEquals(ABLocalNotificationsBackgroundService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is built and started here
        // with the captured intent.
        Robolectric.buildService(ABLocalNotificationsBackgroundService.class, service).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While the tutorial is still in the foreground, 50 s of looper time pass without any
        // notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Stopping the only activity puts the app in the background; another 50 s then let exactly
        // one notification be posted.
        tutorial.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Today's shots", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Tag the photos you took today before they pile up.",
                shadowOf(posted.get(0)).getContentText().toString());
    }

    @Test
    public void captureModeSendsTheScreenNamedThroughTheBubbleMenu() throws Exception {
        // The capture code is passed Base64-encoded, and the capture record later carries the
        // decoded "capture-7" as pdr.
        String code = Base64.encodeToString("capture-7".getBytes("UTF-8"), Base64.NO_WRAP);
        PromotionManager.getInstance().setScreenCaptureMode(code);
        Application app = start();
        Activity tutorial = Robolectric.buildActivity(WelcomeTutorialActivity.class).setup().get();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The bubble is added straight to the window manager, so it is searched for among the
        // shadow window manager's views rather than the activity's.
        ShadowWindowManagerImpl windowViews = Shadow.extract(windows);
        await(() -> windowViews.getViews().stream().anyMatch(v -> v instanceof CaptureBubbleView));
        View bubble = windowViews.getViews().stream().filter(v -> v instanceof CaptureBubbleView).findFirst().get();

        Touch.tap(bubble);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals("Capture screen", items.getAdapter().getItem(0));
        assertEquals(2, items.getAdapter().getCount());
        // Choosing the first item must replace the menu with a naming dialog, checked below as
        // showing while the menu is not.
        items.performItemClick(items.getChildAt(0), 0, items.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(naming != menu && naming.isShowing() && !menu.isShowing());
        EditText name = (EditText) naming.findViewById(R.id.dialogET);
        name.requestFocus();
        // Types the name as key events from the virtual keyboard map, one character at a time,
        // into the focused field.
        for (char c : "Tutorial".toCharArray()) {
            for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[]{c})) {
                name.dispatchKeyEvent(key);
            }
        }
        // Confirming sends a capture report whose body gives the name typed, the tutorial's class
        // as value, and category view.
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> captures().length() > 0);
        JSONObject capture = captures().getJSONObject(0);
        assertEquals("capture-7", capture.getString("pdr"));
        JSONObject report = capture.getJSONObject("body");
        assertEquals("Tutorial", report.getString("name"));
        assertEquals(WelcomeTutorialActivity.class.getName(), report.getString("value"));
        assertEquals("view", report.getString("category"));
        assertTrue(!naming.isShowing());
    }

    /**
     * Starts the SDK on Robolectric's application with the test app id and key, and returns the
     * application for the tests' shadows.
     */
    private static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        ABBI.start("alnoto-test", "test-key", app);
        return app;
    }

    /** Idles the main looper, with time passing, until done (at most ten seconds). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each of the 500 passes sleeps 20 ms of real time and advances the looper 100 ms, 50 s of
        // simulated time in all. The final assertion fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** What the stand-in keeps, by path. */
    private static JSONObject records() {
        // Reads the whole records body as UTF-8 JSON. Any failure becomes an
        // IllegalStateException, so the lambdas passed to await need no checked exceptions.
        try (InputStream in = new URL(ApiConfig.getInstance().getBaseUrl() + "records").openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bodies the stand-in kept under this path, of this type, sent for the user id the app stored. */
    private static List<JSONObject> sent(String path, String type) {
        // The uid is the one the SDK stored under ABBI_UID. A body matches only when both uid and
        // type agree, so records kept for other uids are left out.
        String uid = RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceStore.prefsName, 0)
                .getString("ABBI_UID", null);
        List<JSONObject> found = new ArrayList<>();
        JSONArray kept = records().optJSONArray(path);
        for (int i = 0; i < kept.length(); i++) {
            JSONObject body = kept.optJSONObject(i).optJSONObject("body");
            if (body.optString("uid").equals(uid) && body.optString("type").equals(type)) {
                found.add(body);
            }
        }
        return found;
    }

    private static List<JSONObject> promotionEvents(String type, long promotionId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : sent("events", type)) {
            if (event.optLong("promotion_id") == promotionId) {
                found.add(event);
            }
        }
        return found;
    }

    /** The capture reports sent with this user's id. */
    private static JSONArray captures() {
        // Unlike sent, this matches on ApiConfig's server uid, and it keeps the whole record, with
        // pdr beside body.
        String uid = ApiConfig.getInstance().getServerUid();
        JSONArray found = new JSONArray();
        JSONArray kept = records().optJSONArray("capture");
        for (int i = 0; i < kept.length(); i++) {
            if (kept.optJSONObject(i).optJSONObject("body").optString("uid").equals(uid)) {
                found.put(kept.optJSONObject(i));
            }
        }
        return found;
    }

    /** The shown view with this text, or null. */
    private static TextView find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree. Otherwise the search goes depth
        // first and returns the first TextView whose text equals the string.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
