/*
 * Binds the fields of DetailsFragment to views in the layout source, looked up by id, after the
 * base binder has bound the inherited fields. unbind reverses this by setting the same fields back
 * to null. Each lookup uses findRequiredView, which is handed a field description to report if the
 * id is missing, and castView checks the type for the typed fields. The tag_keyboard view is
 * looked up twice: once for mTagKeyboardView and once as the last entry of mFadeOutViews, so both
 * refer to the same view.
 */
package co.alnoto.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.ui.widget.TagKeyboardView;

// Generated code from Butter Knife. Do not modify!
public class DetailsFragment$$ViewBinder<T extends co.alnoto.ui.fragment.DetailsFragment> extends co.alnoto.ui.fragment.BaseDetailsFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds its own fields first, so fields inherited from BaseDetailsFragment are
    // set before these are.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tag_keyboard, "field 'mTagKeyboardView'");
    target.mTagKeyboardView = (TagKeyboardView) finder.castView(view, R.id.tag_keyboard, "field 'mTagKeyboardView'");
    view = finder.findRequiredView(source, R.id.resource_tag_area, "field 'mResourceTagArea'");
    target.mResourceTagArea = (LinearLayout) finder.castView(view, R.id.resource_tag_area, "field 'mResourceTagArea'");
    view = finder.findRequiredView(source, R.id.resource_tags, "field 'mResourceTagsRecyclerView'");
    target.mResourceTagsRecyclerView = (RecyclerView) finder.castView(view, R.id.resource_tags, "field 'mResourceTagsRecyclerView'");
    view = finder.findRequiredView(source, R.id.tag_keyboard_bottom_bar_share, "field 'mBottomBarShareButton'");
    // The three bottom-bar buttons are kept as plain View, so they need no cast.
    target.mBottomBarShareButton = view;
    view = finder.findRequiredView(source, R.id.tag_keyboard_bottom_bar_lock, "field 'mBottomBarLockButton'");
    target.mBottomBarLockButton = view;
    view = finder.findRequiredView(source, R.id.tag_keyboard_bottom_bar_delete, "field 'mBottomBarDeleteButton'");
    target.mBottomBarDeleteButton = view;
    // Array order is background, header, then tag keyboard; the fragment returns this array
    // unchanged from getAnimatedViews.
    target.mFadeOutViews = ButterKnife.Finder.arrayOf(new View[] {
        (View) finder.findRequiredView(source, R.id.background, "field 'mFadeOutViews'"),
        (View) finder.findRequiredView(source, R.id.details_header, "field 'mFadeOutViews'"),
        (View) finder.findRequiredView(source, R.id.tag_keyboard, "field 'mFadeOutViews'")
    });
  }

  @Override public void unbind(T target) {
    // Inherited fields are cleared first, then this class's fields, so the fragment keeps no view
    // references after unbinding.
    super.unbind(target);

    target.mTagKeyboardView = null;
    target.mResourceTagArea = null;
    target.mResourceTagsRecyclerView = null;
    target.mBottomBarShareButton = null;
    target.mBottomBarLockButton = null;
    target.mBottomBarDeleteButton = null;
    target.mFadeOutViews = null;
  }
}
