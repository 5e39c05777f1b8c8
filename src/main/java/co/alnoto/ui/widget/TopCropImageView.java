/*
 * Keeps the drawable scaled by one uniform factor so that it covers the padded content area. It
 * uses matrix scaling with no translation, so overflow is cut off at the right or bottom. The
 * scale is recomputed in setFrame and again after layout, each time from the current view size and
 * the drawable's intrinsic size.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that scales its drawable to fill the view, anchored at the top left.
 */
public class TopCropImageView extends ImageView {
    public TopCropImageView(Context context) {
        super(context);
        configureScaleType();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureScaleType();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureScaleType();
    }

    private void configureScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyTopCrop();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // This runs before super.setFrame, so getWidth and getHeight still give the old frame. The
        // call in onLayout repeats the work with the new size.
        applyTopCrop();
        return super.setFrame(l, t, r, b);
    }

    private void applyTopCrop() {
        // With no drawable there is nothing to scale, and the matrix is left unchanged.
        if (getDrawable() == null) {
            return;
        }
        Matrix matrix = getImageMatrix();
        int viewWidth = getWidth()  - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop()  - getPaddingBottom();
        int drawableWidth  = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();
        float scale;
        // Compares aspect ratios by cross-multiplying. A 400 by 300 drawable in a 200 by 200 area
        // gives 80000 > 60000, so it scales by height to about 267 by 200 and is cropped at the
        // right. A 300 by 600 drawable gives 60000 < 120000, so it scales by width to 200 by 400
        // and is cropped at the bottom.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth)
            scale = (float) viewHeight / (float) drawableHeight;
        else
            scale = (float) viewWidth  / (float) drawableWidth;
        // setScale replaces any earlier scale or translation in the matrix, so repeated calls do
        // not compound.
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
