/*
 * Declares the attribute and entity definitions that move capacity-provider desktop pools, and the
 * desktop entitlements that point at them, between REST model fields and attributes of the pool
 * and entitlement LDAP object stores. Raw attributes are declared with an LDAP attribute name, a
 * value transform and a default. Derived attributes wrap one or more of them through map, negate,
 * if-then-else, GUID-and-DN and pool-specific transforms, so one stored value can feed several
 * REST fields and several request fields can fold into one stored value. The attributes are
 * grouped into DALEntityDefinition instances for create, update, read, delete and cloud-state
 * writes. Some of these are built by nesting settings groups, and some by joining an entitlement
 * to its pool through the pool DN the entitlement stores. Everything is built in static fields and
 * static blocks, so Java's textual initialization order decides what each definition and lookup
 * table holds when it is handed on.
 */
package com.solbevo.vdi.rest.inventory.entity;

import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.POOL_SOURCE_CP;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.POOL_TYPE_CP;
import static com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.TEMPLATE_PATH;
import static com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition.ALLOWED_ACCESS_PATH;
import static com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition.CATEGORY_FOLDER;
import static com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition.CUSTOM_SPEC_NAME;
import static com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition.FOLDER_DN;
import static com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME;
import static com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition.REQUIRE_STRONG_AUTH;
import static com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition.VIRTUAL_CENTER_DN;
import static com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition.VIRTUAL_CENTER_ID;

import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool.GenericType;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool.NgvcOperationType;
import com.solbevo.vdi.adamwrapper.objects.VM.VmState;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALEntityDefinition.ForeignKeyType;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.BooleanToIntegerTransform;
import com.solbevo.vdi.dal.transform.FakeAttribute;
import com.solbevo.vdi.dal.transform.IfThenElseTransform;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.dal.transform.MapToStringTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.transform.ObjectIdTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.transforms.DisplayNameTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.AccessGroupTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.FakeAttributeTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ShortcutLocationsSetTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.VmTemplateIdTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolCustomizationSettingsAttrTransforms.CustomizationTypeTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.CapacityProviderSettingsTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.CustomizationSettingsTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.CustomizationSettingsTransformForUpdate;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.DisconnectedSessionTimeoutPolicyTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.EmptySessionTimeoutPolicyTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.MarkedForDeleteWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.MaxNumMachinesWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.NamingMethodTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.NumMachinesTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.PreLaunchSessionTimeoutPolicyTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.ProvisioningStatusDataReadTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.ProvisioningStatusDataReadTransformV2;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.RefreshOsDiskAfterLogoffTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.RefreshPeriodDaysForReplicaOsDiskTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.RefreshThresholdPercentageForReplicaOsDiskTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.SessionSettingsTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.SessionTimeoutPolicyReadTransform;
import com.solbevo.vdi.rest.inventory.entity.GenericDesktopPoolAttrTransforms.SessionTimeoutPolicyWriteTransform;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec.CapacityProviderResourceSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec.CustomizationSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec.DesktopSessionSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfo.ProvisioningStatusData;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV2.ProvisioningStatusDataV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.AssignmentMethod;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolCustomizationType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolNamingMethod;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolOperation;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolProvisioningTime;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolUserAssignment;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DiskType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.Persistence;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.PowerPolicy;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.UsedVMPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisconnectedSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisplayProtocol;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.EmptySessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationLogoffPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.PreLaunchSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.ShortcutLocations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has no instance members; every definition is built during class initialization, in source order.
 * Each static block that fills a MapTransform or attaches entity definitions sits below the fields
 * it uses, because a static field read before its own initializer has run is still null and would
 * be passed on as null.
 */
public class CPDesktopPoolEntityDefinition {

   /** Object guid */
   public final static AttrDefn<String> OBJECT_GUID = new AttrDefn<String>("id",
                                                                           new ObjectGuidTransform(
                                                                              EntityDefinition.OBJECT_GUID_STORED));

   /**
    * Has no LDAP attribute behind it. The IfThenElseTransform minutes fields below pass it as
    * their else branch, so a minutes field reads through this attribute instead of the stored
    * minutes whenever the matching derived policy is not AFTER. For example, a stored disconnect
    * timeout of 30 with a policy of AFTER reads 30 under logOffAfterDisconnectTimeoutMinutes; any
    * other policy reads this fake attribute.
    */
   public final static AttrDefn<Integer> FAKE_INT_ATTR_NULL_VALUE =
      new FakeAttribute<Integer>("$fakeIntAttrForNullValue");

   /**
    * Takes no stored attribute as input, so its value comes entirely from NumSessionsTransform. It
    * appears only in allPoolAttrDefns, which makes it a read-side field.
    */
   public final static AttrDefn<Integer> NUM_SESSION = new AttrDefn<Integer>("$numSessions",
                                                                             new GenericDesktopPoolAttrTransforms.NumSessionsTransform());

   /**
    * Maps the REST name onto the directory common-name attribute definition, so the pool name is
    * the CN of the pool or entitlement entry. It is in the create groups but left out of
    * CP_DESKTOP_POOL_BASE_SETTINGS_FOR_UPDATE and CP_DESKTOP_POOL_APPLICATION_UPDATE_ENTITY.
    * DESKTOP_POOL_WRITE_ENTITY still lists it on the entitlement side.
    */
   public static final AttrDefn<String> POOL_NAME = new AttrDefn<String>("name",
                                                                         LDAPAttrDefn.CN_ATTR_DEFN);
   
   /** renamed displayname **/
   public final static AttrDefn<String> POOL_DISPLAY_NAME = new AttrDefn<String>("$displayName",
                                                                                 "pae-DisplayName",
                                                                                 LDAPAttrTransform.STRING,
                                                                                 null);
   
   /** If displayname is null, return poolName **/
   public final static AttrDefn<String> DISPLAY_NAME = new AttrDefn<String>("displayName",
                                                                            new DisplayNameTransform(
                                                                                                     POOL_NAME,
                                                                                                     POOL_DISPLAY_NAME));

   /**
    * Stored in the plain Description attribute with no default. Pool-store and entitlement-store
    * entities both list it, and each writes it to the store its own definition names.
    */
   public static final AttrDefn<String> POOL_DESCRIPTION = new AttrDefn<String>("description",
                                                                                "Description",
                                                                                LDAPAttrTransform.STRING,
                                                                                null);

   /** DN of CP get from common object */
   public final static AttrDefn<String> CAPACITY_PROVIDER_DN = new AttrDefn<String>("$capProviderDn",
                                                                                    "pae-CapacityServerDN",
                                                                                    LDAPAttrTransform.DN,
                                                                                    null);

   /** ID of CP (guid) */
   public final static AttrDefn<String> CAPACITY_PROVIDER_ID = new AttrDefn<String>(
                                                                                    "capacityProviderId",
                                                                                    new ObjectGuidAndDnTransform(
                                                                                                                 CAPACITY_PROVIDER_DN,
                                                                                                                 LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER));

   /**
    * Has no LDAP attribute of its own: AccessGroupTransform computes it from FOLDER_DN of
    * InventoryEntityDefinition. Both base settings groups list it next to FOLDER_DN, its input.
    */
   public final static AttrDefn<String> DESKTOP_POOL_ACCESS_GROUP_DN = new AttrDefn<String>("$AccessGroupDN",
                                                                                            new AccessGroupTransform(
                                                                                                                     InventoryEntityDefinition.FOLDER_DN));

   /**
    * Use change tracking attribute set to store member sid, can get the difference of sid list from
    * the last read
    */
   public final static AttrDefn<ChangeTrackingSet<String>> MEMBER_SIDS = new AttrDefn<ChangeTrackingSet<String>>(
                                                                                                                 "$userGroupCount",
                                                                                                                 new LDAPAttrDefn(
                                                                                                                                  "member",
                                                                                                                                  LDAPAttrTransform.SID_CHANGE_TRACKING_SET,
                                                                                                                                  null));

   /** shortcutLocations **/
   private final static AttrDefn<Set<String>> SHORTCUT_LOCATIONS_STORED = new AttrDefn<Set<String>>(
                                                                                                    "shortcutLocations",
                                                                                                    "pae-ShortcutLocation",
                                                                                                    LDAPAttrTransform.SET,
                                                                                                    null);

   /**
    * Converts the raw string set kept in pae-ShortcutLocation, through SHORTCUT_LOCATIONS_STORED,
    * to ShortcutLocations enum values and back. The stored and enum definitions share the field
    * name shortcutLocations. Only this enum-typed one is placed in the application entities and in
    * commonEntitlementAttrDefns.
    */
   public final static AttrDefn<Set<ShortcutLocations>> SHORTCUT_LOCATIONS =
      new AttrDefn<Set<ShortcutLocations>>("shortcutLocations",
                                           new ShortcutLocationsSetTransform(
                                              SHORTCUT_LOCATIONS_STORED));

   /**
    * Backed by pae-MultiSessionAllowed with default false. ALLOW_MULTIPLE_SESSIONS_PER_USER
    * further down uses the same LDAP attribute, so both names read the same stored value. The
    * application entities and allEntitlementAttrDefns carry both of them.
    */
   public final static AttrDefn<Boolean> MULTI_SESSION_RDS_POOLS_ALLOWED =
      new AttrDefn<Boolean>("$allowRdsPoolMultiSessionPerUser",
                            "pae-MultiSessionAllowed", LDAPAttrTransform.BOOLEAN,
                            false);

   /**
    * Raw integer from pae-MarkedForDelete with default 0, and the input of DELETE_IN_PROGRESS.
    * DELETING_TYPE in the delete section declares the same attribute, transform and default under
    * another constant.
    */
   public final static AttrDefn<Integer> DELETING_STORED = new AttrDefn<Integer>("$deletingType",
                                                                                 "pae-MarkedForDelete",
                                                                                 LDAPAttrTransform.INT,
                                                                                 0);
   /**
    * Exposes the stored pae-MarkedForDelete integer as a Boolean through
    * BooleanToIntegerTransform, so an entry without that attribute is read from the default 0. It
    * appears on the entitlement side only, in commonEntitlementAttrDefns and
    * updateEntitlementAttrDefns, where it serves as the delete check of the write entity.
    */
   public final static AttrDefn<Boolean> DELETE_IN_PROGRESS = new AttrDefn<Boolean>(
                                                                                    "deleteInProgress",
                                                                                    new BooleanToIntegerTransform(
                                                                                                                  DELETING_STORED));

   /** SupportedSessionType **/
   private final static AttrDefn<Integer> SUPPORTED_SESSION_TYPE_STORED = new AttrDefn<Integer>(
                                                                                                "$supportedSessionTypeStored",
                                                                                                "pae-ApplicationRemotingEnabled",
                                                                                                LDAPAttrTransform.INT,
                                                                                                0);

   /**
    * Two-way table between the session type enum and the integer stored in
    * pae-ApplicationRemotingEnabled, filled by the static block right below. Because the stored
    * attribute defaults to 0, an entry without it decodes as DESKTOP.
    */
   private final static MapTransform<DesktopPoolSessionType, Integer> SUPPORTED_SESSION_TYPE_TRANSFORM =
      new MapTransform<DesktopPoolEnums.DesktopPoolSessionType, Integer>(
                                                                         SUPPORTED_SESSION_TYPE_STORED);
   static {
      // 0 is both the DESKTOP code and the default declared on the stored attribute.
      SUPPORTED_SESSION_TYPE_TRANSFORM.add(DesktopPoolSessionType.DESKTOP, 0);
      // APPLICATION-only session types are stored as 1.
      SUPPORTED_SESSION_TYPE_TRANSFORM.add(DesktopPoolSessionType.APPLICATION, 1);
      // Mixed desktop and application sessions are stored as 2. A stored integer outside 0 to 2
      // has no entry in this table.
      SUPPORTED_SESSION_TYPE_TRANSFORM.add(DesktopPoolSessionType.DESKTOP_AND_APPLICATION, 2);
   }
   /**
    * REST sessionType field, written by both base settings groups and read in allPoolAttrDefns. It
    * is also an input of the empty-session, pre-launch and bypass-session-timeout read transforms,
    * so those derived policies receive the session type together with their stored minutes.
    */
   public static final AttrDefn<DesktopPoolSessionType> SUPPORTED_SESSION_TYPE =
      new AttrDefn<DesktopPoolSessionType>("sessionType", SUPPORTED_SESSION_TYPE_TRANSFORM);

   /**
    * Raw pae-Disabled flag with default false. CP_DESKTOP_POOL_DELETE_ENTITY lists it directly.
    * Every other entity or read list that carries the enabled state uses the negated POOL_ENABLED
    * view instead.
    */
   public final static AttrDefn<Boolean> POOL_DISABLED = new AttrDefn<Boolean>("$enabledStored",
                                                                               "pae-Disabled",
                                                                               LDAPAttrTransform.BOOLEAN,
                                                                               false);
   /**
    * Inverts pae-Disabled. A stored true reads as enabled=false, and the stored default false
    * reads as enabled=true, so an entry without the attribute counts as enabled.
    */
   public final static AttrDefn<Boolean> POOL_ENABLED = new AttrDefn<Boolean>("enabled",
                                                                              new NegateBooleanTransform(
                                                                                                         POOL_DISABLED));

   /** ServerProtocolDefault */
   public final static AttrDefn<String> SERVER_PROTOCOL_DEFAULT_STORED = new AttrDefn<String>(
                                                                                              "$defaultDisplayProtocol",
                                                                                              "pae-ServerProtocolDefault",
                                                                                              LDAPAttrTransform.STRING,
                                                                                              null);

   /**
    * Maps the four DisplayProtocol values to the strings kept in pae-ServerProtocolDefault. The
    * write entities list the raw SERVER_PROTOCOL_DEFAULT_STORED string. allEntitlementAttrDefns
    * and LDAP_POOL_DN_ENTITLEMENT_ENTITY read the enum-typed SERVER_PROTOCOL_DEFAULT built on this
    * table.
    */
   private final static MapTransform<DisplayProtocol, String> SERVER_PROTOCOL_DEFAULT_TRANSFORM =
      new MapTransform<DisplayProtocol, String>(SERVER_PROTOCOL_DEFAULT_STORED);
   static {
      // Each protocol is stored under the uppercase spelling of its constant name; for example,
      // BLAST is stored as "BLAST". A stored string in any other spelling or case has no entry in
      // this table.
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(DisplayProtocol.RDP, "RDP");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(DisplayProtocol.PCOIP, "PCOIP");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(DisplayProtocol.BLAST, "BLAST");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(DisplayProtocol.ULTRA, "ULTRA");
   }
   /**
    * Enum view of the default display protocol. None of the four entries maps null, which is the
    * default declared on the stored attribute.
    */
   public static final AttrDefn<DisplayProtocol> SERVER_PROTOCOL_DEFAULT = new AttrDefn<DisplayProtocol>(
                                                                                                         "defaultDisplayProtocol",
                                                                                                         SERVER_PROTOCOL_DEFAULT_TRANSFORM);
   /**
    * Defaults to true, unlike most Boolean flags here, so an entitlement with no
    * pae-ServerProtocolAllowOverride reads as letting users choose the protocol. It is written by
    * the base groups and application entities, and read in the entitlement lists and
    * LDAP_POOL_DN_ENTITLEMENT_ENTITY.
    */
   public final static AttrDefn<Boolean> SERVER_PROTOCOL_ALLOW_OVERRIDE = new AttrDefn<Boolean>(
                                                                                                "allowUsersToChooseProtocol",
                                                                                                "pae-ServerProtocolAllowOverride",
                                                                                                LDAPAttrTransform.BOOLEAN,
                                                                                                true);

