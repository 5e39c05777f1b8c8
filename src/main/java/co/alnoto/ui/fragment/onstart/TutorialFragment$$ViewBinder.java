/*
 * Binds the ViewSwitcher with id switcher in TutorialFragment's layout to the mSwitcher field,
 * failing if the view is absent, and clears the field on unbind.
 */
package co.alnoto.ui.fragment.onstart;

import android.view.View;

import butterknife.ButterKnife;

import co.alnoto.R;

public class TutorialFragment$$ViewBinder<T extends TutorialFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switcher, "field 'mSwitcher'");
    target.mSwitcher = finder.castView(view, R.id.switcher, "field 'mSwitcher'");
  }

  @Override public void unbind(T target) {
    target.mSwitcher = null;
  }
}
