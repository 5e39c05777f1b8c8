/*
 * Checks that the app config reaches the app: it registers a listener, pumps the main looper until
 * onConfigLoaded runs, then checks the values ConfigManager exposes and the build version saved to
 * AppPrefs. It then sets the ad-variant system property, runs the remote-config fetch and checks
 * that all ads are enabled.
 */
package co.alnoto.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.alnoto.App;
import co.alnoto.config.ad.AdConfigManager;
import co.alnoto.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Needs the app-config stand-in (stubs/config-server/server.py) running, with
 * -Dco.alnoto.config.url pointing at it, as .ci/run sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void serverConfigReachesListenerAndInterstitialGates() throws Exception {
        // A one-element array, so the anonymous listener can set a flag the test reads.
        final boolean[] loaded = {false};
        ConfigManager config = ConfigManager.getInstance(App.getInstance());
        config.setListener(new ConfigManager.OnConfigLoadedListener() {
            @Override
            public void onConfigLoaded() {
                loaded[0] = true;
            }
        });
        // Up to 500 rounds of 20 ms (about 10 s); idle() runs whatever the load posted to the main
        // thread, where the listener is called.
        for (int i = 0; i < 500 && !loaded[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded[0]);

        // the served values, each unlike the built-in default
        assertEquals(113, config.getVersionCode());
        assertFalse(config.isForceDownload());
        assertTrue(config.isInterForegroundEnabled());
        assertFalse(config.isInterAppFinishEnabled());
        // The version must also be saved to the prefs, not just held by ConfigManager.
        assertEquals(113, AppPrefs.getInstance().getConfiguration().getLatestBuildVersion());

        // the interstitials also need the "all" ad variant from Remote Config
        System.setProperty("firebase.remoteconfig.AdConfig", "all");
        try {
            AdConfigManager.getInstance().fetchRemoteConfig();
        } finally {
            // Cleared in finally so the property does not stay set for later code in this JVM,
            // even if the fetch throws.
            System.clearProperty("firebase.remoteconfig.AdConfig");
        }
        assertTrue(AdConfigManager.getInstance().isAllAdEnabled());
    }
}
