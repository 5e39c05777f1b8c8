/*
 * Runs one decision round on the sampler's decider at once, then joins the delayed loop by
 * scheduling the next round one second later.
 */
package abbi.io.abbisdk;

class SamplingFallbackTask implements Runnable {
        final RealtimeSampler sampler;

        SamplingFallbackTask(RealtimeSampler sampler) {
            this.sampler = sampler;
        }

        @Override
        public void run() {
            sampler.promotionDecider.scheduleDecide();

            // call recursively
            sampler.scheduleSampling(true);
        }
    }
