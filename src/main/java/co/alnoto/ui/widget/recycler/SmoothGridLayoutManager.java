/*
 * A GridLayoutManager whose smooth scrolls run at a fixed speed per pixel that depends on screen
 * density, instead of the scroller's default speed.
 */
package co.alnoto.ui.widget.recycler;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SmoothGridLayoutManager extends GridLayoutManager {
    /**
     * Kept only because the LinearSmoothScroller built for each smooth scroll needs a Context.
     */
    private Context context;

    public SmoothGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContext(context);
    }

    public SmoothGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setContext(context);
    }

    public SmoothGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setContext(context);
    }

    private void setContext(Context c) {
        context = c;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(context) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Direction toward the target is left to the grid's own layout logic, so
                        // reversed or horizontal layouts still scroll the right way.
                        return SmoothGridLayoutManager.this
                                .computeScrollVectorForPosition(targetPosition);
                    }

                    //This returns the milliseconds it takes to
                    //scroll one pixel.
                    @Override
                    protected float calculateSpeedPerPixel
                    (DisplayMetrics displayMetrics) {
                        // At 480 dpi this gives about 0.104 ms per pixel, so a 1000 pixel scroll
                        // takes about 104 ms; denser screens get a faster per-pixel speed so the
                        // physical speed stays about the same.
                        return 50f/displayMetrics.densityDpi;
                    }
                };

        // A new scroller is built for each call, so a new smooth scroll replaces any in progress.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
