/*
 * Exposes the True SSO enrollment servers as one string-to-string map read from the
 * pae-NameValuePair attribute of the common-configuration entry.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;

import java.util.Map;

public class TrueSSOEnrollmentServerEntityDefinition {

  private TrueSSOEnrollmentServerEntityDefinition() {
    throw new IllegalStateException("Entity definition class");
  }

  /**
   * {@code pae-NameValuePair}. Contains the enrollment servers.
   */
  public static final AttrDefn<Map<String, String>> ENROLLMENT_SERVER_LIST = new AttrDefn<>(
      "$name", "pae-NameValuePair", LDAPAttrTransform.MAP, null);

  /**
   * Lists only the map, on the same COMMON_CONFIG store that SYSLOG_ENTITY uses.
   */
  public static final DALEntityDefinition TRUE_SSO_ENROLLMENT_SERVER_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.COMMON_CONFIG, ENROLLMENT_SERVER_LIST);

}
