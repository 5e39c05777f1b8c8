package co.alnoto.glide.scroll;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.i_2;
import com.bumptech.glide.k;
import com.bumptech.glide.n;

/**
 * A {RecyclerView.OnScrollListener} which forwards scroll events to a Glide preloader.
 *
 */
public final class GlideRecyclerScrollListener<T> extends RecyclerView.OnScrollListener {
    private final RecyclerScrollAdapter adapter;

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
            k.a_2<T> provider, k.b<T> sizeProvider, int preloadAmount) {
        this(i_2.a(fragment), provider, sizeProvider, preloadAmount);
    }

    /**
     * Constructor.
     *
     * @param requestManager {com.bumptech.glide.n}
     * @param provider       Image url provider.
     * @param sizeProvider   Provide size information to loading requests.
     * @param maxPreload     Maximum number of items to preload.
     */
    public GlideRecyclerScrollListener(
            n requestManager,
            k.a_2<T> provider, k.b<T> sizeProvider, int maxPreload) {
        this.adapter = new RecyclerScrollAdapter(new k<T>(provider, sizeProvider, maxPreload));
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        adapter.onScrolled(view, dx, dy);
    }
}
