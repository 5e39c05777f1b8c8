/*
 * Connects FolderToTagFragment to its inflated layout. bind looks up the recycler, the progress
 * area and the complete button by id, stores them in the fragment's fields, and routes button
 * clicks to onClickComplete. unbind clears the three fields.
 */
package co.alnoto.ui.fragment.onstart;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.alnoto.R;

public class FolderToTagFragment$$ViewBinder<T extends FolderToTagFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.f_ftt_recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.f_ftt_recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.f_ftt_progress_area, "field 'mProgressView'");
    target.mProgressView = view;
    view = finder.findRequiredView(source, R.id.f_ftt_complete, "field 'mCompleteButton' and method 'onClickComplete'");
    target.mCompleteButton = view;
    // The debouncing listener ignores a click that comes before the next frame after an accepted
    // one, so a quick double tap runs onClickComplete once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClickComplete();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mProgressView = null;
    target.mCompleteButton = null;
  }
}
