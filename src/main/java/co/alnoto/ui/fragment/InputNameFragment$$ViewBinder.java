/*
 * Binds the name-entry screen. Four views are looked up by id, cast to the fragment's field types
 * and stored, and three of them also get click listeners that forward to the back, submit and
 * background methods. Binding must finish before the fragment touches these fields, and unbind
 * nulls them again.
 */
package co.alnoto.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class InputNameFragment$$ViewBinder<T extends co.alnoto.ui.fragment.InputNameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the listener, so the description names both; a missing
    // id throws here.
    view = finder.findRequiredView(source, R.id.input_user_name_header_back, "field 'back_btn' and method 'onClickBack'");
    // castView casts to the declared field type and throws if the layout holds a view of another
    // class under this id.
    target.back_btn = finder.castView(view, R.id.input_user_name_header_back, "field 'back_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // The text field is stored as a field reference only and gets no listener.
    view = finder.findRequiredView(source, R.id.input_user_name_text, "field 'input_name_text'");
    target.input_name_text = finder.castView(view, R.id.input_user_name_text, "field 'input_name_text'");
    view = finder.findRequiredView(source, R.id.input_user_name_send_btn, "field 'ok_btn' and method 'onClickInputName'");
    target.ok_btn = finder.castView(view, R.id.input_user_name_send_btn, "field 'ok_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickInputName();
      }
    });
    // The outer layout gets a listener too, so a tap on the layout outside the input reaches
    // onClickBackground.
    view = finder.findRequiredView(source, R.id.input_user_name_layout, "field 'layout' and method 'onClickBackground'");
    target.layout = finder.castView(view, R.id.input_user_name_layout, "field 'layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBackground();
      }
    });
  }

  /**
   * Only the four field references are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.back_btn = null;
    target.input_name_text = null;
    target.ok_btn = null;
    target.layout = null;
  }
}
