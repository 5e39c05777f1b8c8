/*
 * Reports the outcome of a stats-event request. It keeps the category, type and payload that were
 * sent, so the success log describes the request rather than the response.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class StatsEventCallback implements HttpCallback {
    final ViewTransitionTracker owner;
    final String category, type;
    /**
     * Holds the request payload. The onSuccess parameter of the same name shadows it, which is why
     * that method uses this.json.
     */
    final JSONObject json;

    StatsEventCallback(ViewTransitionTracker owner, String category, String type, JSONObject json) {
        this.owner = owner;
        this.category = category;
        this.type = type;
        this.json = json;
    }

    @Override
    public void onFailure(JSONObject err) {
        SdkLog.log("sendStatsEvent FAILED", ViewTransitionTracker.class.getName(), Log.ERROR);
    }

    @Override
    public void onSuccess(JSONObject json, Map headers) {
        // Logs the stored request fields; the response body and headers are ignored.
        SdkLog.debug("success. category: %s. type: %s. json sent: %s", category, type, this.json);
    }
}
