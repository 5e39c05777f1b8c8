/*
 * Drives a RecyclerView of tags laid out as one flat sequence: selected tags, then candidate tags,
 * then a divider row when either of those is non-empty and remaining tags follow, then the
 * remaining tags. setTagLists installs the three lists and caches the row count, and
 * getItemViewType, getTag and removeTag each map an adapter position back onto that layout.
 * Outside selection mode a row tap moves a tag into or out of selectedTags, tells the
 * SelectionListener and posts a PagerEvent. In selection mode rows instead expose edit, delete and
 * drag controls that call the TagActionListener and the drag controller. Reordering candidates and
 * sorting all three lists also call DrawerTagManager.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import co.alnoto.R;
import co.alnoto.database.model.Tag;
import co.alnoto.event.PagerEvent;
import co.alnoto.listener.ViewHolderListener;
import co.alnoto.manager.DrawerTagManager;
import co.alnoto.ui.adapter.holder.ToggleTagHolder;
import co.alnoto.ui.widget.DrawerTagListLayout;
import co.alnoto.util.ListUtils;
import co.alnoto.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter for a reorderable list of tags.
 */
public class ReorderableTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                                   implements ListProvider<Tag> {

    /**
     * View type ids returned by getItemViewType; only the divider type gets a plain inflated
     * layout, and every other type is built as a ToggleTagHolder.
     */
    private static final int VIEW_TYPE_TAG = 1000;
    private static final int VIEW_TYPE_DIVIDER = 2000;

    /**
     * Its long-click half is attached to every tag row outside selection mode; the three callbacks
     * fire after a row tap has changed selectedTags, chosen by which list held the tapped tag.
     */
    public interface SelectionListener extends View.OnLongClickListener {
        void onTagSelected();
        void onTagDeselected();
        void onTagsCleared();
    }

    /**
     * onTagAction is fired by the edit-write and text views in selection mode, onTagAltAction by
     * the edit-delete view.
     */
    public interface TagActionListener {
        void onTagAction(Tag tag);
        void onTagAltAction(Tag tag);
    }

    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private SelectionListener selectionListener;
    private TagActionListener actionListener;
    /**
     * Receives onHolderClicked when a drag handle is pressed down, so it can start the drag for
     * that holder.
     */
    private final ViewHolderListener dragController;

    /**
     * The three lists are kept by reference, not copied; setTagLists swaps a null argument for an
     * empty list so later code can dereference them.
     */
    private ArrayList<Tag> selectedTags;
    private ArrayList<Tag> candidateTags;
    private ArrayList<Tag> remainTags;

    private boolean selectionMode = false; // true while in view selection mode
    /**
     * Read only while binding; setShowDragHandles does not notify, so a change shows up on the
     * next bind.
     */
    private boolean showDragHandles = true;
    private boolean showCounts;

    /**
     * Cached row count kept by updateItemCount; it includes the divider row, so it can be one more
     * than the tag total.
     */
    private int itemCount;

    public ReorderableTagAdapter(Context context,
                                 RecyclerView recyclerView,
                                 ViewHolderListener dragController) {
        inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        itemCount = 0;
        showCounts = false;
        this.dragController = dragController;
    }    

    /**
     * Set the various lists of tags.
     *
     * @param selectedTags the list of tags currently selected
     * @param candidateTags the list of candidate tags
     * @param remainTags the remaining tags available for selection
     */
    public void setTagLists(ArrayList<Tag> selectedTags,
                            ArrayList<Tag> candidateTags,
                            ArrayList<Tag> remainTags) {
        this.selectedTags = selectedTags == null ? new ArrayList<Tag>() : selectedTags;
        this.candidateTags = candidateTags == null ? new ArrayList<Tag>() : candidateTags;
        this.remainTags = remainTags == null ? new ArrayList<Tag>() : remainTags;
        updateItemCount();
    }

