/*
 * Collects a title, list items, a custom view and buttons on an AppCompat dialog builder themed
 * for capture, then creates and shows the dialog in one step. The builder is bound to the activity
 * that ActivityTracker reports at construction time. Builder setters only affect dialogs created
 * by a later show. DialogManager relies on isShowing and dismiss to keep a single dialog on
 * screen.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class AlertDialogWrapper {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private boolean positiveButtonSet;

    public AlertDialogWrapper(String title) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        builder = new AlertDialog.Builder(activity, R.style.AbbiSDK_Capture_AlertDialog);
        builder.setTitle(title);
    }

    /**
     * Null-safe: returns false for a null wrapper or for one whose show has not created a dialog
     * yet.
     */
    protected static boolean isShowing(AlertDialogWrapper wrapper) {
        return wrapper != null && wrapper.dialog != null && wrapper.dialog.isShowing();
    }

    protected void show() {
        try {
            // Each call builds a new dialog from the builder and replaces the previous reference.
            dialog = builder.create();
            // Only dialogs that have a list view, for example after addItems, get the light gray
            // divider 3 px high.
            if (dialog.getListView() != null) {
                dialog.getListView().setDivider(new ColorDrawable(ContextCompat.getColor(dialog.getContext(), R.color.abbi_sdk_gray_light)));
                dialog.getListView().setDividerHeight(3);
            }
            dialog.show();
        } catch (Exception e) {
            Logger.error("show() error: " + e.getMessage(), new Object[0]);
        }
    }

    public void addItems(DialogInterface.OnClickListener listener, String... items) {
        builder.setItems(items, listener);
    }

    public void setCustomView(View v) {
        builder.setView(v);
    }

    public void setNegativeButton(String text) {
        // With a null listener the button has no action of its own and only closes the dialog.
        builder.setNegativeButton(text, null);
    }

    /**
     * The first call sets the positive button and every later call the neutral one.
     */
    public void setButton(String text, DialogInterface.OnClickListener listener) {
        if (!positiveButtonSet) {
            positiveButtonSet = true;
            builder.setPositiveButton(text, listener);
        } else {
            builder.setNeutralButton(text, listener);
        }
    }

    /**
     * This can be called before show. Any failure is logged.
     */
    protected void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error("dismiss() failed. message: %s", new Object[]{e.getMessage()});
        }
    }

}
