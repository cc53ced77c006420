/*
 * Stand-in for the host's data access layer (DAL): sorting and paging of a filtered result.
 */
package com.solbevo.vdi.dal;

import java.util.Collection;
import java.util.Comparator;

public class DALPagedResultControls {

    private AttrDefn<?> sortAttribute;
    private Comparator<Object> sortComparator;
    private boolean sortDescending;
    private int startingOffset;
    private Integer limit;

    /** The attributes to read; the stand-in's stores read every attribute, so it is not kept. */
    public void setAttrDefns(Collection<? extends AttrDefn<?>> attrDefns) {
    }

    public void setSortAttribute(AttrDefn<?> sortAttribute) {
        setSortAttribute(sortAttribute, null);
    }

    public void setSortAttribute(AttrDefn<?> sortAttribute, Comparator<Object> comparator) {
        this.sortAttribute = sortAttribute;
        this.sortComparator = comparator;
    }

    public AttrDefn<?> getSortAttribute() {
        return sortAttribute;
    }

    public Comparator<Object> getSortComparator() {
        return sortComparator;
    }

    public void setSortDescending(boolean sortDescending) {
        this.sortDescending = sortDescending;
    }

    public boolean getSortDescending() {
        return sortDescending;
    }

    public void setStartingOffset(int startingOffset) {
        this.startingOffset = startingOffset;
    }

    public int getStartingOffset() {
        return startingOffset;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getLimit() {
        return limit;
    }
}
