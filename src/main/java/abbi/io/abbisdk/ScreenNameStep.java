/*
 * Capture step of type 1 that asks the user to name the current screen. Starting the step opens a
 * dialog built for the current activity, and ScreenNameClickListener does the reporting when the
 * user confirms.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

public class ScreenNameStep extends CaptureStep {

    public ScreenNameStep(CaptureHost host) {
        super(host, 1);

    }

    private void showNameDialog(Activity activity) {
        AlertDialogWrapper dialog = new AlertDialogWrapper("Enter your screen name");
        ViewGroup layout = (ViewGroup) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.walkme_capture_dailog_edittext, null, false);
        final EditText view = (EditText) layout.findViewById(R.id.dialogET);
        view.setHint("Screen name");
        dialog.setCustomView(layout);
        dialog.setButton("Add screen", new ScreenNameClickListener(this, view, dialog));
        dialog.setNegativeButton("Cancel");
        // Whether the dialog actually appears is left to the host.
        getHost().showDialogIfPossible(dialog);
    }

    @Override
    public void onStart() {
        showNameDialog(ActivityTracker.getInstance().getCurrentActivity());
    }



}
