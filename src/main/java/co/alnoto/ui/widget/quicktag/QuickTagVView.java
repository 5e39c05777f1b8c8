/*
 * Positions a square icon inside a RelativeLayout and reveals it by shrinking a colored mask drawn
 * over it, then notifies an optional listener when the reveal ends. setupViews must run before
 * showTag, because showTag and the animation use the mask and icon views it creates. showTag picks
 * the mask color and icon, moves the whole view horizontally, and starts SlideAnimation. The
 * animation shows both views after its start offset, shrinks the mask toward its right edge frame
 * by frame, and calls OnSlideEndListener.onDone when it finishes.
 */
package co.alnoto.ui.widget.quicktag;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.alnoto.R;

public class QuickTagVView extends RelativeLayout {
    /**
     * Optional; when it is null the end of the slide is silent.
     */
    private OnSlideEndListener listener;

    private View maskView;
    private ImageView imageView;

    /**
     * Side length in pixels of both square children, and also the full distance the mask's left
     * edge travels during the slide.
     */
    private int indexWidth = getResources().getDimensionPixelOffset(R.dimen.quick_tag_index_height);

    public QuickTagVView(Context context) {
        this(context, null);
    }

    public QuickTagVView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first call creates and adds the children. Later calls reuse them, giving the mask back
     * its full width and zero margin after an earlier slide and hiding both views until the next
     * showTag.
     */
    public void setupViews() {
        if (imageView == null) {
            maskView = getMaskView();
            imageView = getImageView();

            // Children added later draw on top in a RelativeLayout, so the mask is added after the
            // image and covers it until it shrinks away.
            addView(imageView);
            addView(maskView);
        } else {
            LayoutParams params = (LayoutParams) maskView.getLayoutParams();
            params.width = indexWidth;
            params.leftMargin = 0;
            maskView.setLayoutParams(params);

            maskView.setVisibility(INVISIBLE);
            imageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * resType 1 shows the done icon and any other value shows the focus icon; leftMargin places
     * this whole view within its parent, and startOffset and duration are in milliseconds.
     */
    public void showTag(int resType, int groupResType, int leftMargin, long startOffset, long duration) {
        setMaskColor(groupResType);
        if (resType == 1) {
            imageView.setImageResource(R.drawable.swipe_icon_check_on_done);
        } else {
            imageView.setImageResource(R.drawable.swipe_icon_check_in_focus);
        }

        // The cast needs this view to sit directly inside a RelativeLayout, since its layout
        // params must be RelativeLayout.LayoutParams.
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.leftMargin = leftMargin;
        setLayoutParams(params);

        SlideAnimation slide = new SlideAnimation(startOffset, duration);
        startAnimation(slide);
    }

    /**
     * Group types 1, 2 and 3 map to the trash, share and lock colors; any other value keeps the
     * default index color.
     */
    private void setMaskColor(int groupResType) {
        int color = ContextCompat.getColor(getContext(), R.color.quick_tag_index);

        switch (groupResType) {
            case 1:
                color = ContextCompat.getColor(getContext(), R.color.quick_tag_trash);
                break;
            case 2:
                color = ContextCompat.getColor(getContext(), R.color.quick_tag_share);
                break;
            case 3:
                color = ContextCompat.getColor(getContext(), R.color.quick_tag_lock);
                break;
        }

        maskView.setBackgroundColor(color);
    }

    private View getMaskView() {
        View v = new View(getContext());
        v.setLayoutParams(createLayoutParams());
        v.setVisibility(INVISIBLE);

        return v;
    }

    private ImageView getImageView() {
        // The padding on each side is three times the basic left padding, which shrinks the icon
        // inside its square.
        int padding = getResources().getDimensionPixelOffset(R.dimen.basic_left_padding) * 3;

        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(createLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setVisibility(INVISIBLE);

        return imageView;
    }

    private LayoutParams createLayoutParams() {
        return new LayoutParams(indexWidth, indexWidth);
    }

    public void setOnVListener(OnSlideEndListener listener) {
        this.listener = listener;
    }

    private class SlideAnimation extends Animation {

        public SlideAnimation(long startOffset, long duration) {
            setDuration(duration);
            setStartOffset(startOffset);

            // Both views stay invisible until the start offset has passed, plus 10 ms, so nothing
            // shows during the delay before the slide begins.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    maskView.setVisibility(VISIBLE);
                    imageView.setVisibility(VISIBLE);
                }
            }, 10 + startOffset);

            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null)
                        listener.onDone();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The mask's left edge moves right while its right edge stays put; with indexWidth 120
            // and interpolatedTime 0.25 this gives margin 30 and width 90, and at 1.0 the width is
            // 0, so the icon is revealed from left to right.
            int leftMargin = (int) (indexWidth * interpolatedTime);
            LayoutParams params = (LayoutParams) maskView.getLayoutParams();
            params.leftMargin = leftMargin;
            params.width = indexWidth - leftMargin;
            maskView.setLayoutParams(params);
        }
    }

    public interface OnSlideEndListener {
        void onDone();
    }
}
