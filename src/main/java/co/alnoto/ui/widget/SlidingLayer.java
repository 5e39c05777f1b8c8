/*
 * Vertical layout that shows only part of its content at its bottom edge by scrolling itself to a
 * negative scrollY, with the visible height equal to getHeight() plus scrollY. A touch that starts
 * on the handle view is intercepted and drags the layer between zero and maxContentHeight. On
 * release the layer picks the nearest allowed height, or step 0 for a quick tap. A Handler then
 * moves scrollY toward that height every 20 ms and reports the settled step through
 * SlidingCallback. Heights come either from an ascending array of steps or, with step -1, from a
 * single maximum height.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import co.alnoto.R;

/**
 * is capable to expand to a number of different heights, it can have an extra header view on top of content view
 */
public class SlidingLayer extends LinearLayout {
    /**
     * Children found by the ids read in init and looked up in onFinishInflate, which throws if any
     * of them is absent.
     */
    protected View extraView;
    protected View handleView;
    protected View contentView;


    /**
     * Resource ids read from the first three SlidingLayer styleable attributes; a zero id makes
     * init throw.
     */
    protected int extraViewId;
    protected int handleId;
    protected int contentId;

    /**
     * Set when a touch lands on the handle; while it is false, onTouchEvent defers to
     * LinearLayout. It is cleared when the settle animation ends or a resize interrupts it.
     */
    protected boolean dragging;
    /**
     * Reused for the handle's hit area, so each ACTION_DOWN allocates nothing.
     */
    protected Rect hitRect;

    /**
     * Time of the intercepted down event; a release within 200 ms of it counts as a tap.
     */
    private long touchDownTime;

    /**
     * Finger y plus scrollY at touch down, so touchStartY minus the current finger y gives the
     * scrollY that follows the finger.
     */
    private int touchStartY;

    /**
     * Index into contentHeights, or -1 for single height mode, where maxContentHeight is the only
     * target.
     */
    private int step;
    private SlidingCallback callback;


    public interface SlidingCallback{
        void onStepSettled(int step);
    }
    /**
     * Allowed visible heights in pixels; findNearestStep needs them in ascending order. The array
     * is stored by reference, not copied.
     */
    private int[] contentHeights;

    /**
     * In single height mode, a release more than this far below maxContentHeight collapses the
     * layer to step 0.
     */
    private int handleHeight;
    /**
     * Upper limit on the visible height while dragging in both modes, and the target height when
     * step is -1.
     */
    private int maxContentHeight;

