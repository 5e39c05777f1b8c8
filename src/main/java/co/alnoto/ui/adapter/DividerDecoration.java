package co.alnoto.ui.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Draws the given drawable between the rows of a vertical list.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, @DrawableRes int dividerResId) {
        super(context, VERTICAL);
        setDrawable(ContextCompat.getDrawable(context, dividerResId));
    }
}
