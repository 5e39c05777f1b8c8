/*
 * Wraps a caller's callback for one promotion request. It logs the url on failure and otherwise
 * forwards both outcomes unchanged to the delegate.
 */
package abbi.io.abbisdk;

import java.util.Map;

import org.json.JSONObject;

class PromotionDataCallback implements HttpCallback {
    final PromotionRegistry owner;
    final HttpCallback delegate;
    final String url;

    PromotionDataCallback(PromotionRegistry owner, HttpCallback callback, String url) {


        this.owner = owner;
        delegate = callback;
        this.url = url;
    }

    @Override
    public void onFailure(JSONObject jsonObject) {

        Logger.log("Failed to get promotion data of url '%s'. res: %s", url, jsonObject != null ? jsonObject.toString() : "{}");
        delegate.onFailure(jsonObject);


    }

    @Override
    public void onSuccess(JSONObject jsonObject, Map map) {

        delegate.onSuccess(jsonObject, map);

    }

}
