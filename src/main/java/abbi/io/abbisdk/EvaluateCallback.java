/*
 * Receives the result of the touch script run in a WebView and parses it. It passes the tapped
 * element's JSON, type and label up to the injector's ElementListener.
 */
package abbi.io.abbisdk;

import android.webkit.ValueCallback;

import org.json.JSONObject;

class EvaluateCallback implements ValueCallback {
    final WebViewTouchListener owner;
    final int x;
    final int y;
    EvaluateCallback(WebViewTouchListener listener, int xDp, int yDp) {
        owner = listener;
        x = xDp;
        y = yDp;
    }

    public void onResult(String value) {
        try {
            // evaluateJavascript delivers the script result JSON-encoded; the literal "null" means
            // no usable result, so the tap position and page URL are logged instead.
            if (value.equals("null")) {
                Logger.error("Failed to parse element. x: %s, y%s, url; %s", new Object[]{x, y, owner.webView.getUrl()});
                return;
            }
            Logger.debug("value: %s", value);
            // Expected shape is {"element":{...},"desc":{"label":...,"type":...}}; a missing key
            // throws and ends in the catch below.
            JSONObject result = new JSONObject(value);
            JSONObject descJson = result.getJSONObject("desc");
            String label = descJson.getString("label");
            String type = descJson.getString("type");
            JSONObject element = result.getJSONObject("element");
            owner.owner.listener.onElementTapped(owner.webView, element.toString(), type, label);
        } catch (Exception ex) {
            Logger.error("eval error. value: %s. error: %s", new Object[]{value, ex.getMessage()});
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        // The callback is untyped here, so the value is cast to String.
        onResult((String) value);
    }
}
