/*
 * Finds the edit field and drag handle of a quick tag settings row inside the source, casts them
 * to EditText and ImageView, and clears both on unbind. Both ids are required.
 */
package co.alnoto.ui.adapter.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class QuickTagSettingHolder$$ViewBinder<T extends QuickTagSettingHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit, "field 'editView'");
        target.editView = finder.<EditText>castView(view, R.id.edit, "field 'editView'");
        view = finder.findRequiredView(source, R.id.i_quicktag_drag, "field 'dragView'");
        target.dragView = finder.<ImageView>castView(view, R.id.i_quicktag_drag, "field 'dragView'");
    }

    @Override
    public void unbind(T target) {
        target.editView = null;
        target.dragView = null;
    }
}
