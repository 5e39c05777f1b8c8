/*
 * Drives a walkthrough one step at a time. start resets the counters from a WalkthroughHolder and
 * calls showCurrentStep, which finds the step's target view and passes the step to
 * ABPromotionLoader. For a WebView target with a web element description, it first posts an
 * ElementLocateTask to find the element inside the page. The loader reports back through onLoaded,
 * which advances currentStep or ends the walkthrough, while setShowing(false) and refresh retry
 * the current step. lastWebViewStep lets a retried WebView step skip the page lookup.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.bl.promotions.ABPromotionLoader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkthroughDecider implements ABPromotionLoader.OnLoadListener {
    WalkthroughHolder promotion;
    final Context context = AppContext.getContext();
    /**
     * Written by ElementLocateTask; it starts at -1, which matches no step index.
     */
    int lastWebViewStep = -1;

    interface WalkthroughCallback {
        void onStart();
        void onFinish();
    }
    private final WalkthroughCallback listener;
    private volatile int totalSteps;
    private volatile boolean showing;

    /**
     * True when currentStep is the final index, for example index 2 of 3 steps.
     */
    private boolean isLastStep() {
        return currentStep + 1 == totalSteps;
    }

    volatile int currentStep;
    private volatile int retryCount;

    /**
     * On the last step, retryCount is set to 1000 so a later showCurrentStep reaches the
     * retry-limit branch rather than showing the step again, and the configuration receiver is
     * unregistered. Otherwise the retry budget resets to 0 and the next step becomes current;
     * showing is left unchanged.
     */
    @Override
    public void onLoaded() {
        if(isLastStep()) {
            Logger.debug("decide() showing walkthrough step %s from %s. walkthrough finished.", currentStep, totalSteps);
            listener.onFinish();
            showing = false;
            retryCount = 1000;
            ABPromotionLoader.PromotionState.unregisterConfigurationReceiver();
        } else {
            Logger.debug("decide() showing walkthrough step %s from %s. restarting number of attempts.", currentStep, totalSteps);
            retryCount = 0;
            currentStep++;
        }
    }

    /**
     * Acts only when the running holder has this promotion id; other ids are ignored.
     */
    public void stopForPromotion(long promotionId) {
        try {
            if(promotion != null && promotion.getPromotionId() == promotionId) {
                Logger.debug("called stop for id %s. stopping");
                // Moving currentStep to totalSteps makes the next showCurrentStep call take the finished
                // branch.
                currentStep = totalSteps;
            }
        } catch (Exception ex) {
            Logger.log("promotionId: %s. error: %s.\nholder value: %s", promotionId, ex.getMessage(),
                    promotion != null ? promotion.toString() : "null");
        }
    }

    /**
     * Must run before showCurrentStep, which dereferences promotion. It resets the step and retry
     * counters, notifies the listener and records an impression before the first attempt.
     */
    public void start(WalkthroughHolder promotion) {
        this.promotion = promotion;
        totalSteps = promotion.getStepCount();
        currentStep = 0;
        retryCount = 0;
        listener.onStart();
        ViewTransitionTracker.getInstance().sendPromotionImpression(promotion.getPromotionId());
        // showCurrentStep reports whether a step is in progress, and that result becomes the showing flag.
        showing = showCurrentStep(false);
    }

    /**
     * Passing false triggers an immediate retry of the current step after the 200 ms wait and
     * stores whether that retry went ahead.
     */
    public void setShowing(boolean showingPromotion) {
        showing = showingPromotion;
        if(!showingPromotion) {
            Logger.debug("setIsShowingPromotion() is false. trying to show another step.");
            showing = showCurrentStep(true);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public WalkthroughDecider(WalkthroughCallback listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so only one attempt runs at a time. Returns true when a step is already showing
     * or when the step was handed to the loader or to the WebView locate task. Callers store the
     * result in showing, so a false return clears the flag set below.
     */
    public synchronized boolean showCurrentStep (boolean waitForNextStep) {
        try {
            if (showing) {
                Logger.warn("decide() already showing promotion.");
                return true;
            }

            // Set before the wait and the checks so that isShowing reports true while this attempt
            // runs; each early return gives false, which the caller writes back into showing.
            showing = true;

            if (waitForNextStep) {
                try {
                    // The 200 ms wait holds this object's lock, so refresh and other
                    // showCurrentStep calls block in the meantime.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Logger.log("decide() wait error: " + e.getMessage(), new Object[0]);
                    showing = false;
                }
            }

            // Past the last index, for example currentStep 3 with 3 steps, the walkthrough is
            // reported finished.
            if (currentStep > totalSteps - 1) {
                Logger.info("decide() lastIndex: %s, steps: %s", currentStep, totalSteps - 1);
                listener.onFinish();
                Logger.log("walkthrough finished all steps");
                return false;
            }

            // Eight attempts are allowed per step: retryCount values 0 to 7 pass, and the check
            // trips at 8. At the limit the holder is dropped and a click with action ERROR_601 is
            // sent for the step's call to action.
            if(retryCount > 7) {
                Logger.info("decide() exceeded max retry attempts.");
                Logger.log("walkthrough max retries reached");
                WalkthroughMeta handler = promotion.getMetaPojo(currentStep);
                promotion = null;
                listener.onFinish();
                CallToAction errorCTA = handler.getCtaPojo();
                CallToAction retryCTA = new CallToAction(errorCTA.getCtaId(), "ERROR_601", errorCTA.getPromotionId());
                ViewTransitionTracker.getInstance().sendPromotionClick(retryCTA);
                return false;
            }

            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity == null) {
                Logger.info("decide() no activity found.");
                Logger.log("walkthrough no activity found");
                return false;
            }

            // Counted only after an activity is found, so attempts without an activity do not use
            // up the budget.
            retryCount++;

            // No attempt is made while FragmentStatus reports a fragment running, but this attempt
            // still counts against the retry budget.
            if (FragmentStatus.isRunning()) {
                Logger.debug("decide() stopped. %s is set to true.", "ABPromotionFragment.isRunning()");
                return false;
            }

            WalkthroughStep stepPojo = promotion.getStepPojo(currentStep);

            JsonViewLocator locator = new JsonViewLocator(activity, stepPojo.getElementJson());
            // Only a view state of 0 proceeds; any other state returns false and leaves the step
            // for a later retry.
            if(locator.getViewState() == 0) {
                final View targetView = locator.getFoundView();

                JSONObject stepJson = promotion.getStepJson(currentStep);
                PromotionViewPojo stepPromotion = new PromotionViewPojo(stepJson, PromotionViewPojo.PromotionSourceType.DEFAULT);
                WalkthroughMeta stepHandler = promotion.getMetaPojo(currentStep);
                // The highlight for the whole native view is set first; after a WebView lookup,
                // ElementLocateCallback replaces it with one for the element inside the page.
                stepHandler.setTargetView(new ElementHighlight(activity, targetView));

                final String script = promotion.getStepPojo(currentStep).getWebElementDescription();
                // The page lookup is skipped when there is no web description, when the target is
                // not a WebView, or when this step has already gone through a lookup. In those
                // cases the step goes straight to the loader with the whole-view highlight.
                if((script == null || !(targetView instanceof WebView)) || (currentStep == lastWebViewStep)) {
                    ABPromotionLoader.loadPromotionIfPossible(activity, stepPromotion, promotion, stepHandler, this);
                } else {
                    WebView wv = (WebView) targetView;
                    Handler runOnUIThread = new Handler(Looper.getMainLooper());
                    // Posted to the main looper because WebView script evaluation must run on the
                    // UI thread; returning true here means the step is pending, not yet shown.
                    runOnUIThread.post(new ElementLocateTask(this, script, activity, wv, stepHandler, stepPromotion));
                }
                return true;
            }
        } catch (JSONException je) {
            Logger.log("decide() json error: %s", new Object[]{je.getMessage()});
        } catch (Exception ex) {
            Logger.log("decide() general error: %s", new Object[]{ex.getMessage()});
        }
        return false;
    }


    /**
     * Retries the current step after the 200 ms wait; if a step is already showing,
     * showCurrentStep returns true and nothing changes.
     */
    public synchronized void refresh() {
        Logger.debug("onUIUpdate() called");
        showing = showCurrentStep(true);
    }
}
