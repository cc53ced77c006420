/*
 * Declares a secondary credential's LDAP attributes: an owner SID string, a user name and a
 * domain. It bundles them with an id into one DALEntityDefinition on the SECONDARY_CREDENTIALS
 * store. The id is produced by ObjectGuidTransform from the shared
 * EntityDefinition.OBJECT_GUID_STORED attribute rather than from a stored definition declared in
 * this class.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;

/**
 * LDAP attributes of a Secondary Credential.
 *
 */
public class SecondaryCredentialEntityDefinition {

  /**
   * Private and empty, so only the static constants are reachable; unlike the sibling definitions,
   * it does not throw when called.
   */
  private SecondaryCredentialEntityDefinition() {}

  /**
   * {@code objectGUID}.
   */
  public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<String>("id",
          new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
  
  /**
   * {@code pae-DAOwnerSIDString}.
   */
  public static final AttrDefn<String> OWNER_SID = new AttrDefn<String>(
      "ownerId",
      "pae-DAOwnerSIDString",
      LDAPAttrTransform.STRING, null);
  
  /**
   * {@code pae-DAUserName}.
   */
  public static final AttrDefn<String> USER_NAME = new AttrDefn<String>("username",
      "pae-DAUserName", LDAPAttrTransform.STRING, null);
  
  /**
   * {@code pae-DADomain}.
   */
  public static final AttrDefn<String> DOMAIN_NAME = new AttrDefn<String>("domain",
      "pae-DADomain", LDAPAttrTransform.STRING, null);



  /**
   * The LDAP entity definition.
   */
  public static final DALEntityDefinition SECONDARY_CREDENTIALS_ENTITY = 
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.SECONDARY_CREDENTIALS, 
          OBJECT_GUID, OWNER_SID, USER_NAME, DOMAIN_NAME);
}
