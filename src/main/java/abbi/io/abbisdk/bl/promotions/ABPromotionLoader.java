/*
 * Decides whether a promotion may be shown and hands it to a PromotionLoadTask run on the UI
 * thread of the tracked activity, recording impressions along the way. The static
 * isPromotionLoaded flag is the shared gate: loadPromotion reads it to refuse most new promotions
 * while one is up, and loadPromotionIfPossible sets it. The nested PromotionState keeps the render
 * context, walkthrough holder and callback of the shown promotion in static fields, and it
 * registers a configuration-change receiver when a render context is stored while none is held.
 */
package abbi.io.abbisdk.bl.promotions;

import abbi.io.abbisdk.AppContext;
import abbi.io.abbisdk.BroadcastHub;
import abbi.io.abbisdk.FragmentStatus;
import abbi.io.abbisdk.Logger;
import abbi.io.abbisdk.OrientationChangeReceiver;
import abbi.io.abbisdk.Promotion;
import abbi.io.abbisdk.PromotionLoadTask;
import abbi.io.abbisdk.PromotionManager;
import abbi.io.abbisdk.PromotionRenderContext;
import abbi.io.abbisdk.PromotionViewPojo;
import abbi.io.abbisdk.RealtimeSampler;
import abbi.io.abbisdk.ViewTransitionTracker;
import abbi.io.abbisdk.WalkthroughHolder;
import abbi.io.abbisdk.WalkthroughMeta;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import org.json.JSONObject;

/**
 * handles rendering happenings
 */
public class ABPromotionLoader {

    /**
     * indicates whether there's a promotion displayed currently or not
     */
    public static boolean isPromotionLoaded = false;


    /**
     * Reuses a fragment already linked to the promotion's id and then refreshes PromotionState's
     * render context, with a null third argument, instead of building a new fragment.
     */
    public static Fragment getLinkedPromotionFragment(PromotionViewPojo promotionViewPojo){

        Fragment fragment = PromotionManager.getInstance().getLinkedFragment(promotionViewPojo.getPromotionId());

        if (fragment == null) {
            fragment = FragmentStatus.createFragment(promotionViewPojo);
        } else {
            PromotionState.setPromotionEvent(new PromotionRenderContext(AppContext.getContext(), promotionViewPojo, null));
        }
        return fragment;
    }

    public static void loadPromotion(Promotion promotion, PromotionViewPojo.PromotionSourceType sourceType) {
        // With a promotion already loaded, PREVIEW continues, any source other than
        // LINKED_PROMOTION returns, and a linked promotion of type 6 goes to the walkthrough
        // sampler instead, while other linked promotions continue. With nothing loaded, every
        // source continues.
        if (isPromotionLoaded) {
            if (sourceType == PromotionViewPojo.PromotionSourceType.PREVIEW) {
                // will try to push preview on top of an existing promotion anyway.
                Logger.debug("loadPromotion() for type %s will try showing", sourceType.value);
            } else if (sourceType != PromotionViewPojo.PromotionSourceType.LINKED_PROMOTION) {
                Logger.debug("loadPromotion() stopped. promotion is of type %s", sourceType.value);
                return;
            } else if (promotion.getType() == 6) {
                // will try to push walkthrough linked promotion on top of an existing promotion anyway.
                Logger.debug("loadPromotion() added a new walkthrough linked promotion");
                // This path never reaches the activity, so isPromotionLoaded and impression
                // tracking are left untouched.
                RealtimeSampler.getInstance().doWalkthrough(new WalkthroughHolder(0, promotion.getData()));
                return;
            }
        }
        // If no activity is tracked, the call ends without showing anything and leaves the flag as
        // it was.
        Activity activity = ViewTransitionTracker.getInstance().getActivity();

        if (activity != null) {
            // Set only when there is an activity to show the promotion on.
            isPromotionLoaded = true;
            loadPromotionIfPossible(activity, new PromotionViewPojo(promotion.getData(), sourceType));
        }
    }

    public static void loadPromotion(JSONObject data, PromotionViewPojo.PromotionSourceType sourceType) {
        // Wraps the raw JSON in a Promotion so it passes through the same gate as any other
        // promotion.
        loadPromotion(new Promotion(-1, data), sourceType);
    }

