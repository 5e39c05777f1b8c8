/*
 * Shows tags as clickable rows and passes the name of a clicked tag to a listener. Each row is
 * drawn with the current filter's locked state, so replacing either the tags or the filter redraws
 * every row.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.alnoto.R;
import co.alnoto.database.model.Tag;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.ui.adapter.holder.CandidateTagHolder;
import co.alnoto.ui.widget.HeaderTagListLayout;

import java.util.ArrayList;

public class CandidateTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListProvider<Tag> {
  
  /**
   * The caller's list is kept by reference, so getItems returns that same list. It is null until
   * setTags is called, and getItemCount then reports zero rows.
   */
  private ArrayList<Tag> tags;
  private GalleryFilter tagFilter;
  private HeaderTagListLayout.OnTagClickListener tagClickListener;
  private LayoutInflater inflater;
  
  public CandidateTagAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    // Starts with the All filter so that binding has a locked state to read before setTagFilter is
    // called.
    tagFilter = GalleryFilter.All;
  }
  
  public void setTags(ArrayList<Tag> tags) {
    this.tags = tags;
    notifyDataSetChanged();
  }
  
  @Override
  public ArrayList<Tag> getItems() {
    return tags;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = inflater.inflate(R.layout.item_related_tag, parent, false);
    // One listener is set per created row and it reads the tag at click time, so a recycled row
    // reports the tag it was last bound to.
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The bound tag is stored on the row view by the holder.
        Tag t = (Tag) v.getTag(R.id.tag);
        // Clicks are ignored when no tag is bound yet or no listener is set.
        if (t != null && tagClickListener != null) {
          tagClickListener.onTagClick(t.getName());
        }
      }
    });
    
    return new CandidateTagHolder(v);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    CandidateTagHolder cholder = (CandidateTagHolder) holder;
    // The position indexes tags directly, which matches only while tags is the list last passed to
    // setTags.
    cholder.bind(tags.get(position), tagFilter.isLocked());
  }
  
  @Override
  public int getItemCount() {
    return tags == null ? 0 : tags.size();
  }
  
  public void setOnTagClickListener(HeaderTagListLayout.OnTagClickListener tagClickListener) {
    this.tagClickListener = tagClickListener;
  }
  
  public void setTagFilter(GalleryFilter tagFilter) {
    this.tagFilter = tagFilter;
    this.notifyDataSetChanged();
  }
}
