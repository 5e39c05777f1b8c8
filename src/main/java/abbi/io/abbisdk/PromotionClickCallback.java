/*
 * Handles the response to a promotion-click request by logging a failure at error level and, on
 * success, a debug line holding the response body, or the headers when the body is null.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class PromotionClickCallback implements HttpCallback {
    final ViewTransitionTracker owner;

    PromotionClickCallback(ViewTransitionTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(JSONObject err) {
        SdkLog.log("sendPromotionClick FAILED", ViewTransitionTracker.class.getName(), Log.ERROR);
    }

    @Override
    public void onSuccess(JSONObject json, Map headers) {
        SdkLog.debug(
                "httpCallCompletedWithOk() success: %s",
                null != json ? json.toString() : headers.toString());
    }
}
