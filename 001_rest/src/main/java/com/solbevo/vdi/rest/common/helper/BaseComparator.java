/*
 * Orders objects by one property, named as a plain or dot-separated nested path, which Commons
 * BeanUtils reads from each object. Null values sort before non-null ones, and subclasses order
 * two non-null values through customCompare. A property that cannot be read counts as null, so
 * such objects sort with the nulls.
 */
package com.solbevo.vdi.rest.common.helper;

import com.solbevo.vdi.logger.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Base class for implementing generic comparators based on an attribute determined at runtime.
 * The attribute is read via reflection; null values are ordered first.
 */
public abstract class BaseComparator<T> implements Comparator<T> {
    private final static Logger LOG = Logger.getLogger(BaseComparator.class);

    /**
     * Property name or dot-separated path read from both objects on every comparison.
     */
    protected final String sortBy;

    protected BaseComparator(final String sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * Called only when both values are non-null, because compare handles every null case first.
     */
    protected abstract int customCompare(final Object value1, final Object value2);

    /**
     * For example, comparing an object whose property is null with one whose property is "a" gives
     * -1, so the null one comes first.
     */
    @Override
    public int compare(final T o1, final T o2) {

        Object value1 = getAttribute(o1, sortBy);
        Object value2 = getAttribute(o2, sortBy);

        if (value1 == null && value2 == null) {
            return 0;
        }
        if (value1 == null) {
            return -1;
        }
        if (value2 == null) {
            return 1;
        }

        return customCompare(value1, value2);
    }

    protected Object getAttribute(final T info, final String attributeName) {
        Object attribute = null;
        try {
            if (attributeName.contains(".")) {
                attribute = PropertyUtils.getNestedProperty(info, attributeName);
            } else {
                attribute = PropertyUtils.getProperty(info, attributeName);
            }
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException
                | NestedNullException e) {
            // Logged only at trace level, and the null initial value is returned, so a failed read
            // is treated like a null property.
            LOG.trace("Error invoking getter for " + attributeName + " on the info object", e);
        }
        return attribute;
    }
}
