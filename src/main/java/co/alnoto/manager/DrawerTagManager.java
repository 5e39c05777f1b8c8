package co.alnoto.manager;

import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Tag;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.prefs.TagListPrefs;
import co.alnoto.util.Comparators;
import co.alnoto.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class DrawerTagManager {
    private static DrawerTagManager instance;

    private ArrayList<String> primaryTags = null;
    private ArrayList<String> secondaryTags = null;

    private TagListPrefs tagStorage;

    private Comparators.DescendingScoreComparator newestFirstComparator;
    private Comparators.DescendingCountComparator mostUsedFirstComparator;
    private Comparators.NameComparator nameComparator;

    private DrawerTagManager() {
        tagStorage = TagListPrefs.getInstance();

        newestFirstComparator = new Comparators.DescendingScoreComparator();
        mostUsedFirstComparator = new Comparators.DescendingCountComparator();
        nameComparator = new Comparators.NameComparator();
    }

    public static DrawerTagManager getInstance() {
        if (instance == null) {
            instance = new DrawerTagManager();
        }
        return instance;
    }

    /**
     * returns true if tag list is locked, being locked means list does not have to be reloaded from repository every time
     */
    public boolean isLocked(boolean isClassList) {
        return tagStorage.getTaglistInit(isClassList);
    }

    public void setLocked(boolean setLock, boolean isClassList) {
        tagStorage.setTaglistInit(setLock, isClassList);
    }

    public int getTagCount(boolean isClassList) {
        return tagStorage.getTaglistCount(isClassList);
    }

    private void setTagCount(int count, boolean isClassList) {
        tagStorage.setTaglistCount(count, isClassList);
    }

    public ArrayList<String> getTags(boolean isClassList) {
        if (isClassList) {
            if (secondaryTags == null) {
                loadTags(isClassList);
            }
            return secondaryTags;
        }

        if (primaryTags == null) {
            loadTags(isClassList);
        }
        return primaryTags;
    }

    public void saveTags(boolean isClassList) {
        if (getTags(isClassList) != null) {
            int count = getTags(isClassList).size();
            setTagCount(count, isClassList);
            for (int i = 0; i < count; i++) {
                tagStorage.setTaglistItem(i, getTags(isClassList).get(i), isClassList);
            }
        }
    }

    /**
     * load the tag list from the preferences
     */
    private void loadTags(boolean isClassList) {
        if (isClassList) {
            if (secondaryTags == null) {
                secondaryTags = new ArrayList<String>();
            }
            secondaryTags.clear();

            for (int i = 0; i < getTagCount(isClassList); i++) {
                secondaryTags.add(tagStorage.getTaglistItem(i, isClassList));
            }
        } else {
            if (primaryTags == null) {
                primaryTags = new ArrayList<String>();
            }
            primaryTags.clear();

            for (int i = 0; i < getTagCount(isClassList); i++) {
                primaryTags.add(tagStorage.getTaglistItem(i, isClassList));
            }
        }
    }

    public void setTags(ArrayList<Tag> newTags, boolean isClassList) {
        if (isClassList) {
            if (secondaryTags == null) {
                secondaryTags = new ArrayList<String>(newTags.size());
            } else {
                secondaryTags.clear();
            }

            for (int i = 0; i < newTags.size(); i++) {
                secondaryTags.add(newTags.get(i).getName());
            }
        } else {
            if (primaryTags == null) {
                primaryTags = new ArrayList<String>(newTags.size());
            } else {
                primaryTags.clear();
            }

            for (int i = 0; i < newTags.size(); i++) {
                primaryTags.add(newTags.get(i).getName());
            }
        }

        // Save tags to user preferences
        saveTags(isClassList);
        setLocked(true, isClassList);
    }

    /**
     * Loads the tags from the repository, sorts them and stores them, if the list is not locked yet
     */
    public void initDrawerTags(boolean isClassList) {
        AppPrefs prefs = AppPrefs.getInstance();
        if (prefs.isFolderToTagCreated() && !isLocked(isClassList)) {
            Logger.logInfo("initDrawerTagList unLock");
            // Retrieve the current tag list
            ArrayList<Tag> tags = new ArrayList<Tag>(TagRepository.getInstance().getFilteredTags(true, isClassList));
            Collections.sort(tags, mostUsedFirstComparator);
            // Store assigned tag ordered list
            setTags(tags, isClassList);
        }
    }

    /**
     * Swaps the items at the original and target positions in the list.
     * Tag lists will be updated.
     *
     * @param originalPos Original number position of item in list
     * @param targetPos   Target number position of item in list
     */
    public void moveTag(int originalPos, int targetPos, boolean isClassList) {

        int count = getTags(isClassList).size();
        if (originalPos < 0 || originalPos >= count || targetPos < 0 || targetPos >= count) {
            throw new IndexOutOfBoundsException();
        }

        if (originalPos != targetPos) {
            String originalValue = tagStorage.getTaglistItem(originalPos, isClassList);
            String targetValue = tagStorage.getTaglistItem(targetPos, isClassList);

            tagStorage.setTaglistItem(originalPos, targetValue, isClassList);
            tagStorage.setTaglistItem(targetPos, originalValue, isClassList);

            Collections.swap(getTags(isClassList), originalPos, targetPos);
        }
    }

    /**
     * Rename a tagItem from a lists.
     *
     * @param originalName The original name of the tag.
     * @param newName      The new name of the tag.
     */
    public void renameTag(String originalName, String newName) {
        //Checking if present in the class list
        boolean isClassList = true;

        ArrayList<String> classTags = getTags(isClassList);
        for (int i = 0; i < classTags.size(); i++) {

            if (classTags.get(i).equals(originalName)) {
                // replace it
                getTags(isClassList).set(i, newName);
                tagStorage.setTaglistItem(i, newName, isClassList);
            }
        }

        //Checking if present in the folder list
        isClassList = false;

        ArrayList<String> folderTags = getTags(isClassList);
        for (int i = 0; i < folderTags.size(); i++) {

            if (folderTags.get(i).equals(originalName)) {
                // replace it
                getTags(isClassList).set(i, newName);
                tagStorage.setTaglistItem(i, newName, isClassList);
            }
        }
    }

    /**
     * Removes a tagItem from both lists, and saves changes.
     *
     * @param removedTag The name of the tag to be removed.
     */
    public boolean removeTag(String removedTag) {

        //Checking if present in the class list
        boolean isClassList = true;
        boolean removed = false;

        ArrayList<String> classTags = getTags(isClassList);
        for (int i = 0; i < classTags.size(); i++) {

            if (classTags.get(i).equals(removedTag)) {
                // Remove it.
                classTags.remove(i);
                saveTags(isClassList);
                removed = true;
                break;
            }
        }

        //Checking if present in the folder list
        isClassList = false;

        ArrayList<String> folderTags = getTags(isClassList);
        for (int i = 0; i < folderTags.size(); i++) {

            if (folderTags.get(i).equals(removedTag)) {
                // Remove it.
                folderTags.remove(i);
                saveTags(isClassList);
                return true;
            }
        }
        return removed;
    }

    public ArrayList<Tag> sortNewestFirst(ArrayList<Tag> tags) {
        Collections.sort(tags, newestFirstComparator);

        return tags;
    }

    public ArrayList<Tag> sortMostUsedFirst(ArrayList<Tag> tags) {
        Collections.sort(tags, mostUsedFirstComparator);

        return tags;
    }

    public ArrayList<Tag> sortByName(ArrayList<Tag> tags) {
        Collections.sort(tags, nameComparator);

        return tags;
    }

    public ArrayList<Tag> applySavedOrder(ArrayList<Tag> tags, boolean isClassList) {
        Collections.sort(tags, newestFirstComparator);

        ArrayList<String> savedOrder = getTags(isClassList);
        ArrayList<Tag> out = new ArrayList<>(tags.size());
        ArrayList<Tag> workList = (ArrayList<Tag>) tags.clone();
        String tagName;
        Tag tag;

        // Tags assigned order then display them
        for (int i = 0; i < savedOrder.size(); i++) {
            tagName = savedOrder.get(i);
            for (int j = 0; j < workList.size(); j++) {
                tag = workList.get(j);
                if (tag.getName().equals(tagName)) {
                    out.add(tag);
                    workList.remove(j);
                    break;
                }
            }
        }
        // Add the new tags at the begining of list
        for (int i = (workList.size() - 1); i >= 0; i--) {
            out.add(0, workList.get(i));
            workList.remove(i);
        }

        // Reorder the given list in place to match the computed order
        for (int i = 0; i < out.size(); i++) {
            tagName = out.get(i).getName();
            for (int j = i; j < tags.size(); j++) {
                if (tags.get(j).getName().equals(tagName)) {
                    Collections.swap(tags, i, j);
                    break;
                }
            }
        }

        return tags;
    }

}
