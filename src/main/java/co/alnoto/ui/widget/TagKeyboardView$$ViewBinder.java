/*
 * Wires a TagKeyboardView to its inflated layout. bind looks up each required child view by
 * resource id in source, casts it where the target field is narrower than View, and stores it in
 * the target's fields. It also installs debounced click listeners that call
 * onEditSuggestionTagList and onHashClick. unbind nulls the ten view fields so the target stops
 * holding them, but it leaves the click listeners set by bind in place. bind must run before the
 * target's code touches any of these fields.
 */
package co.alnoto.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

import me.relex.circleindicator.CircleIndicator;

public class TagKeyboardView$$ViewBinder<T extends TagKeyboardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the quoted text names the field or
    // method for that failure message.
    view = finder.findRequiredView(source, R.id.tag_keyboard_hash_area, "field 'mHashAreaView'");
    target.mHashAreaView = view;
    view = finder.findRequiredView(source, R.id.tag_keyboard_contents_area, "field 'mContentsArea'");
    target.mContentsArea = view;
    // This one view feeds both a field and a click handler, so the lookup description names both
    // of them.
    view = finder.findRequiredView(source, R.id.tag_keyboard_suggestion_edit, "field 'mSuggestionEditView' and method 'onEditSuggestionTagList'");
    target.mSuggestionEditView = finder.<TextView>castView(view, R.id.tag_keyboard_suggestion_edit, "field 'mSuggestionEditView'");
    // DebouncingOnClickListener filters repeated clicks before forwarding the remaining ones to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditSuggestionTagList();
      }
    });
    view = finder.findRequiredView(source, R.id.suggestion_tag_pager, "field 'mSuggestionPager'");
    target.mSuggestionPager = finder.<ViewPager>castView(view, R.id.suggestion_tag_pager, "field 'mSuggestionPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicatorView'");
    target.mIndicatorView = finder.<CircleIndicator>castView(view, R.id.indicator, "field 'mIndicatorView'");
    view = finder.findRequiredView(source, R.id.tag_keyboard_text, "field 'mHashTagEditView'");
    target.mHashTagEditView = finder.<HashTagEditText>castView(view, R.id.tag_keyboard_text, "field 'mHashTagEditView'");
    view = finder.findRequiredView(source, R.id.tag_suggestion_area, "field 'mSuggestionSlidingArea'");
    target.mSuggestionSlidingArea = finder.<SlidingLayer>castView(view, R.id.tag_suggestion_area, "field 'mSuggestionSlidingArea'");
    view = finder.findRequiredView(source, R.id.trash, "field 'mTrashView'");
    target.mTrashView = view;
    view = finder.findRequiredView(source, R.id.add_tags, "field 'mAddTagsButton'");
    target.mAddTagsButton = view;
    view = finder.findRequiredView(source, R.id.lock_icon, "field 'mLockIconView'");
    target.mLockIconView = finder.<ImageView>castView(view, R.id.lock_icon, "field 'mLockIconView'");
    // The hash button has no field; it is looked up only so its click handler can be attached.
    view = finder.findRequiredView(source, R.id.tag_keyboard_hash, "method 'onHashClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onHashClick();
      }
    });
  }

  /**
   * Only fields are cleared here; the listeners that bind set stay on the views.
   */
  @Override public void unbind(T target) {
    target.mHashAreaView = null;
    target.mContentsArea = null;
    target.mSuggestionEditView = null;
    target.mSuggestionPager = null;
    target.mIndicatorView = null;
    target.mHashTagEditView = null;
    target.mSuggestionSlidingArea = null;
    target.mTrashView = null;
    target.mAddTagsButton = null;
    target.mLockIconView = null;
  }
}
