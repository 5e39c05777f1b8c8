/*
 * Handles lifted touches on a WebView: it reruns the cached library bundle, converts the touch
 * point to dp and evaluates the touch script. The result goes to an EvaluateCallback.
 */
package abbi.io.abbisdk;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

class WebViewTouchListener implements View.OnTouchListener {
    final WebView webView;
    final WebViewInjector owner;
    WebViewTouchListener(WebViewInjector injector, WebView view) {
        this.owner = injector;
        webView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ViewUtils.runJavascript(this.webView, this.owner.scriptBuilder.toString());
            int[] viewLocation = new int[2];
            this.webView.getLocationOnScreen(viewLocation);
            // Coordinates are relative to the WebView, as getX and getY are.
            int xDp = ViewUtils.pxToDp((int) (event.getX()));
            int yDp = ViewUtils.pxToDp((int) event.getY());
            String javascript = this.owner.buildTouchScript(xDp, yDp);
            this.webView.evaluateJavascript(javascript, new EvaluateCallback(this, xDp, yDp));
        }
        // Returning false leaves the event to the WebView, so the page still reacts to the tap.
        return false;
    }
}
