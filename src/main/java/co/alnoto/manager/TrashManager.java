/*
 * Totals the on-disk size of the resources in the trash on a background thread, stores the sum in
 * AppPrefs as the bytes a cleanup would save, and then posts a LayoutState event on the EventBus
 * so listeners can refresh. checkTrashSize copies the given list into a field, which the task then
 * reads.
 */
package co.alnoto.manager;

import android.os.AsyncTask;

import co.alnoto.database.model.Resource;
import co.alnoto.event.LayoutState;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class TrashManager {
    private ArrayList<Resource> trashResources;

    public TrashManager() {
        trashResources = new ArrayList<>();
    }

    /**
     * Takes a list of all trash resources and calculates the space that would be saved by emptying the trash.
     */
    public void checkTrashSize(ArrayList<Resource> trashList) {

        Logger.logInfo("TrashManager, checkTrashSize()");

        if (trashResources == null) {
            trashResources = new ArrayList<>();
        }

        trashResources.clear();
        trashResources.addAll(trashList);

        // AsyncTask.execute must be called on the main thread; onPostExecute runs there after
        // doInBackground finishes.
        new TrashSizeTask().execute();
    }

    /**
     * An asynchronous task to compute the total accumulated size of all the resources in the trash.
     */
    private class TrashSizeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            Logger.logInfo("TrashManager, doInBackground()");

            long saveBytes = 0;
            if (trashResources != null && trashResources.size() != 0) {
                for (Resource res : trashResources) {
                    File resFile = new File(res.getPath());
                    // Files that no longer exist add nothing to the total.
                    if (resFile.exists()) {
                        long length = resFile.length();
                        saveBytes += length;
                    }
                }

                AppPrefs.getInstance().setCleanupSaveBytes(saveBytes);
            } else {
                // An empty list stores 0, so an earlier total is not left behind.
                AppPrefs.getInstance().setCleanupSaveBytes(0L);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Logger.logInfo("TrashManager, onPostExecute()");

            EventBus.getDefault().post(new LayoutState());
        }
    }
}
