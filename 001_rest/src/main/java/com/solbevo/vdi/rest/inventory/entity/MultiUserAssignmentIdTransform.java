package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;

/**
 * Transform to handle user assignment as set and also single assignment
 */
public class MultiUserAssignmentIdTransform extends AbstractTransform<ChangeTrackingSet<String>> {
    /** Multi user member SIDs. */
    public static final AttrDefn<ChangeTrackingSet<String>> MEMBER_SIDS = new AttrDefn<ChangeTrackingSet<String>>(
            "MEMBER_DNS",
            new LDAPAttrDefn("member", LDAPAttrTransform.SID_CHANGE_TRACKING_SET, null));

    /** User SID strings. */
    private final AttrDefn<ChangeTrackingSet<String>> sidStringIds;

    /**
     * CTOR.
     *
     * @param sidStringAttr the attribute holding the user SID strings
     */
    public MultiUserAssignmentIdTransform(AttrDefn<ChangeTrackingSet<String>> sidStringAttr) {
        // Both attributes are passed to the base class as the ones this transform depends on, so
        // reads and writes cover the SID strings and the member attribute.
        super(sidStringAttr, MEMBER_SIDS);
        this.sidStringIds = sidStringAttr;
    }

    @Override
    public ChangeTrackingSet<String> get(DALObjectStore.DALPartialObject po) {
        // Reads come only from the SID string attribute; the member attribute is never read back
        // here.
        return po.get(sidStringIds);
    }

    // Writes the value to both the SID string attribute and the member attribute.
    @Override
    public void set(DALObjectStore.DALPartialObject po, ChangeTrackingSet<String> value) {
        // The same set instance is written to both attributes, so changes tracked on one are
        // tracked on the other.
        po.set(sidStringIds, value);
        po.set(MEMBER_SIDS, value);
    }
}
