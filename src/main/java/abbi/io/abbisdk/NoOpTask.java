/*
 * Runnable whose run does nothing; the held ShakeTrigger is never read.
 */
package abbi.io.abbisdk;

class NoOpTask implements Runnable {
    final ShakeTrigger shakeTrigger;

    NoOpTask(ShakeTrigger shakeTrigger) {
        this.shakeTrigger = shakeTrigger;
    }

    @Override
    public void run() {
        //do nothing
    }
}
