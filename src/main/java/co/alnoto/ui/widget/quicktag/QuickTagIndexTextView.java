package co.alnoto.ui.widget.quicktag;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.model2.GalleryFilter;

/**
 * Reusable view can be used for index text view and support text view
 */
public class QuickTagIndexTextView extends LinearLayout {

    private ImageView icon;
    private TextView textView;

    private Context context;

    private int defaultColor;

    private String quickTag;

    public QuickTagIndexTextView(Context context) {
        this(context, null);
    }

    public QuickTagIndexTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickTagIndexTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        defaultColor = ContextCompat.getColor(getContext(), R.color.quick_tag_index_text);
        View view = LayoutInflater.from(context).inflate(R.layout.view_quicktag_item, this);
        icon = (ImageView) view.findViewById(R.id.v_quicktag_item_icon);
        textView = (TextView) view.findViewById(R.id.v_quicktag_item_text);
    }

    /**
     * The icon is hidden and the text color reset on every call so state from the previous tag,
     * including the gray cancel color, does not carry over.
     */
    public void setContent(CharSequence content, GalleryFilter lockState, boolean withLock) {
        icon.setImageDrawable(null);
        icon.setVisibility(View.GONE);
        textView.setTextColor(defaultColor);
        // The raw tag is kept even when withLock replaces the visible text, so getQuickTag still
        // reports it.
        quickTag = content.toString();
        if (withLock) {
            textView.setTextColor(Color.LTGRAY);
            textView.setText(context.getString(android.R.string.cancel));
        } else {
            if (content.equals("+")) {
                textView.setText(R.string.quicktagview_add_tag);
            } else if (content.equals("&")) {
                if (lockState.isLocked()) {
                    textView.setText(R.string.quicktagview_unlock);
                } else {
                    textView.setText(R.string.quicktagview_lock);
                }
            } else if (content.equals("") || content.equals("\u2715")) {
                textView.setText(content);
            } else {
                // Tags starting with "##" and longer than two characters show the empty-tag string
                // followed by the third character only; for "##AB" that is the string plus "A".
                if (quickTag.length() > 2 && quickTag.substring(0, 2).equals("##")) {
                    textView.setText(getContext().getString(R.string.quicktagview_empty_tag) + quickTag.substring(2, 3));
                } else {
                    textView.setText(context.getString(R.string.text_quicktag_sharp) + content);
                }
            }
        }

    }

    public String getQuickTag() {
        // Defaults to "" so callers comparing the tag never get null before setContent has run.
        if (quickTag == null) {
            quickTag = "";
        }
        return quickTag;
    }

    public TextView getTextView() {
        return textView;
    }
}
