/*
 * Finds each required child view of a TrashFragment layout by id. It stores the views the fragment
 * keeps in its protected fields and attaches click listeners that call the fragment's handler
 * methods. bind has to run before the fragment touches any of those fields. unbind clears the same
 * nine fields so the fragment no longer refers to a discarded view tree.
 */
package co.alnoto.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class TrashFragment$$ViewBinder<T extends TrashFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when source has no view with the id, and the description string names
   * the field or method that needed it. castView does the typed cast for the RecyclerView,
   * ImageView and TextView fields, while plain View fields are assigned directly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.header_select_layout, "field 'mHeaderSelectLayout'");
    target.mHeaderSelectLayout = view;
    view = finder.findRequiredView(source, R.id.header_select, "field 'mHeaderSelectButton' and method 'onHeaderSelectClick'");
    target.mHeaderSelectButton = view;
    // DebouncingOnClickListener filters rapid repeat clicks, and the handler is called without the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeaderSelectClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_bar_selected, "field 'mBottomBarSelectedArea'");
    target.mBottomBarSelectedArea = view;
    view = finder.findRequiredView(source, R.id.delete_all, "field 'mDeleteAll' and method 'onDeleteAllClick'");
    target.mDeleteAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteAllClick();
      }
    });
    view = finder.findRequiredView(source, R.id.restore_all, "field 'mRestoreAll' and method 'onRestoreAllClick'");
    target.mRestoreAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRestoreAllClick();
      }
    });
    view = finder.findRequiredView(source, R.id.empty_area, "field 'mEmptyArea'");
    target.mEmptyArea = view;
    view = finder.findRequiredView(source, R.id.empty_image, "field 'mEmptyImageView'");
    target.mEmptyImageView = finder.castView(view, R.id.empty_image, "field 'mEmptyImageView'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyTextView'");
    target.mEmptyTextView = finder.castView(view, R.id.empty_text, "field 'mEmptyTextView'");
    // The back, header cancel, delete-selected and restore-selected views only get listeners; the
    // fragment keeps no field for them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.header_cancel, "method 'onHeaderCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeaderCancelClick();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_selected, "method 'onDeleteSelectedClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteSelectedClick();
      }
    });
    view = finder.findRequiredView(source, R.id.restore_selected, "method 'onRestoreSelectedClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRestoreSelectedClick();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay on their views and still hold target.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mHeaderSelectLayout = null;
    target.mHeaderSelectButton = null;
    target.mBottomBarSelectedArea = null;
    target.mDeleteAll = null;
    target.mRestoreAll = null;
    target.mEmptyArea = null;
    target.mEmptyImageView = null;
    target.mEmptyTextView = null;
  }
}
