/*
 * Shows a list of device folders that can each be mapped to a tag, and saves the user's choices.
 * When the view is built, stored FolderToTag rows become selected entries. A folder loader,
 * started once read permission is held, then appends unselected entries for folders not yet
 * mapped, and the combined list goes to the adapter. Saving runs as a background task that matches
 * the adapter's entries to stored rows by uid, then renames, inserts or deletes mappings and links
 * new tags to resources that sit directly in the folder. The database it writes to comes from
 * ItemKey events received while the fragment is started.
 */
package co.alnoto.ui.fragment;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.AppConstants;
import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.model.FolderToTag;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.event.ItemKey;
import co.alnoto.event.SortOrder;
import co.alnoto.loader.BucketLoader;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.adapter.FolderToTagAdapter;
import co.alnoto.util.CommonUtils;
import co.alnoto.util.Dialogs;
import co.alnoto.util.Logger;
import co.alnoto.util.Permissions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class AutoTagFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LinkedHashSet<String>> {

    @Bind(R.id.progress_area)
    protected View mProgressView;

    @Bind(R.id.recycler)
    protected RecyclerView mRecyclerView;

    private FolderToTagAdapter adapter;

    /**
     * Holds the stored mappings first, marked selected, followed by the loader's new folders,
     * marked unselected; this same list instance is handed to the adapter.
     */
    private ArrayList<FolderToTag> autoTags;

    /**
     * Folder names that already have a stored mapping, so the loader does not add a second entry
     * for them.
     */
    private HashSet<String> existingFolders;

    /**
     * Non-null while a save is running; saveTags checks it to ignore repeated taps on the save
     * button.
     */
    private ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        autoTags = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_auto_tag, container, false);

        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.updateLockState(true);
        setupHeader(view, getString(R.string.setting_autotag_title), null, getString(R.string.save),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveTags();
                    }
                });

        // Must run before the recycler view is used below, since the bound fields are null until
        // then.
        ButterKnife.bind(this, view);

        adapter = new FolderToTagAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);


        existingFolders = new HashSet<>();

        // Stored mappings are marked selected so that saving keeps them, and deselecting one in
        // the list deletes its row on save.
        ArrayList<FolderToTag> existingAutoTags = getSession().queryAll(FolderToTag.class);
        if (existingAutoTags != null) {
            for(FolderToTag existingAutoTag : existingAutoTags) {
                existingAutoTag.setSelected(true);
            }
            autoTags.addAll(existingAutoTags);
            for(FolderToTag existingTag : existingAutoTags) {
                existingFolders.add(existingTag.getFolderName());
                Logger.logInfo("AutoTagFragment, folder = " + existingTag.getFolderName());
            }
        }

        // Called only after existingFolders is filled, because onLoadFinished filters the loaded
        // folders against it.
        loadTags();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // ItemKey events, which supply the database used by saveTags, arrive only between onStart
        // and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus delivers this on the main thread; the stored database is later read by the
     * background save task.
     */
    public void onEventMainThread(ItemKey event) {
        database = event.getDatabase();
    }

    private void loadTags() {
        // From Android M onward, reading storage needs a runtime grant; onRequestPermissionsResult
        // then starts the same loader (id 1000) or shows only the stored mappings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Permissions.isGranted(getActivity(), Permissions.readExternalStorage)) {
            Permissions.requestPermission(this, Permissions.readExternalStorage, 100);
        } else {
            getLoaderManager().initLoader(1000, null, this);
        }
    }

    public void saveTags() {
        // A second tap while the dialog is showing does nothing, so only one save task runs at a
        // time.
        if (progressDialog == null) {
            progressDialog = Dialogs.showProgress(getActivity());
            AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Boolean>() {
                protected Boolean doInBackground(Void... params) {
                    boolean hasChanges = false;

                    ArrayList<FolderToTag> folders = adapter.getFolders();

                    DatabaseOperator dbOp = DatabaseHelper.acquire().getDao();

                    ArrayList<FolderToTag> dbFolders = dbOp.queryAll(FolderToTag.class);
                    // Stored rows keyed by uid, so each adapter entry can be classed as already
                    // stored or new.
                    HashMap<String, FolderToTag> dbFolderMap = new HashMap<>();
                    if (dbFolders != null) {
                        for (FolderToTag folderToTag : dbFolders) {
                            dbFolderMap.put(folderToTag.getUid(), folderToTag);
                        }
                    }

                    HashMap<String, Tag> uiTagsMap = database.getTags();

                    for (FolderToTag folderToTag : folders) {

                        // Entries whose stripped tag name is empty are skipped entirely: they are
                        // neither inserted, updated nor deleted.
                        String trimmedTagName = Tag.stripSpacesAndHashes(folderToTag.getTagName());
                        if (!TextUtils.isEmpty(trimmedTagName)) {
                            folderToTag.setTagName(trimmedTagName);

                            // Selected and already stored: the row is written only when the tag
                            // name changed. The old tag, found by the normalized uid of the stored
                            // name, is renamed, or a new tag is added if it is missing. Only this
                            // branch sets hasChanges.
                            if (folderToTag.isSelected() && dbFolderMap.containsKey(folderToTag.getUid())) {
                                FolderToTag dbFolderToTag = dbFolderMap.get(folderToTag.getUid());
                                if (!TextUtils.equals(folderToTag.getTagName(), dbFolderToTag.getTagName())) {
                                    dbOp.updateByUid(folderToTag);

                                    Tag uiTag = uiTagsMap.get(Tag.normalizeUid(dbFolderToTag.getTagName()));
                                    if (uiTag != null) {
                                        database.renameTag(uiTag, trimmedTagName);
                                    } else {
                                        Tag newTag = new Tag(trimmedTagName);
                                        database.addTag(newTag);
                                    }
                                    hasChanges = true;
                                }
                            } else if (folderToTag.isSelected()) {
                                Tag newTag = new Tag(trimmedTagName);
                                database.addTag(newTag);
                                dbOp.insert(folderToTag);

                                ArrayList<Resource> imageCache = new ArrayList<>(database.getResourceList());

                                int count = 0, applyCount = 0;
                                for (Resource resource : database.getResourceList()) {
                                    // Example: "/storage/DCIM/Trip/a.jpg" splits into "",
                                    // "storage", "DCIM", "Trip", "a.jpg", so parts[length - 2] is
                                    // "Trip". Files in subfolders of Trip do not match.
                                    String parts[] = resource.getOriginalPath().split("/");

                                    // the resource lies directly in the folder being tagged
                                    if(parts.length > 2 && parts[parts.length - 2].equals(folderToTag.getFolderName())) {
                                        Logger.logDebug("detect resource - " + resource.getOriginalPath());

                                        count++;
                                        HashMap<String, Tag> pictureTagMap = database.getTagMapForResource(resource);
                                        // Resources already linked to the tag are skipped, so
                                        // applyCount counts only new links, while count counts
                                        // every matching resource.
                                        if (!pictureTagMap.containsKey(newTag.getUid())) {
                                            ArrayList<String> tags = new ArrayList<>();
                                            tags.add(newTag.getName());
                                            Logger.logDebug("TagUtils writeTagsToDB - " + tags.size());

                                            applyCount++;

                                            database.linkTag(resource, newTag);
                                            // The resource is marked cleared and saved again after
                                            // its new tag link.
                                            resource.setCleared(true);
                                            database.updateModel(resource);
                                        }
                                    }
                                }

                                Logger.logDebug("detect resource count - " + count);
                                Logger.logDebug("detect resource applyCount - " + applyCount);
                            } else if (!folderToTag.isSelected()) {
                                // not selected but FolderToTag exists in db -> delete
                                if (dbFolderMap.containsKey(folderToTag.getUid())) {
                                    dbOp.deleteByUid(folderToTag);
                                }
                            }
                        }
                    }

                    // True only when a stored mapping's tag name changed; inserts and deletions
                    // leave it false, so they do not trigger refreshTags.
                    return hasChanges;
                }

                protected void onPostExecute(Boolean hasTagChanges) {
                    // Cleared here so that a later saveTags call can start a new task.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (hasTagChanges != null && hasTagChanges) {
                        FragmentActivity activity = getActivity();
                        // The fragment may have been detached while the task ran, leaving no
                        // activity to refresh.
                        if(activity != null) {
                            ((MainActivity) activity).refreshTags(database);
                        }
                    }

                    // SortOrder is posted and the screen closed whether or not anything changed.
                    EventBus.getDefault().post(new SortOrder());
                    goBack();
                }
            }, new Void[0]);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Produces the device's folder names as an ordered set; the results arrive in
        // onLoadFinished.
        return new BucketLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<LinkedHashSet<String>> loader, LinkedHashSet<String> data) {
        // Fades out the progress overlay over 100 ms once folder names are available.
        mProgressView.animate().setDuration(100).alpha(0).start();

        if (data != null) {
            for (String folderName : data) {
                // The camera check uses the lowercased name, while the existing-folder check
                // compares the exact name.
                if (!AppConstants.CameraBucketNames.CAMERA_FOLDER_NAMES.contains(folderName.toLowerCase()) && !existingFolders.contains(folderName)) {

                    String trimmedTagName = Tag.stripSpacesAndHashes(folderName);
                    if (!TextUtils.isEmpty(trimmedTagName)) {
                        FolderToTag autoTag = new FolderToTag();
                        // A fresh random uid never matches a stored row, so saving this entry
                        // while it is selected takes the insert branch.
                        autoTag.setUid(CommonUtils.randomUuid());
                        autoTag.setSelected(false);
                        autoTag.setFolderName(folderName);
                        autoTag.setTagName(trimmedTagName);
                        autoTags.add(autoTag);
                    }
                }
            }
        }
        // The adapter receives the shared list, and saveTags reads the entries back from the
        // adapter.
        adapter.setFolders(autoTags);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not checked. When the grant is refused or the result is empty, the
        // overlay is hidden and only the stored mappings are shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLoaderManager().initLoader(1000, null, this);
        } else {
            mProgressView.animate().setDuration(100).alpha(0).start();
            adapter.setFolders(autoTags);
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }
}
