package abbi.io.abbisdk;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Used for walkthrough steps whose target is an EditText. The step advances on an IME action, not
 * on a touch.
 */
public class EditTextClickHandler extends ClickHandler implements View.OnTouchListener, TextView.OnEditorActionListener {
    private final WalkthroughMeta viewSettings;

    public EditTextClickHandler(PromotionViewPojo.PromotionSourceType mode, CallToAction callToAction, WalkthroughMeta viewSettings) {
        super(mode, callToAction);
        this.viewSettings = viewSettings;
    }

    /**
     * Focuses the field and asks for the soft keyboard. The view's context must be an Activity, or
     * the cast throws.
     */
    @Override
    public void bind(View view) {
        EditText editText = (EditText) view;
        editText.requestFocus();
        editText.setOnEditorActionListener(this);
        editText.setOnTouchListener(this);
        final Activity activity = (Activity) editText.getContext();
        activity.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        handleClick();
        ViewTransitionTracker.getInstance().sendPromotionStepEvent(viewSettings, true);
        if (viewSettings.isFinalStep()) {
            ViewTransitionTracker.getInstance().sendPromotionClick(getCallToAction());
            RealtimeSampler.getInstance().handleClick(getCallToAction());
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return false;

        Logger.info("onTouch doesn't work on EditTexts.");
        return false;
    }
}
