/*
 * Connects the four annotated view fields of LockChangePasswordFragment to the views in its layout
 * and forwards edits of the passcode field to the fragment. bind looks up each id in source
 * through the Finder and casts it to the field's type. unbind clears those fields so the fragment
 * holds no views after its layout is gone.
 */
package co.alnoto.ui.fragment.lock;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.alnoto.R;

public class LockChangePasswordFragment$$ViewBinder<T extends LockChangePasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing, so
    // every bound id must exist in the layout.
    view = finder.findRequiredView(source, R.id.lock_title, "field 'mLockTitleView'");
    target.mLockTitleView = finder.castView(view, R.id.lock_title, "field 'mLockTitleView'");
    view = finder.findRequiredView(source, R.id.edit, "field 'mEditView' and method 'onTextChanged'");
    target.mEditView = finder.castView(view, R.id.edit, "field 'mEditView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Only the new text is forwarded, so the fragment re-reads the whole field on each change,
        // including the changes it causes itself when it clears the field.
        target.onTextChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
    view = finder.findRequiredView(source, R.id.textpass, "field 'mTextPassView'");
    target.mTextPassView = finder.castView(view, R.id.textpass, "field 'mTextPassView'");
    view = finder.findRequiredView(source, R.id.errorpass, "field 'mErrorPassView'");
    target.mErrorPassView = finder.castView(view, R.id.errorpass, "field 'mErrorPassView'");
  }

  @Override public void unbind(T target) {
    target.mLockTitleView = null;
    target.mEditView = null;
    target.mTextPassView = null;
    target.mErrorPassView = null;
  }
}
