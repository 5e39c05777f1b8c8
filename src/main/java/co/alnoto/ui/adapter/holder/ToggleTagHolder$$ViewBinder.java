/*
 * Finds the seven views a ToggleTagHolder needs in the given source, casts each to its field's
 * type and assigns it. Two layers are bound: the normal content layout with the tag name, and an
 * edit layout holding the delete, drag and write icons and a second text view. Every lookup is
 * required, so a layout missing any of these ids fails at bind time, naming the field. unbind
 * clears each field so the holder releases its views.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class ToggleTagHolder$$ViewBinder<T extends ToggleTagHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * The order of lookups does not matter; each field is set independently from its own id.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTagNameView = finder.castView((View) finder.findRequiredView(source, R.id.tag_name, "field 'mTagNameView'"), R.id.tag_name, "field 'mTagNameView'");
        target.iToggleTagContentLayout = finder.castView((View) finder.findRequiredView(source, R.id.i_toggle_tag_content_layout, "field 'iToggleTagContentLayout'"), R.id.i_toggle_tag_content_layout, "field 'iToggleTagContentLayout'");
        target.iToggleTagEditDelete = finder.castView((View) finder.findRequiredView(source, R.id.i_toggle_tag_edit_delete, "field 'iToggleTagEditDelete'"), R.id.i_toggle_tag_edit_delete, "field 'iToggleTagEditDelete'");
        target.iToggleTagEditDrag = finder.castView((View) finder.findRequiredView(source, R.id.i_toggle_tag_edit_drag, "field 'iToggleTagEditDrag'"), R.id.i_toggle_tag_edit_drag, "field 'iToggleTagEditDrag'");
        target.iToggleTagEditWrite = finder.castView((View) finder.findRequiredView(source, R.id.i_toggle_tag_edit_write, "field 'iToggleTagEditWrite'"), R.id.i_toggle_tag_edit_write, "field 'iToggleTagEditWrite'");
        target.iToggleTagEditText = finder.castView((View) finder.findRequiredView(source, R.id.i_toggle_tag_edit_text, "field 'iToggleTagEditText'"), R.id.i_toggle_tag_edit_text, "field 'iToggleTagEditText'");
        target.iToggleTagEditLayout = finder.castView((View) finder.findRequiredView(source, R.id.i_toggle_tag_edit_layout, "field 'iToggleTagEditLayout'"), R.id.i_toggle_tag_edit_layout, "field 'iToggleTagEditLayout'");
    }

    /**
     * Each field assigned in bind is set back to null here.
     */
    @Override public void unbind(T target) {
        target.mTagNameView = null;
        target.iToggleTagContentLayout = null;
        target.iToggleTagEditDelete = null;
        target.iToggleTagEditDrag = null;
        target.iToggleTagEditWrite = null;
        target.iToggleTagEditText = null;
        target.iToggleTagEditLayout = null;
    }
}
