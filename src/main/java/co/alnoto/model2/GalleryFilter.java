/*
 * Lists the gallery views and groups them with predicates: the three Fake values also count as
 * locked, and the two UnLockedToday values form their own group. getLabel returns each constant's
 * own name as text.
 */
package co.alnoto.model2;

public enum GalleryFilter {
    All,
    Untagged,
    Filtered,
    UnLockedTodayUntagged,
    UnLockedTodayUnclear,
    LockAll,
    LockUntagged,
    LockFiltered,
    FakeAll,
    FakeUntagged,
    FakeFiltered,
    /**
     * GalleryType belongs to no group, so every predicate returns false for it.
     */
    GalleryType;

    public boolean isUnLockedTodayUnclear() {
        return (this.equals(UnLockedTodayUnclear));
    }

    public boolean isUnLockedToday() {
        return (this.equals(UnLockedTodayUntagged) || this.equals(UnLockedTodayUnclear));
    }

    /**
     * Includes isFake, so one isLocked check also covers the Fake views.
     */
    public boolean isLocked() {
        return (this.equals(LockAll) ||
                this.equals(LockUntagged) ||
                this.equals(LockFiltered) || this.isFake());
    }

    public boolean isFake() {
        return (this.equals(FakeAll) ||
                this.equals(FakeUntagged) ||
                this.equals(FakeFiltered));
    }

    /**
     * Every gallery lets the grid be pulled (showGallery turns pull on for each of them).
     */
    public boolean isPullDisabled() {
        return false;
    }

    public String getLabel() {
        switch(this) {
            case All: return "All";
            case Untagged: return "Untagged";
            case Filtered: return "Filtered";
            case UnLockedTodayUntagged: return "UnLockedTodayUntagged";
            case UnLockedTodayUnclear: return "UnLockedTodayUnclear";
            case LockAll: return "LockAll";
            case LockUntagged: return "LockUntagged";
            case LockFiltered: return "LockFiltered";
            case FakeAll: return "FakeAll";
            case FakeUntagged: return "FakeUntagged";
            case FakeFiltered: return "FakeFiltered";
            case GalleryType: return "GalleryType";
        }

        // Reached only for a constant without a case above; such a value would be labelled All.
        return "All";
    }
}
