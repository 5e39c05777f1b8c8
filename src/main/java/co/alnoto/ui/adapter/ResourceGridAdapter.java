/*
 * Feeds a RecyclerView grid of media resources, either as one flat list or split into groups, with
 * a top header row at adapter position 0 in both modes. setData stores the resources, recounts
 * images and videos and rebuilds the row count. In group mode it also records the adapter position
 * of each group header, and getGroupIndex, getResourceInGroup, getResourceIndex and
 * getPositionForIndex translate between adapter positions and data through those recorded starts.
 * Selection lives in a uid-keyed map handed to every resource holder; the selection methods change
 * that map and then redraw only item views currently laid out. A scroll listener tracks flings so
 * binding can tell holders to skip heavy work, and the flat resource list also supplies Glide
 * preload models.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.alnoto.AppConstants;
import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.glide.ImageLoader;
import co.alnoto.model.ResourceGroup;
import co.alnoto.ui.adapter.holder.GroupHeaderHolder;
import co.alnoto.ui.adapter.holder.ResourceHolder;
import co.alnoto.ui.adapter.holder.TopHeaderHolder;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.Logger;
import co.alnoto.util.MultiMapUtils;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.util.ViewPreloadSizeProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class ResourceGridAdapter extends RecyclerView.Adapter implements ListPreloader.PreloadModelProvider {

    public enum ViewMode {
        Grid, Group
    }

    /**
     * Rows before the first data row; the group-mode count and index arithmetic add it, while
     * getItemViewType always treats position 0 as the top header.
     */
    public static int headerCount = 1;

    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    private int itemLayoutRes;

    private ViewMode viewMode;
    private boolean countCombined;
    private boolean selectAllChecked;
    private boolean selectionEnabled;

    private ArrayList<Resource> resources;
    private ArrayList<ResourceGroup> groups;
    private HashSet<Integer> groupHeaderPositions; // adapter positions of the group headers in group view mode.
    private ArrayList<Integer> groupStartPositions;       // row position where current group is started.

    /**
     * Value returned by getItemCount; it is recomputed only inside setData, so edits made directly
     * to the returned lists are not counted until setData runs again.
     */
    private int itemCount;

    /**
     * Counts of resources whose type is "I" and "V", shown by the top header; a resource of any
     * other type adds to neither.
     */
    private int imageCount;
    private int videoCount;
    /**
     * Tags per resource uid; a resource shows its selector only when selection is enabled and this
     * map holds tags for its uid.
     */
    private ListMultiMap<String, Tag> tagMap;

    /**
     * Selected resources keyed by uid, in the order they were added; this same instance is handed
     * to every ResourceHolder, so it is cleared rather than replaced.
     */
    private LinkedHashMap<String, Resource> selectedResources;


    /**
     * Keeps the last vertical scroll delta and whether the list is settling after a fling;
     * dragging and idle both reset the delta, so only a settling fling can count as fast scrolling
     * when binding.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollDy = dy;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    scrollDy = 0;
                    scrolling = false;
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    scrollDy = 0;
                    scrolling = false;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    scrolling = true;
                    break;
            }
        }
    };

    private int scrollDy;
    private boolean scrolling;
    private int scrollThreshold;
    private ViewPreloadSizeProvider<Resource> preloader;
    private int preloadSize = 3;

    private ResourceGridAdapter(Context context, RecyclerView recyclerView, GridLayoutManager layoutManager,
                                int itemLayoutRes) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.itemLayoutRes = itemLayoutRes;

        this.viewMode = ViewMode.Grid;
        this.countCombined = false;

        this.selectAllChecked = false;
        this.selectionEnabled = false;

        this.resources = new ArrayList<>();
        this.groups = new ArrayList<>();
        this.groupHeaderPositions = new HashSet<>();
        this.groupStartPositions = new ArrayList<>();

        this.itemCount = 0;
        this.imageCount = 0;
        this.videoCount = 0;

        this.selectedResources = new LinkedHashMap<>();

        this.scrollDy = 0;
        this.scrolling = false;
        // A tenth of the screen height: on a 1920-pixel-tall display the threshold is 192 pixels
        // per scroll callback.
        this.scrollThreshold = context.getResources().getDisplayMetrics().heightPixels / 10;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public static ResourceGridAdapter createGrid(Context context, RecyclerView recyclerView, GridLayoutManager layoutManager) {
        return new ResourceGridAdapter(context, recyclerView, layoutManager, R.layout.item_resource);
    }

    public static ResourceGridAdapter createInTrash(Context context, RecyclerView recyclerView, GridLayoutManager layoutManager) {
        return new ResourceGridAdapter(context, recyclerView, layoutManager, R.layout.item_resource_in_trash);
    }

    public void setCountCombined(boolean countCombined) {
        this.countCombined = countCombined;
    }

    /**
     * Position 0 is the top header and yields null; in grid mode position p maps to resources
     * index p - 1, so with three resources positions 1 to 3 give indexes 0 to 2. Group mode
     * delegates to getResourceInGroup.
     */
    public Resource getResource(int position) {
        if (isGroupMode()) {
            return getResourceInGroup(position);
        } else {
            return position <= 0 ? null : resources.get(position - 1);
        }
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public ArrayList<ResourceGroup> getGroups() {
        return groups;
    }

    private void countMediaTypes() {
        imageCount = 0;
        videoCount = 0;
        for (int idx = 0; idx < resources.size(); idx++) {
            if (TextUtils.equals(resources.get(idx).getType(), "I")) {
                imageCount++;
            } else if (TextUtils.equals(resources.get(idx).getType(), "V")) {
                videoCount++;
            }
        }
    }

    public void setSelectAllChecked(boolean selectAllChecked) {
        this.selectAllChecked = selectAllChecked;
    }

    public ArrayList<Resource> getResources() {
        return resources;
    }

    /**
     * The selection is cleared first because selected uids may not exist in the new data. In group
     * mode the rows come from groups, and the flat resource list is used only for the media
     * counts, getPositionOf and preloading; in grid mode groups is not read.
     */
    public void setData(ViewMode viewMode, ArrayList<Resource> resources, ArrayList<ResourceGroup> groups,
                        boolean hasUnselectedFileUnderCurrentScroll) {

        // reset selected photos when new data set is coming here.
        if (selectedResources != null) {
            selectedResources.clear();
        }

        int lastIndex = (this.resources != null) ? (this.resources.size()) : 0;
        this.resources = resources;
        this.viewMode = viewMode;
        countMediaTypes();

        switch (viewMode) {
            case Group:
                updateGroups(groups);
                break;
            default:
                updateItemCount(lastIndex, resources, hasUnselectedFileUnderCurrentScroll);
                break;
        }
    }

    // grid view mode.
    private void updateItemCount(int lastIdxOfResources, ArrayList<Resource> resources,
                                 boolean hasUnselectedFileUnderCurrentScroll) {

        if (lastIdxOfResources != 0) {
            lastIdxOfResources++;
        }

        itemCount = resources.size();
        // One extra row for the top header, but an empty list gives zero rows, so not even the
        // header shows: 3 resources give 4 rows, 0 give 0.
        itemCount = (itemCount == 0) ? itemCount : itemCount + 1;

        notifyDataSetChanged();
    }

    // group view mode.
    private void updateGroups(ArrayList<ResourceGroup> groups) {
        this.groups = groups;
        this.groupHeaderPositions.clear();
        this.groupStartPositions.clear();
        // Each header takes the row right after the previous group's last item: for groups of 2
        // and 3 resources the headers land at 1 and 4, their items at 2-3 and 5-7.
        int row = 0;
        for (ResourceGroup group : groups) {
            groupHeaderPositions.add(++row);
            this.groupStartPositions.add(row);
            row += group.resources.size();
        }

        itemCount = this.groups.size();
        for (ResourceGroup group : this.groups) {
            itemCount += group.resources.size();
        }
        // Groups plus their items plus the top header; the 2-and-3 example gives 2 + 5 + 1 = 8
        // rows, positions 0 to 7. With no groups the count stays 0.
        itemCount = (itemCount == 0) ? itemCount : itemCount + headerCount;

        notifyDataSetChanged();
    }

    /**
     * position : return group index of specified position.
     */
    public int getGroupIndex(int pos) {
        // Scans the ordered start list for the last group whose header is at or before pos: with
        // starts 1 and 4, pos 5 gives 1 and pos 3 gives 0. Grid mode and the top header at 0 give
        // -1.
        int out = -1;
        int index = 0;
        if (isGroupMode() && (pos != 0)) {
            for (int row : groupStartPositions) {
                if (pos >= row) {
                    out = index;
                } else {
                    break;
                }
                index++;
            }
        }
        return out;
    }

    public ResourceGroup getGroup(int pos) {
        int groupIndex = getGroupIndex(pos);
        return groups.get(groupIndex);
    }

    public int getPositionInGroup(int position) {
        int out;
        if (groupStartPositions == null || groupStartPositions.size() == 0) {
            out = -1;
        } else {
            int index = getGroupIndex(position);
            // Offset past the group's header row: with a group starting at 4, position 5 gives 0
            // and the header itself gives -1.
            out = position - groupStartPositions.get(index) - 1;
        }
        return out;
    }

    public Resource getResourceInGroup(int position) {
        Resource resource;
        int groupIndex = getGroupIndex(position);
        if (groupIndex == -1) {
            resource = null;
        } else {
            int groupStartPos = groupStartPositions.get(groupIndex);
            // A group's own header row has no resource; otherwise the offset past the header
            // indexes that group's list, e.g. start 4 and position 6 give index 1.
            resource = (position == groupStartPos) ? null : groups.get(groupIndex).resources.get(position - groupStartPos - 1);
        }
        return resource;
    }

    public int getResourceIndex(int position) {
        int out = -1;
        if (isGroupMode()) {
            int groupIndex = getGroupIndex(position);
            if (groupIndex != -1) {
                // Index in the flattened sequence of all groups' resources: subtract the top
                // header and one header per group up to this one, so with groups of 2 and 3,
                // position 5 gives 5 - 1 - 2 = 2, the first item of the second group.
                out = position - headerCount - (groupIndex + 1);
            }
        } else {
            out = position - headerCount;
        }
        return out;
    }

    public int getPositionOf(Resource resource) {
        int out = -1;
        // indexOf matches with equals on the flat list; in group mode the position found is right
        // only when that list holds the groups' items in the same order as the groups.
        int idx = resources.indexOf(resource);
        if (idx != -1) {
            out = getPositionForIndex(idx);
        }
        return out;
    }

    public int getPositionForIndex(int idx) {
        if (isGroupMode()) {
            int index = 0;
            int correction = 0;

            // Stops at the group holding idx, leaving index as the number of group headers up to
            // it: with groups of 2 and 3, idx 2 is not below the first cumulative 2, stops at 5
            // with index 2, and maps to 1 + 2 + 2 = 5.
            for (ResourceGroup group : groups) {
                index++;
                correction += group.resources.size();
                if (idx < correction) {
                    break;
                }
            }
            return headerCount + index + idx;
        } else {
            return headerCount + idx;
        }
    }


    public boolean isGroupMode() {
        return viewMode == ViewMode.Group;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        // Turning selection off also empties the selection map and redraws every row.
        if (!this.selectionEnabled) {
            clearSelection();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Only the three types returned by getItemViewType are accepted; any other value throws.
        switch (viewType) {
            case 1000:
                View headerView = inflater.inflate(R.layout.item_top_header, parent, false);
                holder = new TopHeaderHolder(headerView);
                break;
            case 2000:
                View groupHeaderView = inflater.inflate(R.layout.item_group_header, parent, false);
                holder = new GroupHeaderHolder(groupHeaderView, null);
                break;
            case 3000:
                View rowView = inflater.inflate(itemLayoutRes, parent, false);
                // The holder receives the adapter's selection map itself.
                holder = new ResourceHolder(rowView, selectedResources);
                try {
                    if (preloader != null) {
                        // Glide's size provider reads its dimensions from this photo view to size
                        // the preload requests.
                        preloader.setView(((ResourceHolder) holder).mPhotoView);
                    }
                } catch (Exception e) {
                }
                break;
            default:
                String error = "viewType : '" + viewType + "' does not support.";
                throw new IllegalArgumentException(error);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopHeaderHolder) {
            // For all media type of resources.
            TopHeaderHolder headerHolder = (TopHeaderHolder) holder;
            // With counts combined the header shows one total, e.g. 4 images and 2 videos show 6;
            // otherwise both numbers are shown.
            if (countCombined) {
                headerHolder.setCleanUpTodayCount(imageCount + videoCount);
            } else {
                headerHolder.setPhotoAndVideoCount(imageCount, videoCount);
            }
            headerHolder.setLockedStyle(selectAllChecked);
        } else if (holder instanceof GroupHeaderHolder) {
            // Date group header in group view mode.
            int groupIndex = getGroupIndex(position);
            // Header and resource views are tagged with their group index, which is -1 in grid
            // mode.
            holder.itemView.setTag(R.id.group_position, groupIndex);

            ResourceGroup group = getGroup(position);
            ((GroupHeaderHolder) holder).bindHeader(groupIndex, group.getLabel(countCombined), group.getTitle());
        } else {
            // Each of resources.
            int groupIndex = getGroupIndex(position);
            holder.itemView.setTag(R.id.group_position, groupIndex);

            Resource resource = getResource(position);
            // Marked fast only while a fling is settling and the last scroll step exceeded the
            // threshold, e.g. 250 pixels against 192.
            boolean fastScroll = scrolling && (Math.abs(scrollDy) > scrollThreshold);

            boolean hasTags = !MultiMapUtils.hasNoValues(tagMap, resource.getUid());
            boolean showSelector = selectionEnabled && hasTags;

            ((ResourceHolder) holder).bindResourceItem(resource, position, showSelector, fastScroll);
        }
    }

    // 1000: top header, 2000: group header, 3000: resource item.
    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 1000
                : isGroupMode() && groupHeaderPositions.contains(position)
                ? 2000 : 3000;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public int getGroupCount() {
        return (groups == null) ? 0 : groups.size();
    }

    /**
     * True only for resource rows, so the selection walks skip the top header and group headers.
     */
    public boolean isResourceAt(int pos) {
        return getItemViewType(pos) == 3000;
    }

    // -------------------------------------------------------------------------------- Selection
    public int getSelectedCount() {
        return selectedResources.size();
    }

    public LinkedHashMap<String, Resource> getSelectedResources() {
        return selectedResources;
    }

    public void clearSelection() {
        selectedResources.clear();
        notifyDataSetChanged();
    }

    // Add or remove current item from selected list. Return true if list is changed.
    private boolean setSelected(Resource resource, boolean isSelected) {
        boolean status = selectedResources.containsKey(resource.getUid());
        if (isSelected) {
            selectedResources.put(resource.getUid(), resource);
        } else {
            selectedResources.remove(resource.getUid());
        }
        // Reports a change only when membership flips: selecting an already selected uid, or
        // deselecting one not selected, returns false.
        return (status != isSelected);
    }

    public boolean toggleSelection(ResourceHolder holder, boolean isSelected) {
        boolean changed = false;
        int adapterPosition = holder.getAdapterPosition();
        // A positive position excludes the top header and holders not bound to a position, for
        // which getAdapterPosition is -1.
        if (adapterPosition > 0) {
            changed = setSelected(getResource(adapterPosition), isSelected);
            holder.refreshSelectMark();
        }
        return changed;
    }

    public void selectByDate(int position, boolean isSelected) {
        // Position must be a resource row. The tapped resource is set, then each neighbour in both
        // directions whose creation time is within one minute of the previously accepted
        // neighbour, skipping header rows. Since each step compares with the last accepted item, a
        // run at 0 s, 50 s and 100 s is taken whole although its ends are 100 s apart.
        if (position <= 0) return;

        // Select before current pos
        Resource resource = getResource(position);
        setSelected(resource, isSelected);
        refreshItem(position);
        long lastDate = resource.getDateCreated();
        int i;
        for (i = position - 1; i > 0; i--) {
            if (!isResourceAt(i)) continue;
            Resource prevResource = getResource(i);
            long thisDate = prevResource.getDateCreated();
            // The gap is taken as an absolute value, so the walk works whichever way the list is
            // sorted.
            if (Math.abs(lastDate - thisDate) > AppConstants.TimeConstants.ONE_MINUTE_MILLIS) {
                break;
            }
            setSelected(prevResource, isSelected);
            // refreshItem redraws only views currently laid out; rows off screen show the new
            // state when next bound.
            refreshItem(i);
            lastDate = thisDate;
        }

        // Select after current pos
        lastDate = resource.getDateCreated();
        for (i = position + 1; i < getItemCount(); i++) {
            if (!isResourceAt(i)) continue;
            Resource nextResource = getResource(i);
            long thisDate = nextResource.getDateCreated();
            if (Math.abs(lastDate - thisDate) > AppConstants.TimeConstants.ONE_MINUTE_MILLIS) {
                break;
            }
            setSelected(nextResource, isSelected);
            refreshItem(i);
            lastDate = thisDate;
        }
    }


    // Select all items between the nearest already selected item and this one
    public void selectRange(int pos) {
        Resource curResource;
        Resource prevResource;

        // Selects the tapped resource, then fills the gap to the nearest selected resource above
        // it, and only if none is above, to the nearest below. With 2 selected and 6 tapped, rows
        // 3 to 5 are selected; with nothing above but 9 selected, rows 7 and 8 are. If nothing
        // else is selected only the tapped item changes.
        if (pos <= 0) return;

        curResource = getResource(pos);
        selectedResources.put(curResource.getUid(), curResource);
        refreshItem(pos);

        int i;
        for (i = pos - 1; i > 0; i--) {
            if (isResourceAt(i)) {
                prevResource = getResource(i);
                if (prevResource == null) {
                    Logger.logInfo("selectRange : prevPhoto is null. (" + i + ", " + selectionEnabled + ")");
                    return;
                }
                if (selectedResources.containsKey(prevResource.getUid())) {
                    selectBetween(i + 1, pos - 1);
                    return;
                }
            }
        }
        // Reached only when no selected resource was found above pos.
        for (i = pos + 1; i < getItemCount(); i++) {
            if (isResourceAt(i)) {
                prevResource = getResource(i);
                if (prevResource == null) {
                    return;
                }
                if (selectedResources.containsKey(prevResource.getUid())) {
                    selectBetween(pos + 1, i - 1);
                    return;
                }
            }
        }
    }

    private void selectBetween(int firstPos, int lastPos) {
        // Both ends inclusive; a range with firstPos past lastPos selects nothing, and header rows
        // are skipped.
        for (int i = firstPos; i <= lastPos; i++) {
            if (isResourceAt(i)) {
                Resource photo = getResource(i);
                if (photo != null) {
                    selectedResources.put(photo.getUid(), photo);
                    refreshItem(i);
                }
            }
        }
    }

    private void refreshItem(int position) {
        // Null for positions not laid out, in which case nothing is redrawn.
        View view = layoutManager.findViewByPosition(position);
        refreshHolder(view);
    }

    private void refreshHolder(View view) {
        if (view == null) {
            return;
        }
        ResourceHolder holder = (ResourceHolder) recyclerView.getChildViewHolder(view);
        if (holder != null) {
            holder.refreshSelectMark();
        }
    }

    public boolean isSelected(int position) {
        // Position 0 is never selected; any other position must be a resource row.
        return position > 0 && selectedResources.containsKey(getResource(position).getUid());
    }

    /* Tags */
    public void setTagMap(ListMultiMap<String, Tag> tagMap) {
        this.tagMap = tagMap;
    }

    public void setPreloader(ViewPreloadSizeProvider<Resource> preloader, int preloadSize) {
        this.preloader = preloader;
        this.preloadSize = preloadSize;
    }

    @Override
    public List<Resource> getPreloadItems(int position) {
        List<Resource> out;
        try {
            // Up to preloadSize resources from position in the flat list: with 10 resources and a
            // size of 3, position 8 gives indexes 8 and 9. A start past the end makes subList
            // throw, which yields an empty list.
            out = resources.subList(position, Math.min(preloadSize + position, resources.size()));
        } catch (Exception e) {
            out = new ArrayList<>();
        }
        return out;
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(Object item) {
        return buildGlideRequest((Resource) item);
    }

    public GenericRequestBuilder buildGlideRequest(Resource resource) {
        return ImageLoader.load(context, resource, true, false);
    }

}
