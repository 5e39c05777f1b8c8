/*
 * Runs one decide pass with fresh timestamps and false, so no walkthrough refresh happens.
 */
package abbi.io.abbisdk;

class DecideTask implements Runnable {
    final CampaignDecider owner;


    DecideTask(CampaignDecider owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        owner.decide(false, RealtimeSampler.getInstance().getTimestamps());
    }

}
