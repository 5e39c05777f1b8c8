package abbi.io.abbisdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One node of a recorded view path, identified by id, id name, index inside its parent and class.
 */
public final class MappedView
{
    /**
     * list types of a node.
     * here you can see the view clickable is probably inside a standard list view.
     */
    static final int TYPE_LISTVIEW = 10;
    static final int TYPE_BOTTOMNAV = 30; //bottom navigation view
    static final int TYPE_RECYCLERVIEW = 20;

    /**
     * Despite the name, "probably forked" entries are the ones whose id finds exactly this view
     * from the root; isSuspect() is true for them, and later lookups find them by id. Other
     * entries are reached through child indexes.
     */
    private static final int TYPE_PROBABLY_FORKED = 0; //view can be found by its id from the root view
    private static final int TYPE_RELIABLE = 1;

    private int suspectType;
    private int listType; //only 10, 20, 30 or 'default' values as obtained from rendering
    /**
     * Index of the previous path view inside this one; -1 for the input view.
     */
    private int indexOfChild;

    private int id;
    private String idName;
    private String className;

    public MappedView(View currentView) {
        this(currentView, -1);
    }

    /**
     * Create an object of entry from a view in the hierarchy.
     * <p>
     * if {@param currentView} has an id which resolves to it from the root view, then its
     * resources will be used to obtain its name
     */
    public MappedView(View currentView, int positionInRoot) {
        this.id = currentView.getId();

        // idName is still unset here, so the name lookup finds nothing and only
        // the id lookup is compared. A duplicate id found earlier in the tree makes the entry
        // reliable.
        if (this.id != View.NO_ID && findViewById(currentView.getRootView()) == currentView) {
            this.suspectType = TYPE_PROBABLY_FORKED;
            this.idName = nameFromId(currentView.getContext(), this.id);
        }
        else {
            this.suspectType = TYPE_RELIABLE;
        }

        this.indexOfChild = positionInRoot;
        this.className = currentView.getClass().getCanonicalName();
    }

    public MappedView(JSONObject obj) throws JSONException {
        // Missing keys default to no list type, child index 0 and no id; the suspect type is
        // derived from whether an id was recorded.
        listType = obj.optInt("listType", -1);
        indexOfChild = obj.optInt("indexOfChild", 0);
        idName = obj.optString("idName", "");
        id = obj.optInt("id", -1);
        suspectType = obj.optInt("suspectType", id != -1 ? TYPE_PROBABLY_FORKED : TYPE_RELIABLE);
        // Null when absent; findViewById() then falls back to the name-based view when the two
        // lookups differ.
        className = obj.optString("viewClassCanonicalName", null);

        Logger.debug("findViewById() initialized MappedView with data: %s", this.toString());
    }

    /**
     * Obtain the resource id of the given resource name.
     * <p>
     * Resolves the exception by returning -1 if the given name couldn't be found.
     */
    private static int idFromName(Context context, String entryName) {
        int id;
        try {
            if (entryName == null) {
                Logger.debug("resource name returned null. stopping.");
                throw new NullPointerException("ID name is null.");
            }
            else {
                // getIdentifier() returns 0 for an unknown name; the second lookup tries the
                // framework resources. If both miss, the result stays 0.
                id = context.getResources().getIdentifier(entryName, "id", context.getPackageName());
                if (id == 0) {
                    id = Resources.getSystem().getIdentifier(entryName, "id", "android");
                }
            }
        }
        catch (Exception err) {
            Logger.error("Couldn't find id of resource name");
            id = -1;
        }
        return id;
    }

    private static String nameFromId(Context context, int viewId) {
        return context.getResources().getResourceEntryName(viewId);
    }

    /**
     * Order is kept, so index 0 is still the input view after a round trip.
     */
    public static List fromJsonArray(JSONArray jsonArray) throws JSONException {
        List viewList = new ArrayList();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            viewList.add(new MappedView(obj));
        }

