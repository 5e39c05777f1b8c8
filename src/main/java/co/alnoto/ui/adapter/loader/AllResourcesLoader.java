package co.alnoto.ui.adapter.loader;

import co.alnoto.database.model.Resource;

/**
 * Every resource of the locked or of the unlocked gallery.
 */
public class AllResourcesLoader extends ResourceLoader {

    private final boolean locked;

    public AllResourcesLoader(boolean locked) {
        this.locked = locked;
    }

    @Override
    protected boolean accept(Resource resource) {
        return resource.isLocked() == locked;
    }
}
