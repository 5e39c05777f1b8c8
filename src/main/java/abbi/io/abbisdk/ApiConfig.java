package abbi.io.abbisdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's account and session: app id and key, the server's base URL, the user and session ids,
 * the device facts sent with every event, and the settings the server's answers set.
 */
public class ApiConfig {
    /**
     * The server's base URL. The system property "abbi.base_url" points the SDK at another server.
     */
    public static final String BASE_URL_PROPERTY = "abbi.base_url";
    private static final String DEFAULT_BASE_URL = "https://api.sdk.example/";
    private static final ApiConfig instance = new ApiConfig();

    private final Settings settings = new Settings();
    private final UserProfile userProfile = new UserProfile();
    private String appId = "";
    private String appKey = "";
    private String serverUid = "";
    private String sessionId = "";
    private boolean newUser;
    private long sessionStartMs = System.currentTimeMillis();
    private int lastViewTime;
    private double medianTime;

    private ApiConfig() {
    }

    public static ApiConfig getInstance() {
        return instance;
    }

    public void setKeys(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * Starts a session: a new id when asked for one or when none exists yet. The user id is kept in
     * the SDK's preferences, read once; the user is new when it had to be made.
     */
    public synchronized String startSession(Context context, boolean isNewSession) {
        loadUid(context);
        if (isNewSession || sessionId.isEmpty()) {
            sessionId = UUID.randomUUID().toString();
            sessionStartMs = System.currentTimeMillis();
            lastViewTime = 0;
        }
        return sessionId;
    }

    private synchronized void loadUid(Context context) {
        if (!serverUid.isEmpty()) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PreferenceStore.prefsName, Context.MODE_PRIVATE);
        serverUid = sp.getString("ABBI_UID", null);
        newUser = serverUid == null;
        if (newUser) {
            serverUid = UUID.randomUUID().toString();
            sp.edit().putString("ABBI_UID", serverUid).apply();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getServerUid() {
        return serverUid;
    }

    public String getNewUserFlag() {
        return String.valueOf(newUser);
    }

    /**
     * Milliseconds since the session started.
     */
    public long getSessionDuration() {
        return System.currentTimeMillis() - sessionStartMs;
    }

    /**
     * Seconds since the session started.
     */
    public long getSessionDurationSeconds() {
        return getSessionDuration() / 1000;
    }

    public int getLastViewTime() {
        return lastViewTime;
    }

    public void setLastViewTime(int lastViewTime) {
        this.lastViewTime = lastViewTime;
    }

    public double getMedianTime() {
        return medianTime;
    }

    public void setMedianTime(double medianTime) {
        this.medianTime = medianTime;
    }

    /**
     * A new object each call, holding what identifies the app, the user and the SDK.
     */
    public JSONObject createBaseJson() {
        JSONObject json = new JSONObject();
        if (ABBI.getApp() != null) {
            loadUid(ABBI.getApp());
        }
        try {
            json.put("app_id", appId);
            json.put("uid", serverUid);
            json.put("sdk_ver", SdkVersion.VERSION);
            json.put("os", "android");
            json.put("os_ver", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            Logger.error("createBaseJson() error: %s", e.getMessage());
        }
        return json;
    }

    public String getPdr() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public String getSsid() {
        try {
            WifiManager wifi = (WifiManager) AppContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return String.valueOf(wifi.getConnectionInfo().getSSID());
        } catch (Exception e) {
            return "";
        }
    }

    public String getNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null ? "none" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    public String getPlace() {
        try {
            return UserPlaceTracker.getInstance().getUserPlace();
        } catch (Exception e) {
            return "N/A";
        }
    }

    public Settings getSettings() {
        return settings;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public static class Settings {
        private final List<String> goals = new ArrayList<>();

        /**
         * Seconds a view or action must last to be listed in a path.
         */
        public int getSessionTimeout() {
            return 0;
        }

        public List<String> getGoals() {
            return goals;
        }
    }

    public class UserProfile {

        /**
         * The update of the user's record that an event brings: the event with its type and who
         * sent it, or null when it can't be built.
         */
        public JSONObject buildUserUpdate(String type, JSONObject event) {
            try {
                JSONObject update = createBaseJson();
                update.put("type", type);
                update.put("session_id", sessionId);
                update.put("event", event);
                return update;
            } catch (JSONException e) {
                Logger.error("buildUserUpdate() error: %s", e.getMessage());
                return null;
            }
        }
    }
}
