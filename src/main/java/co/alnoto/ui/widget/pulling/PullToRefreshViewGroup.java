package co.alnoto.ui.widget.pulling;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import co.alnoto.R;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.ui.widget.recycler.SmoothRecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The gallery's pull-to-refresh group. Its refreshable view is the gallery list itself, which
 * carries the id R.id.recycler. A pull reports the gallery mode it happened in, and no pull starts
 * while the group is blocked.
 */
public class PullToRefreshViewGroup extends PullToRefreshBase<ViewGroup> {

    /**
     * Like the library's listener, with the gallery mode that was active when the pull was
     * released.
     */
    public interface OnRefreshListener2<V extends android.view.View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView, GalleryFilter galleryType);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView, GalleryFilter galleryType);
    }

    private GalleryFilter galleryMode = GalleryFilter.All;

    private boolean blocked;

    public PullToRefreshViewGroup(Context context) {
        super(context);
    }

    public PullToRefreshViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ViewGroup createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new SmoothRecyclerView(context);
        recyclerView.setId(R.id.recycler);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !blocked && !getRecyclerView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !blocked && !getRecyclerView().canScrollVertically(1);
    }

    public RecyclerView getRecyclerView() {
        return (RecyclerView) getRefreshableView();
    }

    public void setGalleryMode(GalleryFilter galleryMode) {
        this.galleryMode = galleryMode;
    }

    public void setBlock(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * The pull ends as soon as the listener has run, so the header goes back by itself.
     */
    public void setOnRefreshListener(final OnRefreshListener2<ViewGroup> listener) {
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewGroup>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ViewGroup> refreshView) {
                listener.onPullDownToRefresh(refreshView, galleryMode);
                onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ViewGroup> refreshView) {
                listener.onPullUpToRefresh(refreshView, galleryMode);
                onRefreshComplete();
            }
        });
    }
}
