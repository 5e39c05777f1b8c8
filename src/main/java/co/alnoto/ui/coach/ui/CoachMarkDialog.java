/*
 * Builds a confirm-or-retry AlertDialog for one coach mark type. The constructor resolves all
 * texts up front from CoachMarkResources. createDialog then puts confirm on the positive button
 * and retry on the negative button, and each click is forwarded to the optional Callback2. The
 * caller must show the returned dialog.
 */
package co.alnoto.ui.coach.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import co.alnoto.util.Logger;
import co.alnoto.ui.coach.CoachMarkResources;
import co.alnoto.ui.coach.CoachMarkType;

public class CoachMarkDialog {
    private String titleText;
    private String messageText;
    private String retryButtonText;
    private String confirmButtonText;
    private Context context;
    private Callback2 callback;

    /**
     * loadTexts uses the context argument rather than the field, so it can run before the field is
     * assigned.
     */
    public CoachMarkDialog(Context context, CoachMarkType markType, Callback2 callback) {
        loadTexts(context, markType);
        this.context = context;
        this.callback = callback;
    }

    private void loadTexts(Context context, CoachMarkType markType) {
        String taggableTitle = CoachMarkResources.getTitle(context, markType);
        // Puts the type's title in quotes ahead of the shared dialog title; a title T and a dialog
        // title D give 'T' D.
        titleText = "'" + taggableTitle + "' " + CoachMarkResources.getDialogTitle(context);
        messageText = CoachMarkResources.getDialogBody(context);
        retryButtonText = CoachMarkResources.getRetryButtonText(context);
        confirmButtonText = CoachMarkResources.getConfirmButtonText(context);
    }

    /**
     * Each call builds a new, unshown AlertDialog from the cached texts.
     */
    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleText)
                .setMessage(messageText)
                .setPositiveButton(confirmButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.logInfo("AlertDialog, onPositiveClick()");
                        onConfirmClicked();
                    }
                })
                .setNegativeButton(retryButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.logInfo("AlertDialog, onNegativeClick()");
                        onRetryClicked();
                    }
                });
        return builder.create();
    }

    /**
     * With a null callback, a button click does nothing beyond the dialog's default dismiss.
     */
    private void onRetryClicked() {
        if (callback != null) {
            callback.onRetry();
        }
    }

    private void onConfirmClicked() {
        if (callback != null) {
            callback.onConfirm();
        }
    }

    public static interface Callback2 {
        void onRetry();
        void onConfirm();
    }
}
