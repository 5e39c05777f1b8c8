package co.alnoto.ui.adapter.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.database.model.Tag;

/**
 * Related-tag row of the header list: "#name" in the header tag colour of the lock state.
 */
public class CandidateTagHolder extends RecyclerView.ViewHolder {
    private TextView tagView;

    public CandidateTagHolder(View itemView) {
        super(itemView);
        tagView = (TextView) itemView.findViewById(R.id.tag_name);
    }

    public void bind(Tag tag, boolean locked) {
        // The adapter's click listener reads the tag back from the row view.
        itemView.setTag(R.id.tag, tag);
        tagView.setText("#" + tag.getName());
        tagView.setTextColor(ContextCompat.getColor(itemView.getContext(),
                locked ? R.color.header_tag_text_locked : R.color.header_tag_text));
    }
}
