/*
 * Routes clicks on the start view of StartFragment's layout to onClickStart through a debouncing
 * listener; it stores no views, so unbind has nothing to clear.
 */
package co.alnoto.ui.fragment.onstart;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class StartFragment$$ViewBinder<T extends StartFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the quoted description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.start, "method 'onClickStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClickStart();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
