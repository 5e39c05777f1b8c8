/*
 * A generic Map type in which every value is a List of V.
 */
package co.alnoto.util;

import java.util.List;
import java.util.Map;

public interface ListValueMap<K, V> extends Map<K, List<V>> { }
