/*
 * Exposes a string ID through a pair of attributes: reads come only from the supplied SID string
 * attribute, while writes put the same value into both it and the LDAP "member" attribute.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractTransform;

public class SingleUserAssignmentIdTransform extends AbstractTransform<String> {

    /**
     * Binds the "member" LDAP attribute through the SID transform, with no extra properties.
     */
    public static final AttrDefn<String> MEMBER_SID = new AttrDefn<>("MEMBER_DN", new LDAPAttrDefn<>("member",
                                                                                                                           LDAPAttrTransform.SID,
                                                                                                                           null,
                                                                                                                           new LDAPAttrDefn.LDAPAttrProperty[0]));

    private final AttrDefn<String> sidStringId;

    public SingleUserAssignmentIdTransform(final AttrDefn<String> sidStringAttr) {
        // Both attributes go to the base class.
        super(sidStringAttr, MEMBER_SID);

        sidStringId = sidStringAttr;
    }

    @Override
    public String get(final DALObjectStore.DALPartialObject po) {
        // The member attribute is never read here.
        return po.get(sidStringId);
    }

    @Override
    public void set(final DALObjectStore.DALPartialObject po, final String value) {
        po.set(sidStringId, value);
        // Writing the same value to both attributes keeps them matched.
        po.set(MEMBER_SID, value);
    }
}
