package abbi.io.abbisdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Hands the server's promotions answer to the PromotionManager, which fetches their content and
 * starts.
 */
class PromotionsAnswerCallback implements HttpCallback {

    @Override
    public void onSuccess(JSONObject body, Map headers) {
        PromotionManager.getInstance().setPromoData(body);
    }

    @Override
    public void onFailure(JSONObject error) {
        Logger.error("Couldn't get the promotions.");
    }
}
