package co.alnoto.ui.adapter.loader;

import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.util.ListMultiMap;

/**
 * The resources of the locked or unlocked gallery that have no tag in the tag map.
 */
public class UntaggedResourcesLoader extends AllResourcesLoader {

    private final ListMultiMap<String, Tag> tagMap;

    public UntaggedResourcesLoader(ListMultiMap<String, Tag> tagMap, boolean locked) {
        super(locked);
        this.tagMap = tagMap;
    }

    @Override
    protected boolean accept(Resource resource) {
        return super.accept(resource) && (!tagMap.containsKey(resource.getUid())
                || tagMap.getValues(resource.getUid()).size() == 0);
    }
}
