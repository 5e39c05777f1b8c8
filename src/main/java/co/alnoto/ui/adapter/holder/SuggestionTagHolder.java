/*
 * Drives one suggested-tag chip inside a horizontally swiping parent. bindTag must run first: it
 * stores the tag, listener and selection and creates the downPoint that onTouch reads. onTouch
 * sorts each gesture into a tap, a horizontal swipe or a vertical drag. A tap goes through
 * onTagTapped, which toggles selection or, in edit mode, reports removal. A vertical drag reports
 * onTagClicked, and a horizontal swipe is handed back to the parent. setEditMode only shows or
 * hides the delete view.
 */
package co.alnoto.ui.adapter.holder;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.database.model.Tag;
import co.alnoto.ui.adapter.TagPagerAdapter;

public class SuggestionTagHolder implements View.OnTouchListener {

    /**
     * The three touch states are only compared with each other; their values have no other
     * meaning.
     */
    private static final int CLICK = 1000;
    private static final int TOUCH_HORIZONTAL = 2000;
    private static final int TOUCH_VERTICAL = 3000;

    @Bind(R.id.tag_name)
    protected TextView mTagNameView;
    @Bind(R.id.i_suggestion_delete)
    protected View mDeleteView;
    @Bind(R.id.new_badge)
    protected View mNewBadgeView;

    public View itemView;
    public Tag tag;
    private boolean editMode = false;
    private boolean selected;
    private PointF downPoint;
    private TagPagerAdapter.TagChangeListener listener;
    private int touchSlop;
    private int touchState;

    /**
     * The item view must contain the three bound ids. The delete view starts hidden until
     * setEditMode(true). touchSlop is the platform's minimum distance for a move to count as a
     * drag.
     */
    public SuggestionTagHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, this.itemView);
        this.itemView.setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(itemView.getContext()).getScaledTouchSlop();
        mDeleteView.setVisibility(View.GONE);
    }

    /**
     * downPoint is created here, so a touch that arrives before the first bind would fail in
     * ACTION_DOWN. The holder is stored on its view under R.id.holder so code that only has the
     * view can reach it.
     */
    public void bindTag(Tag tag, boolean selected, boolean isNewTag, TagPagerAdapter.TagChangeListener listener) {
        this.tag = tag;
        this.selected = selected;
        this.listener = listener;

        mTagNameView.setText(String.format("#%s", tag.getName()));

        mNewBadgeView.setVisibility(isNewTag ? View.VISIBLE : View.INVISIBLE);
        mTagNameView.setSelected(selected);

        downPoint = new PointF();
        itemView.setTag(R.id.holder, this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        // Only DOWN, MOVE and UP are handled; other actions leave touchState as it was. The state
        // leaves CLICK at most once per gesture, so each listener call below fires at most once
        // per gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = CLICK;
                downPoint.set(ev.getX(), ev.getY());
                // Keeps the parent from taking the gesture until its direction is known. Without
                // this, the first few pixels of a vertical drag could start a page swipe.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE: {
                float newX = ev.getX();
                float newY = ev.getY();
                float diffX = Math.abs(newX - downPoint.x);
                float diffY = Math.abs(newY - downPoint.y);

                /**  기 결정된 터치상태가 없고, 좌우 터치이면, ViewPager의 터치 인터셉션을 허용하고,
                 * 터치 상태를 TOUCH_HORIZONTAL로 한다. */
                if (touchState == CLICK && diffX > touchSlop && diffX > diffY) {
                    touchState = TOUCH_HORIZONTAL;
                    view.getParent().requestDisallowInterceptTouchEvent(false);

                } else if (touchState == CLICK && diffY > touchSlop) {
                    /** 기 결정된 터치상태가 없고, 수직 터치이면 TOUCH_VERTICAL 로 한다 */
                    touchState = TOUCH_VERTICAL;
                    if (listener != null) {
                        listener.onTagClicked(itemView, tag);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP:
                if (touchState == CLICK) {
                    onTagTapped(mTagNameView);
                }

                break;
        }

        // Every event is consumed so this view keeps receiving MOVE and UP for the whole gesture.
        return true;
    }

    /**
     * In edit mode a tap asks the listener to remove the tag and changes no local state. Otherwise
     * it flips selected, tells the listener, then updates the view so the highlight matches the
     * reported state.
     */
    public void onTagTapped(View view) {
        if (editMode) {
            if (listener != null) {
                listener.onTagRemoved(getTag());
            }
        } else {
            selected = !selected;
            if (listener != null) {
                listener.onTagToggled(tag, selected);
            }
            mTagNameView.setSelected(selected);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public Tag getTag() {
        return tag;
    }

    /**
     * Visibility changes only when the mode actually changes. Calling it repeatedly with the same
     * value does nothing.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            if (this.editMode) {
                mDeleteView.setVisibility(View.VISIBLE);
            } else {
                mDeleteView.setVisibility(View.GONE);
            }
        }
    }
}