   /** for writing to kv pool type */

   public final static AttrDefn<DesktopPoolUserAssignment> USER_ASSIGNMENT_WRITE =
      new AttrDefn<DesktopPoolUserAssignment>("userAssignment", new FakeAttributeTransform());

   /**
    * Carries the request's persistence value and has no LDAP attribute of its own. POOL_TYPE_WRITE
    * takes it, along with USER_ASSIGNMENT_WRITE and DISK_TYPE_WRITE, to pick the stored pool type
    * code.
    */
   public final static AttrDefn<DesktopPoolEnums.Persistence> PERSISTENCE_WRITE = new AttrDefn<Persistence>(
                                                                                                            "persistence",
                                                                                                            new FakeAttributeTransform());

   /**
    * Third request-only input of POOL_TYPE_WRITE. On reads, diskType comes from DISK_TYPE_READ
    * instead, which decodes it from the stored pool type.
    */
   public final static AttrDefn<DesktopPoolEnums.DiskType> DISK_TYPE_WRITE = new AttrDefn<DiskType>(
                                                                                                    "diskType",
                                                                                                    new FakeAttributeTransform());

   /**
    * Holds the DNs in pae-MemberDN as a change-tracking set, the same set type MEMBER_SIDS uses
    * for SIDs. Both base settings groups, CP_DESKTOP_POOL_DELETE_ENTITY and the pool side of
    * DESKTOP_POOL_WRITE_ENTITY carry it.
    */
   public final static AttrDefn<ChangeTrackingSet<String>> MACHINE_DNS = new AttrDefn<ChangeTrackingSet<String>>(
                                                                                                                 "$machineDns",
                                                                                                                 "pae-MemberDN",
                                                                                                                 LDAPAttrTransform.DN_CHANGE_TRACKING_SET,
                                                                                                                 null);

   /**
    * DN held in the entitlement's pae-Servers attribute. Through POOL_CN_FROM_ENTITLEMENT it is
    * the join key of the read and write entities. FARM_ID resolves the same DN against the farm
    * store.
    */
   public final static AttrDefn<String> POOL_DN_STORED_IN_ENTITLEMENT = new AttrDefn<String>(
                                                                                             "$serverPoolDn",
                                                                                             "pae-Servers",
                                                                                             LDAPAttrTransform.DN,
                                                                                             null);
   /**
    * Turns the pae-Servers DN into an object id in the pool store through ObjectIdTransform. The
    * static blocks near the end use it as the REQUIRED foreign key that attaches the pool
    * sub-entity to CP_DESKTOP_POOL_READ_ENTITY, CP_RDS_DESKTOP_POOL_READ_ENTITY and
    * DESKTOP_POOL_WRITE_ENTITY. It also heads commonEntitlementAttrDefns and
    * updateEntitlementAttrDefns.
    */
   public final static AttrDefn<String> POOL_CN_FROM_ENTITLEMENT = new AttrDefn<String>(
                                                                                          "$serverPoolCN",
                                                                                          new ObjectIdTransform(
                                                                                                                POOL_DN_STORED_IN_ENTITLEMENT,
                                                                                                                LocalLDAPObjectStoreFactories.POOL));
   /**
    * Raw pool type string from pae-ServerPoolType, with no default. It is used three ways: decoded
    * to GenericType through LDAP_POOL_TYPE_TRANSFORM; passed undecoded to
    * CPUserAssignmentReadTransform and CustomizationTypeTransform; and listed undecoded in both
    * delete entities.
    */
   public final static AttrDefn<String> LDAP_POOL_TYPE_STORED = new AttrDefn<String>(
                                                                                     "$pooltypeStored",
                                                                                     "pae-ServerPoolType",
                                                                                     LDAPAttrTransform.STRING,
                                                                                     null);
   /**
    * Two-way table between GenericType and the numeric strings stored as the pool type, filled in
    * the static block below. Only ten GenericType constants get codes: 100 to 107 for the
    * PROVISIONED ones, and 125 and 126 for the RDS ones.
    */
   public final static MapTransform<GenericType, String> LDAP_POOL_TYPE_TRANSFORM =
      new MapTransform<GenericType, String>(LDAP_POOL_TYPE_STORED);
   /**
    * Boolean from pae-EntraSSOEnabled, default false. Both application entities write it, and
    * allPoolAttrDefns and updatePoolAttrDefns read it. Declaring it between the pool type table
    * and the static block that fills the table has no effect on that block.
    */
   public final static AttrDefn<Boolean> ENTRA_SSO_ENABLED = new AttrDefn<Boolean>("$entraSsoEnabled",
                                                                             "pae-EntraSSOEnabled", LDAPAttrTransform.BOOLEAN,
                                                                             false);
   static {

      // Full clones take codes 100 to 103 in the order dedicated persistent, dedicated
      // non-persistent, floating persistent, floating non-persistent.
      LDAP_POOL_TYPE_TRANSFORM.add(GenericType.FULL_CLONE_PROVISIONED_DEDICATED_PERSISTENCE,
                                   "100");
      // Each code has to stay unique. The same table serves the write path, POOL_TYPE_WRITE, and
      // the read paths built on LDAP_POOL_TYPE_CONSTANT, so a reused string would decode
      // ambiguously.
      LDAP_POOL_TYPE_TRANSFORM.add(GenericType.FULL_CLONE_PROVISIONED_DEDICATED_NON_PERSISTENCE,
                                   "101");
      LDAP_POOL_TYPE_TRANSFORM.add(GenericType.FULL_CLONE_PROVISIONED_FLOATING_PERSISTENCE, "102");
      LDAP_POOL_TYPE_TRANSFORM.add(GenericType.FULL_CLONE_PROVISIONED_FLOATING_NON_PERSISTENCE,
                                   "103");
      // Linked clones repeat the full-clone order with codes four higher. For example, floating
      // non-persistent is "103" for a full clone and "107" for a linked clone.
      LDAP_POOL_TYPE_TRANSFORM.add(GenericType.LINKED_CLONE_PROVISIONED_DEDICATED_PERSISTENCE,
                                   "104");
      LDAP_POOL_TYPE_TRANSFORM.add(GenericType.LINKED_CLONE_PROVISIONED_DEDICATED_NON_PERSISTENCE,
                                   "105");
      LDAP_POOL_TYPE_TRANSFORM.add(GenericType.LINKED_CLONE_PROVISIONED_FLOATING_PERSISTENCE, "106");
      LDAP_POOL_TYPE_TRANSFORM.add(GenericType.LINKED_CLONE_PROVISIONED_FLOATING_NON_PERSISTENCE,
                                   "107");
      // RDS types jump to 125 and 126, and only the dedicated non-persistent RDS variants are
      // mapped, one per clone kind.
      LDAP_POOL_TYPE_TRANSFORM.add(GenericType.LINKED_CLONE_RDS_DEDICATED_NON_PERSISTENCE, "125");
      LDAP_POOL_TYPE_TRANSFORM.add(GenericType.FULL_CLONE_RDS_DEDICATED_NON_PERSISTENCE, "126");
   }
   /**
    * GenericType view of pae-ServerPoolType, built on the table above. POOL_TYPE_WRITE,
    * POOL_TYPE_READ, DISK_TYPE_READ and PERSISTENCE_READ all share it, so type, diskType and
    * persistence on reads all come from the one stored code. For example, a stored "106" decodes
    * to LINKED_CLONE_PROVISIONED_FLOATING_PERSISTENCE, and those transforms derive their fields
    * from that.
    */
   public final static AttrDefn<DesktopPool.GenericType> LDAP_POOL_TYPE_CONSTANT =
      new AttrDefn<DesktopPool.GenericType>("$ldapDesktopPoolType", LDAP_POOL_TYPE_TRANSFORM);

   /**
    * Builds the stored pool type on create and update from the request's type plus the three
    * request-only fields userAssignment, persistence and diskType. It writes the result through
    * LDAP_POOL_TYPE_CONSTANT, so it can only produce the ten codes in the table above.
    */
   public final static AttrDefn<DesktopPoolType> POOL_TYPE_WRITE =
      new AttrDefn<DesktopPoolType>("$type",
                                    new GenericDesktopPoolAttrTransforms.GenericDesktopPoolTypeWriteTransform(
                                       LDAP_POOL_TYPE_CONSTANT, USER_ASSIGNMENT_WRITE,
                                       PERSISTENCE_WRITE, DISK_TYPE_WRITE));

   /**
    * REST type field on reads, decoded from the stored GenericType. commonPoolAttrDefns,
    * allPoolAttrDefns and updatePoolAttrDefns each list it first.
    */
   public final static AttrDefn<DesktopPoolEnums.DesktopPoolType> POOL_TYPE_READ =
      new AttrDefn<DesktopPoolType>("type",
                                    new GenericDesktopPoolAttrTransforms.GenericDesktopPoolTypeTransform(
                                       LDAP_POOL_TYPE_CONSTANT));

   /**
    * diskType on reads, derived from the stored GenericType rather than from any disk attribute.
    */
   public final static AttrDefn<DesktopPoolEnums.DiskType> DISK_TYPE_READ =
      new AttrDefn<DiskType>("diskType",
                             new GenericDesktopPoolAttrTransforms.DiskTypeReadTransform(
                                LDAP_POOL_TYPE_CONSTANT));

   /**
    * persistence on reads, likewise derived from the stored GenericType.
    */
   public final static AttrDefn<DesktopPoolEnums.Persistence> PERSISTENCE_READ =
      new AttrDefn<Persistence>("persistence",
                                new GenericDesktopPoolAttrTransforms.PersistenceReadTransform(
                                   LDAP_POOL_TYPE_CONSTANT));

   /**
    * Unlike the other read-side type fields, it receives the raw pool type string rather than the
    * decoded GenericType. Its transform therefore also receives codes that have no entry in the
    * GenericType table.
    */
   public final static AttrDefn<DesktopPoolUserAssignment> USER_ASSIGNMENT_READ =
      new AttrDefn<DesktopPoolUserAssignment>("userAssignment",
                                              new GenericDesktopPoolAttrTransforms.CPUserAssignmentReadTransform(
                                                 LDAP_POOL_TYPE_STORED));

   /**
    * Raw flag from pae-ServerPoolAssignOnFirstLogon, default false. Its only use is as an input of
    * ASSIGNMENT_METHOD_READ.
    */
   public final static AttrDefn<Boolean> AUTOMATIC_USER_ASSIGNMENT =
      new AttrDefn<Boolean>("automaticUserAssignment",
                            "pae-ServerPoolAssignOnFirstLogon",
                            LDAPAttrTransform.BOOLEAN,
                            false);

   /**
    * Raw flag from pae-AllowMultipleAssignments, default false. Like the flag above, its only use
    * is as an input of ASSIGNMENT_METHOD_READ.
    */
   public final static AttrDefn<Boolean> ALLOW_MULTIPLE_ASSIGNMENTS = new AttrDefn<Boolean>(
                                                                                            "allowMultipleUserAssignments",
                                                                                            "pae-AllowMultipleAssignments",
                                                                                            LDAPAttrTransform.BOOLEAN,
                                                                                            false);

   /** The translated field to get desktop pool assignment method */
   public final static AttrDefn<AssignmentMethod> ASSIGNMENT_METHOD =
      new AttrDefn<AssignmentMethod>("$assignmentMethod",
                                     new GenericDesktopPoolAttrTransforms.AssignmentMethodTransform());

   /**
    * Read side of the assignment method, combining the two flags above. The write side,
    * ASSIGNMENT_METHOD, shares its field name but is built without inputs; the base settings
    * groups list that one, and allPoolAttrDefns lists this one.
    */
   public final static AttrDefn<AssignmentMethod> ASSIGNMENT_METHOD_READ =
      new AttrDefn<AssignmentMethod>("$assignmentMethod",
                                     new GenericDesktopPoolAttrTransforms.AssignmentMethodReadTransform(
                                        AUTOMATIC_USER_ASSIGNMENT, ALLOW_MULTIPLE_ASSIGNMENTS));

   /**
    * Raw power policy string with default "remainon". The table below maps that default to
    * TAKE_NO_POWER_ACTION, so an entry with no pae-VmPowerPolicy reads as that policy.
    */
   public final static AttrDefn<String> POWER_POLICY_STORED = new AttrDefn<String>("$powerPolicy",
                                                                                   "pae-VmPowerPolicy",
                                                                                   LDAPAttrTransform.STRING,
                                                                                   "remainon");

   /**
    * Two-way table between PowerPolicy and lowercase strings, one per constant. The strings, not
    * the enum constant names, are what pae-VmPowerPolicy holds.
    */
   private final static MapTransform<PowerPolicy, String> POWER_POLICY_TRANSFORM =
      new MapTransform<PowerPolicy, String>(POWER_POLICY_STORED);
   static {
      // Power policy mapping
      POWER_POLICY_TRANSFORM.add(PowerPolicy.ALWAYS_POWERED_ON, "alwayson");
      // The stored strings differ from the constant names. POWER_OFF is "poweroff", and
      // ALWAYS_POWERED_ON, added just above, is "alwayson".
      POWER_POLICY_TRANSFORM.add(PowerPolicy.POWER_OFF, "poweroff");
      POWER_POLICY_TRANSFORM.add(PowerPolicy.SUSPEND, "suspend");
      // Its string equals the declared default of POWER_POLICY_STORED, which makes this the policy
      // of an unset entry.
      POWER_POLICY_TRANSFORM.add(PowerPolicy.TAKE_NO_POWER_ACTION, "remainon");
      // SCHEDULED gets a string of its own. The schedule entries themselves live in
      // pae-PowerSchedule, written through POWER_SCHEDULE.
      POWER_POLICY_TRANSFORM.add(PowerPolicy.SCHEDULED, "scheduled");
   }
   /**
    * Written by both base settings groups and read in allPoolAttrDefns, each time through the
    * table above rather than as the raw string.
    */
   public final static AttrDefn<PowerPolicy> POWER_POLICY = new AttrDefn<PowerPolicy>(
                                                                                      "powerPolicy",
                                                                                      POWER_POLICY_TRANSFORM);

   /**
    * Map view of pae-PowerSchedule with the same attribute and transform as POWER_SCHEDULE below.
    * The entity definitions in this class list POWER_SCHEDULE.
    */
   public final static AttrDefn<Map<String, String>> POWER_SCHEDULES = new AttrDefn<Map<String, String>>(
                                                                                                         "$powerSchedules",
                                                                                                         "pae-PowerSchedule",
                                                                                                         LDAPAttrTransform.MAP,
                                                                                                         null);