    private void updateItemCount() {
        // Example: 2 selected, 1 candidate and 3 remaining tags give 6 tags plus the divider, 7
        // rows; with 0 remaining there is no divider and the count is 3.
        itemCount = ListUtils.sizeOf(selectedTags) +
                    ListUtils.sizeOf(candidateTags) +
                    ListUtils.sizeOf(remainTags);
        // add a divider if selected or candidate tags precede remaining tags
        if ((!ListUtils.isNullOrEmpty(selectedTags) ||
             !ListUtils.isNullOrEmpty(candidateTags)) &&
             !ListUtils.isNullOrEmpty(remainTags)) {
            ++itemCount;
        }
        // In this class every change to list sizes goes through here, so the cached count and the
        // visible rows stay in step.
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setActionListener(TagActionListener listener) {
        actionListener = listener;
    }

    /**
     * Get the selected tags.
     */
    public ArrayList<Tag> getSelectedTags() {
        // Returns the adapter's own list, so changes made through it are not reflected in
        // getItemCount until setTagLists runs again.
        return selectedTags;
    }

    /**
     * Switch selection mode on or off.
     */
    public void setSelectionMode(boolean selectionMode) {
        // Dereferences all three lists, so setTagLists must have run first. Entering the mode
        // hands candidateTags to DrawerTagManager; leaving it only rebinds the rows.
        this.selectionMode = selectionMode;
        if(this.selectionMode) {
            DrawerTagManager.getInstance().setTags(
            		candidateTags, showCounts);
        }

        notifyDataSetChanged();
        
        Logger.logDebug("mSelectedTags size - " + 
        		selectedTags.size());
        Logger.logDebug("mCandidateTags size - " + 
        		candidateTags.size());
        Logger.logDebug("mRemainTags size - " + 
        		remainTags.size());
        
    }

    @Override
    public int getItemViewType(int position) {
        // The divider sits right after the last selected or candidate tag. Example: 2 selected and
        // 1 candidate put it at position 3; with none of either every position is a tag. Position
        // selectionCount only exists when remaining tags do, since itemCount leaves it out
        // otherwise.
        int selectionCount = ListUtils.sizeOf(selectedTags) +
                             ListUtils.sizeOf(candidateTags);
        if (selectionCount == 0 || position != selectionCount) {
            return VIEW_TYPE_TAG;
        }
        return VIEW_TYPE_DIVIDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        if (viewType == VIEW_TYPE_DIVIDER) {
            return new RecyclerView.ViewHolder(
            		inflater.inflate(R.layout.item_divider, parent, false)) { };
        }
        return new ToggleTagHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder,
                                 int position) {
        // Divider rows carry nothing to bind.
        if (getItemViewType(position) == VIEW_TYPE_DIVIDER) {
            return;
        }

        // get the tag at the current position
        final Tag tag = getTag(position);
        final ToggleTagHolder holder = (ToggleTagHolder)viewholder;

        // set the text and show count if required
        holder.bindTag(tag, showCounts);

        // highlight selected tags
        if (position < ListUtils.sizeOf(selectedTags)) {
            holder.showSelectedColor();
        }
        // highlight candidate tags
        else if (position < ListUtils.sizeOf(selectedTags) +
                                     ListUtils.sizeOf(candidateTags)) {
            holder.showCandidateColor();
        }
        // show remaining tags
        else {
            holder.showRemainColor();
        }
        holder.setEditing(selectionMode);

        if (selectionMode) {
            // Holders are recycled, so the root listeners from an earlier non-selection bind are
            // cleared here to stop a tap from toggling selection while the edit controls are
            // active.
            holder.getRootView().setOnClickListener(null);
            holder.getRootView().setOnLongClickListener(null);

            holder.getEditDeleteView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionListener != null) {
                        actionListener.onTagAltAction(tag);
                    }
				}
			});

            holder.getEditWriteView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionListener != null) {
                        actionListener.onTagAction(tag);
                    }
				}
			});

            holder.getEditDragView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the press starts a drag; returning false leaves the event unconsumed
					// for the view's own handling.
					if (MotionEventCompat.getActionMasked(event) 
                            == MotionEvent.ACTION_DOWN) {
                        dragController.onHolderClicked(holder);
                    }
					return false;
				}
			});

            holder.getEditTextView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (actionListener != null) {
                        actionListener.onTagAction(tag);
                    }
				}
			});

            if (showDragHandles) {
                holder.getEditDragView().setVisibility(View.VISIBLE);
            }
            else {
                holder.getEditDragView().setVisibility(View.GONE);
            }
        }
        else {
            holder.getRootView().setOnLongClickListener(selectionListener);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    // The tag is read from the view's R.id.tag slot, not from the bound position;
                    // if none is stored the tap does nothing.
                    Tag tag = (Tag)view.getTag(R.id.tag);
                    if (tag != null) {
                        // Lists are checked in order, so a tag in both selectedTags and
                        // candidateTags is deselected rather than added again. A candidate tap
                        // adds it to selectedTags and leaves it in candidateTags; a remaining-tag
                        // tap replaces the whole selection with that one tag.
                        if (selectedTags.contains(tag)) {
                            selectedTags.remove(tag);
                            updateItemCount();
                            if(selectionListener != null) {
                                selectionListener.onTagDeselected();
                            }
                        }
                        else if(candidateTags.contains(tag)) {
                            selectedTags.add(tag);
                            updateItemCount();
                            if(selectionListener != null) {
                                selectionListener.onTagSelected();
                            }
                        }
                        // clears selections and adds this tag
                        else if(remainTags.contains(tag)) {
                            selectedTags.clear();
                            selectedTags.add(tag);
                            updateItemCount();
                            if(selectionListener != null) {
                                selectionListener.onTagsCleared();
                            }
                        }
                        // The tap's view coordinates go out on the default EventBus after any of
                        // the three cases, and also when the tag is in none of the lists.
                        EventBus.getDefault().post(new PagerEvent(
                        		view.getX(), view.getY()));
                        notifyDataSetChanged();
                    }
				}
			});
        }
    }

    /**
     * Walks the same layout as getItemViewType: subtract the selected size, then the candidate
     * size, then skip the divider. Example: 2 selected, 1 candidate, 3 remaining; position 4
     * becomes 2, then 1, then 0 after the divider, giving remainTags[0], while position 3 is the
     * divider and returns null.
     */
    public Tag getTag(int position) {
        int selectedSize = ListUtils.sizeOf(selectedTags);
        int candidateSize = ListUtils.sizeOf(candidateTags);
        Tag tag = null;
        if(position < selectedSize) {
            tag = selectedTags.get(position);
        }
        else {
            position -= selectedSize;
            if(position < candidateSize) {
                tag = candidateTags.get(position);
            }
            else {
                position -= candidateSize;

                if(getItemViewType(position + selectedSize + candidateSize) ==
                                VIEW_TYPE_DIVIDER) {
                    // there is a separator divider at this position
                }
                else {
                    // subtract the separator divider, if there is one
                    if (selectedSize + candidateSize > 0) {
                        position--;
                    }
                    tag = remainTags.get(position);
                }
            }
        }
        return tag;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void setShowCounts(boolean showCounts) {
        this.showCounts = showCounts;
        notifyDataSetChanged();
    }

    /**
     * from and to index candidateTags directly; the loop bubbles the moved tag one step at a time,
     * so moving 0 to 2 in A,B,C gives B,C,A. The same two values go to DrawerTagManager and to
     * notifyItemMoved as adapter positions.
     */
    public void moveTag(int from, int to) {
        if(from < to) {
            for(int n = from; n < to; n++) {
                Collections.swap(candidateTags, n, n + 1);
            }
        }
        else {
            for(int n = from; n > to; n--) {
                Collections.swap(candidateTags, n, n - 1);
            }
        }
        DrawerTagManager.getInstance().moveTag(
        		from, to, showCounts);

        Logger.logDebug(
        		"onItemMove - from : " + from + ", to : " + to );
        notifyItemMoved(from, to);
    }

    public void removeTag(int position) {
        // Maps an adapter position in the remaining band to a remainTags index by dropping the
        // selected and candidate rows and the divider. Example: 2 selected and 1 candidate make
        // position 5 remove remainTags[1].
        int selectionCount = ListUtils.sizeOf(selectedTags) + ListUtils.sizeOf(candidateTags);
        remainTags.remove(position - selectionCount - (selectionCount > 0 ? 1 : 0));
        updateItemCount();
    }

    public void setShowDragHandles(boolean showHandles) {
    	showDragHandles = showHandles;
    }

    @Override
    public ArrayList<Tag> getItems() {
        // The ListProvider view of this adapter is the candidate list only.
        return candidateTags;
    }

    public void setSortType(DrawerTagListLayout.SortType sortOption) {
        // Each non-null list is sorted in place within its own band, so no tag moves between
        // selected, candidate and remaining. A null option throws from the switch; an option with
        // no case only rebinds.
        switch (sortOption) {
            case ABC:
            	if(candidateTags != null){
                    DrawerTagManager.getInstance().sortByName(candidateTags);
            	}
            	if(selectedTags != null){
                    DrawerTagManager.getInstance().sortByName(selectedTags);
            	}
            	if(remainTags != null){
                    DrawerTagManager.getInstance().sortByName(remainTags);
            	}
                break;

            case MOST:

            	if(candidateTags != null){
                    DrawerTagManager.getInstance().sortMostUsedFirst(candidateTags);
            	}
            	if(selectedTags != null){
                    DrawerTagManager.getInstance().sortMostUsedFirst(selectedTags);
            	}
            	if(remainTags != null){
                    DrawerTagManager.getInstance().sortMostUsedFirst(remainTags);
            	}
                break;

            case STAR:
                if(candidateTags != null){
            	    DrawerTagManager.getInstance().sortNewestFirst(candidateTags);
                }
            	if(selectedTags != null){
                    DrawerTagManager.getInstance().sortNewestFirst(selectedTags);
            	}
            	if(remainTags != null){
                    DrawerTagManager.getInstance().sortNewestFirst(remainTags);
            	}
                break;
        }
        notifyDataSetChanged();
    }


}
