/*
 * Connects the drawer layout's view fields to the views already inflated under it, attaches their
 * click handlers, and later drops those references. bind looks up each id in source, casts the
 * view into the matching field on target and, for clickable views, sets a
 * DebouncingOnClickListener that forwards to the target's handler method. unbind nulls the same
 * fourteen fields that bind fills. Every lookup is required, so bind only works once the layout
 * holding all these ids has been inflated.
 */
package co.alnoto.ui.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

// Generated code from Butter Knife. Do not modify!
public class DrawerTagListLayout$$ViewBinder<T extends DrawerTagListLayout> implements ButterKnife.ViewBinder<T> {

  /**
   * The description string passed with each id goes into the finder's error message when that
   * required view is absent or of the wrong type. This lets a failed binding name the field or
   * handler involved.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local view variable is reused for every lookup. Each listener is set on the view just
    // found, before the next lookup overwrites the variable.
    view = finder.findRequiredView(source, R.id.v_drawer_tag_list_tag_recycler, "field 'mTagRecyclerView'");
    target.mTagRecyclerView = finder.castView(view, R.id.v_drawer_tag_list_tag_recycler, "field 'mTagRecyclerView'");
    view = finder.findRequiredView(source, R.id.v_drawer_tag_list_drawerProgressBar, "field 'mTagProgressBar'");
    target.mTagProgressBar = finder.castView(view, R.id.v_drawer_tag_list_drawerProgressBar, "field 'mTagProgressBar'");
    view = finder.findRequiredView(source, R.id.v_drawer_tag_list_totalbutton, "field 'mTotalButton' and method 'onTotalTagClick'");
    target.mTotalButton = finder.castView(view, R.id.v_drawer_tag_list_totalbutton, "field 'mTotalButton'");
    // DebouncingOnClickListener collapses rapid repeated clicks into one. A double tap on the
    // total button therefore runs onTotalTagClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTotalTagClick();
      }
    });
    view = finder.findRequiredView(source, R.id.v_drawer_tag_list_untaggedbutton, "field 'mUnTaggedButton' and method 'onUnTaggedClick'");
    target.mUnTaggedButton = finder.castView(view, R.id.v_drawer_tag_list_untaggedbutton, "field 'mUnTaggedButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUnTaggedClick();
      }
    });
    // The lock, gallery, edit-tags and setting buttons all call onFuncButtonClick. Each passes the
    // clicked view p0, so the handler can tell which of the four fired.
    view = finder.findRequiredView(source, R.id.v_drawer_tag_list_lockbutton, "field 'mLockButton' and method 'onFuncButtonClick'");
    target.mLockButton = finder.castView(view, R.id.v_drawer_tag_list_lockbutton, "field 'mLockButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFuncButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.v_drawer_tag_list_gallerybutton, "field 'mGalleryButton' and method 'onFuncButtonClick'");
    target.mGalleryButton = finder.castView(view, R.id.v_drawer_tag_list_gallerybutton, "field 'mGalleryButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFuncButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.v_drawer_tag_list_trashbutton, "field 'mTrashButton' and method 'onTrashClick'");
    target.mTrashButton = finder.castView(view, R.id.v_drawer_tag_list_trashbutton, "field 'mTrashButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTrashClick();
      }
    });
    // The trash size label is bound as a plain field with no click handler; only the trash button
    // beside it reacts to clicks.
    view = finder.findRequiredView(source, R.id.textview_bytes, "field 'mTrashTextView'");
    target.mTrashTextView = finder.castView(view, R.id.textview_bytes, "field 'mTrashTextView'");
    view = finder.findRequiredView(source, R.id.v_drawer_bottom_sorting, "field 'mBottomSorting' and method 'onBottomSortingClick'");
    target.mBottomSorting = finder.castView(view, R.id.v_drawer_bottom_sorting, "field 'mBottomSorting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBottomSortingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.v_drawer_bottom_edit_tags, "field 'mBottomEditTags' and method 'onFuncButtonClick'");
    target.mBottomEditTags = finder.castView(view, R.id.v_drawer_bottom_edit_tags, "field 'mBottomEditTags'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFuncButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.v_drawer_bottom_setting, "field 'mBottomSetting' and method 'onFuncButtonClick'");
    target.mBottomSetting = finder.castView(view, R.id.v_drawer_bottom_setting, "field 'mBottomSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFuncButtonClick(p0);
      }
    });
    // These three views are the top category bar and the member-info panel with its message. They
    // carry no handlers here; the layout fades and shows them when switching edit mode.
    view = finder.findRequiredView(source, R.id.v_drawer_tag_list_top_category_layout, "field 'vDrawerTagListTopCategoryLayout'");
    target.vDrawerTagListTopCategoryLayout = finder.castView(view, R.id.v_drawer_tag_list_top_category_layout, "field 'vDrawerTagListTopCategoryLayout'");
    view = finder.findRequiredView(source, R.id.v_drawer_tag_list_top_member_info_layout, "field 'vDrawerTagListTopMemberInfoLayout'");
    target.vDrawerTagListTopMemberInfoLayout = finder.castView(view, R.id.v_drawer_tag_list_top_member_info_layout, "field 'vDrawerTagListTopMemberInfoLayout'");
    view = finder.findRequiredView(source, R.id.v_drawer_tag_list_top_member_info_message, "field 'vDrawerTagListTopMemberInfoMessage'");
    target.vDrawerTagListTopMemberInfoMessage = finder.castView(view, R.id.v_drawer_tag_list_top_member_info_message, "field 'vDrawerTagListTopMemberInfoMessage'");
  }

  /**
   * Each field set in bind is cleared here, in the same order. A field added to bind must also be
   * added here, or the target keeps a reference to its view. Click listeners stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mTagRecyclerView = null;
    target.mTagProgressBar = null;
    target.mTotalButton = null;
    target.mUnTaggedButton = null;
    target.mLockButton = null;
    target.mGalleryButton = null;
    target.mTrashButton = null;
    target.mTrashTextView = null;
    target.mBottomSorting = null;
    target.mBottomEditTags = null;
    target.mBottomSetting = null;
    target.vDrawerTagListTopCategoryLayout = null;
    target.vDrawerTagListTopMemberInfoLayout = null;
    target.vDrawerTagListTopMemberInfoMessage = null;
  }
}
