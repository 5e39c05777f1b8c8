/*
 * Holds a boolean enabled flag, set at construction and read through getEnabled.
 */
package co.alnoto.event;

public class ToggleState
{
	private boolean enabled;
	
	public ToggleState(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean getEnabled() {
		return enabled;
	}
}