   /**
    * Map of schedule entries kept in pae-PowerSchedule through the MAP transform. Both base
    * settings groups write it, and none of the read lists here includes it.
    */
   public final static AttrDefn<Map<String, String>> POWER_SCHEDULE = new AttrDefn<Map<String, String>>(
                                                                                                        "$powerSchedule",
                                                                                                        "pae-PowerSchedule",
                                                                                                        LDAPAttrTransform.MAP,
                                                                                                        null);

   /** TagRestrictions */
   public final static AttrDefn<List<String>> CS_RESTRICTION_TAGS = new AttrDefn<List<String>>(
                                                                                               "csRestrictionTags",
                                                                                               "pae-EntitlementsTagString",
                                                                                               LDAPAttrTransform.LIST,
                                                                                               null);

   /**
    * Entitlement flag from pae-ClientRestrictions, default false. Both application entities write
    * it, and commonEntitlementAttrDefns reads it.
    */
   public final static AttrDefn<Boolean> CLIENT_RESTRICTIONS = new AttrDefn<Boolean>(
                                                                                     "enableClientRestrictions",
                                                                                     "pae-ClientRestrictions",
                                                                                     LDAPAttrTransform.BOOLEAN,
                                                                                     false);

   /** server protocol level for multiALG */
   public final static AttrDefn<List<String>> SERVER_PROTOCOL_LEVEL = new AttrDefn<List<String>>(
                                                                                                 "$serverProtocolLevel",
                                                                                                 "pae-ServerProtocolLevel",
                                                                                                 LDAPAttrTransform.LIST,
                                                                                                 null);

   /** desktopSessionSettings settings */

   public final static AttrDefn<Integer> LOGOFF_AFTER_DISCONNECT_TIMEOUT_MIN =
      new AttrDefn<Integer>(
                            "$desktopSessionSettings.disconnectedSessionTimeoutMinutes",
                            "pae-OptDisconnectLimitTimeout",
                            LDAPAttrTransform.INT,
                            0);

   /**
    * There is no separate policy attribute, so the disconnect policy is derived from the stored
    * minutes alone, through LOGOFF_AFTER_DISCONNECT_TIMEOUT_MIN with its default of 0. The minutes
    * field below depends in turn on this derived policy.
    */
   public final static AttrDefn<DisconnectedSessionTimeoutPolicy> LOGOFF_AFTER_DISCONNECT_TIMEOUT_POLICY =
      new AttrDefn<DisconnectedSessionTimeoutPolicy>(
                                                     "desktopSessionSettings.logOffAfterDisconnect",
                                                     new DisconnectedSessionTimeoutPolicyTransform(
                                                        LOGOFF_AFTER_DISCONNECT_TIMEOUT_MIN));

   /**
    * Returns the stored disconnect minutes when the derived policy equals AFTER, and otherwise
    * reads FAKE_INT_ATTR_NULL_VALUE. For example, a stored 45 whose policy decodes to AFTER reads
    * 45. The update group and allPoolAttrDefns list the raw minutes, the policy and this field
    * together.
    */
   public final static AttrDefn<Integer> LOGOFF_AFTER_DISCONNECT_TIMEOUT_MINUTES =
      new AttrDefn<Integer>(
                            "desktopSessionSettings.logOffAfterDisconnectTimeoutMinutes",
                            new IfThenElseTransform<>(
                                                             LOGOFF_AFTER_DISCONNECT_TIMEOUT_POLICY,
                                                             DisconnectedSessionTimeoutPolicy.AFTER,
                                                             LOGOFF_AFTER_DISCONNECT_TIMEOUT_MIN,
                                                             FAKE_INT_ATTR_NULL_VALUE));

   /**
    * Raw refresh policy string from pae-SVIVmRefreshPolicy. The refresh policy enum, the period in
    * days and the threshold percentage below are all derived from this one string, so any change
    * to its format reaches all three. It shares its REST field name with
    * REFRESH_OS_DISK_AFTER_LOGOFF_POLICY.
    */
   public final static AttrDefn<String> REFRESH_OS_DISK_AFTER_LOGOFF =
      new AttrDefn<String>(
                           "desktopSessionSettings.refreshOsDiskAfterLogoff",
                           "pae-SVIVmRefreshPolicy",
                           LDAPAttrTransform.STRING,
                           null);

   /**
    * Enum view of the refresh string above. The update group and allPoolAttrDefns list both the
    * raw string and this view.
    */
   public final static AttrDefn<DesktopPoolRefreshOsDiskAfterLogoff> REFRESH_OS_DISK_AFTER_LOGOFF_POLICY =
      new AttrDefn<DesktopPoolRefreshOsDiskAfterLogoff>(
                                                        "desktopSessionSettings.refreshOsDiskAfterLogoff",
                                                        new RefreshOsDiskAfterLogoffTransform(
                                                           REFRESH_OS_DISK_AFTER_LOGOFF));

   /**
    * Period in days for the replica OS disk refresh, taken by its transform from the same refresh
    * policy string. The update group writes the request-only REFRESH_PERIOD_REPLICA_OS_DISK_WRITE
    * instead.
    */
   public final static AttrDefn<Integer> REFRESH_PERIOD_REPLICA_OS_DISK =
      new AttrDefn<Integer>(
                            "desktopSessionSettings.refreshPeriodDaysForReplicaOsDisk",
                            new RefreshPeriodDaysForReplicaOsDiskTransform(
                               REFRESH_OS_DISK_AFTER_LOGOFF));

   /**
    * Threshold percentage, also derived from the refresh policy string. The update group has no
    * write-side definition for it, so only allPoolAttrDefns carries it.
    */
   public final static AttrDefn<Integer> REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK =
      new AttrDefn<Integer>(
                            "desktopSessionSettings.refreshThresholdPercentageForReplicaOsDisk",
                            new RefreshThresholdPercentageForReplicaOsDiskTransform(
                               REFRESH_OS_DISK_AFTER_LOGOFF));

   /**
    * Flag from pae-UserResetAllowed, default false. Both base settings groups write it, and
    * allPoolAttrDefns reads it.
    */
   public final static AttrDefn<Boolean> USER_RESET_ALLOWED = new AttrDefn<Boolean>(
                                                                                    "desktopSessionSettings.allowUsersToResetMachines",
                                                                                    "pae-UserResetAllowed",
                                                                                    LDAPAttrTransform.BOOLEAN,
                                                                                    false);

   /**
    * Flag from pae-SessionCollaborationEnabled, default false. It is carried by the same groups as
    * the user reset flag above.
    */
   public final static AttrDefn<Boolean> SESSION_COLLABORATION_ENABLED =
      new AttrDefn<Boolean>("desktopSessionSettings.sessionCollaborationEnabled",
                            "pae-SessionCollaborationEnabled",
                            LDAPAttrTransform.BOOLEAN,
                            false);

   /**
    * Raw delete-or-refresh string from pae-VmDeletePolicy, with no default. The update group
    * writes this raw string, whereas the create group writes the enum-typed DELETE_POLICY.
    */
   public final static AttrDefn<String> DELETE_POLICY_STORED =
      new AttrDefn<String>(
                           "$desktopIdentification.logoffSettings.deleteMachineAfterLogoff",
                           "pae-VmDeletePolicy", LDAPAttrTransform.STRING, null);

   /**
    * Filled below with NEVER mapped to null. A missing pae-VmDeletePolicy therefore corresponds to
    * NEVER, and choosing NEVER stores null.
    */
   private final static MapTransform<DesktopPoolDeleteOrRefreshMachineAfterLogoff, String> DELETE_POLICY_TRANSFORM =
      new MapTransform<DesktopPoolDeleteOrRefreshMachineAfterLogoff, String>(
                                                                             DELETE_POLICY_STORED);
   static {
      DELETE_POLICY_TRANSFORM.add(DesktopPoolDeleteOrRefreshMachineAfterLogoff.NEVER, null);
      // Stored spellings end in "onuse": DELETE is "deleteonuse", and REFRESH on the next line is
      // "refreshonuse".
      DELETE_POLICY_TRANSFORM.add(DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE, "deleteonuse");
      DELETE_POLICY_TRANSFORM.add(DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH, "refreshonuse");
   }
   /**
    * Enum view of the delete policy. Only the create automated group lists it, while updates go
    * through the raw DELETE_POLICY_STORED.
    */
   public final static AttrDefn<DesktopPoolDeleteOrRefreshMachineAfterLogoff> DELETE_POLICY =
      new AttrDefn<DesktopPoolDeleteOrRefreshMachineAfterLogoff>(
                                                                 "$desktopSessionSettings.deleteOrRefreshMachineAfterLogoff",
                                                                 DELETE_POLICY_TRANSFORM);

   /**
    * Integer from pae-DirtyVmPolicy with default 0, which the table below reads as BLOCK_ACCESS.
    */
   public final static AttrDefn<Integer> USED_VM_POLICY_STORED =
      new AttrDefn<Integer>(
                            "$usedVMPolicyStored",
                            "pae-DirtyVmPolicy",
                            LDAPAttrTransform.INT,
                            0);

   /**
    * Codes 0 to 2 follow the order of the three entries added below.
    */
   private final static MapTransform<UsedVMPolicy, Integer> SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM =
      new MapTransform<UsedVMPolicy, Integer>(USED_VM_POLICY_STORED);
   static {
      SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM.add(UsedVMPolicy.BLOCK_ACCESS, 0);
      // ALLOW_WITHOUT_REFRESH is stored as 1, and AUTO_REFRESH on the next line as 2.
      SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM.add(UsedVMPolicy.ALLOW_WITHOUT_REFRESH, 1);
      SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM.add(UsedVMPolicy.AUTO_REFRESH, 2);
   }
   /**
    * The update group writes the used-VM policy, and allPoolAttrDefns and updatePoolAttrDefns read
    * it. Neither create group lists it.
    */
   public final static AttrDefn<UsedVMPolicy> USED_VM_POLICY =
      new AttrDefn<UsedVMPolicy>(
                                 "desktopSessionSettings.usedVmPolicy",
                                 SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM);

   /**
    * Entitlement flag from pae-MachineSelectionAllowed, default false. commonEntitlementAttrDefns
    * and updateEntitlementAttrDefns read it, and both application entities write it.
    */
   public final static AttrDefn<Boolean> ALLOW_USERS_TO_CHOOSE_MACHINES = new AttrDefn<Boolean>(
                                                                                                "desktopSessionSettings.allowUsersToChooseMachines",
                                                                                                "pae-MachineSelectionAllowed",
                                                                                                LDAPAttrTransform.BOOLEAN,
                                                                                                false);
   /**
    * Same LDAP attribute and default as MULTI_SESSION_RDS_POOLS_ALLOWED, under a REST field name
    * inside desktopSessionSettings.
    */
   public final static AttrDefn<Boolean> ALLOW_MULTIPLE_SESSIONS_PER_USER = new AttrDefn<Boolean>(
                                                                                                  "desktopSessionSettings.allowMultipleSessionsPerUser",
                                                                                                  "pae-MultiSessionAllowed",
                                                                                                  LDAPAttrTransform.BOOLEAN,
                                                                                                  false);

   /**
    * Entitlement flag from pae-DisplayAssignedMachineName, default false. Both application
    * entities write it and allEntitlementAttrDefns reads it. Like DISPLAY_MACHINE_ALIAS below, it
    * is not in the RDS read list.
    */
   public final static AttrDefn<Boolean> DISPLAY_ASSIGNED_MACHINE_NAME = new AttrDefn<Boolean> (
		   "$displayAssignedMachineName",
		   "pae-DisplayAssignedMachineName",
		   LDAPAttrTransform.BOOLEAN,
		   false);
   
   /**
    * Every entity and list here that carries the flag above also carries this one.
    */
   public final static AttrDefn<Boolean> DISPLAY_MACHINE_ALIAS = new AttrDefn<Boolean>(
		   "$displayMachineAlias",
		   "pae-DisplayMachineAlias",
		   LDAPAttrTransform.BOOLEAN,
		   false);
   
   /**
    * Pool-store cloud flag from pae-CloudManaged, default false. The base settings groups,
    * CP_DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY, the delete entity and allPoolAttrDefns list it.
    * RDS_POOL_CLOUD_MANAGED below repeats its name, attribute and default for the
    * entitlement-store entities.
    */
   public final static AttrDefn<Boolean> CLOUD_MANAGED = new AttrDefn<Boolean>(
                                                                               "$cloudManaged",
                                                                               "pae-CloudManaged",
                                                                               LDAPAttrTransform.BOOLEAN,
                                                                               false);

   /**
    * Pool-store flag from pae-CloudAssigned, default false, listed alongside CLOUD_MANAGED
    * wherever that one appears, except the delete entity.
    */
   public final static AttrDefn<Boolean> CLOUD_ASSIGNED = new AttrDefn<Boolean>(
                                                                                "$cloudAssigned",
                                                                                "pae-CloudAssigned",
                                                                                LDAPAttrTransform.BOOLEAN,
                                                                                false);

   /**
    * Entitlement-store counterpart of CLOUD_MANAGED. It is used by
    * CP_RDS_POOL_UPDATE_CLOUD_STATES_ENTITY, both application entities, and the full and RDS
    * entitlement read lists.
    */
   public final static AttrDefn<Boolean> RDS_POOL_CLOUD_MANAGED = new AttrDefn<Boolean>(
                                                                               "$cloudManaged",
                                                                               "pae-CloudManaged",
                                                                               LDAPAttrTransform.BOOLEAN,
                                                                               false);
   /**
    * Entitlement-store counterpart of CLOUD_ASSIGNED, always paired with RDS_POOL_CLOUD_MANAGED.
    */
   public final static AttrDefn<Boolean> RDS_POOL_CLOUD_ASSIGNED = new AttrDefn<Boolean>(
                                                                                "$cloudAssigned",
                                                                                "pae-CloudAssigned",
                                                                                LDAPAttrTransform.BOOLEAN,
                                                                                false);   
   
   /**
    * Raw empty-session minutes from pae-OptEmptyLimitTimeout, default 1. It feeds the derived
    * policy and the minutes field below. The update group also lists it directly, next to both
    * derived fields.
    */
   public final static AttrDefn<Integer> EMPTY_SESSION_TIMEOUT = new AttrDefn<Integer>(
                                                                                       "$desktopSessionSettings.emptySessionTimeoutMinutes",
                                                                                       "pae-OptEmptyLimitTimeout",
                                                                                       LDAPAttrTransform.INT,
                                                                                       1);

   /**
    * Derives the empty-session policy from the session type and the stored minutes, since there is
    * no separate policy attribute.
    */
   public final static AttrDefn<EmptySessionTimeoutPolicy> EMPTY_SESSION_TIMEOUT_POLICY = new AttrDefn<EmptySessionTimeoutPolicy>(
                                                                                                                                   "desktopSessionSettings.emptySessionTimeoutPolicy",
                                                                                                                                   new EmptySessionTimeoutPolicyTransform(
                                                                                                                                                                          SUPPORTED_SESSION_TYPE,
                                                                                                                                                                          EMPTY_SESSION_TIMEOUT));

