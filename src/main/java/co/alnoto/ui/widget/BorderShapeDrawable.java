/*
 * Fills a light gray rectangle, rounded rectangle or circle, chosen by the shape code given to the
 * constructor and sized to the drawable's current bounds. onBoundsChange stores the bounds' width
 * and height, and the intrinsic size getters report them. draw reads them back through those
 * getters and always starts at (0, 0), not at the bounds' left and top. Before any bounds are set,
 * both sizes are 0.
 */
package co.alnoto.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BorderShapeDrawable extends Drawable {
    private int width, height;
    private Paint paint = new Paint();
    private int shapeType;
    private float cornerRadius;

    public BorderShapeDrawable(int shapeType, float cornerRadius) {
        paint.setColor(Color.LTGRAY);
        this.shapeType = shapeType;
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        width = bounds.right - bounds.left;
        height = bounds.bottom - bounds.top;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getIntrinsicWidth();
        int height = getIntrinsicHeight();

        // A shape code other than 2000, 1000 or 3000 draws nothing.
        switch (shapeType) {
            case 2000: // square
                canvas.drawRect(0, 0, width, height, paint);
                break;
            case 1000: // rounded square
                // Both radii are cornerRadius times the side length, so it works as a fraction:
                // 0.1 on a 200 by 100 shape gives radii 20 and 10.
                canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius * width, cornerRadius * height, paint);
                break;
            case 3000: // circle
                // Center and radius use integer halves of the width, so a width of 101 gives
                // center x 50 and radius 50. On non-square bounds the circle spans the width, not
                // the height.
                canvas.drawCircle(width / 2, height / 2, width/2, paint);
                break;
        }
    }
}
