/*
 * Picks which promotion, if any, to present on each trigger, and tracks whether something is
 * already on screen. Triggers arrive as hub events, which are queued as BroadcastEventTask runs,
 * or as DecideTask runs from scheduleDecide, and both can end in the synchronized decide. decide
 * first tries regular (static) promotions in list order, which may start a walkthrough through
 * WalkthroughDecider. When that returns false, it tries the current dynamic promotion, which must
 * pass session limits, an idle check, a single view root and the promotion check registry. The
 * flags dataNotFetched, walkthroughRunning and promotionShowing are shared with BroadcastEventTask
 * and the walkthrough callbacks, and decide checks all three first.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.bl.promotions.ABPromotionLoader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//@formatter:off
public class CampaignDecider implements WalkthroughDecider.WalkthroughCallback, BroadcastHub.BroadcastListener {
    //@formatter:on

    public static boolean disabled = false;
    /**
     * Shared queue from the sampler singleton; broadcast handling and scheduled decisions both run
     * through it.
     */
    private final TaskQueue taskExecutor = RealtimeSampler.getInstance().getTaskQueue();
    /**
     * True until promotion data exists; decide does nothing while it is set, and a data-fetched or
     * preview-mode event clears it.
     */
    boolean dataNotFetched;
    final WalkthroughDecider mWalkthroughDecider;
    /**
     * In this class only startWalkthrough and onStart set this, and onFinish or a dismiss event
     * clears it.
     */
    boolean walkthroughRunning;
    /**
     * Set at the start of each full decide attempt and kept true when a promotion was presented.
     * Later decides stop while it is true.
     */
    private boolean promotionShowing;

    public CampaignDecider() {
        // Subscribes before the fields below are assigned, so an event can be queued before
        // construction finishes.
        registerBroadcastEvents();

        dataNotFetched = PromotionManager.getInstance().getPromoData() == null;
        mWalkthroughDecider = new WalkthroughDecider(this);
        walkthroughRunning = false;
    }

    /**
     * Stamps the id into the promotion's JSON and hands it to the loader, using the snapshot
     * source when PromotionManager reports a non-empty snapshot mode and the default source
     * otherwise (null or "" counts as no snapshot).
     */
    private void loadPromotion(Promotion promotion) throws JSONException {

        promotion.getData().put("promotion_id", promotion.getId());
        String snapshotMode = PromotionManager.getInstance().getSnapshotMode();
        ABPromotionLoader.loadPromotion(promotion, snapshotMode != null && !snapshotMode.isEmpty() ?
                PromotionViewPojo.PromotionSourceType.SNAPSHOT :
                PromotionViewPojo.PromotionSourceType.DEFAULT);
    }


    /**
     * Broadcasts the happy moment intent for the given promotion.
     */
    private void sendHappyMomentIntent(Promotion currentPromotion, Activity currentActivity) throws JSONException {
        currentPromotion.getData().put("promotion_id", currentPromotion.getId());
        JSONObject mainDataObject = new JSONObject();
        // Requires a "widgets" object holding a "data" object; without them the lines below throw,
        // and tryPresentingDynamicCampaigns catches and logs the exception.
        JSONObject widgets = currentPromotion.getData().optJSONObject("widgets");
        JSONObject actionData = widgets.optJSONObject("data");
        String ACTION = "abbi.io.intent.ABBI_ADS_INTENT_HAPPY_MOMENT";
        mainDataObject.put("action", ACTION);
        mainDataObject.put("cta", actionData.optString("cta"));
        mainDataObject.put("ssp", actionData.optString("ssp"));
        mainDataObject.put("activity", currentActivity.getClass().getName());
        mainDataObject.put("promotion_id", currentPromotion.getId());

        // Send the happy moment as a local broadcast
        Intent infoIntent = new Intent(ACTION);
        infoIntent.putExtra("abbi.intent.data", mainDataObject.toString());
        LocalBroadcastManager.getInstance(ABBI.getApp()).sendBroadcast(infoIntent);
        RealtimeSampler.getInstance().updateLastImpressionTimestamp(0);
    }

    /**
     * Popups (type 1) are allowed while the session impression count is below
     * "max_session_popup_imps", which defaults to 1, so the first popup passes (0 < 1) and the
     * second does not (1 < 1). Type 4 defers to the time-and-count check below, and every other
     * type is refused. When disabled is set, every type is allowed.
     */
    private boolean isWithinSessionLimit(int type, long lastImpressionTimestamp, int impressionCount) {
        boolean retVal = true;
        if (!disabled) {
            try {
                SessionLimits sessionTracker = ActivityTracker.getInstance().getSessionLimits();
                JSONObject configJson = sessionTracker.getConfig();
                if (type == 1 /* type == Promotion.POPUP */) {
                    long limit = Long.valueOf(configJson.optString("max_session_popup_imps", "1"));
                    retVal = impressionCount < limit;

                } else if (type == 4) {
                    retVal = isWithinImpressionLimit(lastImpressionTimestamp, impressionCount);
                } else {
                    retVal = false;
                }

            } catch (Exception e) {
                // Any exception, for example a non-numeric limit string, is only logged, and the
                // result stays true.
                Logger.log("error for promotion type: %s. error: %s", type, e.getMessage());
            }
        }
        return retVal;
    }

    /**
     * True only when both timestamps are non-zero and both lie at least 1.5 seconds in the past.
     * Because the values are whole longs, that means 2 or more: with now = 100, a last interaction
     * at 99 gives 1 and false, while one at 98 gives 2 and true.
     */
    private boolean hadNoActivityAtAll(long sessionStartTimestamp, long lastInteractionTimestamp) {
        long ts = ViewUtils.currentTimeSeconds();
        Logger.log(String.format("ABBI hadNoActivityAtAll [%s  && %s]", ts - lastInteractionTimestamp, ts - sessionStartTimestamp), RealtimeSampler.class.getName(), Log.VERBOSE);
        return 0 != lastInteractionTimestamp && 0 != sessionStartTimestamp && (ts - lastInteractionTimestamp) >= 1.5 && (ts - sessionStartTimestamp) >= 1.5;
    }

    /**
     * Applies its gates in order: a current promotion must exist, it must be within the session
     * limit, the user must be idle, at most one view root may be present, the check registry must
     * allow the id, and no promotion fragment may be running. If the last impression timestamp is
     * 0, the promotion is loaded. Otherwise a type 4 promotion is sent as a happy moment
     * broadcast. Any other case returns false.
     */
    private boolean tryPresentingDynamicCampaigns(RealtimeSampler.Timestamps mTimestamps) {
        boolean retVal = false;

        try {

            Promotion currentPromotion = PromotionManager.getInstance().getCurrentPromotion();
            if (currentPromotion == null) {
                Logger.info("tryPresentingDynamicCampaigns() stopped. current promotion is null.");
            } else if (!isWithinSessionLimit(currentPromotion.getType(), mTimestamps.getLastImpressionTimestamp(), mTimestamps.getImpressionCount())) {
                Logger.info("tryPresentingDynamicCampaigns() stopped. isLessThenMaxPromotionsAllowedInSession()='false'. pass conditions but exceeded position decide limit.");
            } else {
                boolean hadNoActivityAtAll = hadNoActivityAtAll(mTimestamps.getSessionStartTimestamp(), mTimestamps.getLastInteractionTimestamp());
                if (!hadNoActivityAtAll) {
                    Logger.info("tryPresentingDynamicCampaigns() stopped. hadNoActivityAtAll=%s.", hadNoActivityAtAll);
                } else {
                    int viewRootCount = ActivityTracker.getInstance().getViewRootCount();
                    // More than one view root, for example a dialog over the activity, blocks
                    // presentation.
                    if (viewRootCount > 1) {
                        Logger.info("tryPresentingDynamicCampaigns() stopped. viewRootCount=%s. max allowed is %s", viewRootCount, 1);
                    } else {
                        if (!PromotionCheckRegistry.getInstance().isPromotionAllowed(String.valueOf(currentPromotion.getId()))) {
                            Logger.info("tryPresentingDynamicCampaigns() stopped. unsuccessful result.");
                        } else {
                            if (FragmentStatus.isRunning()) {
                                Logger.debug("decide() stopped. %s is set to true.", "ABPromotionFragment.isRunning()");
                            }
                            else if (mTimestamps.getLastImpressionTimestamp() == 0) {
                                loadPromotion(currentPromotion);
                                retVal = true;

                            } else if (currentPromotion.getType() == 4) {
                                sendHappyMomentIntent(currentPromotion, ViewTransitionTracker.getInstance().getActivity());
                                retVal = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("tryPresentingDynamicCampaigns() error: " + e.getMessage());
            // Clears the flag on failure; decide then also sets it from the false result.
            promotionShowing = false;

        }
        return retVal;
    }

    /**
     * Returns true when a dynamic promotion was presented, or, when decideOnNextTrigger is true
     * and a walkthrough is active, when the walkthrough is still active after a refresh. A
     * successful static promotion returns false but leaves promotionShowing true, which blocks
     * later decides. DecideTask passes false, so its calls never refresh the walkthrough.
     */
    synchronized boolean decide(boolean decideOnNextTrigger, RealtimeSampler.Timestamps ts) {
        boolean shouldSchedule = false;

        if (dataNotFetched) {
            Logger.info("decide() stopped. data wasn't fetched yet.");
        } else if (mWalkthroughDecider.isShowing() || walkthroughRunning) {
            Logger.info("decide() stopped. walkthrough running.");
            if (decideOnNextTrigger) {
                mWalkthroughDecider.refresh();
                shouldSchedule = mWalkthroughDecider.isShowing() || walkthroughRunning;
            }

        } else if (promotionShowing) {
            Logger.info("decide() stopped. already showing promotion");

        } else {
            // Set before trying so the flag already covers the static attempt; it stays true when
            // a static promotion is loaded.
            promotionShowing = true;
            // A walkthrough started by the static pass also returns false, so the dynamic pass
            // still runs in the same call.
            if (!tryPresentingStaticCampaigns()) {
                shouldSchedule = tryPresentingDynamicCampaigns(ts);
                // A failed dynamic attempt releases the flag so the next trigger can try again.
                promotionShowing = shouldSchedule;
            }
        }
        return shouldSchedule;
    }

    /**
     * Example: a median of 300 and a max of 10 give a threshold of 300*2/10 = 60, so at least 60
     * seconds must have passed since the last impression. A median below 1 skips the time check.
     * A max of 0 with a median of at least 1 divides by zero.
     */
    private boolean isWithinImpressionLimit(long mLastImpressionTimestamp, long mImpressionCount) {
        boolean retVal = true;

        if (!disabled) {
            SessionLimits sessionTracker = ActivityTracker.getInstance().getSessionLimits();
            JSONObject mSessionLimitConfig = sessionTracker.getConfig();
            // A missing key falls back to 10; a non-numeric value throws here and
            // isWithinSessionLimit catches it.
            long maxImpressions = Long.valueOf(mSessionLimitConfig.optString("max_session_imps", "10"));
            // the median session time is multiplied by 2 and divided by the max impressions
            long medianSessionTime = sessionTracker.getMedianTime();
            boolean isWithinMinTime = medianSessionTime < 1 || (ViewUtils.currentTimeSeconds() - mLastImpressionTimestamp >= (medianSessionTime * 2) / maxImpressions);
            // With the default max of 10, impression counts 0 through 9 pass.
            boolean isWithinMaxImpressions = mImpressionCount < maxImpressions;

            retVal = isWithinMinTime && isWithinMaxImpressions;
        }
        return retVal;
    }

    /**
     * Walks the regular promotions in list order and skips any that the check registry refuses.
     * The first allowed entry decides the outcome: a type 6 promotion with "steps" may start a
     * walkthrough and returns false, while any other type, including type 6 without steps, is
     * loaded, removed and returns true. Errors such as missing promotion data are logged and give
     * false.
     */
    private boolean tryPresentingStaticCampaigns() {
        try {
            List<Promotion> promotions = PromotionManager.getInstance().getPromoData().getRegularPromotions();
            //case 1 - no promotions found
            if (promotions.isEmpty()) {
                Logger.info("tryPresentingStaticCampaigns() no promotions found.");

            } else {
                //case 2 for loop over promos
                int len = promotions.size();
                for (int i = 0; i < len; i++) {
                    Promotion wProm = promotions.get(i);

                    //check throttling first
                    if (!PromotionCheckRegistry.getInstance().isPromotionAllowed(String.valueOf(wProm.getId()))) {
                        Logger.debug("tryPresentingStaticCampaigns() stopped. unsuccessful result.");
                    } else {
                        if (FragmentStatus.isRunning()) {
                            Logger.debug("decide() stopped. %s is set to true.", "ABPromotionFragment.isRunning()");
                            // A running promotion fragment ends the whole scan, not just this
                            // entry.
                            return false;
                        }

                        else if (wProm.getType() == 6 && wProm.getData().has("steps")) {
                            WalkthroughHolder holder = new WalkthroughHolder(wProm.getId(), wProm.getData());
                            //case 3 - is the active view in the walkthrough filter views?
                            if (holder.getStepCount() > 0 && wProm.getFilterView().equals(ViewTransitionTracker.getInstance().getCurrentViewPath())) {
                                // Calls the walkthrough decider directly, so walkthroughRunning is
                                // set only once the onStart callback fires.
                                mWalkthroughDecider.start(holder);
                                // Removing while iterating is safe only because the method returns
                                // right after.
                                promotions.remove(i);
                            } else {
                                Logger.debug("tryPresentingStaticCampaigns() walkthrough found but stopped. currentView: %s / filterView: %s / number of steps: %s / meta: %s", ViewTransitionTracker.getInstance().getCurrentViewPath(), wProm.getFilterView(), holder.getStepCount(), wProm);
                            }
                            //case 4 - a walkthrough was handled, so report false
                            return false;
                        } else /* presented (only non walkthroughs)*/ {
                            loadPromotion(wProm);
                            promotions.remove(i);
                            return true;
                        }
                    }
                }
            }
            //end for loop over promos
        } catch (Exception e) {
            Logger.log("tryPresentingStaticCampaigns() error: " + e.getMessage());
        }
        return false;
    }


    //////////////////////////////////////////////
    // ** BROADCAST EVENT HANDLING **
    //////////////////////////////////////////////

    public void registerBroadcastEvents() {
        // These keys reach BroadcastEventTask; UI, activity and fragment changes take its default
        // branch and trigger a decision or a walkthrough refresh. unregisterBroadcastEvents
        // removes the subscription.
        BroadcastHub.getInstance().subscribe(this
                , "walkme.sdk.UI_CHANGED"
                , "walkme.sdk.ACTIVITY_CREATED"
                , "walkme.sdk.FRAGMENTS_CHANGED"
                , "walkme.sdk.WALKTHROUGH_CALL_DISMISS"
                , "walkme.sdk.DATA_FETCHED"
                , "walkme.sdk.PROMOTION_DESTROYED");
    }


    /**
     * Sets both flags so decide stops until the walkthrough ends.
     */
    public void startWalkthrough(WalkthroughHolder holder) {
        walkthroughRunning = true;
        promotionShowing = true;
        mWalkthroughDecider.start(holder);
    }

    /**
     * Queues a decide without walkthrough refresh on the shared task queue.
     */
    public void scheduleDecide() {
        taskExecutor.execute(new DecideTask(this));
    }

    public void unregisterBroadcastEvents() {
        BroadcastHub.getInstance().unsubscribe(this);
    }


    @Override
    public void onStart() {
        walkthroughRunning = true;
    }

    @Override
    public void onFinish() {
        walkthroughRunning = false;
    }

    @Override
    public void onBroadcastEvent(String key, Bundle data) {

        // Handling is deferred to the same task queue that scheduleDecide uses rather than run on
        // the caller's thread.
        taskExecutor.execute(new BroadcastEventTask(this, key, data));
    }

}
