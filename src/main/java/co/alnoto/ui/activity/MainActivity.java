/*
 * Runs the app's main screen: a MainFragment in the container, a tag drawer inside a DrawerLayout,
 * and a sliding menu inherited from MenuActivity. Other screens such as settings, lock and trash
 * are added over MainFragment with back-stack entries, and a back-stack listener locks the drawer
 * while any entry exists. Tags come from a DatabaseLoader whose result is posted as a sticky
 * ItemKey on the EventBus. The event handlers, which receive events only between onStart and
 * onStop, push the tag repository into the drawer and header lists. Banner and interstitial ads
 * are shown according to the ad configuration and whether a network was active when last sampled.
 */
package co.alnoto.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.App;
import co.alnoto.R;
import co.alnoto.ads.AdManager;
import co.alnoto.analytics.AnalyticsTracker;
import co.alnoto.config.ad.AdConfigManager;
import co.alnoto.config.ConfigManager;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.event.DialogState;
import co.alnoto.event.IdWrapper;
import co.alnoto.event.ItemKey;
import co.alnoto.event.LayoutState;
import co.alnoto.event.SortOrder;
import co.alnoto.event.SpinnerItem;
import co.alnoto.loader.DatabaseLoader;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.service.AlnotoService;
import co.alnoto.ui.anim.WidthAnimation;
import co.alnoto.ui.fragment.BaseDetailsFragment;
import co.alnoto.ui.fragment.BaseFragment;
import co.alnoto.ui.fragment.MainFragment;
import co.alnoto.ui.fragment.QuickAppFragment;
import co.alnoto.ui.fragment.SettingFragment;
import co.alnoto.ui.fragment.TrashFragment;
import co.alnoto.ui.fragment.lock.LockChangePasswordFragment;
import co.alnoto.ui.fragment.lock.LockInputPasswordFragment;
import co.alnoto.ui.sliding.SlidingMenu;
import co.alnoto.ui.widget.DrawerTagListLayout;
import co.alnoto.ui.widget.HeaderTagListLayout;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.Logger;
import co.alnoto.util.Messages;
import co.alnoto.util.MultiMapUtils;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.FeedbackManager;
import net.hockeyapp.android.utils.Util;

/**
 * Implements the drawer's selection listener: the tag layout calls onTagSelectionChanged when the
 * filter changes and onTagFunction for its buttons.
 */
public class MainActivity extends MenuActivity implements DrawerTagListLayout.DrawerTagSelectedListener {
    @Bind(R.id.drawerTagLayout) protected DrawerTagListLayout mDrawerTagListLayout;
    @Bind(R.id.drawer_layout) protected DrawerLayout mDrawerLayout;
    @Bind(R.id.a_main_drawer_header_right) TextView aMainDrawerHeaderRight;
    @Bind(R.id.a_main_drawer_header) RelativeLayout aMainDrawerHeader;
    @Bind(R.id.main_bottom) protected View mBannerView;
    @Bind(R.id.adView) protected AdView mAdView;
    @Bind(R.id.coach_mark_msg) protected RelativeLayout mCoachMarkMsgLayout;

    /**
     * Created in setupDrawer during onCreate, so onConfigurationChanged and setDrawerEnabled
     * depend on onCreate having run first.
     */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerCallback drawerCallback;
    /**
     * Starts as the repository singleton and is replaced by the database carried in each ItemKey
     * event, so later refreshes use the latest loaded data.
     */
    private TagRepository tags;
    /**
     * Created in onCreate on the main thread, so every message and runnable it handles runs on the
     * UI thread.
     */
    private Handler handler;

    private FirebaseAnalytics analytics;

    private ConnectivityManager connectivityManager;
    /**
     * A snapshot taken by loadNetworkInfo: null means no active network at the moment of sampling.
     * It is not updated when connectivity later changes.
     */
    private NetworkInfo activeNetwork;

    private final boolean enabled = true;
    private final String logTag = getClass().getSimpleName();

    boolean initialized = true;

    /**
     * Lets onResume skip the interstitial on the activity's first resume and consider it on every
     * later one.
     */
    private boolean firstResume = true;

    /**
     * resumed mirrors the onResume/onPause state. trashPending records that a trash request is
     * still owed, so a request arriving while paused is carried out on the next resume.
     */
    private boolean resumed;
    private boolean trashPending;

