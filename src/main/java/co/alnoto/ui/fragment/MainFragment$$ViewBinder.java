/*
 * Binds the main screen's views to the fragment in one pass. Twenty-six views are looked up by id
 * and stored in fields, from mPullToRefreshViewGroup and mRecyclerView through the empty, header,
 * bottom bar, tag keyboard and coach mark fields. Seven of them also receive click listeners that
 * forward to fragment methods. Every lookup is required, so a layout missing any id fails binding
 * at that point. unbind nulls all twenty-six fields.
 */
package co.alnoto.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class MainFragment$$ViewBinder<T extends co.alnoto.ui.fragment.MainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in the order written. The first missing id throws, and every field after it
    // stays unassigned while the earlier ones are already set.
    view = finder.findRequiredView(source, R.id.pullingLayout, "field 'mPullToRefreshViewGroup'");
    target.mPullToRefreshViewGroup = finder.castView(view, R.id.pullingLayout, "field 'mPullToRefreshViewGroup'");
    view = finder.findRequiredView(source, R.id.searchHeader, "field 'mSearchHeaderLayout'");
    target.mSearchHeaderLayout = finder.castView(view, R.id.searchHeader, "field 'mSearchHeaderLayout'");
    view = finder.findRequiredView(source, R.id.header_tag_layout, "field 'mHeaderTagListLayout'");
    target.mHeaderTagListLayout = finder.castView(view, R.id.header_tag_layout, "field 'mHeaderTagListLayout'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
    // This view is stored without castView, so the field receives the View as is. The same holds
    // for mHeaderSelectTagLayout, mBottomBarGallery, mBottomBarCleanUp, mBottomBarArea and the
    // three tag keyboard bottom bar buttons.
    view = finder.findRequiredView(source, R.id.empty_area, "field 'mEmptyArea'");
    target.mEmptyArea = view;
    // castView converts to each field's declared type, so a view of another class under this id
    // throws here instead of at first use.
    view = finder.findRequiredView(source, R.id.empty_check, "field 'mEmptyCheckView'");
    target.mEmptyCheckView = finder.castView(view, R.id.empty_check, "field 'mEmptyCheckView'");
    view = finder.findRequiredView(source, R.id.empty_image, "field 'mEmptyImageView'");
    target.mEmptyImageView = finder.castView(view, R.id.empty_image, "field 'mEmptyImageView'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyTextView'");
    target.mEmptyTextView = finder.castView(view, R.id.empty_text, "field 'mEmptyTextView'");
    view = finder.findRequiredView(source, R.id.today_badge, "field 'mTodayBadgeView'");
    target.mTodayBadgeView = finder.castView(view, R.id.today_badge, "field 'mTodayBadgeView'");
    view = finder.findRequiredView(source, R.id.header_select_tag_layout, "field 'mHeaderSelectTagLayout'");
    target.mHeaderSelectTagLayout = view;
    view = finder.findRequiredView(source, R.id.select_tags, "field 'mSelectTagsRecyclerView'");
    target.mSelectTagsRecyclerView = finder.castView(view, R.id.select_tags, "field 'mSelectTagsRecyclerView'");
    view = finder.findRequiredView(source, R.id.header_select_title, "field 'mHeaderSelectTitleView'");
    target.mHeaderSelectTitleView = finder.castView(view, R.id.header_select_title, "field 'mHeaderSelectTitleView'");
    // One lookup both stores the gallery button and wires its listener, whose handler takes no
    // arguments.
    view = finder.findRequiredView(source, R.id.bottom_bar_gallery, "field 'mBottomBarGallery' and method 'onGalleryClick'");
    target.mBottomBarGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGalleryClick();
      }
    });
    // The clean-up button forwards to onUnclearedClick, a handler whose name differs from its
    // field's.
    view = finder.findRequiredView(source, R.id.bottom_bar_cleanup, "field 'mBottomBarCleanUp' and method 'onUnclearedClick'");
    target.mBottomBarCleanUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUnclearedClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_bar_area, "field 'mBottomBarArea'");
    target.mBottomBarArea = view;
    view = finder.findRequiredView(source, R.id.tag_keyboard, "field 'mTagKeyboardView'");
    target.mTagKeyboardView = finder.castView(view, R.id.tag_keyboard, "field 'mTagKeyboardView'");
    // The today and past header buttons each forward to their own no-argument handler.
    view = finder.findRequiredView(source, R.id.header_today, "field 'mHeaderTodayButton' and method 'onHeaderTodayClick'");
    target.mHeaderTodayButton = finder.castView(view, R.id.header_today, "field 'mHeaderTodayButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeaderTodayClick();
      }
    });
    view = finder.findRequiredView(source, R.id.header_past, "field 'mHeaderPastButton' and method 'onHeaderPastClick'");
    target.mHeaderPastButton = finder.castView(view, R.id.header_past, "field 'mHeaderPastButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHeaderPastClick();
      }
    });
    // Unlike the handlers above, share, lock and delete pass p0, the clicked view, to their
    // fragment methods.
    view = finder.findRequiredView(source, R.id.tag_keyboard_bottom_bar_share, "field 'mBottomBarShareButton' and method 'onBottomSharingClick'");
    target.mBottomBarShareButton = view;
    // Each button has its own listener instance, but ButterKnife's debounce flag is static. A
    // click on one button also blocks an immediate click on any other until the main thread moves
    // on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBottomSharingClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tag_keyboard_bottom_bar_lock, "field 'mBottomBarLockButton' and method 'onBottomLockClick'");
    target.mBottomBarLockButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBottomLockClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tag_keyboard_bottom_bar_delete, "field 'mBottomBarDeleteButton' and method 'onBottomDeleteClick'");
    target.mBottomBarDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBottomDeleteClick(p0);
      }
    });
    // The last five lookups fill the coach mark fields and attach no listeners.
    view = finder.findRequiredView(source, R.id.coach_mark, "field 'mCoachMarkLayout'");
    target.mCoachMarkLayout = finder.castView(view, R.id.coach_mark, "field 'mCoachMarkLayout'");
    view = finder.findRequiredView(source, R.id.view_coach_mark, "field 'mCoachMarkView'");
    target.mCoachMarkView = finder.castView(view, R.id.view_coach_mark, "field 'mCoachMarkView'");
    view = finder.findRequiredView(source, R.id.coach_mark_drag, "field 'mCoachMarkDragLayout'");
    target.mCoachMarkDragLayout = finder.castView(view, R.id.coach_mark_drag, "field 'mCoachMarkDragLayout'");
    view = finder.findRequiredView(source, R.id.coach_mark_arrow_photo, "field 'mCoachMarkArrowPhotoLayout'");
    target.mCoachMarkArrowPhotoLayout = finder.castView(view, R.id.coach_mark_arrow_photo, "field 'mCoachMarkArrowPhotoLayout'");
    view = finder.findRequiredView(source, R.id.coach_mark_arrow_today, "field 'mCoachMarkArrowTodayLayout'");
    target.mCoachMarkArrowTodayLayout = finder.castView(view, R.id.coach_mark_arrow_today, "field 'mCoachMarkArrowTodayLayout'");
  }

  /**
   * Nulls all twenty-six fields bound above; the listeners set in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.mPullToRefreshViewGroup = null;
    target.mSearchHeaderLayout = null;
    target.mHeaderTagListLayout = null;
    target.mRecyclerView = null;
    target.mEmptyArea = null;
    target.mEmptyCheckView = null;
    target.mEmptyImageView = null;
    target.mEmptyTextView = null;
    target.mTodayBadgeView = null;
    target.mHeaderSelectTagLayout = null;
    target.mSelectTagsRecyclerView = null;
    target.mHeaderSelectTitleView = null;
    target.mBottomBarGallery = null;
    target.mBottomBarCleanUp = null;
    target.mBottomBarArea = null;
    target.mTagKeyboardView = null;
    target.mHeaderTodayButton = null;
    target.mHeaderPastButton = null;
    target.mBottomBarShareButton = null;
    target.mBottomBarLockButton = null;
    target.mBottomBarDeleteButton = null;
    target.mCoachMarkLayout = null;
    target.mCoachMarkView = null;
    target.mCoachMarkDragLayout = null;
    target.mCoachMarkArrowPhotoLayout = null;
    target.mCoachMarkArrowTodayLayout = null;
  }
}
