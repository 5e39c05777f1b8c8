/*
 * Lays out the passcode keypad for a 900 by 1600 screen, clicks every key in child order and
 * records each key's number, then checks the placement of the last row through the keys'
 * RelativeLayout margins.
 */
package co.alnoto.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordInputLayoutTest {

    @Test
    public void keypadIsOneToNineThenQuestionZeroDeleteInRowsOfThree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PasswordInputLayout keypad = new PasswordInputLayout(activity);
        final List<Integer> pressed = new ArrayList<>();
        // As LockInputPasswordFragment sets it up, with the screen size.
        keypad.layoutButtons(new int[]{900, 1600});
        keypad.setOnPasswordInputListener(button -> pressed.add(button.getNumber()));

        for (int i = 0; i < keypad.getChildCount(); i++) {
            keypad.getChildAt(i).performClick();
        }
        // Child order is the reported order, with -3 and -2 in the places of the question and
        // delete keys.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, -3, 0, -2), pressed);

        // "0" sits under "8" and beside "?" in the last row.
        assertEquals(margins(keypad, 7).leftMargin, margins(keypad, 10).leftMargin);
        assertEquals(margins(keypad, 9).topMargin, margins(keypad, 10).topMargin);
    }

    private static RelativeLayout.LayoutParams margins(PasswordInputLayout keypad, int index) {
        return (RelativeLayout.LayoutParams) keypad.getChildAt(index).getLayoutParams();
    }
}
