/*
 * Exposes an adapter's backing item list, whatever the adapter's kind.
 */
package co.alnoto.ui.adapter;

import java.util.ArrayList;

public interface ListProvider<T> {
  ArrayList<T> getItems();
}
