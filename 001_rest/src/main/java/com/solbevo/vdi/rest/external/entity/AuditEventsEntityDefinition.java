/*
 * Exposes the localized audit event strings from the event localization template store as one
 * map-valued attribute.
 */
package com.solbevo.vdi.rest.external.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;

import java.util.Map;

public final class AuditEventsEntityDefinition
{
   /**
    * The pae-EventString values go through LDAPAttrTransform.MAP into a Map<String, String>, and
    * EVENT_TEMPLATES contains no other attribute.
    */
   public static final AttrDefn<Map<String, String>> EVENT_MESSAGES = new AttrDefn<>("$eventStrings", "pae-EventString", LDAPAttrTransform.MAP, null);
   public static final DALEntityDefinition EVENT_TEMPLATES =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.EVENT_LOCALIZATION_TEMPLATES, 
                              EVENT_MESSAGES);
}
