/*
 * Describes a recorded UI element and converts it to and from JSON. One constructor captures it
 * from a live activity, an optional support fragment and a view path. The other rebuilds it from
 * the object that toJson writes, using the keys activity, fragment, path, listIndex and
 * listItemPosition. The path list goes through MappedView in both directions.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recorded element: the path of views from it up to a findable ancestor (index 0 is the element),
 * the activity and fragment it was in, and where it sat inside a list, if it did.
 */
public class ElementJson {
    private final String activityName;
    private final String fragmentName;
    private final List path;
    private final int listIndex;
    private final int listItemPosition;

    public ElementJson(Activity activity, Fragment owner, List path, int listIndex, int listItemPosition) {
        activityName = activity.getClass().getCanonicalName();
        // A missing owner is stored as an empty string, the same value optString returns when the
        // fragment key is absent.
        fragmentName = owner == null ? "" : owner.getClass().getName();
        this.path = path;
        this.listIndex = listIndex;
        this.listItemPosition = listItemPosition;
    }

    public ElementJson(JSONObject json) throws JSONException {
        activityName = json.optString("activity");
        fragmentName = json.optString("fragment");
        // Only path is required: getJSONArray throws JSONException when it is missing, while the
        // other keys fall back to an empty string or -1.
        path = MappedView.fromJsonArray(json.getJSONArray("path"));
        listIndex = json.optInt("listIndex", -1);
        listItemPosition = json.optInt("listItemPosition", -1);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("activity", activityName);
        json.put("fragment", fragmentName);
        json.put("path", MappedView.toJsonArray(path));
        json.put("listIndex", listIndex);
        json.put("listItemPosition", listItemPosition);
        return json;
    }

    public List getPath() {
        return path;
    }

    public int getListIndex() {
        return listIndex;
    }

    public int getListItemPosition() {
        return listItemPosition;
    }

    public boolean isListElement() {
        // -1 marks an element that is not in a list. It is also the default when the JSON has no
        // listIndex.
        return listIndex != -1;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            // Used only if toJson throws, so toString itself never throws JSONException.
            return "ElementJson{" + activityName + ", " + path + '}';
        }
    }
}
