/*
 * Translates RecyclerView scroll callbacks into AbsListView.OnScrollListener calls, so a listener
 * written for ListView (here the Glide preloader built by GlideRecyclerScrollListener) can follow
 * a RecyclerView. State changes are mapped one to one. Position updates are computed from a
 * LinearLayoutManager and forwarded only when they differ from the last values sent.
 */
package co.alnoto.glide.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

/**
 * Adapt the scroll changes from a { RecyclerView} to our {AbsListView.OnScrollListener}.
 *
 */
public final class RecyclerScrollAdapter extends RecyclerView.OnScrollListener {
    private final AbsListView.OnScrollListener listener;
    /**
     * Counts are never negative, so these -1 starting values cannot match and the first onScrolled
     * always forwards.
     */
    private int lastFirstVisible = -1;
    private int lastVisibleCount = -1;
    private int lastItemCount = -1;

    public RecyclerScrollAdapter(AbsListView.OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        // A state outside the three known constants reaches the listener as Integer.MIN_VALUE.
        int mode = Integer.MIN_VALUE;
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                mode = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                mode = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                mode = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
                break;
        }

        // The listener gets null for its view argument here and in onScroll.
        listener.onScrollStateChanged(null, mode);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException.
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstVisible = lm.findFirstVisibleItemPosition();
        // This is last minus first without adding one, so positions 3 to 7 give 4.
        int visibleCount = Math.abs(firstVisible - lm.findLastVisibleItemPosition());
        int totalCount = recyclerView.getAdapter().getItemCount();

        if (firstVisible != lastFirstVisible ||
                visibleCount != lastVisibleCount ||
                totalCount != lastItemCount) {

            listener.onScroll(null, firstVisible, visibleCount, totalCount);

            lastFirstVisible = firstVisible;
            lastVisibleCount = visibleCount;
            lastItemCount = totalCount;
        }

    }
}
