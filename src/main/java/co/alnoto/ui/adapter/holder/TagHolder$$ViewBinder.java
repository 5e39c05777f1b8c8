/*
 * Finds the name, count and delete views for a TagHolder in the given source and assigns them to
 * its fields, casting each to TextView. The name and delete views are required; the count view is
 * optional.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class TagHolder$$ViewBinder<T extends TagHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTagNameView = finder.castView((View) finder.findRequiredView(source, R.id.tag_name, "field 'mTagNameView'"), R.id.tag_name, "field 'mTagNameView'");
        // findOptionalView returns null when the layout has no count view, leaving mCountView
        // null; TagHolder checks for this before using it.
        target.mCountView = finder.castView((View) finder.findOptionalView(source, R.id.count, null), R.id.count, "field 'mCountView'");
        target.mDeleteView = finder.castView((View) finder.findRequiredView(source, R.id.i_tag_and_count_delete, "field 'mDeleteView'"), R.id.i_tag_and_count_delete, "field 'mDeleteView'");
    }

    /**
     * Nulls every bound field so the holder drops its view references.
     */
    @Override public void unbind(T target) {
        target.mTagNameView = null;
        target.mCountView = null;
        target.mDeleteView = null;
    }
}
