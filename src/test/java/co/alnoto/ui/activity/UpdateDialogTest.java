/*
 * Tests the splash screen's update dialog against a JDK HttpServer on the loopback address that
 * serves a fixed byte array as the APK. setUp starts the server on a free port and records its
 * URL, creates the public downloads folder and marks the folder import done; tearDown stops the
 * server. showUpdateDialog calls the activity's private method by reflection and finds the
 * resulting dialog in the fragment manager, and shown flattens the dialog's four text views into
 * one string so a single assertion checks them.
 */
package co.alnoto.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.Touch;
import co.alnoto.manager.ApkDownloader;
import co.alnoto.prefs.AppPrefs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash screen's update dialog as showUpdateDialog shows it (the config's newer build, in the flavours that
 * check it), with the new APK on a web server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /**
     * These bytes are not a real package. The first test compares the downloaded file to them byte
     * for byte, and the second test writes them and expects no install screen.
     */
    private static final byte[] APK = "PK new build".getBytes(StandardCharsets.UTF_8);

    private HttpServer apkServer;
    private String apkUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        apkServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        apkServer.createContext("/alnoto.apk", exchange -> {
            // The Content-Length is the exact byte count, so the client reads the whole body.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        apkServer.start();
        // The real port is known only once the server is bound, so the URL is built after start.
        apkUrl = "http://127.0.0.1:" + apkServer.getAddress().getPort() + "/alnoto.apk";
        // the phone's download folder
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // This is the same flag the gallery tests set; in SplashActivityTest, leaving it unset
        // sends the splash through the first-run folder import.
        AppPrefs.getInstance().setFolderToTagCreated(true);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        apkServer.stop(0);
    }

    @Test
    public void regularAndForcedUpdateDialogsAndUpdateDownloadsTheApk() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog regular = showUpdateDialog(splash, "R");
        // The regular dialog, shown for type "R", hides its second message, so that slot reads
        // GONE.
        assertEquals("Update available|GONE|A new version of the app is out. Update now?|Later", shown(regular));

        Dialog forced = showUpdateDialog(splash, "F");
        // Showing the forced dialog must dismiss the regular one first.
        assertFalse(regular.isShowing());
        assertEquals("Update required|A new version of the app is out.|Please update to keep using it.|Close",
                shown(forced));

        // Tapping update must close the dialog; the download then runs in the background, so the
        // loop below polls up to 250 times at 20 ms for the service it starts.
        Touch.tap(forced.findViewById(R.id.update));
        assertFalse(forced.isShowing());
        Intent install = null;
        for (int i = 0; i < 250 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(splash).getNextStartedService();
        }
        assertEquals("co.alnoto.service.update", install.getAction());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                ApkDownloader.apkFileName);
        // The file in the downloads folder must hold exactly what the server sent.
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        // Only one service start may have been queued.
        assertNull(shadowOf(splash).getNextStartedService());
    }

    @Test
    public void aDownloadThatIsNotThisAppsPackageIsNotOfferedForInstall() throws Exception {
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                ApkDownloader.apkFileName);
        Files.write(apk.toPath(), APK);
        // Runs the install service directly on the file written above, with start id 1.
        Robolectric.buildService(SplashActivity.AppInstallService.class).create().startCommand(0, 1);
        // No install activity may have been started for these bytes.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private Dialog showUpdateDialog(SplashActivity splash, String updateType) throws Exception {
        // The method is private; its two String parameters are the update type and the APK URL.
        Method show = SplashActivity.class.getDeclaredMethod("showUpdateDialog", String.class, String.class);
        show.setAccessible(true);
        show.invoke(splash, updateType, apkUrl);
        // Idling commits the fragment transaction, so the lookup below finds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(SplashActivity.UpdateDialogFragment.class.getName());
        return fragment.getDialog();
    }

    /** Title, the two messages (or GONE) and the other button's text. */
    private static String shown(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        // The order is title, first message, second message and the other button, matching the
        // expected strings.
        for (int id : new int[] {R.id.title, R.id.msg1, R.id.msg2, R.id.other}) {
            TextView view = (TextView) dialog.findViewById(id);
            // The separator goes only between entries, so there is no leading "|".
            texts.append(texts.length() > 0 ? "|" : "")
                    .append(view.getVisibility() == View.GONE ? "GONE" : view.getText());
        }
        return texts.toString();
    }
}
