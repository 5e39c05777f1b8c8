/*
 * Shows a drag gesture hint: every constructor inflates the coach_mark_drag layout into this
 * RelativeLayout and starts the coach_mark_drag animation only on the inner image, so the rest of
 * the layout stays still.
 */
package co.alnoto.ui.coach.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.alnoto.R;

public class CoachMarkDrag extends RelativeLayout {
    public CoachMarkDrag(Context context) {
        super(context);
        init();
    }

    public CoachMarkDrag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoachMarkDrag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoachMarkDrag(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The layout must contain a view with id imageview that is an ImageView; otherwise the cast or
     * the later startAnimation call fails during construction.
     */
    private void init() {
        inflate(getContext(), R.layout.coach_mark_drag, this);
        ImageView v = (ImageView) findViewById(R.id.imageview);
        startDragAnimation(v);
    }

    private void startDragAnimation(View v) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.coach_mark_drag);
        v.startAnimation(anim);
    }

}
