/*
 * Shows a draggable round capture button in its own overlay window and reports a tap through
 * OnCaptureClickListener. The constructor builds a CaptureBubbleView and non-focusable window
 * parameters sized from the view's own layout params, placed top-left and 100 px down. onTouch
 * records the window and finger positions on press and moves the window by the finger's offset
 * while dragging. On release it calls the listener only if the window ended within 20 px of its
 * start on both axes. show and hide add and remove the window, while setHidden only toggles
 * visibility and leaves the window attached.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class CaptureBubbleController implements View.OnTouchListener {

    /**
     * Application context, held weakly and used only in the constructor to fetch the
     * WindowManager.
     */
    private final WeakReference contextRef;
    private final CaptureBubbleView bubbleView;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final OnCaptureClickListener listener;
    private float downTouchX;
    private float downTouchY;
    private float downWindowX;
    private float downWindowY;

    public CaptureBubbleController(Context context, OnCaptureClickListener captureClickListener) {
        contextRef = new WeakReference(context.getApplicationContext());
        listener = captureClickListener;
        CaptureBubbleView captureBubbleView = new CaptureBubbleView(context);
        captureBubbleView.setOnTouchListener(this);

        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        // Relies on CaptureBubbleView setting its 60 dp layout params in its own constructor;
        // without them getLayoutParams() would return null.
        localLayoutParams.width = captureBubbleView.getLayoutParams().width;
        localLayoutParams.height = captureBubbleView.getLayoutParams().height;
        localLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        localLayoutParams.format = PixelFormat.TRANSLUCENT;
        localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        localLayoutParams.x = 0;
        localLayoutParams.y = 100;

        windowManager = (WindowManager) ((Context) contextRef.get()).getSystemService(Context.WINDOW_SERVICE);
        bubbleView = captureBubbleView;
        layoutParams = localLayoutParams;

    }

    // true when the value is within 20 px of the reference, i.e. the bubble was tapped rather than dragged
    private static boolean isNear(int v, float re) {
        return v == re || (v + 20 > re && re > v - 20) || (re + 20f > v && v > re - 20f);
    }

    public void show() {
        if (bubbleView.getParent() == null) {
            windowManager.addView(bubbleView, layoutParams);
        }
        Logger.debug("");
    }

    public void setHidden(boolean hidden) {
        if (hidden) {
            Logger.debug("Capture button hidden");
            bubbleView.setVisibility(View.GONE);
        } else {
            bubbleView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (ViewUtils.isViewAttached(bubbleView)) {
            Logger.debug("Capture button removed");
            windowManager.removeView(bubbleView);
        }
    }

    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            bubbleView.setBackgroundResource(R.drawable.walkme_drawable_circle_red);
        } else {
            bubbleView.setBackgroundResource(R.drawable.walkme_drawable_circle_blue);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downWindowX = layoutParams.x;
                downWindowY = layoutParams.y;
                downTouchX = motionEvent.getRawX();
                downTouchY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The window moves by the finger's displacement since the press: with window x 0
                // and raw x 300 at the press and the finger now at 350, window x becomes 50.
                layoutParams.x = (int) (downWindowX + (motionEvent.getRawX() - downTouchX));
                layoutParams.y = (int) (downWindowY + (motionEvent.getRawY() - downTouchY));
                windowManager.updateViewLayout(view, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // Example: a window that started at (0, 100) and ended at (12, 110) is within 20
                // px on both axes and counts as a tap; ending at (30, 100) is a drag and no click
                // is reported.
                if (isNear(layoutParams.x, downWindowX) && isNear(layoutParams.y, downWindowY))
                    listener.onCaptureBubbleClicked();
                break;
        }

        // Returning false leaves the event to the view's own handling.
        return false;

    }

    public interface OnCaptureClickListener {
        void onCaptureBubbleClicked();
    }
}
