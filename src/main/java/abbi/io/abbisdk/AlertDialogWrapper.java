package abbi.io.abbisdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class AlertDialogWrapper {
    private final android.support.v7.a.d.a_2 builder;
    private android.support.v7.a.d dialog;
    private boolean shown;

    public AlertDialogWrapper(String message) {
        // The builder is bound to the activity that is current now, not at show time.
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        builder = new android.support.v7.a.d.a_2(activity, R.style.AbbiSDK_Capture_AlertDialog);
        builder.a(message);
    }

    protected static boolean isShowing(AlertDialogWrapper wrapper) {
        // Returns false when the wrapper or its dialog is null.
        return wrapper != null && wrapper.dialog != null && wrapper.dialog.isShowing();
    }

    protected void show2() {
        try {
            // Each call builds a new dialog and replaces the reference to any earlier one without
            // dismissing it.
            dialog = builder.b();
            // setDivider and setDividerHeight exist only on the dialog's list. The divider is 3 px
            // high.
            if (dialog.a() != null) {
                dialog.a().setDivider(new ColorDrawable(android.support.v4.b.d.b(dialog.getContext(), R.color.abbi_sdk_gray_light)));
                dialog.a().setDividerHeight(3);
            }
            dialog.show();
        } catch (Exception e) {
            Logger.error("show() error: " + e.getMessage(), new Object[0]);
        }
    }

    public void addItems(DialogInterface.OnClickListener listener, String... items) {
        builder.a(items, listener);
    }

    public void setCustomView(View v) {
        builder.b(v);
    }

    public void setMessage(String message) {
        builder.b(message, null);
    }

    /**
     * The first call uses builder.a and every later call uses builder.c. The field shown only
     * marks that the first button was set, not that the dialog is visible.
     */
    public void setButton(String which, DialogInterface.OnClickListener listener) {
        if (!shown) {
            shown = true;
            builder.a(which, listener);
        } else {
            builder.c(which, listener);
        }
    }

    /**
     * This can be called before show2. Any failure is logged.
     */
    protected void dismiss2() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error("dismiss() failed. message: %s", new Object[]{e.getMessage()});
        }
    }

}
