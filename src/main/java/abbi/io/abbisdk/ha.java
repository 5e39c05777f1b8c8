package abbi.io.abbisdk;

import android.content.Context;
import android.view.View;

/**
 * The spotlight's dimmed backdrop. A touch on it outside the target dismisses the walkthrough
 * (SpotlightTouchHandler).
 */
public class ha extends View {
    public ha(Context context) {
        super(context);
    }
}
