package abbi.io.abbisdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

/**
 * Convenience wrapper class for {@link Window.Callback} which attaches itself in place of the
 * existing {@link Window.Callback} provided by the Activity. It internally maintains a reference to
 * the current window callback, before replacing it with itself.
 */
public abstract class WindowCallbackWrapper implements Window.Callback {

    /**
     * A reference to activity for which the callback wrapper was attached
     */
    private final WeakReference activityRef;

    /**
     * Instance of window's callback which was present before attaching the wrapper
     */
    private final Window.Callback delegate;

    /**
     * Constructs a new wrapper around the current window callback, to be replaced by the current
     * instance.
     */
    public WindowCallbackWrapper(Activity activity) {
        // Hold a weak reference to the activity. If the activity is destroyed before this
        // callback is removed, we don't hold the activity from garbage collection
        activityRef = new WeakReference<>(activity);

        // Captured before attach replaces it. Building a second wrapper after one is attached
        // chains them, each forwarding to the earlier one.
        delegate = activity.getWindow().getCallback();
    }

    /**
     * Attaches this {@link Window.Callback} wrapper to the window
     */
    public void attach() {
        ((Activity) activityRef.get()).getWindow().setCallback(this);
    }

    /**
     * Puts back the window callback that was present before attaching the wrapper
     */
    public void detach() {
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            activity.getWindow().setCallback(delegate);
        }
    }

    /**
     * Returns the weak reference to the activity provided on construction
     */
    protected WeakReference getActivityRef() {
        // get() on this reference returns null once the activity has been collected, so callers
        // must check it.
        return activityRef;
    }

    /**
     * Every callback forwards unchanged. Subclasses that override one must call super, or the
     * activity never sees that event.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The delegate's return value decides whether the touch counts as consumed.
        return delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        delegate.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        return delegate.onPreparePanel(featureId, v, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    /**
     * The framework calls this overload, and the SearchEvent type exists, only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return delegate.onSearchRequested(searchEvent);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return delegate.onWindowStartingActionMode(callback);
    }

    /**
     * The typed action-mode overload is called only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return delegate.onWindowStartingActionMode(callback, type);
    }
}
