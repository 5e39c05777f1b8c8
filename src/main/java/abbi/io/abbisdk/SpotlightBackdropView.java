package abbi.io.abbisdk;

import android.content.Context;
import android.view.View;

/**
 * The spotlight's dimmed backdrop. A touch on it outside the target dismisses the walkthrough
 * (SpotlightTouchHandler).
 */
public class SpotlightBackdropView extends View {
    public SpotlightBackdropView(Context context) {
        super(context);
    }
}
