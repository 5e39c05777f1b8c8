/*
 * Makes every item of view type 3000 take one grid cell and every other item take the whole row.
 */
package co.alnoto.ui.widget.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private RecyclerView.Adapter adapter;
    private GridLayoutManager layoutManager;

    public HeaderSpanSizeLookup(RecyclerView.Adapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItemViewType(position) == 3000 ? 1 :
                layoutManager.getSpanCount();
    }
}
