/*
 * Hides media by copying it into a hidden folder on external storage as randomly named files that
 * start with a fixed header, and restores it later. lockResources and unlockResources each run an
 * AsyncTask: file copies, database writes and tag-map moves happen in the background, while a
 * static progress dialog and Handler are set up in onPreExecute, fed by updateProgress and torn
 * down when the task ends. Locking moves each resource from its tags' unlocked lists to their
 * locked lists; unlocking moves it back and has the media scanner re-index the restored file.
 */
package co.alnoto.resource;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import co.alnoto.App;
import co.alnoto.R;
import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.event.ScrollState;
import co.alnoto.util.CommonUtils;
import co.alnoto.util.Dialogs;
import co.alnoto.util.FileUtils;
import co.alnoto.util.GifUtils;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.Logger;
import co.alnoto.util.MediaDeleter;
import co.alnoto.util.Messages;

import de.greenrobot.event.EventBus;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FileLocker {

  /**
   * Byte length of the header in the platform charset; unlockFile skips exactly this many bytes,
   * so it must match what lockFile writes.
   */
  public static final int HEADER_LENGTH = "ELGGAT".getBytes().length;
  private volatile static FileLocker instance = null;

  /**
   * Both are static, so they belong to whichever lock or unlock task showed its dialog last.
   */
  private static Handler progressHandler = null;
  private static ProgressDialog progressDialog = null;

  // Singleton
  public synchronized static FileLocker getInstance() {
    if (instance == null) {
      instance = new FileLocker();
    }
    return instance;
  }

  private FileLocker() {

  }

  /**
   * Writes the header, then copies all of orig after it into locked, and deletes orig when
   * keepOrig is false. Returns true once the copy completes even if that delete fails, and false
   * on any IO error.
   */
  private static boolean lockFile(File orig, File locked, boolean keepOrig) {

    boolean result = false;
    FileInputStream fis = null;
    FileOutputStream fops = null;
    try {
      fis = new FileInputStream(orig);
      FileChannel inChannel = fis.getChannel();
      fops = new FileOutputStream(locked);
      fops.write("ELGGAT".getBytes());
      FileChannel outChannel = fops.getChannel();
      FileUtils.transferFully(inChannel, 0, orig.length(), outChannel);
      // Closed before the original is deleted so the copy is finished first; nulling it keeps the
      // finally block from closing it again.
      fops.close();
      fops = null;
      if (!keepOrig && !orig.delete()) {
        Logger.logInfo("lockFile delete fail");
      }
      result = true;
    } catch (IOException e) {
      Logger.logInfo("lockFile error - " + e.getLocalizedMessage());
    } finally {
      closeQuietly(fis);
      closeQuietly(fops);
    }
    return result;
  }

  /**
   * Close errors are logged and swallowed so cleanup in a finally block does not replace the
   * method's result.
   */
  private static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {
        Logger.logInfo("close error - " + e.getLocalizedMessage());
      }
    }
  }

  /**
   * Copies everything after the header into unlocked, then deletes the locked file. For a
   * 1006-byte locked file with a 6-byte header, 1000 bytes are copied starting at offset 6.
   */
  private static boolean unlockFile(File locked, File unlocked) {

    boolean result = false;
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
      fis = new FileInputStream(locked);
      FileChannel inChannel = fis.getChannel();
      fos = new FileOutputStream(unlocked);
      long start = HEADER_LENGTH;
      long count = locked.length() - start;
      FileChannel outChannel = fos.getChannel();
      FileUtils.transferFully(inChannel, start, count, outChannel);
      fos.close();
      fos = null;
      locked.delete();
      result = true;
    } catch (IOException e) {
      Logger.logInfo("unlockFile error - " + e.getLocalizedMessage());
    } finally {
      closeQuietly(fis);
      closeQuietly(fos);
    }
    return result;
  }

  /**
   * Returns a fresh random .tlr path in the hidden folder without creating the file or the folder.
   */
  public static File getLockFile(Context context) {
    File tgDir = new File(Environment.getExternalStorageDirectory(), ".alnoto");
    return new File(tgDir, CommonUtils.randomUuid() + ".tlr");
  }

  /**
   * With a null collection no files are touched: listeners are refreshed and onFinished runs.
   * Otherwise the user is asked first; cancelling runs onFinished with no ScrollState post, and a
   * choice starts the background lock, with toLeave deciding whether originals are kept.
   */
  public void lockResources(final Activity activity,
                            final Collection<Resource> resources,
                            final TagRepository tagRepository,
                            final boolean showProgress,
                            final Runnable onFinished) {

    if (null == resources) {
      EventBus.getDefault().post(new ScrollState());
      if (onFinished != null) {
        onFinished.run();
      }
      return;
    }

    Messages.showLeaveConfirmDialog(activity, new Messages.ConfirmCallback() {

      @Override
      public void onCancel() {

        if (onFinished != null) {
          onFinished.run();
        }
      }

      @Override
      public void onChoice(final boolean toLeave) {

        // Operation on db would be slow. Put it on background
        new AsyncTask<String, Void, Boolean>() {

          // Set by the background loop and read in onLockFinished after the task ends; reset in
          // onPreExecute so a reused flag never leaks in.
          private boolean gifSkipped = false;

          @Override
          protected Boolean doInBackground(String... params) {
            return lockInBackground(params);
          }

          @Override
          protected void onPostExecute(Boolean result) {
            onLockFinished(result);
          }

          protected Boolean lockInBackground(String... params) {

            // Acquired here and released after the loop; every database update in the loop goes
            // through this one operator.
            DatabaseOperator dbo = DatabaseHelper.acquire().getDao();
            File tgDir = new File(Environment.getExternalStorageDirectory(), ".alnoto");
            if (!tgDir.exists()) {
              FileUtils.makeDirs(tgDir);
            }

            // Keep the media scanner out of the file locking folder
            File nomediaFile = new File(tgDir, ".nomedia");
            if (!nomediaFile.exists()) {
              try {
                nomediaFile.createNewFile();
              } catch (IOException e) {
                Logger.logInfo("lockResources create nomedia file error - " + e.getLocalizedMessage());
              }
            }

            // The first map goes from resource uid to its tags, the other two from tag uid to
            // unlocked or locked resources; locking moves each locked resource from the unlocked
            // list to the locked list.
            ListMultiMap<String, Tag> tags2Resources = tagRepository.getTagMap();
            ListMultiMap<String, Resource> uTags2Resources = tagRepository.getResourcesByTag(false);
            ListMultiMap<String, Resource> lTags2Resources = tagRepository.getResourcesByTag(true);

            int i = 0;
            for (Resource fi : resources) {

              // Already-locked and GIF resources are skipped before updateProgress, so they do not
              // advance the progress bar.
              if (fi.isLocked()) {
                continue;
              }

              //Gif is not supported
              if (GifUtils.isGif(fi.getMimeType())) {
                gifSkipped = true;
                continue;
              }

              File fOut = new File(fi.getPath());

              // Random names are retried until one is free, so an existing locked file is never
              // overwritten.
              File fNew = new File(tgDir, CommonUtils.randomUuid() + ".tlr");
              while (fNew.exists()) {
                fNew = new File(tgDir, CommonUtils.randomUuid() + ".tlr");
              }

              // toLeave is passed as keepOrig: true leaves the original file and its media entry
              // in place.
              boolean result = lockFile(fOut, fNew, toLeave);
              if (result) {

                if (!toLeave) {
                  // Delete/hide media
                  MediaDeleter.deleteMediaFile(App.getInstance(), fi);
                  fi.setMediaId(-1);
                }

                // Update database
                fi.setLocked(true);
                fi.setDateLocked(System.currentTimeMillis());
                // The path now points at the locked copy while the original path is left as it
                // was; unlockResources restores to that original path.
                fi.setPath(fNew.getAbsolutePath());
                fi.setCleared(true);
                dbo.updateByUid(fi);

                // A null tag list means there is nothing to move between the tag lists.
                List<Tag> fiTags = tags2Resources.getValues(fi.getUid());
                if (fiTags != null) {
                  for (Tag tag : fiTags) {
                    List<Resource> fis = uTags2Resources.getValues(tag.getUid());
                    if (fis != null) {
                      fis.remove(fi);
                    }
                    lTags2Resources.addValue(tag.getUid(), fi);
                  }
                }
              }
              // Counts every resource that reached the lock attempt, whether or not the copy
              // succeeded.
              updateProgress(i++);
            }

            // Always reports success; a failed copy only leaves that resource unlocked.
            DatabaseHelper.release();
            return true;
          }

          @Override
          protected void onPreExecute() {
            super.onPreExecute();

            gifSkipped = false;
            // The dialog total is the full collection size, including resources the loop will
            // skip.
            showProgressDialog(activity, showProgress, true, resources.size());
          }

          // Runs on the UI thread: refreshes listeners, calls onFinished, closes the dialog, then
          // tells the user if any GIF was left unlocked.
          protected void onLockFinished(Boolean result) {

            super.onPostExecute(result);
            EventBus.getDefault().post(new ScrollState());
            if (onFinished != null) {
              onFinished.run();
            }
            dismissProgressDialog();

            if (gifSkipped) {
              Dialogs.showResourceDialog(activity, R.string.msg_not_support_gif_lock, R.string.ok, null);
            }
          }
        }.execute();
      }
    });
  }

  /**
   * Unlike locking, starts with no confirm dialog; a null collection only refreshes listeners and
   * runs onFinished.
   */
  public void unlockResources(final Activity activity, final Collection<Resource> resources, final TagRepository tagRepository, final boolean showProgress, final Runnable onFinished) {

    if (null == resources) {
      EventBus.getDefault().post(new ScrollState());
      if (onFinished != null) {
        onFinished.run();
      }
      return;
    }

    // Operation on db would be slow. Put it on background
    new AsyncTask<Void, Void, Void>() {

      // Set once any file is restored; remaining counts down for each resource left out of the
      // second loop.
      boolean unlocked = false;
      AtomicInteger remaining = new AtomicInteger(0);

      @Override
      protected Void doInBackground(Void... params) {
        return unlockInBackground(params);
      }

      @Override
      protected void onPostExecute(Void result) {
        onUnlockFinished(result);
      }

      protected Void unlockInBackground(Void... params) {

        final DatabaseOperator dbo = DatabaseHelper.acquire().getDao();
        remaining = new AtomicInteger(resources.size());

        ListMultiMap<String, Tag> tags2Resources = tagRepository.getTagMap();
        ListMultiMap<String, Resource> uTags2Resources = tagRepository.getResourcesByTag(false);
        ListMultiMap<String, Resource> lTags2Resources = tagRepository.getResourcesByTag(true);

        ArrayList<Resource> lockedFis = new ArrayList<>();
        // First pass keeps only locked resources whose locked file still exists, so the second
        // loop never opens a missing file.
        for (Resource fi : resources) {
          if (!fi.isLocked()) {
            // Resource is not locked, so there is nothing to unlock
            remaining.decrementAndGet();
            continue;
          }
          File f = new File(fi.getPath());
          if (!f.exists()) {
            remaining.decrementAndGet();
            continue;
          }
          lockedFis.add(fi);
        }

        int i = 0;
        for (Resource fi : lockedFis) {

          File fIn = new File(fi.getPath());
          // Restores to the original path, adding underscores before the extension until the name
          // is free. With /DCIM/a.jpg and /DCIM/a_.jpg both present, the result is /DCIM/a__.jpg;
          // when the last dot is in a folder name, as in /x.y/file, the underscore goes at the
          // end.
          File fOut = new File(fi.getOriginalPath());
          while (fOut.exists()) {
            String absPath = fOut.getAbsolutePath();
            if (absPath.lastIndexOf(".") > absPath.lastIndexOf("/")) {
              int pos = absPath.lastIndexOf(".");
              absPath = absPath.substring(0, pos) + "_" + absPath.substring(pos);
            } else {
              absPath = absPath + "_";
            }
            fOut = new File(absPath);
          }
          // Only a successful copy changes the database, the tag lists and the media index; a
          // failed file stays locked.
          if (unlockFile(fIn, fOut)) {

            // Update database
            fi.setLocked(false);
            fi.setDateLocked(0);
            fi.setPath(fOut.getAbsolutePath());
            dbo.updateByUid(fi);

            List<Tag> fiTags = tags2Resources.getValues(fi.getUid());
            if (fiTags != null) {
              for (Tag tag : fiTags) {
                List<Resource> fis = lTags2Resources.getValues(tag.getUid());
                if (fis != null) {
                  fis.remove(fi);
                }
                uTags2Resources.addValue(tag.getUid(), fi);
              }
            }
            unlocked = true;
            final File f = fOut;
            final Resource finalFi = fi;
            // The scan callback arrives later, possibly after this task has released its operator,
            // so it acquires its own and stores the media id parsed from the last segment of the
            // returned URI.
            MediaScannerConnection.scanFile(App.getInstance(), new String[]{fOut.getAbsolutePath()}, new String[]{fi.getMimeType()}, new MediaScannerConnection.OnScanCompletedListener() {
              @Override
              public void onScanCompleted(String path, Uri uri) {

                // A null uri means the scanner gave no entry for the file, so the media id is left
                // as it was and only a log line is written.
                if (uri != null) {
                  DatabaseOperator dbo = DatabaseHelper.acquire().getDao();
                  long id = ContentUris.parseId(uri);
                  finalFi.setMediaId(id);
                  dbo.updateByUid(finalFi);
                  DatabaseHelper.release();
                } else {
                  Logger.logInfo("scan gave no media uri - " + f.getAbsolutePath());
                }
              }
            });
          }
          updateProgress(i++);
        }

        DatabaseHelper.release();
        return null;
      }

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog(activity, showProgress, false, resources.size());
      }

      // Runs on the UI thread once the loop ends; media scan callbacks may still be pending when
      // onFinished runs.
      protected void onUnlockFinished(Void result) {

        super.onPostExecute(result);
        EventBus.getDefault().post(new ScrollState());
        if (onFinished != null) {
          onFinished.run();
        }
        dismissProgressDialog();
      }
    }.execute();
  }

  /**
   * Shows nothing when showProgress is false or there are five or fewer resources; four resources,
   * for example, give no dialog and every updateProgress call does nothing. Must run on the UI
   * thread, since the Handler binds to the calling thread's Looper and background updates reach
   * the dialog only through it.
   */
  private static void showProgressDialog(Activity activity, boolean showProgress, final boolean isLocking, int total) {

    if (!showProgress || total <= 5) {
      return;
    }

    if (isLocking) {
      progressDialog = Dialogs.showDeterminateProgress(activity, activity.getString(R.string.dialog_locking_image), total);
    } else {
      progressDialog = Dialogs.showDeterminateProgress(activity, activity.getString(R.string.dialog_unlocking_image), total);
    }

    progressHandler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.setProgress(msg.arg1);
        }
      }
    };
  }

  /**
   * Posts the count to the handler rather than touching the dialog, because it is called from the
   * background thread; returns its argument unchanged.
   */
  private static int updateProgress(int progress) {

    if (progressDialog != null && progressHandler != null) {
      Message message = Message.obtain();
      message.arg1 = progress;
      progressHandler.sendMessage(message);
    }
    return progress;
  }

  /**
   * Clearing both statics makes any later updateProgress call do nothing.
   */
  private static void dismissProgressDialog() {

    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    if (progressHandler != null) {
      progressHandler = null;
    }
  }
}
