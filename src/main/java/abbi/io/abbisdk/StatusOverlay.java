/*
 * Shows a full-width text banner pinned to the top of the screen in its own overlay window. The
 * constructor builds a centered white-on-accent TextView that takes no clicks or focus, along with
 * non-focusable window parameters. show adds the view to the window manager once, and hide removes
 * it. setMessage and setHidden change the text and visibility in between. Because the view and
 * params are kept, show and hide can be repeated.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class StatusOverlay {

    /**
     * Application context, held weakly and read only in the constructor to fetch the
     * WindowManager.
     */
    private final WeakReference contextRef;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final TextView statusView;

    public StatusOverlay(Context context) {

        contextRef = new WeakReference(context.getApplicationContext());

        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // An overlay window type drawn above the app; with FLAG_NOT_FOCUSABLE, key input keeps
        // going to the windows beneath it.
        localLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        localLayoutParams.format = PixelFormat.TRANSLUCENT;
        localLayoutParams.gravity = Gravity.TOP;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;

        TextView localTextView = new TextView(context);
        localTextView.setLayoutParams(new ViewGroup.LayoutParams(localLayoutParams.width, localLayoutParams.height));
        localTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.abbi_sdk_accent));
        localTextView.setTextColor(Color.WHITE);
        localTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // 12 sp text with 8 px of vertical padding, since setPadding takes pixels, not dp.
        localTextView.setTextSize(12f);
        localTextView.setPadding(0, 8, 0, 8);
        localTextView.setClickable(false);
        localTextView.setFocusableInTouchMode(false);
        localTextView.setFocusable(false);

        windowManager = (WindowManager) ((Context) contextRef.get()).getSystemService(Context.WINDOW_SERVICE);
        statusView = localTextView;
        layoutParams = localLayoutParams;

    }

    public void show() {
        try {
            // A second show while attached logs an error instead of adding the same view to the
            // window manager again.
            if (!ViewUtils.isViewAttached(statusView)) {
                windowManager.addView(statusView, layoutParams);
            } else {
                Logger.error("create() tv is already attached to window", new Object[0]);
            }
        } catch (Exception e) {
            Logger.error("create() adding statusView failed", new Object[0]);
        }
    }

    public void setMessage(String message) {
        statusView.setText(message);
    }

    public void setHidden(boolean hidden) {
        if (hidden) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (ViewUtils.isViewAttached(statusView)) {
            windowManager.removeView(statusView);
        }
    }

    public TextView getStatusView() {
        return statusView;
    }
}
