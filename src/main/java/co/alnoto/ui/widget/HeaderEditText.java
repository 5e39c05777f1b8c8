/*
 * Single-line EditText that tells a listener when Back is pressed, through onKeyPreIme, before the
 * input method sees the key, such as while the soft keyboard is up.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class HeaderEditText extends EditText {
    public interface OnKeyBackPressedListener {
        public boolean onKeyBackPressed(View view);
    }

    private OnKeyBackPressedListener keyBackListener;

    public HeaderEditText(Context context) {
        this(context, null);
    }

    public HeaderEditText(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.keyBackListener != null) {
                this.keyBackListener.onKeyBackPressed(this);
            }
        }
        // Always returns false and ignores the listener's result, so the Back key still gets its
        // normal handling, such as closing the keyboard.
        return false;
    }

    public void setOnKeyBackPressed(OnKeyBackPressedListener listener) {
        this.keyBackListener = listener;
    }
}
