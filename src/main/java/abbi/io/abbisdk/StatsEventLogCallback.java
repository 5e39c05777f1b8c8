/*
 * Matches StatsEventCallback field for field and in both messages: on success it logs what was
 * sent, and on failure it writes an error-level line.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class StatsEventLogCallback implements HttpCallback {
    final ViewTransitionTracker owner;
    final String category, type;
    /**
     * Holds the sent payload; onSuccess's json parameter shadows it, so the log there reads
     * this.json.
     */
    final JSONObject json;

    StatsEventLogCallback(ViewTransitionTracker owner, String category, String type, JSONObject json) {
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
        SdkLog.debug("success. category: %s. type: %s. json sent: %s", category, type, this.json);
    }
}
