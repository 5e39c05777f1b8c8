/*
 * Paints a translucent black shade over its bounds, leaving a rectangular hole at the highlighted
 * element's bounds. FragmentStatus uses it as the spotlight backdrop. Alpha and colour filter are
 * applied to its single Paint.
 */
package abbi.io.abbisdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Darkens its whole area except the highlighted element's bounds.
 */
class HighlightDrawable extends Drawable {
    private final ElementHighlight highlight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    HighlightDrawable(ElementHighlight highlight) {
        this.highlight = highlight;
        // An alpha of 0xB0 is 176/255, about 69% opaque black.
        paint.setColor(Color.argb(0xB0, 0, 0, 0));
    }

    @Override
    public void draw(Canvas canvas) {
        Path shade = new Path();
        // With EVEN_ODD, points inside both rectangles are covered twice and left unfilled, so the
        // element shows through. The element's window-pixel bounds are used as they are in the
        // drawable's own coordinates.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(new RectF(getBounds()), Path.Direction.CW);
        shade.addRect(highlight.getBounds(), Path.Direction.CW);
        canvas.drawPath(shade, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the shade is partly transparent and the hole is fully clear.
        return PixelFormat.TRANSLUCENT;
    }
}
