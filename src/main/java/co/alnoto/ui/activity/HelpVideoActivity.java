/*
 * Plays one help video, taking its title, address and message from the launching intent's extras.
 * Playback starts muted on each resume. When it completes, the player rewinds, turns the sound on
 * and shows the play button, and a tap on play starts the video again with sound. A playback error
 * or a touch on the back image closes the activity. The prepared player is held in mediaPlayer
 * between the prepared and completion callbacks, so that onPlayClick can act on it.
 */
package co.alnoto.ui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.ui.widget.AspectVideoView;
import co.alnoto.util.Logger;

public class HelpVideoActivity extends AppCompatActivity {
    public static String videoUrl1 = "https://player.vimeo.com/external/174497713.m3u8?s=VIMEO_LINK_SIGNATURE";
    public static String videoUrl2 = "https://player.vimeo.com/external/174497712.m3u8?s=VIMEO_LINK_SIGNATURE";
    public static String videoUrl3 = "https://player.vimeo.com/external/174497709.m3u8?s=VIMEO_LINK_SIGNATURE";
    public static String videoUrl4 = "https://player.vimeo.com/external/174497718.m3u8?s=VIMEO_LINK_SIGNATURE";
    public static String videoUrl5 = "https://player.vimeo.com/external/174497719.m3u8?s=VIMEO_LINK_SIGNATURE";
    public static String videoUrl6 = "https://player.vimeo.com/external/174497714.m3u8?s=VIMEO_LINK_SIGNATURE";
    public static String videoUrl7 = "https://player.vimeo.com/external/174497715.m3u8?s=VIMEO_LINK_SIGNATURE";
    public static String videoUrl8 = "https://player.vimeo.com/external/174497711.m3u8?s=VIMEO_LINK_SIGNATURE";
    public static String videoUrl9 = "https://player.vimeo.com/external/174497716.m3u8?s=VIMEO_LINK_SIGNATURE";
    public static String videoUrl10 = "https://player.vimeo.com/external/174497717.m3u8?s=VIMEO_LINK_SIGNATURE";
    public static String localVideoUri1=   "android.resource://co.alnoto/2131099653";
    public static String localVideoUri2=   "android.resource://co.alnoto/2131099649";
    public static String localVideoUri3=   "android.resource://co.alnoto/2131099650";
    public static String localVideoUri4=   "android.resource://co.alnoto/2131099648";
    public static String localVideoUri5=   "android.resource://co.alnoto/2131099652";
    public static String localVideoUri6=   "android.resource://co.alnoto/2131099651";

    private final long delayMillis = 100;
    private boolean delayElapsed;
    private Handler mainHandler;

    @Bind(R.id.video) protected AspectVideoView mVideoView;
    @Bind(R.id.play) protected View mPlayView;
    @Bind(R.id.video_title) protected TextView mtitle;
    @Bind(R.id.video_back) protected ImageView mBackBtn;
    @Bind(R.id.video_msg) protected TextView mMsgBox;

    /**
     * Holds the player only from onPrepared until onCompletion and is null otherwise, which
     * onPlayClick treats as not playing.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_video);
        ButterKnife.bind(this);

        // Callers must supply help_video_title, help_video_url and help_video_msg; getExtras
        // returns null when the intent carries no extras at all.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("help_video_title");
        String videoUrl = extras.getString("help_video_url");
        String videoMessage = extras.getString("help_video_msg");
        Uri videoUri = Uri.parse(videoUrl);

        mMsgBox.setText(videoMessage);
        mtitle.setText(title);

        delayElapsed = false;

        mVideoView.setAspectRatio(mVideoView.getWidth(), mVideoView.getHeight());
        mVideoView.setVideoURI(videoUri);

        // configure event listeners
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(MediaPlayer mp) {
                // Playback starts muted. Sound comes on once the video has ended, for the replay
                // started by a tap on play.
                mp.setVolume(0, 0);
                // Kept so that a play tap can rewind and unmute the running player instead of
                // restarting the view.
                mediaPlayer = mp;
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mp) {
                // Rewinding to 0 makes the next start play from the beginning, now at full volume.
                mp.seekTo(0);
                mp.setVolume(1, 1);
                mPlayView.setVisibility(View.VISIBLE);
                // Clearing the reference sends the next play tap to mVideoView.start instead of
                // the rewind branch.
                mediaPlayer = null;
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any error closes the screen; returning true marks the error as handled, so
                // VideoView shows no error dialog of its own.
                finish();
                return true;
            }
        });

        // flag the end of a short initial delay
        mainHandler = new Handler();
        // The Handler is created on the UI thread in onCreate, so after 100 ms the runnable sets
        // delayElapsed on that same thread.
        mainHandler.postDelayed(new Runnable() {
            @Override public void run() {
                delayElapsed = true;
            }
        }, delayMillis);
        mBackBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event, including the first press, finishes the activity; returning
                // false leaves the event unconsumed.
                finish();
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume hides the play button and restarts playback, muted until the video has ended once.
        mPlayView.setVisibility(View.GONE);
        mVideoView.start();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.play) public void onPlayClick() {
        try {
            // While a player is held and playing, the tap rewinds it and turns the sound on
            // instead of restarting the view.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
                mediaPlayer.setVolume(1, 1);
            } else {
                mVideoView.start();
            }
            mPlayView.setVisibility(View.GONE);
        } catch (IllegalStateException ex) {
            Logger.logThrowable(ex);
        }
    }
}
