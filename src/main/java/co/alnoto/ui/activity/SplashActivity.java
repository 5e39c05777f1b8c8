/*
 * Runs the launch screen. It warms the ad variant config, then either imports media folders as
 * auto-created tags (first run, after runtime permissions) or goes straight to an update check.
 * The check registers a listener on ConfigManager, and when config arrives it either shows
 * UpdateDialogFragment or waits up to four seconds for the ad variant before entering the tutorial
 * or MainActivity. Message codes on updateHandler drive the download path: 1 downloads on a worker
 * thread, 2 handles failure, 3 ends the process. All handlers and callbacks are built in the
 * constructor over shared activity fields, so they exist before onCreate uses them.
 */
package co.alnoto.ui.activity;

import abbi.io.abbisdk.ABBI;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.App;
import co.alnoto.AppConstants;
import co.alnoto.R;
import co.alnoto.analytics.AnalyticsTracker;
import co.alnoto.config.ConfigManager;
import co.alnoto.config.ad.AdConfigManager;
import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.model.FolderToTag;
import co.alnoto.database.model.Tag;
import co.alnoto.loader.BucketLoader;
import co.alnoto.manager.ApkDownloader;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.service.AlnotoService;
import co.alnoto.util.CommonUtils;
import co.alnoto.util.FileUtils;
import co.alnoto.util.Logger;
import co.alnoto.util.Messages;
import co.alnoto.util.Permissions;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {
    private final boolean active = true;
    /**
     * Log prefix; getClass() gives the runtime class's simple name.
     */
    final String tag = getClass().getSimpleName();

    /**
     * Created in the constructor with the no-argument Handler constructor, so each binds to the
     * constructing thread's Looper, the main thread for an activity.
     */
    private Handler startHandler;
    private Handler delayHandler;
    private Handler updateHandler;

    private Runnable enterMainRunnable;
    private ConfigManager.OnConfigLoadedListener updateCallback;

    private LoaderManager.LoaderCallbacks<LinkedHashSet<String>> loaderCallbacks;

    /**
     * Set by showProgress; hideProgress dismisses it and expects showProgress to have run first.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the ad-variant wait; cleared before each new wait and in onDestroy.
     */
    rx.subscriptions.CompositeSubscription subscriptions;

    public SplashActivity() {

        subscriptions = new rx.subscriptions.CompositeSubscription();

        // Posted by scheduleEnterMain. Chooses the tutorial until the welcome video is marked
        // viewed, otherwise MainActivity.
        enterMainRunnable = new Runnable() {
            @Override
            public void run() {
                // The post is delayed, so the activity may already be finishing by then; without
                // this check a second delayed run would start another screen.
                if (!isFinishing()) {
                    Intent callingIntent = getIntent();

                    Intent startIntent;

                    if (!AppPrefs.getInstance().isWelcomeVideoViewed()) {
                        startIntent = new Intent(SplashActivity.this, WelcomeTutorialActivity.class);
                    } else {
                        startIntent = new Intent(SplashActivity.this, MainActivity.class);
                    }

                    // Copies the launch intent's data URI onto the next screen's intent.
                    if(callingIntent != null && callingIntent.getData() != null) {
                        Uri uri = callingIntent.getData();
                        startIntent.setData(uri);
                    }

                    startActivity(startIntent);

                    finish();

                    // Called right after finish so the fade-out animation applies to leaving this
                    // screen.
                    overridePendingTransition(-1, R.anim.activity_fade_out);

                }
            }
        };

        // Loads the set of media folder names through BucketLoader and turns them into
        // folder-to-tag records and auto-created tags.
        loaderCallbacks = new LoaderManager.LoaderCallbacks<LinkedHashSet<String>>() {
            @Override
            public Loader<LinkedHashSet<String>> onCreateLoader(int i, Bundle bundle) {
                return new BucketLoader(SplashActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<LinkedHashSet<String>> loader, LinkedHashSet<String> data) {
                // Each folder becomes a selected FolderToTag unless its stripped name is empty or
                // it is a known camera folder.
                ArrayList<FolderToTag> validFolder = new ArrayList<FolderToTag>();

                for (String folder : data) {
                    if (TextUtils.isEmpty(Tag.stripSpacesAndHashes(folder))) {
                        continue;
                    }

                    // The folder is lowercased before lookup, so matching is case-insensitive only
                    // if the constant set holds lowercase names.
                    if (AppConstants.CameraBucketNames.CAMERA_FOLDER_NAMES.contains(folder.toLowerCase()))
                        continue; // discard obvious camera folders

                    FolderToTag folderToTag = new FolderToTag();
                    folderToTag.setSelected(true);
                    folderToTag.setFolderName(folder);
                    folderToTag.setTagName(Tag.stripSpacesAndHashes(folder));

                    validFolder.add(folderToTag);
                }

                // Insert in database
                {
                    int autoTagCount = 0;
                    // Paired with the release call once the insert loop ends.
                    DatabaseOperator db = DatabaseHelper.acquire().getDao();

                    for (FolderToTag folderToTag : validFolder) {
                        String tagName = folderToTag.getTagName();
                        if (!folderToTag.isSelected() && TextUtils.isEmpty(tagName)) {
                            continue;
                        }

                        // Each record gets a fresh random uid before insert.
                        folderToTag.setUid(CommonUtils.randomUuid());
                        db.insert(folderToTag);

                        // Every inserted folder record also yields a Tag of the stripped name,
                        // flagged as auto-created.
                        Tag tag = new Tag(Tag.stripSpacesAndHashes(folderToTag.getTagName()));
                        tag.setAutoCreated(true);
                        db.insert(tag);

                        autoTagCount++;

                    }

                    DatabaseHelper.release();

                    // Update state
                    {
                        // With this flag set, later launches skip permissions and loading and go
                        // straight to the update check in onCreate.
                        AppPrefs.getInstance().setFolderToTagCreated(true);

                        // Start the service
                        Intent intent = new Intent(SplashActivity.this, AlnotoService.class);
                        startService(intent);
                    }
                }

                // Loader results can arrive after the activity started finishing; only a live
                // activity goes on. The update check then runs from a new message on startHandler,
                // not inside the loader callback.
                if (!isFinishing()) {
                    startHandler.sendEmptyMessage(0);
                }

            }

            @Override
            public void onLoaderReset(Loader<LinkedHashSet<String>> loader) {

            }
        };

        // Any message starts the update check; its code and data are ignored.
        startHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                beginUpdateCheck();

            }
        };

        updateHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Code 1 comes from onUpdateClick, carrying the URL and update type.
                if (msg.what == 1) {
                    Logger.logIf(true, tag + ", (1)");

                    String apkDownloadUrl = msg.getData().getString("apkDownloadUrl");
                    final String updateType = msg.getData().getString("updateType");


                    // The download runs off the main thread. Success starts the update service,
                    // and failure posts code 2 back to this handler with the update type.
                    new Thread() {
                        @Override
                        public void run() {
                            ApkDownloader downloader = new ApkDownloader(apkDownloadUrl);

                            if (downloader.download()) {
                                Logger.logIf(true, tag + ", (1-1)");

                                hideProgress();

                                // Setting the package makes the service intent explicit; from
                                // Android 5.0 startService rejects implicit intents with
                                // IllegalArgumentException.
                                Intent intent = new Intent("co.alnoto.service.update");
                                intent.setPackage("co.alnoto.gmobi2");

                                startService(intent);

                            } else {
                                Logger.logIf(true, tag + ", (1-2)");

                                // A new Message is built because the one being handled is recycled
                                // after handleMessage returns.
                                Message msg = new Message();
                                msg.what = 2;
                                Bundle bundle = new Bundle();
                                bundle.putString("updateType", updateType);
                                msg.setData(bundle);

                                updateHandler.sendMessage(msg);
                            }
                        }
                    }.start();

                } else if (msg.what == 2) {
                    Logger.logIf(true, tag + ", (2)");

                    // Code 2 removes the partial download before reporting failure.
                    deleteDownloadedApk();

                    hideProgress();

                    Messages.showToast("Update File Download Fail!");

                    String updateType = msg.getData().getString("updateType");

                    // A forced update does not go on into the app: code 3 arrives three seconds
                    // after the toast and ends the process. Other types go on to the main screen.
                    if (TextUtils.equals(updateType, "F")) {
                        // quit the app after 3 seconds
                        final int CHECK_UPDATE = 3;
                        updateHandler.sendEmptyMessageDelayed(CHECK_UPDATE, 3000);

                    } else {

                        scheduleEnterMain();

                    }

                } else if (msg.what == 3) {
                    // Code 3 sends the task to the background, finishes, then kills the process.
                    moveTaskToBack(true);
                    finish();

                    Process.killProcess(Process.myPid());
                }

            }
        };

        // Runs once ConfigManager has config. It compares the installed versionCode with the
        // configured one to decide between the update dialog and entering the app.
        updateCallback = new ConfigManager.OnConfigLoadedListener() {
            @Override
            public void onConfigLoaded() {
                boolean updateRequired = false;
                boolean forceUpdate = ConfigManager.getInstance(App.getInstance()).isForceDownload();
                String apkDownloadUrl = ConfigManager.getInstance(App.getInstance()).getDownloadLink();
                int latest_build_code = ConfigManager.getInstance(App.getInstance()).getVersionCode();

                Logger.logIf(true, tag + ", onCompleted();");
                Logger.logIf(true, tag + ", onCompleted(); download url = " + apkDownloadUrl);
                Logger.logIf(true, tag + ", onCompleted(); force update = " + forceUpdate);
                Logger.logIf(true, tag + ", onCompleted(); latest version code = " + latest_build_code);

                PackageManager pm = App.getInstance().getPackageManager();
                int app_version_code;

                try {
                    // versionCode of the installed package; if the lookup throws, the constant in
                    // the catch block is used.
                    app_version_code = pm.getPackageInfo(App.getInstance().getPackageName(), 0).versionCode;

                    Logger.logIf(true, tag + ", current build code = " + app_version_code);
                    Logger.logIf(true, tag + ", current build config code = 112");

                } catch (PackageManager.NameNotFoundException e) {
                    app_version_code = 112;
                    e.printStackTrace();
                }

                if (app_version_code < ConfigManager.getInstance(App.getInstance()).getVersionCode() && forceUpdate && ("live".equals("gmobi") || "live".equals("gmobi2"))) {
                    updateRequired = true;
                }

                if (updateRequired) {
                    // "F" is the value UpdateDialogFragment and updateHandler test for the forced
                    // path.
                    final String updateType = "F"; // Force update
                    showUpdateDialog(updateType, apkDownloadUrl);

                } else {
                    // Unsubscribes any earlier wait first, so a repeated config callback does not
                    // schedule entry twice from two subscriptions.
                    subscriptions.clear();

                    // Waits for the first ad variant for at most four seconds. A value, a timeout
                    // error or any other error all schedule entry, so slow or failing config does
                    // not hold the splash.
                    rx.Subscription subscription = AdConfigManager.getInstance().observeVariant()
                            .timeout(4L, TimeUnit.SECONDS)
                            .take(1) //  <-- limit to just 1 notification
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(
                                    variant -> {
                                        Logger.logDebug("not error enter Main val :" + variant.getValue());
                                        // observeOn above puts this on the main thread, which
                                        // scheduleEnterMain needs because it creates a Handler on
                                        // the calling thread's Looper.
                                        scheduleEnterMain();
                                    },
                                    throwable -> {
                                        Logger.logDebug("error enter Main");
                                        scheduleEnterMain();
                                    });

                    subscriptions.add(subscription);
                }

            }
        };

    }


    /**
     * Starts the splash from another activity with no extras or data.
     */
    public static final void launch(Activity activity) {
        final Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Warm variant decisions
        AdConfigManager.getInstance().fetchRemoteConfig();

        // Track App Installation data
        com.appsflyer.c.b("YOUR_APPSFLYER_DEV_KEY");
        com.appsflyer.c.a(getApplicationContext());

        // Splash animation
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

        setContentView(R.layout.activity_splash);

        AnalyticsTracker.getInstance().trackScreenView("Splash_PageView");

        //Flurry
        FlurryAgent.logEvent("Splash_PageView");

        // First run imports folders, once permissions allow; later runs go straight to the update
        // check. Both paths reach checkForUpdate.
        if (!AppPrefs.getInstance().isFolderToTagCreated()) {
            checkPermissionsAndLoad();
        } else {
            beginUpdateCheck();
        }


        // ABBI
        if ("live".equals("gmobi") || "live".equals("gmobi2")) {
            ABBI.start("YOUR_ABBI_APP_ID", "YOUR_ABBI_APP_KEY", getApplication());
        }


    }

    private void beginUpdateCheck() {
        checkForUpdate();
    }

    /**
     * Posts enterMainRunnable after 500 ms on a new Handler each call. If it is called twice, the
     * first run finishes the activity and the second run's isFinishing check stops it.
     */
    final void scheduleEnterMain() {
        final int DELAY_TIME = 500;// Milliseconds

        delayHandler = new Handler();
        delayHandler.postDelayed(enterMainRunnable, DELAY_TIME);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void checkPermissionsAndLoad() {
        String[] permissions = new String[]{
                Permissions.readExternalStorage,
                Permissions.readCallLog,
                Permissions.readSms,
                Permissions.sendSms};

        // Below Android 6.0 permissions are granted at install, so the loader starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Permissions.areGranted(this, permissions)) {
            // The result comes back to onRequestPermissionsResult with request code 200.
            ActivityCompat.requestPermissions(this, permissions, 200);
        } else {
            // restartLoader with id 1000 discards any earlier loader of that id and builds a new
            // one through onCreateLoader.
            getSupportLoaderManager().restartLoader(1000, null, loaderCallbacks);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // All four must be granted, in the order of the array in checkPermissionsAndLoad. Any
            // denial, or an empty result array from a cancelled request, skips the import and goes
            // to the update check. The created flag stays unset, so the next launch asks again.
            if (grantResults.length >= 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                getSupportLoaderManager().restartLoader(1000, null, loaderCallbacks);
            } else {
                beginUpdateCheck();
            }
        }
    }

    // Returning to the splash screen closes the app
    @Override
    protected void onRestart() {
        super.onRestart();

        // moveTaskToBack hides the task first, then finish and killProcess end it without showing
        // the splash again.
        moveTaskToBack(true);
        finish();

        Process.killProcess(Process.myPid());
    }

    public void deleteDownloadedApk() {
        // Same Downloads directory and file name that AppInstallService reads.
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, ApkDownloader.apkFileName);
        FileUtils.deleteFile(file);
    }

    private void checkForUpdate() {
        // Removes a file left by an earlier attempt before this check can start a new download.
        deleteDownloadedApk();
        // The flow continues only when ConfigManager calls updateCallback.
        ConfigManager.getInstance(App.getInstance()).setListener(updateCallback);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribes the ad-variant wait so it cannot schedule entry after destruction.
        subscriptions.clear();
    }

    protected void showProgress() {
        progressDialog = new ProgressDialog(this, R.style.LoadingDialogBgGray);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so back cannot dismiss it during the download.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Called after show() because show builds the dialog's window content; setting it
        // afterwards replaces the default spinner layout.
        progressDialog.setContentView(R.layout.custom_progress);
    }

    protected void hideProgress() {
        progressDialog.dismiss();
    }


    private void showUpdateDialog(String updateType, String updateUrl) {
        FragmentManager fm = getSupportFragmentManager();

        // Dismisses a dialog already showing under the same tag so two update dialogs do not
        // stack.
        UpdateDialogFragment fragment = (UpdateDialogFragment) fm.findFragmentByTag(UpdateDialogFragment.class.getName());
        if (fragment != null) {
            fragment.dismiss();
        }

        Bundle args = new Bundle();
        // Read back under the same keys in UpdateDialogFragment.onCreateView.
        args.putString("update_type", updateType);
        args.putString("update_url", updateUrl);

        final FragmentTransaction transaction = fm.beginTransaction();
        final UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        dialogFragment.setArguments(args);
        transaction.add(dialogFragment, UpdateDialogFragment.class.getName());
        transaction.commit();

    }

    /**
     * Offers the downloaded APK for installation each time it is started. START_STICKY asks the
     * system to restart it after it is killed, and a restart runs installApk again with a null
     * intent, which installApk does not read.
     */
    public static class AppInstallService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flag, int startId) {
            installApk();
            return  Service.START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        public void installApk() {
            File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
            final File file = new File(dir, ApkDownloader.apkFileName);
            final Uri uri = Uri.fromFile(file);

            // Any app may write to Downloads, so only this app's own package, signed with its key, is offered
            PackageManager pm = getPackageManager();
            PackageInfo apk = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            try {
                PackageInfo app = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                // apk is null when the file is missing or cannot be parsed. Arrays.equals compares
                // the two signature arrays element by element in order.
                if (apk == null || !app.packageName.equals(apk.packageName) || !Arrays.equals(app.signatures, apk.signatures)) {
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);

            // A Service has no task of its own, so the installer activity needs NEW_TASK to start.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * Update prompt whose text and second button depend on the update type passed in its
     * arguments. Update hands the download to the activity's updateHandler; the other button
     * either ends the app or enters it.
     */
    public static class UpdateDialogFragment extends DialogFragment {
        @Bind(R.id.title)
        protected TextView mTitleView;

        @Bind(R.id.msg1)
        protected TextView mMsg1View;

        @Bind(R.id.msg2)
        protected TextView mMsg2View;

        @Bind(R.id.update)
        protected Button mUpdateButton;

        @Bind(R.id.other)
        protected Button mOtherButton;

        private String updateType;
        private String updateUrl;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            final View root = inflater.inflate(R.layout.dialog_update, container, false);

            ButterKnife.bind(this, root);

            // Back and outside taps cannot close the dialog, so the user must pick one of the two
            // buttons.
            setCancelable(false);

            Bundle args = getArguments();
            // Expects arguments set as in showUpdateDialog; a missing key yields null, which takes
            // the regular-update branch.
            updateType = args.getString("update_type", null);
            updateUrl = args.getString("update_url", null);

            if(TextUtils.equals(updateType, "F")) {
                showForceUpdate();
            } else {
                showRegularUpdate();
            }

            return root;
        }


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = super.onCreateDialog(savedInstanceState);
            // requestFeature must run before content is set on the window, which is why it is here
            // and not in onCreateView.
            dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }

        private void showForceUpdate() {
            mTitleView.setText(R.string.dialog_force_update_title);
            mMsg1View.setText(R.string.dialog_force_update_msg_1);
            mMsg2View.setText(R.string.dialog_force_update_msg_2);
            mOtherButton.setText(R.string.dialog_update_button_close);
        }

        private void showRegularUpdate() {
            mTitleView.setText(R.string.dialog_regular_update_title);
            // The regular layout drops the first message line and reuses the second.
            mMsg1View.setVisibility(View.GONE);
            mMsg2View.setText(R.string.dialog_regular_update_msg);
            mOtherButton.setText(R.string.dialog_update_button_later);
        }

        @OnClick(R.id.update)
        public void onUpdateClick() {
            // The activity is read before dismiss because it is still needed after. The cast
            // requires this fragment to be hosted by SplashActivity.
            SplashActivity activity = (SplashActivity) getActivity();
            dismiss();

            // Shown before the download starts so hideProgress, on success or on code 2, has a
            // dialog to dismiss.
            activity.showProgress();

            Message msg = new Message();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("apkDownloadUrl", updateUrl);
            bundle.putString("updateType", updateType);
            msg.setData(bundle);

            // updateHandler is the activity's private field, reachable because this class is
            // nested in SplashActivity.
            activity.updateHandler.sendMessage(msg);
        }

        @OnClick(R.id.other)
        public void onOtherClick() {
            SplashActivity activity = (SplashActivity) getActivity();
            // A forced update offers only close, which ends the process. Any other type dismisses
            // the dialog and enters the app after the usual 500 ms delay.
            if (TextUtils.equals(updateType, "F")) {
                dismiss();

                activity.moveTaskToBack(true);
                activity.finish();

                Process.killProcess(Process.myPid());
            } else {
                dismiss();

                activity.scheduleEnterMain();
            }
        }
    }

}
