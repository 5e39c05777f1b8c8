/*
 * Renders the text present at construction as HTML. After every measure it moves itself up by half
 * its measured height, so its vertical middle sits where its top edge was laid out.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalCenterHtmlTextView extends TextView {
    public VerticalCenterHtmlTextView(Context context) {
        super(context);
        applyHtmlText();
    }

    public VerticalCenterHtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyHtmlText();
    }

    public VerticalCenterHtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyHtmlText();
    }

    private void applyHtmlText() {
        CharSequence text = getText();
        // Only text present at construction is parsed. Empty text is left alone, and text set
        // later with setText is shown as given.
        if(!TextUtils.isEmpty(text)) {
            setText(Html.fromHtml(text.toString()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(getMeasuredHeight() > 0) {
            // A measured height of 80 gives a translation of -40; integer halving makes 81 give
            // -40 too.
            setTranslationY(-(getMeasuredHeight() / 2));
        }
    }
}
