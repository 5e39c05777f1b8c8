/*
 * Shows the resources of one group in a pager, with a horizontal thumbnail strip, a mark checkbox
 * and bulk keep or delete actions. Data arrives on the main thread through EventBus: the first
 * ResourceSelection fills both adapters from groups.get(groupPosition), and later ones prune
 * cleared, terminated or locked items, closing the screen once none remain. The ItemKey event
 * supplies the database that the bulk actions and the tag keyboard use. Each page change updates
 * the highlighted thumbnail, the mark state and which buttons are visible. groupPosition is kept
 * across recreation through the "group_position" entry in the saved state.
 */
package co.alnoto.ui.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.event.ItemKey;
import co.alnoto.event.ResourceItem;
import co.alnoto.event.ResourceSelection;
import co.alnoto.event.ScrollState;
import co.alnoto.model.ResourceGroup;
import co.alnoto.resource.ResourceFileManager;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.adapter.ResourceThumbAdapter;
import co.alnoto.ui.widget.TagKeyboardView;
import co.alnoto.util.ListUtils;
import co.alnoto.util.Logger;
import co.alnoto.util.Messages;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GroupedDetailsFragment extends BaseDetailsFragment {

    /**
     * getAnimatedViews() hands this array to the base class; four of its entries are the same view
     * objects held in the single-view fields below.
     */
    @Bind({R.id.background, R.id.details_header, R.id.bottom_bar_area, R.id.mark,R.id.tag_keyboard,R.id.tag_keyboard_bottom_bar_vail})
    protected View[] mFadeOutViews;

    // views
    @Bind(R.id.tag_keyboard)
    protected TagKeyboardView mTagKeyboardView;

    @Bind(R.id.tag_keyboard_bottom_bar_area)
    protected View mTagKeyboardBottomBarArea;
    @Bind(R.id.tag_keyboard_bottom_bar_vail)
    protected View mTagKeyboardBottomBarVailView;
    @Bind(R.id.tag_keyboard_hash)
    protected View mHashView;

    @Bind(R.id.thumbnail_recycler)
    protected RecyclerView mThumbRecycler;
    @Bind(R.id.keep_all)
    protected FrameLayout mKeepAllButton;
    @Bind(R.id.delete_all)
    protected LinearLayout mDeleteAllButton;
    @Bind(R.id.delete_all_except_marked)
    protected LinearLayout mExceptMarkedButton;
    @Bind(R.id.bottom_bar_area)
    protected View mBottomBarArea;
    @Bind(R.id.mark)
    protected CheckBox mMarkView;

    // resource thumbnails
    protected ResourceThumbAdapter thumbAdapter;
    protected LinearLayoutManager thumbLayoutManager;

    /**
     * Stays false until the first ResourceSelection arrives, and decides whether that event loads
     * the group or prunes the already loaded items.
     */
    boolean dataLoaded;
    /**
     * The group list from the first ResourceSelection; only the entry at groupPosition is shown.
     */
    private ArrayList<ResourceGroup> groups;
    /**
     * Index into groups. It defaults to placeHolderInfo.getPadding() and is replaced by a saved
     * value, so a saved 2 shows groups.get(2).
     */
    private int groupPosition;


    // region Init

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bound views used below, such as mThumbRecycler, must already exist when the base
        // call returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Logger.logInfo("GroupedDetailsFragment, onCreateView()");

        setToggleEnabled(false);

        // init thumbnails
        thumbLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // The horizontal strip and the pager share indices: thumbnail i stands for pager page i.
        mThumbRecycler.setLayoutManager(thumbLayoutManager);

        // Each thumbnail carries its adapter position as the R.id.position tag. A tap jumps the
        // pager there without a smooth scroll, and a view with no tag is ignored.
        thumbAdapter = new ResourceThumbAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag(R.id.position);
                if (index != null) {
                    mResourcePager.setCurrentItem(index, false);
                }
            }
        });
        // With no item animator, selection changes and removals redraw at once instead of running
        // RecyclerView's default change animations.
        mThumbRecycler.setItemAnimator(null);
        mThumbRecycler.setAdapter(thumbAdapter);

        // No items are marked yet, so keep all and delete all start visible and delete all except
        // marked starts hidden.
        setButtonsVisible(false);

        // restore state
        groupPosition = placeHolderInfo.getPadding();
        // The saved value is used only when the key exists; otherwise the placeholder default set
        // above stays.
        if (savedInstanceState != null && savedInstanceState.containsKey("group_position")) {
            groupPosition = savedInstanceState.getInt("group_position");
        }

        // The tag keyboard and its bottom bar start hidden on this screen.
        mTagKeyboardView.setVisibility(View.GONE);
        mTagKeyboardBottomBarArea.setVisibility(View.GONE);

        // The cast assumes the hash view sits in a LinearLayout. If it has no params yet,
        // wrap-content params are created so that only the bottom margin changes.
        LinearLayout.LayoutParams mHashLayout = (LinearLayout.LayoutParams) mHashView.getLayoutParams();;
        if (mHashLayout == null) {
            mHashLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // The group layout uses its own bottom margin for the hash button, read from a dimension
        // resource in pixels.
        mHashLayout.bottomMargin = getResources().getDimensionPixelSize(R.dimen.add_tag_button_bottom_margin_for_group);
        mHashView.setLayoutParams(mHashLayout);


        return view;
    }

    @Override
    public boolean onBackPressed() {
        // The fragment is dismissed before the base class handles the back press, and the base
        // result is returned unchanged.
        this.dismiss();
        return super.onBackPressed();
    }
    // endregion

    // region Save State

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreateView so a recreated fragment shows the same group.
        outState.putInt("group_position", groupPosition);
    }
    // endregion

    // region Events

    public void onEventMainThread(ResourceSelection event) {
        // if the group data is already loaded, then remove any discarded or locked items
        if (dataLoaded) {
            // Discarded items are collected first and removed afterwards, so removal does not
            // shift the indices this loop is still walking.
            ArrayList<Resource> discardedResources = new ArrayList<Resource>();
            Resource resource;
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                resource = pagerAdapter.getResource(i);
                // An item is dropped if it is cleared, terminated or locked, so any one of the
                // three flags is enough.
                if (resource.isCleared() ||
                    resource.isTerminated() ||
                    resource.isLocked()) {
                    discardedResources.add(resource);
                }
            }

            // remove these items
            pagerAdapter.removeResources(discardedResources);
            // The same items leave both adapters, which keeps pager page i and thumbnail i
            // pointing at the same resource.
            thumbAdapter.removeResources(discardedResources);

            // Once pruning empties the pager, for example after the last remaining item was
            // cleared elsewhere, the screen closes itself.
            if (pagerAdapter.getCount() == 0) {
                animateClose(null);
            }

        } else {
            // otherwise, populate the pager with the selected resources
            this.dataLoaded = true;

            // groupPosition must be a valid index into this list, or get() throws.
            groups = event.getTags();

            // A group with null resources falls back to an empty list, so the adapters never
            // receive null.
            ArrayList<Resource> resources = new ArrayList<Resource>();
            // The group's list is copied, so removals made through the adapters' list do not
            // change the group stored in groups.
            if (groups.get(groupPosition).resources != null) {
                resources = new ArrayList<Resource>(groups.get(groupPosition).resources);
            }

            // The gallery type is taken from the event's source only on the first load.
            this.galleryType = event.getSource();
            pagerAdapter.setResources(resources);
            thumbAdapter.setResources(resources);

            showPager();
        }


        // This runs after both loading and pruning, with isSwiped false, so thumbnail and mark
        // state refresh without posting a ResourceItem.
        showPage(mResourcePager.getCurrentItem(), false);
    }

    @Override
    public void onEventMainThread(ItemKey event) {
        // Bulk actions such as onKeepAllClick and deleteResources use this database, so they
        // depend on this event having arrived.
        this.database = event.getDatabase();
        mTagKeyboardView.setDataSet(database);
    }

    /**
     * Shows current resource and fires standard event if needed
     */
    private void showPage(int position, boolean isSwiped) {
        // The base page handling runs here, because the onPageChanged override below routes every
        // page change through this method.
        super.onPageChanged(position);
        // A stale position is skipped; for example, with 3 items left after pruning, position 3
        // changes nothing.
        if (pagerAdapter.getCount() > position) {
            Resource resource;
            // Button mode depends only on whether any thumbnail id is selected, not on the current
            // page.
            setButtonsVisible(thumbAdapter.getSelectedIds().size() > 0);
            resource = pagerAdapter.getResource(position);
            mMarkView.setChecked(thumbAdapter.isSelected(resource.getUid()));
            // The current page's thumbnail is highlighted and scrolled into view in the strip.
            thumbAdapter.setSelectedPosition(position);
            mThumbRecycler.scrollToPosition(position);
            // Only real page changes, which arrive through onPageChanged, announce the shown
            // resource on the event bus.
            if (isSwiped) {
                EventBus.getDefault().post(new ResourceItem(resource));
            }
        }

    }
    // endregion

    // region Listeners

    @Override
    protected void onPageChanged(int position) {
        showPage(position, true);
    }
    // endregion

    // region Buttons

    public void setButtonsVisible(boolean hasMarkedItems) {
        // The parameter means marked items exist. With marks, only delete all except marked shows;
        // without marks, keep all and delete all show, so the two modes never appear together.
        mKeepAllButton.setVisibility(hasMarkedItems ? View.GONE : View.VISIBLE);
        mDeleteAllButton.setVisibility(hasMarkedItems ? View.GONE : View.VISIBLE);
        mExceptMarkedButton.setVisibility(hasMarkedItems ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.keep_all)
    public void onKeepAllClick() {
        // Every item in the pager is flagged cleared and saved, the list is announced with a
        // ScrollState event, and the screen closes. An empty or null list does nothing and leaves
        // the screen open.
        ArrayList<Resource> resources = pagerAdapter.getResources();

        if (!ListUtils.isNullOrEmpty(resources)) {
            // The timestamp is taken once, so every item updated in this action gets the same
            // dateUpdated.
            final long dateUpdated = System.currentTimeMillis();
            for (Resource res : resources) {
                res.setCleared(true);
                res.setDateUpdated(dateUpdated);
                database.updateModel(res);
            }

            Messages.showToastResource(R.string.clean_up_completed);

            // The ScrollState event is posted before the close animation starts.
            EventBus.getDefault().post(new ScrollState());

            animateClose(null);
        }
    }

    @OnClick(R.id.delete_all)
    public void onDeleteAllClick() {
        // Every item in the pager goes to trash; the close and the toast happen in
        // deleteResources' callback.
        deleteResources(pagerAdapter.getResources());
    }

    @OnClick(R.id.delete_all_except_marked)
    public void onDeleteAllExceptMarkedClick() {
        // Marked items are kept as cleared and unmarked ones are trashed. For example, 5 items
        // with 2 marked gives 2 database updates and 3 items moved to trash.
        ArrayList<Resource> resources = thumbAdapter.getResources();
        if (!ListUtils.isNullOrEmpty(resources)) {
            final long dateUpdated = System.currentTimeMillis();
            ArrayList<Resource> deletedResources = new ArrayList<Resource>();
            for (Resource res : resources) {
                // A mark is read from the thumbnail adapter's selection, keyed by uid.
                if (thumbAdapter.isSelected(res.getUid())) {
                    res.setCleared(true);
                    res.setDateUpdated(dateUpdated);
                    database.updateModel(res);
                } else {
                    deletedResources.add(res);
                }
            }
            // When every item is marked the delete list is empty, so deleteResources does nothing
            // and the screen stays open.
            deleteResources(deletedResources);
        }
    }

    private void deleteResources(ArrayList<Resource> resources) {
        // A null or empty list skips the move entirely, so the callback never runs.
        if (!ListUtils.isNullOrEmpty(resources)) {
            ResourceFileManager.moveResourcesToTrash(getActivity(), resources, database,
                    true, new Runnable() {
                        @Override
                        public void run() {
                            // The callback runs after the move to trash. It records the cleanup
                            // time, posts ScrollState, closes the screen and shows the toast.
                            AppPrefs.getInstance().setCleanupDailySaveTime(System.currentTimeMillis());
                            EventBus.getDefault().post(new ScrollState());

                            animateClose(null);
                            Messages.showToastResource(R.string.delete_completed);
                        }
                    }
            );
        }
    }

    @OnClick(R.id.mark)
    public void onMarkClicked() {
        // The mark toggles the current page's resource in the thumbnail selection. The CheckBox
        // flips its own checked state on click, so both stay in step.
        int position = mResourcePager.getCurrentItem();
        Resource resource = pagerAdapter.getResource(position);

        // A null resource, such as when nothing is loaded at that position, leaves the selection
        // and the buttons unchanged.
        if (resource != null) {
            boolean isSelected = thumbAdapter.isSelected(resource.getUid());
            thumbAdapter.setSelected(resource.getUid(), !isSelected);
            boolean hasMarkedItems = thumbAdapter.getSelectedIds().size() > 0;
            // The first mark switches to delete all except marked, and removing the last mark
            // switches back.
            setButtonsVisible(hasMarkedItems);
        }
    }
    // endregion

    @Override
    protected View findThumbnailView() {
        // The view comes from MainFragment for the current resource. The result is null when the
        // adapter, fragment manager or MainFragment is missing.
        if (pagerAdapter == null) { return null; }

        FragmentManager fm = getFragmentManager();
        if (fm == null) { return null; }

        // MainFragment is looked up by its class name as the fragment tag.
        MainFragment mainFragment = (MainFragment) fm.findFragmentByTag(MainFragment.class.getName());
        if (mainFragment == null) { return null; }

        int position = mResourcePager.getCurrentItem();
        return mainFragment.findViewForResource(pagerAdapter.getResource(position));
    }

    @Override
    protected void updateCurrentResource() {
        super.updateCurrentResource();

        int position = mResourcePager.getCurrentItem();
        Resource resource = pagerAdapter.getResource(position);
        if (database != null && resource == null) {
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_grouped_details;
    }

    @Override
    protected void onDetailsShown() {
        // While details are shown, the bottom bar fades out using only alpha, so it keeps its
        // place in the layout; onDetailsHidden fades it back to 1.
        mBottomBarArea.animate().alpha(0f).start();
    }

    @Override
    protected void onDetailsHidden() {
        mBottomBarArea.animate().alpha(1f).start();

    }

    @Override
    protected View[] getAnimatedViews() {
        // This is null after the binder's unbind() has run.
        return mFadeOutViews;
    }

    @Override
    protected void onEnterAnimationEnd() {
    }

    @Override
    public int getTopOffset() {
        Resources res = getResources();
        // The offset is the main header height in pixels, or 0 when no resources are available.
        return res == null ? 0 : res.getDimensionPixelSize(R.dimen.main_header_height);
    }
}
