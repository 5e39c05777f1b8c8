/*
 * Wraps another HttpCallback for a promotions request. Each outcome is logged first and then
 * forwarded unchanged to the delegate, so the log line is written before the delegate handles the
 * result.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class PromotionsCallback implements HttpCallback {
    final ViewTransitionTracker owner;
    /**
     * Receives every result with the same arguments. It must be non-null, because both methods
     * call it unconditionally after logging.
     */
    final HttpCallback delegate;

    PromotionsCallback(ViewTransitionTracker owner, HttpCallback delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onFailure(JSONObject err) {
        SdkLog.log("getPromotions FAILED", ViewTransitionTracker.class.getName(), Log.ERROR);
        delegate.onFailure(err);
    }

    @Override
    public void onSuccess(JSONObject json, Map headers) {
        SdkLog.log("getPromotions Success", ViewTransitionTracker.class.getName(), Log.INFO);
        delegate.onSuccess(json, headers);
    }
}
