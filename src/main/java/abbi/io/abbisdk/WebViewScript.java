package abbi.io.abbisdk;

import android.webkit.WebView;

/**
 * A script run in a WebView page.
 */
public abstract class WebViewScript {

    /**
     * @param scrolled whether the page was already scrolled for this run
     */
    public abstract void execute(WebView webView, boolean scrolled);

    public void execute(WebView webView) {
        execute(webView, false);
    }
}
