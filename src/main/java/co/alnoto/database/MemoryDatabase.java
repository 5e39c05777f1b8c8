/*
 * Keeps an in-memory copy of tags, resources and the links between them. load builds it from the
 * database in one pass, and linkTag, unlinkTag, removeTag and removeResource then keep it current.
 * load reads all tags, resources and tag relations through the acquired DatabaseOperator and
 * indexes tags and resources by uid. It then walks each relation to fill the resource-to-tags
 * index, the per-tag resource lists split by locked state, and each tag's count. The mutators edit
 * those same five structures in place, and the getters return the fields themselves, so callers
 * see every change.
 */
package co.alnoto.database;

import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.database.model.TagRelation;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class MemoryDatabase {

  /**
   * Resources by uid in insertion order; after load this is newest created first, because the
   * query sorts by date_created DESC.
   */
  private LinkedHashMap<String, Resource> mResources = new LinkedHashMap();
  /**
   * Tags linked to each resource, keyed by resource uid.
   */
  private ListMultiMap<String, Tag> mResourceTags = new ListMultiMap<>();
  private LinkedHashMap<String, Tag> mTags = new LinkedHashMap();
  /**
   * Resources filed under each tag uid, split by the resource's locked flag; getResourcesByTag
   * chooses between the two.
   */
  private ListMultiMap<String, Resource> mUnlockedResourcesByTag = new ListMultiMap<>();
  private ListMultiMap<String, Resource> mLockedResourcesByTag = new ListMultiMap<>();

  public void load() {

    long loadTime = System.currentTimeMillis();
    long startTime = loadTime;

    // Acquired here and released near the end of load; every query below goes through this
    // operator.
    DatabaseOperator dbOperator = DatabaseHelper.acquire().getDao();

    // Results are built in locals and copied into the fields only after all queries and the
    // relation pass finish, so an exception while loading leaves the previous contents of the
    // fields in place.
    LinkedHashMap<String, Tag> tagMap = new LinkedHashMap();
    LinkedHashMap<String, Resource> resourceMap = new LinkedHashMap();

    ListMultiMap<String, Tag> resourceTags = new ListMultiMap<>();

    ListMultiMap<String, Resource> unlockedResourcesByTagMap = new ListMultiMap<>();
    ListMultiMap<String, Resource> lockedResourcesByTagMap = new ListMultiMap<>();

    ArrayList<Tag> tagList = dbOperator.queryAll(Tag.class);
    long temp = System.currentTimeMillis();

    Logger.logInfo("test init MemoryDatabase tagList - " + (temp - loadTime));

    loadTime = temp;

    // Sorted newest first; resourceMap keeps that order because LinkedHashMap preserves insertion
    // order.
    ArrayList<Resource> resourceList =
        dbOperator.query(Resource.class, null, null, null, null, "date_created DESC");

    temp = System.currentTimeMillis();
    Logger.logInfo("test init MemoryDatabase resourceList - " + (temp - loadTime));
    loadTime = temp;

    ArrayList<TagRelation> tagRelationList = dbOperator.queryAll(TagRelation.class);

    temp = System.currentTimeMillis();
    Logger.logInfo("test init MemoryDatabase tagRelationList - " + (temp - loadTime));
    loadTime = temp;

    for (Tag tag : tagList) {
      tagMap.put(tag.getUid(), tag);
    }

    for (Resource resource : resourceList) {
      resourceMap.put(resource.getUid(), resource);
    }

    // Each relation row adds one link and one count, so a duplicate row counts twice. Example:
    // rows (r1,t1) and (r2,t1) give t1 a count of 2, with resourceTags r1->[t1] and r2->[t1].
    // Per-tag lists follow relation order, not date order.
    for (TagRelation tagRelation : tagRelationList) {
      String resourceUid = tagRelation.getResourceUid();
      String tagUid = tagRelation.getTagUid();

      // A relation that names an unknown tag is logged and skipped for resourceTags and the count.
      // The resource branch below still runs, so the resource can still be filed under that tag
      // uid.
      if (tagMap.containsKey(tagUid)) {
        resourceTags.addValue(resourceUid, tagMap.get(tagUid));
        Tag tag = tagMap.get(tagUid);
        tag.setCount(tag.getCount() + 1);
      } else {
        Logger.logInfo("Invalid relation (tag) : " + tagUid);
      }

      if (resourceMap.containsKey(resourceUid)) {
        Resource resource = resourceMap.get(resourceUid);
        // Terminated resources stay in mResources and keep their tags and counts, but are left out
        // of both per-tag lists. Locked resources go to the locked list and all others go to the
        // unlocked list.
        if (!resource.isTerminated()) {
          if (resource.isLocked()) {
            lockedResourcesByTagMap.addValue(tagUid, resource);
          } else {
            unlockedResourcesByTagMap.addValue(tagUid, resource);
          }
        }
      } else {
        Logger.logInfo("Invalid relation (resource) : " + resourceUid);
      }
    }

    temp = System.currentTimeMillis();
    Logger.logInfo("test init MemoryDatabase loadTime - " + (temp - loadTime));

    // The fields are cleared and refilled rather than reassigned, so references already handed out
    // by the getters keep seeing the new data.
    mResources.clear();
    mResources.putAll(resourceMap);

    mTags.clear();
    mTags.putAll(tagMap);

    mResourceTags.clear();
    mResourceTags.putAll(resourceTags);

    mUnlockedResourcesByTag.clear();
    mUnlockedResourcesByTag.putAll(unlockedResourcesByTagMap);

    mLockedResourcesByTag.clear();
    mLockedResourcesByTag.putAll(lockedResourcesByTagMap);

    DatabaseHelper.release();

    Logger.logInfo("test init MemoryDatabase time - " + (System.currentTimeMillis() - startTime));
  }

  /**
   * Removes r from mResources and from every index reached through its tag list. Each of those
   * tags loses one count, and r is removed from both the locked and unlocked lists, so r's current
   * locked flag does not matter. Resource does not override equals, so r must be the same object
   * that is stored in the lists.
   */
  public void removeResource(Resource r) {
    mResources.remove(r.getUid());
    List<Tag> tags = mResourceTags.removeValues(r.getUid());
    if (tags != null) {
      for (Tag t: tags) {
        t.setCount(t.getCount() - 1);
        List<Resource> unlockedResources = mUnlockedResourcesByTag.getValues(t.getUid());
        if (unlockedResources != null) {
          unlockedResources.remove(r);
        }
        List<Resource> lockedResources = mLockedResourcesByTag.getValues(t.getUid());
        if (lockedResources != null) {
          lockedResources.remove(r);
        }
      }
    }
  }

  /**
   * Returns the live map, not a copy; changes made through it change this database's state.
   */
  public LinkedHashMap<String, Resource> getResources() {
    return mResources;
  }

  /**
   * A view backed by the map, iterated in the map's order.
   */
  public Collection<Resource> listResources() {
    return getResources().values();
  }

  /**
   * Only registers the tag by uid; it adds no links and leaves the count as it is. A tag with the
   * same uid replaces the earlier entry.
   */
  public void addTag(Tag t) {
    mTags.put(t.getUid(), t);
  }

  /**
   * Removes t from mTags and from both per-tag lists, then takes t out of the tag list of each
   * resource that was filed under it. Resources are found only through the per-tag lists, and t's
   * count is left unchanged.
   */
  public void removeTag(Tag t) {
    mTags.remove(t.getUid());
    List<Resource> unlockedResources = mUnlockedResourcesByTag.removeValues(t.getUid());
    if (unlockedResources != null) {
      for (Resource r: unlockedResources) {
        List<Tag> tags = mResourceTags.getValues(r.getUid());
        if (tags != null) {
          tags.remove(t);
        }
      }
    }
    List<Resource> lockedResources = mLockedResourcesByTag.removeValues(t.getUid());
    if (lockedResources != null) {
      for (Resource r: lockedResources) {
        List<Tag> tags = mResourceTags.getValues(r.getUid());
        if (tags != null) {
          tags.remove(t);
        }
      }
    }
  }

  public LinkedHashMap<String, Tag> getTags() {
    return mTags;
  }

  public Collection<Tag> listTags() {
    return getTags().values();
  }

  /**
   * Adds the link in both directions and raises the count by one on each call, without checking
   * for an existing link. The per-tag list is chosen by r.isLocked() at the time of linking.
   * unlinkTag and removeResource search both lists, so a later change to the locked flag does not
   * stop the link from being removed.
   */
  public void linkTag(Resource r, Tag t) {
    getResourceTags().addValue(r.getUid(), t);
    ListMultiMap<String, Resource> resourcesByTagMap = getResourcesByTag(r.isLocked());
    resourcesByTagMap.addValue(t.getUid(), r);
    t.setCount(t.getCount() + 1);
  }

  /**
   * Removes the link in both directions, searching both per-tag lists. The count drops by one on
   * every call, even when r and t were not linked; for example, a count of 3 becomes 2.
   */
  public void unlinkTag(Resource r, Tag t) {
    List<Tag> tagList = getResourceTags().getValues(r.getUid());
    if (tagList != null) {
      tagList.remove(t);
    }
    List<Resource> unlockedResources = mUnlockedResourcesByTag.getValues(t.getUid());
    if (unlockedResources != null) {
      unlockedResources.remove(r);
    }
    List<Resource> lockedResources = mLockedResourcesByTag.getValues(t.getUid());
    if (lockedResources != null) {
      lockedResources.remove(r);
    }
    t.setCount(t.getCount() - 1);
  }

  public ListMultiMap<String, Tag> getResourceTags() {
    return mResourceTags;
  }

  /**
   * true gives the locked lists and false the unlocked ones; both are the live multimaps.
   */
  public ListMultiMap<String, Resource> getResourcesByTag(boolean locked) {
    return locked ? mLockedResourcesByTag : mUnlockedResourcesByTag;
  }
}
