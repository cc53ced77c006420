/*
 * Defines how agent auto-upgrade task records and installer records map between entity keys and
 * directory attributes. Each AttrDefn pairs a key with a stored attribute name and an
 * LDAPAttrTransform. The DALEntityDefinition constants group those attributes for one object store
 * each: AAU_UPGRADES for upgrade tasks and AAU_INSTALLERS for installers.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;

import java.util.Date;

public final class AgentAutoUpgradeEntityDefinition {

  /**
   * Throws even when reached through reflection, so the class stays a holder of static constants
   * only.
   */
  private AgentAutoUpgradeEntityDefinition() {
    throw new IllegalStateException("Entity definition class");
  }

  public static final AttrDefn<String> METADATA =
          new AttrDefn<>("$metadata", "pae-metadata", LDAPAttrTransform.STRING, null);
  public static final AttrDefn<String> INSTALLER_DN =
          new AttrDefn<>("$installerDN", "pae-AAUInstallerDN", LDAPAttrTransform.DN, null);
  public static final AttrDefn<ChangeTrackingSet<String>> MACHINE_DNS =
          new AttrDefn<>("$machineDns", "pae-AAUMemberDN", LDAPAttrTransform.DN_CHANGE_TRACKING_SET, null);
  /**
   * The only attribute here that passes true rather than null as its last constructor argument.
   */
  public static final AttrDefn<Boolean> SKIP_LOGGED_IN_USERS =
          new AttrDefn<>("skipForLoggedInUsers", "pae-SkipLoggedInUser", LDAPAttrTransform.BOOLEAN,
                  true);
  public static final AttrDefn<String> CUSTOM_INSTALL_PARAMS = new AttrDefn<>("customInstallParameters",
          "pae-AAUCustomInstallParameters", LDAPAttrTransform.STRING, null);
  public static final AttrDefn<Date> START_TIME =
          new AttrDefn<>("$startTime", "pae-AAUStartTime", LDAPAttrTransform.DATE, null);
  public static final AttrDefn<Date> END_TIME =
          new AttrDefn<>("$endTime", "pae-AAUEndTime", LDAPAttrTransform.DATE, null);
  public static final AttrDefn<String> TASK_NAME =
          new AttrDefn<>("taskName", "pae-AAUTaskName", LDAPAttrTransform.STRING, null);

  /**
   * The read and write definitions list the same six attributes in the same order, and neither
   * includes METADATA or TASK_NAME, so a change to the upgrade attribute set has to be made in
   * both.
   */
  public static final DALEntityDefinition AGENT_UPGRADE_READ_ENTITY =
          new DALEntityDefinition(LocalLDAPObjectStoreFactories.AAU_UPGRADES, INSTALLER_DN,
                  MACHINE_DNS, SKIP_LOGGED_IN_USERS, CUSTOM_INSTALL_PARAMS, START_TIME, END_TIME);
  public static final DALEntityDefinition AGENT_UPGRADE_WRITE_ENTITY =
          new DALEntityDefinition(LocalLDAPObjectStoreFactories.AAU_UPGRADES, INSTALLER_DN,
                  MACHINE_DNS, SKIP_LOGGED_IN_USERS, CUSTOM_INSTALL_PARAMS, START_TIME, END_TIME);
  /**
   * Narrow definition over the same upgrade store that carries TASK_NAME alone.
   */
  public static final DALEntityDefinition AGENT_UPGRADE_READ_NAME_ENTITY =
          new DALEntityDefinition(LocalLDAPObjectStoreFactories.AAU_UPGRADES, TASK_NAME);

  /**
   * Holds the raw GUID bytes and stays private, because callers see only the string form exposed
   * through OBJECT_GUID.
   */
  private static final AttrDefn<byte[]> OBJECT_GUID_STORED =
          new AttrDefn<>("$objectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);

  /**
   * Takes a transform in place of a stored attribute name: ObjectGuidTransform wraps
   * OBJECT_GUID_STORED, so the String $id is derived from the stored objectGUID bytes.
   */
  public static final AttrDefn<String> OBJECT_GUID =
          new AttrDefn<>("$id", new ObjectGuidTransform(OBJECT_GUID_STORED));

  public static final DALEntityDefinition AGENT_INSTALLER_READ_ENTITY =
          new DALEntityDefinition(LocalLDAPObjectStoreFactories.AAU_INSTALLERS, OBJECT_GUID,
                  METADATA);

}
