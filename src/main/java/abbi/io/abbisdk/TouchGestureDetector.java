/*
 * Tells taps from drags within a touch sequence and reports interaction timing to RealtimeSampler.
 * ACTION_DOWN stores the raw start point and marks an interaction. Moves are compared against the
 * system touch slop; after it is exceeded, further moves refresh the last interaction timestamp.
 * ACTION_UP marks an interaction for a tap, or resets the moving flag after a drag.
 */
package abbi.io.abbisdk;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TouchGestureDetector
{
    private boolean isMoving = false;

    private float lastX;
    private float lastY;
    private final int touchSlop;

    TouchGestureDetector() {
        // Slop in pixels, scaled for the display density.
        touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();
    }

    private float getDeltaX(MotionEvent motionEvent) {
        return Math.abs(motionEvent.getRawX() - lastX);
    }

    private float getDeltaY(MotionEvent motionEvent) {
        return Math.abs(motionEvent.getRawY() - lastY);
    }

    void handleEvent(MotionEvent event) throws Exception {

        float deltaX;
        float deltaY;

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                RealtimeSampler.getInstance().markInteraction();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMoving) { //Directly after the touch slop is exceeded.
                    RealtimeSampler.getInstance().updateLastInteractionTimestamp(2L);
                    break;
                } else {
                    deltaX = getDeltaX(event);
                    deltaY = getDeltaY(event);

                    // E.g. slop 8, down at (100,200), move to (105,210): deltaY is 10 > 8, so the
                    // gesture becomes a drag.
                    if ((deltaX > touchSlop) || (deltaY > touchSlop)) {
                        isMoving = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMoving) {
                    //If moved, the timing is already taken care of while moving past the touch slop.
                    RealtimeSampler.getInstance().markInteraction();
                } else {
                    // Reset so the next gesture starts as a tap.
                    isMoving = false;
                }
                break;
        }
    }
}