    private final Runnable showTrash = new Runnable() {
        @Override
        public void run() {
            // Adding a fragment after the activity has paused can fail once state is saved, so the
            // run returns early and leaves trashPending set for onResume to repost.
            if (!resumed) return;
            trashPending = false;
            replaceFragment(new TrashFragment());
        }
    };
    public interface DrawerCallback {
        void onDrawerSlide(float slideOffset);
        void onDrawerClosed();
        void onDrawerOpened();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The edit-mode header stays hidden until showDrawerEditView turns edit mode on.
        aMainDrawerHeader.setVisibility(View.INVISIBLE);

        // The system property co.alnoto.feedback.url can point feedback at another server.
        FeedbackManager.register(this, System.getProperty("co.alnoto.feedback.url", Constants.BASE_URL),
                Util.getAppIdentifier(this), null);
        initialized = true;

        tags = TagRepository.getInstance();

        // react to back stack changes: finish, lock the drawer or update the main fragment
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();
                int backStackEntryCount = manager.getBackStackEntryCount();
                // With no entries left, the activity finishes while folder-to-tag setup is
                // incomplete; otherwise it refreshes MainFragment's action bar. Any remaining
                // entry locks the drawer and sliding menu.
                if (backStackEntryCount == 0 && !AppPrefs.getInstance().isFolderToTagCreated()) {
                    finish();
                } else if (backStackEntryCount > 0) {
                    updateLockState(true);
                } else {
                    // Update the actionbar to show the up carat/affordance
                    MainFragment currentFragment = (MainFragment) manager.findFragmentByTag(MainFragment.class.getName());
                    if (currentFragment != null) {
                        currentFragment.updateActionBar();
                    }
                }
            }
        });

        // A message whose what is 1000 closes the drawer if it is open and is reported as handled.
        // Any other message returns false and is left to default handling.
        handler = new Handler(new Handler.Callback() {
            @Override public boolean handleMessage(Message message) {
                boolean ret = false;
                switch (message.what) {
                    case 1000:
                        if (isDrawerOpen())
                            closeDrawer();
                        ret = true;
                        break;
                }
                return ret;
            }
        });

        // Add the main fragment
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            MainFragment fragment = new MainFragment();
            transaction.add(R.id.container, fragment, MainFragment.class.getName());
            transaction.commit();
        }

        setupDrawer(savedInstanceState);

        // The service is started on every creation and again after each permission result.
        startService(new Intent(this, AlnotoService.class));

        loadNetworkInfo();

        // The banner is revealed only when a network was active at creation and the configuration
        // enables banners; refreshBottomBar repeats this check later.
        if(activeNetwork != null) {

            if(AdConfigManager.getInstance().isBannerAdEnabled()) {
                mBannerView.setVisibility(View.VISIBLE);

                loadAds();
            }
        }
        analytics = FirebaseAnalytics.getInstance(this);
    }

    private void loadNetworkInfo() {
        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(this.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no default network exists, which the banner
        // checks rely on.
        activeNetwork = connectivityManager.getActiveNetworkInfo();
    }

    private void loadAds() {
        AdManager.getInstance().showBanner(mAdView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that handleCleanupIntent, run from the following onResume,
        // sees the new data rather than the launch intent.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logIf(enabled, logTag + ", onStart();");
        // enable event bus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Cleared before removing the runnable so that a showTrash run racing with the pause still
        // sees the activity as not resumed.
        resumed = false;
        handler.removeCallbacks(showTrash);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logIf(enabled, logTag + ", onResume();");
        resumed = true;
        // Reposts immediately rather than after the original delay, removing any queued copy first
        // so the trash fragment is added once.
        if (trashPending) {
            handler.removeCallbacks(showTrash);
            handler.post(showTrash);
        }

        ItemKey itemKey = EventBus.getDefault().getStickyEvent(ItemKey.class);
        // Reuses the cached sticky result only when its key matches the stored last sync time.
        // Otherwise the loader with id 1000 is restarted, replacing any earlier load under that
        // id.
        if (itemKey != null && itemKey.getKey() == AppPrefs.getInstance().getMediaStoreLastSyncTime()) {
            refreshTags(itemKey.getDatabase());
            Logger.logInfo("onResume refresh event");
        } else {
            // force load tags
            getSupportLoaderManager().restartLoader(1000, null, loaderCallbacks);
        }

        Messages.cancelAllNotifications();

        handleCleanupIntent();

        AnalyticsTracker.getInstance().trackActivity(this);

        // Interstitials appear on resumes after the first, and only when all ads and the
        // foreground interstitial are enabled.
        if(!firstResume) {
            if (AdConfigManager.getInstance().isAllAdEnabled()) {

                if(ConfigManager.getInstance(App.getInstance()).isInterForegroundEnabled()) {
                    AdManager.getInstance().showInterstitialAd();
                }
            }
        } else {
            firstResume = false;
        }
    }

    private void handleCleanupIntent() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();   // "alnoto"
            String ssp = data.getSchemeSpecificPart();  // "cleanup..."
            // An intent matches only if its scheme equals the literal and the scheme-specific part
            // begins with "cleanup"; other URIs are ignored and keep their data.
            if (TextUtils.equals(scheme, "alnoto") && ssp != null && ssp.startsWith("cleanup")) {
                // clear the intent data to avoid handling it again
                intent.setData(null);

                // remove substack first, fragments and go to this gallery
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    // A null name with the inclusive flag pops every back-stack entry, leaving
                    // MainFragment on top. The pop is asynchronous and happens after this method
                    // returns.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                MainFragment fragment = (MainFragment) fm.findFragmentByTag(MainFragment.class.getName());
                if (fragment != null) fragment.showTodayGallery();

                // track statistics
                AnalyticsTracker.getInstance().trackEventWithValue("Notification_CleanUp", "notification_today_count", AppPrefs.getInstance().getMixpanelNotificationTodayCount());
            }
        }
    }

    @Override
    protected void onDestroy() {
        AnalyticsTracker.getInstance().reset();
        super.onDestroy();
    }

    private void setupDrawer(Bundle savedInstanceState) {
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);
        // listen for tag selection in the drawer
        mDrawerTagListLayout.setOnDrawerTagSelected(this);

        attachDrawerLayout(mDrawerLayout);

        mDrawerTagListLayout.onTotalTagClick();

        // The toggle both draws the action-bar indicator and serves as the drawer listener, so the
        // overrides below also keep the sliding menu and MainFragment in step with the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerCallback != null) {
                    drawerCallback.onDrawerSlide(slideOffset);
                }
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                Logger.logIf(enabled, logTag + ", onDrawerClosed();");

                // Search is collapsed whether MainFragment is the top fragment or sits under an
                // added one, found by its tag.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).collapseSearch();
                } else {
                    fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
                    if (fragment != null) ((MainFragment) fragment).collapseSearch();
                }
                invalidateOptionsMenu();    // creates call to onPrepareOptionsMenu()
                if (drawerCallback != null) {
                    drawerCallback.onDrawerClosed();
                }
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                Logger.logIf(enabled, logTag + ", onDrawerOpened();");

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).hideDragCoachMark();
                }

                invalidateOptionsMenu();    // creates call to onPrepareOptionsMenu()
                if (drawerCallback != null) {
                    drawerCallback.onDrawerOpened();
                }
            }

            /** Called when the drawer motion state changes (0: idle, 1: dragging). */
            @Override
            public void onDrawerStateChanged(int newState) {
                Logger.logIf(enabled, logTag + ", onDrawerStateChanged();");

                // Dragging locks the sliding menu's touch. Settling to idle locks it if the tag
                // drawer ended open and unlocks it if closed. The settling state leaves the lock
                // unchanged.
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    getSlidingMenu().setTouchLocked(true);
                } else if (newState == DrawerLayout.STATE_IDLE) {
                    if (mDrawerLayout.isDrawerOpen(mDrawerTagListLayout)) {
                        getSlidingMenu().setTouchLocked(true);
                    } else {
                        getSlidingMenu().setTouchLocked(false);
                    }
                }
            }
        };
        mDrawerLayout.setDrawerListener(drawerToggle);
        // Only on a fresh start is the drawer forced closed; after recreation the restored drawer
        // state is kept.
        if (savedInstanceState == null) {
            mDrawerLayout.closeDrawer(mDrawerTagListLayout);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must be told about configuration changes to keep its indicator in sync with
        // the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch goes first to a BaseDetailsFragment's quick-tag handling or a QuickAppFragment's
        // forwarder when one is the top fragment. It falls through to normal dispatch only if that
        // fragment does not consume the event. An IllegalArgumentException thrown anywhere in
        // dispatch is swallowed and the event counted as consumed.
        try {
            return
                    (getSupportFragmentManager().findFragmentById(R.id.container) instanceof BaseDetailsFragment &&
                            ((BaseDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.container)).handleQuickTagTouch(event)) ||
                    (getSupportFragmentManager().findFragmentById(R.id.container) instanceof QuickAppFragment &&
                            ((QuickAppFragment) getSupportFragmentManager().findFragmentById(R.id.container)).forwardTouchEvent(event)) ||
                    super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public DrawerTagListLayout getDrawerTagListLayout() {
        return mDrawerTagListLayout;
    }

    //=========== Drawer Tag selection ===========

    @Override
    public void onTagSelectionChanged(ArrayList<String> tagList) {
        // Tag filters apply only when MainFragment is the top fragment; with another fragment
        // added over it, the selection is not forwarded.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment) {
            ((MainFragment) getSupportFragmentManager().findFragmentById(R.id.container)).setSearchTags(tagList);
        }
    }

    @Override
    public void onTagFunction(View v, boolean disableOthers) {
        Logger.logDebug("onClickBottomMenu - " + v.getId());
        switch (v.getId()) {
            case R.id.v_drawer_tag_list_lockbutton:
                AppPrefs prefs = AppPrefs.getInstance();
                GalleryFilter galleryType = GalleryFilter.GalleryType;
                prefs.setPrevGalleryModeBeforeLockgallery(GalleryFilter.All.getLabel());

                // go to fragment to set / reset the password
                if (AppPrefs.getInstance().getLockPass().equals("")) {
                    replaceFragment(new LockChangePasswordFragment());
                } else {
                    // go to fragment to accept the password
                    replaceFragment(new LockInputPasswordFragment());
                }
                break;
            case R.id.v_drawer_bottom_edit_tags:
                showDrawerEditView(!mDrawerTagListLayout.getEditMode());
                break;
            case R.id.v_drawer_bottom_setting:
                replaceFragment(new SettingFragment());
                break;
            case R.id.v_drawer_tag_list_gallerybutton:
                ((MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName())).showGallery(GalleryFilter.All);
                if(AdConfigManager.getInstance().isAllAdEnabled() && ConfigManager.getInstance(this).isInterNormalGalleryEnabled()) {
                    AdManager.getInstance().showInterstitialAd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses add, not replace, so the fragments underneath stay attached. The class name serves as
     * both tag and back-stack name, and the new entry makes the back-stack listener lock the
     * drawer.
     */
    protected void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment, fragment.getClass().getName());
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    public void setHeaderVisible(boolean visible) {
        // The header view exists only in some layouts, so a missing one is left alone.
        if (findViewById(R.id.header) != null) {
            findViewById(R.id.header).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void updateLockState(boolean locked) {
        setDrawerLocked(locked);
        setSlidingEnabled(locked);
    }

    public void setDrawerLocked(boolean locked) {
        if (locked) {
            // lock closed, then close the drawer
            mDrawerLayout.setDrawerLockMode(1);
            mDrawerLayout.closeDrawer(mDrawerTagListLayout);
        } else {
            mDrawerLayout.setDrawerLockMode(0);
        }
    }

    /** Shows the home-as-up navigation of the action bar, when the window has one. */
    public void setNavigationEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /** Shows the drawer indicator of the toggle instead of the up affordance. */
    public void setDrawerEnabled(boolean enabled) {
        drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    /** Samples the network again and shows the bottom banner with an ad once banners are on. */
    public void refreshBottomBar() {
        // Resamples connectivity first, so a network that came up after onCreate can still reveal
        // the banner. This method never hides the banner.
        loadNetworkInfo();
        if (activeNetwork != null && AdConfigManager.getInstance().isBannerAdEnabled()) {
            mBannerView.setVisibility(View.VISIBLE);
            loadAds();
        }
    }

    public void setSlidingEnabled(boolean enabled) {
        if (enabled) {
            // TOUCHMODE_NONE stops the sliding menu from being dragged open and showContent
            // returns it to the content view; otherwise full-screen swipes are allowed.
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            getSlidingMenu().showContent();
        } else {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }
    }

    public void refreshTags(TagRepository tagDatabase) {
        // The header tag list may be absent from the current layout, hence the null check.
        HeaderTagListLayout headerTagListLayout = (HeaderTagListLayout) findViewById(R.id.header_tag_layout);

        if (headerTagListLayout != null) {
            headerTagListLayout.setTagList(tagDatabase);
        }
        if (mDrawerTagListLayout != null) {
            Logger.logInfo("refresh - drawerTagListLayout");
            mDrawerTagListLayout.setTagList(tagDatabase);
        }
    }

    public void onEventMainThread(SortOrder event) {
        Logger.logInfo("onEventMAinThread - TagChangedEvent");
        if (tags != null)
            refreshTags(tags);
    }

    public void onEventMainThread(ItemKey itemKey) {
        tags = itemKey.getDatabase();
        refreshTags(tags);
    }

    public void onEventMainThread(IdWrapper syncFinishedEvent) {
        Logger.logInfo("onEventMainThread - SyncFinishedEvent");
        ItemKey itemKey = EventBus.getDefault().getStickyEvent(ItemKey.class);
        // A finished sync forces a reload only when no sticky result exists or its key differs
        // from the stored last sync time; an up-to-date result is kept.
        if (itemKey == null || itemKey.getKey() != AppPrefs.getInstance().getMediaStoreLastSyncTime()) {
            getSupportLoaderManager().restartLoader(1000, null, loaderCallbacks);
        }
    }

    public void onEventMainThread(DialogState event) {
        Logger.logInfo("onEventMainThread - FinishUpdateDialogEvent");
        // Receiving this event ends the activity outright.
        finish();
    }

    /**
     * The drawer close starts first and TrashFragment is added 500 ms later, or on the next resume
     * if the activity is paused by then. The Handler is built on the main thread, so the runnable
     * runs there.
     */
    public void onEventMainThread(SpinnerItem event) {
        mDrawerLayout.closeDrawer(mDrawerTagListLayout);
        trashPending = true;
        // Removing before posting means a burst of events leaves one pending run, 500 ms after the
        // last.
        handler.removeCallbacks(showTrash);
        handler.postDelayed(showTrash, 500);
    }

    public void onEventMainThread(LayoutState state) {
        if (mDrawerTagListLayout != null) {
            mDrawerTagListLayout.refreshTrashSize();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // handles the back press in a Fragment first...IF that Fragment returns true (which means it handled it internally)
        // then do nothing, otherwise do default behavior and call super.onBackPressed()
        if (!(fragment instanceof BaseFragment) || !fragment.isResumed() || !((BaseFragment) fragment).onBackPressed()) {
            if (isDrawerOpen())
                closeDrawer();
            else
                super.onBackPressed();
        }
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mDrawerTagListLayout);
        }
    }

    public void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mDrawerTagListLayout);
        }
    }

    public boolean isDrawerOpen() {
        // Unlike closeDrawer and openDrawer, there is no null check here, so this must only be
        // called after views are bound.
        return mDrawerLayout.isDrawerOpen(mDrawerTagListLayout);
    }

    public boolean isEditMode() {
        return mDrawerTagListLayout.getEditMode();
    }

    public void showDrawerEditView(final boolean editMode) {
        // A target width of 0 disables both the animation and the lock change below.
        int targetWidth = 0;

        if(editMode) {
            Logger.logInfo("MainActivity; showDrawerEditView(), editMode=" + editMode);

            aMainDrawerHeader.setVisibility(View.VISIBLE);
            // While in edit mode the header's right view leaves edit mode by calling this method
            // with the opposite flag.
            aMainDrawerHeaderRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerTagListLayout.setEditMode(true);
                    showDrawerEditView(!editMode);
                }
            });

            // Edit mode widens the drawer to the full drawer-layout width, which is 0 before
            // layout has measured it.
            targetWidth = mDrawerLayout.getWidth();

        } else {
            Logger.logInfo("MainActivity; showDrawerEditView(), editMode=" + editMode);

            aMainDrawerHeader.setVisibility(View.INVISIBLE);
            aMainDrawerHeaderRight.setOnClickListener(null);

            // Leaving edit mode returns the drawer to its resource-defined width.
            targetWidth = App.getInstance().getResources().getDimensionPixelSize(R.dimen.drawer_width);

        }

        if (targetWidth != 0) {
            WidthAnimation a = new WidthAnimation(mDrawerTagListLayout, targetWidth);

            // The 500 ms animation uses an overshoot tension of 0.5, which lets the width pass the
            // target slightly before settling on it.
            a.setDuration(500);

            // Initializing the overshootInterpolator i.e type of interpolation
            OvershootInterpolator overshootInterpolator = new OvershootInterpolator(0.5f);

            // Setting the interpolator to the WidthAnimation
            a.setInterpolator(overshootInterpolator);

            // Start the animation
            mDrawerTagListLayout.startAnimation(a);

            // The edit flag is set when the animation starts, not when it ends.
            mDrawerTagListLayout.setEditMode(editMode);

            // Mode 2 keeps the drawer locked open during editing, and mode 0 unlocks it
            // afterwards.
            if (editMode) mDrawerLayout.setDrawerLockMode(2);
            else mDrawerLayout.setDrawerLockMode(0);
        }
    }

    public void setDrawerTags(ArrayList<String> tagNameList) {
        mDrawerTagListLayout.selectTagsByName(tagNameList);
    }

    public void refreshDrawer() {
        mDrawerTagListLayout.clearTagFilters();
    }

    public void selectTotalButton() {
        Logger.logInfo("selectTotalButton");
        // Pushes the current repository into the drawer before selecting the total entry, so the
        // selection applies to up-to-date tags.
        mDrawerTagListLayout.setTagList(tags);
        mDrawerTagListLayout.onTotalTagClick();
    }

    //=========== Load tags ===========

    private LoaderManager.LoaderCallbacks<TagRepository> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<TagRepository>() {
                // called when the Loader is needed: creates and starts a DatabaseLoader
                @Override
                public Loader onCreateLoader(int id, Bundle args) {
                    Logger.logDebug("onCreateLoader");
                    DatabaseLoader loader = new DatabaseLoader(MainActivity.this);
                    // forceLoad starts loading at once instead of waiting for the loader to be
                    // started.
                    loader.forceLoad();
                    return loader;
                }

                /*
                 * Called when the DatabaseLoader has finished. Posts the database as a sticky
                 * event and tracks the photo and tag counts at most once a day.
                 */
                @Override
                public void onLoadFinished(Loader loader,
                                           TagRepository database) {
                    Logger.logDebug("onLoadFinished");

                    // The result is posted as sticky even when null. onResume and the sync handler
                    // later compare its key with the last sync time to decide whether to reload.
                    EventBus.getDefault().postSticky(new ItemKey(database, AppPrefs.getInstance().getMediaStoreLastSyncTime()));

                    if (database != null) {
                        try {
                            ListMultiMap<String, Resource> resourceMap = database.getResourcesByTag(false);
                            ListMultiMap<String, Resource> lockresourceMap = database.getResourcesByTag(true);

                            // tagged_photo_count is the size of the tag map and total_photo_count
                            // the size of the resource list.
                            int tagged_photo_count = database.getTagMap().size();
                            int total_photo_count = database.getResourceList().size();

                            // track the (N) auto-generated tags to (Y) imported tags
                            StringBuilder tags_info = new StringBuilder();
                            List<Tag> tags = new ArrayList<Tag>(database.getTagList());

                            Tag each_tag = null;
                            for(int i=0; i < tags.size(); i++) {
                                each_tag = tags.get(i);

                                // Each tag adds a flag, name and count. For example, an
                                // auto-created tag "Beach" with 3 unlocked and 1 locked resources
                                // appends "N#Beach#4,".
                                tags_info.append(each_tag.isAutoCreated() ? "N" : "Y")
                                        .append("#")
                                        .append(each_tag.getName()).append("#")
                                        .append(MultiMapUtils.countValues(resourceMap, each_tag.getUid()) + MultiMapUtils.countValues(lockresourceMap, each_tag.getUid()))
                                        .append(",");

                            }

                            long mixpanelLastSentDate = AppPrefs.getInstance().getMixpanelLastSentDate();
                            // Sends only when at least 24 hours in milliseconds have passed since
                            // the last send; a stored value of 0 makes the first load send.
                            if((System.currentTimeMillis() - mixpanelLastSentDate) >= TimeUnit.DAYS.toMillis(1)) {

                                // only update tracking every 24hours
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("total_photo_count", total_photo_count);
                                map.put("tagged_photo_count", tagged_photo_count);
                                map.put("tags_info", tags_info.toString());

                                // The timestamp is saved before tracking, so a failed send is not
                                // retried until the next day.
                                AppPrefs.getInstance().setMixpanelLastSentDate(System.currentTimeMillis());
                                AnalyticsTracker.getInstance().trackEventWithParams("DataLoaded", map);
                            }

                        } catch (Exception e) {
                            // Any failure while building the statistics is only logged. The sticky
                            // event has already been posted, so tag display is unaffected.
                            Logger.logThrowable(e);
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader loader) {
                    Logger.logDebug("onLoaderReset");
                }
            };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The service is restarted whatever the request code or result.
        startService(new Intent(this, AlnotoService.class));
    }

    public void showCoachMark() {
        mCoachMarkMsgLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.coach_mark_msg)
    public void onCoachMarkMsgClick() {
        mCoachMarkMsgLayout.setVisibility(View.GONE);
        // Clicks hide the coach mark even when MainFragment is not found.
        MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if (fragment != null)
            fragment.showPhotoArrow();
    }
}
