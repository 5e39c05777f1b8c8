/*
 * Builds and runs a JavaScript snippet that finds a described element in a WebView page and
 * returns its bounding rectangle. The constructor puts two cached script bodies from ConfigStore
 * ahead of an immediately invoked function, so their definitions exist before the finder runs.
 * execute evaluates the whole text and passes the result to an ElementRectCallback, which may call
 * execute again after scrolling. The ElementCallback interface carries the outcome back to
 * callers.
 */
package abbi.io.abbisdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ElementRectScript extends WebViewScript {
    final ElementCallback callback;

    public interface ElementCallback {
        void onElementNotFound();
        void onElementFound(int x, int y, int width, int height);
    }

    private final boolean isModernSdk = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    private final String scripts;

    public ElementRectScript(Context appContext, String elementDescription, ElementCallback callback) {
        scripts = ConfigStore.getCachedContent(appContext, "wm_js_jquery_lib") +
                ConfigStore.getCachedContent(appContext, "wm_js_fe_lib") +
                buildScript(elementDescription);
        this.callback = callback;
    }

    /**
     * elementSelector is inserted verbatim as a JavaScript argument, so it must already be valid
     * script text. The function adds mt_hidden and mt_visible selector filters when the filter
     * table exists. It then takes the first match, stores it on window.osht, scrolls it into view
     * and returns left, top, width and height joined by commas.
     */
    private String buildScript(String elementSelector) {
        String script = "";
        try {
            Logger.debug("getPlayerSnippet elementDesc =  %s ", elementSelector);
            script = "(function(){" +
                    "if (mtjQuery.expr && mtjQuery.expr.filters) {mtjQuery.expr.filters.mt_hidden = function(elem) {" +
                    "   var width = elem.offsetWidth, height = elem.offsetHeight; " +
                    "return (width === 0 && height === 0) ||    (!mtjQuery.support.reliableHiddenOffsets && (elem.style.display || mtjQuery.css(elem, \"display\")) === \"none\" ||" +
                    "    mtjQuery.css(elem, \"visibility\") === \"hidden\");};" +
                    " mtjQuery.expr.filters.mt_visible = function(elem) { return !mtjQuery.expr.filters.mt_hidden(elem); }" +
                    "}; " +
                    "var jQueryResult = window._walkmeInternals.ElementFinder.findElement("+ elementSelector + ")[0]; " +
                    "window.osht = jQueryResult; " +
                    "var domElem = jQueryResult; " +
                    "domElem.scrollIntoViewIfNeeded();" +
                    "var domElemRect = domElem.getBoundingClientRect(); " +
                    "var domElemRectString = \"\"+domElemRect.left+\",\"+domElemRect.top+\",\"+domElemRect.width+\",\"+domElemRect.height+\"\"; return domElemRectString; }" +
                    "());";
        } catch (Exception e) {
            Logger.log("%s", new Object[]{e.getMessage()});
        }
        return script;
    }

    @Override
    public void execute(WebView mWebView, boolean scrolled) {
        // The WebView keeps the software layer type after this method returns.
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        Logger.debug("onReceiveValue mScripts =  %s ", scripts);
        // evaluateJavascript needs API 19, matching the TargetApi annotation; its result arrives
        // asynchronously on the UI thread.
        mWebView.evaluateJavascript(scripts, new ElementRectCallback(this, mWebView, scrolled));
    }
}
