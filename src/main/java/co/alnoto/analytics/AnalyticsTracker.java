/*
 * Wraps one Google Analytics tracker, built from the R.xml.analytics configuration, behind a
 * lazily created singleton. Screen methods set the tracker's current screen name and then send a
 * screen-view hit. Event methods send event hits whose action is the given name. The screen name
 * stays set on the shared tracker, so later hits also carry the last screen that was set.
 */
package co.alnoto.analytics;

import android.app.Activity;

import co.alnoto.App;
import co.alnoto.R;
import co.alnoto.util.Logger;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {
    private static AnalyticsTracker instance = null;
    private Tracker tracker = GoogleAnalytics.getInstance(App.getInstance()).newTracker(R.xml.analytics);

    /**
     * Synchronized on the class so that two threads can't each create their own tracker.
     */
    public synchronized static AnalyticsTracker getInstance() {
        if (instance == null)
            instance = new AnalyticsTracker();
        return instance;
    }

    private AnalyticsTracker() {
    }

    public void trackActivity(Activity activity) {
    }

    public void trackScreen(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackScreenView(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(final String theEventName) {
        tracker.send(new HitBuilders.EventBuilder().setAction(theEventName).build());
    }

    public void trackEventWithValue(final String theEventName, String category, int value) {
        // 파라메터 정의
        JSONObject params = new JSONObject();
        try {
            params.put(category, value);
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }

        // The label is the category and the value is the number; for example ("buy", "coins", 3)
        // sends action buy, label coins and value 3.
        tracker.send(new HitBuilders.EventBuilder().setAction(theEventName).setLabel(category).setValue(value).build());
    }

    public void trackEventWithParams(final String theEventName, final Map<String, Object> theParams) {
        tracker.send(new HitBuilders.EventBuilder().setAction(theEventName).build());
    }

    public void trackPage(String pageName) {
    }

    public void reset() {
    }
}
