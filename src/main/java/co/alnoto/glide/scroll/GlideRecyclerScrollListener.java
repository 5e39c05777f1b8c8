package co.alnoto.glide.scroll;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestManager;

/**
 * A {RecyclerView.OnScrollListener} which forwards scroll events to a Glide preloader.
 *
 */
public final class GlideRecyclerScrollListener<T> extends RecyclerView.OnScrollListener {
    private final RecyclerScrollAdapter adapter;
    private final RequestManager requestManager;

    /**
     * Constructor.
     *
     * @param fragment      The {Fragment} for lifecycle integration.
     * @param provider      Image url provider.
     * @param sizeProvider  Provide size information to loading requests.
     * @param preloadAmount Number of items to preload.
     */
    public GlideRecyclerScrollListener(
            Fragment fragment,
            ListPreloader.PreloadModelProvider<T> provider, ListPreloader.PreloadSizeProvider<T> sizeProvider, int preloadAmount) {
        this(Glide.with(fragment), provider, sizeProvider, preloadAmount);
    }

    /**
     * Constructor.
     *
     * @param requestManager {RequestManager} paused while the list scrolls
     * @param provider       Image url provider.
     * @param sizeProvider   Provide size information to loading requests.
     * @param maxPreload     Maximum number of items to preload.
     */
    public GlideRecyclerScrollListener(
            RequestManager requestManager,
            ListPreloader.PreloadModelProvider<T> provider, ListPreloader.PreloadSizeProvider<T> sizeProvider, int maxPreload) {
        this.requestManager = requestManager;
        this.adapter = new RecyclerScrollAdapter(new ListPreloader<T>(provider, sizeProvider, maxPreload));
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            requestManager.resumeRequests();
        } else {
            requestManager.pauseRequests();
        }
        adapter.onScrollStateChanged(view, newState);
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        adapter.onScrolled(view, dx, dy);
    }
}
