/*
 * Copies the fragment's recycler view and progress area from an inflated layout into its fields.
 * The finder raises an error when either id is missing, and unbind sets both fields back to null.
 */
package co.alnoto.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import co.alnoto.R;

public class AutoTagFragment$$ViewBinder<T extends co.alnoto.ui.fragment.AutoTagFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.progress_area, "field 'mProgressView'");
        target.mProgressView = view;
    }

    @Override public void unbind(T target) {
        target.mRecyclerView = null;
        target.mProgressView = null;
    }
}
