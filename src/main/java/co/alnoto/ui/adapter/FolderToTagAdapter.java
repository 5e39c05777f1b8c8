/*
 * Shows folder entries, one row each, and logs each folder name as its row is bound. The list
 * starts empty, so the adapter shows zero rows before setFolders is called.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.alnoto.R;
import co.alnoto.database.model.FolderToTag;
import co.alnoto.util.Logger;
import co.alnoto.ui.adapter.holder.FolderToTagHolder;

import java.util.ArrayList;

public class FolderToTagAdapter extends RecyclerView.Adapter {
  
  private LayoutInflater inflater;
  private ArrayList<FolderToTag> folders;
  
  public FolderToTagAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    this.folders = new ArrayList<>();
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = inflater.inflate(R.layout.item_folder_to_tag, parent, false);
    return new FolderToTagHolder(v);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((FolderToTagHolder) holder).bind(folders.get(position));
    // Runs on every bind, including rebinds while scrolling, so the same folder can be logged many
    // times.
    Logger.logInfo("FolderToTagAdapter, folder = " + folders.get(position).getFolderName());
  }
  
  @Override
  public int getItemCount() {
    return folders.size();
  }
  
  public void setFolders(ArrayList<FolderToTag> folders) {
    // The caller's list is kept by reference, and getFolders hands back this same list.
    this.folders = folders;
    notifyDataSetChanged();
  }
  
  public ArrayList<FolderToTag> getFolders() {
    return folders;
  }
  
}
