package abbi.io.abbisdk;

import org.json.JSONObject;

/**
 * Limits on promotions in one session: the app's settings from the server (max_session_imps,
 * max_session_popup_imps) and the median session time.
 */
public class SessionLimits {
    private JSONObject config = new JSONObject();

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * The median session time in seconds, as the promotions answer gave it.
     */
    public long getMedianTime() {
        return (long) ApiConfig.getInstance().getMedianTime();
    }
}
