/*
 * Wraps the photo library's view: dispatchTouchEvent first lets the library handle every event,
 * then tracks raw coordinates to spot a mostly vertical single-finger drag at scale 1 or below.
 * During such a drag the view moves by its own translationY and keeps the parent from
 * intercepting. Both the library's matrix changes and each drag step go through
 * notifyMatrixChanged with the current dragging flag, and release ends in the touch-finish
 * listener.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The zoomable photo of a detail page, with the same pull protocol as TextureVideoView: at the
 * fitted scale a vertical drag moves the photo, every change is reported with the dragging flag,
 * and a drag past a fifth of the height goes to the touch-finish listener while a shorter one
 * snaps back.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect, boolean dragging);
    }

    /**
     * dragging is true only for a release past the threshold; false follows a snap-back or a
     * release below the fitted scale.
     */
    public interface OnTouchFinishListener {
        void onTouchFinish(View view, boolean dragging);
    }

    private OnMatrixChangedListener matrixChangeListener;
    private OnTouchFinishListener touchFinishListener;
    private boolean isDragging;
    /**
     * last* holds the previous event's raw position for per-step movement; down* holds the
     * gesture's start for the slop test.
     */
    private float lastX, lastY;
    private float downX, downY;
    private float touchSlop;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registered through super because this class's own setter takes its own listener type;
        // forwarded library changes carry the dragging flag too.
        super.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                notifyMatrixChanged(rect);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The attacher still sees every event; at the fitted scale its own drag moves nothing.
        boolean handled = super.dispatchTouchEvent(event);

        // Raw coordinates, because the drag moves this view and with it the local ones.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = lastX;
                downY = lastY;
                // Returns true whatever the library did, so this view receives the rest of the
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                lastX = event.getRawX();
                lastY = event.getRawY();

                // Decided at most once per gesture; two fingers or a zoomed-in photo never start a
                // drag. totalDx 3 and totalDy 10 give a distance of about 10.4, a drag with slop
                // 8.
                if (!isDragging && event.getPointerCount() == 1 && getScale() <= 1f) {
                    float totalDx = event.getRawX() - downX;
                    float totalDy = event.getRawY() - downY;
                    isDragging = Math.abs(totalDy) > Math.abs(totalDx)
                            && Math.sqrt((totalDx * totalDx) + (totalDy * totalDy)) >= touchSlop;
                }
                if (isDragging) {
                    setTranslationY(getTranslationY() + dy);
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    notifyMatrixChanged(getDisplayRect());
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // Height 1000 gives a 200 px threshold: 150 px animates back over 100 ms and
                    // then reports false, 250 px reports true at once and keeps the offset.
                    if (Math.abs(getDeltaY()) < (getHeight() / 5)) {
                        animate().translationY(0).setDuration(100).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (touchFinishListener != null) {
                                    touchFinishListener.onTouchFinish(PhotoView.this, false);
                                }
                            }
                        }).start();
                    } else if (touchFinishListener != null) {
                        touchFinishListener.onTouchFinish(this, true);
                    }
                    return true;
                }
                // A pinch that leaves the photo below the fitted scale also reports, with dragging
                // false.
                if (getScale() < 1f && touchFinishListener != null) {
                    touchFinishListener.onTouchFinish(this, false);
                }
                break;
        }
        return handled;
    }

    private void notifyMatrixChanged(RectF rect) {
        if (matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(rect, isDragging);
        }
    }

    /**
     * Vertical offset in pixels of the pulled photo; positive means moved down.
     */
    public float getDeltaY() {
        return getTranslationY();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnTouchFinishListener(OnTouchFinishListener listener) {
        touchFinishListener = listener;
    }
}
