/*
 * Single callback through which LayoutChangeListener reports a UI change; ActivityFragmentTracker
 * implements it.
 */
package abbi.io.abbisdk;

public interface UiChangeListener {
    void onUiChanged();
}
