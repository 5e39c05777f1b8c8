package co.alnoto.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.database.model.FolderToTag;

/**
 * Folder row of the auto-tag list: the folder name, a check to auto-tag it and the tag name to
 * use. Edits are written straight back into the bound FolderToTag, which the screens read back
 * through the adapter's list.
 */
public class FolderToTagHolder extends RecyclerView.ViewHolder {
    private CheckBox selectedView;
    private TextView folderNameView;
    private EditText tagNameView;
    private FolderToTag folder;

    public FolderToTagHolder(View itemView) {
        super(itemView);
        selectedView = (CheckBox) itemView.findViewById(R.id.selected);
        folderNameView = (TextView) itemView.findViewById(R.id.folder_name);
        tagNameView = (EditText) itemView.findViewById(R.id.tag_name);

        // Set once per view; they write to whichever folder is bound at the time.
        selectedView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                folder.setSelected(isChecked);
            }
        });
        tagNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                folder.setTagName(s.toString());
            }
        });
    }

    public void bind(FolderToTag folder) {
        // The folder is set first, so the listeners fired by the setters below write its own
        // values back to it.
        this.folder = folder;
        folderNameView.setText(folder.getFolderName());
        tagNameView.setText(folder.getTagName());
        selectedView.setChecked(folder.isSelected());
    }
}
