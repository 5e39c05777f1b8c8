/*
 * Looks up the hint TextView by R.id.hint and stores it in the fragment's mHintView. Unbinding
 * clears that field.
 */
package co.alnoto.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import co.alnoto.R;

public class QuickAppFragment$$ViewBinder<T extends QuickAppFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout has no R.id.hint.
    view = finder.findRequiredView(source, R.id.hint, "field 'mHintView'");
    target.mHintView = finder.castView(view, R.id.hint, "field 'mHintView'");
  }

  @Override public void unbind(T target) {
    target.mHintView = null;
  }
}
