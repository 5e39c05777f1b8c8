package abbi.io.abbisdk;

import android.content.Context;
import android.widget.TextView;

/**
 * The spotlight's close button. A touch on it dismisses the walkthrough (SpotlightTouchHandler).
 */
public class hb extends TextView {
    public hb(Context context) {
        super(context);
    }
}
