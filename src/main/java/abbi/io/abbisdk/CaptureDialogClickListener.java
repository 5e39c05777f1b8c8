/*
 * Turns a button choice in a capture dialog into a state change on CaptureStateMachine, then has
 * the machine's dialog manager dismiss the wrapped dialog.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.capture.CaptureStateMachine;

import android.content.DialogInterface;

public class CaptureDialogClickListener implements DialogInterface.OnClickListener {
    final CaptureStateMachine machine;
    final AlertDialogWrapper dialog;

    public CaptureDialogClickListener(CaptureStateMachine machine, AlertDialogWrapper dialog) {
        this.machine = machine;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Choices 1 and 2 first turn on the popup view's highlight; any other value changes no
        // state, but the dialog is still dismissed below.
        switch (which) {
            case 0:
                this.machine.switchState(1);
                break;
            case 1:
                this.machine.mPopupView.setHighlighted(true);
                this.machine.switchState(2);
                break;
            case 2:
                this.machine.mPopupView.setHighlighted(true);
                this.machine.switchState(200);
                break;
        }
        this.machine.mDialogManager.dismissDialog(this.dialog);
    }
}
