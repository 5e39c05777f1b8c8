/*
 * Runnable that WalkthroughDecider posts to the main thread when a step targets a WebView and has
 * a web element description. It carries the inputs that the callback needs later, records the step
 * as the decider's last WebView step, and runs an ElementRectScript whose result reaches
 * ElementLocateCallback.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.webkit.WebView;

class ElementLocateTask implements Runnable {
    final WalkthroughDecider owner;
    final String script;
    final Activity activity;
    final WebView webView;
    final WalkthroughMeta stepHandler;
    final PromotionViewPojo pojo;

    ElementLocateTask(WalkthroughDecider owner, String script, Activity activity, WebView webView, WalkthroughMeta stepHandler, PromotionViewPojo pojo) {
        this.owner = owner;
        this.script = script;
        this.activity = activity;
        this.webView = webView;
        this.stepHandler = stepHandler;
        this.pojo = pojo;
    }

    @Override
    public void run() {
        // Recorded before the script runs, so showCurrentStep sends a retry of this step straight to the
        // loader.
        owner.lastWebViewStep = owner.currentStep;
        // WebView script evaluation must happen on the UI thread, which is why this task runs from
        // a main-looper Handler.
        new ElementRectScript(owner.context, script, new ElementLocateCallback(this)).execute(webView);
    }
}
