/*
 * Defines gateway attribute mappings split across two stores. Per-gateway type, id and display
 * name come from SERVER_PROPERTIES objects. The gateway public certificates live as one
 * change-tracking map on the COMMON_CONFIG store.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;

public class GatewayEntityDefinition {
    private GatewayEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    /**
     * Integer gateway type read from pae-VDMGateway, with 0 passed as the fourth argument.
     */
    public static final AttrDefn<Integer> GATEWAY_TYPE = new AttrDefn<>("$type", "pae-VDMGateway", LDAPAttrTransform.INT, 0);

    /**
     * Raw objectGUID bytes, used only as the source of the string id below.
     */
    private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<>("$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);
    /**
     * Maps to objectGUID in LDAP
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", new ObjectGuidTransform(STORED_OBJECT_GUID));

    public static final AttrDefn<String> BASE_DISPLAY_NAME = new AttrDefn<>("$pae-DisplayName", "pae-DisplayName", LDAPAttrTransform.STRING, null);

    /**
     * Certificates are a change-tracking map of string pairs taken from
     * pae-GatewayPublicCertificates.
     */
    public static final AttrDefn<ChangeTrackingMap<String, String>> GATEWAY_CERTIFICATES_STORED = new AttrDefn<>("$gatewayPublicCertificates",
            "pae-GatewayPublicCertificates", LDAPAttrTransform.CHANGE_TRACKING_MAP, null);

    /**
     * Gateway rows come from the SERVER_PROPERTIES store, the same store whose objects GSSAPI
     * connection servers reference.
     */
    public static final DALEntityDefinition GATEWAY_INFO_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
            OBJECT_GUID, GATEWAY_TYPE, BASE_DISPLAY_NAME);

    /**
     * A separate entity is needed because the certificates sit on the COMMON_CONFIG store, not on
     * each server object.
     */
    public static final DALEntityDefinition GATEWAY_CERTIFICATE_INFO_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_CONFIG,
            GATEWAY_CERTIFICATES_STORED);
}
