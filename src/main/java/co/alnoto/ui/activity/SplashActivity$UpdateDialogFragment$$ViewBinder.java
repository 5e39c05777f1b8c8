/*
 * Wires UpdateDialogFragment to its dialog layout. It binds the title, two message views and two
 * buttons by id, and attaches click listeners on the update and other buttons that call
 * onUpdateClick and onOtherClick. The listeners debounce, so rapid repeat taps do not run a
 * handler twice.
 */
package co.alnoto.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class SplashActivity$UpdateDialogFragment$$ViewBinder<T extends SplashActivity.UpdateDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.msg1, "field 'mMsg1View'");
    target.mMsg1View = finder.castView(view, R.id.msg1, "field 'mMsg1View'");
    view = finder.findRequiredView(source, R.id.msg2, "field 'mMsg2View'");
    target.mMsg2View = finder.castView(view, R.id.msg2, "field 'mMsg2View'");
    // The description names both the field and the method, so a missing update view reports both
    // uses in the error.
    view = finder.findRequiredView(source, R.id.update, "field 'mUpdateButton' and method 'onUpdateClick'");
    target.mUpdateButton = finder.castView(view, R.id.update, "field 'mUpdateButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onUpdateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.other, "field 'mOtherButton' and method 'onOtherClick'");
    target.mOtherButton = finder.castView(view, R.id.other, "field 'mOtherButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onOtherClick();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTitleView = null;
    target.mMsg1View = null;
    target.mMsg2View = null;
    target.mUpdateButton = null;
    target.mOtherButton = null;
  }
}
