/*
 * Base class for the app's screens, giving them a shared header bar, navigation in the container
 * view, lock, unlock and trash actions with a progress dialog, the quick-tag overlay and image
 * sharing. Subclasses call setupHeader or setupLockHeader while building their view, then move
 * between screens with showFragment, replaceFragment and goBack, which change the back stack only
 * while this fragment is resumed. The progressDialog field is a shared busy flag: confirmLock,
 * confirmMoveToTrash, onSwipedLeft and onLock start work only while it is null, and
 * dismissProgress clears it when the work's callback runs. setBlocked(true) shows the quick-tag
 * overlay and installs its listener, and most of that listener's paths end with setBlocked(false),
 * which fades the overlay and refreshes the host's tags and header. The host activity is cast to
 * both MenuActivity and MainActivity, so it must be both.
 */
package co.alnoto.ui.fragment;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.analytics.AnalyticsTracker;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.event.ScrollState;
import co.alnoto.event.SortOrder;
import co.alnoto.model.LabeledIcon;
import co.alnoto.model.ResourceThumbnail;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.resource.FileLocker;
import co.alnoto.resource.ResourceFileManager;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.activity.MenuActivity;
import co.alnoto.ui.widget.QuickTagView;
import co.alnoto.ui.widget.pulling.PullToRefreshViewGroup;
import co.alnoto.util.Dialogs;
import co.alnoto.util.KeyboardUtils;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.Messages;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Cached header container found by R.id.header. Once it is set, the setup methods reuse it and
     * do not search the container they are given.
     */
    protected RelativeLayout headerLayout;
    /**
     * Kept as fields so the header buttons read the current value at click time. Assigning a new
     * listener later changes the behaviour without running setup again.
     */
    public View.OnClickListener leftClickListener;
    public View.OnClickListener rightClickListener;

    protected TagRepository database;

    /**
     * Non-null while a lock, unlock or trash operation runs. While it is set, any new operation is
     * refused until dismissProgress clears it.
     */
    private ProgressDialog progressDialog;


    /**
     * Casts the host activity, so the fragment must be attached to a MenuActivity. When the
     * fragment is detached the activity is null and the call throws.
     */
    public DatabaseOperator getSession() {
        return ((MenuActivity)getActivity()).getSession();
    }

    /**
     * By default the back press is reported as not handled. Subclasses override this and return
     * true once they consume it.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen name is the concrete subclass's simple name, so each subclass is tracked
        // under its own name.
        AnalyticsTracker.getInstance().trackScreen(this.getClass().getSimpleName());
        database = TagRepository.getInstance();
        // Starts with no operation in progress, so the first confirmed action is allowed to run.
        progressDialog = null;
    }

    /**
     * Only looks up and caches the header, without changing its contents. If the container has no
     * R.id.header, the field stays null.
     */
    protected void findHeader(View container) {
        if (headerLayout == null) {
            headerLayout = (RelativeLayout) container.findViewById(R.id.header);

            if (headerLayout == null) {
                return;
            }
        }
    }

    /**
     * Each call replaces the header's children with a freshly inflated title layout. A null
     * rightText keeps the layout's own right-button label, while the title is always set. Returns
     * silently if no header can be found.
     */
    protected void setupHeader(View container, String title, View.OnClickListener leftOnClick, String rightText, View.OnClickListener rightOnClick) {

        if (headerLayout == null) {
            headerLayout = (RelativeLayout) container.findViewById(R.id.header);

            if (headerLayout == null) {
                return;
            }
        }

        leftClickListener = leftOnClick;
        rightClickListener = rightOnClick;

        // Clearing first keeps repeated setup calls from stacking one header layout on top of
        // another.
        headerLayout.removeAllViews();
        headerLayout.addView(LayoutInflater.from(container.getContext()).inflate(R.layout.header_title, null));

        ((TextView)headerLayout.findViewById(R.id.title)).setText(title);
        if (rightText != null) {
            ((Button)headerLayout.findViewById(R.id.rightButton)).setText(rightText);
        }
        // If rightClickListener is null, the right button does nothing.
        headerLayout.findViewById(R.id.rightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
            }
        });
        // If no left listener is set, the left button acts as a back button through goBack.
        headerLayout.findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                } else {
                    goBack();
                }
            }
        });
    }

    /**
     * Swaps in the lock-screen header, where only the close button is wired. It always navigates
     * back and leaves the left and right listener fields unchanged.
     */
    protected void setupLockHeader(View container, String title) {
        if (headerLayout == null) {
            headerLayout = (RelativeLayout) container.findViewById(R.id.header);

            if (headerLayout == null) {
                return;
            }
        }

        headerLayout.removeAllViews();
        headerLayout.addView(LayoutInflater.from(container.getContext()).inflate(R.layout.header_lock, null));

        headerLayout.findViewById(R.id.xButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    protected void showFragment(Fragment fragment) {
        showFragment(fragment, false);
    }

    /**
     * Adds the new fragment on top of the container instead of replacing the current one, which
     * stays underneath. The tag and the back-stack name are both the new fragment's class name,
     * and goBack and replaceFragment pop by that name. Does nothing unless this fragment is
     * resumed.
     */
    protected void showFragment(Fragment fragment, boolean withSlideUp) {
        if (isResumed()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();

            if (withSlideUp) {
                // Only the enter and pop-exit animations are set: the new screen slides up when
                // shown and fades out when popped. The zeros mean no animation for the other two
                // slots.
                ft.setCustomAnimations(R.anim.slide_alpha_in_from_bottom, 0, 0, R.anim.activity_fade_out);
            }
            ft.add(R.id.container, fragment, fragment.getClass().getName());
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        }
    }

    protected void replaceFragment(Fragment oldOne, Fragment fragment) {
        if (isResumed()) {
            FragmentManager fm = getFragmentManager();
            // Pops the old fragment's entry and everything above it, then pushes the new one, so
            // the new screen takes the old one's place in the stack. It matches by class name, as
            // showFragment recorded it.
            fm.popBackStack(oldOne.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, fragment, fragment.getClass().getName());
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        }
    }

    /**
     * Hides the keyboard whenever a view exists, but restores the header and pops only while
     * resumed. The inclusive pop by this class's name removes this fragment's entry and any
     * entries pushed above it.
     */
    protected void goBack() {
        if (getView() != null) {
            KeyboardUtils.hideKeyboard(getView());
        }

        if (isResumed()) {
            ((MainActivity)getActivity()).setHeaderVisible(true);
            getFragmentManager().popBackStack(getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Asks for confirmation, then locks or unlocks all the given resources in a single call. The
     * dialog's title and button follow toUnlock. The tap is ignored if another operation holds
     * progressDialog or the fragment has lost its activity.
     */
    protected void confirmLock(final Collection<Resource> resources, final boolean toUnlock) {
        Dialogs.showConfirmDialog(getActivity(), toUnlock ? R.string.unlock : R.string.lock, toUnlock ? R.string.dialog_button_unlock : R.string.dialog_button_lock, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentActivity activity = getActivity();
                if (progressDialog == null && activity != null) {
                    progressDialog = Dialogs.showProgress(activity);

                    Runnable callback = new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    };
                    if (toUnlock) {
                        FileLocker.getInstance().unlockResources(getActivity(), resources, database, true, callback);
                    } else {
                        FileLocker.getInstance().lockResources(getActivity(), resources, database, true, callback);
                    }
                }
            }
        });
    }

    /**
     * Does nothing on a second call, so a repeated callback cannot dismiss the dialog twice.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Follows the same guarded flow as confirmLock but moves the resources to trash. It posts a
     * ScrollState event on the default EventBus before it clears the busy flag.
     */
    protected void confirmMoveToTrash(final Collection<Resource> resources) {
        Dialogs.showDeleteConfirm(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (progressDialog == null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        progressDialog = Dialogs.showProgress(activity);

                        ResourceFileManager.moveResourcesToTrash(getActivity(), resources, database, true, new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new ScrollState());

                                dismissProgress();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Shorthand that passes a null callback.
     */
    protected void setBlocked(boolean blocked) {
        this.setBlocked(blocked, null);
    }

    /**
     * true shows the quick-tag overlay and blocks pull-to-refresh; false fades the overlay out and
     * unblocks it. Nothing happens once the fragment's view is gone.
     */
    protected void setBlocked(boolean blocked, Runnable callback) {
        if (getView() != null) {
            final QuickTagView quickTagView = (QuickTagView) getView().findViewById(R.id.quickTag);

            PullToRefreshViewGroup pullingLayout = (PullToRefreshViewGroup) getView().findViewById(R.id.pullingLayout);
            if (pullingLayout != null) {
                pullingLayout.setBlock(blocked);
            }

            if (blocked) {
                showQuickTag(quickTagView);
            } else {
                hideQuickTag(quickTagView);
            }
        }
    }

    /**
     * Fades the overlay to transparent over 200 ms, then hides it and resets alpha to 1 so the
     * next show starts fully opaque.
     */
    private void hideQuickTag(final QuickTagView quickTagView) {
        quickTagView.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishHide();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade also finishes the hide, so an interrupted animation still ends
                // with the overlay hidden and the header restored.
                finishHide();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // nothing
            }

            // Skipped when the fragment is detached, because refreshing tags and the header needs
            // the MainActivity. In that case the overlay stays visible at alpha 0.
            private void finishHide() {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    quickTagView.setVisibility(View.INVISIBLE);
                    quickTagView.setAlpha(1.0f);
                    ((MainActivity)activity).refreshTags(database);
                    ((MainActivity)activity).setHeaderVisible(true);
                    // Only MainFragment instances rebuild their action bar after the overlay
                    // closes.
                    if (BaseFragment.this instanceof MainFragment) {
                        ((MainFragment)BaseFragment.this).updateActionBar();
                    }
                }
            }
        }).start();
    }

    /**
     * Hides the activity header, shows the overlay and installs a new listener on every call, so
     * each gesture result goes to this fragment.
     */
    private void showQuickTag(final QuickTagView quickTagView) {
        ((MainActivity)getActivity()).setHeaderVisible(false);
        quickTagView.setVisibility(View.VISIBLE);

        quickTagView.setOnQuickTagFinishListener(new QuickTagView.QuickTagListener() {
            @Override
            public void onSwipedRight(View view, LinkedHashMap<String, Resource> selectedResources, ArrayList<ResourceThumbnail> selectedImages) {
                // Unblocks before navigating, so the overlay starts fading while the share screen
                // opens.
                BaseFragment.this.setBlocked(false);

                if (isResumed()) {
                    // Sharing from a locked gallery only shows an alert asking the user to unlock
                    // first, and nothing is shared.
                    if (quickTagView.getGalleryType().isLocked()) {
                        Dialogs.showAlertDialog(getActivity(), R.string.dialog_unlocking_nessessary_title,
                                R.string.dialog_unlocking_nessessary_message, R.string.ok, R.string.cancel, null);
                    } else {
                        // Only the UIDs go to ShareFragment, under the key shareResources. They
                        // keep the selection's insertion order because the map is a LinkedHashMap.
                        ArrayList<String> uids = new ArrayList<String>();

                        for (String uid : selectedResources.keySet()) {
                            uids.add(uid);
                        }

                        Bundle b = new Bundle();
                        b.putStringArrayList("shareResources", uids);

                        ShareFragment shareFragment = new ShareFragment();
                        shareFragment.setArguments(b);
                        showFragment(shareFragment);
                    }
                }
            }

            @Override
            public void onSwipedLeft(View view, LinkedHashMap<String, Resource> selectedResources, ArrayList<ResourceThumbnail> selectedImages) {
                // A running operation means no delete can start, so this gesture only closes the
                // overlay.
                if (BaseFragment.this.progressDialog != null) {
                    // delete progress.
                    BaseFragment.this.setBlocked(false);
                } else {
                    // delete
                    final FragmentActivity activity = BaseFragment.this.getActivity();
                    if (activity != null) {
                        // More than 10 thumbnails get an indeterminate spinner, and 10 or fewer
                        // get a determinate dialog created with the count. For example, 11 images
                        // give a spinner and 10 give the determinate dialog.
                        if (selectedImages.size() > 10) {
                            BaseFragment.this.progressDialog = Dialogs.showProgress(activity);
                        } else {
                            BaseFragment.this.progressDialog = Dialogs.showDeterminateProgress(BaseFragment.this.getActivity(), getString(R.string.dialog_unlocking_image), selectedImages.size());
                        }

                        // Copies the map's values into a list in selection order for the trash
                        // call.
                        ArrayList<Resource> resources = new ArrayList<Resource>();
                        for (Resource resource : selectedResources.values()) {
                            resources.add(resource);
                        }

                        ResourceFileManager.moveResourcesToTrash(getActivity(), resources, BaseFragment.this.database, true, new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new ScrollState());

                                BaseFragment.this.dismissProgress();
                            }
                        });

                        // The toast and the unblock run as soon as the trash call returns. Only
                        // the dismissal of the progress dialog waits for the callback.
                        Messages.showToastResource(R.string.delete_completed);

                        BaseFragment.this.setBlocked(false);
                    }
                }
            }

            // A locked gallery unlocks the selection, and any other gallery locks it. A fake
            // gallery skips the file work and only closes the overlay. In every case the overlay
            // closes right after the work starts, and the callback only dismisses the progress
            // dialog.
            @Override
            public void onLock(View view, LinkedHashMap<String, Resource> selectedResources, ArrayList<ResourceThumbnail> selectedImages, GalleryFilter galleryType) {
                if (BaseFragment.this.progressDialog == null) {
                    final FragmentActivity activity = BaseFragment.this.getActivity();
                    if (activity != null) {
                        ArrayList<Resource> resources = new ArrayList<Resource>();
                        for (Resource resource : selectedResources.values()) {
                            resources.add(resource);
                        }

                        if (!galleryType.isFake()) {
                            BaseFragment.this.progressDialog = Dialogs.showProgress(activity);
                            if (galleryType.isLocked()) {
                                FileLocker.getInstance().unlockResources(BaseFragment.this.getActivity(), resources, BaseFragment.this.database, true, new Runnable() {
                                    @Override
                                    public void run() {
                                        BaseFragment.this.dismissProgress();
                                    }
                                });
                                BaseFragment.this.setBlocked(false);
                            } else {
                                FileLocker.getInstance().lockResources(BaseFragment.this.getActivity(), resources, BaseFragment.this.database, true, new Runnable() {
                                    @Override
                                    public void run() {
                                        BaseFragment.this.dismissProgress();
                                    }
                                });
                                BaseFragment.this.setBlocked(false);
                            }
                        } else {
                            BaseFragment.this.setBlocked(false);
                        }
                    }
                } else {
                    BaseFragment.this.setBlocked(false);
                }
            }

            // An empty or whitespace-only tag closes the overlay and changes nothing. Otherwise
            // the tagging runs later through the holder's post, after this method has already
            // shown the toast and unblocked. When there are no thumbnails, no tagging happens.
            @Override
            public void onTagSelected(View view, final LinkedHashMap<String, Resource> selectedResources, ArrayList<ResourceThumbnail> selectedImages, String tag)  {
                String trimmedTag = tag;
                if (trimmedTag != null) {
                    trimmedTag = trimmedTag.trim();
                }
                if (TextUtils.isEmpty(trimmedTag)) {
                    BaseFragment.this.setBlocked(false);
                } else {
                    // only the last thumbnail's task applies the tag
                    for (int i = 0; i < selectedImages.size(); i++) {
                        ResourceThumbnail selectedImage = selectedImages.get(i);

                        if (i == selectedImages.size() - 1) {
                            // A final local copy, so the anonymous Runnable can capture the
                            // trimmed value.
                            final String finalTag = trimmedTag;
                            selectedImage.getHolder().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Both paths clear the terminated flag; linking each
                                    // resource below counts it.
                                    Tag tag = database.getTag(finalTag);
                                    // The lookup uses the trimmed name, so "  trip " and "trip"
                                    // resolve to the same tag.
                                    if (tag == null) {
                                        tag = new Tag(finalTag);
                                        tag.setTerminated(false);
                                        database.addTag(tag);
                                    } else {
                                        tag.setTerminated(false);
                                        database.updateModel(tag);
                                    }

                                    // The resource-to-tags map is read once before the loop, so
                                    // links made inside the loop do not show up in it.
                                    ListMultiMap<String, Tag> next = database.getTagMap();
                                    for (Resource resource : selectedResources.values()) {
                                        String resIdx = resource.getUid();
                                        boolean mustLinkThis = true;

                                        // Marks every tagged resource as cleared, and writes it
                                        // only when the flag actually changes.
                                        if (!resource.isCleared()) {
                                            resource.setCleared(true);
                                            database.updateModel(resource);
                                        }

                                        // A resource is linked unless the map already lists this
                                        // tag for its UID. A UID missing from the map is always
                                        // linked.
                                        if (next.containsKey(resIdx)) {
                                            if (next.getValues(resIdx).contains(tag)) {
                                                mustLinkThis = false;
                                            }
                                        } else
                                            mustLinkThis = true;

                                        if (mustLinkThis) {
                                            database.linkTag(resource, tag);
                                        }
                                    }

                                    // Each event is posted once, after every resource has been
                                    // processed, not once per resource.
                                    EventBus.getDefault().post(new SortOrder());
                                    EventBus.getDefault().post(new ScrollState());
                                }
                            });
                        } else {
                            selectedImage.getHolder().post(null);
                        }
                    }

                    Messages.showToastResource(R.string.tag_completed);
                    BaseFragment.this.setBlocked(false);
                }
            }

            @Override
            public void onCancel(View view) {
                BaseFragment.this.setBlocked(false);
            }
        });
    }

    /**
     * Returns the view's bounds in its parent's coordinates. With adjustHeader, top and bottom
     * move down by the header's height: a view with top 20 and a 100-pixel header gives a top of
     * 120. headerLayout must already be set when adjustHeader is true.
     */
    protected Rect calculateRect(View view, boolean adjustHeader)
    {
        Rect newRect = new Rect();
        if (adjustHeader)
            newRect.set(view.getLeft(), this.headerLayout.getHeight() + view.getTop(), view.getRight(), this.headerLayout.getHeight() + view.getBottom());
        else
            newRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return newRect;
    }

    /**
     * Does nothing for a null or empty list. One URI goes out as a SEND stream extra, and two or
     * more as SEND_MULTIPLE with a list of URIs. The chooser lets the user pick the app.
     */
    protected void shareImages(ArrayList<Uri> imagePaths)
    {
        if ((imagePaths != null) && (imagePaths.size() != 0))
        {
            Intent shareIntent = new Intent();
            if (imagePaths.size() == 1) {
                shareIntent.setAction("android.intent.action.SEND");

                shareIntent.putExtra("android.intent.extra.STREAM", imagePaths.get(0));
            } else {
                shareIntent.setAction("android.intent.action.SEND_MULTIPLE");

                shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", imagePaths);
            }
            shareIntent.setType("image/*");

            startActivity(Intent.createChooser(shareIntent, "Share images to.."));
        }
    }

    /**
     * Builds the same kind of image share intent as shareImages, but returns the matching
     * activities instead of launching one. The VIEW action from the constructor is always
     * replaced. A null list queries SEND with no stream, and an empty list takes the SEND_MULTIPLE
     * branch with an empty extra.
     */
    protected ArrayList<LabeledIcon> getShareTargets(ArrayList<Uri> imagePaths) {
        Intent shareIntent = new Intent("android.intent.action.VIEW");
        if (imagePaths == null) {
            shareIntent.setAction("android.intent.action.SEND");
        } else if (imagePaths.size() == 1) {
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.STREAM", imagePaths.get(0));
        } else {
            shareIntent.setAction("android.intent.action.SEND_MULTIPLE");
            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", imagePaths);
        }
        shareIntent.setType("image/*");

        ArrayList<LabeledIcon> infos = new ArrayList<LabeledIcon>();

        // Flag 0 applies no MATCH_DEFAULT_ONLY filter, so activities without the default category
        // are listed as well.
        List<ResolveInfo> resInfos = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);

        for(ResolveInfo info: resInfos)
        {
            Drawable icon = info.loadIcon(getContext().getPackageManager());

            CharSequence label = info.loadLabel(getContext().getPackageManager());

            // Each entry pairs the icon and label with the package name of the activity that was
            // resolved.
            String packageName = info.activityInfo.packageName;

            infos.add(new LabeledIcon(icon, label, packageName));
        }

        return infos;
    }
}