   /**
    * Returns the stored minutes only when the derived policy equals AFTER, and otherwise reads
    * FAKE_INT_ATTR_NULL_VALUE. For example, the default of 1 with a policy of AFTER reads 1.
    */
   public final static AttrDefn<Integer> EMPTY_SESSION_TIMEOUT_MINUTES = new AttrDefn<Integer>(
                                                                                               "desktopSessionSettings.emptySessionTimeoutMinutes",
                                                                                               new IfThenElseTransform<>(
                                                                                                                                EMPTY_SESSION_TIMEOUT_POLICY,
                                                                                                                                EmptySessionTimeoutPolicy.AFTER,
                                                                                                                                EMPTY_SESSION_TIMEOUT,
                                                                                                                                FAKE_INT_ATTR_NULL_VALUE));

   /**
    * Raw pre-launch minutes from pae-OptPreLaunchLimitTimeout, default 10. The update group does
    * not list this raw attribute, only the policy and minutes built on it; allPoolAttrDefns reads
    * all three.
    */
   public final static AttrDefn<Integer> LDAP_PRE_LAUNCH_SESSION_TIMEOUT = new AttrDefn<Integer>(
                                                                                                 "$desktopSessionSettings.preLaunchSessionTimeoutMinutes",
                                                                                                 "pae-OptPreLaunchLimitTimeout",
                                                                                                 LDAPAttrTransform.INT,
                                                                                                 10);
   /**
    * Derives the pre-launch policy from the session type and the stored pre-launch minutes.
    */
   public final static AttrDefn<PreLaunchSessionTimeoutPolicy> PRE_LAUNCH_SESSION_TIMEOUT_POLICY = new AttrDefn<PreLaunchSessionTimeoutPolicy>(
                                                                                                                                               "desktopSessionSettings.preLaunchSessionTimeoutPolicy",
                                                                                                                                               new PreLaunchSessionTimeoutPolicyTransform(
                                                                                                                                                                                          SUPPORTED_SESSION_TYPE,
                                                                                                                                                                                          LDAP_PRE_LAUNCH_SESSION_TIMEOUT));

   /**
    * Returns the stored pre-launch minutes when the derived policy equals AFTER, and otherwise
    * reads FAKE_INT_ATTR_NULL_VALUE. For example, the default of 10 with a policy of AFTER reads
    * 10.
    */
   public final static AttrDefn<Integer> PRE_LAUNCH_SESSION_TIMEOUT_MINUTES = new AttrDefn<Integer>(
                                                                                                    "desktopSessionSettings.preLaunchSessionTimeoutMinutes",
                                                                                                    new IfThenElseTransform<>(
                                                                                                                                     PRE_LAUNCH_SESSION_TIMEOUT_POLICY,
                                                                                                                                     PreLaunchSessionTimeoutPolicy.AFTER,
                                                                                                                                     LDAP_PRE_LAUNCH_SESSION_TIMEOUT,
                                                                                                                                     FAKE_INT_ATTR_NULL_VALUE));

   /**
    * Idle timeout from pae-UserIdleTimeout, default -1. No entity here lists it; it is reached
    * only as an input of BYPASS_SESSION_TIMEOUT_READ.
    */
   public final static AttrDefn<Integer> SESSION_TIMEOUT = new AttrDefn<Integer>(
                                                                                 "$sessionTimeoutMinutes",
                                                                                 "pae-UserIdleTimeout",
                                                                                 LDAPAttrTransform.INT,
                                                                                 -1);

   /**
    * Read side of bypassSessionTimeout, derived from the session type and the idle timeout. Only
    * allPoolAttrDefns lists it.
    */
   public final static AttrDefn<Boolean> BYPASS_SESSION_TIMEOUT_READ = new AttrDefn<Boolean>(
                                                                                             "desktopSessionSettings.bypassSessionTimeout",
                                                                                             new SessionTimeoutPolicyReadTransform(
                                                                                                                                   SUPPORTED_SESSION_TYPE,
                                                                                                                                   SESSION_TIMEOUT));

   /**
    * Carries the request's bypassSessionTimeout value without an LDAP attribute. Both automated
    * groups list it ahead of BYPASS_SESSION_TIMEOUT_STORED, which takes it as input.
    */
   public final static AttrDefn<Boolean> BYPASS_SESSION_TIMEOUT_WRITE = new AttrDefn<Boolean>(
                                                                                              "desktopSessionSettings.bypassSessionTimeout",
                                                                                              new FakeAttributeTransform());

   /**
    * Converts the request value held by BYPASS_SESSION_TIMEOUT_WRITE into what is stored. Three
    * definitions share the field name desktopSessionSettings.bypassSessionTimeout: one reads it,
    * one carries the request value, and this one writes it.
    */
   public static final AttrDefn<Boolean> BYPASS_SESSION_TIMEOUT_STORED =
      new AttrDefn<Boolean>("desktopSessionSettings.bypassSessionTimeout",
                            new SessionTimeoutPolicyWriteTransform(BYPASS_SESSION_TIMEOUT_WRITE));

   /**
    * Flag from pae-OptLogoffEmptySessionOnTimeout, default false. Both base settings groups write
    * it, and allPoolAttrDefns reads it.
    */
   public final static AttrDefn<Boolean> LOGOFF_AFTER_TIMEOUT = new AttrDefn<Boolean>(
                                                                                      "desktopSessionSettings.logoffAfterTimeout",
                                                                                      "pae-OptLogoffEmptySessionOnTimeout",
                                                                                      LDAPAttrTransform.BOOLEAN,
                                                                                      false);

   /**
    * Request-only refresh period, listed in the update group next to the refresh policy
    * attributes. Reads use REFRESH_PERIOD_REPLICA_OS_DISK, which is derived from the stored policy
    * string.
    */
   public static final AttrDefn<Integer> REFRESH_PERIOD_REPLICA_OS_DISK_WRITE = new AttrDefn<Integer>(
                                                                                                      "desktopSessionSettings.refreshPeriodDaysForReplicaOsDisk",
                                                                                                      new FakeAttributeTransform());

   /** desktop session settings for create */
   public final static AttrDefn<DesktopSessionSettings> SESSION_SETTINGS_CREATE = new AttrDefn<DesktopSessionSettings>(
                                                                                                                        "desktopSessionSettings",
                                                                                                                        new SessionSettingsTransform());

   /** provisioning settings */

   public final static AttrDefn<Boolean> ENABLE_PROVISIONING = new AttrDefn<Boolean>(
                                                                                     "provisioningSettings.enableProvisioning",
                                                                                     "pae-VmProvEnabled",
                                                                                     LDAPAttrTransform.BOOLEAN,
                                                                                     true);

   /**
    * Defaults to true, as ENABLE_PROVISIONING just above does, so an entry with no
    * pae-VmProvSuspendOnError reads as stopping on error. Both automated groups write it, and
    * allPoolAttrDefns reads it.
    */
   public final static AttrDefn<Boolean> STOP_PROVISIONING_ON_ERROR = new AttrDefn<Boolean>(
                                                                                            "provisioningSettings.stopProvisioningOnError",
                                                                                            "pae-VmProvSuspendOnError",
                                                                                            LDAPAttrTransform.BOOLEAN,
                                                                                            true);

   /**
    * Naming pattern from pae-VmNamePrefix. The naming method on reads is derived from this value
    * through NAMING_METHOD_READ.
    */
   public final static AttrDefn<String> NAME_PREFIX = new AttrDefn<String>(
                                                                           "provisioningSettings.desktopNamePatternSettings.namingPattern",
                                                                           "pae-VmNamePrefix",
                                                                           LDAPAttrTransform.STRING,
                                                                           null);

   /** provisioning settings for specific naming settings */
   /** for create, but it is fake attribute */
   public final static AttrDefn<DesktopPoolNamingMethod> NAMING_METHOD = new AttrDefn<DesktopPoolNamingMethod>(
                                                                                                               "namingMethod",
                                                                                                               new FakeAttributeTransform());
   /**
    * Read-side naming method, decided by NamingMethodTransform from the stored prefix. The
    * write-side NAMING_METHOD is request-only and is consumed by MAX_NUM_MACHINES_WRITE.
    */
   public final static AttrDefn<DesktopPoolNamingMethod> NAMING_METHOD_READ =
      new AttrDefn<DesktopPoolNamingMethod>(
                                            "provisioningSettings.namingMethod",
                                            new NamingMethodTransform(NAME_PREFIX));

   /**
    * Raw maximum machine count from pae-VmMaximumCount, default 1. Reads list it directly, writes
    * go through MAX_NUM_MACHINES_WRITE, and PROVISIONING_TIME compares it with MIN_NUM_MACHINES.
    */
   public final static AttrDefn<Integer> MAX_NUM_MACHINES = new AttrDefn<Integer>(
                                                                                  "provisioningSettings.desktopNamePatternSettings.maxNumberOfMachines",
                                                                                  "pae-VmMaximumCount",
                                                                                  LDAPAttrTransform.INT,
                                                                                  1);

   /**
    * Write path for the maximum machine count. Its transform receives the request's naming method
    * as well as the maximum, so what it writes to pae-VmMaximumCount can depend on the naming
    * method chosen.
    */
   public final static AttrDefn<Integer> MAX_NUM_MACHINES_WRITE = new AttrDefn<Integer>(
                                                                                        "provisioningSettings.desktopNamePatternSettings.maxNumberOfMachines",
                                                                                        new MaxNumMachinesWriteTransform(
                                                                                                                         NAMING_METHOD,
                                                                                                                         MAX_NUM_MACHINES));

   /**
    * Minimum machine count from pae-VmMinimumCount, default 0. Both automated groups write it
    * directly, and it is the second operand of PROVISIONING_TIME.
    */
   public final static AttrDefn<Integer> MIN_NUM_MACHINES = new AttrDefn<Integer>(
                                                                                  "provisioningSettings.desktopNamePatternSettings.minNumberOfMachines",
                                                                                  "pae-VmMinimumCount",
                                                                                  LDAPAttrTransform.INT,
                                                                                  0);

   /**
    * Reads pae-VmHeadroomCount, default 1, under the name-pattern settings.
    * NUM_SPARE_MACHINES_WRITE and NUM_UNASSIGNED_MACHINES_POWERED_ON declare the same attribute
    * and default, so these three names are one stored number.
    */
   public final static AttrDefn<Integer> NUM_SPARE_MACHINES = new AttrDefn<Integer>(
                                                                                    "provisioningSettings.desktopNamePatternSettings.numberOfSpareMachines",
                                                                                    "pae-VmHeadroomCount",
                                                                                    LDAPAttrTransform.INT,
                                                                                    1);

   /**
    * Write-side name for pae-VmHeadroomCount, listed in both automated groups.
    */
   public final static AttrDefn<Integer> NUM_SPARE_MACHINES_WRITE = new AttrDefn<Integer>(
                                                                                          "$VmHeadroomCount",
                                                                                          "pae-VmHeadroomCount",
                                                                                          LDAPAttrTransform.INT,
                                                                                          1);

   /**
    * Not stored; an IfThenElseTransform chooses between UP_FRONT and ON_DEMAND from the stored
    * maximum and minimum counts. Its arguments follow the condition, compared value, then, else
    * order of the other IfThenElseTransform uses here, with MIN_NUM_MACHINES in the compared
    * position. Read that way, a maximum of 10 with a minimum of 10 gives UP_FRONT, and a maximum
    * of 10 with a minimum of 2 gives ON_DEMAND.
    */
   public final static AttrDefn<DesktopPoolProvisioningTime> PROVISIONING_TIME =
      new AttrDefn<DesktopPoolProvisioningTime>(
                                                "provisioningSettings.desktopNamePatternSettings.provisioningTime",
                                                new IfThenElseTransform<>(
                                                                                                     MAX_NUM_MACHINES,
                                                                                                     MIN_NUM_MACHINES,
                                                                                                     DesktopPoolProvisioningTime.UP_FRONT,
                                                                                                     DesktopPoolProvisioningTime.ON_DEMAND));

   /**
    * num of machines, for create, it is fake attr; for read, it is max num machines ignored by
    * provisioning settings
    */
   public final static AttrDefn<Integer> NUM_MACHINES = new AttrDefn<Integer>("$numMachines",
                                                                              new NumMachinesTransform());

   /**
    * Raw post-provisioning state string, with no default. Both automated groups write this raw
    * string, while reads derive START_MACHINES_IN_MAINT_MODE through the enum table below.
    */
   public final static AttrDefn<String> POST_PROVISION_STATE_STORED = new AttrDefn<String>(
                                                                                           "$serverPoolPostProvisioningState",
                                                                                           "pae-ServerPoolPostProvisioningState",
                                                                                           LDAPAttrTransform.STRING,
                                                                                           null);

   /**
    * Maps each VmState constant added below to the string equal to its own name; for example,
    * CLONINGERROR is stored as "CLONINGERROR". States not added have no entry.
    */
   private final static MapTransform<VmState, String> POST_PROVISION_STATE_TRANSFORM =
      new MapTransform<VmState, String>(POST_PROVISION_STATE_STORED);
   static {
      POST_PROVISION_STATE_TRANSFORM.add(VmState.UNDEFINED, "UNDEFINED");
      POST_PROVISION_STATE_TRANSFORM.add(VmState.PRE_PROVISIONED, "PRE_PROVISIONED");
      POST_PROVISION_STATE_TRANSFORM.add(VmState.CLONING, "CLONING");
      POST_PROVISION_STATE_TRANSFORM.add(VmState.CLONINGERROR, "CLONINGERROR");
      POST_PROVISION_STATE_TRANSFORM.add(VmState.CUSTOMIZING, "CUSTOMIZING");
      POST_PROVISION_STATE_TRANSFORM.add(VmState.READY, "READY");
      POST_PROVISION_STATE_TRANSFORM.add(VmState.DELETING, "DELETING");
      POST_PROVISION_STATE_TRANSFORM.add(VmState.MAINTENANCE, "MAINTENANCE");
      POST_PROVISION_STATE_TRANSFORM.add(VmState.ERROR, "ERROR");
      POST_PROVISION_STATE_TRANSFORM.add(VmState.LOGOUT, "LOGOUT");
   }
   /**
    * Enum view of the stored post-provisioning state. Its only use is as the condition of
    * START_MACHINES_IN_MAINT_MODE.
    */
   public final static AttrDefn<VmState> POST_PROVISION_STATE = new AttrDefn<VmState>(
                                                                                      "$serverPoolPostProvisioningState",
                                                                                      POST_PROVISION_STATE_TRANSFORM);

   /**
    * Yields true when the stored state decodes to MAINTENANCE, and false otherwise. For example,
    * "MAINTENANCE" gives true and "READY" gives false. Only allPoolAttrDefns carries it; writes
    * set the raw state string.
    */
   public final static AttrDefn<Boolean> START_MACHINES_IN_MAINT_MODE = new AttrDefn<Boolean>(
                                                                                              "provisioningSettings.specificNamingSettings.startMachinesInMaintenanceMode",
                                                                                              new IfThenElseTransform<>(
                                                                                                                               POST_PROVISION_STATE,
                                                                                                                               VmState.MAINTENANCE,
                                                                                                                               true,
                                                                                                                               false));

