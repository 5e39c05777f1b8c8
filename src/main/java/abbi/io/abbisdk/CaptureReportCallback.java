/*
 * Logs whether sending a capture report succeeded or failed; the response body, headers and held
 * report are not used, and both lines are tagged with ViewTransitionTracker's class name.
 */
package abbi.io.abbisdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

class CaptureReportCallback implements HttpCallback {
    final CaptureReport report;

    CaptureReportCallback(CaptureReport report) {
        this.report = report;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, Map headerFields) {
        // sending screen
        Logger.log("sendCaptureScreen Success", ViewTransitionTracker.class.getName(), Log.INFO);
    }

    @Override
    public void onFailure(JSONObject jsonObject) {
        // sending screen
        Logger.log("sendCaptureScreen FAILED", ViewTransitionTracker.class.getName(), Log.ERROR);
    }
}
