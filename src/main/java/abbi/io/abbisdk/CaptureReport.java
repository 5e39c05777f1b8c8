/*
 * Builds a capture report JSON from ApiConfig's base fields plus the given name, value, category
 * and optional client context. send posts it through EventSender together with PromotionManager's
 * screen-capture string, decoded through SdkUtils, and logs the outcome through
 * CaptureReportCallback.
 */
package abbi.io.abbisdk;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureReport {

    private JSONObject report;

    public CaptureReport(String name, String value, String category, Object client_ctx) {

        try {
            JSONObject json = ApiConfig.getInstance().createBaseJson();
            // Single quotes are stripped from the pdr value before it is stored.
            json.put("pdr", ApiConfig.getInstance().getPdr().replace("'", ""));
            json.put("ssid", ApiConfig.getInstance().getSsid());
            json.put("timezone", ApiConfig.getInstance().getTimezone());
            json.put("network", ApiConfig.getInstance().getNetwork());
            json.put("name", name);
            json.put("value", value);
            json.put("category", category);

            // Category "walkthrough" gives type 3 and every other category type 1; category must
            // not be null, since equals is called on it.
            if(category.equals("walkthrough")) {
                json.put("type", 3);
            }else{
                json.put("type", 1);
            }

            if(client_ctx != null) {
                json.put("client_ctx", client_ctx);
            }

            this.report = json;

            Logger.debug("ReportCaptureResults() %s", this.report.toString());
        } catch (JSONException e) {
            Logger.error("ReportCaptureResults() json exception. message: %s", e.getMessage());
        }
    }

    public void send(EventSender eventSender) {
        String base64PDR = SdkUtils.decodeBase64(PromotionManager.getInstance().getScreenCaptureMode());
        eventSender.sendCaptureScreen(report, base64PDR, new CaptureReportCallback(this));
    }


}
