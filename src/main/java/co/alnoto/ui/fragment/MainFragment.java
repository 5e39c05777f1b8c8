/*
 * Runs the main photo gallery screen. A GalleryFilter picks a resource loader, the loader filters
 * the tag repository's resource list, and the result goes to a grid adapter. The same filter
 * drives the headers, bottom bar, pull-to-refresh mode, empty view, toolbar and coach marks.
 * Event-bus handlers are registered sticky from onStart to onStop, and most of them lead into
 * showGallery, which calls applyGalleryMode and then applyGallery. GalleryTouchListener turns
 * taps, long presses, horizontal drags and two-finger pinches into opening details, quick-tag
 * popups, selection and span changes. Tag writes for selected photos run in SaveTagsTask behind a
 * progress dialog, and a Handler batches tag-list refreshes.
 */
package co.alnoto.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.App;
import co.alnoto.R;
import co.alnoto.ads.AdManager;
import co.alnoto.analytics.AnalyticsTracker;
import co.alnoto.config.ConfigManager;
import co.alnoto.config.ad.AdConfigManager;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.database.DatabaseOperator.TransactionTask;
import co.alnoto.event.ResourceFilter;
import co.alnoto.event.FlagHolder;
import co.alnoto.event.ItemKey;
import co.alnoto.event.PagerEvent;
import co.alnoto.event.ScrollState;
import co.alnoto.event.ResourceItem;
import co.alnoto.event.ResourceSelection;
import co.alnoto.event.SortOrder;
import co.alnoto.event.ThemeChangedEvent;
import co.alnoto.event.ToggleState;
import co.alnoto.event.ViewTagHolder;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.glide.scroll.GlideRecyclerScrollListener;
import co.alnoto.glide.scroll.LayoutSlideAnimator;
import co.alnoto.model.GroupedResources;
import co.alnoto.model.PlaceHolderInfo;
import co.alnoto.model.ResourceThumbnail;
import co.alnoto.resource.TagManager;
import co.alnoto.resource.TagUsageCache;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.adapter.ResourceGridAdapter;
import co.alnoto.ui.adapter.TagListAdapter;
import co.alnoto.ui.adapter.holder.ResourceHolder;
import co.alnoto.ui.adapter.loader.AllResourcesLoader;
import co.alnoto.ui.adapter.loader.FilteredResourcesLoader;
import co.alnoto.ui.adapter.loader.ResourceLoader;
import co.alnoto.ui.adapter.loader.UnclearResourcesLoader;
import co.alnoto.ui.adapter.loader.UntaggedResourcesLoader;
import co.alnoto.ui.adapter.loader.UntaggedTodayLoader;
import co.alnoto.ui.coach.CoachMarkType;
import co.alnoto.ui.coach.ui.CoachMarkDialog;
import co.alnoto.ui.coach.ui.CoachMarkVideo;
import co.alnoto.ui.coach.ui.CoachMarkView;
import co.alnoto.ui.fragment.lock.LockChangePasswordFragment;
import co.alnoto.ui.fragment.lock.LockInputPasswordFragment;
import co.alnoto.ui.widget.HeaderTagListLayout;
import co.alnoto.ui.widget.QuickTagView;
import co.alnoto.ui.widget.SearchHeaderLayout;
import co.alnoto.ui.widget.TagKeyboardView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import co.alnoto.ui.widget.pulling.PullToRefreshViewGroup;
import co.alnoto.ui.widget.recycler.GridSpacingDecoration;
import co.alnoto.ui.widget.recycler.HeaderSpanSizeLookup;
import co.alnoto.ui.widget.recycler.SmoothGridLayoutManager;
import co.alnoto.util.AnimationUtils2;
import co.alnoto.util.BadgeHelper;
import co.alnoto.util.Dialogs;
import co.alnoto.util.KeyboardUtils;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.ListUtils;
import co.alnoto.util.Logger;
import co.alnoto.util.Messages;
import co.alnoto.util.MultiMapUtils;
import co.alnoto.util.ResourceGrouper;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Also listens to the app's SharedPreferences from onCreateView until onDestroyView, so the today
 * badge follows writes to the "today_badge_count" key even when another component changes it.
 */
