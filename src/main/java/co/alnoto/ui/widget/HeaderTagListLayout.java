/*
 * Header panel that slides down to list tags, either recent or most-used tags chosen on a radio
 * strip, or tag search results. Each list feeds a RecyclerView adapter, and a flow layout of chips
 * is inflated from the same items. refreshTagLists reads tags and tagged resources from
 * TagRepository and asks TagUsageCache for rankings for the locked or unlocked gallery.
 * applyCheckedAdapter, refreshVisibility and setTagLayout then pick the shown adapter, toggle the
 * handle and divider, and rebuild the chips. show and hide move translationY between 0 and minus
 * the measured height and report to UnderLayoutListener. Touches on the close handle are watched
 * without being consumed, and chip long-presses offer deletion from the checked list.
 */
package co.alnoto.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.resource.TagUsageCache;
import co.alnoto.ui.adapter.CandidateTagAdapter;
import co.alnoto.ui.adapter.ListProvider;
import co.alnoto.ui.adapter.RecentMostTagAdapter;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Header panel listing the recent and most used tags, or tag search results.
 */
public class HeaderTagListLayout
        extends LinearLayout {

    /**
     * Adapter callback for removing a tag; both recent and most adapters use it to reach
     * deleteRecentTag or deleteMostTag.
     */
    public interface TagActionListener {
        void onTagAction(Tag tag);
    }

    // UI Resources
    @Bind(R.id.tag_contents)
    protected View mView;
    @Bind(R.id.tag_strip)
    protected RadioGroup mTagStrip;

    @Bind(R.id.header_tags)
    protected RecyclerView mTagsRecyclerView;

    @Bind(R.id.header_tags_new)
    protected CenterFlowLayout mDynamicCustomLayout;

    @Bind(R.id.close_handle)
    protected ImageView mCloseView;

    @Bind(R.id.bottom_divider)
    protected View mBottomDivider;

    @Bind(R.id.tag_recent)
    protected RadioButton mTagRecentButton;
    @Bind(R.id.tag_most)
    protected RadioButton mTagMostButton;

    // Model.
    private UnderLayoutListener underLayoutListener;
    /**
     * Its isLocked value selects which usage statistics and which colours are used.
     */
    private GalleryFilter galleryType;
    private TagRepository tagSource;
    /**
     * False until show has applied the checked adapter; setGalleryType resets it so the next show
     * applies it again.
     */
    private boolean tagsLoaded;

    // Temp model.
    private VelocityTracker velocityTracker;
    /**
     * True only while the current gesture began on the close handle; it gates the move and release
     * handling.
     */
    private boolean touchOnHandle;

    private RecentMostTagAdapter recentAdapter;
    private RecentMostTagAdapter mostAdapter;
    private CandidateTagAdapter searchAdapter;

    // UI-level.
    private Point touchDownPoint;
    /**
     * Height from the dimension resource; releasing above half of it closes the panel.
     */
    private float layoutHeight;
    private OnTagClickListener tagClickListener;
    /**
     * Upper bound for computed velocities, from the platform's fling limit.
     */
    private int maxFlingVelocity;
    private LayoutInflater inflater;

    public HeaderTagListLayout(Context context) {
        this(context, null);
    }

    public HeaderTagListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this layout makes the inflated views its children, which ButterKnife.bind
        // on the next lines then finds.
        LayoutInflater.from(context).inflate(R.layout.view_header_tag_layout, this, true);
        this.inflater = LayoutInflater.from(context);

        ButterKnife.bind(this);

        galleryType = GalleryFilter.All;

        tagSource = TagRepository.getInstance();
        tagsLoaded = false;

        touchOnHandle = false;
        touchDownPoint = new Point();

        layoutHeight = getResources().getDimensionPixelSize(R.dimen.header_tag_layout_height);

        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();

        mTagStrip = (RadioGroup) findViewById(R.id.tag_strip);

        // Shared by all three adapters. It reads tagClickListener at click time, so a listener set
        // after construction still receives clicks.
        OnTagClickListener tagListener = new OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(tag);
                }
            }
        };

        recentAdapter = new RecentMostTagAdapter(context);

        recentAdapter.setOnTagClickListener(tagListener);
        recentAdapter.setRemoveListener(new TagActionListener() {
            @Override
            public void onTagAction(Tag tag) {
                deleteRecentTag(tag);
            }
        });

        mostAdapter = new RecentMostTagAdapter(context);
        mostAdapter.setOnTagClickListener(tagListener);
        mostAdapter.setRemoveListener(new TagActionListener() {
            @Override
            public void onTagAction(Tag tag) {
                deleteMostTag(tag);
            }
        });

        searchAdapter = new CandidateTagAdapter(context);
        searchAdapter.setOnTagClickListener(tagListener);

        // The recent list is shown until another adapter is applied.
        mTagsRecyclerView.setAdapter(recentAdapter);
        mTagsRecyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL,
                false));

        // Zero width and height specs mean unspecified size, giving the natural height. The panel
        // then starts shifted up by that height, the same offset hide uses.
        measure(0, 0);
        setTranslationY(-getMeasuredHeight());
    }

    /**
     * Reloads both ranked lists from the new repository but leaves the shown adapter as it is.
     */
    public void setTagList(TagRepository tags) {
        tagSource = tags;
        refreshTagLists();
    }

    public void setGalleryType(GalleryFilter type) {
        // No-op for the same type; otherwise colours, adapter filters and ranked lists all change.
        if (galleryType != type) {
            tagsLoaded = false;
            galleryType = type;
            if (galleryType.isLocked()) {
                mView.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.basic_lock_background));
                mBottomDivider.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.dark_divider));
            } else {
                mView.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.basic_background));
                mBottomDivider.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.basic_divider));
            }
            mostAdapter.setTagFilter(type);
            recentAdapter.setTagFilter(type);
            searchAdapter.setTagFilter(type);
            refreshTagLists();
        }
    }

    /**
     * Does nothing without a repository. Each radio button is enabled only when its list has
     * items, so an empty list cannot be selected.
     */
    public void refreshTagLists() {
        if (tagSource != null) {
            LinkedHashMap<String, Tag> tags = tagSource.getTags();
            ListMultiMap<String, Resource> map =
                    tagSource.getResourcesByTag(galleryType.isLocked());

            // Most used related.
            ArrayList<Tag> list =
                    TagUsageCache.getInstance().getMostUsedTags(tags, map, galleryType.isLocked());
            mostAdapter.setTags(list);

            // Recent related.
            list = TagUsageCache.getInstance().getRecentTags(tags, map, galleryType.isLocked());
            recentAdapter.setTags(list);

            mTagMostButton.setEnabled(mostAdapter.getItemCount() > 0);
            mTagRecentButton.setEnabled(recentAdapter.getItemCount() > 0);
        }
    }

    /**
     * Clears the chips first and rebuilds them only for a non-empty ListProvider adapter. Capping
     * the count at five does not change whether it is zero, so visibility depends only on there
     * being any item. Returns whether the list shows.
     */
    public boolean refreshVisibility() {
        setTagLayout(null);
        RecyclerView.Adapter adapter = mTagsRecyclerView.getAdapter();
        final int limit = 5;
        int count = (adapter == null) ? 0 : adapter.getItemCount();
        count = (count > limit) ? limit : count;
        boolean visible = false;
        if (adapter == null || count == 0) {
            mTagsRecyclerView.setVisibility(View.GONE);
            mCloseView.setVisibility(View.GONE);
            mBottomDivider.setVisibility(View.GONE);
            visible = false;
        } else {
            mCloseView.setVisibility(View.VISIBLE);

            mBottomDivider.setVisibility(View.VISIBLE);
            visible = true;

            if (adapter instanceof ListProvider) {
                setTagLayout(((ListProvider) adapter));
            }
        }
        return visible;
    }

    /**
     * The strip is hidden in search mode, which also stops chip long-presses from offering
     * deletion. The adapter is only swapped when it differs.
     */
    public void showSearchResults(ArrayList<Tag> list) {
        mTagStrip.setVisibility(GONE);
        searchAdapter.setTags(list);
        if (mTagsRecyclerView.getAdapter() != searchAdapter) {
            mTagsRecyclerView.setAdapter(searchAdapter);
        }
        refreshVisibility();
    }

    /**
     * If neither radio button is checked, the current adapter stays. Afterwards the strip is shown
     * only when refreshVisibility finds items.
     */
    public void applyCheckedAdapter() {
        switch (mTagStrip.getCheckedRadioButtonId()) {
            case R.id.tag_recent:
                if (mTagsRecyclerView.getAdapter() != recentAdapter) {
                    mTagsRecyclerView.setAdapter(recentAdapter);
                }
                setTagLayout(recentAdapter);
                break;
            case R.id.tag_most:
                if (mTagsRecyclerView.getAdapter() != mostAdapter) {
                    mTagsRecyclerView.setAdapter(mostAdapter);
                }
                setTagLayout(mostAdapter);
                break;
        }
        mTagStrip.setVisibility(refreshVisibility() ? VISIBLE : GONE);
    }

    public boolean hasSearchResults() {
        return searchAdapter.getItemCount() > 0;
    }

    public void show(boolean animate) {
        // Does nothing when the panel is already visible and at rest. Tag lists are applied on the
        // first show after construction or a gallery change.
        if (getVisibility() != View.VISIBLE || getTranslationY() != 0) {
            if (!tagsLoaded) {
                applyCheckedAdapter();
                tagsLoaded = true;
            }
            if (animate) {
                ViewPropertyAnimator vta = animate().setInterpolator(
                        new AccelerateDecelerateInterpolator()).translationY(0).setDuration(150);
                vta.setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Visibility is set at animation start so the panel is drawn while sliding
                        // in. Without animation only the translation is reset, and no listener
                        // call is made.
                        setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (underLayoutListener != null) {
                            underLayoutListener.onShown();
                        }
                    }
                });
                vta.start();
            } else {
                setTranslationY(0);
            }
        }
    }

    /**
     * Slides up by the measured height, the offset used in initView. Only the animated path sets
     * GONE and calls onHidden when it ends.
     */
    public void hide(boolean animate) {
        if (animate) {
            ViewPropertyAnimator vta = animate().setInterpolator(
                    new AccelerateDecelerateInterpolator()).translationY(
                    -getMeasuredHeight()).setDuration(150);
            vta.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    setVisibility(View.GONE);
                    if (underLayoutListener != null) {
                        underLayoutListener.onHidden();
                    }
                }
            });
        } else {
            setTranslationY(-getMeasuredHeight());
        }
    }

    /**
     * Reached from the binder's click handler and from deleteMostTag; checks the button, shows the
     * recent adapter and refreshes the handle and chips.
     */
    @OnClick(R.id.tag_recent)
    public void onTagRecentClick() {
        mTagRecentButton.setChecked(true);
        mTagsRecyclerView.setAdapter(recentAdapter);
        refreshVisibility();
    }

    @OnClick(R.id.tag_most)
    public void onTagMostClick() {
        mTagMostButton.setChecked(true);
        mTagsRecyclerView.setAdapter(mostAdapter);
        refreshVisibility();
    }

    // Watches touches on the close handle to close the list by swipe, drag or tap; never consumes them.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // One tracker per gesture: created on the first event and recycled on release or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // Units of 1000 give pixels per second, and an upward movement is negative. With a layout
        // height of 300, release at y 140 closes the panel, as does an upward fling faster than
        // 2000 px/s, or a touch that starts and ends on the handle.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only gestures that start on the handle can close the panel.
                touchOnHandle = isTouchOnCloseView(x, y);
                touchDownPoint.set(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchOnHandle) onDragMove(y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchOnHandle) {
                    touchOnHandle = false;
                    if (velocityTracker.getYVelocity() < -2000 // Swipe closing.
                            || y < layoutHeight / 2 // Dragged more than half.
                            // Tap closing.
                            || (isTouchOnCloseView(touchDownPoint.x,
                            touchDownPoint.y) && isTouchOnCloseView(x, y))) {
                        hide(true);
                    } else if (y <= layoutHeight - mCloseView.getHeight() / 2) {
                        // Released above the lower half of the handle: stays open.
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        // Never intercepts, so child views, including the list and chips, still receive every
        // event.
        return false;
    }

    /**
     * Compares the point, in this layout's coordinates, with the handle's layout bounds shifted by
     * its current translation.
     */
    private boolean isTouchOnCloseView(int x, int y) {
        float xd = ViewCompat.getTranslationX(mCloseView);
        float yd = ViewCompat.getTranslationY(mCloseView);
        return y >= mCloseView.getTop() + yd
                && y <= mCloseView.getBottom() + yd
                && x >= mCloseView.getLeft() + xd
                && x <= mCloseView.getRight() + xd;
    }

    private void onDragMove(int y) {
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setUnderLayoutListener(UnderLayoutListener listener) {
        underLayoutListener = listener;
    }

    /**
     * Always empties the chip layout, and a null provider leaves it empty. The items are cast to
     * Tag, so a provider must supply Tag objects.
     */
    private void setTagLayout(ListProvider listProvider) {

        if (mDynamicCustomLayout != null) {

            mDynamicCustomLayout.removeAllViews();

            if (listProvider == null) {
                return;
            }

            ArrayList items = listProvider.getItems();

            if (items != null) {
                for (Tag tag : (ArrayList<Tag>) items) {
                    View customView = createTagView(tag);
                    mDynamicCustomLayout.addView(customView);
                }
            }
        }
    }

    private View createTagView(final Tag tag) {
        // Inflated with no parent, so each chip uses default layout parameters when added. The
        // badge and delete icon are hidden for header chips.
        final View view = inflater.inflate(R.layout.item_suggestion_tag, null);
        ((TextView) view.findViewById(R.id.tag_name)).setText("#" + tag.getName());
        view.findViewById(R.id.new_badge).setVisibility(View.GONE);
        view.findViewById(R.id.i_suggestion_delete).setVisibility(View.GONE);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTagClicked(v);
            }
        });

        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletion is offered only while the strip is visible, which means recent or most
                // mode. Returning false in search mode lets the long press go unhandled.
                int visibility = mTagStrip.getVisibility();
                if (visibility == VISIBLE) {
                    Logger.logInfo("HeaderTagListLayout, onLongClick(), recent = "
                            + mTagRecentButton.isChecked() + ", most = "
                            + mTagMostButton.isChecked());
                    Logger.logInfo("HeaderTagListLayout, onLongClick(), buttons visible = "
                            + (visibility == VISIBLE ? "Visible" : "Invisible"));
                    showDeleteDialog(v);
                    return true;
                }
                return false;
            }
        });

        // The Tag is kept on the view so the click and dialog handlers can read it back.
        view.setTag(tag);

        return view;
    }

    private void onTagClicked(View v) {
        if (tagClickListener != null) {
            Tag tag = (Tag) v.getTag();
            if (tag != null) {
                tagClickListener.onTagClick(tag.getName());
            }
        }
    }

    /**
     * The list to delete from is decided by which radio button is checked when OK is pressed, not
     * when the dialog opened.
     */
    private void showDeleteDialog(View v) {
        final Tag tag = (Tag) v.getTag();
        if (tag != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(null);
            builder.setMessage(getContext().getString(R.string.dialog_header_recent_most_delete_msg));
            builder.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mTagRecentButton.isChecked()) {
                        deleteRecentTag(tag);
                    } else if (mTagMostButton.isChecked()) {
                        deleteMostTag(tag);
                    }
                }
            });
            builder.setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Removes the tag from the adapter and from TagUsageCache for the current locked state. If the
     * recent list becomes empty, its button is disabled and the view switches to most-used, when
     * that list has items. applyCheckedAdapter then rebuilds chips and strip visibility.
     */
    private void deleteRecentTag(Tag tag) {
        recentAdapter.removeTag(tag);
        TagUsageCache.getInstance().removeRecentTag(tag.getUid(), galleryType.isLocked());
        if (recentAdapter.getItemCount() == 0) {
            mTagRecentButton.setEnabled(false);
            if (mostAdapter.getItemCount() > 0) {
                onTagMostClick();
            }
        }
        applyCheckedAdapter();
    }

    /**
     * Mirror of deleteRecentTag for the most-used list, falling back to the recent list when this
     * one empties.
     */
    private void deleteMostTag(Tag tag) {
        mostAdapter.removeTag(tag);
        TagUsageCache.getInstance().removeMostUsedTag(tag.getUid(), galleryType.isLocked());
        if (mostAdapter.getItemCount() == 0) {
            mTagMostButton.setEnabled(false);
            if (recentAdapter.getItemCount() > 0) {
                onTagRecentClick();
            }
        }
        applyCheckedAdapter();
    }

    public interface OnTagClickListener {

        public void onTagClick(String tag);
    }

    public interface UnderLayoutListener {

        public void onShown();

        public void onHidden();
    }
}
