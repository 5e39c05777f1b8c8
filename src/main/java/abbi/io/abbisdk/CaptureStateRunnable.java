/*
 * Runnable that defers switching the given state machine to a fixed state, so the switch can be
 * posted and run later.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.capture.CaptureStateMachine;

public class CaptureStateRunnable implements Runnable {
    final CaptureStateMachine machine;
    final int state;

    public CaptureStateRunnable(CaptureStateMachine machine, int state) {
        this.machine = machine;
        this.state = state;
    }

    @Override
    public void run() {
        this.machine.switchState(this.state);
    }
}
