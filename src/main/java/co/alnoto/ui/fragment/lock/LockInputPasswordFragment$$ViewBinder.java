/*
 * Connects the keypad layout and title view of LockInputPasswordFragment to their layout ids when
 * bind runs, and clears both fields in unbind. Each lookup goes through findRequiredView, so a
 * layout missing either id fails at bind time with a message naming the field.
 */
package co.alnoto.ui.fragment.lock;

import android.view.View;

import butterknife.ButterKnife;

import co.alnoto.R;

public class LockInputPasswordFragment$$ViewBinder<T extends LockInputPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.inputLayout, "field 'mPasswordInputLayout'");
    target.mPasswordInputLayout = finder.castView(view, R.id.inputLayout, "field 'mPasswordInputLayout'");
    view = finder.findRequiredView(source, R.id.lock_title, "field 'mLockTitleView'");
    target.mLockTitleView = finder.castView(view, R.id.lock_title, "field 'mLockTitleView'");
  }

  @Override public void unbind(T target) {
    target.mPasswordInputLayout = null;
    target.mLockTitleView = null;
  }
}
