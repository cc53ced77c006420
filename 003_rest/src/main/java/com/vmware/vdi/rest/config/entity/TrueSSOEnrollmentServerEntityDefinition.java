/*
 * Defines one map-valued attribute, read from pae-NameValuePair through the MAP transform, and an
 * entity that reads it from the common config store.
 */
package com.vmware.vdi.rest.config.entity;

import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;

import java.util.Map;

public class TrueSSOEnrollmentServerEntityDefinition {
   /**
    * Throwing here stops instantiation, even through reflection; callers use only the static
    * definitions.
    */
   private TrueSSOEnrollmentServerEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }
   
   public static final AttrDefn<Map<String, String>> ENROLLMENT_SERVER_LIST =
         new AttrDefn<Map<String, String>>("$name", "pae-NameValuePair", LDAPAttrTransform.MAP, null);

   public static final DALEntityDefinition TRUE_SSO_ENROLLMENT_SERVER_ENTITY =
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.COMMON_CONFIG,
                                 ENROLLMENT_SERVER_LIST);
}
