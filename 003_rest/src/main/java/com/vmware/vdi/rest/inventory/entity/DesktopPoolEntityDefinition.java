/*
 * Declares, as static constants, how each desktop pool property of the REST inventory API maps
 * onto stored LDAP attributes. Each constant is an AttrDefn that pairs a property name with either
 * an LDAP attribute and an LDAPAttrTransform, or with a transform built over other definitions.
 * Derived definitions are layered on stored ones: POOL_DISABLED reads pae-Disabled, and
 * POOL_ENABLED wraps it to give the exposed value. Several definitions share one REST name or one
 * LDAP attribute, with separate read and write variants. The class holds no instance state; its
 * fields are set once during class initialization in textual order, and the derived definitions
 * rely on that order.
 */
package com.vmware.vdi.rest.inventory.entity;

import com.vmware.vdi.adamwrapper.objects.DesktopPool;
import com.vmware.vdi.adamwrapper.objects.VM;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.ldap.LDAPAttrDefn;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.transform.BooleanToIntegerTransform;
import com.vmware.vdi.dal.transform.BooleanToStringTransform;
import com.vmware.vdi.dal.transform.FakeAttribute;
import com.vmware.vdi.dal.transform.IntegerToStringTransform;
import com.vmware.vdi.dal.transform.MapTransform;
import com.vmware.vdi.dal.transform.NegateBooleanTransform;
import com.vmware.vdi.dal.transform.ObjectGuidTransform;
import com.vmware.vdi.rest.common.entity.EntityDefinition;
import com.vmware.vdi.rest.common.transforms.DisplayNameTransform;
import com.vmware.vdi.rest.external.model.VirtualCenterEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only static constants are declared and nothing here creates an instance, so the fields act as a
 * fixed set of read, write and helper definitions for a pool entry.
 */
public class DesktopPoolEntityDefinition {

    /**
     * Used by SHORTCUT_LOCATIONS_READ, SHORTCUT_LOCATIONS_STORED and
     * SHORTCUT_LOCATIONS_ENUM_SET_READ, so changing it renames all three at once; the leading $
     * matches other helper names such as $cn and $enabledStored, unlike exposed names such as
     * enabled.
     */
    private static final String   SHORTCUT_LOCATIONS_ATTR_NAME = "$shortcutLocations";

    /**
     * The raw AttrDefn cast lets one FakeAttribute class serve as Boolean, Integer or Long
     * definitions; the generic parameter comes only from this unchecked cast, so the three differ
     * by their $fake names and declared types.
     */
    public static final AttrDefn<Boolean> FAKE_BOOLEAN_ATTR_NULL_VALUE = (AttrDefn) new FakeAttribute("$fakeBooleanAttrForNullValue");
    public static final AttrDefn<Integer> FAKE_INT_ATTR_NULL_VALUE = (AttrDefn) new FakeAttribute("$fakeIntAttrForNullValue");
    public static final AttrDefn<Long> FAKE_LONG_ATTR_NULL_VALUE = (AttrDefn) new FakeAttribute("$fakeLongAttrForNullValue");

    /**
     * Exposed as id; its value comes from ObjectGuidTransform applied to
     * EntityDefinition.OBJECT_GUID_STORED, not from an LDAP attribute named in this class.
     */
    public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>(
                                                                      "id",
                                                                      new ObjectGuidTransform(
                                                                                              EntityDefinition.OBJECT_GUID_STORED));

    /**
     * POOL_NAME and POOL_CN both wrap LDAPAttrDefn.CN_ATTR_DEFN, so the same cn value appears as
     * name for callers and as the helper $cn; they must keep pointing at the same definition or
     * the two would diverge.
     */
    public static final AttrDefn<String> POOL_NAME =
            new AttrDefn<>("name", LDAPAttrDefn.CN_ATTR_DEFN);

    public static final AttrDefn<String> POOL_CN = new AttrDefn<>("$cn", LDAPAttrDefn.CN_ATTR_DEFN);
    /**
     * Plain pae-DisplayName string with null as the fourth argument; DISPLAY_NAME reads it
     * together with POOL_NAME, so it has to be declared above DISPLAY_NAME, since Java rejects
     * forward references in static field initializers.
     */
    public static final AttrDefn<String> POOL_DISPLAY_NAME = new AttrDefn<>("$displayName", "pae-DisplayName",
            LDAPAttrTransform.STRING, null);

