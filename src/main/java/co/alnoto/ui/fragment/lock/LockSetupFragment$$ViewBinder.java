/*
 * Attaches a debounced click listener to the pass button that calls LockSetupFragment.onClickPass.
 * No fields are bound, so unbind has nothing to clear.
 */
package co.alnoto.ui.fragment.lock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class LockSetupFragment$$ViewBinder<T extends LockSetupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pass, "method 'onClickPass'");
    // DebouncingOnClickListener drops a rapid second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickPass();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
