/*
 * Shows a full-screen pager of gallery resources that opens by expanding a placeholder image out
 * of its grid thumbnail and closes by shrinking back into it. onCreateView binds views, places the
 * placeholder from the PlaceHolderInfo argument and loads its image. When that first image arrives
 * or fails, runEnterAnimation attaches the adapter, selects the start page, fades the background
 * in and expands the placeholder. Page changes stop videos and refresh the date, time and video
 * controls. Back clicks, back presses and finished drag transitions all go through animateClose,
 * which runs once per instance and ends in dismiss popping this fragment's back-stack entry.
 */
package co.alnoto.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.event.ItemKey;
import co.alnoto.event.SearchState;
import co.alnoto.glide.ImageLoader;
import co.alnoto.model.PlaceHolderInfo;
import co.alnoto.model.ResourceThumbnail;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.ui.adapter.ResourcePagerAdapter;
import co.alnoto.ui.adapter.holder.ImageResourcePagerHolder;
import co.alnoto.ui.adapter.holder.VideoResourcePagerHolder;
import co.alnoto.ui.widget.ExpandingImageView;
import co.alnoto.ui.widget.QuickTagView;
import co.alnoto.ui.widget.VideoControllerView;
import co.alnoto.util.AnimationUtils2;
import co.alnoto.util.KeyboardUtils;
import co.alnoto.util.TimeFormatter;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.senab.photoview.PhotoView;

/**
 * Details of a gallery item
 */
