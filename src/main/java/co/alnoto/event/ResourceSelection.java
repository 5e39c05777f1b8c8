/*
 * Bundles the GalleryFilter the selection came from with a list of Resource objects and a list of
 * ResourceGroup tags, all fixed at construction and exposed by getters. The lists are held by
 * reference, so changes the caller makes afterwards are visible through getResources and getTags.
 */
package co.alnoto.event;

import co.alnoto.database.model.Resource;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.model.ResourceGroup;

import java.util.ArrayList;

public class ResourceSelection
{
	private ArrayList<Resource> resources;
	private ArrayList<ResourceGroup> tags;
	private GalleryFilter source;
	
	public ResourceSelection(GalleryFilter source, ArrayList<Resource> resources, ArrayList<ResourceGroup> tags) {
		this.source = source;
		this.resources = resources;
		this.tags = tags;
	}
	
	public ArrayList<Resource> getResources() {
		return resources;
	}
	
	public GalleryFilter getSource() {
		return source;
	}
	
	public ArrayList<ResourceGroup> getTags() {
		return tags;
	}
}
