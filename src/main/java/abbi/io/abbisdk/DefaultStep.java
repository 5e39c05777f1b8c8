/*
 * Concrete step with no behavior of its own; its constructor takes type before host, unlike the
 * base.
 */
package abbi.io.abbisdk;

public class DefaultStep extends CaptureStep {

    public DefaultStep(int type, CaptureHost host) {
        super(host, type);
    }

}
