/*
 * Row in the quick tag settings list. It shows one tag in an editable single-line field, hands the
 * drag handle and edit field to its caller, and highlights itself through SelectionListener
 * callbacks while selected.
 */
package co.alnoto.ui.adapter.holder;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.listener.SelectionListener;
import co.alnoto.util.KeyboardUtils;

public class QuickTagSettingHolder extends RecyclerView.ViewHolder implements SelectionListener {
	@Bind(R.id.edit) protected EditText editView;
	@Bind(R.id.i_quicktag_drag) protected ImageView dragView;
	private TextWatcher textWatcher;

	public QuickTagSettingHolder(View itemView) {
		super(itemView);

		ButterKnife.bind(this, itemView);
	}

	/**
	 * Each call replaces the text watcher added by the previous call.
	 */
	public void bindTag(String tag) {
		if (textWatcher != null) {
			// Removed before setText, so the new tag's text is not reported to the watcher of the
			// previous binding.
			editView.removeTextChangedListener(textWatcher);
		}
		editView.setText(tag);
		editView.setSingleLine();
		// The new watcher is added after setText, so it only sees later edits, not the initial
		// tag.
		textWatcher = KeyboardUtils.createTextWatcher(editView);
		editView.addTextChangedListener(textWatcher);
	}

	public View getDragView() {
		return dragView;
	}

	public EditText getEditView() {
		return editView;
	}

	@Override
	public void onSelectionStart() {
		// The divider colour marks the row as selected until onSelectionEnd clears it.
		itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.basic_divider));
	}

	@Override
	public void onSelectionEnd() {
		// Transparent removes the selection highlight.
		itemView.setBackgroundColor(Color.TRANSPARENT);
	}
}
