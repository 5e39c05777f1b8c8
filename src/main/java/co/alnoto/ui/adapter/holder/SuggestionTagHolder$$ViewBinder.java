/*
 * Finds the three views a SuggestionTagHolder needs in the given source and stores them in its
 * fields. findRequiredView fails, naming the quoted field, when an id is missing. Only the tag
 * name view is cast to a TextView.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class SuggestionTagHolder$$ViewBinder<T extends SuggestionTagHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mNewBadgeView = (View) finder.findRequiredView(source, R.id.new_badge, "field 'mNewBadgeView'");
        target.mTagNameView = finder.castView((View) finder.findRequiredView(source, R.id.tag_name, "field 'mTagNameView'"), R.id.tag_name, "field 'mTagNameView'");
        target.mDeleteView = (View) finder.findRequiredView(source, R.id.i_suggestion_delete, "field 'mDeleteView'");
    }

    /**
     * Clears every bound field so the holder stops referencing views it no longer owns.
     */
    @Override public void unbind(T target) {
        target.mNewBadgeView = null;
        target.mTagNameView = null;
        target.mDeleteView = null;
    }
}
