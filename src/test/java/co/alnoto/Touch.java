package co.alnoto;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/**
 * A finger on the screen: its touches go through the window that shows the view (to its activity or dialog), so a view
 * that covers another takes them, as on the phone.
 */
public final class Touch {

    /** A tap on the middle of the view, then the screen's frames for a while. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(window, 700);
    }

    /** Draws the view's window frame by frame for a while: scrolls, drawer slides and animations advance only so. */
    public static void frames(View view, int millis) {
        for (int i = 0; i < millis; i += 16) {
            view.getRootView().draw(new Canvas());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
