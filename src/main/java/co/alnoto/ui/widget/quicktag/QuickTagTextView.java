package co.alnoto.ui.widget.quicktag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.model2.GalleryFilter;

public class QuickTagTextView extends LinearLayout {

    private ImageView icon;
    private TextView textView;

    private int topMargin;
    private Context context;
    private String quickTag;
    private GalleryFilter lockState;

    public QuickTagTextView(Context context) {
        this(context, null);
    }

    public QuickTagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_quicktag_item, this);
        icon = (ImageView) view.findViewById(R.id.v_quicktag_item_icon);
        textView = (TextView) view.findViewById(R.id.v_quicktag_item_text);
    }

    public void setContent(CharSequence content, GalleryFilter lockState) {
        this.lockState = lockState;
        // The icon is cleared and hidden on each call so a previous icon does not stay on a text
        // tag.
        icon.setImageDrawable(null);
        icon.setVisibility(View.GONE);
        quickTag = content.toString();
        if (content.equals("")) {
            textView.setText(content);
        } else if (content.equals("+")) {
            // Icon tags clear the text so only the image shows.
            textView.setText("");
            icon.setVisibility(VISIBLE);
            icon.setImageResource(R.drawable.swipe_icon_add_normal2);
        } else if (content.equals("\u2715")) {
            textView.setText("");
            icon.setVisibility(VISIBLE);
            icon.setImageResource(R.drawable.swipe_icon_cancel_normal2);
        } else if (content.equals("&")) {
            icon.setVisibility(VISIBLE);
            textView.setText("");
            if (lockState.isLocked()) {
                icon.setImageResource(R.drawable.swipe_icon_unlock_normal2);
            } else {
                icon.setImageResource(R.drawable.swipe_icon_lock_normal2);
            }
        } else {
            // Only the third character follows the empty-tag string, so "##AB" shows the string
            // plus "A".
            if (quickTag.length() > 2 && quickTag.substring(0, 2).equals("##")) {
                textView.setText(getContext().getString(R.string.quicktagview_empty_tag) + quickTag.substring(2, 3));
            } else {
                textView.setText("#" + content);
            }
        }
    }

    public String getQuickTag() {
        // Returns "" until setContent has run.
        if (quickTag == null) {
            quickTag = "";
        }
        return quickTag;
    }

    public int getTopMargin() {
        // The stored row position used by QuickTagTagsView, separate from the margin in the layout
        // params.
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public TextView getTextView() {
        return textView;
    }

}
