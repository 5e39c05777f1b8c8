/*
 * Binds the R.id.version text view into VersionFragment's field and sets the field back to null on
 * unbind. The layout must contain that id.
 */
package co.alnoto.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class VersionFragment$$ViewBinder<T extends co.alnoto.ui.fragment.VersionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.version, "field 'mVersionView'");
    target.mVersionView = finder.castView(view, R.id.version, "field 'mVersionView'");
  }

  @Override
  public void unbind(T target) {
    target.mVersionView = null;
  }
}
