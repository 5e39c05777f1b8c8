/*
 * Slows vertical flings on a RecyclerView to 80% of their measured speed and leaves horizontal
 * flings unchanged.
 */
package co.alnoto.ui.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SmoothRecyclerView extends RecyclerView {
    public SmoothRecyclerView(Context context) {
        super(context);
    }

    public SmoothRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        double smoothingVal = 0.8;
        // The cast truncates, so a velocity of 5000 px/s becomes 4000 and 1001 becomes 800.
        return super.fling(velocityX, (int) (velocityY * smoothingVal));
    }
}
