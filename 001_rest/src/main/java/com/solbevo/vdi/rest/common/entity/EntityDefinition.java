/*
 * Holds shared attribute definitions for an entity's object GUID: the stored byte-array attribute,
 * and a string-valued "$id" attribute that ObjectGuidTransform derives from it.
 */
package com.solbevo.vdi.rest.common.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;

public final class EntityDefinition {

  /**
   * Read through LDAPAttrTransform.BYTE_ARRAY with no extra properties, so the value stays in raw
   * byte form.
   */
  public static final AttrDefn<byte[]> OBJECT_GUID_STORED =
      new AttrDefn<>(
          "$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
  
  public static final AttrDefn<String> OBJECT_GUID =
      new AttrDefn<>("$id",
          new ObjectGuidTransform(OBJECT_GUID_STORED) );
  
  private EntityDefinition() {
    throw new IllegalStateException("Common class for entity definition"); //$NON-NLS-1$
  }
}
