/*
 * Looks up the photo, date and cleared views in the source by id and assigns them, cast to each
 * field's type, to the matching fields of a DebugActivity. unbind sets the same three fields back
 * to null, so the target keeps no view references.
 */
package co.alnoto.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class DebugActivity$$ViewBinder<T extends DebugActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in ButterKnife's error when no view with this id
    // exists in the source.
    view = finder.findRequiredView(source, R.id.photo, "field 'photoView'");
    target.photoView = finder.castView(view, R.id.photo, "field 'photoView'");
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.date, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.cleared, "field 'clearedView'");
    target.clearedView = finder.castView(view, R.id.cleared, "field 'clearedView'");
  }

  @Override public void unbind(T target) {
    target.photoView = null;
    target.dateView = null;
    target.clearedView = null;
  }
}
