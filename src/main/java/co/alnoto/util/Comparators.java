/*
 * Orders Tag objects three ways: by name through the default locale's Collator, by count from
 * highest down, and by creation date from largest value down. Each compare casts both arguments to
 * Tag, so other types throw ClassCastException.
 */
package co.alnoto.util;

import co.alnoto.database.model.Tag;

import java.text.Collator;
import java.util.Locale;

/**
 * Different ways to compare tags
 */
public class Comparators {

    /**
     * By name
     */
    public static class NameComparator implements java.util.Comparator {
        /**
         * Fetched once per comparator, so the locale in effect at construction governs later
         * sorts.
         */
        Collator collator = Collator.getInstance(Locale.getDefault());

        @Override
        public int compare(final Object o1, final Object o2) {
            return compareNames((Tag) o1, (Tag) o2);
        }

        public int compareNames(final Tag c1, final Tag c2) {
            return collator.compare(c1.getName(), c2.getName());
        }
    }

    /**
     * By count, descending
     */
    public static class DescendingCountComparator implements java.util.Comparator {

        @Override
        public int compare(final Object o1, final Object o2) {
            return compareCounts((Tag) o1, (Tag) o2);
        }

        public int compareCounts(final Tag c1, final Tag c2) {
            // Counts 5 and 9 return 1, which puts the 9 first; equal counts return 0.
            return c1.getCount() < c2.getCount() ? 1 : c1.getCount() > c2.getCount() ? -1 : 0;
        }
    }

    /**
     * By created date, descending
     */
    public static class DescendingScoreComparator implements java.util.Comparator {
        Collator collator = Collator.getInstance(Locale.getDefault());

        @Override
        public int compare(final Object o1, final Object o2) {
            return compareDatesCreated((Tag) o1, (Tag) o2);
        }

        public int compareDatesCreated(final Tag c1, final Tag c2) {
            // Same rule applied to dates: the larger value sorts first.
            return c1.getDateCreated() < c2.getDateCreated() ? 1 : c1.getDateCreated() > c2.getDateCreated() ? -1 : 0;
        }
    }

}
