package abbi.io.abbisdk;

/**
 * Posted on the sampler's queue when capture mode starts: the current decider stops hearing SDK
 * events and stops deciding, so no promotion shows while capturing. A new start of sampling makes a
 * new decider.
 */
class ResetSamplingTask implements Runnable {
    final RealtimeSampler sampler;

    ResetSamplingTask(RealtimeSampler sampler) {
        this.sampler = sampler;
    }

    @Override
    public void run() {
        CampaignDecider decider = sampler.promotionDecider;
        if (decider != null) {
            decider.unregisterBroadcastEvents();
            // Running sampling tasks still call this decider; decide now stops at once.
            decider.dataNotFetched = true;
        }
        Logger.debug("resetSampling() done.");
    }
}
