/*
 * Mirrors MediaStore images and videos into the Resource table from a worker thread that owns its
 * own Looper. The worker scans once at start, then builds the handler and registers one content
 * observer for both media URIs. Observer changes and ordinary start commands both debounce into a
 * delayed rescan, while the SHOW_CLEANUP_NOTIFICATION start command posts the notification job. A
 * scan inserts rows for new media ids, deletes rows whose media disappeared, links new items to
 * folder tags, geocodes them, refreshes the badge count and posts the sync time. onDestroy
 * coordinates with the worker through the ready and destroyed flags before quitting its looper.
 */
package co.alnoto.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import co.alnoto.App;
import co.alnoto.AppConstants;
import co.alnoto.R;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.FolderToTag;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.database.model.TagRelation;
import co.alnoto.event.IdWrapper;
import co.alnoto.model.GroupedResources;
import co.alnoto.receiver.AlnotoReceiver;
import co.alnoto.util.AddressFormatter;
import co.alnoto.util.BadgeHelper;
import co.alnoto.util.CommonUtils;
import co.alnoto.util.Logger;
import co.alnoto.util.Messages;
import co.alnoto.util.Permissions;
import co.alnoto.util.ResourceGrouper;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the Resource table in step with MediaStore images and videos on its own looper thread.
 * Message 1000 rescans and message 2000 shows the cleanup notification. After either one,
 * AlnotoReceiver is asked to reschedule the alarm.
 */
public class AlnotoService extends Service {

    /**
     * Holds the cursor path column read for a newly inserted resource; scanMedia looks it up among
     * the FolderToTag folder names to decide which tag to attach.
     */
    class MediaEntry {
        String path;
    }

    /**
     * Created on the worker thread and null until the worker has finished its first scan, so code
     * on the main thread checks it for null.
     */
    private Handler handler;
    private Thread workerThread;
    private ContentObserver contentObserver;
    /**
     * Becomes true once the handler and observer exist; onDestroy waits on it for a bounded time.
     */
    private AtomicBoolean ready;
    /**
     * Set at the start of onDestroy; the worker checks it after registering the observers.
     */
    private AtomicBoolean destroyed;
    /**
     * Set by the transaction callback and read after runTransaction returns.
     */
    private boolean mediaChanged;

