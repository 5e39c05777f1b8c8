/*
 * Null-tolerant list checks: a null list counts as empty, with size zero.
 */
package co.alnoto.util;

import java.util.List;

public class ListUtils {

  public static boolean isNullOrEmpty(List list) {
    return list == null || list.size() == 0;
  }

  public static int sizeOf(List list) {
    return (list == null) ? 0 : list.size();
  }
}
