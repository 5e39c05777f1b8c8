/*
 * Shows a drawer of tags with filter buttons at the top, a reorderable tag list, a trash-size
 * label and bottom buttons for sorting, editing tags and settings. setFilter and setTagList load
 * tags from a TagRepository for the current lock state, apply the saved drawer order and give them
 * to ReorderableTagAdapter. A selection change in the adapter flows through onTagsChanged into
 * reorderTags. That splits tags into selected, co-occurring and remaining sections, then reports
 * the selected names to the DrawerTagSelectedListener. Filter and trash buttons post events on the
 * default EventBus, while function buttons call the listener directly. Edit mode swaps the top and
 * bottom controls and, through ItemTouchHelper, lets tags be dragged by their handles.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.event.ResourceFilter;
import co.alnoto.event.SpinnerItem;
import co.alnoto.listener.SelectionListener;
import co.alnoto.listener.ViewHolderListener;
import co.alnoto.manager.DrawerTagManager;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.resource.TagManager;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.activity.MenuActivity;
import co.alnoto.ui.adapter.ReorderableTagAdapter;
import co.alnoto.ui.widget.recycler.TopSpacingDecoration;
import co.alnoto.util.Comparators;
import co.alnoto.util.Dialogs;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.ListUtils;
import co.alnoto.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 태그들이 들어있는 Layout.
 */
//TODO: Move certain functions into model and manager classes and test
public class DrawerTagListLayout extends RelativeLayout implements ViewHolderListener {

	/**
	 * Step between size units in updateTrashSize: each step divides by 1024.
	 */
	private static final long byteUnitBase = 1024;
	/**
	 * Entry i stands for 1024^i bytes. updateTrashSize picks the first index at which the
	 * remaining value is under 1024.
	 */
	private static final String[] sizeUnits = {"Bytes","KB","MB","GB","TB","PB","EB","ZB","YB"};

	/**
	 * Sort order cycled by the bottom sort button, STAR → ABC → MOST → STAR. Drag handles are
	 * shown in edit mode only while this is STAR.
	 */
	public enum SortType {
		STAR,
		ABC,
		MOST
	}

	/**
	 * The bound views below are filled by ButterKnife.bind in the constructor, so nothing may
	 * touch them before that call.
	 */
	@Bind(R.id.v_drawer_tag_list_tag_recycler)
	RecyclerView mTagRecyclerView;

	@Bind(R.id.v_drawer_tag_list_drawerProgressBar)
    // 로딩 프로그레스바
	ContentLoadingProgressBar mTagProgressBar;
	@Bind(R.id.v_drawer_tag_list_totalbutton)
	ToggleTextView mTotalButton;
	@Bind(R.id.v_drawer_tag_list_untaggedbutton)
	ToggleTextView mUnTaggedButton;
	@Bind(R.id.v_drawer_tag_list_lockbutton)
	ToggleTextView mLockButton;
	@Bind(R.id.v_drawer_tag_list_gallerybutton)
	ToggleTextView mGalleryButton;
	@Bind(R.id.v_drawer_tag_list_trashbutton)
	ToggleTextView mTrashButton;
	@Bind(R.id.textview_bytes)
	TextView mTrashTextView;

	@Bind(R.id.v_drawer_bottom_sorting)
	ImageButton mBottomSorting;
	@Bind(R.id.v_drawer_bottom_edit_tags)
	ImageButton mBottomEditTags;
	@Bind(R.id.v_drawer_bottom_setting)
	ImageButton mBottomSetting;

	@Bind(R.id.v_drawer_tag_list_top_category_layout)
	LinearLayout vDrawerTagListTopCategoryLayout;

    @Bind(R.id.v_drawer_tag_list_top_member_info_layout)
	FrameLayout vDrawerTagListTopMemberInfoLayout;

	@Bind(R.id.v_drawer_tag_list_top_member_info_message)
	TextView vDrawerTagListTopMemberInfoMessage;

	/**
	 * The adapter holds the three displayed sections and the current selection, and reports
	 * selection changes back through the listeners set in the constructor.
	 */
	private ReorderableTagAdapter tagAdapter;


	/**
	 * Receives selected tag names and function-button clicks. notifySelectedTags skips it when
	 * null, but onFuncButtonClick calls it directly, so it must be set before those buttons are
	 * used.
	 */
	private DrawerTagSelectedListener listener;

