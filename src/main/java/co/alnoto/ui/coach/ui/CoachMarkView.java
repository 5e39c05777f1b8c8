/*
 * An animated label that names a coach mark: each constructor inflates coach_mark_view into this
 * RelativeLayout, clears the title and the type, and starts the coach_mark_view animation on the
 * whole view. setTitle later resolves the type's title through CoachMarkResources and writes it
 * into the inner text view.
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
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.ui.coach.CoachMarkResources;
import co.alnoto.ui.coach.CoachMarkType;

public class CoachMarkView extends RelativeLayout {

    private String titleText;
    private CoachMarkType markType;

    public CoachMarkView(Context context) {
        super(context);
        init();
    }

    public CoachMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoachMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoachMarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.coach_mark_view, this);
        // Until setTitle is called, both fields stay null and the text view keeps whatever the
        // layout gives it.
        titleText = null;
        markType = null;
        startViewAnimation(this);
    }

    public void setTitle(CoachMarkType coachMarkType) {
        markType = coachMarkType;
        titleText = CoachMarkResources.getTitle(getContext(), markType);
        refreshTitle();
    }

    /**
     * Looks up the text view on every call, so the layout must contain a TextView with id
     * textview.
     */
    private void refreshTitle() {
        TextView textView = (TextView)findViewById(R.id.textview);
        textView.setText(titleText);
    }

    private void startViewAnimation(View v) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.coach_mark_view);
        v.startAnimation(anim);
    }

}
