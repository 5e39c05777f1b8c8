/*
 * Connects a BaseDetailsFragment (or a subclass) to its inflated views. bind looks up each
 * required view by id through the ButterKnife finder, casts it where the field has a widget type,
 * and hooks the back button to onBackClick. unbind nulls the same seven view fields so the
 * fragment stops holding them.
 */
package co.alnoto.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;
import co.alnoto.ui.widget.ExpandingImageView;
import co.alnoto.ui.widget.VideoControllerView;

public class BaseDetailsFragment$$ViewBinder<T extends BaseDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the given description when the id is absent, so every one of
    // these ids must exist under source.
    target.mBackgroundView = finder.findRequiredView(source, R.id.background, "field 'mBackgroundView'");
    target.mResourcePager = finder.castView(finder.findRequiredView(source, R.id.resource_pager, "field 'mResourcePager'"), R.id.resource_pager, "field 'mResourcePager'");
    target.mPlaceholderView = finder.castView(finder.findRequiredView(source, R.id.expanding, "field 'mPlaceholderView'"), R.id.expanding, "field 'mPlaceholderView'");
    target.mHeaderView = finder.findRequiredView(source, R.id.details_header, "field 'mHeaderView'");
    target.mResourceDateView = finder.castView(finder.findRequiredView(source, R.id.resource_date, "field 'mResourceDateView'"), R.id.resource_date, "field 'mResourceDateView'");
    target.mResourceTimeView = finder.castView(finder.findRequiredView(source, R.id.resource_time, "field 'mResourceTimeView'"), R.id.resource_time, "field 'mResourceTimeView'");
    target.mVideoControllerArea = finder.castView(finder.findRequiredView(source, R.id.video_controller_area, "field 'mVideoControllerArea'"), R.id.video_controller_area, "field 'mVideoControllerArea'");
    View view;
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
    // The debouncing listener ignores further clicks until it re-enables itself, so a burst of
    // taps reaches onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  /**
   * Only the view fields are cleared; the listener set on the back view stays attached to that
   * view.
   */
  @Override public void unbind(T target) {
    target.mBackgroundView = null;
    target.mResourcePager = null;
    target.mPlaceholderView = null;
    target.mHeaderView = null;
    target.mResourceDateView = null;
    target.mResourceTimeView = null;
    target.mVideoControllerArea = null;
  }
}