   /**
    * Third name for pae-VmHeadroomCount, read under the specific naming settings path by
    * allPoolAttrDefns.
    */
   public final static AttrDefn<Integer> NUM_UNASSIGNED_MACHINES_POWERED_ON =
      new AttrDefn<Integer>(
                            "provisioningSettings.specificNamingSettings.numUnassignedMachinesKeptPoweredOn",
                            "pae-VmHeadroomCount",
                            LDAPAttrTransform.INT,
                            1);

   /**
    * customization settings
    */
   /** For Sysprep */
   public final static AttrDefn<String> CUSTOM_SPEC_DN = new AttrDefn<String>("$customSpecDn",
                                                                              "pae-CustomizationSpecificationDN",
                                                                              LDAPAttrTransform.DN,
                                                                              null);

   /**
    * Read through the DN transform from pae-CurrentCustomizationStrategy. Only allPoolAttrDefns
    * lists it. Its pending counterpart just below is also written by the create automated group
    * and read by updatePoolAttrDefns.
    */
   public final static AttrDefn<String> CURRENT_CUSTOMIZATION_STRATEGY =
      new AttrDefn<String>("$currentCustomizationStrategy",
                           "pae-CurrentCustomizationStrategy",
                           LDAPAttrTransform.DN,
                           null);

   /** for CP entity */
   public final static AttrDefn<String> PENDING_CUSTOMIZATION_STRATEGY =
      new AttrDefn<String>("$pendingCustomizationStrategy",
                           "pae-PendingCustomizationStrategy",
                           LDAPAttrTransform.DN,
                           null);

   /**
    * Derives customizationType from the two spec-name attributes, the pool source and the raw pool
    * type. None of these inputs is a customization-type attribute, so the field has no direct
    * stored counterpart. allPoolAttrDefns lists all four inputs next to it.
    */
   public final static AttrDefn<DesktopPoolCustomizationType> CUSTOMIZATION_TYPE_CP =
      new AttrDefn<DesktopPoolCustomizationType>("$customizationSettings.customizationType",
                                                 new CustomizationTypeTransform(
                                                                                CUSTOM_SPEC_NAME,
                                                                                IC_CUSTOM_SPEC_NAME,
                                                                                POOL_SOURCE_CP,
                                                                                LDAP_POOL_TYPE_STORED));

   /**
    * Exposes the sysprep spec as a GUID while pae-CustomizationSpecificationDN stores its DN.
    * ObjectGuidAndDnTransform converts between the two through the custom spec store.
    */
   public final static AttrDefn<String> CUSTOM_SPEC_ID =
      new AttrDefn<String>(
                           "customizationSettings.sysprepCustomizationSpecId",
                           new ObjectGuidAndDnTransform(
                                                        CUSTOM_SPEC_DN,
                                                        LocalLDAPObjectStoreFactories.CUSTOM_SPEC));

   /** For Compute Profile */
   public final static AttrDefn<String> COMPUTE_PROFILE_DN = new AttrDefn<String>(
                                                                                  "$computeProfileDn",
                                                                                  "pae-ComputeConfigurationDN",
                                                                                  LDAPAttrTransform.DN,
                                                                                  null);
   /**
    * GUID view of the compute profile whose DN pae-ComputeConfigurationDN stores, resolved through
    * the compute profile store. It is written by both automated groups and read in
    * allPoolAttrDefns and updatePoolAttrDefns.
    */
   public final static AttrDefn<String> COMPUTE_PROFILE_ID = new AttrDefn<String>(
                                                                                  "customizationSettings.computeProfileId",
                                                                                  new ObjectGuidAndDnTransform(
                                                                                                               COMPUTE_PROFILE_DN,
                                                                                                               LocalLDAPObjectStoreFactories.COMPUTE_PROFILE));

   /**
    * Raw string from pae-PendingComputeProfile, the same attribute as
    * PENDING_COMPUTE_PROFILE_SETTINGS. updatePoolAttrDefns reads it under this name, and
    * allPoolAttrDefns reads it under the settings name.
    */
   public final static AttrDefn<String> PENDING_COMPUTE_PROFILE_ID = new AttrDefn<String>(
                                                                                          "$pendingComputeProfileStored",
                                                                                          "pae-PendingComputeProfile",
                                                                                          LDAPAttrTransform.STRING,
                                                                                          null);

   /**
    * pae-ComputeProfile as a plain string. Only the create automated group writes it, and
    * allPoolAttrDefns reads it next to its pending counterpart.
    */
   public final static AttrDefn<String> COMPUTE_PROFILE_SETTINGS = new AttrDefn<String>(
                                                                                       "$computeProfileSettings",
                                                                                       "pae-ComputeProfile",
                                                                                       LDAPAttrTransform.STRING,
                                                                                       null);
   /**
    * Same attribute and transform as PENDING_COMPUTE_PROFILE_ID, listed in allPoolAttrDefns.
    */
   public final static AttrDefn<String> PENDING_COMPUTE_PROFILE_SETTINGS =
      new AttrDefn<String>("$pendingComputeProfileSettings",
                           "pae-PendingComputeProfile",
                           LDAPAttrTransform.STRING,
                           null);

   /** For PowerOff Script/Post Sync Script */
   public final static AttrDefn<String> POWEROFF_SCRIPT =
      new AttrDefn<String>("$powerOffScriptAndParams",
                           "pae-PowerOffScriptAndParams",
                           LDAPAttrTransform.STRING,
                           null);
   /**
    * Like POWEROFF_SCRIPT just above, this is one string holding the script and its parameters.
    * Both are written only by the update automated group and read in allPoolAttrDefns.
    */
   public final static AttrDefn<String> POSTSYNC_SCRIPT =
      new AttrDefn<String>("$postSyncScriptAndParams",
                           "pae-PostSyncScriptAndParams",
                           LDAPAttrTransform.STRING,
                           null);

   /** For AD site name */
   public final static AttrDefn<String> AD_SITE_NAME = new AttrDefn<String>(
                                                                            "customizationSettings.adSiteName",
                                                                            "pae-AdDomainSite",
                                                                            LDAPAttrTransform.STRING,
                                                                            null);

   /** For Prime Computer Account */
   public final static AttrDefn<String> PRIMING_COMPUTER_ACCOUNT =
      new AttrDefn<String>("$primingComputerAccount",
                           "pae-PrimingComputerAccount",
                           LDAPAttrTransform.STRING,
                           null);

   /**
    * Container RDN kept as a plain string in the attribute named here. It is written by both
    * automated groups and read in allPoolAttrDefns.
    */
   public final static AttrDefn<String> AD_CONTAINER_RDN = new AttrDefn<String>(
                                                                                "customizationSettings.adContainerRDN",
                                                                                "pae-ContainterPath",
                                                                                LDAPAttrTransform.STRING,
                                                                                null);

   /** domain account **/
   private final static AttrDefn<String> DOMAIN_ACCOUNT_DN = new AttrDefn<String>("$domainAccoutnDn",
                                                                                  "pae-NgvcAdDN",
                                                                                  LDAPAttrTransform.DN,
                                                                                  null);
   /**
    * GUID view of the DN that the private DOMAIN_ACCOUNT_DN reads from pae-NgvcAdDN, resolved
    * against the domain administrator store. Only the create automated group writes it;
    * allPoolAttrDefns reads it.
    */
   public final static AttrDefn<String> DOMAIN_ACCOUNT_ID = new AttrDefn<String>(
                                                                                 "customizationSettings.domainAccountId",
                                                                                 new ObjectGuidAndDnTransform(
                                                                                                              DOMAIN_ACCOUNT_DN,
                                                                                                              LocalLDAPObjectStoreFactories.ICE_DOMAIN_ADMINISTRATOR));

   /**
    * Flag from pae-VmNameReuseAllowed, default false. It is written by both automated groups and
    * read in allPoolAttrDefns.
    */
   public final static AttrDefn<Boolean> REUSE_VMNAME_ALLOWED = new AttrDefn<Boolean>(
                                                                                      "customizationSettings.reusePreExistingAccounts",
                                                                                      "pae-VmNameReuseAllowed",
                                                                                      LDAPAttrTransform.BOOLEAN,
                                                                                      false);


   /**
    * Composite request field typed as the create spec's CustomizationSettings and handled by
    * CustomizationSettingsTransform. The create automated group lists it beside the flat AD and
    * spec attributes, while the update group uses the update-spec variant below.
    */
   public final static AttrDefn<CustomizationSettings> CUSTOMIZATION_SETTINGS_CREATE =
      new AttrDefn<CustomizationSettings>("customizationSettings",
                                          new CustomizationSettingsTransform());
   

   /**
    * Update-spec counterpart of the composite above, handled by
    * CustomizationSettingsTransformForUpdate and listed only in the update automated group.
    */
   public final static AttrDefn<CPDesktopPoolUpdateSpec.CustomizationSettings> CUSTOMIZATION_SETTINGS_UPDATE =
      new AttrDefn<CPDesktopPoolUpdateSpec.CustomizationSettings>("customizationSettings",
                                                                  new CustomizationSettingsTransformForUpdate());

   /* capacityProviderResourceSettings */
   public final static AttrDefn<String> DIRECTORY = new AttrDefn<String>(
                                                                         "capacityProviderResourceSettings.directoryId",
                                                                         "pae-Directory",
                                                                         LDAPAttrTransform.STRING,
                                                                         null);

   /**
    * VM folder path from pae-VmPath, listed only in allPoolAttrDefns.
    */
   public final static AttrDefn<String> FOLDER = new AttrDefn<String>("$VmPath",
                                                                      "pae-VmPath",
                                                                      LDAPAttrTransform.STRING,
                                                                      null);
   /**
    * Resource pool id string from pae-VmResourcePool, read in allPoolAttrDefns. On create it
    * arrives inside the capacity provider settings composite.
    */
   public final static AttrDefn<String> RESOURCE_CONTAINER =
      new AttrDefn<String>("capacityProviderResourceSettings.resourcePoolId",
                           "pae-VmResourcePool", LDAPAttrTransform.STRING, null);

   /**
    * Current image id from pae-CurrentParentVmMOID. PENDING_IMAGE_ID below uses the same REST
    * field name with the pending attribute. updatePoolAttrDefns lists both, and only the pending
    * one feeds the provisioning status transforms.
    */
   public final static AttrDefn<String> IMAGE_ID =
      new AttrDefn<String>("capacityProviderResourceSettings.imageId",
                           "pae-CurrentParentVmMOID",
                           LDAPAttrTransform.STRING,
                           null);
   /**
    * Reads pae-SVIVmSnapshot, the attribute that CURRENT_PARENT_VM_SNAPSHOT_PATH also declares
    * under another name. allPoolAttrDefns includes both.
    */
   public final static AttrDefn<String> IMAGE_SNAPSHOT = new AttrDefn<String>(
                                                                              "capacityProviderResourceSettings.imageSnapshotId",
                                                                              "pae-SVIVmSnapshot",
                                                                              LDAPAttrTransform.STRING,
                                                                              null);

   /**
    * Pending image id from pae-PendingParentVmMOID. It is an input of both provisioning status
    * transforms and is listed in updatePoolAttrDefns.
    */
   public final static AttrDefn<String> PENDING_IMAGE_ID =
      new AttrDefn<String>("capacityProviderResourceSettings.imageId",
                           "pae-PendingParentVmMOID",
                           LDAPAttrTransform.STRING,
                           null);
   /**
    * Pending snapshot id from pae-PendingParentVMSnapshotMOID, used in the same places as
    * PENDING_IMAGE_ID.
    */
   public final static AttrDefn<String> PENDING_IMAGE_SNAPSHOT = new AttrDefn<String>(
                                                                                      "capacityProviderResourceSettings.imageSnapshotId",
                                                                                      "pae-PendingParentVMSnapshotMOID",
                                                                                      LDAPAttrTransform.STRING,
                                                                                      null);

   /**
    * The current and pending parent VM paths and snapshot paths in this block are plain strings
    * that only allPoolAttrDefns lists.
    */
   public final static AttrDefn<String> CURRENT_PARENT_VM_PATH = new AttrDefn<String>(
                                                                                      "$currentParentVmPath",
                                                                                      "pae-SVIVmParentVM",
                                                                                      LDAPAttrTransform.STRING,
                                                                                      null);
   public final static AttrDefn<String> CURRENT_PARENT_VM_SNAPSHOT_PATH = new AttrDefn<String>(
                                                                                               "$currentParentVmSnapshotPath",
                                                                                               "pae-SVIVmSnapshot",
                                                                                               LDAPAttrTransform.STRING,
                                                                                               null);

   public final static AttrDefn<String> PENDING_PARENT_VM_PATH = new AttrDefn<String>(
                                                                                      "$pendingParentVmPath",
                                                                                      "pae-PendingParentVMPath",
                                                                                      LDAPAttrTransform.STRING,
                                                                                      null);
   public final static AttrDefn<String> PENDING_PARENT_VM_SNAPSHOT_PATH = new AttrDefn<String>(
                                                                                               "$pendingParentVmSnapshotPath",
                                                                                               "pae-PendingParentVMSnapshotPath",
                                                                                               LDAPAttrTransform.STRING,
                                                                                               null);
   
   /**
    * Derived from TEMPLATE_PATH and VIRTUAL_CENTER_DN, which come from the sibling definition
    * classes. allPoolAttrDefns lists both inputs alongside it.
    */
   public final static AttrDefn<String> VM_TEMPLATE_ID = new AttrDefn<String>("$vmTemplateId",
           new VmTemplateIdTransform(TEMPLATE_PATH, VIRTUAL_CENTER_DN));

   /**
    * Same attribute and transform as DATASTORE_PATH below: pae-VmDatastore read as a list.
    */
   public final static AttrDefn<List<String>> CLONE_DATASTORE = new AttrDefn<List<String>>(
                                                                                           "$cloneDatastore",
                                                                                           "pae-VmDatastore",
                                                                                           LDAPAttrTransform.LIST,
                                                                                           null);
   /**
    * Flag from pae-CBRCEnable, default false. The create automated group writes it, and
    * allPoolAttrDefns and updatePoolAttrDefns read it.
    */
   public final static AttrDefn<Boolean> CBRC_ENABLE = new AttrDefn<Boolean>(
                                                                             "capacityProviderResourceSettings.enableCbrc",
                                                                             "pae-CBRCEnable",
                                                                             LDAPAttrTransform.BOOLEAN,
                                                                             false);

   /**
    * Set of network label attributes from pae-VMNetworkLabelAttributes. The create automated group
    * writes it, and allPoolAttrDefns reads it.
    */
   public final static AttrDefn<Set<String>> NETWORK_ATTRIBUTES =
      new AttrDefn<Set<String>>("$networkAttributes",
                                "pae-VMNetworkLabelAttributes",
                                LDAPAttrTransform.SET,
                                null);

   /**
    * Datastore list from pae-VmDatastore, written by the create automated group and read in
    * allPoolAttrDefns.
    */
   public final static AttrDefn<List<String>> DATASTORE_PATH = new AttrDefn<List<String>>(
                                                                                          "$datastores",
                                                                                          "pae-VmDatastore",
                                                                                          LDAPAttrTransform.LIST,
                                                                                          null);

