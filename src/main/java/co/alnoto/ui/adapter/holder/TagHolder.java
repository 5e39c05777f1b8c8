/*
 * Inflates a tag row with a name, an optional count and a delete view, and fills them from a Tag.
 * Edit mode only toggles the delete view.
 */
package co.alnoto.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.database.model.Tag;

public class TagHolder extends BaseViewHolder {

    @Bind(R.id.i_tag_and_count_delete)
    protected TextView mDeleteView;
    @Bind(R.id.tag_name)
    protected TextView mTagNameView;
    @Bind(R.id.count)
    protected TextView mCountView;

    private Tag tag;

    public TagHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.item_tag_and_count, parent, false));
        ButterKnife.bind(this, getRootView());
    }

    public View getDeleteView() {
        return mDeleteView;
    }

    /**
     * The tag is stored on the item view under R.id.tag so click handlers can recover it from the
     * view alone.
     */
    public void bindTag(Tag tag, Integer count, boolean isEditMode) {
        itemView.setTag(R.id.tag, tag);

        this.tag = tag;

        mTagNameView.setText(this.tag.getName());

        // The count view may be absent from the layout. A count is shown only when it is above 1:
        // null, 0 or 1 hide it, and 3 shows "3".
        if (mCountView != null) {
            if (count != null && count > 1) {
                mCountView.setText(Integer.toString(count));
                mCountView.setVisibility(View.VISIBLE);
            } else {
                mCountView.setVisibility(View.GONE);
            }
        }

        if (isEditMode) {
            mDeleteView.setVisibility(View.VISIBLE);
        } else {
            mDeleteView.setVisibility(View.GONE);
        }
    }
}
