package co.alnoto.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Draws the source through a circle or a rounded square centred on it. The output keeps the
 * source's own size, and the area outside the shape is never drawn.
 */
public class RoundedTransformation implements Transformation<Bitmap>
{
	private BitmapPool bitmapPool;
    private float ratio;
    private CornerType cornerType;

    /**
    * The supported corner types are - ROUND this specifies that it will be a rounded rectangle. Radius of
     * corners will be based on provided ratio.
    * CIRCLE this specifies that it will be a circle. Radius be determined by smallest
     * dimension.
    */
    public static enum CornerType {ROUND, CIRCLE}

    /**
     * ROUND radius equals ratio times the shorter side, so ratio 0.1 on 200x300 gives 20.
     */
    public RoundedTransformation(Context context, float ratio) {
        this(Glide.get(context).getBitmapPool(), ratio, CornerType.ROUND);
    }

    public RoundedTransformation(Context context) {
        // CIRCLE never reads ratio, so 0 here has no effect on the output.
        this(Glide.get(context).getBitmapPool(), 0, CornerType.CIRCLE);
    }


    public RoundedTransformation(BitmapPool pool, float ratio, CornerType type) {
        this.bitmapPool = pool;
        this.ratio = ratio;
        this.cornerType = type;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight)
    {
    	// get the original bitmap
        final Bitmap source = resource.get();
        
        // set the width and height for our canvas drawing
        final float width = source.getWidth();
        // outWidth and outHeight are not used. The canvas always matches the source bitmap's size.
        final float height = source.getHeight();
        
        // grab a bitmap from the pool (and create anew if it's not available)
        Bitmap canvasBitmap = bitmapPool.get((int)width, (int)height, Bitmap.Config.ARGB_8888);
        // The float sizes come from int getters, so these casts lose nothing.
        if (canvasBitmap == null) canvasBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);

        // get a canvas
        Canvas canvas = new Canvas(canvasBitmap);
        
        // create a paint
        Paint paint = new Paint();

        // set flags for anti-aliased edges
        paint.setAntiAlias(true);

        // paint with the source bitmap through a BitmapShader
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // CLAMP never shows, because every shape drawn stays within the source bounds.
        paint.setShader(shader);

        // draw the shape onto the canvas
        drawShape(canvas, paint, width, height);

        // wrap the result for Glide
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(canvasBitmap, bitmapPool);
    }

    private void drawShape(Canvas canvas, Paint paint, float width, float height) {
        switch (cornerType) {
            case CIRCLE:
            	// The diameter is the shorter side. For example, 200x300 gives a circle of radius
            	// 100 centred at (100,150).
            	float diameter = width > height ? height : width;
                canvas.drawCircle(width / 2, height / 2, diameter / 2, paint);
                break;
            case ROUND:
                if (width > height) {
                    // Centres a height-sized square horizontally. For example, 300x200 gives
                    // offset 50, so the rect spans 50 to 250.
                    float offset = (width - height) / 2;
                    RectF rect = new RectF(offset, 0, offset + height, height);
                    canvas.drawRoundRect(rect, height * ratio, height * ratio, paint);
                }
                else {
                    // Centres a width-sized square vertically. For example, 200x300 gives offset
                    // 50, so the rect spans 50 to 250.
                    float offset = (height - width) / 2;
                    RectF rect = new RectF(0, offset, width, offset + width);
                    canvas.drawRoundRect(rect, width * ratio, width * ratio, paint);

                }
                break;
        }
    }

    @Override
    public String getId()
    {
        // Built only from ratio and cornerType, so two instances with equal values return equal
        // strings.
        return "RoundedTransformation(ratio=" + ratio + ", cornerType=" + cornerType.name() + ")";
    }
}
