/*
 * Finds the required text view for a TopHeaderHolder in the given source and assigns it. unbind
 * clears the field again.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class TopHeaderHolder$$ViewBinder<T extends TopHeaderHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.textView = finder.castView((View) finder.findRequiredView(source, R.id.text, "field 'textView'"), R.id.text, "field 'textView'");
    }

    @Override public void unbind(T target) {
        target.textView = null;
    }
}
