package abbi.io.abbisdk;

import abbi.io.abbisdk.bl.promotions.ABPromotionLoader;

import android.app.Activity;
import android.view.View;

/**
 * Re-shows the current promotion on the current activity after an orientation change.
 */
class OrientationChangeTask implements Runnable {
    final OrientationChangeReceiver receiver;

    OrientationChangeTask(OrientationChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        try {
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();

            // With no walkthrough active, only the plain promotion is reloaded, with no
            // walkthrough or callback.
            if (ABPromotionLoader.PromotionState.getWalkthroughEvent() == null)
                ABPromotionLoader.loadPromotionIfPossible(activity, ABPromotionLoader.PromotionState.getCurrentPromotionEvent().getPromotion(), null, null);
            else {
                // During a walkthrough, the step's target view is looked up again in the new
                // layout and re-highlighted. The promotion is then reloaded with the same
                // walkthrough and callback.
                RealtimeSampler.getInstance().stopWalkthrough();

                WalkthroughStep event = ABPromotionLoader.PromotionState.getWalkthroughEvent().getStepPojo(ABPromotionLoader.PromotionState.getCallback().getIndexInWalkthrough());
                View view = new JsonViewLocator(activity, event.getElementJson()).getFoundView();
                ABPromotionLoader.PromotionState.getCallback().setTargetView(new ElementHighlight(activity, view));

                ABPromotionLoader.loadPromotionIfPossible(activity, ABPromotionLoader.PromotionState.getCurrentPromotionEvent().getPromotion(), ABPromotionLoader.PromotionState.getWalkthroughEvent(), ABPromotionLoader.PromotionState.getCallback());
            }
        } catch (Exception e) {
            // Any failure is only logged, including when no current promotion is set.
            Logger.error("Orientation change error: %s", e.getMessage());
        }
    }


}
