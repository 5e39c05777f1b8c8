/*
 * Keeps a process-wide registry that routes named events to listeners through the support
 * library's LocalBroadcastManager. subscribe stores one ReceiverEntry per call under the
 * listener's toString() key in entriesByKey, appends that key to keysByAction for each action, and
 * registers the entry's ActionReceiver with a filter per action. broadcast sends an intent only
 * when keysByAction holds a non-empty list for the action; ActionReceiver then reads entriesByKey
 * to reach the listener. unsubscribe unregisters the receivers and removes the key from
 * entriesByKey and from each action's list. Listeners are held weakly, so a collected listener is
 * pruned when its receiver next fires.
 */
package abbi.io.abbisdk;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadcastHub {

    /**
     * Pairs the actions of one subscribe call with its receiver and a weak reference to the
     * listener, so the hub does not keep the listener alive.
     */
    static class ReceiverEntry {

        private final String[] actions;
        final WeakReference listener;
        private final BroadcastReceiver receiver;

        public ReceiverEntry(String[] actions, BroadcastListener listener, BroadcastReceiver receiver) {
            this.actions = actions;
            this.listener = new WeakReference(listener);
            this.receiver = receiver;
        }
    }

    private static final BroadcastHub instance = new BroadcastHub();

    public static BroadcastHub getInstance() {
        return instance;
    }

    //receives the broadcast events a listener subscribed to
    public interface BroadcastListener {
        void onBroadcastEvent(String key, Bundle value);
    }

    /**
     * Listener key to its list of ReceiverEntry, one per subscribe call; ActionReceiver reads and
     * prunes it.
     */
    final Map entriesByKey = new HashMap();
    /**
     * Action name to subscribed listener keys; a key is added once per subscribe call naming the
     * action, so it can repeat.
     */
    final Map keysByAction = new HashMap();

    private BroadcastHub() {
    }

    private BroadcastReceiver createReceiver(String key) {
        return new ActionReceiver(this, key);
    }

    private LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(AppContext.getContext());
    }

    public void unsubscribe(BroadcastListener listener) {
        // Listeners are identified by toString(), so two listeners whose strings are equal share
        // one key and one entry list.
        String listenerKey = listener.toString();
        List entries = (List) entriesByKey.get(listenerKey);
        if (entries == null || entries.isEmpty()) {
            return;
        }

        // The key is dropped first; the loop below works on the list already fetched into entries.
        entriesByKey.remove(listenerKey);

        for (ReceiverEntry entry : (List<ReceiverEntry>) entries) {
            getLocalBroadcastManager().unregisterReceiver(entry.receiver);

            for (String action : entry.actions) {
                ((List)keysByAction.get(action)).remove(listenerKey);
            }
        }
    }

    /**
     * @param listener listener to notify on the broadcast events
     * @param actions  broadcast events to listen on
     */
    public void subscribe(BroadcastListener listener, String... actions) {
        String listenerKey = listener.toString();

        List entries = (List) entriesByKey.get(listenerKey);
        if (entries == null) {
            entries = new ArrayList();
            entriesByKey.put(listenerKey, entries);
        }

        // Each call gets its own receiver, so subscribing the same listener twice registers two
        // receivers under one key.
        ReceiverEntry entry = new ReceiverEntry(actions, listener, createReceiver(listenerKey));
        entries.add(entry);

        for (String action : actions) {
            List keys = (List) keysByAction.get(action);
            if (keys == null) {
                keys = new ArrayList();
                keysByAction.put(action, keys);
            }

            keys.add(listenerKey);

            // The same receiver is registered once per action, each time with a one-action filter.
            IntentFilter filter = new IntentFilter(action);
            getLocalBroadcastManager().registerReceiver(entry.receiver, filter);
        }
    }

    /**
     * Broadcast key and value to all local receivers
     *
     * @param key   key of the event
     * @param value value or null if no value is needed
     */
    public void broadcast(final String key, final Bundle value) {
        List keys = (List) keysByAction.get(key);

        // Lists stay in the map once created, so an action whose subscribers were all removed also
        // sends nothing.
        if (keys == null || keys.isEmpty()) {
            return;
        }

        final Intent intent = new Intent(key);
        if (value != null) {
            intent.putExtras(value);
        }
        // sendBroadcast returns false when no registered filter matched the intent.
        if (!getLocalBroadcastManager().sendBroadcast(intent)) {
            Logger.error("sending broadcast failed! key: %s. value: %s", key, value == null ? "null" : value);
        }
    }
}
