/*
 * Lets the user pick one on-screen element and name it. A mapper on the activity current at
 * construction passes taps to onTouchIntercepted. That method turns the tapped view into a locator
 * string and opens a naming dialog, whose "Add element" button hands off to
 * ElementCaptureClickListener. onStart and onStop start and stop the mapper.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class ElementCaptureStep extends CaptureStep implements TouchHijacker.TouchInterceptor {
    private final ActivityViewMapper mapper;
    /**
     * Held weakly, so get() may return null once the activity is gone.
     */
    private WeakReference activityRef;

    public ElementCaptureStep(CaptureHost host) {
        super(host, 0);
        activityRef = new WeakReference(ActivityTracker.getInstance().getCurrentActivity());
        mapper = new ActivityViewMapper((Activity) activityRef.get(), R.id.abbi_CaptureViewsMapperAndTouchListener_onTouch, ViewUtils.getScreenSize(getHost().getAppContext()), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapper.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapper.stop();
    }

    @Override
    public boolean onTouchIntercepted(View view, int x, int y, boolean hasClickableAncestor) {
        try {
            String currentJson;
            if (!hasClickableAncestor) {
                Logger.error(ViewUtils.getViewLabel(view) + " is not clickable");
            } else {
                if (view instanceof WebView) {
                    // For a WebView only the tap position is kept, e.g. x 120 and y 45 become
                    // "120-45".
                    currentJson = x + "-" + y;
                    Logger.debug("webview mapped. x-y: %s", currentJson);
                } else {
                    currentJson = new ViewPathBuilder(view, (Activity) activityRef.get()).getSearchData().toJson().toString();
                    Logger.debug("json2view mapped. json: %s", currentJson);
                }
                Activity activity = (Activity) activityRef.get();
                AlertDialogWrapper dialog = new AlertDialogWrapper("Element captured!");
                ViewGroup layout = (ViewGroup) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.walkme_capture_dailog_edittext, null, false);
                final EditText nameField = (EditText) layout.findViewById(R.id.dialogET);
                nameField.setHint("Screen name");
                // Prefills the name with the view's label so the user can accept it as is.
                nameField.setText(ViewUtils.getViewLabel(view));
                dialog.setCustomView(layout);
                dialog.setButton("Add element", new ElementCaptureClickListener(this, nameField, currentJson, dialog));
                dialog.setNegativeButton("Cancel");
                getHost().showDialogIfPossible(dialog);
            }
        } catch (Exception e) {
            Logger.error("handleCaptureElement#onMappedViewTouch() exception while trying to create element. error: %s", e.getMessage());
        }
        return true;
    }
}
