package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;

/**
 * LDAP attributes of a Connection Server auxiliary installer.
 */
public class ServerInstallerEntityDefinition {
  
  /**
   * {@code pae-Metadata}.
   */
  public static final AttrDefn<String> METADATA = new AttrDefn<String>("$metadata",
      "pae-Metadata", LDAPAttrTransform.STRING, null);
  
  /**
   * {@code pae-Digest}.
   */
  public static final AttrDefn<String> DIGEST = new AttrDefn<String>("$Digest",
      "pae-Digest", LDAPAttrTransform.STRING, null);
  
  /**
   * {@code objectGUID}.
   */
  private static final AttrDefn<byte[]> OBJECT_GUID_STORED = new AttrDefn<byte[]>(
      "$objectguid",
      "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);


  /**
   * {@code objectGUID}.
   */
  public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<String>(
      "$id", new ObjectGuidTransform(OBJECT_GUID_STORED));
  
  /**
   * The LDAP entity definition.
   */
  public static final DALEntityDefinition SERVER_INSTALLER_READ_ENTITY =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.BROKER_INSTALLERS,
          OBJECT_GUID, METADATA);
  
  /**
   * The LDAP entity definition for the properties call.
   */
  public static final DALEntityDefinition SERVER_PROPERTIES =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.SERVER_PROPERTIES,
          DIGEST);
}
