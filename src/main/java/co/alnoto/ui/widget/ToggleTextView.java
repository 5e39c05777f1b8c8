/*
 * Shows its text in one of two colors, depending on a clicked flag. setClicked picks the replace
 * color when true and the initial color when false, and both color setters re-run setClicked so a
 * change shows at once in the current state. It starts unclicked in black, with the replace color
 * from the drawer_text resource, a text size from a dimension resource and the theme's selectable
 * item background.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import co.alnoto.R;

public class ToggleTextView extends TextView {

    private int initialColor;
    private int replaceColor;
    private boolean clicked;

    public ToggleTextView(Context context) {
        this(context, null);
    }

    public ToggleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clicked = false;
        initialColor = Color.BLACK;
        replaceColor = ContextCompat.getColor(context, R.color.drawer_text);
        setTextColor(initialColor);
        // The dimension is already converted to whole pixels, so the size is set in pixel units to
        // avoid scaling it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.drawer_tag_text_size));

        TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        // Resolves the theme attribute to a drawable id, falling back to 0 when the theme does not
        // define it. The array is recycled as soon as the id is read.
        int attrRes = array.getResourceId(0, 0);
        array.recycle();
        setBackgroundResource(attrRes);
    }

    public void setInitialColor(int color) {
        initialColor = color;
        setClicked(clicked);
    }

    public void setReplaceColor(int color) {
        replaceColor = color;
        setClicked(clicked);
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
        if(this.clicked) {
            setTextColor(replaceColor);
        } else {
            setTextColor(initialColor);
        }
    }
}
