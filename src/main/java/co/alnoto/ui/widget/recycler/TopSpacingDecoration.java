/*
 * Puts a fixed gap above the item at adapter position 0 and leaves every other item's offsets as
 * passed in.
 */
package co.alnoto.ui.widget.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
    private int topMargin;

    public TopSpacingDecoration(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Items with no adapter position, reported as NO_POSITION, fall through and get no offset.
        if (position == 0) {
            outRect.left = outRect.right = outRect.bottom = 0;
            outRect.top = topMargin;
        }
    }
}
