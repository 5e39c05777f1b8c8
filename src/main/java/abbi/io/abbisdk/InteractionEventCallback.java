/*
 * Logs whether an interaction-event request failed or succeeded, tagged with the tracker's class
 * name; neither the response body nor the headers are read.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class InteractionEventCallback implements HttpCallback {
    final ViewTransitionTracker owner;

    InteractionEventCallback(ViewTransitionTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(JSONObject err) {
        SdkLog.log("sendInteractionEvent FAILED", ViewTransitionTracker.class.getName(), Log.ERROR);
    }

    @Override
    public void onSuccess(JSONObject json, Map headers) {
        SdkLog.log("sendInteractionEvent Success", ViewTransitionTracker.class.getName(), Log.INFO);
    }
}
