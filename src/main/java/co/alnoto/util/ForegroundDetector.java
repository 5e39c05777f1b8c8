/*
 * Tracks whether any of the app's activities is in the foreground, through activity lifecycle
 * callbacks registered with the Application. A resume marks foreground at once, and it notifies
 * listeners only when the state changes from background. A pause schedules a check 500 ms later,
 * which declares background only if no resume arrived in between. This delay keeps a switch
 * between two activities, where one pauses just before the next resumes, from counting as leaving
 * the app. Exceptions thrown by a listener are logged and do not stop the other listeners.
 */
package co.alnoto.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = ForegroundDetector.class.getName();

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    private boolean inForeground = false;
    private boolean paused = true;
    private Runnable stopRunnable;
    /**
     * Bound to the Looper of the constructing thread, so the detector must be built on a thread
     * that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Copy-on-write, so iterating over the listeners tolerates changes made during a callback.
     */
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !inForeground;
        inForeground = true;

        // Cancels a pending background check, so a pause followed quickly by a resume produces no
        // transition.
        if (stopRunnable != null) handler.removeCallbacks(stopRunnable);

        if (wasBackground) {
            Log.i(TAG, "went foreground");
            for (ForegroundListener l : listeners) {
                try {
                    l.onForeground();
                } catch (Exception e) {
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        } else {
            Log.i(TAG, "still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (stopRunnable != null) handler.removeCallbacks(stopRunnable);

        // Example: activity A pauses at 0 ms and B resumes at 100 ms; the resume removes this
        // runnable, so no background event fires. If no resume comes by 500 ms, paused is still
        // true and listeners get onBackground.
        handler.postDelayed(stopRunnable = new Runnable() {
            @Override public void run() {
                if (inForeground && paused) {
                    inForeground = false;
                    Log.i(TAG, "went background");
                    for (ForegroundListener l : listeners) {
                        try {
                            l.onBackground();
                        }
                        catch (Exception e) {
                            Log.e(TAG, "Listener threw exception!", e);
                        }
                    }
                } else Log.i(TAG, "still foreground");
            }
        }, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
