/*
 * Connects UpdateDialogFragment's layout to its fields and click handlers. bind looks up each
 * required view by id, assigns it to the matching protected field, and wires the update and other
 * buttons to onUpdateClick and onOtherClick through debouncing listeners. unbind sets the fields
 * back to null.
 */
package co.alnoto.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class UpdateDialogFragment$$ViewBinder<T extends co.alnoto.ui.fragment.UpdateDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so the layout
    // must contain all five ids.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.msg1, "field 'mMsg1View'");
    target.mMsg1View = finder.castView(view, R.id.msg1, "field 'mMsg1View'");
    view = finder.findRequiredView(source, R.id.msg2, "field 'mMsg2View'");
    target.mMsg2View = finder.castView(view, R.id.msg2, "field 'mMsg2View'");
    view = finder.findRequiredView(source, R.id.update, "field 'mUpdateButton' and method 'onUpdateClick'");
    target.mUpdateButton = finder.castView(view, R.id.update, "field 'mUpdateButton'");
    // The debouncing listener drops clicks that come in quick succession, so a double tap calls
    // the handler only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clicked
        ) {
          target.onUpdateClick();
        }
      });
    view = finder.findRequiredView(source, R.id.other, "field 'mOtherButton' and method 'onOtherClick'");
    target.mOtherButton = finder.castView(view, R.id.other, "field 'mOtherButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View clicked
        ) {
          target.onOtherClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared. The listeners set on the views in bind are not
    // removed.
    target.mTitleView = null;
    target.mMsg1View = null;
    target.mMsg2View = null;
    target.mUpdateButton = null;
    target.mOtherButton = null;
  }
}
