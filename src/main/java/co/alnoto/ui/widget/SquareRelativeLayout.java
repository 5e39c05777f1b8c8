/*
 * RelativeLayout that forces a square size by passing one of the incoming measure specs as both
 * its width and its height spec.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import co.alnoto.R;

public class SquareRelativeLayout extends RelativeLayout {

    /**
     * Read from the first styleable attribute. The default of 0 lets the width spec set both
     * sides; any other value lets the height spec set them.
     */
    private int squareMode = 0;

    public SquareRelativeLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SquareRelativeLayout, defStyle, 0);
        squareMode = ta.getInt(0, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (squareMode == 0){
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }else{
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
