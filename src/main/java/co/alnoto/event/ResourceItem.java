/*
 * Carries either a Resource or an int position, depending on which constructor built it; the unset
 * field keeps its default of null or zero.
 */
package co.alnoto.event;

import co.alnoto.database.model.Resource;

public class ResourceItem
{
	private Resource resource;
	private int position;
	
	public ResourceItem(int position) {
		this.position = position;
	}
	
	public ResourceItem(Resource resource) {
		this.resource = resource;
	}
	
	public int getPosition() {
		return position;
	}
	
	public Resource getResource() {
		return resource;
	}
}
