/*
 * Animates a view's layout width from its width at construction to a target width. Each frame it
 * writes the interpolated width into the view's layout params and requests a new layout.
 */
package co.alnoto.ui.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class WidthAnimation extends Animation {
    private int startWidth;
    private int targetWidth;
    private View view;

    public WidthAnimation(View view, int targetWidth) {
        this.view = view;
        this.targetWidth = targetWidth;
        // The start width is read once; before the view is laid out getWidth returns 0, so the
        // animation would then grow from 0.
        this.startWidth = view.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Start 100, target 300 and time 0.25 give 100 + (int)(200 * 0.25) = 150; the cast
        // truncates toward zero.
        int newWidth = startWidth + (int) ((targetWidth - startWidth) * interpolatedTime);
        view.getLayoutParams().width = newWidth;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
