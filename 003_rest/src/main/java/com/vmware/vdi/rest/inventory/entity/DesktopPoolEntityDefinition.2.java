/*
 * Maps desktop-pool and desktop-entitlement data held in LDAP entries to and from REST attribute
 * names, and groups those mappings into entity definitions for reads, creates, updates, deletes
 * and policy lookups. Each AttrDefn does one of two things: it binds a REST name to one LDAP
 * attribute with a transform and a default, or it derives its value from other AttrDefns through a
 * transform object. As a result, many attributes form chains that end in a stored LDAP value. The
 * static block builds these chains in dependency order, fills the enum-to-stored-value tables of
 * the MapTransform instances, assembles attribute lists, and then links entitlement-level
 * definitions to pool-level ones through the POOL_CN_FROM_ENTITLEMENT foreign key. Everything is
 * static, and the private constructor throws, so the class is used only through its fields.
 */
package com.vmware.vdi.rest.inventory.entity;

import com.vmware.vdi.adamwrapper.objects.DesktopPool;
import com.vmware.vdi.adamwrapper.objects.VM;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.ldap.LDAPAttrDefn;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.transform.AndTransform;
import com.vmware.vdi.dal.transform.BooleanToIntegerTransform;
import com.vmware.vdi.dal.transform.BooleanToStringTransform;
import com.vmware.vdi.dal.transform.CollectionIsNotEmptyTransform;
import com.vmware.vdi.dal.transform.FakeAttribute;
import com.vmware.vdi.dal.transform.IfThenElseTransform;
import com.vmware.vdi.dal.transform.IntegerToStringTransform;
import com.vmware.vdi.dal.transform.ListContainsTransform;
import com.vmware.vdi.dal.transform.LongToStringTransform;
import com.vmware.vdi.dal.transform.MapEntryTransform;
import com.vmware.vdi.dal.transform.MapToStringTransform;
import com.vmware.vdi.dal.transform.MapTransform;
import com.vmware.vdi.dal.transform.NegateBooleanTransform;
import com.vmware.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.vmware.vdi.dal.transform.ObjectGuidTransform;
import com.vmware.vdi.dal.transform.ObjectIdTransform;
import com.vmware.vdi.dal.transform.OrTransform;
import com.vmware.vdi.dal.transform.StringIsEmptyTransform;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.rest.common.entity.EntityDefinition;
import com.vmware.vdi.rest.common.model.PolicyEnums;
import com.vmware.vdi.rest.common.transforms.DisplayNameTransform;
import com.vmware.vdi.rest.external.model.VirtualCenterEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Holds only static AttrDefn, MapTransform, attribute-list and DALEntityDefinition fields; their
 * construction order in the static block matters because later definitions take earlier ones as
 * constructor arguments.
 */
