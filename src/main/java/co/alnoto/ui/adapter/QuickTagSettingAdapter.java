/*
 * Edits an ordered list of tag strings. Each row has a text field that writes back into the list
 * as the user types, and a drag handle that hands the row to a listener when pressed. moveItem and
 * removeItem reorder and delete entries. getTags returns this same list, so edits, moves and
 * removals can be read straight from it.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import co.alnoto.R;
import co.alnoto.listener.ViewHolderListener;
import co.alnoto.ui.adapter.holder.QuickTagSettingHolder;

import java.util.ArrayList;
import java.util.Collections;

public class QuickTagSettingAdapter extends RecyclerView.Adapter {
  
  private Context context;
  private LayoutInflater inflater;
  private ArrayList<String> tags;
  /**
   * Receives the holder whose drag handle was pressed.
   */
  private final ViewHolderListener callback;
  
  public QuickTagSettingAdapter(Context context, ViewHolderListener callback) {
    this.context = context;
    tags = new ArrayList<>();
    inflater = LayoutInflater.from(context);
    this.callback = callback;
  }
  
  public void setTags(ArrayList<String> tags) {
    this.tags = tags;
    notifyDataSetChanged();
  }
  
  public ArrayList<String> getTags() {
    return this.tags;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = inflater.inflate(R.layout.listrow_quicktag, parent, false);
    final QuickTagSettingHolder holder = new QuickTagSettingHolder(v);
    
    // The watcher is attached once when the holder is created, not on each bind, so a recycled row
    // does not collect extra watchers.
    holder.getEditView().addTextChangedListener(new TextWatcher() {
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        // Look up the current position, as rows can be moved or removed after binding.
        int current = holder.getAdapterPosition();
        if (current != RecyclerView.NO_POSITION) {
          // Replaces the string at that position in place, so getTags reflects typing without a
          // separate save step.
          tags.set(current, s.toString());
        }
      }
    });
    return holder;
  }
  
  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    QuickTagSettingHolder quickTagHolder = (QuickTagSettingHolder) holder;
    quickTagHolder.bindTag(tags.get(position));
    
    // Each bind sets a new touch listener in place of the old one, so the handle reports the
    // holder as it is currently bound.
    quickTagHolder.getDragView().setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // A press on the handle hands the row to the listener.
        switch (MotionEventCompat.getActionMasked(event)) {
          case MotionEvent.ACTION_DOWN: {
            callback.onHolderClicked(holder);
            break;
          }
        }
        // Returning false leaves the event unconsumed, so the handle's other touch handling still
        // runs.
        return false;
      }
    });
    
  }
  
  @Override
  public int getItemCount() {
    return tags == null ? 0 : tags.size();
  }
  
  public void moveItem(int from, int to) {
    // Adjacent swaps shift every item between from and to by one place, which matches what
    // notifyItemMoved animates. For example, moving from 0 to 2 on [a,b,c] gives [b,a,c] and then
    // [b,c,a].
    if (from < to) {
      for (int i = from; i < to; i++) {
        Collections.swap(tags, i, i + 1);
      }
    } else {
      // Moving from 2 to 0 on [a,b,c] gives [a,c,b] and then [c,a,b].
      for (int i = from; i > to; i--) {
        Collections.swap(tags, i, i - 1);
      }
    }
    
    notifyItemMoved(from, to);
  }
  
  public void removeItem(int position) {
    // Later entries shift up by one, and notifyItemRemoved updates their adapter positions, which
    // the text watchers look up when they fire.
    tags.remove(position);
    notifyItemRemoved(position);
  }
  
}