    /**
     * Read-side display name: DisplayNameTransform receives both POOL_NAME and POOL_DISPLAY_NAME,
     * so the returned value can depend on cn as well as on pae-DisplayName, and a change to either
     * definition changes this one.
     */
    public static final AttrDefn<String> DISPLAY_NAME = new AttrDefn<>(
            "displayName", new DisplayNameTransform(
                     POOL_NAME, POOL_DISPLAY_NAME));

    /**
     * Shares the displayName key with DISPLAY_NAME but binds directly to pae-DisplayName with a
     * string transform, so an update through it maps to that single attribute and not to cn.
     */
    public static final AttrDefn<String> DISPLAY_NAME_UPDATE =
                              new AttrDefn<>(
                                             "displayName",
                                             "pae-DisplayName",
                                             LDAPAttrTransform.STRING,
                                             null);


    public static final AttrDefn<String> POOL_DESCRIPTION     = new AttrDefn<>("description", "Description",
                                                                   LDAPAttrTransform.STRING, null);

    /**
     * Stored flag behind enabled: pae-Disabled read as a boolean with false as the fourth
     * argument, under the helper name $enabledStored; POOL_ENABLED is built from it and must stay
     * below it.
     */
    public static final AttrDefn<Boolean> POOL_DISABLED = new AttrDefn<>("$enabledStored",
            "pae-Disabled", LDAPAttrTransform.BOOLEAN, false);

    /**
     * enabled has no LDAP attribute of its own; NegateBooleanTransform wraps POOL_DISABLED, so the
     * exposed flag is computed from pae-Disabled through that transform rather than stored
     * separately.
     */
    public static final AttrDefn<Boolean> POOL_ENABLED =  new AttrDefn<>("enabled", new NegateBooleanTransform(POOL_DISABLED));

    /**
     * pae-MarkedForDelete is kept as an integer with 0 as the fourth argument; DELETE_IN_PROGRESS
     * exposes it as the boolean deleteInProgress through BooleanToIntegerTransform.
     */
    public static final AttrDefn<Integer> DELETING_STORED = new AttrDefn<>("$deletingType", "pae-MarkedForDelete",
        LDAPAttrTransform.INT, 0);
    public static final AttrDefn<Boolean> DELETE_IN_PROGRESS = new AttrDefn<>("deleteInProgress", new BooleanToIntegerTransform(
        DELETING_STORED));

    /**
     * Tag strings from pae-EntitlementsTagString read through LDAPAttrTransform.LIST, with null as
     * the fourth argument where the boolean flags in this class pass false.
     */
    public static final AttrDefn<List<String>> CS_RESTRICTION_TAGS = new AttrDefn<List<String>>(
                                                                                                      "csRestrictionTags",
                                                                                                      "pae-EntitlementsTagString",
                                                                                                      LDAPAttrTransform.LIST,
                                                                                                      null);
    /**
     * Same pattern as POOL_DISABLED and MULTI_SESSION_RDS_POOLS_ALLOWED: an LDAP boolean with
     * false as the fourth argument, exposed here as enableClientRestrictions.
     */
    public static final AttrDefn<Boolean> CLIENT_RESTRICTIONS =
                                                                      new AttrDefn<>(
                                                                                     "enableClientRestrictions",
                                                                                     "pae-ClientRestrictions",
                                                                                     LDAPAttrTransform.BOOLEAN,
                                                                                     false);
    /**
     * Same name and LDAP attribute as SHORTCUT_LOCATIONS_STORED; it differs only in reading
     * through LDAPAttrTransform.LIST into a List instead of LDAPAttrTransform.SET into a Set.
     */
    public static final AttrDefn<List<String>> SHORTCUT_LOCATIONS_READ = new AttrDefn<List<String>>(
                                                                                                   SHORTCUT_LOCATIONS_ATTR_NAME,
                                                                                                   "pae-ShortcutLocation",
                                                                                                   LDAPAttrTransform.LIST,
                                                                                                   null);

