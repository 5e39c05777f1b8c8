/*
 * Draws the colored strip that follows a horizontal swipe across a quick tag row, with a share
 * icon on right swipes and a trash icon on left swipes. setFollowIcons must run first: it finds
 * the child image, loads the icons and parks the strip with zero width. Each touch update then
 * calls updateWidth, which sizes and places the strip from the touch and anchor points, picks the
 * icon and background, and records a status that getStatus reports: 0 for too short a drag, 1 for
 * left, 2 for right.
 */
package co.alnoto.ui.widget.quicktag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.alnoto.R;

public class QuickTagFollowView extends RelativeLayout {
    private int indexHeight;
    private Drawable shareIcon, lockIcon, trashIcon, currentIcon;
    private ImageView followImage;
    private int status;

    public QuickTagFollowView(Context context) {
        this(context, null);
    }

    public QuickTagFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects three drawable ids in the order share, lock, trash.
     */
    public void setFollowIcons(int[] iconsRes) {
        status = 0;
        indexHeight = getResources().getDimensionPixelOffset(R.dimen.quick_tag_index_height);
        if (followImage == null) {
            followImage = (ImageView) findViewById(R.id.quickTagIndexFollowImage);
        }
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        // A left margin equal to its own width plus zero width leaves nothing visible until
        // updateWidth runs.
        layoutParams.leftMargin = getWidth();
        layoutParams.width = 0;
        setLayoutParams(layoutParams);

        shareIcon = ContextCompat.getDrawable(getContext(), iconsRes[0]);
        lockIcon = ContextCompat.getDrawable(getContext(), iconsRes[1]);
        trashIcon = ContextCompat.getDrawable(getContext(), iconsRes[2]);
    }

    public int updateWidth(boolean swipeRight, int screenWidth, int touchX, int anchorX) {
        int width, leftMargin;
        if (swipeRight) {
            // The strip runs from the left edge to half an index height before the finger, less
            // the anchor; e.g. indexHeight 120, anchorX 50, touchX 300 gives 300 - 60 - 50 = 190.
            width = touchX - indexHeight / 2 - anchorX;
            if (width < 0)
                width = 0;
            showIcon(shareIcon, RelativeLayout.ALIGN_PARENT_RIGHT);
            updateBackground(width, ContextCompat.getColor(getContext(), R.color.quick_tag_share));
            status = 2;
            leftMargin = 0;
        } else {
            // The strip starts half an index height past the touch plus the anchor and runs to the
            // screen edge; e.g. screenWidth 1080, touchX 300, anchorX 200, indexHeight 120 gives
            // leftMargin 560 and width 520.
            leftMargin = touchX + indexHeight / 2 + anchorX;
            width = screenWidth - leftMargin;
            if (width < 0)
                width = 0;
            showIcon(trashIcon, RelativeLayout.ALIGN_PARENT_LEFT);
            updateBackground(width, ContextCompat.getColor(getContext(), R.color.quick_tag_trash));
            status = 1;
        }
        // Below a third of the index height (40 px for 120) the drag counts as no action, the same
        // threshold updateBackground uses for the idle color.
        if (width < indexHeight * 1 / 3) {
            status = 0;
        }
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.width = width;
        setLayoutParams(layoutParams);
        return width;
    }

    private void showIcon(Drawable drawable, int rule) {
        // Layout rules and drawable are only touched when the icon changes, so repeated moves in
        // one direction cause no relayout of the image.
        if (currentIcon != drawable) {
            currentIcon = drawable;
            LayoutParams imageLayoutParams = (LayoutParams) followImage.getLayoutParams();
            // Both alignment rules are cleared before the new one is added so the icon never holds
            // left and right alignment at once.
            applyRule(imageLayoutParams, RelativeLayout.ALIGN_PARENT_LEFT);
            applyRule(imageLayoutParams, RelativeLayout.ALIGN_PARENT_RIGHT);
            imageLayoutParams.addRule(rule);
            followImage.setVisibility(View.VISIBLE);
            followImage.setLayoutParams(imageLayoutParams);
            followImage.setImageDrawable(drawable);
        }
    }

    private void applyRule(LayoutParams layoutParams, int rule) {
        // removeRule is only used above Jelly Bean; older releases clear a rule by setting its
        // anchor to 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            layoutParams.removeRule(rule);
        } else {
            layoutParams.addRule(rule, 0);
        }
    }

    /**
     * The second argument is an already resolved color, applied as is once the width reaches a
     * third of the index height.
     */
    private void updateBackground(int width, int resId) {
        if (width < indexHeight * 1 / 3) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.quick_tag_idle));
        } else {
            setBackgroundColor(resId);
        }
    }

    public int getStatus() {
        return status;
    }

    public void setImageViewVisibility(int visibility) {
        followImage.setVisibility(visibility);
    }
}
