/*
 * Drives a repeating promotion-decision loop and keeps session, impression and interaction
 * timestamps. All work is posted to one TaskQueue. StartSamplingTask replaces the CampaignDecider
 * and, when the session is long enough or bypass is set, starts a loop in which each SamplingTask
 * calls scheduleDecide and reposts itself one second later. An interaction records a timestamp
 * and, if a decider exists, posts an immediate round. Click actions are turned into stored
 * promotion states.
 */
package abbi.io.abbisdk;

import android.util.Log;

public class RealtimeSampler {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final RealtimeSampler instance = new RealtimeSampler(); //singleton implementation
    @SuppressWarnings("CanBeFinal")
    static long sampleIntervalMs = 720 * 60 * 1000; // half day
    final TaskQueue taskQueue = new TaskQueue("ABRealtimeData");
    final Timestamps timestamps = new Timestamps();
    /**
     * Null until doWalkthrough or StartSamplingTask creates one. sampleIfReady checks it before
     * scheduling, and the sampling tasks call scheduleDecide on it.
     */
    CampaignDecider promotionDecider;
    /**
     * Only ever set to true, by bypassRealtimeAlgo; it lets StartSamplingTask start the loop
     * whatever the session length.
     */
    boolean shouldBypassAlgo;

    public static synchronized RealtimeSampler getInstance() {
        return instance;
    }

    /**
     * With true, SamplingTask is posted after 1000 ms; with false, SamplingFallbackTask is posted
     * to run without delay. Both tasks end by calling this method with true, which keeps the loop
     * running.
     */
    synchronized void scheduleSampling(boolean withDelay) {
        if (withDelay) {
            getTaskQueue().postDelayed(new SamplingTask(this), 1000);
        } else {
            getTaskQueue().post(new SamplingFallbackTask(this));
        }
    }
    /**
     * Reached on every interaction. Without a decider it only logs, because the tasks need one.
     */
    private synchronized void sampleIfReady() {
        if (promotionDecider == null) {
            SdkLog.info("sample() couldn't call PromotionDecider because it isn't initialized.");
        } else {
            scheduleSampling(false);
        }
    }
    private void incrementImpressionCount() {
        timestamps.impressionCount++;
    }
    public void updateLastInteractionTimestamp(long stableAgeSec) {
        // Stored in seconds and offset by the caller's delta: at now = 1,000 s with stableAgeSec
        // 30, the stored value is 1,030.
        timestamps.lastInteractionTimestamp = ViewUtils.currentTimeSeconds() + stableAgeSec;
        SdkLog.info(
                "updateLastInteractionTimestamp() delta: %s. new timestamp: %s",
                stableAgeSec, timestamps.lastInteractionTimestamp);
        sampleIfReady();
    }
    public void handleClick(CallToAction callToAction) {
        try {
            // A null action makes the string switch throw NullPointerException, which the first
            // catch handles. A non-numeric promotion id makes Long.valueOf throw
            // NumberFormatException, which the second catch handles.
            switch (callToAction.getAction()) {
                case "OK":
                    PreferenceStore.getInstance().putPromotionState(Long.valueOf(callToAction.getPromotionId()), PromotionEntry.EntryState.OK);
                    break;
                // Close, the two numbered codes and "maybe" all store MAYBE.
                case "CLOSE":
                case "ERROR_601":
                case "DISMISS_602":
                case "maybe":
                    PreferenceStore.getInstance().putPromotionState(Long.valueOf(callToAction.getPromotionId()), PromotionEntry.EntryState.MAYBE);
                    break;
                case "never":
                    PreferenceStore.getInstance().putPromotionState(Long.valueOf(callToAction.getPromotionId()), PromotionEntry.EntryState.NEVER);
                    break;
                default:
                    // Any other action containing "//" counts as OK; every remaining action stores
                    // nothing.
                    if (callToAction.getAction().contains("//")) {
                        PreferenceStore.getInstance().putPromotionState(Long.valueOf(callToAction.getPromotionId()), PromotionEntry.EntryState.OK);
                    }
                    break;
            }
        } catch (NullPointerException e) {
            SdkLog.log("Click type is NULL", getClass().getName(), Log.ERROR);
        } catch (Exception e) {
            SdkLog.log("Click type Event update FAILED , err " + e.getLocalizedMessage(), getClass().getName(), Log.ERROR);
        }
    }

    public synchronized void doWalkthrough(WalkthroughHolder walkthrough) {
        try {
            // Creates the decider lazily, so a walkthrough can run before sampling starts;
            // StartSamplingTask later replaces it with a new one.
            if (promotionDecider == null) {
                SdkLog.debug("doWalkthrough() ");
                promotionDecider = new CampaignDecider();
            }
            promotionDecider.startWalkthrough(walkthrough);
        } catch (Exception e) {
            SdkLog.error("doWalkthrough() error: " + e.getMessage());
        }
    }
    public TaskQueue getTaskQueue() {
        return taskQueue;
    }
    public void updateLastImpressionTimestamp(long stableAgeSec) {
        // Uses the same offset rule as the interaction timestamp, and each call also adds one to
        // the impression count.
        timestamps.lastImpressionTimestamp = ViewUtils.currentTimeSeconds() + stableAgeSec;
        SdkLog.info("updateLastImpressionTimestamp() delta: %s. new timestamp: %s",
                stableAgeSec, timestamps.lastImpressionTimestamp);
        incrementImpressionCount();
    }
    public Timestamps getTimestamps() {return timestamps;}
    public void stopWalkthrough() {
        // Does nothing when no decider has been created yet.
        if (promotionDecider != null) promotionDecider.registerBroadcastEvents();
    }
    public void scheduleStartSampling() {
        getTaskQueue().post(new StartSamplingTask(RealtimeSampler.this));
    }
    public void scheduleSamplingTask() {
        getTaskQueue().post(new ResetSamplingTask(RealtimeSampler.this));
    }
    /**
     * Only posts ResetSamplingTask through scheduleSamplingTask.
     */
    public void resetSampling() {
        scheduleSamplingTask();
    }
    public void bypassRealtimeAlgo() {
        shouldBypassAlgo = true;
        SdkLog.log("bypassRealtimeAlgo TRUE", getClass().getName(), Log.INFO);
    }
    public void markInteraction() {
        // Stores the current time with no offset.
        updateLastInteractionTimestamp(0);
    }
    public void recordSessionStart() {
        timestamps.sessionStartTimestamp = ViewUtils.currentTimeSeconds();
    }
    /**
     * Holds the counters. Its constructor is private, so only RealtimeSampler creates one, and
     * that class writes the fields directly; all values are whole seconds from currentTimeSeconds.
     */
    public static class Timestamps {

        long sessionStartTimestamp, lastImpressionTimestamp, lastInteractionTimestamp;
        /**
         * Increased only through incrementImpressionCount; this class never resets it.
         */
        private int impressionCount;
        private Timestamps() {}
        public int getImpressionCount() {return impressionCount;}
        public long getLastImpressionTimestamp() {return lastImpressionTimestamp;}
        public long getLastInteractionTimestamp() {return lastInteractionTimestamp;}
        public long getSessionStartTimestamp() {return sessionStartTimestamp;}
    }
}
