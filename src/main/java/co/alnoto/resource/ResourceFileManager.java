/*
 * Moves resources to a hidden trash folder on external storage, restores them from it, and deletes
 * them for good, each as an AsyncTask that does file and database work in the background and UI
 * updates when it finishes. Each background step wraps its DAO use in DatabaseHelper.acquire and
 * DatabaseHelper.release, and adjusts the cleanup savings counters in AppPrefs to match the bytes
 * moved. Trashing and restoring share one static progress dialog and handler: onPreExecute opens
 * them, the background loop feeds them through updateProgress, and onPostExecute dismisses them.
 * Callers learn of completion through LayoutState and ScrollState events on the default EventBus
 * and through an optional runWhenDone callback.
 */
package co.alnoto.resource;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import co.alnoto.App;
import co.alnoto.R;
import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.MemoryDatabase;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.database.model.TagRelation;
import co.alnoto.event.LayoutState;
import co.alnoto.event.ScrollState;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.util.CommonUtils;
import co.alnoto.util.Dialogs;
import co.alnoto.util.FileUtils;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.Logger;
import co.alnoto.util.MediaDeleter;
import co.alnoto.util.Messages;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ResourceFileManager {

    /**
     * Shared by every trash and restore task. It is set only when showProgressDialog decides a
     * dialog is worth showing, and dismissProgressDialog resets it to null, so updateProgress
     * treats null as meaning there is no dialog.
     */
    private static ProgressDialog progressDialog = null;
    /**
     * Created on the thread that runs onPreExecute, so messages sent from the background loop are
     * handled on that thread; it only passes msg.arg1 on to the dialog.
     */
    private static Handler progressHandler = null;

    /**
     * Collects terminated resources whose termination time lies in the past and is at least 30
     * whole days old, then deletes them for good without a toast.
     */
    public static void deleteExpiredTrash(TagRepository repo) {
        ArrayList<Resource> trashList = new ArrayList<Resource>();
        long currentTime = System.currentTimeMillis();
        long msPerDay = TimeUnit.DAYS.toMillis(1);
        for(Resource res : repo.getResourceList()) {
            // The day count uses integer division, so an item trashed 29.9 days ago gives 29 and
            // stays, while one trashed 30 days ago gives 30 and is removed; a termination time
            // later than now is skipped outright.
            if (res.isTerminated() && res.getDateTerminated() < currentTime && (currentTime - res.getDateTerminated()) / msPerDay >= 30) {
                trashList.add(res);
            }
        }
        deleteResources(trashList, repo, false, null);
        // Posted right after the delete task starts, so listeners may see it before the files are
        // gone; the task posts its own LayoutState when it finishes.
        EventBus.getDefault().post(new LayoutState());
    }

    /**
     * Permanently deletes the files and database entries of the given resources
     */
    public static void deleteResources(final Collection<Resource> resources, final TagRepository repo, final boolean showToast, final Runnable runWhenDone) {
        // A null collection still fires the same ScrollState and callback as a finished delete, so
        // callers get them in either case.
        if (resources == null) {
            EventBus.getDefault().post(new ScrollState());
            if (runWhenDone != null) runWhenDone.run();
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return deleteInBackground(voids);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                finishDelete(success);
            }

            protected Boolean deleteInBackground(Void... voids) {
                final DatabaseOperator dao = DatabaseHelper.acquire().getDao();
                // All row deletions run in one transaction. The task body always returns true, so
                // success depends only on what runTransaction reports.
                boolean success = dao.runTransaction(new DatabaseOperator.TransactionTask() {
                    @Override
                    public boolean run() {
                        long saveBytes = AppPrefs.getInstance().getCleanupSaveBytes();
                        for(Resource res : resources) {
                            // delete file
                            if (res != null) {
                                File file = new File(res.getPath());
                                // The size is subtracted before the delete because length is read
                                // from disk and would be 0 once the file is gone; a missing file
                                // also reports 0 and lowers nothing.
                                saveBytes -= file.length();
                                try {
                                    // The result of the delete is not checked; the row and its tag
                                    // relations are removed either way.
                                    file.delete();
                                } catch (Exception ex) {
                                    Logger.logThrowable(ex);
                                }
                                dao.deleteByUid(res);

                                // delete tag relations
                                dao.delete(TagRelation.class, "resource_uid=?", new String[] {res.getUid()});
                            }
                        }
                        // Keeps the stored savings from going negative: with 1000 bytes stored and
                        // a 1500-byte file deleted, the running value is -500, which is stored as
                        // 0.
                        if (saveBytes < 0) {
                            saveBytes = 0L;
                        }
                        AppPrefs.getInstance().setCleanupSaveBytes(saveBytes);
                        return true;
                    }
                });
                // Released after the transaction whether or not it succeeded, matching the acquire
                // above.
                DatabaseHelper.release();
                return success;
            }

            protected void finishDelete(Boolean success) {
                super.onPostExecute(success);

                // The in-memory index is changed only when the database transaction succeeded, so
                // the two stay in step when it fails.
                if (success) {
                    MemoryDatabase tagStore = repo.getStore();
                    for (Resource res : resources) {
                        // delete from index
                        tagStore.removeResource(res);
                    }
                }

                // show toast if deleted with success
                if (success && showToast) {
                    Messages.showToastResource(R.string.delete_completed);
                }

                // The callback runs between the two events, so it runs after the deletions are
                // done but before the layout refresh is announced.
                EventBus.getDefault().post(new ScrollState());
                if (runWhenDone != null) runWhenDone.run();
                EventBus.getDefault().post(new LayoutState());
            }

        }.execute();
    }

    /**
     * Copies each live resource to a random name under .alnoto/trash, marks it terminated with a
     * shared timestamp, points it at the trash copy and removes it from the per-tag resource
     * lists. The progress dialog is used only when showProgress is set and more than five items
     * are given.
     */
    public static void moveResourcesToTrash(final Activity activity, final Collection<Resource> resources, final TagRepository repo, final boolean showProgress, final Runnable runWhenDone) {
        if (resources == null) {
            if (runWhenDone != null) runWhenDone.run();
            return; // no need to notify
        }

        // The resources are copied into a new list and the three maps are built from the
        // repository before the task starts, so the background loop works on these instead of
        // reading the repository again.
        final ArrayList<Resource> resourcesCopy = new ArrayList<Resource>(resources);
        final ListMultiMap<String, Tag> tagMap = new ListMultiMap<String, Tag>(repo.getTagMap());
        final ListMultiMap<String, Resource> resourcesByTagMap = new ListMultiMap<String, Resource>(repo.getResourcesByTag(false));
        final ListMultiMap<String, Resource> lockedResourcesByTagMap = new ListMultiMap<String, Resource>(repo.getResourcesByTag(true));

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return moveInBackground(voids);
            }

            @Override
            protected void onPostExecute(Void result) {
                onMoved(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(activity, showProgress, true, resources.size());
            }

            protected Void moveInBackground(Void... voids) {
                final DatabaseOperator dao = DatabaseHelper.acquire().getDao();
                File trashDir = new File(Environment.getExternalStorageDirectory(), ".alnoto/trash");
                FileUtils.makeDirs(trashDir);
                int i = 0;
                // One timestamp serves the whole batch, so every item trashed together gets the
                // same termination time and expires on the same day in deleteExpiredTrash.
                long timeTrashed = System.currentTimeMillis();
                for(Resource res : resourcesCopy) {
                    // Items already in the trash are skipped, as are items whose file cannot be
                    // found; a skipped item leaves the counter i unchanged.
                    if (res.isTerminated()) continue;
                    File oldFile = new File(res.getPath());
                    // check if file path is valid (resort to media lookup of file path if needed)
                    if (!oldFile.exists()) {
                        String filePath = res.queryFilePath(App.getInstance());
                        if (TextUtils.isEmpty(filePath)) continue;
                        oldFile = new File(filePath);
                        if (!oldFile.exists()) continue;
                        // Stores the path that was found, so the copy, the size figures and the
                        // later database update all use the real file.
                        res.setPath(filePath);
                    }

                    File newFile = new File(trashDir, CommonUtils.randomUuid());
                    // Draws new random names until one is free, so an existing trash file is never
                    // overwritten.
                    while (newFile.exists()) {
                        newFile = new File(trashDir, CommonUtils.randomUuid());
                    }
                    // Integer division rounds down: a 3,500,000-byte file counts as 3 megabytes
                    // and anything under 1 MiB counts as 0, while saveBytes keeps the exact size.
                    long saveMegabyte = oldFile.length() / 1024 / 1024;
                    long saveBytes = oldFile.length();
                    boolean success = FileUtils.copyFile(oldFile, newFile);
                    // When the copy fails nothing is updated, so the resource stays out of the
                    // trash with its old path.
                    if (success) {
                        // track saving
                        AppPrefs.getInstance().addCleanupTotalSaveMegabyte(saveMegabyte);
                        AppPrefs.getInstance().addCleanupDailySaveMegabyte(saveMegabyte);
                        AppPrefs.getInstance().addCleanupSaveBytes(saveBytes);

                        // delete MediaStore entry
                        MediaDeleter.deleteMediaFile(App.getInstance(), res);
                        // The media id is cleared because the MediaStore entry was just removed;
                        // restoring sets a new one once the file has been rescanned.
                        res.setMediaId(-1L);
                        res.setTerminated(true);   // set as terminated
                        res.setDateTerminated(timeTrashed);
                        res.setPath(newFile.getAbsolutePath());
                        dao.updateByUid(res);

                        // remove from tag indices
                        List<Tag> tags = tagMap.getValues(res.getUid());
                        if (tags != null) {
                            for (Tag tag : tags) {
                                List<Resource> originalResources;
                                if (res.isLocked()) {
                                    originalResources = lockedResourcesByTagMap.getValues(tag.getUid());
                                } else {
                                    originalResources = resourcesByTagMap.getValues(tag.getUid());
                                }
                                if (originalResources != null) {
                                    originalResources.remove(res);
                                }
                            }
                        }
                    }
                    // Reports the count before incrementing it, so the first handled item sends 0.
                    updateProgress(i++);
                }
                DatabaseHelper.release();
                return null;
            }

            protected void onMoved(Void result) {
                super.onPostExecute(result);

                // Runs the callback before the dialog is dismissed; dismissProgressDialog also
                // posts a LayoutState, so listeners receive two of them.
                if (runWhenDone != null) runWhenDone.run();
                dismissProgressDialog();
                EventBus.getDefault().post(new LayoutState());
            }
        }.execute();
    }

    /**
     * Copies trashed resources back to their original path, or for locked ones to a file from
     * FileLocker.getLockFile, clears their terminated state and adds them back to the per-tag
     * lists. A null resource collection or repository only runs the callback and returns.
     */
    public static void restoreResources(final Activity activity, final TagRepository repo, final Collection<Resource> resources, final boolean showProgress, final Runnable runWhenDone) {
        if (resources == null || repo == null) {
            if (runWhenDone != null) runWhenDone.run();
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return restoreInBackground(voids);
            }

            @Override
            protected void onPostExecute(Boolean show) {
                finishRestore(show);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(activity, showProgress, false, resources.size());
            }

            protected Boolean restoreInBackground(Void... voids) {
                final DatabaseOperator dao = DatabaseHelper.acquire().getDao();
                // Unlike in trashing, these maps are taken from the repository inside the
                // background task and changed in place.
                ListMultiMap<String, Tag> tagMap = repo.getTagMap();
                ListMultiMap<String, Resource> resourcesByTagMap = repo.getResourcesByTag(false);
                ListMultiMap<String, Resource> lockedResourcesByTagMap = repo.getResourcesByTag(true);
                // Counts the restores still open: locked items count down at once and unlocked
                // ones when their media scan completes, and whichever call brings it to zero posts
                // ScrollState.
                final AtomicInteger pendingCount = new AtomicInteger(resources.size());
                int i = 0;
                boolean restoredAny = false;
                long saveBytes = AppPrefs.getInstance().getCleanupSaveBytes();
                for(Resource res : resources) {
                    File oldFile = new File(res.getPath());
                    File newFile;
                    if (res.isLocked()) {
                        // copy locked files back into the lock directory
                        newFile = FileLocker.getLockFile(activity);
                    } else {
                        newFile = new File(res.getOriginalPath());
                    }
                    // Read before the copy so that the savings counter drops by the size of the
                    // trash copy.
                    long prevSaveBytes = oldFile.length();
                    boolean success = FileUtils.copyFile(oldFile, newFile);
                    if (success) {
                        // restore saving
                        saveBytes -= prevSaveBytes;

                        // update location
                        res.setPath(newFile.getAbsolutePath());
                        res.setTerminated(false);
                        res.setDateTerminated(0);
                        dao.updateByUid(res);

                        // put back into tag indices
                        List<Tag> tags = tagMap.getValues(res.getUid());
                        if (tags != null) {
                            for (Tag tag : tags) {
                                if (res.isLocked()) {
                                    lockedResourcesByTagMap.addValue(tag.getUid(), res);
                                } else {
                                    resourcesByTagMap.addValue(tag.getUid(), res);
                                }
                            }
                        }

                        // One successful copy is enough for the method to return true, which shows
                        // the completion toast.
                        restoredAny = true;
                        if (res.isLocked()) {
                            // must manually notify
                            if (pendingCount.decrementAndGet() == 0) {
                                EventBus.getDefault().post(new ScrollState());
                            }
                            // restored locked files do not advance the progress
                            continue;
                        } else {
                            // The final local lets the scan callback, which runs after this loop
                            // has moved on, update this resource.
                            final Resource cres = res;      // closure
                            // notify once the last pending restore is done
                            MediaScannerConnection.scanFile(
                                    activity, new String[]{newFile.getAbsolutePath()}, new String[]{res.getMimeType()},
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            // A null uri means the scanner did not add the file.
                                            // The media id is then left unchanged, but the counter
                                            // still counts down so that ScrollState can still
                                            // fire.
                                            if (uri != null) {
                                                // The callback may arrive after restoreInBackground
                                                // has released its helper, so it acquires and
                                                // releases its own.
                                                final DatabaseOperator dao2 = DatabaseHelper.acquire().getDao();
                                                long restoredMediaId = ContentUris.parseId(uri);
                                                cres.setMediaId(restoredMediaId);
                                                cres.setTerminated(false);
                                                dao2.updateByUid(cres);
                                                DatabaseHelper.release();
                                            }
                                            if (pendingCount.decrementAndGet() == 0) {
                                                EventBus.getDefault().post(new ScrollState());
                                            }
                                        }
                                    }
                            );
                        }
                    }
                    updateProgress(i++);
                }
                // Clamped at zero as in deleteResources, for example when the savings were already
                // reset.
                if (saveBytes < 0) {
                    saveBytes = 0L;
                }
                AppPrefs.getInstance().setCleanupSaveBytes(saveBytes);
                DatabaseHelper.release();
                return restoredAny;
            }

            protected void finishRestore(Boolean show) {
                super.onPostExecute(show);

                // show "restore completed"
                if (show) {
                    Messages.showToastResource(R.string.restore_completed);
                }
                if (runWhenDone != null) runWhenDone.run();
                dismissProgressDialog();
                EventBus.getDefault().post(new LayoutState());
            }

        }.execute();
    }

    /**
     * Opens a determinate dialog titled for trashing or restoring and creates a Handler on the
     * calling thread, which is the UI thread when called from onPreExecute. With showProgress off,
     * or with five items or fewer, nothing is set up; six items do get a dialog.
     */
    private static void showProgressDialog(final Activity activity, final boolean showProgress, boolean deleting, int numItems) {
        // never show progress dialog for small data (5 images or fewer)
        if (!showProgress || numItems <= 5) {
            return;
        }

        if (deleting) {
            progressDialog = Dialogs.showDeterminateProgress(activity, activity.getString(R.string.dialog_delete_image), numItems);
        } else {
            progressDialog = Dialogs.showDeterminateProgress(activity, activity.getString(R.string.dialog_restore_image), numItems);
        }

        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ignores updates once the dialog has been dismissed or closed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(msg.arg1);
                }
            }
        };
    }

    /**
     * Called from the background loop, it posts the value to the handler instead of touching the
     * dialog directly and does nothing when no dialog was opened; i is returned unchanged.
     */
    private static int updateProgress(int i) {
        if (progressDialog != null && progressHandler != null) {
            Message msg = Message.obtain();
            msg.arg1 = i;
            progressHandler.sendMessage(msg);
        }
        return i;
    }

    /**
     * Clearing both static fields turns updateProgress into a no-op and lets the next task start
     * fresh; LayoutState is then posted.
     */
    private static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (progressHandler != null) {
            progressHandler = null;
        }
        EventBus.getDefault().post(new LayoutState());
    }
}
