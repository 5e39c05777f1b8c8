/*
 * Runnable that, when run, puts the given text on the recorder of the ViewCaptureStep it was built
 * with.
 */
package abbi.io.abbisdk;

class ScriptEvalTask implements Runnable {
    final ViewCaptureStep host;
    final String payload;

    ScriptEvalTask(ViewCaptureStep viewCaptureStep, String toEvaluate) {
        host = viewCaptureStep;
        payload = toEvaluate;
    }

    @Override
    public void run() {
        host.recorder.setMessage(payload);
    }
}
