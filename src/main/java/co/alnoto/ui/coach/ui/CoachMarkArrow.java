/*
 * Draws an animated arrow hint: whichever constructor runs, the coach_mark_arrow layout is
 * inflated into this RelativeLayout and the coach_mark_arrow animation is started on the whole
 * view.
 */
package co.alnoto.ui.coach.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import co.alnoto.R;

public class CoachMarkArrow extends RelativeLayout {
    public CoachMarkArrow(Context context) {
        super(context);
        init();
    }

    public CoachMarkArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoachMarkArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only usable from API 21, where the four-argument RelativeLayout constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoachMarkArrow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor, so views built in code and views inflated from XML both get the
     * layout and the animation.
     */
    private void init() {
        inflate(getContext(), R.layout.coach_mark_arrow, this);
        startArrowAnimation(this);
    }

    private void startArrowAnimation(View v) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.coach_mark_arrow);
        v.startAnimation(anim);
    }
}
