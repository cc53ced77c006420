/*
 * Declares the LDAP-backed attributes and entity definitions used to read installer records and
 * the server properties digest. The installer entity pairs a string id, derived from the raw
 * objectGUID bytes through ObjectGuidTransform, with the metadata string. The server properties
 * entity reads only the digest string.
 */
package com.vmware.vdi.rest.config.entity;

import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.transform.ObjectGuidTransform;

public class ServerInstallerEntityDefinition {
   public static final AttrDefn<String> METADATA =
         new AttrDefn<String>("$metadata",
                              "pae-Metadata",
                              LDAPAttrTransform.STRING,
                              null);
   
   public static final AttrDefn<String> DIGEST =
         new AttrDefn<String>("$Digest", "pae-Digest", LDAPAttrTransform.STRING, null);

   /**
    * Kept private because callers use the byte form only through OBJECT_GUID's transform, and
    * neither entity below lists it directly.
    */
   private static final AttrDefn<byte[]> OBJECT_GUID_STORED =
         new AttrDefn<byte[]>("$objectguid",
                              "objectGUID",
                              LDAPAttrTransform.BYTE_ARRAY,
                              null);
   
   public static final AttrDefn<String> OBJECT_GUID =
         new AttrDefn<String>("$id", new ObjectGuidTransform(
               OBJECT_GUID_STORED));

   public static final DALEntityDefinition SERVER_INSTALLER_READ_ENTITY =
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.BROKER_INSTALLERS,
                                 OBJECT_GUID,
                                 METADATA);
   
   public static final DALEntityDefinition SERVER_PROPERTIES =
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
                                 DIGEST);
   
}
