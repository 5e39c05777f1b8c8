/*
 * Draws its drawable through a clip rectangle and an image matrix that can be animated, so the
 * image appears to grow from a smaller region to the view's full bounds, or shrink the other way.
 * setDrawRect fixes the starting region and its crop matrix, and the setImage overrides recompute
 * both matrices for a new drawable. runExpandAnimation interpolates clipRect from startRect to
 * viewRect and the nine matrix values from startMatrix to endMatrix, invalidating each frame for
 * onDraw to apply. clipRect and endRect are created only in setDrawRect, so it must run before
 * animating or drawing.
 */
package co.alnoto.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ExpandingImageView extends AppCompatImageView {
    /**
     * Region the clip starts from: the setDrawRect rect when expanding, the full view in
     * animateFromMatrix.
     */
    private Rect startRect;

    /**
     * Copy of the setDrawRect rect, used as the target region by animateFromMatrix.
     */
    private Rect endRect;

    /**
     * Current clip region, changed in place every animation frame; onDraw also translates to its
     * top-left corner.
     */
    private Rect clipRect;

    /**
     * Target region of the clip: the full view after updateEndMatrix, or endRect in
     * animateFromMatrix.
     */
    private RectF viewRect;

    private Matrix startMatrix;

    private Matrix endMatrix;

    /**
     * Matrix onDraw applies; kept separate so per-frame updates leave startMatrix unchanged.
     */
    private Matrix imageMatrix;

    private Animator.AnimatorListener animatorListener;

    private long duration;

    public ExpandingImageView(Context context) {
        super(context);
        init();
    }

    public ExpandingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Default animation length in milliseconds.
        this.duration = 200;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        this.animatorListener = listener;
    }

    public void setDrawRect(Rect rect) {
        this.clipRect = new Rect(rect);
        this.startRect = new Rect(rect);
        this.endRect = new Rect(rect);

        updateStartMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateStartMatrix();
        updateEndMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateStartMatrix();
        updateEndMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateStartMatrix();
        updateEndMatrix();
    }

    /**
     * Needs both a drawable and a start rect, so it is called from setDrawRect and from the
     * setImage methods; whichever runs last supplies the missing part.
     */
    private void updateStartMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || startRect == null)
            return;

        int viewWidth = startRect.right - startRect.left;
        int viewHeight = startRect.bottom - startRect.top;

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        startMatrix = createFitMatrix(drawableWidth, drawableHeight, viewWidth, viewHeight);
        // Resets the drawn matrix so the image first appears in its start state.
        imageMatrix = new Matrix(startMatrix);
    }

    /**
     * Builds a center-crop matrix: the cross-product test picks the larger scale so the drawable
     * covers the view, then centers the overflow. A 200x100 drawable into a 100x100 view gives
     * 20000 > 10000, scale 100/100 = 1 and dx = (100 - 200) * 0.5 = -50.
     */
    private Matrix createFitMatrix(int drawableWidth, int drawableHeight, int viewWidth, int viewHeight) {
        float scale;
        float dx = 0, dy = 0;

        if (drawableWidth * viewHeight > viewWidth * drawableHeight) {
            scale = (float) viewHeight / drawableHeight;
            dx = (viewWidth - drawableWidth * scale) * .5f;
        } else {
            scale = (float) viewWidth / drawableWidth;
            dy = (viewHeight - drawableHeight * scale) * .5f;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        return matrix;
    }

    /**
     * Fits the whole drawable inside the view with CENTER, leaving margins rather than cropping.
     * Skipped until the view has a size; runExpandAnimation retries it when endMatrix is still
     * null.
     */
    private void updateEndMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0)
            return;

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        RectF source = new RectF(0, 0, drawableWidth, drawableHeight);
        viewRect = new RectF(0, 0, getWidth(), getHeight());

        endMatrix = new Matrix();
        endMatrix.setRectToRect(source, viewRect, Matrix.ScaleToFit.CENTER);
    }

    public void animateFromMatrix(Matrix matrix) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // With no drawable, a zero-length animator still delivers the listener's callbacks, so
            // code waiting for completion proceeds.
            if (animatorListener != null) {
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(0).addListener(animatorListener);
                animator.start();
            }

            return;
        }

        // Reverse direction: the clip shrinks from the full view to endRect while the matrix moves
        // from the caller's matrix to a crop fit of endRect.
        startRect = new Rect(0, 0, getWidth(), getHeight());
        viewRect = new RectF(endRect.left, endRect.top, endRect.right, endRect.bottom);
        // The caller's matrix object is kept, not copied; every frame reads its current values.
        startMatrix = matrix;
        imageMatrix = new Matrix(matrix);

        int viewWidth = endRect.right - endRect.left;
        int viewHeight = endRect.bottom - endRect.top;
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        endMatrix = createFitMatrix(drawableWidth, drawableHeight, viewWidth, viewHeight);

        runExpandAnimation();
    }

    public void runExpandAnimation() {
        Drawable drawable = getDrawable();
        if (drawable == null || imageMatrix == null) {
            if (animatorListener != null) {
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(0).addListener(animatorListener);
                animator.start();
            }

            return;
        }

        if (endMatrix == null)
            updateEndMatrix();

        // Allocated once per animation and reused on every frame.
        final float[] imageMatrixValues = new float[9];

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        if (animatorListener != null)
            animator.addListener(animatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                float startRectLeft = startRect.left;
                float startRectTop = startRect.top;
                float startRectRight = startRect.right;
                float startRectBottom = startRect.bottom;
                float deltaLeft = viewRect.left - startRect.left;
                float deltaTop = viewRect.top - startRect.top;
                float deltaRight = viewRect.right - startRect.right;
                float deltaBottom = viewRect.bottom - startRect.bottom;

                float[] startMatrixValues = new float[9];
                startMatrix.getValues(startMatrixValues);
                float[] endMatrixValues = new float[9];
                endMatrix.getValues(endMatrixValues);

                // Each entry is interpolated linearly: at fraction 0.5, a start scale of 1 and an
                // end scale of 3 give 2.
                for (int i = 0; i < 9; ++i) {
                    float diff = endMatrixValues[i] - startMatrixValues[i];
                    imageMatrixValues[i] = fraction * diff + startMatrixValues[i];
                }

                imageMatrix.setValues(imageMatrixValues);

                // Casting truncates, so the clip edges move in whole pixels.
                clipRect.left = (int) (startRectLeft + fraction * deltaLeft);
                clipRect.top = (int) (startRectTop + fraction * deltaTop);
                clipRect.right = (int) (startRectRight + fraction * deltaRight);
                clipRect.bottom = (int) (startRectBottom + fraction * deltaBottom);

                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;

        // Restoring to this count undoes the save, clip and transforms, so they do not affect
        // later drawing.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.clipRect(clipRect);
        // The matrices are built relative to the region's top-left corner, so translating first
        // keeps the image inside the moving clip.
        canvas.translate(clipRect.left, clipRect.top);
        if (imageMatrix != null)
            canvas.concat(imageMatrix);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
