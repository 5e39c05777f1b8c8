package co.alnoto;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import abbi.io.abbisdk.ABBI;
import abbi.io.abbisdk.ApiConfig;
import abbi.io.abbisdk.CaptureBubbleView;
import abbi.io.abbisdk.PromotionManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The bundled SDK's start on the app's host (README): the app calls ABBI.start against the SDK server's stand-in
 * (abbi.base_url), is launched from its launcher as Start does, and shows the screen reached, with what the SDK put on
 * it, and what the stand-in kept from this run. Given a capture code (-Dabbi.capture=...), the SDK runs in capture
 * mode, and its user works the capture bubble: the menu's "Capture screen", then a name for the screen, reported to the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkStart {

    @Test
    public void start() throws Exception {
        Start.addMedia();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        String code = System.getProperty("abbi.capture", "");
        if (!code.isEmpty()) {
            PromotionManager.getInstance().setScreenCaptureMode(code);
        }
        ABBI.start("alnoto-app", "alnoto-key", App.getInstance());
        Activity screen = Start.launch();
        if (!code.isEmpty()) {
            captureScreen(screen);
        }
        File out = new File("target/start");
        out.mkdirs();
        Start.show(screen, new File(out, code.isEmpty() ? "sdk" : "sdk-capture"));
        System.out.print(recorded());
    }

    /** Taps the capture bubble, picks "Capture screen" and names the screen after its activity. */
    private static void captureScreen(Activity screen) throws InterruptedException {
        WindowManager windows = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
        View bubble = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            bubble = view instanceof CaptureBubbleView ? view : bubble;
        }
        Touch.tap(bubble);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        System.out.println("capture menu: " + menu.getAdapter().getItem(0) + " / " + menu.getAdapter().getItem(1));
        menu.performItemClick(menu.getChildAt(0), 0, menu.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) naming.findViewById(abbi.io.abbisdk.R.id.dialogET);
        name.requestFocus();
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
                .getEvents(screen.getClass().getSimpleName().toCharArray())) {
            name.dispatchKeyEvent(key);
        }
        System.out.println("screen named: " + name.getText());
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && !recorded().contains("capture"); i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** What the stand-in kept from this run (this user's), one line a call. */
    private static String recorded() {
        StringBuilder out = new StringBuilder("The SDK server's stand-in kept:\n");
        try (InputStream in = new URL(ApiConfig.getInstance().getBaseUrl() + "records").openStream()) {
            JSONObject records = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (Iterator<String> paths = records.keys(); paths.hasNext(); ) {
                String path = paths.next();
                JSONArray kept = records.getJSONArray(path);
                for (int i = 0; i < kept.length(); i++) {
                    JSONObject record = kept.getJSONObject(i);
                    JSONObject body = record.getJSONObject("body");
                    if (!body.optString("uid").equals(ApiConfig.getInstance().getServerUid())) {
                        continue;
                    }
                    out.append("  POST ").append(path);
                    out.append(record.has("pdr") ? "?pdr=" + record.getString("pdr") : "");
                    for (String key : new String[]{"type", "from_view", "to_view", "promotion_id", "clk_type", "name",
                            "value", "category"}) {
                        if (body.has(key)) {
                            out.append(' ').append(key).append('=').append(body.get(key));
                        }
                    }
                    out.append('\n');
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("couldn't read the stand-in's records", e);
        }
        return out.toString();
    }
}
