/*
 * Turns the string returned by the element-locating script into window pixel coordinates and
 * reports them to the owning ElementRectScript's callback. The string is read as
 * left,top,width,height. Each value is converted with ViewUtils.dpToPxSystem, and the position is
 * offset by the WebView's location in the window. If the element's centring target lies beyond the
 * visible area, the WebView is scrolled and the script runs again; any parse or runtime failure is
 * reported as not found.
 */
package abbi.io.abbisdk;

import android.webkit.ValueCallback;
import android.webkit.WebView;

class ElementRectCallback implements ValueCallback {
    final ElementRectScript owner;
    final WebView webView;
    final boolean retry;

    ElementRectCallback(ElementRectScript owner, WebView webView, boolean retryMode) {
        this.owner = owner;
        this.webView = webView;
        this.retry = retryMode;
    }

    public void onScriptResult(String string) {
        try {
            // Any result that contains the text null counts as not found.
            if (string.contains("null")) {
                owner.callback.onElementNotFound();
            } else {
                Logger.debug("onReceiveValue String =  %s ", string);
                // evaluateJavascript returns a JSON-encoded string, so the quotes are stripped
                // before splitting; for example, a quoted 12.5,40,100,30 becomes four fields.
                final String splits = string.replaceAll("\"", "");
                final String[] values = splits.split(",");

                int x = 0, y = 0, width = 0, height = 0;

                // the returned values are relative to the viewport, so offset them by the WebView's position in the window
                final int[] viewPortCoordinates = new int[2];
                webView.getLocationInWindow(viewPortCoordinates);

                float fX = Float.parseFloat(values[0]);
                // Only the left edge is clamped to 0; the top value is not clamped.
                if (fX < 0) {
                    Logger.debug("onReceiveValue if x values[0] =  %s < 0 x int = %d", values[0], fX);
                    values[0] = "0";
                }

                // The int cast truncates fractions toward zero before conversion, so 12.9 becomes
                // 12.
                x = (int) Float.parseFloat(values[0]);
                x = ViewUtils.dpToPxSystem(x) + viewPortCoordinates[0];

                y = (int) Float.parseFloat(values[1]);
                y = ViewUtils.dpToPxSystem(y) + viewPortCoordinates[1];

                width = (int) Float.parseFloat(values[2]);
                height = (int) Float.parseFloat(values[3]);

                width = ViewUtils.dpToPxSystem(width);
                height = ViewUtils.dpToPxSystem(height);

                // Used as scroll offsets, these values put the element at the WebView's centre;
                // for example, y 1500 in a view 1000 pixels high gives targetY 1000.
                final int targetY = y - webView.getHeight() / 2;
                final int targetX = x - webView.getWidth() / 2;

                // Scrolling happens only when the target exceeds the view size plus the current
                // scroll: with height 1000 and scrollY 0, a targetY of 1000 does not scroll but
                // 1001 does.
                if (targetY > webView.getHeight() + webView.getScrollY() || targetX > webView.getWidth() + webView.getScrollX()) {
                    Logger.debug("scrolling to y %s (y in dp: %s). webview height: %s webview y: %s", y, targetY, webView.getHeight(), webView.getScrollY());
                    webView.scrollTo(targetX, targetY);
                    // After scrolling, the whole script is evaluated again with the same retry
                    // flag, and a new callback of this class handles the new result.
                    owner.execute(webView, retry);
                } else {
                    // Otherwise the viewport-relative position, which already reflects the scroll, is reported.
                    Logger.debug("scrolling resultY =  %s ,(y = %s), wv.getScrollY() =  %s , resultX =  %s ,(x = %s), wv.getScrollx() =  %s", y, y,
                            webView.getScrollY(),
                            x,
                            x,
                            webView.getScrollX()
                    );

                    owner.callback.onElementFound(x, y, width, height);
                }
            }
        } catch (Exception cause) {
            // Any exception, including a result with fewer than four fields, ends in
            // onElementNotFound.
            Logger.log("error: %s", new Object[]{cause.getMessage()});
            owner.callback.onElementNotFound();
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        this.onScriptResult((String) value);
    }
}
