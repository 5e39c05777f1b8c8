/*
 * Tracks one current AlertDialogWrapper: showing a new dialog first dismisses the previous one,
 * and the dismiss methods report whether a dialog was actually visible.
 */
package abbi.io.abbisdk;

public class DialogManager {

    private AlertDialogWrapper currentDialog;

    public boolean dismissCurrent() {
        boolean dialogDismissed = AlertDialogWrapper.isShowing(currentDialog);
        if (dialogDismissed) {
            currentDialog.dismiss();
        }
        return dialogDismissed;
    }

    public boolean showDialog(AlertDialogWrapper dialog) {
        boolean noDialogDismissed = true;

        if (currentDialog != null) {
            currentDialog.dismiss();
            // False whenever a previous wrapper exists, even if it was no longer showing.
            noDialogDismissed = false;
        }

        dialog.show();

        // currentDialog is never cleared here, so after a dismissal both dismiss methods still
        // refer to it and then return false.
        currentDialog = dialog;

        return noDialogDismissed;
    }

    public boolean dismissDialog(AlertDialogWrapper dialog) {
        boolean dialogDismissed = false;

        if (currentDialog == dialog) {
            dialogDismissed = AlertDialogWrapper.isShowing(currentDialog);
            if (dialogDismissed) {
                currentDialog.dismiss();
            }
        }

        return dialogDismissed;
    }

}
