package co.alnoto.ui.adapter.loader;

import co.alnoto.database.model.Resource;

/**
 * Unlocked resources that are not cleared yet, of any date.
 */
public class UnclearResourcesLoader extends ResourceLoader {

    @Override
    protected boolean accept(Resource resource) {
        return !resource.isLocked() && !resource.isCleared();
    }
}
