/*
 * Butter Knife view binder for HeaderTagListLayout. It fills the layout's protected view fields
 * from the inflated view tree and attaches click handlers to the two radio buttons. bind runs
 * while ButterKnife.bind runs in the layout's initView, after inflation. unbind nulls the same
 * fields.
 */
package co.alnoto.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class HeaderTagListLayout$$ViewBinder<T extends HeaderTagListLayout> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call looks a view up by its id. The description string names the field
   * in the error that Butter Knife raises when that id is missing, and castView checks the view
   * type in the same way.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Stored as a plain View; the layout only changes its background colour.
    view = finder.findRequiredView(source, R.id.tag_contents, "field 'mView'");
    target.mView = view;
    view = finder.findRequiredView(source, R.id.tag_strip, "field 'mTagStrip'");
    target.mTagStrip = (RadioGroup) finder.castView(view, R.id.tag_strip, "field 'mTagStrip'");
    view = finder.findRequiredView(source, R.id.header_tags, "field 'mTagsRecyclerView'");
    target.mTagsRecyclerView = (RecyclerView) finder.castView(view, R.id.header_tags, "field 'mTagsRecyclerView'");
    view = finder.findRequiredView(source, R.id.header_tags_new, "field 'mDynamicCustomLayout'");
    target.mDynamicCustomLayout = (CenterFlowLayout) finder.castView(view, R.id.header_tags_new, "field 'mDynamicCustomLayout'");
    view = finder.findRequiredView(source, R.id.close_handle, "field 'mCloseView'");
    target.mCloseView = (ImageView) finder.castView(view, R.id.close_handle, "field 'mCloseView'");
    view = finder.findRequiredView(source, R.id.bottom_divider, "field 'mBottomDivider'");
    target.mBottomDivider = view;
    // This lookup serves both a field and a click method, so the listener is attached to the same
    // view right after the cast.
    view = finder.findRequiredView(source, R.id.tag_recent, "field 'mTagRecentButton' and method 'onTagRecentClick'");
    target.mTagRecentButton = (RadioButton) finder.castView(view, R.id.tag_recent, "field 'mTagRecentButton'");
    // The debouncing listener ignores a second click delivered before the first has been handled,
    // so a double tap cannot switch adapters twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTagRecentClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tag_most, "field 'mTagMostButton' and method 'onTagMostClick'");
    target.mTagMostButton = (RadioButton) finder.castView(view, R.id.tag_most, "field 'mTagMostButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTagMostClick();
      }
    });
  }

  /**
   * Clears every reference that bind set, so the views are not held after unbinding.
   */
  @Override public void unbind(T target) {
    target.mView = null;
    target.mTagStrip = null;
    target.mTagsRecyclerView = null;
    target.mDynamicCustomLayout = null;
    target.mCloseView = null;
    target.mBottomDivider = null;
    target.mTagRecentButton = null;
    target.mTagMostButton = null;
  }
}
