/*
 * Drives one full-screen photo page. It loads a Resource into a PhotoView and turns zooming below
 * full size or dragging into transition callbacks on an optional listener. When a task is posted,
 * it cross-fades a hash cover over the photo. The constructor wires three PhotoView listeners that
 * share the awaitingFirstChange flag: matrix changes start a transition once per gesture and then
 * report progress, and the touch-finish handler re-arms the flag and either ends or cancels the
 * transition. A tap on the photo posts a SearchState event on the default EventBus.
 */
package co.alnoto.ui.adapter.holder;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.event.SearchState;
import co.alnoto.glide.ImageLoader;
import co.alnoto.ui.fragment.BaseDetailsFragment;
import co.alnoto.ui.widget.PhotoView;
import co.alnoto.util.AnimationUtils2;

import de.greenrobot.event.EventBus;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageResourcePagerHolder implements TaskPoster {
	@Bind(R.id.photo) public PhotoView mPhotoView;
	@Bind(R.id.hash_cover) public View mHashCoverView;
	@Bind(R.id.hash) public View mHashView;

	/**
	 * May be null; the gesture handlers then skip every transition callback.
	 */
	protected BaseDetailsFragment.TransitionListener zoomListener;
	protected View rootView;
	protected Resource resource;
	/**
	 * True until a gesture's first qualifying matrix change has called onTransitionStart, so each
	 * gesture starts at most one transition.
	 */
	protected boolean awaitingFirstChange;
	/**
	 * Screen height in pixels, used as the divisor that turns vertical drag distance into
	 * progress.
	 */
	protected float screenHeight;

	public ImageResourcePagerHolder(View view, BaseDetailsFragment.TransitionListener listener) {
		rootView = view;
		zoomListener = listener;
		awaitingFirstChange = true;
		// Binding must come before the listener setup below, which dereferences mPhotoView.
		ButterKnife.bind(this, view);
		screenHeight = view.getResources().getDisplayMetrics().heightPixels;

		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override public void onViewTap(View view, float x, float y) {
				EventBus.getDefault().post(new SearchState());
			}
		});

		mPhotoView.setOnMatrixChangeListener(new PhotoView.OnMatrixChangedListener() {
			@Override public void onMatrixChanged(RectF rect, boolean dragging) {
				if (zoomListener == null) return;

				// Zoomed below full size, the progress is the scale itself: for example 0.7 at 70
				// percent.
				if (mPhotoView.getScale() < 1f) {
					if (awaitingFirstChange) {
						zoomListener.onTransitionStart();
						awaitingFirstChange = false;
					}
					zoomListener.onTransitionProgress(mPhotoView, mPhotoView.getScale());
				} else if (dragging) {
					if (awaitingFirstChange) {
						zoomListener.onTransitionStart();
						awaitingFirstChange = false;
					}
					// progress shrinks as the vertical drag approaches the screen height
					final float deltaY = Math.min(Math.abs(mPhotoView.getDeltaY()), screenHeight);
					// With a screen height of 2000, a 500 px drag gives 1 - 500/2000 = 0.75. A
					// 2500 px drag is clamped to 2000 and gives 0.
					zoomListener.onTransitionProgress(mPhotoView, 1f - deltaY / screenHeight);
				}
			}
		});

		mPhotoView.setOnTouchFinishListener(new PhotoView.OnTouchFinishListener() {
			@Override public void onTouchFinish(View view, boolean flung) {
				// Re-armed before the null check, so the next gesture starts fresh even without a
				// listener.
				awaitingFirstChange = true;

				if (zoomListener == null) return;

				// The transition completes if the gesture ended below full scale or with a fling;
				// otherwise it is cancelled.
				if (mPhotoView.getScale() < 1f || flung) {
					zoomListener.onTransitionEnd(mPhotoView);
				} else {
					zoomListener.onTransitionCancel(mPhotoView);
				}
			}
		});
	}

	/**
	 * Shows the given drawable at once, then bindResource starts loading the resource into the
	 * same view.
	 */
	public void bindPreview(Resource resource, Drawable drawable) {
		mPhotoView.setImageDrawable(drawable);
		bindResource(resource);
	}

	public void bindResource(Resource resource) {
		this.resource = resource;

		// Tags the root view with this holder so code holding only the page view can reach it.
		rootView.setTag(R.id.holder, this);
		ImageLoader.loadResource(mPhotoView.getContext(), resource, true, false, 1, true).into(mPhotoView);
	}

	/**
	 * Sizes the hash cover to the photo's displayed rectangle, using equal top/bottom and
	 * left/right margins, which matches a centred image. Negative offsets clamp to 0. Without a
	 * display rect the root view's bounds are used, which gives zero margins. For example, a rect
	 * top of 300 gives 300 px top and bottom margins.
	 */
	protected void alignHashCover() {
		RectF r = mPhotoView.getDisplayRect();

		if (r == null) r = new RectF(0, 0, (float) rootView.getWidth(), (float) rootView.getHeight());

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHashCoverView.getLayoutParams();
		lp.topMargin = (int) (r.top > 0 ? r.top : 0);
		lp.bottomMargin = (int) (r.top > 0 ? r.top : 0);
		lp.leftMargin = (int) (r.left > 0 ? r.left : 0);
		lp.rightMargin = (int) (r.left > 0 ? r.left : 0);
		mHashCoverView.setLayoutParams(lp);
	}

	@Override
	public void post(Runnable action) {
		// The cover is aligned first so the fade covers the image's area; action is passed on to
		// the cross-fade.
		alignHashCover();
		AnimationUtils2.crossFadeViews(mHashCoverView, mHashView, action);
	}
}
