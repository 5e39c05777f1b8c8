/*
 * Pairs a TagRepository with a long key, both fixed at construction and exposed through getters.
 */
package co.alnoto.event;

import co.alnoto.database.TagRepository;

public class ItemKey
{
	private long key;
	private TagRepository database;
	
	public ItemKey(TagRepository database, long key) {
		this.database = database;
		this.key = key;
	}
	
	public TagRepository getDatabase() {
		return database;
	}
	
	public long getKey() {
		return key;
	}
}
