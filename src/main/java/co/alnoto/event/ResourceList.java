/*
 * Bundles a list of Resource objects with a list of ResourceGroup tags, and only the resources
 * list has a getter. Both lists are stored as passed, not copied, so later changes by the caller
 * show through.
 */
package co.alnoto.event;

import co.alnoto.database.model.Resource;
import co.alnoto.model.ResourceGroup;

import java.util.ArrayList;

public class ResourceList
{
	private ArrayList<Resource> resources;
	private ArrayList<ResourceGroup> tags;
	
	public ResourceList(ArrayList<Resource> resources, ArrayList<ResourceGroup> tags) {
		this.resources = resources;
		this.tags = tags;
	}
	
	public ArrayList<Resource> getResources() {
		return resources;
	}
}
