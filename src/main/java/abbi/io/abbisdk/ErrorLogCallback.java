/*
 * Logs the outcome of an error-log HTTP request, failures at error level and successes at info
 * level, both tagged with the tracker's class name; the response itself is not read.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class ErrorLogCallback implements HttpCallback {
    final ViewTransitionTracker owner;

    ErrorLogCallback(ViewTransitionTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(JSONObject err) {
        SdkLog.log("sendErrorLog FAILED", ViewTransitionTracker.class.getName(), Log.ERROR);
    }

    @Override
    public void onSuccess(JSONObject json, Map headers) {
        SdkLog.log("sendErrorLog Success", ViewTransitionTracker.class.getName(), Log.INFO);
    }
}
