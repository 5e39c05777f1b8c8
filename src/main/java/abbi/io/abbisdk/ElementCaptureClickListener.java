/*
 * Handles the "Add element" button of the element-capture dialog: it sends a report for the
 * captured element, then closes the dialog and ends the step.
 */
package abbi.io.abbisdk;

import android.content.DialogInterface;
import android.widget.EditText;

class ElementCaptureClickListener implements DialogInterface.OnClickListener {
    final ElementCaptureStep owner;
    final EditText nameField;
    final String elementName;
    final AlertDialogWrapper dialog;
    ElementCaptureClickListener(ElementCaptureStep step, EditText editText, String element, AlertDialogWrapper dialog) {
        this.owner = step;
        this.nameField = editText;
        this.elementName = element;
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The element string is either view-path JSON or "x-y" WebView coordinates; its CRC32 hash
        // and the raw string both go into the report, tagged "element".
        new CaptureReport(nameField.getText().toString(), Crc32Util.crc32Hash(this.elementName), "element", this.elementName)
                .send(ViewTransitionTracker.getInstance().getEventSender());
        owner.getHost().dismissDialogIfPossible(this.dialog);
        owner.getHost().onStateFinished();
    }
}
