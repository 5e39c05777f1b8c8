package co.alnoto.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {
    /**
     * Only these constructors convert the text, so a view made with the one-argument
     * constructor shows raw markup.
     */
    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyHtml();
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyHtml();
    }

    private void applyHtml() {
        CharSequence text = getText();
        // Empty text is left as it is.
        if (!TextUtils.isEmpty(text)) {
            setText(Html.fromHtml(text.toString()));
        }
    }
}
