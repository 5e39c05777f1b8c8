/*
 * Holds playback controls: a play checkbox, current and end time labels, and a seek bar, inflated
 * from a layout into this linear layout and bound to fields by Butter Knife. Times arrive in
 * milliseconds: the labels show them through TimeFormatter, and the seek bar counts whole seconds.
 * TextureVideoView attaches its listener to the seek bar and pushes the current position in.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.util.TimeFormatter;

public class VideoControllerView extends LinearLayout {

    /**
     * These fields are protected rather than private because the binder class assigns them
     * directly from the same package.
     */
    @Bind(R.id.video_play)
    protected CheckBox mVideoPlayButton;

    @Bind(R.id.video_current_time)
    protected TextView mVideoCurrentTimeView;

    @Bind(R.id.video_end_time)
    protected TextView mVideoEndTimeView;

    @Bind(R.id.video_seekbar)
    protected SeekBar mVideoSeekBar;

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateAndBind(context);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateAndBind(context);
    }

    public VideoControllerView(Context context) {
        super(context);
        inflateAndBind(context);
    }

    protected void inflateAndBind(Context context) {
        // Inflating with attachToRoot true adds the layout's children to this view. This must
        // happen before binding so the ids can be found.
        LayoutInflater.from(context).inflate(R.layout.view_video_controller, this, true);
        ButterKnife.bind(this);
    }

    public CheckBox getVideoPlayButton() {
        return mVideoPlayButton;
    }

    public SeekBar getVideoSeekBar() {
        return mVideoSeekBar;
    }

    public void setCurrentTime(long time) {
        mVideoCurrentTimeView.setText(TimeFormatter.formatDuration(time));
        // While the user presses the seek bar its thumb is left alone, though the time label still
        // updates.
        if(!mVideoSeekBar.isPressed()) {
            // Milliseconds become whole seconds by truncation: 75500 gives progress 75.
            mVideoSeekBar.setProgress((int)(time / 1000));
        }
    }

    public void setDuration(long time) {
        mVideoEndTimeView.setText(TimeFormatter.formatDuration(time));
        // The maximum is truncated the same way, so a 90900 ms duration gives a maximum of 90.
        mVideoSeekBar.setMax((int)(time / 1000));
    }
}
