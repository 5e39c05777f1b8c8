/*
 * Lists friends for an invite screen, lets the user toggle each one by tapping, and narrows the
 * list by name. It keeps the full list and a filtered copy. Rows come from the copy, while
 * selections are held as friend ids, so a selection survives filtering. Each tap updates the ids,
 * redraws and calls the selection listener.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.alnoto.data.FacebookGraphData;
import co.alnoto.ui.adapter.holder.InviteFacebookFriendHolder;

import java.util.ArrayList;
import java.util.HashSet;

public class InviteFacebookFriendAdapter extends RecyclerView.Adapter {
  
  private Context context;
  private LayoutInflater inflater;
  /**
   * Holds ids rather than positions, so a selection stays with its friend when filtering changes
   * which rows are shown.
   */
  private HashSet<String> selectedIds;
  private ArrayList<FacebookGraphData> filteredFriends;
  private ArrayList<FacebookGraphData> allFriends;
  private OnSelectionChangedListener selectionListener;
  
  public InviteFacebookFriendAdapter(Context context, OnSelectionChangedListener listener) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    selectedIds = new HashSet<>();
    selectionListener = listener;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vientType) {
    return new InviteFacebookFriendHolder(inflater, parent);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final FacebookGraphData friend = filteredFriends.get(position);
    InviteFacebookFriendHolder inviteHolder = (InviteFacebookFriendHolder) holder;
    // The check state is read from the id set on each bind, so the notifyDataSetChanged in
    // setSelected is what redraws the box after a toggle.
    inviteHolder.bindFacebookFriend(friend.getPic(), friend.getName(), selectedIds.contains(friend.getId()));
    inviteHolder.getRootView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Inverts the current state: a selected friend becomes unselected and the other way round.
        setSelected(friend.getId(), !isSelected(friend.getId()));
        selectionListener.onSelectionChanged();
      }
    });
  }
  
  @Override
  public int getItemCount() {
    return filteredFriends == null ? 0 : filteredFriends.size();
  }
  
  public boolean isSelected(String id) {
    return selectedIds.contains(id);
  }
  
  public void setSelected(String id, boolean selected) {
    if (selected) {
      selectedIds.add(id);
    } else {
      selectedIds.remove(id);
    }
    
    this.notifyDataSetChanged();
  }
  
  public void setFriends(ArrayList<FacebookGraphData> friends) {
    // allFriends keeps the caller's list, and filteredFriends is a fresh copy, so filter can clear
    // and refill the copy without touching the caller's list.
    allFriends = friends;
    if (filteredFriends != null) {
      filteredFriends.clear();
    }
    filteredFriends = new ArrayList<>(friends);
    // A new friend list drops every earlier selection.
    selectedIds.clear();
    notifyDataSetChanged();
  }
  
  public HashSet<String> getSelectedIds() {
    return selectedIds;
  }
  
  public void filter(String query) {
    // Before setFriends has been called there is nothing to filter, so the call does nothing.
    if (filteredFriends == null) {
      return;
    } else if (allFriends == null) {
      return;
    }
    
    // An empty query restores the full list.
    if (query.isEmpty()) {
      filteredFriends.clear();
      filteredFriends.addAll(allFriends);
    } else {
      ArrayList<FacebookGraphData> result = new ArrayList<>();
      // Both the query and the names are lowercased, so matching ignores case. For example, the
      // query "an" matches both "Anna" and "Dan".
      query = query.toLowerCase();
      for (FacebookGraphData friend : allFriends) {
        if (friend.getName().toLowerCase().contains(query)) {
          result.add(friend);
        }
      }
      filteredFriends.clear();
      filteredFriends.addAll(result);
    }
    notifyDataSetChanged();
  }
  
  public interface OnSelectionChangedListener {
    void onSelectionChanged();
  }
}
