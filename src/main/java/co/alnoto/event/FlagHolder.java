/*
 * Carries a private boolean flag, exposed read-only through getEnabled.
 */
package co.alnoto.event;

public class FlagHolder
{
	private boolean enabled;
	
	public boolean getEnabled() {
		return enabled;
	}
}
