/*
 * Shows a plain list of tags, each bound through TagHolder with its count looked up by uid in
 * tagCounts, which gives null for a uid the map lacks. Binding stores the Tag under R.id.tag on
 * both the row and its delete view and attaches one shared click and long-click listener to the
 * delete view, so a handler finds the tapped tag from the view rather than from a position. The
 * listeners are read at bind time, so they must be set before rows are bound.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.alnoto.R;
import co.alnoto.database.model.Tag;
import co.alnoto.ui.adapter.holder.TagHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for a list of tags.
 */
public class TagListAdapter extends RecyclerView.Adapter {

    private ArrayList<Tag> tags;
    private HashMap<String, Integer> tagCounts;
    private boolean selectable = false;

    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public TagListAdapter(Context context, boolean selectable) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tagCounts = new HashMap<String, Integer>();
        this.selectable = selectable;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
        this.notifyDataSetChanged();
    }

    public void setTagsWithCounts(ArrayList<Tag> tags, HashMap<String, Integer> tagCounts) {
        this.tags = tags;
        this.tagCounts = tagCounts;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new TagHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        Tag tag = tags.get(position);
        TagHolder holder = (TagHolder)viewholder;
        holder.bindTag(tag, tagCounts.get(tag.getUid()),  selectable);
        holder.itemView.setTag(R.id.tag, tag);
        holder.getDeleteView().setTag(R.id.tag, tag);
        holder.getDeleteView().setOnClickListener(clickListener);
        holder.getDeleteView().setOnLongClickListener(longClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; setTags keeps the caller's list by reference.
        return tags == null ? 0 : tags.size();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }
}
