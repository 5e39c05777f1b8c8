package co.alnoto.ui.widget.quicktag;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.alnoto.R;
import co.alnoto.model2.GalleryFilter;

public class QuickTagIndexView extends RelativeLayout {
    /**
     * mainText holds the shown tag; supportText holds the previous one while a slide runs.
     */
    private QuickTagIndexTextView mainText, supportText;

    private QuickTagFollowView followLayout;
    private ImageView followImage;
    private QuickTagVView vView;

    private int indexHeight;

    /**
     * anchorX is fixed when a swipe direction starts and offsets later strip widths so the strip
     * starts from zero at that point.
     */
    private int touchX, touchY, anchorX;

    private int emptyBackground, defaultBackground, lockBackground, currentBackground;
    /**
     * pendingSwipe means the next touch must re-anchor and collapse the strip; animating blocks
     * strip resizing while FollowSlideAnimation runs.
     */
    private boolean pendingSwipe, swipeRight, animating;

    private GalleryFilter lockState;
    private boolean lastLocked;

    /**
     * lastState and lastLocked let setTagState skip calls whose values have not changed.
     */
    private int lastState;

    public QuickTagIndexView(Context context) {
        this(context, null);
    }

    public QuickTagIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indexHeight = getResources().getDimensionPixelOffset(R.dimen.quick_tag_index_height);
        emptyBackground = ContextCompat.getColor(getContext(), R.color.quick_tag_index_empty_back);
        defaultBackground = ContextCompat.getColor(getContext(), R.color.quick_tag_index);
        lockBackground = ContextCompat.getColor(getContext(), R.color.quick_tag_lock);
    }

    public void bind(GalleryFilter lockState) {
        this.lockState = lockState;
        // Child lookups happen on the first bind only; later binds reuse them.
        if (mainText == null) {
            mainText = (QuickTagIndexTextView) findViewById(R.id.quickTagIndexMainText);
            supportText = (QuickTagIndexTextView) findViewById(R.id.quickTagIndexSupportText);
            followLayout = (QuickTagFollowView) findViewById(R.id.quickTagIndexFollowLayout);
            followImage = (ImageView) findViewById(R.id.quickTagIndexFollowImage);
            vView = (QuickTagVView) findViewById(R.id.quickTagIndexVView);
        }
        animating = false;
        // Forces the next touch on an empty tag to set a fresh anchor.
        pendingSwipe = true;

        followLayout.setFollowIcons(getFollowIcons());
        vView.setupViews();
    }

    private int[] getFollowIcons() {
        int[] resIds;
        if (lockState.isLocked()) {
            resIds = new int[]{R.drawable.swipe_icon_share2, R.drawable.swipe_icon_unlock2, R.drawable.swipe_icon_delete2};
        } else {
            resIds = new int[]{R.drawable.swipe_icon_share2, R.drawable.swipe_icon_lock2, R.drawable.swipe_icon_delete2};
        }

        return resIds;
    }

    /**
     * The position is recorded and the strip refreshed for every event action alike.
     */
    public void handleTouch(MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();

        updateScreenAlpha();
        switch (event.getAction()) {
            default:
                return;
        }
    }

    public void handleSwipe(float diffX) {
        // Moves of 100 or less either way are ignored; a larger one whose direction differs from
        // the stored one requests a re-anchor, with 0 or more counting as right.
        if (Math.abs(diffX) > 100) {
            boolean swipeRight = diffX >= 0;
            if (this.swipeRight != swipeRight) {
                pendingSwipe = true;
                this.swipeRight = swipeRight;
            }
        }
    }

    private void updateScreenAlpha() {
        View screenView = findViewById(R.id.quickTagIndexScreen);

        if (getQuickTag().equals("") || getQuickTag().equals("\u2715")) {
            if (pendingSwipe) {
                if (swipeRight) {
                    // For right swipes the anchor is the touch x; for left swipes it is the
                    // distance from the touch to the right edge, e.g. width 1080 and touch 800
                    // give 280.
                    anchorX = touchX;
                } else {
                    anchorX = getWidth() - touchX;
                }
                pendingSwipe = false;
                animating = true;
                // Collapses whatever the strip showed for the old direction over 100 ms; animating
                // stays true until onAnimationEnd, so width updates wait until then.
                startAnimation(new FollowSlideAnimation(followLayout, !swipeRight, false, 100));
            }
            if (!animating) {
                int followWidth = followLayout.updateWidth(swipeRight, getWidth(), touchX, anchorX);
                // The screen child shows once the strip is a tenth of the index height wide, e.g.
                // 12 px for 120.
                if (followWidth < indexHeight / 10) {
                    screenView.setAlpha(0);
                } else {
                    screenView.setAlpha(1f);
                }
            }
        } else if (screenView.getAlpha() != 0)
            screenView.setAlpha(0);
    }

    public void setTagState(final int mode, final String quickTag, int state, boolean withLock) {

        // Only a change of state or lock flag does anything; the same values twice in a row are a
        // no-op.
        if (lastState != state || lastLocked != withLock) {
            lastLocked = withLock;
            lastState = state;

            // The support text takes the tag still on the main text, so the slide shows the old
            // tag leaving while the new one arrives.
            supportText.setContent(mainText.getQuickTag(), lockState, withLock);

            // Modes 1 and 2 slide in opposite vertical directions and set the main content when
            // the animation starts; any other mode swaps it at once.
            if (mode == 1) {
                startAnimation(new TagSlideAnimation(mode, quickTag, withLock));
            } else if (mode == 2) {
                startAnimation(new TagSlideAnimation(mode, quickTag, withLock));
            } else {
                mainText.setContent(quickTag, lockState, withLock);
            }

            // Resets the strip to zero width at the row's right edge and re-arms the anchor, so a
            // changed tag starts with no strip.
            pendingSwipe = true;
            LayoutParams layoutParams = (LayoutParams) followLayout.getLayoutParams();
            layoutParams.leftMargin = getWidth();
            layoutParams.width = 0;
            followLayout.setLayoutParams(layoutParams);
        }
    }

    public void clearTags() {
        mainText.setContent("", lockState, false);
        supportText.setContent("", lockState, false);
    }

    public void updateBackgroundFor(String quickTag) {
        // "" picks the empty color, "&" the lock color, anything else the default one.
        int newBackground = quickTag.equals("") ? emptyBackground : defaultBackground;
        if (quickTag.equals("&")) {
            newBackground = lockBackground;
        }
        // currentBackground starts at 0, so the first call animates from 0; an unchanged color
        // skips the animation.
        if (newBackground != currentBackground) {
            animateBackground(this, currentBackground, newBackground);
            currentBackground = newBackground;
        }
    }

    private void animateBackground(View view, int fromColor, int toColor) {
        // The animator sets the view's backgroundColor property by name on each frame, with
        // ArgbEvaluator blending the two colors over 200 ms.
        ObjectAnimator colorAnim = ObjectAnimator.ofObject(view, "backgroundColor",
                new ArgbEvaluator(), fromColor, toColor);
        colorAnim.setDuration(200);
        colorAnim.start();
    }

    public String getQuickTag() {
        return mainText.getQuickTag();
    }

    public void animateVView(int startLeftMargin, int endLeftMargin, int mode, long delay, long duration) {
        vView.showTag(startLeftMargin, endLeftMargin, mode, delay, duration);
    }

    public void animateFollowBack(long duration) {
        // Grows the strip from where it stands to the full row width, using the stored swipe
        // direction.
        startAnimation(new FollowSlideAnimation(followLayout, swipeRight, true, duration));
    }

    /**
     * Status comes from the strip: 0 none, 1 left, 2 right, as set by its last width update.
     */
    public int getStatus() {
        return followLayout.getStatus();
    }

    public void setTextColor(int color) {
        mainText.getTextView().setTextColor(color);
    }

    /**
     * Animates the left margin and width of the follow layout.
     * Without reverse the width shrinks to 0, with reverse it grows to the full view width.
     */
    private class FollowSlideAnimation extends Animation {
        private View target;
        private int startLeft, endLeft;
        private int startWidth, endWidth;

        /**
         * Without reverse, swipeLeft keeps the left margin at 0 and shrinks toward the left,
         * otherwise the margin moves to the row width, collapsing toward the right; getWidth reads
         * the enclosing row's width at construction.
         */
        public FollowSlideAnimation(
                View target,
                boolean swipeLeft,
                boolean reverse,
                long duration) {
            this.target = target;

            if (reverse) {
                if (swipeLeft) {
                    endLeft = 0;
                    startLeft = 0;
                    startWidth = ((LayoutParams) target.getLayoutParams()).width;
                    endWidth = getWidth();
                } else {
                    startLeft = ((LayoutParams) target.getLayoutParams()).leftMargin;
                    endLeft = 0;
                    startWidth = ((LayoutParams) target.getLayoutParams()).width;
                    endWidth = getWidth();
                }
            } else {
                if (swipeLeft) {
                    endLeft = 0;
                    startLeft = 0;
                    startWidth = ((LayoutParams) target.getLayoutParams()).width;
                    endWidth = 0;
                } else {
                    startLeft = ((LayoutParams) target.getLayoutParams()).leftMargin;
                    endLeft = getWidth();
                    startWidth = ((LayoutParams) target.getLayoutParams()).width;
                    endWidth = 0;
                }
            }

            setDuration(duration);
            setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing animating lets touch updates resume resizing the strip; the strip's
                    // icon is hidden as well.
                    animating = false;
                    followLayout.setImageViewVisibility(View.GONE);
                }
            });
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            LayoutParams layoutParams = (LayoutParams) target.getLayoutParams();
            // Linear interpolation between the stored endpoints, e.g. width 400 to 0 at
            // interpolatedTime 0.25 gives 300.
            layoutParams.leftMargin = ((int) (startLeft + (endLeft - startLeft) * interpolatedTime));
            layoutParams.width = ((int) (startWidth + (endWidth - startWidth) * interpolatedTime));

            target.setLayoutParams(layoutParams);
        }
    }

    private class TagSlideAnimation extends Animation {
        private int startTop, endTop, supportStartTop, supportEndTop;
        private String quickTag;
        private boolean withLock;

        /**
         * Direction 1 slides the new tag up from one index height below while the old one leaves
         * to two heights above; direction 2 mirrors this. Other directions return before a
         * duration or listener is set.
         */
        public TagSlideAnimation(int direction, String quickTag, boolean withLock) {
            this.quickTag = quickTag;
            this.withLock = withLock;

            if (direction == 1) {
                startTop = indexHeight;
                endTop = 0;
                supportStartTop = 0;
                supportEndTop = -indexHeight * 2;
            } else if (direction == 2) {
                startTop = -indexHeight * 2;
                endTop = 0;
                supportStartTop = 0;
                supportEndTop = indexHeight;
            } else {
                return;
            }

            setDuration(150);
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Main content is swapped at animation start, not at construction, so the old
                    // text stays until the slide begins; both texts are placed at their start
                    // margins before the first frame.
                    LayoutParams mainLayoutParams = (LayoutParams) mainText.getLayoutParams();
                    mainLayoutParams.topMargin = startTop;
                    mainText.setLayoutParams(mainLayoutParams);
                    mainText.setContent(TagSlideAnimation.this.quickTag, lockState, TagSlideAnimation.this.withLock);
                    LayoutParams supportLayoutParams = (LayoutParams) supportText.getLayoutParams();
                    supportLayoutParams.topMargin = supportStartTop;
                    supportText.setLayoutParams(supportLayoutParams);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            LayoutParams mainLayoutParams = (LayoutParams) mainText.getLayoutParams();
            // Both texts move together, e.g. direction 1 with indexHeight 120 at halfway puts the
            // main text at 60 and the support text at -120.
            mainLayoutParams.topMargin = (int) (startTop + (endTop - startTop) * interpolatedTime);
            mainText.setLayoutParams(mainLayoutParams);

            LayoutParams supportLayoutParams = (LayoutParams) supportText.getLayoutParams();
            supportLayoutParams.topMargin = (int) (supportStartTop + (supportEndTop - supportStartTop) * interpolatedTime);
            supportText.setLayoutParams(supportLayoutParams);
        }
    }
}
