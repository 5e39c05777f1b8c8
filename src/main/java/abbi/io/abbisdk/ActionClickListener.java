package abbi.io.abbisdk;

import android.view.View;

class ActionClickListener implements View.OnClickListener{
	final BridgeContext host;

	ActionClickListener(BridgeContext host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		Logger.debug("onAction() \n%s", host.recordedActions.toString());
		host.onStop();
	}
}
