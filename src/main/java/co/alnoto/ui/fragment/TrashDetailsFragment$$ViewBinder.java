/*
 * Extends the base details binder. After the parent binds its own views, this adds the bottom bar
 * field, routes restore and delete clicks to the fragment, and collects the background, header and
 * bottom bar into mFadeOutViews. unbind lets the parent clear its fields first, then clears these
 * two.
 */
package co.alnoto.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class TrashDetailsFragment$$ViewBinder<T extends co.alnoto.ui.fragment.TrashDetailsFragment> extends BaseDetailsFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent binding runs first so the base class's views are in place before these are added.
    super.bind(finder, target, source);

    View view;
    target.mBottomBarArea = finder.findRequiredView(source, R.id.bottom_bar_area, "field 'mBottomBarArea'");
    view = finder.findRequiredView(source, R.id.restore, "method 'onRestoreClick'");
    // Clicks go through the debouncing listener, which filters rapid repeat taps before they reach
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRestoreClick();
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "method 'onDeleteClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    // bottom_bar_area is looked up again here, so mBottomBarArea and the last element of
    // mFadeOutViews are the same view.
    target.mFadeOutViews = ButterKnife.Finder.arrayOf(finder.findRequiredView(source, R.id.background, "field 'mFadeOutViews'"), finder.findRequiredView(source, R.id.details_header, "field 'mFadeOutViews'"), finder.findRequiredView(source, R.id.bottom_bar_area, "field 'mFadeOutViews'"));
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mBottomBarArea = null;
    target.mFadeOutViews = null;
  }
}
