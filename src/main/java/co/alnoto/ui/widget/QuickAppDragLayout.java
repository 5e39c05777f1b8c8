/*
 * Shows the user's quick apps as a stack of nine row views, each placed by a top margin of its
 * index times the row height, so appModels entry i sits in child i. The owner passes touches in
 * through handleTouch: a press picks a target row, moves shift rows around a dragged one, and a
 * release starts a RowAnimation. Each RowAnimation changes appModels at once and animates the old
 * views. When it ends it rebuilds the rows from the list and clears the animating flag, which
 * blocks touches and additions while the animation runs. Slot order is read from and written to
 * AppPrefs by tag.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.model.LabeledIcon;

import java.util.ArrayList;

/** Layout for displaying list of user's QuickApps */
public class QuickAppDragLayout extends RelativeLayout {

    private static final int MAX_ROWS = 9;
    private static final int MAX_APPS = 9;

    private OnAppTouchListener touchListener;

    private ArrayList<LabeledIcon> appModels;
    /**
     * A value of -1 means no target. refreshRows resets both indices, so each gesture starts clean
     * after ACTION_DOWN.
     */
    private int dragIndex = -1;
    private int removeIndex = -1;
    /**
     * Set when a RowAnimation is built and cleared when it ends; while it is true, handleTouch and
     * addApp do nothing.
     */
    private boolean animating = false;

    /**
     * Read from resources during construction; every row position, hit test and animation step is
     * a multiple of this value.
     */
    private int rowHeight = getResources().getDimensionPixelOffset(R.dimen.quickapp_row_height);
    private int headerHeight = getResources().getDimensionPixelOffset(R.dimen.main_header_height);

    public QuickAppDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public QuickAppDragLayout(Context context) {
        this(context, null);
    }

    /**
     * The result keeps only models whose tags appear in the stored slots, in slot order, and the
     * rows are rebuilt from it.
     */
    public void setAppModels(ArrayList<LabeledIcon> models) {
        appModels = orderByPreferences(models);
        refreshRows();
    }

