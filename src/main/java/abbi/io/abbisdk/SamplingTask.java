/*
 * Runs one round of the sampling loop: it asks the decider to decide, then reposts itself one
 * second later.
 */
package abbi.io.abbisdk;

class SamplingTask implements Runnable {
    final RealtimeSampler sampler;

    SamplingTask(RealtimeSampler sampler) {
        this.sampler = sampler;
    }

    @Override
    public void run() {
        sampler.promotionDecider.scheduleDecide();

        // call recursively
        sampler.scheduleSampling(true);
    }
}
