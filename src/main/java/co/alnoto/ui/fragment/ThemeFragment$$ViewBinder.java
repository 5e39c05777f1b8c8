/*
 * Wires ThemeFragment's three theme tiles. bind routes clicks on the round, square and circle
 * views to the fragment's onClick, passing the clicked view. It also stores the same three views
 * in mThemeViews in that order, which is the index order the fragment uses for selection. unbind
 * clears the array.
 */
package co.alnoto.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class ThemeFragment$$ViewBinder<T extends ThemeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.theme_round, "method 'onClick'");
    // Each tile passes itself as p0, which the fragment's onClick compares by identity against the
    // entries of mThemeViews.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.theme_square, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.theme_circle, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The array order round, square, circle fixes their indices as 0, 1 and 2.
    target.mThemeViews = ButterKnife.Finder.arrayOf(finder.findRequiredView(source, R.id.theme_round, "field 'mThemeViews'"), finder.findRequiredView(source, R.id.theme_square, "field 'mThemeViews'"), finder.findRequiredView(source, R.id.theme_circle, "field 'mThemeViews'"));
  }

  @Override public void unbind(T target) {
    target.mThemeViews = null;
  }
}
