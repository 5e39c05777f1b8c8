/*
 * Draws an image view that, when checked, adds a stroked outline shaped as a rounded rectangle, a
 * rectangle or a circle. The shape comes once from a styled attribute at construction. onMeasure
 * caches an inset rectangle that onDraw strokes, and setChecked redraws to show or hide the
 * outline.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

import co.alnoto.R;

/**
 * Image view which draws an outline in its shape when it is checked.
 */
public class OutlineImageView extends AppCompatImageView implements Checkable {

    public enum Shape {
        ROUND,
        SQUARE,
        CIRCLE
    }

    protected Shape shape;
    /**
     * Corner radii are this fraction of the current width and height, so at 100 by 80 pixels the
     * radii are 20 and 16.
     */
    protected float cornerRatio = 0.2f;
    protected boolean checked;
    protected int strokeWidth;
    protected Paint outlinePaint;
    /**
     * Reused on each measure so onDraw allocates nothing. It is inset by half the stroke so the
     * stroke, centred on the path, stays inside the view's bounds.
     */
    protected RectF outlineRect = new RectF();

    public OutlineImageView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public OutlineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public OutlineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.OutlineImageView, defStyle, 0);
        int shapeVal = styled.getInt(0, 0);
        // The first styled attribute, defaulting to 0 (ROUND), is used as an ordinal of Shape; a
        // value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        this.shape = Shape.values()[shapeVal];
        styled.recycle();

        checked = false;
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.shape_image_outline_size);
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setColor(ContextCompat.getColor(context, R.color.theme_outline));
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the height is measured under the
        // width's constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // The integer division happens before widening, so a 5 pixel stroke gives an offset of
        // 2.0.
        float offset = strokeWidth / 2;
        outlineRect.set(offset, offset, getMeasuredWidth() - offset, getMeasuredHeight() - offset);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Redraws so that onDraw adds or drops the outline.
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            switch (shape) {
                case ROUND:
                    canvas.drawRoundRect(outlineRect, getWidth() * cornerRatio, getHeight() * cornerRatio, outlinePaint);
                    break;
                case SQUARE:
                    canvas.drawRect(outlineRect, outlinePaint);
                    break;
                case CIRCLE:
                    // The radius subtracts half the stroke so the circle's outer edge meets the
                    // shorter side: at 100 by 80 with a 4 pixel stroke, the centre is (50, 40) and
                    // the radius is 38.
                    int minSize = getWidth() > getHeight() ? getHeight() : getWidth();
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, (minSize / 2) - (strokeWidth / 2), outlinePaint);
                    break;
            }
        }
    }
}
