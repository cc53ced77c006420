package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.BooleanToIntegerTransform;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.dal.transform.FakeAttribute;
import com.solbevo.vdi.dal.transform.IntegerToStringTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.transforms.DisplayNameTransform;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registry of attribute definitions for desktop pools. Each entry pairs a REST-facing name with
 * either a stored LDAP attribute or a transform over another definition. Names starting with "$"
 * are internal, and several fields share one name on purpose. Fields that are only declared here
 * must be assigned before use; because they are final, each must get exactly one value during
 * class initialization.
 */
public class DesktopPoolEntityDefinition {
    // Placeholder attributes standing in for values that are not stored
    public static final AttrDefn<Boolean> FAKE_BOOLEAN_ATTR_NULL_VALUE = (AttrDefn) new FakeAttribute("$fakeBooleanAttrForNullValue");
    public static final AttrDefn<Integer> FAKE_INT_ATTR_NULL_VALUE = (AttrDefn) new FakeAttribute("$fakeIntAttrForNullValue");
    public static final AttrDefn<Long> FAKE_LONG_ATTR_NULL_VALUE = (AttrDefn) new FakeAttribute("$fakeLongAttrForNullValue");

    /**
     * The public "id" is derived through ObjectGuidTransform from the stored object GUID. It is
     * not read from a separate attribute.
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id", (AttrTransform) new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

    /**
     * Both "name" and the internal "$cn" read the LDAP CN, so renaming one affects the other's
     * source value.
     */
    public static final AttrDefn<String> POOL_NAME = new AttrDefn<>("name", new AttrDefn.StoreAttrDefn[]{LDAPAttrDefn.CN_ATTR_DEFN});
    public static final AttrDefn<String> POOL_CN = new AttrDefn<>("$cn", new AttrDefn.StoreAttrDefn[]{LDAPAttrDefn.CN_ATTR_DEFN});
    /**
     * This shares the name "$cn" with POOL_CN but is backed by the DN. Code that looks a
     * definition up by name alone cannot tell the two apart.
     */
    public static final AttrDefn<String> POOL_DN = new AttrDefn<>("$cn", new AttrDefn.StoreAttrDefn[]{LDAPAttrDefn.DN_ATTR_DEFN});
    public static final AttrDefn<String> POOL_DISPLAY_NAME = new AttrDefn<>("$displayName", "pae-DisplayName", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    /**
     * The read-side displayName is computed from the pool name and the stored display name. Writes
     * go through DISPLAY_NAME_UPDATE, which targets "pae-DisplayName" directly under the same
     * public name.
     */
    public static final AttrDefn<String> DISPLAY_NAME = new AttrDefn<>("displayName", new DisplayNameTransform(POOL_NAME, POOL_DISPLAY_NAME));
    public static final AttrDefn<String> DISPLAY_NAME_UPDATE = new AttrDefn<>("displayName", "pae-DisplayName", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    public static final AttrDefn<String> POOL_DESCRIPTION = new AttrDefn<>("description", "Description", LDAPAttrTransform.STRING, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    /**
     * The store holds a "disabled" flag with default FALSE, so a pool with no stored value reads
     * as enabled through the negation below. Inverting this default also flips the public enabled
     * value.
     */
    public static final AttrDefn<Boolean> POOL_DISABLED = new AttrDefn<>("$enabledStored", "pae-Disabled", LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);
    public static final AttrDefn<Boolean> POOL_ENABLED = new AttrDefn<>("enabled", (AttrTransform) new NegateBooleanTransform(POOL_DISABLED));
    public static final AttrDefn<Integer> DELETING_STORED = new AttrDefn<>("$deletingType", "pae-MarkedForDelete", LDAPAttrTransform.INT, 0, new LDAPAttrDefn.LDAPAttrProperty[0]);
    /**
     * The stored delete marker is an integer defaulting to 0, and deleteInProgress is its boolean
     * view. Only the 0 default is shown here; which integers map to true is decided by
     * BooleanToIntegerTransform.
     */
    public static final AttrDefn<Boolean> DELETE_IN_PROGRESS = new AttrDefn<>("deleteInProgress", (AttrTransform) new BooleanToIntegerTransform(DELETING_STORED));
    public static final AttrDefn<List<String>> CS_RESTRICTION_TAGS = new AttrDefn<>("csRestrictionTags", "pae-EntitlementsTagString", LDAPAttrTransform.LIST, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    public static final AttrDefn<Boolean> CLIENT_RESTRICTIONS = new AttrDefn<>("enableClientRestrictions", "pae-ClientRestrictions", LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);

    /**
     * The shortcut-location attribute is defined three ways over the same LDAP attribute.
     * SHORTCUT_LOCATIONS_READ reads it as a List, SHORTCUT_LOCATIONS_STORED as a Set, and
     * SHORTCUT_LOCATIONS_ENUM_SET_READ as an enum set. All three must keep the same
     * "$shortcutLocations" name and store attribute so they stay in sync.
     */
    private static final String SHORTCUT_LOCATIONS_ATTR_NAME = "$shortcutLocations";
    public static final AttrDefn<List<String>> SHORTCUT_LOCATIONS_READ = new AttrDefn<>(SHORTCUT_LOCATIONS_ATTR_NAME, "pae-ShortcutLocation", LDAPAttrTransform.LIST, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    private static final AttrDefn<Set<String>> SHORTCUT_LOCATIONS_STORED = new AttrDefn<>(SHORTCUT_LOCATIONS_ATTR_NAME, "pae-ShortcutLocation", LDAPAttrTransform.SET, null, new LDAPAttrDefn.LDAPAttrProperty[0]);
    /**
     * The public "shortcutLocationsV2" and the internal enum-set read both wrap the Set-typed
     * stored definition. Stored duplicates therefore collapse before the enum conversion.
     */
    public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS = new AttrDefn<>("shortcutLocationsV2", new CommonAttrTransforms.ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));
    public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS_ENUM_SET_READ = new AttrDefn<>(SHORTCUT_LOCATIONS_ATTR_NAME, new CommonAttrTransforms.ShortcutLocationsSetTransform(SHORTCUT_LOCATIONS_STORED));
    public static final AttrDefn<Boolean> MULTI_SESSION_RDS_POOLS_ALLOWED = new AttrDefn<>("allowRdsPoolMultiSessionPerUser", "pae-MultiSessionAllowed", LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);
    public static final AttrDefn<Boolean> RDS_POOL_CLOUD_BROKERED = new AttrDefn<>("$cloudBrokered", "pae-CloudBrokered", LDAPAttrTransform.BOOLEAN, Boolean.FALSE, new LDAPAttrDefn.LDAPAttrProperty[0]);
    /**
     * Access-group DN is derived from the shared folder DN definition in
     * InventoryEntityDefinition, not stored on the pool.
     */
    public static final AttrDefn<String> DESKTOP_POOL_ACCESS_GROUP_DN = new AttrDefn<>("$AccessGroupDN", new CommonAttrTransforms.AccessGroupTransform(InventoryEntityDefinition.FOLDER_DN));

    /**
     * The session type is stored as an int in "pae-ApplicationRemotingEnabled" with default 0, so
     * an unset value maps to whatever enum constant the MapTransform assigns to 0. Declaration
     * order matters here. The transform references SUPPORTED_SESSION_TYPE_STORED, which must
     * already be initialized; otherwise the transform would capture null.
     */
    private static final AttrDefn<Integer> SUPPORTED_SESSION_TYPE_STORED =
            new AttrDefn<>("$supportedSessionTypeStored", "pae-ApplicationRemotingEnabled", LDAPAttrTransform.INT, 0, new LDAPAttrDefn.LDAPAttrProperty[0]);
    private static final MapTransform<DesktopPoolEnums.DesktopPoolSessionType, Integer> SUPPORTED_SESSION_TYPE_TRANSFORM =
            new MapTransform<>(SUPPORTED_SESSION_TYPE_STORED);
    /**
     * Declared without initializers, these finals must be assigned exactly once in a static
     * initializer before first use. Any definition built from another must be assigned after its
     * source, or it captures null.
     */
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolSessionType> SUPPORTED_SESSION_TYPE;
    private static final AttrDefn<Integer> SUPPORTED_USED_VM_POLICY_STORED;
    public static final AttrDefn<Boolean> ENTRA_SSO_ENABLED;
    public static final AttrDefn<Boolean> HORIZON_DELEGATE_ENABLED;
    /**
     * The mapping between UsedVMPolicy and its stored int is kept private. Callers see only
     * USED_VM_POLICY.
     */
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
    /**
     * Public so other code can convert between DesktopPool.Type and its stored string with the
     * same mapping this class uses.
     */
    public static final MapTransform<DesktopPool.Type,String> LDAP_POOL_TYPE_TRANSFORM;
    public static final AttrDefn<DesktopPool.Type> LDAP_POOL_TYPE_CONSTANT;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolType> POOL_TYPE;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolType> POOL_TYPE_CP;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolSource> POOL_SOURCE;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolSource> POOL_SOURCE_CP;
    /**
     * Several settings come in read/write pairs, such as POOL_SOURCE/POOL_SOURCE_WRITE and
     * USER_ASSIGNMENT/USER_ASSIGNMENT_WRITE. A change to how a value is stored must be applied to
     * both sides, or reads and writes will disagree.
     */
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
    /**
     * There are two minute-valued fields for the disconnected-session timeout, plus separate
     * policy definitions for read and write. Keep units consistent when wiring them.
     */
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
    /**
     * This converts the public boolean into the string form kept in ENABLE_3D_STORED. It is
     * public, so other definitions can reuse the same conversion.
     */
    public static final BooleanToStringTransform ENABLE_3D_TRANSFORM;
    public static final AttrDefn<Boolean> ENABLE_3D;
    public static final AttrDefn<VirtualCenterEnums.Renderer3D> RENDERER_3D;
    public static final AttrDefn<VirtualCenterEnums.Renderer3D> DISPLAY_SETTINGS_RENDERER_3D;
    public static final AttrDefn<Boolean> GRID_VGPUS_ENABLED;
    public static final AttrDefn<String> VGPU_PROFILE;
    public static final AttrDefn<String> VGPU_GRID_PROFILE;
    private static final AttrDefn<String> VRAM_SIZE_STORED;
    /**
     * VRAM size is exposed both as Long and as Integer in MB over the same stored string. The two
     * views must agree on units.
     */
    public static final AttrDefn<Long> VRAM_SIZE;
    public static final AttrDefn<Integer> VRAM_SIZE_MB;
    private static final AttrDefn<String> MAX_MONITOR_STORED;
    public static final AttrDefn<Integer> MAX_MONITOR;
    public static final AttrDefn<Integer> MAX_NUMBER_OF_MONITORS;
    private static final AttrDefn<String> MAX_WIDTH_STORED;
    /**
     * Width and height are stored as strings. These transforms give the Integer view, and the
     * MAX_RESOLUTION_ANY_ONE_MONITOR enum is exposed separately.
     */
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
}
