/*
 * Records taps on web elements for a ViewCaptureStep. Each tap becomes a WalkthroughStep whose
 * JSON is put into the step's recorded actions, and the action text is then posted to the main
 * handler for the recorder's setMessage.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.webkit.WebView;

class WebViewMessageListener implements WebViewInjector.ElementListener {
    final ViewCaptureStep host;

    WebViewMessageListener(ViewCaptureStep viewCaptureStep) {
        host = viewCaptureStep;
    }

    @Override
    public void onElementTapped(WebView view, String elementId, String elementClass, String action) {
        try {
            // The WebView's context must be an Activity; otherwise the cast throws, the error is
            // logged, and nothing is recorded or posted.
            WalkthroughStep step = new WalkthroughStep(view, (Activity) view.getContext(), elementId, elementClass, action);
            host.recordedActions.put(step.toJson());
            host.mainHandler.post(new ScriptEvalTaskAfterMessage(this, action));
        } catch (Exception e) {
            Logger.error("error: %s", new Object[]{e.getMessage()});
        }
    }
}
