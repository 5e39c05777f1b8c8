/*
 * Grid cell for one Resource. It loads the thumbnail, shows video, GIF, tag and time-to-live
 * marks, and shows a select mark when the resource's uid is a key in the selection map shared with
 * its creator. bindResourceItem resets every per-item view because the holder is recycled.
 * refreshSelectMark can be called alone to update selection, and post fades out the select mark
 * while cross-fading the hash views.
 */
package co.alnoto.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.glide.ImageLoader;
import co.alnoto.ui.widget.BorderShapeDrawable;
import co.alnoto.util.AnimationUtils2;
import co.alnoto.util.GifUtils;
import co.alnoto.util.TimeFormatter;

import com.bumptech.glide.Glide;

import java.util.LinkedHashMap;

public class ResourceHolder extends RecyclerView.ViewHolder implements TaskPoster {
	@Bind(R.id.photo) public ImageView mPhotoView;
	@Bind(R.id.gif_mark) public ImageView mGifMarkView;
	@Bind(R.id.video_mark) public ImageView mVideoMarkView;
	@Bind(R.id.tag_mark) public ImageView mTagMarkView;
	@Bind(R.id.select_mark) public View mSelectMarkView;
	@Bind(R.id.time_to_live) public TextView mTimeToLiveView;
	@Bind(R.id.hash_cover) public View mHashCoverView;
	@Bind(R.id.hash) public View mHashView;

	/**
	 * Shared map keyed by resource uid; the holder only reads it, so changes made elsewhere appear
	 * on the next refreshSelectMark.
	 */
	private LinkedHashMap<String, Resource> selectedResources;
	public Resource resource;
	private int tagMarkMargin;

	public ResourceHolder(View parent, LinkedHashMap<String, Resource> selectedResources) {
		super(parent);
		ButterKnife.bind(this, parent);
		this.selectedResources = selectedResources;
		tagMarkMargin = parent.getResources().getDimensionPixelSize(R.dimen.tag_mark_margin);
	}

	public void bindResourceItem(Resource resource, int viewWidth, boolean showTagMark, boolean recenterOnDrag) {
		this.resource = resource;

		// Clearing any pending Glide request first stops an older load for this recycled cell from
		// landing on the new item.
		Glide.clear(mPhotoView);
		mSelectMarkView.setVisibility(selectedResources.containsKey(resource.getUid()) ? View.VISIBLE : View.GONE);
		itemView.setBackground(new BorderShapeDrawable(2000, 0.1f));
		if (mTagMarkView != null) {
			mTagMarkView.setVisibility(showTagMark ? View.VISIBLE : View.GONE);
			mTagMarkView.setImageResource(R.drawable.tag_mark_triangle);
			// Translations are zeroed so an offset left from earlier use of this recycled view
			// does not carry over.
			mTagMarkView.setTranslationX(0);
			mTagMarkView.setTranslationY(0);
		}
		if (mTimeToLiveView != null) {
			// Only layouts that include the time-to-live view show the remaining time until the
			// resource's termination date.
			mTimeToLiveView.setText(TimeFormatter.formatRemainingTime(mTimeToLiveView.getContext(), resource.getDateTerminated(), 30));
		}

		// Type "V" marks a video, while the GIF mark depends on the MIME type.
		mVideoMarkView.setVisibility(TextUtils.equals(resource.getType(), "V") ? View.VISIBLE : View.GONE);
		mGifMarkView.setVisibility(GifUtils.isGif(resource.getMimeType()) ? View.VISIBLE : View.GONE);
		ImageLoader.load(mPhotoView.getContext(), resource, recenterOnDrag, 2000, false).into(mPhotoView);
		refreshSelectMark();

		// Both hash views start hidden on each bind; post later animates them.
		if (mHashCoverView != null) {
			mHashCoverView.setVisibility(View.GONE);
			mHashView.setVisibility(View.GONE);
		}
	}

	public void refreshSelectMark() {
		final boolean selected = selectedResources.containsKey(resource.getUid());
		// Alpha is restored to 1 because post fades the mark to 0; without this, a rebound
		// selected cell would stay invisible.
		mSelectMarkView.setAlpha(1);
		mSelectMarkView.setVisibility(selected ? View.VISIBLE : View.GONE);
	}

	@Override
	public void post(Runnable action) {
		// The select mark fades out at the same time as the hash cross-fade, and action is passed
		// on to AnimationUtils2.
		mSelectMarkView.animate().alpha(0).start();
		AnimationUtils2.crossFadeViews(mHashCoverView, mHashView, action);
	}
}
