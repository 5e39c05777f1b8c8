package co.alnoto.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import co.alnoto.util.KeyboardUtils;

/**
 * Custom implementation of edit text controller can listen to key back press for the soft keyboard.
 */
public class QuickTagEditText extends EditText {

    private KeyBackListener keyBackListener;

    public QuickTagEditText(Context context) {
        this(context, null);
    }

    public QuickTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindTextWatcher();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Checked before the IME handles back, so the listener hears it while the soft keyboard is
        // still up, once per press on key up. Returning false lets normal handling, such as
        // closing the keyboard, continue.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyBackListener != null) {
                keyBackListener.onKeyBack(this);
            }
        }
        return false;
    }

    /**
     * Set key back listener. This is called when the key back has been pressed.
     *
     * @param listener listener.
     */
    public void setOnKeyBackPressed(KeyBackListener listener) {
        this.keyBackListener = listener;
    }

    /**
     * Each call adds another watcher, and the constructors already call it once.
     */
    public void bindTextWatcher() {
        addTextChangedListener(KeyboardUtils.createTextWatcher(this));
    }

    /**
     * Interface used for listening for key back being selected.
     */
    public interface KeyBackListener {

        /**
         * Called when key back has been pressed.
         *
         * @param view this view.
         */
        void onKeyBack(View view);
    }
}
