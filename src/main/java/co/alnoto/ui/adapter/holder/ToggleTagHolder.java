/*
 * Shows a drawer tag row that can crossfade between a plain content layout and an edit layout with
 * delete, drag and write controls. bindTag writes the same "#name" text to both layouts. The
 * colour methods recolour both texts, so the row looks the same whichever layout is showing.
 * setEditing runs the crossfade, and the selection callbacks tint the row background while it is
 * being selected.
 */
package co.alnoto.ui.adapter.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.database.model.Tag;
import co.alnoto.listener.SelectionListener;
import co.alnoto.util.Logger;

public class ToggleTagHolder extends BaseViewHolder implements SelectionListener {
    //region BIND TAG
    @Bind(R.id.tag_name)
    TextView mTagNameView;
    @Bind(R.id.i_toggle_tag_content_layout)
    LinearLayout iToggleTagContentLayout;
    @Bind(R.id.i_toggle_tag_edit_delete)
    ImageView iToggleTagEditDelete;
    @Bind(R.id.i_toggle_tag_edit_drag)
    ImageView iToggleTagEditDrag;
    @Bind(R.id.i_toggle_tag_edit_write)
    ImageView iToggleTagEditWrite;
    @Bind(R.id.i_toggle_tag_edit_text)
    TextView iToggleTagEditText;
    @Bind(R.id.i_toggle_tag_edit_layout)
    RelativeLayout iToggleTagEditLayout;
    /**
     * Set by bindTag; it only decides which candidate colour showCandidateColor uses.
     */
    protected boolean locked;
    /**
     * Tracks the target of the latest setEditing call, not whether an animation has finished.
     */
    protected boolean editing;

    /**
     * The edit layout starts invisible and fully transparent, so the first setEditing(true) fades
     * it in from alpha 0.
     */
    public ToggleTagHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.item_toggle_tag, parent, false));
        ButterKnife.bind(this, getRootView());
        editing = false;
        iToggleTagEditLayout.setVisibility(View.INVISIBLE);
        iToggleTagEditLayout.setAlpha(0f);
    }

    /**
     * Both text views get the same text so the crossfade does not visibly change the label.
     */
    public void bindTag(Tag tag, boolean locked) {
        this.locked = locked;

        itemView.setTag(R.id.tag, tag);
        String tagname = String.format("#%s", tag.getName());
        mTagNameView.setText(tagname);
        iToggleTagEditText.setText(tagname);
    }

    public void showSelectedColor() {
        setTagColor(R.color.drawer_tag_selected);
    }

    public void showCandidateColor() {
        setTagColor(locked ? R.color.drawer_tag_candidate_for_locked : R.color.drawer_tag_candidate);
    }

    public void showRemainColor() {
        setTagColor(R.color.drawer_tag_remain);
    }

    /**
     * The colour is resolved from the item view's context and applied to both layouts' text.
     */
    private void setTagColor(int colorId) {
        mTagNameView.setTextColor(ContextCompat.getColor(itemView.getContext(), colorId));
        iToggleTagEditText.setTextColor(ContextCompat.getColor(itemView.getContext(), colorId));
    }
    //endregion

    //region BIND TAG EDIT LAYOUT
    public void setEditing(boolean editing) {
        // Does nothing when the state is unchanged. Each switch fades one layout to alpha 0 and
        // the other to alpha 1 over 500 ms. The end listeners re-check editing, so when the state
        // is reversed before a fade ends, the stale callback does not hide the layout that is now
        // meant to be shown.
        if (this.editing != editing) {
            Logger.logDebug("bind " + iToggleTagEditText.getText().toString() + ", " + this.editing);
            this.editing = editing;

            if (editing) {
                iToggleTagEditLayout.setVisibility(View.VISIBLE);
                iToggleTagContentLayout.animate().setDuration(500).alpha(0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (ToggleTagHolder.this.editing) {
                            iToggleTagContentLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }).start();
                // A ViewPropertyAnimator keeps its listener across animations on the same view, so
                // clearing it stops an end listener from an earlier fade from running again.
                iToggleTagEditLayout.animate().setDuration(500).alpha(1f).setListener(null).start();
            } else {
                // The content layout may have been made INVISIBLE by an earlier fade-out, so it
                // must be made visible before fading back in.
                iToggleTagContentLayout.setVisibility(View.VISIBLE);
                iToggleTagContentLayout.animate().setDuration(500).alpha(1f).setListener(null).start();
                iToggleTagEditLayout.animate().setDuration(500).alpha(0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!ToggleTagHolder.this.editing) {
                            iToggleTagEditLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }).start();
            }
        }

    }

    public View getEditDeleteView() {
        return iToggleTagEditDelete;
    }

    public View getEditWriteView() {
        return iToggleTagEditWrite;
    }

    public View getEditDragView() {
        return iToggleTagEditDrag;
    }

    public View getEditTextView() {
        return iToggleTagEditText;
    }
    //endregion

    @Override
    public void onSelectionStart() {
        // on selection start
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.basic_divider));

    }

    /**
     * A fully transparent background removes the highlight that onSelectionStart applied.
     */
    @Override
    public void onSelectionEnd() {
        // on selection end
        itemView.setBackgroundColor(0x00000000);
    }
}
