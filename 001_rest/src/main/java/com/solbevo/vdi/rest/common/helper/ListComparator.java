package com.solbevo.vdi.rest.common.helper;

/**
 * Generic comparator that orders entities by the attribute named by 'sortBy',
 * read via reflection and compared with MultiValueComparator.
 */
public class ListComparator<T> extends BaseComparator<T> {

    public ListComparator(final String sortBy) {
        super(sortBy);
    }

    /**
     * Overrides the base null handling: both raw values, null included, go straight to
     * MultiValueComparator.
     */
    @Override
    public int compare(final T o1, final T o2) {

        return MultiValueComparator.INSTANCE.compare(getAttribute(o1, sortBy), getAttribute(o2, sortBy));
    }

    @Override
    protected int customCompare(final Object value1, final Object value2) {
       return MultiValueComparator.INSTANCE.compare(value1, value2);
    }
}
