/*
 * Lays out a vertical list of quick tag rows, one QuickTagTextView per tag, starting at startY
 * with a fixed tag height, and tracks one row holding the empty tag "". setTags rebuilds the rows;
 * moveEmpty and moveEmptyTo move the empty entry within the tag list and call layoutTags, which
 * re-labels the existing child views in list order and opens a gap around the focus row. Each
 * child keeps its own absolute top margin, which setLayoutParams or shiftTopMargins turn into a
 * margin relative to this view's own top margin. indexAt maps a y coordinate to a row.
 */
package co.alnoto.ui.widget.quicktag;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.alnoto.R;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.util.Logger;
import co.alnoto.model.QuickTagItem;

import java.util.ArrayList;

public class QuickTagTagsView extends RelativeLayout {

    private int tagHeight;
    private int textSize, indexHeight;

    private ArrayList<QuickTagItem> tags;
    /**
     * True while the empty entry sits at emptyIndex as set by setTags or moveEmptyTo; moveEmpty
     * clears it after moving the entry to an end.
     */
    private boolean hasEmpty;
    private int emptyIndex;

    private int startY, endY;
    private int focusIndex;

    private GalleryFilter lockState;

    public QuickTagTagsView(Context context) {
        this(context, null);
    }

    public QuickTagTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        tagHeight = getResources().getDimensionPixelOffset(R.dimen.quick_tag_tags_height);
        textSize = getResources().getDimensionPixelOffset(R.dimen.quick_tag_tags_text_size);
        indexHeight = getResources().getDimensionPixelOffset(R.dimen.quick_tag_index_height);
        tags = new ArrayList<>();
    }

    /**
     * Child views are recreated and row i spans startY + i * tagHeight to the next row; e.g.
     * startY 200 and tagHeight 80 put row 2 from 360 to 440.
     */
    public void setTags(ArrayList<String> tagsList, int emptyIndex, int startY, int endY, GalleryFilter lockState) {

        hasEmpty = true;
        this.emptyIndex = emptyIndex;
        focusIndex = emptyIndex;

        this.startY = startY;
        this.endY = endY;
        this.lockState = lockState;

        removeAllViews();
        tags.clear();
        for (int i = 0; i < tagsList.size(); i++) {
            QuickTagItem item = new QuickTagItem(tagsList.get(i),
                    this.startY + tagHeight * i,
                    this.startY + tagHeight * (i + 1));
            tags.add(item);
            addView(createTagView(item.getTag(), item.getTop()));
        }
        layoutTags();
    }

    private void layoutTags() {
        // tag height와 index height의 차이를 구하여 tag상하에 퍼뜨린다.
        int diff = indexHeight - tagHeight;
        for (int i = 0; i < tags.size(); i++) {
            tags.get(i).setTop(startY + tagHeight * i);
            tags.get(i).setBottom(startY + tagHeight * (i + 1));
            // With indexHeight 120 and tagHeight 80, diff is 40: rows above the focus move up 20
            // and rows below move down 20, so the focus row gets 120 px of room.
            int topMargin = i < focusIndex ? tags.get(i).getTop() - diff / 2 : i > focusIndex ? tags.get(i).getTop() + diff / 2 : tags.get(i).getTop();
            try {
                // Only the stored margin changes here; layout params take it up when
                // setLayoutParams or shiftTopMargins runs. The view at position i gets the text of
                // tags[i], so moving the empty entry re-labels views rather than moving them.
                getTagView(i).setTopMargin(topMargin);
                getTagView(i).setContent(tags.get(i).getTag(), lockState);
            } catch (NullPointerException e) {
                Logger.logInfo(i + ":" + e);
            }
        }
    }

    private QuickTagTextView createTagView(String text, int topMargin) {
        QuickTagTextView qTagTextView = new QuickTagTextView(getContext());
        qTagTextView.setLayoutParams(createTagParams(topMargin));
        qTagTextView.setTopMargin(topMargin);
        qTagTextView.setContent(text, lockState);
        qTagTextView.getTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.quick_tag_tags_text));
        qTagTextView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.quick_tag_tags_text_size));
        qTagTextView.getTextView().setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        // Top padding is a third of the room beside the text, e.g. tagHeight 80 and text size 32
        // give 16.
        qTagTextView.setPadding(getResources().getDimensionPixelOffset(R.dimen.basic_left_padding), (tagHeight - getResources().getDimensionPixelOffset(R.dimen.quick_tag_tags_text_size)) / 3, 0, 0);
        return qTagTextView;
    }

    private LayoutParams createTagParams(int topMargin) {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tagHeight);
        // Adds half the free space to the layout margin, 24 for 80 and 32, while the view's stored
        // margin keeps the raw value.
        layoutParams.topMargin = (tagHeight - textSize) / 2 + topMargin;
        return layoutParams;
    }

    public int getTopMargin() {
        if (getChildCount() == 0) {
            return 0;
        } else {
            // Uses the first row unless the empty entry is there, then the second.
            int index = emptyIndex == 0 ? 1 : 0;
            return ((LayoutParams) getChildAt(index).getLayoutParams()).topMargin;
        }
    }

    public int getBottomMargin() {
        if (getChildCount() == 0) {
            return 0;
        } else {
            int index;
            // Uses the last row unless the empty entry is there, then the one before; the result
            // is that row's bottom edge.
            if (emptyIndex == getChildCount() - 1) {
                index = getChildCount() - 2;
            } else {
                index = getChildCount() - 1;
            }
            return ((LayoutParams) getChildAt(index).getLayoutParams()).topMargin + tagHeight;
        }
    }

    /**
     * Acts only while hasEmpty holds: the empty entry is taken out and put back at the end when
     * the focus moves up, at the start when it moves down, or at the same index when equal.
     * Afterwards later calls only refocus.
     */
    public void moveEmpty(int oldIndex, int newIndex) {
        focusIndex = newIndex;
        if (hasEmpty) {
            tags.remove(emptyIndex);
            if (oldIndex > newIndex) {
                emptyIndex = getChildCount() - 1;
            } else {
                if (oldIndex < newIndex) {
                    emptyIndex = 0;
                }
            }
            tags.add(emptyIndex, new QuickTagItem(""));
            hasEmpty = false;
        }
        layoutTags();
    }

    /**
     * When hasEmpty is false, moves the empty entry from its end to newIndex; the result is true
     * in every case.
     */
    public boolean moveEmptyTo(int newIndex) {
        focusIndex = newIndex;
        if (!hasEmpty) {
            tags.remove(emptyIndex);
            emptyIndex = newIndex;
            tags.add(emptyIndex, new QuickTagItem(""));
            hasEmpty = true;
        }
        layoutTags();
        return true;
    }

    public int getEmptyIndex() {
        return emptyIndex;
    }

    public int indexAt(int y) {
        int index;
        // Bounds are strict, so y at startY or endY gives -1; e.g. startY 100, tagHeight 80 and y
        // 270 give 170 / 80 = 2.
        int height = y - startY;
        if (height > 0 && height < endY - startY) {
            index = height / tagHeight;
        } else {
            index = -1;
        }
        return index;
    }

    public String getQuickTagAt(int index) {
        return index == -1 ? "" : ((QuickTagTextView) getChildAt(index)).getQuickTag();
    }

    /**
     * Overloads the ViewGroup.LayoutParams version, so it runs only when called with
     * RelativeLayout.LayoutParams; each child is then placed at its stored margin minus this
     * view's top margin, keeping rows in place as the container moves.
     */
    public void setLayoutParams(LayoutParams params) {
        int originalTopMargin = params.topMargin;
        super.setLayoutParams(params);
        for (int i = 0; i < getChildCount(); i++) {
            shiftTopMargin((QuickTagTextView) getChildAt(i), originalTopMargin);
        }
    }

    /**
     * Works like setLayoutParams but also subtracts fixedTopMargin from every child.
     */
    public void shiftTopMargins(LayoutParams params, int fixedTopMargin) {
        int originalTopMargin = params.topMargin;
        super.setLayoutParams(params);
        for (int i = 0; i < getChildCount(); i++) {
            shiftTopMargin((QuickTagTextView) getChildAt(i), originalTopMargin + fixedTopMargin);
        }
    }

    private void shiftTopMargin(QuickTagTextView qTagTextView, int topMarginToSubtract) {
        LayoutParams layoutParams = (LayoutParams) qTagTextView.getLayoutParams();
        layoutParams.topMargin = qTagTextView.getTopMargin() - topMarginToSubtract;
        qTagTextView.setLayoutParams(layoutParams);
    }

    private QuickTagTextView getTagView(int index) {
        return ((QuickTagTextView) getChildAt(index));
    }
}
