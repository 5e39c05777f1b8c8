package abbi.io.abbisdk;

/**
 * Creates a new instance of {@link CampaignDecider} and starts sampling when the session has
 * lasted long enough or the algorithm is bypassed.
 */
class StartSamplingTask implements Runnable {
    final RealtimeSampler sampler;

    StartSamplingTask(RealtimeSampler sampler) {
        this.sampler = sampler;
    }

    @Override
    public void run() {
        try {
            // Replaces any existing decider, including one made by doWalkthrough.
            sampler.promotionDecider = new CampaignDecider();
            SdkLog.debug("startSampling() called.");

            // Compared against sampleIntervalMs (12 hours). A 2-hour session starts no sampling
            // unless shouldBypassAlgo is set.
            boolean didUserSpentEnoughTimeInApp = ApiConfig.getInstance().getSessionDuration() > RealtimeSampler.sampleIntervalMs;
            if (didUserSpentEnoughTimeInApp || sampler.shouldBypassAlgo) {
                // Only this branch starts the repeating chain; otherwise sampling waits for
                // sampleIfReady or another start.
                sampler.scheduleSampling(true);
            } else {
                SdkLog.debug("startSampling() stopped before sampling. didUserSpentEnoughTimeInApp='false' && mShouldBypassAlgo='false'.");
            }
        } catch (Exception e) {
            SdkLog.debug("startSampling#run() error: " + e.getMessage());
        }
    }
}
