/*
 * Base for capture modes: it holds a fixed type code and the host the step reports to. Its
 * lifecycle hooks do nothing unless a subclass overrides them.
 */
package abbi.io.abbisdk;

public abstract class CaptureStep {

    private final int type;
    private final CaptureHost owner;

    public CaptureStep(CaptureHost host, int type) {
        this.type = type;
        owner = host;
    }

    public int getType() {
        return type;
    }
    public void onPauseChanged(boolean isOn) {

    }

    protected CaptureHost getHost() {
        return owner;
    }
    public void onStart() {

    }

    public void onStop() {

    }

    public void onActivityCreated() {

    }

    /**
     * By default the host may dismiss the step at once; subclasses can do work here first.
     */
    public boolean isDismissable() {
        return true;
    }

}