    private Handler scrollHandler;
    public SlidingLayer(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SlidingLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle){
        handleHeight = getResources().getDimensionPixelSize(R.dimen.sliding_handle_height);
        scrollHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each message moves scrollY a third of the remaining distance and snaps once it
                // is within 3 pixels. From -600 toward -300 it goes to -500, then -434, then -390,
                // and so on.
                if (msg.what == 1000){
                    int targetHeight;
                    if (step == -1){
                        targetHeight = maxContentHeight;
                    }else{
                        targetHeight = contentHeights[step];
                    }
                    // A negative scrollY shifts the content down, leaving targetHeight pixels of
                    // it visible at the bottom.
                    int targetScrollY = -(getHeight() - targetHeight);

                    int scrollY = getScrollY();
                    if (Math.abs(targetScrollY - scrollY) < 3){
                        setScrollY(-(getHeight() - targetHeight));
                        dragging = false;
                        if (callback !=null){
                            callback.onStepSettled(step);
                        }
                    }else {
                        setScrollY(scrollY + (targetScrollY - scrollY) / 3);
                        scheduleScrollAnimation();
                    }
                    return true;
                }
                return false;
            }
        });

        // Indexes 0, 1 and 2 of the styleable hold the extra, handle and content ids, and each one
        // is required.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayer, defStyle, 0);
        extraViewId = ta.getResourceId(0, 0);
        if (extraViewId == 0){
            throw new IllegalArgumentException("invalid extra id");
        }
        handleId = ta.getResourceId(1, 0);
        if (handleId == 0){
            throw new IllegalArgumentException("invalid handle id");
        }
        contentId = ta.getResourceId(2, 0);
        if (contentId == 0){
            throw new IllegalArgumentException("invalid content id");
        }
        ta.recycle();
        hitRect = new Rect();
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        extraView = findViewById(extraViewId);
        if (extraView == null){
            throw new IllegalArgumentException("ExtraView not exists.");
        }
        handleView = findViewById(handleId);
        if (handleView == null){
            throw new IllegalArgumentException("HandleView not exists.");
        }
        contentView = findViewById(contentId);
        if (contentView == null){
            throw new IllegalArgumentException("ContentView not exists.");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // screen size is changed
            if (w != oldw || h != oldh){
                // A resize changes the scrollY that each height needs, so any pending animation is
                // dropped and the step is applied at once. If the layer was mid-animation, the
                // settle is reported here because the handler will not run again.
                boolean settling = scrollHandler.hasMessages(1000);
                scrollHandler.removeMessages(1000);
                if (step == -1){

                    setSingleStepHeight(maxContentHeight);
                }else{
                    setStep(step);
                }
                if (settling){
                    dragging = false;
                    if (callback != null){
                        callback.onStepSettled(step);
                    }
                }
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Converts the touch into content coordinates, the same space as the handle's hit rect.
        int eventY = (int) (ev.getY() + getScrollY());
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                handleView.getHitRect(hitRect);
                int extraViewHeight = 0;
                if (extraView !=null){
                    extraViewHeight = extraView.getHeight();
                }

                // getHitRect gives the handle's rect in its parent's coordinates; it is offset by
                // the extra view's height so the test region sits below the extra header.
                hitRect.top += extraViewHeight;
                hitRect.bottom += extraViewHeight;
                if (hitRect.contains((int)ev.getX(), eventY)) {
                    touchDownTime = System.currentTimeMillis();
                    // Returning true on the down event routes this event and the rest of the
                    // gesture to onTouchEvent, with dragging set.
                    requestDisallowInterceptTouchEvent(true);
                    dragging = true;
                    return true;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }



    /**
     * Keeps the visible height (getHeight() plus scrollY) between 0 and maxContentHeight. With
     * height 1000 and max 700, scrollY stays within -1000 to -300.
     */
    private int clampScrollY(int scrollY){
        if (scrollY > -(getHeight() - maxContentHeight)){
            scrollY = -(getHeight() - maxContentHeight); // resist the scroll
        }else if (scrollY < -getHeight()){
            scrollY = -getHeight();
        }
        return scrollY;
    }

    /**
     * In single mode, ending more than handleHeight below maxContentHeight gives step 0. Otherwise
     * the pair of heights around the release is found and the closer one wins, with ties going to
     * the higher. For heights {200, 500, 900}: 320 gives 0, 350 or 360 gives 1, below 200 gives 0,
     * and 900 or more gives 2.
     */
    private int findNearestStep(int scrollY){
        int step = -1;
        int contentHeight = getHeight() + scrollY;
        if (this.step == -1){
            if (Math.abs(contentHeight) < maxContentHeight - handleHeight){ // shift to non-expanded
                step = 0;
            }else{// stay at expanded
                step = -1;
            }
            return step;
        }else{
            if (contentHeight < contentHeights[contentHeights.length - 1]){
                for (int i = 1; i < contentHeights.length; i ++){
                    if (contentHeight >= contentHeights[i - 1] && contentHeight < contentHeights[i]){ // within range
                        if (Math.abs(contentHeight - contentHeights[i - 1]) <Math.abs(contentHeights[i] - contentHeight)){
                            step = i - 1;
                        }else{
                            step = i;
                        }
                        return step;
                    }
                }
                // below the first step height
                step = 0;
            }else{
                step = contentHeights.length - 1;
            }
        }
        return step;
    }

    private void setScrollYByStep(int step){
        setScrollY(-(getHeight() - contentHeights[step]));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging){
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()){

            case MotionEvent.ACTION_DOWN: {

                // With scrollY folded in, moving the finger 50 pixels down makes the scrollY
                // computed in MOVE 50 lower.
                touchStartY = (int) ev.getY() + getScrollY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int scrollY;

                scrollY = clampScrollY((int) (touchStartY - ev.getY()));
                scrollTo(0, scrollY);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:{
                int scrollY = getScrollY();

                // The nearest step is chosen first, then overridden to step 0 when the touch
                // lasted under 200 ms.
                step = findNearestStep(scrollY);
                // it is a tap
                if (dragging && (System.currentTimeMillis() - touchDownTime < 200)){
                    step = 0;
                }
                // Removing pending messages keeps a single animation chain running.
                scrollHandler.removeMessages(1000);
                scheduleScrollAnimation();
                break;
            }
        }
        return true;
    }

    /**
     * Each animation frame is a message 1000 delayed by 20 ms; handleMessage reschedules it until
     * the layer settles.
     */
    private void scheduleScrollAnimation(){
        Message message = scrollHandler.obtainMessage(1000);
        scrollHandler.sendMessageDelayed(message, 20);
    }

    public void setSlidingCallback(SlidingCallback callback){
        this.callback = callback;
    }

    public void setMaxContentHeight(int maxContentHeight){
        this.maxContentHeight = maxContentHeight;
    }


    public void setContentHeightList(int[] contentHeights){
        this.contentHeights = contentHeights;
    }

    /**
     * Applies the step immediately, with no animation and no callback; contentHeights must already
     * hold that index.
     */
    public void setStep(int step){
        this.step = step;
        setScrollYByStep(this.step);
    }

    /**
     * Switches to single height mode and shows the given height at once, with no callback.
     */
    public void setSingleStepHeight(int height){
        setMaxContentHeight(height);
        this.step = -1;
        setScrollY(-(getHeight() - maxContentHeight));
    }


    public int getContentHeight(int step){
        return contentHeights[step];
    }


    /**
     * Distance from this view's top to the region below the extra view: with scrollY -600 and an
     * 80 pixel extra view, it is 680.
     */
    public int getContentY(){
        return -getScrollY() + extraView.getHeight();
    }




}
