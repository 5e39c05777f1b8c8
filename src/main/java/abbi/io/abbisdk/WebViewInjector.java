/*
 * Prepares WebViews for element capture. On injection it joins three cached script libraries, runs
 * them in the page and keeps the bundle. It also attaches a WebViewTouchListener that evaluates a
 * per-tap script from buildTouchScript, and parsed results end at the ElementListener given to the
 * constructor.
 */
package abbi.io.abbisdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class WebViewInjector extends WebViewListenerBase {
    final ElementListener listener;
    /**
     * Set by injectScripts and rerun by WebViewTouchListener on each tap, so injectScripts must
     * run before any touch is handled.
     */
    StringBuilder scriptBuilder;
    public interface ElementListener {
        void onElementTapped(WebView view, String element, String type, String label);
    }

    public WebViewInjector(ElementListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a self-invoking script: for xDp 120 and yDp 45 it takes
     * document.elementFromPoint(120,45), parses the identify settings generated for it and returns
     * them with getWmmProps of that element as {"element","desc"}.
     */
    String buildTouchScript(int xDp, int yDp) {
        String identifySettings = "window._walkmeInternals.elementDescriptionGenerator.generateIdentifySettings(theElement)";
        return "(function() {"
                + "var theElement = document.elementFromPoint(" + xDp + "," + yDp + ");"
                + "var element = JSON.parse(" + identifySettings + ");"
                + "var desc = getWmmProps(theElement);"
                + "return {\"element\":element, \"desc\":desc};})()";
    }

    @Override
    public void injectScripts(WebView view) {
        Context context = view.getContext().getApplicationContext();
        this.scriptBuilder = new StringBuilder();
        this.scriptBuilder.append(ConfigStore.getCachedContent(view.getContext().getApplicationContext(), "wm_js_jquery_lib"));
        this.scriptBuilder.append(ConfigStore.getCachedContent(context, "wm_js_edg_lib"));
        this.scriptBuilder.append(ConfigStore.getCachedContent(context, "wmm_js_utils_lib"));
        Logger.debug("inject script : " + view);
        ViewUtils.runJavascript(view, this.scriptBuilder.toString());
        super.injectScripts(view);
    }


    @Override
    public void setupTouchListener(WebView view, boolean isFromTouch) {
        // Replaces any touch listener already set on the WebView.
        view.setOnTouchListener(new WebViewTouchListener(this, view));

    }
}
