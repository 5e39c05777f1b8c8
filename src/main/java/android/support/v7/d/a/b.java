/*
 * Draws a stroked icon that morphs from three parallel bars into an arrow as a progress value
 * moves from 0 to 1. The constructor reads color, stroke width, spin, gap and length settings from
 * the theme through the setters. Each setter stores a value and invalidates only when it changes.
 * draw rebuilds one shared Path each frame by interpolating every length, offset and angle with
 * the static helper a, then centers and optionally rotates the canvas before stroking it.
 */
package android.support.v7.d.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class b extends Drawable {
   /**
    * The angle the two outer strokes reach at full progress, and the source of the cos factor in
    * l.
    */
   private static final float b = (float)Math.toRadians(45.0D);
   /**
    * c is the arrowhead length, l the diagonal inset kept by a(float), e the shaft length, d the
    * bar length, f the bar gap, k_2 the progress, g whether spinning is on, j_2 whether spin is
    * reversed, m the mirror mode and i the intrinsic size.
    */
   private float c;
   private float l;
   private float e;
   private float d;
   private int m = 2;
   private boolean j_2 = false;
   private float f;
   private final Paint a = new Paint();
   private final Path h = new Path();
   private float k_2;
   private final int i;
   private boolean g;

   public b(Context context) {
      this.a.setStyle(Paint.Style.STROKE);
      this.a.setStrokeJoin(Paint.Join.MITER);
      this.a.setStrokeCap(Paint.Cap.BUTT);
      this.a.setAntiAlias(true);
      TypedArray array = context.getTheme().obtainStyledAttributes(null, android.support.v7.b.a_2.k.DrawerArrowToggle, android.support.v7.b.a_2.a_3.drawerArrowStyle, android.support.v7.b.a_2.j.Base_Widget_AppCompat_DrawerArrowToggle);
      // Overloads are picked by argument type: the int color goes to a(int), the dimension to
      // a(float), which also sets l, and the boolean to a(boolean).
      this.a(array.getColor(android.support.v7.b.a_2.k.DrawerArrowToggle_color, 0));
      this.a(array.getDimension(android.support.v7.b.a_2.k.DrawerArrowToggle_thickness, 0.0F));
      this.a(array.getBoolean(android.support.v7.b.a_2.k.DrawerArrowToggle_spinBars, true));
      // Math.round returns an int, which widens to the float overload b(float), so the gap is
      // stored as a whole number of pixels.
      this.b(Math.round(array.getDimension(android.support.v7.b.a_2.k.DrawerArrowToggle_gapBetweenBars, 0.0F)));
      // Used for both intrinsic width and height, so the drawable reports a square size.
      this.i = array.getDimensionPixelSize(android.support.v7.b.a_2.k.DrawerArrowToggle_drawableSize, 0);
      this.d = (float)Math.round(array.getDimension(android.support.v7.b.a_2.k.DrawerArrowToggle_barLength, 0.0F));
      this.c = (float)Math.round(array.getDimension(android.support.v7.b.a_2.k.DrawerArrowToggle_arrowHeadLength, 0.0F));
      this.e = array.getDimension(android.support.v7.b.a_2.k.DrawerArrowToggle_arrowShaftLength, 0.0F);
      array.recycle();
   }

   // Linear interpolation from start to end by the given fraction
   private static float a(float start, float end, float fraction) {
      return (end - start) * fraction + start;
   }

   @Override
   public void draw(Canvas canvas) {
      Rect bounds = this.getBounds();
      // Whether the arrow is mirrored, from the direction setting and the layout direction
      boolean flipped;
      // Mode 0 never mirrors and mode 1 always does; mode 3 mirrors when h(this) returns 0, and
      // every other mode, including the default 2, mirrors when it returns 1.
      switch(this.m) {
      case 0:
         flipped = false;
         break;
      case 1:
         flipped = true;
         break;
      case 3:
         if(android.support.v4.c.a.a_2.h(this) == 0) {
            flipped = true;
         } else {
            flipped = false;
         }
         break;
      default:
         if(android.support.v4.c.a.a_2.h(this) == 1) {
            flipped = true;
         } else {
            flipped = false;
         }
      }

      // The full head length is c times the square root of two, so after the 45-degree projection
      // each head stroke spans about c on each axis: with c = 8 it is about 11.31, and headDx =
      // headDy = 8 at progress 1.
      float headLength = (float)Math.sqrt((double)(2.0F * (this.c * this.c)));
      // At progress 0 the head length equals the bar length d and the angle is 0, so the outer
      // strokes are plain horizontal bars.
      headLength = a(this.d, headLength, this.k_2);
      float shaftLength = a(this.d, this.e, this.k_2);
      float inset = (float)Math.round(a(0.0F, this.l, this.k_2));
      float angle = a(0.0F, b, this.k_2);
      float rotation;
      if(flipped) {
         rotation = 0.0F;
      } else {
         rotation = -180.0F;
      }

      float rotationEnd;
      if(flipped) {
         rotationEnd = 180.0F;
      } else {
         rotationEnd = 0.0F;
      }

      // Unflipped, the rotation sweeps from -180 to 0; flipped, it sweeps from 0 to 180. At
      // progress 0.5 an unflipped icon gives -90.
      rotation = a(rotation, rotationEnd, this.k_2);
      float headDx = (float)Math.round(Math.cos((double)angle) * (double)headLength);
      float headDy = (float)Math.round(Math.sin((double)angle) * (double)headLength);
      // rewind clears the reused path while keeping its storage, so no Path is allocated per
      // frame.
      this.h.rewind();
      // At progress 0 the outer bars sit one stroke width plus the gap above and below the middle
      // one; at 1 the offset becomes -l, so each head stroke starts slightly across the center
      // line.
      float barOffset = a(this.a.getStrokeWidth() + this.f, -this.l, this.k_2);
      float left = -shaftLength / 2.0F;
      // The shaft loses inset at both ends, and inset grows from 0 to l with progress.
      this.h.moveTo(left + inset, 0.0F);
      this.h.rLineTo(shaftLength - 2.0F * inset, 0.0F);
      this.h.moveTo(left, barOffset);
      this.h.rLineTo(headDx, headDy);
      this.h.moveTo(left, -barOffset);
      this.h.rLineTo(headDx, -headDy);
      this.h.close();
      // save and restore bracket the translate and rotate so the transform does not leak into
      // later drawing on the same canvas.
      canvas.save();
      float strokeWidth = this.a.getStrokeWidth();
      float height = (float)bounds.height();
      float gap = this.f;
      float strokes = 3.0F * strokeWidth;
      // Vertical center of the bars, snapped to an even pixel offset
      float centerY = (float)((float)((int)(height - strokes - 2.0F * gap) / 4 * 2) + ((double)strokeWidth * 1.5D + (double)gap));
      canvas.translate((float)bounds.centerX(), centerY);
      if(this.g) {
         float sign;
         // Spin direction reverses when exactly one of flipped and j_2 is set.
         if(flipped ^ this.j_2) {
            sign = -1.0F;
         } else {
            sign = 1.0F;
         }

         canvas.rotate(rotation * sign);
      } else if(flipped) {
         canvas.rotate(180.0F);
      }

      canvas.drawPath(this.h, this.a);
      canvas.restore();
   }

   @Override
   public int getIntrinsicHeight() {
      return this.i;
   }

   @Override
   public int getIntrinsicWidth() {
      return this.i;
   }

   @Override
   public int getOpacity() {
      // -3 is PixelFormat.TRANSLUCENT, matching the partly transparent pixels the antialiased
      // stroke leaves.
      return -3;
   }

   @Override
   public void setAlpha(int alpha) {
      if(alpha != this.a.getAlpha()) {
         this.a.setAlpha(alpha);
         this.invalidateSelf();
      }
   }

   public void a(float width) {
      if(this.a.getStrokeWidth() != width) {
         this.a.setStrokeWidth(width);
         // l is the horizontal reach of half a stroke drawn at 45 degrees; width 2 gives about
         // 0.707.
         this.l = (float)((double)(width / 2.0F) * Math.cos((double)b));
         this.invalidateSelf();
      }
   }

   public void a(int color) {
      if(color != this.a.getColor()) {
         this.a.setColor(color);
         this.invalidateSelf();
      }
   }

   @Override
   public void setColorFilter(ColorFilter filter) {
      this.a.setColorFilter(filter);
      this.invalidateSelf();
   }

   public void b(boolean flip) {
      if(this.j_2 != flip) {
         this.j_2 = flip;
         this.invalidateSelf();
      }
   }

   public void b(float gap) {
      if(gap != this.f) {
         this.f = gap;
         this.invalidateSelf();
      }
   }

   /**
    * Progress is stored unclamped, so values outside 0 to 1 extrapolate every interpolation in
    * draw.
    */
   public void c(float progress) {
      if(this.k_2 != progress) {
         this.k_2 = progress;
         this.invalidateSelf();
      }
   }

   public void a(boolean enabled) {
      if(this.g != enabled) {
         this.g = enabled;
         this.invalidateSelf();
      }
   }
}
