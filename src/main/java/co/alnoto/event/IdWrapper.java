/*
 * Stores a long timestamp, supplied at construction, in a private field.
 */
package co.alnoto.event;

public class IdWrapper
{
	private long timestamp;
	
	public IdWrapper(long timestamp) {
		this.timestamp = timestamp;
	}
}
