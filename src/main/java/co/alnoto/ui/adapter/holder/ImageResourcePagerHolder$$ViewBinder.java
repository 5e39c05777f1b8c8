/*
 * Looks up the three views an ImageResourcePagerHolder uses inside the given source and stores
 * them in its fields, then nulls those same fields on unbind.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import co.alnoto.R;

import co.alnoto.ui.widget.PhotoView;

public class ImageResourcePagerHolder$$ViewBinder<T extends ImageResourcePagerHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent. Only the photo is
    // cast to PhotoView; the two hash views stay plain View.
    view = finder.findRequiredView(source, R.id.photo, "field 'mPhotoView'");
    target.mPhotoView = finder.<PhotoView>castView(view, R.id.photo, "field 'mPhotoView'");
    view = finder.findRequiredView(source, R.id.hash_cover, "field 'mHashCoverView'");
    target.mHashCoverView = view;
    view = finder.findRequiredView(source, R.id.hash, "field 'mHashView'");
    target.mHashView = view;
  }

  @Override public void unbind(T target) {
    target.mPhotoView = null;
    target.mHashCoverView = null;
    target.mHashView = null;
  }
}
