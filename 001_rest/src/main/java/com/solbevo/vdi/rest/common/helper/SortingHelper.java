package com.solbevo.vdi.rest.common.helper;

import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.model.SortingContext;
import com.solbevo.vdi.rest.common.model.SortingEnums;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Builds comparators from a sorting context, based on the type of the sorted field.
 *
 * @param <T> type
 */
@Component
public class SortingHelper<T> {

  /**
   * This function to create the {@link Comparator}.
   *
   * @param sortingContextHolder of type {@link SortingContext}
   * @return Comparator of type {@link Comparator} 
   */
  public Comparator<T> createComparator(Optional<SortingContext> sortingContextHolder) {
    // With no context or no sortBy, every pair ties, so a stable sort keeps the input order.
    if (sortingContextHolder.isEmpty()
        || sortingContextHolder.get().getSortBy() == null) {
      return (o1, o2) -> 0;
    }
    String sortBy = sortingContextHolder.get().getSortBy();
    SortingEnums.OrderBy orderBy = sortingContextHolder.get().getOrderBy();
    Field field = sortingContextHolder.get().getField();
    // A sortBy with no resolved field is rejected rather than silently left unsorted.
    if (field == null) {
      throw new BadPayloadException("common.sorting.unsupported.error", null);
    }

    Class<?> type = field.getType();
    // Types not matched below, such as double or Date, keep this all-equal comparator; DESC
    // reversal still applies but has no effect.
    Comparator<T> comparator = (o1, o2) -> 0;
    // A version-sort annotation wins over the field's declared type, so a String field marked this
    // way sorts as 1.10 after 1.9.
    if (field.isAnnotationPresent(Sortable.class)
          && field.getAnnotation(Sortable.class).isVersionSortRequired()) {
      comparator = new VersionComparator<>(sortBy);
    } 
    else if (type==String.class || type.isEnum()) {
      comparator = new StringComparator<>(sortBy);
    } else if (isNumberType(type)) {
      comparator = new NumberComparator<>(sortBy);
    } else if ((type == Boolean.class || type == boolean.class)) {
      comparator = new BooleanComparator<>(sortBy);
    } else if (Collection.class.isAssignableFrom(type)) {
      comparator = new ListComparator<>(sortBy);
    }
    if (orderBy == SortingEnums.OrderBy.DESC) {
      comparator = comparator.reversed();
    }
    return comparator;
  }

  /**
   * Verify whether type is number or not.
   * @return boolean
   */
  private boolean isNumberType(Class<?> type) {
    // Only Integer and Long, boxed or primitive, count as numbers; Short, Double and BigDecimal
    // fall through.
    return type == Integer.class || type == int.class || type == Long.class || type == long.class;
  }

}
