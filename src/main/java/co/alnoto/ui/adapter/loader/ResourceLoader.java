package co.alnoto.ui.adapter.loader;

import co.alnoto.database.model.Resource;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Picks the resources of one gallery mode. The input order is kept, so the repository's newest
 * first order stays. Resources in the trash (terminated) are never picked.
 */
public abstract class ResourceLoader {

    public ArrayList<Resource> load(Collection<Resource> resources) {
        ArrayList<Resource> result = new ArrayList<>();
        for (Resource resource : resources) {
            if (!resource.isTerminated() && accept(resource)) {
                result.add(resource);
            }
        }
        return result;
    }

    protected abstract boolean accept(Resource resource);
}
