package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Only logs whether the session start was sent.
 */
class SessionStartedCallback implements HttpCallback {
    final ViewTransitionTracker owner;

    SessionStartedCallback(ViewTransitionTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(JSONObject err) {
        Logger.log("sendSessionStarted FAILED", ViewTransitionTracker.class.getName(), Log.ERROR);
    }

    @Override
    public void onSuccess(JSONObject json, Map headers) {
        Logger.log("sendSessionStarted Success", ViewTransitionTracker.class.getName(), Log.INFO);
    }
}
