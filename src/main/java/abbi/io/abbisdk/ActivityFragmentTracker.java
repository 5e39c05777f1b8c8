/*
 * Keeps one MappedActivity per activity class while tracking is enabled, and turns UI-change
 * callbacks into broadcasts. onActivityStarting weakly records the started activity and snapshots
 * its support fragment list as text. It also creates and attaches a tracker for an activity class
 * it has not seen yet. onActivityEnding detaches and drops the tracker for an activity whose
 * window callback class has MappedActivity's simple name. Trackers get this object as their
 * UiChangeListener, so onUiChanged compares a fresh fragment snapshot with the stored one and
 * broadcasts either a fragments-changed or a UI-changed event; stopTracking detaches every tracker
 * and turns the start and end hooks off for good.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;

import java.lang.ref.WeakReference;
import java.util.List;

// tracks started activities and reports UI and fragment changes
public class ActivityFragmentTracker implements UiChangeListener {

    /**
     * Compared with the simple class name of an activity's window callback; a match means the
     * activity counts as already tracked, so starting skips it and ending tears its tracker down.
     */
    public static final String CALLBACK_NAME = MappedActivity.class.getSimpleName();
    /**
     * Keyed by the activity's canonical class name, so all instances of one activity class share a
     * single tracker.
     */
    private final SimpleArrayMap trackers = new SimpleArrayMap<>();
    private final Point screenSize;
    private boolean enabled;
    /**
     * Time of the previous onUiChanged call in ms; it starts at 0, so the first call always clears
     * the 1500 ms gap.
     */
    private long lastCheckTime;
    /**
     * Fragment snapshot from the last start or detected change; onUiChanged compares the fresh
     * description with it.
     */
    private String lastFragments;
    private WeakReference currentActivity;

    public ActivityFragmentTracker(Application application) {
        screenSize = ViewUtils.getScreenSize(application);
        enabled = true;
        currentActivity = new WeakReference(null);
    }

    /**
     * Gives "" for activities that are not a FragmentActivity, and "" on error. An empty or null
     * list gives "{}"; otherwise the list's toString.
     */
    private String describeFragments(Activity activity) {
        String calcFragmentsDescription = "";
        try {
            if (activity instanceof FragmentActivity) {
                List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
                calcFragmentsDescription = fragments == null || fragments.isEmpty() ? "{}" : fragments.toString();
            }
        } catch (Exception e) {
            Logger.error("calcFragmentsFromActivity() error: %s", new Object[]{e.getMessage()});
        }
        return calcFragmentsDescription;
    }

    public void stopTracking() {
        Logger.debug("stopTracking() called");

        // Set before detaching, so start and end callbacks that arrive meanwhile return early;
        // nothing in this class sets it back to true.
        enabled = false;

        // Walks from the end so that removeAt does not shift the indices still to visit.
        for (int i = trackers.size() - 1; i >= 0; i--) {
            ((MappedActivity) trackers.valueAt(i)).detach();
            trackers.removeAt(i);
        }

        release();
    }

    public void onActivityStarting(Activity activity) {

        String name = activity.getClass().getCanonicalName();

        if (!enabled) {
            Logger.verbose("activityStarting() tracking for %s disabled.", name);
            return;
        }

        String windowCallbackName = activity.getWindow().getCallback().getClass().getSimpleName();

        if (CALLBACK_NAME.equals(windowCallbackName)) {
            Logger.verbose("activityStarting() stopped. activity %s", name);
            return;
        }

        // Updated even when a tracker for this class already exists, so onUiChanged always looks
        // at the most recently started activity and its fragments.
        currentActivity = new WeakReference(activity);
        lastFragments = describeFragments(activity);

        Logger.verbose("activityStarting() called for %s", name);

        MappedActivity tracker = (MappedActivity) trackers.get(name);
        if (tracker == null) {
            tracker = new MappedActivity(activity, screenSize, this);
            trackers.put(name, tracker);
            tracker.attach();
        }
    }

    public void release() {
    }

    public void onActivityEnding(Activity activity) {

        String name = activity.getClass().getCanonicalName();

        if (!enabled) {
            Logger.debug("activityEnding() tracking for %s disabled.", name);
            return;
        }

        String windowCallbackName = activity.getWindow().getCallback().getClass().getSimpleName();

        if (CALLBACK_NAME.equals(windowCallbackName)) {
            Logger.verbose("activityEnding() called for %s", name);

            MappedActivity tracker = (MappedActivity) trackers.get(name);
            if (tracker != null) {
                trackers.remove(name);
                tracker.detach();
            }
        } else {
            Logger.debug("activityEnding() stopped. activity %s doesn't have a windowCallback of type %s. it has: %s", name, CALLBACK_NAME, activity.getWindow().getCallback().getClass().getSimpleName());
        }

    }

    @Override
    public void onUiChanged() {
        try {
            Activity activity = (Activity) currentActivity.get();
            if (activity == null) {
                Logger.warn("couldn't find instance of current activity. UI won't be updated.");
                return;
            }
            // Example: with calls at 10000, 11000, 12000 and 14000 ms, the calls at 11000 and
            // 12000 are within 1500 ms of the one before and are skipped; 14000 is 2000 ms after
            // 12000 and is checked.
            long currentTimestamp = System.currentTimeMillis();
            if (currentTimestamp - lastCheckTime > 1500) {

                String fragments = describeFragments(activity);

                if (!lastFragments.equals(fragments)) {
                    Logger.debug("fragments changed!\nfrom '%s' to '%s'", lastFragments, fragments);
                    lastFragments = fragments;
                    BroadcastHub.getInstance().broadcast("walkme.sdk.FRAGMENTS_CHANGED", null);
                } else {
                    Logger.verbose("UI changed at activity '%s'", activity.getClass().getCanonicalName());
                    BroadcastHub.getInstance().broadcast("walkme.sdk.UI_CHANGED", null);
                }

            }
            // Stamped on every call, skipped or not, so checking only resumes after a pause in
            // calls longer than 1500 ms.
            lastCheckTime = currentTimestamp;
        } catch (Exception e) {
            Logger.error("something went wrong. error: %s", new Object[]{e.getMessage()});
        }
    }

}
