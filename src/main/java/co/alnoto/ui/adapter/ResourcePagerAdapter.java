/*
 * Builds ViewPager pages for media resources, inflating a video page for type "V" and an image
 * page for anything else, each holder stored in its view's tags. Pages stay unbound until
 * setLoadAll(true), except the first page whose media id matches the id from setPendingDrawable,
 * which binds a preview with that drawable and uses the id up. Because getItemPosition always
 * reports POSITION_NONE, every notifyDataSetChanged from setResources, removeResources or
 * setLoadAll rebuilds all pages. Video holders are tracked from creation to destruction so
 * pauseVideos can stop each one.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.ui.adapter.holder.ImageResourcePagerHolder;
import co.alnoto.ui.adapter.holder.VideoResourcePagerHolder;
import co.alnoto.ui.fragment.BaseDetailsFragment;
import co.alnoto.ui.widget.VideoControllerView;

import java.util.ArrayList;

public class ResourcePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    private VideoControllerView controller;
    private BaseDetailsFragment.TransitionListener transitionListener;
    private boolean loadAll;

    private Drawable pendingDrawable;
    /**
     * Boxed so that null means no pending preview; set back to null once a page uses it.
     */
    private Long pendingResourceId;

    private ArrayList<Resource> resources;
    /**
     * Video pages created and not yet destroyed, for pauseVideos.
     */
    private ArrayList<VideoResourcePagerHolder> videoHolders = new ArrayList<>();

    public interface OnPhotoLongClickListener {
        void onPhotoLongClick(ImageResourcePagerHolder holder, Resource resource);
    }

    /**
     * Optional; with it null a long press runs no callback.
     */
    OnPhotoLongClickListener listener;

    public ResourcePagerAdapter(Context context, BaseDetailsFragment.TransitionListener transitionListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.transitionListener = transitionListener;
        this.loadAll = false;
    }

    public void setPendingDrawable(long resourceId, Drawable drawable) {
        this.pendingResourceId = resourceId;
        this.pendingDrawable = drawable;
    }

    public void setController(VideoControllerView controller) {
        this.controller = controller;
    }

    public Resource getResource(int position) {
        return (resources == null || position >= resources.size()) ? null : resources.get(position);
    }

    public ArrayList<Resource> getResources() {
        return resources;
    }

    @Override
    public int getCount() {
        return (resources == null) ? 0 : resources.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Any type other than "V", null included, gets an image page.
        final Resource resource = resources.get(position);
        return (TextUtils.equals(resource.getType(), "V"))
                ? createVideoPage(container, position, resource)
                : createImagePage(container, position, resource);
    }

    private View createVideoPage(ViewGroup container, final int position, final Resource resource) {
        View view = inflater.inflate(R.layout.page_detail_video, container, false);
        final VideoResourcePagerHolder holder = new VideoResourcePagerHolder(view, controller, transitionListener);
        // The pending drawable serves only the first page created with the matching media id;
        // later pages with that id follow loadAll.
        if (pendingResourceId != null && (pendingResourceId.longValue() == resource.getMediaId())) {
            holder.bindPreview(resource, pendingDrawable);
            pendingResourceId = null;
        } else if (loadAll) {
            holder.bindResource(resource);
        }

        view.setTag(R.id.position, position);
        // Video holders fit here because VideoResourcePagerHolder is a subtype of
        // ImageResourcePagerHolder.
        bindLongClick(holder, resource);
        container.addView(view);
        // The holder tag lets destroyItem find which holder to drop from videoHolders.
        view.setTag(R.id.holder, holder);
        videoHolders.add(holder);

        // The page view itself is the key object, which is what isViewFromObject compares.
        return view;
    }

    private View createImagePage(ViewGroup container, final int position, final Resource resource) {
        View view = inflater.inflate(R.layout.page_detail_image, container, false);
        final ImageResourcePagerHolder holder = new ImageResourcePagerHolder(view, transitionListener);
        if (pendingResourceId != null && (pendingResourceId.longValue() == resource.getMediaId())) {
            holder.bindPreview(resource, pendingDrawable);
            pendingResourceId = null;
        } else if (loadAll) {
            holder.bindResource(resource);
        }

        view.setTag(R.id.position, position);
        bindLongClick(holder, resource);
        container.addView(view);
        view.setTag(R.id.holder, holder);
        return view;
    }

    public void setLoadAll(boolean loadAll) {
        this.loadAll = loadAll;
        // With POSITION_NONE pages this recreates every page, so the new flag reaches pages
        // already on screen.
        notifyDataSetChanged();
    }

    private void bindLongClick(final ImageResourcePagerHolder holder, final Resource resource) {
        holder.mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPhotoLongClick(holder, resource);
                }
                // Returning false leaves the long press unconsumed, so the view's other long-press
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // For image pages the tagged holder is not in the list, so this remove changes nothing.
        videoHolders.remove(((View) object).getTag(R.id.holder));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setResources(ArrayList<Resource> resources) {
        this.resources = resources;
        notifyDataSetChanged();
    }

    public void removeResources(ArrayList<Resource> resources) {
        // removeAll matches by equals; setResources must have run first.
        this.resources.removeAll(resources);
        notifyDataSetChanged();
    }

    // POSITION_NONE: pages are recreated whenever the data set changes.
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    /**
     * Stops the video on every video page the pager still holds.
     */
    public void pauseVideos() {
        for (VideoResourcePagerHolder holder : videoHolders) {
            holder.stopVideo();
        }
    }

    public void setListener(OnPhotoLongClickListener listener) {
        this.listener = listener;
    }
}
