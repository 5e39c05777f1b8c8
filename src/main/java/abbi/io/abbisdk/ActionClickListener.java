/*
 * Click handler that logs the host capture step's recorded actions and then ends that step by
 * calling its onStop().
 */
package abbi.io.abbisdk;

import android.view.View;

class ActionClickListener implements View.OnClickListener{
	final ViewCaptureStep host;

	ActionClickListener(ViewCaptureStep host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		Logger.debug("onAction() \n%s", host.recordedActions.toString());
		host.onStop();
	}
}
