/*
 * Connects GroupedDetailsFragment's view fields and click handlers to the views of an inflated
 * layout and clears them again. bind() first lets the base binder fill the inherited fields, then
 * looks up each view by id and stores it in the matching field. Four of the views also get a
 * debounced click listener that calls a handler method on the fragment. The same six views are
 * collected into mFadeOutViews. unbind() reverses this, so the fragment keeps no references to
 * views after they are released.
 */
package co.alnoto.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class GroupedDetailsFragment$$ViewBinder<T extends GroupedDetailsFragment> extends BaseDetailsFragment$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // The base binder runs first so the inherited fields are set before this subclass adds its
    // own; unbind() follows the same order.
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with an error naming the quoted field if the layout has no view with
    // this id; castView does the same if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.tag_keyboard, "field 'mTagKeyboardView'");
    target.mTagKeyboardView = finder.castView(view, R.id.tag_keyboard, "field 'mTagKeyboardView'");
    view = finder.findRequiredView(source, R.id.tag_keyboard_bottom_bar_area, "field 'mTagKeyboardBottomBarArea'");
    // Fields declared as plain View are stored directly, with no cast.
    target.mTagKeyboardBottomBarArea = view;
    view = finder.findRequiredView(source, R.id.tag_keyboard_bottom_bar_vail, "field 'mTagKeyboardBottomBarVailView'");
    target.mTagKeyboardBottomBarVailView = view;
    view = finder.findRequiredView(source, R.id.tag_keyboard_hash, "field 'mHashView'");
    target.mHashView = view;
    view = finder.findRequiredView(source, R.id.thumbnail_recycler, "field 'mThumbRecycler'");
    target.mThumbRecycler = finder.castView(view, R.id.thumbnail_recycler, "field 'mThumbRecycler'");
    // This view is both stored in a field and wired to a handler, which is why the description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.keep_all, "field 'mKeepAllButton' and method 'onKeepAllClick'");
    target.mKeepAllButton = finder.castView(view, R.id.keep_all, "field 'mKeepAllButton'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap cannot start the bulk
    // action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onKeepAllClick();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_all, "field 'mDeleteAllButton' and method 'onDeleteAllClick'");
    target.mDeleteAllButton = finder.castView(view, R.id.delete_all, "field 'mDeleteAllButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDeleteAllClick();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_all_except_marked, "field 'mExceptMarkedButton' and method 'onDeleteAllExceptMarkedClick'");
    target.mExceptMarkedButton = finder.castView(view, R.id.delete_all_except_marked, "field 'mExceptMarkedButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDeleteAllExceptMarkedClick();
      }
    });
    // The bottom bar, mark, tag keyboard and keyboard bottom bar views are found again for
    // mFadeOutViews below, so each ends up referenced from two fields.
    view = finder.findRequiredView(source, R.id.bottom_bar_area, "field 'mBottomBarArea'");
    target.mBottomBarArea = view;
    view = finder.findRequiredView(source, R.id.mark, "field 'mMarkView' and method 'onMarkClicked'");
    target.mMarkView = finder.castView(view, R.id.mark, "field 'mMarkView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onMarkClicked();
      }
    });
    // The array order follows the ids listed in the fragment's @Bind annotation: background,
    // header, bottom bar, mark, tag keyboard, bottom bar view.
    target.mFadeOutViews = Finder.arrayOf(
        finder.findRequiredView(source, R.id.background, "field 'mFadeOutViews'"), 
        finder.findRequiredView(source, R.id.details_header, "field 'mFadeOutViews'"), 
        finder.findRequiredView(source, R.id.bottom_bar_area, "field 'mFadeOutViews'"), 
        finder.findRequiredView(source, R.id.mark, "field 'mFadeOutViews'"), 
        finder.findRequiredView(source, R.id.tag_keyboard, "field 'mFadeOutViews'"), 
        finder.findRequiredView(source, R.id.tag_keyboard_bottom_bar_vail, "field 'mFadeOutViews'")
    );
  }

  @Override public void unbind(T target) {
    // Every field set in bind() is nulled here, including the fade array, after the base binder
    // clears the inherited fields.
    super.unbind(target);
    target.mTagKeyboardView = null;
    target.mTagKeyboardBottomBarArea = null;
    target.mTagKeyboardBottomBarVailView = null;
    target.mHashView = null;
    target.mThumbRecycler = null;
    target.mKeepAllButton = null;
    target.mDeleteAllButton = null;
    target.mExceptMarkedButton = null;
    target.mBottomBarArea = null;
    target.mMarkView = null;
    target.mFadeOutViews = null;
  }
}
