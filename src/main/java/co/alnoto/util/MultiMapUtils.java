/*
 * Null-tolerant checks on maps and ListMultiMap. A null map, a missing key or a null value list
 * all count as having no values, and countValues then returns 0.
 */
package co.alnoto.util;

import java.util.Map;

public class MultiMapUtils {

  public static boolean isMapEmpty(Map map) {
    return map == null || map.size() == 0;
  }

  public static boolean hasNoValues(ListMultiMap map, Object key) {
    return (map == null || !map.containsKey(key) || map.getValues(key) == null || map.getValues(key).size() <= 0);
  }

  public static int countValues(ListMultiMap map, Object key) {

    if (map == null || !map.containsKey(key) || map.getValues(key) == null) {
      return 0;
    } else {
      return map.getValues(key).size();
    }
  }
}
