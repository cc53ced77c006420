/*
 * Builds, once at class initialization, a static table that links desktop-pool REST fields to LDAP
 * attributes on desktop entitlement and pool objects. It then bundles those links into DAL entity
 * definitions for reads, creates, updates, deletes and policy lookups. Stored definitions name a
 * field, an LDAP attribute, a value transform and a fallback. Derived definitions wrap earlier
 * definitions in transforms, so one stored value, such as pae-ServerPoolType, can feed several
 * REST fields. Joined read definitions start at the entitlement and reach the pool through
 * POOL_CN_FROM_ENTITLEMENT, a required foreign key. The static block builds each definition from
 * ones assigned before it, so its order matters.
 */
package com.solbevo.vdi.rest.inventory.entity;

import static com.solbevo.vdi.dal.DALEntityDefinition.ForeignKeyType.REQUIRED;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.BOOLEAN;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.DATE;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.DATE_TIME;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.DN;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.DN_CHANGE_TRACKING_SET;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.INT;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.LIST;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.LONG;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.MAP;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.SET;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.SID;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.SID_CHANGE_TRACKING_SET;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.STRING;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.VM.VmState;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AndTransform;
import com.solbevo.vdi.dal.transform.BooleanToIntegerTransform;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.dal.transform.CollectionIsNotEmptyTransform;
import com.solbevo.vdi.dal.transform.FakeAttribute;
import com.solbevo.vdi.dal.transform.IfThenElseTransform;
import com.solbevo.vdi.dal.transform.IntegerToStringTransform;
import com.solbevo.vdi.dal.transform.ListContainsTransform;
import com.solbevo.vdi.dal.transform.LongToStringTransform;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.dal.transform.MapToStringTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.transform.ObjectIdTransform;
import com.solbevo.vdi.dal.transform.OrTransform;
import com.solbevo.vdi.dal.transform.StringIsEmptyTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.model.PolicyEnums.PoliciesOptions;
import com.solbevo.vdi.rest.common.transforms.DisplayNameTransform;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums.Renderer3D;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums;
import com.solbevo.vdi.rest.inventory.entity.BlackoutToStringTransform.BlackoutToStringCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.BlackoutToStringTransform.BlackoutToStringReadTransform;
import com.solbevo.vdi.rest.inventory.entity.BlackoutToStringTransform.BlackoutToStringUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ComputeProfileTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.FakeAttributeTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ICSysprepCustomizationSpecIdTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ICSysprepCustomizationSpecIdWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ImageSourceTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ResourcePoolIdWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ShortcutLocationsSetTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.SysprepCustomizationSpecIdTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.SysprepCustomizationSpecIdWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.DatacenterIdTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.DesktopPoolSessionSettingsCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.DesktopPoolSessionSettingsUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.DesktopPoolTypeTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.DesktopPoolTypeWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.DesktopSourceTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.DisconnectedSessionTimeoutPolicyTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.DisplayProtocolsTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.EmptySessionTimeoutPolicyTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.GridVgpusEnabledTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.MarkedForDeleteWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.MaxNumberOfMonitorsTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.MaxResolutionOfAnyOneMonitorTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.MinNumMachinesWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.NamingMethodTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.NumApplicationSesssionsTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.NumMachinesTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.NumSesssionsTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.PreLaunchSessionTimeoutPolicyTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.RefreshOsDiskAfterLogoffTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.RefreshPeriodDaysForReplicaOsDiskTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.RefreshThresholdPercentageForReplicaOsDiskTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.Renderer3dTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.SessionTimeoutPolicyReadTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.UserAssignmentTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.VMFolderIdTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.VMFolderIdWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.VgpuGridProfileTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.VmTemplateIdTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.VmTemplateIdWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolAttrTransforms.VramSizeMbTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolCustomizationSettingsAttrTransforms.CloneprepCustomizationSettingsTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolCustomizationSettingsAttrTransforms.CustomizationScriptSettingsCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolCustomizationSettingsAttrTransforms.CustomizationScriptSettingsTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolCustomizationSettingsAttrTransforms.CustomizationScriptSettingsUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolCustomizationSettingsAttrTransforms.CustomizationSettingsCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolCustomizationSettingsAttrTransforms.CustomizationSettingsUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolCustomizationSettingsAttrTransforms.CustomizationTypeTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolCustomizationSettingsAttrTransforms.ReusePreExistingAccountsTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDatastoreSettingsAttrTransforms.DatastoreSettingsTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDatastoreSettingsAttrTransforms.DateMillisecondTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDatastoreSettingsAttrTransforms.DayMinuteTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDatastoreSettingsAttrTransforms.DiskDriveLetterTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDatastoreSettingsAttrTransforms.DiskSizeMbTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDatastoreSettingsAttrTransforms.HostOrClusterIdTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDatastoreSettingsAttrTransforms.HostOrClusterPathTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDatastoreSettingsAttrTransforms.PersistentDiskDatastoresTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDatastoreSettingsAttrTransforms.ReclamationThresholdMBTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDatastoreSettingsAttrTransforms.RedirectWindowsProfileAndDisposableFilesTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDatastoreSettingsAttrTransforms.ReplicaDiskDatastoreIdTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDisplayProtocolSettingsAttrTransforms.DesktopPoolDisplayProtocolSettingsCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolDisplayProtocolSettingsAttrTransforms.DesktopPoolDisplayProtocolSettingsUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolNicTransform.DesktopPoolNicCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolNicTransform.DesktopPoolNicUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolProvisioningStatusDataTransform.DesktopPoolProvisioningStatusDataCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolProvisioningStatusDataTransform.DesktopPoolProvisioningStatusDataReadTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolProvisioningStatusDataTransform.DesktopPoolProvisioningStatusDataReadTransformV2;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolProvisioningStatusDataTransform.DesktopPoolProvisioningStatusDataReadTransformV3;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolProvisioningStatusDataTransform.DesktopPoolProvisioningStatusDataUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolStorageSettingsTransform.DesktopPoolStorageAcceleratorSettingsCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolStorageSettingsTransform.DesktopPoolStorageAcceleratorSettingsUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolStorageSettingsTransform.DesktopPoolStorageSettingsCreateTransform;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.AWSCoreWorkspaceRunningMode;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolInstantCloneOperation;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolProvisioningTime;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolTransparentPageSharingScope;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.ViewStorageAcceleratorDiskType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV12;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV6;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV8;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisconnectedSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisplayProtocol;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.EmptySessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationLogoffPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.PreLaunchSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.ShortcutLocations;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so callers use the attribute and entity constants directly. The private
 * constructor at the end keeps the class from being instantiated.
 */
public class DesktopPoolEntityDefinition {
    // Placeholder attributes standing in for values that are not stored
    public static final AttrDefn<Boolean> FAKE_BOOLEAN_ATTR_NULL_VALUE = (AttrDefn) new FakeAttribute("$fakeBooleanAttrForNullValue");
    /**
     * The Integer and Boolean fake attributes serve as the else branch of the IfThenElseTransform
     * fields below, for example DISCONNECTED_SESSION_TIMEOUT_MINUTES, MIN_NUM_MACHINES and
     * USE_NATIVE_SNAPSHOT. When the condition fails, the public field resolves to the fake
     * attribute instead of a stored value. The raw AttrDefn cast lets one untyped FakeAttribute be
     * given the element type those transforms expect.
     */
    public static final AttrDefn<Integer> FAKE_INT_ATTR_NULL_VALUE = (AttrDefn) new FakeAttribute("$fakeIntAttrForNullValue");
    public static final AttrDefn<Long> FAKE_LONG_ATTR_NULL_VALUE = (AttrDefn) new FakeAttribute("$fakeLongAttrForNullValue");

