/*
 * Shows a video page in a pager. A still image in mPhotoView is shown first; onPlayClick swaps it
 * for the TextureVideoView and wires the shared controller's play button to pause and start. The
 * video view's matrix and touch-finish callbacks turn zoom-out and vertical drags into transition
 * progress for zoomListener. When a gesture ends as an exit, the video's transform is copied to
 * the photo view so the photo view carries the exit animation. MediaPlayer callbacks keep the
 * controller's time, duration and button state in step.
 */
package co.alnoto.ui.adapter.holder;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.glide.ImageLoader;
import co.alnoto.ui.fragment.BaseDetailsFragment;
import co.alnoto.ui.widget.PhotoView;
import co.alnoto.ui.widget.TextureVideoView;
import co.alnoto.ui.widget.VideoControllerView;
import co.alnoto.util.Logger;

import java.io.File;

public class VideoResourcePagerHolder extends ImageResourcePagerHolder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureVideoView.OnProgressListener {

    @Bind(R.id.video)
    protected TextureVideoView mVideoView;

    @Bind(R.id.play)
    protected View mPlayView;

    /**
     * The controller is passed in rather than inflated here, so one controller view can serve
     * several holders; onPlayClick reattaches it to this holder's video.
     */
    private VideoControllerView controllerView;

