/*
 * Defines the attributes for reading gateway entries from the local LDAP server-properties store.
 * These are the gateway type, read as an integer from pae-VDMGateway, and the display name, read
 * as a string from pae-DisplayName. A third attribute is an id derived from the stored object
 * GUID. GATEWAY_HEALTH_INFO_ENTITY bundles these three attributes into a single entity definition.
 */
package com.solbevo.vdi.rest.monitor.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;

public class GatewayMonitorEntityDefinition {
    
    /**
     * Throws so the holder can never be instantiated.
     */
    private GatewayMonitorEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }
    
    static public final AttrDefn<Integer> GATEWAY_TYPE = new AttrDefn<>("$type", "pae-VDMGateway", LDAPAttrTransform.INT, 0);
    
    static public final AttrDefn<String> BASE_DISPLAY_NAME = new AttrDefn<>("$pae-DisplayName", "pae-DisplayName", LDAPAttrTransform.STRING, null);
    
    /**
     * The public id is computed by ObjectGuidTransform from the shared stored GUID attribute
     * rather than read as a plain LDAP string.
     */
    static public final AttrDefn<String> GATEWAY_OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
    
    static final public DALEntityDefinition GATEWAY_HEALTH_INFO_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
            GATEWAY_TYPE,
            BASE_DISPLAY_NAME,
            GATEWAY_OBJECT_GUID
    );
}
