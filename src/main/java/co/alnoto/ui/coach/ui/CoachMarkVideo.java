/*
 * A dialog that plays a muted, looping demo video for one coach mark type next to its title and
 * message. onCreate sets the layout, binds the views, fills in the text and the video Uri through
 * loadContent, registers the player listeners, and then schedules playback a short delay later.
 * The MediaPlayer passed to onPrepared is kept so that the completion listener can restart it.
 */
package co.alnoto.ui.coach.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.ui.coach.CoachMarkResources;
import co.alnoto.ui.coach.CoachMarkType;
import co.alnoto.ui.widget.AspectVideoView;

public class CoachMarkVideo extends Dialog {
    @Bind(R.id.video) protected AspectVideoView mVideoView;
    @Bind(R.id.imageview) protected ImageView mImageView;
    @Bind(R.id.textview_title) protected TextView mTextViewTitle;
    @Bind(R.id.textview_msg) protected TextView mTextViewMsg;
    @Bind(R.id.play) protected View mPlayView;

    private CoachMarkType markType;

    private Uri videoUri;
    private MediaPlayer mediaPlayer;

    private Handler handler;
    /**
     * Delay in milliseconds before startVideo runs.
     */
    private final long delayMillis = 100;

    public CoachMarkVideo(Context context, CoachMarkType markType) {
        super(context);
        this.markType = markType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coach_mark_video);
        // Must come before loadContent, which writes into the bound text views; loadContent in
        // turn must come before setVideoURI, which reads videoUri.
        ButterKnife.bind(this);

        loadContent(markType);

        // A width of 640 and a height of 860 give a portrait ratio.
        mVideoView.setAspectRatio(640, 860);
        mVideoView.setZOrderOnTop(true);
        mVideoView.setVideoURI(videoUri);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // set volume to mute
                mp.setVolume(0, 0);
                mediaPlayer = mp;
            }

        });

        // Loops playback: it rewinds to the start, shows the play view and restarts the player
        // stored by onPrepared.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.seekTo(0);
                mPlayView.setVisibility(View.VISIBLE);
                mediaPlayer.start();
            }
        });

        // Returning true marks each error as handled, so the MediaPlayer does not go on to call
        // the completion listener.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        // The Handler binds to the looper of the thread running onCreate, so startVideo runs on
        // that thread after delayMillis (100 ms).
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startVideo();
            }
        }, delayMillis);
    }

    private void loadContent(CoachMarkType type) {
        videoUri = CoachMarkResources.getVideoUri(type);
        String title = CoachMarkResources.getTitle(getContext(), type);
        mTextViewTitle.setText(title);
        String msg = CoachMarkResources.getMessage(getContext(), type);
        mTextViewMsg.setText(msg);
    }

    private void startVideo() {
        mVideoView.start();
    }
}
