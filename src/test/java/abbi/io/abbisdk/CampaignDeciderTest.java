/*
 * Robolectric tests of the promotion decider and the promotion loader. The first test serves
 * promotion content from a local HTTP server and points the SDK's base URL property at it. It
 * loads one promotion, then sets the sampler's timestamps to check that a happy moment is refused
 * at a short gap, broadcast once at a longer one, and refused again after ten impressions. The
 * second test clears every tracked activity and checks that loading then leaves the promotion
 * unmarked as loaded. Singletons such as RealtimeSampler, PromotionManager and ActivityTracker
 * carry state between the steps.
 */
package abbi.io.abbisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import abbi.io.abbisdk.bl.promotions.ABPromotionLoader;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampaignDeciderTest {

    /**
     * Runs the main looper and the sampler's queue until both are idle.
     */
    private static void settle() throws Exception {
        // Each pass idles the main looper, then waits up to 5 s for a marker task posted to the
        // sampler's queue to run. Repeating lets work that one side hands to the other be run as
        // well. A timeout is not reported; the loop simply goes on.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch drained = new CountDownLatch(1);
            RealtimeSampler.getInstance().getTaskQueue().post(drained::countDown);
            drained.await(5, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void happyMomentsKeepToTheSessionLimits() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /p/5, the url of promotion 5 in the data set below, gets a widget body; every
            // other path gets an empty JSON object.
            byte[] body = (exchange.getRequestURI().getPath().equals("/p/5")
                    ? "{\"widgets\":{\"data\":{\"cta\":\"open\",\"ssp\":\"net\"}}}" : "{}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The old value is kept so the finally block can restore it, or clear the property if it
        // was unset.
        String baseUrl = System.getProperty(ApiConfig.BASE_URL_PROPERTY);
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            // The SDK gets the application and starts tracking before the activity is built.
            ABBI.setApp(RuntimeEnvironment.getApplication());
            ActivityTracker.getInstance().startTracking(RuntimeEnvironment.getApplication());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<Intent> happyMoments = new ArrayList<>();
            // Collects every happy-moment intent sent through the local broadcast manager, to
            // count them later.
            LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    happyMoments.add(intent);
                }
            }, new IntentFilter("abbi.io.intent.ABBI_ADS_INTENT_HAPPY_MOMENT"));

            // A median session of 300 s and at most 10 impressions: 60 s between happy moments.
            PromotionManager.getInstance().setPromoData(new JSONObject("{\"__ctx__\":{\"app\":{\"sd_median\":\"300\"}},"
                    + "\"*\":[{\"_id\":5,\"url\":\"p/5\",\"type\":4}]}"));
            // Waits up to 250 × 20 ms = 5 s for promotion 5 to become current, idling the main
            // looper between sleeps.
            for (int i = 0; i < 250 && PromotionManager.getInstance().getCurrentPromotion() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            settle();

            RealtimeSampler sampler = RealtimeSampler.getInstance();
            RealtimeSampler.Timestamps ts = sampler.getTimestamps();
            long now = ViewUtils.currentTimeSeconds();
            // Session start and last interaction are both set 10 s back, and this call counts as
            // the first of the ten impressions the limit allows.
            ts.sessionStartTimestamp = now - 10;
            ts.lastInteractionTimestamp = now - 10;
            sampler.updateLastImpressionTimestamp(-10);

            CampaignDecider decider = new CampaignDecider();
            // Only 10 s have passed since the last impression, under the 60 s gap, so no happy
            // moment is chosen.
            assertFalse(decider.decide(false, ts));
            // Moving the last impression 120 s back clears the 60 s gap, so the decision passes
            // and one broadcast follows once the looper idles.
            ts.lastImpressionTimestamp = now - 120;
            assertTrue(decider.decide(false, ts));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, happyMoments.size());
            // The data extra is JSON that names the promotion, here id 5 from the data set.
            assertEquals(5, new JSONObject(happyMoments.get(0).getStringExtra("abbi.intent.data")).getLong("promotion_id"));

            // The happy moment was the second impression; eight more reach the limit of ten.
            for (int i = 0; i < 8; i++) {
                sampler.updateLastImpressionTimestamp(-120);
            }
            assertFalse(new CampaignDecider().decide(false, ts));
        } finally {
            // Restores the property so later tests in the same JVM see the previous base URL.
            if (baseUrl == null) {
                System.clearProperty(ApiConfig.BASE_URL_PROPERTY);
            } else {
                System.setProperty(ApiConfig.BASE_URL_PROPERTY, baseUrl);
            }
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void aPromotionWithNoActivityToShowOnIsNotCountedAsDisplayed() throws Exception {
        ABBI.setApp(RuntimeEnvironment.getApplication());
        // Destroys the current tracked activity and clears ViewTransitionTracker's private
        // currentActivity by reflection, so neither tracker holds an activity.
        ActivityTracker.getInstance().onActivityDestroyed(ActivityTracker.getInstance().getCurrentActivity());
        Field tracked = ViewTransitionTracker.class.getDeclaredField("currentActivity");
        tracked.setAccessible(true);
        tracked.set(ViewTransitionTracker.getInstance(), null);
        // The flag is reset first, so the assertion sees only this load's result.
        ABPromotionLoader.isPromotionLoaded = false;

        ABPromotionLoader.loadPromotion(new JSONObject("{}"), PromotionViewPojo.PromotionSourceType.DEFAULT);
        assertFalse(ABPromotionLoader.isPromotionLoaded);
    }
}