    private boolean editMode = false;

    private TagRepository database;
    /**
     * All tags for the current lock state, in saved drawer order. setTagList rebuilds it;
     * reorderTags, resetTagList and selectTagsByName read it.
     */
    private ArrayList<Tag> tagList;
    /**
     * isLocked() on this value chooses which tag set, saved order, colours and buttons are used.
     * setFilter must set it before setTagList runs.
     */
    private GalleryFilter filterType;
    private SortType sortType = SortType.STAR;
	private Comparators.DescendingScoreComparator descendingScoreComparator;

	private ItemTouchHelper itemTouchHelper;
	private DrawerTagManager tagManager;

    /**
     * Inflation must come before ButterKnife.bind so the ids exist to be found. Bind must in turn
     * precede any use of the fields. The member-info panel starts hidden and is only shown by
     * setEditMode.
     */
    public DrawerTagListLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_drawer_tag_list, this, true);
        ButterKnife.bind(this);
        tagManager = DrawerTagManager.getInstance();

        vDrawerTagListTopMemberInfoLayout.setVisibility(View.GONE);

        database = TagRepository.getInstance();
        tagList = new ArrayList<Tag>();
        filterType = GalleryFilter.All;

		descendingScoreComparator = new Comparators.DescendingScoreComparator();

		mTagRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false));
		mTagRecyclerView.addItemDecoration(new TopSpacingDecoration(
				getResources().getDimensionPixelSize(R.dimen.drawer_tag_item_padding)));

		tagAdapter = new ReorderableTagAdapter(getContext(), mTagRecyclerView, this);
		// Select, deselect and clear all rebuild the sections from the adapter's current
		// selection, so every change reorders the list and notifies the listener.
		tagAdapter.setSelectionListener(new ReorderableTagAdapter.SelectionListener() {
			@Override
			public void onTagSelected() {
                onTagsChanged(tagAdapter.getSelectedTags());
			}

			@Override
			public void onTagDeselected() {
                onTagsChanged(tagAdapter.getSelectedTags());
			}

			@Override
			public void onTagsCleared() {
				onTagsChanged(tagAdapter.getSelectedTags());
			}

			@Override
			public boolean onLongClick(View v) {

				// Only views carrying a Tag under R.id.tag open the options dialog. Others return
				// false, leaving the long click unconsumed.
				Tag tag = (Tag)v.getTag(R.id.tag);
				if(tag == null) {
					return false;
				}

				showTagOptions(v, tag);
				return true;
			}
		});
		// The primary action renames the tag. The alternate action asks for confirmation and
		// deletes with showTotal false, so the active filter button is left as it is.
		tagAdapter.setActionListener(new ReorderableTagAdapter.TagActionListener() {
			@Override
			public void onTagAction(Tag tag) {
				editTag(tag);
			}

			@Override
			public void onTagAltAction(final Tag tag) {
				Dialogs.showDeleteTagDialog(context, tag, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteTag(tag, false);
					}
				});
			}
		});
		mTagRecyclerView.setAdapter(tagAdapter);

		// TagTouchCallback turns off long-press dragging. Drags therefore start only when the
		// adapter calls onHolderClicked.
		TagTouchCallback callback = new TagTouchCallback(tagAdapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(mTagRecyclerView);

		updateTrashSize();
    }

	/**
	 * Divides by 1024 until the value drops below 1024, truncating at each step. Example:
	 * 5,000,000 bytes → 4882 at i=0 → 4 at i=1 → stops at i=2 and shows "4 MB". Values under 1024,
	 * including zero, show in Bytes unchanged.
	 */
	private void updateTrashSize() {
		String sizeStr = "";

		// Skipped when the label is not bound, leaving its text as it was.
		if (mTrashTextView != null) {
			long bytes = AppPrefs.getInstance().getCleanupSaveBytes();
            String unit = sizeUnits[0];
			for (int i = 0; i < sizeUnits.length; ++i) {
                if (bytes < byteUnitBase) {
                    unit = sizeUnits[i];
                    break;
                } else {
                    bytes /= byteUnitBase;
                }
            }
			sizeStr += bytes + " " + unit;
			mTrashTextView.setText(sizeStr);
		}
	}

	/**
	 * Public entry for re-reading the saved cleanup byte count from AppPrefs after it changes.
	 */
	public void refreshTrashSize() {
		updateTrashSize();
	}

	@OnClick(R.id.v_drawer_bottom_sorting)
	protected void onBottomSortingClick(){
		// Advances sortType one step and shows the icon of the new mode. The adapter then re-sorts
		// through setSortType.
		Logger.logInfo("onBottomSortingClick()");

		// STAR, ABC, MOST 순서
		if(sortType == SortType.STAR){ // 현재 STAR 이면
			mBottomSorting.setImageResource(R.drawable.alpha_blue);
			sortType = SortType.ABC;
			Logger.logInfo("-------------------------------------------");
			Logger.logInfo("ABC");

		}
		else if (sortType == SortType.ABC){
			mBottomSorting.setImageResource(R.drawable.stacked_blue);
			sortType = SortType.MOST;
			Logger.logInfo("-------------------------------------------");
			Logger.logInfo("MOST");
		}else{
			mBottomSorting.setImageResource(R.drawable.star_blue);
			sortType = SortType.STAR;
			Logger.logInfo("-------------------------------------------");
			Logger.logInfo("STAR");
		}
		// 바꾸고 다시 세팅
		tagAdapter.setSortType(sortType);
		Logger.logInfo("-------------------------------------------");

	}

    // Filter tags based on selected.
    private ArrayList<Tag> reorderTags(ArrayList<Tag> selectedTags, boolean combineAll) {

		// Builds the three sections: the selection as given, then "smart" tags, then all other
		// tags from tagList. When combineAll is set, smart tags are those sharing a resource that
		// has every selected tag, minus the selection itself. Example: tagList {a,b,c,d},
		// selection [a], and resources with a also carry b → smart [b], normal [c,d]. The smart
		// list is returned, but applyTags discards it.
		ArrayList<Tag> originalTagList = selectedTags;
		ArrayList<Tag> smartTagList = new ArrayList<Tag>();
		ArrayList<Tag> normalTagList = new ArrayList<Tag>();

		if(combineAll) {
			smartTagList = getTagListForDrawer(selectedTags);
            smartTagList.removeAll(selectedTags);
		}

        // Because order of list can be destroyed, we recompute normalTagList based on newest data.
		if(tagList != null && tagList.size() >0 ) {
            normalTagList.addAll(tagList);
        }
        normalTagList.removeAll(originalTagList);
        normalTagList.removeAll(smartTagList);

        persistTags(smartTagList);
        persistTags(normalTagList);

        // TODO: Review this logic
        if (ListUtils.isNullOrEmpty(originalTagList) && ListUtils.isNullOrEmpty(smartTagList)) {
            Logger.logDebug("reorder - 1");

            smartTagList = new ArrayList<Tag>();

            if (tagList != null && tagList.size() > 0) {
                smartTagList.addAll(tagList);
            }

            persistTags(smartTagList);
            tagAdapter.setTagLists(null, smartTagList, null);
        } else {
            Logger.logDebug("reorder - 2");
            tagAdapter.setTagLists(originalTagList, smartTagList, normalTagList);
        }

		return smartTagList;
	}

    /**
     * Kept as a single entry point for reordering; the returned smart list is not used by any
     * caller.
     */
    private void applyTags(ArrayList<Tag> selected, boolean combineAll) {
        reorderTags(selected, combineAll);
	}

    /**
     * Function that is called whenever the user selects a tag. Will reorder list.
     * @param selected the currently selected tags
     */
    private void onTagsChanged(ArrayList<Tag> selected) {

        // Always reorders with combineAll set, so the co-occurring tags are recomputed for the new
        // selection.
        applyTags(selected, true);

        // 어느정도 아래로 스크롤을 해야지 자신이 누른 태그가 tagRecyclerView에서 보여짐.
        if(tagAdapter.getItemCount() > 0 && selected.size() >= 0){
            // With n ≥ 3 selected tags the list scrolls to position n − 3; for example, 5 selected
            // → position 2. With fewer than 3 it scrolls to the top.
            int scrollIndex = 0;
            if(selected.size() >= 3) {
                // 이미 3개 이상 눌린 경우.
                scrollIndex = selected.size() - 3;
            }
            mTagRecyclerView.smoothScrollToPosition(scrollIndex);
        }

        // The listener is notified after reordering, with names read back from the adapter's
        // selection.
        notifySelectedTags();
    }

    /**
     * Sets the tags given from repository.
     * @param db the repository to read the tags from
     */
    public void setTagList(TagRepository db) {
        // A null repository is ignored, keeping the previous tags and progress.
        if (db == null) {
            return;
        }

        database = db;

        // Loads tags matching the lock state, then replaces tagList with the manager's saved-order
        // result.
        tagList = new ArrayList<>(database.getFilteredTags(true, filterType.isLocked()));
        tagList = tagManager.applySavedOrder(tagList, filterType.isLocked());

        // Drawer tags are initialised only for All and LockAll, and only when the manager reports
        // that set as not locked. Other filter values skip this.
        if (filterType == GalleryFilter.All) {
            if (!tagManager.isLocked(false)) {
                tagManager.initDrawerTags(false);
            }
        } else if (filterType == GalleryFilter.LockAll) {
            if (!tagManager.isLocked(true)) {
                tagManager.initDrawerTags(true);
            }
        }
        // Reset other lists (e.g. drawer list)
        ArrayList<Tag> drawerTags = new ArrayList<>(tagList);
        persistTags(drawerTags);

        tagAdapter.setTagLists(null, drawerTags, null);

        // Progress is the percentage of resources with at least one tag. Example: 40 resources
        // with 10 untagged → 30·100/40 = 75. With no resources the division gives NaN, which the
        // int cast turns into 0.
        final ListMultiMap<String, Tag> map = database.getTagMap();
        int untagged = 0;

        for (Resource res : database.getResourceList()) {
            // A resource counts as untagged when its uid is missing from the tag map or maps to an
            // empty list.
            if (!map.containsKey(res.getUid()) || map.getValues(res.getUid()).size()==0) {
                ++untagged;
            }
        }

        final int total = database.getResourceList().size();
        final int utCount = total-untagged;

        setTagComplateProgressCount((int)(utCount*100.0f/total));
    }

    /**
     * Shows the full tagList as the only section, the same layout setTagList produces.
     */
    public void resetTagList() {
        tagAdapter.setTagLists(null, tagList, null);
    }

    // Selects the tags matching the given names.
	public void selectTagsByName(ArrayList<String> tagNames) {

        // Quietly does nothing when there is no repository or tag list to match against.
        if (database==null || tagList==null) {
			return;
        }

        // Names are normalised to uids and matched against tagList. The loop stops at the first
        // name with no match, keeping the tags found so far and leaving hasAllTags false.
        ArrayList<Tag> tags = new ArrayList<>();

		boolean hasAllTags = true;
		for (String tag : tagNames) {
            tag = Tag.normalizeUid(tag);
            boolean hasTag = false;
            for(Tag normTag : tagList) {
                if (TextUtils.equals(tag, normTag.getUid())) {
                    tags.add(normTag);
                    hasTag = true;
                    break;
                }
            }
            hasAllTags = hasTag;
			if (hasTag == false) {
				break;
			}
		}

		// The selection grows one tag at a time. Once a prefix leaves no extra co-occurring tags,
		// isClickable becomes false and the loop stops, keeping the tag just added. Example: [x,
		// y] where [x, y] co-occurs with nothing else → selection [x, y] with combineAll false.
		boolean isClickable = true;
		ArrayList<Tag> selectedTags = new ArrayList<>();
		for (Tag tag : tags) {
			selectedTags.add(tag);
            ArrayList<Tag> tempTags = getTagListForDrawer(selectedTags);
            tempTags.removeAll(selectedTags);
			if (tempTags.size() == 0) {
				isClickable = false;
				break;
			}
		}
		// Smart tags are combined only when every name was found and each step still had extra
		// tags. No listener is notified from this path.
		applyTags(selectedTags, hasAllTags && isClickable);
	}

	/**
	 * The listener receives display names, not uids.
	 */
	private void notifySelectedTags(){
		if(listener != null) {
			ArrayList<Tag> selectedTags = tagAdapter.getSelectedTags();
            ArrayList<String> titles = new ArrayList<String>();
			for (Tag tag : selectedTags) {
				titles.add(tag.getName());
			}
            listener.onTagSelectionChanged(titles);
		}
	}

    /**
     * Runs the list through DrawerTagManager's saved order for the current lock state.
     */
    private void persistTags(ArrayList<Tag> tags) {
        DrawerTagManager.getInstance().applySavedOrder(tags, filterType.isLocked());
    }

	/**
	 * Expects a percentage, as computed in setTagList.
	 */
	public void setTagComplateProgressCount(int progress){
		mTagProgressBar.setProgress(progress);
	}

	/**
	 * Clears both filter toggles; each handler then marks its own button.
	 */
	public void clearTagFilters(){
		mTotalButton.setClicked(false);
		mUnTaggedButton.setClicked(false);
	}

	// 전체보기 버튼 클릭
	@OnClick(R.id.v_drawer_tag_list_totalbutton)
	public void onTotalTagClick(){
		// Resets both toggles, marks Total, broadcasts the All filter and restores the full tag
		// list as a single section.
		clearTagFilters();

		mTotalButton.setClicked(true);
		EventBus.getDefault().post(new ResourceFilter(ResourceFilter.FilterType.All));
        resetTagList();

	}

	// [태그] 메뉴 - 미분류 버튼 클릭
	@OnClick(R.id.v_drawer_tag_list_untaggedbutton)
	protected void onUnTaggedClick(){
		// Same steps as onTotalTagClick, but marks Untagged and broadcasts the Untagged filter.
		clearTagFilters();
		mUnTaggedButton.setClicked(true);
		EventBus.getDefault().post(new ResourceFilter(ResourceFilter.FilterType.Untagged));
        resetTagList();
	}

	// 기능 버튼 클릭
	@OnClick({R.id.v_drawer_tag_list_lockbutton, R.id.v_drawer_tag_list_gallerybutton, R.id.v_drawer_bottom_edit_tags,
		R.id.v_drawer_bottom_setting})
	public void onFuncButtonClick(View v) {
		// Handles the lock, gallery, edit-tags and setting buttons. It passes the clicked view so
		// the listener can tell them apart, along with the current lock state.
		listener.onTagFunction(v, filterType.isLocked());
	}

	// [부가기능] 휴지통 버튼 클릭
	@OnClick(R.id.v_drawer_tag_list_trashbutton)
	protected void onTrashClick(){
        // Only posts a SpinnerItem event; any reaction happens in its EventBus subscribers.
        EventBus.getDefault().post(new SpinnerItem());
	}


    /**
     * The item order must match the switch: index 0 removes the tag and returns to the total
     * filter, index 1 renames it.
     */
    private void showTagOptions(View v, final Tag tag) {
        Dialogs.showItemsDialog(v.getContext(), new String[]{
                getContext().getString(R.string.tag_remove), getContext().getString(R.string.tag_rename)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                    case 0:
                        deleteTag(tag, true);
                        break;

                    case 1:
                        editTag(tag);
                        break;
                }
            }
        });
    }

    /**
     * Requires the context to be a MenuActivity, whose session is passed to TagManager. On success
     * the list reloads from the returned repository; a failure is only logged.
     */
    private void editTag(final Tag tag) {
        TagManager.getInstance().renameTag(getContext(), ((MenuActivity)getContext()).getSession(),
                tag, new TagManager.TagCallback() {
                    @Override
                    public void onFailure() {
                        Logger.logInfo("tag edit error");
                    }

                    @Override
                    public void onSuccess(TagRepository db) {
                        Logger.logInfo("tag edit complete");
                        setTagList(db);
                    }
                });
    }

    /**
     * On success, reloads from the returned repository. When showTotal is true it also runs
     * onTotalTagClick, resetting the filter buttons and tag list.
     */
    private void deleteTag(final Tag tag, final boolean showTotal) {
        TagManager.getInstance().removeTag(getContext(), ((MenuActivity)getContext()).getSession(),
                tag, new TagManager.TagCallback(){
                    @Override
                    public void onFailure() {
                        Logger.logInfo("tag delete error");
                    }

                    @Override
                    public void onSuccess(TagRepository db) {
                        Logger.logInfo("tag del complete");
                        setTagList(db);
                        if (showTotal) {
                            onTotalTagClick();
                        }
                    }
                });
    }

    /**
     *  set tag unlocked or locked
     */
    public void setFilter(TagRepository database, GalleryFilter filterType) {
		// filterType is stored first because setTagList and the colour branches read it. Locked
		// shows the lock colours, turns tag counts on and swaps the Lock button for Gallery;
		// unlocked does the reverse.
		this.filterType = filterType;

		// 배경 색, Lock 기능 On-Off
		if (this.filterType.isLocked()) {
            this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.basic_lock_background));
            this.setButtonColor(ContextCompat.getColor(getContext(), R.color.white_text));
			this.mTrashTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.sign_text_light_gray));
			tagAdapter.setShowCounts(filterType.isLocked());

            mLockButton.setVisibility(View.GONE);
            mGalleryButton.setVisibility(View.VISIBLE);
		} else {
            this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.basic_background));
            this.setButtonColor(ContextCompat.getColor(getContext(), R.color.drawer_unlock_text));
			this.mTrashTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.sign_text_light_gray));

			// 태그 아이템의 태그 개수 색 비활성화
			tagAdapter.setShowCounts(filterType.isLocked());

            mLockButton.setVisibility(View.VISIBLE);
            mGalleryButton.setVisibility(View.GONE);
		}

        setTagList(database);
    }
    /**
     * Applies one colour to all five filter buttons and to the member-info message, so their text
     * matches the background chosen in setFilter.
     */
    private void setButtonColor(int color) {
        mTotalButton.setInitialColor(color);
        mUnTaggedButton.setInitialColor(color);
        mLockButton.setInitialColor(color);
        mGalleryButton.setInitialColor(color);
		mTrashButton.setInitialColor(color);

		vDrawerTagListTopMemberInfoMessage.setTextColor(color);
    }

    public void setOnDrawerTagSelected(DrawerTagSelectedListener listener){
        this.listener = listener;
    }

    public interface DrawerTagSelectedListener {
        void onTagSelectionChanged(ArrayList<String> tags);
        void onTagFunction(View v, boolean locked);
    }

	/**
	 * Returns lists of tags that is "valid" for the selected tags.
	 */
	public ArrayList<Tag> getTagListForDrawer(ArrayList<Tag> tagList) {
		// Without a repository, returns an empty list. With no selection, returns every tag for
		// the lock state. Otherwise returns the selection plus every tag found on a resource that
		// carries all selected tags. Order comes from a HashSet and is not stable. The parameter
		// shadows the tagList field.
		if (database == null) {
			Logger.logInfo("getTagListForDrawer is null");
			return new ArrayList<Tag>();
		} else {
			Collection<Tag> all = database.getFilteredTags(true, filterType.isLocked());

			if (ListUtils.isNullOrEmpty(tagList)) {
				// Do not sort tags; use entire list.
				return new ArrayList<Tag>(all);
			} else {
				Set<Tag> cTags = new HashSet<>();
				for (Tag tag : tagList) {
					cTags.add(tag);
				}

				// Only the first tag's resources are scanned, since any resource holding every
				// selected tag must hold that one. A missing entry is treated as an empty list.
				List<Resource> allResources = database.getResourcesByTag(filterType.isLocked())
						.getValues(tagList.get(0).getUid());

				if (allResources == null) {
					allResources = new ArrayList<Resource>();
				}

				for (Resource res : allResources) {
					final List<Tag> tags = database.getTagMap().getValues(res.getUid());

					if (!ListUtils.isNullOrEmpty(tags)) {
						if (tags.containsAll(tagList)) {
							cTags.addAll(tags);
						}
					}
				}

				return new ArrayList<Tag>(cTags);
			}
		}
	}

    public boolean getEditMode() {
        return editMode;
    }

    /**
     * Does nothing if the mode is unchanged. Entering edit mode clears the selection and rebuilds
     * the sections, then fades out and disables the bottom buttons and fades out the category bar.
     * It also shows the member panel, fading its message in after 500 ms. Leaving edit mode
     * reverses the fades, the panel and the enabled states.
     */
    public void setEditMode(boolean enable) {
        if (editMode == enable) {
            return;
        }

        editMode = enable;
        tagAdapter.setSelectionMode(editMode);

        if (editMode) {
            tagAdapter.getSelectedTags().clear();
            onTagsChanged(tagAdapter.getSelectedTags());
			vDrawerTagListTopCategoryLayout.animate().alpha(0).start();
            mBottomSorting.animate().alpha(0).start();
            mBottomEditTags.animate().alpha(0).start();
            mBottomSetting.animate().alpha(0).start();

            vDrawerTagListTopMemberInfoLayout.animate().alpha(1.0f).start();
            vDrawerTagListTopMemberInfoLayout.setVisibility(View.VISIBLE);

            mBottomSorting.setEnabled(false);
            mBottomEditTags.setEnabled(false);
            mBottomSetting.setEnabled(false);

			vDrawerTagListTopMemberInfoMessage.setAlpha(0.0f);
			vDrawerTagListTopMemberInfoMessage.animate().alpha(1.0f).setStartDelay(500).start();

			// 정렬방법이 Star(초기값)일 때만 edit mode로 들어가면 drag & drop이 가능하게 수정
			if(sortType == SortType.STAR){
				tagAdapter.setShowDragHandles(true);
			}
			else{
				tagAdapter.setShowDragHandles(false);
			}
			Logger.logInfo("DrawerTagListLayout, setEditMode(), current sorting type = " + sortType.toString());
        } else {
			vDrawerTagListTopCategoryLayout.animate().alpha(1.0f).start();
            mBottomSorting.animate().alpha(1.0f).start();
            mBottomEditTags.animate().alpha(1.0f).start();
            mBottomSetting.animate().alpha(1.0f).start();

            vDrawerTagListTopMemberInfoLayout.animate().alpha(0).start();
            vDrawerTagListTopMemberInfoLayout.setVisibility(View.GONE);

            mBottomSorting.setEnabled(true);
            mBottomEditTags.setEnabled(true);
            mBottomSetting.setEnabled(true);
        }
    }

	/**
	 * Adapter holders call this to begin a drag, the only way one starts since long-press drag is
	 * off.
	 */
	@Override
	public void onHolderClicked(RecyclerView.ViewHolder holder) {
		itemTouchHelper.startDrag(holder);
	}

	/**
	 * Drives drag reordering and swipe removal against the adapter, and tells holders implementing
	 * SelectionListener when a gesture starts and ends.
	 */
	public class TagTouchCallback extends ItemTouchHelper.Callback {


		private final ReorderableTagAdapter adapter;

		public TagTouchCallback(ReorderableTagAdapter adapter) {
			this.adapter = adapter;
		}
		@Override
		public boolean isLongPressDragEnabled() {
			return false;
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// In ItemTouchHelper's flag bits 0x0003 is UP | DOWN and 0x0030 is START | END, so
			// drags move vertically. Swiping by gesture is still off through
			// isItemViewSwipeEnabled.
			final int SWIPE = 0x0030;
			final int DRAG = 0x0003;
			return makeMovementFlags(DRAG, SWIPE);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
			// Moves are accepted only between holders of the same view type; returning false
			// leaves the order unchanged.
			if (from.getItemViewType() != to.getItemViewType()) {
				return false;
			}

			adapter.moveTag(from.getAdapterPosition(), to.getAdapterPosition());

			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			adapter.removeTag(viewHolder.getAdapterPosition());
		}

		@Override
		public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
				int actionState, boolean isCurrentlyActive) {
			// Swipes fade the item as it slides: alpha = 1 − |dX| / width. For example, 150 px on
			// a 600 px item → 0.75. Drags use the default drawing.
			if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
				final float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();

				viewHolder.itemView.setAlpha(alpha);
				viewHolder.itemView.setTranslationX(dX);
			} else {
				super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
			}
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			// The holder is told a gesture started only for non-idle states. The superclass call
			// then updates the helper's own selection.
			if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof SelectionListener) {
				((SelectionListener)viewHolder).onSelectionStart();
			}

			super.onSelectedChanged(viewHolder, actionState);
		}

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			super.clearView(recyclerView, viewHolder);

			// Alpha is restored because the swipe fade in onChildDraw may have left the item
			// partly transparent.
			viewHolder.itemView.setAlpha(1.0f);

			if (viewHolder instanceof SelectionListener) {
				((SelectionListener)viewHolder).onSelectionEnd();
			}
		}
	}
}
