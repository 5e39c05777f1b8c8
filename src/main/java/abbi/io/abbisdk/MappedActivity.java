/*
 * Records user interactions in one activity by wrapping its window callback. The constructor
 * builds an ActivityViewMapper that hijacks touches and calls back onTouchIntercepted with the
 * touched view; attach starts it and detach stops it. Touched pagers, adapter views and web views
 * produce transition events, and other recorded views produce interaction events through
 * recordView. Raw touches also feed TouchGestureDetector, while the back key and menu panels send
 * a view transition whenever ActivityTracker is tracking.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

public class MappedActivity extends WindowCallbackWrapper implements
        TouchHijacker.TouchInterceptor
{
    private final ViewTransitionTracker viewMapper;
    private final ActivityTracker activityTracker;
    private final TouchGestureDetector touchDetector;
    private final ActivityViewMapper activityMapper;
    /**
     * Last view handled by a recorded touch; trackFocusChange compares against it.
     */
    private View currentView;

    public MappedActivity(Activity activity, Point screenDimens, UiChangeListener interfaceUpdateListener) {
        super(activity);
        viewMapper = ViewTransitionTracker.getInstance();
        activityTracker = ActivityTracker.getInstance();
        touchDetector = new TouchGestureDetector();
        // This object is passed as the touch interceptor, so hijacked touches come back to
        // onTouchIntercepted.
        activityMapper = new ActivityViewMapper(activity, R.id.abbi_ViewsMapperAndTouchListener_onTouch,
                screenDimens, this, interfaceUpdateListener);
    }

    /**
     * Sends an interaction event for the touched view.
     * <p>
     * - for TextViews and buttons: {@link ViewUtils#getTextOrDescription(TextView)} followed by
     * {@link ViewUtils#getViewResourceName}.
     * - else: {@link ViewUtils#getViewResourceName} followed by the simple class name.
     */
    private void recordView(final View view) {
        ViewTransitionTracker.InteractionElement type = ViewTransitionTracker.InteractionElement.fromView(view);

        String label;
        String detail;
        if (type == ViewTransitionTracker.InteractionElement.TEXT || type == ViewTransitionTracker.InteractionElement.BUTTON) {
            TextView textView = (TextView) view;
            label = ViewUtils.getTextOrDescription(textView);
            detail = ViewUtils.getViewResourceName(textView);
        }
        else {
            label = ViewUtils.getViewResourceName(view);
            detail = view.getClass().getSimpleName();
        }

        viewMapper.sendInteractionEvent(type, label, detail);
    }

    private void trackFocusChange(View v) {
        // The first touch after attach, or a repeat touch on the same view, sends nothing here; a
        // different text view gets a TEXT event before recordView sends its own.
        if (currentView != null && currentView != v) {
            //if not the same element was just used
            if (ViewTransitionTracker.InteractionElement.fromView(v) == ViewTransitionTracker.InteractionElement.TEXT) {
                TextView textView = (TextView) v;
                String info = ViewUtils.getTextOrDescription(textView);
                String viewId = ViewUtils.getViewResourceName(textView);

                viewMapper.sendInteractionEvent(ViewTransitionTracker.InteractionElement.TEXT, info, viewId);
            }
        }
        currentView = v;
    }

    @Override
    public void attach() {
        super.attach();

        // Mapping stays off after start until setMappingEnabled(true) is called.
        activityMapper.setMappingEnabled(false);
        activityMapper.start();
        viewMapper.sendViewTransition(false);

        Logger.info("Activity created and mapped. activity name: %s", ((Activity) getActivityRef().get()).getClass().getCanonicalName());
    }

    @Override
    public boolean onTouchIntercepted(View v, int x, int y, boolean useInitialTouchCoordinates) {
        try {
            boolean isTransitionEvent = false;
            if (v instanceof ViewPager) {
                int currentItem = ((ViewPager) v).getCurrentItem();
                viewMapper.sendTabbedViewTransition(currentItem);
                isTransitionEvent = true;
            }
            else if (v instanceof AdapterView) {
                // Reports the selected item position, not the touched row.
                viewMapper.sendListOrRecyclerViewTransition(((AdapterView) v).getSelectedItemPosition());
                isTransitionEvent = true;
            }
            else if (v instanceof WebView) {
                String currentUrl = ((WebView) v).getUrl();

                viewMapper.sendInteractionEvent(ViewTransitionTracker.InteractionElement.WEBVIEW, currentUrl, "");
                viewMapper.sendWebViewTransition((WebView) v, true);
                isTransitionEvent = true;
            }

            // Transition events above are already sent even when this touch is not recorded.
            if (!useInitialTouchCoordinates) {
                return false; //if not intending on actually recording this view at all then don't.
            }
            else if (!isTransitionEvent) {
                trackFocusChange(v);
                recordView(v);

                Logger.debug("onMappedViewTouch() called. new current View: %s", viewMapper.getCurrentViewPath());
                return false;
            }
        }
        catch (Exception e) {
            Logger.error("onMappedViewTouch() exception at: %s", e.getMessage());
        }

        // Every path, including the exception path, returns false.
        return false;
    }

    @Override
    public void detach() {
        super.detach();

        // Restores hijacked views and detaches the layout listener; clearing currentView stops a
        // later attach from comparing against an old view.
        activityMapper.stop();
        currentView = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (activityTracker.isTracking()) {
            // The action is not checked, so both the down and up events of one back press send a
            // transition.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                viewMapper.sendViewTransition(true);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Detection failures are only logged, so the touch still reaches the activity.
            touchDetector.handleEvent(event);
        }
        catch (Exception e) {
            Logger.error("dispatchTouchEvent() exception at: %s", e.getMessage());
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (activityTracker.isTracking()) {
            // Preparing a menu panel counts as a view transition.
            viewMapper.sendViewTransition(true);
        }
        return super.onPreparePanel(featureId, view, menu);
    }
}
