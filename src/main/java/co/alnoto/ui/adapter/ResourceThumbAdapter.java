/*
 * Binds a list of resource thumbnails carrying two independent marks: one highlighted position, -1
 * for none, and a set of checked uids. All items share one click listener, which tells them apart
 * through the position tag set at bind time. setResources clears both marks.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.ui.adapter.holder.ResourceThumbHolder;

import java.util.ArrayList;
import java.util.HashSet;

public class ResourceThumbAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private HashSet<String> selectedIds;
    private ArrayList<Resource> resources;
    private View.OnClickListener itemClickListener;
    /**
     * Highlighted row, or -1 when none.
     */
    private int selectedPosition;


    public ResourceThumbAdapter(Context context, View.OnClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.inflater = LayoutInflater.from(this.context);
        this.selectedPosition = -1;
        this.selectedIds = new HashSet<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_resource_thumb, parent, false);
        itemView.setOnClickListener(itemClickListener);
        return new ResourceThumbHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(R.id.position, position);
        // The last flag tells every thumbnail whether any uid is checked at all.
        Resource resource = resources.get(position);
        ((ResourceThumbHolder) holder).bindThumb(resource, position == selectedPosition,
                selectedIds.contains(resource.getUid()), selectedIds.size() > 0);
    }

    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    public void setResources(ArrayList<Resource> resources) {
        this.resources = resources;
        this.selectedPosition = -1;
        this.selectedIds.clear();
        notifyDataSetChanged();
    }

    public void removeResources(ArrayList<Resource> resources) {
        this.resources.removeAll(resources);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // The old highlight is redrawn before moving, so at most two rows rebind; -1 has nothing
        // to clear.
        if (this.selectedPosition != -1) {
            notifyItemChanged(this.selectedPosition);
        }
        this.selectedPosition = selectedPosition;
        notifyItemChanged(this.selectedPosition);
    }

    public boolean isSelected(String uid) {
        return selectedIds.contains(uid);
    }

    public void setSelected(String uid, boolean checked) {
        if (checked) {
            selectedIds.add(uid);
        } else {
            selectedIds.remove(uid);
        }
        // Every row rebinds because checking the first uid or unchecking the last changes the
        // any-checked flag each row shows.
        notifyDataSetChanged();
    }

    public ArrayList<Resource> getResources() {
        return resources;
    }

    public HashSet<String> getSelectedIds() {
        return selectedIds;
    }

}
