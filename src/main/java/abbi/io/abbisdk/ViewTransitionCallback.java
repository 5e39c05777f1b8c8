/*
 * Logs the result of a view-transition request under the tracker's class name, at error level on
 * failure and info level on success; the response is not examined.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class ViewTransitionCallback implements HttpCallback {
    final ViewTransitionTracker owner;

    ViewTransitionCallback(ViewTransitionTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(JSONObject err) {
        SdkLog.log("sendViewTransition FAILED", ViewTransitionTracker.class.getName(), Log.ERROR);
    }

    @Override
    public void onSuccess(JSONObject json, Map headers) {
        SdkLog.log("sendViewTransition Success", ViewTransitionTracker.class.getName(), Log.INFO);
    }
}