    /**
     * Private source for both enum-set definitions below; it must be declared before them because
     * each passes it to a ShortcutLocationsSetTransform while the class initializes.
     */
    private static final AttrDefn<Set<String>> SHORTCUT_LOCATIONS_STORED = new AttrDefn<Set<String>>(
                                                                                                     SHORTCUT_LOCATIONS_ATTR_NAME,
                                                                                                     "pae-ShortcutLocation",
                                                                                                     LDAPAttrTransform.SET,
                                                                                                     null);

    /**
     * Exposed as shortcutLocationsV2: the transform yields a Set of
     * InventoryEnums.ShortcutLocations over the stored Set of strings;
     * SHORTCUT_LOCATIONS_ENUM_SET_READ builds an identical transform but keeps the
     * $shortcutLocations helper name.
     */
    public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS = new AttrDefn<Set<InventoryEnums.ShortcutLocations>>(
                                                                                                                   "shortcutLocationsV2",
                                                                                                                   new CommonAttrTransforms.ShortcutLocationsSetTransform(
                                                                                                                                                            SHORTCUT_LOCATIONS_STORED));
    public static final AttrDefn<Set<InventoryEnums.ShortcutLocations>> SHORTCUT_LOCATIONS_ENUM_SET_READ = new AttrDefn<Set<InventoryEnums.ShortcutLocations>>(
                                                                                                              SHORTCUT_LOCATIONS_ATTR_NAME,
                                                                                                              new CommonAttrTransforms.ShortcutLocationsSetTransform(
                                                                                                                                                       SHORTCUT_LOCATIONS_STORED));

    public static final AttrDefn<Boolean> MULTI_SESSION_RDS_POOLS_ALLOWED =
                                                                      new AttrDefn<>(
                                                                                       "allowRdsPoolMultiSessionPerUser",
                                                                                       "pae-MultiSessionAllowed",
                                                                                       LDAPAttrTransform.BOOLEAN, false);

    /**
     * Helper-named boolean read from pae-CloudBrokered with false as the fourth argument; its $
     * name sets it apart from the exposed RDS flag declared just above.
     */
    public static final AttrDefn<Boolean> RDS_POOL_CLOUD_BROKERED = new AttrDefn<>("$cloudBrokered", "pae-CloudBrokered",
               LDAPAttrTransform.BOOLEAN, false);

   /**
    * Helper value $AccessGroupDN computed by AccessGroupTransform from
    * InventoryEntityDefinition.FOLDER_DN, so it follows the folder DN definition of another class
    * rather than a pool attribute.
    */
   public static final AttrDefn<String> DESKTOP_POOL_ACCESS_GROUP_DN =
                                                 new AttrDefn<String>(
                                                                        "$AccessGroupDN",
                                                                        new CommonAttrTransforms.AccessGroupTransform(
                                                                                                  InventoryEntityDefinition.FOLDER_DN));

    /**
     * pae-ApplicationRemotingEnabled held as an int with 0 as the fourth argument; being private,
     * within this class it is reached only through SUPPORTED_SESSION_TYPE_TRANSFORM.
     */
    private static final AttrDefn<Integer> SUPPORTED_SESSION_TYPE_STORED = new AttrDefn<>(
                                                                                          "$supportedSessionTypeStored",
                                                                                          "pae-ApplicationRemotingEnabled",
                                                                                          LDAPAttrTransform.INT, 0);
    /**
     * Typed from the DesktopPoolSessionType enum to Integer, matching the Integer stored
     * definition it wraps; SUPPORTED_SESSION_TYPE is the exposed definition of that enum type.
     */
    private static final MapTransform<DesktopPoolEnums.DesktopPoolSessionType, Integer> SUPPORTED_SESSION_TYPE_TRANSFORM =
                                                                new MapTransform<DesktopPoolEnums.DesktopPoolSessionType, Integer>(
                                                                                                                       SUPPORTED_SESSION_TYPE_STORED);