   /**
    * Workload container list from pae-WorkloadContainer, used in the same two places as the
    * datastore list.
    */
   public final static AttrDefn<List<String>> WORKLOAD_CONTAINER = new AttrDefn<List<String>>(
                                                                                              "$containers",
                                                                                              "pae-WorkloadContainer",
                                                                                              LDAPAttrTransform.LIST,
                                                                                              null);

   /**
    * Request-side composite for capacityProviderResourceSettings, found only in the create
    * automated group. Reads return those settings through the flat fields DIRECTORY,
    * RESOURCE_CONTAINER, IMAGE_ID, IMAGE_SNAPSHOT and CBRC_ENABLE.
    */
   public final static AttrDefn<CapacityProviderResourceSettings> CAPACITY_PROVIDER_SETTINGS_CREATE =
      new AttrDefn<CapacityProviderResourceSettings>("capacityProviderResourceSettings",
                                                     new CapacityProviderSettingsTransform());

   /** For read, for push image */
   public final static AttrDefn<String> PENDING_PARENT_IMAGE_STATE =
      new AttrDefn<String>(
                           "$capacityProviderResourceSettings.provisioningStatusData.clonePendingImageState",
                           "pae-PendingParentImageState", LDAPAttrTransform.STRING, null);
   /**
    * Integer progress of the pending image from pae-PendingImageProgress, with no default. It is
    * an input of both provisioning status transforms and is listed in updatePoolAttrDefns.
    */
   public final static AttrDefn<Integer> PENDING_PARENT_IMAGE_PROGRESS =
      new AttrDefn<Integer>("$capacityProviderResourceSettings.provisioningStatusData.pendingImageProgress",
                            "pae-PendingImageProgress", LDAPAttrTransform.INT, null);

   /**Operation type*/
   private final static AttrDefn<String> OPERATION_TYPE_STORED = new AttrDefn<String>(
                                                                                      "$operationStored",
                                                                                      "pae-NgvcPoolPendingOperation",
                                                                                      LDAPAttrTransform.STRING,
                                                                                      null);

   /**
    * Table for the pending operation held in pae-NgvcPoolPendingOperation. NONE is both passed to
    * the constructor and mapped to null below, so a pool without a pending operation reads as
    * NONE. The other entries store the toString of the matching NgvcOperationType constant.
    */
   private final static MapTransform<DesktopPoolOperation, String> OPERATION_TYPE_TRANSFORM =
      new MapTransform<DesktopPoolOperation, String>(OPERATION_TYPE_STORED,
                                                     DesktopPoolOperation.NONE);
   static {
      OPERATION_TYPE_TRANSFORM.add(DesktopPoolOperation.NONE, null);
      OPERATION_TYPE_TRANSFORM.add(DesktopPoolOperation.INITIAL_PUBLISH,
                                   NgvcOperationType.InitialPublish.toString());
      OPERATION_TYPE_TRANSFORM.add(DesktopPoolOperation.SCHEDULE_PUSH_IMAGE,
                                   NgvcOperationType.SchedulePushImage.toString());
      OPERATION_TYPE_TRANSFORM.add(DesktopPoolOperation.CANCEL_SCHEDULED_PUSH_IMAGE,
                                   NgvcOperationType.CancelScheduledPushImage.toString());
      OPERATION_TYPE_TRANSFORM.add(DesktopPoolOperation.INFRASTRUCTURE_CHANGE,
                                   NgvcOperationType.InfrastructureChange.toString());
      // The operation type constant for FINAL_UNPUBLISH has a different name, NgvcFinalUnpublish,
      // so the stored string follows that name.
      OPERATION_TYPE_TRANSFORM.add(DesktopPoolOperation.FINAL_UNPUBLISH,
                                   NgvcOperationType.NgvcFinalUnpublish.toString());
   }

   /**
    * Enum view of the pending operation. It is an input of both provisioning status transforms and
    * is listed in updatePoolAttrDefns.
    */
   public final static AttrDefn<DesktopPoolOperation> OPERATION_TYPE =
      new AttrDefn<DesktopPoolOperation>("$provisioningStatusData.desktopPoolOperation",
                                         OPERATION_TYPE_TRANSFORM);

   /**
    * Operation start time stored in pae-SVIVmOperationSchedule through the DATE transform. It
    * feeds both provisioning status transforms and updatePoolAttrDefns.
    */
   public final static AttrDefn<Date> OPERATION_START_TIME =
      new AttrDefn<Date>("$schedule", "pae-SVIVmOperationSchedule", LDAPAttrTransform.DATE, null);

   /** LDAP attribute for all operation flags */
   final static AttrDefn<String> OPERATION_FLAGS_STORED =
      new AttrDefn<String>("$flags", "pae-SVIVmOperationFlags", LDAPAttrTransform.STRING, null);

   /** As Map */
   final static AttrDefn<Map<String, String>> OPERATION_FLAGS =
      new AttrDefn<Map<String, String>>("$flags", new MapToStringTransform(OPERATION_FLAGS_STORED));

   /**
    * Map factory handed to the MapEntryTransform of ON_ERROR. It is declared before ON_ERROR
    * because static fields initialize in order, and a later declaration would still be null when
    * ON_ERROR is built.
    */
   final static MapEntryTransform.Factory<Map<String, String>> FACTORY =
          MapEntryTransform.getMapFactory();
   
   /**
    * Takes the "onError" entry out of the flags map. The chain runs from the
    * pae-SVIVmOperationFlags string, to a map through MapToStringTransform, to this one entry, and
    * then to a Boolean through STOP_ON_ERROR_TRANSFORM.
    */
   private final static AttrDefn<String> ON_ERROR = new AttrDefn<String>("$onError",
                                                                  new MapEntryTransform(
                                                                     OPERATION_FLAGS, "onError",
                                                                     FACTORY));

   /**
    * Two-way table between the stop-on-error Boolean and the onError entry value, filled below.
    */
   private final static MapTransform<Boolean, String> STOP_ON_ERROR_TRANSFORM =
      new MapTransform<Boolean, String>(ON_ERROR);
   static {
      // true is kept as "StopOnError"; false, on the next line, is kept as "ContinueOnError". Any
      // other entry value has no mapping.
      STOP_ON_ERROR_TRANSFORM.add(true, "StopOnError");
      STOP_ON_ERROR_TRANSFORM.add(false, "ContinueOnError");
   }

   /**
    * Boolean stop-on-error setting of the push image operation. It feeds both provisioning status
    * transforms and updatePoolAttrDefns.
    */
   public final static AttrDefn<Boolean> PUSH_IMAGE_OPERATION_IS_STOP_ON_ERROR =
      new AttrDefn<Boolean>("$stopOnError", STOP_ON_ERROR_TRANSFORM);

   /**
    * Raw pending operation policy from pae-SVIVmPendingOperationPolicy, with no default. It is
    * decoded by the table below.
    */
   public final static AttrDefn<String> PENDING_OPERATION_POLICY_STORED =
      new AttrDefn<String>("$pendingOpPolicyStored",
                           "pae-SVIVmPendingOperationPolicy", LDAPAttrTransform.STRING, null);

