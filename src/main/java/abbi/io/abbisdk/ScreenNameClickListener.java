/*
 * Handles "Add screen" in the screen-name dialog: it reports the typed name against the current
 * view path, with kind "view" and no element data. It then closes the dialog and tells the host
 * the step is finished.
 */
package abbi.io.abbisdk;

import android.content.DialogInterface;
import android.widget.EditText;

class ScreenNameClickListener implements DialogInterface.OnClickListener {
    final EditText nameField;
    final ScreenNameStep owner;
    final AlertDialogWrapper dialog;
    ScreenNameClickListener(ScreenNameStep step, EditText editText, AlertDialogWrapper dialog) {
        owner = step;
        nameField = editText;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        new CaptureReport(nameField.getText().toString(), ViewTransitionTracker.getInstance().getCurrentViewPath(), "view", null)
                .send(ViewTransitionTracker.getInstance().getEventSender());
        this.owner.getHost().dismissDialogIfPossible(this.dialog);
        owner.getHost().onStateFinished();
    }
}
