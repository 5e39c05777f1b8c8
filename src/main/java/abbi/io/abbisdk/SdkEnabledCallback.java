/*
 * Logs the result of the SDK-enabled check, then forwards it untouched to the delegate, which does
 * the real handling and must not be null.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class SdkEnabledCallback implements HttpCallback {
    final ViewTransitionTracker owner;
    /**
     * Gets the same JSON and headers this callback received, after the log line is written.
     */
    final HttpCallback delegate;

    SdkEnabledCallback(ViewTransitionTracker owner, HttpCallback delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onFailure(JSONObject err) {
        SdkLog.log("getIsSDKEnabled FAILED", ViewTransitionTracker.class.getName(), Log.ERROR);
        delegate.onFailure(err);
    }

    @Override
    public void onSuccess(JSONObject json, Map headers) {
        SdkLog.log("getIsSDKEnabled Success", ViewTransitionTracker.class.getName(), Log.INFO);
        delegate.onSuccess(json, headers);
    }
}