   /**
    * Stores each logoff policy under its getInternalName value, so the enum's internal names, not
    * its constant names, have to match what the attribute holds. Only FORCE_LOGOFF and
    * WAIT_FOR_LOGOFF are mapped.
    */
   private final static MapTransform<InventoryOperationLogoffPolicy, String> PENDING_OPERATION_POLICY_TRANSFORM =
      new MapTransform<InventoryOperationLogoffPolicy, String>(PENDING_OPERATION_POLICY_STORED);
   static {
      PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryOperationLogoffPolicy.FORCE_LOGOFF,
                                             InventoryOperationLogoffPolicy.FORCE_LOGOFF.getInternalName());
      PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF,
                                             InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF.getInternalName());
   }

   /**
    * Logoff policy of the push image operation. It feeds both provisioning status transforms and
    * updatePoolAttrDefns.
    */
   public final static AttrDefn<InventoryOperationLogoffPolicy> PUSH_IMAGE_OPERATION_LOGOFF_POLICY =
      new AttrDefn<InventoryOperationLogoffPolicy>("$pushImageSettings.logoffPolicy",
                                                   PENDING_OPERATION_POLICY_TRANSFORM);

   /**
    * Flag from pae-PendingParentImageHeld, default false. It is read in allPoolAttrDefns and
    * updatePoolAttrDefns.
    */
   public final static AttrDefn<Boolean> PENDING_IMAGE_HELD = new AttrDefn<Boolean>(
                                                                                    "$pendingImageHeld",
                                                                                    "pae-PendingParentImageHeld",
                                                                                    LDAPAttrTransform.BOOLEAN,
                                                                                    false);

   /** Attributes for pool level errors */
   public final static AttrDefn<String> VM_PROV_ERROR =
      new AttrDefn<String>("$provisioningStatusData.lastProvisioningError",
                           "pae-VmProvError",
                           LDAPAttrTransform.STRING,
                           null);

   /**
    * Long timestamp from pae-VmProvErrorTime. allPoolAttrDefns reads it directly and both status
    * transforms take it as input. The error message VM_PROV_ERROR is read in the same places and
    * in updatePoolAttrDefns too.
    */
   public final static AttrDefn<Long> VM_PROV_ERROR_SECONDS_FROM_EPOCH =
      new AttrDefn<Long>("$provisioningStatusData.lastProvisioningErrorTime",
                         "pae-VmProvErrorTime",
                         LDAPAttrTransform.LONG,
                         null);

   /**
    * Error message of the pending image from pae-PendingParentImageErrorMessage. It is the last
    * input of both status transforms and is listed in updatePoolAttrDefns.
    */
   public final static AttrDefn<String> PENDING_PARENT_IMAGE_ERROR =
      new AttrDefn<String>("$pendingParentImageError",
                           "pae-PendingParentImageErrorMessage",
                           LDAPAttrTransform.STRING,
                           null);

   /**
    * Map from pae-PendingPushImageAttributes, read only through updatePoolAttrDefns.
    */
   public final static AttrDefn<Map<String, String>> PENDING_PUSH_IMAGE_ATTRIBUTES =
      new AttrDefn<Map<String, String>>("$pushImageAttributes",
                                        "pae-PendingPushImageAttributes",
                                        LDAPAttrTransform.MAP,
                                        null);

   /**
    * Assembles the read model's ProvisioningStatusData from eleven inputs. They are the
    * provisioning error and its time; the pending image state, id, snapshot and progress; the
    * pending operation with its logoff policy, stop-on-error flag and start time; and the pending
    * image error.
    */
   public final static AttrDefn<ProvisioningStatusData> PROVISIONING_STATUS_DATA =
      new AttrDefn<ProvisioningStatusData>("$provisioningStatusData",
                                           new ProvisioningStatusDataReadTransform(
                                                                                   VM_PROV_ERROR,
                                                                                   VM_PROV_ERROR_SECONDS_FROM_EPOCH,
                                                                                   PENDING_PARENT_IMAGE_STATE,
                                                                                   PENDING_IMAGE_ID,
                                                                                   PENDING_IMAGE_SNAPSHOT,
                                                                                   PENDING_PARENT_IMAGE_PROGRESS,
                                                                                   OPERATION_TYPE,
                                                                                   PUSH_IMAGE_OPERATION_LOGOFF_POLICY,
                                                                                   PUSH_IMAGE_OPERATION_IS_STOP_ON_ERROR,
                                                                                   OPERATION_START_TIME,
                                                                                   PENDING_PARENT_IMAGE_ERROR));
   
   
   /**
    * Takes the same eleven inputs in the same order but builds the V2 model. Both status
    * definitions share the name $provisioningStatusData and both are in allPoolAttrDefns, so one
    * read can fill either model.
    */
   public final static AttrDefn<ProvisioningStatusDataV2> PROVISIONING_STATUS_DATA_V2 =
           new AttrDefn<ProvisioningStatusDataV2>("$provisioningStatusData",
                                                new ProvisioningStatusDataReadTransformV2(
                                                                                        VM_PROV_ERROR,
                                                                                        VM_PROV_ERROR_SECONDS_FROM_EPOCH,
                                                                                        PENDING_PARENT_IMAGE_STATE,
                                                                                        PENDING_IMAGE_ID,
                                                                                        PENDING_IMAGE_SNAPSHOT,
                                                                                        PENDING_PARENT_IMAGE_PROGRESS,
                                                                                        OPERATION_TYPE,
                                                                                        PUSH_IMAGE_OPERATION_LOGOFF_POLICY,
                                                                                        PUSH_IMAGE_OPERATION_IS_STOP_ON_ERROR,
                                                                                        OPERATION_START_TIME,
                                                                                        PENDING_PARENT_IMAGE_ERROR));
   /**
    * pae-UEMServerDN read as a plain string. Both base settings groups write it, and
    * allPoolAttrDefns reads it.
    */
   public final static AttrDefn<String> UEM_SERVER_DN = new AttrDefn<String>("$uemServerDn",
                                                                             "pae-UEMServerDN",
                                                                             LDAPAttrTransform.STRING,
                                                                             null);

   /**
    * Entity definitions
    */

   public final static DALEntityDefinition CP_DESKTOP_POOL_CREATE_ENTITY = new DALEntityDefinition(
                                                                                                   LocalLDAPObjectStoreFactories.POOL);

   /**
    * Created empty, like CP_DESKTOP_POOL_CREATE_ENTITY above it. The second static block below
    * nests the update automated entity inside it, and that entity holds the two FOR_UPDATE groups.
    */
   public final static DALEntityDefinition CP_DESKTOP_POOL_UPDATE_ENTITY = new DALEntityDefinition(
                                                                                                   LocalLDAPObjectStoreFactories.POOL);
   /**
    * Empty container that the first static block below fills with the base and automated create
    * groups.
    */
   public final static DALEntityDefinition CP_DESKTOP_POOL_CREATE_AUTOMATED_ENTITY =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL);

   /**
    * Empty container that the second static block below fills with the base and automated update
    * groups.
    */
   public final static DALEntityDefinition CP_DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL);

   /**
    * Pool-store entity limited to the two cloud flags, for writes that change only the cloud
    * managed and cloud assigned state.
    */
   public final static DALEntityDefinition CP_DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, CLOUD_MANAGED, CLOUD_ASSIGNED);

   /**
    * Entitlement-store counterpart of the cloud-state entity, built on the RDS_POOL_ definitions
    * of the same two attributes.
    */
   public final static DALEntityDefinition CP_RDS_POOL_UPDATE_CLOUD_STATES_ENTITY =
      new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, RDS_POOL_CLOUD_MANAGED,
    		  RDS_POOL_CLOUD_ASSIGNED);   
   
   /** RDS farm id */
   public final static AttrDefn<String> FARM_ID = new AttrDefn<String>("$farmId",
                                                                       new ObjectGuidAndDnTransform(
                                                                                                    POOL_DN_STORED_IN_ENTITLEMENT,
                                                                                                    LocalLDAPObjectStoreFactories.FARM));

   /** Common **/
   public final static DALEntityDefinition CP_DESKTOP_POOL_BASE_SETTINGS = new DALEntityDefinition(
                                                                                                   LocalLDAPObjectStoreFactories.POOL,
                                                                                                   // Basic.......
                                                                                                   POOL_NAME,
                                                                                                   DISPLAY_NAME,
                                                                                                   POOL_DESCRIPTION,
                                                                                                   POOL_TYPE_WRITE,
                                                                                                   CAPACITY_PROVIDER_ID,
                                                                                                   DESKTOP_POOL_ACCESS_GROUP_DN,
                                                                                                   // Entitlements
                                                                                                   FOLDER_DN,
                                                                                                   // Settings
                                                                                                   SUPPORTED_SESSION_TYPE,
                                                                                                   POOL_ENABLED,
                                                                                                   SERVER_PROTOCOL_DEFAULT_STORED,
                                                                                                   SERVER_PROTOCOL_ALLOW_OVERRIDE,
                                                                                                   // assignment settings
                                                                                                   ASSIGNMENT_METHOD,
                                                                                                   SESSION_SETTINGS_CREATE,
                                                                                                   POWER_SCHEDULE,
                                                                                                   USER_RESET_ALLOWED,
                                                                                                   SESSION_COLLABORATION_ENABLED,
                                                                                                   LOGOFF_AFTER_TIMEOUT,
                                                                                                   SERVER_PROTOCOL_LEVEL,
                                                                                                   POOL_DN_STORED_IN_ENTITLEMENT,
                                                                                                   POWER_POLICY,
                                                                                                   UEM_SERVER_DN,
                                                                                                   CLOUD_MANAGED,
                                                                                                   CLOUD_ASSIGNED,
                                                                                                   ALLOWED_ACCESS_PATH,
                                                                                                   REQUIRE_STRONG_AUTH, MACHINE_DNS);

   /**
    * Same attributes as CP_DESKTOP_POOL_BASE_SETTINGS except that POOL_NAME, CAPACITY_PROVIDER_ID
    * and SESSION_SETTINGS_CREATE are left out. An update through it therefore carries no new name,
    * no new capacity provider, and no create-time session settings object.
    */
   public final static DALEntityDefinition CP_DESKTOP_POOL_BASE_SETTINGS_FOR_UPDATE = new DALEntityDefinition(
                                                                                                             LocalLDAPObjectStoreFactories.POOL,

                                                                                                             // Basic.......
                                                                                                             DISPLAY_NAME,
                                                                                                             POOL_DESCRIPTION,
                                                                                                             POOL_TYPE_WRITE,
                                                                                                             DESKTOP_POOL_ACCESS_GROUP_DN,
                                                                                                             // Entitlements
                                                                                                             FOLDER_DN,
                                                                                                             // Settings
                                                                                                             SUPPORTED_SESSION_TYPE,
                                                                                                             POOL_ENABLED,
                                                                                                             SERVER_PROTOCOL_DEFAULT_STORED,
                                                                                                             SERVER_PROTOCOL_ALLOW_OVERRIDE,
                                                                                                             // assignment settings
                                                                                                             ASSIGNMENT_METHOD,
                                                                                                             POWER_SCHEDULE,
                                                                                                             USER_RESET_ALLOWED,
                                                                                                             SESSION_COLLABORATION_ENABLED,
                                                                                                             LOGOFF_AFTER_TIMEOUT,
                                                                                                             SERVER_PROTOCOL_LEVEL,
                                                                                                             POOL_DN_STORED_IN_ENTITLEMENT,
                                                                                                             POWER_POLICY,
                                                                                                             UEM_SERVER_DN,
                                                                                                             CLOUD_MANAGED,
                                                                                                             CLOUD_ASSIGNED,
                                                                                                             ALLOWED_ACCESS_PATH,
                                                                                                             REQUIRE_STRONG_AUTH, MACHINE_DNS);

   /**
    * Provisioning, customization and capacity-provider attributes for create. Request composites
    * sit beside flat attributes, and the delete policy is written in its enum form. Being private,
    * it reaches callers only through CP_DESKTOP_POOL_CREATE_AUTOMATED_ENTITY.
    */
   private final static DALEntityDefinition CP_DESKTOP_POOL_AUTOMATED_SETTINGS = new DALEntityDefinition(
                                                                                                         LocalLDAPObjectStoreFactories.POOL,

                                                                                                         // Provisioning
                                                                                                         ENABLE_PROVISIONING,
                                                                                                         STOP_PROVISIONING_ON_ERROR,
                                                                                                         NAME_PREFIX,
                                                                                                         MAX_NUM_MACHINES_WRITE,
                                                                                                         MIN_NUM_MACHINES,
                                                                                                         NUM_SPARE_MACHINES_WRITE,
                                                                                                         POST_PROVISION_STATE_STORED,
                                                                                                         // Customization
                                                                                                         // settings
                                                                                                         AD_SITE_NAME,
                                                                                                         PRIMING_COMPUTER_ACCOUNT,
                                                                                                         AD_CONTAINER_RDN,
                                                                                                         CUSTOMIZATION_SETTINGS_CREATE,
                                                                                                         REUSE_VMNAME_ALLOWED,
                                                                                                         // Capacity Provider
                                                                                                         // Settings
                                                                                                         CAPACITY_PROVIDER_SETTINGS_CREATE,
                                                                                                         CBRC_ENABLE,
                                                                                                         NETWORK_ATTRIBUTES,
                                                                                                         DATASTORE_PATH,
                                                                                                         WORKLOAD_CONTAINER,

                                                                                                         COMPUTE_PROFILE_SETTINGS,
                                                                                                         COMPUTE_PROFILE_ID,
                                                                                                         CUSTOM_SPEC_ID,
                                                                                                         BYPASS_SESSION_TIMEOUT_WRITE,
                                                                                                         // write
                                                                                                         // stored
                                                                                                         BYPASS_SESSION_TIMEOUT_STORED,
                                                                                                         DOMAIN_ACCOUNT_ID,
                                                                                                         PENDING_CUSTOMIZATION_STRATEGY
                                                                                                         , DELETE_POLICY);

   /**
    * Compared with the create group, it drops the capacity provider composite and resource
    * attributes, the domain account, the compute profile settings and the pending customization
    * strategy. It adds the scripts; the empty-session, pre-launch, disconnect and refresh
    * attributes; and the used VM policy. It also writes the delete policy as the raw string.
    */
   private final static DALEntityDefinition CP_DESKTOP_POOL_AUTOMATED_SETTINGS_FOR_UPDATE = new DALEntityDefinition(
                                                                                                                     LocalLDAPObjectStoreFactories.POOL,

                                                                                                                     // Provisioning
                                                                                                                     ENABLE_PROVISIONING,
                                                                                                                     STOP_PROVISIONING_ON_ERROR,
                                                                                                                     NAME_PREFIX,
                                                                                                                     MAX_NUM_MACHINES_WRITE,
                                                                                                                     MIN_NUM_MACHINES,
                                                                                                                     NUM_SPARE_MACHINES_WRITE,
                                                                                                                     POST_PROVISION_STATE_STORED,
                                                                                                                     // Customization
                                                                                                                     // settings
                                                                                                                     AD_SITE_NAME,
                                                                                                                     PRIMING_COMPUTER_ACCOUNT,
                                                                                                                     AD_CONTAINER_RDN,
                                                                                                                     CUSTOMIZATION_SETTINGS_UPDATE,
                                                                                                                     REUSE_VMNAME_ALLOWED,
                                                                                                                     COMPUTE_PROFILE_ID,
                                                                                                                     CUSTOM_SPEC_ID,
                                                                                                                     POSTSYNC_SCRIPT,
                                                                                                                     POWEROFF_SCRIPT,
                                                                                                                     BYPASS_SESSION_TIMEOUT_WRITE,
                                                                                                                     // EET
                                                                                                                     EMPTY_SESSION_TIMEOUT,
                                                                                                                     EMPTY_SESSION_TIMEOUT_POLICY,
                                                                                                                     EMPTY_SESSION_TIMEOUT_MINUTES,
                                                                                                                     // PLSTO
                                                                                                                     PRE_LAUNCH_SESSION_TIMEOUT_POLICY,
                                                                                                                     PRE_LAUNCH_SESSION_TIMEOUT_MINUTES,
                                                                                                                     // LAD
                                                                                                                     LOGOFF_AFTER_DISCONNECT_TIMEOUT_MIN,
                                                                                                                     LOGOFF_AFTER_DISCONNECT_TIMEOUT_POLICY,
                                                                                                                     LOGOFF_AFTER_DISCONNECT_TIMEOUT_MINUTES,
                                                                                                                     // RO
                                                                                                                     REFRESH_OS_DISK_AFTER_LOGOFF,
                                                                                                                     REFRESH_OS_DISK_AFTER_LOGOFF_POLICY,
                                                                                                                     REFRESH_PERIOD_REPLICA_OS_DISK_WRITE,
                                                                                                                     // used vm policy
                                                                                                                     USED_VM_POLICY,
                                                                                                                     // write stored
                                                                                                                     BYPASS_SESSION_TIMEOUT_STORED,
                                                                                                                     DELETE_POLICY_STORED);

   static {
      // Runs after every field it names is initialized, because static blocks execute in textual
      // order; moving it above those declarations would add null definitions.
      CP_DESKTOP_POOL_CREATE_AUTOMATED_ENTITY.addEntityDefinition(CP_DESKTOP_POOL_BASE_SETTINGS);
      // Places the automated create group in the same container as the base create group.
      CP_DESKTOP_POOL_CREATE_AUTOMATED_ENTITY.addEntityDefinition(CP_DESKTOP_POOL_AUTOMATED_SETTINGS);
      // The outer create entity holds only this container, so CP_DESKTOP_POOL_CREATE_ENTITY
      // reaches the base and automated groups through one level of nesting.
      CP_DESKTOP_POOL_CREATE_ENTITY.addEntityDefinition(CP_DESKTOP_POOL_CREATE_AUTOMATED_ENTITY);
   }
   static {
      // Mirrors the create nesting with the FOR_UPDATE groups, and depends in the same way on
      // coming after their declarations.
      CP_DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY.addEntityDefinition(CP_DESKTOP_POOL_BASE_SETTINGS_FOR_UPDATE);
      CP_DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY.addEntityDefinition(CP_DESKTOP_POOL_AUTOMATED_SETTINGS_FOR_UPDATE);
      // CP_DESKTOP_POOL_UPDATE_ENTITY reaches the update groups only through the automated update
      // container.
      CP_DESKTOP_POOL_UPDATE_ENTITY.addEntityDefinition(CP_DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY);
   }
   /**
    * RDS application entity
    */
   public final static DALEntityDefinition CP_DESKTOP_POOL_APPLICATION_CREATE_ENTITY = new DALEntityDefinition(
                                                                                                                LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
                                                                                                                POOL_NAME,
                                                                                                                DISPLAY_NAME,
                                                                                                                POOL_DESCRIPTION,
                                                                                                                POOL_ENABLED,
                                                                                                                DESKTOP_POOL_ACCESS_GROUP_DN,
                                                                                                                RDS_POOL_CLOUD_MANAGED,
                                                                                                                RDS_POOL_CLOUD_ASSIGNED,
                                                                                                                // Server server protocol
                                                                                                                SERVER_PROTOCOL_ALLOW_OVERRIDE,
                                                                                                                SERVER_PROTOCOL_DEFAULT_STORED,
                                                                                                                CLIENT_RESTRICTIONS,
                                                                                                                CATEGORY_FOLDER,
                                                                                                                CS_RESTRICTION_TAGS,
                                                                                                                ALLOW_USERS_TO_CHOOSE_MACHINES,
                                                                                                                ALLOW_MULTIPLE_SESSIONS_PER_USER,
                                                                                                                SERVER_PROTOCOL_LEVEL,
                                                                                                                SHORTCUT_LOCATIONS,
                                                                                                                ALLOWED_ACCESS_PATH,
                                                                                                                REQUIRE_STRONG_AUTH,
                                                                                                                MULTI_SESSION_RDS_POOLS_ALLOWED,
                                                                                                                POOL_DN_STORED_IN_ENTITLEMENT,
                                                                                                                ENTRA_SSO_ENABLED,
                                                                                                                DISPLAY_ASSIGNED_MACHINE_NAME,
                                                                                                                DISPLAY_MACHINE_ALIAS);

   /**
    * Same attributes as the application create entity minus POOL_NAME, so an application update
    * through it carries no new name.
    */
   public final static DALEntityDefinition CP_DESKTOP_POOL_APPLICATION_UPDATE_ENTITY = new DALEntityDefinition(
                                                                                                               LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
                                                                                                               DISPLAY_NAME,
                                                                                                               RDS_POOL_CLOUD_MANAGED,
                                                                                                               RDS_POOL_CLOUD_ASSIGNED,
                                                                                                               POOL_DESCRIPTION,
                                                                                                               POOL_ENABLED,
                                                                                                               DESKTOP_POOL_ACCESS_GROUP_DN,
                                                                                                               // Server server protocol
                                                                                                               SERVER_PROTOCOL_ALLOW_OVERRIDE,
                                                                                                               SERVER_PROTOCOL_DEFAULT_STORED,
                                                                                                               CLIENT_RESTRICTIONS,
                                                                                                               CATEGORY_FOLDER,
                                                                                                               CS_RESTRICTION_TAGS,
                                                                                                               ALLOW_USERS_TO_CHOOSE_MACHINES,
                                                                                                               ALLOW_MULTIPLE_SESSIONS_PER_USER,
                                                                                                               SERVER_PROTOCOL_LEVEL,
                                                                                                               SHORTCUT_LOCATIONS,
                                                                                                               ALLOWED_ACCESS_PATH,
                                                                                                               REQUIRE_STRONG_AUTH,
                                                                                                               MULTI_SESSION_RDS_POOLS_ALLOWED,
                                                                                                               POOL_DN_STORED_IN_ENTITLEMENT,
                                                                                                               ENTRA_SSO_ENABLED,
                                                                                                               DISPLAY_ASSIGNED_MACHINE_NAME,
                                                                                                               DISPLAY_MACHINE_ALIAS);

   /***********************************************
    * Read entity definitions
    ***********************************************/
   /** common attributes **/
   final static Collection<AttrDefn<?>> commonEntitlementAttrDefns = AttrDefn.asList(
                                                                                     POOL_CN_FROM_ENTITLEMENT,
                                                                                     // Basic
                                                                                     OBJECT_GUID,
                                                                                     POOL_NAME,
                                                                                     POOL_ENABLED,
                                                                                     POOL_DISPLAY_NAME,
                                                                                     DISPLAY_NAME,
                                                                                     POOL_DESCRIPTION,
                                                                                     FOLDER_DN,
                                                                                     DELETE_IN_PROGRESS,
                                                                                     CS_RESTRICTION_TAGS,
                                                                                     CATEGORY_FOLDER,
                                                                                     CLIENT_RESTRICTIONS,
                                                                                     SHORTCUT_LOCATIONS,
                                                                                     ALLOW_USERS_TO_CHOOSE_MACHINES,
                                                                                     ALLOWED_ACCESS_PATH,
                                                                                     REQUIRE_STRONG_AUTH,
                                                                                     SERVER_PROTOCOL_ALLOW_OVERRIDE);

   /** All entitlement entity for CP pool read **/
   final static Collection<AttrDefn<?>> allEntitlementAttrDefns = new ArrayList<AttrDefn<?>>(
                                                                                             AttrDefn.asList(
                                                                                                             SERVER_PROTOCOL_LEVEL,
                                                                                                             SERVER_PROTOCOL_DEFAULT,
                                                                                                             SERVER_PROTOCOL_ALLOW_OVERRIDE,
                                                                                                             RDS_POOL_CLOUD_ASSIGNED,
                                                                                                             RDS_POOL_CLOUD_MANAGED,
                                                                                                             ALLOW_MULTIPLE_SESSIONS_PER_USER,
                                                                                                             MEMBER_SIDS,
                                                                                                             MULTI_SESSION_RDS_POOLS_ALLOWED,
                                                                                                             FARM_ID,
                                                                                                             DISPLAY_ASSIGNED_MACHINE_NAME,
                                                                                                             DISPLAY_MACHINE_ALIAS));
   /** RDS entitlement for CP pool read **/
   final static Collection<AttrDefn<?>> rdsEntitlementAttrDefns = new ArrayList<AttrDefn<?>>(
                                                                                              AttrDefn.asList(
                                                                                                              MULTI_SESSION_RDS_POOLS_ALLOWED,
                                                                                                              RDS_POOL_CLOUD_MANAGED,
                                                                                                              RDS_POOL_CLOUD_ASSIGNED,
                                                                                                              FARM_ID));
   static {
      // Appends the common entitlement attributes after each list's own entries. The lists were
      // built as new ArrayLists so they can be appended to here. This block sits above the two
      // read entities that take the lists, so they are constructed with the full contents.
      allEntitlementAttrDefns.addAll(commonEntitlementAttrDefns);
      // With seventeen common entries, the full list holds eleven own entries plus those,
      // twenty-eight in all. The RDS list holds four own entries plus the same seventeen,
      // twenty-one in all.
      rdsEntitlementAttrDefns.addAll(commonEntitlementAttrDefns);
   }

   /**
    * Minimal pool-side read set for RDS reads: the read-side type, POOL_TYPE_CP and the capacity
    * provider id.
    */
   final static Collection<AttrDefn<?>> commonPoolAttrDefns = AttrDefn.asList(
                                                                              POOL_TYPE_READ,
                                                                              POOL_TYPE_CP,
                                                                              CAPACITY_PROVIDER_ID);
   /**
    * Full pool-side read set. Several entries are there only as inputs of other entries, such as
    * CAPACITY_PROVIDER_DN beside CAPACITY_PROVIDER_ID, or the raw minutes beside the derived
    * timeout fields. Both status data models are listed. The static block below wraps this list as
    * the REQUIRED pool sub-entity of CP_DESKTOP_POOL_READ_ENTITY.
    */
   final static Collection<AttrDefn<?>> allPoolAttrDefns = AttrDefn.asList(
                                                                           POOL_TYPE_READ,
                                                                           DISK_TYPE_READ,
                                                                           PERSISTENCE_READ,
                                                                           CAPACITY_PROVIDER_ID,
                                                                           CAPACITY_PROVIDER_DN,
                                                                           ASSIGNMENT_METHOD_READ,
                                                                           USER_ASSIGNMENT_READ,
                                                                           NAME_PREFIX,
                                                                           MAX_NUM_MACHINES,
                                                                           MIN_NUM_MACHINES,
                                                                           NUM_SPARE_MACHINES,
                                                                           NAMING_METHOD_READ,
                                                                           SUPPORTED_SESSION_TYPE,
                                                                           POWER_POLICY,
                                                                           PROVISIONING_TIME,
                                                                           START_MACHINES_IN_MAINT_MODE,
                                                                           NUM_UNASSIGNED_MACHINES_POWERED_ON,
                                                                           REFRESH_OS_DISK_AFTER_LOGOFF,
                                                                           REFRESH_OS_DISK_AFTER_LOGOFF_POLICY,
                                                                           REFRESH_PERIOD_REPLICA_OS_DISK,
                                                                           REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK,
                                                                           LOGOFF_AFTER_DISCONNECT_TIMEOUT_MIN,
                                                                           LOGOFF_AFTER_DISCONNECT_TIMEOUT_POLICY,
                                                                           LOGOFF_AFTER_DISCONNECT_TIMEOUT_MINUTES,
                                                                           USER_RESET_ALLOWED,
                                                                           SESSION_COLLABORATION_ENABLED,
                                                                           USED_VM_POLICY,
                                                                           EMPTY_SESSION_TIMEOUT,
                                                                           EMPTY_SESSION_TIMEOUT_POLICY,
                                                                           EMPTY_SESSION_TIMEOUT_MINUTES,
                                                                           LDAP_PRE_LAUNCH_SESSION_TIMEOUT,
                                                                           PRE_LAUNCH_SESSION_TIMEOUT_POLICY,
                                                                           PRE_LAUNCH_SESSION_TIMEOUT_MINUTES,
                                                                           LOGOFF_AFTER_TIMEOUT,
                                                                           POWEROFF_SCRIPT,
                                                                           POSTSYNC_SCRIPT,
                                                                           COMPUTE_PROFILE_ID,
                                                                           CUSTOM_SPEC_ID,
                                                                           AD_SITE_NAME,
                                                                           PRIMING_COMPUTER_ACCOUNT,
                                                                           AD_CONTAINER_RDN,
                                                                           DIRECTORY,
                                                                           RESOURCE_CONTAINER,
                                                                           IMAGE_ID,
                                                                           IMAGE_SNAPSHOT,
                                                                           CBRC_ENABLE,
                                                                           COMPUTE_PROFILE_SETTINGS,
                                                                           PENDING_COMPUTE_PROFILE_SETTINGS,
                                                                           BYPASS_SESSION_TIMEOUT_READ,
                                                                           DOMAIN_ACCOUNT_ID,
                                                                           // network
                                                                           // provision
                                                                           NETWORK_ATTRIBUTES,
                                                                           // cp resource
                                                                           // paths
                                                                           DATASTORE_PATH,
                                                                           WORKLOAD_CONTAINER,
                                                                           ENABLE_PROVISIONING,
                                                                           // Read
                                                                           PROVISIONING_STATUS_DATA,
                                                                           VM_PROV_ERROR,
                                                                           VM_PROV_ERROR_SECONDS_FROM_EPOCH,
                                                                           CURRENT_CUSTOMIZATION_STRATEGY,
                                                                           PENDING_CUSTOMIZATION_STRATEGY,
                                                                           PENDING_IMAGE_HELD,
                                                                           NUM_SESSION,
                                                                           STOP_PROVISIONING_ON_ERROR,
                                                                           UEM_SERVER_DN,
                                                                           CLOUD_MANAGED,
                                                                           CLOUD_ASSIGNED,
                                                                           REUSE_VMNAME_ALLOWED,
                                                                           PROVISIONING_STATUS_DATA_V2,
                                                                           ENTRA_SSO_ENABLED,
                                                                           VIRTUAL_CENTER_DN,
                                                                           VIRTUAL_CENTER_ID,
                                                                           FOLDER,
                                                                           CURRENT_PARENT_VM_PATH,
                                                                           CURRENT_PARENT_VM_SNAPSHOT_PATH,
                                                                           PENDING_PARENT_VM_PATH,
                                                                           PENDING_PARENT_VM_SNAPSHOT_PATH,
                                                                           POOL_TYPE_CP,
                                                                           POOL_SOURCE_CP,
                                                                           CUSTOMIZATION_TYPE_CP,
                                                                           TEMPLATE_PATH,
                                                                           VM_TEMPLATE_ID,
                                                                           CUSTOM_SPEC_NAME,
                                                                           IC_CUSTOM_SPEC_NAME
                                                                           );

   /** Entitlement and pool are merged into single entity */
   public final static DALEntityDefinition CP_RDS_DESKTOP_POOL_READ_ENTITY = new DALEntityDefinition(
                                                                                                     LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
                                                                                                     rdsEntitlementAttrDefns);
   
   /**
    * Reads an entitlement with the twenty-eight-entry list, plus the pool it points to with
    * allPoolAttrDefns, once the static block below attaches it. CP_RDS_DESKTOP_POOL_READ_ENTITY
    * just above reads the twenty-one-entry RDS list with only commonPoolAttrDefns on the pool
    * side.
    */
   public final static DALEntityDefinition CP_DESKTOP_POOL_READ_ENTITY = new DALEntityDefinition(
                                                                                                 LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
                                                                                                 allEntitlementAttrDefns);

   /** add the pool entity as one reference entity **/
   static {
      // Joins the pool entry whose id POOL_CN_FROM_ENTITLEMENT derives from pae-Servers, with the
      // key marked REQUIRED. That key is also the first entry of commonEntitlementAttrDefns, so
      // the entitlement side reads it too.
      CP_DESKTOP_POOL_READ_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT,
                                                      ForeignKeyType.REQUIRED,
                                                      new DALEntityDefinition(
                                                                              LocalLDAPObjectStoreFactories.POOL,
                                                                              allPoolAttrDefns));
   }
   static {
      // Same REQUIRED join for the RDS read entity, but the pool side carries only the three
      // common pool attributes.
      CP_RDS_DESKTOP_POOL_READ_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT,
                                                      ForeignKeyType.REQUIRED,
                                                      new DALEntityDefinition(
                                                                              LocalLDAPObjectStoreFactories.POOL,
                                                                              commonPoolAttrDefns));
   }

   /**
    *     Delete entity definitions
    */
   public final static AttrDefn<Integer> DELETING_TYPE = new AttrDefn<Integer>("$deletingType",
                                                                               "pae-MarkedForDelete",
                                                                               LDAPAttrTransform.INT,
                                                                               0);
   /** Delete machines from disk, for application, display name is needed **/
   public final static AttrDefn<Boolean> DELETE_FROM_DISK =
      new AttrDefn<Boolean>("deleteFromDisk", new MarkedForDeleteWriteTransform(DELETING_TYPE));

   /**
    * Entitlement-side delete. It carries DELETE_FROM_DISK, whose MarkedForDeleteWriteTransform
    * writes into DELETING_TYPE, along with DELETING_TYPE itself, the raw pool type and the display
    * name.
    */
   public final static DALEntityDefinition CP_DESKTOP_POOL_APPLICATION_DELETE_ENTITY = new DALEntityDefinition(
                                                                                                               LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
                                                                                                               DELETE_FROM_DISK,
                                                                                                               LDAP_POOL_TYPE_STORED,
                                                                                                               DELETING_TYPE,
                                                                                                               DISPLAY_NAME);

   /**
    * Pool-side delete. Besides the deletion marker it carries the machine DN set, the raw disabled
    * flag, the provisioning switch, the display name, the cloud managed flag and the raw pool type
    * code.
    */
   public final static DALEntityDefinition CP_DESKTOP_POOL_DELETE_ENTITY = new DALEntityDefinition(
                                                                                                   LocalLDAPObjectStoreFactories.POOL,
                                                                                                   DELETE_FROM_DISK,
                                                                                                   MACHINE_DNS,
                                                                                                   DELETING_TYPE,
                                                                                                   POOL_DISABLED,
                                                                                                   ENABLE_PROVISIONING,
                                                                                                   DISPLAY_NAME,
                                                                                                   CLOUD_MANAGED,
                                                                                                   LDAP_POOL_TYPE_STORED);

   /** For CP update */
   final static Collection<AttrDefn<?>> updateEntitlementAttrDefns = AttrDefn.asList(
                                                                                     POOL_CN_FROM_ENTITLEMENT,
                                                                                     POOL_NAME,
                                                                                     POOL_ENABLED,
                                                                                     DISPLAY_NAME,
                                                                                     // Reference
                                                                                     FOLDER_DN,
                                                                                     // Delete confirm
                                                                                     DELETE_IN_PROGRESS,
                                                                                     ALLOW_USERS_TO_CHOOSE_MACHINES);
   /**
    * Pool-side attributes of DESKTOP_POOL_WRITE_ENTITY, mostly image push and pending-operation
    * state plus a few settings. The individual status inputs appear here rather than the
    * PROVISIONING_STATUS_DATA composite, so each one is available by itself.
    */
   final static Collection<AttrDefn<?>> updatePoolAttrDefns = AttrDefn.asList(
                                                                              POOL_TYPE_READ,
                                                                              // Basic
                                                                              CAPACITY_PROVIDER_ID,
                                                                              ENABLE_PROVISIONING,
                                                                              IMAGE_ID,
                                                                              OPERATION_TYPE,
                                                                              PENDING_IMAGE_ID,
                                                                              PENDING_IMAGE_SNAPSHOT,
                                                                              PENDING_PARENT_IMAGE_STATE,
                                                                              PUSH_IMAGE_OPERATION_LOGOFF_POLICY,
                                                                              OPERATION_START_TIME,
                                                                              PUSH_IMAGE_OPERATION_IS_STOP_ON_ERROR,
                                                                              PENDING_PARENT_IMAGE_PROGRESS,
                                                                              // Read
                                                                              CBRC_ENABLE,
                                                                              MACHINE_DNS,
                                                                              COMPUTE_PROFILE_ID,
                                                                              PENDING_IMAGE_HELD,
                                                                              CAPACITY_PROVIDER_DN,
                                                                              // reset parameters
                                                                              AD_SITE_NAME,
                                                                              PRIMING_COMPUTER_ACCOUNT,
                                                                              // assignment settings
                                                                              USED_VM_POLICY
                                                                              , VM_PROV_ERROR

                                                                              , PENDING_PARENT_IMAGE_ERROR
                                                                              , PENDING_COMPUTE_PROFILE_ID
                                                                              , PENDING_PUSH_IMAGE_ATTRIBUTES
                                                                              , PENDING_CUSTOMIZATION_STRATEGY,
                                                                                  ENTRA_SSO_ENABLED);
   // DALEntityDefinition for update
   public final static DALEntityDefinition DESKTOP_POOL_WRITE_ENTITY = new DALEntityDefinition(
                                                                                               LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
                                                                                               updateEntitlementAttrDefns);
   static {
      // Attaches the pool side to the write entity through the same REQUIRED pae-Servers key as
      // the read entities. updateEntitlementAttrDefns lists that key first, so it is read on the
      // entitlement side as well.
      DESKTOP_POOL_WRITE_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT,
                                                    ForeignKeyType.REQUIRED,
                                                    new DALEntityDefinition(
                                                                            LocalLDAPObjectStoreFactories.POOL,
                                                                            updatePoolAttrDefns));
   }

   /** LDAP desktop entitlement pool dn info */
   public final static DALEntityDefinition LDAP_POOL_DN_ENTITLEMENT_ENTITY = new DALEntityDefinition(
                                                                                                     LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT,
                                                                                                     POOL_DN_STORED_IN_ENTITLEMENT,
                                                                                                     OBJECT_GUID,
                                                                                                     POOL_DISPLAY_NAME,
                                                                                                     FARM_ID,
                                                                                                     SERVER_PROTOCOL_DEFAULT,
                                                                                                     SERVER_PROTOCOL_ALLOW_OVERRIDE);
}
