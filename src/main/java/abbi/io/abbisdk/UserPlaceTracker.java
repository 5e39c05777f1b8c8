/*
 * Guesses whether the user is at HOME or WORK from how often a place is requested in each
 * time-of-day bucket. It keeps per-server-user counters in a JSON object stored in app-private
 * SharedPreferences. getUserPlace loads the object, reads and increments the counter for the
 * current bucket, stores today's day of month, and saves it back, so every call both answers and
 * records.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONObject;

public class UserPlaceTracker {

    private static volatile UserPlaceTracker instance = null;
    private final Context context;
    private SharedPreferences prefs = null;

    public UserPlaceTracker(Context ctx, String appId) {
        this.context = ctx;
        // The preferences file name ends with the app id, so each app id keeps separate counters.
        String saveKey = "abbi.io.app." + appId;
        prefs = AppContext.getContext().getApplicationContext().getSharedPreferences(saveKey, Context.MODE_PRIVATE);
    }

    public static UserPlaceTracker getInstance() {
        if (instance == null) {
            // Built on first use from the application context and the configured app id.
            instance = new UserPlaceTracker(ABBI.getApp().getApplicationContext(), ApiConfig.getInstance().getAppId());
        }
        return instance;
    }

    private void savePlace(UserPlaceModel place) {
        if (place != null) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("user_place", place.toString());
                // apply() writes in the background; a null place is skipped before this point.
                editor.apply();
            } catch (Exception e) {
                SdkLog.log("Failed to save place to file " + e.getLocalizedMessage(), getClass().getName(), Log.INFO);
            }
        }
    }

    private UserPlaceModel loadPlace() {
        UserPlaceModel upm = null;
        try {
            // Missing data reads as "{}", which gives an empty model. A parse failure yields null,
            // and getUserPlace then returns "N/A" without saving.
            String json = prefs.getString("user_place", "{}");
            upm = new UserPlaceModel(json);
        } catch (Exception e) {
            SdkLog.log("Failed to load place(Class)" + e.getLocalizedMessage(), getClass().getName(), Log.INFO);
        }
        return upm;
    }

    public String getUserPlace() {
        String result = "N/A";
        try {
            Calendar c = Calendar.getInstance();
            // Days are compared by day of month only.
            int today = c.get(Calendar.DAY_OF_MONTH);
            String[] ret = {""};
            UserPlaceModel place = loadPlace();
            if (place != null) {
                String serverUid = (ApiConfig.getInstance().getServerUid());
                String timeOfDay = SdkUtils.getTimeOfDay();
                JSONObject json = place.get(serverUid);
                if (json != null) {
                    long num = json.optLong(timeOfDay, 0L);
                    int oldDay = json.optInt("DAY", -1);
                    // Example: a stored entry with the bucket counter at 3 and DAY 5, read on day
                    // 6, gives WORK in daytime and HOME otherwise; read on day 5, it gives N/A. A
                    // DAY of -1 means none was stored.
                    if (oldDay > 0 && oldDay != today && num > 2) {
                        if (SdkUtils.isDaytime()) {
                            result = "WORK";
                        } else {
                            result = "HOME";
                        }
                    } else {
                        result = "N/A";
                    }
                    // The counter grows on every call, after the decision is made, so the first
                    // request in a bucket stores 1 and returns N/A.
                    json.put(timeOfDay, (num + 1));
                    json.put("DAY", today);
                } else {
                    json = new JSONObject();
                    json.put(timeOfDay, 1);
                    json.put("DAY", today);
                }
                place.put(serverUid, json);
                savePlace(place);
            }
        } catch (Exception e) {
            // On failure, the result set so far is returned and nothing further is saved.
            SdkLog.log("===ERR getUserPlace " + e.getLocalizedMessage(), getClass().getName(), Log.INFO);
        }
        return result;
    }
}
