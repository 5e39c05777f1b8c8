/*
 * Plays an intro video muted when the screen opens and offers a play button that restarts it with
 * sound, plus a get started button that closes the screen. mediaPlayer holds the player from
 * preparation until completion, and onPlayClick uses it to restart audibly while playing, or
 * starts the view otherwise. A short timer after creation keeps get started from closing the
 * screen at once; before it fires, a toast is shown. The screen also marks the welcome video as
 * viewed and reports screen, page and event analytics.
 */
package co.alnoto.ui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.analytics.AnalyticsTracker;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.util.Logger;
import co.alnoto.util.Messages;
import co.alnoto.ui.widget.AspectVideoView;

public class WelcomeVideoActivity extends AppCompatActivity {

    public static Uri videoUri;

    static {
        videoUri = Uri.parse("android.resource://co.alnoto/2131099648");
    }

    @Bind(R.id.video)
    protected AspectVideoView mVideoView;

    @Bind(R.id.play)
    protected View mPlayView;

    private MediaPlayer mediaPlayer;

    private boolean canFinish;
    private Handler handler;
    /**
     * Milliseconds after onCreate before get started may close the screen.
     */
    private final long delayMillis = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_video);
        ButterKnife.bind(this);
        canFinish = false;
        mVideoView.setAspectRatio(640, 360);
        mVideoView.setVideoURI(videoUri);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Autoplay starts muted; only onCompletion or onPlayClick restore the volume.
                mp.setVolume(0, 0);
                mediaPlayer = mp;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds and unmutes so the next start plays from the beginning with sound;
                // clearing mediaPlayer makes onPlayClick fall back to mVideoView.start.
                mp.seekTo(0);
                mp.setVolume(1, 1);
                mPlayView.setVisibility(View.VISIBLE);
                mediaPlayer = null;
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                WelcomeVideoActivity.this.finish();
                return false;
            }
        });

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canFinish = true;
            }
        }, delayMillis);

        AppPrefs.getInstance().setWelcomeVideoViewed(true);

        AnalyticsTracker.getInstance().trackScreen(getClass().getSimpleName());
        AnalyticsTracker.getInstance().trackPage("WelcomeVideo_Stay");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The play button reappears on each resume, even while the muted video plays, so the user
        // can switch to sound.
        mPlayView.setVisibility(View.VISIBLE);

        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on each destroy, which includes the activity being recreated.
        AnalyticsTracker.getInstance().trackEvent("WelcomeVideo_Stay");
    }

    @OnClick(R.id.play)
    public void onPlayClick() {
        try {
            // While muted autoplay runs, mediaPlayer is set and playing, so it rewinds and
            // unmutes; after completion it is null, so the view starts again from the rewound
            // position.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
                mediaPlayer.setVolume(1, 1);
            } else {
                mVideoView.start();
            }
            mPlayView.setVisibility(View.GONE);
        } catch (IllegalStateException e) {
            Logger.logThrowable(e);
        }
    }

    @OnClick(R.id.get_started)
    public void onGetStartedClick() {
        // Stays false until the timer posted in onCreate fires after delayMillis.
        if (canFinish) {
            finish();
        } else {
            Messages.showToastAtGravity(R.string.welcome_video_skip, Gravity.BOTTOM);
        }
    }
}
