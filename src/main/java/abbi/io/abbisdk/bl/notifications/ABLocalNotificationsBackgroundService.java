/*
 * Runs a sticky background service that, on each start, marks the battery flag as fine in shared
 * preferences, registers the application with ABBI, arms the heartbeat alarm through its periodic
 * task receiver and starts a LocalNotificationPoller with that same receiver.
 */
package abbi.io.abbisdk.bl.notifications;

import abbi.io.abbisdk.ABBI;
import abbi.io.abbisdk.LocalNotificationPoller;
import abbi.io.abbisdk.PreferenceStore;
import abbi.io.abbisdk.Logger;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ABLocalNotificationsBackgroundService extends Service {

    private final long serviceStartTime = 1;
    ABLocalNotificationsPeriodicTaskReceiver periodicTaskReceiver = new ABLocalNotificationsPeriodicTaskReceiver();
    LocalNotificationPoller controller;

    public ABLocalNotificationsBackgroundService(){
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("===ABLocalNotificationsBackgroundService : onStartCommand" , ABLocalNotificationsPeriodicTaskReceiver.class.getName());
        super.onStartCommand(intent, flags, startId);
        // Writing true before scheduleHeartBeat matters, since that method arms no alarm while
        // this flag is false, so any start clears an earlier battery-low state.
        getApplicationContext().getSharedPreferences(PreferenceStore.prefsName, MODE_PRIVATE).edit().putBoolean("BACKGROUND_SERVICE_BATTERY_CONTROL", true).apply();
        ABBI.setApp(getApplication());
        // scheduleHeartBeat arms the alarm only when no matching pending intent exists, so
        // repeated starts do not stack alarms.
        periodicTaskReceiver.scheduleHeartBeat(getApplication());
        controller = LocalNotificationPoller.start(ABBI.getApp().getApplicationContext() , periodicTaskReceiver);
        // START_STICKY asks Android to recreate the service after it is killed.
        return START_STICKY;
    }
}
