/*
 * Stand-in for the host's data access layer (DAL): one bit (numbered from 0) of a stored number, as a boolean.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

public class BitMaskTransform extends AbstractSingleAttrTransform<Boolean, Long> {

    private final long mask;

    public BitMaskTransform(AttrDefn<Long> storedAttr, int bit) {
        super(storedAttr);
        this.mask = 1L << bit;
    }

    @Override
    protected Boolean get(Long storedValue) {
        return storedValue != null && (storedValue & mask) != 0;
    }

    @Override
    protected Long update(Boolean newValue, Long storedValue) {
        long value = storedValue == null ? 0L : storedValue;
        return Boolean.TRUE.equals(newValue) ? value | mask : value & ~mask;
    }
}
