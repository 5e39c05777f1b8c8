/*
 * Plays a video through MediaPlayer onto this TextureView, fitted with its aspect ratio kept, and
 * lets the user pinch-zoom about the view center or drag vertically. setSource builds a fresh
 * player and prepares it asynchronously. Once prepared, the video size is read, the fitting base
 * matrix applied and playback started, and a handler polls the position every 100 ms for a
 * progress listener and an optional controller. A drag released within a fifth of the view height
 * snaps back in a 100 ms animation. Longer drags, and pinches ending below base scale, go to a
 * touch finish listener.
 */
package co.alnoto.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.SeekBar;

import co.alnoto.resource.FileLocker;
import co.alnoto.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import uk.co.senab.photoview.Compat;

public class TextureVideoView extends TextureView implements ScaleGestureDetector.OnScaleGestureListener, TextureView.SurfaceTextureListener, View.OnTouchListener {
    private Uri uri;
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private OnProgressListener progressListener;
    private Handler handler;
    /**
     * True from the moment the user touches the seek bar until release; progressUpdater leaves the
     * controller's time alone meanwhile.
     */
    private boolean isSeeking;
    /**
     * Captured at seek start because pause() changes the playing state; it decides whether
     * onStopTrackingTouch restarts playback.
     */
    private boolean wasPlayingBeforeSeek;
    private VideoControllerView controllerView;
    /**
     * Fit transform from the last applyBaseMatrix. getScale and getDeltaY measure the current
     * transform against it, and SnapAnimation returns to it.
     */
    private Matrix baseMatrix;
    /**
     * Scratch array shared by getScale and getDeltaY, each of which overwrites it twice per call.
     */
    private float[] matrixValues;
    private boolean isDragging, isScaling;
    /**
     * lastX/lastY hold the previous touch event's position for per-move steps. downX/downY keep
     * the ACTION_DOWN point for the total distance that decides whether a drag starts.
     */
    private float lastX, lastY;
    private float downX, downY;
    private float touchSlop;
    /**
     * Zero until the player is prepared, which makes onScale ignore pinches.
     */
    private int videoWidth, videoHeight;
    private ScaleGestureDetector scaleDetector;
    static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private boolean useFileDescriptor;
    private PhotoView.OnMatrixChangedListener matrixChangeListener;
    private PhotoView.OnTouchFinishListener touchFinishListener;
    private boolean isAnimating;

    public TextureVideoView(Context context) {
        super(context);
        init(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        handler = new Handler();
        isSeeking = false;
        mediaPlayer = new MediaPlayer();
        // At construction preparedListener is still null. Players built by prepare and
        // onSurfaceTextureAvailable get internalPreparedListener instead.
        mediaPlayer.setOnPreparedListener(preparedListener);
        baseMatrix = new Matrix();
        matrixValues = new float[9];
        // A move shorter than this many pixels from the down point never starts a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setSurfaceTextureListener(this);
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                isScaling = false;
                isAnimating = false;
                ViewParent parent = v.getParent();
                if (parent != null) {
                    // Claims the gesture from the first touch so a scrolling parent cannot take it
                    // before this view decides. The move branch hands it back when neither
                    // dragging nor scaling.
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                lastX = event.getX();
                lastY = event.getY();
                downX = lastX;
                downY = lastY;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();

                float dx = x - lastX;
                float dy = y - lastY;

                lastX = x;
                lastY = y;

                // A drag starts once the finger has moved mostly vertically by touch slop since
                // ACTION_DOWN.
                float totalDx = x - downX;
                float totalDy = y - downY;
                // Example: down at (0, 0) and a move to (3, 10) is mostly vertical and about 10.4
                // pixels long, so with a touch slop of 8 the drag starts. A mostly horizontal move
                // never starts a drag. Once started, the flag stays set until the next ACTION_DOWN
                // or a snap-back.
                if (!isDragging && Math.abs(totalDy) > Math.abs(totalDx) && !isScaling) {
                    isDragging = Math.sqrt((totalDx * totalDx) + (totalDy * totalDy)) >= touchSlop;
                }

                if (isDragging) {
                    // Only the step since the previous event is applied, and only its vertical
                    // part; dx is passed but not used.
                    translateVertical(dx, dy);
                }

                parent = getParent();
                // Outside a drag or pinch the parent may intercept again, so a horizontal swipe
                // can still reach it.
                if (isDragging || isScaling) {
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            }

        }
        // The scale detector is not fed during a drag, so a drag blocks pinching. Once a pinch is
        // in progress, isScaling stays true until the next ACTION_DOWN.
        if (!isDragging) {
            scaleDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                isScaling = true;
            }

        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (isDragging) {
                // Measured from the base matrix, not from the down point, so an earlier drag that
                // was not snapped back counts too.
                float totalDeltaY = getDeltaY();

                // The threshold is a fifth of the height in integer pixels. On a 1000-pixel view
                // an offset of 150 snaps back, while 250 is reported as a finished drag.
                if (Math.abs(totalDeltaY) < (getHeight() / 5)) {
                    isDragging = false;
                    isAnimating = true;

                    v.post(new SnapAnimation(totalDeltaY));
                } else if (touchFinishListener != null) {
                    touchFinishListener.onTouchFinish(v, isDragging);
                }
            }
            if (isScaling) {
                // A pinch is reported only when it ends below the base scale, that is, zoomed out.
                if (getScale() < 1.0f && touchFinishListener != null) {
                    touchFinishListener.onTouchFinish(v, isDragging);
                }
            }
        }

        // Apart from ACTION_DOWN, which returned true above, an event is consumed only while a
        // drag or pinch is active.
        return isDragging || isScaling;
    }

