/*
 * Finds the on-screen view that a recorded ElementJson path points to, and rates how reachable it
 * is. The constructor does all the work. findView either matches a fragment or checks the activity
 * name. It then walks the path down from its root-most entry or, for list elements, finds the list
 * container, then the item at the recorded adapter position, then the view inside that item.
 * calcViewState then checks size and visibility, and scrolls the nearest scroll parent when the
 * view is off screen. Callers read the results through getFoundView and getViewState.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;

public class JsonViewLocator extends SupportClassResolver
{
    /**
     * A cleared reference makes findView return null, which gives state 2.
     */
    private final WeakReference activityRef;
    private final ElementJson searchData;
    private View foundView;
    private int viewState;
    /**
     * Set by findFragment during the search; when non-null, its view scopes the id lookup of the
     * path's root-most entry in place of the decor view.
     */
    private Fragment fragment;

    public JsonViewLocator(Activity activity, ElementJson data) throws JSONException {
        this.activityRef = new WeakReference(activity);
        this.searchData = data;

        Logger.info("JsonToView() starting search for: %s", data.toString());
        try {
            // calcViewState reads foundView, so the search must finish first.
            this.foundView = findView();
            this.viewState = calcViewState();
        }
        catch (Exception e) {
            Logger.error("JsonToView() error: %s", e.getMessage());
            // If findView threw, foundView is still null and the state is 2; an exception out of
            // calcViewState leaves a found view at 1.
            this.viewState = this.foundView == null ? 2 : 1;
        }
    }

    /**
     * Finds the list item at the recorded position and walks down from it to the recorded view.
     */
    private View findItemInList(ViewGroup vg) {
        View itemView = findItemAtPosition(vg);

        if (itemView == null) {
            Logger.warn("Couldn't find item at position %s inside of list. data: %s", searchData.getListItemPosition(), searchData.toString());
            return  null;
        }
        else {
            View item = itemView;
            // Entry 0 is the touched view itself, since paths run from the touched view up to the
            // root.
            MappedView elementEntry = (MappedView) searchData.getPath().get(0);

            // The item's own id matches the recorded view, so the item root is the target and no
            // walk is needed.
            if (elementEntry.matchesId(item.getId())) {
                Logger.debug("Item has no sons.");
            }
            else if (elementEntry.isSuspect()) {
                // A suspect entry is findable by id, so it is looked up inside the item rather
                // than walked to.
                item = elementEntry.findViewById(item);
            }
            else {
                // item is view listIndex-1, and entry i holds the index of view i-1 inside view i,
                // so each step goes one level down. E.g. listIndex 3: item is view 2, i=2 gives
                // view 1, i=1 gives view 0.
                for (int i = searchData.getListIndex() - 1; i > 0; --i) {
                    MappedView entry = (MappedView) searchData.getPath().get(i);
                    int indexOfChild = entry.getIndexOfChild();
                    item = ((ViewGroup)item).getChildAt(indexOfChild);
                }
            }

            return item;
        }
    }

    private View findItemAtPosition(ViewGroup vg) {
        MappedView listViewEntry = (MappedView) searchData.getPath().get(searchData.getListIndex());
        int listType = listViewEntry.getListType();
        int itemPosition = searchData.getListItemPosition();

        View itemView = null;

        switch (listType) {
            // Other list types, such as the bottom navigation type, yield no item here.
            default:
                break;
            case MappedView.TYPE_LISTVIEW:
                AdapterView list = (AdapterView) vg;
                int startPos = list.getFirstVisiblePosition();
                // An AdapterView's children are only its visible rows, so the adapter position is
                // made relative to the first visible one: position 12 with first visible 10 is
                // child 2. An off-screen row gives an index outside the children, and getChildAt
                // returns null.
                int yourItemIndex = itemPosition - startPos;
                itemView = list.getChildAt(yourItemIndex);
                break;
            //reflection keeps the RecyclerView library an optional dependency.
            case MappedView.TYPE_RECYCLERVIEW:
                try {
                    Class recyclerViewClass = getRecyclerViewClass();
                    Object recyclerView = recyclerViewClass.cast(vg);
                    Method findMethod = recyclerView.getClass().getMethod("findViewHolderForAdapterPosition",
                            int.class);
                    // Null when no holder is laid out for that position, which leaves itemView
                    // null.
                    Object viewHolder = findMethod.invoke(recyclerView, itemPosition);
                    if (viewHolder != null) {
                        itemView = (View) viewHolder.getClass().getField("itemView").get(viewHolder);
                    }
                }
                catch (Exception e) {
                    Logger.error("Error while trying to access ReyclerView via Reflaction. error: %s", e.getMessage());
                }
                break;
        }
        return itemView;
    }

    /**
     * Identifies the state of the found view: 0 when it is visible on screen (scrolling to it if
     * needed), 1 when it was found but has no size, isn't shown or couldn't be scrolled to,
     * 2 when it wasn't found.
     */
    private int calcViewState() {
        try {
            if (foundView == null) {
                Logger.debug("calcViewState() view instance wasn't found. data: %s", searchData.toString());
                return 2;
            }
            else if (foundView.getWidth() <= 0 || foundView.getHeight() <= 0) {
                Logger.debug("calcViewState() view instance was found, but view has no size. data: %s", searchData.toString());
                return 1;
            }
            else if (!foundView.isShown()) {
                Logger.debug("calcViewState() view instance was found, but view isn't shown. data: %s", searchData.toString());
                return 1;
            }
            else {
                Rect actualBounds = new Rect();
                Activity activity = (Activity) activityRef.get();
                ViewUtils.getContentView(activity).getHitRect(actualBounds);

                // getGlobalVisibleRect overwrites actualBounds and returns false when no part of
                // the view is visible in the window; that case leads to the scroll attempt.
                if (foundView.getGlobalVisibleRect(actualBounds)) {
                    Logger.debug("calcViewState() view instance was found, view is visible in screen. data: %s", searchData.toString());
                    return 0;
                }
                else {
                    try {
                        scrollToView();
                        // Counts as visible once the scroll is issued; visibility is not checked
                        // again.
                        return 0;
                    }
                    catch (Exception err) {
                        Logger.error("Crashed while tyring to scroll. error: %s", err.getMessage());
                        return 1;
                    }
                }
            }
        }
        catch (NullPointerException err) {
            Logger.error("calcViewState() null pointer exception for %s. data: %s", err.getMessage(), searchData.toString());
            return 2;
        }
    }

    private void scrollToView() throws Exception {
        ViewParent parentView;
        // The condition does all the work: it climbs to the nearest ScrollView or
        // NestedScrollView, or to null.
        for (parentView = foundView.getParent();
             (parentView != null && !(parentView instanceof ScrollView) && !(parentView instanceof NestedScrollView));
             parentView = parentView.getParent()) {
        }
        if (parentView != null) {
            View scrollView = (View) parentView;

            //Figure out which side to scroll to, based on on-screen real estate.
            Rect rectangle = new Rect();
            // The drawing rect is in the view's own coordinates; the next line maps it into the
            // scroll view's content coordinates so it can be compared with getScrollY.
            foundView.getDrawingRect(rectangle);
            ((ViewGroup) scrollView).offsetDescendantRectToMyCoords(foundView, rectangle);
            // Compares the middle of the found view with the middle of the visible area: when the
            // view lies below it scrolls down by half the height, otherwise up. E.g. height 800,
            // scrollY 100: a view centred at 1000 lies below 500, so it scrolls down.
            int dragDirection = rectangle.centerY() > scrollView.getScrollY() + scrollView.getHeight() / 2 ? 1 : -1;

            parentView.requestChildFocus(foundView, foundView);
            // Shifts by half the viewport height in the chosen direction from the current scroll
            // position.
            scrollView.scrollTo(scrollView.getScrollX(), scrollView.getScrollY() + ((scrollView.getHeight() / 2) * dragDirection));
        }
        else {
            // Caught in calcViewState, which then reports state 1.
            throw new IllegalAccessException("Can't try to scroll when has not parent with scroll.");
        }
    }

    /**
     * Each recorded element is a path of views reached through {@link ElementJson#getPath()}.
     *
     * @see ElementJson#getPath()
     */
    private View findView() {
        View foundView;
        if (activityRef.get() == null) {
            Logger.debug("calcFindView() stopped. activity reference returned null. data: %s", searchData.toString());
            return null;
        }
        else if (searchData.getPath() == null || searchData.getPath().isEmpty()) {
            Logger.debug("calcFindView() stopped. wrapper is empty or null. data: %s", searchData.toString());
            return null;
        }
        else {
            fragment = findFragment();

            // Without a matching fragment, the search only goes ahead when the current activity's
            // canonical class name equals the recorded one.
            if (fragment != null || ((Activity) activityRef.get()).getClass().getCanonicalName().equals(searchData.getActivityName())) {
                if (searchData.isListElement()) {
                    foundView = findViewOfList();
                }
                else {
                    foundView = findViewFromPath();
                }

                return foundView;
            }
            else {
                Logger.warn("calcFindView() View had no fragment/activity. data: %s", searchData.toString());
                return null;
            }
        }
    }

    /**
     * @return null if no fragment was found. otherwise the active fragment of the recorded class.
     */
    private Fragment findFragment() {
        Fragment fragment = null;

        // Only a non-empty recorded fragment name on a FragmentActivity leads to a lookup.
        if (searchData.getFragmentName() != null && !searchData.getFragmentName().isEmpty() && activityRef.get() instanceof FragmentActivity) {
            Class fragmentClass;
            try {
                fragmentClass = Class.forName(searchData.getFragmentName());
            }
            catch (ClassNotFoundException err) {
                Logger.error("calcFindView() failed to find fragment named %s. error: %s", searchData.getFragmentName(), err.getMessage());
                return null;
            }

            List<Fragment> activeFragments = ((FragmentActivity) activityRef.get()).getSupportFragmentManager().getFragments();
            if (activeFragments == null || activeFragments.isEmpty()) {
                return null;
            }
            for(Fragment f : activeFragments)
            {
                // isInstance also matches subclasses, and the first match in the manager's list
                // wins when several are active.
                if(fragmentClass.isInstance(f))
                {
                    fragment = f;
                    break;
                }
            }
        }

        return fragment;
    }

    /**
     * Search from the Parent node to the first node. this means that we start from a parent node
     * and get to the child node.
     * */
    private View findViewFromPath() {
        int lastNodeIndex = searchData.getPath().size() - 1;
        MappedView parentViewEntry = (MappedView) searchData.getPath().get(lastNodeIndex);
        View currentView = parentViewEntry.findViewInFragment((Activity) activityRef.get(), fragment);

        // A single-entry path is just the view found by id.
        if (lastNodeIndex == 0) {
            return currentView;
        }
        else {
            int viewIndex = lastNodeIndex;

            // Walks from view lastNodeIndex down to view 0. E.g. size 3: start at view 2, entry
            // 2's index gives view 1, entry 1's index gives view 0. A non-group view ends the walk
            // early and is returned as it stands.
            while (viewIndex > 0) {
                MappedView entry = (MappedView) searchData.getPath().get(viewIndex);
                if (currentView instanceof ViewGroup) {
                    int indexOfChild = entry.getIndexOfChild();
                    currentView = ((ViewGroup) currentView).getChildAt(indexOfChild);
                    --viewIndex;
                }
                else {
                    break;
                }
            }
        }
        return currentView;
    }

    private View findViewOfList() {
        ViewGroup list = findListContainer();
        View itemView;
        if (list != null) {
            Logger.debug("findViewOfList() found list. diving in.");
            itemView = this.findItemInList(list);
        }
        else {
            Logger.debug("findViewOfList() couldn't find list instance. data: %s", searchData.toString());
            itemView = null;
        }

        return itemView;
    }

    private ViewGroup findListContainer() {
        MappedView listEntry = (MappedView) this.searchData.getPath().get(this.searchData.getListIndex());
        boolean isListDirectlySuspect = listEntry.isSuspect();

        // A suspect list entry is found straight by its id, skipping the walk.
        if (isListDirectlySuspect) {
            View directView = listEntry.findViewInFragment((Activity) activityRef.get(), fragment);
            if (directView instanceof ViewGroup) {
                return (ViewGroup) directView;
            }
        }

        int i = this.searchData.getPath().size() - 1;
        MappedView entry = null;
        View foundView = null;

        while (i > this.searchData.getListIndex()) {
            entry = (MappedView) this.searchData.getPath().get(i);
            // Suspect entries re-anchor the walk by an id lookup in the decor view; non-suspect
            // entries above the first suspect one are skipped while foundView is still null.
            if (entry.isSuspect()) {
                foundView = entry.findView((Activity) activityRef.get());
            }
            else if (foundView != null) {
                // Entry i+1 holds the index of view i inside view i+1, the view found last.
                foundView = ((ViewGroup) foundView).getChildAt(((MappedView) this.searchData.getPath().get(i + 1)).getIndexOfChild());
            }
            --i;
        }

        // After the loop, foundView is view listIndex+1 and entry is its entry, whose child index
        // points at the list. When the list is the root-most entry, the loop never runs and null
        // is returned.
        return foundView != null ? (ViewGroup) ((ViewGroup) foundView).getChildAt(entry.getIndexOfChild()) : null;
    }

    public final View getFoundView() {
        // Null when nothing matched the recorded path.
        return this.foundView;
    }

    /**
     * @return 0 when the view is visible, 1 when found but not visible, 2 when not found.
     */
    public int getViewState() {
        return this.viewState;
    }
}
