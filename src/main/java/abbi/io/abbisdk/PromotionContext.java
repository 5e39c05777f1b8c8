/*
 * Wraps the context object of a server response and answers lookups on it. Median time and session
 * count are read on first request and cached only when the read succeeds, so a failed lookup is
 * tried again on the next call. Promotion rules are looked up fresh each time.
 */
package abbi.io.abbisdk;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionContext extends SdkBaseModel {
    private final JSONObject config;
    private Double cachedMedianTime;
    private String cachedSessionCount;

    public PromotionContext(JSONObject config) throws JSONException {
        this.config = config;
    }

    /**
     * Reads app.sd_median as text and parses it, so 4.5 as text gives 4.5. A missing key or
     * unparsable text is logged and returns null, and PromotionBatch checks for null before using
     * the value.
     */
    public Double getMedianTime() {
        Double result = null;
        if(cachedMedianTime != null) {
            result = cachedMedianTime;
        } else {
            try {
                String appStr = config.getJSONObject("app").getString("sd_median");
                cachedMedianTime = result = Double.parseDouble(appStr);
            } catch (NumberFormatException ex) {
                Logger.log("getMedianTime() NumberFormatException error: %s", new Object[]{ex.getMessage()});
            } catch (JSONException ex) {
                Logger.log("getMedianTime() JSONException error: %s", new Object[]{ex.getMessage()});
            }
        }
        return result;
    }

    /**
     * Returns promotions.<id>, or a new empty JSONObject when either level is missing, so the
     * result is never null.
     */
    public JSONObject getPromotionRules(String promotionIdStr) {
        JSONObject instance;
        try {
            instance = config.getJSONObject("promotions").getJSONObject(promotionIdStr);
        } catch (JSONException ex) {
            Logger.log("getPromotion() JSONException error: %s", new Object[]{ex.getMessage()});
            instance = new JSONObject();
        }

        return instance;
    }

    /**
     * Returns user.SESSION_CNT as text, or null when it is missing; null is not cached.
     */
    public String getSessionCount() {
        String result;
        if(cachedSessionCount != null) {
            result = cachedSessionCount;
        } else {
            try {
                cachedSessionCount = config.getJSONObject("user").getString("SESSION_CNT");
                result = cachedSessionCount;
            } catch (JSONException ex) {
                Logger.log("getSessionCNT() JSONException error: %s", new Object[]{ex.getMessage()});
                result = null;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return config.toString();
    }
}
