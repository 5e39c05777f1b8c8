/*
 * Turns a keypad position into a key: setInputIndex picks the background, the image and the value
 * that getNumber later returns. Indices below 10 show that digit and index 11 shows zero, both
 * over the lock button selector. Index 10 becomes the question mark key with value -3 and index 12
 * the delete key with value -2, both on a transparent background.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

import co.alnoto.R;

public class NumberButton extends ImageButton {
    /**
     * Holds 0 until setInputIndex assigns a digit or one of the negative key codes.
     */
    private int number;

    public NumberButton(Context context) {
        this(context, null);
    }

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInputIndex(int inputIndex) {
        setScaleType(ScaleType.FIT_CENTER);
        // Index 7 gives number 7 and the seven image, while index 11 gives number 0 and the zero
        // image. A negative index also passes this test and keeps its negative value, and
        // resourceForDigit gives it the transparent image.
        if (inputIndex < 10 || inputIndex == 11) {
            number = (inputIndex < 10) ? inputIndex : 0;

            setBackgroundResource(R.drawable.selector_lockbutton);
            setImageResource(resourceForDigit(number));

        } else {
            // Every index of 10 or more except 11 comes here. Beyond 10 and 12 only the background
            // changes, and number and image stay as they were.
            setBackgroundColor(Color.TRANSPARENT);

            if (inputIndex == 10) {
                // question mark key
                number = -3;
                setImageResource(R.drawable.passnumber_button_question_white);

            } else if (inputIndex == 12) {
                // delete key
                number = -2;
                setImageResource(R.drawable.passnumber_button_delete_white);
            }
        }
    }

    public int getNumber() {
        return number;
    }

    /**
     * Returns the white digit drawable for 0 to 9 and the transparent drawable for any other
     * value.
     */
    private int resourceForDigit(int number) {
        int resourceId;
        switch (number) {
            case 0:
                resourceId = R.drawable.passnumber_0_white;
                break;
            case 1:
                resourceId = R.drawable.passnumber_1_white;
                break;
            case 2:
                resourceId = R.drawable.passnumber_2_white;
                break;
            case 3:
                resourceId = R.drawable.passnumber_3_white;
                break;
            case 4:
                resourceId = R.drawable.passnumber_4_white;
                break;
            case 5:
                resourceId = R.drawable.passnumber_5_white;
                break;
            case 6:
                resourceId = R.drawable.passnumber_6_white;
                break;
            case 7:
                resourceId = R.drawable.passnumber_7_white;
                break;
            case 8:
                resourceId = R.drawable.passnumber_8_white;
                break;
            case 9:
                resourceId = R.drawable.passnumber_9_white;
                break;
            default:
                resourceId = R.drawable.transparent;
        }
        return resourceId;
    }
}
