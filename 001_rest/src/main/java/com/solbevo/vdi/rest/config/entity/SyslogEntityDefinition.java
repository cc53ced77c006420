/*
 * Defines syslog settings kept in the common-configuration LDAP entry. One stored long,
 * pae-eventSyslogEnabled, backs three boolean flags through BitMaskTransform, while the path, user
 * name, domain and server-address attributes map directly. The UNC password is stored as a string
 * and exposed as a char array through SensitiveDataTransform. SYSLOG_ENTITY lists the derived
 * flags and the wrapped password, not the raw long or the stored password string.
 */
package com.solbevo.vdi.rest.config.entity;

import com.solbevo.vdi.adamwrapper.objects.CommonConfiguration;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.BitMaskTransform;
import com.solbevo.vdi.rest.common.transforms.SensitiveDataTransform;

import java.util.List;

public class SyslogEntityDefinition {

  private SyslogEntityDefinition() {
    throw new IllegalStateException("Entity definition class");
  }

  // attribute to read/store logFileData related fields from / on the db
  public static final AttrDefn<Long> SYSLOG_ENABLED = new AttrDefn<>(
      "$enabled",
      "pae-eventSyslogEnabled",
      LDAPAttrTransform.LONG,
      (long) CommonConfiguration.FileEnabledMode.ON_ERROR.mode());

  // logfile settings boolean
  public static final AttrDefn<Boolean> FILEDATA_FILEENABLED_ALWAYS =
      new AttrDefn<>(
          "fileData.enabled",
          new BitMaskTransform(SYSLOG_ENABLED, 0));

  /**
   * Shares SYSLOG_ENABLED with the always and UDP flags, differing only in the second
   * BitMaskTransform argument (0, 2 and 1). Keep those values distinct so the flags do not alias
   * each other within the one stored long.
   */
  public static final AttrDefn<Boolean> FILEDATA_FILEENABLED_ON_ERROR =
      new AttrDefn<>(
          "fileData.enabledOnError",
          new BitMaskTransform(SYSLOG_ENABLED, 2));

  public static final AttrDefn<String> FILEDATA_UNCPATH = new AttrDefn<>(
      "fileData.uncPath",
      "pae-eventSyslogRemoteDirPath",
      LDAPAttrTransform.STRING, null);

  public static final AttrDefn<String> FILEDATA_UNCUSERNAME = new AttrDefn<>(
      "fileData.uncUsername",
      "pae-eventSyslogUsername",
      LDAPAttrTransform.STRING, null);

  public static final AttrDefn<String> FILEDATA_UNCPASSWORD_STORED = new AttrDefn<>(
      "$fileData.uncPasswordStored",
      "pae-eventSyslogPassword",
      LDAPAttrTransform.STRING, null);

  /**
   * Only this wrapper, not the stored string, is listed in SYSLOG_ENTITY, so the entity reaches
   * the password only through SensitiveDataTransform.
   */
  public static final AttrDefn<char[]> FILEDATA_UNCPASSWORD = new AttrDefn<>(
      "$fileData.uncPassword",
      new SensitiveDataTransform(FILEDATA_UNCPASSWORD_STORED));

  public static final AttrDefn<String> FILEDATA_UNCDOMAIN = new AttrDefn<>(
      "fileData.uncDomain",
      "pae-eventSyslogDomain",
      LDAPAttrTransform.STRING, null);

  // UDP fields
  public static final AttrDefn<Boolean> UDPDATA_UDPENABLED = new AttrDefn<>(
      "$udpEnabled",
      new BitMaskTransform(SYSLOG_ENABLED, 1));

  public static final AttrDefn<List<String>> UDPDATA_NETWORKADDRESSES = new AttrDefn<>(
      "syslogServerAddresses",
      "pae-eventSyslogNetworkAddresses",
      LDAPAttrTransform.LIST, null);

  /**
   * Uses the COMMON_CONFIG store, the same one TRUE_SSO_ENROLLMENT_SERVER_ENTITY uses;
   * SYSLOG_ENABLED itself is absent and is reached only through the three flags.
   */
  public static final DALEntityDefinition SYSLOG_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.COMMON_CONFIG,
      FILEDATA_FILEENABLED_ALWAYS,
      FILEDATA_FILEENABLED_ON_ERROR,
      FILEDATA_UNCPATH,
      FILEDATA_UNCUSERNAME,
      FILEDATA_UNCPASSWORD,
      FILEDATA_UNCDOMAIN,
      UDPDATA_UDPENABLED,
      UDPDATA_NETWORKADDRESSES);
}
