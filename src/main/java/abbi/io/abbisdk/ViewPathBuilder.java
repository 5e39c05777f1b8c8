package abbi.io.abbisdk;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Builds the hierarchy path of a given clickable view as a list of {@link MappedView} entries.
 */
public final class ViewPathBuilder extends SupportClassResolver
{
    private List viewPath; //path from the input view up to the root
    private final ElementJson searchData;

    /**
     * - Adds the input view to the path.
     * - Adds every parent up to the root through {@link #inspectParentView(View)}, which returns
     * the position of the item inside a list, or -1.
     * - Trims the path through {@link #trimPath(MappedView, int)}, which returns the index of the
     * list inside the path, or -1.
     */
    public ViewPathBuilder(View inputView, Activity activity) throws JSONException {
        // Entry 0 is the input view, with no child index; each later entry is a parent holding the
        // index of the previous view inside it.
        viewPath = new ArrayList();

        MappedView currentEntryReverse = new MappedView(inputView);
        viewPath.add(currentEntryReverse);

        // Must run before trimPath(), which reads the list types set on the entries here.
        int listItemPosition = this.inspectParentView(inputView);
        int listIndex = trimPath(currentEntryReverse, listItemPosition);

        // Uses the trimmed path: the owner is the first fragment whose view contains the last
        // remaining entry.
        Fragment owner = findFragmentOwner(activity);

        searchData = new ElementJson(activity, owner, viewPath, listIndex, listItemPosition);
    }

    /**
     * @return the given position if set, otherwise -1 for a suspect entry or the result of
     * inspecting the parents of {@code currentContainer}.
     */
    private int resolveListPosition(int position, MappedView entry, ViewGroup currentContainer) {
        // AdapterView and RecyclerView both report -1 when the view has no position. A suspect
        // list can be found by id, so no outer list is looked for; otherwise the search continues
        // above the container.
        if (position == -1) {
            if (entry.isSuspect()) {
                position = -1;
            }
            else {
                position = this.inspectParentView(currentContainer);
            }
        }
        return position;
    }

    /**
     * Trims {@link #viewPath}.
     * <p>
     * - Input view is suspect and there is no list: the path becomes only the input view.
     * - Input view isn't suspect and there is no list: the path is cut after the first suspect parent.
     * - There is a list: see {@link #findListIndex()}.
     *
     * @return index of the list inside the path, or -1.
     */
    private int trimPath(MappedView view, int possibleListPos) {
        boolean isListTree = possibleListPos != -1;
        int childWithListIndex = -1;

        if (view.isSuspect()) {
            if (!isListTree) {
                viewPath.clear();
                viewPath.add(view);
            }
            else {
                childWithListIndex = findListIndex();
            }
        }
        else if (!isListTree) {
            // Starts at 1 because entry 0 is the input view, already known not to be suspect. The
            // kept path ends at the first suspect ancestor, which later lookups find by id.
            for (int i = 1; i < viewPath.size(); i++) {
                MappedView suspectEntry = (MappedView) viewPath.get(i);
                if (suspectEntry.isSuspect()) {
                    viewPath = viewPath.subList(0, i + 1);
                    return -1;
                }
            }
        }
        else {
            childWithListIndex = findListIndex();
        }

        return childWithListIndex;
    }

    /**
     * <p>
     * This method is recursive. since the view tree needs up travel to the top until we reach
     * the root.
     *
     * @return position of the item inside a list, index inside a bottom navigation view, or -1.
     */
    private int inspectParentView(View currentView) {
        ViewParent parent = currentView.getParent();

        if (parent instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) parent;
            int childIndex = root.indexOfChild(currentView);
            MappedView sonEntry = new MappedView(root, childIndex);
            viewPath.add(sonEntry);

            if (root instanceof AdapterView) {
                sonEntry.setListType(MappedView.TYPE_LISTVIEW);
                int position = ((AdapterView) root).getPositionForView(currentView);
                return resolveListPosition(position, sonEntry, root);
            }
            else if (getRecyclerViewClass().isAssignableFrom(root.getClass())) {
                try {
                    sonEntry.setListType(MappedView.TYPE_RECYCLERVIEW);
                    Class recyclerViewClass = getRecyclerViewClass();
                    Object recyclerView = recyclerViewClass.cast(root);
                    Method findMethod = recyclerView.getClass().getMethod("getChildLayoutPosition"
                            , View.class);
                    // Invoked on root, the same object as the cast recyclerView.
                    int positionInRecyclerAdapter = (Integer) findMethod.invoke(root, currentView);
                    Logger.debug("inspectParentView() position of view inside recycler-adapter: %s",
                            positionInRecyclerAdapter);

                    return this.resolveListPosition(positionInRecyclerAdapter, sonEntry, root);
                }
                catch (Exception e) {
                    // After a reflection failure the entry keeps the recycler type and the walk
                    // continues with the parent.
                    Logger.error("inspectParentView() reflection error: " + e.getMessage());
                }
            }
            else if (getBottomNavClass().isAssignableFrom(root.getClass())) {
                sonEntry.setListType(MappedView.TYPE_BOTTOMNAV);
                //drops the first entry when it sits inside a BaselineLayout.
                if (!((MappedView) viewPath.get(0)).getClassName().equals("android.support.design.internal.BaselineLayout") &&
                        ((MappedView) viewPath.get(1)).getClassName().equals("android.support.design.internal.BaselineLayout")) {
                    viewPath.remove(0);
                }

                // The item's child index serves as its position, and the walk stops at the bottom
                // navigation view.
                return root.indexOfChild(currentView);
            }

            return this.inspectParentView(root);
        }

        // Reaching the root without a list gives -1.
        return -1;
    }

    private Fragment findFragmentOwner(Activity activity) {
        if (activity instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();

            if (fragments != null && fragments.size() > 0) {
                // The first fragment whose view contains this topmost kept entry owns the element.
                MappedView leafViewEntry = (MappedView) viewPath.get(viewPath.size() - 1);

                for (int i = 0; i < fragments.size(); i++) {
                    Fragment currentFragment = fragments.get(i);
                    if (currentFragment != null && currentFragment.getView() != null) {
                        View viewFromFragment = leafViewEntry.findViewInFragment(activity, currentFragment);

                        if (viewFromFragment != null) {
                            return currentFragment;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * <p>
     * Goes through the path and finds the last view with a list.
     * <p>
     * Once a list was found, it discards all views after the next view with
     * {@link MappedView#isSuspect()}.
     * <p>
     * returns -1 as index if there is no list in the path.
     */
    private int findListIndex() {
        int listIndex = -1;
        // Starts at 1 because entry 0 is the input view. Bottom navigation entries don't count as
        // lists here.
        for (int i = 1; i < viewPath.size(); i++) {
            MappedView entry = (MappedView) viewPath.get(i);
            if (entry.isListType()) {
                listIndex = i; //overrides until last list index is being set.
            }
            else if (listIndex != -1 && entry.isSuspect()) {
                viewPath = viewPath.subList(0, i + 1); //discards all views after expected list view.
                return listIndex;
            }
        }
        return listIndex;
    }

    public ElementJson getSearchData() {
        return this.searchData;
    }
}
