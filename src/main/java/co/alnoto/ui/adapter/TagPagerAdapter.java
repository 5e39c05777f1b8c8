/*
 * Lays tags out as rows that fit a given pixel width and pages them in a ViewPager, rowsPerPage
 * rows to a page. rebuildRows takes the recent tags in reverse order, appends the suggested tags
 * not already present, sorted by update time, and breaks the result into rows using an off-screen
 * holder to measure each tag. Rows and page count are rebuilt when data or width change;
 * instantiateItem then builds each page from its slice of rows, binding every tag with its
 * selected and candidate state from the uid sets. Because getItemPosition always returns
 * POSITION_NONE, each notifyDataSetChanged recreates every page.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.alnoto.R;
import co.alnoto.database.model.Tag;
import co.alnoto.ui.adapter.holder.SuggestionTagHolder;
import co.alnoto.ui.widget.CenterFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Adapter that pages rows of tags.
 */
public class TagPagerAdapter extends PagerAdapter {

    private ViewPager viewPager;
    private LayoutInflater inflater;
    private Context context;
    // used only to measure tag widths
    private SuggestionTagHolder measureHolder;

    // the list of suggested tags
    private ArrayList<Tag> suggestedTags;

    /**
     * Result of the last rebuild: each inner list is one row whose measured tag widths fit
     * availableWidth, unless a single tag is wider.
     */
    private ArrayList<ArrayList<Tag>> tagRows;
    /**
     * Held by reference from setData, so toggleEditMode clears the caller's own set.
     */
    private HashSet<String> selectedIds;
    private HashSet<String> candidateIds;
    private ArrayList<Tag> recentTags;
    private TagChangeListener changeListener;
    /**
     * Pixel width of a row; while it is not positive rebuildRows produces no rows.
     */
    private int availableWidth;
    private int rowsPerPage;
    private int pageCount;
    private boolean editMode = false;

    public interface TagChangeListener {
        void onTagToggled(Tag tag, boolean added);
        void onTagClicked(View view, Tag tag);
        void onTagRemoved(Tag tag);
    }

