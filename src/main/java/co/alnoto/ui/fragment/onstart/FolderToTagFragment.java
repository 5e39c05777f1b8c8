/*
 * Runs the first-start step that proposes one tag for each media folder on the device. Two
 * CursorLoaders read the bucket names of external images and videos into one shared set. When both
 * have delivered, the set minus camera folders becomes the adapter's list, with each entry
 * preselected and named after its folder. Pressing complete stores every selected entry that has a
 * non-empty tag name, together with a matching auto-created Tag. It then records that the step is
 * done, closes the onboarding screens and starts AlnotoService.
 */
package co.alnoto.ui.fragment.onstart;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.AppConstants;
import co.alnoto.R;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.model.FolderToTag;
import co.alnoto.database.model.Tag;
import co.alnoto.service.AlnotoService;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.adapter.FolderToTagAdapter;
import co.alnoto.ui.fragment.BaseFragment;
import co.alnoto.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class FolderToTagFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

    @Bind(R.id.f_ftt_recycler)
    protected RecyclerView mRecyclerView;

    @Bind(R.id.f_ftt_progress_area)
    protected View mProgressView;

    @Bind(R.id.f_ftt_complete)
    protected View mCompleteButton;

    private FolderToTagAdapter folderAdapter;
    /**
     * Counts deliveries that carry a non-null cursor; the list is built only at the moment this
     * reaches 2.
     */
    private AtomicInteger loadCount;
    /**
     * Display names from both loaders; the set merges a name that appears in both loaders, or in
     * several buckets, into one entry.
     */
    private HashSet<String> folderNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadCount = new AtomicInteger(0);
        folderNames = new HashSet<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folder_to_tag, container, false);

        ((MainActivity) getActivity()).updateLockState(true);

        ButterKnife.bind(this, rootView);

        // The adapter starts empty and is filled by onLoadFinished.
        folderAdapter = new FolderToTagAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(folderAdapter);

        // Image folders load as 1000 and video folders as 2000.
        getLoaderManager().initLoader(1000, null, this);
        getLoaderManager().initLoader(2000, null, this);

        return rootView;
    }

    @OnClick(R.id.f_ftt_complete)
    public void onClickComplete() {
        ArrayList<FolderToTag> folderToTags = folderAdapter.getFolders();

        DatabaseOperator databaseOperator = getSession();
        int count = 0;
        for (FolderToTag folderToTag : folderToTags) {
            // The stripped name decides whether the entry is saved and names the new Tag; the
            // FolderToTag row keeps the tag name exactly as the adapter holds it.
            String tagName = Tag.stripSpacesAndHashes(folderToTag.getTagName());
            // An unchecked entry, or one whose name is empty after stripping, is skipped and
            // creates no Tag.
            if (folderToTag.isSelected() && !TextUtils.isEmpty(tagName)) {
                // Each saved entry gets a fresh random uid just before its insert.
                folderToTag.setUid(CommonUtils.randomUuid());
                databaseOperator.insert(folderToTag);

                Tag tag = new Tag(tagName);
                tag.setAutoCreated(true);

                databaseOperator.insert(tag);
                count++;
            }
        }

        // The flag is set whether or not any entry was saved.
        AppPrefs.getInstance().setFolderToTagCreated(true);

        returnToStart();

        // The service starts after returnToStart has queued the removal of this screen.
        getActivity().startService(new Intent(getActivity(), AlnotoService.class));
    }

    public void returnToStart() {
        FragmentManager fragmentManager = getFragmentManager();

        // setCustomAnimations comes before remove so that the removal plays fragment_off as its
        // exit animation.
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_none, R.anim.fragment_off)
            .remove(this)
            .commit();

        ((MainActivity) getActivity()).setHeaderVisible(true);
        // Pops every back stack entry down to and including the one named after StartFragment.
        fragmentManager.popBackStack(StartFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The ids match those passed to initLoader; any other id yields no loader.
        switch (id) {
            case 1000:
                // Projection column 0 is the bucket id and column 1 the display name, which
                // onLoadFinished reads.
                return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, null);
            case 2000:
                return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME},
                    null, null, null);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursorObject) {
        Cursor cursor = (Cursor) cursorObject;

        // A null cursor adds nothing and is not counted, so the list is then never built.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Only the display name is used, so two buckets that share a name become one
                // entry.
                String bucketName = cursor.getString(1);
                if (bucketName != null) folderNames.add(bucketName);
            }

            // Both the image and the video loader have delivered their folders
            if (loadCount.incrementAndGet() == 2) {
                // The progress area fades to fully transparent over 100 ms but stays in the
                // layout.
                mProgressView.animate().setDuration(100).alpha(0.0f).start();

                ArrayList<FolderToTag> folderToTags = new ArrayList<>();
                for (String folderName : folderNames) {
                    // Names are lowercased before the check, so "Camera" and "CAMERA" are treated
                    // alike, as long as CAMERA_FOLDER_NAMES holds lowercase names.
                    if (!AppConstants.CameraBucketNames.CAMERA_FOLDER_NAMES.contains(folderName.toLowerCase())) {
                        FolderToTag folderToTag = new FolderToTag();
                        // Every listed folder starts selected, with its own name as the proposed
                        // tag; for example, a "Screenshots" folder proposes the tag "Screenshots".
                        folderToTag.setSelected(true);
                        folderToTag.setFolderName(folderName);
                        folderToTag.setTagName(folderName);

                        folderToTags.add(folderToTag);
                    }
                }

                // HashSet iteration order is unspecified, so the list is not sorted by name or by
                // any other key.
                folderAdapter.setFolders(folderToTags);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole activity rather than going back one step.
        Activity activity = getActivity();
        if (activity != null) activity.finish();
        return true;
    }
}
