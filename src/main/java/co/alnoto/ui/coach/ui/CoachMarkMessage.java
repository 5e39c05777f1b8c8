/*
 * A static message bubble for coach marks: each constructor only inflates the coach_mark_message
 * layout into this LinearLayout, and no animation or text is set from code.
 */
package co.alnoto.ui.coach.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import co.alnoto.R;

public class CoachMarkMessage extends LinearLayout {
    public CoachMarkMessage(Context context) {
        super(context);
        init();
    }

    public CoachMarkMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoachMarkMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoachMarkMessage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called from each constructor, including the API 21 one, so construction from XML and from
     * code behaves the same.
     */
    private void init() {
        inflate(getContext(), R.layout.coach_mark_message, this);
    }
}
