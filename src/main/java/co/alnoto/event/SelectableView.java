/*
 * Pairs an Android View with a boolean selected flag, each readable through a getter.
 */
package co.alnoto.event;

import android.view.View;

public class SelectableView {
	private View view;
	private boolean selected;

	public boolean getSelected() {
		return selected;
	}

	public View getView() {
		return view;
	}
}
