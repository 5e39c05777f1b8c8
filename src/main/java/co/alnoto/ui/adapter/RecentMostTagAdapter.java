/*
 * Shows tags as "#name" rows, each with a remove button. A tap on the row passes the tag name to
 * one listener, and a tap on the button passes the whole Tag to another. The text colour follows
 * the filter's locked state, so changing the filter or the tags redraws every row. Creating and
 * binding are done in public helpers, which the RecyclerView overrides call.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.alnoto.R;
import co.alnoto.database.model.Tag;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.ui.adapter.holder.RecentMostTagHolder;
import co.alnoto.ui.widget.HeaderTagListLayout;

import java.util.ArrayList;

public class RecentMostTagAdapter extends RecyclerView.Adapter implements ListProvider<Tag> {
  
  private ArrayList<Tag> tags;
  private GalleryFilter tagFilter;
  private HeaderTagListLayout.OnTagClickListener tagClickListener;
  /**
   * Receives the whole Tag, unlike the click listener, which gets only the tag's name.
   */
  private HeaderTagListLayout.TagActionListener removeListener;
  private LayoutInflater inflater;
  
  public RecentMostTagAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    tagFilter = GalleryFilter.All;
  }
  
  public void setOnTagClickListener(HeaderTagListLayout.OnTagClickListener listener) {
    this.tagClickListener = listener;
  }
  
  public void setRemoveListener(HeaderTagListLayout.TagActionListener listener) {
    this.removeListener = listener;
  }
  
  public RecentMostTagHolder createHolder(ViewGroup parent, int viewType) {
    View v = inflater.inflate(R.layout.listrow_headertag, parent, false);
    return new RecentMostTagHolder(v);
  }
  
  public void bindHolder(final RecentMostTagHolder holder, int position) {
    final Tag tag = tags.get(position);
    // Shows the name with a leading hash; for example, a tag named cat shows as #cat.
    holder.tagView.setText("#" + tag.getName());
    holder.tagView.setTextColor(
        ContextCompat.getColor(holder.tagView.getContext(), tagFilter.isLocked() ? R.color.header_tag_text_locked : R.color.header_tag_text));
    // The count view can be absent from the row layout, so it is hidden only when it exists.
    if (null != holder.countView) {
      holder.countView.setVisibility(View.GONE);
    }
    
    // Listeners are set again on each bind so that they capture the tag at this position. The
    // listener fields are read at click time, so a listener set after binding still takes effect.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (null != tagClickListener) {
          tagClickListener.onTagClick(tag.getName());
        }
      }
    });
    
    holder.removeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (null != removeListener) {
          removeListener.onTagAction(tag);
        }
      }
    });
  }
  
  public void removeTag(Tag tag) {
    if (tags != null) {
      // Removes the first entry equal to the tag; if no entry matches, the list is unchanged. When
      // no tags have been set yet, the call does nothing.
      tags.remove(tag);
      notifyDataSetChanged();
    }
  }
  
  @Override
  public int getItemCount() {
    return tags != null ? tags.size() : 0;
  }
  
  public void setTags(ArrayList<Tag> tags) {
    this.tags = tags;
    notifyDataSetChanged();
  }
  
  @Override
  public ArrayList<Tag> getItems() {
    return tags;
  }
  
  public void setTagFilter(GalleryFilter filter) {
    tagFilter = filter;
    notifyDataSetChanged();
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder makes every holder through createHolder.
    bindHolder(((RecentMostTagHolder) holder), position);
  }
}
