/*
 * Builds a vertical column in code, an image over a single-line label, and setShare copies the
 * given LabeledIcon's icon and label into those two views while keeping the object for getShare.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.alnoto.model.LabeledIcon;

/**
 * One share target of the share screen: the app's icon over its label. A null share leaves the
 * button empty, and getShare then returns null.
 */
public class ShareButton extends LinearLayout {

    private LabeledIcon share;
    private ImageView icon;
    private TextView label;

    public ShareButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height 0 with weight 1 gives the icon all the height the label leaves.
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        // A long label is cut at its end with an ellipsis instead of wrapping, so it stays one
        // line.
        label.setEllipsize(TextUtils.TruncateAt.END);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setShare(LabeledIcon share) {
        this.share = share;
        icon.setImageDrawable(share != null ? share.getIcon() : null);
        label.setText(share != null ? share.getLabel() : null);
    }

    public LabeledIcon getShare() {
        return share;
    }
}
