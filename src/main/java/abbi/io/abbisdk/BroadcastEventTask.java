/*
 * Applies one hub event to the shared state of a CampaignDecider, run from the decider's task
 * queue. The preview-mode and data-fetched keys clear the not-fetched flag, and a destroyed
 * promotion marks the walkthrough decider as not showing. A dismiss call stops the walkthrough for
 * the id carried in the bundle and clears the running flag. Every other key refreshes a running
 * walkthrough or, when none runs, asks for a new decision.
 */
package abbi.io.abbisdk;

import android.os.Bundle;

class BroadcastEventTask implements Runnable {
    final String eventKey;
    final CampaignDecider presenter;
    final Bundle eventData;


    BroadcastEventTask(CampaignDecider presenter, String key, Bundle data) {

        this.presenter = presenter;
        eventKey = key;
        eventData = data;
    }

    @Override
    public void run() {

        Logger.debug("onBroadcastEvent() called with key: %s", eventKey);

        switch (eventKey) {
            case "walkme.sdk.PREVIEW_MODE":
            case "walkme.sdk.DATA_FETCHED":
                presenter.dataNotFetched = false;
                break;

            case "walkme.sdk.PROMOTION_DESTROYED":
                presenter.mWalkthroughDecider.setShowing(false);
                break;

            case "walkme.sdk.WALKTHROUGH_CALL_DISMISS":

                //attachment: (Long)
                presenter.mWalkthroughDecider.stopForPromotion(eventData.getLong("walkme.sdk.WALKTHROUGH_CALL_DISMISS"));
                presenter.walkthroughRunning = false;
                break;

            default:

                if (presenter.walkthroughRunning) {
                    presenter.mWalkthroughDecider.refresh();
                } else {
                    // Passing true lets decide refresh a walkthrough that became active meanwhile;
                    // the returned flag is not used here.
                    presenter.decide(true, RealtimeSampler.getInstance().getTimestamps());
                }
        }
    }
}
