/*
 * Splits resources into bursts in time. It sorts them newest first by creation time and starts a
 * new group wherever two neighbours are more than ONE_MINUTE_MILLIS apart. groupByTime returns
 * every burst, typed Duplicates when it holds several resources and Individuals otherwise, while
 * findDuplicates keeps only the bursts that hold several. Both return the groups together with a
 * flat list of their resources in group order, and both sort the caller's list in place.
 */
package co.alnoto.util;

import co.alnoto.AppConstants;
import co.alnoto.database.model.Resource;
import co.alnoto.model.GroupedResources;
import co.alnoto.model.ResourceGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ResourceGrouper {

   public static GroupedResources groupByTime(ArrayList<Resource> items) {
      ArrayList<Resource> groupedItems = new ArrayList<>();
      ArrayList<ResourceGroup> groups = new ArrayList<>();
      GroupedResources results;

      if (ListUtils.isNullOrEmpty(items)) {
         results = new GroupedResources(groupedItems, groups);
      } else {

         // Sorts in descending order of getDateCreated; the sort is stable, so equal times keep
         // their input order.
         Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
               return compareResources((Resource) lhs, (Resource) rhs);
            }

            public int compareResources(Resource resource1, Resource resource2) {
               if (resource1.getDateCreated() < resource2.getDateCreated()) {
                  return 1;
               } else if (resource1.getDateCreated() > resource2.getDateCreated()) {
                  return -1;
               }
               return 0;
            }
         });


         ArrayList<ArrayList<Resource>> resourceSubsets = new ArrayList<>();
         ArrayList<Resource> currentSubset = new ArrayList<>();
         // Each gap is measured from the previous resource, not from the group's first, so a group
         // can span far more than the limit. Example with limit L: times t, t-L/2, t-L, t-3L give
         // [t, t-L/2, t-L] and [t-3L].
         long lastUpdateTime = items.get(0).getDateCreated();
         for (Resource resource : items) {
            if (lastUpdateTime - resource.getDateCreated() > AppConstants.TimeConstants.ONE_MINUTE_MILLIS) {
               // The first resource is compared with itself (gap 0), so a group is never closed
               // while empty.
               resourceSubsets.add(currentSubset);
               currentSubset = new ArrayList<>();
            }

            currentSubset.add(resource);
            lastUpdateTime = resource.getDateCreated();
         }
         // The last group is still open when the loop ends, so it is added here.
         if (currentSubset.size() > 0) {
            resourceSubsets.add(currentSubset);
         }

         for (ArrayList<Resource> subset : resourceSubsets) {
            ResourceGroup deviceGroup = new ResourceGroup();
            // The id is the group's newest creation time; because groups lie more than the limit
            // apart, ids decrease strictly and never repeat.
            deviceGroup.id = subset.get(0).getDateCreated();
            deviceGroup.resources = subset;
            deviceGroup.type = subset.size() > 1 ?
                               ResourceGroup.GroupType.Duplicates : ResourceGroup.GroupType.Individuals;
            groups.add(deviceGroup);
            groupedItems.addAll(subset);
         }

         results = new GroupedResources(groupedItems, groups);
      }

      return results;
   }

   /**
    * Builds a group the same way as the loop in groupByTime, but with the type chosen by the
    * caller.
    */
   private static ResourceGroup createGroup(ArrayList<Resource> subset, ResourceGroup.GroupType type) {
      Resource resource = subset.get(0);

      ResourceGroup group = new ResourceGroup();
      group.id = resource.getDateCreated();
      group.resources = subset;
      group.type = type;
      return group;
   }

   // Keeps only the time groups that hold more than one resource
   public static GroupedResources findDuplicates(ArrayList<Resource> items) {
      ArrayList<Resource> groupedItems = new ArrayList<>();
      ArrayList<ResourceGroup> groups = new ArrayList<>();
      GroupedResources results;

      if (ListUtils.isNullOrEmpty(items)) {
         results = new GroupedResources(groupedItems, groups);
      } else {

         ArrayList<ArrayList<Resource>> resourceSubsets = splitIntoGroups(items);

         for (ArrayList<Resource> subset : resourceSubsets) {
            // Single-resource groups are dropped, so groupedItems holds only resources that share
            // a burst.
            if (subset.size() > 1) {
               ResourceGroup duplicateGroup = createGroup(subset, ResourceGroup.GroupType.Duplicates);
               groups.add(duplicateGroup);
               groupedItems.addAll(duplicateGroup.resources);
            }
         }

         results = new GroupedResources(groupedItems, groups);
      }

      return results;
   }

   /**
    * Needs a non-empty list because it reads items.get(0); findDuplicates checks this first. Sorts
    * items in place, using the same order and gap rule as groupByTime.
    */
   private static ArrayList<ArrayList<Resource>> splitIntoGroups(ArrayList<Resource> items) {
      Collections.sort(items, new Comparator() {
         @Override
         public int compare(Object lhs, Object rhs) {
            return compareResources((Resource) lhs, (Resource) rhs);
         }

         public int compareResources(Resource resource1, Resource resource2) {
            if (resource1.getDateCreated() < resource2.getDateCreated()) {
               return 1;
            } else if (resource1.getDateCreated() > resource2.getDateCreated()) {
               return -1;
            }
            return 0;
         }
      });


      ArrayList<ArrayList<Resource>> groups = new ArrayList<>();
      ArrayList<Resource> currentGroup = new ArrayList<>();
      long lastUpdateTime = items.get(0).getDateCreated();
      for (Resource resource : items) {
         if (lastUpdateTime - resource.getDateCreated() > AppConstants.TimeConstants.ONE_MINUTE_MILLIS) {
            groups.add(currentGroup);
            currentGroup = new ArrayList<>();
         }

         currentGroup.add(resource);
         lastUpdateTime = resource.getDateCreated();
      }
      if (currentGroup.size() > 0) {
         groups.add(currentGroup);
      }

      return groups;
   }

}
