/*
 * Handles the dialog button that ends a walkthrough capture. It sends a CaptureReport built from
 * the text typed into the dialog, the crc32Hash of the host step's recorded actions text and those
 * actions, then asks the host's owner to dismiss the dialog and finish the state.
 */
package abbi.io.abbisdk;

import android.content.DialogInterface;
import android.widget.EditText;

class WalkthroughDialogClickListener implements DialogInterface.OnClickListener {
	final ViewCaptureStep host;
	final EditText input;
	final AlertDialogWrapper nextState;

	WalkthroughDialogClickListener(ViewCaptureStep host, EditText input, AlertDialogWrapper nextState) {
		this.host = host;
		this.input = input;
		this.nextState = nextState;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String locationId = host.recordedActions.toString();
		new CaptureReport(input.getText().toString(), Crc32Util.crc32Hash(locationId), "walkthrough", host.recordedActions)
				.send(ViewTransitionTracker.getInstance().getEventSender());
		host.getHost().dismissDialogIfPossible(nextState);
		host.getHost().onStateFinished();

	}
}
