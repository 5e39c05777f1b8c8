/*
 * Bundles a resource with its on-screen bounds, its thumbnail bitmap and its TaskPoster holder.
 * All four are fixed at construction and returned through getters as the same references, with no
 * copy of the Rect or Bitmap.
 */
package co.alnoto.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

import co.alnoto.database.model.Resource;
import co.alnoto.ui.adapter.holder.TaskPoster;

/**
 * A resource with its bounds, thumbnail and view holder
 */
public class ResourceThumbnail {

    private Resource resource;
    private Rect bounds;
    private Bitmap thumbnail;
    private TaskPoster holder;


    public ResourceThumbnail(Resource resource, Rect bounds, Bitmap thumbnail, TaskPoster holder) {
        this.resource = resource;
        this.bounds = bounds;
        this.thumbnail = thumbnail;
        this.holder = holder;
    }

    public Resource getResource() {
        return resource;
    }

    public Rect getBounds() {
        return bounds;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public TaskPoster getHolder() {
        return holder;
    }
}