public class DesktopPoolEntityDefinition {
   // Fake attributes used as the intermediate attribute for a null value.
   @SuppressWarnings("unchecked")
   public static final AttrDefn<Boolean> FAKE_BOOLEAN_ATTR_NULL_VALUE =
            (AttrDefn) new FakeAttribute("$fakeBooleanAttrForNullValue");
   /**
    * Like the boolean fake attribute above, this FakeAttribute is cast through the raw AttrDefn
    * type to fit the typed field, hence the unchecked suppression. IfThenElseTransform takes it as
    * the alternative branch of the minute values DISCONNECTED_SESSION_TIMEOUT_MINUTES,
    * EMPTY_SESSION_TIMEOUT_MINUTES, PRE_LAUNCH_SESSION_TIMEOUT and MIN_NUM_MACHINES.
    */
   @SuppressWarnings("unchecked")
   public static final AttrDefn<Integer> FAKE_INT_ATTR_NULL_VALUE =
            (AttrDefn) new FakeAttribute("$fakeIntAttrForNullValue");
   //Instance and Imported Pools
   public static final AttrDefn<String> OBJECT_GUID =
            new AttrDefn<>("id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
   /**
    * POOL_NAME and POOL_CN read the same CN store attribute but publish it under different names,
    * "name" and "$cn". POOL_CN is used only by the action read entity and the application update
    * entity.
    */
   public static final AttrDefn<String> POOL_NAME =
            new AttrDefn<>("name", new AttrDefn.StoreAttrDefn[] {LDAPAttrDefn.CN_ATTR_DEFN});
   public static final AttrDefn<String> POOL_CN =
            new AttrDefn<>("$cn", new AttrDefn.StoreAttrDefn[] {LDAPAttrDefn.CN_ATTR_DEFN});
   /**
    * Default null means an entry without pae-DisplayName leaves this empty. DISPLAY_NAME below
    * combines it with POOL_NAME through DisplayNameTransform to produce the exposed displayName.
    */
   public static final AttrDefn<String> POOL_DISPLAY_NAME =
            new AttrDefn<>("$displayName", "pae-DisplayName",LDAPAttrTransform.STRING, null);
   /**
    * DISPLAY_NAME is derived from two attributes, and the create entities use it. The update
    * entities use DISPLAY_NAME_UPDATE instead, which writes pae-DisplayName directly under the
    * same REST name "displayName".
    */
   public static final AttrDefn<String> DISPLAY_NAME = new AttrDefn<>("displayName",
            new DisplayNameTransform(POOL_NAME, POOL_DISPLAY_NAME));
   public static final AttrDefn<String> DISPLAY_NAME_UPDATE =
            new AttrDefn<>("displayName", "pae-DisplayName",LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> POOL_DESCRIPTION =
            new AttrDefn<>("description", "Description", LDAPAttrTransform.STRING, null);
   /**
    * Stores the inverse of the exposed flag. Because the default is false, an entry with no
    * pae-Disabled value reads as not disabled, which POOL_ENABLED then negates to enabled true.
    * The delete entity lists POOL_DISABLED itself rather than POOL_ENABLED.
    */
   public static final AttrDefn<Boolean> POOL_DISABLED =
            new AttrDefn<>("$enabledStored","pae-Disabled", LDAPAttrTransform.BOOLEAN, false);
   // identify if this pool is enabled
   public static final AttrDefn<Boolean> POOL_ENABLED =
            new AttrDefn<>("enabled",
                     new NegateBooleanTransform(POOL_DISABLED));
   /**
    * Derived through BooleanToIntegerTransform from the integer DELETING_STORED, and exposed in
    * the common, full and update entitlement lists.
    */
   public static final AttrDefn<Boolean> DELETE_IN_PROGRESS =
            new AttrDefn<>("deleteInProgress",
                     new BooleanToIntegerTransform(DesktopPoolEntityDefinition.DELETING_STORED));
   /**
    * CS_RESTRICTION_TAGS is a multi-valued LDAP attribute read as a list with no default.
    * CLIENT_RESTRICTIONS defaults to false when pae-ClientRestrictions is absent. Both sit in the
    * entitlement read lists and in the application create and update entities.
    */
   public static final AttrDefn<List<String>> CS_RESTRICTION_TAGS = new AttrDefn<>("csRestrictionTags",
            "pae-EntitlementsTagString", LDAPAttrTransform.LIST, null);
   public static final AttrDefn<Boolean> CLIENT_RESTRICTIONS = new AttrDefn<>("enableClientRestrictions",
            "pae-ClientRestrictions", LDAPAttrTransform.BOOLEAN, false);
   /**
    * SHORTCUT_LOCATIONS_READ returns the raw pae-ShortcutLocation strings as a list. The two
    * following definitions wrap SHORTCUT_LOCATIONS_STORED in ShortcutLocationsSetTransform to give
    * an enum set instead. The application create and update entities use SHORTCUT_LOCATIONS, while
    * the full entitlement read list carries both the raw list and the enum-set form.
    */
   public static final AttrDefn<List<String>> SHORTCUT_LOCATIONS_READ =
         new AttrDefn<>("$shortcutLocations", "pae-ShortcutLocation",
               LDAPAttrTransform.LIST, null);
   public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS =
         new AttrDefn<>("shortcutLocationsV2", new CommonAttrTransforms.ShortcutLocationsSetTransform(
               DesktopPoolEntityDefinition.SHORTCUT_LOCATIONS_STORED));
   public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS_ENUM_SET_READ =
         new AttrDefn<>("$shortcutLocations", new CommonAttrTransforms.ShortcutLocationsSetTransform(
               DesktopPoolEntityDefinition.SHORTCUT_LOCATIONS_STORED));
   /**
    * Reads pae-MultiSessionAllowed on the entitlement under an RDS-specific REST name.
    * MULTI_SESSION_ALLOWED later binds the same LDAP attribute as a pool-level session setting.
    */
   public static final AttrDefn<Boolean> MULTI_SESSION_RDS_POOLS_ALLOWED =
            new AttrDefn<>("allowRdsPoolMultiSessionPerUser",
            "pae-MultiSessionAllowed", LDAPAttrTransform.BOOLEAN, false);
   /**
    * The $-prefixed name keeps this value out of the listed REST field names. It is still read in
    * the RDS and full entitlement lists and written by the application create and update entities.
    */
   public static final AttrDefn<Boolean> RDS_POOL_CLOUD_BROKERED =
            new AttrDefn<>("$cloudBrokered", "pae-CloudBrokered", LDAPAttrTransform.BOOLEAN, false);
   /**
    * Declared without an initializer, so Java requires the static block to assign it exactly once.
    * It is assigned just before SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM is built on top of it.
    */
   private static final AttrDefn<Integer> SUPPORTED_USED_VM_POLICY_STORED;

   static {
      // Fills the session-type table with DESKTOP paired with 0, APPLICATION with 1 and
      // DESKTOP_AND_APPLICATION with 2 before SUPPORTED_SESSION_TYPE wraps it. The empty-session,
      // pre-launch, session-timeout and logoff definitions further down take
      // SUPPORTED_SESSION_TYPE as input, so these lines must stay ahead of them.
      SUPPORTED_SESSION_TYPE_TRANSFORM.add(
            DesktopPoolEnums.DesktopPoolSessionType.DESKTOP, 0);
      SUPPORTED_SESSION_TYPE_TRANSFORM.add(
            DesktopPoolEnums.DesktopPoolSessionType.APPLICATION, 1);
      SUPPORTED_SESSION_TYPE_TRANSFORM.add(
            DesktopPoolEnums.DesktopPoolSessionType.DESKTOP_AND_APPLICATION, 2);
      SUPPORTED_SESSION_TYPE = new AttrDefn<>("sessionType",
            SUPPORTED_SESSION_TYPE_TRANSFORM);
      // pae-DirtyVmPolicy defaults to 0, and the table pairs 0 with BLOCK_ACCESS, 1 with
      // ALLOW_WITHOUT_REFRESH and 2 with AUTO_REFRESH. An entry lacking the attribute therefore
      // falls to the stored value paired with BLOCK_ACCESS.
      SUPPORTED_USED_VM_POLICY_STORED =
            new AttrDefn<>("$usedVMPolicyStored", "pae-DirtyVmPolicy", LDAPAttrTransform.INT, 0);
      SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM =
            new MapTransform<>(SUPPORTED_USED_VM_POLICY_STORED);
      SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM.add(DesktopPoolEnums.UsedVMPolicy.BLOCK_ACCESS, 0);
      SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM.add(DesktopPoolEnums.UsedVMPolicy.ALLOW_WITHOUT_REFRESH, 1);
      SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM.add(DesktopPoolEnums.UsedVMPolicy.AUTO_REFRESH, 2);
      // USED_VM_POLICY goes into the full and update pool lists and into both session-settings
      // create and update transforms.
      USED_VM_POLICY =
            new AttrDefn<>("$sessionSettings.usedVmPolicy", SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM);
      // Both cloud flags default to false and are read in the pool lists, written by all four
      // create and update pool entities, and written alone by
      // DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY.
      CLOUD_MANAGED =
            new AttrDefn<>("cloudManaged", "pae-CloudManaged", LDAPAttrTransform.BOOLEAN, false);
      CLOUD_ASSIGNED =
            new AttrDefn<>("cloudAssigned", "pae-CloudAssigned", LDAPAttrTransform.BOOLEAN, false);
      // This is to indicate whether machine name should be displayed when the desktop is assigned to user.
      DISPLAY_ASSIGNED_MACHINE_NAME =
            new AttrDefn<>("displayAssignedMachineName", "pae-DisplayAssignedMachineName", LDAPAttrTransform.BOOLEAN, false);
      // Holds the pool type as a string code in pae-ServerPoolType with no default. It feeds
      // LDAP_POOL_TYPE_TRANSFORM and appears raw only in the application delete entity.
      LDAP_POOL_TYPE_STORED =
            new AttrDefn<>("$pooltypeStored", "pae-ServerPoolType",
            LDAPAttrTransform.STRING, null);
      //This property indicates whether the machine alias name will be used instead of machine name throughout the UI
      DISPLAY_MACHINE_ALIAS = new AttrDefn<>("$displayMachineAlias",
            "pae-DisplayMachineAlias",
            LDAPAttrTransform.BOOLEAN, false);
      // The read form uses the $-prefixed name and the write form uses the plain name, but both
      // bind pae-DisplayMachineAlias with default false. The application create and update
      // entities use the write form; the manual and full entitlement lists use the read form.
      DISPLAY_MACHINE_ALIAS_WRITE = new AttrDefn<>("displayMachineAlias",
            "pae-DisplayMachineAlias",
            LDAPAttrTransform.BOOLEAN, false);
      // Pairs each DesktopPool.Type with a stored string code, from Manual as "0" through
      // AWSCorePersistent as "23", for 24 pairs in all. For example, an entry whose
      // pae-ServerPoolType is "18" corresponds to InstantNonPersistent.
      LDAP_POOL_TYPE_TRANSFORM = new MapTransform<>(LDAP_POOL_TYPE_STORED);
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.Persistent, "1");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.NonPersistent, "2");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.SviPersistent, "3");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.SviNonPersistent, "4");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.Manual, "0");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.ManualVCPersistent, "5");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.ManualUnmanagedPersistent, "6");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.ManualUnmanagedNonPersistent, "7");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.TerminalService, "8");
      LDAP_POOL_TYPE_TRANSFORM.add(
               DesktopPool.Type.IndividualVC, "9");
      LDAP_POOL_TYPE_TRANSFORM.add(
               DesktopPool.Type.IndividualUnmanaged, "10");
      LDAP_POOL_TYPE_TRANSFORM.add(
               DesktopPool.Type.TransferServer, "11");
      LDAP_POOL_TYPE_TRANSFORM.add(
               DesktopPool.Type.OnRequestVcPersistent, "12");
      LDAP_POOL_TYPE_TRANSFORM.add(
               DesktopPool.Type.OnRequestVcNonPersistent, "13");
      LDAP_POOL_TYPE_TRANSFORM.add(
               DesktopPool.Type.OnRequestSviPersistent, "14");
      LDAP_POOL_TYPE_TRANSFORM.add(
               DesktopPool.Type.OnRequestSviNonPersistent, "15");
      LDAP_POOL_TYPE_TRANSFORM.add(
               DesktopPool.Type.TerminalServiceSviNonPersistent, "16");

      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.InstantPersistent, "17");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.InstantNonPersistent, "18");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.InstantTerminalServiceNonPersistent, "19");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.OnRequestInstantPersistent, "20");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.OnRequestInstantNonPersistent, "21");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.AWSCoreNonPersistent, "22");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.AWSCorePersistent, "23");
      // LDAP_POOL_TYPE_CONSTANT is the single typed pool-type value. POOL_TYPE, POOL_SOURCE and
      // USER_ASSIGNMENT are all derived from it, POOL_TYPE_WRITE writes through it, and the manual
      // and automated update entities list it directly.
      LDAP_POOL_TYPE_CONSTANT =
            new AttrDefn<>("$ldapDesktopPoolType",
                     LDAP_POOL_TYPE_TRANSFORM);
      // POOL_TYPE and POOL_SOURCE are two transforms over the same stored code. POOL_SOURCE in
      // turn drives many later definitions, including the display, datastore, customization and
      // provisioning transforms, so it is built before all of them.
      POOL_TYPE =
            new AttrDefn<>("type", new DesktopPoolAttrTransforms.DesktopPoolTypeTransform(LDAP_POOL_TYPE_CONSTANT));
      POOL_SOURCE =
            new AttrDefn<>("source", new DesktopPoolAttrTransforms.DesktopSourceTransform(LDAP_POOL_TYPE_CONSTANT));
      // The write twin uses FakeAttributeTransform. On create, the requested source is carried to
      // POOL_TYPE_WRITE and to the session- and display-settings create transforms rather than
      // being stored under its own LDAP attribute.
      POOL_SOURCE_WRITE =
            new AttrDefn<>("source", new CommonAttrTransforms.FakeAttributeTransform());
      // pae-Servers on an entitlement holds a DN. FARM_ID resolves it against the FARM object
      // store, and POOL_CN_FROM_ENTITLEMENT resolves it against the POOL store, so one stored DN
      // supplies both the farm id and the pool join key.
      POOL_DN_STORED_IN_ENTITLEMENT =
            new AttrDefn<>("$serverPoolDn", "pae-Servers", LDAPAttrTransform.DN, null);

      //The farm id used by RDS entitlements
      FARM_ID = new AttrDefn<>(
            "farmId", new ObjectGuidAndDnTransform(POOL_DN_STORED_IN_ENTITLEMENT, LocalLDAPObjectStoreFactories.FARM));
      // Definitions for create pool request - general section
      USER_ASSIGNMENT = new AttrDefn<>(
            "userAssignment", new DesktopPoolAttrTransforms.UserAssignmentTransform(LDAP_POOL_TYPE_CONSTANT));
      USER_ASSIGNMENT_WRITE =
            new AttrDefn<>("userAssignment", new CommonAttrTransforms.FakeAttributeTransform());
      // The defaults here are true for automaticUserAssignment, false for
      // allowMultipleUserAssignments, and true for enableProvisioning and stopProvisioningOnError.
      // These values apply whenever the LDAP entry lacks the attribute.
      ASSIGN_ON_FIRST_LOGON =
            new AttrDefn<>("automaticUserAssignment", "pae-ServerPoolAssignOnFirstLogon", LDAPAttrTransform.BOOLEAN,
               true);
      ALLOW_MULTIPLE_ASSIGNMENTS =
            new AttrDefn<>("allowMultipleUserAssignments", "pae-AllowMultipleAssignments", LDAPAttrTransform.BOOLEAN,
                     false);
      ENABLE_PROVISIONING =
            new AttrDefn<>("enableProvisioning", "pae-VmProvEnabled", LDAPAttrTransform.BOOLEAN, true);

      STOP_PROVISIONING_ON_ERROR =
            new AttrDefn<>("stopProvisioningOnError", "pae-VmProvSuspendOnError", LDAPAttrTransform.BOOLEAN, true);
      // The stored default is the name of TpsScope.VM, which the table pairs with the VM scope.
      // The REST DESKTOP_POOL scope pairs with TpsScope.POOL, not a same-named constant, so the
      // two enums cannot be matched by name.
      LDAP_TPS_SCOPE =
            new AttrDefn<>("$tpsScopeStored", "pae-TransparentPageSharingScope",
                  LDAPAttrTransform.STRING, PoolInformation.TpsScope.VM.name());
      TPS_SCOPE_TRANSFORM =
            new MapTransform<>(LDAP_TPS_SCOPE);
      TPS_SCOPE_TRANSFORM.add(DesktopPoolEnums.DesktopPoolTransparentPageSharingScope.VM,
            PoolInformation.TpsScope.VM.name());
      TPS_SCOPE_TRANSFORM.add(DesktopPoolEnums.DesktopPoolTransparentPageSharingScope.DESKTOP_POOL,
            PoolInformation.TpsScope.POOL.name());
      TPS_SCOPE_TRANSFORM.add(DesktopPoolEnums.DesktopPoolTransparentPageSharingScope.POD,
            PoolInformation.TpsScope.POD.name());
      TPS_SCOPE_TRANSFORM.add(DesktopPoolEnums.DesktopPoolTransparentPageSharingScope.GLOBAL,
            PoolInformation.TpsScope.GLOBAL.name());
      TPS_SCOPE =
            new AttrDefn<>("transparentPageSharingScope", TPS_SCOPE_TRANSFORM);
      // Stored power-policy strings default to "remainon", the string paired below with
      // TAKE_NO_POWER_ACTION. The other three REST values pair with "alwayson", "poweroff" and
      // "suspend".
      POWER_POLICY_STORED =
            new AttrDefn<>("$desktopIdentification.sessionSettings.powerPolicy", "pae-VmPowerPolicy",
                     LDAPAttrTransform.STRING, "remainon");
      POWER_POLICY_TRANSFORM =
            new MapTransform<>(POWER_POLICY_STORED);
      POWER_POLICY_TRANSFORM.add(DesktopPoolEnums.DesktopPoolPowerPolicy.ALWAYS_POWERED_ON, "alwayson");
      POWER_POLICY_TRANSFORM.add(DesktopPoolEnums.DesktopPoolPowerPolicy.POWER_OFF, "poweroff");
      POWER_POLICY_TRANSFORM.add(DesktopPoolEnums.DesktopPoolPowerPolicy.SUSPEND, "suspend");
      POWER_POLICY_TRANSFORM.add(DesktopPoolEnums.DesktopPoolPowerPolicy.TAKE_NO_POWER_ACTION, "remainon");
      POWER_POLICY =
            new AttrDefn<>("sessionSettings.powerPolicy", POWER_POLICY_TRANSFORM);

      // The minutes default to 0. DISCONNECTED_SESSION_TIMEOUT_POLICY is derived from them, and
      // DISCONNECTED_SESSION_TIMEOUT_MINUTES is built with that policy, the AFTER constant, the
      // stored minutes and the fake null attribute. The minutes are published for the AFTER
      // policy, and the fake null attribute stands in for the other cases.
      DISCONNECTED_SESSION_TIMEOUT_MIN =
            new AttrDefn<>("$sessionSettings.disconnectedSessionTimeoutMinutes",
            "pae-OptDisconnectLimitTimeout", LDAPAttrTransform.INT, 0);
      DISCONNECTED_SESSION_TIMEOUT_POLICY =
            new AttrDefn<>("sessionSettings.disconnectedSessionTimeoutPolicy",
               new DesktopPoolAttrTransforms.DisconnectedSessionTimeoutPolicyTransform(DISCONNECTED_SESSION_TIMEOUT_MIN));
      DISCONNECTED_SESSION_TIMEOUT_MINUTES =
            new AttrDefn<>("sessionSettings.disconnectedSessionTimeoutMinutes",
               new IfThenElseTransform<>(DISCONNECTED_SESSION_TIMEOUT_POLICY,
                  InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER, DISCONNECTED_SESSION_TIMEOUT_MIN,
                  FAKE_INT_ATTR_NULL_VALUE));
      // Write twin of the policy. The session-settings create and update transforms receive it
      // together with DISCONNECTED_SESSION_TIMEOUT_MIN, which lets them turn a requested policy
      // and minutes into the single stored pae-OptDisconnectLimitTimeout value.
      DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE =
            new AttrDefn<>("sessionSettings.disconnectedSessionTimeoutPolicy",
               new CommonAttrTransforms.FakeAttributeTransform());
      // Read directly from pae-UserResetAllowed, defaulting to false, and written as-is by every
      // manual and automated create and update pool entity.
      USER_RESET_ALLOWED =
            new AttrDefn<>("sessionSettings.allowUsersToResetMachines", "pae-UserResetAllowed",
                     LDAPAttrTransform.BOOLEAN, false);
      MULTI_SESSION_ALLOWED =
            new AttrDefn<>("sessionSettings.allowMultipleSessionsPerUser", "pae-MultiSessionAllowed",
                     LDAPAttrTransform.BOOLEAN, false);
      // The stored default is null, and the table pairs NEVER with null. A pool without
      // pae-VmDeletePolicy therefore corresponds to NEVER, "deleteonuse" to DELETE, and
      // "refreshonuse" to REFRESH.
      DELETE_POLICY_STORED =
            new AttrDefn<>("$desktopIdentification.logoffSettings.deleteMachineAfterLogoff",
            "pae-VmDeletePolicy", LDAPAttrTransform.STRING, null);
      DELETE_POLICY_TRANSFORM = new MapTransform<>(
            DELETE_POLICY_STORED);
      DELETE_POLICY_TRANSFORM.add(
            DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.NEVER, null);
      DELETE_POLICY_TRANSFORM.add(
            DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE, "deleteonuse");
      DELETE_POLICY_TRANSFORM.add(
            DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH, "refreshonuse");
      DELETE_POLICY = new AttrDefn<>(
            "sessionSettings.deleteOrRefreshMachineAfterLogoff", DELETE_POLICY_TRANSFORM);
      // One stored string, pae-SVIVmRefreshPolicy, feeds three separate read transforms: the
      // refresh-after-logoff choice, the period in days and the threshold percentage. Each has a
      // fake write twin, and the session-settings transforms receive all three twins plus
      // SVI_VM_REFRESH_POLICY so they can rebuild the single stored string.
      SVI_VM_REFRESH_POLICY =
            new AttrDefn<>("$sessionSettings.refreshOsDiskAfterLogoff", "pae-SVIVmRefreshPolicy",
                  LDAPAttrTransform.STRING, null);
      REFRESH_OS_DISK_AFTER_LOGOFF =
            new AttrDefn<>("sessionSettings.refreshOsDiskAfterLogoff",
                     new DesktopPoolAttrTransforms.RefreshOsDiskAfterLogoffTransform(SVI_VM_REFRESH_POLICY));
      REFRESH_OS_DISK_AFTER_LOGOFF_WRITE =
            new AttrDefn<>("sessionSettings.refreshOsDiskAfterLogoff",
                     new CommonAttrTransforms.FakeAttributeTransform());

      REFRESH_PERIOD_REPLICA_OS_DISK =
            new AttrDefn<>("sessionSettings.refreshPeriodDaysForReplicaOsDisk",
                     new DesktopPoolAttrTransforms.RefreshPeriodDaysForReplicaOsDiskTransform(SVI_VM_REFRESH_POLICY));
      REFRESH_PERIOD_REPLICA_OS_DISK_WRITE =
            new AttrDefn<>("sessionSettings.refreshPeriodDaysForReplicaOsDisk",
                     new CommonAttrTransforms.FakeAttributeTransform());

      REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK =
            new AttrDefn<>("sessionSettings.refreshThresholdPercentageForReplicaOsDisk",
                     new DesktopPoolAttrTransforms.RefreshThresholdPercentageForReplicaOsDiskTransform(
                           SVI_VM_REFRESH_POLICY));
      REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE =
            new AttrDefn<>("sessionSettings.refreshThresholdPercentageForReplicaOsDisk",
                     new CommonAttrTransforms.FakeAttributeTransform());

      // The default is 1 minute. Unlike the disconnected policy, EMPTY_SESSION_TIMEOUT_POLICY also
      // takes SUPPORTED_SESSION_TYPE, so the derived policy depends on the pool's session type as
      // well as on the stored minutes.
      EMPTY_SESSION_TIMEOUT =
            new AttrDefn<>("$sessionSettings.emptySessionTimeoutMinutes", "pae-OptEmptyLimitTimeout",
                     LDAPAttrTransform.INT, 1);
      EMPTY_SESSION_TIMEOUT_POLICY =
            new AttrDefn<>("sessionSettings.emptySessionTimeoutPolicy",
               new DesktopPoolAttrTransforms.EmptySessionTimeoutPolicyTransform(SUPPORTED_SESSION_TYPE,
                     EMPTY_SESSION_TIMEOUT));
      EMPTY_SESSION_TIMEOUT_MINUTES =
            new AttrDefn<>("sessionSettings.emptySessionTimeoutMinutes",
               new IfThenElseTransform<>(EMPTY_SESSION_TIMEOUT_POLICY,
                  InventoryEnums.EmptySessionTimeoutPolicy.AFTER, EMPTY_SESSION_TIMEOUT, FAKE_INT_ATTR_NULL_VALUE));
      EMPTY_SESSION_TIMEOUT_POLICY_WRITE =
            new AttrDefn<>("sessionSettings.emptySessionTimeoutPolicy",
               new CommonAttrTransforms.FakeAttributeTransform());
      // pae-OptLogoffEmptySessionOnTimeout defaults to false. The next definition publishes it
      // only when SUPPORTED_SESSION_TYPE differs from DESKTOP; for a DESKTOP pool it yields the
      // fake null attribute.
      LOGOFF_AFTER_TIMEOUT =
            new AttrDefn<>("$sessionSettings.logoffAfterTimeout", "pae-OptLogoffEmptySessionOnTimeout",
                     LDAPAttrTransform.BOOLEAN, false);
      LOGOFF_EMPTY_SESSION_AFTER_TIMEOUT =
            new AttrDefn<>("sessionSettings.logoffAfterTimeout",
               new IfThenElseTransform<>(SUPPORTED_SESSION_TYPE,
                  DesktopPoolEnums.DesktopPoolSessionType.DESKTOP,
                  FAKE_BOOLEAN_ATTR_NULL_VALUE,
                  LOGOFF_AFTER_TIMEOUT));
      // Defaults to 10 minutes. As with the empty-session timeout, the policy reads both the
      // session type and these minutes, and PRE_LAUNCH_SESSION_TIMEOUT publishes the minutes under
      // the AFTER policy and the fake null attribute otherwise.
      LDAP_PRE_LAUNCH_SESSION_TIMEOUT =
            new AttrDefn<>("$sessionSettings.preLaunchSessionTimeoutMinutes", "pae-OptPreLaunchLimitTimeout",
                     LDAPAttrTransform.INT, 10);
      PRE_LAUNCH_SESSION_TIMEOUT_POLICY =
            new AttrDefn<>("sessionSettings.preLaunchSessionTimeoutPolicy",
               new DesktopPoolAttrTransforms.PreLaunchSessionTimeoutPolicyTransform(SUPPORTED_SESSION_TYPE,
                     LDAP_PRE_LAUNCH_SESSION_TIMEOUT));
      PRE_LAUNCH_SESSION_TIMEOUT =
            new AttrDefn<>("sessionSettings.preLaunchSessionTimeoutMinutes",
               new IfThenElseTransform<>(PRE_LAUNCH_SESSION_TIMEOUT_POLICY,
                  InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER, LDAP_PRE_LAUNCH_SESSION_TIMEOUT,
                  FAKE_INT_ATTR_NULL_VALUE));
      PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE =
            new AttrDefn<>("sessionSettings.preLaunchSessionTimeoutPolicy",
               new CommonAttrTransforms.FakeAttributeTransform());
      // pae-UserIdleTimeout defaults to -1. Only a $-prefixed read policy is derived from it
      // together with the session type; writes go through SESSION_TIMEOUT_POLICY_WRITE and
      // SESSION_TIMEOUT in the session-settings transforms.
      SESSION_TIMEOUT =
            new AttrDefn<>("$sessionTimeoutMinutes", "pae-UserIdleTimeout",
                  LDAPAttrTransform.INT, -1);
      SESSION_TIMEOUT_POLICY =
            new AttrDefn<>("$sessionSettings.sessionTimeoutPolicy",
               new DesktopPoolAttrTransforms.SessionTimeoutPolicyReadTransform(SUPPORTED_SESSION_TYPE,
                     SESSION_TIMEOUT));
      SESSION_TIMEOUT_POLICY_WRITE =
            new AttrDefn<>("sessionSettings.sessionTimeoutPolicy", new CommonAttrTransforms.FakeAttributeTransform());

      // pae-ServerProtocolLevel is a list from which DisplayProtocolsTransform derives the exposed
      // display-protocol set. The raw list is written by the manual and automated create entities
      // and by the application create entity.
      SERVER_PROTOCOL_LEVEL =
            new AttrDefn<>("$serverProtocolLevel", "pae-ServerProtocolLevel", LDAPAttrTransform.LIST, null);
      SUPPORTED_DISPLAY_PROTOCOLS =
            new AttrDefn<>("displayProtocolSettings.displayProtocols",
               new DesktopPoolAttrTransforms.DisplayProtocolsTransform(SERVER_PROTOCOL_LEVEL));
      // The table pairs each protocol enum with the same uppercase string, so "BLAST" corresponds
      // to BLAST. Reads use SERVER_PROTOCOL_DEFAULT through this table, while the pool create and
      // update entities write SERVER_PROTOCOL_DEFAULT_STORED unmapped.
      SERVER_PROTOCOL_DEFAULT_STORED =
            new AttrDefn<>("$displayProtocolSettings.defaultDisplayProtocol",
                     "pae-ServerProtocolDefault", LDAPAttrTransform.STRING, null);
      SERVER_PROTOCOL_DEFAULT_TRANSFORM =
            new MapTransform<>(SERVER_PROTOCOL_DEFAULT_STORED);
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(InventoryEnums.DisplayProtocol.RDP,
            "RDP");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(InventoryEnums.DisplayProtocol.PCOIP,
            "PCOIP");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(InventoryEnums.DisplayProtocol.BLAST,
            "BLAST");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(InventoryEnums.DisplayProtocol.ULTRA,
            "ULTRA");
      SERVER_PROTOCOL_DEFAULT =
            new AttrDefn<>("displayProtocolSettings.defaultDisplayProtocol",
                     SERVER_PROTOCOL_DEFAULT_TRANSFORM);
      // Both definitions bind pae-ServerProtocolAllowOverride with default true, but under
      // different names. The plain-named one is read in the entitlement lists and written by the
      // pool entities, while the $-prefixed one is written by the application create and update
      // entities.
      SERVER_PROTOCOL_ALLOW_OVERRIDE =
            new AttrDefn<>("displayProtocolSettings.allowUsersToChooseProtocol",
                     "pae-ServerProtocolAllowOverride", LDAPAttrTransform.BOOLEAN, true);
      SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE =
            new AttrDefn<>("$displayProtocolSettings.allowUsersToChooseProtocol",
                     "pae-ServerProtocolAllowOverride", LDAPAttrTransform.BOOLEAN,
                     true);
      // Unlike COLLABORATION_ENABLED, which defaults to false, HTML access has a null default, so
      // an absent pae-HTMLAccessEnabled stays unset rather than reading as false.
      HTML_ACCESS_ENABLED =
            new AttrDefn<>("$displayProtocolSettings.htmlAccessEnabled",
                     "pae-HTMLAccessEnabled", LDAPAttrTransform.BOOLEAN, null);
      COLLABORATION_ENABLED =
            new AttrDefn<>("displayProtocolSettings.sessionCollaborationEnabled",
                     "pae-SessionCollaborationEnabled", LDAPAttrTransform.BOOLEAN, false);

      // pae-VirtualCenterExtraConfig is read as a map. The 3D renderer, enable-3D, vGPU profile,
      // VRAM size, monitor count and maximum width and height definitions below each pick one key
      // out of it through MapEntryTransform.
      VCENTER_EXTRA_CONFIG =
            new AttrDefn<>("$vcExtraConfig", "pae-VirtualCenterExtraConfig",
                     LDAPAttrTransform.MAP, null);
      RENDERER_3D_STORED =
            new AttrDefn<>("$renderer3dStored",
               new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "mks.use3dRenderer"));
      // Pairs the three Renderer3D values with the lowercase strings stored under the
      // "mks.use3dRenderer" key, for example HARDWARE with "hardware".
      RENDERER_3D_TRANSFORM =
            new MapTransform<>(RENDERER_3D_STORED);
      RENDERER_3D_TRANSFORM.add(VirtualCenterEnums.Renderer3D.AUTOMATIC, "automatic");
      RENDERER_3D_TRANSFORM.add(VirtualCenterEnums.Renderer3D.HARDWARE, "hardware");
      RENDERER_3D_TRANSFORM.add(VirtualCenterEnums.Renderer3D.SOFTWARE, "software");

      // This integer, default 0, is a shared input to the renderer, vGPU, VRAM, monitor-count and
      // resolution transforms. It also sits in the update pool list and the display-settings
      // create and update transforms.
      VCENTER_GRAPHICS_TYPE =
            new AttrDefn<>("$virtualCenterGraphicsType",
               "pae-VirtualCenterGraphicsType", LDAPAttrTransform.INT, 0);
      // Enabling 3D is a three-step chain. The "mks.enable3d" string comes out of the extra-config
      // map, BooleanToStringTransform turns it into a boolean with default false, and ENABLE_3D
      // exposes that boolean to the renderer, VRAM and display-settings transforms.
      ENABLE_3D_STORED =
            new AttrDefn<>("$$enable3d",
               new MapEntryTransform<String>(VCENTER_EXTRA_CONFIG, "mks.enable3d"));
      ENABLE_3D_TRANSFORM =
            new BooleanToStringTransform(ENABLE_3D_STORED, false);
      ENABLE_3D =
            new AttrDefn<>("$enable3d", ENABLE_3D_TRANSFORM);
      RENDERER_3D =
            new AttrDefn<>("$displayProtocolSettings.renderer3d", RENDERER_3D_TRANSFORM);
      // The exposed renderer value is decided from the mapped renderer, the raw extra config, the
      // graphics type, the 3D flag and the pool type and source. Every one of those inputs must
      // already be built when this line runs.
      DISPLAY_SETTINGS_RENDERER_3D =
            new AttrDefn<>("displayProtocolSettings.renderer3d",
               new DesktopPoolAttrTransforms.Renderer3dTransform(RENDERER_3D, VCENTER_EXTRA_CONFIG,
                     VCENTER_GRAPHICS_TYPE, ENABLE_3D, POOL_TYPE, POOL_SOURCE));

      // The GRID vGPU flag is computed from graphics type, pool type and source only, without
      // reading the extra-config map. The display-settings create and update transforms take it as
      // an input.
      GRID_VGPUS_ENABLED =
            new AttrDefn<>("displayProtocolSettings.gridVgpusEnabled",
               new DesktopPoolAttrTransforms.GridVgpusEnabledTransform(VCENTER_GRAPHICS_TYPE, POOL_TYPE,
                     POOL_SOURCE));

      VGPU_PROFILE =
            new AttrDefn<>("$vgpuProfile",
               new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "vgpu.Profile"));

      VGPU_GRID_PROFILE =
            new AttrDefn<>("displayProtocolSettings.vgpuGridProfile",
               new DesktopPoolAttrTransforms.VgpuGridProfileTransform(VGPU_PROFILE, VCENTER_EXTRA_CONFIG,
                     VCENTER_GRAPHICS_TYPE, POOL_TYPE, POOL_SOURCE));

      // "svga.vramSize" is read as a string, and LongToStringTransform turns it into a long with
      // default 96. VRAM_SIZE_MB then adjusts the result using the extra config, graphics type, 3D
      // flag and pool type and source.
      VRAM_SIZE_STORED =
            new AttrDefn<>("$vRamSize",
               new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "svga.vramSize"));
      VRAM_SIZE =
            new AttrDefn<>("$displayProtocolSettings.vramSizeMb",
               new LongToStringTransform(VRAM_SIZE_STORED, (long)96));
      VRAM_SIZE_MB =
            new AttrDefn<>("displayProtocolSettings.vramSizeMb",
               new DesktopPoolAttrTransforms.VramSizeMbTransform(VRAM_SIZE, VCENTER_EXTRA_CONFIG,
                     VCENTER_GRAPHICS_TYPE, ENABLE_3D, POOL_TYPE, POOL_SOURCE));

      // "svga.numDisplays" is converted to an integer defaulting to 2. MAX_MONITOR feeds both the
      // monitor-count field and the maximum-resolution field.
      MAX_MONITOR_STORED =
            new AttrDefn<>("$maxNumberOfMonitors",
               new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "svga.numDisplays"));

      MAX_MONITOR =
            new AttrDefn<>("$displayProtocolSettings.maxNumberOfMonitors",
                  new IntegerToStringTransform(MAX_MONITOR_STORED, Integer.valueOf(2)));

      MAX_NUMBER_OF_MONITORS =
            new AttrDefn<>("displayProtocolSettings.maxNumberOfMonitors",
               new DesktopPoolAttrTransforms.MaxNumberOfMonitorsTransform(MAX_MONITOR, VCENTER_EXTRA_CONFIG,
                     VCENTER_GRAPHICS_TYPE));

      // Width and height each have a string store, an IntegerToStringTransform with a null
      // default, and a $-prefixed integer attribute. With a null default, a missing key stays
      // unset rather than taking a number.
      MAX_WIDTH_STORED =
            new AttrDefn<>("$$maxWidthStored",
               new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "svga.maxWidth"));
      MAX_WIDTH_TRANSFORM =
            new IntegerToStringTransform(MAX_WIDTH_STORED, null);
      MAX_WIDTH =
            new AttrDefn<>("$maxWidth", MAX_WIDTH_TRANSFORM);
      MAX_HEIGHT_STORED =
            new AttrDefn<>("$$maxHeightStored",
               new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "svga.maxHeight"));
      MAX_HEIGHT_TRANSFORM =
            new IntegerToStringTransform(MAX_HEIGHT_STORED, null);
      MAX_HEIGHT =
            new AttrDefn<>("$maxHeight", MAX_HEIGHT_TRANSFORM);

      // The resolution is derived from monitor count, width and height together with the raw extra
      // config and graphics type, so it depends on five earlier definitions.
      MAX_RESOLUTION_ANY_ONE_MONITOR =
            new AttrDefn<>("displayProtocolSettings.maxResolutionOfAnyOneMonitor",
               new DesktopPoolAttrTransforms.MaxResolutionOfAnyOneMonitorTransform(MAX_MONITOR,
                     MAX_WIDTH, MAX_HEIGHT, VCENTER_EXTRA_CONFIG, VCENTER_GRAPHICS_TYPE));

      // NAMING_METHOD carries the requested naming method without an LDAP binding. POOL_TYPE_WRITE
      // combines it with the requested user assignment, farm id and source to produce the stored
      // type code, so all four must exist before this point.
      NAMING_METHOD =
            new AttrDefn<>("namingMethod", new CommonAttrTransforms.FakeAttributeTransform());
      POOL_TYPE_WRITE =
            new AttrDefn<>("$type", new DesktopPoolAttrTransforms.DesktopPoolTypeWriteTransform(LDAP_POOL_TYPE_CONSTANT,
                  NAMING_METHOD, USER_ASSIGNMENT_WRITE, FARM_ID, POOL_SOURCE_WRITE));

      // Definitions for create pool request - automated pool specifics
      POST_PROVISION_STATE_STORED =
            new AttrDefn<>("$serverPoolPostProvisioningState", "pae-ServerPoolPostProvisioningState",
                     LDAPAttrTransform.STRING, null);
      // Pairs each VM.VmState with a string spelling out its own name, ten pairs in all.
      // START_MACHINES_IN_MAINT_MODE reads true only for the MAINTENANCE value and false for any
      // other state.
      POST_PROVISION_STATE_TRANSFORM = new MapTransform<>(
            POST_PROVISION_STATE_STORED);
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.UNDEFINED, "UNDEFINED");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.PRE_PROVISIONED, "PRE_PROVISIONED");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.CLONING, "CLONING");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.CLONINGERROR, "CLONINGERROR");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.CUSTOMIZING, "CUSTOMIZING");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.READY, "READY");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.DELETING, "DELETING");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.MAINTENANCE, "MAINTENANCE");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.ERROR, "ERROR");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.LOGOUT, "LOGOUT");
      POST_PROVISION_STATE = new AttrDefn<>(
            "$serverPoolPostProvisioningState", POST_PROVISION_STATE_TRANSFORM);
      // Built with POST_PROVISION_STATE compared against MAINTENANCE, with the literals true and
      // false as the two outcomes. The write twin is fake, so the automated create entity writes
      // POST_PROVISION_STATE_STORED directly.
      START_MACHINES_IN_MAINT_MODE =
            new AttrDefn<>("specificNamingSettings.startMachinesInMaintenanceMode",
               new IfThenElseTransform<>(POST_PROVISION_STATE,
                     VM.VmState.MAINTENANCE, true, false));
      START_MACHINES_IN_MAINT_MODE_WRITE =
            new AttrDefn<>("specificNamingSettings.startMachinesInMaintenanceMode",
               new CommonAttrTransforms.FakeAttributeTransform());
      // NUM_UNASSIGNED_MACHINES_POWERED_ON, NUM_SPARE_MACHINES and NUM_SPARE_MACHINES_WRITE all
      // bind pae-VmHeadroomCount with default 1. They are three names for one stored count.
      NUM_UNASSIGNED_MACHINES_POWERED_ON =
            new AttrDefn<>("specificNamingSettings.numUnassignedMachinesKeptPoweredOn", "pae-VmHeadroomCount",
               LDAPAttrTransform.INT, 1);

      // pae-VmNamePrefix is written as-is by the automated entities. NAMING_METHOD_READ is derived
      // from it, and NAME_PREFIX_ENTITY reads it alone.
      NAME_PREFIX =
            new AttrDefn<>("patternNamingSettings.namingPattern", "pae-VmNamePrefix", LDAPAttrTransform.STRING, null);
      // Defaults to 1. On create, MAX_NUM_MACHINES_WRITE routes the value through a transform that
      // also takes NAMING_METHOD. The automated update entity lists MAX_NUM_MACHINES itself, so
      // updates skip that transform.
      MAX_NUM_MACHINES =
            new AttrDefn<>("patternNamingSettings.maxNumberOfMachines", "pae-VmMaximumCount", LDAPAttrTransform.INT, 1);
      MAX_NUM_MACHINES_WRITE =
            new AttrDefn<>("patternNamingSettings.maxNumberOfMachines",
               new DesktopPoolAttrTransforms.MaxNumMachinesWriteTransform(NAMING_METHOD, MAX_NUM_MACHINES));
      // Defaults to 0. As with the maximum, creates go through VM_MIN_COUNT_WRITE with
      // NAMING_METHOD, while the automated update entity writes VM_MIN_COUNT directly.
      VM_MIN_COUNT =
            new AttrDefn<>("$patternNamingSettings.minNumberOfMachines", "pae-VmMinimumCount", LDAPAttrTransform.INT, 0);
      VM_MIN_COUNT_WRITE =
            new AttrDefn<>("$patternNamingSettings.minNumberOfMachines",
               new DesktopPoolAttrTransforms.MinNumMachinesWriteTransform(NAMING_METHOD, VM_MIN_COUNT));
      // Compares MAX_NUM_MACHINES with VM_MIN_COUNT. When they are equal it yields the fake null
      // attribute, otherwise it yields the minimum. For example, max 10 and min 10 reads as no
      // minimum, while max 10 and min 2 reads as 2.
      MIN_NUM_MACHINES =
            new AttrDefn<>("patternNamingSettings.minNumberOfMachines",
               new IfThenElseTransform<>(MAX_NUM_MACHINES, VM_MIN_COUNT, FAKE_INT_ATTR_NULL_VALUE, VM_MIN_COUNT));

      NUM_SPARE_MACHINES =
            new AttrDefn<>("patternNamingSettings.numberOfSpareMachines", "pae-VmHeadroomCount", LDAPAttrTransform.INT, 1);
      NUM_SPARE_MACHINES_WRITE =
            new AttrDefn<>("$VmHeadroomCount", "pae-VmHeadroomCount", LDAPAttrTransform.INT, 1);
      // Uses the same max-to-min comparison. Equal counts give UP_FRONT and different counts give
      // ON_DEMAND, so max 10 with min 2 reads as ON_DEMAND.
      PROVISIONING_TIME =
            new AttrDefn<>("patternNamingSettings.provisioningTime",
            new IfThenElseTransform<>(MAX_NUM_MACHINES, VM_MIN_COUNT,
                  DesktopPoolEnums.DesktopPoolProvisioningTime.UP_FRONT,
                  DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND));


      NAMING_METHOD_READ =
            new AttrDefn<>("$namingMethod", new DesktopPoolAttrTransforms.NamingMethodTransform(NAME_PREFIX));
      // The ready-VM minimum defaults to 0 and the virtual TPM flag to false. The TPM flag is
      // written by the automated create entity and listed in the update pool list.
      MIN_READY_VMS_VCOMPOSER_MAINT = new AttrDefn<>(
            "provisioningSettings.minReadyVmsOnVcomposerMaintenance", "pae-SVIRollingRefitMinReadyVM",
            LDAPAttrTransform.INT, 0);
      VM_ADD_VIRTUAL_TPM =
            new AttrDefn<>("provisioningSettings.addVirtualTPM", "pae-AddVirtualTPM",
               LDAPAttrTransform.BOOLEAN, false);
      // This is to identify if there is a threshold in the host memory allowed for provisioning a vgpu pool
      VGPU_RAM_THRESHOLD = new AttrDefn<>(
            "$hostRamThresholdForVgpuPool", "pae-HostRamThresholdForVgpuPool",
            LDAPAttrTransform.STRING, null);
      // This is to identify the VM template of a full clone pool
      TEMPLATE_PATH = new AttrDefn<>(
            "$VmTemplateName", "pae-VmTemplateName", LDAPAttrTransform.STRING, null);
      // The template id is resolved from the stored template path together with the vCenter DN.
      // The write twin takes the same two inputs, and the provisioning create and update
      // transforms take that write twin.
      VM_TEMPLATE_ID = new AttrDefn<>(
            "provisioningSettings.vmTemplateId",
            new DesktopPoolAttrTransforms.VmTemplateIdTransform(TEMPLATE_PATH,
                  InventoryEntityDefinition.VIRTUAL_CENTER_DN));
      VM_TEMPLATE_ID_WRITE =
            new AttrDefn<>("provisioningSettings.vmTemplateId",
               new DesktopPoolAttrTransforms.VmTemplateIdWriteTransform(TEMPLATE_PATH,
                     InventoryEntityDefinition.VIRTUAL_CENTER_DN));
      //name of the vCenter folder that will contain VDI VMs deployed from View Composer.
      SVI_DEPLOYMENT_GROUP =
            new AttrDefn<>("$SVIVmDeploymentGroup", "pae-SVIVmDeploymentGroup", LDAPAttrTransform.STRING, null);
      // This is to identify the VM parent VM for a linked clone.
      SVI_PARENTVM_PATH =
            new AttrDefn<>("$SVIVmParentVM", "pae-SVIVmParentVM", LDAPAttrTransform.STRING, null);
      // This is to identify the current parent VM MOID.
      ICE_CURRENT_PARENT_VM_MOID = new AttrDefn<>(
            "provisioningSettings.parentVmId", "pae-CurrentParentVmMOID", LDAPAttrTransform.STRING, null);
      // This is to identify the VM snapshot used by a linked clone.
      SVI_SNAPSHOT_PATH =
            new AttrDefn<>("$snapshotPath", "pae-SVIVmSnapshot", LDAPAttrTransform.STRING, null);
      // This is to identify the VM snapshot MOID used by a linked clone.
      SVI_SNAPSHOT_MOID = new AttrDefn<>(
            "provisioningSettings.baseSnapshotId", "pae-SVIVmSnapshotMOID", LDAPAttrTransform.STRING, null);
      //This is to identify the directory of VMs
      VM_FOLDER_PATH =
            new AttrDefn<>("$VmPath", "pae-VmPath", LDAPAttrTransform.STRING, null);
      // DATACENTER_ID and VM_FOLDER_ID are both derived from pae-VmPath and the vCenter DN. The
      // folder write twin also takes POOL_NAME, so the pool name is available when the stored path
      // is produced.
      DATACENTER_ID = new AttrDefn<>(
            "provisioningSettings.datacenterId",
            new DesktopPoolAttrTransforms.DatacenterIdTransform(VM_FOLDER_PATH,
                  InventoryEntityDefinition.VIRTUAL_CENTER_DN));

      VM_FOLDER_ID = new AttrDefn<>(
            "provisioningSettings.vmFolderId",
            new DesktopPoolAttrTransforms.VMFolderIdTransform(VM_FOLDER_PATH,
                  InventoryEntityDefinition.VIRTUAL_CENTER_DN));
      VM_FOLDER_ID_WRITE =
            new AttrDefn<>("provisioningSettings.vmFolderId",
               new DesktopPoolAttrTransforms.VMFolderIdWriteTransform(VM_FOLDER_PATH,
                     InventoryEntityDefinition.VIRTUAL_CENTER_DN, POOL_NAME));
      // Write-only mapping from the requested resource pool id to
      // InventoryEntityDefinition.RESOURCE_POOL_PATH, resolved with the vCenter DN. It is listed
      // in the automated create and update entities.
      RESOURCE_POOL_ID_WRITE =
            new AttrDefn<>("provisioningSettings.resourcePoolId",
               new CommonAttrTransforms.ResourcePoolIdWriteTransform(InventoryEntityDefinition.RESOURCE_POOL_PATH,
                     InventoryEntityDefinition.VIRTUAL_CENTER_DN));

      // The current image stream and tag DNs are resolved to ids through ObjectGuidAndDnTransform
      // against the stream and tag object stores. The pending stream and tag further down repeat
      // this pattern, and IMAGE_SOURCE reads both the current and the pending stream DN.
      CURRENT_IM_STREAM_DN =
            new AttrDefn<>("$currentImageStreamDn", "pae-CurrentImageStreamDN", LDAPAttrTransform.DN, null);
      CURRENT_IM_STREAM_ID =
            new AttrDefn<>("provisioningSettings.imStreamId",
                     new ObjectGuidAndDnTransform(CURRENT_IM_STREAM_DN,
                           LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));
      CURRENT_IM_TAG_DN =
            new AttrDefn<>("$currentImageTagDn", "pae-CurrentImageTagDN", LDAPAttrTransform.DN, null);
      CURRENT_IM_TAG_ID =
            new AttrDefn<>("provisioningSettings.imTagId",
                     new ObjectGuidAndDnTransform(CURRENT_IM_TAG_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));
      // Three stored values feed DATASTORES: the pae-VmDatastore list, the SDRS cluster string
      // stored under the name "$VmResourcePool", and the SVI datastore spec list. POOL_SOURCE and
      // the vCenter DN are added as well, and HOST_CLUSTER_ID is then derived from DATASTORES, so
      // DATASTORES must be built first.
      DATASTORE_PATH =
            new AttrDefn<>("$datastores", "pae-VmDatastore", LDAPAttrTransform.LIST, null);
      SDRS_CLUSTER_PATH =
            new AttrDefn<>("$VmResourcePool", "pae-VmSdrsCluster", LDAPAttrTransform.STRING, null);
      SVI_DATASTORE_SPEC =
            new AttrDefn<>("$SVIVmDatastore", "pae-SVIVmDatastore", LDAPAttrTransform.LIST, null);
      DATASTORES =
            new AttrDefn<>("storageSettings.datastores",
               new DesktopPoolDatastoreSettingsAttrTransforms.DatastoreSettingsTransform(SVI_DATASTORE_SPEC,
                     DATASTORE_PATH, SDRS_CLUSTER_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN, POOL_SOURCE));
      HOST_CLUSTER_ID =
            new AttrDefn<>("provisioningSettings.hostOrClusterId",
               new DesktopPoolDatastoreSettingsAttrTransforms.HostOrClusterIdTransform(DATASTORES,
                     InventoryEntityDefinition.VIRTUAL_CENTER_DN));

      // The unprimed cluster path and datastore specs are read in the full pool list and written
      // only by the automated update entity.
      IC_UNPRIMED_CLUSTER_PATH =
            new AttrDefn<>("$instantCloneUnprimedClusterPath", "pae-UnprimedCluster",
               LDAPAttrTransform.STRING, null);
      IC_UNPRIMED_DATASTORE_SPECS =
            new AttrDefn<>("$instantCloneUnprimedDatastoreSpecs", "pae-UnprimedDatastores",
               LDAPAttrTransform.LIST, null);
      // USE_VSAN defaults to Boolean.FALSE. Together with SVI_DATASTORE_SPEC it is the whole input
      // of STORAGE_SETTINGS_CREATE.
      USE_VSAN =
            new AttrDefn<>("storageSettings.useVsan", "pae-UseVSAN", LDAPAttrTransform.BOOLEAN, Boolean.FALSE);

      // IS_LC_POOL and IS_IC_POOL compare POOL_SOURCE with LINKED_CLONE and INSTANT_CLONE, and
      // IS_LC_OR_IC_POOL joins them with OrTransform. Several storage fields below are published
      // only when this combined flag holds and fall back to the fake null attribute otherwise.
      IS_LC_POOL =
            new AttrDefn<>("$isLcPool", new IfThenElseTransform<>(POOL_SOURCE,
               DesktopPoolEnums.DesktopPoolSource.LINKED_CLONE, true, false));
      IS_IC_POOL =
            new AttrDefn<>("$isIcPool", new IfThenElseTransform<>(POOL_SOURCE,
               DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE, true, false));
      IS_LC_OR_IC_POOL =
            new AttrDefn<>("$isLcOrIcPool", new OrTransform(IS_IC_POOL, IS_LC_POOL));
      REPLICA_DISK_DATASTORE_ID = new AttrDefn<>("storageSettings.replicaDiskDatastoreId",
            new DesktopPoolDatastoreSettingsAttrTransforms.ReplicaDiskDatastoreIdTransform(SVI_DATASTORE_SPEC,
                  InventoryEntityDefinition.VIRTUAL_CENTER_DN));
      // Compares the replica-disk datastore id with null. A null id gives false and any other id
      // gives true. USE_SEP_DS_REPLICA_OS_DISK then publishes this only for linked- or
      // instant-clone pools.
      INT_USE_SEP_DS_REPLICA_OS_DISK =
            new AttrDefn<>("storageSettings.useSeparateDatastoresReplicaAndOsDisks", new IfThenElseTransform<>(
               REPLICA_DISK_DATASTORE_ID, (String) null, false, true));

      USE_SEP_DS_REPLICA_OS_DISK =
            new AttrDefn<>("storageSettings.useSeparateDatastoresReplicaAndOsDisks",
               new IfThenElseTransform<>(IS_LC_OR_IC_POOL,
               INT_USE_SEP_DS_REPLICA_OS_DISK, FAKE_BOOLEAN_ATTR_NULL_VALUE));

      // The stored pae-UseNativeSnapshot flag defaults to false and is exposed only through the
      // linked-or-instant-clone gate on the next definition.
      LDAP_USE_NATIVE_SNAPSHOT =
            new AttrDefn<>("$storageSettings.useNativeSnapshots",
                        "pae-UseNativeSnapshot", LDAPAttrTransform.BOOLEAN, false);
      USE_NATIVE_SNAPSHOT =
            new AttrDefn<>("storageSettings.useNativeSnapshots", new IfThenElseTransform<>(IS_LC_OR_IC_POOL,
               LDAP_USE_NATIVE_SNAPSHOT, FAKE_BOOLEAN_ATTR_NULL_VALUE));

      // LDAP_RECLAIM_VM_DISKSPACE and RECLAIM_VM_DISKSPACE share the REST name
      // "storageSettings.reclaimVmDiskSpace". The pool create and update entities write the
      // ungated LDAP form, while reads use the gated form.
      LDAP_RECLAIM_VM_DISKSPACE =
            new AttrDefn<>("storageSettings.reclaimVmDiskSpace", "pae-UseSeSparseFormat",
                        LDAPAttrTransform.BOOLEAN, false);
      RECLAIM_VM_DISKSPACE =
            new AttrDefn<>("storageSettings.reclaimVmDiskSpace", new IfThenElseTransform<>(IS_LC_OR_IC_POOL,
               LDAP_RECLAIM_VM_DISKSPACE, FAKE_BOOLEAN_ATTR_NULL_VALUE));
      // pae-SeSparseThreshold defaults to 1048576L. RECLAMATION_THRESHOLD_MB derives its value
      // from this number and the gated reclaim flag.
      SESPARSE_THRESHOLD =
            new AttrDefn<>("$storageSettings.reclamationThreshold", "pae-SeSparseThreshold",
                        LDAPAttrTransform.LONG, 1048576L);
      RECLAMATION_THRESHOLD_MB =
            new AttrDefn<>("storageSettings.reclamationThresholdMB",
               new DesktopPoolDatastoreSettingsAttrTransforms.ReclamationThresholdMBTransform(RECLAIM_VM_DISKSPACE,
                     SESPARSE_THRESHOLD));
      // One list holds specs for several disks. The "UserProfile" and "SystemDisposable" string
      // keys passed to the transforms below select which spec each transform reads, giving three
      // fields per disk kind: redirect flag, size in MB and drive letter.
      SVI_PERSISTENT_DISK_SPEC =
            new AttrDefn<>("$SVIVmPersistentDiskSpec", "pae-SVIVmPersistentDiskSpec", LDAPAttrTransform.LIST, null);

      REDIRECT_WINDOWS_PROFILE =
            new AttrDefn<>("storageSettings.redirectWindowsProfile",
               new DesktopPoolDatastoreSettingsAttrTransforms.RedirectWindowsProfileAndDisposableFilesTransform(
                     SVI_PERSISTENT_DISK_SPEC, "UserProfile"));

      PERSISTENT_DISK_DATASTORES =
            new AttrDefn<>("storageSettings.persistentDiskDatastores",
               new DesktopPoolDatastoreSettingsAttrTransforms.PersistentDiskDatastoresTransform(SVI_DATASTORE_SPEC));

      // True when PERSISTENT_DISK_DATASTORES is a non-empty collection. The next definition
      // publishes it only for linked- or instant-clone pools.
      LDAP_USE_SEP_DS_PERSISTENT_OS_DISKS =
            new AttrDefn<>("$storageSettings.useSeparateDatastoresPersistentAndOsDisks",
                        new CollectionIsNotEmptyTransform<>(PERSISTENT_DISK_DATASTORES));
      USE_SEP_DS_PERSISTENT_OS_DISKS =
            new AttrDefn<>("storageSettings.useSeparateDatastoresPersistentAndOsDisks",
               new IfThenElseTransform<>(IS_LC_OR_IC_POOL,
               LDAP_USE_SEP_DS_PERSISTENT_OS_DISKS, FAKE_BOOLEAN_ATTR_NULL_VALUE));
      PERSISTENT_DISK_SIZE_MB =
            new AttrDefn<>("storageSettings.persistentDiskSizeMB",
               new DesktopPoolDatastoreSettingsAttrTransforms.DiskSizeMbTransform(SVI_PERSISTENT_DISK_SPEC,
                     "UserProfile"));
      PERSISTENT_DISK_DRIVE_LETTER =
            new AttrDefn<>("storageSettings.persistentDiskDriveLetter",
               new DesktopPoolDatastoreSettingsAttrTransforms.DiskDriveLetterTransform(SVI_PERSISTENT_DISK_SPEC,
                     "UserProfile"));
      // whenCreated and whenChanged are read as date-times, and DateMillisecondTransform turns
      // each into the CREATED_AT and UPDATED_AT values found in the pool read lists.
      CREATED_AT_DATE =
            new AttrDefn<>("$whenCreated", "whenCreated", LDAPAttrTransform.DATE_TIME, null);
      CREATED_AT =
            new AttrDefn<>("$createdAt",
               new DesktopPoolDatastoreSettingsAttrTransforms.DateMillisecondTransform(CREATED_AT_DATE));
      UPDATED_AT_DATE =
            new AttrDefn<>("$whenChanged", "whenChanged", LDAPAttrTransform.DATE_TIME, null);
      UPDATED_AT =
            new AttrDefn<>("$updatedAt",
               new DesktopPoolDatastoreSettingsAttrTransforms.DateMillisecondTransform(UPDATED_AT_DATE));
      NON_PERSISTENT_REDIRECT_DISPOSIBLE_FILES =
            new AttrDefn<>("storageSettings.nonPersistentRedirectDisposableFiles",
               new DesktopPoolDatastoreSettingsAttrTransforms.RedirectWindowsProfileAndDisposableFilesTransform(
                     SVI_PERSISTENT_DISK_SPEC, "SystemDisposable"));
      NON_PERSISTENT_DISK_SIZE_MB =
            new AttrDefn<>("storageSettings.nonPersistentDiskSizeMB",
               new DesktopPoolDatastoreSettingsAttrTransforms.DiskSizeMbTransform(SVI_PERSISTENT_DISK_SPEC,
                     "SystemDisposable"));
      NON_PERSISTENT_DISK_DRIVE_LETTER =
            new AttrDefn<>("storageSettings.nonPersistentDiskDriveLetter",
               new DesktopPoolDatastoreSettingsAttrTransforms.DiskDriveLetterTransform(SVI_PERSISTENT_DISK_SPEC,
                     "SystemDisposable"));
      // USE_STORAGE_ACCELERATOR and CBRC_ENABLE both bind pae-CBRCEnable with default false. The
      // storage-accelerator settings create and update transforms take CBRC_ENABLE.
      USE_STORAGE_ACCELERATOR =
            new AttrDefn<>("viewStorageAcceleratorSettings.useViewStorageAccelerator", "pae-CBRCEnable",
               LDAPAttrTransform.BOOLEAN, false);
      CBRC_CACHED_DISK_TYPES =
            new AttrDefn<>("$advancedStorageSettings.diskType", "pae-CBRCCachedDiskTypes",
               LDAPAttrTransform.LIST, null);
      // ListContainsTransform checks whether the cached disk-type list holds the internal name of
      // OS_AND_PERSISTENT_DISKS. The next definition turns that boolean into
      // OS_AND_PERSISTENT_DISKS when true and OS_DISKS otherwise.
      STORAGE_ACCELERATOR_UDD_DISK_TYPE =
            new AttrDefn<>("$viewStorageAcceleratorSettings.viewStorageAcceleratorDiskTypes",
               new ListContainsTransform(CBRC_CACHED_DISK_TYPES,
                     DesktopPoolEnums.ViewStorageAcceleratorDiskType.OS_AND_PERSISTENT_DISKS.getInternalName()));
      STORAGE_ACCELERATOR_DISK_TYPE =
            new AttrDefn<>("viewStorageAcceleratorSettings.viewStorageAcceleratorDiskTypes",
               new IfThenElseTransform<>(
                     STORAGE_ACCELERATOR_UDD_DISK_TYPE,
                     DesktopPoolEnums.ViewStorageAcceleratorDiskType.OS_AND_PERSISTENT_DISKS,
                     DesktopPoolEnums.ViewStorageAcceleratorDiskType.OS_DISKS));
      // The stored interval defaults to 10080, and DayMinuteTransform converts between it and the
      // Days field exposed under REGENERATE_STORAGE_ACCELERATOR_DAYS.
      CBRC_CACHE_REFRESH_INTERVAL_STORED =
            new AttrDefn<>("$advancedStorageSettings.regenerateViewStorageAcceleratorStored",
               "pae-CBRCCacheRefreshInterval", LDAPAttrTransform.INT, 10080);
      REGENERATE_STORAGE_ACCELERATOR_DAYS =
            new AttrDefn<>("viewStorageAcceleratorSettings.regenerateViewStorageAcceleratorDays",
               new DesktopPoolDatastoreSettingsAttrTransforms.DayMinuteTransform(CBRC_CACHE_REFRESH_INTERVAL_STORED));
      // One stored blackout list has three transforms: read, create and update. The settings
      // create transform receives the create variant, the update transform receives the update
      // variant, and the pool read lists use the read variant.
      CBRC_CACHE_REFRESH_BLACKOUT_STORED =
            new AttrDefn<>("$$advancedStorageSettings.blackoutTimes",
                        "pae-CBRCCacheRefreshBlackout", LDAPAttrTransform.LIST, null);

      CBRC_CACHE_REFRESH_BLACKOUT = new AttrDefn<>(
            "viewStorageAcceleratorSettings.blackoutTimes",
            new BlackoutToStringTransform.BlackoutToStringReadTransform(CBRC_CACHE_REFRESH_BLACKOUT_STORED));

      CBRC_CACHE_REFRESH_BLACKOUT_CREATE =
            new AttrDefn<>("viewStorageAcceleratorSettings.blackoutTimes",
               new BlackoutToStringTransform.BlackoutToStringCreateTransform(CBRC_CACHE_REFRESH_BLACKOUT_STORED));

      CBRC_CACHE_REFRESH_BLACKOUT_UPDATE =
            new AttrDefn<>("viewStorageAcceleratorSettings.blackoutTimes",
               new BlackoutToStringTransform.BlackoutToStringUpdateTransform(CBRC_CACHE_REFRESH_BLACKOUT_STORED));

      // The NIC labels are a set and the label specs a list. NICS is read from the specs alone,
      // while the create and update transforms write both.
      NETWORK_LABELS =
            new AttrDefn<>("$networkLabels", "pae-VMNetworkLabel", LDAPAttrTransform.SET, null);
      NETWORK_LABEL_SPECS =
            new AttrDefn<>("$networkLabelSpecs", "pae-VMNetworkLabelAttributes", LDAPAttrTransform.LIST, null);
      NICS =
            new AttrDefn<>("nics", new DesktopPoolNicsToStringTransform(NETWORK_LABEL_SPECS));
      NIC_SETTINGS_CREATE =
            new AttrDefn<>("nics",
               new DesktopPoolNicTransform.DesktopPoolNicCreateTransform(NETWORK_LABEL_SPECS, NETWORK_LABELS));
      NIC_SETTINGS_UPDATE =
            new AttrDefn<>("nics",
               new DesktopPoolNicTransform.DesktopPoolNicUpdateTransform(NETWORK_LABEL_SPECS, NETWORK_LABELS));
      // Definitions for create pool request - Automatic Customization settings section
      CUSTOM_SPEC_NAME_ISEMPTY = new AttrDefn<>(
            "$VmTemplateCustomizeSpecIsEmpty",
            new StringIsEmptyTransform(InventoryEntityDefinition.CUSTOM_SPEC_NAME));
      // The customization type is derived from the sysprep spec name, the instant-clone spec name
      // and POOL_SOURCE. The update customization transform takes it as an extra input that the
      // create transform does not receive.
      CUSTOMIZATION_TYPE =
            new AttrDefn<>("customizationSettings.customizationType",
               new DesktopPoolCustomizationSettingsAttrTransforms.CustomizationTypeTransform(
                     InventoryEntityDefinition.CUSTOM_SPEC_NAME, InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME,
                     POOL_SOURCE));
      // The instant-clone domain administrator is stored as a DN in pae-NgvcAdDN and exposed as an
      // id through the ICE_DOMAIN_ADMINISTRATOR store. The cloneprep, create and update
      // customization transforms use that id.
      IC_DOMAIN_ACCOUNT_DN =
            new AttrDefn<>("$instantCloneEngineDomainAdministratorDN",
               "pae-NgvcAdDN", LDAPAttrTransform.DN, null);
      IC_DOMAIN_ACCOUNT_ID =
            new AttrDefn<>("customizationSettings.instantCloneDomainAccountId",
                     new ObjectGuidAndDnTransform(IC_DOMAIN_ACCOUNT_DN,
                           LocalLDAPObjectStoreFactories.ICE_DOMAIN_ADMINISTRATOR));
      // The container RDN is bound to pae-ContainterPath, spelled exactly that way. Its REST name
      // is not $-prefixed, and the create and update customization transforms carry it.
      IC_AD_CONTAINER_RDN =
            new AttrDefn<>("customizationSettings.adContainerRDN", "pae-ContainterPath", LDAPAttrTransform.STRING,
               null);
      IC_AD_SITE_NAME =
            new AttrDefn<>("$adSiteName", "pae-AdDomainSite", LDAPAttrTransform.STRING, null);
      /*
       * Additional attributes being saved for accomplishing the reuse of pre-existing accounts.
       * $VmNameReuseAllowed is kept if the reuse pre-existing accounts is selected
       */
      REUSE_VMNAME_ALLOWED = new AttrDefn<>(
            "$customizationSettings.reusePreExistingAccounts", "pae-VmNameReuseAllowed", LDAPAttrTransform.BOOLEAN,
            false);
      // pae-ServerPoolFlags is read as a map. POOL_FLAG_USE40API takes its "usesvi40api" entry and
      // REUSE_COMPUTER_ACCOUNT its "ReuseComputerAccount" entry, and the create and update
      // customization transforms receive both the whole map and the use40Api entry.
      POOL_FLAGS =
            new AttrDefn<>("$ServerPoolFlags", "pae-ServerPoolFlags",
               LDAPAttrTransform.MAP, null);
      POOL_FLAG_USE40API =
            new AttrDefn<>("$use40Api", new MapEntryTransform<>(POOL_FLAGS, "usesvi40api"));
      REUSE_COMPUTER_ACCOUNT =
            new AttrDefn<>("$reuseCompAccount",
               new MapEntryTransform<>(POOL_FLAGS, "ReuseComputerAccount"));
      // Reuse of pre-existing accounts is derived from four inputs: the pae-VmNameReuseAllowed
      // flag, the ReuseComputerAccount flag entry, the custom spec name and the pool source.
      REUSE_PREEXISTING_ACCOUNTS =
            new AttrDefn<>("customizationSettings.reusePreExistingAccounts",
                     new DesktopPoolCustomizationSettingsAttrTransforms.ReusePreExistingAccountsTransform(
                           REUSE_VMNAME_ALLOWED, REUSE_COMPUTER_ACCOUNT,
                           InventoryEntityDefinition.CUSTOM_SPEC_NAME, POOL_SOURCE));
      // pae-VmStartClone defaults to true, so VM_DONOT_START_CLONE, its negation, reads false when
      // the attribute is absent.
      VM_START_CLONE_STORED =
            new AttrDefn<>("$vmStartClone", "pae-VmStartClone",
               LDAPAttrTransform.BOOLEAN, true);
      /*
       * This is to indicate the Customization strategy at time of Machine creation to including
       * this option of not Starting Machines after creation. This option is not applicable for
       * RDS/ViewComposer generated pools .
       */
      VM_DONOT_START_CLONE = new AttrDefn<>(
            "$$customizationSettings.doNotPowerOnVMsAfterCreation",
            new NegateBooleanTransform(VM_START_CLONE_STORED));
      // IS_NO_CUSTOMIZATION holds when the custom spec name is empty and the source is
      // VIRTUAL_CENTER. DONOT_POWER_ON_VMS_AFTER_CREATE publishes the negated start-clone flag
      // only then, and the fake null attribute otherwise. For example, a vCenter-source pool with
      // no spec and pae-VmStartClone false reads as true.
      IS_VC_SOURCE =
            new AttrDefn<>("$isVCSource", new IfThenElseTransform<>(
               POOL_SOURCE, DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER, true, false));
      IS_NO_CUSTOMIZATION =
            new AttrDefn<>("$isNoCustomization", new AndTransform(CUSTOM_SPEC_NAME_ISEMPTY, IS_VC_SOURCE));
      DONOT_POWER_ON_VMS_AFTER_CREATE =
            new AttrDefn<>("customizationSettings.doNotPowerOnVMsAfterCreation",
               new IfThenElseTransform<>(IS_NO_CUSTOMIZATION,
                     VM_DONOT_START_CLONE, FAKE_BOOLEAN_ATTR_NULL_VALUE));
      // The sysprep and instant-clone sysprep read ids share the name
      // "$customizationSettings.sysprepCustomizationSpecId" but read different spec-name
      // attributes. Their write twins below are the ones passed to the create and update
      // customization transforms.
      SYSPREP_CUSTOMIZATION_SPEC_ID =
            new AttrDefn<>("$customizationSettings.sysprepCustomizationSpecId",
               new CommonAttrTransforms.SysprepCustomizationSpecIdTransform(
                     InventoryEntityDefinition.CUSTOM_SPEC_NAME, InventoryEntityDefinition.VIRTUAL_CENTER_ID));
      IC_SYSPREP_CUSTOMIZATION_SPEC_ID =
            new AttrDefn<>("$customizationSettings.sysprepCustomizationSpecId",
               new CommonAttrTransforms.ICSysprepCustomizationSpecIdTransform(
                     InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME, InventoryEntityDefinition.VIRTUAL_CENTER_ID));
      SYSPREP_CUSTOM_SPEC_ID_WRITE =
            new AttrDefn<>("customizationSettings.sysprepCustomizationSpecId",
               new CommonAttrTransforms.SysprepCustomizationSpecIdWriteTransform(
                     InventoryEntityDefinition.CUSTOM_SPEC_NAME, InventoryEntityDefinition.VIRTUAL_CENTER_ID));
      IC_SYSPREP_CUSTOM_SPEC_ID_WRITE =
            new AttrDefn<>("customizationSettings.sysprepCustomizationSpecId",
                        new CommonAttrTransforms.ICSysprepCustomizationSpecIdWriteTransform(
               InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME, InventoryEntityDefinition.VIRTUAL_CENTER_ID));

      ENABLE_SYSPREP_DOMAIN_JOIN =
            new AttrDefn<>("$enableSysprepDomainJoin", "pae-icSysprepDomainJoinEnabled", LDAPAttrTransform.BOOLEAN,
                  false);
      // pae-VmPoolCalculatedValues is a boolean with a null default, written by both automated
      // entities and not listed in any read list.
      VM_CALCULATED_VALUES =
            new AttrDefn<>("$vmPoolCalculatedValues", "pae-VmPoolCalculatedValues",
               LDAPAttrTransform.BOOLEAN, null);
      // The power-off and post-sync script strings are inputs to four transforms: the cloneprep
      // settings, the create and update customization settings, and the three customization-script
      // settings definitions.
      IC_CUST_POWEROFF_SCRIPT =
            new AttrDefn<>("$powerOffScriptAndParams", "pae-PowerOffScriptAndParams", LDAPAttrTransform.STRING, null);
      IC_CUST_POSTSYNC_SCRIPT =
            new AttrDefn<>("$postSyncScriptAndParams", "pae-PostSyncScriptAndParams", LDAPAttrTransform.STRING, null);
      PRIMING_COMPUTER_ACCOUNT =
            new AttrDefn<>("$customizationSettings.cloneprepCustomizationSettings.primingComputerAccount",
               "pae-PrimingComputerAccount", LDAPAttrTransform.STRING, null);
      // Definitions for cloneprepCustomization settings
      CLONEPREP_CUSTOMIZATION_SETTINGS =
            new AttrDefn<>("customizationSettings.cloneprepCustomizationSettings",
               new DesktopPoolCustomizationSettingsAttrTransforms.CloneprepCustomizationSettingsTransform(
                     IC_DOMAIN_ACCOUNT_ID, InventoryEntityDefinition.CUSTOM_SPEC_NAME, IC_CUST_POWEROFF_SCRIPT,
                     IC_CUST_POSTSYNC_SCRIPT, PRIMING_COMPUTER_ACCOUNT, POOL_SOURCE));
      // The create and update customization transforms take the same inputs, except that the
      // update one also takes CUSTOMIZATION_TYPE after POOL_SOURCE.
      CUSTOMIZATION_SETTINGS_CREATE =
            new AttrDefn<>("customizationSettings",
               new DesktopPoolCustomizationSettingsAttrTransforms.CustomizationSettingsCreateTransform(POOL_SOURCE,
                     SYSPREP_CUSTOM_SPEC_ID_WRITE, IC_SYSPREP_CUSTOM_SPEC_ID_WRITE, VM_DONOT_START_CLONE,
                     IC_AD_CONTAINER_RDN, IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT, PRIMING_COMPUTER_ACCOUNT,
                     IC_DOMAIN_ACCOUNT_ID, POOL_FLAGS, POOL_FLAG_USE40API));
      CUSTOMIZATION_SETTINGS_UPDATE =
            new AttrDefn<>("customizationSettings",
               new DesktopPoolCustomizationSettingsAttrTransforms.CustomizationSettingsUpdateTransform(POOL_SOURCE,
                     CUSTOMIZATION_TYPE, SYSPREP_CUSTOM_SPEC_ID_WRITE, IC_SYSPREP_CUSTOM_SPEC_ID_WRITE,
                     VM_DONOT_START_CLONE, IC_AD_CONTAINER_RDN, IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT,
                     PRIMING_COMPUTER_ACCOUNT, IC_DOMAIN_ACCOUNT_ID, POOL_FLAGS, POOL_FLAG_USE40API));

      // Read, create and update variants share the name "$customizationScriptSettings" and the
      // same three inputs. The automated create and update entities use the create and update
      // variants respectively.
      CUSTOMIZATION_SCRIPT_SETTINGS =
            new AttrDefn<>("$customizationScriptSettings",
               new DesktopPoolCustomizationSettingsAttrTransforms.CustomizationScriptSettingsTransform(
                     IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT, POOL_SOURCE));
      CUSTOMIZATION_SCRIPT_SETTINGS_CREATE =
            new AttrDefn<>("$customizationScriptSettings",
               new DesktopPoolCustomizationSettingsAttrTransforms.CustomizationScriptSettingsCreateTransform(
                     POOL_SOURCE, IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT));
      CUSTOMIZATION_SCRIPT_SETTINGS_UPDATE =
            new AttrDefn<>("$customizationScriptSettings",
               new DesktopPoolCustomizationSettingsAttrTransforms.CustomizationScriptSettingsUpdateTransform(
                     POOL_SOURCE, IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT));

      // The second constructor argument sets NONE as the fallback, and NONE is also paired with
      // null. A pool without pae-NgvcPoolPendingOperation therefore reads as NONE. The other
      // operations pair with the toString of a matching NgvcOperationType, with FINAL_UNPUBLISH
      // paired with NgvcFinalUnpublish.
      IC_OPERATION_TYPE_STORED =
            new AttrDefn<>("$icOperationStored", "pae-NgvcPoolPendingOperation", LDAPAttrTransform.STRING, null);
      IC_OPERATION_TYPE_TRANSFORM =
            new MapTransform<>(IC_OPERATION_TYPE_STORED, DesktopPoolEnums.DesktopPoolInstantCloneOperation.NONE);
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolEnums.DesktopPoolInstantCloneOperation.NONE, null);
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolEnums.DesktopPoolInstantCloneOperation.INITIAL_PUBLISH,
         DesktopPool.NgvcOperationType.InitialPublish.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE,
         DesktopPool.NgvcOperationType.SchedulePushImage.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolEnums.DesktopPoolInstantCloneOperation.CANCEL_SCHEDULED_PUSH_IMAGE,
         DesktopPool.NgvcOperationType.CancelScheduledPushImage.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolEnums.DesktopPoolInstantCloneOperation.INFRASTRUCTURE_CHANGE,
         DesktopPool.NgvcOperationType.InfrastructureChange.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolEnums.DesktopPoolInstantCloneOperation.FINAL_UNPUBLISH,
         DesktopPool.NgvcOperationType.NgvcFinalUnpublish.toString());
      IC_OPERATION_TYPE =
            new AttrDefn<>("$provisioningStatusData.instantCloneOperation",
               IC_OPERATION_TYPE_TRANSFORM);
      // The last provisioning error is a string and its time a long with no default. The
      // provisioning-status read transforms take both, and the error also appears in the update
      // pool list.
      VM_PROV_ERROR =
            new AttrDefn<>("$provisioningStatusData.lastProvisioningError", "pae-VmProvError", LDAPAttrTransform.STRING,
               null);

      VM_PROV_ERROR_SECONDS_FROM_EPOCH =
            new AttrDefn<>("$provisioningStatusData.lastProvisioningErrorTime", "pae-VmProvErrorTime",
               LDAPAttrTransform.LONG, null);

      IC_PENDING_PARENT_IMAGE_STATE =
            new AttrDefn<>("$provisioningStatusData.instantClonePendingImageState", "pae-PendingParentImageState",
                     LDAPAttrTransform.STRING, null);
      IC_PENDING_PARENT_IMAGE_PROGRESS =
            new AttrDefn<>("$provisioningStatusData.instantClonePendingImageProgress", "pae-PendingImageProgress",
                     LDAPAttrTransform.INT, null);
      IC_PENDING_PARENT_IMAGE_ERROR =
            new AttrDefn<>("$provisioningStatusData.instantClonePendingImageError",
                     "pae-PendingParentImageErrorMessage", LDAPAttrTransform.STRING, null);
      IC_CURRENT_PARENT_IMAGE_STATE =
            new AttrDefn<>("$provisioningStatusData.instantCloneCurrentImageState",
               "pae-CurrentParentImageState", LDAPAttrTransform.STRING, null);

      IC_PENDING_PARENT_VM_MOID =
            new AttrDefn<>("$instantClonePendingParentVmMOID",
               "pae-PendingParentVmMOID", LDAPAttrTransform.STRING, null);
      IC_PENDING_PARENT_VM_SNAPSHOT_MOID =
            new AttrDefn<>("$instantClonePendingParentVmSnapshotMOID",
               "pae-PendingParentVMSnapshotMOID", LDAPAttrTransform.STRING, null);

      PENDING_IM_STREAM_DN =
            new AttrDefn<>("$pendingImageStreamDn", "pae-PendingImageStreamDN", LDAPAttrTransform.DN, null);
      PENDING_IM_STREAM_ID =
            new AttrDefn<>("$pendingImStreamId", new ObjectGuidAndDnTransform(PENDING_IM_STREAM_DN,
                  LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));

      PENDING_IM_TAG_DN =
            new AttrDefn<>("$pendingImageTagDn", "pae-PendingImageTagDN", LDAPAttrTransform.DN, null);
      PENDING_IM_TAG_ID =
            new AttrDefn<>("$pendingImTagId", new ObjectGuidAndDnTransform(PENDING_IM_TAG_DN,
                  LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));

      IC_PENDING_PARENT_VM_INSTANCE_UUID =
            new AttrDefn<>("$instantClonePendingParentVmInstanceUuid",
               "pae-PendingParentVmInstanceUuid", LDAPAttrTransform.STRING, null);
      IC_PENDING_PARENT_VM_PATH =
            new AttrDefn<>("$instantClonePendingParentVmPath",
               "pae-PendingParentVMPath", LDAPAttrTransform.STRING, null);
      IC_PENDING_PARENT_VM_SNAPSHOT_ID =
            new AttrDefn<>("$instantClonePendingParentVmSnapshotId",
               "pae-PendingParentSnapshotId", LDAPAttrTransform.INT, null);
      IC_PENDING_PARENT_VM_SNAPSHOT_PATH =
            new AttrDefn<>("$instantClonePendingParentVmSnapshotPath",
               "pae-PendingParentVMSnapshotPath", LDAPAttrTransform.STRING, null);
      // Stored as a date in pae-SVIVmOperationSchedule. It is read by the status transforms and
      // written by the provisioning create and update transforms.
      IC_OPERATION_START_TIME =
            new AttrDefn<>("$schedule", "pae-SVIVmOperationSchedule", LDAPAttrTransform.DATE, null);
      // Each logoff policy pairs with its own getInternalName string, so the stored
      // pae-SVIVmPendingOperationPolicy value must match one of those internal names to be mapped.
      PENDING_OPERATION_POLICY_STORED =
            new AttrDefn<>("$pendingOpPolicyStored", "pae-SVIVmPendingOperationPolicy", LDAPAttrTransform.STRING,
               null);
      PENDING_OPERATION_POLICY_TRANSFORM =
            new MapTransform<>(PENDING_OPERATION_POLICY_STORED);
      PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryEnums.InventoryOperationLogoffPolicy.FORCE_LOGOFF,
         InventoryEnums.InventoryOperationLogoffPolicy.FORCE_LOGOFF.getInternalName());
      PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryEnums.InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF,
         InventoryEnums.InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF.getInternalName());
      IC_PUSH_OPERATION_LOGOFF_POLICY =
            new AttrDefn<>("$instantClonePushImageSettings.logoffPolicy", PENDING_OPERATION_POLICY_TRANSFORM);
      // The operation flags are stored as one string. MapToStringTransform exposes it as a map,
      // from which ON_ERROR takes the "onError" entry using FACTORY, so FACTORY is assigned
      // immediately before ON_ERROR.
      OPERATION_FLAGS_STORED =
            new AttrDefn<>("$flags", "pae-SVIVmOperationFlags", LDAPAttrTransform.STRING, null);
      CBRC_ENABLE =
            new AttrDefn<>("$viewStorageAcceleratorSettings.useViewStorageAccelerator", "pae-CBRCEnable",
               LDAPAttrTransform.BOOLEAN, false);
      OPERATION_FLAGS =
            new AttrDefn<>("$flags", new MapToStringTransform(OPERATION_FLAGS_STORED));
      // Pool membership DNs are read as a change-tracking set. The pool create, update and delete
      // entities and the update pool list carry it.
      MACHINE_DNS =
            new AttrDefn<>("$machineDns", "pae-MemberDN", LDAPAttrTransform.DN_CHANGE_TRACKING_SET, null);
      // pae-MarkedForDelete defaults to 0. DELETE_FROM_DISK writes into it through
      // MarkedForDeleteWriteTransform, and both delete entities list the two together.
      DELETING_TYPE =
            new AttrDefn<>("$deletingType", "pae-MarkedForDelete", LDAPAttrTransform.INT, 0);
      DELETE_FROM_DISK =
            new AttrDefn<>("deleteFromDisk", new DesktopPoolAttrTransforms.MarkedForDeleteWriteTransform(DELETING_TYPE));
      FACTORY = MapEntryTransform.getMapFactory();
      ON_ERROR =
            new AttrDefn<>("$onError",
                  new MapEntryTransform<>(OPERATION_FLAGS, "onError", FACTORY));
      // Pairs true with "StopOnError" and false with "ContinueOnError", so the onError flag entry
      // maps to a boolean exposed as IC_PUSH_OPERATION_IS_STOP_ON_ERROR.
      STOP_ON_ERROR_TRANSFORM =
            new MapTransform<>(ON_ERROR);
      STOP_ON_ERROR_TRANSFORM.add(true, "StopOnError");
      STOP_ON_ERROR_TRANSFORM.add(false, "ContinueOnError");
      IC_PUSH_OPERATION_IS_STOP_ON_ERROR = new AttrDefn<>("$stopOnError", STOP_ON_ERROR_TRANSFORM);
      // Specifying the physical resources for the VMs in a pool.
      COMPUTE_PROFILE_STORED =
            new AttrDefn<>("$computeProfileStored", "pae-ComputeProfile", LDAPAttrTransform.STRING, null);
      // Current and pending compute profiles each wrap a stored string in ComputeProfileTransform.
      // Only the pending one is written by the automated create entity and passed to the V2 status
      // transform.
      COMPUTE_PROFILE =
            new AttrDefn<>("$computeProfile", new CommonAttrTransforms.ComputeProfileTransform(COMPUTE_PROFILE_STORED));

      // Compute profile for the pending image
      PENDING_COMPUTE_PROFILE_STORED =
            new AttrDefn<>("$pendingComputeProfileStored", "pae-PendingComputeProfile", LDAPAttrTransform.STRING,
               null);
      PENDING_COMPUTE_PROFILE =
            new AttrDefn<>("$pendingComputeProfile",
               new CommonAttrTransforms.ComputeProfileTransform(PENDING_COMPUTE_PROFILE_STORED));

      // Defaults to false. It is read in the full pool list and listed in the update pool list.
      IC_PENDING_IMAGE_HELD =
            new AttrDefn<>("$pendingImageHeld", "pae-PendingParentImageHeld", LDAPAttrTransform.BOOLEAN, false);


      // Storage settings on create are built from just the SVI datastore spec and the vSAN flag;
      // other storage fields are written through their own stored attributes.
      STORAGE_SETTINGS_CREATE =
            new AttrDefn<>("storageSettings",
               new DesktopPoolStorageSettingsTransform.DesktopPoolStorageSettingsCreateTransform(SVI_DATASTORE_SPEC,
                     USE_VSAN));

      // The create and update accelerator transforms differ only in which blackout transform they
      // receive.
      STORAGE_ACCELERATOR_SETTINGS_CREATE =
            new AttrDefn<>("viewStorageAcceleratorSettings",
               new DesktopPoolStorageSettingsTransform.DesktopPoolStorageAcceleratorSettingsCreateTransform(CBRC_ENABLE,
                     CBRC_CACHED_DISK_TYPES, REGENERATE_STORAGE_ACCELERATOR_DAYS, CBRC_CACHE_REFRESH_BLACKOUT_CREATE));
      STORAGE_ACCELERATOR_SETTINGS_UPDATE =
            new AttrDefn<>("viewStorageAcceleratorSettings",
               new DesktopPoolStorageSettingsTransform.DesktopPoolStorageAcceleratorSettingsUpdateTransform(CBRC_ENABLE,
                     CBRC_CACHED_DISK_TYPES, REGENERATE_STORAGE_ACCELERATOR_DAYS, CBRC_CACHE_REFRESH_BLACKOUT_UPDATE));
      // PROVISIONING_STATUS_DATA and PROVISIONING_STATUS_DATA_V2 share a name and inputs, except
      // that V2 also takes PENDING_COMPUTE_PROFILE.
      PROVISIONING_STATUS_DATA =
            new AttrDefn<>("$provisioningStatusData",
               new DesktopPoolProvisioningStatusDataTransform.DesktopPoolProvisioningStatusDataReadTransform(
                     VM_PROV_ERROR, VM_PROV_ERROR_SECONDS_FROM_EPOCH, IC_OPERATION_TYPE, IC_PENDING_PARENT_IMAGE_STATE,
                     IC_PENDING_PARENT_IMAGE_PROGRESS, IC_PENDING_PARENT_IMAGE_ERROR, IC_CURRENT_PARENT_IMAGE_STATE,
                     IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID, PENDING_IM_STREAM_ID,
                     PENDING_IM_TAG_ID, IC_OPERATION_START_TIME, IC_PUSH_OPERATION_LOGOFF_POLICY,
                     IC_PUSH_OPERATION_IS_STOP_ON_ERROR, POOL_SOURCE));
      PROVISIONING_STATUS_DATA_V2 =
            new AttrDefn<>("$provisioningStatusData",
               new DesktopPoolProvisioningStatusDataTransform.DesktopPoolProvisioningStatusDataReadTransformV2(
                     VM_PROV_ERROR, VM_PROV_ERROR_SECONDS_FROM_EPOCH, IC_OPERATION_TYPE, IC_PENDING_PARENT_IMAGE_STATE,
                     IC_PENDING_PARENT_IMAGE_PROGRESS, IC_PENDING_PARENT_IMAGE_ERROR, IC_CURRENT_PARENT_IMAGE_STATE,
                     IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID, PENDING_IM_STREAM_ID,
                     PENDING_IM_TAG_ID, IC_OPERATION_START_TIME, IC_PUSH_OPERATION_LOGOFF_POLICY,
                     IC_PUSH_OPERATION_IS_STOP_ON_ERROR, POOL_SOURCE, PENDING_COMPUTE_PROFILE));
      // Create and update take the same inputs, except that the create transform also takes
      // IC_CURRENT_PARENT_IMAGE_STATE at the end.
      PROVISIONING_STATUS_DATA_CREATE =
            new AttrDefn<>("provisioningSettings",
               new DesktopPoolProvisioningStatusDataTransform.DesktopPoolProvisioningStatusDataCreateTransform(
                     POOL_SOURCE, VM_TEMPLATE_ID_WRITE, CURRENT_IM_STREAM_ID, CURRENT_IM_TAG_ID, IC_OPERATION_TYPE,
                     IC_OPERATION_START_TIME, InventoryEntityDefinition.VIRTUAL_CENTER_DN,
                     IC_PENDING_PARENT_VM_INSTANCE_UUID, IC_PENDING_PARENT_VM_PATH, IC_PENDING_PARENT_VM_MOID,
                     IC_PENDING_PARENT_VM_SNAPSHOT_ID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
                     IC_PENDING_PARENT_VM_SNAPSHOT_PATH, IC_PENDING_PARENT_IMAGE_PROGRESS,
                     IC_PENDING_PARENT_IMAGE_STATE,
                     IC_PENDING_PARENT_IMAGE_ERROR, PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID,
                     IC_CURRENT_PARENT_IMAGE_STATE));
      PROVISIONING_STATUS_DATA_UPDATE =
            new AttrDefn<>("provisioningSettings",
               new DesktopPoolProvisioningStatusDataTransform.DesktopPoolProvisioningStatusDataUpdateTransform(
                     POOL_SOURCE, VM_TEMPLATE_ID_WRITE, CURRENT_IM_STREAM_ID, CURRENT_IM_TAG_ID, IC_OPERATION_TYPE,
                     IC_OPERATION_START_TIME, InventoryEntityDefinition.VIRTUAL_CENTER_DN,
                     IC_PENDING_PARENT_VM_INSTANCE_UUID, IC_PENDING_PARENT_VM_PATH, IC_PENDING_PARENT_VM_MOID,
                     IC_PENDING_PARENT_VM_SNAPSHOT_ID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
                     IC_PENDING_PARENT_VM_SNAPSHOT_PATH,
                     IC_PENDING_PARENT_IMAGE_PROGRESS, IC_PENDING_PARENT_IMAGE_STATE, IC_PENDING_PARENT_IMAGE_ERROR,
                     PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID));
      // Local Pool info
      POOL_CN_FROM_ENTITLEMENT =
            new AttrDefn<>("$serverPoolCN", new ObjectIdTransform(POOL_DN_STORED_IN_ENTITLEMENT,
                  LocalLDAPObjectStoreFactories.POOL));
      // imageSource is derived from both the current and the pending image stream DNs, not from
      // their resolved ids.
      IMAGE_SOURCE =
            new AttrDefn<>("imageSource",
               new CommonAttrTransforms.ImageSourceTransform(CURRENT_IM_STREAM_DN, PENDING_IM_STREAM_DN));
      // Built from an inline LDAPAttrDefn on "member" read as a SID change-tracking set. It is
      // used by the full entitlement list, the application create and update entities and
      // LOCAL_DESKTOP_ENTITLEMENT_ENTITY.
      MEMBER_SIDS =
            new AttrDefn<>("$userGroupCount",
               new AttrDefn.StoreAttrDefn[] {
                     new LDAPAttrDefn("member",
                           LDAPAttrTransform.SID_CHANGE_TRACKING_SET, null)
               });

      // Session-settings for Create/Update call.
      SESSION_SETTINGS_CREATE =
            new AttrDefn<>("sessionSettings",
               new DesktopPoolAttrTransforms.DesktopPoolSessionSettingsCreateTransform(
                     USER_ASSIGNMENT_WRITE, POOL_TYPE_WRITE, POOL_SOURCE_WRITE,
                     MULTI_SESSION_ALLOWED, DELETE_POLICY,
                     DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE, DISCONNECTED_SESSION_TIMEOUT_MIN,
                     EMPTY_SESSION_TIMEOUT_POLICY_WRITE, EMPTY_SESSION_TIMEOUT, LDAP_PRE_LAUNCH_SESSION_TIMEOUT,
                     PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE, REFRESH_OS_DISK_AFTER_LOGOFF_WRITE,
               REFRESH_PERIOD_REPLICA_OS_DISK_WRITE, REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE,
                     SVI_VM_REFRESH_POLICY, SESSION_TIMEOUT_POLICY_WRITE, SESSION_TIMEOUT, USED_VM_POLICY));
      // Session-settings for Create/Update call.
      SESSION_SETTINGS_UPDATE =
            new AttrDefn<>("sessionSettings",
               new DesktopPoolAttrTransforms.DesktopPoolSessionSettingsUpdateTransform(
                     USER_ASSIGNMENT, POOL_TYPE, POOL_SOURCE,
                     MULTI_SESSION_ALLOWED, DELETE_POLICY,
                     DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE, DISCONNECTED_SESSION_TIMEOUT_MIN,
                     EMPTY_SESSION_TIMEOUT_POLICY_WRITE, EMPTY_SESSION_TIMEOUT, LDAP_PRE_LAUNCH_SESSION_TIMEOUT,
                     PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE, REFRESH_OS_DISK_AFTER_LOGOFF_WRITE,
               REFRESH_PERIOD_REPLICA_OS_DISK_WRITE, REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE,
                     SVI_VM_REFRESH_POLICY, SESSION_TIMEOUT_POLICY_WRITE, SESSION_TIMEOUT, USED_VM_POLICY));
      // Display protocol setting for Create/Update call.
      DISPLAY_PROTOCOL_SETTINGS_CREATE =
            new AttrDefn<>("displayProtocolSettings",
               new DesktopPoolDisplayProtocolSettingsAttrTransforms.DesktopPoolDisplayProtocolSettingsCreateTransform(
                     POOL_TYPE_WRITE, POOL_SOURCE_WRITE,
                     VGPU_PROFILE, GRID_VGPUS_ENABLED, VCENTER_EXTRA_CONFIG, VCENTER_GRAPHICS_TYPE,
                     ENABLE_3D, VRAM_SIZE, MAX_MONITOR, MAX_WIDTH, MAX_HEIGHT, RENDERER_3D));
      // Display protocol setting for Create/Update call.
      DISPLAY_PROTOCOL_SETTINGS_UPDATE =
            new AttrDefn<>("displayProtocolSettings",
               new DesktopPoolDisplayProtocolSettingsAttrTransforms.DesktopPoolDisplayProtocolSettingsUpdateTransform(
                     POOL_TYPE_WRITE, POOL_SOURCE_WRITE,
                     VGPU_PROFILE, GRID_VGPUS_ENABLED, VCENTER_EXTRA_CONFIG, VCENTER_GRAPHICS_TYPE,
                     ENABLE_3D, VRAM_SIZE, MAX_MONITOR, MAX_WIDTH, MAX_HEIGHT, RENDERER_3D));

      // Defaults to false. It is included in the common, full and update entitlement lists and
      // written by the application create and update entities.
      MACHINE_SELECTION_ALLOWED =
            new AttrDefn<>("$allowUsersToChooseMachine", "pae-MachineSelectionAllowed", LDAPAttrTransform.BOOLEAN,
               false);

      /*
       * The "All" attributes are a aggregate of all of the attributes that might
       * be part of the individual type grouping. These are purely for when we need
       * to support full reads of a form that has a single type that determines the
       * set of fields we need to support.
       */
      allPoolAttrDefns =
            AttrDefn.asList(
               POOL_TYPE,
               POOL_SOURCE,
               // General
               SUPPORTED_SESSION_TYPE, CLOUD_MANAGED, CLOUD_ASSIGNED,
               IMAGE_SOURCE, InventoryEntityDefinition.VIRTUAL_CENTER_DN,
               USER_ASSIGNMENT, ASSIGN_ON_FIRST_LOGON, ALLOW_MULTIPLE_ASSIGNMENTS,
                  ENABLE_PROVISIONING, STOP_PROVISIONING_ON_ERROR, TPS_SCOPE, POWER_POLICY,
                  DISCONNECTED_SESSION_TIMEOUT_POLICY, DISCONNECTED_SESSION_TIMEOUT_MIN,
                  DISCONNECTED_SESSION_TIMEOUT_MINUTES,
                  USER_RESET_ALLOWED,
                  // Session-settings
                  MULTI_SESSION_ALLOWED, DELETE_POLICY, SVI_VM_REFRESH_POLICY, REFRESH_OS_DISK_AFTER_LOGOFF,
            REFRESH_PERIOD_REPLICA_OS_DISK, REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK,
                     EMPTY_SESSION_TIMEOUT_POLICY, EMPTY_SESSION_TIMEOUT, EMPTY_SESSION_TIMEOUT_MINUTES,
                     LOGOFF_AFTER_TIMEOUT, LOGOFF_EMPTY_SESSION_AFTER_TIMEOUT, PRE_LAUNCH_SESSION_TIMEOUT_POLICY,
                     PRE_LAUNCH_SESSION_TIMEOUT,
                  // Display-protocol
                  HTML_ACCESS_ENABLED, COLLABORATION_ENABLED,
                  // Display-settings
                  VCENTER_EXTRA_CONFIG, DISPLAY_SETTINGS_RENDERER_3D, GRID_VGPUS_ENABLED, VGPU_GRID_PROFILE,
                  VRAM_SIZE_MB, MAX_NUMBER_OF_MONITORS, MAX_RESOLUTION_ANY_ONE_MONITOR, VCENTER_GRAPHICS_TYPE,
                  ENABLE_3D,
                  MAX_MONITOR, MAX_WIDTH, MAX_HEIGHT,
                  // Specific naming
                  START_MACHINES_IN_MAINT_MODE, NUM_UNASSIGNED_MACHINES_POWERED_ON,
                  // Automatic naming
                  NAME_PREFIX, PROVISIONING_TIME, MAX_NUM_MACHINES, MIN_NUM_MACHINES,
                  NUM_SPARE_MACHINES, SVI_DEPLOYMENT_GROUP, MIN_READY_VMS_VCOMPOSER_MAINT, VM_ADD_VIRTUAL_TPM,
                  VM_TEMPLATE_ID, ICE_CURRENT_PARENT_VM_MOID,
            SVI_SNAPSHOT_MOID, DATACENTER_ID, VM_FOLDER_ID,
            HOST_CLUSTER_ID,
                        InventoryEntityDefinition.RESOURCE_POOL_PATH, CURRENT_IM_STREAM_ID, CURRENT_IM_TAG_ID,
                  DATASTORES, USE_VSAN,
                  USE_SEP_DS_REPLICA_OS_DISK, REPLICA_DISK_DATASTORE_ID, USE_NATIVE_SNAPSHOT, RECLAIM_VM_DISKSPACE,
                  RECLAMATION_THRESHOLD_MB,REDIRECT_WINDOWS_PROFILE, USE_SEP_DS_PERSISTENT_OS_DISKS,
                  PERSISTENT_DISK_DATASTORES,
                  PERSISTENT_DISK_SIZE_MB, PERSISTENT_DISK_DRIVE_LETTER, NON_PERSISTENT_REDIRECT_DISPOSIBLE_FILES,
                  NON_PERSISTENT_DISK_SIZE_MB, NON_PERSISTENT_DISK_DRIVE_LETTER, USE_STORAGE_ACCELERATOR,
                  STORAGE_ACCELERATOR_DISK_TYPE, REGENERATE_STORAGE_ACCELERATOR_DAYS, CBRC_CACHE_REFRESH_BLACKOUT,
                  CBRC_ENABLE,
                  NICS,
                  // Automated customization
                  CUSTOMIZATION_TYPE, IC_DOMAIN_ACCOUNT_ID, IC_AD_CONTAINER_RDN,
                  REUSE_PREEXISTING_ACCOUNTS, DONOT_POWER_ON_VMS_AFTER_CREATE,
                  SYSPREP_CUSTOMIZATION_SPEC_ID, CLONEPREP_CUSTOMIZATION_SETTINGS,
                  VM_PROV_ERROR,
                  VM_PROV_ERROR_SECONDS_FROM_EPOCH, IC_OPERATION_TYPE, IC_PENDING_PARENT_IMAGE_STATE,
                  IC_PENDING_PARENT_IMAGE_PROGRESS, IC_PENDING_PARENT_IMAGE_ERROR, IC_CURRENT_PARENT_IMAGE_STATE,
                  IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
                  PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID, IC_OPERATION_START_TIME, IC_PUSH_OPERATION_LOGOFF_POLICY,
                  IC_PUSH_OPERATION_IS_STOP_ON_ERROR,POOL_SOURCE, PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID,
                  IC_UNPRIMED_DATASTORE_SPECS, IC_UNPRIMED_CLUSTER_PATH, SESSION_TIMEOUT_POLICY,
                  IC_SYSPREP_CUSTOMIZATION_SPEC_ID, COMPUTE_PROFILE, PENDING_COMPUTE_PROFILE, IC_PENDING_IMAGE_HELD,
                  NAMING_METHOD_READ,IC_AD_SITE_NAME,VGPU_RAM_THRESHOLD, ENABLE_SYSPREP_DOMAIN_JOIN,
                  CUSTOMIZATION_SCRIPT_SETTINGS,
                  USED_VM_POLICY, CREATED_AT, UPDATED_AT);

      // Holds only pool type and source. The RDS read entity joins this list alone, and the addAll
      // calls at the end of this section append it to both manual pool lists.
      commonPoolAttrDefns =
            AttrDefn.asList(POOL_TYPE, POOL_SOURCE);

      // Copied into a new ArrayList so that the addAll call further down can append the common
      // pool attributes to it.
      managedManualPoolAttrDefns =
            new ArrayList<AttrDefn<?>>(AttrDefn.asList(
               // General
               SUPPORTED_SESSION_TYPE, CLOUD_MANAGED, CLOUD_ASSIGNED,
               InventoryEntityDefinition.VIRTUAL_CENTER_DN,
               USER_ASSIGNMENT, ASSIGN_ON_FIRST_LOGON, ALLOW_MULTIPLE_ASSIGNMENTS,
               TPS_SCOPE, POWER_POLICY, DISCONNECTED_SESSION_TIMEOUT_POLICY, DISCONNECTED_SESSION_TIMEOUT_MINUTES,
               USER_RESET_ALLOWED,
               // Session-settings
               MULTI_SESSION_ALLOWED, DELETE_POLICY, EMPTY_SESSION_TIMEOUT_POLICY,
               EMPTY_SESSION_TIMEOUT_MINUTES, LOGOFF_EMPTY_SESSION_AFTER_TIMEOUT,
               PRE_LAUNCH_SESSION_TIMEOUT_POLICY, PRE_LAUNCH_SESSION_TIMEOUT,
               // Display-protocol
               HTML_ACCESS_ENABLED, COLLABORATION_ENABLED,
               // Display-settings
               DISPLAY_SETTINGS_RENDERER_3D, VGPU_GRID_PROFILE, VRAM_SIZE_MB,
               MAX_NUMBER_OF_MONITORS, MAX_RESOLUTION_ANY_ONE_MONITOR,
               USE_STORAGE_ACCELERATOR, REGENERATE_STORAGE_ACCELERATOR_DAYS,
               STORAGE_ACCELERATOR_DISK_TYPE, CBRC_CACHE_REFRESH_BLACKOUT,
               UPDATED_AT, CREATED_AT));

      // A smaller set than the managed manual list, with no vCenter, display or
      // storage-accelerator fields, and also extended by the common pool attributes below.
      unmanagedManualPoolAttrDefns =
            new ArrayList<AttrDefn<?>>(AttrDefn.asList(
               CLOUD_MANAGED, CLOUD_ASSIGNED, USER_ASSIGNMENT, ASSIGN_ON_FIRST_LOGON,
               ALLOW_MULTIPLE_ASSIGNMENTS, DISCONNECTED_SESSION_TIMEOUT_POLICY,
               DISCONNECTED_SESSION_TIMEOUT_MINUTES, MULTI_SESSION_ALLOWED,
               HTML_ACCESS_ENABLED, COLLABORATION_ENABLED, DELETE_POLICY, CREATED_AT, UPDATED_AT));

      // Used as the pool side of DESKTOP_POOL_WRITE_ENTITY, joined from the entitlement through
      // POOL_CN_FROM_ENTITLEMENT.
      updatePoolAttrDefns =
            AttrDefn.asList(POOL_TYPE, POOL_SOURCE, InventoryEntityDefinition.VIRTUAL_CENTER_ID,
               DATACENTER_ID, IMAGE_SOURCE,ENABLE_PROVISIONING,ICE_CURRENT_PARENT_VM_MOID,
               IC_OPERATION_TYPE, PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID,
               IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
               IC_PENDING_PARENT_IMAGE_STATE, IC_PUSH_OPERATION_LOGOFF_POLICY, IC_OPERATION_START_TIME,
               IC_PUSH_OPERATION_IS_STOP_ON_ERROR, VM_ADD_VIRTUAL_TPM,
               VM_PROV_ERROR, IC_PENDING_PARENT_VM_INSTANCE_UUID, IC_PENDING_PARENT_VM_MOID,
               IC_PENDING_PARENT_VM_PATH, IC_PENDING_PARENT_VM_SNAPSHOT_ID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
               IC_PENDING_PARENT_VM_SNAPSHOT_PATH, IC_PENDING_PARENT_IMAGE_STATE, IC_PENDING_PARENT_IMAGE_ERROR,
               IC_PENDING_PARENT_IMAGE_PROGRESS, CBRC_ENABLE,MACHINE_DNS,VCENTER_GRAPHICS_TYPE,
               PENDING_COMPUTE_PROFILE,
               IC_PENDING_IMAGE_HELD, SVI_PARENTVM_PATH, SVI_SNAPSHOT_PATH, SVI_SNAPSHOT_MOID,CURRENT_IM_STREAM_ID,
               CURRENT_IM_TAG_ID, InventoryEntityDefinition.VIRTUAL_CENTER_DN,
               GRID_VGPUS_ENABLED, IC_AD_SITE_NAME, ENABLE_SYSPREP_DOMAIN_JOIN, CUSTOMIZATION_SCRIPT_SETTINGS,
               USED_VM_POLICY);

      // Appended to both the RDS and the manual entitlement lists below.
      commonEntitlementAttrDefns =
            AttrDefn.asList(POOL_CN_FROM_ENTITLEMENT, OBJECT_GUID,
               POOL_NAME, POOL_ENABLED, POOL_DISPLAY_NAME, DISPLAY_NAME, POOL_DESCRIPTION,
               InventoryEntityDefinition.FOLDER_DN, DELETE_IN_PROGRESS, CS_RESTRICTION_TAGS,
               InventoryEntityDefinition.CATEGORY_FOLDER, CLIENT_RESTRICTIONS, SHORTCUT_LOCATIONS_READ,
               MACHINE_SELECTION_ALLOWED);

      // Used only by DESKTOP_POOL_READ_ENTITY, which joins it to allPoolAttrDefns.
      allEntitlementAttrDefns =
            AttrDefn.asList(POOL_CN_FROM_ENTITLEMENT, OBJECT_GUID,
               POOL_NAME, POOL_ENABLED, POOL_DISPLAY_NAME, DISPLAY_NAME, POOL_DESCRIPTION,
               InventoryEntityDefinition.FOLDER_DN, DELETE_IN_PROGRESS, CS_RESTRICTION_TAGS,
               InventoryEntityDefinition.CATEGORY_FOLDER, CLIENT_RESTRICTIONS, SHORTCUT_LOCATIONS_READ,
               MULTI_SESSION_RDS_POOLS_ALLOWED,DISPLAY_ASSIGNED_MACHINE_NAME,
               FARM_ID, SERVER_PROTOCOL_LEVEL, SUPPORTED_DISPLAY_PROTOCOLS, SERVER_PROTOCOL_DEFAULT,
               SERVER_PROTOCOL_ALLOW_OVERRIDE, DISPLAY_MACHINE_ALIAS,
               RDS_POOL_CLOUD_BROKERED, MEMBER_SIDS, SHORTCUT_LOCATIONS_ENUM_SET_READ,
               MACHINE_SELECTION_ALLOWED);

      // Copied into an ArrayList so the common entitlement attributes can be appended to it.
      rdsEntitlementAttrDefns =
            new ArrayList<AttrDefn<?>>(AttrDefn.asList(MULTI_SESSION_RDS_POOLS_ALLOWED, FARM_ID,
               RDS_POOL_CLOUD_BROKERED));

      // Shared by both the managed and the unmanaged manual read entities; they differ only in the
      // pool-level list joined to it.
      manualEntitlementAttrDefns =
            new ArrayList<AttrDefn<?>>(AttrDefn.asList(SUPPORTED_DISPLAY_PROTOCOLS, SERVER_PROTOCOL_DEFAULT,
         SERVER_PROTOCOL_ALLOW_OVERRIDE, DISPLAY_MACHINE_ALIAS, DISPLAY_ASSIGNED_MACHINE_NAME));

      updateEntitlementAttrDefns =
            AttrDefn.asList(POOL_CN_FROM_ENTITLEMENT, POOL_NAME, POOL_ENABLED, DISPLAY_NAME,
         InventoryEntityDefinition.FOLDER_DN, DELETE_IN_PROGRESS, MACHINE_SELECTION_ALLOWED);
      // The appends must run after the common lists exist and before the read entities below are
      // constructed with these lists.
      managedManualPoolAttrDefns.addAll(commonPoolAttrDefns);
      unmanagedManualPoolAttrDefns.addAll(commonPoolAttrDefns);
      rdsEntitlementAttrDefns.addAll(commonEntitlementAttrDefns);
      manualEntitlementAttrDefns.addAll(commonEntitlementAttrDefns);

      // Reads the entitlement object with allEntitlementAttrDefns. The join to the pool object is
      // added a few lines later.
      DESKTOP_POOL_READ_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, allEntitlementAttrDefns);
      /*
       * The set of attributes used for action. It is critical to keep this set
       * small because it is likely to be used in places where we do not want to
       * make a request to the VIM API or VDI AD to complete the action.
       * This is currently a subset of the overall attributes and when one of them is missing
       * you would have to make Web Service call(s) to figure it out.
       */
      DESKTOP_POOL_ACTION_READ_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, AttrDefn.asList(
                                                                                                    POOL_CN,
                                                                                                    OBJECT_GUID));

      // RDS reads take the RDS entitlement list and, through the join below, only the common pool
      // type and source.
      RDS_DESKTOP_POOL_READ_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, rdsEntitlementAttrDefns);

      MANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, manualEntitlementAttrDefns);

      UNMANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, manualEntitlementAttrDefns);

      // The entitlement side carries only the update entitlement attributes; its pool side is
      // attached below with updatePoolAttrDefns.
      DESKTOP_POOL_WRITE_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, updateEntitlementAttrDefns);
      // POOL_CN_FROM_ENTITLEMENT resolves the pae-Servers DN through ObjectIdTransform against the
      // POOL store, and the join is marked REQUIRED, so each of these reads pairs an entitlement
      // with the pool it names. Each join must be added after both DALEntityDefinitions are built.
      DESKTOP_POOL_READ_ENTITY
            .addEntityDefinition(POOL_CN_FROM_ENTITLEMENT, DALEntityDefinition.ForeignKeyType.REQUIRED,
                  new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, allPoolAttrDefns));

      RDS_DESKTOP_POOL_READ_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT,
            DALEntityDefinition.ForeignKeyType.REQUIRED,
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, commonPoolAttrDefns));

      // The managed and unmanaged manual reads share an entitlement list and differ only here, in
      // the pool list joined through the required foreign key.
      MANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT,
            DALEntityDefinition.ForeignKeyType.REQUIRED,
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, managedManualPoolAttrDefns));

      UNMANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT,
            DALEntityDefinition.ForeignKeyType.REQUIRED,
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, unmanagedManualPoolAttrDefns));

      DESKTOP_POOL_WRITE_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT,
            DALEntityDefinition.ForeignKeyType.REQUIRED,
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, updatePoolAttrDefns));

      // Reads only the stored pool DN, id, display name and the two protocol defaults from an
      // entitlement, with no join to the pool entry.
      LDAP_POOL_DN_ENTITLEMENT_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] { POOL_DN_STORED_IN_ENTITLEMENT,
               OBJECT_GUID, POOL_DISPLAY_NAME, SERVER_PROTOCOL_DEFAULT, SERVER_PROTOCOL_ALLOW_OVERRIDE });
      // Same binding as POOL_DISPLAY_NAME but built with an explicit LDAPAttrDefn, and used only
      // in LOCAL_DESKTOP_ENTITLEMENT_ENTITY.
      DESKTOP_DISPLAY_NAME =
            new AttrDefn<>("$displayName", new AttrDefn.StoreAttrDefn[] {
                  new LDAPAttrDefn("pae-DisplayName", LDAPAttrTransform.STRING, null)
            });
      /*
       * Contains the local desktop pool entitlements. This is useful to find common
       * pool entitlements between different users.
       */
      LOCAL_DESKTOP_ENTITLEMENT_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] { OBJECT_GUID,
               MEMBER_SIDS, POOL_NAME, DESKTOP_DISPLAY_NAME, InventoryEntityDefinition.FOLDER_DN });
      // Touches only the farm id, the two protocol defaults and the folder on an entitlement.
      DESKTOP_POOL_FARM_UPDATE_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
               new AttrDefn[] { FARM_ID, SERVER_PROTOCOL_DEFAULT, SERVER_PROTOCOL_ALLOW_OVERRIDE,
                        InventoryEntityDefinition.FOLDER_DN });

      // NAME_PREFIX_ENTITY reads just the name prefix from the pool store, and
      // RDS_POOL_NAME_ENTITY just the name from the entitlement store.
      NAME_PREFIX_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] { NAME_PREFIX });

      RDS_POOL_NAME_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] { POOL_NAME });

      // The manual create entity writes the requested type through POOL_TYPE_WRITE and uses
      // SESSION_SETTINGS_CREATE. That session transform receives the write-side user assignment,
      // type and source, not values read from the stored type.
      DESKTOP_POOL_CREATE_MANUAL_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.POOL,
            new AttrDefn[] { POOL_NAME, DISPLAY_NAME, POOL_DESCRIPTION, POOL_ENABLED, SUPPORTED_SESSION_TYPE,
               CLOUD_MANAGED, CLOUD_ASSIGNED, POOL_TYPE_WRITE, ASSIGN_ON_FIRST_LOGON, ALLOW_MULTIPLE_ASSIGNMENTS,
               DESKTOP_POOL_ACCESS_GROUP_DN, ENABLE_PROVISIONING, TPS_SCOPE, POWER_POLICY, USER_RESET_ALLOWED,
                  SERVER_PROTOCOL_LEVEL, SESSION_SETTINGS_CREATE, STORAGE_ACCELERATOR_SETTINGS_CREATE,
                  SERVER_PROTOCOL_DEFAULT_STORED, SERVER_PROTOCOL_ALLOW_OVERRIDE, HTML_ACCESS_ENABLED,
                  COLLABORATION_ENABLED,
                  DISPLAY_PROTOCOL_SETTINGS_CREATE, LDAP_RECLAIM_VM_DISKSPACE, InventoryEntityDefinition.FOLDER_DN,
                  MACHINE_DNS});

      // Unlike create, the manual update entity writes DISPLAY_NAME_UPDATE, lists
      // LDAP_POOL_TYPE_CONSTANT instead of POOL_TYPE_WRITE and omits POOL_NAME. Its
      // SESSION_SETTINGS_UPDATE receives USER_ASSIGNMENT, POOL_TYPE and POOL_SOURCE, derived from
      // the stored pae-ServerPoolType.
      DESKTOP_POOL_UPDATE_MANUAL_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.POOL,
            new AttrDefn[] { DISPLAY_NAME_UPDATE, POOL_DESCRIPTION, POOL_ENABLED, SUPPORTED_SESSION_TYPE,
            CLOUD_MANAGED, CLOUD_ASSIGNED, LDAP_POOL_TYPE_CONSTANT, ASSIGN_ON_FIRST_LOGON, ALLOW_MULTIPLE_ASSIGNMENTS,
               DESKTOP_POOL_ACCESS_GROUP_DN, ENABLE_PROVISIONING, TPS_SCOPE, POWER_POLICY, USER_RESET_ALLOWED,
                  MULTI_SESSION_ALLOWED, SESSION_SETTINGS_UPDATE, STORAGE_ACCELERATOR_SETTINGS_UPDATE,
                  SERVER_PROTOCOL_DEFAULT_STORED, SERVER_PROTOCOL_ALLOW_OVERRIDE, HTML_ACCESS_ENABLED,
                  COLLABORATION_ENABLED, DISPLAY_PROTOCOL_SETTINGS_UPDATE, InventoryEntityDefinition.FOLDER_DN,
                  LDAP_RECLAIM_VM_DISKSPACE, MACHINE_DNS});

      // The automated create entity adds provisioning, storage, customization, NIC, naming-count
      // and compute-profile writes to the manual fields. The counts go through the
      // naming-method-aware write transforms.
      DESKTOP_POOL_CREATE_AUTOMATED_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] { POOL_NAME, DISPLAY_NAME, POOL_DESCRIPTION,
               POOL_ENABLED,
               SUPPORTED_SESSION_TYPE, CLOUD_MANAGED, CLOUD_ASSIGNED, POOL_TYPE_WRITE, ASSIGN_ON_FIRST_LOGON,
                  ALLOW_MULTIPLE_ASSIGNMENTS, TPS_SCOPE, ENABLE_PROVISIONING, STOP_PROVISIONING_ON_ERROR,
                  VM_ADD_VIRTUAL_TPM,
                  VM_FOLDER_ID_WRITE, RESOURCE_POOL_ID_WRITE, PROVISIONING_STATUS_DATA_CREATE, STORAGE_SETTINGS_CREATE,
                  POWER_POLICY, USER_RESET_ALLOWED, DESKTOP_POOL_ACCESS_GROUP_DN, SERVER_PROTOCOL_LEVEL,
               SESSION_SETTINGS_CREATE, STORAGE_ACCELERATOR_SETTINGS_CREATE, CUSTOMIZATION_SETTINGS_CREATE,
                  NIC_SETTINGS_CREATE, SERVER_PROTOCOL_DEFAULT_STORED, SERVER_PROTOCOL_ALLOW_OVERRIDE,
                  HTML_ACCESS_ENABLED,
                  COLLABORATION_ENABLED, DISPLAY_PROTOCOL_SETTINGS_CREATE, NAME_PREFIX, MAX_NUM_MACHINES_WRITE,
                  VM_MIN_COUNT_WRITE, NUM_SPARE_MACHINES_WRITE, POST_PROVISION_STATE_STORED, VM_CALCULATED_VALUES,
                  InventoryEntityDefinition.FOLDER_DN, MACHINE_DNS, LDAP_RECLAIM_VM_DISKSPACE, SESPARSE_THRESHOLD,
               PENDING_COMPUTE_PROFILE, SVI_PERSISTENT_DISK_SPEC, IC_AD_SITE_NAME, ENABLE_SYSPREP_DOMAIN_JOIN,
                  CUSTOMIZATION_SCRIPT_SETTINGS_CREATE
            });

      // The automated update entity writes the count attributes directly, adds the unprimed
      // cluster and datastore specs, and omits the create-only folder id, virtual TPM and pending
      // compute profile writes.
      DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.POOL,
            new AttrDefn[] { DISPLAY_NAME_UPDATE, POOL_DESCRIPTION, POOL_ENABLED, SUPPORTED_SESSION_TYPE,
               CLOUD_MANAGED, CLOUD_ASSIGNED, LDAP_POOL_TYPE_CONSTANT, ASSIGN_ON_FIRST_LOGON,
               ALLOW_MULTIPLE_ASSIGNMENTS,
                  TPS_SCOPE, ENABLE_PROVISIONING, STOP_PROVISIONING_ON_ERROR, RESOURCE_POOL_ID_WRITE,
                  PROVISIONING_STATUS_DATA_UPDATE, POWER_POLICY, USER_RESET_ALLOWED, DESKTOP_POOL_ACCESS_GROUP_DN,
                  SESSION_SETTINGS_UPDATE, STORAGE_ACCELERATOR_SETTINGS_UPDATE, CUSTOMIZATION_SETTINGS_UPDATE,
                  NIC_SETTINGS_UPDATE, SERVER_PROTOCOL_DEFAULT_STORED, SERVER_PROTOCOL_ALLOW_OVERRIDE,
                  HTML_ACCESS_ENABLED,
                  COLLABORATION_ENABLED, DISPLAY_PROTOCOL_SETTINGS_UPDATE, NAME_PREFIX, MAX_NUM_MACHINES,
                  VM_MIN_COUNT,
                  NUM_SPARE_MACHINES_WRITE, POST_PROVISION_STATE_STORED, IC_UNPRIMED_CLUSTER_PATH,
                  IC_UNPRIMED_DATASTORE_SPECS,
                  VM_CALCULATED_VALUES, InventoryEntityDefinition.FOLDER_DN, MACHINE_DNS, LDAP_RECLAIM_VM_DISKSPACE,
               SESPARSE_THRESHOLD, SVI_PERSISTENT_DISK_SPEC, IC_AD_SITE_NAME, ENABLE_SYSPREP_DOMAIN_JOIN,
               CUSTOMIZATION_SCRIPT_SETTINGS_UPDATE});

      // Holds no attributes of its own and only groups the manual and automated create
      // definitions. The update entity below does the same for updates.
      DESKTOP_POOL_CREATE_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[0]);
      DESKTOP_POOL_CREATE_ENTITY.addEntityDefinition(DESKTOP_POOL_CREATE_MANUAL_ENTITY);
      DESKTOP_POOL_CREATE_ENTITY.addEntityDefinition(DESKTOP_POOL_CREATE_AUTOMATED_ENTITY);

      DESKTOP_POOL_UPDATE_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[0]);
      DESKTOP_POOL_UPDATE_ENTITY.addEntityDefinition(DESKTOP_POOL_UPDATE_MANUAL_ENTITY);
      DESKTOP_POOL_UPDATE_ENTITY.addEntityDefinition(DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY);

      // Writes the entitlement object rather than the pool object. The $-prefixed write forms of
      // the machine alias and protocol override are used, and the entitlement stores the pool's DN
      // in pae-Servers.
      DESKTOP_POOL_APPLICATION_CREATE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
            new AttrDefn[] { POOL_NAME, DISPLAY_NAME, POOL_DESCRIPTION, POOL_ENABLED, CS_RESTRICTION_TAGS,
               InventoryEntityDefinition.CATEGORY_FOLDER, CLIENT_RESTRICTIONS, SHORTCUT_LOCATIONS,
               MULTI_SESSION_RDS_POOLS_ALLOWED, DISPLAY_ASSIGNED_MACHINE_NAME, SERVER_PROTOCOL_LEVEL,
               RDS_POOL_CLOUD_BROKERED, POOL_DN_STORED_IN_ENTITLEMENT, DISPLAY_MACHINE_ALIAS_WRITE, DELETING_TYPE,
                  DESKTOP_POOL_ACCESS_GROUP_DN, MEMBER_SIDS, SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE,
                  MACHINE_SELECTION_ALLOWED });

      // The application update entity mirrors the create one, using DISPLAY_NAME_UPDATE in place
      // of POOL_NAME and DISPLAY_NAME, adding POOL_CN and leaving out SERVER_PROTOCOL_LEVEL.
      DESKTOP_POOL_APPLICATION_UPDATE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
            new AttrDefn[] { DISPLAY_NAME_UPDATE, POOL_DESCRIPTION, POOL_ENABLED, CS_RESTRICTION_TAGS,
               InventoryEntityDefinition.CATEGORY_FOLDER, CLIENT_RESTRICTIONS, SHORTCUT_LOCATIONS,
               MULTI_SESSION_RDS_POOLS_ALLOWED, DISPLAY_ASSIGNED_MACHINE_NAME, RDS_POOL_CLOUD_BROKERED,
               POOL_DN_STORED_IN_ENTITLEMENT, DISPLAY_MACHINE_ALIAS_WRITE, DELETING_TYPE,
                  DESKTOP_POOL_ACCESS_GROUP_DN, MEMBER_SIDS, SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE, POOL_CN,
                  MACHINE_SELECTION_ALLOWED });
      // Groups the manual pool update with the entitlement update. The automated variant below
      // groups the combined DESKTOP_POOL_UPDATE_ENTITY instead, so it must follow that entity's
      // construction.
      MANUAL_DESKTOP_POOL_UPDATE_EVENTS_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.POOL, new AttrDefn[0]);
      MANUAL_DESKTOP_POOL_UPDATE_EVENTS_ENTITY.addEntityDefinition(DESKTOP_POOL_UPDATE_MANUAL_ENTITY);
      MANUAL_DESKTOP_POOL_UPDATE_EVENTS_ENTITY.addEntityDefinition(DESKTOP_POOL_APPLICATION_UPDATE_ENTITY);
      AUTOMATED_DESKTOP_POOL_UPDATE_EVENTS_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.POOL, new AttrDefn[0]);
      AUTOMATED_DESKTOP_POOL_UPDATE_EVENTS_ENTITY.addEntityDefinition(DESKTOP_POOL_UPDATE_ENTITY);
      AUTOMATED_DESKTOP_POOL_UPDATE_EVENTS_ENTITY.addEntityDefinition(DESKTOP_POOL_APPLICATION_UPDATE_ENTITY);

      // Lists delete-from-disk together with its DELETING_TYPE target, plus the type, source,
      // membership and state fields read or written during pool deletion.
      DESKTOP_POOL_DELETE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] { DELETE_FROM_DISK, POOL_SOURCE, CLOUD_MANAGED,
               POOL_TYPE,
               MACHINE_DNS, InventoryEntityDefinition.VIRTUAL_CENTER_ID, DELETING_TYPE, POOL_DISABLED,
            ENABLE_PROVISIONING, DISPLAY_NAME });

      // For entitlements, the raw stored pool-type string stands in for the derived type and
      // source.
      DESKTOP_POOL_APPLICATION_DELETE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
            new AttrDefn[] {DELETE_FROM_DISK, LDAP_POOL_TYPE_STORED, DELETING_TYPE, DISPLAY_NAME});

      DESKTOP_CATEGORY_FOLDER_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
            new AttrDefn[] { InventoryEntityDefinition.CATEGORY_FOLDER });

      DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] { CLOUD_MANAGED, CLOUD_ASSIGNED });

      // Virtual Desktop Manager Policies (VDMPolicy).
      ALLOW_MMR_STORED =
            new AttrDefn<>("allowMultimediaRedirectionStored", "pae-AllowMMR", LDAPAttrTransform.INT, null);
      // Each of the three policy values gets its own stored integer and trivalue transform from
      // createTrivalueTransform, and the three derived attributes are then read together from the
      // VDM policies store.
      ALLOW_MMR_TRANSFORM =
            createTrivalueTransform(ALLOW_MMR_STORED);
      ALLOW_MMR =
            new AttrDefn<>("allowMultimediaRedirection", ALLOW_MMR_TRANSFORM);
      ALLOW_USB_ACCESS_STORED =
            new AttrDefn<>("allowUsbAccessStored", "pae-AllowUSBAccess", LDAPAttrTransform.INT, null);
      ALLOW_USB_ACCESS_TRANSFORM =
            createTrivalueTransform(ALLOW_USB_ACCESS_STORED);
      ALLOW_USB_ACCESS =
            new AttrDefn<>("allowUsbAccess", ALLOW_USB_ACCESS_TRANSFORM);
      ALLOW_REMOTE_MODE_STORED =
            new AttrDefn<>("allowRemoteModeStored", "pae-OnlineUsageAllowed", LDAPAttrTransform.INT, null);
      ALLOW_REMOTE_MODE_TRANSFORM =
            createTrivalueTransform(ALLOW_REMOTE_MODE_STORED);
      ALLOW_REMOTE_MODE =
            new AttrDefn<>("allowRemoteMode", ALLOW_REMOTE_MODE_TRANSFORM);
      PCOIP_HARDWARE_ACCELERATION_STORED = new AttrDefn<>(
            "$pcoipHardwareAccelerationPriority", "pae-HostCardAcceleration", LDAPAttrTransform.STRING, "");

      DESKTOP_POLICIES_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.VDM_POLICIES, new AttrDefn[] { ALLOW_MMR, ALLOW_USB_ACCESS,
               ALLOW_REMOTE_MODE, PCOIP_HARDWARE_ACCELERATION_STORED });

      // VDM Policy link attributes.
      DISTINGUISHED_NAME =
            new AttrDefn<>("distinguishedName", new AttrDefn.StoreAttrDefn[] {LDAPAttrDefn.DN_ATTR_DEFN});
      // Defaults to an empty set, so a link object without pae-DN reads as an empty collection
      // instead of null.
      PAE_DN =
            new AttrDefn<>("paeDN", "pae-DN", LDAPAttrTransform.SET, Collections.<String>emptySet());
      MEMBER =
            new AttrDefn<>("$member", "member", LDAPAttrTransform.SID, null);
      LINKED_OBJECT_TYPES =
            new AttrDefn<>("$linkedObjectTypes", "pae-LinkedObjectTypes", LDAPAttrTransform.INT, null);
      // The VDM, MVDI and virtual-profile override-link entities each read the same three
      // attributes from their own object store. The MVDI and virtual-profile policy entities
      // themselves list no attributes.
      VDM_POLICY_OVERRIDES_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.VDM_POLICY_OVERRIDE_LINKS,
               new AttrDefn[] {PAE_DN, DISTINGUISHED_NAME, MEMBER});

      // MVDI Policies
      MVDI_POLICIES_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.MVDI_POLICIES, new AttrDefn[] {});

      MVDI_POLICY_OVERRIDES_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.MVDI_POLICY_OVERRIDE_LINKS,
               new AttrDefn[] {PAE_DN, DISTINGUISHED_NAME, MEMBER});

      // Virtual Profile Policies
      VIRTUAL_PROFILE_POLICIES_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.VIRTUAL_PROFILE_POLICIES, new AttrDefn[] {});

      VIRTUAL_PROFILE_POLICY_OVERRIDES_ENTITY =
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.VIRTUAL_PROFILE_POLICY_OVERRIDE_LINKS,
               new AttrDefn[] {PAE_DN, DISTINGUISHED_NAME, MEMBER});
   }

   /**
    * The constructor is private and throws IllegalStateException, so even a reflective call fails
    * and the class serves only as a holder of static definitions.
    */
   private DesktopPoolEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }


   /**
    * Builds a fresh MapTransform over the given stored integer that pairs ALLOW with 1, DENY with
    * 0 and INHERIT with null. For example, an entry with pae-AllowUSBAccess set to 0 corresponds
    * to DENY, and an entry without it corresponds to INHERIT. Each call returns a new instance, so
    * the three policy transforms share no table.
    */
   private static MapTransform<PolicyEnums.PoliciesOptions, Integer> createTrivalueTransform(
            AttrDefn<Integer> storedAttrDefn) {
      MapTransform<PolicyEnums.PoliciesOptions, Integer> mapTransform =
            new MapTransform<PolicyEnums.PoliciesOptions, Integer>(storedAttrDefn);
      mapTransform.add(PolicyEnums.PoliciesOptions.ALLOW, 1);
      mapTransform.add(PolicyEnums.PoliciesOptions.DENY, 0);
      mapTransform.add(PolicyEnums.PoliciesOptions.INHERIT, null);
      return mapTransform;
   }
}
