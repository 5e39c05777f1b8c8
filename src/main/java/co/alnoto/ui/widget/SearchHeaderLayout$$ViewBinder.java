/*
 * Wires the header widget's child views into its fields and routes their clicks, focus changes and
 * text edits to the widget's handler methods. bind looks each view up by id in source through the
 * ButterKnife finder. Where the field has a narrower type it casts the view, and it attaches
 * listeners that call back into target. unbind nulls the fields that bind assigned, so it is meant
 * to run after a successful bind.
 */
package co.alnoto.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class SearchHeaderLayout$$ViewBinder<T extends SearchHeaderLayout> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout lacking any of these ids fails here. The quoted
   * description is only used to name the field or method in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_basic_layout, "field 'mHeaderBasicLayout'");
    target.mHeaderBasicLayout = view;
    view = finder.findRequiredView(source, R.id.header_select_layout, "field 'mHeaderSelectLayout'");
    target.mHeaderSelectLayout = view;
    view = finder.findRequiredView(source, R.id.header_tag_layout, "field 'mHeaderTagListLayout'");
    // castView converts the found View to the field's declared type, reporting a mismatch with the
    // same description.
    target.mHeaderTagListLayout = finder.castView(view, R.id.header_tag_layout, "field 'mHeaderTagListLayout'");
    view = finder.findRequiredView(source, R.id.header_clean_up_layout, "field 'mHeaderCleanUpLayout'");
    target.mHeaderCleanUpLayout = view;
    view = finder.findRequiredView(source, R.id.header_select_title, "field 'mHeaderSelectTitle'");
    target.mHeaderSelectTitle = finder.castView(view, R.id.header_select_title, "field 'mHeaderSelectTitle'");
    // One view serves both a field and a click handler, so the lookup's description names both.
    view = finder.findRequiredView(source, R.id.header_select, "field 'mHeaderSelect' and method 'onHeaderSelectClick'");
    target.mHeaderSelect = finder.castView(view, R.id.header_select, "field 'mHeaderSelect'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onHeaderSelectClick(v);
      }
    });
    // Both select buttons share onHeaderSelectClick, which receives the clicked view and checks
    // its selected state.
    view = finder.findRequiredView(source, R.id.header_clean_up_select, "field 'mHeaderCleanUpSelect' and method 'onHeaderSelectClick'");
    target.mHeaderCleanUpSelect = finder.castView(view, R.id.header_clean_up_select, "field 'mHeaderCleanUpSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onHeaderSelectClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.textHiddenSearch, "field 'mTextHiddenSearch' and method 'onHiddenSearchClick'");
    target.mTextHiddenSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onHiddenSearchClick();
      }
    });
    // The search field needs three bindings: the field, a focus listener and a text watcher.
    view = finder.findRequiredView(source, R.id.edit_search, "field 'mEditSearchView', method 'onFocusChanged', and method 'onTextChanged'");
    target.mEditSearchView = finder.castView(view, R.id.edit_search, "field 'mEditSearchView'");
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChanged(hasFocus);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only the new text is forwarded. The start, before and count positions are discarded.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }

      // beforeTextChanged and afterTextChanged are empty because TextWatcher requires all three
      // methods.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.btn_drawer, "field 'mDrawerButton' and method 'onDrawerButtonClick'");
    target.mDrawerButton = finder.castView(view, R.id.btn_drawer, "field 'mDrawerButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDrawerButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_search_cancel, "field 'mEditSearchCancel' and method 'onSearchCancelClick'");
    target.mEditSearchCancel = finder.castView(view, R.id.edit_search_cancel, "field 'mEditSearchCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSearchCancelClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.search_divider, "field 'mSearchDivider'");
    target.mSearchDivider = view;
    // header_cancel has a click binding but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.header_cancel, "method 'onHeaderCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onHeaderCancelClick();
      }
    });
  }

  /**
   * unbind sets each of the twelve bound fields to null but leaves the listeners attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.mHeaderBasicLayout = null;
    target.mHeaderSelectLayout = null;
    target.mHeaderTagListLayout = null;
    target.mHeaderCleanUpLayout = null;
    target.mHeaderSelectTitle = null;
    target.mHeaderSelect = null;
    target.mHeaderCleanUpSelect = null;
    target.mTextHiddenSearch = null;
    target.mEditSearchView = null;
    target.mDrawerButton = null;
    target.mEditSearchCancel = null;
    target.mSearchDivider = null;
  }
}
