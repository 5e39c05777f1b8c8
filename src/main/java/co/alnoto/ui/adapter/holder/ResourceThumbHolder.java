/*
 * Thumbnail cell for one Resource that loads its image and shows state through an outline and a
 * mark overlay.
 */
package co.alnoto.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.database.model.Resource;
import co.alnoto.glide.ImageLoader;

public class ResourceThumbHolder extends RecyclerView.ViewHolder {
	@Bind(R.id.image) protected ImageView mImageView;
	@Bind(R.id.outline) protected ImageView mOutlineView;
	@Bind(R.id.mark) protected ImageView mMarkView;

	public ResourceThumbHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	public void bindThumb(Resource resource, boolean disabled, boolean selected, boolean enabled) {
		ImageLoader.loadResource(mImageView.getContext(), resource, false,
			false, 1, false).into(mImageView);
		// disabled alone controls the outline. enabled decides whether the mark shows at all, and
		// selected sets its state, so a hidden mark still keeps its selection.
		mOutlineView.setVisibility(disabled ? View.VISIBLE : View.GONE);
		mMarkView.setVisibility(!enabled ? View.GONE : View.VISIBLE);
		mMarkView.setSelected(selected);
	}
}