    public VideoResourcePagerHolder(View itemView, VideoControllerView videoControllerView, BaseDetailsFragment.TransitionListener listener) {
        super(itemView, listener);
        controllerView = videoControllerView;

        mVideoView.setOnMatrixChangeListener(new PhotoView.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect, boolean userAction) {
                if (zoomListener != null) {
                    // Below scale 1 any matrix change counts as a dismiss gesture and its progress
                    // is the scale itself. At scale 1 or above, only user-driven changes report
                    // progress, measured by vertical drag distance.
                    if (mVideoView.getScale() < 1f) {
                        // awaitingFirstChange makes onTransitionStart fire once per gesture; the
                        // touch-finish listener sets it again.
                        if (awaitingFirstChange) {
                            zoomListener.onTransitionStart();
                            awaitingFirstChange = false;
                        }
                        zoomListener.onTransitionProgress(mPhotoView, mVideoView.getScale());
                    } else {
                        if (userAction) {
                            if (awaitingFirstChange) {
                                zoomListener.onTransitionStart();
                                awaitingFirstChange = false;
                            }
                            // The distance is clamped to screenHeight so progress stays within
                            // 0..1. Example: with a threshold of 400, a drag of 100 gives 0.75 and
                            // a drag of 600 gives 0. Assumes screenHeight is above zero.
                            float deltaY = Math.abs(mVideoView.getDeltaY());
                            deltaY = deltaY > screenHeight ? screenHeight : deltaY;
                            zoomListener.onTransitionProgress(mPhotoView, 1f - (deltaY / screenHeight));
                        }
                    }
                }
            }

        });

        // Runs after each gesture. awaitingFirstChange is reset first so the next gesture can fire
        // onTransitionStart again.
        mVideoView.setOnTouchFinishListener(new PhotoView.OnTouchFinishListener() {
            @Override
            public void onTouchFinish(View view, boolean userAction) {
                awaitingFirstChange = true;
                if (zoomListener != null) {
                    // A gesture that ended zoomed out or dragged becomes an exit: the photo view
                    // takes the video's current transform and replaces it on screen before
                    // onTransitionEnd. Otherwise the transition is cancelled.
                    if (mVideoView.getScale() < 1f || userAction) {
                        mPhotoView.setImageMatrix(mVideoView.getTransform(null));

                        mPhotoView.setVisibility(View.VISIBLE);
                        mVideoView.setVisibility(View.GONE);

                        zoomListener.onTransitionEnd(mPhotoView);
                    } else {
                        zoomListener.onTransitionCancel(mPhotoView);
                    }
                }

            }
        });

        // The holder itself receives prepare, completion and progress events from the video view.
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnProgressListener(this);
    }


    @Override
    public void onProgress(int progress) {
    }

    /**
     * Once the video is ready, the preview image is hidden and the controller is reset to time 0
     * with the player's duration. The play button is set unchecked, which in this holder means
     * "playing".
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mPhotoView.setVisibility(View.GONE);
        controllerView.setCurrentTime(0);
        controllerView.setDuration(mp.getDuration());
        controllerView.getVideoPlayButton().setChecked(false);
    }

    /**
     * At the end of playback the overlay play button returns and the controller button is checked,
     * the state that means "paused".
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayView.setVisibility(View.VISIBLE);
        controllerView.getVideoPlayButton().setChecked(true);
    }

    /**
     * The preview drawable appears immediately; bindResource then loads the resource image into
     * the same view.
     */
    @Override
    public void bindPreview(Resource resource, Drawable previewDrawable) {
        mPhotoView.setImageDrawable(previewDrawable);
        bindResource(resource);
    }

    /**
     * The holder is stored on the root view under R.id.holder so code that has only the view can
     * reach it.
     */
    @Override
    public void bindResource(Resource resource) {
        this.resource = resource;
        rootView.setTag(R.id.holder, this);

        ImageLoader.loadResource(mPhotoView.getContext(), resource, true, false, 1, false).into(mPhotoView);
    }

    /**
     * Plays only locked resources or ones with a media id other than -1; anything else is just
     * logged. Locked videos are read from their file path with the locked flag, others through
     * their content Uri.
     */
    @OnClick(R.id.play)
    public void onPlayClick() {
        if (resource.isLocked() || resource.getMediaId() != -1) {
            mVideoView.setVisibility(View.VISIBLE);
            mPhotoView.setVisibility(View.GONE);
            mPlayView.setVisibility(View.GONE);
            if (resource.isLocked()) {
                mVideoView.setSource(Uri.fromFile(new File(resource.getPath())), resource.isLocked());
            } else {
                mVideoView.setSourceUri(resource.getUri());
            }
            controllerView.setVisibility(View.VISIBLE);
            // The listener is replaced on every play so the shared controller button drives this
            // holder's video. Checked pauses; unchecked starts playback and hides the overlay play
            // view.
            controllerView.getVideoPlayButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mVideoView.pause();
                    } else {
                        mVideoView.start();
                        mPlayView.setVisibility(View.GONE);
                    }
                }
            });
            mVideoView.setVideoControllerView(controllerView);
        } else {
            Logger.logInfo("VideoResourcePagerHolder mediaId : -1");
        }
    }

    /**
     * Releases the player and shows the play button again, so a later onPlayClick starts from a
     * fresh source.
     */
    public void stopVideo() {
        mVideoView.release();
        mPlayView.setVisibility(View.VISIBLE);
    }

    /**
     * While the video is showing, the hash cover is inset to the video's displayed rect. The
     * margins are mirrored: the top offset is used for top and bottom, the left offset for left
     * and right, and negative offsets clamp to 0. Example: a rect at top 120, left -30 gives
     * vertical margins of 120 and horizontal margins of 0.
     */
    @Override
    protected void alignHashCover() {
        if (mVideoView.getVisibility() == View.VISIBLE) {
            RectF displayRect = mVideoView.getDisplayRect();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHashCoverView.getLayoutParams();
            layoutParams.topMargin = (int) (displayRect.top > 0 ? displayRect.top : 0);
            layoutParams.bottomMargin = (int) (displayRect.top > 0 ? displayRect.top : 0);
            layoutParams.leftMargin = (int) (displayRect.left > 0 ? displayRect.left : 0);
            layoutParams.rightMargin = (int) (displayRect.left > 0 ? displayRect.left : 0);
            mHashCoverView.setLayoutParams(layoutParams);
        } else {
            super.alignHashCover();
        }
    }
}
