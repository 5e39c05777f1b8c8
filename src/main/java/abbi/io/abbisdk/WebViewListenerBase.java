package abbi.io.abbisdk;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/**
 * Base of the listeners told by TouchHijacker about WebViews: a found WebView gets JavaScript on,
 * the scripts injected and its touch listener set up.
 */
public abstract class WebViewListenerBase implements TouchHijacker.WebViewListener {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onWebViewFound(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        injectScripts(webView);
    }

    @Override
    public void onWebViewUpdated(WebView webView, boolean isTouchable) {
        setupTouchListener(webView, isTouchable);
    }

    /**
     * Subclasses run their scripts in the page first; then the touch listener is set up.
     */
    public void injectScripts(WebView view) {
        setupTouchListener(view, false);
    }

    public abstract void setupTouchListener(WebView view, boolean isFromTouch);
}