    /**
     * Exposes the object GUID under the public field name id. The value comes from
     * ObjectGuidTransform over the shared OBJECT_GUID_STORED definition rather than from an LDAP
     * attribute named here. It is listed by entity definitions on both the entitlement store and
     * the pool store.
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", (AttrTransform) new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

    /**
     * POOL_NAME, POOL_CN and POOL_DN are built on the shared CN or DN store definitions instead of
     * a named pae- attribute. POOL_NAME reports the CN as the public name. POOL_CN keeps the same
     * CN under an internal name. POOL_DN reads the entry DN.
     */
    public static final AttrDefn<String> POOL_NAME = new AttrDefn<>("name", new AttrDefn.StoreAttrDefn[]{LDAPAttrDefn.CN_ATTR_DEFN});
    public static final AttrDefn<String> POOL_CN = new AttrDefn<>("$cn", new AttrDefn.StoreAttrDefn[]{LDAPAttrDefn.CN_ATTR_DEFN});
    public static final AttrDefn<String> POOL_DN = new AttrDefn<>("$cn", new AttrDefn.StoreAttrDefn[]{LDAPAttrDefn.DN_ATTR_DEFN});
    /**
     * Raw pae-DisplayName value. DISPLAY_NAME on the next line reads it together with POOL_NAME
     * through DisplayNameTransform, so the display name it reports can depend on both the CN and
     * this attribute.
     */
    public static final AttrDefn<String> POOL_DISPLAY_NAME = new AttrDefn<>("$displayName", "pae-DisplayName", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    public static final AttrDefn<String> DISPLAY_NAME = new AttrDefn<>("displayName", new DisplayNameTransform(POOL_NAME, POOL_DISPLAY_NAME));
    /**
     * Maps pae-DisplayName directly under the public name displayName. The pool and application
     * update entities list this form. The create entities list DISPLAY_NAME instead, whose value
     * goes through DisplayNameTransform.
     */
    public static final AttrDefn<String> DISPLAY_NAME_UPDATE = new AttrDefn<>("displayName", "pae-DisplayName", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    public static final AttrDefn<String> POOL_DESCRIPTION = new AttrDefn<>("description", "Description", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    /**
     * Stores the inverse of the public flag: pae-Disabled, with false passed as its fallback.
     * POOL_ENABLED wraps it in NegateBooleanTransform, so a pool with no pae-Disabled value reads
     * false here and enabled=true through the API. DESKTOP_POOL_DELETE_ENTITY lists this raw form
     * rather than the negated one.
     */
    public static final AttrDefn<Boolean> POOL_DISABLED = new AttrDefn<>("$enabledStored", "pae-Disabled", LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);
    public static final AttrDefn<Boolean> POOL_ENABLED = new AttrDefn<>("enabled", (AttrTransform) new NegateBooleanTransform(POOL_DISABLED));
    /**
     * pae-MarkedForDelete as an integer with fallback 0. DELETE_IN_PROGRESS exposes it as a
     * Boolean through BooleanToIntegerTransform. DELETING_TYPE in the static block maps the same
     * LDAP attribute under the same internal name, and it is the one the delete and application
     * write entities list.
     */
    public static final AttrDefn<Integer> DELETING_STORED = new AttrDefn<>("$deletingType", "pae-MarkedForDelete", LDAPAttrTransform.INT, 0, new LDAPAttrDefn.LDAPAttrProperty[0]);
    public static final AttrDefn<Boolean> DELETE_IN_PROGRESS = new AttrDefn<>("deleteInProgress", (AttrTransform) new BooleanToIntegerTransform(DELETING_STORED));
    /**
     * Multi-valued pae-EntitlementsTagString read as a list with no fallback. It appears only in
     * entitlement-side definitions: the entitlement read lists and the application create and
     * update entities.
     */
    public static final AttrDefn<List<String>> CS_RESTRICTION_TAGS = new AttrDefn<>("csRestrictionTags", "pae-EntitlementsTagString", LDAPAttrTransform.LIST, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    public static final AttrDefn<Boolean> CLIENT_RESTRICTIONS = new AttrDefn<>("enableClientRestrictions", "pae-ClientRestrictions", LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);

    /**
     * One internal name shared by the list-read, set-store and enum-set-read definitions of
     * pae-ShortcutLocation. Keeping a single constant keeps the three under the same field name.
     */
    private static final String SHORTCUT_LOCATIONS_ATTR_NAME = "$shortcutLocations";
    /**
     * Reads pae-ShortcutLocation as a List of raw strings. SHORTCUT_LOCATIONS_STORED reads the
     * same attribute as a Set. The entitlement read lists take both this raw list and the enum set
     * built from the Set form.
     */
    public static final AttrDefn<List<String>> SHORTCUT_LOCATIONS_READ = new AttrDefn<>(SHORTCUT_LOCATIONS_ATTR_NAME, "pae-ShortcutLocation", LDAPAttrTransform.LIST, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    private static final AttrDefn<Set<String>> SHORTCUT_LOCATIONS_STORED = new AttrDefn<>(SHORTCUT_LOCATIONS_ATTR_NAME, "pae-ShortcutLocation", LDAPAttrTransform.SET, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    /**
     * The public field shortcutLocationsV2 converts the stored string set into a set of
     * ShortcutLocations enums through ShortcutLocationsSetTransform. The application create and
     * update entities list this form. SHORTCUT_LOCATIONS_ENUM_SET_READ applies the same transform
     * under the internal $shortcutLocations name for entitlement reads.
     */
    public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS = new AttrDefn<>("shortcutLocationsV2", new CommonAttrTransforms.ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));
    public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS_ENUM_SET_READ = new AttrDefn<>(SHORTCUT_LOCATIONS_ATTR_NAME, new CommonAttrTransforms.ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));
    /**
     * pae-MultiSessionAllowed as seen from the entitlement object. MULTI_SESSION_ALLOWED in the
     * static block maps the same LDAP attribute on the pool object as
     * sessionSettings.allowMultipleSessionsPerUser. Which entity lists a definition decides which
     * of the two objects is read or written.
     */
    public static final AttrDefn<Boolean> MULTI_SESSION_RDS_POOLS_ALLOWED = new AttrDefn<>("allowRdsPoolMultiSessionPerUser", "pae-MultiSessionAllowed", LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);
    /**
     * pae-CloudBrokered on the entitlement, with fallback false. It appears only in
     * entitlement-based definitions: the entitlement read lists, rdsEntitlementAttrDefns and the
     * application create and update entities.
     */
    public static final AttrDefn<Boolean> RDS_POOL_CLOUD_BROKERED = new AttrDefn<>("$cloudBrokered", "pae-CloudBrokered", LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);
    /**
     * Derived from InventoryEntityDefinition.FOLDER_DN through AccessGroupTransform rather than
     * from an LDAP attribute of its own. Every pool and application create and update entity lists
     * it.
     */
    public static final AttrDefn<String> DESKTOP_POOL_ACCESS_GROUP_DN = new AttrDefn<>("$AccessGroupDN", new CommonAttrTransforms.AccessGroupTransform(InventoryEntityDefinition.FOLDER_DN));

    /**
     * pae-ApplicationRemotingEnabled as an integer with fallback 0. The transform declared next
     * pairs 0, 1 and 2 with the three session types in the static block, so a pool without this
     * attribute reads as DESKTOP.
     */
    private static final AttrDefn<Integer> SUPPORTED_SESSION_TYPE_STORED =
            new AttrDefn<>("$supportedSessionTypeStored", "pae-ApplicationRemotingEnabled", LDAPAttrTransform.INT, 0, new LDAPAttrDefn.LDAPAttrProperty[0]);
    /**
     * Created at its declaration but filled in the static block. Its entries are added before
     * SUPPORTED_SESSION_TYPE wraps it. The empty-session, pre-launch and session timeout policy
     * transforms, and LOGOFF_EMPTY_SESSION_AFTER_TIMEOUT, all read the session type through that
     * wrapper.
     */
    private static final MapTransform<DesktopPoolEnums.DesktopPoolSessionType, Integer> SUPPORTED_SESSION_TYPE_TRANSFORM =
            new MapTransform<>(SUPPORTED_SESSION_TYPE_STORED);
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolSessionType> SUPPORTED_SESSION_TYPE;
    private static final AttrDefn<Integer> SUPPORTED_USED_VM_POLICY_STORED;
    public static final AttrDefn<Boolean> ENTRA_SSO_ENABLED;
    public static final AttrDefn<Boolean> HORIZON_DELEGATE_ENABLED;
    private static final MapTransform<DesktopPoolEnums.UsedVMPolicy, Integer> SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM;

    public static final AttrDefn<DesktopPoolEnums.UsedVMPolicy> USED_VM_POLICY;
    public static final AttrDefn<Boolean> CLOUD_MANAGED;
    public static final AttrDefn<Boolean> CLOUD_ASSIGNED;
    public static final AttrDefn<Boolean> RDS_POOL_CLOUD_MANAGED;
    public static final AttrDefn<Boolean> RDS_POOL_CLOUD_ASSIGNED;
    public static final AttrDefn<Boolean> DISPLAY_ASSIGNED_MACHINE_NAME;
    public static final AttrDefn<String> LDAP_POOL_TYPE_STORED;
    public static final AttrDefn<Boolean> DISPLAY_MACHINE_ALIAS;
    public static final AttrDefn<Boolean> DISPLAY_MACHINE_ALIAS_WRITE;
    public static final MapTransform<DesktopPool.Type,String> LDAP_POOL_TYPE_TRANSFORM;
    public static final AttrDefn<DesktopPool.Type> LDAP_POOL_TYPE_CONSTANT;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolType> POOL_TYPE;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolType> POOL_TYPE_CP;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolSource> POOL_SOURCE;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolSource> POOL_SOURCE_CP;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolSource> POOL_SOURCE_WRITE;
    public static final AttrDefn<String> POOL_DN_STORED_IN_ENTITLEMENT;
    public static final AttrDefn<String> CUSTOM_SPEC_DN_STORED;
    public static final AttrDefn<String> FARM_ID;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolUserAssignment> USER_ASSIGNMENT;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolUserAssignment> USER_ASSIGNMENT_WRITE;
    public static final AttrDefn<Boolean> ASSIGN_ON_FIRST_LOGON;
    public static final AttrDefn<Boolean> ALLOW_MULTIPLE_ASSIGNMENTS;
    public static final AttrDefn<Boolean> ENABLE_PROVISIONING;
    public static final AttrDefn<Boolean> STOP_PROVISIONING_ON_ERROR;
    private static final AttrDefn<String> LDAP_TPS_SCOPE;
    private static final MapTransform<DesktopPoolEnums.DesktopPoolTransparentPageSharingScope, String> TPS_SCOPE_TRANSFORM;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolTransparentPageSharingScope> TPS_SCOPE;
    private static final AttrDefn<String> POWER_POLICY_STORED;
    private static final MapTransform<DesktopPoolEnums.DesktopPoolPowerPolicy, String> POWER_POLICY_TRANSFORM;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolPowerPolicy> POWER_POLICY;
    public static final AttrDefn<Integer> DISCONNECTED_SESSION_TIMEOUT_MIN;
    public static final AttrDefn<InventoryEnums.DisconnectedSessionTimeoutPolicy> DISCONNECTED_SESSION_TIMEOUT_POLICY;
    public static final AttrDefn<Integer> DISCONNECTED_SESSION_TIMEOUT_MINUTES;
    public static final AttrDefn<InventoryEnums.DisconnectedSessionTimeoutPolicy> DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE;
    public static final AttrDefn<Boolean> USER_RESET_ALLOWED;
    public static final AttrDefn<Boolean> MULTI_SESSION_ALLOWED;
    public static final AttrDefn<String> DELETE_POLICY_STORED;
    private static final MapTransform<DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff, String> DELETE_POLICY_TRANSFORM;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff> DELETE_POLICY;
    public static final AttrDefn<String> SVI_VM_REFRESH_POLICY;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff> REFRESH_OS_DISK_AFTER_LOGOFF;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff> REFRESH_OS_DISK_AFTER_LOGOFF_WRITE;
    public static final AttrDefn<Integer> REFRESH_PERIOD_REPLICA_OS_DISK;
    public static final AttrDefn<Integer> REFRESH_PERIOD_REPLICA_OS_DISK_WRITE;
    public static final AttrDefn<Integer> REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK;
    public static final AttrDefn<Integer> REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE;
    public static final AttrDefn<Integer> EMPTY_SESSION_TIMEOUT;
    public static final AttrDefn<InventoryEnums.EmptySessionTimeoutPolicy> EMPTY_SESSION_TIMEOUT_POLICY;
    public static final AttrDefn<Integer> EMPTY_SESSION_TIMEOUT_MINUTES;
    public static final AttrDefn<InventoryEnums.EmptySessionTimeoutPolicy> EMPTY_SESSION_TIMEOUT_POLICY_WRITE;
    public static final AttrDefn<Boolean> LOGOFF_AFTER_TIMEOUT;
    public static final AttrDefn<Boolean> LOGOFF_EMPTY_SESSION_AFTER_TIMEOUT;
    public static final AttrDefn<Integer> LDAP_PRE_LAUNCH_SESSION_TIMEOUT;
    public static final AttrDefn<Integer> IDLE_TIMEOUT_MINUTES;
    public static final AttrDefn<InventoryEnums.PreLaunchSessionTimeoutPolicy> PRE_LAUNCH_SESSION_TIMEOUT_POLICY;
    public static final AttrDefn<Integer> PRE_LAUNCH_SESSION_TIMEOUT;
    public static final AttrDefn<InventoryEnums.PreLaunchSessionTimeoutPolicy> PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE;
    public static final AttrDefn<Integer> SESSION_TIMEOUT;
    public static final AttrDefn<InventoryEnums.SessionTimeoutPolicy> SESSION_TIMEOUT_POLICY;
    public static final AttrDefn<InventoryEnums.SessionTimeoutPolicy> SESSION_TIMEOUT_POLICY_WRITE;
    public static final AttrDefn<List<String>> SERVER_PROTOCOL_LEVEL;
    public static final AttrDefn<List<InventoryEnums.DisplayProtocol>> SUPPORTED_DISPLAY_PROTOCOLS;
    public static final AttrDefn<String> SERVER_PROTOCOL_DEFAULT_STORED;
    private static final MapTransform<InventoryEnums.DisplayProtocol, String> SERVER_PROTOCOL_DEFAULT_TRANSFORM;
    public static final AttrDefn<InventoryEnums.DisplayProtocol> SERVER_PROTOCOL_DEFAULT;
    public static final AttrDefn<Boolean> SERVER_PROTOCOL_ALLOW_OVERRIDE;
    public static final AttrDefn<Boolean> SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE;
    public static final AttrDefn<Boolean> HTML_ACCESS_ENABLED;
    public static final AttrDefn<Boolean> COLLABORATION_ENABLED;
    public static final AttrDefn<Map<String, String>> VCENTER_EXTRA_CONFIG;
    private static final AttrDefn<String> RENDERER_3D_STORED;
    private static final MapTransform<VirtualCenterEnums.Renderer3D, String> RENDERER_3D_TRANSFORM;
    public static final AttrDefn<Integer> VCENTER_GRAPHICS_TYPE;
    public static final AttrDefn<String> ENABLE_3D_STORED;
    public static final BooleanToStringTransform ENABLE_3D_TRANSFORM;
    public static final AttrDefn<Boolean> ENABLE_3D;
    public static final AttrDefn<VirtualCenterEnums.Renderer3D> RENDERER_3D;
    public static final AttrDefn<VirtualCenterEnums.Renderer3D> DISPLAY_SETTINGS_RENDERER_3D;
    public static final AttrDefn<Boolean> GRID_VGPUS_ENABLED;
    public static final AttrDefn<String> VGPU_PROFILE;
    public static final AttrDefn<String> VGPU_GRID_PROFILE;
    private static final AttrDefn<String> VRAM_SIZE_STORED;
    public static final AttrDefn<Long> VRAM_SIZE;
    public static final AttrDefn<Integer> VRAM_SIZE_MB;
    private static final AttrDefn<String> MAX_MONITOR_STORED;
    public static final AttrDefn<Integer> MAX_MONITOR;
    public static final AttrDefn<Integer> MAX_NUMBER_OF_MONITORS;
    private static final AttrDefn<String> MAX_WIDTH_STORED;
    private static final IntegerToStringTransform MAX_WIDTH_TRANSFORM;
    public static final AttrDefn<Integer> MAX_WIDTH;
    private static final AttrDefn<String> MAX_HEIGHT_STORED;
    private static final IntegerToStringTransform MAX_HEIGHT_TRANSFORM;
    public static final AttrDefn<Integer> MAX_HEIGHT;
    public static final AttrDefn<DesktopPoolEnums.MonitorResolution> MAX_RESOLUTION_ANY_ONE_MONITOR;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolNamingMethod> NAMING_METHOD;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolType> POOL_TYPE_WRITE;
    public static final AttrDefn<String> POST_PROVISION_STATE_STORED;
    private static final MapTransform<VM.VmState, String> POST_PROVISION_STATE_TRANSFORM;
    public static final AttrDefn<VM.VmState> POST_PROVISION_STATE;
    public static final AttrDefn<Boolean> START_MACHINES_IN_MAINT_MODE;
    public static final AttrDefn<Boolean> START_MACHINES_IN_MAINT_MODE_WRITE;
    public static final AttrDefn<Integer> NUM_UNASSIGNED_MACHINES_POWERED_ON;
    public static final AttrDefn<String> NAME_PREFIX;
    public static final AttrDefn<Integer> MAX_NUM_MACHINES;
    public static final AttrDefn<Integer> MAX_NUM_MACHINES_WRITE;
    public static final AttrDefn<Integer> VM_MIN_COUNT;
    public static final AttrDefn<Integer> VM_MIN_COUNT_WRITE;
    public static final AttrDefn<Integer> MIN_NUM_MACHINES;
    public static final AttrDefn<Integer> NUM_SPARE_MACHINES;
    public static final AttrDefn<Integer> NUM_SPARE_MACHINES_WRITE;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolProvisioningTime> PROVISIONING_TIME;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolNamingMethod> NAMING_METHOD_READ;
    public static final AttrDefn<Integer> MIN_READY_VMS_VCOMPOSER_MAINT;
    public static final AttrDefn<Boolean> VM_ADD_VIRTUAL_TPM;
    public static final AttrDefn<String> VGPU_RAM_THRESHOLD;
    public static final AttrDefn<String> TEMPLATE_PATH;
    public static final AttrDefn<String> VM_TEMPLATE_ID;
    public static final AttrDefn<String> VM_TEMPLATE_ID_WRITE;
    public static final AttrDefn<String> SVI_DEPLOYMENT_GROUP;
    public static final AttrDefn<String> SVI_PARENTVM_PATH;
    public static final AttrDefn<String> ICE_CURRENT_PARENT_VM_MOID;
    public static final AttrDefn<String> SVI_SNAPSHOT_PATH;
    public static final AttrDefn<String> SVI_SNAPSHOT_MOID;
    public static final AttrDefn<String> VM_FOLDER_PATH;
    public static final AttrDefn<String> DATACENTER_ID;
    public static final AttrDefn<String> VM_FOLDER_ID;
    public static final AttrDefn<String> VM_FOLDER_ID_WRITE;
    public static final AttrDefn<String> RESOURCE_POOL_ID_WRITE;
    public static final AttrDefn<String> CURRENT_IM_STREAM_DN;
    public static final AttrDefn<String> CURRENT_IM_STREAM_ID;
    public static final AttrDefn<String> CURRENT_IM_TAG_DN;
    public static final AttrDefn<String> CURRENT_IM_TAG_ID;
    public static final AttrDefn<List<String>> DATASTORE_PATH;
    public static final AttrDefn<String> SDRS_CLUSTER_PATH;
    public static final AttrDefn<String> RESOURCEPOOL_PATH;
    public static final AttrDefn<List<String>> SVI_DATASTORE_SPEC;
    public static final AttrDefn<List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings>> DATASTORES;
    public static final AttrDefn<String> HOST_CLUSTER_ID;
    public static final AttrDefn<String> HOST_CLUSTER_PATH;
    public static final AttrDefn<String> IC_UNPRIMED_CLUSTER_PATH;
    public static final AttrDefn<List<String>> IC_UNPRIMED_DATASTORE_SPECS;

    // Assigned in the static block below.
    private static final Collection<AttrDefn<?>> allPoolAttrDefns;
    private static final Collection<AttrDefn<?>> commonPoolAttrDefns;
    private static final Collection<AttrDefn<?>> updatePoolAttrDefns;
    private static final Collection<AttrDefn<?>> allEntitlementAttrDefns;
    private static final Collection<AttrDefn<?>> commonEntitlementAttrDefns;
    private static final Collection<AttrDefn<?>> updateEntitlementAttrDefns;
    /**
     * These four are declared as List, unlike the Collection fields above. The static block builds
     * them as ArrayList copies and then appends a shared common list to each one with addAll.
     */
    private static final List<AttrDefn<?>> managedManualPoolAttrDefns;
    private static final List<AttrDefn<?>> unmanagedManualPoolAttrDefns;
    private static final List<AttrDefn<?>> rdsEntitlementAttrDefns;
    private static final List<AttrDefn<?>> manualEntitlementAttrDefns;
    public static final AttrDefn<Boolean> USE_VSAN;
    public static final AttrDefn<Boolean> IS_LC_POOL;
    public static final AttrDefn<Boolean> IS_IC_POOL;
    public static final AttrDefn<Boolean> IS_LC_OR_IC_POOL;
    public static final AttrDefn<String> REPLICA_DISK_DATASTORE_ID;
    public static final AttrDefn<Boolean> INT_USE_SEP_DS_REPLICA_OS_DISK;
    public static final AttrDefn<Boolean> USE_SEP_DS_REPLICA_OS_DISK;
    public static final AttrDefn<Boolean> LDAP_USE_NATIVE_SNAPSHOT;
    public static final AttrDefn<Boolean> USE_NATIVE_SNAPSHOT;
    public static final AttrDefn<Boolean> LDAP_RECLAIM_VM_DISKSPACE;
    public static final AttrDefn<Boolean> RECLAIM_VM_DISKSPACE;
    public static final AttrDefn<Long> SESPARSE_THRESHOLD;
    public static final AttrDefn<Long> RECLAMATION_THRESHOLD_MB;
    public static final AttrDefn<List<String>> SVI_PERSISTENT_DISK_SPEC;
    public static final AttrDefn<Boolean> REDIRECT_WINDOWS_PROFILE;
    public static final AttrDefn<List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings>> PERSISTENT_DISK_DATASTORES;
    public static final AttrDefn<Boolean> LDAP_USE_SEP_DS_PERSISTENT_OS_DISKS;
    public static final AttrDefn<Boolean> USE_SEP_DS_PERSISTENT_OS_DISKS;
    public static final AttrDefn<Integer> PERSISTENT_DISK_SIZE_MB;
    public static final AttrDefn<String> PERSISTENT_DISK_DRIVE_LETTER;
    public static final AttrDefn<Calendar> CREATED_AT_DATE;
    public static final AttrDefn<Long> CREATED_AT;
    public static final AttrDefn<Calendar> UPDATED_AT_DATE;
    public static final AttrDefn<Long> UPDATED_AT;
    public static final AttrDefn<Integer> NUM_SESSION;
    public static final AttrDefn<Integer> NUM_MACHINES;
    public static final AttrDefn<Integer> NUM_APPLICATION_SESSION;
    public static final AttrDefn<Boolean> NON_PERSISTENT_REDIRECT_DISPOSIBLE_FILES;
    public static final AttrDefn<Integer> NON_PERSISTENT_DISK_SIZE_MB;
    public static final AttrDefn<String> NON_PERSISTENT_DISK_DRIVE_LETTER;
    public static final AttrDefn<Boolean> USE_STORAGE_ACCELERATOR;
    public static final AttrDefn<List<String>> CBRC_CACHED_DISK_TYPES;
    public static final AttrDefn<Boolean> STORAGE_ACCELERATOR_UDD_DISK_TYPE;
    public static final AttrDefn<ViewStorageAcceleratorDiskType> STORAGE_ACCELERATOR_DISK_TYPE;
    public static final AttrDefn<Integer> CBRC_CACHE_REFRESH_INTERVAL_STORED;
    public static final AttrDefn<Integer> REGENERATE_STORAGE_ACCELERATOR_DAYS;
    public static final AttrDefn<List<String>> CBRC_CACHE_REFRESH_BLACKOUT_STORED;
    public static final AttrDefn<List<DesktopPoolInfoV2.ViewStorageAcceleratorBlackoutTimeSettings>> CBRC_CACHE_REFRESH_BLACKOUT;
    public static final AttrDefn<List<DesktopPoolCreateSpec.ViewStorageAcceleratorBlackoutTimeSettings>> CBRC_CACHE_REFRESH_BLACKOUT_CREATE;
    public static final AttrDefn<List<DesktopPoolUpdateSpec.ViewStorageAcceleratorBlackoutTimeSettings>> CBRC_CACHE_REFRESH_BLACKOUT_UPDATE;
    public static final AttrDefn<Set<String>> NETWORK_LABELS;
    public static final AttrDefn<List<String>> NETWORK_LABEL_SPECS;
    public static final AttrDefn<List<DesktopPoolInfoV2.DesktopPoolNetworkInterfaceCardSettings>> NICS;
    public static final AttrDefn<List<DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings>> NIC_SETTINGS_CREATE;
    public static final AttrDefn<List<DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings>> NIC_SETTINGS_UPDATE;
    public static final AttrDefn<Boolean> CUSTOM_SPEC_NAME_ISEMPTY;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolCustomizationType> CUSTOMIZATION_TYPE;
    public static final AttrDefn<String> IC_DOMAIN_ACCOUNT_DN;
    public static final AttrDefn<String> IC_DOMAIN_ACCOUNT_ID;
    public static final AttrDefn<String> IC_AD_CONTAINER_RDN;
    public static final AttrDefn<String> IC_AD_SITE_NAME;
    public static final AttrDefn<Boolean> REUSE_VMNAME_ALLOWED;
    public static final AttrDefn<Map<String, String>> POOL_FLAGS;
    public static final AttrDefn<String> POOL_FLAG_USE40API;
    public static final AttrDefn<String> REUSE_COMPUTER_ACCOUNT;
    public static final AttrDefn<Boolean> REUSE_PREEXISTING_ACCOUNTS;
    public static final AttrDefn<Boolean> VM_START_CLONE_STORED;
    public static final AttrDefn<Boolean> VM_DONOT_START_CLONE;
    public static final AttrDefn<Boolean> IS_VC_SOURCE;
    public static final AttrDefn<Boolean> IS_NO_CUSTOMIZATION;
    public static final AttrDefn<Boolean> DONOT_POWER_ON_VMS_AFTER_CREATE;
    public static final AttrDefn<String> SYSPREP_CUSTOMIZATION_SPEC_ID;
    public static final AttrDefn<String> IC_SYSPREP_CUSTOMIZATION_SPEC_ID;
    public static final AttrDefn<String> SYSPREP_CUSTOM_SPEC_ID_WRITE;
    public static final AttrDefn<String> IC_SYSPREP_CUSTOM_SPEC_ID_WRITE;
    public static final AttrDefn<Boolean> ENABLE_SYSPREP_DOMAIN_JOIN;
    public static final AttrDefn<Boolean> VM_CALCULATED_VALUES;
    public static final AttrDefn<String> IC_CUST_POWEROFF_SCRIPT;
    public static final AttrDefn<String> IC_CUST_POSTSYNC_SCRIPT;
    public static final AttrDefn<String> PRIMING_COMPUTER_ACCOUNT;
    public static final AttrDefn<DesktopPoolInfoV2.DesktopPoolCloneprepCustomizationSettings> CLONEPREP_CUSTOMIZATION_SETTINGS;
    public static final AttrDefn<DesktopPoolCreateSpec.DesktopPoolCustomizationSettings> CUSTOMIZATION_SETTINGS_CREATE;
    public static final AttrDefn<DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings> CUSTOMIZATION_SETTINGS_UPDATE;
    public static final AttrDefn<DesktopPoolInfoV8.DesktopPoolCustomizationScriptSettings> CUSTOMIZATION_SCRIPT_SETTINGS;
    public static final AttrDefn<DesktopPoolCreateSpecV4.DesktopPoolCustomizationScriptSettings> CUSTOMIZATION_SCRIPT_SETTINGS_CREATE;
    public static final AttrDefn<DesktopPoolUpdateSpecV3.DesktopPoolCustomizationScriptSettings> CUSTOMIZATION_SCRIPT_SETTINGS_UPDATE;
    public static final AttrDefn<String> IC_OPERATION_TYPE_STORED;
    public static final MapTransform<DesktopPoolInstantCloneOperation, String> IC_OPERATION_TYPE_TRANSFORM;
    public static final AttrDefn<DesktopPoolInstantCloneOperation> IC_OPERATION_TYPE;
    public static final AttrDefn<String> VM_PROV_ERROR;
    public static final AttrDefn<Long> VM_PROV_ERROR_SECONDS_FROM_EPOCH;
    public static final AttrDefn<String> IC_PENDING_PARENT_IMAGE_STATE;
    public static final AttrDefn<Integer> IC_PENDING_PARENT_IMAGE_PROGRESS;
    public static final AttrDefn<String> IC_PENDING_PARENT_IMAGE_ERROR;
    public static final AttrDefn<String> IC_CURRENT_PARENT_IMAGE_STATE;
    public static final AttrDefn<String> IC_PENDING_PARENT_VM_MOID;
    public static final AttrDefn<String> IC_PENDING_PARENT_VM_SNAPSHOT_MOID;
    public static final AttrDefn<String> PENDING_IM_STREAM_DN;
    public static final AttrDefn<String> PENDING_IM_STREAM_ID;
    public static final AttrDefn<String> PENDING_IM_TAG_DN;
    public static final AttrDefn<String> PENDING_IM_TAG_ID;
    public static final AttrDefn<String> IC_PENDING_PARENT_VM_INSTANCE_UUID;
    public static final AttrDefn<String> IC_PENDING_PARENT_VM_PATH;
    public static final AttrDefn<Integer> IC_PENDING_PARENT_VM_SNAPSHOT_ID;
    public static final AttrDefn<String> IC_PENDING_PARENT_VM_SNAPSHOT_PATH;
    public static final AttrDefn<Date> IC_OPERATION_START_TIME;
    public static final AttrDefn<String> PENDING_OPERATION_POLICY_STORED;
    public static final AttrDefn<Map<String, String>> PENDING_PUSH_IMAGE_ATTRIBUTES;
    public static final MapTransform<InventoryOperationLogoffPolicy, String> PENDING_OPERATION_POLICY_TRANSFORM;
    public static final AttrDefn<InventoryOperationLogoffPolicy> IC_PUSH_OPERATION_LOGOFF_POLICY;
    public static final AttrDefn<String> SVI_OPERATION_FLAGS;
    public static final AttrDefn<Boolean> CBRC_ENABLE;
    public static final AttrDefn<Map<String, String>> OPERATION_FLAGS;
    public static final AttrDefn<String> IC_VIRTUAL_TPM_STRING;
    public static final AttrDefn<Boolean> IC_VIRTUAL_TPM;
    public static final AttrDefn<ChangeTrackingSet<String>> MACHINE_DNS;
    public static final AttrDefn<Integer> DELETING_TYPE;
    public static final AttrDefn<Boolean> DELETE_FROM_DISK;
    /**
     * Map factory obtained from MapEntryTransform.getMapFactory() and passed to the onError entry
     * transform in the static block. IC_VIRTUAL_TPM_STRING obtains its factory from the same
     * method directly.
     */
    public static final MapEntryTransform.Factory<Map<String, String>> FACTORY;
    public static final AttrDefn<String> ON_ERROR;
    public static final MapTransform<Boolean, String> STOP_ON_ERROR_TRANSFORM;
    public static final AttrDefn<Boolean> IC_PUSH_OPERATION_IS_STOP_ON_ERROR;
    public static final AttrDefn<String> COMPUTE_PROFILE_STORED;
    public static final AttrDefn<ComputeProfileEntity> COMPUTE_PROFILE;
    public static final AttrDefn<String> PENDING_COMPUTE_PROFILE_STORED;
    public static final AttrDefn<ComputeProfileEntity> PENDING_COMPUTE_PROFILE;
    public static final AttrDefn<Boolean> IC_PENDING_IMAGE_HELD;
    public static final AttrDefn<DesktopPoolCreateSpec.DesktopPoolStorageSettings> STORAGE_SETTINGS_CREATE;
    public static final AttrDefn<DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings> STORAGE_ACCELERATOR_SETTINGS_CREATE;
    public static final AttrDefn<DesktopPoolUpdateSpec.DesktopPoolViewStorageAcceleratorSettings> STORAGE_ACCELERATOR_SETTINGS_UPDATE;
    public static final AttrDefn<DesktopPoolInfoV2.DesktopPoolProvisioningStatusData> PROVISIONING_STATUS_DATA;
    public static final AttrDefn<DesktopPoolInfoV6.DesktopPoolProvisioningStatusDataV2> PROVISIONING_STATUS_DATA_V2;
    public static final AttrDefn<DesktopPoolInfoV12.DesktopPoolProvisioningStatusDataV3> PROVISIONING_STATUS_DATA_V3;
    public static final AttrDefn<DesktopPoolCreateSpec.DesktopPoolProvisioningSettings> PROVISIONING_STATUS_DATA_CREATE;
    public static final AttrDefn<DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings> PROVISIONING_STATUS_DATA_UPDATE;
    public static final AttrDefn<String> POOL_CN_FROM_ENTITLEMENT;
    public static final AttrDefn<InventoryEnums.ImageSource> IMAGE_SOURCE;
    public static final AttrDefn<ChangeTrackingSet<String>> MEMBER_SIDS;
    public static final AttrDefn<DesktopPoolCreateSpec.DesktopPoolSessionSettings> SESSION_SETTINGS_CREATE;
    public static final AttrDefn<DesktopPoolUpdateSpec.DesktopPoolSessionSettings> SESSION_SETTINGS_UPDATE;
    public static final AttrDefn<DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings> DISPLAY_PROTOCOL_SETTINGS_CREATE;
    public static final AttrDefn<DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings> DISPLAY_PROTOCOL_SETTINGS_UPDATE;
    public static final AttrDefn<Boolean> MACHINE_SELECTION_ALLOWED;
    public static final AttrDefn<String> CAPACITY_PROVIDER_DN;
    public static final AttrDefn<String> CAPACITY_PROVIDER_ID;
    public static final AttrDefn<String> AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY;
    public static final AttrDefn<String> BUNDLE;
    public static final AttrDefn<String> DIRECTORY;
    public static final AttrDefn<String> WORKSPACE_RUNNING_MODE_STORED;
    public static final AttrDefn<Boolean> PROACTIVE_DATA_COLLECTION_ENABLED;
    public static final AttrDefn<String> PROACTIVE_DATA_COLLECTION_TARGET;
    public static final AttrDefn<String> PROACTIVE_DATA_COLLECTION_THRESHOLD;
    public static final MapTransform<AWSCoreWorkspaceRunningMode, String> WORKSPACE_RUNNING_MODE_TRANSFORM;
    public static final AttrDefn<AWSCoreWorkspaceRunningMode> WORKSPACE_RUNNING_MODE;
    public static final AttrDefn<Map<String, String>> POWER_SCHEDULE;
    public static final AttrDefn<String> UEM_SERVER_DN;
    /**
     * The entity definitions declared from here on are assembled at the end of the static block
     * from the attribute lists. Java rejects reading a blank static final before it is assigned,
     * so every attribute they mention has to be assigned earlier in the block.
     */
    public static final DALEntityDefinition DESKTOP_POOL_READ_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_ACTION_READ_ENTITY;
    public static final DALEntityDefinition RDS_DESKTOP_POOL_READ_ENTITY;
    public static final DALEntityDefinition MANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY;
    public static final DALEntityDefinition UNMANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_WRITE_ENTITY;
    public static final DALEntityDefinition LDAP_POOL_DN_ENTITLEMENT_ENTITY;
    public static final DALEntityDefinition LDAP_POOL_DN_ENTITY;
    public static final AttrDefn<String> DESKTOP_DISPLAY_NAME;
    public static final DALEntityDefinition LOCAL_DESKTOP_ENTITLEMENT_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_FARM_UPDATE_ENTITY;
    public static final DALEntityDefinition NAME_PREFIX_ENTITY;
    public static final DALEntityDefinition RDS_POOL_NAME_ENTITY;
    public static final DALEntityDefinition PENDING_IMAGES_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_CREATE_MANUAL_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_UPDATE_MANUAL_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_CREATE_AUTOMATED_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_UPDATE_AUTOMATED_FC_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_CREATE_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_UPDATE_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_UPDATE_ENTITY_FC;
    public static final DALEntityDefinition DESKTOP_POOL_APPLICATION_CREATE_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_APPLICATION_UPDATE_ENTITY;
    public static final DALEntityDefinition MANUAL_DESKTOP_POOL_UPDATE_EVENTS_ENTITY;
    public static final DALEntityDefinition AUTOMATED_DESKTOP_POOL_UPDATE_EVENTS_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_DELETE_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_APPLICATION_DELETE_ENTITY;
    public static final DALEntityDefinition DESKTOP_CATEGORY_FOLDER_ENTITY;
    public static final DALEntityDefinition DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY;
    public static final DALEntityDefinition RDS_POOL_UPDATE_CLOUD_STATES_ENTITY;
    public static final AttrDefn<Integer> ALLOW_MMR_STORED;
    public static final MapTransform<PoliciesOptions, Integer> ALLOW_MMR_TRANSFORM;
    public static final AttrDefn<PoliciesOptions> ALLOW_MMR;
    public static final AttrDefn<Integer> ALLOW_USB_ACCESS_STORED;
    public static final MapTransform<PoliciesOptions, Integer> ALLOW_USB_ACCESS_TRANSFORM;
    public static final AttrDefn<PoliciesOptions> ALLOW_USB_ACCESS;
    public static final AttrDefn<Integer> ALLOW_REMOTE_MODE_STORED;
    public static final MapTransform<PoliciesOptions, Integer> ALLOW_REMOTE_MODE_TRANSFORM;
    public static final AttrDefn<PoliciesOptions> ALLOW_REMOTE_MODE;
    public static final AttrDefn<String> PCOIP_HARDWARE_ACCELERATION_STORED;
    public static final DALEntityDefinition DESKTOP_POLICIES_ENTITY;
    public static final AttrDefn<String> DISTINGUISHED_NAME;
    public static final AttrDefn<Set<String>> PAE_DN;
    public static final AttrDefn<String> MEMBER;
    public static final AttrDefn<Integer> LINKED_OBJECT_TYPES;
    public static final DALEntityDefinition VDM_POLICY_OVERRIDES_ENTITY;
    public static final DALEntityDefinition MVDI_POLICIES_ENTITY;
    public static final DALEntityDefinition MVDI_POLICY_OVERRIDES_ENTITY;
    public static final DALEntityDefinition VIRTUAL_PROFILE_POLICIES_ENTITY;
    public static final DALEntityDefinition VIRTUAL_PROFILE_POLICY_OVERRIDES_ENTITY;

   static {
      // The integers 0, 1 and 2 are the values kept in pae-ApplicationRemotingEnabled. Changing
      // one would make pools already stored under the old number read as a different session type.
      SUPPORTED_SESSION_TYPE_TRANSFORM.add(DesktopPoolSessionType.DESKTOP, 0);
      SUPPORTED_SESSION_TYPE_TRANSFORM.add(DesktopPoolSessionType.APPLICATION, 1);
      SUPPORTED_SESSION_TYPE_TRANSFORM.add(DesktopPoolSessionType.DESKTOP_AND_APPLICATION, 2);
      // Public sessionType field. It must be assigned before the timeout-policy transforms further
      // down that take it as an input, because a simple-name read of this blank static final
      // before assignment does not compile.
      SUPPORTED_SESSION_TYPE = new AttrDefn<>("sessionType", SUPPORTED_SESSION_TYPE_TRANSFORM);

      // pae-DirtyVmPolicy as an integer with fallback 0. Only USED_VM_POLICY reads it, through the
      // map transform filled a few lines below.
      SUPPORTED_USED_VM_POLICY_STORED = new AttrDefn<>("$usedVMPolicyStored", "pae-DirtyVmPolicy", INT, 0);
   
      // $entraSsoEnabled on pae-EntraSSOEnabled, with fallback false. It is listed in the pool
      // read list, the pool update list and every pool create and update entity, so the flag is
      // kept on the pool object.
      ENTRA_SSO_ENABLED = new AttrDefn<>("$entraSsoEnabled", "pae-EntraSSOEnabled", BOOLEAN, false);

      // Kept on the entitlement object: it is listed in allEntitlementAttrDefns and
      // rdsEntitlementAttrDefns and in none of the pool lists.
      HORIZON_DELEGATE_ENABLED = new AttrDefn<>("$horizonDelegateEnabled", "pae-HorizonDelegateEnabled", BOOLEAN, false);
      
      SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM = new MapTransform<>(SUPPORTED_USED_VM_POLICY_STORED);
      SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM.add(DesktopPoolEnums.UsedVMPolicy.BLOCK_ACCESS, 0);
      SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM.add(DesktopPoolEnums.UsedVMPolicy.ALLOW_WITHOUT_REFRESH, 1);
      SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM.add(DesktopPoolEnums.UsedVMPolicy.AUTO_REFRESH, 2);
      // Exposed under an internal sessionSettings name and passed to both session-settings
      // transforms. Because the stored fallback is 0, a pool lacking pae-DirtyVmPolicy reads as
      // BLOCK_ACCESS, and a stored 2 reads as AUTO_REFRESH.
      USED_VM_POLICY = new AttrDefn<>("$sessionSettings.usedVmPolicy", SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM);

      
      // CLOUD_MANAGED and CLOUD_ASSIGNED use public names and live on the pool object. The
      // RDS_POOL_ variants below map the same pae-CloudManaged and pae-CloudAssigned attributes
      // under internal names for the entitlement object. That is why
      // DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY and RDS_POOL_UPDATE_CLOUD_STATES_ENTITY each pick
      // a different pair.
      CLOUD_MANAGED = new AttrDefn<>("cloudManaged", "pae-CloudManaged", BOOLEAN, false);
      CLOUD_ASSIGNED = new AttrDefn<>("cloudAssigned", "pae-CloudAssigned", BOOLEAN, false);
      
      RDS_POOL_CLOUD_MANAGED = new AttrDefn<>("$cloudManaged", "pae-CloudManaged", BOOLEAN, false);
      RDS_POOL_CLOUD_ASSIGNED = new AttrDefn<>("$cloudAssigned", "pae-CloudAssigned", BOOLEAN, false);
      // Listed only in entitlement-side definitions: the full and manual entitlement reads and the
      // application create and update entities. It is therefore read from and written to the
      // entitlement object.
      DISPLAY_ASSIGNED_MACHINE_NAME = new AttrDefn<>("displayAssignedMachineName", "pae-DisplayAssignedMachineName", BOOLEAN, false);

      // Raw pae-ServerPoolType string with no fallback. LDAP_POOL_TYPE_TRANSFORM below translates
      // it to DesktopPool.Type. The delete entities and CustomizationTypeTransform read this raw
      // string directly.
      LDAP_POOL_TYPE_STORED = new AttrDefn<>("$pooltypeStored", "pae-ServerPoolType", STRING, null);

      // Two definitions of pae-DisplayMachineAlias, both with fallback false. The $-named one
      // appears in the entitlement reads. The public displayMachineAlias one appears in the
      // application create and update entities.
      DISPLAY_MACHINE_ALIAS = new AttrDefn<>("$displayMachineAlias", "pae-DisplayMachineAlias", BOOLEAN, false);
      DISPLAY_MACHINE_ALIAS_WRITE = new AttrDefn<>("displayMachineAlias", "pae-DisplayMachineAlias", BOOLEAN, false);

      // Maps desktop pool types to their stored pae-ServerPoolType values.
      LDAP_POOL_TYPE_TRANSFORM = new MapTransform<>(LDAP_POOL_TYPE_STORED);
      // Each DesktopPool.Type gets its own stored code, from 0 for Manual up to 24 for
      // AWSCoreInstantTerminalServiceNonPersistent; for example, a pool stored with 18 reads as
      // InstantNonPersistent. The codes are what persist, so renumbering an entry changes how
      // existing pools are read. A stored code absent from this table has no Type entry.
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.Persistent, "1");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.NonPersistent, "2");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.SviPersistent, "3");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.SviNonPersistent, "4");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.Manual, "0");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.ManualVCPersistent, "5");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.ManualUnmanagedPersistent, "6");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.ManualUnmanagedNonPersistent, "7");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.TerminalService, "8");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.IndividualVC, "9");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.IndividualUnmanaged, "10");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.TransferServer, "11");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.OnRequestVcPersistent, "12");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.OnRequestVcNonPersistent, "13");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.OnRequestSviPersistent, "14");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.OnRequestSviNonPersistent, "15");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.TerminalServiceSviNonPersistent, "16");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.InstantPersistent, "17");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.InstantNonPersistent, "18");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.InstantTerminalServiceNonPersistent, "19");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.OnRequestInstantPersistent, "20");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.OnRequestInstantNonPersistent, "21");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.AWSCoreNonPersistent, "22");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.AWSCorePersistent, "23");
      LDAP_POOL_TYPE_TRANSFORM.add(DesktopPool.Type.AWSCoreInstantTerminalServiceNonPersistent, "24");

      // Internal DesktopPool.Type view of pae-ServerPoolType. POOL_TYPE, POOL_SOURCE,
      // USER_ASSIGNMENT and the _CP copies each wrap this one definition, so a single stored code
      // decides the public type, source and user assignment together. The manual and automated
      // update entities list it directly in place of POOL_TYPE_WRITE.
      LDAP_POOL_TYPE_CONSTANT = new AttrDefn<>("$ldapDesktopPoolType", LDAP_POOL_TYPE_TRANSFORM);
      POOL_TYPE = new AttrDefn<>("type", new DesktopPoolTypeTransform(LDAP_POOL_TYPE_CONSTANT));
      // The _CP copies compute the same values as POOL_TYPE and POOL_SOURCE under the internal
      // names $type and $source. POOL_TYPE_WRITE also uses the name $type.
      POOL_TYPE_CP = new AttrDefn<>("$type", new DesktopPoolTypeTransform(LDAP_POOL_TYPE_CONSTANT));
      POOL_SOURCE = new AttrDefn<>("source", new DesktopSourceTransform(LDAP_POOL_TYPE_CONSTANT));
      POOL_SOURCE_CP = new AttrDefn<>("$source", new DesktopSourceTransform(LDAP_POOL_TYPE_CONSTANT));
      // POOL_SOURCE_WRITE and USER_ASSIGNMENT_WRITE carry only a FakeAttributeTransform and no
      // LDAP attribute. No entity lists them. They are used only as inputs to POOL_TYPE_WRITE and
      // to the session-settings create and display-settings transforms.
      POOL_SOURCE_WRITE = new AttrDefn<>("source", new FakeAttributeTransform<>());

      // pae-Servers on the entitlement holds a DN. FARM_ID resolves it against the FARM store, and
      // POOL_CN_FROM_ENTITLEMENT resolves it against the POOL store, so the same attribute serves
      // both the farm link and the pool link.
      POOL_DN_STORED_IN_ENTITLEMENT = new AttrDefn<>("$serverPoolDn", "pae-Servers", DN, null);
      // pae-ComputeConfigurationDN read as a DN. Among the entity definitions here, only
      // LDAP_POOL_DN_ENTITLEMENT_ENTITY lists it.
      CUSTOM_SPEC_DN_STORED = new AttrDefn<>("$customSpecDN", "pae-ComputeConfigurationDN", DN, null);
      FARM_ID = new AttrDefn<>("farmId", new ObjectGuidAndDnTransform(POOL_DN_STORED_IN_ENTITLEMENT, LocalLDAPObjectStoreFactories.FARM));
      USER_ASSIGNMENT = new AttrDefn<>("userAssignment", new UserAssignmentTransform(LDAP_POOL_TYPE_CONSTANT));
      USER_ASSIGNMENT_WRITE = new AttrDefn<>("userAssignment", new FakeAttributeTransform<>());
      // ASSIGN_ON_FIRST_LOGON, ENABLE_PROVISIONING and STOP_PROVISIONING_ON_ERROR pass true as
      // their fallback. A pool lacking these attributes therefore reports automatic assignment,
      // provisioning enabled and stop-on-error set. ALLOW_MULTIPLE_ASSIGNMENTS falls back to
      // false.
      ASSIGN_ON_FIRST_LOGON = new AttrDefn<>("automaticUserAssignment", "pae-ServerPoolAssignOnFirstLogon", BOOLEAN, true);
      ALLOW_MULTIPLE_ASSIGNMENTS = new AttrDefn<>("allowMultipleUserAssignments", "pae-AllowMultipleAssignments", BOOLEAN, false);
      ENABLE_PROVISIONING = new AttrDefn<>("enableProvisioning", "pae-VmProvEnabled", BOOLEAN, true);
      STOP_PROVISIONING_ON_ERROR = new AttrDefn<>("stopProvisioningOnError", "pae-VmProvSuspendOnError", BOOLEAN, true);

      // Stored as the name() of a PoolInformation.TpsScope constant, with the VM name as fallback,
      // so an absent attribute reads as VM. The public DESKTOP_POOL value is stored as the name of
      // TpsScope.POOL, so the public and stored spellings differ for that entry.
      LDAP_TPS_SCOPE = new AttrDefn<>("$tpsScopeStored", "pae-TransparentPageSharingScope", STRING, PoolInformation.TpsScope.VM.name());
      TPS_SCOPE_TRANSFORM = new MapTransform<>(LDAP_TPS_SCOPE);
      TPS_SCOPE_TRANSFORM.add(DesktopPoolTransparentPageSharingScope.VM, PoolInformation.TpsScope.VM.name());
      TPS_SCOPE_TRANSFORM.add(DesktopPoolTransparentPageSharingScope.DESKTOP_POOL, PoolInformation.TpsScope.POOL.name());
      TPS_SCOPE_TRANSFORM.add(DesktopPoolTransparentPageSharingScope.POD, PoolInformation.TpsScope.POD.name());
      TPS_SCOPE_TRANSFORM.add(DesktopPoolTransparentPageSharingScope.GLOBAL, PoolInformation.TpsScope.GLOBAL.name());
      TPS_SCOPE = new AttrDefn<>("transparentPageSharingScope", TPS_SCOPE_TRANSFORM);

      // pae-VmPowerPolicy falls back to remainon, which the entries below pair with
      // TAKE_NO_POWER_ACTION. A pool that never stored a policy therefore reports
      // TAKE_NO_POWER_ACTION, and a stored poweroff reports POWER_OFF.
      POWER_POLICY_STORED = new AttrDefn<>("$desktopIdentification.sessionSettings.powerPolicy", "pae-VmPowerPolicy", STRING, "remainon");
      POWER_POLICY_TRANSFORM = new MapTransform<>(POWER_POLICY_STORED);
      POWER_POLICY_TRANSFORM.add(DesktopPoolEnums.DesktopPoolPowerPolicy.ALWAYS_POWERED_ON, "alwayson");
      POWER_POLICY_TRANSFORM.add(DesktopPoolEnums.DesktopPoolPowerPolicy.POWER_OFF, "poweroff");
      POWER_POLICY_TRANSFORM.add(DesktopPoolEnums.DesktopPoolPowerPolicy.SUSPEND, "suspend");
      POWER_POLICY_TRANSFORM.add(DesktopPoolEnums.DesktopPoolPowerPolicy.TAKE_NO_POWER_ACTION, "remainon");
      POWER_POLICY = new AttrDefn<>("sessionSettings.powerPolicy", POWER_POLICY_TRANSFORM);
      // pae-OptDisconnectLimitTimeout, with fallback 0, is the single store behind both the
      // disconnected policy and its minutes field. DisconnectedSessionTimeoutPolicyTransform
      // derives the policy from this number. The session-settings transforms receive this
      // attribute together with the policy write field.
      DISCONNECTED_SESSION_TIMEOUT_MIN = new AttrDefn<>("$sessionSettings.disconnectedSessionTimeoutMinutes", "pae-OptDisconnectLimitTimeout", INT, 0);

      DISCONNECTED_SESSION_TIMEOUT_POLICY = new AttrDefn<>("sessionSettings.disconnectedSessionTimeoutPolicy", new DisconnectedSessionTimeoutPolicyTransform(DISCONNECTED_SESSION_TIMEOUT_MIN));
      // Reports the stored minutes only when the derived policy equals AFTER. For any other policy
      // it resolves to FAKE_INT_ATTR_NULL_VALUE, so the minutes field carries no value. The policy
      // attribute must be assigned first because it is this transform's condition.
      DISCONNECTED_SESSION_TIMEOUT_MINUTES = new AttrDefn<Integer>("sessionSettings.disconnectedSessionTimeoutMinutes", new IfThenElseTransform<>(DISCONNECTED_SESSION_TIMEOUT_POLICY, DisconnectedSessionTimeoutPolicy.AFTER, DISCONNECTED_SESSION_TIMEOUT_MIN, FAKE_INT_ATTR_NULL_VALUE));

      // The disconnected, empty, pre-launch and session timeout policy write fields carry only
      // FakeAttributeTransform. They are passed into SESSION_SETTINGS_CREATE and
      // SESSION_SETTINGS_UPDATE next to the stored minute attributes, so those transforms see each
      // policy and its stored number together.
      DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE = new AttrDefn<>("sessionSettings.disconnectedSessionTimeoutPolicy", new FakeAttributeTransform<>());
      USER_RESET_ALLOWED = new AttrDefn<>("sessionSettings.allowUsersToResetMachines", "pae-UserResetAllowed", BOOLEAN, false);
      MULTI_SESSION_ALLOWED = new AttrDefn<>("sessionSettings.allowMultipleSessionsPerUser", "pae-MultiSessionAllowed", BOOLEAN, false);

      // pae-VmDeletePolicy has no fallback. NEVER is paired with null below, so a pool without the
      // attribute reads as NEVER. DELETE and REFRESH pair with deleteonuse and refreshonuse.
      DELETE_POLICY_STORED = new AttrDefn<>("$desktopIdentification.logoffSettings.deleteMachineAfterLogoff", "pae-VmDeletePolicy", STRING, null);
      DELETE_POLICY_TRANSFORM = new MapTransform<>(DELETE_POLICY_STORED);
      DELETE_POLICY_TRANSFORM.add(DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.NEVER, null);
      DELETE_POLICY_TRANSFORM.add(DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.DELETE, "deleteonuse");
      DELETE_POLICY_TRANSFORM.add(DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff.REFRESH, "refreshonuse");
      DELETE_POLICY = new AttrDefn<>("sessionSettings.deleteOrRefreshMachineAfterLogoff", DELETE_POLICY_TRANSFORM);

      // The single string pae-SVIVmRefreshPolicy feeds three separate read transforms: the refresh
      // choice, the period in days and the threshold percentage. Each has a matching write field
      // with no store of its own. The session-settings transforms receive all three write fields
      // plus this stored attribute.
      SVI_VM_REFRESH_POLICY = new AttrDefn<>("$sessionSettings.refreshOsDiskAfterLogoff", "pae-SVIVmRefreshPolicy", STRING, null);
      REFRESH_OS_DISK_AFTER_LOGOFF = new AttrDefn<>("sessionSettings.refreshOsDiskAfterLogoff", new RefreshOsDiskAfterLogoffTransform(SVI_VM_REFRESH_POLICY));
      REFRESH_OS_DISK_AFTER_LOGOFF_WRITE = new AttrDefn<>("sessionSettings.refreshOsDiskAfterLogoff", new FakeAttributeTransform<>());
      REFRESH_PERIOD_REPLICA_OS_DISK = new AttrDefn<>("sessionSettings.refreshPeriodDaysForReplicaOsDisk", new RefreshPeriodDaysForReplicaOsDiskTransform(SVI_VM_REFRESH_POLICY));
      REFRESH_PERIOD_REPLICA_OS_DISK_WRITE = new AttrDefn<>("sessionSettings.refreshPeriodDaysForReplicaOsDisk", new FakeAttributeTransform<>());
      REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK = new AttrDefn<>("sessionSettings.refreshThresholdPercentageForReplicaOsDisk", new RefreshThresholdPercentageForReplicaOsDiskTransform(SVI_VM_REFRESH_POLICY));
      REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE = new AttrDefn<>("sessionSettings.refreshThresholdPercentageForReplicaOsDisk", new FakeAttributeTransform<>());

      // pae-OptEmptyLimitTimeout falls back to 1. Unlike the disconnected policy,
      // EmptySessionTimeoutPolicyTransform also receives SUPPORTED_SESSION_TYPE, so the derived
      // policy can depend on the pool's session type. The minutes field again reports a value only
      // for AFTER.
      EMPTY_SESSION_TIMEOUT = new AttrDefn<>("$sessionSettings.emptySessionTimeoutMinutes", "pae-OptEmptyLimitTimeout", INT, 1);
      EMPTY_SESSION_TIMEOUT_POLICY = new AttrDefn<>("sessionSettings.emptySessionTimeoutPolicy", new EmptySessionTimeoutPolicyTransform(SUPPORTED_SESSION_TYPE, EMPTY_SESSION_TIMEOUT));
      EMPTY_SESSION_TIMEOUT_MINUTES = new AttrDefn<>("sessionSettings.emptySessionTimeoutMinutes", new IfThenElseTransform<>(EMPTY_SESSION_TIMEOUT_POLICY, EmptySessionTimeoutPolicy.AFTER, EMPTY_SESSION_TIMEOUT, FAKE_INT_ATTR_NULL_VALUE));
      EMPTY_SESSION_TIMEOUT_POLICY_WRITE = new AttrDefn<>("sessionSettings.emptySessionTimeoutPolicy", new FakeAttributeTransform<>());
      LOGOFF_AFTER_TIMEOUT = new AttrDefn<>("$sessionSettings.logoffAfterTimeout", "pae-OptLogoffEmptySessionOnTimeout", BOOLEAN, false);
      // Reports pae-OptLogoffEmptySessionOnTimeout except for DESKTOP pools. When the session type
      // equals DESKTOP, the field resolves to the Boolean fake attribute and carries no value. For
      // an APPLICATION pool, the stored flag is reported, false by fallback.
      LOGOFF_EMPTY_SESSION_AFTER_TIMEOUT = new AttrDefn<>("sessionSettings.logoffAfterTimeout", new IfThenElseTransform<>(SUPPORTED_SESSION_TYPE, DesktopPoolSessionType.DESKTOP, FAKE_BOOLEAN_ATTR_NULL_VALUE, LOGOFF_AFTER_TIMEOUT));

      // The pre-launch timeout falls back to 10 and follows the empty-session pattern: a policy
      // derived from the session type and the stored minutes, and a minutes field that reports
      // only for AFTER.
      LDAP_PRE_LAUNCH_SESSION_TIMEOUT = new AttrDefn<>("$sessionSettings.preLaunchSessionTimeoutMinutes", "pae-OptPreLaunchLimitTimeout", INT, 10);
      // Read from pae-TimeoutInSec with fallback 0 and exposed only under an internal name. It is
      // listed in the pool read list and in the automated create and update entities.
      IDLE_TIMEOUT_MINUTES = new AttrDefn<>("$idleTimeoutMinutes", "pae-TimeoutInSec", INT, 0);
      PRE_LAUNCH_SESSION_TIMEOUT_POLICY = new AttrDefn<>("sessionSettings.preLaunchSessionTimeoutPolicy", new PreLaunchSessionTimeoutPolicyTransform(SUPPORTED_SESSION_TYPE, LDAP_PRE_LAUNCH_SESSION_TIMEOUT));
      PRE_LAUNCH_SESSION_TIMEOUT = new AttrDefn<>("sessionSettings.preLaunchSessionTimeoutMinutes", new IfThenElseTransform<>(PRE_LAUNCH_SESSION_TIMEOUT_POLICY, PreLaunchSessionTimeoutPolicy.AFTER, LDAP_PRE_LAUNCH_SESSION_TIMEOUT, FAKE_INT_ATTR_NULL_VALUE));
      PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE = new AttrDefn<>("sessionSettings.preLaunchSessionTimeoutPolicy", new FakeAttributeTransform<>());

      // pae-UserIdleTimeout falls back to -1. SessionTimeoutPolicyReadTransform derives the policy
      // from this number and the session type. Only the $-named policy field is listed for reads,
      // and the write field feeds the session-settings transforms.
      SESSION_TIMEOUT = new AttrDefn<>("$sessionTimeoutMinutes", "pae-UserIdleTimeout", INT, -1);
      SESSION_TIMEOUT_POLICY = new AttrDefn<>("$sessionSettings.sessionTimeoutPolicy", new SessionTimeoutPolicyReadTransform(SUPPORTED_SESSION_TYPE, SESSION_TIMEOUT));
      SESSION_TIMEOUT_POLICY_WRITE = new AttrDefn<>("sessionSettings.sessionTimeoutPolicy", new FakeAttributeTransform<>());

      // Multi-valued pae-ServerProtocolLevel kept as raw strings. DisplayProtocolsTransform
      // converts it into the DisplayProtocol list for reads. The manual, automated and application
      // create entities write this raw list directly.
      SERVER_PROTOCOL_LEVEL = new AttrDefn<>("$serverProtocolLevel", "pae-ServerProtocolLevel", LIST, null);

      SUPPORTED_DISPLAY_PROTOCOLS = new AttrDefn<>("displayProtocolSettings.displayProtocols", new DisplayProtocolsTransform(SERVER_PROTOCOL_LEVEL));
      // The default display protocol is stored as an upper-case name, and the entries below pair
      // each DisplayProtocol with its stored string. The pool create and update entities list this
      // raw stored definition. The entitlement read lists use the mapped SERVER_PROTOCOL_DEFAULT.
      SERVER_PROTOCOL_DEFAULT_STORED = new AttrDefn<>("$displayProtocolSettings.defaultDisplayProtocol", "pae-ServerProtocolDefault", STRING, null);
      SERVER_PROTOCOL_DEFAULT_TRANSFORM = new MapTransform<>(SERVER_PROTOCOL_DEFAULT_STORED);
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(DisplayProtocol.RDP, "RDP");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(DisplayProtocol.PCOIP, "PCOIP");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(DisplayProtocol.BLAST, "BLAST");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(DisplayProtocol.ULTRA, "ULTRA");
      SERVER_PROTOCOL_DEFAULT = new AttrDefn<>("displayProtocolSettings.defaultDisplayProtocol", SERVER_PROTOCOL_DEFAULT_TRANSFORM);
      // Two definitions of pae-ServerProtocolAllowOverride, both falling back to true. The public
      // one serves the entitlement reads, the farm update and the pool create and update entities.
      // The $-named one serves the application create and update entities.
      SERVER_PROTOCOL_ALLOW_OVERRIDE = new AttrDefn<>("displayProtocolSettings.allowUsersToChooseProtocol", "pae-ServerProtocolAllowOverride", BOOLEAN, true);
      SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE = new AttrDefn<>("$displayProtocolSettings.allowUsersToChooseProtocol", "pae-ServerProtocolAllowOverride", BOOLEAN, true);
      // Passes null as its fallback, so an unset pae-HTMLAccessEnabled yields null rather than
      // false.
      HTML_ACCESS_ENABLED = new AttrDefn<>("$displayProtocolSettings.htmlAccessEnabled", "pae-HTMLAccessEnabled", BOOLEAN, null);
      COLLABORATION_ENABLED = new AttrDefn<>("displayProtocolSettings.sessionCollaborationEnabled", "pae-SessionCollaborationEnabled", BOOLEAN, false);

      // pae-VirtualCenterExtraConfig is read as one map. The graphics definitions below each pull
      // one key from it with MapEntryTransform (mks.use3dRenderer, mks.enable3d, vgpu.Profile,
      // svga.vramSize, svga.numDisplays, svga.maxWidth and svga.maxHeight) and then convert the
      // string to a typed value. The display-settings write transforms receive the whole map as
      // well.
      VCENTER_EXTRA_CONFIG = new AttrDefn<>("$vcExtraConfig", "pae-VirtualCenterExtraConfig", MAP, null);
      RENDERER_3D_STORED = new AttrDefn<>("$renderer3dStored", new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "mks.use3dRenderer"));
      RENDERER_3D_TRANSFORM = new MapTransform<>(RENDERER_3D_STORED);
      // Renderer values are stored as lower-case words under mks.use3dRenderer, so a stored
      // hardware reads as HARDWARE. RENDERER_3D carries this mapping under an internal name. The
      // display write transforms take it, and DISPLAY_SETTINGS_RENDERER_3D derives the public
      // field from it.
      RENDERER_3D_TRANSFORM.add(Renderer3D.AUTOMATIC, "automatic");
      RENDERER_3D_TRANSFORM.add(Renderer3D.HARDWARE, "hardware");
      RENDERER_3D_TRANSFORM.add(Renderer3D.SOFTWARE, "software");

      // pae-VirtualCenterGraphicsType as an integer with fallback 0. It is an input to every
      // derived display-settings field below and to both display write transforms, and it is also
      // in the pool update list.
      VCENTER_GRAPHICS_TYPE = new AttrDefn<>("$virtualCenterGraphicsType", "pae-VirtualCenterGraphicsType", INT, 0);
      ENABLE_3D_STORED = new AttrDefn<>("$$enable3d", new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "mks.enable3d"));
      // The mks.enable3d entry is a string. BooleanToStringTransform reads it as a Boolean, with
      // false as the transform's second argument, the same form IC_VIRTUAL_TPM uses.
      ENABLE_3D_TRANSFORM = new BooleanToStringTransform(ENABLE_3D_STORED, false);
      ENABLE_3D = new AttrDefn<>("$enable3d", ENABLE_3D_TRANSFORM);
      RENDERER_3D = new AttrDefn<>("$displayProtocolSettings.renderer3d", RENDERER_3D_TRANSFORM);
      // The public renderer3d combines the mapped renderer with the raw extra-config map, the
      // graphics type, the enable3d flag, and the pool type and source. All of these inputs must
      // be assigned above, which is why POOL_TYPE and POOL_SOURCE are built before the graphics
      // section.
      DISPLAY_SETTINGS_RENDERER_3D = new AttrDefn<>("displayProtocolSettings.renderer3d", new Renderer3dTransform(RENDERER_3D, VCENTER_EXTRA_CONFIG, VCENTER_GRAPHICS_TYPE, ENABLE_3D, POOL_TYPE, POOL_SOURCE));
      GRID_VGPUS_ENABLED = new AttrDefn<>("displayProtocolSettings.gridVgpusEnabled", new GridVgpusEnabledTransform(VCENTER_GRAPHICS_TYPE, POOL_TYPE, POOL_SOURCE));

      // vgpu.Profile is read raw under an internal name. VGPU_GRID_PROFILE passes it through
      // VgpuGridProfileTransform together with the map, the graphics type and the pool type and
      // source. GRID_VGPUS_ENABLED just above uses the graphics type, type and source without the
      // profile.
      VGPU_PROFILE = new AttrDefn<>("$vgpuProfile", new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "vgpu.Profile"));
      VGPU_GRID_PROFILE = new AttrDefn<>("displayProtocolSettings.vgpuGridProfile", new VgpuGridProfileTransform(VGPU_PROFILE, VCENTER_EXTRA_CONFIG, VCENTER_GRAPHICS_TYPE, POOL_TYPE, POOL_SOURCE));
      VRAM_SIZE_STORED = new AttrDefn<>("$vRamSize", new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "svga.vramSize"));
      // svga.vramSize is converted to a Long, with 96 as the transform's second argument.
      // VRAM_SIZE_MB then derives the public Integer from it plus the map, the graphics type, the
      // enable3d flag and the pool type and source.
      VRAM_SIZE = new AttrDefn<>("$displayProtocolSettings.vramSizeMb", new LongToStringTransform(VRAM_SIZE_STORED, 96L));
      VRAM_SIZE_MB = new AttrDefn<>("displayProtocolSettings.vramSizeMb", new VramSizeMbTransform(VRAM_SIZE, VCENTER_EXTRA_CONFIG, VCENTER_GRAPHICS_TYPE, ENABLE_3D, POOL_TYPE, POOL_SOURCE));

      MAX_MONITOR_STORED = new AttrDefn<>("$maxNumberOfMonitors", new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "svga.numDisplays"));
      // svga.numDisplays is read as an Integer, with 2 as the transform's second argument.
      // MAX_MONITOR feeds both MAX_NUMBER_OF_MONITORS and MAX_RESOLUTION_ANY_ONE_MONITOR, so
      // changing how it is read changes both public fields.
      MAX_MONITOR = new AttrDefn<>("$displayProtocolSettings.maxNumberOfMonitors", new IntegerToStringTransform(MAX_MONITOR_STORED, 2));
      MAX_NUMBER_OF_MONITORS = new AttrDefn<>("displayProtocolSettings.maxNumberOfMonitors", new MaxNumberOfMonitorsTransform(MAX_MONITOR, VCENTER_EXTRA_CONFIG, VCENTER_GRAPHICS_TYPE));

      MAX_WIDTH_STORED = new AttrDefn<>("$$maxWidthStored", new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "svga.maxWidth"));
      // Width and height pass null as the second argument, unlike the monitor count, so a missing
      // svga.maxWidth or svga.maxHeight has no fallback number. MAX_RESOLUTION_ANY_ONE_MONITOR
      // combines both with the monitor count and the graphics type.
      MAX_WIDTH_TRANSFORM = new IntegerToStringTransform(MAX_WIDTH_STORED, null);
      MAX_WIDTH = new AttrDefn<>("$maxWidth", MAX_WIDTH_TRANSFORM);

      MAX_HEIGHT_STORED = new AttrDefn<>("$$maxHeightStored", new MapEntryTransform<>(VCENTER_EXTRA_CONFIG, "svga.maxHeight"));
      MAX_HEIGHT_TRANSFORM = new IntegerToStringTransform(MAX_HEIGHT_STORED, null);
      MAX_HEIGHT = new AttrDefn<>("$maxHeight", MAX_HEIGHT_TRANSFORM);
      MAX_RESOLUTION_ANY_ONE_MONITOR = new AttrDefn<>("displayProtocolSettings.maxResolutionOfAnyOneMonitor", new MaxResolutionOfAnyOneMonitorTransform(MAX_MONITOR, MAX_WIDTH, MAX_HEIGHT, VCENTER_EXTRA_CONFIG, VCENTER_GRAPHICS_TYPE));
      
      // namingMethod carries only a FakeAttributeTransform. Among the entities, it is consumed by
      // the create-only POOL_TYPE_WRITE, MAX_NUM_MACHINES_WRITE and VM_MIN_COUNT_WRITE. Reads
      // instead derive the method from NAME_PREFIX through NAMING_METHOD_READ.
      NAMING_METHOD = new AttrDefn<>("namingMethod", new FakeAttributeTransform<>());
      // POOL_TYPE_WRITE receives the request-side naming method, user assignment, farm link and
      // source together with LDAP_POOL_TYPE_CONSTANT, whose map holds the codes from
      // DesktopPool.Type to pae-ServerPoolType. Among the entity definitions, only the two create
      // entities list it.
      POOL_TYPE_WRITE = new AttrDefn<>("$type", new DesktopPoolTypeWriteTransform(LDAP_POOL_TYPE_CONSTANT, NAMING_METHOD, USER_ASSIGNMENT_WRITE, FARM_ID, POOL_SOURCE_WRITE));
      // The post-provisioning state is stored as the exact VmState constant names below.
      // START_MACHINES_IN_MAINT_MODE reports true only when the mapped state equals MAINTENANCE,
      // so a stored READY reads false.
      POST_PROVISION_STATE_STORED = new AttrDefn<>("$serverPoolPostProvisioningState", "pae-ServerPoolPostProvisioningState", STRING, null);
      POST_PROVISION_STATE_TRANSFORM = new MapTransform<>(POST_PROVISION_STATE_STORED);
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
      POST_PROVISION_STATE_TRANSFORM.add(VmState.ARCHIVEERROR, "ARCHIVEERROR");
      POST_PROVISION_STATE = new AttrDefn<>("$serverPoolPostProvisioningState", POST_PROVISION_STATE_TRANSFORM);
      START_MACHINES_IN_MAINT_MODE = new AttrDefn<>("specificNamingSettings.startMachinesInMaintenanceMode", new IfThenElseTransform<>(POST_PROVISION_STATE, VmState.MAINTENANCE, true, false));
      START_MACHINES_IN_MAINT_MODE_WRITE = new AttrDefn<>("specificNamingSettings.startMachinesInMaintenanceMode", new FakeAttributeTransform<>());

      // pae-VmHeadroomCount backs three definitions, each with fallback 1:
      // numUnassignedMachinesKeptPoweredOn, numberOfSpareMachines, and the internal
      // NUM_SPARE_MACHINES_WRITE listed by the automated create and update entities.
      NUM_UNASSIGNED_MACHINES_POWERED_ON = new AttrDefn<>("specificNamingSettings.numUnassignedMachinesKeptPoweredOn", "pae-VmHeadroomCount", INT, 1);
      NAME_PREFIX = new AttrDefn<>("patternNamingSettings.namingPattern", "pae-VmNamePrefix", STRING, null);
      // pae-VmMaximumCount falls back to 1. The automated create entity writes it through
      // MAX_NUM_MACHINES_WRITE, which also sees the naming method. The automated update entities
      // list this plain definition.
      MAX_NUM_MACHINES = new AttrDefn<>("patternNamingSettings.maxNumberOfMachines", "pae-VmMaximumCount", INT, 1);
      MAX_NUM_MACHINES_WRITE = new AttrDefn<>("patternNamingSettings.maxNumberOfMachines", new DesktopPoolAttrTransforms.MaxNumMachinesWriteTransform(NAMING_METHOD, MAX_NUM_MACHINES));

      // pae-VmMinimumCount falls back to 0. The read-side fields below compare it with the
      // maximum, and the create and update entities mirror the write forms of the maximum.
      VM_MIN_COUNT = new AttrDefn<>("$patternNamingSettings.minNumberOfMachines", "pae-VmMinimumCount", INT, 0);
      VM_MIN_COUNT_WRITE = new AttrDefn<>("$patternNamingSettings.minNumberOfMachines", new MinNumMachinesWriteTransform(NAMING_METHOD, VM_MIN_COUNT));

      // minNumberOfMachines is reported only when the minimum differs from the maximum. With
      // maximum 10 and minimum 10, this field takes the null branch and provisioningTime reads
      // UP_FRONT. With maximum 10 and minimum 3, this field reads 3 and provisioningTime reads
      // ON_DEMAND.
      MIN_NUM_MACHINES = new AttrDefn<>("patternNamingSettings.minNumberOfMachines", new IfThenElseTransform<>(MAX_NUM_MACHINES, VM_MIN_COUNT, FAKE_INT_ATTR_NULL_VALUE, VM_MIN_COUNT));
      NUM_SPARE_MACHINES = new AttrDefn<>("patternNamingSettings.numberOfSpareMachines", "pae-VmHeadroomCount", INT, 1);
      NUM_SPARE_MACHINES_WRITE = new AttrDefn<>("$VmHeadroomCount", "pae-VmHeadroomCount", INT, 1);
      PROVISIONING_TIME = new AttrDefn<>("patternNamingSettings.provisioningTime", new IfThenElseTransform<>(MAX_NUM_MACHINES, VM_MIN_COUNT, DesktopPoolProvisioningTime.UP_FRONT, DesktopPoolProvisioningTime.ON_DEMAND));
      NAMING_METHOD_READ = new AttrDefn<>("$namingMethod", new NamingMethodTransform(NAME_PREFIX));

      MIN_READY_VMS_VCOMPOSER_MAINT = new AttrDefn<>("provisioningSettings.minReadyVmsOnVcomposerMaintenance", "pae-SVIRollingRefitMinReadyVM", INT, 0);
      VM_ADD_VIRTUAL_TPM = new AttrDefn<>("provisioningSettings.addVirtualTPM", "pae-AddVirtualTPM", BOOLEAN, false);
      VGPU_RAM_THRESHOLD = new AttrDefn<>("$hostRamThresholdForVgpuPool", "pae-HostRamThresholdForVgpuPool", STRING, null);

      // pae-VmTemplateName holds a template path. VM_TEMPLATE_ID and VM_TEMPLATE_ID_WRITE
      // translate between it and the public vmTemplateId with the help of the virtual-center DN.
      // The provisioning create and update transforms receive the write form.
      TEMPLATE_PATH = new AttrDefn<>("$VmTemplateName", "pae-VmTemplateName", STRING, null);
      VM_TEMPLATE_ID = new AttrDefn<>("provisioningSettings.vmTemplateId", new VmTemplateIdTransform(TEMPLATE_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN));          
      VM_TEMPLATE_ID_WRITE = new AttrDefn<>("provisioningSettings.vmTemplateId", new VmTemplateIdWriteTransform(TEMPLATE_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN));
      SVI_DEPLOYMENT_GROUP = new AttrDefn<>("$SVIVmDeploymentGroup", "pae-SVIVmDeploymentGroup", STRING, null);
      SVI_PARENTVM_PATH = new AttrDefn<>("$SVIVmParentVM", "pae-SVIVmParentVM", STRING, null);
      ICE_CURRENT_PARENT_VM_MOID = new AttrDefn<>("provisioningSettings.parentVmId", "pae-CurrentParentVmMOID", STRING, null);
      SVI_SNAPSHOT_PATH = new AttrDefn<>("$snapshotPath", "pae-SVIVmSnapshot", STRING, null);
      SVI_SNAPSHOT_MOID = new AttrDefn<>("provisioningSettings.baseSnapshotId", "pae-SVIVmSnapshotMOID", STRING, null);
      // pae-VmPath feeds both the datacenter id and the VM folder id, each resolved with the
      // virtual-center DN. The folder write transform also receives POOL_NAME.
      VM_FOLDER_PATH = new AttrDefn<>("$VmPath", "pae-VmPath", STRING, null);
      DATACENTER_ID = new AttrDefn<>("provisioningSettings.datacenterId", new DatacenterIdTransform(VM_FOLDER_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN));
      VM_FOLDER_ID = new AttrDefn<>("provisioningSettings.vmFolderId", new VMFolderIdTransform(VM_FOLDER_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN));
      VM_FOLDER_ID_WRITE = new AttrDefn<>("provisioningSettings.vmFolderId", new VMFolderIdWriteTransform(VM_FOLDER_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN, POOL_NAME));
      // Writes through the resource-pool path defined in InventoryEntityDefinition, together with
      // the virtual-center DN, and is listed by all three automated create and update entities.
      RESOURCE_POOL_ID_WRITE = new AttrDefn<>("provisioningSettings.resourcePoolId", new ResourcePoolIdWriteTransform(InventoryEntityDefinition.RESOURCE_POOL_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN));

      // The current and pending image-management stream and tag links are each stored as a DN and
      // exposed as an id through ObjectGuidAndDnTransform against the stream or tag store.
      // IMAGE_SOURCE derives the public imageSource from the current and pending stream DNs.
      CURRENT_IM_STREAM_DN = new AttrDefn<>("$currentImageStreamDn", "pae-CurrentImageStreamDN", DN, null);
      CURRENT_IM_STREAM_ID = new AttrDefn<>("provisioningSettings.imStreamId", new ObjectGuidAndDnTransform(CURRENT_IM_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));
      CURRENT_IM_TAG_DN = new AttrDefn<>("$currentImageTagDn", "pae-CurrentImageTagDN", DN, null);
      CURRENT_IM_TAG_ID = new AttrDefn<>("provisioningSettings.imTagId", new ObjectGuidAndDnTransform(CURRENT_IM_TAG_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));
      DATASTORE_PATH = new AttrDefn<>("$datastores", "pae-VmDatastore", LIST, null);
      
      SDRS_CLUSTER_PATH = new AttrDefn<>("$VmSdrsCluster", "pae-VmSdrsCluster", STRING, null);

      RESOURCEPOOL_PATH = new AttrDefn<>("$VmResourcePool", "pae-VmResourcePool", STRING, null);
      SVI_DATASTORE_SPEC = new AttrDefn<>("$SVIVmDatastore", "pae-SVIVmDatastore", LIST, null);
      // storageSettings.datastores is assembled from three stores (the SVI datastore specs, the
      // plain datastore list and the SDRS cluster path) plus the virtual-center DN and the pool
      // source. HOST_CLUSTER_ID and HOST_CLUSTER_PATH are derived from this result rather than
      // from an LDAP attribute, so it must be assigned first.
      DATASTORES = new AttrDefn<>("storageSettings.datastores", 
            new DatastoreSettingsTransform(SVI_DATASTORE_SPEC, DATASTORE_PATH, SDRS_CLUSTER_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN, POOL_SOURCE));

      HOST_CLUSTER_ID = new AttrDefn<>("provisioningSettings.hostOrClusterId", new HostOrClusterIdTransform(DATASTORES, InventoryEntityDefinition.VIRTUAL_CENTER_DN));
      HOST_CLUSTER_PATH = new AttrDefn<>("$provisioningSettings.hostOrClusterId", new HostOrClusterPathTransform(DATASTORES, InventoryEntityDefinition.VIRTUAL_CENTER_DN));      
      // The unprimed cluster path and datastore specs are read in the pool read list and written
      // only by the two automated update entities.
      IC_UNPRIMED_CLUSTER_PATH = new AttrDefn<>("$instantCloneUnprimedClusterPath", "pae-UnprimedCluster", STRING, null);
      IC_UNPRIMED_DATASTORE_SPECS = new AttrDefn<>("$instantCloneUnprimedDatastoreSpecs", "pae-UnprimedDatastores", LIST, null);
      USE_VSAN = new AttrDefn<>("storageSettings.useVsan", "pae-UseVSAN", BOOLEAN, false);

      // IS_LC_POOL and IS_IC_POOL compare the derived pool source with LINKED_CLONE and
      // INSTANT_CLONE. IS_LC_OR_IC_POOL ORs them and gates several storage fields below, which
      // report a value only for those two sources.
      IS_LC_POOL = new AttrDefn<>("$isLcPool", new IfThenElseTransform<>(POOL_SOURCE, DesktopPoolSource.LINKED_CLONE, true, false));
      IS_IC_POOL = new AttrDefn<>("$isIcPool", new IfThenElseTransform<>(POOL_SOURCE, DesktopPoolSource.INSTANT_CLONE, true, false));

      IS_LC_OR_IC_POOL = new AttrDefn<>("$isLcOrIcPool", new OrTransform<>(IS_IC_POOL, IS_LC_POOL));
      REPLICA_DISK_DATASTORE_ID = new AttrDefn<>("storageSettings.replicaDiskDatastoreId", new ReplicaDiskDatastoreIdTransform(SVI_DATASTORE_SPEC, InventoryEntityDefinition.VIRTUAL_CENTER_DN));
      // True when a replica disk datastore id is present and false when it is null.
      // USE_SEP_DS_REPLICA_OS_DISK then reports this only for linked or instant clone pools. Any
      // other source gets the Boolean fake attribute and no value.
      INT_USE_SEP_DS_REPLICA_OS_DISK = new AttrDefn<>("storageSettings.useSeparateDatastoresReplicaAndOsDisks", new IfThenElseTransform<>(REPLICA_DISK_DATASTORE_ID, (String) null, false, true));
      USE_SEP_DS_REPLICA_OS_DISK = new AttrDefn<>("storageSettings.useSeparateDatastoresReplicaAndOsDisks", new IfThenElseTransform<>(IS_LC_OR_IC_POOL, INT_USE_SEP_DS_REPLICA_OS_DISK, FAKE_BOOLEAN_ATTR_NULL_VALUE));

      // The native-snapshot and reclaim flags each have a stored definition and a gated public
      // one, and the gated form reports a value only for linked or instant clones. The write
      // entities list LDAP_RECLAIM_VM_DISKSPACE, which already uses the public name
      // storageSettings.reclaimVmDiskSpace on pae-UseSeSparseFormat.
      LDAP_USE_NATIVE_SNAPSHOT = new AttrDefn<>("$storageSettings.useNativeSnapshots", "pae-UseNativeSnapshot", BOOLEAN, false);
      USE_NATIVE_SNAPSHOT = new AttrDefn<>("storageSettings.useNativeSnapshots", new IfThenElseTransform<>(IS_LC_OR_IC_POOL, LDAP_USE_NATIVE_SNAPSHOT, FAKE_BOOLEAN_ATTR_NULL_VALUE));
      LDAP_RECLAIM_VM_DISKSPACE = new AttrDefn<>("storageSettings.reclaimVmDiskSpace", "pae-UseSeSparseFormat", BOOLEAN, false);
      RECLAIM_VM_DISKSPACE = new AttrDefn<>("storageSettings.reclaimVmDiskSpace", new IfThenElseTransform<>(IS_LC_OR_IC_POOL, LDAP_RECLAIM_VM_DISKSPACE, FAKE_BOOLEAN_ATTR_NULL_VALUE));
      // pae-SeSparseThreshold as a Long with fallback 1048576. ReclamationThresholdMBTransform
      // derives the public MB figure from it and the gated reclaim flag. The automated create and
      // update entities write the raw value.
      SESPARSE_THRESHOLD = new AttrDefn<>("$storageSettings.reclamationThreshold", "pae-SeSparseThreshold", LONG, 1048576L);
      RECLAMATION_THRESHOLD_MB = new AttrDefn<>("storageSettings.reclamationThresholdMB", new ReclamationThresholdMBTransform(RECLAIM_VM_DISKSPACE, SESPARSE_THRESHOLD));

      // pae-SVIVmPersistentDiskSpec is one list of disk specs. The transforms below pick entries
      // by the tag passed to them: UserProfile for the persistent-disk fields and SystemDisposable
      // for the non-persistent ones. Both sets of public fields therefore come from this one
      // stored list.
      SVI_PERSISTENT_DISK_SPEC = new AttrDefn<>("$SVIVmPersistentDiskSpec", "pae-SVIVmPersistentDiskSpec", LIST, null);
      REDIRECT_WINDOWS_PROFILE = new AttrDefn<>("storageSettings.redirectWindowsProfile", new RedirectWindowsProfileAndDisposableFilesTransform(SVI_PERSISTENT_DISK_SPEC, "UserProfile"));
      PERSISTENT_DISK_DATASTORES = new AttrDefn<>("storageSettings.persistentDiskDatastores", new PersistentDiskDatastoresTransform(SVI_DATASTORE_SPEC));
      // True when PERSISTENT_DISK_DATASTORES is non-empty, so a pool with any persistent-disk
      // datastore reports separate datastores for persistent and OS disks. As with the other gated
      // flags, the public field reports this only for linked or instant clones.
      LDAP_USE_SEP_DS_PERSISTENT_OS_DISKS = new AttrDefn<>("$storageSettings.useSeparateDatastoresPersistentAndOsDisks", new CollectionIsNotEmptyTransform<>(PERSISTENT_DISK_DATASTORES));
      USE_SEP_DS_PERSISTENT_OS_DISKS = new AttrDefn<>("storageSettings.useSeparateDatastoresPersistentAndOsDisks", new IfThenElseTransform<>(IS_LC_OR_IC_POOL, LDAP_USE_SEP_DS_PERSISTENT_OS_DISKS, FAKE_BOOLEAN_ATTR_NULL_VALUE));
      PERSISTENT_DISK_SIZE_MB = new AttrDefn<>("storageSettings.persistentDiskSizeMB", new DiskSizeMbTransform(SVI_PERSISTENT_DISK_SPEC, "UserProfile"));
      PERSISTENT_DISK_DRIVE_LETTER = new AttrDefn<>("storageSettings.persistentDiskDriveLetter", new DiskDriveLetterTransform(SVI_PERSISTENT_DISK_SPEC, "UserProfile"));
      // whenCreated and whenChanged are read as Calendar values. DateMillisecondTransform then
      // converts them into the Long createdAt and updatedAt fields.
      CREATED_AT_DATE = new AttrDefn<>("$whenCreated", "whenCreated", DATE_TIME, null);
      CREATED_AT = new AttrDefn<>("$createdAt", new DateMillisecondTransform(CREATED_AT_DATE));

      UPDATED_AT_DATE = new AttrDefn<>("$whenChanged", "whenChanged", DATE_TIME, null);
      UPDATED_AT = new AttrDefn<>("$updatedAt", new DateMillisecondTransform(UPDATED_AT_DATE));
      // The session, machine and application-session counts get no stored attribute from this
      // class. Their transforms are built without inputs, so any value they report is produced
      // inside those transforms.
      NUM_SESSION = new AttrDefn<>("$numSessions", new NumSesssionsTransform());
      NUM_MACHINES = new AttrDefn<>("$numMachines", new NumMachinesTransform());
      NUM_APPLICATION_SESSION = new AttrDefn<>("$numApplicationSessions", new NumApplicationSesssionsTransform());
      NON_PERSISTENT_REDIRECT_DISPOSIBLE_FILES = new AttrDefn<>("storageSettings.nonPersistentRedirectDisposableFiles", new RedirectWindowsProfileAndDisposableFilesTransform(SVI_PERSISTENT_DISK_SPEC, "SystemDisposable"));
      NON_PERSISTENT_DISK_SIZE_MB = new AttrDefn<>("storageSettings.nonPersistentDiskSizeMB", new DiskSizeMbTransform(SVI_PERSISTENT_DISK_SPEC, "SystemDisposable"));
      NON_PERSISTENT_DISK_DRIVE_LETTER = new AttrDefn<>("storageSettings.nonPersistentDiskDriveLetter", new DiskDriveLetterTransform(SVI_PERSISTENT_DISK_SPEC, "SystemDisposable"));

      // USE_STORAGE_ACCELERATOR and CBRC_ENABLE both map pae-CBRCEnable with fallback false. The
      // public one is in the read lists. The $-named one is in the update list and feeds the
      // storage accelerator create and update transforms.
      USE_STORAGE_ACCELERATOR = new AttrDefn<>("viewStorageAcceleratorSettings.useViewStorageAccelerator", "pae-CBRCEnable", BOOLEAN, false);
      CBRC_CACHED_DISK_TYPES = new AttrDefn<>("$advancedStorageSettings.diskType","pae-CBRCCachedDiskTypes",LIST, null);
      // Reports OS_AND_PERSISTENT_DISKS when pae-CBRCCachedDiskTypes contains that value's
      // internal name, and OS_DISKS otherwise. A list holding only other names therefore reads as
      // OS_DISKS.
      STORAGE_ACCELERATOR_UDD_DISK_TYPE = new AttrDefn<>("$viewStorageAcceleratorSettings.viewStorageAcceleratorDiskTypes", new ListContainsTransform(CBRC_CACHED_DISK_TYPES, ViewStorageAcceleratorDiskType.OS_AND_PERSISTENT_DISKS.getInternalName()));
      STORAGE_ACCELERATOR_DISK_TYPE = new AttrDefn<>("viewStorageAcceleratorSettings.viewStorageAcceleratorDiskTypes", new IfThenElseTransform<>(STORAGE_ACCELERATOR_UDD_DISK_TYPE, ViewStorageAcceleratorDiskType.OS_AND_PERSISTENT_DISKS, ViewStorageAcceleratorDiskType.OS_DISKS));
      // pae-CBRCCacheRefreshInterval is an integer with fallback 10080.
      // REGENERATE_STORAGE_ACCELERATOR_DAYS passes it through DayMinuteTransform to the public
      // days field, and both accelerator settings transforms write through that days field.
      CBRC_CACHE_REFRESH_INTERVAL_STORED = new AttrDefn<>("$advancedStorageSettings.regenerateViewStorageAcceleratorStored", "pae-CBRCCacheRefreshInterval", INT, 10080);
      REGENERATE_STORAGE_ACCELERATOR_DAYS = new AttrDefn<>("viewStorageAcceleratorSettings.regenerateViewStorageAcceleratorDays", new DayMinuteTransform(CBRC_CACHE_REFRESH_INTERVAL_STORED));
      // The blackout times are one stored list with separate read, create and update transforms.
      // Each one produces or accepts a different model type: DesktopPoolInfoV2,
      // DesktopPoolCreateSpec or DesktopPoolUpdateSpec blackout settings.
      CBRC_CACHE_REFRESH_BLACKOUT_STORED = new AttrDefn<>("$$advancedStorageSettings.blackoutTimes", "pae-CBRCCacheRefreshBlackout", LIST, null);
      CBRC_CACHE_REFRESH_BLACKOUT = new AttrDefn<>("viewStorageAcceleratorSettings.blackoutTimes", new BlackoutToStringReadTransform(CBRC_CACHE_REFRESH_BLACKOUT_STORED));
      CBRC_CACHE_REFRESH_BLACKOUT_CREATE = new AttrDefn<>("viewStorageAcceleratorSettings.blackoutTimes", new BlackoutToStringCreateTransform(CBRC_CACHE_REFRESH_BLACKOUT_STORED));
      CBRC_CACHE_REFRESH_BLACKOUT_UPDATE = new AttrDefn<>("viewStorageAcceleratorSettings.blackoutTimes", new BlackoutToStringUpdateTransform(CBRC_CACHE_REFRESH_BLACKOUT_STORED));

      // Network data lives in two attributes: pae-VMNetworkLabel as a set of labels and
      // pae-VMNetworkLabelAttributes as a list of specs. Reads build the nics list from the specs
      // alone. The create and update transforms receive both attributes.
      NETWORK_LABELS = new AttrDefn<>("$networkLabels", "pae-VMNetworkLabel", SET, null);
      NETWORK_LABEL_SPECS = new AttrDefn<>("$networkLabelSpecs", "pae-VMNetworkLabelAttributes", LIST, null);
      NICS = new AttrDefn<>("nics", new DesktopPoolNicsToStringTransform(NETWORK_LABEL_SPECS));

      NIC_SETTINGS_CREATE = new AttrDefn<>("nics", new DesktopPoolNicCreateTransform(NETWORK_LABEL_SPECS, NETWORK_LABELS) );
      NIC_SETTINGS_UPDATE = new AttrDefn<>("nics", new DesktopPoolNicUpdateTransform(NETWORK_LABEL_SPECS, NETWORK_LABELS) );

      // True when InventoryEntityDefinition.CUSTOM_SPEC_NAME is empty. It is combined with
      // IS_VC_SOURCE below to mark a pool that has no customization.
      CUSTOM_SPEC_NAME_ISEMPTY = new AttrDefn<>("$VmTemplateCustomizeSpecIsEmpty", new StringIsEmptyTransform(InventoryEntityDefinition.CUSTOM_SPEC_NAME));
      // The public customizationType is derived from both customization spec names, the pool
      // source and the raw pae-ServerPoolType string. CUSTOMIZATION_SETTINGS_UPDATE takes it as an
      // input, while the create transform does not.
      CUSTOMIZATION_TYPE = new AttrDefn<>("customizationSettings.customizationType", new CustomizationTypeTransform(InventoryEntityDefinition.CUSTOM_SPEC_NAME, InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME, POOL_SOURCE, LDAP_POOL_TYPE_STORED));
      IC_DOMAIN_ACCOUNT_DN = new AttrDefn<>("$instantCloneEngineDomainAdministratorDN", "pae-NgvcAdDN", DN, null);
      IC_DOMAIN_ACCOUNT_ID = new AttrDefn<>("$customizationSettings.instantCloneDomainAccountId", new ObjectGuidAndDnTransform(IC_DOMAIN_ACCOUNT_DN, LocalLDAPObjectStoreFactories.ICE_DOMAIN_ADMINISTRATOR));
      IC_AD_CONTAINER_RDN = new AttrDefn<>("customizationSettings.adContainerRDN", "pae-ContainterPath", STRING, null);
      IC_AD_SITE_NAME = new AttrDefn<>("$adSiteName", "pae-AdDomainSite", STRING, null);

      // pae-VmNameReuseAllowed and the ReuseComputerAccount entry of pae-ServerPoolFlags are both
      // inputs to REUSE_PREEXISTING_ACCOUNTS, along with the customization spec name and the pool
      // source.
      REUSE_VMNAME_ALLOWED = new AttrDefn<>("$customizationSettings.reusePreExistingAccounts", "pae-VmNameReuseAllowed", BOOLEAN, false);
      // pae-ServerPoolFlags is read as one map. POOL_FLAG_USE40API and REUSE_COMPUTER_ACCOUNT each
      // extract a single key from it. The customization settings transforms receive both the whole
      // map and the usesvi40api entry.
      POOL_FLAGS = new AttrDefn<>("$ServerPoolFlags", "pae-ServerPoolFlags", MAP, null);
      POOL_FLAG_USE40API = new AttrDefn<>("$use40Api", new MapEntryTransform<>(POOL_FLAGS, "usesvi40api"));
      REUSE_COMPUTER_ACCOUNT = new AttrDefn<>("$reuseCompAccount", new MapEntryTransform<>(POOL_FLAGS, "ReuseComputerAccount"));
      REUSE_PREEXISTING_ACCOUNTS = new AttrDefn<>("customizationSettings.reusePreExistingAccounts", new ReusePreExistingAccountsTransform(REUSE_VMNAME_ALLOWED, REUSE_COMPUTER_ACCOUNT, InventoryEntityDefinition.CUSTOM_SPEC_NAME, POOL_SOURCE));

      // pae-VmStartClone falls back to true and is negated for the doNotPowerOnVMsAfterCreation
      // view, so an unset attribute reads false there.
      VM_START_CLONE_STORED = new AttrDefn<>("$vmStartClone", "pae-VmStartClone", BOOLEAN, true);
      VM_DONOT_START_CLONE = new AttrDefn<>("$$customizationSettings.doNotPowerOnVMsAfterCreation", new NegateBooleanTransform(VM_START_CLONE_STORED));
      IS_VC_SOURCE = new AttrDefn<>("$isVCSource", new IfThenElseTransform<>(POOL_SOURCE, DesktopPoolSource.VIRTUAL_CENTER, true, false));
      IS_NO_CUSTOMIZATION = new AttrDefn<>("$isNoCustomization", new AndTransform(CUSTOM_SPEC_NAME_ISEMPTY, IS_VC_SOURCE));
      // Reports a value only for a VIRTUAL_CENTER-source pool whose customization spec name is
      // empty. For example, such a pool with pae-VmStartClone false reads true here. A pool with a
      // spec name, or with another source, gets the Boolean fake attribute.
      DONOT_POWER_ON_VMS_AFTER_CREATE = new AttrDefn<>("customizationSettings.doNotPowerOnVMsAfterCreation", new IfThenElseTransform<>(IS_NO_CUSTOMIZATION, VM_DONOT_START_CLONE, FAKE_BOOLEAN_ATTR_NULL_VALUE));
      // The sysprep spec id reads and writes resolve a spec name against the virtual-center id.
      // One pair uses the regular spec name and the other the instant-clone spec name. The create
      // and update customization transforms receive both write forms.
      SYSPREP_CUSTOMIZATION_SPEC_ID = new AttrDefn<>("$customizationSettings.sysprepCustomizationSpecId", new SysprepCustomizationSpecIdTransform(InventoryEntityDefinition.CUSTOM_SPEC_NAME, InventoryEntityDefinition.VIRTUAL_CENTER_ID));
      IC_SYSPREP_CUSTOMIZATION_SPEC_ID = new AttrDefn<>("$customizationSettings.sysprepCustomizationSpecId", new ICSysprepCustomizationSpecIdTransform(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME, InventoryEntityDefinition.VIRTUAL_CENTER_ID));
      SYSPREP_CUSTOM_SPEC_ID_WRITE = new AttrDefn<>("customizationSettings.sysprepCustomizationSpecId", new SysprepCustomizationSpecIdWriteTransform(InventoryEntityDefinition.CUSTOM_SPEC_NAME, InventoryEntityDefinition.VIRTUAL_CENTER_ID));
      IC_SYSPREP_CUSTOM_SPEC_ID_WRITE = new AttrDefn<>("customizationSettings.sysprepCustomizationSpecId", new ICSysprepCustomizationSpecIdWriteTransform(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME, InventoryEntityDefinition.VIRTUAL_CENTER_ID));

      ENABLE_SYSPREP_DOMAIN_JOIN = new AttrDefn<>("$enableSysprepDomainJoin", "pae-icSysprepDomainJoinEnabled", BOOLEAN, false);
      VM_CALCULATED_VALUES = new AttrDefn<>("$vmPoolCalculatedValues", "pae-VmPoolCalculatedValues", BOOLEAN, null);
      // The power-off and post-sync script strings feed CLONEPREP_CUSTOMIZATION_SETTINGS for
      // reads. They also feed the customization and script-settings transforms for create and
      // update.
      IC_CUST_POWEROFF_SCRIPT = new AttrDefn<>("$powerOffScriptAndParams", "pae-PowerOffScriptAndParams", STRING, null);    
      IC_CUST_POSTSYNC_SCRIPT = new AttrDefn<>("$postSyncScriptAndParams", "pae-PostSyncScriptAndParams", STRING, null);
      PRIMING_COMPUTER_ACCOUNT = new AttrDefn<>("$customizationSettings.cloneprepCustomizationSettings.primingComputerAccount", "pae-PrimingComputerAccount", STRING, null);
      CLONEPREP_CUSTOMIZATION_SETTINGS = new AttrDefn<>("customizationSettings.cloneprepCustomizationSettings", new CloneprepCustomizationSettingsTransform(IC_DOMAIN_ACCOUNT_ID, InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME, IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT, PRIMING_COMPUTER_ACCOUNT, POOL_SOURCE));
      CUSTOMIZATION_SETTINGS_CREATE = new AttrDefn<>("customizationSettings", new CustomizationSettingsCreateTransform(POOL_SOURCE, SYSPREP_CUSTOM_SPEC_ID_WRITE,
            IC_SYSPREP_CUSTOM_SPEC_ID_WRITE, VM_DONOT_START_CLONE, IC_AD_CONTAINER_RDN, IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT,
            PRIMING_COMPUTER_ACCOUNT, IC_DOMAIN_ACCOUNT_ID, POOL_FLAGS, POOL_FLAG_USE40API));
      CUSTOMIZATION_SETTINGS_UPDATE = new AttrDefn<>("customizationSettings", new CustomizationSettingsUpdateTransform(POOL_SOURCE, CUSTOMIZATION_TYPE,
            SYSPREP_CUSTOM_SPEC_ID_WRITE, IC_SYSPREP_CUSTOM_SPEC_ID_WRITE, VM_DONOT_START_CLONE, IC_AD_CONTAINER_RDN, IC_CUST_POWEROFF_SCRIPT,
            IC_CUST_POSTSYNC_SCRIPT, PRIMING_COMPUTER_ACCOUNT, IC_DOMAIN_ACCOUNT_ID, POOL_FLAGS, POOL_FLAG_USE40API));
      // Script settings have separate read, create and update definitions that share the internal
      // name $customizationScriptSettings. Each takes the pool source and the two script
      // attributes. Only the matching create or update entity lists its write form.
      CUSTOMIZATION_SCRIPT_SETTINGS = new AttrDefn<>("$customizationScriptSettings", new CustomizationScriptSettingsTransform(IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT, POOL_SOURCE));
      CUSTOMIZATION_SCRIPT_SETTINGS_CREATE = new AttrDefn<>("$customizationScriptSettings", new CustomizationScriptSettingsCreateTransform(POOL_SOURCE, IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT));
      CUSTOMIZATION_SCRIPT_SETTINGS_UPDATE = new AttrDefn<>("$customizationScriptSettings", new CustomizationScriptSettingsUpdateTransform(POOL_SOURCE, IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT));
      IC_OPERATION_TYPE_STORED = new AttrDefn<>("$icOperationStored", "pae-NgvcPoolPendingOperation", STRING, null);
      // NONE is passed to the constructor and also paired with null, so a pool without
      // pae-NgvcPoolPendingOperation reads as NONE. The other entries are stored as the toString()
      // of DesktopPool.NgvcOperationType constants, so whatever those calls return is what gets
      // compared with stored values.
      IC_OPERATION_TYPE_TRANSFORM = new MapTransform<>(IC_OPERATION_TYPE_STORED, DesktopPoolInstantCloneOperation.NONE);
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolInstantCloneOperation.NONE, null);
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolInstantCloneOperation.INITIAL_PUBLISH, DesktopPool.NgvcOperationType.InitialPublish.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE, DesktopPool.NgvcOperationType.SchedulePushImage.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolInstantCloneOperation.CANCEL_SCHEDULED_PUSH_IMAGE, DesktopPool.NgvcOperationType.CancelScheduledPushImage.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolInstantCloneOperation.INFRASTRUCTURE_CHANGE, DesktopPool.NgvcOperationType.InfrastructureChange.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(DesktopPoolInstantCloneOperation.FINAL_UNPUBLISH, DesktopPool.NgvcOperationType.NgvcFinalUnpublish.toString());
      IC_OPERATION_TYPE = new AttrDefn<>("$provisioningStatusData.instantCloneOperation", IC_OPERATION_TYPE_TRANSFORM);
      // The provisioning error message and time, and the pending and current image states below,
      // are raw attributes. The provisioning-status read transforms bundle them into one object.
      VM_PROV_ERROR = new AttrDefn<>("$provisioningStatusData.lastProvisioningError", "pae-VmProvError", STRING, null);
      VM_PROV_ERROR_SECONDS_FROM_EPOCH = new AttrDefn<>("$provisioningStatusData.lastProvisioningErrorTime", "pae-VmProvErrorTime", LONG, null);
      IC_PENDING_PARENT_IMAGE_STATE = new AttrDefn<>("$provisioningStatusData.instantClonePendingImageState", "pae-PendingParentImageState", STRING, null);
      IC_PENDING_PARENT_IMAGE_PROGRESS = new AttrDefn<>("$provisioningStatusData.instantClonePendingImageProgress", "pae-PendingImageProgress", INT, null);
      IC_PENDING_PARENT_IMAGE_ERROR = new AttrDefn<>("$provisioningStatusData.instantClonePendingImageError", "pae-PendingParentImageErrorMessage", STRING, null);
      IC_CURRENT_PARENT_IMAGE_STATE = new AttrDefn<>("$provisioningStatusData.instantCloneCurrentImageState", "pae-CurrentParentImageState", STRING, null);
      IC_PENDING_PARENT_VM_MOID = new AttrDefn<>("$instantClonePendingParentVmMOID", "pae-PendingParentVmMOID", STRING, null);
      IC_PENDING_PARENT_VM_SNAPSHOT_MOID = new AttrDefn<>("$instantClonePendingParentVmSnapshotMOID", "pae-PendingParentVMSnapshotMOID", STRING, null);
      PENDING_IM_STREAM_DN = new AttrDefn<>("$pendingImageStreamDn", "pae-PendingImageStreamDN", DN, null);
      PENDING_IM_STREAM_ID = new AttrDefn<>("$pendingImStreamId", new ObjectGuidAndDnTransform(PENDING_IM_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));
      PENDING_IM_TAG_DN = new AttrDefn<>("$pendingImageTagDn", "pae-PendingImageTagDN", DN, null);
      PENDING_IM_TAG_ID = new AttrDefn<>("$pendingImTagId", new ObjectGuidAndDnTransform(PENDING_IM_TAG_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));
      IC_PENDING_PARENT_VM_INSTANCE_UUID = new AttrDefn<>("$instantClonePendingParentVmInstanceUuid", "pae-PendingParentVmInstanceUuid", STRING, null);
      IC_PENDING_PARENT_VM_PATH = new AttrDefn<>("$instantClonePendingParentVmPath", "pae-PendingParentVMPath", STRING, null);
      IC_PENDING_PARENT_VM_SNAPSHOT_ID = new AttrDefn<>("$instantClonePendingParentVmSnapshotId", "pae-PendingParentSnapshotId", INT, null);
      IC_PENDING_PARENT_VM_SNAPSHOT_PATH = new AttrDefn<>("$instantClonePendingParentVmSnapshotPath", "pae-PendingParentVMSnapshotPath", STRING, null);
      // pae-SVIVmOperationSchedule is read as a Date. It is bundled for status reads and also
      // handed to the provisioning create and update transforms.
      IC_OPERATION_START_TIME = new AttrDefn<>("$schedule", "pae-SVIVmOperationSchedule", DATE, null);
      PENDING_OPERATION_POLICY_STORED = new AttrDefn<>("$pendingOpPolicyStored", "pae-SVIVmPendingOperationPolicy", STRING, null);
      PENDING_PUSH_IMAGE_ATTRIBUTES = new AttrDefn<>("$pushImageAttributes", "pae-PendingPushImageAttributes", MAP, null);

      // Logoff policies are stored by each enum's internal name, pairing FORCE_LOGOFF and
      // WAIT_FOR_LOGOFF with pae-SVIVmPendingOperationPolicy values. No entry pairs a policy with
      // null.
      PENDING_OPERATION_POLICY_TRANSFORM = new MapTransform<>(PENDING_OPERATION_POLICY_STORED);
      PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryOperationLogoffPolicy.FORCE_LOGOFF, InventoryOperationLogoffPolicy.FORCE_LOGOFF.getInternalName());
      PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF, InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF.getInternalName());
      IC_PUSH_OPERATION_LOGOFF_POLICY = new AttrDefn<>("$instantClonePushImageSettings.logoffPolicy", PENDING_OPERATION_POLICY_TRANSFORM);
      SVI_OPERATION_FLAGS = new AttrDefn<>("$SVIVmOperationFlags", "pae-SVIVmOperationFlags", STRING, null);
      CBRC_ENABLE = new AttrDefn<>("$viewStorageAcceleratorSettings.useViewStorageAccelerator", "pae-CBRCEnable", BOOLEAN, false);
      // pae-SVIVmOperationFlags is a single string that MapToStringTransform treats as a map.
      // IC_VIRTUAL_TPM and IC_PUSH_OPERATION_IS_STOP_ON_ERROR each read one key of that map:
      // addVirtualTPM and onError.
      OPERATION_FLAGS = new AttrDefn<>("$flags", new MapToStringTransform(SVI_OPERATION_FLAGS));
      IC_VIRTUAL_TPM_STRING = new AttrDefn<>("$addVirtualTPM", new MapEntryTransform<>(OPERATION_FLAGS, "addVirtualTPM", MapEntryTransform.getMapFactory()));
      IC_VIRTUAL_TPM = new AttrDefn<>("$virtualTPM", new BooleanToStringTransform(IC_VIRTUAL_TPM_STRING, false));
            
      // pae-MemberDN is read as a change-tracking set of DNs. It is listed in the pool update
      // list, every pool create and update entity, and the pool delete entity.
      MACHINE_DNS = new AttrDefn<>("$machineDns", "pae-MemberDN", DN_CHANGE_TRACKING_SET, null);
      DELETING_TYPE = new AttrDefn<>("$deletingType", "pae-MarkedForDelete", INT, 0);
      // deleteFromDisk is written through MarkedForDeleteWriteTransform into pae-MarkedForDelete
      // via DELETING_TYPE. Both delete entities list the two together with DISPLAY_NAME and the
      // raw pool type string.
      DELETE_FROM_DISK = new AttrDefn<>("deleteFromDisk", new MarkedForDeleteWriteTransform(DELETING_TYPE));

      FACTORY = MapEntryTransform.getMapFactory();
      ON_ERROR = new AttrDefn<>("$onError", new MapEntryTransform<>(OPERATION_FLAGS, "onError", FACTORY));
      STOP_ON_ERROR_TRANSFORM = new MapTransform<>(ON_ERROR);
      // Stop-on-error is stored as StopOnError or ContinueOnError under the onError key. No entry
      // pairs any other string with a Boolean.
      STOP_ON_ERROR_TRANSFORM.add(true, "StopOnError");
      STOP_ON_ERROR_TRANSFORM.add(false, "ContinueOnError");
      IC_PUSH_OPERATION_IS_STOP_ON_ERROR = new AttrDefn<>("$stopOnError", STOP_ON_ERROR_TRANSFORM);
      // The current and pending compute profiles are strings that ComputeProfileTransform turns
      // into ComputeProfileEntity. Only the pending one appears in the automated create entity and
      // the pool update list, and V2 and V3 of the status read bundle it.
      COMPUTE_PROFILE_STORED = new AttrDefn<>("$computeProfileStored", "pae-ComputeProfile", STRING, null);
      COMPUTE_PROFILE = new AttrDefn<>("$computeProfile", new ComputeProfileTransform(COMPUTE_PROFILE_STORED));

      PENDING_COMPUTE_PROFILE_STORED = new AttrDefn<>("$pendingComputeProfileStored", "pae-PendingComputeProfile", STRING, null);
      PENDING_COMPUTE_PROFILE = new AttrDefn<>("$pendingComputeProfile", new ComputeProfileTransform(PENDING_COMPUTE_PROFILE_STORED));
      
      IC_PENDING_IMAGE_HELD = new AttrDefn<>("$pendingImageHeld", "pae-PendingParentImageHeld", BOOLEAN, false);

      STORAGE_SETTINGS_CREATE = new AttrDefn<>("storageSettings", new DesktopPoolStorageSettingsCreateTransform(SVI_DATASTORE_SPEC, USE_VSAN));
      // The accelerator settings transforms take the enable flag, the cached disk types, the
      // refresh days and the blackout list. Create and update differ only in the blackout
      // definition and the model types they take.
      STORAGE_ACCELERATOR_SETTINGS_CREATE = new AttrDefn<>("viewStorageAcceleratorSettings", new DesktopPoolStorageAcceleratorSettingsCreateTransform(CBRC_ENABLE, CBRC_CACHED_DISK_TYPES, REGENERATE_STORAGE_ACCELERATOR_DAYS, CBRC_CACHE_REFRESH_BLACKOUT_CREATE));
      STORAGE_ACCELERATOR_SETTINGS_UPDATE = new AttrDefn<>("viewStorageAcceleratorSettings", new DesktopPoolStorageAcceleratorSettingsUpdateTransform(CBRC_ENABLE, CBRC_CACHED_DISK_TYPES, REGENERATE_STORAGE_ACCELERATOR_DAYS, CBRC_CACHE_REFRESH_BLACKOUT_UPDATE));
      // Three versions of the provisioning-status read share the name $provisioningStatusData and
      // the same fifteen leading inputs. V2 adds PENDING_COMPUTE_PROFILE, and V3 adds
      // PENDING_PUSH_IMAGE_ATTRIBUTES as well, matching the DesktopPoolInfoV2, V6 and V12 model
      // types.
      PROVISIONING_STATUS_DATA = new AttrDefn<>("$provisioningStatusData", new DesktopPoolProvisioningStatusDataReadTransform(
            VM_PROV_ERROR, VM_PROV_ERROR_SECONDS_FROM_EPOCH, IC_OPERATION_TYPE, IC_PENDING_PARENT_IMAGE_STATE, IC_PENDING_PARENT_IMAGE_PROGRESS, IC_PENDING_PARENT_IMAGE_ERROR,
            IC_CURRENT_PARENT_IMAGE_STATE, IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID, PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID,
            IC_OPERATION_START_TIME, IC_PUSH_OPERATION_LOGOFF_POLICY, IC_PUSH_OPERATION_IS_STOP_ON_ERROR, POOL_SOURCE));
      PROVISIONING_STATUS_DATA_V2 = new AttrDefn<>("$provisioningStatusData", new DesktopPoolProvisioningStatusDataReadTransformV2(
              VM_PROV_ERROR, VM_PROV_ERROR_SECONDS_FROM_EPOCH, IC_OPERATION_TYPE, IC_PENDING_PARENT_IMAGE_STATE, IC_PENDING_PARENT_IMAGE_PROGRESS, IC_PENDING_PARENT_IMAGE_ERROR,
              IC_CURRENT_PARENT_IMAGE_STATE, IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID, PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID,
              IC_OPERATION_START_TIME, IC_PUSH_OPERATION_LOGOFF_POLICY, IC_PUSH_OPERATION_IS_STOP_ON_ERROR, POOL_SOURCE,
              PENDING_COMPUTE_PROFILE));
      PROVISIONING_STATUS_DATA_V3 = new AttrDefn<>("$provisioningStatusData", new DesktopPoolProvisioningStatusDataReadTransformV3(
                      VM_PROV_ERROR, VM_PROV_ERROR_SECONDS_FROM_EPOCH, IC_OPERATION_TYPE, IC_PENDING_PARENT_IMAGE_STATE, IC_PENDING_PARENT_IMAGE_PROGRESS, IC_PENDING_PARENT_IMAGE_ERROR,
                      IC_CURRENT_PARENT_IMAGE_STATE, IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID, PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID,
                      IC_OPERATION_START_TIME, IC_PUSH_OPERATION_LOGOFF_POLICY, IC_PUSH_OPERATION_IS_STOP_ON_ERROR, POOL_SOURCE,
                      PENDING_COMPUTE_PROFILE, PENDING_PUSH_IMAGE_ATTRIBUTES));
      // The create and update provisioning transforms take the same template, stream, tag,
      // schedule and pending-image inputs. Create additionally receives
      // IC_CURRENT_PARENT_IMAGE_STATE.
      PROVISIONING_STATUS_DATA_CREATE = new AttrDefn<>("provisioningSettings", new DesktopPoolProvisioningStatusDataCreateTransform(POOL_SOURCE,
            VM_TEMPLATE_ID_WRITE, CURRENT_IM_STREAM_ID, CURRENT_IM_TAG_ID, IC_OPERATION_TYPE, IC_OPERATION_START_TIME, InventoryEntityDefinition.VIRTUAL_CENTER_DN,
            IC_PENDING_PARENT_VM_INSTANCE_UUID, IC_PENDING_PARENT_VM_PATH, IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_ID,
            IC_PENDING_PARENT_VM_SNAPSHOT_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_PATH, IC_PENDING_PARENT_IMAGE_PROGRESS, IC_PENDING_PARENT_IMAGE_STATE,
            IC_PENDING_PARENT_IMAGE_ERROR, PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID, IC_CURRENT_PARENT_IMAGE_STATE));
      PROVISIONING_STATUS_DATA_UPDATE = new AttrDefn<>("provisioningSettings", new DesktopPoolProvisioningStatusDataUpdateTransform(POOL_SOURCE,
            VM_TEMPLATE_ID_WRITE, CURRENT_IM_STREAM_ID, CURRENT_IM_TAG_ID, IC_OPERATION_TYPE, IC_OPERATION_START_TIME, InventoryEntityDefinition.VIRTUAL_CENTER_DN,
            IC_PENDING_PARENT_VM_INSTANCE_UUID, IC_PENDING_PARENT_VM_PATH, IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_ID,
            IC_PENDING_PARENT_VM_SNAPSHOT_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_PATH, IC_PENDING_PARENT_IMAGE_PROGRESS, IC_PENDING_PARENT_IMAGE_STATE,
            IC_PENDING_PARENT_IMAGE_ERROR, PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID));
      // Resolves the entitlement's pae-Servers DN to the pool object's id. Every entitlement
      // entity that attaches a pool child below keys that child on this attribute, with the
      // REQUIRED foreign key type.
      POOL_CN_FROM_ENTITLEMENT = new AttrDefn<>("$serverPoolCN", new ObjectIdTransform(POOL_DN_STORED_IN_ENTITLEMENT, LocalLDAPObjectStoreFactories.POOL));
      IMAGE_SOURCE = new AttrDefn<>("imageSource", new ImageSourceTransform(CURRENT_IM_STREAM_DN, PENDING_IM_STREAM_DN));
      // $userGroupCount maps the LDAP member attribute as a change-tracking set of SIDs. It is
      // listed by the full entitlement read, LOCAL_DESKTOP_ENTITLEMENT_ENTITY and the application
      // create and update entities.
      MEMBER_SIDS = new AttrDefn<>("$userGroupCount", new LDAPAttrDefn("member", SID_CHANGE_TRACKING_SET, null));
      // The create session settings take the request-side USER_ASSIGNMENT_WRITE, POOL_TYPE_WRITE
      // and POOL_SOURCE_WRITE. The update version takes USER_ASSIGNMENT, POOL_TYPE and
      // POOL_SOURCE, which are derived from the stored pae-ServerPoolType. All their other inputs
      // are the same.
      SESSION_SETTINGS_CREATE = new AttrDefn<>("sessionSettings", new DesktopPoolSessionSettingsCreateTransform(USER_ASSIGNMENT_WRITE, POOL_TYPE_WRITE, POOL_SOURCE_WRITE, MULTI_SESSION_ALLOWED,
            DELETE_POLICY, DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE, DISCONNECTED_SESSION_TIMEOUT_MIN, EMPTY_SESSION_TIMEOUT_POLICY_WRITE, EMPTY_SESSION_TIMEOUT,
            LDAP_PRE_LAUNCH_SESSION_TIMEOUT, PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE, REFRESH_OS_DISK_AFTER_LOGOFF_WRITE, REFRESH_PERIOD_REPLICA_OS_DISK_WRITE,
            REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE, SVI_VM_REFRESH_POLICY, SESSION_TIMEOUT_POLICY_WRITE, SESSION_TIMEOUT, USED_VM_POLICY));

      SESSION_SETTINGS_UPDATE = new AttrDefn<>("sessionSettings", new DesktopPoolSessionSettingsUpdateTransform(USER_ASSIGNMENT, POOL_TYPE, POOL_SOURCE, MULTI_SESSION_ALLOWED,
            DELETE_POLICY, DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE, DISCONNECTED_SESSION_TIMEOUT_MIN, EMPTY_SESSION_TIMEOUT_POLICY_WRITE, EMPTY_SESSION_TIMEOUT,
            LDAP_PRE_LAUNCH_SESSION_TIMEOUT, PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE, REFRESH_OS_DISK_AFTER_LOGOFF_WRITE, REFRESH_PERIOD_REPLICA_OS_DISK_WRITE,
            REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE, SVI_VM_REFRESH_POLICY, SESSION_TIMEOUT_POLICY_WRITE, SESSION_TIMEOUT, USED_VM_POLICY));

      // Both display settings transforms take the request-side type and source, plus the
      // extra-config map, the graphics type and each per-key definition from the graphics section.
      // They differ only in the model types they accept.
      DISPLAY_PROTOCOL_SETTINGS_CREATE = new AttrDefn<>("displayProtocolSettings", new DesktopPoolDisplayProtocolSettingsCreateTransform(POOL_TYPE_WRITE, POOL_SOURCE_WRITE,
            VGPU_PROFILE, GRID_VGPUS_ENABLED, VCENTER_EXTRA_CONFIG, VCENTER_GRAPHICS_TYPE, ENABLE_3D, VRAM_SIZE, MAX_MONITOR, MAX_WIDTH, MAX_HEIGHT, RENDERER_3D));
      DISPLAY_PROTOCOL_SETTINGS_UPDATE = new AttrDefn<>("displayProtocolSettings", new DesktopPoolDisplayProtocolSettingsUpdateTransform(POOL_TYPE_WRITE, POOL_SOURCE_WRITE,
            VGPU_PROFILE, GRID_VGPUS_ENABLED, VCENTER_EXTRA_CONFIG, VCENTER_GRAPHICS_TYPE, ENABLE_3D, VRAM_SIZE, MAX_MONITOR, MAX_WIDTH, MAX_HEIGHT, RENDERER_3D));
      MACHINE_SELECTION_ALLOWED = new AttrDefn<>("$allowUsersToChooseMachine", "pae-MachineSelectionAllowed", BOOLEAN, false);

      // pae-CapacityServerDN is stored as a DN and exposed as an id through the capacity-provider
      // store. Of the write entities, only the automated create entity lists that id.
      CAPACITY_PROVIDER_DN = new AttrDefn<>("$capProviderDn", "pae-CapacityServerDN", DN, null);
      CAPACITY_PROVIDER_ID = new AttrDefn<>("$capacityProviderId", new ObjectGuidAndDnTransform(CAPACITY_PROVIDER_DN, LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER));

      AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY = new AttrDefn<>("$desktopPoolEncryptionKey", "pae-WorkspaceEncryptKey", STRING, null);
      BUNDLE = new AttrDefn<>("$bundle", "pae-Bundle", STRING, null);
      DIRECTORY = new AttrDefn<>("$directory", "pae-Directory", STRING, null);
      WORKSPACE_RUNNING_MODE_STORED = new AttrDefn<>("$runningModeStored", "pae-RunningMode", STRING, null);

      PROACTIVE_DATA_COLLECTION_ENABLED = new AttrDefn<>("$proactiveDataCollectionSettings.enableProactiveDataCollection", "pae-ProactiveDataCollectionEnabled", BOOLEAN, false);
      PROACTIVE_DATA_COLLECTION_TARGET = new AttrDefn<>("$proactiveDataCollectionSettings.datastore", "pae-ProactiveDataCollectionTarget", STRING, null);
      PROACTIVE_DATA_COLLECTION_THRESHOLD = new AttrDefn<>("$proactiveDataCollectionSettings.storageThreshold", "pae-ProactiveDataCollectionThreshold", STRING, null);

      // The running mode is stored by enum name, and ALWAYS_ON and MANUAL are the only two
      // entries.
      WORKSPACE_RUNNING_MODE_TRANSFORM = new MapTransform<>(WORKSPACE_RUNNING_MODE_STORED);
      WORKSPACE_RUNNING_MODE_TRANSFORM.add(AWSCoreWorkspaceRunningMode.ALWAYS_ON, AWSCoreWorkspaceRunningMode.ALWAYS_ON.name());
      WORKSPACE_RUNNING_MODE_TRANSFORM.add(AWSCoreWorkspaceRunningMode.MANUAL, AWSCoreWorkspaceRunningMode.MANUAL.name());
      WORKSPACE_RUNNING_MODE = new AttrDefn<>("$awsCoreDesktopSettings.runningMode", WORKSPACE_RUNNING_MODE_TRANSFORM);
      
      // UEM_SERVER_DN appears in every pool create and update entity. POWER_SCHEDULE, read as a
      // map from pae-PowerSchedule, appears only in the automated ones.
      POWER_SCHEDULE = new AttrDefn<>("$powerSchedule", "pae-PowerSchedule", MAP, null);
      UEM_SERVER_DN = new AttrDefn<>("$uemServerDn", "pae-UEMServerDN", STRING, null);

      // The pool-object fields fetched by the full read, which DESKTOP_POOL_READ_ENTITY reaches
      // through the entitlement. The list mixes public fields with internal ones such as
      // TEMPLATE_PATH and DATASTORE_PATH, and derived fields sit beside the raw definitions they
      // read.
      allPoolAttrDefns = AttrDefn.asList(
            POOL_TYPE,
            POOL_SOURCE,
            SUPPORTED_SESSION_TYPE,
            CLOUD_MANAGED,
            CLOUD_ASSIGNED,
            IMAGE_SOURCE,
            InventoryEntityDefinition.VIRTUAL_CENTER_DN,
            USER_ASSIGNMENT,
            ASSIGN_ON_FIRST_LOGON,
            ALLOW_MULTIPLE_ASSIGNMENTS,
            ENABLE_PROVISIONING,
            STOP_PROVISIONING_ON_ERROR,
            TPS_SCOPE,
            POWER_POLICY,
            DISCONNECTED_SESSION_TIMEOUT_POLICY,
            DISCONNECTED_SESSION_TIMEOUT_MIN,
            DATASTORE_PATH,
            DISCONNECTED_SESSION_TIMEOUT_MINUTES,
            USER_RESET_ALLOWED,
            MULTI_SESSION_ALLOWED,
            DELETE_POLICY,
            SVI_VM_REFRESH_POLICY,
            REFRESH_OS_DISK_AFTER_LOGOFF,
            REFRESH_PERIOD_REPLICA_OS_DISK,
            REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK,
            EMPTY_SESSION_TIMEOUT_POLICY,
            EMPTY_SESSION_TIMEOUT,
            EMPTY_SESSION_TIMEOUT_MINUTES,
            LOGOFF_AFTER_TIMEOUT,
            LOGOFF_EMPTY_SESSION_AFTER_TIMEOUT,
            RESOURCEPOOL_PATH,
            PRE_LAUNCH_SESSION_TIMEOUT_POLICY,
            PRE_LAUNCH_SESSION_TIMEOUT,
            HTML_ACCESS_ENABLED,
            COLLABORATION_ENABLED,
            VCENTER_EXTRA_CONFIG,
            DISPLAY_SETTINGS_RENDERER_3D,
            GRID_VGPUS_ENABLED,
            VGPU_GRID_PROFILE,
            VRAM_SIZE_MB,
            MAX_NUMBER_OF_MONITORS,
            HOST_CLUSTER_PATH,
            MAX_RESOLUTION_ANY_ONE_MONITOR,
            VCENTER_GRAPHICS_TYPE,
            ENABLE_3D,
            MAX_MONITOR,
            MAX_WIDTH,
            MAX_HEIGHT,
            START_MACHINES_IN_MAINT_MODE,
            NUM_UNASSIGNED_MACHINES_POWERED_ON,
            NAME_PREFIX,
            PROVISIONING_TIME,
            MAX_NUM_MACHINES,
            MIN_NUM_MACHINES,
            NUM_SPARE_MACHINES,
            SVI_DEPLOYMENT_GROUP,
            MIN_READY_VMS_VCOMPOSER_MAINT,
            VM_ADD_VIRTUAL_TPM,
            VM_TEMPLATE_ID,
            ICE_CURRENT_PARENT_VM_MOID,
            SVI_SNAPSHOT_MOID,
            DATACENTER_ID,
            VM_FOLDER_ID,
            HOST_CLUSTER_ID,
            InventoryEntityDefinition.RESOURCE_POOL_PATH,
            CURRENT_IM_STREAM_ID,
            CURRENT_IM_TAG_ID,
            DATASTORES,
            USE_VSAN,
            USE_SEP_DS_REPLICA_OS_DISK,
            REPLICA_DISK_DATASTORE_ID,
            USE_NATIVE_SNAPSHOT,
            RECLAIM_VM_DISKSPACE,
            RECLAMATION_THRESHOLD_MB,
            REDIRECT_WINDOWS_PROFILE,
            USE_SEP_DS_PERSISTENT_OS_DISKS,
            PERSISTENT_DISK_DATASTORES,
            PERSISTENT_DISK_SIZE_MB,
            PERSISTENT_DISK_DRIVE_LETTER,
            SVI_SNAPSHOT_PATH,
            NON_PERSISTENT_REDIRECT_DISPOSIBLE_FILES,
            NON_PERSISTENT_DISK_SIZE_MB,
            NON_PERSISTENT_DISK_DRIVE_LETTER,
            USE_STORAGE_ACCELERATOR,
            STORAGE_ACCELERATOR_DISK_TYPE,
            REGENERATE_STORAGE_ACCELERATOR_DAYS,
            CBRC_CACHE_REFRESH_BLACKOUT,
            CBRC_ENABLE,
            NICS,
            CUSTOMIZATION_TYPE,
            IC_DOMAIN_ACCOUNT_ID,
            IC_AD_CONTAINER_RDN,
            REUSE_PREEXISTING_ACCOUNTS,
            DONOT_POWER_ON_VMS_AFTER_CREATE,
            SDRS_CLUSTER_PATH,
            SYSPREP_CUSTOMIZATION_SPEC_ID,
            CLONEPREP_CUSTOMIZATION_SETTINGS,
            VM_PROV_ERROR,
            SVI_PARENTVM_PATH,
            IC_DOMAIN_ACCOUNT_DN,
            VM_PROV_ERROR_SECONDS_FROM_EPOCH,
            IC_OPERATION_TYPE,
            IC_PENDING_PARENT_IMAGE_STATE,
            IC_PENDING_PARENT_IMAGE_PROGRESS,
            IC_PENDING_PARENT_IMAGE_ERROR,
            IC_CURRENT_PARENT_IMAGE_STATE,
            IC_PENDING_PARENT_VM_MOID,
            IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
            PENDING_IM_STREAM_ID,
            PENDING_IM_TAG_ID,
            IC_OPERATION_START_TIME,
            IC_PUSH_OPERATION_LOGOFF_POLICY,
            IC_PUSH_OPERATION_IS_STOP_ON_ERROR,
            POOL_SOURCE,
            PENDING_IM_STREAM_ID,
            PENDING_IM_TAG_ID,
            IC_UNPRIMED_DATASTORE_SPECS,
            IC_UNPRIMED_CLUSTER_PATH,
            SESSION_TIMEOUT_POLICY,
            IC_SYSPREP_CUSTOMIZATION_SPEC_ID,
            COMPUTE_PROFILE,
            PENDING_COMPUTE_PROFILE,
            IC_PENDING_IMAGE_HELD,
            NAMING_METHOD_READ,
            IC_AD_SITE_NAME,
            VGPU_RAM_THRESHOLD,
            ENABLE_SYSPREP_DOMAIN_JOIN,
            CUSTOMIZATION_SCRIPT_SETTINGS,
            USED_VM_POLICY,
            CREATED_AT,
            UPDATED_AT,
            NUM_SESSION,
            NUM_APPLICATION_SESSION,
            CAPACITY_PROVIDER_ID,
            BUNDLE,
            DIRECTORY,
            WORKSPACE_RUNNING_MODE,
            NUM_MACHINES,
            POWER_SCHEDULE,
            PROACTIVE_DATA_COLLECTION_ENABLED,
            PROACTIVE_DATA_COLLECTION_TARGET,
            PROACTIVE_DATA_COLLECTION_THRESHOLD,
            UEM_SERVER_DN,
            IC_PENDING_PARENT_VM_PATH,
            IC_PENDING_PARENT_VM_SNAPSHOT_PATH,
            IDLE_TIMEOUT_MINUTES,
            AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY,
            ENTRA_SSO_ENABLED,
            IC_VIRTUAL_TPM,
            TEMPLATE_PATH,
            PENDING_PUSH_IMAGE_ATTRIBUTES
      );

      // Appended to both manual pool lists below and used on its own for the RDS read, so each of
      // those pool-side reads carries the pool type and source.
      commonPoolAttrDefns = AttrDefn.asList(
         POOL_TYPE, 
         POOL_SOURCE);

      // Manual pools with a virtual center also read the virtual-center DN, TPS scope, power
      // policy, user reset, graphics and storage accelerator fields, on top of everything in the
      // unmanaged list. The ArrayList copy allows the later append of the common pool fields.
      managedManualPoolAttrDefns = new ArrayList<>(AttrDefn.asList(
            SUPPORTED_SESSION_TYPE, 
            CLOUD_MANAGED,
            CLOUD_ASSIGNED,
            InventoryEntityDefinition.VIRTUAL_CENTER_DN, 
            USER_ASSIGNMENT, 
            ASSIGN_ON_FIRST_LOGON, 
            ALLOW_MULTIPLE_ASSIGNMENTS, 
            TPS_SCOPE, 
            POWER_POLICY, 
            DISCONNECTED_SESSION_TIMEOUT_POLICY, 
            DISCONNECTED_SESSION_TIMEOUT_MINUTES, 
            USER_RESET_ALLOWED,
            MULTI_SESSION_ALLOWED,
            DELETE_POLICY,
            EMPTY_SESSION_TIMEOUT_POLICY,
            EMPTY_SESSION_TIMEOUT_MINUTES,
            LOGOFF_EMPTY_SESSION_AFTER_TIMEOUT,
            PRE_LAUNCH_SESSION_TIMEOUT_POLICY,
            PRE_LAUNCH_SESSION_TIMEOUT,
            HTML_ACCESS_ENABLED,
            COLLABORATION_ENABLED,
            DISPLAY_SETTINGS_RENDERER_3D,
            VGPU_GRID_PROFILE,
            VRAM_SIZE_MB,
            MAX_NUMBER_OF_MONITORS,
            MAX_RESOLUTION_ANY_ONE_MONITOR,
            USE_STORAGE_ACCELERATOR,
            REGENERATE_STORAGE_ACCELERATOR_DAYS,
            STORAGE_ACCELERATOR_DISK_TYPE,
            CBRC_CACHE_REFRESH_BLACKOUT,
            UPDATED_AT,
            CREATED_AT,
            NUM_SESSION,
            NUM_APPLICATION_SESSION,
            NUM_MACHINES));

      // Unmanaged manual pools omit the virtual-center DN, TPS scope, power policy, user reset,
      // graphics and storage accelerator fields that the managed list carries.
      unmanagedManualPoolAttrDefns = new ArrayList<>(AttrDefn.asList(
            SUPPORTED_SESSION_TYPE, 
            CLOUD_MANAGED,
            CLOUD_ASSIGNED,
            USER_ASSIGNMENT, 
            ASSIGN_ON_FIRST_LOGON, 
            ALLOW_MULTIPLE_ASSIGNMENTS, 
            DISCONNECTED_SESSION_TIMEOUT_POLICY, 
            DISCONNECTED_SESSION_TIMEOUT_MINUTES, 
            MULTI_SESSION_ALLOWED,
            EMPTY_SESSION_TIMEOUT_POLICY,
            EMPTY_SESSION_TIMEOUT_MINUTES,
            LOGOFF_EMPTY_SESSION_AFTER_TIMEOUT,
            PRE_LAUNCH_SESSION_TIMEOUT_POLICY,
            PRE_LAUNCH_SESSION_TIMEOUT,
            HTML_ACCESS_ENABLED,
            COLLABORATION_ENABLED,
            DELETE_POLICY,
            CREATED_AT,
            UPDATED_AT,
            NUM_SESSION,
            NUM_APPLICATION_SESSION,
            NUM_MACHINES));

      // Pool-side fields for DESKTOP_POOL_WRITE_ENTITY, which pairs them with
      // updateEntitlementAttrDefns on the entitlement. The list mixes public fields with the
      // pending-image, template and snapshot stores and MACHINE_DNS.
      updatePoolAttrDefns = AttrDefn.asList(
            POOL_TYPE, 
            POOL_SOURCE, 
            InventoryEntityDefinition.VIRTUAL_CENTER_ID, 
            DATACENTER_ID,
            IMAGE_SOURCE, 
            ENABLE_PROVISIONING,
            ICE_CURRENT_PARENT_VM_MOID,
            IC_OPERATION_TYPE,
            PENDING_IM_STREAM_ID,
            PENDING_IM_TAG_ID,
            IC_PENDING_PARENT_VM_MOID, 
            IC_PENDING_PARENT_VM_SNAPSHOT_MOID, 
            IC_PENDING_PARENT_IMAGE_STATE,
            IC_PUSH_OPERATION_LOGOFF_POLICY,
            IC_OPERATION_START_TIME,
            IC_PUSH_OPERATION_IS_STOP_ON_ERROR,
            VM_ADD_VIRTUAL_TPM,
            VM_PROV_ERROR,
            IC_PENDING_PARENT_VM_INSTANCE_UUID,
            IC_PENDING_PARENT_VM_MOID,
            IC_PENDING_PARENT_VM_PATH,
            IC_PENDING_PARENT_VM_SNAPSHOT_ID,
            IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
            IC_PENDING_PARENT_VM_SNAPSHOT_PATH,
            IC_PENDING_PARENT_IMAGE_STATE,
            IC_PENDING_PARENT_IMAGE_ERROR,
            IC_PENDING_PARENT_IMAGE_PROGRESS,
            CBRC_ENABLE,
            MACHINE_DNS,
            VCENTER_GRAPHICS_TYPE,
            PENDING_COMPUTE_PROFILE,
            IC_PENDING_IMAGE_HELD,      
            SVI_PARENTVM_PATH,
            SVI_SNAPSHOT_PATH,
            SVI_SNAPSHOT_MOID,
            CURRENT_IM_STREAM_ID,
            CURRENT_IM_TAG_ID,
            InventoryEntityDefinition.VIRTUAL_CENTER_DN,
            GRID_VGPUS_ENABLED,
            IC_AD_SITE_NAME,
            ENABLE_SYSPREP_DOMAIN_JOIN,
            CUSTOMIZATION_SCRIPT_SETTINGS,
            USED_VM_POLICY,
            HOST_CLUSTER_ID,
            ENTRA_SSO_ENABLED,
            IC_VIRTUAL_TPM,
            TEMPLATE_PATH,
            PENDING_PUSH_IMAGE_ATTRIBUTES,
            BUNDLE);

      // The full entitlement-side list: name, display and folder fields, restrictions, shortcuts,
      // protocol settings and the RDS cloud flags. It also holds POOL_CN_FROM_ENTITLEMENT, the key
      // the pool definition is joined on.
      allEntitlementAttrDefns = AttrDefn.asList(
            POOL_CN_FROM_ENTITLEMENT, 
            OBJECT_GUID, 
            POOL_NAME, 
            POOL_ENABLED, 
            POOL_DISPLAY_NAME, 
            DISPLAY_NAME, 
            POOL_DESCRIPTION, 
            InventoryEntityDefinition.FOLDER_DN,
            DELETE_IN_PROGRESS,
            CS_RESTRICTION_TAGS,
            InventoryEntityDefinition.CATEGORY_FOLDER,
            CLIENT_RESTRICTIONS,
            SHORTCUT_LOCATIONS_READ,
            MULTI_SESSION_RDS_POOLS_ALLOWED,
            DISPLAY_ASSIGNED_MACHINE_NAME,
            FARM_ID,
            SERVER_PROTOCOL_LEVEL,
            SUPPORTED_DISPLAY_PROTOCOLS,
            SERVER_PROTOCOL_DEFAULT,
            SERVER_PROTOCOL_ALLOW_OVERRIDE,
            DISPLAY_MACHINE_ALIAS,
            RDS_POOL_CLOUD_BROKERED,
            RDS_POOL_CLOUD_ASSIGNED,
            RDS_POOL_CLOUD_MANAGED,
            MEMBER_SIDS,
            SHORTCUT_LOCATIONS_ENUM_SET_READ,
            MACHINE_SELECTION_ALLOWED,
            InventoryEntityDefinition.ALLOWED_ACCESS_PATH,
            InventoryEntityDefinition.REQUIRE_STRONG_AUTH,
            InventoryEntityDefinition.LAUNCH_ID,
            HORIZON_DELEGATE_ENABLED);

      // Shared by the RDS and manual entitlement lists through the appends below. It keeps
      // POOL_CN_FROM_ENTITLEMENT so those reads can still join to the pool.
      commonEntitlementAttrDefns = AttrDefn.asList(
            POOL_CN_FROM_ENTITLEMENT, 
            OBJECT_GUID, 
            POOL_NAME, 
            POOL_ENABLED, 
            POOL_DISPLAY_NAME, 
            DISPLAY_NAME, 
            POOL_DESCRIPTION, 
            InventoryEntityDefinition.FOLDER_DN,
            DELETE_IN_PROGRESS,
            CS_RESTRICTION_TAGS,
            InventoryEntityDefinition.CATEGORY_FOLDER,
            CLIENT_RESTRICTIONS,
            SHORTCUT_LOCATIONS_READ,
            MACHINE_SELECTION_ALLOWED,
            InventoryEntityDefinition.ALLOWED_ACCESS_PATH,
            InventoryEntityDefinition.REQUIRE_STRONG_AUTH);

      // RDS-specific entitlement fields. The farm link and the cloud flags live on the
      // entitlement, and the pool side of an RDS read is only commonPoolAttrDefns.
      rdsEntitlementAttrDefns = new ArrayList<>(AttrDefn.asList(
            MULTI_SESSION_RDS_POOLS_ALLOWED, 
            FARM_ID, 
            RDS_POOL_CLOUD_BROKERED,
            RDS_POOL_CLOUD_ASSIGNED,
            RDS_POOL_CLOUD_MANAGED,
            HORIZON_DELEGATE_ENABLED));

      // The manual entitlement fields are the protocol and machine-name display settings.
      // MANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY and UNMANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY both
      // use this list and differ only in their pool-side lists.
      manualEntitlementAttrDefns = new ArrayList<>(AttrDefn.asList(
            SUPPORTED_DISPLAY_PROTOCOLS,
            SERVER_PROTOCOL_DEFAULT,
            SERVER_PROTOCOL_ALLOW_OVERRIDE,
            DISPLAY_MACHINE_ALIAS,
            DISPLAY_ASSIGNED_MACHINE_NAME));

      // Entitlement fields carried by DESKTOP_POOL_WRITE_ENTITY. POOL_CN_FROM_ENTITLEMENT is
      // included again for the join to the pool.
      updateEntitlementAttrDefns = AttrDefn.asList(
            POOL_CN_FROM_ENTITLEMENT, 
            POOL_NAME, 
            POOL_ENABLED, 
            DISPLAY_NAME, 
            InventoryEntityDefinition.FOLDER_DN, 
            DELETE_IN_PROGRESS,
            MACHINE_SELECTION_ALLOWED,
            InventoryEntityDefinition.ALLOWED_ACCESS_PATH,
            InventoryEntityDefinition.REQUIRE_STRONG_AUTH);

      // These appends run after every list is built and before any DALEntityDefinition receives
      // one. The entity definitions therefore see the common entries whether they keep the list or
      // copy it.
      managedManualPoolAttrDefns.addAll(commonPoolAttrDefns);
      unmanagedManualPoolAttrDefns.addAll(commonPoolAttrDefns);

      rdsEntitlementAttrDefns.addAll(commonEntitlementAttrDefns);
      manualEntitlementAttrDefns.addAll(commonEntitlementAttrDefns);

      // Each read entity starts at the DESKTOP_ENTITLEMENT store with an entitlement-side list.
      // The pool-side list is attached a few lines below.
      DESKTOP_POOL_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, allEntitlementAttrDefns);
      // The action read carries only the pool CN and the object id, and it has no pool join.
      DESKTOP_POOL_ACTION_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, AttrDefn.asList(
            POOL_CN,
            OBJECT_GUID));

      RDS_DESKTOP_POOL_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, rdsEntitlementAttrDefns);
      MANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, manualEntitlementAttrDefns);
      UNMANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, manualEntitlementAttrDefns);
      DESKTOP_POOL_WRITE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, updateEntitlementAttrDefns);

      // Each join keys the child pool definition on POOL_CN_FROM_ENTITLEMENT with the REQUIRED
      // foreign key type. The child list decides how much of the pool is read, from
      // commonPoolAttrDefns for RDS up to allPoolAttrDefns for the full read.
      DESKTOP_POOL_READ_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT, REQUIRED, new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, allPoolAttrDefns));
      RDS_DESKTOP_POOL_READ_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT, REQUIRED, new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, commonPoolAttrDefns));
      MANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT, REQUIRED, new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, managedManualPoolAttrDefns));
      UNMANAGED_MANUAL_DESKTOP_POOL_READ_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT, REQUIRED, new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, unmanagedManualPoolAttrDefns));
      DESKTOP_POOL_WRITE_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT, REQUIRED, new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, updatePoolAttrDefns));

      // Entitlement-side lookup of the stored pae-Servers DN, the ids, display name, farm link,
      // protocol defaults, compute configuration DN and POOL_DN, with no join.
      LDAP_POOL_DN_ENTITLEMENT_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] {
            POOL_DN_STORED_IN_ENTITLEMENT,
            OBJECT_GUID,
            POOL_DISPLAY_NAME,
            FARM_ID,
            SERVER_PROTOCOL_DEFAULT,
            SERVER_PROTOCOL_ALLOW_OVERRIDE,
            CUSTOM_SPEC_DN_STORED,
            POOL_DN});
      // Pool-side counterpart that reads the DN, id, name and display name.
      LDAP_POOL_DN_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] {
            POOL_DN,
            OBJECT_GUID,
            POOL_NAME,
            POOL_DISPLAY_NAME});

      // Builds its own LDAPAttrDefn for pae-DisplayName rather than reusing POOL_DISPLAY_NAME, and
      // only LOCAL_DESKTOP_ENTITLEMENT_ENTITY uses it.
      DESKTOP_DISPLAY_NAME = new AttrDefn<>("$displayName", new LDAPAttrDefn("pae-DisplayName", STRING, null));
      LOCAL_DESKTOP_ENTITLEMENT_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] {
            OBJECT_GUID,
            MEMBER_SIDS,
            POOL_NAME,
            DESKTOP_DISPLAY_NAME,
            InventoryEntityDefinition.FOLDER_DN});
      // The farm update covers the farm link, the protocol defaults and the folder DN on the
      // entitlement.
      DESKTOP_POOL_FARM_UPDATE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] {
            FARM_ID,
            SERVER_PROTOCOL_DEFAULT,
            SERVER_PROTOCOL_ALLOW_OVERRIDE,
            InventoryEntityDefinition.FOLDER_DN});

      // NAME_PREFIX_ENTITY and RDS_POOL_NAME_ENTITY each read a single field, from the pool and
      // the entitlement respectively.
      NAME_PREFIX_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] { NAME_PREFIX});
      RDS_POOL_NAME_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] { POOL_NAME});
      // For pending images, the entitlement contributes only the join key and the id. The joined
      // pool definition reads the pending parent VM and snapshot paths and the pending stream and
      // tag ids.
      PENDING_IMAGES_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] { POOL_CN_FROM_ENTITLEMENT, OBJECT_GUID});
      PENDING_IMAGES_ENTITY.addEntityDefinition(POOL_CN_FROM_ENTITLEMENT, REQUIRED, new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] {
            IC_PENDING_PARENT_VM_PATH,
            IC_PENDING_PARENT_VM_SNAPSHOT_PATH,
            PENDING_IM_STREAM_ID,
            PENDING_IM_TAG_ID}));
      // The manual create writes to the POOL store. It stores the type code through
      // POOL_TYPE_WRITE, uses the create forms of the session, storage accelerator and display
      // settings, and lists the plain POOL_NAME and DISPLAY_NAME.
      DESKTOP_POOL_CREATE_MANUAL_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] {
         POOL_NAME,
         DISPLAY_NAME, 
         POOL_DESCRIPTION, 
         POOL_ENABLED, 
         SUPPORTED_SESSION_TYPE, 
         CLOUD_MANAGED,
         CLOUD_ASSIGNED,
         POOL_TYPE_WRITE, 
         ASSIGN_ON_FIRST_LOGON, 
         ALLOW_MULTIPLE_ASSIGNMENTS, 
         DESKTOP_POOL_ACCESS_GROUP_DN, 
         ENABLE_PROVISIONING, 
         TPS_SCOPE, 
         POWER_POLICY, 
         USER_RESET_ALLOWED,
         SERVER_PROTOCOL_LEVEL,
         SESSION_SETTINGS_CREATE,
         STORAGE_ACCELERATOR_SETTINGS_CREATE,
         SERVER_PROTOCOL_DEFAULT_STORED,
         SERVER_PROTOCOL_ALLOW_OVERRIDE,
         HTML_ACCESS_ENABLED,
         COLLABORATION_ENABLED,
         DISPLAY_PROTOCOL_SETTINGS_CREATE,
         LDAP_RECLAIM_VM_DISKSPACE,
         InventoryEntityDefinition.FOLDER_DN,
         MACHINE_DNS,
         UEM_SERVER_DN,
         ENTRA_SSO_ENABLED});

      // The manual update differs from create in four ways. It uses DISPLAY_NAME_UPDATE and
      // LDAP_POOL_TYPE_CONSTANT, takes the update forms of the nested settings, and lists
      // MULTI_SESSION_ALLOWED. POOL_NAME is not listed.
      DESKTOP_POOL_UPDATE_MANUAL_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] {
         DISPLAY_NAME_UPDATE,
         POOL_DESCRIPTION,
         POOL_ENABLED,
         SUPPORTED_SESSION_TYPE,
         CLOUD_MANAGED,
         CLOUD_ASSIGNED,
         LDAP_POOL_TYPE_CONSTANT,
         ASSIGN_ON_FIRST_LOGON,
         ALLOW_MULTIPLE_ASSIGNMENTS,
         DESKTOP_POOL_ACCESS_GROUP_DN,
         ENABLE_PROVISIONING,
         TPS_SCOPE,
         POWER_POLICY,
         USER_RESET_ALLOWED,
         MULTI_SESSION_ALLOWED,
         SESSION_SETTINGS_UPDATE,
         STORAGE_ACCELERATOR_SETTINGS_UPDATE,
         SERVER_PROTOCOL_DEFAULT_STORED,
         SERVER_PROTOCOL_ALLOW_OVERRIDE,
         HTML_ACCESS_ENABLED,
         COLLABORATION_ENABLED,
         DISPLAY_PROTOCOL_SETTINGS_UPDATE,
         InventoryEntityDefinition.FOLDER_DN,
         LDAP_RECLAIM_VM_DISKSPACE,
         MACHINE_DNS,
         UEM_SERVER_DN,
         ENTRA_SSO_ENABLED});

      // The automated create includes every manual create field. It adds provisioning, storage,
      // customization, NIC, naming, compute profile, capacity provider, bundle, directory and
      // running-mode fields. The maximum and minimum machine counts go through their write forms,
      // which also see the naming method.
      DESKTOP_POOL_CREATE_AUTOMATED_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] {
         POOL_NAME,
         DISPLAY_NAME,
         POOL_DESCRIPTION,
         POOL_ENABLED,
         SUPPORTED_SESSION_TYPE,
         CLOUD_MANAGED,
         CLOUD_ASSIGNED,
         POOL_TYPE_WRITE,
         ASSIGN_ON_FIRST_LOGON,
         ALLOW_MULTIPLE_ASSIGNMENTS,
         TPS_SCOPE,
         ENABLE_PROVISIONING,
         STOP_PROVISIONING_ON_ERROR,
         VM_ADD_VIRTUAL_TPM,
         VM_FOLDER_ID_WRITE,
         RESOURCE_POOL_ID_WRITE,
         PROVISIONING_STATUS_DATA_CREATE,
         STORAGE_SETTINGS_CREATE,
         POWER_POLICY,
         USER_RESET_ALLOWED,
         DESKTOP_POOL_ACCESS_GROUP_DN,        
         SERVER_PROTOCOL_LEVEL,
         SESSION_SETTINGS_CREATE,
         STORAGE_ACCELERATOR_SETTINGS_CREATE,
         CUSTOMIZATION_SETTINGS_CREATE,
         NIC_SETTINGS_CREATE,
         SERVER_PROTOCOL_DEFAULT_STORED,
         SERVER_PROTOCOL_ALLOW_OVERRIDE,
         HTML_ACCESS_ENABLED,
         COLLABORATION_ENABLED,
         DISPLAY_PROTOCOL_SETTINGS_CREATE,
         NAME_PREFIX,
         MAX_NUM_MACHINES_WRITE,
         VM_MIN_COUNT_WRITE,
         NUM_SPARE_MACHINES_WRITE,
         POST_PROVISION_STATE_STORED,
         VM_CALCULATED_VALUES,
         InventoryEntityDefinition.FOLDER_DN,
         MACHINE_DNS,
         LDAP_RECLAIM_VM_DISKSPACE,
         SESPARSE_THRESHOLD,
         PENDING_COMPUTE_PROFILE,
         SVI_PERSISTENT_DISK_SPEC,
         IC_AD_SITE_NAME,
         ENABLE_SYSPREP_DOMAIN_JOIN,
         CUSTOMIZATION_SCRIPT_SETTINGS_CREATE,
         CAPACITY_PROVIDER_ID,
         BUNDLE,
         DIRECTORY,
         WORKSPACE_RUNNING_MODE,
         POWER_SCHEDULE,
         UEM_SERVER_DN,
         IDLE_TIMEOUT_MINUTES,
         ENTRA_SSO_ENABLED,
         AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY});

      // The automated update writes MAX_NUM_MACHINES and VM_MIN_COUNT directly and adds the
      // unprimed cluster and datastore stores. It has no entry for the VM folder write, storage
      // settings or pending compute profile.
      DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] {
         DISPLAY_NAME_UPDATE,
         POOL_DESCRIPTION,
         POOL_ENABLED,
         SUPPORTED_SESSION_TYPE,
         CLOUD_MANAGED,
         CLOUD_ASSIGNED,
         LDAP_POOL_TYPE_CONSTANT,
         ASSIGN_ON_FIRST_LOGON,
         ALLOW_MULTIPLE_ASSIGNMENTS,
         TPS_SCOPE,
         ENABLE_PROVISIONING,
         STOP_PROVISIONING_ON_ERROR,
         RESOURCE_POOL_ID_WRITE,
         PROVISIONING_STATUS_DATA_UPDATE,
         POWER_POLICY,
         USER_RESET_ALLOWED,
         DESKTOP_POOL_ACCESS_GROUP_DN,        
         SESSION_SETTINGS_UPDATE,
         STORAGE_ACCELERATOR_SETTINGS_UPDATE,
         CUSTOMIZATION_SETTINGS_UPDATE,
         NIC_SETTINGS_UPDATE,
         SERVER_PROTOCOL_DEFAULT_STORED,
         SERVER_PROTOCOL_ALLOW_OVERRIDE,
         HTML_ACCESS_ENABLED,
         COLLABORATION_ENABLED,
         DISPLAY_PROTOCOL_SETTINGS_UPDATE,
         NAME_PREFIX,
         MAX_NUM_MACHINES,
         VM_MIN_COUNT,
         NUM_SPARE_MACHINES_WRITE,
         POST_PROVISION_STATE_STORED,
         IC_UNPRIMED_CLUSTER_PATH,
         IC_UNPRIMED_DATASTORE_SPECS,
         VM_CALCULATED_VALUES,
         InventoryEntityDefinition.FOLDER_DN,
         MACHINE_DNS,
         LDAP_RECLAIM_VM_DISKSPACE,
         SESPARSE_THRESHOLD,
         SVI_PERSISTENT_DISK_SPEC,
         IC_AD_SITE_NAME,
         ENABLE_SYSPREP_DOMAIN_JOIN,
         CUSTOMIZATION_SCRIPT_SETTINGS_UPDATE,
         POWER_SCHEDULE,
         UEM_SERVER_DN,
         IDLE_TIMEOUT_MINUTES,
         ENTRA_SSO_ENABLED,
         BUNDLE,
         DIRECTORY});
      // Same entries, in the same order, as DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY, except that
      // NIC_SETTINGS_UPDATE is absent. DESKTOP_POOL_UPDATE_ENTITY_FC uses this variant.
      DESKTOP_POOL_UPDATE_AUTOMATED_FC_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] {
            DISPLAY_NAME_UPDATE,
            POOL_DESCRIPTION,
            POOL_ENABLED,
            SUPPORTED_SESSION_TYPE,
            CLOUD_MANAGED,
            CLOUD_ASSIGNED,
            LDAP_POOL_TYPE_CONSTANT,
            ASSIGN_ON_FIRST_LOGON,
            ALLOW_MULTIPLE_ASSIGNMENTS,
            TPS_SCOPE,
            ENABLE_PROVISIONING,
            STOP_PROVISIONING_ON_ERROR,
            RESOURCE_POOL_ID_WRITE,
            PROVISIONING_STATUS_DATA_UPDATE,
            POWER_POLICY,
            USER_RESET_ALLOWED,
            DESKTOP_POOL_ACCESS_GROUP_DN,         
            SESSION_SETTINGS_UPDATE,
            STORAGE_ACCELERATOR_SETTINGS_UPDATE,
            CUSTOMIZATION_SETTINGS_UPDATE,
            SERVER_PROTOCOL_DEFAULT_STORED,
            SERVER_PROTOCOL_ALLOW_OVERRIDE,
            HTML_ACCESS_ENABLED,
            COLLABORATION_ENABLED,
            DISPLAY_PROTOCOL_SETTINGS_UPDATE,
            NAME_PREFIX,
            MAX_NUM_MACHINES,
            VM_MIN_COUNT,
            NUM_SPARE_MACHINES_WRITE,
            POST_PROVISION_STATE_STORED,
            IC_UNPRIMED_CLUSTER_PATH,
            IC_UNPRIMED_DATASTORE_SPECS,
            VM_CALCULATED_VALUES,
            InventoryEntityDefinition.FOLDER_DN,
            MACHINE_DNS,
            LDAP_RECLAIM_VM_DISKSPACE,
            SESPARSE_THRESHOLD,
            SVI_PERSISTENT_DISK_SPEC,
            IC_AD_SITE_NAME,
            ENABLE_SYSPREP_DOMAIN_JOIN,
            CUSTOMIZATION_SCRIPT_SETTINGS_UPDATE,
            POWER_SCHEDULE,
            UEM_SERVER_DN,
            IDLE_TIMEOUT_MINUTES,
            ENTRA_SSO_ENABLED,
            BUNDLE,
            DIRECTORY});
      // The combined create entity has no attributes of its own and holds both the manual and the
      // automated create definitions.
      DESKTOP_POOL_CREATE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] { });
      DESKTOP_POOL_CREATE_ENTITY.addEntityDefinition(DESKTOP_POOL_CREATE_MANUAL_ENTITY);
      DESKTOP_POOL_CREATE_ENTITY.addEntityDefinition(DESKTOP_POOL_CREATE_AUTOMATED_ENTITY);

      // DESKTOP_POOL_UPDATE_ENTITY and DESKTOP_POOL_UPDATE_ENTITY_FC both include the manual
      // update definition. They differ only in which automated update definition they add.
      DESKTOP_POOL_UPDATE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] { });
      DESKTOP_POOL_UPDATE_ENTITY_FC = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] { });
      DESKTOP_POOL_UPDATE_ENTITY.addEntityDefinition(DESKTOP_POOL_UPDATE_MANUAL_ENTITY);
      DESKTOP_POOL_UPDATE_ENTITY.addEntityDefinition(DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY);
      DESKTOP_POOL_UPDATE_ENTITY_FC.addEntityDefinition(DESKTOP_POOL_UPDATE_MANUAL_ENTITY);
      DESKTOP_POOL_UPDATE_ENTITY_FC.addEntityDefinition(DESKTOP_POOL_UPDATE_AUTOMATED_FC_ENTITY);

      // The application create writes to the entitlement object. It covers the shortcuts through
      // the enum-set form, the RDS flags, the pae-Servers DN, the write forms of the machine alias
      // and protocol override, the deleting type and the member SIDs.
      DESKTOP_POOL_APPLICATION_CREATE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] {
         POOL_NAME,
         DISPLAY_NAME,
         POOL_DESCRIPTION,
         POOL_ENABLED,
         CS_RESTRICTION_TAGS,
         InventoryEntityDefinition.CATEGORY_FOLDER,
         CLIENT_RESTRICTIONS,
         SHORTCUT_LOCATIONS,
         MULTI_SESSION_RDS_POOLS_ALLOWED,
         DISPLAY_ASSIGNED_MACHINE_NAME,
         SERVER_PROTOCOL_LEVEL,
         RDS_POOL_CLOUD_BROKERED,
         RDS_POOL_CLOUD_ASSIGNED,
         RDS_POOL_CLOUD_MANAGED,
         POOL_DN_STORED_IN_ENTITLEMENT,
         DISPLAY_MACHINE_ALIAS_WRITE,
         DELETING_TYPE,
         DESKTOP_POOL_ACCESS_GROUP_DN,
         MEMBER_SIDS,
         SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE,
         MACHINE_SELECTION_ALLOWED,
         InventoryEntityDefinition.ALLOWED_ACCESS_PATH,
         InventoryEntityDefinition.REQUIRE_STRONG_AUTH});

      // The application update differs from create in three ways: DISPLAY_NAME_UPDATE replaces
      // POOL_NAME and DISPLAY_NAME, POOL_CN is added, and SERVER_PROTOCOL_LEVEL is omitted.
      DESKTOP_POOL_APPLICATION_UPDATE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] {
         DISPLAY_NAME_UPDATE,
         POOL_DESCRIPTION,
         POOL_ENABLED,
         CS_RESTRICTION_TAGS,
         InventoryEntityDefinition.CATEGORY_FOLDER,
         CLIENT_RESTRICTIONS,
         SHORTCUT_LOCATIONS,
         MULTI_SESSION_RDS_POOLS_ALLOWED,
         DISPLAY_ASSIGNED_MACHINE_NAME,
         RDS_POOL_CLOUD_BROKERED,
         RDS_POOL_CLOUD_ASSIGNED,
         RDS_POOL_CLOUD_MANAGED,
         POOL_DN_STORED_IN_ENTITLEMENT,
         DISPLAY_MACHINE_ALIAS_WRITE,
         DELETING_TYPE,
         DESKTOP_POOL_ACCESS_GROUP_DN,
         MEMBER_SIDS,
         SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE,
         POOL_CN,
         MACHINE_SELECTION_ALLOWED,
         InventoryEntityDefinition.ALLOWED_ACCESS_PATH,
         InventoryEntityDefinition.REQUIRE_STRONG_AUTH});

      // Each events entity groups a pool update definition with the application update definition.
      // The manual one uses the manual pool update. The automated one uses the combined
      // DESKTOP_POOL_UPDATE_ENTITY.
      MANUAL_DESKTOP_POOL_UPDATE_EVENTS_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] { });
      MANUAL_DESKTOP_POOL_UPDATE_EVENTS_ENTITY.addEntityDefinition(DESKTOP_POOL_UPDATE_MANUAL_ENTITY);
      MANUAL_DESKTOP_POOL_UPDATE_EVENTS_ENTITY.addEntityDefinition(DESKTOP_POOL_APPLICATION_UPDATE_ENTITY);

      AUTOMATED_DESKTOP_POOL_UPDATE_EVENTS_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] { });
      AUTOMATED_DESKTOP_POOL_UPDATE_EVENTS_ENTITY.addEntityDefinition(DESKTOP_POOL_UPDATE_ENTITY);
      AUTOMATED_DESKTOP_POOL_UPDATE_EVENTS_ENTITY.addEntityDefinition(DESKTOP_POOL_APPLICATION_UPDATE_ENTITY);

      // Besides the delete flag, the pool delete lists the source, type, cloud-managed state,
      // member DNs, virtual-center id, enable flags, display name and raw pool type string.
      DESKTOP_POOL_DELETE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] {
            DELETE_FROM_DISK,
            POOL_SOURCE,
            CLOUD_MANAGED,
            POOL_TYPE,
            MACHINE_DNS,
            InventoryEntityDefinition.VIRTUAL_CENTER_ID,
            DELETING_TYPE,
            POOL_DISABLED,
            ENABLE_PROVISIONING,
            DISPLAY_NAME,
            LDAP_POOL_TYPE_STORED});
      DESKTOP_POOL_APPLICATION_DELETE_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] {
            DELETE_FROM_DISK,
            LDAP_POOL_TYPE_STORED,
            DELETING_TYPE,
            DISPLAY_NAME});
      DESKTOP_CATEGORY_FOLDER_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] {
            InventoryEntityDefinition.CATEGORY_FOLDER
      });
      DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, new AttrDefn[] {
            CLOUD_MANAGED,
            CLOUD_ASSIGNED});
      RDS_POOL_UPDATE_CLOUD_STATES_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, new AttrDefn[] {
            RDS_POOL_CLOUD_ASSIGNED,
            RDS_POOL_CLOUD_MANAGED});

      // The three policy settings store an integer in pae-AllowMMR, pae-AllowUSBAccess and
      // pae-OnlineUsageAllowed, each with no fallback. They share the three-way mapping from
      // createTrivalueTransform, and each call builds its own MapTransform bound to the stored
      // definition it is given.
      ALLOW_MMR_STORED = new AttrDefn<>("allowMultimediaRedirectionStored", "pae-AllowMMR", INT, null);
      ALLOW_MMR_TRANSFORM = createTrivalueTransform(ALLOW_MMR_STORED);
      ALLOW_MMR = new AttrDefn<>("allowMultimediaRedirection", ALLOW_MMR_TRANSFORM);

      ALLOW_USB_ACCESS_STORED = new AttrDefn<>("allowUsbAccessStored", "pae-AllowUSBAccess", INT, null);
      ALLOW_USB_ACCESS_TRANSFORM = createTrivalueTransform(ALLOW_USB_ACCESS_STORED);
      ALLOW_USB_ACCESS = new AttrDefn<>("allowUsbAccess", ALLOW_USB_ACCESS_TRANSFORM);

      ALLOW_REMOTE_MODE_STORED = new AttrDefn<>("allowRemoteModeStored", "pae-OnlineUsageAllowed", INT, null);
      ALLOW_REMOTE_MODE_TRANSFORM = createTrivalueTransform(ALLOW_REMOTE_MODE_STORED);
      ALLOW_REMOTE_MODE = new AttrDefn<>("allowRemoteMode", ALLOW_REMOTE_MODE_TRANSFORM);

      PCOIP_HARDWARE_ACCELERATION_STORED = new AttrDefn<>("$pcoipHardwareAccelerationPriority", "pae-HostCardAcceleration", STRING, "");
      // Policy reads use the VDM_POLICIES store with the three mapped settings and the PCoIP
      // hardware acceleration string.
      DESKTOP_POLICIES_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.VDM_POLICIES, new AttrDefn[] {
            ALLOW_MMR,
            ALLOW_USB_ACCESS,
            ALLOW_REMOTE_MODE,
            PCOIP_HARDWARE_ACCELERATION_STORED});
      // The override-link entities for VDM, MVDI and virtual-profile policies all share PAE_DN,
      // DISTINGUISHED_NAME and MEMBER. PAE_DN passes an empty set as its fallback.
      DISTINGUISHED_NAME = new AttrDefn<>("distinguishedName", LDAPAttrDefn.DN_ATTR_DEFN);
      PAE_DN = new AttrDefn<>("paeDN", "pae-DN", SET, Collections.emptySet());
      MEMBER = new AttrDefn<>("$member", "member", SID, null);
      LINKED_OBJECT_TYPES = new AttrDefn<>("$linkedObjectTypes", "pae-LinkedObjectTypes", INT, null);
      VDM_POLICY_OVERRIDES_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.VDM_POLICY_OVERRIDE_LINKS, new AttrDefn[] {
              PAE_DN,
              DISTINGUISHED_NAME,
              MEMBER});
      // MVDI_POLICIES_ENTITY and VIRTUAL_PROFILE_POLICIES_ENTITY name their store but list no
      // attributes.
      MVDI_POLICIES_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.MVDI_POLICIES, new AttrDefn[] { });
      MVDI_POLICY_OVERRIDES_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.MVDI_POLICY_OVERRIDE_LINKS, new AttrDefn[] {
              PAE_DN,
              DISTINGUISHED_NAME,
              MEMBER});
      VIRTUAL_PROFILE_POLICIES_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.VIRTUAL_PROFILE_POLICIES, new AttrDefn[] { });
      VIRTUAL_PROFILE_POLICY_OVERRIDES_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.VIRTUAL_PROFILE_POLICY_OVERRIDE_LINKS, new AttrDefn[] {
              PAE_DN,
              DISTINGUISHED_NAME,
              MEMBER});
   }

   /**
    * Throwing here, rather than leaving an empty body, also stops creation through reflection,
    * because a reflective call runs this same body.
    */
   private DesktopPoolEntityDefinition() {
      throw new IllegalStateException("Entity definition class");
   }

   /**
    * Builds a fresh MapTransform over the given stored integer: 1 pairs with ALLOW, 0 with DENY
    * and null with INHERIT. A policy attribute with no value therefore reads INHERIT, a stored 0
    * reads DENY, and a stored 2 has no entry.
    */
   private static MapTransform<PoliciesOptions, Integer> createTrivalueTransform(final AttrDefn<Integer> storedAttrDefn) {
      final MapTransform<PoliciesOptions, Integer> mapTransform = new MapTransform<>(storedAttrDefn);
      mapTransform.add(PoliciesOptions.ALLOW, 1);
      mapTransform.add(PoliciesOptions.DENY, 0);
      mapTransform.add(PoliciesOptions.INHERIT, null);
      return mapTransform;
   }
}