        return viewList;
    }

    public static JSONArray toJsonArray(List inputList) throws JSONException {
        JSONArray result = new JSONArray();

        for (MappedView view : (List<MappedView>) inputList) {
            result.put(view.toJson());
        }

        return result;
    }

    public View findView(Activity activity) {
        return findViewById(activity.getWindow().getDecorView());
    }

    public View findViewInFragment(Activity activity, Fragment fragment) {
        // Searching only inside the fragment's view keeps ids repeated across fragments apart;
        // without a fragment view the whole decor view is searched.
        if (fragment != null && fragment.getView() != null) {
            return findViewById(fragment.getView());
        }
        else {
            return findView(activity);
        }
    }

    /**
     * <p>
     * Looks the view up both by its recorded id and by the id resolved from its recorded id name.
     * When both lookups give different views, the recorded class and then the recorded index
     * inside the parent decide which one is returned.
     *
     * @return the found view, or null.
     */
    public View findViewById(final View rootView) {
        // The name lookup matters when the recorded numeric id no longer matches, as resource ids
        // may differ between builds of an app.
        View viewFromInt = rootView.findViewById(this.id);
        View viewFromString = rootView.findViewById(idFromName(rootView.getContext(), this.idName));

        View result = null;

        if (viewFromInt == null) {
            Logger.debug("findViewById() viewFromInt is null.");
            result = viewFromString;
        }
        else if (viewFromString == null) {
            Logger.debug("findViewById() viewFromInt and viewFromString are null.");
            result = viewFromInt;
        }
        else if (viewFromInt == viewFromString) {
            Logger.debug("findViewById() both view options are the same. found view: %s", viewFromString.toString());
            result = viewFromInt;
        }
        else {
            // Tie-break: a single match of the recorded class wins, and two matches are settled by
            // the recorded child index. Otherwise, and on any error such as an unknown or null
            // class name, the name-based view wins.
            try {
                Class correctClass = Class.forName(this.className);

                if (correctClass != null) {
                    boolean stringViewHasClass = correctClass.isAssignableFrom(viewFromString.getClass());
                    boolean intViewHasClass = correctClass.isAssignableFrom(viewFromInt.getClass());
                    Logger.debug("findViewById() both types of views were found with different view pointers. " +
                            "string-view class: %s, int-view class: %s. recorded view class: %s", viewFromString.getClass().getCanonicalName(),
                            viewFromInt.getClass().getCanonicalName(), this.className);

                    if (stringViewHasClass) {
                        if (!intViewHasClass) {
                            result = viewFromString;
                            Logger.debug("findViewById() view-string has the same class, view-int doesn't.");
                        }
                        else {
                            Logger.debug("findViewById() both views had the same classes. searching via index");

                            //if the index was either not set or set and doesn't match,
                            //default to view string.
                            if (indexOfChild != -1) {
                                if (viewFromString.getParent() instanceof ViewGroup &&
                                        ((ViewGroup) viewFromString.getParent()).indexOfChild(viewFromString) == indexOfChild) {
                                    result = viewFromString;
                                    Logger.debug("findViewById() view-string has the right index of %s", this.indexOfChild);
                                }
                                else if (viewFromInt.getParent() instanceof ViewGroup &&
                                        ((ViewGroup) viewFromInt.getParent()).indexOfChild(viewFromInt) == indexOfChild) {
                                    result = viewFromInt;
                                    Logger.debug("findViewById() view-int has the right index of", this.indexOfChild);
                                }
                                else {
                                    result = viewFromString;
                                    Logger.debug("findViewById() no view had the right index. returning default view-string.");
                                }
                            }
                            else {
                                result = viewFromString;
                            }
                        }
                    }
                    else {
                        if (intViewHasClass) {
                            result = viewFromInt;
                            Logger.debug("findViewById() view-int has the right class.");
                        }
                        else {
                            result = viewFromString;
                            Logger.debug("findViewById() both views have the wrong type of class. returning view-string");
                        }
                    }
                }
            }
            catch (Exception e) {
                Logger.error("Failed to get proper view in findViewById. error: %s", e.getMessage());
                result = viewFromString;
            }
        }
        return result;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Keys must match those read by the JSON constructor.
        json.put("suspectType", this.suspectType);
        json.put("listType", this.listType);
        json.put("indexOfChild", this.indexOfChild);

        json.put("idName", this.idName);
        json.put("id", this.id);
        json.put("viewClassCanonicalName", this.className);

        return json;
    }

    public boolean matchesId(int viewId) {
        return viewId == this.id;
    }

    public void setListType(int type) {
        this.listType = type;
    }

    public final boolean isSuspect() {
        return this.suspectType == TYPE_PROBABLY_FORKED;
    }

    public final boolean isListType() {
        // Bottom navigation is recorded as a list type but isn't treated as a list here.
        return this.listType == TYPE_RECYCLERVIEW || this.listType == TYPE_LISTVIEW;
    }

    public int getListType() {
        return this.listType;
    }

    public int getIndexOfChild() {
        return this.indexOfChild;
    }

    public String getClassName() {
        return this.className;
    }

    @Override
    public String toString() {
        return "MappedView{" +
                "type=" + this.suspectType +
                ", listType=" + this.listType +
                ", indexOfChild=" + this.indexOfChild +
                ", id=" + this.id +
                ", idName='" + this.idName + '\'' +
                ", className='" + this.className + '\'' +
                '}';
    }
}
