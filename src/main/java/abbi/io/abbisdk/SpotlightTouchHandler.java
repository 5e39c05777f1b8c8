package abbi.io.abbisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Handles spotlight steps. It reacts only to ACTION_DOWN and routes each touch by whether it hit
 * the target.
 */
public class SpotlightTouchHandler extends ClickHandler implements View.OnTouchListener {
    private final ViewTransitionTracker walkthroughManager = ViewTransitionTracker.getInstance();
    private final RealtimeSampler sessionManager = RealtimeSampler.getInstance();
    private final WalkthroughMeta spotlightSettings;

    protected SpotlightTouchHandler(PromotionViewPojo.PromotionSourceType mode, CallToAction callToAction, WalkthroughMeta spotlightSettings) {
        super(mode, callToAction);
        this.spotlightSettings = spotlightSettings;
    }

    private void sendDismiss() {
        // A dismiss is reported as a click with the fixed action "DISMISS_602", using the same CTA
        // and promotion ids.
        CallToAction ctaDismiss = new CallToAction(getCallToAction().getCtaId(), "DISMISS_602", getCallToAction().getPromotionId());
        walkthroughManager.sendPromotionClick(ctaDismiss);
        walkthroughManager.sendPromotionStepEvent(spotlightSettings, true);
    }

    @Override
    void bind(View view) {
        view.setOnTouchListener(this);
    }

    protected boolean handleTouch(View v, MotionEvent event) {
        if (!(v instanceof SpotlightCloseButton) && (spotlightSettings.getTargetView().getBounds().contains(event.getX(), event.getY()) || getCallToAction().getAction().startsWith("abbi://wt/"))) {
            // An EditText target gets focus and the keyboard instead of advancing. Returning true
            // consumes the touch.
            if (spotlightSettings.getTargetView().getView() instanceof EditText) {
                Logger.debug("Clicked on spotlight targetview, but target is EditText so stopped.");
                EditText editText = (EditText) spotlightSettings.getTargetView().getView();
                editText.requestFocus();
                final Activity activity = ViewUtils.getActivity(editText);
                activity.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
                InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                return true;
            }
            // Forcing the action to "CLOSE" means handleClick() only dismisses and reports, and
            // never navigates.
            getCallToAction().setAction("CLOSE");

            handleClick();
            walkthroughManager.sendPromotionStepEvent(spotlightSettings, true);
            if (spotlightSettings.isFinalStep()) {
                walkthroughManager.sendPromotionClick(getCallToAction());
                sessionManager.handleClick(getCallToAction());
            }

        } else if (v.getClass().getSimpleName().equals(SpotlightBackdropView.class.getSimpleName()) || v.getClass().getSimpleName().equals(SpotlightCloseButton.class.getSimpleName())) {
            // The close button only dismisses; the backdrop also runs the step's action.
            if (v instanceof SpotlightCloseButton)
                BroadcastHub.getInstance().broadcast("walkme.sdk.PROMOTION_CALL_DISMISS", null);
            else
                handleClick();
            Bundle dismissBundle = new Bundle();
            dismissBundle.putLong("walkme.sdk.WALKTHROUGH_CALL_DISMISS", spotlightSettings.getPromotionId());
            BroadcastHub.getInstance().broadcast("walkme.sdk.WALKTHROUGH_CALL_DISMISS", dismissBundle);

            sendDismiss();
        } else {
            // Every other touch is consumed and otherwise ignored.
            Logger.verbose("spotlight click on background");
            return true;
        }
        // The hit and dismiss paths return false, so the view's own touch handling still runs.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return false;
        return handleTouch(v, event);
    }
}
