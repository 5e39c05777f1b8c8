/*
 * Arranges children left to right in rows, wraps to a new row when the next child would cross the
 * right padding, and centers each row horizontally. onMeasure applies the same wrapping rule as
 * onLayout to add up row heights. onLayout collects each row's child bounds in rowEntries and
 * hands them to layoutRow when the row ends. layoutRow positions that row and returns its rects to
 * freeRects, which onLayout draws from so repeated passes allocate few Rect objects. Children
 * marked GONE take no space.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class CenterFlowLayout extends ViewGroup {

    /**
     * Children of the row currently being built, paired with their bounds before centering;
     * layoutRow empties it at the end of each row.
     */
    private List<Pair<View, Rect>> rowEntries;
    /**
     * Pool of Rect objects returned by layoutRow and taken again by onLayout.
     */
    private List<Rect> freeRects;

    public CenterFlowLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CenterFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CenterFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        rowEntries = new LinkedList<Pair<View, Rect>>();
        freeRects = new LinkedList<Rect>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A desired size of 0 yields the spec size for EXACTLY or AT_MOST, so the width fills the
        // offered space; under UNSPECIFIED it is 0, and every child then wraps onto its own row.
        int measuredWidth = resolveSize(0, widthMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int measuredHeight = paddingTop;
        int rowHeight = 0;
        int rowPosition = paddingLeft;
        int viewCount = getChildCount();
        for (int i = 0; i < viewCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children are measured against the parent's own specs, minus its padding.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // does it fit on the remaining room?
                if (rowPosition + childWidth + paddingRight > measuredWidth) {
                    // Overflow closes the previous row by adding its height and starts a new row
                    // holding only this child. With a width of 300, no padding and three 120-wide
                    // children, the third wraps because 240 + 120 > 300. For the first child the
                    // open row height is 0, so a too-wide first child adds nothing extra.
                    measuredHeight += rowHeight;
                    rowHeight = childHeight;
                    rowPosition = paddingLeft + childWidth;
                } else {
                    rowHeight = Math.max(childHeight, rowHeight);
                    rowPosition += childWidth;
                }
            }
        }

        // Adds the still-open last row, then resolveSize caps the total under AT_MOST or replaces
        // it under EXACTLY.
        measuredHeight += rowHeight + paddingBottom;
        setMeasuredDimension(measuredWidth, resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrap test below must match onMeasure's so rows break at the same children that were
        // measured.
        int measuredWidth = r - l;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int rowHeight = 0;
        int rowPosition = paddingLeft;
        int viewCount = getChildCount();
        for (int i = 0; i < viewCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // does it fit on the remaining room?
                if (rowPosition + childWidth + paddingRight > measuredWidth) {
                    // The finished row is flushed before this child's rect is built; its right
                    // edge, which includes paddingLeft, drives the centering.
                    layoutRow(measuredWidth, rowPosition, rowEntries);
                    // paddingTop is reused as the running top of the current row.
                    paddingTop += rowHeight;
                    rowHeight = childHeight;
                    // Unlike onMeasure, the child's width is not added here because it is added
                    // after its rect is built below.
                    rowPosition = paddingLeft;
                } else {
                    rowHeight = Math.max(childHeight, rowHeight);
                }

                // reuse a rect from a previous layout pass when available
                Rect frect;
                if (freeRects.size() > 0)
                    frect = freeRects.remove(0);
                else
                    frect = new Rect();
                frect.left = rowPosition;
                frect.top = paddingTop;
                frect.right = rowPosition + childWidth;
                frect.bottom = paddingTop + childHeight;
                rowEntries.add(Pair.create(child, frect));

                rowPosition += childWidth;
            }
        }

        // Flushes the last row; with no visible children the list is empty and nothing is laid
        // out.
        layoutRow(measuredWidth, rowPosition, rowEntries);
    }

    // lays out the pending row centered horizontally and recycles its rects
    private void layoutRow(int measuredWidth, int rowPosition, List<Pair<View, Rect>> entries) {
        // rowPosition and the rects already include paddingLeft, so only the right padding is
        // subtracted here. For example, a width of 300 with no right padding and a row ending at
        // 240 gives an offset of 30. If the row is wider than the view, the offset is negative.
        int offset = (measuredWidth - getPaddingRight() - rowPosition) / 2;
        for (Pair<View, Rect> entry : entries) {
            View view = entry.first;
            Rect rect = entry.second;
            view.layout(rect.left + offset, rect.top, rect.right + offset, rect.bottom);
            // view.layout takes the coordinates as ints, so the rect can go back to the pool at
            // once.
            freeRects.add(rect);
        }
        entries.clear();
    }
}
