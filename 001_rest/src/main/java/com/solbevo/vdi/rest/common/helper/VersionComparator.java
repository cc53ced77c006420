/*
 * Compares version strings numerically, segment by segment, treating missing or non-numeric
 * segments as 0.
 */
package com.solbevo.vdi.rest.common.helper;

/**
 * Compares version strings part by part, split on '.' and '-'.
 *
 * @param <T> type
 */
public class VersionComparator<T> extends BaseComparator<T> {

  /**
   * Constructor.
   *
   * @param sortBy {@link String}
   */
  protected VersionComparator(String sortBy) {
    super(sortBy);
  }

  @Override
  protected int customCompare(Object obj1, Object obj2) {
    // A null value becomes an empty array, so it ties with "0". A non-String value fails the cast.
    String[] parts1 = obj1 != null ? ((String) obj1).split("[.-]") : new String[0];
    String[] parts2 = obj2 != null ? ((String) obj2).split("[.-]") : new String[0];

    int maxLength = Math.max(parts1.length, parts2.length);

    // For "1.10-2" vs "1.9", segments [1,10,2] and [1,9] tie at 1, then 10 > 9 gives a positive
    // result; "1" equals "1.0".
    for (int i = 0; i < maxLength; i++) {
      long part1 = i < parts1.length ? parseLong(parts1[i]) : 0;
      long part2 = i < parts2.length ? parseLong(parts2[i]) : 0;

      if (part1 != part2) {
        return Long.compare(part1, part2);
      }
    }

    return 0;
  }

  private long parseLong(String text) {
    try {
      return Long.parseLong(text);
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
