/*
 * Holds a list of resources together with the groups built from them. Both lists are stored as
 * given and exposed through public fields and getters.
 */
package co.alnoto.model;

import co.alnoto.database.model.Resource;

import java.util.ArrayList;

/**
 * Represents a collection of resources together with their groups
 */
public class GroupedResources {

    public ArrayList<Resource> getResources() {
        return resources;
    }

    public ArrayList<Resource> resources;
    public ArrayList<ResourceGroup> groups;

    /**
     * The lists are not copied, so later changes made through the caller's references show up
     * here.
     */
    public GroupedResources(ArrayList<Resource> resources, final ArrayList<ResourceGroup> groups) {
        this.resources = resources;
        this.groups = groups;
    }

    public ArrayList<ResourceGroup> getGroups() {
        return groups;
    }


}