    /**
     * Every field from here on is a blank static final, so Java requires each to be definitely
     * assigned exactly once during class initialization; leaving one unassigned or assigning it
     * twice fails to compile.
     */
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolSessionType> SUPPORTED_SESSION_TYPE;
    /**
     * Stored Integer, private MapTransform and exposed enum form the same three-step chain as the
     * session type, this time for DesktopPoolEnums.UsedVMPolicy.
     */
    private static final AttrDefn<Integer> SUPPORTED_USED_VM_POLICY_STORED;
    private static final MapTransform<DesktopPoolEnums.UsedVMPolicy, Integer> SUPPORTED_USED_VM_POLICY_STORED_TRANSFORM;
    public static final AttrDefn<DesktopPoolEnums.UsedVMPolicy> USED_VM_POLICY;
    public static final AttrDefn<Boolean> CLOUD_MANAGED;
    public static final AttrDefn<Boolean> CLOUD_ASSIGNED;
    public static final AttrDefn<Boolean> DISPLAY_ASSIGNED_MACHINE_NAME;
    /**
     * LDAP_POOL_TYPE_STORED holds the pool type as a String, and LDAP_POOL_TYPE_TRANSFORM is the
     * only MapTransform in this class declared public; every other MapTransform here is private.
     */
    public static final AttrDefn<String> LDAP_POOL_TYPE_STORED;
    public static final AttrDefn<Boolean> DISPLAY_MACHINE_ALIAS;
    public static final AttrDefn<Boolean> DISPLAY_MACHINE_ALIAS_WRITE;
    public static final MapTransform<DesktopPool.Type, String> LDAP_POOL_TYPE_TRANSFORM;
    public static final AttrDefn<DesktopPool.Type> LDAP_POOL_TYPE_CONSTANT;
    /**
     * POOL_TYPE and POOL_TYPE_WRITE share the DesktopPoolType type but are separate definitions,
     * as with DISPLAY_NAME and DISPLAY_NAME_UPDATE, so changing how one maps leaves the other
     * unchanged.
     */
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolType> POOL_TYPE;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolSource> POOL_SOURCE;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolSource> POOL_SOURCE_WRITE;
    public static final AttrDefn<String> POOL_DN_STORED_IN_ENTITLEMENT;
    public static final AttrDefn<String> FARM_ID;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolUserAssignment> USER_ASSIGNMENT;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolUserAssignment> USER_ASSIGNMENT_WRITE;
    public static final AttrDefn<Boolean> ASSIGN_ON_FIRST_LOGON;
    public static final AttrDefn<Boolean> ALLOW_MULTIPLE_ASSIGNMENTS;
    public static final AttrDefn<Boolean> ENABLE_PROVISIONING;
    public static final AttrDefn<Boolean> STOP_PROVISIONING_ON_ERROR;
    /**
     * TPS scope, power policy and delete policy each follow the stored-String, private
     * MapTransform, exposed-enum chain; each step reads the previous field, so the stored
     * definition must be assigned before its transform and the transform before the enum
     * definition.
     */
    private static final AttrDefn<String> LDAP_TPS_SCOPE;
    private static final MapTransform<DesktopPoolEnums.DesktopPoolTransparentPageSharingScope, String> TPS_SCOPE_TRANSFORM;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolTransparentPageSharingScope> TPS_SCOPE;
    private static final AttrDefn<String> POWER_POLICY_STORED;
    private static final MapTransform<DesktopPoolEnums.DesktopPoolPowerPolicy, String> POWER_POLICY_TRANSFORM;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolPowerPolicy> POWER_POLICY;
    /**
     * Timeout settings are declared as parallel sets of an Integer amount and an InventoryEnums
     * policy, each with a second definition of the same type such as
     * DISCONNECTED_SESSION_TIMEOUT_MINUTES beside DISCONNECTED_SESSION_TIMEOUT_MIN, so both
     * members of a set need the same kind of change.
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
    public static final AttrDefn<InventoryEnums.PreLaunchSessionTimeoutPolicy> PRE_LAUNCH_SESSION_TIMEOUT_POLICY;
    public static final AttrDefn<Integer> PRE_LAUNCH_SESSION_TIMEOUT;
    public static final AttrDefn<InventoryEnums.PreLaunchSessionTimeoutPolicy> PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE;
    public static final AttrDefn<Integer> SESSION_TIMEOUT;
    public static final AttrDefn<InventoryEnums.SessionTimeoutPolicy> SESSION_TIMEOUT_POLICY;
    public static final AttrDefn<InventoryEnums.SessionTimeoutPolicy> SESSION_TIMEOUT_POLICY_WRITE;
    /**
     * Supported protocols appear both as a raw List of strings and as a List of
     * InventoryEnums.DisplayProtocol, while the default protocol uses a public String store with a
     * private MapTransform.
     */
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
    /**
     * ENABLE_3D_STORED is a String and ENABLE_3D_TRANSFORM a public BooleanToStringTransform,
     * matching the Boolean type of ENABLE_3D; the two public Renderer3D definitions sit beside one
     * private RENDERER_3D_STORED and RENDERER_3D_TRANSFORM pair.
     */
    public static final AttrDefn<String> ENABLE_3D_STORED;
    public static final BooleanToStringTransform ENABLE_3D_TRANSFORM;
    public static final AttrDefn<Boolean> ENABLE_3D;
    public static final AttrDefn<VirtualCenterEnums.Renderer3D> RENDERER_3D;
    public static final AttrDefn<VirtualCenterEnums.Renderer3D> DISPLAY_SETTINGS_RENDERER_3D;
    public static final AttrDefn<Boolean> GRID_VGPUS_ENABLED;
    public static final AttrDefn<String> VGPU_PROFILE;
    public static final AttrDefn<String> VGPU_GRID_PROFILE;
    /**
     * VRAM size has a private String store but two exposed types, Long VRAM_SIZE and Integer
     * VRAM_SIZE_MB, so the two can hold different ranges; monitor count likewise has a private
     * String store and two Integer definitions.
     */
    private static final AttrDefn<String> VRAM_SIZE_STORED;
    public static final AttrDefn<Long> VRAM_SIZE;
    public static final AttrDefn<Integer> VRAM_SIZE_MB;
    private static final AttrDefn<String> MAX_MONITOR_STORED;
    public static final AttrDefn<Integer> MAX_MONITOR;
    public static final AttrDefn<Integer> MAX_NUMBER_OF_MONITORS;
    /**
     * Width and height each pair a private String store with a private IntegerToStringTransform,
     * matching the Integer type of the public MAX_WIDTH and MAX_HEIGHT.
     */
    private static final AttrDefn<String> MAX_WIDTH_STORED;
    private static final IntegerToStringTransform MAX_WIDTH_TRANSFORM;
    public static final AttrDefn<Integer> MAX_WIDTH;
    private static final AttrDefn<String> MAX_HEIGHT_STORED;
    private static final IntegerToStringTransform MAX_HEIGHT_TRANSFORM;
    public static final AttrDefn<Integer> MAX_HEIGHT;
    public static final AttrDefn<DesktopPoolEnums.MonitorResolution> MAX_RESOLUTION_ANY_ONE_MONITOR;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolNamingMethod> NAMING_METHOD;
    public static final AttrDefn<DesktopPoolEnums.DesktopPoolType> POOL_TYPE_WRITE;
    /**
     * Post-provision state maps VM.VmState to a public String store through a private
     * MapTransform, the same chain used for the policy fields above.
     */
    public static final AttrDefn<String> POST_PROVISION_STATE_STORED;
    private static final MapTransform<VM.VmState, String> POST_PROVISION_STATE_TRANSFORM;
    public static final AttrDefn<VM.VmState> POST_PROVISION_STATE;
    public static final AttrDefn<Boolean> START_MACHINES_IN_MAINT_MODE;
    public static final AttrDefn<Boolean> START_MACHINES_IN_MAINT_MODE_WRITE;
    /**
     * Machine counts come as Integer definitions, several with a _WRITE twin of the same type
     * (maximum machines, minimum VM count, spare machines), so a change to one usually needs the
     * matching change in its twin.
     */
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
    /**
     * Package-private, unlike every other template and folder definition here, so it is visible
     * only within com.vmware.vdi.rest.inventory.entity.
     */
    static final AttrDefn<String> TEMPLATE_PATH;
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
    /**
     * Image stream and tag each come as a DN and an ID String definition, the same DN and ID
     * pairing seen in the template and folder fields above.
     */
    public static final AttrDefn<String> CURRENT_IM_STREAM_DN;
    public static final AttrDefn<String> CURRENT_IM_STREAM_ID;
    public static final AttrDefn<String> CURRENT_IM_TAG_DN;
    public static final AttrDefn<String> CURRENT_IM_TAG_ID;
}