    public TagPagerAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        this.inflater = LayoutInflater.from(context);
        // Inflated without a parent, so explicit WRAP_CONTENT layout params are set for measuring.
        this.measureHolder = new SuggestionTagHolder(
        		inflater.inflate(R.layout.item_suggestion_tag, null));
        RelativeLayout.LayoutParams params = 
        		new RelativeLayout.LayoutParams(
        				RelativeLayout.LayoutParams.WRAP_CONTENT, 
                		RelativeLayout.LayoutParams.WRAP_CONTENT);
        measureHolder.itemView.setLayoutParams(params);
        suggestedTags = new ArrayList<Tag>();
        tagRows = new ArrayList<ArrayList<Tag>>();
        selectedIds = new HashSet<String>();
        // Default of two rows per page; updatePageCount divides by this value, so zero would
        // throw.
        rowsPerPage = 2;
        pageCount = 0;
    }

    public void setData(HashSet<String> selectedIds,
                        HashSet<String> candidateIds,
    	                ArrayList<Tag> recentTags,
    	                ArrayList<Tag> suggestedTags) {
        this.selectedIds = selectedIds;
        this.candidateIds = candidateIds;
        this.recentTags = recentTags;
        // Stored by reference; rebuildRows then sorts this list in place.
        this.suggestedTags = suggestedTags;
        rebuildRows();
    }

    public void setRowsPerPage(int rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
        // Only the page count changes; the rows themselves are not regrouped.
        updatePageCount();
        notifyDataSetChanged();
    }

    public void setAvailableWidth(int availableWidth) {
        // Rebuilds only when the width actually changes, so repeated layout passes with the same
        // width do not regroup the rows.
        if(this.availableWidth != availableWidth) {
            this.availableWidth = availableWidth;
            rebuildRows();
        }
    }

    public void rebuildRows() {
        ArrayList<Tag> rebuiltList = new ArrayList<Tag>();

        // add the recent tags in reverse order
        if(null != recentTags && recentTags.size() > 0) {
            rebuiltList.addAll(recentTags);
            Collections.reverse(rebuiltList);
        }

        // sort the suggested tags, most recently updated first
        if(null != suggestedTags && suggestedTags.size() > 0) {
            // Newest first by getDateUpdated; Collections.sort is stable, so tags with equal dates
            // keep their order.
            Collections.sort(suggestedTags, new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					return compareTags((Tag)arg0, (Tag)arg1);
				}
				public int compareTags(Tag tag1, Tag tag2) {
	                if(tag1.getDateUpdated() > tag2.getDateUpdated()) {
	                    return -1;
	                }
	                else if(tag1.getDateUpdated() < tag2.getDateUpdated()) {
	                    return 1;
	                }
	                else {
	                    return 0;
	                }
	            }
			});
		
            for (Tag tag : suggestedTags) {
                // Tags already taken from the recent list are skipped, matched by equals.
                if (!rebuiltList.contains(tag)) {
                    rebuiltList.add(tag);
                }
            }
        }

        if (availableWidth <= 0 || rebuiltList.size() == 0) {
            // no width or no tags cannot display rows
            tagRows.clear();
            pageCount  = 0;
            // Removing the pager's views and zeroing the count leaves it with no pages.
            viewPager.removeAllViews();
            notifyDataSetChanged();
            return;
        }

        // measure the tag sizes and group them according to the available width
        ArrayList<ArrayList<Tag>> groupedList = new ArrayList<ArrayList<Tag>>();
        ArrayList<Tag> currentList = new ArrayList<Tag>();
        int rowWidth = 0;
        for(Tag tag : rebuiltList) {
            measureHolder.bindTag(tag, true, true, null);
            // measure(0, 0) passes UNSPECIFIED specs, so each tag reports its natural width.
            measureHolder.itemView.measure(0, 0);
            int tagWidth = measureHolder.itemView.getMeasuredWidth();
            // Greedy row filling: a tag that would overflow closes the current row and opens the
            // next. Example: width 300 and tags 120, 150 and 80 give rows [120, 150] and [80],
            // since 270 fits and 350 does not.
            if(rowWidth + tagWidth > availableWidth) {
                groupedList.add(currentList);
                currentList = new ArrayList<Tag>();
                rowWidth = 0;
            }
            currentList.add(tag);
            rowWidth += tagWidth;
        }
        if(currentList.size() > 0) {
            groupedList.add(currentList);
        }

        tagRows = groupedList;
        updatePageCount();
        notifyDataSetChanged();
    }

    private void updatePageCount() {
        // Ceiling division: 5 rows at 2 per page give 2 full pages plus 1 partial, so 3 pages.
        int pageCount = tagRows.size() / rowsPerPage;
        if(tagRows.size() % rowsPerPage > 0) {
            // partial page
            pageCount++;
        }
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public int getRowCount() {
        return tagRows != null ? tagRows.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CenterFlowLayout page = (CenterFlowLayout)inflater.inflate(
        		R.layout.page_tag_rows, container, false);
        // Page p shows rows p*rowsPerPage up to but not including (p+1)*rowsPerPage, cut short at
        // the last row; page 2 at 2 rows per page shows rows 4 and 5.
        int startIdx = position * rowsPerPage;
        int endIdx = startIdx + rowsPerPage;
        for(int n = startIdx; n < endIdx && n < tagRows.size(); n++) {
            ArrayList<Tag> row = tagRows.get(n);
            for(Tag tag : row) {
                SuggestionTagHolder holder = new SuggestionTagHolder(
                        inflater.inflate(R.layout.item_suggestion_tag, page, false));
                holder.bindTag(tag,
                               selectedIds.contains(tag.getUid()),
                               candidateIds.contains(tag.getUid()),
                               changeListener);
                holder.setEditMode(editMode);
                page.addView(holder.itemView, 
                		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                				ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // Records the page index on the view under R.id.position.
        page.setTag(R.id.position, position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view itself is the key object returned by instantiateItem.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setChangeListener(TagChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleEditMode() {
        // Entering edit mode empties selectedIds, so the recreated pages bind no tag as selected.
        editMode = !editMode;
        if (editMode && selectedIds != null) {
            // clear selections when entering edit mode
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    public int getTagCount() {
        // Counts suggested tags only; recent tags that are not also suggested are not included.
        return suggestedTags != null ? suggestedTags.size() : 0;
    }
}
