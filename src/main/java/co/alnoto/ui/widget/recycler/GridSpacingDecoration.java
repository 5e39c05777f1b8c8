/*
 * Adds spacing around grid cells of view type 3000 in a GridLayoutManager, in one of two modes
 * chosen by the adapter. In group mode, columns and the last row are worked out from each item's
 * position within its group. Otherwise they come from the position after the header rows. Only the
 * last row gets the extra bottom space.
 */
package co.alnoto.ui.widget.recycler;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.alnoto.model.ResourceGroup;
import co.alnoto.ui.adapter.ResourceGridAdapter;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int lastRowExtra;
    private ResourceGridAdapter adapter;

    public GridSpacingDecoration(ResourceGridAdapter adapter, int spacing, int lastRowExtra) {
        this.adapter = adapter;
        this.spacing = spacing;
        this.lastRowExtra = lastRowExtra;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        int spanCount = layoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);

        // Headers and other full-width rows get no offsets here.
        if (adapter.getItemViewType(position) != 3000)
            return;

        if (adapter.isGroupMode()) {
            ResourceGroup group = adapter.getGroup(position);
            int groupIndex = adapter.getGroupIndex(position);
            int posInGroup = adapter.getPositionInGroup(position);

            // With spacing 30 and three spans, columns get left/right 0/20, 10/10 and 20/0, so
            // each gap between columns totals 30 and the outer edges get none.
            int column = posInGroup % spanCount;
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // only the last group gets the extra bottom space on its last row
            boolean isLastRow = false;
            if (groupIndex == adapter.getGroupCount() - 1) {
                int itemCount = group.resources.size();
                // This is the zero-based index of the last row: 7 items in 3 spans gives 2, so
                // only item 6 qualifies, while 6 items gives 1, so items 3 to 5 qualify.
                int lastRow = (itemCount / spanCount) - (itemCount % spanCount > 0 ? 0 : 1);
                isLastRow = posInGroup >= lastRow * spanCount;
            }

            if (isLastRow)
                outRect.bottom = spacing + lastRowExtra;
            else
                outRect.bottom = spacing;

        } else {
            // Header rows come first in the adapter, so subtracting headerCount gives the item's
            // index among data cells.
            int dataPosition = position - ResourceGridAdapter.headerCount;

            int column = dataPosition % spanCount;
            int dataCount = adapter.getItemCount() - ResourceGridAdapter.headerCount;
            // Rounds up, so 7 data items in 3 spans make 3 rows.
            int totalRow = (dataCount / spanCount) + (dataCount % spanCount > 0 ? 1 : 0);
            int rowPos = dataPosition / spanCount;

            boolean isFirstRow = dataPosition < spanCount;
            boolean isLastRow = rowPos == totalRow - 1;

            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // Only the first row gets top spacing, because every row already gets spacing at its
            // bottom.
            if (isFirstRow)
                outRect.top = spacing;
            if (isLastRow)
                outRect.bottom = spacing + lastRowExtra;
            else
                outRect.bottom = spacing;
        }
    }
}
