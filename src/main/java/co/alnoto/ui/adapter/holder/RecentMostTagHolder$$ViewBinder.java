/*
 * Binds the tag label, count and remove button of a tag row from the source, and nulls all three
 * on unbind.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class RecentMostTagHolder$$ViewBinder<T extends RecentMostTagHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tag, "field 'tagView'");
        target.tagView = finder.<TextView>castView(view, R.id.tag, "field 'tagView'");
        // The count view is optional: when the layout has no count id, countView ends up null
        // rather than failing, so users of the holder must check it.
        view = finder.findOptionalView(source, R.id.count, null);
        target.countView = finder.<TextView>castView(view, R.id.count, "field 'countView'");
        view = finder.findRequiredView(source, R.id.remove, "field 'removeButton'");
        target.removeButton = finder.<ImageButton>castView(view, R.id.remove, "field 'removeButton'");
    }

    @Override
    public void unbind(T target) {
        target.tagView = null;
        target.countView = null;
        target.removeButton = null;
    }
}
