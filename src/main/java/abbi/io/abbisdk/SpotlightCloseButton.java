package abbi.io.abbisdk;

import android.content.Context;
import android.widget.TextView;

/**
 * The spotlight's close button. A touch on it dismisses the walkthrough (SpotlightTouchHandler).
 */
public class SpotlightCloseButton extends TextView {
    public SpotlightCloseButton(Context context) {
        super(context);
    }
}
