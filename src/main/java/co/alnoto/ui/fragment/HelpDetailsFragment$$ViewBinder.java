/*
 * Binds HelpDetailsFragment's single image field to R.id.image, failing if the view is missing or
 * of the wrong type, and nulls it again on unbind.
 */
package co.alnoto.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import co.alnoto.R;

public class HelpDetailsFragment$$ViewBinder<T extends HelpDetailsFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
  }
}
