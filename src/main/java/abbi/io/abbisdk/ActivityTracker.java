/*
 * Tracks activity lifecycles as one process-wide instance. startTracking registers it with the
 * Application once. After that, the system callbacks keep a weak reference to the latest created,
 * started or resumed activity and pass starts and stops to the fragment tracker. They also count
 * started activities, so the first start and the last stop mark the app entering and leaving the
 * foreground. Foreground changes are stored in the preference store and broadcast with a Bundle
 * flag. Creation and destruction are broadcast with no data. The fragment tracker exists only
 * after startTracking, so the callbacks depend on that call having run first.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Follows the app's activities: keeps the current one, wraps each started activity for tracking,
 * tells the SDK when an activity is created or destroyed and when the app comes to the foreground or
 * leaves it.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker instance = new ActivityTracker();

    private final SessionLimits sessionLimits = new SessionLimits();
    /**
     * Weak, so this tracker, which lives as long as the process, does not keep a finished activity
     * and its views reachable. It holds null until the first callback.
     */
    private WeakReference currentActivity = new WeakReference(null);
    private ActivityFragmentTracker fragmentTracker;
    /**
     * Counts activities between onActivityStarted and onActivityStopped. When moving between
     * activities, Android starts the new one before stopping the old one, so the count stays above
     * zero and no background change is reported.
     */
    private int startedCount;
    private boolean tracking;

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Registers for the app's activity callbacks, once.
     */
    public synchronized void startTracking(Application application) {
        // A second call returns here, so callbacks are registered only once and the fragment
        // tracker is never replaced.
        if (tracking) {
            return;
        }
        tracking = true;
        fragmentTracker = new ActivityFragmentTracker(application);
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isTracking() {
        return tracking;
    }

    public Activity getCurrentActivity() {
        return (Activity) currentActivity.get();
    }

    public SessionLimits getSessionLimits() {
        return sessionLimits;
    }

    /**
     * How many windows the app shows now (an activity, and each dialog or popup over it).
     */
    public int getViewRootCount() {
        try {
            // Reads the framework's list of window roots through reflection. Any failure, such as
            // a missing class, method or field or refused access, returns 1, as if only the
            // activity's window were shown.
            Class global = Class.forName("android.view.WindowManagerGlobal");
            Object manager = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field roots = global.getDeclaredField("mRoots");
            roots.setAccessible(true);
            return ((List) roots.get(manager)).size();
        } catch (Exception e) {
            Logger.error("getViewRootCount() error: %s", e.getMessage());
            return 1;
        }
    }

    /**
     * Whether the current activity shows a WebView.
     */
    public boolean isWebViewActive() {
        Activity activity = getCurrentActivity();
        return activity != null && hasShownWebView(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search from the decor view that stops at the first match. A WebView counts only
     * when isShown() is true, meaning it and all its ancestors are visible and it is attached.
     */
    private static boolean hasShownWebView(View view) {
        if (view instanceof WebView) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasShownWebView(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setForeground(boolean foreground) {
        // The store keeps a background flag, so the foreground value is inverted before it is
        // saved.
        PreferenceStore.getInstance().setAppInBackground(!foreground);
        Bundle data = new Bundle();
        data.putBoolean("walkme.sdk.IS_APP_FOREGROUND", foreground);
        BroadcastHub.getInstance().broadcast("walkme.sdk.IS_APP_FOREGROUND", data);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Create, start and resume each replace the reference, so whichever activity reached one
        // of these steps last is current.
        currentActivity = new WeakReference(activity);
        BroadcastHub.getInstance().broadcast("walkme.sdk.ACTIVITY_CREATED", null);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = new WeakReference(activity);
        fragmentTracker.onActivityStarting(activity);
        // Post-increment, so the test sees the count before this start. Only the step from 0 to 1
        // reports the foreground.
        if (startedCount++ == 0) {
            setForeground(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        fragmentTracker.onActivityEnding(activity);
        // Pre-decrement, so only the step from 1 to 0 reports the background.
        if (--startedCount == 0) {
            setForeground(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one held. An activity that a later
        // callback made current is left in place.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference(null);
        }
        BroadcastHub.getInstance().broadcast("walkme.sdk.ACTIVITY_DESTROYED", null);
    }
}