    @Override
    public void onCreate() {
        super.onCreate();
        ready = new AtomicBoolean(false);
        destroyed = new AtomicBoolean(false);
        // The first scan runs before Looper.prepare, so until it finishes handler is null and
        // onStartCommand drops its intents.
        workerThread = new Thread() {
            @Override
            public void run() {
                super.run();
                scanMedia();
                Looper.prepare();
                handler = new Handler(Looper.myLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        switch (msg.what) {
                            // rescan the media store
                            case 1000:
                                scanMedia();
                                Intent intent = new Intent(AlnotoService.this, AlnotoReceiver.class);
                                intent.setAction("co.alnoto.action.SCHEDULE_CLEANUP_NOTIFICATION");
                                sendBroadcast(intent);
                                break;
                            // show the cleanup notification
                            case 2000:
                                showCleanupNotification();
                                Intent intent2 = new Intent(AlnotoService.this, AlnotoReceiver.class);
                                intent2.setAction("co.alnoto.action.SCHEDULE_CLEANUP_NOTIFICATION");
                                sendBroadcast(intent2);
                                break;
                        }
                        return true;
                    }
                });
                // Debounces bursts of media changes: each change drops the pending rescan and
                // schedules a new one 3000 ms later. Ten inserts one second apart therefore give a
                // single scan three seconds after the last one.
                contentObserver = new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        handler.removeMessages(1000);
                        handler.sendEmptyMessageDelayed(1000, 3000);
                    }
                };
                // notifyForDescendants is true, so changes to single item URIs under each
                // collection also reach the observer.
                getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
                getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
                // Set before the destroyed check, so an onDestroy that is already waiting can go
                // on while the worker decides whether to loop.
                ready.set(true);
                // If the service was destroyed in the meantime, release the observer and end here.
                if (destroyed.get()) {
                    getContentResolver().unregisterContentObserver(contentObserver);
                    return;
                }
                // Blocks here, handling messages, until onDestroy quits this looper.
                Looper.loop();
            }
        };
        workerThread.start();
    }

    @Override
    public void onDestroy() {
        // Setting destroyed before waiting lets a worker that is still starting up see it and skip
        // Looper.loop.
        destroyed.set(true);
        // Waits at most about one second (five sleeps of 200 ms). If the worker is still in its
        // first scan, handler and contentObserver can still be null, and the null checks below
        // skip that cleanup.
        waitForReady();
        if (handler != null) {
            // Drops any debounced rescan that has not started yet; a scan already running finishes
            // before the looper stops.
            handler.removeMessages(1000);
        }
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
        try {
            if (workerThread != null && handler != null) {
                // quitSafely, available from API 18, lets messages that are already due run before
                // stopping; older versions fall back to quit, which discards pending messages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handler.getLooper().quitSafely();
                } else {
                    handler.getLooper().quit();
                }
                // Blocks the main thread until the worker's run returns, so no scan outlives the
                // service.
                workerThread.join();
            }
        } catch (InterruptedException e) {
            Logger.logThrowable(e);
        }
        super.onDestroy();
    }

    /**
     * Polls ready instead of blocking without limit. An interrupt is logged and the loop goes on
     * to its next check. After the fifth sleep it returns without notice, even if the worker never
     * became ready.
     */
    private void waitForReady() {
        if (!ready.get()) {
            for (int i = 0; i < 5; i++) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Logger.logThrowable(e);
                }
                if (ready.get()) {
                    return;
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && handler != null) {
            if ("co.alnoto.action.SHOW_CLEANUP_NOTIFICATION".equals(intent.getAction())) {
                handler.sendEmptyMessage(2000);
            } else {
                handler.removeMessages(1000);
                handler.sendEmptyMessageDelayed(1000, 3000);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Does nothing without read permission on external storage or before the FolderToTag table has
     * been filled. Otherwise it loads the folder-to-tag map and reconciles MediaStore with the
     * Resource rows inside one transaction. Only when that transaction returns true and something
     * changed does it run the follow-up work; both outcome branches call DatabaseHelper.release to
     * balance the acquire.
     */
    private void scanMedia() {
        if (!Permissions.isGranted(this, Permissions.readExternalStorage) || !AppPrefs.getInstance().isFolderToTagCreated()) {
            return;
        }
        // Reset for each scan, because the transaction callback only ever sets it to true.
        mediaChanged = false;
        final DatabaseOperator db = DatabaseHelper.acquire().getDao();
        // Keyed by folder name; if two FolderToTag rows share a folder name, the later one in the
        // query result wins.
        final HashMap<String, String> folderToTag = new HashMap<>();
        final ArrayList<FolderToTag> folderToTags = db.queryAll(FolderToTag.class);
        if (folderToTags != null) {
            for (FolderToTag folderToTag1 : folderToTags) {
                folderToTag.put(folderToTag1.getFolderName(), folderToTag1.getTagName());
            }
        }
        // Collects only the resources inserted in this scan, each with its lookup path; insertion
        // order is kept, so tagging and geocoding follow cursor order.
        final LinkedHashMap<Resource, MediaEntry> resourceMap = new LinkedHashMap<>();
        boolean result = db.runTransaction(new DatabaseOperator.TransactionTask() {
            @Override
            public boolean run() {
                // Every existing row is indexed by media id. Ids found in either cursor are
                // removed, so whatever remains afterwards has no matching MediaStore item.
                ArrayList<Resource> resources = db.queryAll(Resource.class);
                HashMap<Long, Resource> resourceHashMap = new HashMap<>();
                for (Resource resource : resources) {
                    resourceHashMap.put(resource.getMediaId(), resource);
                }
                Cursor imageCursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        AppConstants.ImageProjectionWithOrientation.IMAGE_PROJECTION_WITH_ORIENTATION,
                        null, null, null);
                if (imageCursor != null) {
                    while (imageCursor.moveToNext()) {
                        // Column 0 is the media id. An id already in the table leaves its row as
                        // it is, while an unknown id becomes a new Resource row.
                        long mediaId = imageCursor.getLong(0);
                        if (resourceHashMap.containsKey(mediaId)) {
                            resourceHashMap.remove(mediaId);
                        } else {
                            Resource resource = readImageResource(imageCursor);
                            db.insert(resource);
                            MediaEntry mediaEntry = new MediaEntry();
                            // Column 6 of the image projection is kept for the folder-tag lookup,
                            // while readImageResource uses column 5 for the resource path.
                            mediaEntry.path = imageCursor.getString(6);
                            resourceMap.put(resource, mediaEntry);
                            mediaChanged = true;
                        }
                    }
                    imageCursor.close();
                }
                Cursor videoCursor = getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        AppConstants.ImageProjection.IMAGE_PROJECTION,
                        null, null, null);
                // Reports failure to runTransaction; scanMedia then treats the scan as
                // unsuccessful and only releases the database.
                if (videoCursor == null) {
                    return false;
                }
                while (videoCursor.moveToNext()) {
                    long mediaId = videoCursor.getLong(0);
                    if (resourceHashMap.containsKey(mediaId)) {
                        resourceHashMap.remove(mediaId);
                    } else {
                        Resource resource = readVideoResource(videoCursor);
                        db.insert(resource);
                        MediaEntry mediaEntry = new MediaEntry();
                        // For videos the lookup path comes from column 5, one lower than for
                        // images, which matches the shift in readVideoResource.
                        mediaEntry.path = videoCursor.getString(5);
                        resourceMap.put(resource, mediaEntry);
                        mediaChanged = true;
                    }
                }
                videoCursor.close();
                // What is left was not found in either cursor. Rows with media id -1, locked rows
                // and terminated rows are kept; any other row is deleted together with its
                // TagRelation rows, matched by resource_uid.
                Collection<Resource> cleanUpSet = resourceHashMap.values();
                for (Resource resource : cleanUpSet) {
                    if (resource.getMediaId() != -1 && !resource.isLocked() && !resource.isTerminated()) {
                        db.deleteByUid(resource);
                        mediaChanged = true;
                        db.delete(TagRelation.class, "resource_uid=?", new String[]{
                                resource.getUid()
                        });
                    }
                }
                // handles folder tags, if any.
                ArrayList<Tag> tags = db.queryAll(Tag.class);
                // Indexed by tag uid, so a tag created for the first resource of a folder is found
                // for the next one, and only one Tag row is inserted per normalized name.
                HashMap<String, Tag> tagHashMap = new HashMap<>();
                if (tags != null) {
                    for (Tag tag : tags) {
                        tagHashMap.put(tag.getUid(), tag);
                    }
                }
                Set<Resource> resources1 = resourceMap.keySet();
                for (Resource resource : resources1) {
                    MediaEntry mediaEntry = resourceMap.get(resource);
                    // Only resources inserted in this scan are tagged; existing rows are not
                    // tagged again here.
                    if (folderToTag.containsKey(mediaEntry.path)) {
                        String tagName = folderToTag.get(mediaEntry.path);
                        // A new tag is built from the name with spaces and hashes stripped and is
                        // marked auto-created. The relation points to the normalized uid, which is
                        // also the key checked here.
                        if (!tagHashMap.containsKey(Tag.normalizeUid(tagName))) {
                            Tag tag = new Tag(Tag.stripSpacesAndHashes(tagName));
                            tag.setAutoCreated(true);
                            db.insert(tag);
                            tagHashMap.put(tag.getUid(), tag);
                        }
                        TagRelation tagRelation = new TagRelation();
                        tagRelation.setResourceUid(resource.getUid());
                        tagRelation.setTagUid(Tag.normalizeUid(tagName));
                        db.insert(tagRelation);
                    }
                }
                return true;
            }
        });
        // mediaChanged alone is not enough: a failed transaction skips everything except release.
        if (mediaChanged && result) {
            if (TagRepository.hasInstance()) {
                TagRepository.getInstance().init();
            }
            // Geocoding is skipped while the first-sync flag is set, and that flag is cleared at
            // the end of this block. Lookups therefore start with the next successful scan that
            // changes something.
            if (!AppPrefs.getInstance().isFirstSync()) {
                Geocoder geocoder = new Geocoder(getApplicationContext());
                Set<Resource> resources = resourceMap.keySet();
                for (Resource resource : resources) {
                    // Coordinates 0,0 count as missing and infinities are skipped. For example,
                    // latitude 0 with longitude 12.5 is still looked up.
                    if ((resource.getLatitude() == 0 && resource.getLongitude() == 0)
                            || Double.isInfinite(resource.getLatitude())
                            || Double.isInfinite(resource.getLongitude())) {
                        continue;
                    }
                    try {
                        // Asks for at most one address; AddressFormatter turns the result into the
                        // stored location, and the row is updated by uid.
                        resource.setLocation(AddressFormatter.formatAddress(
                                geocoder.getFromLocation(resource.getLatitude(), resource.getLongitude(), 1)));
                        db.updateByUid(resource);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        // ignore
                    } catch (IOException ioException) {
                        // An IOException while no network is active or connecting stops geocoding
                        // for all remaining resources; with a network, the loop moves on to the
                        // next one.
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                            break;
                        }
                    }
                }
            }
            AppPrefs.getInstance().setFirstSync(false);
            long syncTime = System.currentTimeMillis();
            AppPrefs.getInstance().setMediaStoreLastSyncTime(syncTime);
            // The badge uses the same filter as showCleanupNotification: rows not terminated,
            // cleared or locked, created within the last 24 hours. A row created 23 hours ago
            // passes; one created 25 hours ago does not.
            ArrayList<Resource> temp = db.queryAll(Resource.class);
            long currentMillis = System.currentTimeMillis();
            long dayMillis = TimeUnit.DAYS.toMillis(1);
            ArrayList<Resource> resources = new ArrayList<>();
            for (Resource resource : temp) {
                if (!resource.isTerminated() && !resource.isCleared() && !resource.isLocked()
                        && resource.getDateCreated() > currentMillis - dayMillis) {
                    resources.add(resource);
                }
            }
            GroupedResources groupedResources = ResourceGrouper.groupByTime(resources);
            // The size of the grouped resources list is stored in AppPrefs and also pushed to the
            // launcher badge.
            int count = groupedResources.getResources().size();
            AppPrefs.getInstance().setTodayBadgeCount(count);
            BadgeHelper.setBadgeCount(count);
            DatabaseHelper.release();
            // posts the sync time on the event bus
            de.greenrobot.event.EventBus.getDefault().post(new IdWrapper(syncTime));
        } else {
            DatabaseHelper.release();
        }
    }

    /**
     * Treats values below 10,000,000,000 as seconds and converts them to milliseconds.
     * 1,500,000,000 becomes 1,500,000,000,000, while a value already in milliseconds, such as
     * 1,500,000,000,000, comes back unchanged.
     */
    private long normalizeTimestamp(long timestamp) {
        return timestamp < 10000000000L ? timestamp * 1000L : timestamp;
    }

    /**
     * Reads the image projection by position: 0 into the media id, 1 mime type, 2 orientation, 3
     * width, 4 height, 5 path and original path, 7 and 8 created and updated times, 9 and 10
     * latitude and longitude. Each call gets a fresh random uid and all state flags start cleared,
     * giving a new live row of type I.
     */
    private Resource readImageResource(Cursor cursor) {
        Resource resource = new Resource();
        resource.setUid(CommonUtils.randomUuid());
        resource.setMediaId(cursor.getLong(0));
        resource.setMimeType(cursor.getString(1));
        resource.setOrientation(cursor.getInt(2));
        resource.setWidth(cursor.getInt(3));
        resource.setHeight(cursor.getInt(4));
        resource.setPath(cursor.getString(5));
        resource.setOriginalPath(cursor.getString(5));
        resource.setDateCreated(normalizeTimestamp(cursor.getLong(7)));
        resource.setDateUpdated(normalizeTimestamp(cursor.getLong(8)));
        resource.setLatitude(cursor.getDouble(9));
        resource.setLongitude(cursor.getDouble(10));
        resource.setType("I");
        resource.setTerminated(false);
        resource.setLocked(false);
        resource.setDateTerminated(0);
        resource.setDateLocked(0);
        resource.setCleared(false);
        return resource;
    }

    /**
     * Same mapping as readImageResource but without the orientation column, so every later index
     * is one lower; the type is V.
     */
    private Resource readVideoResource(Cursor cursor) {
        Resource resource = new Resource();
        resource.setUid(CommonUtils.randomUuid());
        resource.setMediaId(cursor.getLong(0));
        resource.setMimeType(cursor.getString(1));
        resource.setWidth(cursor.getInt(2));
        resource.setHeight(cursor.getInt(3));
        resource.setPath(cursor.getString(4));
        resource.setOriginalPath(cursor.getString(4));
        resource.setDateCreated(normalizeTimestamp(cursor.getLong(6)));
        resource.setDateUpdated(normalizeTimestamp(cursor.getLong(7)));
        resource.setLatitude(cursor.getDouble(8));
        resource.setLongitude(cursor.getDouble(9));
        resource.setType("V");
        resource.setTerminated(false);
        resource.setLocked(false);
        resource.setDateTerminated(0);
        resource.setDateLocked(0);
        resource.setCleared(false);
        return resource;
    }

    /**
     * Runs on the worker thread, so the blocking Glide get below does not stall the UI. The
     * database is released right after the read, before filtering.
     */
    private void showCleanupNotification() {
        long currentMillis = System.currentTimeMillis();
        long dayMillis = TimeUnit.DAYS.toMillis(1);
        final DatabaseOperator db = DatabaseHelper.acquire().getDao();
        ArrayList<Resource> temp = db.queryAll(Resource.class);
        DatabaseHelper.release();
        ArrayList<Resource> resources = new ArrayList<>();
        for (Resource resource : temp) {
            if (!resource.isTerminated() && !resource.isCleared() && !resource.isLocked()
                    && resource.getDateCreated() > currentMillis - dayMillis) {
                resources.add(resource);
            }
        }
        GroupedResources groupedResources = ResourceGrouper.groupByTime(resources);
        int count = groupedResources.getResources().size();
        // Zero or one grouped resources returns without showing anything; the notification needs
        // at least two.
        if (count <= 1) {
            return;
        }
        // The uri of the first grouped resource supplies the large icon, cropped to a square of
        // the notification height.
        Uri largeIcon = groupedResources.getResources().get(0).getUri();
        int iconSize = App.getInstance().getResources().getDimensionPixelSize(R.dimen.notification_height);
        Bitmap bitmap = null;
        try {
            // Waits up to 5000 ms for the bitmap. Any failure, a timeout included, is logged and
            // leaves bitmap null, and the notification is still shown.
            bitmap = Glide.with(App.getInstance())
                    .load(largeIcon)
                    .asBitmap()
                    .centerCrop()
                    .into(iconSize, iconSize)
                    .get(5000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        Messages.showCleanupNotification(count, bitmap);
    }
}
