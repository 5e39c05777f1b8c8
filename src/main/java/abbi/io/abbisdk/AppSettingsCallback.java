package abbi.io.abbisdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * The app's settings from the server: they hold the session limits, and under "configs" the
 * scripts the SDK runs in WebViews ({"&lt;key&gt;":{"version":n,"url":"..."}}).
 */
class AppSettingsCallback implements HttpCallback {

    @Override
    public void onSuccess(JSONObject body, Map headers) {
        ActivityTracker.getInstance().getSessionLimits().setConfig(body);
        JSONObject configs = body.optJSONObject("configs");
        if (configs != null) {
            try {
                ConfigStore.syncConfigs(ABBI.getApp(), configs);
            } catch (Exception e) {
                Logger.error("syncConfigs() error: %s", e.getMessage());
            }
        }
    }

    @Override
    public void onFailure(JSONObject error) {
        Logger.error("Couldn't get the app's settings.");
    }
}
