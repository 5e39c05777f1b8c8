package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * <pre>Responsible for mapping touch-interactions for a given root view.
 * the touch hijacking is done by {@link TouchHijacker}, this class starts and stops it and
 * re-hijacks the views whenever the ui changes.</pre>
 */

public class ActivityViewMapper implements UiChangeListener
{
    /**
     * The activity, its decor view and the listener are held weakly so this mapper never keeps
     * them alive; start() and stop() do nothing once the decor view is gone.
     */
    private final WeakReference viewRef;
    private final WeakReference activityRef;
    private final TouchHijacker monitor;
    private final LayoutChangeListener layoutChangeListener;
    private final WeakReference listenerRef;

    public ActivityViewMapper(Activity activity, int decorTagCode, Point screenDimensions, TouchHijacker.TouchInterceptor touchInterceptor) {
        // Without a listener, every ui change logs a warning in onUiChanged().
        this(activity, decorTagCode, screenDimensions, touchInterceptor, null);
    }

    public ActivityViewMapper(Activity activity, int decorTagCode, Point screenDimensions, TouchHijacker.TouchInterceptor touchInterceptor, UiChangeListener listener) {
        activityRef = new WeakReference(activity);
        viewRef = new WeakReference(ViewUtils.getDecorView(activity));
        monitor = new TouchHijacker(activityRef, decorTagCode, touchInterceptor);
        // The layout listener reports back to this instance, so onUiChanged() runs on each layout
        // change while attached.
        layoutChangeListener = new LayoutChangeListener(screenDimensions, this);
        listenerRef = new WeakReference(listener);
    }

    /**
     * start view-mapping, inspecting, and enabling routine.
     * <p>
     * this will intercept the root view in a way that allows for callback update whenever a new sub-view
     * has been pressed.
     * this will also attach a listener on the decor view which sends an event
     * to {@link ActivityViewMapper#onUiChanged() onUiChanged}, causing any views which may have been
     * added into the view hierarchy to be hijacked again.
     *
     * @see TouchHijacker
     * @see LayoutChangeListener
     */
    public void start() {
        if (viewRef.get() != null) {
            monitor.hijackActivity();
            layoutChangeListener.attach((View) viewRef.get());
        }
    }

    public void setCallback(TouchHijacker.WebViewListener listener) {
        monitor.setWebViewListener(listener);
    }

    public void setMappingEnabled(boolean enabled) {
        monitor.setEnabled(enabled);
    }

    /**
     * Reverse enabling routine.
     */
    public void stop() {
        if (viewRef.get() != null) {
            monitor.restoreAll();
            layoutChangeListener.detach((View) viewRef.get());
        }
    }

    @Override
    public void onUiChanged() {
        // Re-hijacks first so views added by the change are intercepted before the host listener
        // hears about it.
        monitor.forceHijack();

        UiChangeListener host = (UiChangeListener) listenerRef.get();

        if (host != null) {
            host.onUiChanged();
        } else {
            Logger.warn("Tried updating interface '%s' on ui change but no instance was found.",
                    UiChangeListener.class.getCanonicalName());
        }
    }

    public WeakReference getActivityRef() {
        return activityRef;
    }
}
