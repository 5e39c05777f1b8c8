/*
 * Puts a menu container behind a content view in one frame and reveals it by shifting the content
 * sideways with translationX. Touches pass through onInterceptTouchEvent, which records the down
 * point and decides when a horizontal drag starts; onTouchEvent then turns the finger's travel
 * into openFraction. applyOffset is the single place that turns openFraction into the content's
 * translation, the menu's visibility and fade, and a redraw, in which dispatchDraw adds the edge
 * shadow. menuWidth, derived from behindWidth or behindOffset and the measured width, scales every
 * offset, so layout changes move an open menu with it.
 */
package co.alnoto.ui.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu that lies behind the content and is revealed by dragging the content sideways. The behind
 * view sits at the left or right edge (setMode); the content slides over it by the behind width.
 * Dragging works only while sliding is enabled, the touch is not locked and the touch mode allows
 * it.
 */
public class SlidingMenu extends FrameLayout {
    /**
     * MARGIN starts a drag only from a strip marginWidth wide at the menu's side, FULLSCREEN from
     * anywhere, and NONE makes canSlide false; an open menu can be dragged from anywhere in the
     * first two modes.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Side the menu sits on; RIGHT mirrors the translation, the margin strip, the content test and
     * the shadow.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private final FrameLayout behindView;
    private View contentView;
    private DrawerLayout drawerLayout;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private boolean touchLocked;

    /**
     * -1 means unset, and menuWidth then uses the full width minus behindOffset: width 1080 with
     * offset 200 gives 880.
     */
    private int behindWidth = -1;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;

    /**
     * touchSlop is the travel in pixels before a move counts as a drag; marginWidth is 48dp in
     * pixels, 144 at density 3.
     */
    private final int touchSlop;
    private final int marginWidth;
    /**
     * Set only by onInterceptTouchEvent on ACTION_DOWN; onTouchEvent reuses them rather than
     * recording its own.
     */
    private float downX;
    private float downY;
    /**
     * openFraction at the down, so a drag continues from where the menu already was.
     */
    private float startOffset;
    private boolean dragging;
    // 0 = content shown, 1 = menu fully shown
    private float openFraction;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
        // Added before any content, so content added later by setContent is drawn on top of it.
        behindView = new FrameLayout(context);
        addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /**
     * Removing the old content first keeps one content child; applyOffset gives the new view the
     * current slide.
     */
    void setContent(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyOffset();
    }

    void setMenu(View view) {
        behindView.removeAllViews();
        behindView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /**
     * onLayout places the menu by mode, so a new layout pass is needed.
     */
    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        this.slidingEnabled = enabled;
    }

    public void setTouchLocked(boolean locked) {
        this.touchLocked = locked;
    }

    public void setBehindWidth(int width) {
        this.behindWidth = width;
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        this.behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        this.shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        this.shadowDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    /** Slides the content back over the menu. */
    public void showContent() {
        openFraction = 0;
        applyOffset();
    }

    /**
     * Clamped to 0..total: width 1080 with behindWidth 1200 gives 1080, and an unset width with
     * offset 1200 gives 0, which makes canSlide false.
     */
    private int menuWidth() {
        int total = getMeasuredWidth();
        int width = behindWidth > 0 ? behindWidth : total - behindOffset;
        return Math.max(0, Math.min(width, total));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-measures the menu to exactly menuWidth and the full height after super measured it at
        // full size.
        behindView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = menuWidth();
        // RIGHT aligns the menu's right edge with this view's: width 1080 and menu 880 put it at x
        // 200.
        int x = mode == RIGHT ? (right - left) - width : 0;
        behindView.layout(x, 0, x + width, bottom - top);
        // menuWidth may change with the size, so the content offset is recomputed here.
        applyOffset();
    }

    private void applyOffset() {
        if (contentView == null) {
            return;
        }
        float offset = openFraction * menuWidth();
        // At openFraction 0.5 and menu 880, the content moves 440 px right for LEFT or 440 px left
        // for RIGHT.
        contentView.setTranslationX(mode == RIGHT ? -offset : offset);
        behindView.setVisibility(openFraction > 0 ? VISIBLE : INVISIBLE);
        // With fadeDegree 0.35, the menu's alpha is 0.65 when closed, 0.825 half open and 1 fully
        // open.
        behindView.setAlpha(1 - fadeDegree * (1 - openFraction));
        invalidate();
    }

    private boolean canSlide() {
        boolean drawerShown = drawerLayout != null
                && (drawerLayout.isDrawerVisible(GravityCompat.START) || drawerLayout.isDrawerVisible(GravityCompat.END));
        // Every condition must hold; a drawer visible on either side blocks sliding so both cannot
        // move at once.
        return slidingEnabled && !touchLocked && !drawerShown && isEnabled() && touchModeAbove != TOUCHMODE_NONE
                && menuWidth() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canSlide()) {
            return false;
        }
        // Returning true steals the gesture from the children, so a tap on the content of an open
        // menu reaches onTouchEvent and closes it.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = openFraction;
                dragging = false;
                // An open menu closes on a touch of the content.
                return openFraction > 0 && isOnContent(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Tested against the down point, not the current one, so only a gesture that began
                // in the strip qualifies.
                boolean inMargin = mode == RIGHT ? downX >= getWidth() - marginWidth : downX <= marginWidth;
                if ((touchModeAbove == TOUCHMODE_FULLSCREEN || inMargin || openFraction > 0)
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    private boolean isOnContent(float x) {
        // The edge is where the content's visible side now is: LEFT with 880 open puts it at x
        // 880, and RIGHT in width 1080 at x 200.
        float edge = mode == RIGHT ? getWidth() - openFraction * menuWidth() : openFraction * menuWidth();
        return mode == RIGHT ? x < edge : x > edge;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSlide()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down lets this view receive the rest of a gesture that no child
                // took.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                boolean inMargin = mode == RIGHT ? downX >= getWidth() - marginWidth : downX <= marginWidth;
                if (!dragging && (touchModeAbove == TOUCHMODE_FULLSCREEN || inMargin || openFraction > 0)
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                }
                if (dragging) {
                    // LEFT, starting closed, a 440 px move over an 880 px menu gives 0.5; the
                    // result is clamped to 0..1.
                    float fraction = startOffset + (mode == RIGHT ? -dx : dx) / menuWidth();
                    openFraction = Math.max(0, Math.min(1, fraction));
                    applyOffset();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap on the content of an open menu, or a drag that ends short of half way,
                // shows the content; a longer drag opens the menu fully.
                openFraction = dragging && openFraction >= 0.5f ? 1 : 0;
                dragging = false;
                applyOffset();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the shadow lies over both the menu and the content.
        super.dispatchDraw(canvas);
        if (shadowDrawable == null || shadowWidth <= 0 || contentView == null || openFraction == 0) {
            return;
        }
        // The shadow lies along the content's edge that faces the menu.
        int edge = (int) (mode == RIGHT ? contentView.getRight() + contentView.getTranslationX()
                : contentView.getLeft() + contentView.getTranslationX());
        // LEFT with content at 0 translated 880 and shadowWidth 20 gives 860..880; RIGHT in width
        // 1080 gives 200..220, both on the menu's side of the edge.
        int left = mode == RIGHT ? edge : edge - shadowWidth;
        shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
        shadowDrawable.draw(canvas);
    }
}
