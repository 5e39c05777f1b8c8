/*
 * Runnable that creates a CaptureStateMachine for the application context and calls its onStart;
 * the held ShakeTrigger is not read.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.capture.CaptureStateMachine;

class CaptureStartTask implements Runnable {
    final ShakeTrigger shakeTrigger;

    CaptureStartTask(ShakeTrigger shakeTrigger) {
        this.shakeTrigger = shakeTrigger;
    }

    @Override
    public void run() {
        CaptureStateMachine stateMachine = new CaptureStateMachine(AppContext.getContext());
        stateMachine.onStart();
    }
}
