/*
 * Stand-in for the host's data access layer (DAL): a size in bytes, shown in a larger unit.
 */
package com.solbevo.vdi.dal.transform;

import com.solbevo.vdi.dal.AttrDefn;

public class ByteUnitTransform extends AbstractSingleAttrTransform<Long, Long> {

    public enum ByteUnit {
        MB(1L << 20);

        private final long bytes;

        ByteUnit(long bytes) {
            this.bytes = bytes;
        }
    }

    private final ByteUnit unit;

    public ByteUnitTransform(AttrDefn<Long> storedAttr, ByteUnit unit) {
        super(storedAttr);
        this.unit = unit;
    }

    @Override
    protected Long get(Long storedValue) {
        return storedValue == null ? null : storedValue / unit.bytes;
    }

    @Override
    protected Long update(Long newValue, Long storedValue) {
        return newValue == null ? null : newValue * unit.bytes;
    }
}
