/*
 * Behaves exactly like InteractionEventCallback: it logs failure at error level and success at
 * info level with the same messages, so the log lines cannot tell the two apart.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class InteractionEventFallbackCallback implements HttpCallback {
    final ViewTransitionTracker owner;

    InteractionEventFallbackCallback(ViewTransitionTracker owner) {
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
