package co.alnoto.ui.adapter.loader;

import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.resource.TagUsageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The resources of the locked or unlocked gallery that carry every searched tag. A name that
 * matches no tag leaves the result empty. With recordUse, each searched tag counts as used for
 * the recent and most used tag lists.
 */
public class FilteredResourcesLoader extends AllResourcesLoader {

    private final TagRepository database;

    private final ArrayList<Tag> tags = new ArrayList<>();

    private boolean unknownTag;

    public FilteredResourcesLoader(TagRepository database, ArrayList<String> tagNames, boolean locked, boolean recordUse) {
        super(locked);
        this.database = database;
        for (String name : tagNames) {
            Tag tag = database.getTag(name);
            if (tag == null) {
                unknownTag = true;
            } else {
                tags.add(tag);
                if (recordUse) {
                    TagUsageCache.getInstance().recordTagUse(tag.getUid(), locked);
                }
            }
        }
    }

    @Override
    protected boolean accept(Resource resource) {
        if (unknownTag || !super.accept(resource)) {
            return false;
        }
        List<Tag> resourceTags = database.getTagMap().getValues(resource.getUid());
        return tags.isEmpty() || resourceTags != null && resourceTags.containsAll(tags);
    }
}
