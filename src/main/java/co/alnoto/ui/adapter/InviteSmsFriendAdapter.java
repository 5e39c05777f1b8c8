/*
 * Lists call-log contacts for SMS invites, with tap-to-toggle selection, filtering by name, and a
 * preset selection of the first contacts. Selection is keyed by phone number. The tap handler
 * keeps the number set and the map in step, selectDefault fills both, and setContacts clears both
 * and shows the whole new list.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.alnoto.config.local.AppConfigLoader;
import co.alnoto.ui.adapter.holder.InviteSmsFriendHolder;
import co.alnoto.util.CallLogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Works like the friend invite adapter, but the selection has two forms: selectedIds holds numbers
 * for the check state, and selectedMap, keyed by number too, gives getSelectedMap its numbers.
 */
public class InviteSmsFriendAdapter extends RecyclerView.Adapter {
  private Context context;
  private LayoutInflater inflater;
  private HashSet<String> selectedIds;
  
  /**
   * Both the key and the value are the number, as put by the tap handler and by selectDefault.
   */
  private HashMap<String, String> selectedMap;
  private ArrayList<CallLogHelper.CallEntry> filteredContacts;
  private ArrayList<CallLogHelper.CallEntry> allContacts;
  private OnSelectionChangedListener selectionListener;
  
  public InviteSmsFriendAdapter(Context context, OnSelectionChangedListener listener) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    selectedIds = new HashSet<>();
    selectionListener = listener;
    
    selectedMap = new HashMap<>();
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new InviteSmsFriendHolder(inflater, parent);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final CallLogHelper.CallEntry entry = filteredContacts.get(position);
    InviteSmsFriendHolder inviteHolder = (InviteSmsFriendHolder) holder;
    // The check state comes from the number set on each bind, so a row redraws correctly after
    // notifyDataSetChanged.
    inviteHolder.bindSmsFriend(entry.getName(), selectedIds.contains(entry.getNumber()));
    inviteHolder.getRootView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The map follows the number's new check state; the number set is updated below.
        if (!isSelected(entry.getNumber())) {
          selectedMap.put(entry.getNumber(), entry.getNumber());
        } else {
          selectedMap.remove(entry.getNumber());
        }
        
        // isSelected still gives the old state here because only the map has changed so far. The
        // new state is therefore its negation, which matches what the map now holds.
        setSelected(entry.getNumber(), !isSelected(entry.getNumber()));
        selectionListener.onSelectionChanged();
      }
    });
  }
  
  @Override
  public int getItemCount() {
    return filteredContacts == null ? 0 : filteredContacts.size();
  }
  
  public boolean isSelected(String number) {
    return selectedIds.contains(number);
  }
  
  public void setSelected(String number, boolean selected) {
    if (selected) {
      selectedIds.add(number);
    } else {
      selectedIds.remove(number);
    }
    
    this.notifyDataSetChanged();
  }
  
  public void setContacts(ArrayList<CallLogHelper.CallEntry> contacts) {
    // allContacts keeps the caller's list, and filteredContacts is a fresh copy, so filter can
    // clear and refill the copy without touching the caller's list.
    allContacts = contacts;
    
    if (filteredContacts != null) {
      filteredContacts.clear();
    }
    
    filteredContacts = new ArrayList<>(contacts);
    // Both forms of the selection are cleared together, so they start out agreeing for the new
    // list.
    selectedIds.clear();
    selectedMap.clear();
    notifyDataSetChanged();
  }
  
  public void filter(String query) {
    if (filteredContacts == null) {
      return;
    } else if (allContacts == null) {
      return;
    }
    
    // An empty query restores every contact.
    if (query.isEmpty()) {
      filteredContacts.clear();
      filteredContacts.addAll(allContacts);
    } else {
      ArrayList<CallLogHelper.CallEntry> result = new ArrayList<>();
      // Matching is on the name only and ignores case, so typed digits find only contacts whose
      // names contain them.
      query = query.toLowerCase();
      for (CallLogHelper.CallEntry friend : allContacts) {
        if (friend.getName().toLowerCase().contains(query)) {
          result.add(friend);
        }
      }
      filteredContacts.clear();
      filteredContacts.addAll(result);
    }
    notifyDataSetChanged();
  }
  
  public HashMap<String, String> getSelectedMap() {
    return selectedMap;
  }
  
  // Selects the first contacts, up to the configured count.
  public void selectDefault() {
    // The number of contacts to preselect comes from the app config.
    int defaultLimit = AppConfigLoader.getInstance().getConfig().appInitConfig.inviteFriendDefaultSelectCount;
    int size = defaultLimit;
    // The count is capped at the list size. For example, a limit of 5 with 3 contacts selects 3,
    // and with 8 contacts it selects the first 5 in the filtered list's current order.
    if (filteredContacts.size() <= defaultLimit) {
      size = filteredContacts.size();
    }
    
    // Adds to any existing selection without removing anything. A number that is already selected
    // stays in the set once.
    for (int i = 0; i < size; i++) {
      selectedIds.add(filteredContacts.get(i).getNumber());
      selectedMap.put(filteredContacts.get(i).getNumber(), filteredContacts.get(i).getNumber());
    }
  }
  
  public interface OnSelectionChangedListener {
    void onSelectionChanged();
  }
}
