/*
 * Carries a private int count, exposed read-only through getCount.
 */
package co.alnoto.event;

public class CountHolder
{
	private int count;
	
	public int getCount() {
		return count;
	}
}
