/*
 * Orders single values and collections by turning each into a case-insensitively sorted list of
 * strings, then comparing those lists element by element ignoring case. It is a shared stateless
 * Comparator, reachable through INSTANCE.
 */
package com.solbevo.vdi.rest.common.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Helper class for comparing two Object(s), or Collection(s) of Object(s).
 */
public class MultiValueComparator implements Comparator<Object> {
  /**
   * Constant {@link MultiValueComparator}.
   */
  public static final MultiValueComparator INSTANCE = new MultiValueComparator();

  @Override
  public int compare(final Object obj1, final Object obj2) {
    // Collections are sorted first, so element order is ignored: ["b","A"] vs ["a"] becomes
    // ["A","b"] vs ["a"]. The first elements tie, and the longer list sorts last.
    List<String> list1 = this.sortedElements(obj1);
    List<String> list2 = this.sortedElements(obj2);

    // Only a non-empty collection whose elements are all null yields null, and that sorts before
    // every other value, even a null argument.
    if (list1 == null && list2 == null) {
      return 0;
    } else if (list1 == null) {
      return -1;
    } else if (list2 == null) {
      return 1;
    } else {
      int len = Math.min(list1.size(), list2.size());
      for (int i = 0; i < len; i++) {
        int cmp = list1.get(i).compareToIgnoreCase(list2.get(i));
        if (cmp != 0) {
          return cmp;
        }
      }
      return Integer.compare(list1.size(), list2.size());
    }
  }

  /**
   * Returns an empty list for null or an empty collection and a one-element list for a
   * non-collection. It returns null only when every element was filtered out.
   */
  private List<String> sortedElements(final Object value) {
    if (value == null) {
      return new ArrayList<>();
    } else if (value instanceof Collection) {
      Collection<?> coll = (Collection<?>) value;
      if (coll.isEmpty()) {
        return Collections.emptyList();
      }
      List<String> list = coll.stream()
          .filter(Objects::nonNull)
          .map(Object::toString)
          .sorted(String.CASE_INSENSITIVE_ORDER)
          .toList();
      return list.isEmpty() ? null : list;
    } else {
      return List.of(value.toString());
    }
  }
}
