/*
 * Runnable that sets a message on the recorder reached through a WebViewMessageListener's host
 * step; the listener posts it to the main handler after recording a tapped web element.
 */
package abbi.io.abbisdk;

class ScriptEvalTaskAfterMessage implements Runnable {
    final WebViewMessageListener owner;
    final String message;

    ScriptEvalTaskAfterMessage(WebViewMessageListener webViewMessageListener, String message) {
        this.owner = webViewMessageListener;
        this.message = message;
    }

    @Override
    public void run() {
        owner.host.recorder.setMessage(message);
    }
}
