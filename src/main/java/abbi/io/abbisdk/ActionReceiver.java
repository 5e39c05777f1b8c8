/*
 * Delivers a local broadcast to the listener registered under one key in BroadcastHub. On each
 * intent it looks up the hub's entry list for its key and passes the action and extras to the
 * first entry whose weak listener is still alive. Entries whose listener was collected are pruned
 * on the way, and the key is also removed from the hub's list for that action.
 */
package abbi.io.abbisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Created per subscription with the listener key.
 */
class ActionReceiver extends BroadcastReceiver {
    final BroadcastHub hub;
    final String listenerKey;

    ActionReceiver(BroadcastHub hub, String listenerKey) {
        this.hub = hub;
        this.listenerKey = listenerKey;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The list is the hub's own, so removals below change the hub's registry directly.
        List keys = (List) this.hub.entriesByKey.get(this.listenerKey);
        if ((keys == null) || keys.isEmpty()) {
            return;
        }

        for (int i = 0; i < keys.size(); i++) {
            BroadcastHub.ReceiverEntry entry = (BroadcastHub.ReceiverEntry) keys.get(i);
            if (entry.listener.get() != null) {
                ((BroadcastHub.BroadcastListener) entry.listener.get()).onBroadcastEvent(action, intent.getExtras());
                // Only the first live listener is notified; later entries under the same key are
                // not reached for this event.
                break;
            } else {
                // the listener was garbage collected, drop its registration
                Logger.warning("onReceive() weak refrence %s was removed.", this.listenerKey);
                ((List) this.hub.entriesByKey.get(this.listenerKey)).remove(i);
                // Step back so the next pass reads the element that shifted into the removed slot.
                i--;
                ((List) this.hub.keysByAction.get(action)).remove(this.listenerKey);
            }
        }
    }
}
