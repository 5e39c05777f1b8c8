package abbi.io.abbisdk;

import abbi.io.abbisdk.bl.notifications.ABLocalNotificationsPeriodicTaskReceiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

/**
 * Process-wide singleton that runs on its own daemon thread. Every pollIntervalMs it reschedules
 * the stored promotions if the receiver's heartbeat has gone stale.
 */
public class LocalNotificationPoller implements Runnable {
    private static volatile LocalNotificationPoller instance;

    private static volatile long pollIntervalMs = 10000;
    private static String broadcastAction = "abbi.action.local_notification.BroadcastReceiver";

    private Context context;
    private ABLocalNotificationsPeriodicTaskReceiver receiver;
    private JSONObject pendingPromotions = null;
    private volatile boolean running = true;

    private LocalNotificationPoller() {
    }

    /**
     * A call creates the instance and starts the thread when none is running. Later calls while
     * it runs return that instance and ignore their arguments.
     */
    public static synchronized LocalNotificationPoller start(Context context, ABLocalNotificationsPeriodicTaskReceiver additionalReceiver) {
        if (instance == null || !instance.running) {
            instance = new LocalNotificationPoller();
            instance.context = context;
            instance.receiver = additionalReceiver;

            Thread localNotificationsPoller = new Thread(instance);
            // As a daemon, this thread never keeps the process's JVM alive.
            localNotificationsPoller.setDaemon(true);
            localNotificationsPoller.setPriority(Thread.MAX_PRIORITY);
            localNotificationsPoller.start();
        }

        return instance;
    }

    public void doSample() {
        try {
            Log.d(getClass().getName(), "ABLocalNotificationsBackgroundService doSample");
            Logger.log("ABLocalNotificationsBackgroundService doSample", getClass().getName(), Log.INFO);

            // Acts only after a heartbeat has been recorded (a non-negative value) and more than
            // three heartbeat intervals have passed without a new one.
            if (receiver.lastHeartBeat >= 0 && System.currentTimeMillis() > (receiver.lastHeartBeat + (ABLocalNotificationsPeriodicTaskReceiver.HEART_BEAT_INTERVAL * 3))) {
                try {

                    // get the latest stored promotions
                    final SharedPreferences sp = context.getSharedPreferences(PreferenceStore.prefsName, Context.MODE_PRIVATE);
                    // A missing key falls back to "{}", which parses to an empty object and so
                    // stops the loop.
                    JSONObject newPromotions = new JSONObject(sp.getString("abbi.io.local_notifications.promotions", "{}"));

                    Logger.log("===ABLocalNotificationsBackgroundService : doSample() , data size [" + newPromotions.length() + "]", LocalNotificationManager.class.getName());

                    // An empty stored set ends the loop in run() after this pass, and the thread
                    // exits.
                    if (newPromotions == null || newPromotions.length() == 0) {
                        running = false;
                    } else {
                        LocalNotificationManager.getInstance(context.getApplicationContext()).scheduleNotifications(newPromotions);
                    }
                } catch (Exception e) {

                    Logger.logException(e);
                    Logger.log("==ERR Failed to onStartCommand.run " + e.getLocalizedMessage(), getClass().getName(), Log.ERROR);
                }
            }
        } catch (Exception e) {
            Logger.log("===ERR ABLocalNotificationsBackgroundService doSample " + e.getLocalizedMessage(), getClass().getName(), Log.INFO);
        }
    }

    @Override
    public void run() {

        while (running) {
            try {

                // The thread sleeps before the first sample, so the first check comes one interval
                // after start (10 s by default).
                Thread.sleep(pollIntervalMs);
                doSample();
            } catch (Exception e) {
                Logger.logException(e);
                Logger.log("==ERR Failed to ABLocalNotificationsPeriodicTaskReceiverWatcher.run " + e.getLocalizedMessage(), getClass().getName(), Log.ERROR);
            }
        }
    }
}
