/*
 * A details pager for items in the trash, built on BaseDetailsFragment with its own layout, bottom
 * bar and fade-out views. A resource-list event refills the pager adapter, and the restore and
 * delete buttons act on the item on the current page. Both buttons share one progress dialog that
 * also serves as a busy flag: it is shown before the file operation starts and cleared in the
 * operation's completion callback.
 */
package co.alnoto.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.event.ScrollState;
import co.alnoto.resource.ResourceFileManager;
import co.alnoto.util.Dialogs;

import java.util.ArrayList;

public class TrashDetailsFragment extends BaseDetailsFragment {
    @Bind(R.id.bottom_bar_area)
    protected View mBottomBarArea;
    @Bind({R.id.background, R.id.details_header, R.id.bottom_bar_area})
    protected View[] mFadeOutViews;
    /**
     * Non-null while a restore or delete is in progress; the guards in both click handlers read
     * it.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View findThumbnailView() {
        // Finds the trash list by its class-name tag and asks it for the view at the current pager
        // position; returns null when that list is not found.
        TrashFragment trashFragment = (TrashFragment)getFragmentManager().findFragmentByTag(TrashFragment.class.getName());
        return trashFragment == null ? null : trashFragment.findViewAt(mResourcePager.getCurrentItem());
    }

    public void onEventMainThread(co.alnoto.event.ResourceList event) {
        ArrayList resources = event.getResources();
        // The adapter gets its own copy, so later changes to the event's list do not alter the
        // pager. A null list is passed on as null.
        pagerAdapter.setResources(resources != null ? new ArrayList(resources) : null);
        showPager();
    }

    public void onEventMainThread(ScrollState event) {
    }

    @OnClick(R.id.restore)
    public void onRestoreClick() {
        // 중복버튼클릭을 막는다.
        if (progressDialog != null)
            return;

        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        // Assigned before the operation starts, so a second tap on either button returns at the
        // guard above.
        progressDialog = Dialogs.showProgress(activity);

        int position = mResourcePager.getCurrentItem();
        // The item shown on the current page is the one acted on; the file manager takes a list,
        // so it is wrapped in a one-element list.
        Resource resource = pagerAdapter.getResource(position);

        ArrayList<Resource> resources = new ArrayList<>();
        resources.add(resource);

        ResourceFileManager.restoreResources(getActivity(), database, resources, true, new Runnable() {
            @Override
            public void run() {
                // Clearing the field re-enables both buttons; the null check covers a dialog that
                // was already cleared.
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    @OnClick(R.id.delete)
    public void onDeleteClick() {
        // 중복버튼클릭을 막는다.
        if (progressDialog != null)
            return;

        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        progressDialog = Dialogs.showProgress(activity);

        int position = mResourcePager.getCurrentItem();
        Resource resource = pagerAdapter.getResource(position);

        ArrayList<Resource> resources = new ArrayList<>();
        resources.add(resource);

        ResourceFileManager.deleteResources(resources, database, true, new Runnable() {
            @Override
            public void run() {
                // Same release as in onRestoreClick: the dialog is dismissed and cleared so
                // another click is accepted.
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_trash_details;
    }

    @Override
    protected void onDetailsShown() {
        // The bottom bar fades out while details are shown and returns to full opacity in
        // onDetailsHidden.
        mBottomBarArea.animate().alpha(0).start();
    }

    @Override
    protected void onDetailsHidden() {
        mBottomBarArea.animate().alpha(1).start();
    }

    @Override
    protected View[] getAnimatedViews() {
        // The base class animates these three views, and the bottom bar is among them.
        return mFadeOutViews;
    }

    @Override
    protected void onEnterAnimationEnd() {
    }
}
