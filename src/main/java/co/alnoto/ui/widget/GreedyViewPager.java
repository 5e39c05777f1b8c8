/*
 * Lets the pager take a touch gesture from its children once the finger has moved horizontally by
 * at least the system touch slop from where it went down. The down point is recorded on
 * ACTION_DOWN and compared on each ACTION_MOVE. Vertical movement does not trigger this early
 * takeover, and all other cases fall through to the standard pager logic.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class GreedyViewPager extends ViewPager {

    private PointF downPoint;
    private PointF currentPoint;
    private int touchSlop;

    public GreedyViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public GreedyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        downPoint = new PointF();
        currentPoint = new PointF();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // grab the starting point
                downPoint.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                // did we move far enough?
                currentPoint.set(event.getX(), event.getY());
                // Only horizontal distance counts; returning true hands the rest of the gesture to
                // the pager.
                if (touchSlop <= Math.abs(downPoint.x - currentPoint.x))
                    return true;
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

}
