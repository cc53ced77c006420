/*
 * Maps an image management version's REST attributes onto local LDAP store attributes, as static
 * constants shared by a read and a write entity definition. Status is stored as an integer code
 * and exposed as an ImageManagementVersionEnums.Status through a MapTransform, which a static
 * block fills before the public status attribute is built. The GUID and the stream DN are likewise
 * private stored attributes, reached only through transforms that yield string ids. The write
 * entity lists the same attributes as the read entity, minus the object GUID.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.config.model.ImageManagementVersionEnums;

import java.util.Map;

/*
 * Entity definition for an Image management version.
 */
public class ImageManagementVersionEntityDefinition {

    /**
     * Throws even if reached by reflection, keeping the class a holder of static constants.
     */
    private ImageManagementVersionEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    private static final AttrDefn<byte[]> STORED_OBJECT_GUID = new AttrDefn<byte[]>("$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<String>("id", new ObjectGuidTransform(STORED_OBJECT_GUID));
    public static final AttrDefn<String> INFO_NAME = new AttrDefn<String>("name", "pae-DisplayName", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<String> INFO_DESCRIPTION = new AttrDefn<String>("description", "description", LDAPAttrTransform.STRING, null);

    /**
     * Integer code as stored in pae-ImageVersionStatus; unlike the other attributes here, it
     * passes 5 as its last constructor argument, the code the map below pairs with DISABLED.
     */
    private static final AttrDefn<Integer> IMAGE_VERSION_STATUS_TYPE_STORED =
              new AttrDefn<Integer>("$imageManagementVersionStatus",
                          "pae-ImageVersionStatus",
                          LDAPAttrTransform.INT,
                          5);

    /**
     * Converts between Status values and the stored integer codes; it starts empty and gets its
     * pairs from the static block.
     */
    private static final MapTransform<ImageManagementVersionEnums.Status, Integer> IMAGE_VERSION_STATUS_TYPE_TRANSFORM =
            new MapTransform<ImageManagementVersionEnums.Status, Integer>(IMAGE_VERSION_STATUS_TYPE_STORED);

    static {
        // Static initializers run in textual order, so this block fills the transform after it is
        // created and before INFO_STATUS wraps it. Each status gets its own code from 1 to 9; for
        // example, a stored 5 reads as DISABLED and AVAILABLE is written as 1. Changing a code
        // would make integers already stored read as a different status.
        IMAGE_VERSION_STATUS_TYPE_TRANSFORM.add(ImageManagementVersionEnums.Status.AVAILABLE, 1);
        IMAGE_VERSION_STATUS_TYPE_TRANSFORM.add(ImageManagementVersionEnums.Status.DEPLOYING_VM, 2);
        IMAGE_VERSION_STATUS_TYPE_TRANSFORM.add(ImageManagementVersionEnums.Status.DEPLOYMENT_DONE, 3);
        IMAGE_VERSION_STATUS_TYPE_TRANSFORM.add(ImageManagementVersionEnums.Status.DELETED, 4);
        IMAGE_VERSION_STATUS_TYPE_TRANSFORM.add(ImageManagementVersionEnums.Status.DISABLED, 5);
        IMAGE_VERSION_STATUS_TYPE_TRANSFORM.add(ImageManagementVersionEnums.Status.FAILED, 6);
        IMAGE_VERSION_STATUS_TYPE_TRANSFORM.add(ImageManagementVersionEnums.Status.PARTIALLY_AVAILABLE, 7);
        IMAGE_VERSION_STATUS_TYPE_TRANSFORM.add(ImageManagementVersionEnums.Status.PUBLISHING, 8);
        IMAGE_VERSION_STATUS_TYPE_TRANSFORM.add(ImageManagementVersionEnums.Status.REPLICATING, 9);
    }

    /**
     * Exposes the status under "status" through the filled map, so reads and writes go through the
     * integer codes above.
     */
    public static final AttrDefn<ImageManagementVersionEnums.Status> INFO_STATUS = new AttrDefn<ImageManagementVersionEnums.Status>("status",
            IMAGE_VERSION_STATUS_TYPE_TRANSFORM);

    public static final AttrDefn<Map<String, String>> INFO_ADDL_DETAILS = new AttrDefn<Map<String, String>>("additionalDetails", "pae-NameValuePair", LDAPAttrTransform.MAP, null);

    /**
     * Private raw DN of the owning stream; the public imStreamId is derived from it with
     * ObjectGuidAndDnTransform and the stream store factory.
     */
    private static final AttrDefn<String> IMAGE_MANAGEMENT_STREAM_DN = new AttrDefn<String>("$imageManagementStreamId", "pae-ImageStreamDN", LDAPAttrTransform.DN, null);
    public static final AttrDefn<String> IMAGE_MANAGEMENT_STREAM_ID = new AttrDefn<String>("imStreamId",
            new ObjectGuidAndDnTransform(IMAGE_MANAGEMENT_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));
    // Image version entity used for read operations
    public static final DALEntityDefinition IMV_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_VERSION,
                                                              OBJECT_GUID,
                                                              INFO_NAME,
                                                              INFO_DESCRIPTION,
                                                              INFO_STATUS,
                                                              IMAGE_MANAGEMENT_STREAM_ID,
                                                              INFO_ADDL_DETAILS);

    // Image version entity used for write operations. OBJECT_GUID is excluded.
    public static final DALEntityDefinition IMV_WRITE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_VERSION,
                                                              INFO_NAME,
                                                              INFO_DESCRIPTION,
                                                              INFO_STATUS,
                                                              IMAGE_MANAGEMENT_STREAM_ID,
                                                              INFO_ADDL_DETAILS);

}
