/*
 * Drives capture mode as a small state machine that holds one current CaptureStep at a time,
 * swapped by integer type codes, with a floating bubble and a dialog manager as its UI. onStart
 * must run first because it subscribes to the broadcast hub, shows the bubble, sets the idle step
 * of type -1 and schedules sampling. onStop unsubscribes and hides the bubble. A bubble click in a
 * dismissable step, a finished step or the app going to the background leads back to the idle
 * step, while a click in idle opens the mode selection dialog.
 */
package abbi.io.abbisdk.capture;

import abbi.io.abbisdk.AlertDialogWrapper;
import abbi.io.abbisdk.BroadcastHub;
import abbi.io.abbisdk.CaptureBubbleController;
import abbi.io.abbisdk.CaptureDialogClickListener;
import abbi.io.abbisdk.CaptureHost;
import abbi.io.abbisdk.CaptureStep;
import abbi.io.abbisdk.CaptureStateRunnable;
import abbi.io.abbisdk.DefaultStep;
import abbi.io.abbisdk.DialogManager;
import abbi.io.abbisdk.ElementCaptureStep;
import abbi.io.abbisdk.Logger;
import abbi.io.abbisdk.RealtimeSampler;
import abbi.io.abbisdk.ScreenNameStep;
import abbi.io.abbisdk.ViewCaptureStep;
import abbi.io.abbisdk.ViewReplayStep;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class CaptureStateMachine implements BroadcastHub.BroadcastListener, CaptureHost, CaptureBubbleController.OnCaptureClickListener {
    public final CaptureBubbleController mPopupView;
    public final DialogManager mDialogManager;
    private final Context mAppContext;
    /**
     * Stays null until onStart runs, and every method that calls into it relies on that.
     */
    private CaptureStep mCurrentStep;

    public CaptureStateMachine(Context appContext) {
        // Keeps the application context, while the bubble receives the context exactly as passed.
        mAppContext = appContext.getApplicationContext();
        mPopupView = new CaptureBubbleController(appContext, this);
        mDialogManager = new DialogManager();
    }

    private void showMapperTypeSelectionDialog() {
        // The third, debug option appears only when the package name contains "walkme".
        String[] inputOptions = getAppContext().getPackageName().contains("walkme")
                ? new String[]{"Capture screen", "Record Walk-Thru", "Debug: Test find element"}
                : new String[]{"Capture screen", "Record Walk-Thru"};

        AlertDialogWrapper dialogWrapper = new AlertDialogWrapper("Capture entire screen or element in screen?");
        // Choices are handled by CaptureDialogClickListener, which gets this host and the wrapper.
        dialogWrapper.addItems(new CaptureDialogClickListener(this, dialogWrapper), inputOptions);
        dialogWrapper.setNegativeButton("Cancel");

        mDialogManager.showDialog(dialogWrapper);
    }

    /**
     * Returns false only for a switch to the current type. For example, a call with 2 off the main
     * thread posts itself and returns true at once, while on the main thread from -1 it stops the
     * idle step, creates a ViewCaptureStep and starts it.
     */
    public final boolean switchState(int desiredType) {
        // Posts the same switch to the main thread and returns without switching here.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.warn("switchState() not called from main thread. switching.");
            new Handler(Looper.getMainLooper()).post(new CaptureStateRunnable(this, desiredType));
            return true;
        }
        // Requires onStart to have run first, since mCurrentStep is null until then.
        if (desiredType == mCurrentStep.getType()) {
            Logger.warn("switchState() tried to switch to the same state. state: %s", desiredType);
            return false;
        }

        Logger.debug("switchState() switching state from %s to %s", mCurrentStep.getType(), desiredType);

        // The old step stops before the new one is created and started, so its teardown finishes
        // first.
        mCurrentStep.onStop();

        // The codes are -1 for DefaultStep, 0 for ElementCaptureStep, 1 for ScreenNameStep, 2 for
        // ViewCaptureStep and 200 for ViewReplayStep.
        switch (desiredType) {
            case -1:
                mCurrentStep = new DefaultStep(desiredType, this);
                break;
            case 0:
                mCurrentStep = new ElementCaptureStep(this);
                break;
            case 1:
                mCurrentStep = new ScreenNameStep(this);
                break;
            case 2:
                mCurrentStep = new ViewCaptureStep(this);
                break;
            case 200:
                mCurrentStep = new ViewReplayStep(this);
                break;
        }

        mCurrentStep.onStart();

        return true;
    }

    private void switchToIdleState() {
        // The highlight is cleared even when already idle, where switchState only logs and returns
        // false.
        mPopupView.setHighlighted(false);
        switchState(-1);
    }

    @Override
    public boolean dismissDialogIfPossible(AlertDialogWrapper dialogWrapper) {
        return mDialogManager.dismissDialog(dialogWrapper);
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public void onBroadcastEvent(String eventKey, Bundle data) {
        Logger.info("onBroadcastEvent() called with key: %s", eventKey);
        switch (eventKey) {
            case "walkme.sdk.IS_APP_FOREGROUND":
                // A missing key counts as foreground.
                boolean isForeground = data.getBoolean("walkme.sdk.IS_APP_FOREGROUND", true);
                mCurrentStep.onPauseChanged(isForeground);

                if (isForeground) {
                    Logger.debug("Popup view hidden");
                    mPopupView.setHidden(false);
                } else {
                    // Going to the background hides the bubble, drops any dialog and returns to
                    // idle before falling through.
                    mPopupView.setHidden(true);
                    mDialogManager.dismissCurrent();
                    switchToIdleState();
                }
                // falls through: both events refresh the current state
            case "walkme.sdk.ACTIVITY_CREATED":
                mCurrentStep.onActivityCreated();
                mDialogManager.dismissCurrent();
        }
    }

    @Override
    public void onCaptureBubbleClicked() {
        // Steps that are not dismissable ignore the bubble click entirely.
        if (!mCurrentStep.isDismissable()) {
            Logger.debug("onCaptureBubbleClicked() handled by state %s", mCurrentStep.getType());
            return;
        }

        if (mCurrentStep.getType() == -1) {
            showMapperTypeSelectionDialog();
        } else {
            switchToIdleState();
        }
    }

    public void onStart() {
        BroadcastHub.getInstance().subscribe(this, "walkme.sdk.IS_APP_FOREGROUND", "walkme.sdk.ACTIVITY_CREATED", "walkme.sdk.ACTIVITY_DESTROYED");
        mPopupView.show();
        mCurrentStep = new DefaultStep(-1, this);
        // Sampling is scheduled again on every start.
        RealtimeSampler.getInstance().scheduleSamplingTask();
    }

    @Override
    public void onStateFinished() {
        switchToIdleState();
    }

    public void onStop() {
        BroadcastHub.getInstance().unsubscribe(this);
        Logger.debug("Popup view removed");
        mPopupView.hide();
    }

    @Override
    public boolean showDialogIfPossible(AlertDialogWrapper dialogWrapper) {
        // Passes through whatever the DialogManager reports about showing the dialog.
        return mDialogManager.showDialog(dialogWrapper);
    }
}
