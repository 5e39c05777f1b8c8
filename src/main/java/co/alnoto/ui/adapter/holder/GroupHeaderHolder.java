package co.alnoto.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.alnoto.R;

/**
 * Header row of one date group in the grid's group mode: the group's date label and its title.
 */
public class GroupHeaderHolder extends RecyclerView.ViewHolder {
    private TextView labelView;
    private TextView titleView;

    /**
     * The listener, when given, takes clicks on the header; the adapter stores the group index on
     * the row under R.id.group_position.
     */
    public GroupHeaderHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        labelView = (TextView) itemView.findViewById(R.id.label);
        titleView = (TextView) itemView.findViewById(R.id.title);
        if (listener != null) {
            itemView.setOnClickListener(listener);
        }
    }

    public void bindHeader(int groupIndex, String label, String title) {
        labelView.setText(label);
        titleView.setText(title);
    }
}