public class MainFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Constant switch passed to Logger.logIf, so the pull-event and refresh debug lines are logged
     * only while it is true.
     */
    private final boolean enabled = true;

    @Bind(R.id.pullingLayout)
    protected PullToRefreshViewGroup mPullToRefreshViewGroup;

    @Bind(R.id.header_tag_layout)
    protected HeaderTagListLayout mHeaderTagListLayout;

    @Bind(R.id.today_badge)
    protected TextView mTodayBadgeView;

    @Bind(R.id.header_today)
    protected RadioButton mHeaderTodayButton;

    @Bind(R.id.header_past)
    protected RadioButton mHeaderPastButton;

    @Bind(R.id.empty_area)
    protected View mEmptyArea;

    @Bind(R.id.empty_image)
    protected ImageView mEmptyImageView;

    @Bind(R.id.empty_check)
    protected ImageView mEmptyCheckView;

    @Bind(R.id.empty_text)
    protected TextView mEmptyTextView;

    @Bind(R.id.searchHeader)
    protected SearchHeaderLayout mSearchHeaderLayout;

    @Bind(R.id.header_select_tag_layout)
    protected View mHeaderSelectTagLayout;

    @Bind(R.id.header_select_title)
    protected TextView mHeaderSelectTitleView;

    @Bind(R.id.select_tags)
    protected RecyclerView mSelectTagsRecyclerView;

    @Bind(R.id.tag_keyboard)
    protected TagKeyboardView mTagKeyboardView;

    @Bind(R.id.recycler)
    protected RecyclerView mRecyclerView;

    @Bind(R.id.tag_keyboard_bottom_bar_lock)
    protected View mBottomBarLockButton;

    @Bind(R.id.tag_keyboard_bottom_bar_share)
    protected View mBottomBarShareButton;

    @Bind(R.id.tag_keyboard_bottom_bar_delete)
    protected View mBottomBarDeleteButton;

    @Bind(R.id.bottom_bar_area)
    protected View mBottomBarArea;

    @Bind(R.id.bottom_bar_gallery)
    protected View mBottomBarGallery;

    @Bind(R.id.bottom_bar_cleanup)
    protected View mBottomBarCleanUp;

    @Bind(R.id.view_coach_mark)
    protected CoachMarkView mCoachMarkView;

    @Bind(R.id.coach_mark)
    protected RelativeLayout mCoachMarkLayout;

    @Bind(R.id.coach_mark_drag)
    protected RelativeLayout mCoachMarkDragLayout;

    @Bind(R.id.coach_mark_arrow_photo)
    protected RelativeLayout mCoachMarkArrowPhotoLayout;

    @Bind(R.id.coach_mark_arrow_today)
    protected RelativeLayout mCoachMarkArrowTodayLayout;

    private ResourceGridAdapter resourceAdapter;

    private RecyclerView.ItemDecoration itemDecoration;

    private SmoothGridLayoutManager layoutManager;

    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    /**
     * Current filter. onCreateView sets it to All, and after that only applyGallery assigns it.
     * Handlers read it to decide locked, fake and clean-up behaviour, so it must be updated before
     * dependent UI such as the toolbar and empty view is refreshed.
     */
    private GalleryFilter galleryType;

    private TagListAdapter tagSelectAdapter;

    /**
     * Latest RecyclerView scroll state, written by the scroll listener.
     * GalleryTouchListener.onTouch uses it to pass an ACTION_DOWN through when the list is still
     * moving, so a touch that stops a fling is not also read as a tap or a selection start.
     */
    private int scrollState;

    /**
     * Set by applyGallery when the today-untagged gallery loads with at least one photo.
     * setEmptyView consumes it once: the first time that gallery turns up empty, it shows the
     * completion state and logs "CleanUp_Today", then clears the flag.
     */
    private boolean cleanUpPending;

    /**
     * Set when the duplicate (unclear) gallery loads non-empty. setEmptyView clears it and logs
     * "CleanUp_Past" only in the branch where the past check happened within the last day.
     */
    private boolean pastCleanUpPending;

    private boolean untaggedChecked;

    private boolean lockUntaggedChecked;

    private final String className = getClass().getSimpleName();

    /**
     * Handler built with a callback and bound to the creating thread's looper. MSG_REFRESH_TAGLIST
     * arrives from scheduleTagRefresh (debounced) and from applyGallery. MSG_REFRESH_BOTTOMBAR
     * asks the activity to redraw its bottom bar. Returning false for unknown codes lets the
     * message fall through to Handler.handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch (msg.what) {
                case MSG_REFRESH_TAGLIST:
                    refreshTagList();
                    result = true;
                    break;

                case MSG_REFRESH_BOTTOMBAR:
                    Activity activity = getActivity();
                    // The message can arrive after the fragment is detached. Dropping it avoids
                    // casting a null activity to MainActivity.
                    if (activity == null) {
                        return false;
                    }

                    ((MainActivity) activity).refreshBottomBar();
                    result = true;
                    break;
            }
            return result;
        }
    });

    public MainFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findHeader works on the freshly inflated root before ButterKnife binds the annotated
        // fields, so it cannot rely on those fields yet.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        findHeader(rootView);

        ButterKnife.bind(this, rootView);

        // Each new view starts on the All gallery with no pending clean-up. The first-launch
        // preference is cleared here, so that branch runs at most once per install and leaves the
        // filter at All either way.
        cleanUpPending = false;
        pastCleanUpPending = false;
        galleryType = GalleryFilter.All;
        if (AppPrefs.getInstance().isFirstLaunchApp()) {
            galleryType = GalleryFilter.All;
            AppPrefs.getInstance().setFirstLaunchApp(false);
        }

        // resource adapter
        com.bumptech.glide.util.ViewPreloadSizeProvider preloader = new com.bumptech.glide.util.ViewPreloadSizeProvider<>();
        // Replaces the ButterKnife-bound recycler with the one hosted inside the pulling layout.
        // Every later setup call, the touch listener and findViewByPosition lookups all target
        // that list.
        mRecyclerView = mPullToRefreshViewGroup.getRecyclerView();
        // The initial span count comes from the gallery-grid preference, which pinch zoom in
        // GalleryTouchListener also writes.
        layoutManager = new SmoothGridLayoutManager(getActivity(), AppPrefs.getInstance().getGalleryGridRow());
        mRecyclerView.setLayoutManager(layoutManager);
        resourceAdapter = ResourceGridAdapter.createGrid(getActivity(), mRecyclerView, layoutManager);
        resourceAdapter.setPreloader(preloader, 1);

        GlideRecyclerScrollListener scrollListener = new GlideRecyclerScrollListener<>(this, resourceAdapter, preloader, 6);
        mRecyclerView.addOnScrollListener(scrollListener);

        // Spacing decoration that receives the adapter along with the item spacing and the
        // bottom-bar height.
        itemDecoration = new GridSpacingDecoration(
                resourceAdapter, getResources().getDimensionPixelSize(R.dimen.gallery_item_spacing), getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        mRecyclerView.addItemDecoration(itemDecoration);

        // taps, long presses, drag selection and pinch zoom on the gallery
        mRecyclerView.setOnTouchListener(new GalleryTouchListener(getActivity()));

        mRecyclerView.invalidate();
        mRecyclerView.setAdapter(resourceAdapter);

        // A second scroll listener. It records scrollState for the touch listener and closes an
        // open navigation drawer as soon as the user starts dragging the grid.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    MainActivity activity = ((MainActivity) getActivity());
                    if (activity != null && activity.isDrawerOpen()) {
                        // Hide drawer when scrolling
                        activity.closeDrawer();
                    }
                }
            }
        });

        // Header-aware span lookup. It is created after the adapter exists because it needs the
        // adapter to tell header rows from photos.
        spanSizeLookup = new HeaderSpanSizeLookup(resourceAdapter, layoutManager);
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        // Registered here and unregistered in onDestroyView. The pair must stay symmetric, or a
        // destroyed view's fragment keeps receiving preference callbacks.
        AppPrefs.getInstance().getPreferences().
                registerOnSharedPreferenceChangeListener(this);

        // Each change of search tags is copied into the activity's drawer and then applied through
        // filterByTags. The null check covers callbacks that arrive after the fragment is
        // detached.
        mSearchHeaderLayout.setOnSearchTextInput(new SearchHeaderLayout.OnSearchTagsListener() {
            @Override
            public void onSearchTagsChanged(ArrayList<String> tags) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (activity instanceof MainActivity) {
                    ((MainActivity)getActivity()).setDrawerTags(tags);
                }
                filterByTags(tags);
            }

        });
        mSearchHeaderLayout.setOnTextInputListener(textInputListener);

        tagSelectAdapter = new TagListAdapter(getActivity(), false);

        mSelectTagsRecyclerView.
                setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mSelectTagsRecyclerView.setAdapter(tagSelectAdapter);

        // ptr view group
        mPullToRefreshViewGroup.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ViewGroup>() {
            @Override
            public void onPullEvent(
                    PullToRefreshBase<ViewGroup> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

                Logger.logIf(enabled, className + ", setOnPullEventListener();");
                // A pull that starts while the drawer is open closes the drawer first, so the
                // drawer and the pull gesture never compete on screen.
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    MainActivity activity = ((MainActivity) getActivity());
                    if (activity != null && activity.isDrawerOpen()) {
                        activity.closeDrawer();
                    }
                }
            }
        });

        // The refresh listener receives the gallery filter from the pulling group, which
        // applyGalleryMode keeps up to date through setGalleryMode.
        mPullToRefreshViewGroup.setOnRefreshListener(new PullToRefreshViewGroup.OnRefreshListener2<ViewGroup>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ViewGroup> refreshView, GalleryFilter galleryType) {
                Logger.logIf(enabled, className + ", setOnRefreshListener(), onPullDownToRefresh()");

                // Pull-down switches between the locked and unlocked galleries. From a locked
                // gallery it returns to the unlocked mode saved before locking. From an unlocked
                // gallery it saves the current label and opens a password screen.
                mSearchHeaderLayout.resetSearchText();

                if (galleryType.isLocked()) {
                    String prevMode = AppPrefs.getInstance().getPrevGalleryModeBeforeLockgallery();
                    // Worked case: pulling down from UnLockedTodayUnclear saves that label at the
                    // save step below. A later pull inside the locked gallery restores
                    // UnLockedTodayUnclear. Any other saved label, such as Filtered, falls back to
                    // All and also selects the activity's total button.
                    if (prevMode.equals(GalleryFilter.UnLockedTodayUntagged.getLabel())) {
                        showGallery(GalleryFilter.UnLockedTodayUntagged);
                    } else if (prevMode.equals(GalleryFilter.UnLockedTodayUnclear.getLabel())) {
                        showGallery(GalleryFilter.UnLockedTodayUnclear);
                    } else {
                        showGallery(GalleryFilter.All);
                        ((MainActivity) getActivity()).selectTotalButton();
                    }


                    // The interstitial needs both the global ad switch and the normal-gallery
                    // interstitial config flag to be on.
                    boolean bShowAd = AdConfigManager.getInstance().isAllAdEnabled() &&
                            ConfigManager.getInstance(getActivity()).isInterNormalGalleryEnabled();
                    if (bShowAd) {
                        AdManager.getInstance().showInterstitialAd();
                    }
                } else {
                    // A fragment transaction is not started while this fragment is not resumed.
                    if (!isResumed()) {
                        return;
                    }

                    AppPrefs.getInstance().setPrevGalleryModeBeforeLockgallery(galleryType.getLabel());

                    String lockPass = AppPrefs.getInstance().getLockPass();
                    // With no stored lock password the user is sent to set one. Otherwise the
                    // password must be entered before the locked gallery opens.
                    if (TextUtils.isEmpty(lockPass)) {
                        showFragment(new LockChangePasswordFragment(), true);
                    } else {
                        showFragment(new LockInputPasswordFragment(), true);
                    }

                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ViewGroup> refreshView, GalleryFilter galleryType) {
                Logger.logIf(enabled, className + ", setOnRefreshListener(), onPullUpToRefresh()");

                // Pull-up only acts in today-untagged. It marks every resource the adapter
                // currently holds as cleared, persists each one by uid, and then reloads the today
                // gallery. countRecentResources skips cleared resources, so the today badge also
                // goes down.
                if (galleryType == GalleryFilter.UnLockedTodayUntagged) {
                    for (Resource resource : resourceAdapter.getResources()) {
                        resource.setCleared(true);
                        getSession().updateByUid(resource);
                    }
                    onHeaderTodayClick();

                    Messages.showToastResource(R.string.clean_up_completed);
                }
            }

        });

        // Submit applies the typed tag names to the adapter's current selection. The null point
        // means there is no drop location.
        mTagKeyboardView.setSubmitCallback(new TagKeyboardView.SubmitListener() {
            @Override
            public void onSubmit() {
                Logger.logInfo("addTags setSubmitCallback");
                LinkedHashSet<String> tagNameSet = mTagKeyboardView.getCurrentInputTagNameSet();
                addTagsToResources(tagNameSet, resourceAdapter.getSelectedResources(), null);

                // hide keyboard
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                KeyboardUtils.hideKeyboard(activity.getCurrentFocus());
            }
        });
        // A tag chip dropped onto the grid passes its drop point. With nothing selected,
        // addTagsToResources tags the single photo under that point.
        mTagKeyboardView.setTagRegisteredCallback(new TagKeyboardView.TagRegisteredListener() {
            @Override
            public void onTagsDropped(HashSet<String> tagNames, PointF point) {
                Logger.logInfo("addTags dropInResources");
                addTagsToResources(tagNames, resourceAdapter.getSelectedResources(), point);
            }

            // Changes to the registered tag set are routed to addTags, which marks matching
            // existing tags as terminated.
            @Override
            public void onTagsChanged(HashSet<String> tagNames) {
                addTags(tagNames);
            }
        });

        return rootView;
    }


    @Override
    public void onDestroyView() {
        // The listener is unregistered before super tears the view down, mirroring the
        // registration in onCreateView.
        AppPrefs.getInstance().getPreferences().
                unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

        // When no ItemKey event has supplied a repository yet, the shared TagRepository instance
        // is used, and setDataSet loads the initial gallery from it.
        if (database == null) {
            setDataSet(TagRepository.getInstance());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // registerSticky also delivers the last sticky event of each subscribed type right away. A
        // repository posted while this fragment was stopped is therefore applied as soon as it
        // starts.
        EventBus.getDefault().registerSticky(this);
        updateTodayBadge();
    }

    @Override
    public void onStop() {
        // Tag usage is saved before the bus is unregistered, so data from events handled up to
        // this point is written out.
        TagUsageCache.getInstance().saveTags();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the app resumes while a locked gallery is showing, the grid first goes back to All,
        // and then a password screen is required again. Locked photos are not left visible after
        // returning to the app.
        if (galleryType != null && (galleryType == GalleryFilter.LockAll || galleryType == GalleryFilter.LockUntagged)) {
            onGalleryClick();
            String lockPass = AppPrefs.getInstance().getLockPass();
            if (lockPass.equals("")) {
                showFragment(new LockChangePasswordFragment());
            } else {
                showFragment(new LockInputPasswordFragment());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shortcut: shows the header and uses the stored grid span.
     */
    public void showGallery(GalleryFilter galleryType) {
        showGallery(galleryType, true);
    }

    /**
     * Fills in the span count from the gallery-grid preference.
     */
    public void showGallery(GalleryFilter galleryType, boolean updateSpanCount) {
        showGallery(galleryType, updateSpanCount, AppPrefs.getInstance().getGalleryGridRow());
    }

    /**
     * Main gallery switch. It pushes the filter to the widgets, loads matching resources, updates
     * coach marks, and hands the list to applyGallery.
     */
    public void showGallery(GalleryFilter galleryType, boolean updateSpanCount, int spanCount) {
        // Without a repository or a view there is nothing to load into, so the call is ignored.
        if (database == null || getView() == null) {
            return;
        }

        // Here the flag only shows the activity header. The int overload of loadGallery passes
        // false to applyGallery, so the given spanCount is applied as-is and is not derived from
        // the item count.
        if (updateSpanCount) {
            ((MainActivity) getActivity()).setHeaderVisible(true);
        }

        applyGalleryMode(galleryType);

        ArrayList<Resource> resources = new ArrayList<Resource>();
        // Fake galleries skip loading and coach marks. They reach loadGallery with an empty list,
        // so the empty view is shown.
        if (!galleryType.isFake()) {
            ResourceLoader resourceLoader = null;

            // Unfiltered, untagged, today and duplicate galleries clear the search text first.
            // Only the filtered gallery keeps it, because its loader reads the header's current
            // search tags.
            switch (galleryType) {
                case All:
                case LockAll:
                    mSearchHeaderLayout.resetSearchText();
                    resourceLoader = new AllResourcesLoader(galleryType.isLocked());
                    break;
                case Untagged:
                case LockUntagged:
                    mSearchHeaderLayout.resetSearchText();
                    resourceLoader = new UntaggedResourcesLoader(database.getTagMap(), galleryType.isLocked());
                    break;
                case Filtered:
                case LockFiltered:
                    ArrayList<String> tags = mSearchHeaderLayout.getSearchingTags();
                    // The locked flag comes from the galleryType field, which still holds the
                    // previous filter at this point, because applyGallery assigns the new one only
                    // later.
                    resourceLoader = new FilteredResourcesLoader(database, tags, this.galleryType.isLocked(), false);
                    break;
                case UnLockedTodayUntagged:
                    mSearchHeaderLayout.resetSearchText();
                    resourceLoader = new UntaggedTodayLoader();
                    break;
                case UnLockedTodayUnclear:
                    mSearchHeaderLayout.resetSearchText();
                    resourceLoader = new UnclearResourcesLoader();
                    break;
                default:
                    break;
            }

            // Each loader filters the repository's full resource list. A filter with no matching
            // case leaves the list empty.
            if (resourceLoader != null) {
                resources = resourceLoader.load(database.getResourceList());
            }

            Logger.logInfo("Fragment, showGallery(), gallery type = " + galleryType.getLabel());

            // A non-fake filter with no coach-mark type returns here, before loadGallery runs, so
            // the grid keeps its previous contents.
            CoachMarkType coachMarkType = getCoachMarkType(galleryType);
            if (coachMarkType == null) {
                return;
            }
            showCoachMark(coachMarkType);
            // After the card is handled, the arrows are adjusted per gallery. Normal galleries
            // restore the drag hint and photo arrow from their flags, locked galleries hide every
            // arrow, and the today gallery keeps only its own arrow.
            switch (galleryType) {
                case All:
                case Untagged:
                case Filtered:
                    // disable all arrows
                    hideTodayArrow();

                    updateCoachMarkViews();

                    break;
                case LockAll:
                case LockUntagged:
                case LockFiltered:
                    // hide all Arrows
                    hideAllCoachMarks();
                    break;
                case UnLockedTodayUntagged:
                    // Disable drag arrow
                    hideDragAndPhotoArrows();

                    updateTodayArrow();
                    break;
                default:
                    break;
            }
        }
        // apply resource to adapter
        loadGallery(galleryType, resources, spanCount);
    }

    /**
     * Maps each gallery family to its coach-mark card: QuickTag for normal galleries, LockPhoto
     * for locked ones, AttachTag for today-untagged and DuplicateDelete for the duplicate gallery.
     * Any other filter gets null.
     */
    private CoachMarkType getCoachMarkType(GalleryFilter galleryType) {
        Logger.logInfo("MainFragment, getCoachMarkType(), gallery = " + galleryType.getLabel());
        CoachMarkType coachMarkType = null;
        switch (galleryType) {
            case All:
            case Untagged:
            case Filtered:
                coachMarkType = CoachMarkType.QuickTag;
                break;
            case LockAll:
            case LockUntagged:
            case LockFiltered:
                coachMarkType = CoachMarkType.LockPhoto;
                break;
            case UnLockedTodayUntagged:
                coachMarkType = CoachMarkType.AttachTag;
                break;
            case UnLockedTodayUnclear:
                coachMarkType = CoachMarkType.DuplicateDelete;
                break;
            default:
                break;
        }

        return coachMarkType;
    }

    /**
     * An already-seen coach mark just hides the card. DuplicateDelete goes through
     * handleDuplicateDelete so the today arrow is dropped as well; every other type shows its card
     * directly.
     */
    private void showCoachMark(final CoachMarkType coachMarkType) {
        if (!isCoachMarkEnabled(coachMarkType)) {
            mCoachMarkLayout.setVisibility(View.GONE);
        } else {
            switch (coachMarkType) {
                case DuplicateDelete:
                    handleDuplicateDelete();
                    break;
                default:
                    displayCoachMark(coachMarkType);
                    break;
            }
        }
    }

    /**
     * Restores the drag hint and photo arrow from flags set when the user confirmed a coach-mark
     * dialog or when showPhotoArrow was called.
     */
    private void updateCoachMarkViews() {
        mCoachMarkDragLayout.setVisibility(dragHintShown ? View.VISIBLE : View.GONE);

        mCoachMarkArrowPhotoLayout.setVisibility(photoArrowShown ? View.VISIBLE : View.GONE);
    }

    private void updateTodayArrow() {
        mCoachMarkArrowTodayLayout.setVisibility(todayArrowShown ? View.VISIBLE : View.GONE);
    }

    private void hideAllCoachMarks() {
        mCoachMarkDragLayout.setVisibility(View.GONE);
        mCoachMarkArrowPhotoLayout.setVisibility(View.GONE);
        mCoachMarkArrowTodayLayout.setVisibility(View.GONE);
    }

    private void hideDragAndPhotoArrows() {
        mCoachMarkDragLayout.setVisibility(View.GONE);
        mCoachMarkArrowPhotoLayout.setVisibility(View.GONE);
    }

    private void hideTodayArrow() {
        mCoachMarkArrowTodayLayout.setVisibility(View.GONE);
    }

    // whether the coach mark has not been marked as seen yet
    private boolean isCoachMarkEnabled(CoachMarkType coachMarkType) {
        // Each type reads its own boolean preference flag; markCoachMarkSeen writes it back as
        // false. Types without a flag count as disabled, so no card is shown for them.
        boolean isEnabled;

        switch (coachMarkType) {
            case DuplicateDelete:
                isEnabled = AppPrefs.getInstance().getFlag("coach_mark_duplicate_delete");
                break;
            case QuickTag:
                isEnabled = AppPrefs.getInstance().getFlag("coach_mark_quick");
                break;
            case Delete_Share:
                isEnabled = AppPrefs.getInstance().getFlag("coach_mark_delete_share");
                break;
            case AttachTag:
                isEnabled = AppPrefs.getInstance().getFlag("coach_mark_attach_tag");
                break;
            case SelectPhoto:
                isEnabled = AppPrefs.getInstance().getFlag("coach_mark_select_photo");
                break;
            case LockPhoto:
                isEnabled = AppPrefs.getInstance().getFlag("coach_mark_lock_photo");
                break;
            default:
                isEnabled = false;
                break;
        }

        return isEnabled;
    }

    /**
     * The card's click listener marks the mark as seen before the video starts. Even if the video
     * or dialog is dismissed without confirming, later calls will not show the card again.
     */
    private void displayCoachMark(final CoachMarkType coachMarkType) {
        mCoachMarkView.setTitle(coachMarkType);
        mCoachMarkLayout.setVisibility(View.VISIBLE);
        mCoachMarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markCoachMarkSeen(coachMarkType);
                showCoachMarkVideo(coachMarkType);
            }
        });
    }

    /**
     * The today arrow is hidden and its flag cleared whether or not the duplicate card is still
     * unseen. The flag is also cleared when the arrow was not visible.
     */
    private void handleDuplicateDelete() {
        // Disable today arrow
        if (mCoachMarkArrowTodayLayout.getVisibility() == View.VISIBLE) {
            mCoachMarkArrowTodayLayout.setVisibility(View.GONE);
            todayArrowShown = false;
        }

        // Once seen, only the arrow state changes and no card appears.
        if (!isCoachMarkEnabled(CoachMarkType.DuplicateDelete)) {
            todayArrowShown = false;
            return;
        }

        displayCoachMark(CoachMarkType.DuplicateDelete);
    }

    /**
     * Same pattern as handleDuplicateDelete, but for the photo arrow and the Delete_Share card.
     */
    private void handleDeleteShare() {
        if (mCoachMarkArrowPhotoLayout.getVisibility() == View.VISIBLE) {
            mCoachMarkArrowPhotoLayout.setVisibility(View.GONE);
            photoArrowShown = false;
        }

        if (isCoachMarkEnabled(CoachMarkType.Delete_Share)) {
            displayCoachMark(CoachMarkType.Delete_Share);
        }
    }

    /**
     * Hides the card and plays the coach-mark video. Dismissing it, including by tapping its image
     * view, opens the follow-up dialog. Retry in that dialog plays the video again, so the two can
     * loop until the user confirms.
     */
    private void showCoachMarkVideo(final CoachMarkType coachMarkType) {
        mCoachMarkLayout.setVisibility(View.GONE);

        final CoachMarkVideo videoPlayer = new CoachMarkVideo(getContext(), coachMarkType);
        videoPlayer.show();

        videoPlayer.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showCoachMarkDialog(coachMarkType);
            }
        });

        videoPlayer.findViewById(R.id.imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPlayer.dismiss();
            }
        });
    }

    /**
     * On confirm, QuickTag reveals the drag hint and AttachTag reveals the today arrow. Each
     * records its flag so updateCoachMarkViews and updateTodayArrow can restore the arrow on later
     * gallery switches.
     */
    private void showCoachMarkDialog(final CoachMarkType coachMarkType) {
        final CoachMarkDialog dialog = new CoachMarkDialog(getContext(), coachMarkType, new CoachMarkDialog.Callback2() {
            @Override
            public void onRetry() {
                showCoachMarkVideo(coachMarkType);
            }

            @Override
            public void onConfirm() {
                switch (coachMarkType) {
                    case QuickTag:
                        mCoachMarkDragLayout.setVisibility(View.VISIBLE);
                        dragHintShown = true;

                        break;
                    case AttachTag:
                        mCoachMarkArrowTodayLayout.setVisibility(View.VISIBLE);
                        todayArrowShown = true;

                        break;
                    default:
                        break;
                }
            }
        });

        dialog.createDialog().show();
    }

    /**
     * Writes false to the flag read by isCoachMarkEnabled, so the card for that type is no longer
     * offered.
     */
    private void markCoachMarkSeen(CoachMarkType coachMarkType) {
        switch (coachMarkType) {
            case DuplicateDelete:
                AppPrefs.getInstance().setFlag("coach_mark_duplicate_delete", false);
                break;
            case QuickTag:
                AppPrefs.getInstance().setFlag("coach_mark_quick", false);
                break;
            case Delete_Share:
                AppPrefs.getInstance().setFlag("coach_mark_delete_share", false);
                break;
            case AttachTag:
                AppPrefs.getInstance().setFlag("coach_mark_attach_tag", false);
                break;
            case SelectPhoto:
                AppPrefs.getInstance().setFlag("coach_mark_select_photo", false);
                break;
            case LockPhoto:
                AppPrefs.getInstance().setFlag("coach_mark_lock_photo", false);
                break;
            default:
                break;
        }
    }

    // show drag hint
    private boolean dragHintShown;

    // show picture view arrow
    private boolean photoArrowShown;

    /**
     * Shows the photo arrow and records the fact, so updateCoachMarkViews keeps it visible across
     * gallery switches until handleDeleteShare or entering selection mode clears it.
     */
    public void showPhotoArrow() {
        mCoachMarkArrowPhotoLayout.setVisibility(View.VISIBLE);
        photoArrowShown = true;
    }

    /**
     * The count is the value countRecentResources stored in preferences. Zero or less hides the
     * badge. For example, a stored 3 shows "3".
     */
    private void updateTodayBadge() {
        int badgeCount = AppPrefs.getInstance().getTodayBadgeCount();
        if (badgeCount > 0) {
            mTodayBadgeView.setText(String.format("%d", badgeCount));
            mTodayBadgeView.setVisibility(View.VISIBLE);
        } else {
            mTodayBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the coach dim overlay in or out over 100 ms. It is made visible when the fade-in
     * starts and removed only when the fade-out ends, so it stays on screen for the whole
     * animation. Nothing happens without a view.
     */
    public void onEventMainThread(FlagHolder event) {
        Logger.logDebug("onEventMAinThread - DimmedEvent");
        View rootView = getView();
        if (rootView != null) {
            final View dim = rootView.findViewById(R.id.coach_dim);
            if (event.getEnabled()) {
                dim.animate()
                        .alpha(1)
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                dim.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                dim.animate()
                        .alpha(0)
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                dim.setVisibility(View.GONE);
                            }
                        });
            }
        }

    }
    /**
     * Enters or leaves photo selection mode. It toggles adapter selection, the tag keyboard, the
     * bottom bar and pull mode, and then rebinds the grid and updates the toolbar.
     */
    public void onEventMainThread(ToggleState event) {
        if (event.getEnabled()) {
            Messages.showToastResource(R.string.toast_photo_select_mode);
            mHeaderSelectTitleView.setText(R.string.header_select_photos);
            resourceAdapter.setSelectionEnabled(true);
            // Pull-to-refresh is turned off in selection mode so vertical drags do not start a
            // lock or clean-up pull.
            setPullMode(PullToRefreshBase.Mode.DISABLED);

            mTagKeyboardView.setVisibility(View.VISIBLE);
            mTagKeyboardView.animateHashArea(false, null);
            mTagKeyboardView.collapseSuggestions();

            if (!galleryType.isLocked()) {
                AnimationUtils2.fadeOut(mBottomBarArea);

                // modify coach mark
                if (isCoachMarkEnabled(CoachMarkType.QuickTag)) { // select -> greyed out
                    // While QuickTag is still unseen, entering selection only hides the card and
                    // returns early. The Delete_Share and SelectPhoto cards and the photo-arrow
                    // reset below are skipped.
                    mCoachMarkLayout.setVisibility(View.GONE);
                    resourceAdapter.notifyDataSetChanged();
                    updateActionBar();
                    return;
                }

                // Delete_Share takes priority. SelectPhoto is offered only after Delete_Share has
                // been seen.
                if (isCoachMarkEnabled(CoachMarkType.Delete_Share)) {
                    handleDeleteShare();
                } else if (isCoachMarkEnabled(CoachMarkType.SelectPhoto)) {
                    displayCoachMark(CoachMarkType.SelectPhoto);
                }

                // hide photo arrow
                mCoachMarkArrowPhotoLayout.setVisibility(View.GONE);
                photoArrowShown = false;
            }
        } else {     // toggle select mode
            Messages.showToastResource(R.string.toast_photo_unselect_mode);
            resourceAdapter.setSelectionEnabled(false);
            mHeaderSelectTagLayout.setVisibility(View.GONE);
            // Leaving selection restores pull-from-start unless the current filter reports pulling
            // as disabled.
            if (!galleryType.isPullDisabled()) {
                setPullMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                setPullMode(PullToRefreshBase.Mode.DISABLED);
            }
            // The keyboard is set to GONE only in the animation's end callback, so it stays
            // visible while its hash area slides away.
            mTagKeyboardView.animateHashArea(true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mTagKeyboardView.setVisibility(View.GONE);
                }
            });
            // On leaving selection, unlocked galleries get the bottom bar back and may show the
            // QuickTag card. Locked galleries may show the LockPhoto card instead.
            if (!galleryType.isLocked()) {
                AnimationUtils2.fadeIn(mBottomBarArea);

                // modify coach mark
                showCoachMark(CoachMarkType.QuickTag);
            } else {
                showCoachMark(CoachMarkType.LockPhoto);
            }
        }

        resourceAdapter.notifyDataSetChanged();

        updateActionBar();
    }

    public void onEventMainThread(ItemKey event) {
        Logger.logInfo("MainFragment onEventMainThread");
        setDataSet(event.getDatabase());
    }

    // 새로운 data set 로 처리한다.
    private void setDataSet(TagRepository database) {
        // The repository is stored before the adapter's tag map and showGallery read it.
        // showGallery gets false, so the activity header is not forced visible and the stored grid
        // span is used. The keyboard and search header are then given the same repository.
        Logger.logDebug("MainFragment setDataSet - " + database.getResourceList().size());
        this.database = database;
        resourceAdapter.setTagMap(this.database.getTagMap());
        showGallery(galleryType, false);
        mTagKeyboardView.setDataSet(this.database);
        mSearchHeaderLayout.setDataSet(this.database);
        resourceAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(ResourceItem event) {
        Logger.logInfo("MainFragment ResourcePageChangedEvent");
        // The resource is preferred when the event carries one. Otherwise the event's index is
        // translated to an adapter position, which can differ from the index because header rows
        // also take positions.
        int position;
        if (event.getResource() != null) {
            position = resourceAdapter.getPositionOf(event.getResource());
        } else {
            position = resourceAdapter.getPositionForIndex(event.getPosition());
        }

        // ensure to scroll to the position when it's not visible
        if (position != -1 &&
                (position < layoutManager.findFirstVisibleItemPosition() ||
                position > layoutManager.findLastVisibleItemPosition())) {
            // Scrolls only when the position is outside the visible range, so a grid that already
            // shows the item does not jump. A position of -1 means it is not in the grid.
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Switches between All and Untagged but stays in the current family. For example, a locked
     * gallery plus an Untagged request gives LockUntagged, and a fake gallery plus All gives
     * FakeAll.
     */
    public void onEventMainThread(ResourceFilter event) {
        Logger.logInfo("MainFragment ChangeAdapterEvent");
        mSearchHeaderLayout.resetSearchText();
        // Other filter values are ignored after the search text has already been reset.
        switch (event.getFilter()) {
            case All:
                if (galleryType.isFake()) {
                    showGallery(GalleryFilter.FakeAll);
                } else {
                    if (galleryType.isLocked()) {
                        showGallery(GalleryFilter.LockAll);
                    } else {
                        showGallery(GalleryFilter.All);
                    }
                }
                break;
            case Untagged:
                if (galleryType.isFake()) {
                    showGallery(GalleryFilter.FakeUntagged);
                } else {
                    if (galleryType.isLocked()) {
                        showGallery(GalleryFilter.LockUntagged);
                    } else {
                        showGallery(GalleryFilter.Untagged);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only rebinds the existing items so views pick up the new theme. Data and layout are
     * unchanged.
     */
    public void onEventMainThread(ThemeChangedEvent event) {
        Logger.logDebug("onEventMainThread - ThemeChangedEvent");
        resourceAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the current filter and keeps the current span count, so a pinch-zoom level survives
     * the refresh. SaveTagsTask posts this event after tagging.
     */
    public void onEventMainThread(ScrollState event) {
        Logger.logDebug("onEventMainThread - RefreshAdapterEvent");
        showGallery(galleryType, false, layoutManager.getSpanCount());
    }

    /**
     * Jumps to the today-untagged gallery with the header shown and the stored span.
     */
    public void onEventMainThread(ViewTagHolder event) {
        showGallery(GalleryFilter.UnLockedTodayUntagged);
    }

    /**
     * Records whether the AttachTag confirmation revealed the today arrow. updateTodayArrow reads
     * it, and the DuplicateDelete path clears it.
     */
    private boolean todayArrowShown;

    /**
     * Keeps the given span count, because applyGallery receives false.
     */
    private void loadGallery(GalleryFilter galleryType, ArrayList<Resource> resources, int spanCount) {
        applyGallery(galleryType, resources, false, spanCount);
    }
    /**
     * With true the span count is derived from the item count in applyGallery. With false the
     * fixed 4 is applied.
     */
    private void loadGallery(GalleryFilter galleryType, ArrayList<Resource> resources, boolean updateSpanCount) {
        applyGallery(galleryType, resources, updateSpanCount, 4);
    }

    /**
     * Counts recent, non-terminated, non-cleared, unlocked resources for the badge. The count is
     * the size of the list returned by groupByTime, not the raw number of matches.
     */
    private void countRecentResources() {
        // Update app badge count.
        ArrayList<Resource> allResources = new ArrayList<>(database.getResourceList());

        // A resource counts as recent when its creation time is within the last 86,400,000 ms. For
        // example, a photo taken 25 hours ago is left out.
        long time = System.currentTimeMillis();
        long dayTime = TimeUnit.DAYS.toMillis(1);
        ArrayList<Resource> todayResources = new ArrayList<>();
        for (Resource resource : allResources) {
            if (!resource.isTerminated() && !resource.isCleared() &&
                    !resource.isLocked() &&
                    resource.getDateCreated() > time - dayTime) {
                todayResources.add(resource);
            }
        }
        // The count is written both to preferences and to the launcher badge. The preference write
        // triggers onSharedPreferenceChanged, which redraws the in-app badge.
        int badgeCount = ResourceGrouper.groupByTime(todayResources).getResources().size();
        AppPrefs.getInstance().setTodayBadgeCount(badgeCount);
        BadgeHelper.setBadgeCount(badgeCount);
    }

    /**
     * Applies a loaded list. It sets the filter, toolbar, tab and radio state, pull mode, header
     * buttons, adapter data and span, check timestamps and the empty view, then posts the
     * selection event.
     */
    private void applyGallery(GalleryFilter galleryType, ArrayList<Resource> resources, boolean updateSpanCount, int spanCount) {
        // The field is assigned first because updateActionBar, setEmptyView and the sticky event
        // below all read the new filter.
        this.galleryType = galleryType;

        updateActionBar();

        // The two clean-up galleries highlight the clean-up tab and their header radio button.
        // Every other gallery highlights the gallery tab.
        if (galleryType == GalleryFilter.UnLockedTodayUntagged) {
            mBottomBarGallery.setSelected(false);
            mBottomBarCleanUp.setSelected(true);
            mHeaderTodayButton.setChecked(true);
            setPullMode(PullToRefreshBase.Mode.PULL_FROM_START);

            mSearchHeaderLayout.setCleanUpSelectButtonEnable(resources.size());
        } else if (galleryType == GalleryFilter.UnLockedTodayUnclear) {
            mBottomBarGallery.setSelected(false);
            mBottomBarCleanUp.setSelected(true);
            mHeaderPastButton.setChecked(true);
            setPullMode(PullToRefreshBase.Mode.PULL_FROM_START);

            mSearchHeaderLayout.setCleanUpSelectButtonEnable(resources.size());
        } else {
            mBottomBarGallery.setSelected(true);
            mBottomBarCleanUp.setSelected(false);
            setPullMode(PullToRefreshBase.Mode.PULL_FROM_START);

            mSearchHeaderLayout.setBaseSelectButtonEnable(resources.size());
        }

        mSearchHeaderLayout.updateCleanUpLayout(galleryType);

        // Selection mode overrides whichever pull mode was just set, so drags stay free for
        // selection.
        if (resourceAdapter.isSelectionEnabled()) {
            setPullMode(PullToRefreshBase.Mode.DISABLED);
        }

        // Combined counting is on only for the unlocked today galleries.
        resourceAdapter.setCountCombined(galleryType.isUnLockedToday());

        switch (galleryType) {
            case UnLockedTodayUntagged:
                // Today-untagged always uses the span count argument, whatever the updateSpanCount
                // flag says.
                resourceAdapter.setData(
                        ResourceGridAdapter.ViewMode.Grid, resources, null, true);
                layoutManager.setSpanCount(spanCount);

                countRecentResources();

                // set to today
                if (resources.size() > 0) {
                    // The check time is recorded only when photos were actually shown. An empty
                    // today gallery can then tell "not yet checked" from "just cleaned".
                    cleanUpPending = true;

                    AppPrefs.getInstance().setTodayCheckTime(System.currentTimeMillis());
                }

                break;
            case UnLockedTodayUnclear:
                // The duplicate gallery shows groups of duplicates. The adapter gets the flattened
                // group resources together with the group list, and resources is replaced by that
                // list, so the emptiness check and the posted event use the grouped list.
                GroupedResources groups = ResourceGrouper.findDuplicates(resources);
                resourceAdapter.setData(
                        ResourceGridAdapter.ViewMode.Group, groups.getResources(), groups.getGroups(), true);
                // Group mode takes its span from preferences and ignores the argument.
                layoutManager.setSpanCount(AppPrefs.getInstance().getGalleryGridRow());
                resources = groups.getResources();

                countRecentResources();

                // set past
                if (resources.size() > 0) {
                    pastCleanUpPending = true;

                    AppPrefs.getInstance().setPastCheckTime(System.currentTimeMillis());
                }

                break;
            default:
                // A null list counts as zero items.
                int count = resources != null ? resources.size() : 0;
                resourceAdapter.setData(ResourceGridAdapter.ViewMode.Grid, resources, null, true);
                // update span count
                if (updateSpanCount) {
                    // Worked case: 8 items give spanCountFor(8) = 3, and the layout is touched
                    // only when the current span differs.
                    int oldSpanCount = layoutManager.getSpanCount();
                    int newSpanCount = spanCountFor(count);
                    if (oldSpanCount != newSpanCount)
                        layoutManager.setSpanCount(newSpanCount);
                } else {
                    layoutManager.setSpanCount(spanCount);
                }

                // set untagged as checked
                if (galleryType == GalleryFilter.Untagged && count > 0) {
                    // Records when a non-empty untagged gallery was last viewed. Its empty view
                    // uses the one-day rule against this time.
                    untaggedChecked = true;

                    long time = System.currentTimeMillis();
                    AppPrefs.getInstance().setUntaggedCheckTime(time);
                } else if (galleryType == GalleryFilter.LockUntagged && count > 0) {
                    lockUntaggedChecked = true;

                    long time = System.currentTimeMillis();
                    AppPrefs.getInstance().setLockUntaggedCheckTime(time);
                }
                break;
        }

        // The empty view is updated only while the fragment has a view.
        View v = getView();
        if (v != null) {
            setEmptyView(resources == null || resources.size() == 0);
        }

        if (resourceAdapter.isSelectionEnabled()) {
            // Goes through the handler, so the tag list is rebuilt after this call returns and not
            // in the middle of the update.
            handler.sendEmptyMessage(MSG_REFRESH_TAGLIST);
        }

        // Posted sticky, so subscribers that register later still get the current filter, list and
        // groups.
        EventBus.getDefault().postSticky(new ResourceSelection(galleryType, resources, resourceAdapter.getGroups()));
    }

    /**
     * Worked values: 0 items give 2 (0 is at most 4), 1 gives 1, 3 gives 2, 10 gives 3, 13 gives
     * 4.
     */
    private int spanCountFor(int resourceCount) {
        if (resourceCount == 1) {
            return 1;
        } else if (resourceCount <= 4) {
            return 2;
        } else if (resourceCount <= 12) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Picks image, check mark, text and size for the empty state from the filter, the pending
     * flags and several preference timestamps, then shows or hides the area. It can finally show
     * an interstitial.
     */
    private void setEmptyView(boolean isEmpty) {
        Logger.logDebug("setEmptyView - " + galleryType + " : " + isEmpty);
        boolean isLoadAd = false;
        // Any click listener from an earlier call is removed each time.
        mEmptyArea.setOnClickListener(null);

        if (isEmpty) {
            if (galleryType == GalleryFilter.UnLockedTodayUntagged) {
                // The first empty result after a non-empty load shows the completion state once
                // and logs it. Later empty results fall back to the one-day rule.
                if (cleanUpPending) {
                    cleanUpPending = false;

                    AnalyticsTracker.getInstance().trackEvent("CleanUp_Today");

                    mEmptyImageView.setImageResource(R.drawable.clean_img1);
                    mEmptyCheckView.setVisibility(View.VISIBLE);
                    mEmptyTextView.setText(R.string.empty_message_tagged_today);
                    mEmptyTextView.setTextSize(15);
                } else {
                    long today = System.currentTimeMillis();
                    long checkDate = AppPrefs.getInstance().getTodayCheckTime();

                    // If the last check was more than one day ago, the "not yet" state is shown;
                    // otherwise the completion state. For example, a check 30 hours ago gives "not
                    // yet", and one 2 hours ago gives completion.
                    if ((today - checkDate) > TimeUnit.DAYS.toMillis(1)) {
                        mEmptyImageView.setImageResource(R.drawable.blank_icon_notyet);
                        mEmptyCheckView.setVisibility(View.GONE);
                        mEmptyTextView.setText(R.string.empty_today_photo);
                        mEmptyTextView.setTextSize(15);
                    } else {
                        mEmptyImageView.setImageResource(R.drawable.clean_img1);
                        mEmptyCheckView.setVisibility(View.VISIBLE);
                        mEmptyTextView.setText(R.string.empty_message_tagged_today);
                        mEmptyTextView.setTextSize(15);
                    }
                }

                // An empty today gallery drops the pull-from-end part: BOTH becomes
                // pull-from-start and pull-from-end becomes disabled.
                PullToRefreshBase.Mode pullMode = mPullToRefreshViewGroup.getMode();
                if (pullMode == PullToRefreshBase.Mode.BOTH) {
                    setPullMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else if (pullMode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    setPullMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else if (galleryType == GalleryFilter.UnLockedTodayUnclear) {
                long today = System.currentTimeMillis();

                long tempTime = AppPrefs.getInstance().getCleanupDailySaveTime();
                Logger.logDebug("now - " + today);
                Logger.logDebug("tempTime - " + tempTime);

                // Within 3 seconds of the daily clean-up save time, the saved megabytes are shown
                // and an interstitial may follow, if the finish-today config allows it.
                if (today - tempTime < TimeUnit.SECONDS.toMillis(3)) {
                    mEmptyImageView.setImageResource(R.drawable.clean_img1);
                    mEmptyCheckView.setVisibility(View.VISIBLE);
                    String message = String.format(getString(R.string.empty_message_cleanup_today),
                            String.valueOf(AppPrefs.getInstance().getCleanupDailySaveMegabyte()));
                    mEmptyTextView.setText(message);
                    mEmptyTextView.setTextSize(15);

                    isLoadAd = ConfigManager.getInstance(getContext()).isInterFinishTodayEnabled();
                } else {
                    // Outside that window the same one-day rule applies, using the past check
                    // time.
                    long pastDate = AppPrefs.getInstance().getPastCheckTime();

                    if ((today - pastDate) > TimeUnit.DAYS.toMillis(1)) {
                        mEmptyImageView.setImageResource(R.drawable.blank_icon_notyet);
                        mEmptyCheckView.setVisibility(View.GONE);
                        mEmptyTextView.setText(R.string.empty_message_cleanup_today_complete);
                        mEmptyTextView.setTextSize(15);
                    } else {
                        mEmptyImageView.setImageResource(R.drawable.clean_img1);
                        mEmptyCheckView.setVisibility(View.VISIBLE);
                        mEmptyTextView.setText(R.string.empty_message_cleanup_today_simple);
                        mEmptyTextView.setTextSize(15);

                        // The past clean-up is logged only once per non-empty load, and only in
                        // the recent-check branch.
                        if (pastCleanUpPending) {
                            pastCleanUpPending = false;

                            AnalyticsTracker.getInstance().trackEvent("CleanUp_Past");
                        }

                        // reset megabyte
                        if (isEmpty) {
                            AppPrefs.getInstance().resetCleanupDailySaveMegabyte();
                        }
                    }
                }
            } else {
                // An active search with no results has its own "not found" state before the
                // untagged and locked-untagged rules are checked.
                boolean emptySearch = ListUtils.isNullOrEmpty(mSearchHeaderLayout.getSearchingTags());
                if (!emptySearch) {
                    mEmptyImageView.setImageResource(R.drawable.blank_icon_notfound);
                    mEmptyCheckView.setVisibility(View.GONE);
                    mEmptyTextView.setText(R.string.empty_no_photo_found);
                    mEmptyTextView.setTextSize(15);
                } else if (galleryType == GalleryFilter.Untagged) {
                    long time = System.currentTimeMillis();
                    long checkDate = AppPrefs.getInstance().getUntaggedCheckTime();

                    // Untagged galleries use the one-day rule against their own check time. The
                    // completion text is drawn at size 23, not 15.
                    if ((time - checkDate) > TimeUnit.DAYS.toMillis(1)) {
                        mEmptyImageView.setImageResource(R.drawable.blank_icon_notyet);
                        mEmptyCheckView.setVisibility(View.GONE);
                        mEmptyTextView.setText(R.string.empty_no_photo_yet);
                        mEmptyTextView.setTextSize(15);
                    } else {
                        mEmptyImageView.setImageResource(R.drawable.clean_img1);
                        mEmptyCheckView.setVisibility(View.VISIBLE);
                        mEmptyTextView.setText(R.string.clean_today);
                        mEmptyTextView.setTextSize(23);
                    }
                } else if (galleryType == GalleryFilter.LockUntagged) {
                    long time = System.currentTimeMillis();
                    long checkDate = AppPrefs.getInstance().getLockUntaggedCheckTime();

                    if ((time - checkDate) > TimeUnit.DAYS.toMillis(1)) {
                        mEmptyImageView.setImageResource(R.drawable.blank_icon_notyet);
                        mEmptyCheckView.setVisibility(View.GONE);
                        mEmptyTextView.setText(R.string.empty_no_photo_yet);
                        mEmptyTextView.setTextSize(15);
                    } else {
                        mEmptyImageView.setImageResource(R.drawable.clean_img1);
                        mEmptyCheckView.setVisibility(View.VISIBLE);
                        mEmptyTextView.setText(R.string.clean_today);
                        mEmptyTextView.setTextSize(23);
                    }
                } else {
                    mEmptyImageView.setImageResource(R.drawable.blank_icon_notyet);
                    mEmptyCheckView.setVisibility(View.GONE);
                    mEmptyTextView.setText(R.string.empty_no_photo_yet);
                    mEmptyTextView.setTextSize(15);
                }
            }
        }
        // Visibility is set last, after all content is chosen, for both the empty and the
        // non-empty case.
        mEmptyArea.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        // The interstitial also needs the global ad switch, on top of the finish-today flag
        // checked above.
        if (isLoadAd && AdConfigManager.getInstance().isAllAdEnabled()) {
            AdManager.getInstance().showInterstitialAd();
        }
    }

    /**
     * Converts a data index to an adapter position, since header rows also take positions. Returns
     * the laid-out view, or null when that item is off-screen.
     */
    public View findViewByIndex(int index) {
        int position = resourceAdapter.getPositionForIndex(index);
        return layoutManager.findViewByPosition(position);
    }

    /**
     * Null resources return null without asking the adapter.
     */
    public View findViewForResource(Resource resource) {
        if (resource == null) {
            return null;
        }
        int position = resourceAdapter.getPositionOf(resource);
        return layoutManager.findViewByPosition(position);
    }

    /**
     * Applies search tags by choosing the filtered gallery of the current family and loading its
     * matches.
     */
    public void filterByTags(ArrayList<String> tags) {
        if (database == null) {
            return;
        }
        // Clearing every tag does not reload here. It only selects the activity's total button and
        // returns.
        if (tags == null || tags.size() == 0) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).selectTotalButton();
            }
            return;
        }
        // Header and drawer tag lists are refreshed before loading, so they match the active
        // search.
        mHeaderTagListLayout.refreshTagLists();
        ((MainActivity)getActivity()).refreshDrawer();

        // Keeps the family: fake stays fake, locked stays locked, everything else becomes
        // Filtered.
        GalleryFilter galleryType = GalleryFilter.Filtered;
        if (this.galleryType.isFake()) {
            galleryType = GalleryFilter.FakeFiltered;
        } else if (this.galleryType.isLocked()) {
            galleryType = GalleryFilter.LockFiltered;
        }

        // Fake galleries get an empty list, so the empty view shows.
        if (galleryType.isFake()) {
            loadGallery(galleryType, new ArrayList<Resource>(), true);
        } else {
            FilteredResourcesLoader resourceLoader = new FilteredResourcesLoader(database, tags, this.galleryType.isLocked(), true);
            ArrayList<Resource> resources = resourceLoader.load(database.getResourceList());
            // true lets applyGallery derive the span from the number of matches.
            loadGallery(galleryType, resources, true);
        }
    }

    /**
     * Passes the tags to the search header, which owns the search text.
     */
    public void setSearchTags(ArrayList<String> tags) {
        mSearchHeaderLayout.setSearchTextFromTags(tags);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the badge key matters here. Other preference writes, including the grid span, are
        // ignored.
        if (TextUtils.equals(key, "today_badge_count")) {
            updateTodayBadge();
        }
    }

    /**
     * Gesture handling for the grid. onTouch does pinch and drag selection itself and forwards the
     * rest to a GestureDetectorCompat, which calls back into this class for taps, double taps and
     * long presses.
     */
    class GalleryTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

        /**
         * Detector fed from onTouch, with this object also as its double-tap listener, so
         * onDoubleTapEvent and onLongPress are called.
         */
        private android.support.v4.view.GestureDetectorCompat pinchDetector;

        /**
         * Finger positions keyed by pointer id. At most two are added, and pinch math reads
         * entries 0 and 1.
         */
        private android.support.v4.util.SparseArrayCompat<PointF> pointerTracker;

        /**
         * Start of a single-finger drag. It is set to null once movement passes touch slop, so the
         * drag direction is decided only once per gesture.
         */
        private PointF downPoint;

        /**
         * Distance between the two fingers when the pinch started. Span changes are measured
         * against it.
         */
        private double initialDistance;

        /**
         * Span at pinch start and the span last applied. Once they differ, the pinch stops
         * changing spans until the fingers lift.
         */
        private int startSpan, currentSpan;

        /**
         * pinching and horizontalSwipe are reset on up or cancel. wasSelected holds the state of
         * the item under the finger at down, and a horizontal drag applies its opposite to every
         * item crossed.
         */
        private boolean pinching, horizontalSwipe, wasSelected;

        private int touchSlop;

        private int pinchSlop;

        /**
         * A tap within 200 ms of the last one that opened details does not open another.
         */
        private long lastTapTime;

        /**
         * A double tap on the same view as the previous single tap selects by date instead of
         * toggling one item.
         */
        private View lastTappedView;

        private PointF lastPoint;

        /**
         * Set when a selection drag starts or changes selection. When the finger slows below touch
         * slop, it triggers one tag refresh and is cleared.
         */
        private boolean scrolling;

        public GalleryTouchListener(Context context) {
            pinchDetector = new android.support.v4.view.GestureDetectorCompat(context, this);
            pinchDetector.setOnDoubleTapListener(this);
            pointerTracker = new android.support.v4.util.SparseArrayCompat<PointF>();

            pinching = false;
            horizontalSwipe = false;
            wasSelected = false;

            // touchSlop is the system drag threshold. pinchSlop is the finger-distance change
            // needed for one span step.
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            pinchSlop = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_pinch_slop);
        }

        /**
         * Long press shows the quick-tag popup or extends the selection. The duplicate gallery
         * ignores it.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (mRecyclerView == null || layoutManager == null) {
                super.onLongPress(e);

                return;
            }
            if (galleryType == GalleryFilter.UnLockedTodayUnclear) {
                super.onLongPress(e);
            } else {
                View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null) {
                    int position = layoutManager.getPosition(view);
                    if (resourceAdapter.isResourceAt(position)) {
                        if (resourceAdapter.isSelectionEnabled()) {
                            String uid = resourceAdapter.getResource(position).getUid();
                            // In selection mode, a long press on a selected photo opens quick tag
                            // for the selection, and one on an unselected photo selects a range up
                            // to it. Both schedule a tag refresh.
                            if (resourceAdapter.getSelectedResources().get(uid) != null) {
                                showQuickTag((int) e.getX(), (int) e.getY(), view);
                            } else {
                                resourceAdapter.selectRange(layoutManager.getPosition(view));
                            }
                            scheduleTagRefresh();
                        } else {
                            showQuickTag((int) e.getX(), (int) e.getY(), view);
                        }
                        super.onLongPress(e);
                    }
                } else {
                    super.onLongPress(e);
                }
            }
        }

        /**
         * Acts only on the ACTION_UP of the second tap. Other phases go to the default handling.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            boolean consumed = false;

            if (e.getAction() != MotionEvent.ACTION_UP) {
                consumed = super.onDoubleTapEvent(e);
            } else if (resourceAdapter.isSelectionEnabled()) { // single touch to select a range
                View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());

                // for stream or empty view
                if (view == null) {
                    consumed = super.onDoubleTap(e);
                } else {
                    int position = layoutManager.getPosition(view);

                    // for stream or empty view
                    if (!resourceAdapter.isResourceAt(position)) {
                        consumed = super.onDoubleTap(e);
                    } else {
                        boolean selected = resourceAdapter.isSelected(position);

                        // The first tap has already toggled this item, so selected is its state
                        // after that tap. selectByDate then applies the same state to the item's
                        // date group.
                        if (view == lastTappedView) {
                            resourceAdapter.selectByDate(layoutManager.getPosition(view), selected);
                        }
                        else {
                            resourceAdapter.toggleSelection(
                                    (ResourceHolder) mRecyclerView.getChildViewHolder(view), !selected);
                        }
                        scheduleTagRefresh();

                        consumed = true;
                    }
                }
            } else {
                consumed = super.onDoubleTap(e);
            }

            return consumed;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean consumed = true;
            // A tap is ignored while the fragment is paused or another fragment fills the
            // container. With the drawer open, the tap only closes the drawer.
            if (!MainFragment.this.isResumed()) {
                consumed = super.onSingleTapUp(e);
            } else if (!(MainFragment.this.getFragmentManager().findFragmentById(R.id.container) instanceof MainFragment)) {
                consumed = super.onSingleTapUp(e);
            } else if (((MainActivity) MainFragment.this.getActivity()).isDrawerOpen()) {
                ((MainActivity) MainFragment.this.getActivity()).closeDrawer();
                consumed = super.onSingleTapUp(e);
            } else {
                View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                lastTappedView = view;

                if (view == null) {
                    consumed = super.onSingleTapUp(e);
                } else {
                    int position = layoutManager.getPosition(view);

                    if (!resourceAdapter.isResourceAt(position)) {
                        consumed = super.onSingleTapUp(e);

                    } else {
                        if (resourceAdapter.isSelectionEnabled()) {
                            if (!resourceAdapter.isResourceAt(position)) {
                                consumed = super.onSingleTapUp(e);
                            } else {
                                boolean selected = resourceAdapter.isSelected(position);
                                resourceAdapter.toggleSelection(
                                        (ResourceHolder) mRecyclerView.getChildViewHolder(view), !selected);
                                scheduleTagRefresh();
                            }
                        } else {
                            // Taps less than 200 ms after the last details launch are passed
                            // through without opening another details screen.
                            if ((System.currentTimeMillis() - lastTapTime) < 200) {
                                consumed = super.onSingleTapUp(e);
                            } else {
                                lastTapTime = System.currentTimeMillis();

                                // Window position and size of the tapped cell are stored in the
                                // placeholder: x goes into the row index, y into the column index,
                                // width into the column span and height into the row span. The
                                // group index and the position in the group or the resource index
                                // fill padding and margin.
                                int[] locations = new int[2];
                                view.getLocationInWindow(locations);

                                Resource resource = resourceAdapter.getResource(position);
                                PlaceHolderInfo placeHolder = new PlaceHolderInfo();
                                placeHolder.setResource(resource);
                                placeHolder.setSectionType(resourceAdapter.getViewMode());
                                placeHolder.setPadding(resourceAdapter.getGroupIndex(position));
                                placeHolder.setMargin(resourceAdapter.isGroupMode() ?
                                        resourceAdapter.getPositionInGroup(position) :
                                        resourceAdapter.getResourceIndex(position));

                                placeHolder.setRowIndex(locations[0]);
                                placeHolder.setColumnIndex(locations[1]);
                                placeHolder.setColumnSpan(view.getWidth());
                                placeHolder.setRowSpan(view.getHeight());

                                // remove duplicated details fragment
                                FragmentManager fragmentManager = MainFragment.this.getFragmentManager();
                                Fragment details = fragmentManager.findFragmentByTag(DetailsFragment.class.getName());
                                if (details != null) {
                                    // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the
                                    // existing details entry and everything above it are popped
                                    // before the new one is added.
                                    fragmentManager.popBackStack(details.getClass().getName(), 1);
                                }

                                BaseDetailsFragment detailsFragment = null;
                                // Group mode opens the grouped details screen. Both screens
                                // receive the same placeholder argument.
                                if (resourceAdapter.isGroupMode()) {
                                    detailsFragment = new GroupedDetailsFragment();
                                } else {
                                    detailsFragment = new DetailsFragment();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("arg_placeholder", placeHolder);
                                detailsFragment.setArguments(bundle);

                                MainFragment.this.showFragment(detailsFragment);
                                consumed = super.onSingleTapUp(e);
                            }
                        }
                    }
                }
            }

            return consumed;
        }


        /**
         * Euclidean distance between two points.
         */
        private double distance(PointF point1, PointF point2) {
            return Math.sqrt(((point1.x - point2.x) * (point1.x - point2.x)) + ((point1.y - point2.y) * (point1.y - point2.y)));
        }

        /**
         * Group mode is fixed at 4 spans. Otherwise the span moves at most one step from startSpan
         * and is clamped to 1..5.
         */
        private int calcSpanCount(double initialDistance, double newDistance) {
            int spanCount;
            if (resourceAdapter.isGroupMode()) {
                spanCount = 4;
            } else {

                // Integer division truncates toward zero. With pinchSlop 100 and startSpan 3,
                // spreading 250 px gives 2, clamped to 1, so span 2. Pinching in 150 px gives -1,
                // so span 4. A change under 100 px gives 0 and no change.
                int difference = (int) ((newDistance - initialDistance) / pinchSlop);

                if (difference > 1) {
                    difference = 1;
                } else if (difference < -1) {
                    difference = -1;
                }

                spanCount = startSpan - difference;

                if (spanCount > 5) {
                    spanCount = 5;
                } else if (spanCount < 1) {
                    spanCount = 1;
                }
            }

            return spanCount;
        }

        /**
         * Return value: true blocks the RecyclerView's own handling. Pinches and horizontal
         * selection drags return true early; other events return what the detector reports.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean consumed = true;

            View rootView = getView();
            if (rootView != null) {
                // While the quick-tag popup is visible, every touch goes to it and the grid
                // ignores the event.
                QuickTagView quickTagView = (QuickTagView) MainFragment.this.getView().findViewById(R.id.quickTag);
                if (quickTagView.getVisibility() == View.VISIBLE) {
                    quickTagView.handleTouch(motionEvent, true);

                    return consumed;
                }
            }


            // Gestures are handled only while this fragment is the top fragment in the container.
            Fragment fragment = MainFragment.this.getFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof MainFragment) {
                // A down event during scrolling is not consumed, so the RecyclerView can stop the
                // fling.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    consumed = false;
                } else {
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {
                            // The first finger is tracked for a possible pinch, and it also seeds
                            // downPoint and lastPoint for drag selection.
                            int pointerId = motionEvent.getPointerId(0);
                            pointerTracker.put(pointerId, new PointF(motionEvent.getX(0), motionEvent.getY(0)));
                            downPoint = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                            lastPoint = new PointF(motionEvent.getX(0), motionEvent.getY(0));

                            // In selection mode, the state of the photo under the finger is
                            // remembered so a drag applies the opposite state. Touching empty
                            // space counts as unselected, so dragging from there selects.
                            if (resourceAdapter.isSelectionEnabled()) {
                                View childView = mRecyclerView.findChildViewUnder(motionEvent.getX(0), motionEvent.getY(0));
                                if (childView != null) {
                                    int adapterPosition = layoutManager.getPosition(childView);
                                    if (resourceAdapter.isResourceAt(adapterPosition)) {
                                        wasSelected = resourceAdapter.isSelected(adapterPosition);
                                    }
                                } else {
                                    wasSelected = false;
                                }

                                scrolling = true;
                            }

                            break;
                        }

                        case MotionEvent.ACTION_UP:
                        // Gesture end: the tag list refreshes if selection may have changed,
                        // parents may intercept again, and the pinch and swipe state is reset.
                        case MotionEvent.ACTION_CANCEL: { // pointer up
                            if (resourceAdapter.isSelectionEnabled())
                                scheduleTagRefresh();

                            mRecyclerView.requestDisallowInterceptTouchEvent(false);

                            pointerTracker.clear();

                            pinching = false;
                            horizontalSwipe = false;

                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {

                            // Pinch is handled only while exactly two fingers are tracked. After
                            // one finger lifts, the size check fails and moves fall through to
                            // normal handling.
                            if (pinching && pointerTracker.size() == 2) {
                                // Points are updated and the span recomputed only until the first
                                // change. After that, moves just go to the detector, so one pinch
                                // changes the span by at most one step.
                                if (startSpan == currentSpan) {
                                    int pointerId = motionEvent.getPointerId(0);
                                    PointF point = pointerTracker.get(pointerId);
                                    if (point != null) {
                                        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                                            PointF tracked = pointerTracker.get(motionEvent.getPointerId(i));
                                            if (tracked != null) {
                                                tracked.set(motionEvent.getX(i), motionEvent.getY(i));
                                            }
                                        }

                                        double newDistance = distance(pointerTracker.valueAt(0), pointerTracker.valueAt(1));
                                        int spanCount = calcSpanCount(initialDistance, newDistance);

                                        if (spanCount != currentSpan) {
                                            currentSpan = spanCount;
                                            layoutManager.setSpanCount(currentSpan);
                                            // The new span is saved so later gallery loads that
                                            // read the preference keep it.
                                            AppPrefs.getInstance().setGalleryGridRow(currentSpan);
                                            // Rebinds only the visible range so cells redraw at
                                            // the new size.
                                            resourceAdapter.notifyItemRangeChanged(layoutManager.findFirstVisibleItemPosition(), layoutManager.getChildCount());
                                        }
                                    }

                                }

                                pinchDetector.onTouchEvent(motionEvent);

                                return consumed;
                            }

                            // Single-finger drag logic in selection mode.
                            if (resourceAdapter.isSelectionEnabled()) {
                                float deltaX = motionEvent.getX(0) - lastPoint.x;
                                float deltaY = motionEvent.getY(0) - lastPoint.y;
                                lastPoint.x = motionEvent.getX(0);
                                lastPoint.y = motionEvent.getY(0);

                                // Movement smaller than touch slop since the last event is read as
                                // the finger slowing down. It triggers one tag refresh per burst.
                                if (Math.sqrt(deltaX * deltaX + deltaY * deltaY) < touchSlop && scrolling) {
                                    scheduleTagRefresh();
                                    scrolling = false;
                                }

                                // Once the finger passes touch slop, the direction is fixed. If dx
                                // exceeds dy the drag selects items; otherwise horizontalSwipe
                                // stays false and the list scrolls normally.
                                if (downPoint != null) {
                                    int dx = (int) Math.abs(downPoint.x - motionEvent.getX());
                                    int dy = (int) Math.abs(downPoint.y - motionEvent.getY());
                                    if (Math.max(dx, dy) > touchSlop) {
                                        downPoint = null;
                                        if (dy < dx) {
                                            horizontalSwipe = true;
                                        }
                                    }
                                }

                                // Each resource cell crossed is set to the opposite of
                                // wasSelected. Returning true here keeps the RecyclerView from
                                // scrolling during the drag.
                                if (downPoint == null && horizontalSwipe) {
                                    View childView = mRecyclerView.findChildViewUnder(motionEvent.getX(0), motionEvent.getY(0));
                                    int adapterPosition = mRecyclerView.getChildAdapterPosition(childView);
                                    if (childView != null && resourceAdapter.isResourceAt(adapterPosition))
                                        scrolling = resourceAdapter.toggleSelection(
                                                (ResourceHolder) mRecyclerView.getChildViewHolder(childView), !wasSelected) | scrolling;

                                    pinchDetector.onTouchEvent(motionEvent);

                                    return consumed;
                                }
                            }

                            break;
                        }
                        case MotionEvent.ACTION_POINTER_DOWN: // pointer down
                            // The second finger stops parents such as the pull-to-refresh group
                            // from stealing the gesture. The pinch starts once two pointers are
                            // tracked.
                            if (pointerTracker.size() < 2) {
                                mRecyclerView.requestDisallowInterceptTouchEvent(true);

                                int actionIndex = motionEvent.getActionIndex();
                                int pointerId = motionEvent.getPointerId(actionIndex);

                                layoutManager.getSpanCount();

                                pointerTracker.put(pointerId, new PointF(motionEvent.getX(actionIndex), motionEvent.getY(actionIndex)));

                                if (pointerTracker.size() >= 2) {
                                    initialDistance = distance(pointerTracker.valueAt(0), pointerTracker.valueAt(1));
                                    currentSpan = startSpan = layoutManager.getSpanCount();
                                    pinching = true;
                                }
                            }
                            break;
                        // The pointer is removed, but pinching stays true until ACTION_UP. The
                        // two-pointer check is what stops further pinch handling.
                        case MotionEvent.ACTION_POINTER_UP: { // pointer up
                            int pointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
                            pointerTracker.remove(pointerId);

                            break;
                        }
                        default:
                            break;
                    }

                    // For events not returned early, the result depends on the detector, so
                    // ordinary moves can still reach the RecyclerView and scroll.
                    consumed = pinchDetector.onTouchEvent(motionEvent);
                }
            }

            return consumed;
        }
    }

    /**
     * Debounce: a pending refresh is removed before another is posted 200 ms out. A burst of
     * selection changes therefore rebuilds the tag list once.
     */
    private void scheduleTagRefresh() {
        handler.removeMessages(MSG_REFRESH_TAGLIST);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_TAGLIST, 200);
    }

    /**
     * Builds the tag chips for the current selection. Each distinct tag appears once, in
     * first-seen order, with a count of how many selected photos carry it.
     */
    private void refreshTagList() {
        if (database == null) {
            return;
        }

        // Worked case: photo A has tags x and y, photo B has y. The result is uniqueTags [x, y]
        // with counts x=1 and y=2.
        HashMap<String, Integer> tagMap = new LinkedHashMap<>();
        LinkedHashMap<String, Resource> selectedResources = resourceAdapter.getSelectedResources();
        ArrayList<Tag> uniqueTags = new ArrayList<>();
        for (String resourceUid : selectedResources.keySet()) {
            ListMultiMap<String, Tag> resourceTagMap = database.getTagMap();
            List<Tag> tags;
            if (resourceTagMap.containsKey(resourceUid)) {
                 tags = resourceTagMap.getValues(resourceUid);
            } else {
                tags = new ArrayList<>();
            }

            // The null check also covers a multimap that returns null for a key it reported as
            // present.
            if (tags == null) {
                continue;
            }

            for (Tag tag : tags) {
                if (!tagMap.containsKey(tag.getUid())) {
                    tagMap.put(tag.getUid(), 0);
                    uniqueTags.add(tag);
                }

                int oldCount = tagMap.get(tag.getUid());
                tagMap.put(tag.getUid(), oldCount + 1);
            }
        }
        // The adapter gets the chips and counts, and the keyboard gets the same list of tags.
        tagSelectAdapter.setTagsWithCounts(uniqueTags, tagMap);
        mTagKeyboardView.setResourceTags(uniqueTags);

        int qty = uniqueTags.size();
        Logger.logDebug("selectTag size - " + qty);
        // The selected-tags row appears only when at least one tag exists across the selection.
        mHeaderSelectTagLayout.setVisibility(qty > 0 ? View.VISIBLE : View.GONE);

        // The title includes the number of selected photos when there is at least one.
        if (selectedResources == null || selectedResources.size() == 0) {
            mHeaderSelectTitleView.setText(R.string.header_select_photos);
        } else {
            mHeaderSelectTitleView.setText(App.getInstance()
                    .getString(R.string.header_select_with_photos, selectedResources.size()));
        }
    }

    /**
     * Opens the quick-tag popup at the touch point for one photo, or for the whole selection in
     * selection mode. It then blocks the fragment until the popup is closed.
     */
    private void showQuickTag(int x, int y, View view) {
        if (getView() == null || view == null)
            return;

        int position = layoutManager.getPosition(view);
        if (!resourceAdapter.isResourceAt(position))
            return;

        QuickTagView quickTagView = (QuickTagView) getView().findViewById(R.id.quickTag);
        if (quickTagView == null)
            return;

        Point point = new Point(x, y);
        // Outside selection mode the popup gets one thumbnail. In selection mode it gets the full
        // selection map, but thumbnails only for selected cells currently laid out.
        if (!resourceAdapter.isSelectionEnabled()) {
            ResourceHolder holder = (ResourceHolder) mRecyclerView.getChildViewHolder(view);

            quickTagView.showEntry(new ResourceThumbnail(resourceAdapter.getResource(position),
                    calculateRect(view, true), extractBitmap((ImageView) view.findViewById(R.id.photo)),
                    holder), point, galleryType);
        } else {
            ArrayList<ResourceThumbnail> entries = new ArrayList<>();
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
                if (viewHolder instanceof ResourceHolder) {
                    ResourceHolder holder = (ResourceHolder) viewHolder;
                    if (resourceAdapter.isSelected(holder.getAdapterPosition())) {
                        entries.add(new ResourceThumbnail(holder.resource, calculateRect(holder.itemView, true),
                                extractBitmap(holder.mPhotoView), holder));
                    }
                }
            }
            quickTagView.showEntries(resourceAdapter.getSelectedResources(), entries, point, galleryType);
        }

        // Paired with setBlocked(false) in onBackPressed when the quick-tag view is visible.
        setBlocked(true);
    }

    /**
     * get the bitmap from imageview
     * @param imageView
     * @return
     */
    private Bitmap extractBitmap(ImageView imageView) {
        // Returns null for drawables it does not recognise, including an empty image view.
        Bitmap bitmap = null;
        Drawable drawable = imageView.getDrawable();

        if (drawable instanceof GlideBitmapDrawable) {
            bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof TransitionDrawable) {
            TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
            // Layers are searched from the top down, and the first layer holding a bitmap wins.
            for (int i = transitionDrawable.getNumberOfLayers() - 1; i >= 0; i--) {
                Drawable child = transitionDrawable.getDrawable(i);

                if (child instanceof GlideBitmapDrawable) {
                    return ((GlideBitmapDrawable) child).getBitmap();
                }
                if (child instanceof com.bumptech.glide.request.target.SquaringDrawable && child.getCurrent() instanceof GlideBitmapDrawable) {
                    return ((GlideBitmapDrawable) child.getCurrent()).getBitmap();
                }
                if (child instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) child;
                    return bd.getBitmap();
                }
            }
        } else if (drawable instanceof com.bumptech.glide.request.target.SquaringDrawable) {
            // Assumes the squaring drawable currently wraps a Glide bitmap drawable.
            GlideBitmapDrawable current = (GlideBitmapDrawable) drawable.getCurrent();
            bitmap = current.getBitmap();
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        }

        return bitmap;
    }

    /**
     * Writes one tag set to many resources off the main thread and shows a determinate progress
     * dialog. On success it clears input and selection and triggers a gallery reload.
     */
    public class SaveTagsTask extends AsyncTask<Void, Void, Boolean> {

        private HashSet<String> tagSet;

        private HashMap<String, Resource> resourceMap;

        private ProgressDialog progressDialog = null;

        /**
         * Created in onPreExecute on the main thread, so progress messages from doInBackground are
         * handled there and can touch the dialog.
         */
        private Handler progressHandler;

        public SaveTagsTask(HashSet<String> tagSet, HashMap<String, Resource> resourceMap) {
            this.tagSet = tagSet;
            this.resourceMap = resourceMap;
        }

        /**
         * Writes the same tag set to each resource in the map and reports the index 0..n-1 after
         * each write. Any exception ends the loop and returns false.
         */
        protected Boolean doInBackground(Void... voids) {

            boolean success;
            try {
                int progress = 0;
                for (Resource resource : resourceMap.values()) {
                    TagManager.getInstance().writeTagsToDb(getSession(), resource, tagSet, false);

                    Message message = Message.obtain();
                    message.arg1 = progress;
                    progressHandler.sendMessage(message);

                    progress++;
                }

                success = true;

            } catch (Exception e) {
                // Errors are only logged; onPostExecute shows a generic error toast.
                Logger.logInfo("error - " + e.getLocalizedMessage());
                success = false;
            }

            return success;
        }

        @Override
        protected void onPreExecute() {
            // Must be created before execute starts the background work, which uses it from the
            // first resource on.
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setProgress(msg.arg1);
                    }
                }
            };

            // The dialog's maximum equals the number of resources, matching the progress indexes
            // sent from the loop.
            progressDialog = Dialogs.showDeterminateProgress(getContext(),
                    getString(R.string.dialog_saving_tag), resourceMap.values().size());

            super.onPreExecute();
        }

        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // On success the keyboard input and selection are cleared and the tag list is rebuilt.
            // The posted ScrollState event makes this fragment reload the current gallery at its
            // current span.
            if (success) {
                Logger.logDebug("MainFragment onPostExcute addTag");
                mTagKeyboardView.clearInput();
                resourceAdapter.clearSelection();
                refreshTagList();
                EventBus.getDefault().post(new SortOrder());
                EventBus.getDefault().post(new ScrollState());
                Messages.showToastResource(R.string.tag_completed);
            } else {
                Messages.showToast("error");
            }
        }
    }

    /**
     * Without a view the pulling layout is not touched.
     */
    private void setPullMode(PullToRefreshBase.Mode mode) {
        View view = getView();
        if (view == null)
            return;

        mPullToRefreshViewGroup.setMode(mode);
    }

    /**
     * Both toolbar switches go to the activity, which must be a MainActivity.
     */
    public void setToolbarState(boolean useNavigation, boolean useDrawer) {
        (((MainActivity) getActivity())).setNavigationEnabled(useNavigation);
        (((MainActivity) getActivity())).setDrawerEnabled(useDrawer);
    }

    /**
     * Toolbar rules: selection or an active search enables navigation and drawer, the two clean-up
     * galleries enable navigation only, and every other gallery disables both.
     */
    public void updateActionBar() {
        // While another fragment is on the back stack, the toolbar is left alone.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            return;
        }

        if (resourceAdapter.isSelectionEnabled()) {
            setToolbarState(true, true);
        } else {
            if (mSearchHeaderLayout.isSearchActive()) {
                setToolbarState(true, true);
            } else {
                switch (galleryType) {
                    case UnLockedTodayUntagged:
                    case UnLockedTodayUnclear:
                        setToolbarState(true, false);
                        break;
                    default:
                        setToolbarState(false, false);
                        break;
                }
            }
        }
    }

    /**
     * The drawer arrow icon is always updated. Only a visible drag hint is hidden, has its flag
     * cleared and makes the activity show its own coach mark.
     */
    public void hideDragCoachMark() {
        mSearchHeaderLayout.updateDrawerArrowIcon();

        if (mCoachMarkDragLayout.getVisibility() == View.VISIBLE) {
            mCoachMarkDragLayout.setVisibility(View.GONE);

            dragHintShown = false;

            ((MainActivity) getActivity()).showCoachMark();
        }
    }

    /**
     * Only refreshes the drawer tag icon in the search header.
     */
    public void collapseSearch() {
        mSearchHeaderLayout.updateDrawerTagIcon();
    }

    /**
     * Starting a search hides the coach card and every arrow. The shown-flags are kept, so
     * updateCoachMarkViews can restore the arrows later.
     */
    SearchHeaderLayout.OnTextInputListener textInputListener = new SearchHeaderLayout.OnTextInputListener() {
        @Override
        public void onSearchInputStarted() {
            mCoachMarkLayout.setVisibility(View.GONE);
            hideAllCoachMarks();
        }
    };


    /**
     * Back is handled in this order: drawer edit mode, open drawer, quick-tag popup, selection
     * mode, search input, tag list, locked gallery, and finally the double-press exit.
     */
    @Override
    public boolean onBackPressed() {
        boolean bRet = true;

        if (((MainActivity) getActivity()).isEditMode()) {
            ((MainActivity) getActivity()).showDrawerEditView(false);
        } else {
            if (((MainActivity) getActivity()).isDrawerOpen()) {
                ((MainActivity) getActivity()).closeDrawer();
            } else if (getView().findViewById(R.id.quickTag).getVisibility() == View.VISIBLE) {
                // Unblocking the fragment is what closes the quick-tag state started by
                // showQuickTag.
                setBlocked(false);
            } else if (resourceAdapter.isSelectionEnabled()) {
                mSearchHeaderLayout.onHeaderCancelClick();
            } else if (mSearchHeaderLayout.isSearchInputShown()) {
                mSearchHeaderLayout.onHeaderCancelClick();
                Logger.logInfo("MainFragment, onHeaderCancelClick()");
            } else if (mSearchHeaderLayout.isTagListVisible()) {
                mSearchHeaderLayout.hideTagList();
                Logger.logInfo("MainFragment, hideTagListLayout()");
            } else {
                // In a locked gallery, back returns to All and does not start the exit sequence.
                if (galleryType == GalleryFilter.LockAll || galleryType == GalleryFilter.LockUntagged) {
                    onGalleryClick();
                    return true;
                }

                // Returns true in both cases, so the activity never handles this back press
                // itself.
                return handleBackExit();
            }
        }


        return bRet;
    }

    /**
     * Timer that resets backPressedOnce after the exit window.
     */
    private Timer exitTimer = null;

    public boolean handleBackExit() {
        // A second back within two seconds finishes the activity. The interstitial is shown first
        // only when both the global ad switch and the app-finish config flag are on.
        if (backPressedOnce) {
            // 전면 광고 노출
            if (AdConfigManager.getInstance().isAllAdEnabled() &&
                    ConfigManager.getInstance(getActivity()).isInterAppFinishEnabled()) {
                AdManager.getInstance().showInterstitialAd();
            }

            getActivity().finish();
        } else {
            // The toast uses an application-level context, not the fragment's activity.
            Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), R.string.msg_back_to_app_exit, Toast.LENGTH_SHORT).show();

            backPressedOnce = true;
            // The timer cancels itself after its single run, so its thread ends once the flag is
            // reset.
            final Timer timer = new Timer();
            exitTimer = timer;
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressedOnce = false;
                    timer.cancel();
                }
            }, 2000);
        }

        return true;
    }

    /**
     * volatile because the timer thread writes it and the main thread reads it.
     */
    private volatile boolean backPressedOnce = false;

    /**
     * Message codes handled by the fragment's Handler.
     */
    private static final int MSG_REFRESH_TAGLIST = 1000;

    private static final int MSG_REFRESH_BOTTOMBAR = 2000;

    //== Event handler ======================================================================================================


    @OnClick(R.id.bottom_bar_gallery)
    public void onGalleryClick() {
        // Ignored until a repository has been set.
        if (database == null) {
            return;
        }

        mSearchHeaderLayout.resetSearchText();
        ((MainActivity) getActivity()).getDrawerTagListLayout().resetTagList();
        // Pull is disabled only briefly, because applyGallery sets pull-from-start again for the
        // All gallery.
        setPullMode(PullToRefreshBase.Mode.DISABLED);
        showGallery(GalleryFilter.All);
    }

    @OnClick(R.id.bottom_bar_cleanup)
    public void onUnclearedClick() {
        // Same as the today header button: opens the today-untagged gallery once a repository
        // exists.
        showTodayGallery();
    }

    @OnClick(R.id.tag_keyboard_bottom_bar_share)
    public void onBottomSharingClick(View v) {
        // Locked photos cannot be shared. An alert asks the user to unlock first, and nothing is
        // sent.
        if (galleryType.isLocked()) {
            FragmentActivity activity = getActivity();
            if (activity == null)
                return;
            Dialogs.showAlertDialog(activity, R.string.dialog_unlocking_nessessary_title,
                    R.string.dialog_unlocking_nessessary_message, R.string.ok, R.string.cancel,
                    null);
        } else {
            // Each selected resource contributes its URI, in the selection map's iteration order.
            LinkedHashMap<String, Resource> resources = resourceAdapter.getSelectedResources();
            if (MultiMapUtils.isMapEmpty(resources)) {
                Messages.showToastResource(R.string.toast_select_photo_first);
            } else {
                Collection<Resource> resourceList = resources.values();
                ArrayList<Uri> selectedFileUriList = new ArrayList<Uri>();
                for (Resource resource : resourceList) {
                    selectedFileUriList.add(resource.getUri());
                }

                shareImages(selectedFileUriList);
            }
        }
    }

    @OnClick(R.id.tag_keyboard_bottom_bar_lock)
    public void onBottomLockClick(View v) {
        LinkedHashMap<String, Resource> resources = resourceAdapter.getSelectedResources();
        if (MultiMapUtils.isMapEmpty(resources)) {
            Messages.showToastResource(R.string.toast_select_photo_first);
        } else {
            // Fake galleries ignore the action. Otherwise the locked flag is passed on so
            // confirmLock knows which direction is asked for.
            if (!galleryType.isFake()) {
                confirmLock(resources.values(), galleryType.isLocked());
            }
        }
    }

    /**
     * Moving to trash needs at least one selected photo; otherwise a toast asks for a selection.
     */
    @OnClick(R.id.tag_keyboard_bottom_bar_delete)
    public void onBottomDeleteClick(View v) {
        LinkedHashMap<String, Resource> resources = resourceAdapter.getSelectedResources();
        if (MultiMapUtils.isMapEmpty(resources)) {
            Messages.showToastResource(R.string.toast_select_photo_first);
        } else {
            confirmMoveToTrash(resources.values());
        }
    }

    /**
     * Guarded entry to the today-untagged gallery, shared by the clean-up tab, the today header
     * button and the pull-up clean-up.
     */
    public void showTodayGallery() {
        if (database == null) {
            return;
        }

        showGallery(GalleryFilter.UnLockedTodayUntagged);
    }

    @OnClick(R.id.header_today)
    public void onHeaderTodayClick() {
        showTodayGallery();
    }

    @OnClick(R.id.header_past)
    public void onHeaderPastClick() {
        if (database == null) {
            return;
        }

        // Pull is disabled first. applyGallery sets pull-from-start for this gallery once it
        // loads.
        setPullMode(PullToRefreshBase.Mode.DISABLED);
        showGallery(GalleryFilter.UnLockedTodayUnclear);
    }

    /**
     * Tags either the selection or, with no selection, the photo under a drop point. The save is
     * started directly or posted on the last affected cell.
     */
    protected void addTagsToResources(final HashSet<String> tagSet, final HashMap<String, Resource> resourceMap, PointF point) {
        // No selection and no drop point means nothing can be tagged.
        if (resourceMap.size() == 0 && point == null) {
            return;
        }

        List<ResourceHolder> dropList = new ArrayList<>();
        if (resourceMap.size() == 0) {
            int headerHeight = getResources().getDimensionPixelSize(R.dimen.main_header_height);
            // The drop point is shifted up by the main header height before the cell lookup. The
            // found resource is put into the passed map, so the task writes to it.
            View view = mRecyclerView.findChildViewUnder(point.x, point.y - headerHeight);
            if (view != null) {
                int position = mRecyclerView.getChildAdapterPosition(view);
                if (resourceAdapter.isResourceAt(position)) {
                    ResourceHolder holder = (ResourceHolder) mRecyclerView.
                            findViewHolderForAdapterPosition(position);
                    dropList.add(holder);
                    Resource resource = holder.resource;
                    resourceMap.put(resource.getUid(), resource);
                }
            }
        } else {
            // With a selection, only selected cells currently laid out are collected.
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            for (int position = firstVisible; position <= lastVisible; position++) {
                if (!resourceAdapter.isResourceAt(position))
                    continue;

                ResourceHolder holder = (ResourceHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                if (!resourceMap.containsKey(holder.resource.getUid())) {
                    continue;
                }

                dropList.add(holder);
            }
        }

        // When no selected cell is on screen, the save starts at once. Otherwise it is posted on
        // the last collected holder.
        if (dropList.size() == 0) {
            new SaveTagsTask(tagSet, resourceMap).execute();
        } else {
            for (int i = 0; i < dropList.size(); i++) {
                ResourceHolder holder = dropList.get(i);
                if (i == dropList.size() - 1) {
                    // save the tags once the last holder has finished
                    holder.post(new Runnable() {
                        @Override
                        public void run() {
                            SaveTagsTask task = new SaveTagsTask(tagSet, resourceMap);
                            task.execute();
                        }
                    });
                } else {
                    holder.post(null);
                }
            }
        }
    }

    /**
     * Within one session transaction, every existing tag whose normalized uid matches a given name
     * is marked terminated with the same timestamp and written back. Then the keyboard input is
     * cleared and the tag list rebuilt.
     */
    public void addTags(final HashSet<String> tagSet) {
        getSession().runTransaction(new TransactionTask() {
            @Override
            public boolean run() {
                long time = System.currentTimeMillis();
                for (String tagName : tagSet) {
                    HashMap<String, Tag> tags = database.getTags();
                    // Names are normalized before lookup, so a name that differs only in the way
                    // normalizeUid changes still matches its tag.
                    tagName = Tag.normalizeUid(tagName);
                    if (tags.containsKey(tagName)) {
                        Tag tag = tags.get(tagName);
                        tag.setTerminated(true);
                        tag.setDateTerminated(time);
                        database.updateModel(tag);
                    }
                }
                mTagKeyboardView.clearInput();
                refreshTagList();
                return true;
            }
        });
    }

    /**
     * Sends the filter to the search header, drawer, pulling layout, adapter and keyboard. The
     * bottom bar shows only for unlocked galleries outside selection mode.
     */
    private void applyGalleryMode(GalleryFilter galleryType) {
        if (getActivity() == null || getView() == null) {
            return;
        }

        mSearchHeaderLayout.setGalleryType(galleryType);
        ((MainActivity) getActivity()).getDrawerTagListLayout().setFilter(database, galleryType);

        mPullToRefreshViewGroup.setGalleryMode(galleryType);

        // The adapter's select-all check follows the locked flag.
        resourceAdapter.setSelectAllChecked(galleryType.isLocked());

        mTagKeyboardView.setGalleryType(galleryType);

        if (resourceAdapter.isSelectionEnabled()) {
            mBottomBarArea.setVisibility(View.GONE);
        } else {
            if (!galleryType.isLocked()) {
                mBottomBarArea.setVisibility(View.VISIBLE);
            } else {
                mBottomBarArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each pager event anchors the layout-slide animation at the event's coordinates.
     */
    public void onEventMainThread(PagerEvent event) {
        updateLayoutListener(event.getX(), event.getY());
    }

    private LayoutSlideAnimator scrollListener = null;
    /**
     * Creates one LayoutSlideAnimator lazily and reuses it, sets its anchor, and attaches it as a
     * layout-change listener on the recycler.
     */
    private void updateLayoutListener(
            final float pivotX, final float pivotY) {

        if (mPullToRefreshViewGroup == null) {
            return;
        }

        if (scrollListener == null) {
            scrollListener = new LayoutSlideAnimator();
        }

        scrollListener.setAnchor((int) pivotX, (int) pivotY);
        mPullToRefreshViewGroup.getRecyclerView().addOnLayoutChangeListener(scrollListener);
        // The full rebind forces a new layout pass, which fires the layout-change listener just
        // attached.
        resourceAdapter.notifyDataSetChanged();

    }

}
