package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.ldapcontextpool.Util;

/**
 * A transform that retrieves the name of the source of an application from its DN,
 * depending on whether the source is a desktop pool or not.
 * It can only be used on read, as it doesn't implement the set() method.
 *
 */
public class ApplicationSourceNameTransform extends AbstractReadOnlyMultiAttrTransform<String> {
    /**
     * A stored source type of 1 means a desktop pool; any other value, or a missing value, counts
     * as a non-pool source.
     */
    private static final int DESKTOP_POOL_SOURCE_TYPE = 1;
    private final AttrDefn<String> dnAttr;
    private final AttrDefn<Integer> sourceTypeAttr;
    private final boolean forDesktopPool;
    
    public ApplicationSourceNameTransform(AttrDefn<String> dnAttr, AttrDefn<Integer> sourceTypeAttr, boolean forDesktopPool) {
        super(dnAttr, sourceTypeAttr);
        this.dnAttr = dnAttr;
        this.sourceTypeAttr = sourceTypeAttr;
        this.forDesktopPool = forDesktopPool;
    }
    @Override
    public String get(final DALObjectStore.DALPartialObject po) {
        Integer sourceType = po.get(sourceTypeAttr);
        // A null source type is treated as a non-pool source rather than an error.
        boolean isDesktopPool = sourceType != null && sourceType == DESKTOP_POOL_SOURCE_TYPE;
        
        // Only return the name if the source type is what this transform is for.
        if (!(isDesktopPool == forDesktopPool)) {
            return null;
        }
        
        // The DN comes from a different attribute than the type, so both must be read from the
        // same partial object.
        return Util.nameFromDn(po.get(dnAttr));
    }
}
