/*
 * Declares what a capture flow asks of its host: a context, showing and dismissing dialogs, and
 * notice when a state ends.
 */
package abbi.io.abbisdk;

import android.content.Context;

public interface CaptureHost {
    Context getAppContext();

    boolean showDialogIfPossible(AlertDialogWrapper dialogWrapper);

    boolean dismissDialogIfPossible(AlertDialogWrapper dialogWrapper);

    void onStateFinished();
}