public abstract class BaseDetailsFragment extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and cleared on unbind, so they are only usable
     * while the view exists.
     */
    @Bind(R.id.background) protected View mBackgroundView;
    @Bind(R.id.resource_pager) protected ViewPager mResourcePager;
    @Bind(R.id.expanding) protected ExpandingImageView mPlaceholderView;
    @Bind(R.id.details_header) protected View mHeaderView;
    @Bind(R.id.resource_date) protected TextView mResourceDateView;
    @Bind(R.id.resource_time) protected TextView mResourceTimeView;
    @Bind(R.id.video_controller_area) protected VideoControllerView mVideoControllerArea;
    protected ResourcePagerAdapter pagerAdapter;
    protected PlaceHolderInfo placeHolderInfo;
    /**
     * Created fresh in onCreateView; showPager uses getAndSet on it to tell its first call from
     * later ones.
     */
    protected AtomicBoolean transitionStarted;
    protected GalleryFilter galleryType;
    /**
     * Last touch position recorded by handleQuickTagTouch, read later by showQuickTag when a long
     * click opens the quick tag view.
     */
    private int touchX;
    private int touchY;
    protected Handler handler;
    /**
     * Set by animateClose and reset only in onCreate; it blocks repeat closes and stops transition
     * progress from changing view alpha.
     */
    protected boolean closing;
    protected boolean uiHidden;
    protected boolean toggleEnabled;
    /**
     * When true, onPageChanged also asks the adapter to pause videos; it stays false unless a
     * subclass sets it.
     */
    protected boolean pauseOnPageChange;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        closing = false;
        // The filter is saved as its enum ordinal in onSaveInstanceState, so the order of
        // GalleryFilter constants must not change between saving and restoring.
        if(savedInstanceState != null && savedInstanceState.containsKey("state_gallery_type")) {
            galleryType = GalleryFilter.values()[savedInstanceState.getInt("state_gallery_type", GalleryFilter.All.ordinal())];
        } else {
            galleryType = GalleryFilter.All;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, root);

        // Lets the details screen rotate freely; onDestroyView locks the activity back to
        // portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        transitionStarted = new AtomicBoolean(false);
        uiHidden = false;
        toggleEnabled = true;

        mResourcePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // animationListener is a field initializer, so it already exists when handed to the
        // adapter here.
        pagerAdapter = new ResourcePagerAdapter(getActivity(), animationListener);
        pagerAdapter.setListener(new ResourcePagerAdapter.OnPhotoLongClickListener() {
            @Override
            public void onPhotoLongClick(final ImageResourcePagerHolder holder, final Resource resource) {
                showQuickTag(holder, resource, galleryType);
            }
        });
        pagerAdapter.setController(mVideoControllerArea);
        // The fragment must be created with an "arg_placeholder" parcelable; without it the next
        // line throws.
        placeHolderInfo = getArguments().getParcelable("arg_placeholder");

        Resource resource = placeHolderInfo.getResource();
        int top = placeHolderInfo.getColumnIndex();
        // Places the placeholder over the thumbnail's grid cell: for row index 10, column index
        // 200, column span 300, row span 400 and top offset 0 the rect is (10, 200, 310, 600).
        mPlaceholderView.setDrawRect(new Rect(
                placeHolderInfo.getRowIndex(), top - getTopOffset(),
                placeHolderInfo.getRowIndex() + placeHolderInfo.getColumnSpan(),
                top + placeHolderInfo.getRowSpan() - getTopOffset()
        ));

        ImageLoader.intoResource(placeHolderInfo.getResource(), mPlaceholderView,
                new ImageLoader.LoadListener() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                // Only the first delivered image starts the enter animation, and only while the
                // fragment is still attached; the drawable is handed to the adapter keyed by media
                // id.
                if (isFirstResource && getContext() != null) {
                    pagerAdapter.setPendingDrawable(placeHolderInfo.getResource().getMediaId(), resource);
                     runEnterAnimation();
                }

                // Returning false lets Glide still set the drawable into the placeholder view.
                return false;
            }

            @Override
            public boolean onLoadFailed(Exception e, Target<GlideDrawable> target, boolean isFirstResource) {
                // A failed first load still opens the pager; returning true tells Glide the target
                // was handled.
                if (isFirstResource) {
                    runEnterAnimation();
                    return true;
                }
                return false;
            }
        });

        // Measures the header at its natural size before the first layout pass.
        mHeaderView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showResourceDetails(resource);

        return root;
    }

    /**
     * Runs for each page selection from the pager listener and, for the first page, directly from
     * runEnterAnimation.
     */
    protected void onPageChanged(int position) {
        // Stop videos on the pages currently held by the pager
        for(int i = 0; i < mResourcePager.getChildCount(); i++) {
            View view = mResourcePager.getChildAt(i);
            // ViewPager keeps neighbouring pages alive as children, so every held video page is
            // stopped, not only the one leaving.
            if(view.getTag(R.id.holder) instanceof VideoResourcePagerHolder) {
                VideoResourcePagerHolder holder = (VideoResourcePagerHolder) view.getTag(R.id.holder);
                holder.stopVideo();
            }
        }

        if(pauseOnPageChange) {
            pagerAdapter.pauseVideos();
        }

        updateCurrentResource();
        // Runs after updateCurrentResource, so the controller ends hidden after a page change even
        // for video resources.
        mVideoControllerArea.setVisibility(View.GONE);
    }

    protected abstract int getLayoutResId();

    protected abstract void onDetailsShown();

    protected abstract void onDetailsHidden();

    protected abstract View[] getAnimatedViews();

    protected abstract void onEnterAnimationEnd();

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration delivers the latest posted ItemKey or SearchState at once, as well
        // as later ones, until onStop unregisters.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A close still under way when the fragment pauses is finished here; dismiss does nothing
        // unless the fragment is resumed.
        if (closing) {
            dismiss();
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_gallery_type", galleryType.ordinal());
    }

    /**
     * Restores the portrait lock that onCreateView lifted.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Back to portrait orientation
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Returns null before the adapter exists, without a fragment manager, or when no MainFragment
     * is registered under its class name.
     */
    protected View findThumbnailView() {
        if (pagerAdapter == null) {
            return null;
        }
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return null;
        }
        // The current pager position is used directly as the index into MainFragment's views, so
        // both must list resources in the same order.
        MainFragment mainFragment = (MainFragment) fm.findFragmentByTag(MainFragment.class.getName());
        return (mainFragment == null) ? null :
                mainFragment.findViewByIndex(mResourcePager.getCurrentItem());
    }

    public void onEventMainThread(ItemKey event) {
        // Stores the event's database in the field inherited from the base class.
        database = event.getDatabase();
    }

    public void onEventMainThread(SearchState event) {
        toggleChrome();
    }

    /**
     * Each enabled call flips uiHidden: hiding turns the background from white to black, fades the
     * header out and calls onDetailsShown, while the reverse path calls onDetailsHidden. Nothing
     * happens while toggleEnabled is false.
     */
    protected void toggleChrome() {
        if (toggleEnabled) {
            uiHidden = !uiHidden;
            if (uiHidden) {
                AnimationUtils2.animateBackgroundColor(mBackgroundView, Color.WHITE, Color.BLACK);
                AnimationUtils2.fadeOut(mHeaderView);
                onDetailsShown();
            } else {
                AnimationUtils2.animateBackgroundColor(mBackgroundView, Color.BLACK, Color.WHITE);
                AnimationUtils2.fadeIn(mHeaderView);
                onDetailsHidden();
            }
        }
    }

    /**
     * The first call only sets transitionStarted; the pager is revealed and the placeholder hidden
     * from the second call after onCreateView onward.
     */
    protected void showPager() {
        if (transitionStarted.getAndSet(true)) {
            mResourcePager.setAlpha(1f);
            mPlaceholderView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is attached only here, so the pager stays empty until the placeholder image has
     * loaded or failed.
     */
    protected void runEnterAnimation() {
        mResourcePager.setAdapter(pagerAdapter);

        // The start page comes from the placeholder info's getMargin value.
        int index = placeHolderInfo.getMargin();
        mResourcePager.setCurrentItem(index, false);
        // ViewPager does not report selecting the page it already shows, so start page 0 would
        // never reach onPageChanged without this call.
        if (index == 0 && pagerAdapter.getCount() > 0) {
            onPageChanged(0);
        }
        pagerAdapter.setLoadAll(true);

        // After a 10 ms delay the background fades from 0 to 1 over 200 ms while the placeholder
        // expands over the same 200 ms, and showPager runs when the expansion ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBackgroundView.setVisibility(View.VISIBLE);
                mBackgroundView.setAlpha(0);
                mBackgroundView.animate().alpha(1).setDuration(200).start();

                mPlaceholderView.setDuration(200);
                mPlaceholderView.setAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showPager();
                    }
                });
                mPlaceholderView.runExpandAnimation();

                // Called right after the expansion starts, not when it finishes.
                onEnterAnimationEnd();
            }
        }, 10);
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        animateClose(null);
    }

    /**
     * Always consumes the back press, even when a close is already running.
     */
    @Override
    public boolean onBackPressed() {
        animateClose(null);
        return true;
    }

    /**
     * Animate to the thumbnail after this details slide out
     */
    protected void animateClose(View viewToAnimate) {
        // Repeated calls from back clicks, back presses or transition ends return here once the
        // first has started.
        if (closing)
            return;

        closing = true;
        Activity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity.getCurrentFocus());
        }
        // A view passed in (from onTransitionEnd) takes precedence over the current page's photo
        // view.
        final View view = (viewToAnimate == null) ? findPhotoView() : viewToAnimate;

        // Subclass views fade out whichever of the three closing paths below is taken.
        for (View v : getAnimatedViews()) {
            v.animate().alpha(0f).start();
        }
        // No photo view to shrink: the pager fades to 0 and the fragment dismisses.
        if (view == null) {
            // No view to animate to, do a simple alpha animation
            mResourcePager.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                }
            });

        } else {
            final View thumbnailView = findThumbnailView();
            Rect rect = null;
            if (thumbnailView != null) {
                int[] thumbLoc = new int[2];
                thumbnailView.getLocationInWindow(thumbLoc);
                // Thumbnail bounds in window coordinates, shifted up by getTopOffset like the
                // entry rect.
                rect = new Rect(
                        thumbLoc[0], thumbLoc[1] - getTopOffset(),
                        thumbLoc[0] + thumbnailView.getWidth(),
                        thumbLoc[1] + thumbnailView.getHeight() - getTopOffset()
                );
            }
            if (rect == null) {
                // No thumbnail view to animate to, do a simple animation
                mResourcePager.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                        if (thumbnailView != null) {
                            thumbnailView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                // The pager is hidden at once so only the placeholder is seen shrinking from the
                // photo's current zoom and pan into the thumbnail rect.
                mResourcePager.setAlpha(0);
                mPlaceholderView.setDrawRect(rect);
                // The target view must be a PhotoView on this path.
                PhotoView photoView = (PhotoView) view;
                mPlaceholderView.setImageDrawable(photoView.getDrawable());
                mPlaceholderView.setVisibility(View.VISIBLE);
                mPlaceholderView.setAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                        // Undoes the INVISIBLE set in onTransitionStart so the grid cell shows its
                        // thumbnail again.
                        thumbnailView.setVisibility(View.VISIBLE);
                    }
                });
                mPlaceholderView.animateFromMatrix(photoView.getImageMatrix());
            }
        }
    }

    /**
     * Acts only while resumed; otherwise onPause calls it again if a close was pending.
     */
    protected void dismiss() {
        if (!isResumed()) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // Pops the entry added under this concrete class's name and every entry above it.
            fm.popBackStack(getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected View findPhotoView() {
        View itemView = findCurrentItemView();
        return (itemView == null) ? null : itemView.findViewById(R.id.photo);
    }

    /**
     * Pager children are not kept in position order, so the child is matched by its R.id.position
     * tag; returns null for an empty adapter or when no child carries the current index.
     */
    protected View findCurrentItemView() {
        int index = mResourcePager.getCurrentItem();
        if (index >= 0 && pagerAdapter.getCount() > 0) {
            for (int i = 0; i < mResourcePager.getChildCount(); i++) {
                View itemView = mResourcePager.getChildAt(i);
                Integer position = (Integer) itemView.getTag(R.id.position);
                if (position != null && index == position) {
                    return itemView;
                }
            }
        }
        return null;
    }

    /**
     * A video resource, type "V", shows the controller; any other type hides it.
     */
    protected void updateCurrentResource() {
        Resource resource = pagerAdapter.getResource(mResourcePager.getCurrentItem());
        if (resource != null) {
            if("V".equals(resource.getType())) {
                mVideoControllerArea.setVisibility(View.VISIBLE);
            } else {
                mVideoControllerArea.setVisibility(View.GONE);
            }
            showResourceDetails(resource);
        } else {
            // No resource at the current position closes the screen through the normal close
            // animation.
            onBackPressed();
        }
    }

    /**
     * A null resource leaves the previous date and time text in place.
     */
    protected void showResourceDetails(Resource resource) {
        if (resource != null) {
            mResourceDateView.setText(TimeFormatter.formatDate(resource.getDateCreated()));
            mResourceTimeView.setText(TimeFormatter.formatDateTime(resource.getDateCreated()));
        }
    }

    protected TransitionListener animationListener = new TransitionListener() {
        @Override
        public void onTransitionStart() {
            // Hides the grid thumbnail while the image is being dragged so it is not shown twice.
            View thumbnailView = findThumbnailView();
            if (thumbnailView != null) {
                thumbnailView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onTransitionProgress(View view, float progress) {
            if (!closing) {
                // Subclass views stay invisible until progress passes 0.5, then rise linearly:
                // progress 0.75 gives alpha 0.5 and 1.0 gives 1.
                float alpha = (progress > 0.5) ? 1f - (1 - progress) * 2 : 0;
                for (View v : getAnimatedViews()) {
                    v.setAlpha(alpha);
                }
            }
        }

        @Override
        public void onTransitionEnd(View view) {
            // A finished drag closes the screen, shrinking from the dragged view.
            animateClose(view);
        }

        @Override
        public void onTransitionCancel(View view) {
            // A cancelled drag puts the views back to full opacity and shows the thumbnail again.
            for (View v : getAnimatedViews()) {
                v.setAlpha(1f);
            }
            View thumbnailView = findThumbnailView();
            if (thumbnailView != null) {
                thumbnailView.setVisibility(View.VISIBLE);
            }
        }
    };

    // QuickTag

    public boolean handleQuickTagTouch(MotionEvent ev) {
        // Records the touch position on every call, even when the event is not consumed, so a
        // later long click knows where it happened; returns true only when a visible quick tag
        // view took the event.
        if (getView() == null) {
            return false;
        }
        QuickTagView quickTagView = (QuickTagView) getView().findViewById(R.id.quickTag);
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        if (quickTagView != null && quickTagView.getVisibility() == View.VISIBLE) {
            quickTagView.handleTouch(ev, false);
            return true;
        }
        return false;
    }

    /**
     * Requires a view, since getView is not null-checked; when the quick tag view is present it is
     * shown and setBlocked(true) is called.
     */
    private void showQuickTag(final ImageResourcePagerHolder holder, Resource resource, GalleryFilter type) {
        // Last touch position, shifted up by the header height
        int x = touchX;
        int y = touchY - getResources().getDimensionPixelOffset(R.dimen.main_header_height);
        QuickTagView quickTagView = (QuickTagView) getView().findViewById(R.id.quickTag);
        if (quickTagView != null) {
            Point coord = new Point(x, y);
            ResourceThumbnail thumbnail = new ResourceThumbnail(resource,
                    calculateRect(holder.mPhotoView, false),
                    createThumbnail(holder.mPhotoView),
                    holder);
            quickTagView.showEntry(thumbnail, coord, type);
            setBlocked(true);
        }
    }

    /**
     * Makes a square bitmap whose side is the smaller intrinsic dimension: an 800 by 600 drawable
     * gives 600 by 600, and whatever falls outside it when the drawable draws at its current
     * bounds is cut off.
     */
    private Bitmap createThumbnail(PhotoView imageView) {
        Drawable drawable = imageView.getDrawable();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int dimen = (width > height) ? height : width;
        // createBitmap needs both sides positive, so the drawable must report a real intrinsic
        // size.
        Bitmap bitmap = Bitmap.createBitmap(dimen, dimen, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Zero here; subclasses can override it to shift both the entry rect and the closing rect up
     * by the same amount.
     */
    public int getTopOffset() {
        return 0;
    }

    /**
     * While disabled, toggleChrome leaves the chrome as it is.
     */
    public void setToggleEnabled(boolean enabled) {
        this.toggleEnabled = enabled;
    }

    /**
     * The adapter reports drag transitions through these callbacks: start hides the thumbnail,
     * progress fades subclass views, end closes, and cancel restores both.
     */
    public interface TransitionListener {
        public void onTransitionStart();

        public void onTransitionProgress(View view, float progress);

        public void onTransitionEnd(View view);

        public void onTransitionCancel(View view);
    }
}
