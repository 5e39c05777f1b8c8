/*
 * Records a walk-through: each tap on a new view becomes a WalkthroughStep appended to
 * recordedActions, while a status overlay shows a short description of the tap. One mapper is kept
 * per activity class; one is added on start and on every new activity, and all are stopped on
 * stop. Web taps reach this step through a WebViewInjector attached to each mapper. When the host
 * asks to dismiss, a non-empty recording opens a dialog to name it.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewCaptureStep extends CaptureStep implements TouchHijacker.TouchInterceptor {

    /**
     * Mappers keyed by activity class name; see addMapper.
     */
    private final SimpleArrayMap stack = new SimpleArrayMap<>();
    final StatusOverlay recorder;
    final JSONArray recordedActions = new JSONArray();
    final Handler mainHandler;
    private final Point screenSize;

    /**
     * Last view recorded, held weakly; it is used to skip repeated taps on the same view.
     */
    private WeakReference lastPressedRef;

    public ViewCaptureStep(CaptureHost host) {
        super(host, 2);
        recorder = new StatusOverlay(host.getAppContext());
        screenSize = ViewUtils.getScreenSize(getHost().getAppContext());
        mainHandler = new Handler(Looper.getMainLooper());
        lastPressedRef = new WeakReference(null);
    }

    /**
     * A TextView gives its own text. A ViewGroup returns the label of its first direct TextView
     * child directly. Any other view, or a group with no such child, gives its resource name
     * inside "Tapped on '...'".
     */
    private String describeView(View view) {
        String desc = "";
        if (view instanceof TextView) {
            desc = getTextLabel((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewgroup = (ViewGroup) view;
            for (int i = 0; i < viewgroup.getChildCount(); i++) {
                View childView = viewgroup.getChildAt(i);
                if (childView instanceof TextView) {
                    return getTextLabel((TextView) childView);
                }
            }
            desc = ViewUtils.getViewResourceName(view);
        } else {
            desc = ViewUtils.getViewResourceName(view);
        }
        return "Tapped on '" + desc + "'";
    }
    private String getTextLabel(TextView textView) {
        String desc = ViewUtils.getTextOrDescription(textView);
        // Caps the label at 100 characters, e.g. a 150-character text keeps its first 100.
        if (desc.length() > 100) {
            desc = desc.substring(0, 100);
        }
        return desc;
    }
    @Override
    public void onPauseChanged(boolean isOn) {
        super.onPauseChanged(isOn);
        // The overlay is visible while isOn is true and hidden otherwise.
        recorder.setHidden(isOn ? false : true);
    }

    @Override
    public boolean onTouchIntercepted(View view, int xPx, int yPx, boolean hasClickableAncestor) {
        String desc;
        if (lastPressedRef.get() == null || lastPressedRef.get() != view) {
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity == null) {
                Logger.warning("onMappedViewTouch() current activity returned null.");
            } else {
                Logger.debug("onMappedViewTouch() current activity %s", activity.getClass().getSimpleName());
                try {
                    WalkthroughStep step = new WalkthroughStep(view, activity);
                    recordedActions.put(step.toJson());
                    lastPressedRef = new WeakReference(view);
                    desc = this.describeView(view);
                    // Posted to the main looper so the description update runs on the UI thread,
                    // whatever thread delivered the touch.
                    mainHandler.post(new ScriptEvalTask(this, desc));
                    return false;
                } catch (JSONException e) {
                    Logger.error("handleCaptureElement#onMappedViewTouch() json exception while trying to parse ViewToJson. error: %s", e.getMessage());
                    return false;
                }
            }
        } else {
            Logger.info("onMappedViewTouch() %s is the same view that was pressed.", "mLastViewPressed");
        }
        return false;
    }
    @Override
    public void onStart() {
        super.onStart();
        recorder.show();
        // Clicks on the status view go to ActionClickListener.
        this.recorder.getStatusView().setOnClickListener(new ActionClickListener(this));
        addMapper();
    }

    @Override
    public void onStop() {
        super.onStop();
        recorder.hide();

        // Mappers are stopped here but stay in the map.
        for (int index = 0; index < stack.size(); index++) {
            ActivityViewMapper mapper = (ActivityViewMapper) stack.valueAt(index);
            mapper.stop();
        }
    }
    @Override
    public boolean isDismissable() {
        // With at least one recorded action, a naming dialog is shown before returning; the base
        // value is returned either way.
        boolean canSendReport = super.isDismissable();
        if (recordedActions.length() > 0) {
            AlertDialogWrapper dialog = new AlertDialogWrapper("Walk-Thru recorded");
            ViewGroup layout = (ViewGroup) LayoutInflater.from(getHost().getAppContext()).inflate(R.layout.walkme_capture_dailog_edittext, null, false);
            final EditText view = (EditText) layout.findViewById(R.id.dialogET);
            view.setHint("Walk-Thru name");
            dialog.setCustomView(layout);
            dialog.setButton("Add", new WalkthroughDialogClickListener(this, view, dialog));
            dialog.setNegativeButton("Cancel");
            getHost().showDialogIfPossible(dialog);
            return canSendReport;
        } else {
            return canSendReport;
        }
    }
    @Override
    public void onActivityCreated() {
        super.onActivityCreated();
        Logger.debug("onActivityCreated()");
        addMapper();
    }

    void addMapper() {
        // Each mapper gets a WebViewInjector whose element callbacks go to a
        // WebViewMessageListener for this step.
        ActivityViewMapper mapper = new ActivityViewMapper(ActivityTracker.getInstance().getCurrentActivity(), R.id.abbi_CaptureViewsMapperAndTouchListener_onTouch, screenSize, this);
        mapper.setCallback(new WebViewInjector(new WebViewMessageListener(this)));
        // Keyed by the activity's canonical class name. onStop walks these entries to stop each
        // mapper. A replaced mapper is stopped first, so its saved listeners are back before the
        // new one takes them.
        Object previous = stack.put(((Activity) mapper.getActivityRef().get()).getClass().getCanonicalName(), mapper);
        if (previous != null) {
            ((ActivityViewMapper) previous).stop();
        }
        mapper.start();
    }

}
