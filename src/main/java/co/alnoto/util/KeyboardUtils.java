package co.alnoto.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import co.alnoto.database.model.Tag;

/**
 * Soft keyboard helpers, and the watcher of fields that hold one tag name.
 */
public class KeyboardUtils {

    /**
     * Accepts null, since callers pass the current focus, which may be none.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Forces the keyboard open for the activity's window.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Keeps spaces and '#' out of a field that holds one tag name, as Tag.stripSpacesAndHashes does.
     */
    public static TextWatcher createTextWatcher(final EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String stripped = Tag.stripSpacesAndHashes(editable.toString());
                // Setting the stripped text calls this again, and then nothing changes.
                if (!TextUtils.equals(editable, stripped)) {
                    editText.setText(stripped);
                    editText.setSelection(stripped.length());
                }
            }
        };
    }
}
