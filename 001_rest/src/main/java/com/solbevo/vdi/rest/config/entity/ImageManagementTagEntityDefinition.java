/*
 * Declares, as static constants, how an image management tag's REST attributes map onto attributes
 * held in the local LDAP object store. Raw stored attributes, such as the byte-array objectGUID
 * and the stream and version DNs, stay private and feed transforms that expose string ids under
 * "id", "imStreamId" and "imVersionId". The public attributes are grouped into a read entity and a
 * write entity for the IMAGE_MANAGEMENT_TAG store. The write entity differs only by leaving out
 * the object GUID.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;

import java.util.Map;

/*
 * Entity definition for an Image management tag.
 */
public class ImageManagementTagEntityDefinition {

    /**
     * Throws even when reached by reflection, so the class stays a holder of static definitions
     * with no instances.
     */
    private ImageManagementTagEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    /**
     * Kept private: callers see the GUID only through OBJECT_GUID, which reads these raw bytes
     * through ObjectGuidTransform.
     */
    private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<byte[]>("$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<String>("id",
                                            new ObjectGuidTransform(STORED_OBJECT_GUID));
    public static final AttrDefn<String> INFO_NAME = new AttrDefn<String>("name", "pae-DisplayName", LDAPAttrTransform.STRING, null);
    /**
     * Raw DN reference to the tag's stream; ObjectGuidAndDnTransform below pairs it with the
     * stream store factory to produce the public imStreamId.
     */
    private static final AttrDefn<String> IMAGE_MANAGEMENT_STREAM_DN = new AttrDefn<String>("$imStreamId", "pae-ImageStreamDN", LDAPAttrTransform.DN, null);
    public static final AttrDefn<String> IMAGE_MANAGEMENT_STREAM_ID = new AttrDefn<String>("imStreamId",
            new ObjectGuidAndDnTransform(IMAGE_MANAGEMENT_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));
    /**
     * Same pattern as the stream reference, but paired with the image management version store for
     * imVersionId.
     */
    private static final AttrDefn<String> IMAGE_MANAGEMENT_VERSION_DN = new AttrDefn<String>("$imVersionId", "pae-ImageVersionDN", LDAPAttrTransform.DN, null);
    public static final AttrDefn<String> IMAGE_MANAGEMENT_VERSION_ID = new AttrDefn<String>("imVersionId",
            new ObjectGuidAndDnTransform(IMAGE_MANAGEMENT_VERSION_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_VERSION));
    public static final AttrDefn<Map<String, String>> INFO_ADDL_DETAILS = new AttrDefn<Map<String, String>>("additionalDetails", "pae-NameValuePair", LDAPAttrTransform.MAP, null);

    // Image management tag entity used for read operations
    public static final DALEntityDefinition IMT_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG,
                                                              OBJECT_GUID,
                                                              INFO_NAME,
                                                              IMAGE_MANAGEMENT_STREAM_ID,
                                                              IMAGE_MANAGEMENT_VERSION_ID,
                                                              INFO_ADDL_DETAILS);

    // Image management tag entity used for write operations
    public static final DALEntityDefinition IMT_WRITE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG,
                                                              INFO_NAME,
                                                              IMAGE_MANAGEMENT_STREAM_ID,
                                                              IMAGE_MANAGEMENT_VERSION_ID,
                                                              INFO_ADDL_DETAILS);
}
