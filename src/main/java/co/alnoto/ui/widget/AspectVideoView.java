/*
 * Sizes a video view so its height follows its measured width at a settable ratio, 2:1 unless
 * changed; setAspectRatio stores the ratio and requests a new layout, and onMeasure derives the
 * height from the width.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AspectVideoView extends VideoView {
    private int aspectWidth = 2;
    private int aspectHeight = 1;

    public AspectVideoView(Context context) {
        super(context);
    }

    public AspectVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(int width, int height) {
        this.aspectWidth = width;
        this.aspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(aspectWidth, widthMeasureSpec);
        int height = getDefaultSize(aspectHeight, heightMeasureSpec);
        if (aspectHeight > 0 && aspectWidth > 0) {
            // Integer math truncates here: a width of 601 at 2:1 gives 300. The height spec is not
            // consulted once the ratio is positive.
            height = width * aspectHeight / aspectWidth;
        }
        setMeasuredDimension(width, height);
    }
}
