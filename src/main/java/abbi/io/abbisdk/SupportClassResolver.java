package abbi.io.abbisdk;

import android.widget.TextView;

/**
 * <p>
 * This class is used as a workaround for obtaining reference to library classes which aren't
 * a part of the SDK core.
 */

public abstract class SupportClassResolver
{
    /**
     * Cached per instance. TextView stands in for a missing library, so callers can use
     * isAssignableFrom and cast without null checks.
     */
    private Class bottomNavClass;
    private Class recyclerViewClass;

    /**
     * <p>
     * Resolved the first time this gets called and then cached.
     * Falls back to {@link TextView} when the library isn't available.
     */
    protected Class getRecyclerViewClass() {
        if (recyclerViewClass != null) {
            return recyclerViewClass;
        }
        else {
            try {
                // Looked up by name so the SDK runs without the support RecyclerView library.
                recyclerViewClass = Class.forName("android.support.v7.widget.RecyclerView");
            }
            catch (Exception e) {
                Logger.error("Couldn't find RecyclerView class. error: %s", e.getMessage());
                recyclerViewClass = TextView.class;
            }

            return recyclerViewClass;
        }
    }

    protected Class getBottomNavClass() {
        if (bottomNavClass != null) {
            return bottomNavClass;
        }
        else {
            try {
                // Same fallback as above: without the design library this reports TextView.
                bottomNavClass = Class.forName("android.support.design.widget.BottomNavigationView");
            }
            catch (Exception e) {
                Logger.error("Couldn't find RecyclerView class. error: %s", e.getMessage());
                bottomNavClass = TextView.class;
            }
            
            return bottomNavClass;
        }
    }
}
