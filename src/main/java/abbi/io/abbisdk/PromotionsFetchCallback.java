/*
 * Same behaviour and log text as PromotionsCallback: it logs the outcome of the promotions
 * request, then passes the same arguments on to the wrapped delegate.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class PromotionsFetchCallback implements HttpCallback {
    final ViewTransitionTracker owner;
    /**
     * Must be non-null; logging runs first, so a delegate that throws still leaves its log line
     * behind.
     */
    final HttpCallback delegate;

    PromotionsFetchCallback(ViewTransitionTracker owner, HttpCallback delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onFailure(JSONObject json) {
        SdkLog.log("getPromotions FAILED", ViewTransitionTracker.class.getName(), Log.ERROR);
        delegate.onFailure(json);
    }

    @Override
    public void onSuccess(JSONObject json, Map headers) {
        SdkLog.log("getPromotions Success", ViewTransitionTracker.class.getName(), Log.INFO);
        delegate.onSuccess(json, headers);
    }
}
