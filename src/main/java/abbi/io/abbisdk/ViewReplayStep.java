/*
 * Replay mode for checking locators: a tapped view is turned into its search JSON and then looked
 * up again from that JSON. If the lookup finds the view, a full-screen overlay drawn with a
 * HighlightDrawable for it is added; otherwise a "View not found" toast appears. It reuses the
 * mapper setup of ViewCaptureStep.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.json.JSONObject;

public class ViewReplayStep extends ViewCaptureStep {

    public ViewReplayStep(CaptureHost host) {
        super(host);
    }

    /**
     * Returns true only when the overlay was added; an error anywhere shows the same toast and
     * returns false.
     */
    private static boolean replayView(Activity activity, View clickedView) {
        try {
            JSONObject mapJson = new ViewPathBuilder(clickedView, activity).getSearchData().toJson();
            Logger.debug("ViewToJson json value: %s", mapJson.toString());
            JsonViewLocator locator = new JsonViewLocator(activity, new ElementJson(mapJson));
            Logger.debug("JsonToView results -> view instance: %s. is view shown? %s", new Object[]{locator.getFoundView(), locator.getViewState()});
            // View state 0 is the only case treated as found; any other state shows the toast.
            if (locator.getViewState() == 0) {
                ElementHighlight darkenPath = new ElementHighlight(activity, locator.getFoundView());
                HighlightDrawable drawable = new HighlightDrawable(darkenPath);
                RelativeLayout view = new RelativeLayout(activity);
                // MATCH_PARENT, so the overlay covers the whole decor view and a tap
                // anywhere removes it.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ViewUtils.setViewBackground(view, drawable);
                // A tap anywhere on the overlay removes it again, via RemoveViewClickListener.
                view.setOnClickListener(new RemoveViewClickListener(activity));
                ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
                return true;
            }
            Toast.makeText(activity.getApplicationContext(), "View not found", Toast.LENGTH_SHORT).show();
            return false;
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), "View not found", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public int getType() {
        return super.getType();
    }

    @Override
    public boolean onTouchIntercepted(View targetView, int xPx, int yPx, boolean hasClickableAncestor) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null) {
            Logger.warning("onMappedViewTouch() current activity returned null.");
            return false;
        } else {
            return replayView(activity, targetView);
        }
    }

    @Override
    public void onStart() {
        // Skips ViewCaptureStep.onStart, so no status overlay or click listener is set up and only
        // the mapper is added; the inherited onStop still runs.
        addMapper();
    }
    @Override
    public boolean isDismissable() {
        // This step never adds to recordedActions, so the inherited check shows no dialog and
        // returns true.
        return super.isDismissable();
    }
}
