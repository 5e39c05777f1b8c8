/*
 * Applies tag changes for resources: adding tags by name inside one database transaction, and
 * removing or renaming a tag across the tag repository, the folder-to-tag rows and the drawer
 * list. Remove and rename match folder rows by a normalized uid taken from the name before the tag
 * changes, refresh MainActivity's tags when the context is one, and report through TagCallback,
 * with any exception turned into onFailure.
 */
package co.alnoto.resource;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import co.alnoto.R;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.FolderToTag;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.manager.DrawerTagManager;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.util.CommonUtils;
import co.alnoto.util.Dialogs;
import co.alnoto.util.KeyboardUtils;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.Logger;
import co.alnoto.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TagManager {

  private static TagManager instance;

  /**
   * Double-checked creation so only the first callers contend for the lock.
   */
  public static TagManager getInstance() {
    if (null == instance) {
      synchronized (TagManager.class) {
        if (null == instance) {
          instance = new TagManager();
        }
      }
    }
    return instance;
  }

  private TagManager() {

  }

  /**
   * Within one transaction, finds names not yet on the resource, creates or revives their tags,
   * links them and marks the resource cleared. Names compare by the md5 of their lowercase form,
   * so Beach and beach count as one tag. If every name is already known, it returns early without
   * touching the resource.
   */
  public void writeTagsToDb(DatabaseOperator dbo, final Resource resource, final HashSet<String> tagNames, final boolean userCreated) {

    final TagRepository tagRepository = TagRepository.getInstance();

    dbo.runTransaction(new DatabaseOperator.TransactionTask() {

      @Override
      public boolean run() {

        // The current available tags on the resource
        HashMap<String, Tag> knownTags = tagRepository.getTagMapForResource(resource);

        // Collect all the new tags that don't exist in our known tags
        List<String> unknownTags = new ArrayList<>();
        for (String tagName : tagNames) {
          String uid = CommonUtils.md5(tagName.toLowerCase());
          if (!knownTags.containsKey(uid)) {
            unknownTags.add(tagName);
          }
        }

        Logger.logDebug("TagUtils writeTagsToDB - " + unknownTags.size());

        if (unknownTags.size() == 0) {
          return true;
        }

        // Read once before linking, so links added during this loop are not seen by the duplicate
        // check below.
        ListMultiMap<String, Tag> allTags = tagRepository.getTagMap();

        for (String tagName : unknownTags) {
          // An existing tag, even a terminated one, is reused and marked live with a fresh update
          // time instead of being created again.
          Tag tag = tagRepository.getTag(tagName);
          if (tag == null) {
            tag = new Tag(tagName);
            tag.setTerminated(false);
            tagRepository.addTag(tag);
          } else {
            // Only calls with userCreated false clear the auto-created flag.
            if (!userCreated) {
              tag.setAutoCreated(false);
            }
            tag.setTerminated(false);
            tag.setDateUpdated(System.currentTimeMillis());
            tagRepository.updateModel(tag);
          }
          // User-created calls mark the resource cleared first and skip tags the map already links
          // to it.
          if (userCreated) {
            String linkKey = resource.getUid();
            if (!resource.isCleared()) {
              resource.setCleared(true);
              tagRepository.updateModel(resource);
            }
            // Skip tags that are already linked to the resource
            if (allTags.containsKey(linkKey) && allTags.getValues(linkKey).contains(tag)) {
              continue;
            }
          }
          tagRepository.linkTag(resource, tag);
        }

        // Reached whenever at least one name was new, so the resource ends cleared and saved.
        resource.setCleared(true);
        tagRepository.updateModel(resource);

        return true;
      }
    });
  }

  /**
   * Removes the tag from the repository, deletes folder-to-tag rows whose tag name normalizes to
   * the same uid, drops it from the drawer and refreshes MainActivity. Any exception, including
   * one thrown by onSuccess, leads to onFailure.
   */
  public void removeTag(Context context, DatabaseOperator dbo, final Tag tag, final TagCallback callback) {

    try {

      TagRepository tagRepository = TagRepository.getInstance();

      // Get the uid of tag before modification
      String tagName = tag.getName();
      // Taken from the name read before removeTag runs, so matching does not depend on the tag's
      // state afterwards.
      String uid = Tag.normalizeUid(tagName);

      tagRepository.removeTag(tag);

      // Delete folder to tag mapping
      long dtime = System.currentTimeMillis();
      // Every folder row is scanned and compared by normalized uid, so rows whose names differ but
      // normalize alike still match.
      for (FolderToTag ftt : dbo.queryAll(FolderToTag.class)) {
        if (TextUtils.equals(Tag.normalizeUid(ftt.getTagName()), uid)) {
          dbo.deleteByUid(ftt);
        }
      }

      DrawerTagManager.getInstance().removeTag(tagName);

      // Logs the time spent on folder cleanup and the drawer update.
      Logger.logDebug("delay time - " + (System.currentTimeMillis() - dtime));

      // Rebind tags so that changes to databases can be reflected
      if (context instanceof MainActivity) {
        ((MainActivity) context).refreshTags(tagRepository);
      }

      Messages.showToastResource(R.string.completed_remove_tag);
      callback.onSuccess(tagRepository);
    } catch (Exception e) {
      callback.onFailure();
    }
  }

  /**
   * Shows an edit dialog prefilled with the current name; the rename itself happens only in the
   * click handler.
   */
  public void renameTag(final Context context, final DatabaseOperator dbo, final Tag tag, final TagCallback callback) {

    final String oldTagName = tag.getName();

    // Create the tag title editing field
    final EditText input = new EditText(context);
    input.setSingleLine(true);
    input.setEllipsize(TextUtils.TruncateAt.END);
    input.setText(tag.getName());

    Dialogs.showTagEditDialog(context, input, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int whichButton) {

        try {

          // Check if a valid tag name has been introduced, otherwise do nothing
          KeyboardUtils.hideKeyboard(input);
          // Spaces and hashes are stripped; an empty result or the unchanged name returns early,
          // and neither callback runs then.
          String newTagName = Tag.stripSpacesAndHashes(input.getText().toString());
          if (newTagName.isEmpty() || oldTagName.equals(newTagName)) {
            return;
          }

          TagRepository tagRepository = TagRepository.getInstance();

          // Read at click time; the uid for folder matching must come from this name before
          // renameTag changes it.
          String curTagName = tag.getName();

          String curUid = Tag.normalizeUid(curTagName);

          tagRepository.renameTag(tag, newTagName);

          DrawerTagManager.getInstance().renameTag(curTagName, newTagName);

          // Rebind tags so that changes to databases can be reflected
          if (context instanceof MainActivity) {
            ((MainActivity) context).refreshTags(tagRepository);
          }

          // Hide keyboard
          KeyboardUtils.hideKeyboard(input);

          // Update tag name in folder to tag table
          for (FolderToTag ftt : dbo.queryAll(FolderToTag.class)) {
            String tagName = ftt.getTagName();
            // Rows match on the old normalized uid and take the new name exactly as entered.
            if (TextUtils.equals(Tag.normalizeUid(tagName), curUid)) {
              ftt.setTagName(newTagName);
              dbo.updateByUid(ftt);
            }
          }

          Messages.showToastResource(R.string.completed_rename_tag);
          callback.onSuccess(tagRepository);
        } catch (Exception e) {
          callback.onFailure();
        }
      }
    });
  }

  /**
   * onSuccess receives the shared repository so callers can rebind their views from it.
   */
  public interface TagCallback {

    void onFailure();

    void onSuccess(TagRepository tagRepository);
  }
}
