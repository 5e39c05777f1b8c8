package abbi.io.abbisdk;

import abbi.io.abbisdk.bl.notifications.ABLocalNotificationsPeriodicTaskReceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * Shows the deferred (local-notification) promotions. The stored payloads map a promotion id to
 * its content; each is shown once, while the app is in the background.
 */
public class LocalNotificationManager {
    private static final String CHANNEL_ID = "abbi_promotions";
    private static LocalNotificationManager instance;
    private final Context context;

    private LocalNotificationManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalNotificationManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shows the due notifications now and arms the heartbeat that shows the later ones.
     */
    public void scheduleNotifications(JSONObject payloads) {
        processNotifications(payloads);
        new ABLocalNotificationsPeriodicTaskReceiver().scheduleHeartBeat(context);
    }

    public void processNotifications(JSONObject payloads) {
        SharedPreferences prefs = context.getSharedPreferences(PreferenceStore.prefsName, Context.MODE_PRIVATE);
        if (!prefs.getBoolean("APP_IN_BACKGROUND", false)) {
            return;
        }
        Set<String> shown = new HashSet<>(prefs.getStringSet("abbi.io.local_notifications.shown", new HashSet<String>()));
        Iterator<String> ids = payloads.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            JSONObject payload = payloads.optJSONObject(id);
            if (payload != null && !shown.contains(id)) {
                try {
                    showNotification(Long.parseLong(id), buildNotification(id, payload, PromotionViewPojo.PromotionSourceType.DEFAULT));
                    shown.add(id);
                } catch (Exception e) {
                    Logger.error("processNotifications() failed for %s. error: %s", id, e.getMessage());
                }
            }
        }
        prefs.edit().putStringSet("abbi.io.local_notifications.shown", shown).apply();
    }

    /**
     * A notification with the content's "title" (the app's name when absent) and "text", which
     * opens the app.
     */
    public Notification buildNotification(String id, JSONObject content, PromotionViewPojo.PromotionSourceType source) {
        Logger.debug("buildNotification() id: %s. source: %s", id, source.value);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Promotions", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id.hashCode(), open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(content.optString("title", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()))))
                .setContentText(content.optString("text"))
                .setAutoCancel(true)
                .build();
    }

    public void showNotification(long id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify((int) id, notification);
    }
}