    private View createRowView(LabeledIcon model) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_row_quickapp, null);
        ImageView icon = (ImageView)view.findViewById(R.id.icon);
        TextView label = (TextView)view.findViewById(R.id.label);
        TextView appName = (TextView) view.findViewById(R.id.packagename);
        View drag = view.findViewById(R.id.drag);
        View remove = view.findViewById(R.id.remove);
        // A null model leaves the inflated row blank, with its drag and remove views at their
        // layout-defined visibility.
        if (model != null) {
            icon.setImageDrawable(model.getIcon());
            label.setText(model.getLabel());
            appName.setText(model.getTag());
            drag.setVisibility(VISIBLE);
            remove.setVisibility(VISIBLE);
        }
        return view;
    }

    private void updateDragTarget(int x, int y) {
        int row = rowIndexAt(y);
        // A press in the rightmost strip, one row height wide, picks the row to drag through
        // removeIndex. A press elsewhere over an occupied row sets dragIndex. Past the last app,
        // rowIndexAt gives -1, so removeIndex can stay -1.
        if (x > getWidth() - rowHeight && x < getWidth()) {
            removeIndex = row;
        } else if (y < appModels.size() * rowHeight) {
            dragIndex = row;
        }
    }

    private void dragRow(int x, int y) {
        // Only a press in the right strip starts a drag; other moves are ignored.
        if (removeIndex != -1) {
            shiftRows(removeIndex, x, y);
        }
    }

    private void dropRow(int x, int y) {
        int row = rowIndexAt(y);
        // After a drag, the new slot is the one holding the dragged view's centre, read from its
        // top margin. Otherwise, a release on the same row that was pressed removes that app and
        // tells the listener.
        if (removeIndex != -1) {
            animateReorder(indexOfRow(getChildAt(removeIndex)), appModels.get(removeIndex));
        } else if (dragIndex != -1 && row == dragIndex && touchListener != null) {
            LabeledIcon model = appModels.get(row);
            animateRemove(model);
            touchListener.onAppTouched(model);
        }
        dragIndex = -1;
    }

    private void animateReorder(int index, LabeledIcon model) {
        RowAnimation rowAnim = new RowAnimation(RowAnimation.MODE_REORDER, index, model);
        startAnimation(rowAnim);
    }

    private void animateAdd(LabeledIcon model) {
        if (appModels.size() < MAX_APPS) {
            RowAnimation rowAnim = new RowAnimation(RowAnimation.MODE_ADD, model);
            startAnimation(rowAnim);
        }
    }

    private void animateRemove(LabeledIcon model) {
        RowAnimation rowAnim = new RowAnimation(RowAnimation.MODE_REMOVE, model);
        startAnimation(rowAnim);
    }

    /**
     * Scans the nine bands: with 100 pixel rows, y = 250 gives 2 if at least three apps exist and
     * -1 otherwise; a negative y also gives -1.
     */
    private int rowIndexAt(int y) {
        for (int i = 0; i < MAX_ROWS; i++) {
            if (y >= i * rowHeight && y < (i + 1) * rowHeight) {
                return i < appModels.size() ? i : -1;
            }
        }
        return -1;
    }

    /**
     * Adds half a row so a view counts as being in the slot that holds its centre: a top of 160
     * with 100 pixel rows tests 210 and gives 2.
     */
    private int indexOfRow(View row) {
        int top = ((LayoutParams) row.getLayoutParams()).topMargin + (rowHeight / 2);
        for (int i = 0; i < MAX_ROWS; i++) {
            if (top >= i * rowHeight && top < (i + 1) * rowHeight) {
                return i;
            }
        }
        return -1;
    }

    private int rowCenter(int index) {
        return index * rowHeight + rowHeight / 2;
    }

    /**
     * Puts the dragged child under the touch and moves the others to make room. offset is its top,
     * centred on y and clamped to the range of app slots. diff is how far its centre has moved,
     * positive when dragged up. Rows on the side it moved away from keep their home slots.
     */
    private void shiftRows(int index, int x, int y) {
        int offset = y - rowHeight / 2;
        if (offset > (appModels.size() - 1) * rowHeight) {
            offset = (appModels.size() - 1) * rowHeight;
        }
        if (offset < 0) {
            offset = 0;
        }
        int dragRowCenter = rowCenter(index);
        int target = offset + rowHeight / 2;
        int diff = dragRowCenter - target;
        for (int i = 0; i < getChildCount(); i++) {
            if (i == index) {
                setRowTop(getChildAt(index), offset);
                continue;
            }
            int top = i * rowHeight;
            if ((diff > 0 && i > index) || (diff < 0 && i < index) || diff == 0) {
                setRowTop(getChildAt(i), top);
            } else {
                // With 100 pixel rows, dragging row 3 up to an offset of 150 gives diff 150 and
                // targetIndex -2. Row 1, being crossed, moves to 100 + 150 - 100 = 150. Row 2,
                // with top 200 not above the offset, drops a full row to 300, and row 0 stays.
                int targetIndex = rowIndexAt(Math.abs(diff)) + 1;
                if (diff > 0) {
                    targetIndex *= -1;
                }
                if (diff != 0 && (i == index + targetIndex)) {
                    if (targetIndex > 0) {
                        top += diff + (targetIndex - 1) * rowHeight;
                        setRowTop(getChildAt(i), top);
                    } else {
                        top += diff + (targetIndex + 1) * rowHeight;
                        setRowTop(getChildAt(i), top);
                    }
                } else if (targetIndex > 0) {
                    // On a downward drag, rows whose home top is at or above the offset have been
                    // passed and rise one row; lower rows stay.
                    if (top <= offset) {
                        top -= rowHeight;
                        setRowTop(getChildAt(i), top);
                    } else {
                        setRowTop(getChildAt(i), top);
                    }
                } else {
                    // On an upward drag, passed rows at or below the offset sink one row.
                    if (top >= offset) {
                        top += rowHeight;
                        setRowTop(getChildAt(i), top);
                    } else {
                        setRowTop(getChildAt(i), top);
                    }
                }
            }
        }
    }

    private void setRowTop(View row, int top) {
        LayoutParams params = (LayoutParams) row.getLayoutParams();
        params.topMargin = top;
        row.setLayoutParams(params);
    }

    private int getRowTop(View row) {
        LayoutParams params = (LayoutParams) row.getLayoutParams();
        return params.topMargin;
    }

    /**
     * Rebuilds all nine children from appModels at their home tops, discarding positions left by a
     * drag or an animation.
     */
    private void refreshRows() {
        removeIndex = -1;
        dragIndex = -1;
        removeAllViews();
        for (int i = 0; i < MAX_ROWS; i++) {
            View row;
            if (i >= appModels.size()) {
                row = createRowView((LabeledIcon) null);
            } else {
                row = createRowView(appModels.get(i));
            }
            this.addView(row);
            setRowTop(row, i * rowHeight);
        }
    }

    private ArrayList<LabeledIcon> orderByPreferences(ArrayList<LabeledIcon> models) {
        // Slot i's tag comes from AppPrefs, and models are collected slot by slot, so the list
        // order follows the stored order.
        String[] tagNames = new String[MAX_ROWS];
        for (int i = 0; i < MAX_ROWS; i++) {
            tagNames[i] = AppPrefs.getInstance().getQuickApp(i);
        }
        ArrayList<LabeledIcon> results = new ArrayList<LabeledIcon>();
        for (int i = 0; i < tagNames.length; i++) {
            for (int j = 0; j < models.size(); j++) {
                if (tagNames[i].equals(models.get(j).getTag())) {
                    results.add(models.get(j));
                    // The matched model is removed from the caller's list, which is therefore
                    // modified.
                    models.remove(models.get(j));
                }
            }
        }
        return results;
    }

    public void setQuickAppPreference(ArrayList<LabeledIcon> models) {
        // All nine slots are written, and slots beyond the list get an empty string, so no earlier
        // tag is left behind.
        for (int i = 0; i < MAX_ROWS; i++) {
            if (i >= models.size()) {
                AppPrefs.getInstance().setQuickApp(i, "");
            } else {
                AppPrefs.getInstance().setQuickApp(i, models.get(i).getTag());
            }
        }
    }

    public ArrayList<LabeledIcon> getAppModels() {
        return appModels;
    }

    public boolean addApp(LabeledIcon model) {
        // Returns false and does nothing while an animation runs or when the list already holds
        // nine apps.
        if (!animating && (appModels.size() < MAX_APPS)) {
            animateAdd(model);
            return true;
        }
        return false;
    }

    public boolean handleTouch(MotionEvent ev) {
        if (appModels.size() != 0 && !animating) {
            int x = (int) ev.getX();
            // Shifted up by the header height so rows are hit-tested from y = 0.
            int y = (int) ev.getY() - headerHeight;
            if (y <= getHeight() && y >= 0) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops any animation and rebuilds the rows first, so hit tests run
                        // against rows at their home positions.
                        clearAnimation();
                        refreshRows();
                        updateDragTarget(x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                        dropRow(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragRow(x, y);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        dragIndex = -1;
                        break;
                }
            } else {
                // Outside the rows only a release matters, and y is clamped into the view's height
                // so dropRow still runs.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (y > getHeight()) {
                        y = getHeight() - 1;
                    } else if (y < 0) {
                        y = 0;
                    }
                    dropRow(x, y);
                }
            }
        }
        return false;
    }

    private TextView getRowTextView(int row, int id) {
        return (TextView) getChildAt(row).findViewById(id);
    }

    public void setOnAppTouchListener(OnAppTouchListener listener) {
        this.touchListener = listener;
    }

    public static interface OnAppTouchListener {

        void onAppTouched(LabeledIcon model);
    }

    /**
     * One row's slide during a reorder: the child index and its top margin before and after.
     */
    private class RowMove {

        private int index, startTop, endTop;

        private RowMove(int index, int startTop, int endTop) {
            this.index = index;
            this.startTop = startTop;
            this.endTop = endTop;
        }

        public int getIndex() {
            return index;
        }

        public int getStartTop() {
            return startTop;
        }

        public int getEndTop() {
            return endTop;
        }
    }

    private class RowAnimation extends Animation {

        private static final int MODE_REORDER = 3;
        private static final int MODE_REMOVE = 2;
        private static final int MODE_ADD = 1;

        private int mode;
        private int rowIndex = -1;
        private ArrayList<RowMove> moves;

        public RowAnimation(int mode, int index, LabeledIcon model) {
            // Set at construction, before startAnimation runs, so touches are blocked from the
            // moment the model list changes.
            animating = true;
            this.mode = mode;
            if (this.mode == MODE_REMOVE) {
                // The list changes at once; the views show the old rows until the animation ends
                // and refreshRows rebuilds them.
                rowIndex = appModels.indexOf(model);
                appModels.remove(model);
            } else if (this.mode == MODE_ADD) {
                appModels.add(model);
                rowIndex = appModels.size() - 1;
                View row = createRowView(appModels.get(rowIndex));
                row.setAlpha(0f);
                // The new row goes in at the new last app index, and the last child, a blank
                // placeholder, is removed so nine children remain. With three apps, the view lands
                // at child 3 and child 9 is dropped.
                addView(row, rowIndex);
                setRowTop(row, rowIndex * rowHeight);
                removeViewAt(getChildCount() - 1);
            } else if (this.mode == MODE_REORDER) {
                moves = new ArrayList<RowMove>();
                appModels.remove(model);
                appModels.add(index, model);
                // Each model is matched to the child whose package-name text equals its tag. That
                // child slides from its current top, where the drag left it, to the model's new
                // slot.
                for (int i = 0; i < appModels.size(); i++) {
                    for (int j = 0; j < appModels.size(); j++) {
                        String appTag = appModels.get(i).getTag();
                        String rowTag = getRowTextView(j, R.id.packagename).getText().toString();
                        if (appTag.equals(rowTag)) {
                            moves.add(new RowMove(j, getRowTop(getChildAt(j)), i * rowHeight));
                        }
                    }
                }
            } else {
                return;
            }
            setDuration(100);
            setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Rebuilding puts every row back at i * rowHeight from the updated list,
                    // replacing the animated positions.
                    refreshRows();
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        public RowAnimation(int mode, LabeledIcon model) {
            this(mode, -1, model);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The final frame is skipped; onAnimationEnd rebuilds the rows instead.
            if (interpolatedTime == 1f) return;
            if (this.mode == MODE_ADD) {
                getChildAt(rowIndex).setAlpha(interpolatedTime);
            } else if (this.mode == MODE_REMOVE) {
                getChildAt(rowIndex).setAlpha(1f - interpolatedTime);
                // Rows below the removed one slide up by one row height over the animation.
                for (int i = rowIndex + 1; i < getChildCount(); i++) {
                    shiftRow(getChildAt(i), i, interpolatedTime);
                }
            } else if (this.mode == MODE_REORDER) {
                int rowMoveHeight, newHeight;
                for (int i = 0; i < moves.size(); i++) {
                    RowMove move = moves.get(i);
                    rowMoveHeight = move.getEndTop() - move.getStartTop();
                    // Linear in interpolated time: a move from 150 to 300 is at 210 when the time
                    // is 0.4.
                    newHeight = move.getStartTop() + (int) (rowMoveHeight * interpolatedTime);
                    setRowTop(getChildAt(move.getIndex()), newHeight);
                }
            }
        }

        private void shiftRow(View row, int index, float interpolatedTime) {
            // With 100 pixel rows, child 4 at time 0.5 sits at 400 - 50 = 350.
            int top = index * rowHeight - (int) (rowHeight * interpolatedTime);
            setRowTop(row, top);
        }
    }
}
