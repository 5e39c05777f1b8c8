/*
 * Forwards root-view layout changes to a UiChangeListener unless the change in size exactly
 * matches an expected size; attach and detach register and unregister the listener on a view.
 */
package abbi.io.abbisdk;

import android.graphics.Point;
import android.view.View;

public class LayoutChangeListener implements View.OnLayoutChangeListener {
    private final UiChangeListener listener;
    private final Point expectedSize;

    LayoutChangeListener(Point size, UiChangeListener changeListener) {
        expectedSize = size;
        listener = changeListener;
    }

    void attach(View root) {
        root.addOnLayoutChangeListener(this);
    }

    void detach(View root) {
        root.removeOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View root, int left, int top, int right, int bottom, int prevLeft, int prevTop, int prevRight, int prevBottom) {
        // These are the width and height deltas between the new and previous bounds. Example with
        // an expected size of 1080x1920: growing from 0x0 to 1080x1920 matches it and is ignored,
        // while a relayout at the same size gives deltas of 0 and is reported as a change.
        int calculatedWidth = right - left - (prevRight - prevLeft);
        int calculatedHeight = bottom - top - (prevBottom - prevTop);

        try {
            if (calculatedWidth == 0 || calculatedHeight == 0
                    || calculatedWidth != expectedSize.x || calculatedHeight != expectedSize.y) {

                listener.onUiChanged();
            }
        } catch (Exception e) {
            Logger.error("error: %s", new Object[]{e.getMessage()});
        }
    }

}