    public static void loadPromotionIfPossible(final Activity activity, final PromotionViewPojo promotionViewPojo) {
        loadPromotionIfPossible(activity, promotionViewPojo, null, null);
    }

    public static void loadPromotionIfPossible(final Activity activity, final PromotionViewPojo promotionViewPojo, WalkthroughHolder walkthroughHolder, WalkthroughMeta callback) {
        loadPromotionIfPossible(activity, promotionViewPojo, walkthroughHolder, callback, null);
    }

    public static void loadPromotionIfPossible(final Activity activity, final PromotionViewPojo promotionViewPojo, WalkthroughHolder walkthroughHolder, WalkthroughMeta callback, OnLoadListener listener) {
        // The flag is set here as well, so callers that skip loadPromotion still mark the slot as
        // taken.
        isPromotionLoaded = true;
        try {
            // runOnUiThread runs the task at once on the UI thread and otherwise queues it, so the
            // events below may be sent before rendering finishes.
            activity.runOnUiThread(new PromotionLoadTask(activity, promotionViewPojo, walkthroughHolder, callback, listener));
            // Walkthrough steps report a step event only. Otherwise non-preview promotions update
            // the impression timestamp and are marked shown, and only sources other than
            // LINKED_PROMOTION send an impression. Previews record nothing.
            if (callback != null) {
                ViewTransitionTracker.getInstance().sendPromotionStepEvent(callback, false);
            } else if (promotionViewPojo.getSource() != PromotionViewPojo.PromotionSourceType.PREVIEW) {
                RealtimeSampler.getInstance().updateLastImpressionTimestamp(0);
                PromotionManager.getInstance().markPromotionShown(promotionViewPojo.getPromotionId());
                if (promotionViewPojo.getSource() != PromotionViewPojo.PromotionSourceType.LINKED_PROMOTION) {
                    ViewTransitionTracker.getInstance().sendPromotionImpression(promotionViewPojo.getPromotionId());
                }
            }
        } catch (Exception e) {
            // Any exception, such as one raised by a null activity, ends in a destroyed broadcast
            // with no data.
            BroadcastHub.getInstance().broadcast("walkme.sdk.PROMOTION_DESTROYED", null);
            Logger.error("loadPromotionIfPossible() error: " + e.getMessage());
        }
    }

    public interface OnLoadListener {
        void onLoaded();
    }

    /**
     * Static holder whose values persist across promotions until they are overwritten.
     */
    public static class PromotionState {
        private static PromotionRenderContext promotionEvent;
        private static WalkthroughHolder walkthroughEvent;
        private static WalkthroughMeta callback;
        private static BroadcastReceiver configurationReceiver;

        public static PromotionRenderContext getPromotionEvent() {
            return promotionEvent;
        }

        public static void setPromotionEvent(PromotionRenderContext promotionEvent) {
            // Registration happens whenever the stored context is null at call time; otherwise
            // only the reference is replaced.
            if (PromotionState.promotionEvent == null) {
                PromotionState.promotionEvent = promotionEvent;
                IntentFilter filter = new IntentFilter("android.intent.action.CONFIGURATION_CHANGED");
                configurationReceiver = new OrientationChangeReceiver();
                AppContext.getContext().registerReceiver(configurationReceiver, filter);
            } else {
                PromotionState.promotionEvent = promotionEvent;
            }
        }

        public static void setWalkthroughEvent(WalkthroughHolder walkthroughEvent) {
            PromotionState.walkthroughEvent = walkthroughEvent;
        }

        public static void setCallback(WalkthroughMeta callback) {
            PromotionState.callback = callback;
        }

        public static void unregisterConfigurationReceiver() {
            // Unregisters the most recently registered receiver. Android throws
            // IllegalArgumentException for a receiver that is not registered.
            AppContext.getContext().unregisterReceiver(configurationReceiver);
        }

        public static WalkthroughHolder getWalkthroughEvent() {
            return walkthroughEvent;
        }

        public static PromotionRenderContext getCurrentPromotionEvent() {
            // Returns the same field as getPromotionEvent.
            return promotionEvent;
        }

        public static WalkthroughMeta getCallback() {
            return callback;
        }
    }

}
