/*
 * Reports the outcome of an impression request, naming the walkthrough in the success message; a
 * failure is logged at info level rather than error level.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class ImpressionCallback implements HttpCallback {
    final ViewTransitionTracker owner;
    /**
     * Describes the walkthrough whose impression was sent; only its toString() is used, in the
     * success log.
     */
    final WalkthroughMeta walkthroughMeta;

    ImpressionCallback(ViewTransitionTracker owner, WalkthroughMeta walkthroughMeta) {
        this.owner = owner;
        this.walkthroughMeta = walkthroughMeta;
    }

    @Override
    public void onFailure(JSONObject err) {
        SdkLog.log("sendImp FAILED", ViewTransitionTracker.class.getName(), Log.INFO);
    }

    @Override
    public void onSuccess(JSONObject json, Map headers) {
        SdkLog.log(
                String.format("sendImp '%s' Success", walkthroughMeta.toString()),
                ViewTransitionTracker.class.getName(),
                Log.INFO);
    }
}
