/*
 * Finds the image, outline and mark views of a resource thumbnail inside the source, casts each to
 * ImageView, and clears them on unbind.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class ResourceThumbHolder$$ViewBinder<T extends ResourceThumbHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All three ids are required; a layout missing any of them fails binding, and the message
    // names the field.
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.<ImageView>castView(view, R.id.image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.outline, "field 'mOutlineView'");
    target.mOutlineView = finder.<ImageView>castView(view, R.id.outline, "field 'mOutlineView'");
    view = finder.findRequiredView(source, R.id.mark, "field 'mMarkView'");
    target.mMarkView = finder.<ImageView>castView(view, R.id.mark, "field 'mMarkView'");
  }

  @Override
  public void unbind(T target) {
    target.mImageView = null;
    target.mOutlineView = null;
    target.mMarkView = null;
  }
}