    private void translateVertical(float dx, float dy) {
        // getTransform(null) returns a new matrix holding the current transform, so the
        // translation stacks on any zoom already applied.
        Matrix matrix = getTransform(null);
        matrix.postTranslate(0, dy);
        setTransform(matrix);
        postInvalidate();
    }

    @Override
    public void setTransform(Matrix matrix) {
        super.setTransform(matrix);
        // Listeners hear of each transform set through here, with null and the current drag flag.
        // Once the player is released they are no longer told, and applyBaseMatrix bypasses this
        // method.
        if (mediaPlayer != null && matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(null, isDragging);
        }
    }

    /**
     * Ratio of the current x scale to the base x scale: base 0.5 and current 0.75 give 1.5. The
     * base value is read out before the array is reused for the current matrix.
     */
    public float getScale() {
        baseMatrix.getValues(matrixValues);
        float originalScale = matrixValues[Matrix.MSCALE_X];

        Matrix currentMatrix = getTransform(null);
        currentMatrix.getValues(matrixValues);
        float currentScale = matrixValues[Matrix.MSCALE_X];

        return (currentScale / originalScale);
    }

    /**
     * Current y translation minus the base one: base 100 and current 160 give 60, meaning the
     * content sits 60 pixels lower.
     */
    public float getDeltaY() {
        baseMatrix.getValues(matrixValues);
        float originalTransY = matrixValues[Matrix.MTRANS_Y];

        Matrix currentMatrix = getTransform(null);
        currentMatrix.getValues(matrixValues);
        float currentTransY = matrixValues[Matrix.MTRANS_Y];

        return currentTransY - originalTransY;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        if(videoHeight == 0 || videoWidth == 0) {
            // Before the video size is known the pinch is ignored. Returning false lets the
            // detector keep accumulating the factor instead of resetting it.
            return false;
        }

        Matrix transformMatrix = getTransform(null);
        transformMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor());
        // postScale scales about the origin, so this shift keeps the view center fixed. With width
        // 1000 and factor 1.2 the shift is -100, and the center 500 maps to 600 - 100 = 500.
        transformMatrix.postTranslate((getWidth() - (getWidth() * detector.getScaleFactor())) / 2.0f, (getHeight() - (getHeight() * detector.getScaleFactor())) / 2.0f);
        setTransform(transformMatrix);
        postInvalidate();

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on and deliver onScale events.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Runs when asynchronous preparation finishes. The video size must be read before
     * applyBaseMatrix, which divides by it. Playback starts here without a separate start call,
     * and then the client's listener is told.
     */
    private MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mediaPlayer != null) {
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();

                applyBaseMatrix();

                mediaPlayer.start();
                handler.postDelayed(progressUpdater, 100);
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        }
    };

    /**
     * Reposts itself every 100 ms only while the player is playing. The chain ends on pause or
     * completion, and start() or preparation has to restart it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                if (progressListener != null) {
                    progressListener.onProgress(currentPosition);
                }
                if (controllerView != null) {
                    // While the user is scrubbing, the controller's time is left to the seek bar.
                    if (!isSeeking) {
                        controllerView.setCurrentTime(currentPosition);
                    }
                }
                handler.postDelayed(progressUpdater, 100);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                if (mediaPlayer != null) {
                    // The seek bar counts seconds and the player milliseconds, so progress 42
                    // seeks to 42000 ms. The controller is not null-checked because this listener
                    // is attached only through setVideoControllerView.
                    mediaPlayer.seekTo(progress * 1000);
                    controllerView.setCurrentTime(progress * 1000);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
            // Read before pause(), which acts only when the player is playing.
            wasPlayingBeforeSeek = mediaPlayer != null && mediaPlayer.isPlaying();
            pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
            // Resyncs the label to where the player actually landed rather than to the last seek
            // bar value.
            controllerView.setCurrentTime(mediaPlayer.getCurrentPosition());
            if (wasPlayingBeforeSeek) {
                start();
            }
        }
    };

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Applied to the current player at once and stored, so players built later by prepare or
     * onSurfaceTextureAvailable get it too.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(completionListener);
        }
    }

    public void setSourceUri(Uri uri) {
        setSource(uri, false);
    }

    /**
     * IOExceptions from opening the source are logged and not thrown. Success shows only when
     * internalPreparedListener starts playback.
     */
    public void setSource(Uri uri, boolean useFileDescriptor) {
        this.uri = uri;
        this.useFileDescriptor = useFileDescriptor;
        try {
            prepare();
        } catch (IOException exception) {
            Logger.logThrowable(exception);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Restarts the polling chain, which stops whenever the player is not playing.
            handler.postDelayed(progressUpdater, 100);
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Polling stops before pausing so no further update is posted for the paused player.
            handler.removeCallbacks(progressUpdater);
            mediaPlayer.pause();
        }
    }

    /**
     * Also hides the controller. Afterwards getDuration returns 0, and onSurfaceTextureAvailable
     * builds a new player from the stored uri.
     */
    public void release() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (controllerView != null) {
                controllerView.setVisibility(GONE);
            }
        }
    }

    private void prepare() throws IOException {
        if (mediaPlayer != null) {
            // Any previous player is discarded and a new one built, so each setSource starts from
            // a fresh player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();

        // With no surface texture yet, the surface is attached later in onSurfaceTextureAvailable.
        if (getSurfaceTexture() != null) {
            Surface playerSurface = new Surface(getSurfaceTexture());
            mediaPlayer.setSurface(playerSurface);
            playerSurface.release();
        }
        setDataSource();
        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.prepareAsync();
    }

    private void setDataSource() throws IOException {
        // A file uri is opened by its path. Any other scheme, such as a content uri, goes through
        // setDataSource with the context.
        if (TextUtils.equals(uri.getScheme().toLowerCase(), "file")) {
            final String path = uri.getPath();
            if (useFileDescriptor) {
                // The stored file carries a header that is skipped when playing
                File videoFile = new File(path);

                FileInputStream fileStream = new FileInputStream(videoFile);
                try {
                    FileDescriptor fileDescriptor = fileStream.getFD();
                    // Offset and length are both shifted by the header length. With a six-byte
                    // header, a 1000-byte file plays from offset 6 for 994 bytes.
                    mediaPlayer.setDataSource(fileDescriptor, FileLocker.HEADER_LENGTH, videoFile.length() - FileLocker.HEADER_LENGTH);
                } finally {
                    // The stream is closed whether or not setDataSource succeeds.
                    fileStream.close();
                }
            } else {
                mediaPlayer.setDataSource(path);
            }
        } else {
            mediaPlayer.setDataSource(getContext(), uri);
        }
    }

    /**
     * When the surface arrives with no player, one is rebuilt from the stored uri and listeners
     * and prepared again.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                setDataSource();
                mediaPlayer.setOnPreparedListener(internalPreparedListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Logger.logThrowable(e);
            }
        }
        // The surface is attached whether the player was just rebuilt, failed to load its source,
        // or already existed.
        Surface playerSurface = new Surface(surface);
        mediaPlayer.setSurface(playerSurface);
        playerSurface.release();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // A size change recomputes the fit and resets the transform to it, dropping any zoom or
        // drag.
        applyBaseMatrix();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        surface.release();
        if (completionListener != null) {
            // The completion listener is called with a null player, after the player has been
            // released, so it must accept null.
            completionListener.onCompletion(null);
            mediaPlayer = null;
        }

        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnMatrixChangeListener(PhotoView.OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnTouchFinishListener(PhotoView.OnTouchFinishListener listener) {
        touchFinishListener = listener;
    }

    /**
     * Animates the vertical offset from totalDeltaY back to 0, rebuilding each frame from
     * baseMatrix so any zoom is dropped too. Example: an offset of 150 at eased progress 0.5 is
     * drawn at 75.
     */
    private class SnapAnimation implements Runnable {

        private final long startTime;
        private final float totalDeltaY;

        public SnapAnimation(float totalDeltaY) {
            startTime = System.currentTimeMillis();
            this.totalDeltaY = totalDeltaY;
        }

        public void run() {

            float t = getProgress();
            float newDeltaY = totalDeltaY - (totalDeltaY * t);

            Matrix newMatrix = getTransform(null);
            newMatrix.set(baseMatrix);
            newMatrix.postTranslate(0, newDeltaY);

            setTransform(newMatrix);
            postInvalidate();

            // Not back at the base position yet, so post ourselves again
            if (t < 1f) {
                // Posted for the next animation frame rather than after a fixed delay.
                Compat.postOnAnimation(TextureVideoView.this, this);
            } else {
                if(touchFinishListener != null) {
                    // Reports the finish with drag false once the content is back at the base
                    // position.
                    touchFinishListener.onTouchFinish(TextureVideoView.this, false);
                }
            }
        }

        private float getProgress() {
            // Elapsed milliseconds over 100, capped at 1, then eased by the accelerate-decelerate
            // curve. Once it reaches 1, run stops reposting.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) * 1.0f / 100);
            return interpolator.getInterpolation(t);
        }
    }

    /**
     * TextureView stretches the frame to fill the view, so this scales one axis down to restore
     * the video's aspect ratio and centers the result. Example: a 1080 by 1920 view and a 1920 by
     * 1080 video give ratio 0.5625 and result height 607. The scale is then (1, 607/1920) and the
     * shift down is (1920 - 607) / 2 = 656.
     */
    private Matrix computeBaseMatrix() {
        int drawableWidth = getWidth();
        int drawableHeight = getHeight();

        double currentRatio = videoHeight / (double) videoWidth;
        int resultWidth = drawableWidth;
        int resultHeight = drawableHeight;

        if (drawableHeight > (int)(drawableWidth * currentRatio)) {
            resultHeight = (int)(currentRatio * drawableWidth);
        } else {
            // Here the view is wider than the video's shape, so the full height is kept and the
            // width shrinks.
            resultWidth = (int)(drawableHeight / currentRatio);
        }

        int moveX = (drawableWidth - resultWidth) / 2;
        int moveY = (drawableHeight - resultHeight) / 2;

        Matrix matrix = new Matrix();
        matrix.setScale(resultWidth / (float)drawableWidth,
                resultHeight / (float)drawableHeight);
        matrix.postTranslate(moveX, moveY);
        return matrix;
    }

    private void applyBaseMatrix() {
        baseMatrix = computeBaseMatrix();
        Matrix currentMatrix = getTransform(null);
        currentMatrix.set(baseMatrix);
        // Calls the superclass directly so that fitting does not notify the matrix listener.
        super.setTransform(currentMatrix);
    }

    public RectF getDisplayRect() {
        Matrix matrix = getTransform(null);
        RectF rect = new RectF();
        // Maps a rectangle of the video's pixel size, anchored at the origin, through the current
        // transform.
        rect.set(0, 0, videoWidth, videoHeight);
        matrix.mapRect(rect);
        return rect;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public long getDuration() {
        // Returns 0 when no player exists.
        return (mediaPlayer != null) ? mediaPlayer.getDuration() : 0;
    }

    public void setVideoControllerView(VideoControllerView controllerView) {
        this.controllerView = controllerView;
        if (this.controllerView != null) {
            // Wires the controller's seek bar to this view's seek handling.
            this.controllerView.getVideoSeekBar().setOnSeekBarChangeListener(seekBarListener);
        }
    }

    /**
     * Receives the playback position in milliseconds on each 100 ms poll while playing.
     */
    public interface OnProgressListener {
        void onProgress(int progress);
    }
}
