/*
 * Declares, as static constants, how each RDS farm setting maps between a model path and an
 * attribute of the farm's LDAP entry. It then groups those mappings into DALEntityDefinition
 * objects for reading, creating, updating, running actions on and deleting farms. Most settings
 * come in layers: a stored definition names the LDAP attribute and its conversion, and a derived
 * definition wraps it with a transform. That transform converts enums, picks a map entry, resolves
 * a DN to an object id or chooses a value by condition. The composite definitions start empty and
 * are filled by addEntityDefinition calls in static blocks, so they hold their full contents only
 * after class initialization. FarmServerPoolTypeEnum supplies the integer pool-type codes that the
 * write-side type mapping stores.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.dal.transform.FakeAttribute;
import com.solbevo.vdi.dal.transform.IfThenElseTransform;
import com.solbevo.vdi.dal.transform.IntegerToStringTransform;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.dal.transform.MapToStringTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidSetTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.transforms.DisplayNameTransform;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo;
import com.solbevo.vdi.rest.inventory.model.CPFarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DAL attribute and entity definitions used to read, create and update RDS
 * farms.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class CPFarmEntityDefinition {
   // Ten minutes. It is the last constructor argument of PRE_LAUNCH_SESSION_TIMEOUT. The read-only
   // twin PRE_LAUNCH_SESSION_TIMEOUT_STORED maps the same LDAP attribute with null there, so only
   // the write-side definition carries this number.
   public static final int DEFAULT_PRE_LAUNCH_SESSION_TIMEOUT_MINUTES = 10;
   // Prefix for the session-setting model paths. SESSION_SETTINGS + ".emptySessionTimeoutMinutes"
   // yields sessionSettings.emptySessionTimeoutMinutes, and the bare value names the grouped
   // session-settings create and update attributes.
   private static final String SESSION_SETTINGS = "sessionSettings";
   // Bare path that names the grouped load-balancer create and update attributes; the individual
   // threshold names below are spelled out literally rather than built from this constant.
   private static final String LOAD_BALANCER_SETTINGS = "loadBalancerSettings";
   // Same text as AUTOMATED_FARM_CUSTOMIZATION_SETTINGS, declared further down. This one names the
   // grouped customization create and update attributes, while the later one prefixes each single
   // customization field.
   private static final String CUSTOMIZATION_SETTINGS = "automatedFarmSettings.customizationSettings";
   // Full dotted path to the pattern naming settings. It names the pattern create and update
   // attributes and prefixes namingPattern and the minReadyVms copies used by those transforms.
   private static final String PATTERN_NAMING_SETTINGS = "automatedFarmSettings.provisioningSettings.patternNamingSettings";
   // Already a full path starting at automatedFarmSettings. It prefixes the read-side
   // maintenance-mode and powered-on fields, so those model names nest under
   // provisioningSettings.specifiedNamingSettings.
   private static final String SPECIFIED_NAMING_SETTINGS = "automatedFarmSettings.provisioningSettings.specifiedNamingSettings";
   // Same text as SPECIFIED_NAMING_SETTINGS but used only to name
   // SPECIFIED_NAMING_SETTINGS_UPDATE_ATTR, so the update attribute's path can change without
   // moving the read-side fields.
   private static final String SPECIFIED_NAMING_SETTINGS_UPDATE = "automatedFarmSettings.provisioningSettings.specifiedNamingSettings";

   // Exposes the farm id under the model name "id" through ObjectGuidTransform over
   // EntityDefinition.OBJECT_GUID_STORED. Both COMMON_SETTINGS_READ and FARM_ACTION_READ_ENTITY
   // list it, so both read paths report the same id.
   public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>(
         "id", new ObjectGuidTransform(
               EntityDefinition.OBJECT_GUID_STORED));
   // Resolves a virtual center object id from InventoryEntityDefinition.VIRTUAL_CENTER_DN through
   // the VIRTUAL_CENTER object store. Its one use here is as the second input of
   // IC_SYSPREP_CUSTOMIZATION_SPEC_ID.
   public static final AttrDefn<String> VIRTUAL_CENTER_ID = new AttrDefn<>(
         "$vcenterId", new ObjectGuidAndDnTransform(
               InventoryEntityDefinition.VIRTUAL_CENTER_DN,
               LocalLDAPObjectStoreFactories.VIRTUAL_CENTER));
   // FakeAttribute gives these three definitions no LDAP attribute name. They serve as the
   // fallback branch of IfThenElseTransform reads below, for example
   // DISCONNECTED_SESSION_TIMEOUT_MINUTES_READ when the policy is not AFTER. The class-level
   // unchecked and rawtypes suppression covers assigning the raw FakeAttribute to typed AttrDefn
   // fields.
   public static final AttrDefn<String> FAKE_STRING_ATTR_NULL_VALUE = new FakeAttribute(
         "$fakeStringAttrForNullValue");
   public static final AttrDefn<Integer> FAKE_INT_ATTR_NULL_VALUE = new FakeAttribute(
         "$fakeIntAttrForNullValue");
   public static final AttrDefn<Boolean> FAKE_BOOLEAN_ATTR_NULL_VALUE = new FakeAttribute(
         "$fakeBooleanAttrForNullValue");

   // Maps the model name to the LDAP cn attribute as a plain string. FARM_CN reaches the same cn
   // through LDAPAttrDefn.CN_ATTR_DEFN, and FARM_DISPLAY_NAME takes this definition as its first
   // input.
   public static final AttrDefn<String> FARM_NAME = new AttrDefn<>("name", "cn",
         LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> DISPLAY_NAME_STORED = new AttrDefn<>(
         "$displayName", "pae-DisplayName", LDAPAttrTransform.STRING, null);
   // The display name is not read from one attribute. DisplayNameTransform builds it from two
   // inputs, the cn-based FARM_NAME and DISPLAY_NAME_STORED. Writes that must touch only
   // pae-DisplayName go through DISPLAY_NAME_UPDATE instead.
   public static final AttrDefn<String> FARM_DISPLAY_NAME = new AttrDefn<>(
         "displayName", new DisplayNameTransform(FARM_NAME,
               DISPLAY_NAME_STORED));

   // Paired with OBJECT_GUID in FARM_ACTION_READ_ENTITY, which reads just these two attributes of
   // a farm.
   public static final AttrDefn<String> FARM_CN = new AttrDefn<>("$cn",
         LDAPAttrDefn.CN_ATTR_DEFN);
   // Shares the model name displayName with FARM_DISPLAY_NAME but maps straight onto
   // pae-DisplayName with the string transform. FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY and
   // FARM_ENTITY_FOR_ACTION use this one.
   public static final AttrDefn<String> DISPLAY_NAME_UPDATE = new AttrDefn<>(
         "displayName", "pae-DisplayName",
         LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> FARM_DESCRIPTION = new AttrDefn<>(
         "description", "description", LDAPAttrTransform.STRING, null);
   // Integer pool-type code kept in pae-ServerPoolType. FARM_TYPE, SOURCE and DISK_TYPE_READ are
   // all derived from this single value. FARM_TYPE_TRANSFORM writes it from FarmServerPoolTypeEnum
   // codes such as 8 for a manual farm or 126 for a full clone farm.
   public static final AttrDefn<Integer> FARM_SERVER_POOL_TYPE = new AttrDefn<>(
         "$serverPoolType", "pae-ServerPoolType", LDAPAttrTransform.INT, null);
   // Read-side farm type. Creation writes the type through FARM_TYPE_WRITE instead, while this
   // definition appears in common reads, the maintenance write, the action definition and
   // deleteReadAttrDefns.
   public static final AttrDefn<FarmEnums.FarmType> FARM_TYPE = new AttrDefn<>("type",
         new GenericFarmAttrTransforms.FarmTypeToServerPoolTypeTransform(FARM_SERVER_POOL_TYPE));
   // LDAP keeps a disable flag, last argument false. The model never sees it directly:
   // FARM_ENABLED reaches it only through NegateBooleanTransform.
   private static final AttrDefn<Boolean> FARM_STORED_DISABLED = new AttrDefn<>(
         "$disabled", "pae-Disabled", LDAPAttrTransform.BOOLEAN, false);
   public static final AttrDefn<Boolean> FARM_ENABLED = new AttrDefn<>(
         "enabled", new NegateBooleanTransform(FARM_STORED_DISABLED));
   // Built by AccessGroupTransform from InventoryEntityDefinition.FOLDER_DN. It is listed in the
   // common read, create and update definitions alike.
   public static final AttrDefn<String> FARM_ACCESS_GROUP_DN = new AttrDefn<>(
         "$AccessGroupDN", new CommonAttrTransforms.AccessGroupTransform(
               InventoryEntityDefinition.FOLDER_DN));

   // Metadata
   private static final AttrDefn<Calendar> CREATED_AT_DATE = new AttrDefn<>(
         "$whenCreated", "whenCreated", LDAPAttrTransform.DATE_TIME, null);
   // DateMillisecondTransform turns the Calendar read from whenCreated into a Long, and UPDATED_AT
   // does the same from whenChanged. Neither is listed in any create, update or maintenance
   // definition here, so both are read-only in this class.
   public static final AttrDefn<Long> CREATED_AT = new AttrDefn<>("$createdAt",
         new FarmAttrTransforms.DateMillisecondTransform(CREATED_AT_DATE));

   private static final AttrDefn<Calendar> UPDATED_AT_DATE = new AttrDefn<>(
         "$whenChanged", "whenChanged", LDAPAttrTransform.DATE_TIME, null);
   public static final AttrDefn<Long> UPDATED_AT = new AttrDefn<>("$updatedAt",
         new FarmAttrTransforms.DateMillisecondTransform(UPDATED_AT_DATE));

   // Published resources information
   public static final AttrDefn<Integer> APPLICATION_COUNT = new FakeAttribute(
         "$applicationCount");

   // APPLICATION_COUNT and NUM_RDS_SERVERS are FakeAttribute entries with no LDAP attribute name
   // here. Both are listed in COMMON_SETTINGS_READ.
   public static final AttrDefn<Integer> NUM_RDS_SERVERS = new FakeAttribute(
         "$numRdsServers");

   // Delete Fields

   public static final AttrDefn<Integer> DELETING_TYPE = new AttrDefn<>(
         "$deletingType", "pae-MarkedForDelete", LDAPAttrTransform.INT, null);

   // MarkedForDeleteTransform turns the integer pae-MarkedForDelete into a Boolean.
   // deleteModifyAttrDefns writes the raw DELETING_TYPE integer, while reads and the maintenance
   // write carry this Boolean view.
   public static final AttrDefn<Boolean> FARM_DELETE_IN_PROGRESS = new AttrDefn<>(
         "deleteInProgress", new FarmAttrTransforms.MarkedForDeleteTransform(DELETING_TYPE));

   // FARM_DESKTOP_ID and FARM_DESKTOP_POOL_NAME are FakeAttribute entries with no LDAP attribute
   // name here. Both are listed only in COMMON_SETTINGS_READ.
   public static final AttrDefn<String> FARM_DESKTOP_ID = new FakeAttribute(
         "desktopPoolId");

   private static final AttrDefn<String> FARM_DESKTOP_POOL_NAME = new FakeAttribute(
         "$desktopPoolName");

   // Every load-balancer setting is one key of this single map-valued attribute. Each *_STORED
   // definition below picks one key with MapEntryTransform, and an Integer or Boolean string
   // transform turns that entry into a typed value. For example, an entry lb-cpuThreshold="80"
   // reads as CPU_THRESHOLD 80. Because all thresholds share this attribute, a write of one
   // threshold changes an entry of the same map the others read from.
   public static final AttrDefn<ChangeTrackingMap<String, String>> LOAD_BALANCER_NAME_VALUE_PAIR = new AttrDefn<>(
         "$loadbalancingsettings", "pae-RDSLoadBalancingSettings",
         LDAPAttrTransform.CHANGE_TRACKING_MAP, null);

   // Factory handed to every load-balancer MapEntryTransform, matching the CHANGE_TRACKING_MAP
   // type of pae-RDSLoadBalancingSettings. The operation-flag entries further down use the plain
   // FACTORY map instead.
   private static final MapEntryTransform.Factory<ChangeTrackingMap<String, String>> emptyMapFactory = MapEntryTransform
         .getChangeTrackingMapFactory();

   private static final AttrDefn<String> CUSTOM_SCRIPT_IN_USE_STORED = new AttrDefn<>(
         "$customScriptInUse", new MapEntryTransform<>(
               LOAD_BALANCER_NAME_VALUE_PAIR, "lb-useCustomScript",
               emptyMapFactory));
   // BooleanToStringTransform parses the lb-useCustomScript entry with false as its second
   // argument, where INCLUDE_SESSION_COUNT and LOAD_INDEX_LB_ENABLED pass true. It is listed on
   // its own in the common read, create and update definitions, and it is also the first input of
   // each grouped load-balancer transform.
   public static final AttrDefn<Boolean> CUSTOM_SCRIPT_IN_USE = new AttrDefn<>(
         "useCustomScriptForLoadBalancing",
         new BooleanToStringTransform(CUSTOM_SCRIPT_IN_USE_STORED, false));

   // Stored in its own attribute, not in the load-balancer map, with last argument false.
   // SessionSettingCreateTransform and SessionSettingUpdateTransform receive it as their first
   // input, even though its model name sits outside the sessionSettings path.
   public static final AttrDefn<Boolean> SESSION_COLLABORATION_ENABLED = new AttrDefn<>(
         "sessionCollaborationEnabled", "pae-SessionCollaborationEnabled",
         LDAPAttrTransform.BOOLEAN, false);

   // Integer threshold with last argument 0. It is read in common settings and written on create,
   // but FARM_ENTITY_UPDATE_COMMON_SETTINGS does not list it.
   public static final AttrDefn<Integer> FARM_SERVER_ERROR_THRESHOLD = new AttrDefn<>(
         "serverErrorThreshold", "pae-ServerErrorThreshold",
         LDAPAttrTransform.INT, 0);

   public static final AttrDefn<String> APP_VOLUMES_MANAGER_GUID = new AttrDefn<String>(
         "$appVolumesManagerGUID", "pae-AppVolumesManagerGUID",
         LDAPAttrTransform.STRING, null);

   // Derived from the same pae-ServerPoolType integer as FARM_TYPE, so source and type share one
   // stored number. SOURCE is also listed in FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY.
   public static final AttrDefn<FarmEnums.FarmSource> SOURCE = new AttrDefn<>("source",
         new GenericFarmAttrTransforms.FarmSourceTransform(FARM_SERVER_POOL_TYPE));

   // The read view derives disk type from the pool-type integer.
   public static final AttrDefn<FarmEnums.DiskType> DISK_TYPE_READ = new AttrDefn<FarmEnums.DiskType>(
         "diskType",
         new GenericFarmAttrTransforms.FarmDiskTypeReadTransform(FARM_SERVER_POOL_TYPE));
   // The write view uses FakeAttributeTransform and is handed to GenericFarmTypeWriteTransform in
   // FARM_TYPE_WRITE, whose output lands in pae-ServerPoolType through FARM_TYPE_CONSTANT.
   public static final AttrDefn<FarmEnums.DiskType> DISK_TYPE_WRITE = new AttrDefn<FarmEnums.DiskType>(
         "$diskType", new CommonAttrTransforms.FakeAttributeTransform());

   // Integer session limit with last argument 1. It is read in common settings and written on both
   // create and update.
   public static final AttrDefn<Integer> RDS_MAX_SESSIONS = new AttrDefn<>(
         "maxSessions", "pae-RDSMaxSessions", LDAPAttrTransform.INT, 1);

   // DN-typed view of pae-RDSMaxSessionsType. RDS_MAX_SESSION_TYPE_CREATE takes no input
   // definitions, and that create definition is also listed in FARM_ENTITY_UPDATE_COMMON_SETTINGS.
   public static final AttrDefn<String> RDS_MAX_SESSION_TYPE_STORED = new AttrDefn<>(
         "maxSessionTypeStored", "pae-RDSMaxSessionsType",
         LDAPAttrTransform.DN, null);

   public static final AttrDefn<RDSServerEnums.MaxSessionType> RDS_MAX_SESSION_TYPE_CREATE = new AttrDefn<>(
         "maxSessionType", new GenericFarmAttrTransforms.RDSHMaxSessionTypeWriteTransform());

   private static final AttrDefn<String> DISPLAY_PROTOCOL_STORED = new AttrDefn<>(
         "$defaultDisplayProtocolStored", "pae-ServerProtocolDefault",
         LDAPAttrTransform.STRING, null);

   // Boolean with last argument false, listed in common read, create and update.
   public static final AttrDefn<Boolean> ENTRA_SSO_ENABLED = new AttrDefn<>(
         "$entraSsoEnabled", "pae-EntraSSOEnabled",
         LDAPAttrTransform.BOOLEAN, false);

   // Maps each DisplayProtocol to the literal string kept in pae-ServerProtocolDefault: RDP to
   // "RDP", PCOIP to "PCOIP", BLAST to "BLAST". Static initializers run in source order, so the
   // static block right below fills the table before DEFAULT_DISPLAY_PROTOCOL is built from it.
   @SuppressWarnings("unchecked")
   static final MapTransform<InventoryEnums.DisplayProtocol, String> SERVER_PROTOCOL_DEFAULT_TRANSFORM = new MapTransform(
         DISPLAY_PROTOCOL_STORED);
   static {
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(InventoryEnums.DisplayProtocol.RDP, "RDP");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(InventoryEnums.DisplayProtocol.PCOIP, "PCOIP");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(InventoryEnums.DisplayProtocol.BLAST, "BLAST");
   }
   // Enum view of the stored protocol string. It is read in common settings and written on update
   // only; the create definitions do not list it.
   public static final AttrDefn<InventoryEnums.DisplayProtocol> DEFAULT_DISPLAY_PROTOCOL = new AttrDefn<>(
         "$defaultDisplayProtocol", SERVER_PROTOCOL_DEFAULT_TRANSFORM);

   // Boolean with last argument true, read only in COMMON_SETTINGS_READ.
   public static final AttrDefn<Boolean> SERVER_PROTOCOL_ALLOW_OVERRIDE = new AttrDefn<>(
         "$allowUsersToChooseProtocol", "pae-ServerProtocolAllowOverride",
         LDAPAttrTransform.BOOLEAN, true);

   // Boolean view of pae-VirtualCenterGraphicsType with last argument false. It is listed only in
   // COMMON_SETTINGS_READ.
   public static final AttrDefn<Boolean> GRID_VGPUS_ENABLED = new AttrDefn<>(
         "$gridVgpusEnabled", "pae-VirtualCenterGraphicsType",
         LDAPAttrTransform.BOOLEAN, false);

   private static final AttrDefn<String> CONNECTING_SESSION_THRESHOLD_STORED = new AttrDefn<>(
         "$connectingSessionThreshold", new MapEntryTransform<>(
               LOAD_BALANCER_NAME_VALUE_PAIR, "lb-connectingSessionThreshold",
               emptyMapFactory));
   // Each integer threshold here passes 0 as the second argument of IntegerToStringTransform. A
   // map entry lb-connectingSessionThreshold="5" therefore reads as 5.
   public static final AttrDefn<Integer> CONNECTING_SESSION_THRESHOLD = new AttrDefn<>(
         "$loadBalancerSettings.connectingSessionThreshold",
         new IntegerToStringTransform(CONNECTING_SESSION_THRESHOLD_STORED, 0));

   private static final AttrDefn<String> CPU_THRESHOLD_STORED = new AttrDefn<>(
         "$cpuThreshold", new MapEntryTransform<>(
               LOAD_BALANCER_NAME_VALUE_PAIR, "lb-cpuThreshold",
               emptyMapFactory));
   // Reads lb-cpuThreshold from the shared load-balancer map. An entry "80" becomes 80, and the
   // grouped read, create and update transforms all take this definition as an input.
   public static final AttrDefn<Integer> CPU_THRESHOLD = new AttrDefn<>(
         "loadBalancerSettings.cpuThreshold",
         new IntegerToStringTransform(CPU_THRESHOLD_STORED, 0));

   private static final AttrDefn<String> DISK_QUEUE_LEN_STORED = new AttrDefn<>(
         "$diskQueueLenThreshold", new MapEntryTransform<>(
               LOAD_BALANCER_NAME_VALUE_PAIR, "lb-diskQueueLenThreshold",
               emptyMapFactory));
   // Reads lb-diskQueueLenThreshold. The model name says diskQueueLengthThreshold, so the map key
   // and model field are spelled differently.
   public static final AttrDefn<Integer> DISK_QUEUE_LEN_THRESHOLD = new AttrDefn<>(
         "$loadBalancerSettings.diskQueueLengthThreshold",
         new IntegerToStringTransform(DISK_QUEUE_LEN_STORED, 0));

   private static final AttrDefn<String> DISK_SEC_READ_STORED = new AttrDefn<>(
         "$diskReadLatencyThreshold", new MapEntryTransform<>(
               LOAD_BALANCER_NAME_VALUE_PAIR, "lb-diskReadLatencyThreshold",
               emptyMapFactory));
   // DISK_READ_LATENCY_THRESHOLD and DISK_WRITE_LATENCY_THRESHOLD read the
   // lb-diskReadLatencyThreshold and lb-diskWriteLatencyThreshold entries. Their private *_STORED
   // definitions are named DISK_SEC_READ_STORED and DISK_SEC_WRITE_STORED.
   public static final AttrDefn<Integer> DISK_READ_LATENCY_THRESHOLD = new AttrDefn<>(
         "$loadBalancerSettings.diskReadLatencyThreshold",
         new IntegerToStringTransform(DISK_SEC_READ_STORED, 0));

   private static final AttrDefn<String> DISK_SEC_WRITE_STORED = new AttrDefn<>(
         "$diskWriteLatencyThreshold", new MapEntryTransform<>(
               LOAD_BALANCER_NAME_VALUE_PAIR, "lb-diskWriteLatencyThreshold",
               emptyMapFactory));
   public static final AttrDefn<Integer> DISK_WRITE_LATENCY_THRESHOLD = new AttrDefn<>(
         "$loadBalancerSettings.diskWriteLatencyThreshold",
         new IntegerToStringTransform(DISK_SEC_WRITE_STORED, 0));

   // Unlike its sibling *_STORED entries this one is public. It picks lb-includeSessionCount as a
   // raw string.
   public static final AttrDefn<String> INCLUDE_SESSION_COUNT_STORED = new AttrDefn<String>(
         "$includeSessionCount", new MapEntryTransform<>(
               LOAD_BALANCER_NAME_VALUE_PAIR, "lb-includeSessionCount",
               emptyMapFactory));
   // BooleanToStringTransform gets true as its second argument here, in contrast to
   // CUSTOM_SCRIPT_IN_USE, which passes false.
   public static final AttrDefn<Boolean> INCLUDE_SESSION_COUNT = new AttrDefn<>(
         "$loadBalancerSettings.includeSessionCount",
         new BooleanToStringTransform(INCLUDE_SESSION_COUNT_STORED, true));

   private static final AttrDefn<String> LOAD_INDEX_THRESHOLD_STORED = new AttrDefn<>(
         "$loadIndexThreshold", new MapEntryTransform<>(
               LOAD_BALANCER_NAME_VALUE_PAIR,
               "lb-loadIndexThreshold", emptyMapFactory));
   // Reads lb-loadIndexThreshold as an integer with second argument 0.
   public static final AttrDefn<Integer> LOAD_INDEX_THRESHOLD = new AttrDefn<>(
         "$loadBalancerSettings.loadIndexThreshold",
         new IntegerToStringTransform(LOAD_INDEX_THRESHOLD_STORED, 0));

   private static final AttrDefn<String> MEMORY_THRESHOLD_STORED = new AttrDefn<>(
         "$memThreshold", new MapEntryTransform<>(
               LOAD_BALANCER_NAME_VALUE_PAIR, "lb-memThreshold",
               emptyMapFactory));
   // Reads lb-memThreshold. The model name says memoryThreshold while the map key says
   // memThreshold.
   public static final AttrDefn<Integer> MEMORY_THRESHOLD = new AttrDefn<>(
         "$loadBalancerSettings.memoryThreshold",
         new IntegerToStringTransform(MEMORY_THRESHOLD_STORED, 0));

   private static final AttrDefn<String> LOAD_INDEX_LB_ENABLED_STORED = new AttrDefn<>(
         "$loadIndexLoadBalancingEnabled", new MapEntryTransform<>(
               LOAD_BALANCER_NAME_VALUE_PAIR, "lb-loadIndexLoadBalancingEnabled",
               emptyMapFactory));
   // Reads lb-loadIndexLoadBalancingEnabled with true as the BooleanToStringTransform second
   // argument. It is the last input of every grouped load-balancer transform.
   public static final AttrDefn<Boolean> LOAD_INDEX_LB_ENABLED = new AttrDefn<>(
         "$loadBalancerSettings.loadIndexLoadBalancingEnabled",
         new BooleanToStringTransform(LOAD_INDEX_LB_ENABLED_STORED, true));

   // Session Settings
   private static final String DISCONNECT_SESSION_TIMEOUT_MINUTES = "sessionSettings.disconnectedSessionTimeoutMinutes";
   // An Integer minutes value on pae-OptDisconnectLimitTimeout with last argument 0.
   // DISCONNECT_SESSION_TIMEOUT_STORED maps the same attribute with null instead, and that stored
   // twin feeds the read-side policy and minutes.
   public static final AttrDefn<Integer> DISCONNECT_SESSION_TIMEOUT_POLICY = new AttrDefn<>(
         DISCONNECT_SESSION_TIMEOUT_MINUTES, "pae-OptDisconnectLimitTimeout",
         LDAPAttrTransform.INT, 0);
   // Shares pae-OptEmptyLimitTimeout with EMPTY_SESSION_TIMEOUT_STORED; both pass 1 as their last
   // argument.
   public static final AttrDefn<Integer> EMPTY_SESSION_TIMEOUT = new AttrDefn<>(
         SESSION_SETTINGS + ".emptySessionTimeoutMinutes", "pae-OptEmptyLimitTimeout",
         LDAPAttrTransform.INT, 1);
   // Write-side view of pae-OptLogoffEmptySessionOnTimeout that the grouped session-settings
   // create and update transforms receive. Reads use LOGOFF_AFTER_TIMEOUT_STORED on the same
   // attribute.
   public static final AttrDefn<Boolean> LOGOFF_AFTER_TIMEOUT = new AttrDefn<>(
         SESSION_SETTINGS + ".logoffAfterTimeout",
         "pae-OptLogoffEmptySessionOnTimeout",
         LDAPAttrTransform.BOOLEAN, false);

   private static final String PRE_LAUNCH_SESSION_TIMEOUT_MINUTES = "sessionSettings.preLaunchSessionTimeoutMinutes";
   // Its model path equals that of PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_READ, but this definition
   // has no conditional transform; the read view replaces the value when the stored minutes are 0.
   public static final AttrDefn<Integer> PRE_LAUNCH_SESSION_TIMEOUT = new AttrDefn<>(
         PRE_LAUNCH_SESSION_TIMEOUT_MINUTES,
         "pae-OptPreLaunchLimitTimeout", LDAPAttrTransform.INT,
         DEFAULT_PRE_LAUNCH_SESSION_TIMEOUT_MINUTES);

   // Read-only session timeout stored
   public static final AttrDefn<Integer> DISCONNECT_SESSION_TIMEOUT_STORED = new AttrDefn<>(
         "$" + DISCONNECT_SESSION_TIMEOUT_MINUTES,
         "pae-OptDisconnectLimitTimeout", LDAPAttrTransform.INT, null);

   // The read-side policy has no attribute of its own. DisconnectedSessionTimeoutPolicyTransform
   // derives it from the stored minutes, and DISCONNECTED_SESSION_TIMEOUT_MINUTES_READ then
   // branches on the result.
   public static final AttrDefn<InventoryEnums.DisconnectedSessionTimeoutPolicy> DISCONNECTED_SESSION_TIMEOUT_POLICY_READ = new AttrDefn<InventoryEnums.DisconnectedSessionTimeoutPolicy>(
         SESSION_SETTINGS + ".disconnectedSessionTimeoutPolicy",
         new FarmSessionSettingsAttrTransform.DisconnectedSessionTimeoutPolicyTransform(
               DISCONNECT_SESSION_TIMEOUT_STORED));

   // IfThenElseTransform compares the derived policy with AFTER. On a match the minutes come from
   // DISCONNECT_SESSION_TIMEOUT_STORED; otherwise they come from FAKE_INT_ATTR_NULL_VALUE. A
   // stored 30 whose policy reads AFTER is reported as 30, while any other policy reports the fake
   // attribute instead of the stored number.
   public static final AttrDefn<Integer> DISCONNECTED_SESSION_TIMEOUT_MINUTES_READ = new AttrDefn<>(
         SESSION_SETTINGS + ".disconnectedSessionTimeoutMinutes",
         new IfThenElseTransform<>(DISCONNECTED_SESSION_TIMEOUT_POLICY_READ,
               InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER,
               DISCONNECT_SESSION_TIMEOUT_STORED, FAKE_INT_ATTR_NULL_VALUE));

   // Read-only empty session timeout stored
   public static final AttrDefn<Integer> EMPTY_SESSION_TIMEOUT_STORED = new AttrDefn<>(
         "$emptySessionTimeoutMinutes",
         "pae-OptEmptyLimitTimeout", LDAPAttrTransform.INT, 1);
   // The empty-session policy is likewise derived, here by EmptySessionTimeoutPolicyTransform over
   // EMPTY_SESSION_TIMEOUT_STORED. Both EMPTY_SESSION_TIMEOUT_MINUTES_READ and
   // LOGOFF_AFTER_TIMEOUT_READ branch on it.
   public static final AttrDefn<InventoryEnums.EmptySessionTimeoutPolicy> EMPTY_SESSION_TIMEOUT_POLICY_READ = new AttrDefn<InventoryEnums.EmptySessionTimeoutPolicy>(
         SESSION_SETTINGS + ".emptySessionTimeoutPolicy",
         new FarmSessionSettingsAttrTransform.EmptySessionTimeoutPolicyTransform(EMPTY_SESSION_TIMEOUT_STORED));
   // Same pattern as the disconnected minutes: policy AFTER returns the stored minutes, and any
   // other policy returns FAKE_INT_ATTR_NULL_VALUE.
   public static final AttrDefn<Integer> EMPTY_SESSION_TIMEOUT_MINUTES_READ = new AttrDefn<>(
         SESSION_SETTINGS + ".emptySessionTimeoutMinutes",
         new IfThenElseTransform<>(EMPTY_SESSION_TIMEOUT_POLICY_READ,
               InventoryEnums.EmptySessionTimeoutPolicy.AFTER, EMPTY_SESSION_TIMEOUT_STORED,
               FAKE_INT_ATTR_NULL_VALUE));

   // Read-only LogoffAfterTimeout Read
   private static final AttrDefn<Boolean> LOGOFF_AFTER_TIMEOUT_STORED = new AttrDefn<>(
         "$logoffAfterTimeout",
         "pae-OptLogoffEmptySessionOnTimeout", LDAPAttrTransform.BOOLEAN,
         false);
   // Branches the other way round from the minutes reads. When the empty-session policy is NEVER,
   // the fake Boolean is reported; for any other policy, the stored logoff flag is reported.
   public static final AttrDefn<Boolean> LOGOFF_AFTER_TIMEOUT_READ = new AttrDefn<>(
         SESSION_SETTINGS + ".logoffAfterTimeout",
         new IfThenElseTransform<>(EMPTY_SESSION_TIMEOUT_POLICY_READ,
               InventoryEnums.EmptySessionTimeoutPolicy.NEVER, FAKE_BOOLEAN_ATTR_NULL_VALUE,
               LOGOFF_AFTER_TIMEOUT_STORED));

   // Read-only pre-launch session timeout stored
   public static final AttrDefn<Integer> PRE_LAUNCH_SESSION_TIMEOUT_STORED = new AttrDefn<>(
         "$preLaunchSessionTimeoutMinutes",
         "pae-OptPreLaunchLimitTimeout", LDAPAttrTransform.INT, null);
   // Here the condition is the stored integer itself. IfThenElseTransform tests
   // PRE_LAUNCH_SESSION_TIMEOUT_STORED against 0 and yields the constant NEVER on a match and
   // AFTER otherwise. Stored 0 gives NEVER, and stored 10 gives AFTER.
   public static final AttrDefn<InventoryEnums.PreLaunchSessionTimeoutPolicy> PRE_LAUNCH_SESSION_TIMEOUT_POLICY_READ = new AttrDefn<>(
         SESSION_SETTINGS + ".preLaunchSessionTimeoutPolicy",
         new IfThenElseTransform<Integer, InventoryEnums.PreLaunchSessionTimeoutPolicy>(
               PRE_LAUNCH_SESSION_TIMEOUT_STORED, 0,
               InventoryEnums.PreLaunchSessionTimeoutPolicy.NEVER,
               InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER));
   // Same test against 0, with attribute branches. Stored 0 reports FAKE_INT_ATTR_NULL_VALUE,
   // while stored 10 reports 10 from PRE_LAUNCH_SESSION_TIMEOUT_STORED, which keeps the minutes in
   // step with the policy above.
   public static final AttrDefn<Integer> PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_READ = new AttrDefn<>(
         SESSION_SETTINGS + ".preLaunchSessionTimeoutMinutes",
         new IfThenElseTransform<>(PRE_LAUNCH_SESSION_TIMEOUT_STORED, 0,
               FAKE_INT_ATTR_NULL_VALUE, PRE_LAUNCH_SESSION_TIMEOUT_STORED));

   // Integer on pae-UserIdleTimeout with last argument -1. SessionTimeoutPolicyReadTransform and
   // SessionTimeoutPolicyWriteTransform both wrap this one definition, so the policy is kept only
   // as this number.
   public static final AttrDefn<Integer> SESSION_TIMEOUT = new AttrDefn<>(
         "$sessionTimeout", "pae-UserIdleTimeout",
         LDAPAttrTransform.INT, -1);
   public static final AttrDefn<InventoryEnums.SessionTimeoutPolicy> SESSION_TIMEOUT_POLICY = new AttrDefn<>(
         SESSION_SETTINGS + ".sessionTimeoutPolicy",
         new GenericFarmAttrTransforms.SessionTimeoutPolicyReadTransform(SESSION_TIMEOUT));

   // DNs of the RDS servers that are members of the farm
   public static final AttrDefn<Set<String>> RDS_SERVER_DNS_STORED = new AttrDefn<>(
         "$farmRdsServerDNs", "pae-MemberDN", LDAPAttrTransform.DN_SET, null);

   // This and FARM_RDS_SERVER_ID are built the same way: an ObjectGuidSetTransform over the
   // pae-MemberDN set with the MACHINE store. Only the $ prefix of their names differs. The
   // unprefixed one is written on create and read before delete, while the common update
   // definition lists RDS_SERVER_DNS_STORED itself, a DN set.
   public static final AttrDefn<Set<String>> FARM_RDS_SERVER_ID_STORED = new AttrDefn<>(
         "$rdsServerIds", new ObjectGuidSetTransform(RDS_SERVER_DNS_STORED,
               LocalLDAPObjectStoreFactories.MACHINE));
   public static final AttrDefn<Set<String>> FARM_RDS_SERVER_ID = new AttrDefn<>(
         "rdsServerIds", new ObjectGuidSetTransform(RDS_SERVER_DNS_STORED,
               LocalLDAPObjectStoreFactories.MACHINE));

   // Capacity Provider Settings
   public static final AttrDefn<String> CAPACITY_PROVIDER_DN = new AttrDefn<>(
         "$capProviderDn", "pae-CapacityServerDN", LDAPAttrTransform.DN, null);
   // Resolves the capacity provider id from pae-CapacityServerDN through the CAPACITY_PROVIDER
   // store. NETWORK_ATTRIBUTES_READ also takes it as an input, and creation uses the identically
   // built CAPACITY_PROVIDER_ID_WRITE.
   public static final AttrDefn<String> CAPACITY_PROVIDER_ID = new AttrDefn<>(
         "automatedFarmSettings.capacityProviderId",
         new ObjectGuidAndDnTransform<>(CAPACITY_PROVIDER_DN,
               LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER));

   // PENDING_IM_STREAM_DN and CURRENT_IM_STREAM_DN each feed two derived definitions: IMAGE_SOURCE
   // and an ObjectGuidAndDnTransform id.
   public static final AttrDefn<String> PENDING_IM_STREAM_DN = new AttrDefn<>(
         "$pendingImageStreamDn", "pae-PendingImageStreamDN",
         LDAPAttrTransform.DN, null);
   public static final AttrDefn<String> CURRENT_IM_STREAM_DN = new AttrDefn<>(
         "$currentImageStreamDn", "pae-CurrentImageStreamDN",
         LDAPAttrTransform.DN, null);
   // FarmImageSourceTransform derives the image source from both the current and the pending
   // stream DN. It is read in automated settings and also listed in
   // FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY.
   public static final AttrDefn<InventoryEnums.ImageSource> IMAGE_SOURCE = new AttrDefn<>(
         "$imageSource",
         new GenericFarmAttrTransforms.FarmImageSourceTransform(CURRENT_IM_STREAM_DN,
               PENDING_IM_STREAM_DN));

   private static final AttrDefn<String> TPS_SCOPE_STORED = new AttrDefn<>(
         "$tpsScopeStored", "pae-TransparentPageSharingScope",
         LDAPAttrTransform.STRING, null);
   // Maps each FarmTransparentPageSharingScope to the name() of a PoolInformation.TpsScope
   // constant. The names match except FARM, which is stored as "POOL", so a stored "POOL" reads
   // back as FARM.
   private static final MapTransform<FarmEnums.FarmTransparentPageSharingScope, String> TPS_SCOPE_TRANSFORM = new MapTransform<>(
         TPS_SCOPE_STORED);
   static {
      TPS_SCOPE_TRANSFORM.add(FarmEnums.FarmTransparentPageSharingScope.VM,
            PoolInformation.TpsScope.VM.name());
      TPS_SCOPE_TRANSFORM.add(FarmEnums.FarmTransparentPageSharingScope.FARM,
            PoolInformation.TpsScope.POOL.name());
      TPS_SCOPE_TRANSFORM.add(FarmEnums.FarmTransparentPageSharingScope.POD,
            PoolInformation.TpsScope.POD.name());
      TPS_SCOPE_TRANSFORM.add(FarmEnums.FarmTransparentPageSharingScope.GLOBAL,
            PoolInformation.TpsScope.GLOBAL.name());
   }
   public static final AttrDefn<FarmEnums.FarmTransparentPageSharingScope> TPS_SCOPE = new AttrDefn<>(
         "automatedFarmSettings.transparentPageSharingScope",
         TPS_SCOPE_TRANSFORM);

   // Plain string on pae-Bundle, listed only in FARM_ENTITY_READ_AUTOMATED.
   public static final AttrDefn<String> BUNDLE = new AttrDefn<>("$bundle",
         "pae-Bundle", LDAPAttrTransform.STRING, null);
   // DIRECTORY further down maps the same pae-Directory attribute under a different model name.
   // Only this definition is in the automated read.
   public static final AttrDefn<String> DIRECTORY_READ = new AttrDefn<>(
         "$directory", "pae-Directory", LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> WORKSPACE_RUNNING_MODE_STORED = new AttrDefn<>(
         "$runningModeStored", "pae-RunningMode",
         LDAPAttrTransform.STRING, null);

   // Only ALWAYS_ON has an entry, stored as its own enum name, so WORKSPACE_RUNNING_MODE has no
   // mapping for any other RunningMode.
   private static final MapTransform<FarmEnums.RunningMode, String> WORKSPACE_RUNNING_MODE_TRANSFORM = new MapTransform<>(
         WORKSPACE_RUNNING_MODE_STORED);
   static {
      WORKSPACE_RUNNING_MODE_TRANSFORM.add(FarmEnums.RunningMode.ALWAYS_ON,
            FarmEnums.RunningMode.ALWAYS_ON.name());

   }

   public static final AttrDefn<FarmEnums.RunningMode> WORKSPACE_RUNNING_MODE = new AttrDefn<FarmEnums.RunningMode>(
         "$automatedFarmSettings.runningMode",
         WORKSPACE_RUNNING_MODE_TRANSFORM);

   // customization
   private static final String AUTOMATED_FARM_CUSTOMIZATION_SETTINGS = "automatedFarmSettings.customizationSettings";
   // The LDAP attribute name is spelled pae-ContainterPath; it must match the directory schema
   // exactly as written.
   public static final AttrDefn<String> AD_CONTAINER_RDN = new AttrDefn<String>(
         AUTOMATED_FARM_CUSTOMIZATION_SETTINGS + ".adContainerRdn",
         "pae-ContainterPath", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> AD_SITE_NAME = new AttrDefn<String>(
         AUTOMATED_FARM_CUSTOMIZATION_SETTINGS + ".adSiteName",
         "pae-AdDomainSite", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> PRIMING_COMPUTER_ACCOUNT = new AttrDefn<String>(
         AUTOMATED_FARM_CUSTOMIZATION_SETTINGS + ".primingComputerAccount",
         "pae-PrimingComputerAccount", LDAPAttrTransform.STRING, null);

   // DOMAIN_ACCOUNT_DN is private, so callers see only DOMAIN_ACCOUNT_ID. That id is resolved from
   // this DN through the ICE_DOMAIN_ADMINISTRATOR store and passed to both customization
   // transforms.
   private static final AttrDefn<String> DOMAIN_ACCOUNT_DN = new AttrDefn<>(
         "domainAccountDN", "pae-NgvcAdDN", LDAPAttrTransform.DN, null);
   public static final AttrDefn<String> DOMAIN_ACCOUNT_ID = new AttrDefn<>(
         AUTOMATED_FARM_CUSTOMIZATION_SETTINGS + ".domainAccountId",
         new ObjectGuidAndDnTransform<>(DOMAIN_ACCOUNT_DN,
               LocalLDAPObjectStoreFactories.ICE_DOMAIN_ADMINISTRATOR));

   public static final AttrDefn<Map<String, String>> POOL_FLAGS = new AttrDefn<>(
         "$ServerPoolFlags", "pae-ServerPoolFlags", LDAPAttrTransform.MAP, null);

   // Boolean with last argument false under the customization path. Both the create and the update
   // customization transforms receive it.
   public static final AttrDefn<Boolean> REUSE_PREEXISTING_ACCOUNTS = new AttrDefn<Boolean>(
         AUTOMATED_FARM_CUSTOMIZATION_SETTINGS + ".reusePreExistingAccounts",
         "pae-VmNameReuseAllowed", LDAPAttrTransform.BOOLEAN, false);

   // Shared by CUSTOM_SPEC_ID, SYS_PREP_CUSTOM_SPEC_ID_WRITE and CUSTOM_SPEC_ID_UPDATE, three
   // separately built but identical ObjectGuidAndDnTransform definitions over this DN. They serve
   // read, create and update respectively.
   public static final AttrDefn<String> CUSTOM_SPEC_DN = new AttrDefn<>(
         "$customSpecDn", "pae-CustomizationSpecificationDN",
         LDAPAttrTransform.DN, null);

   public static final AttrDefn<String> COMPUTE_PROFILE_DN = new AttrDefn<>(
         "$computeProfileDn", "pae-ComputeConfigurationDN",
         LDAPAttrTransform.DN, null);

   // Current and pending customization strategies are DN attributes. Only the pending one is
   // handed to the create and update customization transforms and written by the maintenance
   // definition; both are read in automated settings.
   public static final AttrDefn<String> CURRENT_CUSTOMIZATION_STRATEGY = new AttrDefn<>(
         "$currentCustomizationStrategy", "pae-CurrentCustomizationStrategy",
         LDAPAttrTransform.DN, null);
   public static final AttrDefn<String> PENDING_CUSTOMIZATION_STRATEGY = new AttrDefn<>(
         "$pendingCustomizationStrategy", "pae-PendingCustomizationStrategy",
         LDAPAttrTransform.DN, null);
   public static final AttrDefn<String> CUSTOM_SPEC_ID = new AttrDefn<>(
         AUTOMATED_FARM_CUSTOMIZATION_SETTINGS + ".sysprepCustomizationSpecId",
         new ObjectGuidAndDnTransform<>(CUSTOM_SPEC_DN,
               LocalLDAPObjectStoreFactories.CUSTOM_SPEC));
   public static final AttrDefn<String> COMPUTE_PROFILE_ID = new AttrDefn<>(
         AUTOMATED_FARM_CUSTOMIZATION_SETTINGS + ".computeProfileId",
         new ObjectGuidAndDnTransform<>(COMPUTE_PROFILE_DN,
               LocalLDAPObjectStoreFactories.COMPUTE_PROFILE));

   // PENDING_COMPUTE_PROFILE_ID and PENDING_COMPUTE_PROFILE_SETTINGS both map
   // pae-PendingComputeProfile as plain strings, so they read the same stored text. The settings
   // definition is the one the create common and maintenance definitions write.
   public static final AttrDefn<String> PENDING_COMPUTE_PROFILE_ID = new AttrDefn<String>(
         "$pendingComputeProfileStored", "pae-PendingComputeProfile",
         LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> COMPUTE_PROFILE_SETTINGS = new AttrDefn<String>(
         "$computeProfileSettings", "pae-ComputeProfile",
         LDAPAttrTransform.STRING, null);

   public static final AttrDefn<String> PENDING_COMPUTE_PROFILE_SETTINGS = new AttrDefn<String>(
         "$pendingComputeProfileSettings", "pae-PendingComputeProfile",
         LDAPAttrTransform.STRING, null);

   // Built from InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME together with VIRTUAL_CENTER_ID, so
   // resolving it needs both the spec name and the virtual center id.
   public static final AttrDefn<String> IC_SYSPREP_CUSTOMIZATION_SPEC_ID = new AttrDefn<String>(
         "$sysprepCustomizationSpecId",
         new CommonAttrTransforms.ICSysprepCustomizationSpecIdTransform(
               InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME, VIRTUAL_CENTER_ID));

   public static final AttrDefn<Boolean> ENABLE_SYSPREP_DOMAIN_JOIN = new AttrDefn<Boolean>(
         "$enableSysprepDomainJoin", "pae-icSysprepDomainJoinEnabled",
         LDAPAttrTransform.BOOLEAN, false);

   // Script-and-parameter strings for power-off and post-sync. Both customization transforms
   // receive them as their last two script inputs.
   public static final AttrDefn<String> POWEROFF_SCRIPT = new AttrDefn<String>(
         "$powerOffScriptAndParams", "pae-PowerOffScriptAndParams",
         LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> POSTSYNC_SCRIPT = new AttrDefn<String>(
         "$postSyncScriptAndParams", "pae-PostSyncScriptAndParams",
         LDAPAttrTransform.STRING, null);

   // capacity provider resource settings

   private static final String AUTOMATED_FARM_CP_SETTINGS = "automatedFarmSettings.capacityProviderResourceSettings";

   // Current parent image id. FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY writes it alongside the
   // pending image fields, as it does IMAGE_SNAPSHOT_ID.
   public static final AttrDefn<String> IMAGE_ID = new AttrDefn<String>(
         AUTOMATED_FARM_CP_SETTINGS + ".imageId",
         "pae-CurrentParentVmMOID", LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> IMAGE_SNAPSHOT_ID = new AttrDefn<String>(
         AUTOMATED_FARM_CP_SETTINGS + ".imageSnapshotId",
         "pae-SVIVmSnapshot", LDAPAttrTransform.STRING, null);

   // datacenter id and folder id are derived from the folder path
   public static final AttrDefn<String> VM_FOLDER_PATH = new AttrDefn<String>(
         "$VmPath", "pae-VmPath", LDAPAttrTransform.STRING, null);

   // Both DATACENTER_ID and FOLDER_ID_READ pair VM_FOLDER_PATH with
   // InventoryEntityDefinition.VIRTUAL_CENTER_DN. VM_FOLDER_PATH itself is also listed in the
   // automated read.
   public static final AttrDefn<String> DATACENTER_ID = new AttrDefn<String>(
         AUTOMATED_FARM_CP_SETTINGS + ".datacenterId",
         new GenericFarmAttrTransforms.DatacenterIdTransform(VM_FOLDER_PATH,
               InventoryEntityDefinition.VIRTUAL_CENTER_DN));

   // Same LDAP attribute and model path as RESOURCE_POOL_ID further down; this one is listed in
   // the automated read.
   public static final AttrDefn<String> RESOURCE_POOL_ID_READ = new AttrDefn<String>(
         AUTOMATED_FARM_CP_SETTINGS + ".resourcePoolId",
         "pae-VmResourcePool", LDAPAttrTransform.STRING, null);

   // ResourceGroupIdReadTransform works from InventoryEntityDefinition.RESOURCE_POOL_PATH and
   // VIRTUAL_CENTER_DN, not from the resource pool id attribute above.
   public static final AttrDefn<String> RESOURCE_GROUP_ID_READ = new AttrDefn<String>(
         AUTOMATED_FARM_CP_SETTINGS + ".resourceGroupId",
         new GenericFarmAttrTransforms.ResourceGroupIdReadTransform(
               InventoryEntityDefinition.RESOURCE_POOL_PATH,
               InventoryEntityDefinition.VIRTUAL_CENTER_DN));

   // Current Image Stream ID
   public static final AttrDefn<String> CURRENT_IM_STREAM_ID = new AttrDefn<>(
         AUTOMATED_FARM_CP_SETTINGS + ".imStreamId",
         new ObjectGuidAndDnTransform<>(CURRENT_IM_STREAM_DN,
               LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));

   // Current Image Tag ID
   public static final AttrDefn<String> CURRENT_IM_TAG_DN = new AttrDefn<>(
         "$currentImageTagDn", "pae-CurrentImageTagDN",
         LDAPAttrTransform.DN, null);

   // The current tag id is resolved from pae-CurrentImageTagDN through the IMAGE_MANAGEMENT_TAG
   // store; PENDING_IM_TAG_ID resolves the pending tag DN the same way.
   public static final AttrDefn<String> CURRENT_IM_TAG_ID = new AttrDefn<>(
         AUTOMATED_FARM_CP_SETTINGS + ".imTagId",
         new ObjectGuidAndDnTransform<>(CURRENT_IM_TAG_DN,
               LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));

   public static final AttrDefn<String> FOLDER_ID_READ = new AttrDefn<String>(
         AUTOMATED_FARM_CP_SETTINGS + ".folderId",
         new GenericFarmAttrTransforms.VMFolderIdReadTransform(VM_FOLDER_PATH,
               InventoryEntityDefinition.VIRTUAL_CENTER_DN));
   // Boolean on pae-CBRCEnable with last argument false, read only.
   public static final AttrDefn<Boolean> CBRC_ENABLE = new AttrDefn<>(
         "$useViewStorageAccelerator",
         "pae-CBRCEnable", LDAPAttrTransform.BOOLEAN, false);

   // List of datastore paths. HostOrClusterPathTransform derives HOST_CLUSTER_IDENTIFIER from it,
   // and the create common definition writes it directly. DATASTORE_SPEC is a separate list on
   // pae-SVIVmDatastore.
   public static final AttrDefn<List<String>> DATASTORE_PATH = new AttrDefn<>(
         "$datastores", "pae-VmDatastore", LDAPAttrTransform.LIST, null);

   public static final AttrDefn<List<String>> WORKLOAD_CONTAINER = new AttrDefn<List<String>>(
         "$containers", "pae-WorkloadContainer",
         LDAPAttrTransform.LIST, null);

   public static final AttrDefn<String> HOST_CLUSTER_IDENTIFIER = new AttrDefn<String>(
         "$hostOrClusterPath", new GenericFarmAttrTransforms.HostOrClusterPathTransform(
               DATASTORE_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN));

   public static final AttrDefn<List<String>> DATASTORE_SPEC = new AttrDefn<>(
         "$datastore", "pae-SVIVmDatastore", LDAPAttrTransform.LIST, null);

   // provisioning settings

   private static final String AUTOMATED_FARM_PROVISIONING_SETTINGS = "automatedFarmSettings.provisioningSettings";

   // Boolean with last argument true. Besides provisioning create and update, it appears in
   // FARM_ENTITY_FOR_ACTION and deleteModifyAttrDefns.
   public static final AttrDefn<Boolean> PROV_ENABLED = new AttrDefn<Boolean>(
         AUTOMATED_FARM_PROVISIONING_SETTINGS + ".enableProvisioning",
         "pae-VmProvEnabled", LDAPAttrTransform.BOOLEAN, true);
   public static final AttrDefn<Boolean> STOP_ON_PROV_ERROR = new AttrDefn<Boolean>(
         AUTOMATED_FARM_PROVISIONING_SETTINGS + ".stopProvisioningOnError",
         "pae-VmProvSuspendOnError", LDAPAttrTransform.BOOLEAN, true);

   // Write-side naming method using FakeAttributeTransform, listed only in the provisioning create
   // definition. NAMING_METHOD_READ shares its model path but derives the value from NAME_PREFIX.
   public static final AttrDefn<InventoryEnums.NamingMethod> NAMING_METHOD = new AttrDefn<InventoryEnums.NamingMethod>(
         AUTOMATED_FARM_PROVISIONING_SETTINGS + ".namingMethod",
         new CommonAttrTransforms.FakeAttributeTransform<InventoryEnums.NamingMethod>());

   // Pattern name prefix on pae-VmNamePrefix. The pattern create and update transforms and
   // CapacityProviderSettingCreateTransform all take it, and NamingMethodTransform reads it to
   // derive the naming method.
   public static final AttrDefn<String> NAME_PREFIX = new AttrDefn<String>(
         PATTERN_NAMING_SETTINGS + ".namingPattern", "pae-VmNamePrefix",
         LDAPAttrTransform.STRING, null);
   // Maximum server count with last argument 1. The pattern transforms, the capacity provider
   // transform and VMCountsTransform all take it.
   public static final AttrDefn<Integer> MAX_RDS_SERVERS = new AttrDefn<Integer>(
         "$numberOfRdsServers", "pae-VmMaximumCount", LDAPAttrTransform.INT, 1);

   public static final AttrDefn<InventoryEnums.NamingMethod> NAMING_METHOD_READ = new AttrDefn<InventoryEnums.NamingMethod>(
         AUTOMATED_FARM_PROVISIONING_SETTINGS + ".namingMethod",
         new GenericFarmAttrTransforms.NamingMethodTransform(NAME_PREFIX));

   public static final AttrDefn<Integer> MIN_RDS_SERVERS = new AttrDefn<Integer>(
         "$vmMinCount", "pae-VmMinimumCount", LDAPAttrTransform.INT, 1);
   public static final AttrDefn<Integer> RDS_SERVER_HEADROOM_COUNT = new AttrDefn<Integer>(
         "$vmHeadRoomCount", "pae-VmHeadroomCount", LDAPAttrTransform.INT, 0);

   // The model field maxNumberOfRdsServers is computed by VMCountsTransform from the maximum,
   // minimum and headroom counts. It sits in COMMON_SETTINGS_READ, so manual farm reads list it
   // too.
   public static final AttrDefn<Integer> RDS_SERVER_COUNTS = new AttrDefn<>(
         "maxNumberOfRdsServers", new GenericFarmAttrTransforms.VMCountsTransform(MAX_RDS_SERVERS,
               MIN_RDS_SERVERS, RDS_SERVER_HEADROOM_COUNT));
   // Three definitions map pae-SVIRollingRefitMinReadyVM with last argument 0. Reads use this
   // provisioningSettings path, while the pattern create and update transforms receive the copies
   // named under patternNamingSettings.
   public static final AttrDefn<Integer> MIN_READY_VMS_COUNT = new AttrDefn<Integer>(
         AUTOMATED_FARM_PROVISIONING_SETTINGS + ".minReadyVms",
         "pae-SVIRollingRefitMinReadyVM", LDAPAttrTransform.INT, 0);
   public static final AttrDefn<Integer> MIN_READY_VMS_COUNT_UPDATE = new AttrDefn<Integer>(
         PATTERN_NAMING_SETTINGS + ".minReadyVms",
         "pae-SVIRollingRefitMinReadyVM", LDAPAttrTransform.INT, 0);
   public static final AttrDefn<Integer> MIN_READY_VMS_COUNT_CREATE = new AttrDefn<>(
         PATTERN_NAMING_SETTINGS + ".minReadyVms",
         "pae-SVIRollingRefitMinReadyVM", LDAPAttrTransform.INT, 0);

   // The VM post provisioning state. This will be used to compute the
   // startMachinesInMaintenanceMode flag
   public static final AttrDefn<String> POST_PROVISION_STATE_STORED = new AttrDefn<String>(
         "$serverPoolPostProvisioningState",
         "pae-ServerPoolPostProvisioningState", LDAPAttrTransform.STRING, null);
   // Each of the ten VmState constants listed is stored as its own name, for example MAINTENANCE
   // as "MAINTENANCE".
   private static final MapTransform<VM.VmState, String> POST_PROVISION_STATE_TRANSFORM = new MapTransform<>(
         POST_PROVISION_STATE_STORED);
   static {
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.UNDEFINED, "UNDEFINED");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.PRE_PROVISIONED,
            "PRE_PROVISIONED");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.CLONING, "CLONING");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.CLONINGERROR, "CLONINGERROR");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.CUSTOMIZING, "CUSTOMIZING");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.READY, "READY");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.DELETING, "DELETING");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.MAINTENANCE, "MAINTENANCE");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.ERROR, "ERROR");
      POST_PROVISION_STATE_TRANSFORM.add(VM.VmState.LOGOUT, "LOGOUT");
   }
   public static final AttrDefn<VM.VmState> POST_PROVISION_STATE = new AttrDefn<>(
         "$serverPoolPostProvisioningState", POST_PROVISION_STATE_TRANSFORM);
   // IfThenElseTransform yields true only when POST_PROVISION_STATE equals MAINTENANCE; any other
   // state, such as READY, yields false.
   public static final AttrDefn<Boolean> START_MACHINES_IN_MAINTENANCE_MODE = new AttrDefn<>(
         SPECIFIED_NAMING_SETTINGS + ".startRdsServerInMaintenanceMode",
         new IfThenElseTransform<>(POST_PROVISION_STATE, VM.VmState.MAINTENANCE,
               true, false));
   // Maps pae-VmHeadroomCount, the same attribute as RDS_SERVER_HEADROOM_COUNT but with last
   // argument 1 instead of 0. The pattern-naming headroom and the specified-naming powered-on
   // count are therefore one stored number, and writing either changes what the other reads.
   public static final AttrDefn<Integer> NUM_UNASSIGNED_MACHINES_POWERED_ON = new AttrDefn<>(
         SPECIFIED_NAMING_SETTINGS + ".numUnassignedRdsServerKeptPoweredOn",
         "pae-VmHeadroomCount", LDAPAttrTransform.INT, 1);

   // ***********************************************************************
   // Provisioning status data.
   // Provisioning Operation Type.
   private static final AttrDefn<String> OPERATION_TYPE_STORED = new AttrDefn<>(
         "$icOperationStored", "pae-NgvcPoolPendingOperation",
         LDAPAttrTransform.STRING, null);
   // Unlike the other tables, this MapTransform also receives NONE as a constructor argument, and
   // NONE is paired with a null stored string. Every other FarmOperation is stored as the toString
   // of its DesktopPool.NgvcOperationType counterpart.
   private static final MapTransform<FarmEnums.FarmOperation, String> OPERATION_TYPE_TRANSFORM = new MapTransform<>(
         OPERATION_TYPE_STORED, FarmEnums.FarmOperation.NONE);
   static {
      OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmOperation.NONE, null);
      OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmOperation.INITIAL_PUBLISH,
            DesktopPool.NgvcOperationType.InitialPublish.toString());
      OPERATION_TYPE_TRANSFORM.add(
            FarmEnums.FarmOperation.RECURRING_SCHEDULED_MAINTENANCE,
            DesktopPool.NgvcOperationType.RecurringSchedulePushImage.toString());
      OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmOperation.SCHEDULED_MAINTENANCE,
            DesktopPool.NgvcOperationType.SchedulePushImage.toString());
      OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmOperation.CANCEL_SCHEDULED_MAINTENANCE,
            DesktopPool.NgvcOperationType.CancelScheduledPushImage.toString());
      OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmOperation.INFRASTRUCTURE_CHANGE,
            DesktopPool.NgvcOperationType.InfrastructureChange.toString());
      OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmOperation.FINAL_UNPUBLISH,
            DesktopPool.NgvcOperationType.NgvcFinalUnpublish.toString());
   }
   // Operation type appears in the maintenance write, the provisioning status read,
   // deleteReadAttrDefns and deleteModifyAttrDefns, so these all share this one enum mapping.
   public static final AttrDefn<FarmEnums.FarmOperation> OPERATION_TYPE = new AttrDefn<>(
         "$icOperation", OPERATION_TYPE_TRANSFORM);

   // The pending image fields are plain stored values that PROVISIONING_STATUS_DATA_READ groups.
   // Several of them are also written by FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY.
   public static final AttrDefn<String> PENDING_IMAGE_ID = new AttrDefn<>(
         "$pendingImageId", "pae-PendingParentVmMOID",
         LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> PENDING_IMAGE_SNAPSHOT_ID = new AttrDefn<>(
         "$pendingImageSnapshotId", "pae-PendingParentVMSnapshotMOID",
         LDAPAttrTransform.STRING, null);
   public static final AttrDefn<Integer> PENDING_IMAGE_PROGRESS = new AttrDefn<>(
         "$pendingImageProgress", "pae-PendingImageProgress",
         LDAPAttrTransform.INT, null);

   public static final AttrDefn<String> PENDING_IMAGE_STATE = new AttrDefn<>(
         "$pendingImageState", "pae-PendingParentImageState",
         LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> PENDING_IMAGE_ERROR = new AttrDefn<>(
         "$pendingImageError", "pae-PendingParentImageErrorMessage",
         LDAPAttrTransform.STRING, null);
   // The last provisioning error and its LONG time are read in provisioning status and also listed
   // in FARM_ENTITY_FOR_ACTION.
   public static final AttrDefn<String> LAST_PROVISIONING_ERROR = new AttrDefn<>(
         "$lastProvisioningError", "pae-VmProvError",
         LDAPAttrTransform.STRING, null);
   public static final AttrDefn<Long> LAST_PROVISIONING_ERROR_TIME = new AttrDefn<>(
         "$lastProvisioningErrorTime", "pae-VmProvErrorTime",
         LDAPAttrTransform.LONG, null);

   // The pending stream and tag ids resolve their DNs through the IMAGE_MANAGEMENT_STREAM and
   // IMAGE_MANAGEMENT_TAG stores, just like the current ones.
   public static final AttrDefn<String> PENDING_IM_STREAM_ID = new AttrDefn<>(
         "$pendingImStreamId", new ObjectGuidAndDnTransform<>(
               PENDING_IM_STREAM_DN,
               LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));

   private static final AttrDefn<String> PENDING_IM_TAG_DN = new AttrDefn<>(
         "$pendingImageTagDn", "pae-PendingImageTagDN",
         LDAPAttrTransform.DN, null);
   public static final AttrDefn<String> PENDING_IM_TAG_ID = new AttrDefn<>(
         "$pendingImTagId", new ObjectGuidAndDnTransform<>(PENDING_IM_TAG_DN,
         LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));

   // Boolean with last argument false, written only by FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY.
   public static final AttrDefn<Boolean> PENDING_IMAGE_HELD = new AttrDefn<>(
         "$pendingImageHeld", "pae-PendingParentImageHeld",
         LDAPAttrTransform.BOOLEAN, false);

   private static final AttrDefn<String> OPERATION_POLICY_STORED = new AttrDefn<>(
         "$pendingOpPolicyStored", "pae-SVIVmPendingOperationPolicy",
         LDAPAttrTransform.STRING, null);
   // Each logoff policy is stored as its own getInternalName() string, not as its enum name.
   private static final MapTransform<InventoryEnums.InventoryOperationLogoffPolicy, String> PENDING_OPERATION_POLICY_TRANSFORM = new MapTransform<>(
         OPERATION_POLICY_STORED);
   static {
      PENDING_OPERATION_POLICY_TRANSFORM.add(
            InventoryEnums.InventoryOperationLogoffPolicy.FORCE_LOGOFF,
            InventoryEnums.InventoryOperationLogoffPolicy.FORCE_LOGOFF.getInternalName());
      PENDING_OPERATION_POLICY_TRANSFORM.add(
            InventoryEnums.InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF,
            InventoryEnums.InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF.getInternalName());
   }
   public static final AttrDefn<InventoryEnums.InventoryOperationLogoffPolicy> OPERATION_LOGOFF_POLICY = new AttrDefn<>(
         "$logoffPolicy", PENDING_OPERATION_POLICY_TRANSFORM);

   // Schedule start time uses the DATE transform and yields java.util.Date, whereas the created
   // and updated times use DATE_TIME into Calendar.
   public static final AttrDefn<Date> OPERATION_START_TIME = new AttrDefn<>(
         "$scheduleStartTime", "pae-SVIVmOperationSchedule",
         LDAPAttrTransform.DATE, null);

   // Provisioning status settings extensions
   // Extra attributes that will be stored along with the above pending attributes
   // for particular operation types.
   private static final AttrDefn<String> OPERATION_FLAGS_STORED = new AttrDefn<>(
         "$flags", "pae-SVIVmOperationFlags", LDAPAttrTransform.STRING, null);

   // Plain map factory for the operation-flag entries, in contrast to the ChangeTrackingMap
   // factory used for load-balancer entries.
   @SuppressWarnings("rawtypes")
   private static final MapEntryTransform.Factory<Map<String, String>> FACTORY = MapEntryTransform
         .getMapFactory();
   // MapToStringTransform parses the single string in pae-SVIVmOperationFlags into a Map.
   // RECURRING_MAINTENANCE_MODE and ON_ERROR each pick one key of that map: maintenanceMode and
   // onError.
   private static final AttrDefn<Map<String, String>> OPERATION_FLAGS = new AttrDefn<>(
         "$flags", new MapToStringTransform<>(OPERATION_FLAGS_STORED));
   public static final AttrDefn<String> RECURRING_MAINTENANCE_MODE = new AttrDefn<>(
         "$iceMaintenanceMode",
         new MapEntryTransform<>(OPERATION_FLAGS, "maintenanceMode", FACTORY));
   private static final AttrDefn<String> ON_ERROR = new AttrDefn<>("$onError",
         new MapEntryTransform<>(OPERATION_FLAGS, "onError", FACTORY));
   // true is stored as "StopOnError" and false as "ContinueOnError". A flags map holding
   // onError=StopOnError therefore reads as OPERATION_STOP_ON_ERROR true.
   private static final MapTransform<Boolean, String> STOP_ON_ERROR_TRANSFORM = new MapTransform<>(
         ON_ERROR);
   static {
      STOP_ON_ERROR_TRANSFORM.add(true, "StopOnError");
      STOP_ON_ERROR_TRANSFORM.add(false, "ContinueOnError");
   }
   public static final AttrDefn<Boolean> OPERATION_STOP_ON_ERROR = new AttrDefn<>(
         "$stopOnError", STOP_ON_ERROR_TRANSFORM);

   // Map-valued attribute written by the maintenance definition and read through the provisioning
   // status transform.
   public static final AttrDefn<Map<String, String>> PENDING_PUSH_IMAGE_ATTRIBUTES = new AttrDefn<Map<String, String>>(
         "$pushImageAttributes", "pae-PendingPushImageAttributes",
         LDAPAttrTransform.MAP, null);

   // The recurring start index is an integer and the start time a string; both are written by the
   // maintenance definition and read back in provisioning status.
   public static final AttrDefn<Integer> RECURRING_MAINTENANCE_START_INDEX = new AttrDefn<>(
         "$recurringMaintenanceStartInt", "pae-RecurringMaintenanceStartInt",
         LDAPAttrTransform.INT, null);
   public static final AttrDefn<String> RECURRING_MAINTENANCE_START_TIME = new AttrDefn<>(
         "$iceMaintenanceStartTime", "pae-RecurringMaintenanceStartTime",
         LDAPAttrTransform.STRING, null);

   private static final AttrDefn<String> RECURRING_MAINTENANCE_PERIOD_STORED = new AttrDefn<>(
         "$maintenancePeriodStored", "pae-RecurringMaintenancePeriod",
         LDAPAttrTransform.STRING, null);
   // Each period is stored as the toString of the matching DesktopPool
   // NgvcRecurringMaintenancePeriod constant. DAILY, WEEKLY and MONTHLY are the only entries.
   private static final MapTransform<FarmEnums.FarmRecurringMaintenancePeriod, String> RECURRING_MAINTENANCE_PERIOD_TRANSFORM = new MapTransform<>(
         RECURRING_MAINTENANCE_PERIOD_STORED);
   static {
      RECURRING_MAINTENANCE_PERIOD_TRANSFORM.add(
            FarmEnums.FarmRecurringMaintenancePeriod.DAILY,
            DesktopPool.NgvcOperation.NgvcRecurringMaintenancePeriod.DAILY.toString());
      RECURRING_MAINTENANCE_PERIOD_TRANSFORM.add(
            FarmEnums.FarmRecurringMaintenancePeriod.WEEKLY,
            DesktopPool.NgvcOperation.NgvcRecurringMaintenancePeriod.WEEKLY.toString());
      RECURRING_MAINTENANCE_PERIOD_TRANSFORM.add(
            FarmEnums.FarmRecurringMaintenancePeriod.MONTHLY,
            DesktopPool.NgvcOperation.NgvcRecurringMaintenancePeriod.MONTHLY.toString());
   }
   public static final AttrDefn<FarmEnums.FarmRecurringMaintenancePeriod> RECURRING_MAINTENANCE_PERIOD = new AttrDefn<FarmEnums.FarmRecurringMaintenancePeriod>(
         "$maintenancePeriod", RECURRING_MAINTENANCE_PERIOD_TRANSFORM);
   // Repeat interval with last argument 1, written by the maintenance definition and read in
   // provisioning status.
   public static final AttrDefn<Integer> RECURRING_MAINTENANCE_PERIOD_FREQUENCY = new AttrDefn<Integer>(
         "$maintenanceEveryInt", "pae-RecurringMaintenanceEveryInt",
         LDAPAttrTransform.INT, 1);

   public static final AttrDefn<List<String>> NETWORK_ATTRIBUTES = new AttrDefn<>(
         "$networkAttributes", "pae-VMNetworkLabelAttributes",
         LDAPAttrTransform.LIST, null);

   // NetworkSettingsReadTransform builds the network list from the stored label attributes
   // together with CAPACITY_PROVIDER_ID.
   public static final AttrDefn<List<CPFarmInfo.NetworkSettings>> NETWORK_ATTRIBUTES_READ = new AttrDefn<>(
		   "$automatedFarmSettings.networks",new GenericFarmAttrTransforms.NetworkSettingsReadTransform(NETWORK_ATTRIBUTES,
         CAPACITY_PROVIDER_ID));

   // Smallest farm read: only the cn and the object id.
   public static final DALEntityDefinition FARM_ACTION_READ_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, AttrDefn.asList(FARM_CN,
               OBJECT_GUID));

   // Groups the typed thresholds into one CPRDSHLoadBalancerSettings. The create and update
   // transforms take closely matching argument lists, so adding a threshold means extending all
   // three lists together.
   public static final AttrDefn<CPFarmInfo.CPRDSHLoadBalancerSettings> LOAD_BALANCER_SETTINGS_READ = new AttrDefn<>(
         "$loadBalancerSettings", new GenericFarmAttrTransforms.FarmLoadBalancerSettingsReadTransform(
               CUSTOM_SCRIPT_IN_USE, MEMORY_THRESHOLD,
               DISK_QUEUE_LEN_THRESHOLD, DISK_READ_LATENCY_THRESHOLD,
               DISK_WRITE_LATENCY_THRESHOLD, DISK_SEC_WRITE_STORED, INCLUDE_SESSION_COUNT,
               CPU_THRESHOLD, CONNECTING_SESSION_THRESHOLD, LOAD_INDEX_THRESHOLD,
               LOAD_INDEX_LB_ENABLED));

   // Gathers operation, pending image, error, schedule and recurring-maintenance fields into one
   // CPFarmProvisioningStatusData. Many arguments share the same AttrDefn type, so the compiler
   // will not catch a reordering against the transform's constructor.
   public static final AttrDefn<CPFarmInfo.CPFarmProvisioningStatusData> PROVISIONING_STATUS_DATA_READ = new AttrDefn<CPFarmInfo.CPFarmProvisioningStatusData>(
         "$automatedFarmSettings.provisioningStatusData",
         new GenericFarmAttrTransforms.FarmProvisioningStatusDataReadTransform(OPERATION_TYPE,
               PENDING_IMAGE_ID, PENDING_IMAGE_SNAPSHOT_ID,
               PENDING_IMAGE_PROGRESS, PENDING_IMAGE_STATE, PENDING_IMAGE_ERROR,
               LAST_PROVISIONING_ERROR, LAST_PROVISIONING_ERROR_TIME,
               PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID, OPERATION_START_TIME,
               OPERATION_LOGOFF_POLICY, OPERATION_START_TIME,
               OPERATION_STOP_ON_ERROR, PENDING_PUSH_IMAGE_ATTRIBUTES,
               RECURRING_MAINTENANCE_PERIOD,
               RECURRING_MAINTENANCE_PERIOD_FREQUENCY,
               RECURRING_MAINTENANCE_START_INDEX,
               RECURRING_MAINTENANCE_START_TIME));

   // Fields shared by manual and automated farm reads. The static block below adds it to both
   // children, so FARM_ENTITY_READ reaches it through each of them.
   private static final DALEntityDefinition COMMON_SETTINGS_READ = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, OBJECT_GUID, FARM_NAME,
         FARM_DISPLAY_NAME, FARM_DESCRIPTION, FARM_TYPE, FARM_ENABLED,
         FARM_ACCESS_GROUP_DN, CREATED_AT, UPDATED_AT, APPLICATION_COUNT,
         FARM_DELETE_IN_PROGRESS, FARM_DESKTOP_ID, FARM_DESKTOP_POOL_NAME,
         CUSTOM_SCRIPT_IN_USE, SESSION_COLLABORATION_ENABLED,
         RDS_MAX_SESSIONS, FARM_SERVER_ERROR_THRESHOLD, APP_VOLUMES_MANAGER_GUID,
         SOURCE, InventoryEntityDefinition.VIRTUAL_CENTER_DN,
         DEFAULT_DISPLAY_PROTOCOL, SERVER_PROTOCOL_ALLOW_OVERRIDE,
         GRID_VGPUS_ENABLED, RDS_SERVER_COUNTS, NUM_RDS_SERVERS,

         LOAD_BALANCER_SETTINGS_READ,

         DISCONNECTED_SESSION_TIMEOUT_POLICY_READ,
         DISCONNECTED_SESSION_TIMEOUT_MINUTES_READ,
         EMPTY_SESSION_TIMEOUT_POLICY_READ,
         EMPTY_SESSION_TIMEOUT_MINUTES_READ,
         LOGOFF_AFTER_TIMEOUT_READ,
         PRE_LAUNCH_SESSION_TIMEOUT_POLICY_READ,
         PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_READ, SESSION_TIMEOUT_POLICY, ENTRA_SSO_ENABLED);

   // Created with no attributes; its only content is COMMON_SETTINGS_READ, added in the static
   // block below.
   public static final DALEntityDefinition FARM_ENTITY_READ_MANUAL = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM);

   // Automated-only reads: capacity provider, image, customization, placement, provisioning and
   // status fields. COMMON_SETTINGS_READ is added to it later.
   public static final DALEntityDefinition FARM_ENTITY_READ_AUTOMATED = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, CAPACITY_PROVIDER_ID,
         IMAGE_SOURCE,
         TPS_SCOPE, DISK_TYPE_READ,
         ENABLE_SYSPREP_DOMAIN_JOIN, AD_CONTAINER_RDN, AD_SITE_NAME,
         PRIMING_COMPUTER_ACCOUNT, REUSE_PREEXISTING_ACCOUNTS, DOMAIN_ACCOUNT_ID,
         CURRENT_CUSTOMIZATION_STRATEGY, PENDING_CUSTOMIZATION_STRATEGY,
         CUSTOM_SPEC_ID, COMPUTE_PROFILE_ID, IC_SYSPREP_CUSTOMIZATION_SPEC_ID, POWEROFF_SCRIPT,
         POSTSYNC_SCRIPT, IMAGE_ID, IMAGE_SNAPSHOT_ID, VM_FOLDER_PATH, DATACENTER_ID,
         RESOURCE_POOL_ID_READ, RESOURCE_GROUP_ID_READ, CURRENT_IM_STREAM_ID,
         CURRENT_IM_TAG_ID, FOLDER_ID_READ, CBRC_ENABLE, DATASTORE_SPEC, DATASTORE_PATH,
         COMPUTE_PROFILE_SETTINGS, PENDING_COMPUTE_PROFILE_SETTINGS, HOST_CLUSTER_IDENTIFIER,
         BUNDLE, DIRECTORY_READ, WORKSPACE_RUNNING_MODE,
         PROV_ENABLED, STOP_ON_PROV_ERROR, NAMING_METHOD, NAME_PREFIX, MAX_RDS_SERVERS, MIN_RDS_SERVERS,
         RDS_SERVER_HEADROOM_COUNT, MIN_READY_VMS_COUNT, NAMING_METHOD_READ, START_MACHINES_IN_MAINTENANCE_MODE,
         NUM_UNASSIGNED_MACHINES_POWERED_ON, PROVISIONING_STATUS_DATA_READ,
         NETWORK_ATTRIBUTES_READ, WORKLOAD_CONTAINER);

   // Attributes written when a maintenance operation changes the farm's pending image and
   // schedule. It uses DISPLAY_NAME_UPDATE rather than the derived display name.
   public static final DALEntityDefinition FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, DISPLAY_NAME_UPDATE,
         FARM_DELETE_IN_PROGRESS, FARM_TYPE, OPERATION_TYPE,
         RECURRING_MAINTENANCE_MODE, RECURRING_MAINTENANCE_PERIOD, IMAGE_SOURCE,
         RECURRING_MAINTENANCE_PERIOD_FREQUENCY,
         RECURRING_MAINTENANCE_START_INDEX,
         RECURRING_MAINTENANCE_START_TIME, IMAGE_ID, PENDING_IMAGE_SNAPSHOT_ID,
         PENDING_IMAGE_ERROR, PENDING_IMAGE_PROGRESS, OPERATION_LOGOFF_POLICY,
         OPERATION_START_TIME, OPERATION_STOP_ON_ERROR, OPERATION_TYPE, PENDING_IMAGE_ID,
         PENDING_IMAGE_STATE, PENDING_CUSTOMIZATION_STRATEGY, PENDING_IMAGE_HELD,
         PENDING_PUSH_IMAGE_ATTRIBUTES, IMAGE_SNAPSHOT_ID,
         PRIMING_COMPUTER_ACCOUNT, PENDING_COMPUTE_PROFILE_SETTINGS, SOURCE);

   // Read both the automated and the manual farm settings
   public static final DALEntityDefinition FARM_ENTITY_READ = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM);
   static {
      // These calls run after every definition above exists. Until then the manual, automated and
      // combined read definitions hold only what their constructors listed.
      FARM_ENTITY_READ_MANUAL.addEntityDefinition(COMMON_SETTINGS_READ);
      FARM_ENTITY_READ_AUTOMATED.addEntityDefinition(COMMON_SETTINGS_READ);
      FARM_ENTITY_READ.addEntityDefinition(FARM_ENTITY_READ_MANUAL);
      FARM_ENTITY_READ.addEntityDefinition(FARM_ENTITY_READ_AUTOMATED);
   }

   public static final DALEntityDefinition FARM_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM);
   // Filled only by the final static block, with the manual and automated update definitions.
   public static final DALEntityDefinition FARM_ENTITY_UPDATE = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM);

   // Attributes needed by farm actions: provisioning and enabled flags, type, display name and the
   // last provisioning error.
   public static final DALEntityDefinition FARM_ENTITY_FOR_ACTION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, PROV_ENABLED, FARM_TYPE, FARM_ENABLED,
         DISPLAY_NAME_UPDATE, LAST_PROVISIONING_ERROR, LAST_PROVISIONING_ERROR_TIME);

   // -------------------------------------------
   // SETTINGS WRITE ENTITY
   public static final AttrDefn<String> CAPACITY_PROVIDER_ID_WRITE = new AttrDefn<>(
         "automatedFarmSettings.capacityProviderId",
         new ObjectGuidAndDnTransform<>(CAPACITY_PROVIDER_DN,
               LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER));

   // Maps enum constants to the integer each returns from getValue: MANUAL to 8, AUTOMATED_LC to
   // 125, AUTOMATED_FC to 126. The instant clone (19) and AWS (24) constants have no entry in this
   // table.
   @SuppressWarnings("unchecked")
   static final MapTransform<FarmServerPoolTypeEnum, Integer> FARM_TYPE_TRANSFORM = new MapTransform(
         FARM_SERVER_POOL_TYPE);
   static {
      FARM_TYPE_TRANSFORM.add(FarmServerPoolTypeEnum.MANUAL_FARM_SERVER_POOL_TYPE,
            FarmServerPoolTypeEnum.MANUAL_FARM_SERVER_POOL_TYPE.getValue());
      FARM_TYPE_TRANSFORM.add(
            FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVER_POOL_TYPE,
            FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVER_POOL_TYPE.getValue());
      FARM_TYPE_TRANSFORM.add(
            FarmServerPoolTypeEnum.AUTOMATED_FC_FARM_SERVER_POOL_TYPE,
            FarmServerPoolTypeEnum.AUTOMATED_FC_FARM_SERVER_POOL_TYPE.getValue());
   }

   // Shares the name $type with FARM_TYPE_WRITE. It reaches pae-ServerPoolType through
   // FARM_TYPE_TRANSFORM.
   public static final AttrDefn<FarmServerPoolTypeEnum> FARM_TYPE_CONSTANT = new AttrDefn<FarmServerPoolTypeEnum>(
         "$type", FARM_TYPE_TRANSFORM);

   // GenericFarmTypeWriteTransform receives both FARM_TYPE_CONSTANT and DISK_TYPE_WRITE. The farm
   // type and disk type requested on create therefore reach LDAP only as a pool-type code.
   public static final AttrDefn<FarmEnums.FarmType> FARM_TYPE_WRITE = new AttrDefn<FarmEnums.FarmType>(
         "$type", new GenericFarmAttrTransforms.GenericFarmTypeWriteTransform(FARM_TYPE_CONSTANT,
               DISK_TYPE_WRITE));

   // (RDS Farm) Write Settings Entity Definitions
   // COMMON SETTINGS WRITE ENTITY
   public static final DALEntityDefinition FARM_ENTITY_CREATE_COMMON_SETTINGS = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, FARM_NAME,
         FARM_DISPLAY_NAME, FARM_DESCRIPTION,
         FARM_ENABLED, FARM_ACCESS_GROUP_DN, FARM_TYPE_WRITE,
         CAPACITY_PROVIDER_ID_WRITE, FARM_SERVER_ERROR_THRESHOLD,
         CUSTOM_SCRIPT_IN_USE, RDS_MAX_SESSIONS, RDS_MAX_SESSION_TYPE_CREATE,
         FARM_RDS_SERVER_ID, ENTRA_SSO_ENABLED, DATASTORE_PATH, WORKLOAD_CONTAINER, COMPUTE_PROFILE_SETTINGS);


   // SESSION SETTINGS ENTITIES
   // SESSION SETTINGS CREATE ENTITY DEFINITIONS
   public static final AttrDefn<InventoryEnums.DisconnectedSessionTimeoutPolicy> DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE = new AttrDefn<InventoryEnums.DisconnectedSessionTimeoutPolicy>(
         SESSION_SETTINGS + ".disconnectedSessionTimeoutPolicy",
         new CommonAttrTransforms.FakeAttributeTransform<InventoryEnums.DisconnectedSessionTimeoutPolicy>());
   // The create-side policy attributes use FakeAttributeTransform and are only handed to these
   // minutes transforms, which also receive the stored minutes definition. A chosen policy
   // therefore reaches LDAP only through the minutes attribute that the read side later turns back
   // into a policy.
   public static final AttrDefn<Integer> DISCONNECTED_SESSION_TIMEOUT_MINUTES_CREATE = new AttrDefn<>(
         SESSION_SETTINGS + ".disconnectedSessionTimeoutMinutes",
         new GenericFarmAttrTransforms.DisconnectedSessionTimeoutCreateTransform(
               DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE,
               DISCONNECT_SESSION_TIMEOUT_STORED));
   public static final AttrDefn<InventoryEnums.EmptySessionTimeoutPolicy> EMPTY_SESSION_TIMEOUT_POLICY_CREATE = new AttrDefn<InventoryEnums.EmptySessionTimeoutPolicy>(
         SESSION_SETTINGS + ".emptySessionTimeoutPolicy",
         new CommonAttrTransforms.FakeAttributeTransform<InventoryEnums.EmptySessionTimeoutPolicy>());
   // EmptySessionTimeoutCreateTransform combines the fake empty-session policy with
   // EMPTY_SESSION_TIMEOUT_STORED, whose last argument is 1.
   public static final AttrDefn<Integer> EMPTY_SESSION_TIMEOUT_MINUTES_CREATE = new AttrDefn<>(
         SESSION_SETTINGS + ".emptySessionTimeoutMinutes",
         new GenericFarmAttrTransforms.EmptySessionTimeoutCreateTransform(EMPTY_SESSION_TIMEOUT_POLICY_CREATE,
               EMPTY_SESSION_TIMEOUT_STORED));
   public static final AttrDefn<InventoryEnums.PreLaunchSessionTimeoutPolicy> PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE = new AttrDefn<InventoryEnums.PreLaunchSessionTimeoutPolicy>(
         SESSION_SETTINGS + ".preLaunchSessionTimeoutPolicy",
         new CommonAttrTransforms.FakeAttributeTransform<InventoryEnums.PreLaunchSessionTimeoutPolicy>());
   // Follows the same pattern for pre-launch. On read, a stored 0 is what yields the NEVER policy.
   public static final AttrDefn<Integer> PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_CREATE = new AttrDefn<>(
         SESSION_SETTINGS + ".preLaunchSessionTimeoutMinutes",
         new GenericFarmAttrTransforms.PreLaunchSessionTimeoutCreateTransform(
               PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE,
               PRE_LAUNCH_SESSION_TIMEOUT_STORED));

   // Writes the session timeout policy into pae-UserIdleTimeout through SESSION_TIMEOUT, the same
   // integer the read policy is derived from.
   public static final AttrDefn<InventoryEnums.SessionTimeoutPolicy> SESSION_TIMEOUT_POLICY_WRITE = new AttrDefn<>(
         SESSION_SETTINGS + ".sessionTimeoutPolicy",
         new GenericFarmAttrTransforms.SessionTimeoutPolicyWriteTransform(SESSION_TIMEOUT));

   // Named by the bare sessionSettings path. It writes collaboration and logoff-after-timeout
   // through SessionSettingCreateTransform, while the timeout policies and minutes are separate
   // attributes in the same entity.
   public static final AttrDefn<CPFarmCreateSpec.FarmSessionSettings> SESSION_SETTINGS_CREATE = new AttrDefn<>(
         SESSION_SETTINGS, new GenericFarmAttrTransforms.SessionSettingCreateTransform(
               SESSION_COLLABORATION_ENABLED, LOGOFF_AFTER_TIMEOUT));
   // Added to both the automated and the manual create definitions, so one change here affects
   // both kinds of farm.
   private static final DALEntityDefinition SESSION_SETTINGS_WRITE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, SESSION_SETTINGS_CREATE,
         DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE,
         DISCONNECTED_SESSION_TIMEOUT_MINUTES_CREATE,
         EMPTY_SESSION_TIMEOUT_POLICY_CREATE,
         EMPTY_SESSION_TIMEOUT_MINUTES_CREATE,
         PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_CREATE,
         PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE,
         SESSION_TIMEOUT_POLICY_WRITE);

   // RDS SERVER SETTINGS ENTITIES

   // LOAD BALANCER SETTINGS CREATE ENTITY DEFINITIONS
   public static final AttrDefn<CPFarmCreateSpec.RDSHLoadBalancerSettings> LOAD_BALANCER_SETTINGS_CREATE = new AttrDefn<>(
         LOAD_BALANCER_SETTINGS, new GenericFarmAttrTransforms.FarmLoadBalancerSettingsWriteTransform(
               CUSTOM_SCRIPT_IN_USE, MEMORY_THRESHOLD,
               DISK_QUEUE_LEN_THRESHOLD, DISK_READ_LATENCY_THRESHOLD,
               DISK_WRITE_LATENCY_THRESHOLD, DISK_SEC_WRITE_STORED, INCLUDE_SESSION_COUNT,
               CPU_THRESHOLD, CONNECTING_SESSION_THRESHOLD, LOAD_INDEX_THRESHOLD,
               LOAD_INDEX_LB_ENABLED));
   // The grouped load-balancer create attribute alone. Both create definitions include it.
   private static final DALEntityDefinition LOAD_BALANCER_WRITE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, LOAD_BALANCER_SETTINGS_CREATE);

   // CUSTOMIZATION SCRIPT SETTINGS CREATE ENTITY DEFINITIONS
   public static final AttrDefn<String> SYS_PREP_CUSTOM_SPEC_ID_WRITE = new AttrDefn<>(
         AUTOMATED_FARM_CUSTOMIZATION_SETTINGS + ".sysprepCustomizationSpecId",
         new ObjectGuidAndDnTransform<>(CUSTOM_SPEC_DN,
               LocalLDAPObjectStoreFactories.CUSTOM_SPEC));
   // Built the same way as CUSTOM_SPEC_ID and SYS_PREP_CUSTOM_SPEC_ID_WRITE but kept as a separate
   // instance for the update customization transform.
   public static final AttrDefn<String> CUSTOM_SPEC_ID_UPDATE = new AttrDefn<>(
         AUTOMATED_FARM_CUSTOMIZATION_SETTINGS + ".sysprepCustomizationSpecId",
         new ObjectGuidAndDnTransform<>(CUSTOM_SPEC_DN,
               LocalLDAPObjectStoreFactories.CUSTOM_SPEC));

   // The create transform receives PRIMING_COMPUTER_ACCOUNT and SYS_PREP_CUSTOM_SPEC_ID_WRITE. The
   // update transform below omits the priming account and instead takes CUSTOM_SPEC_ID_UPDATE plus
   // IC_CUSTOM_SPEC_NAME.
   public static final AttrDefn<CPFarmCreateSpec.CustomizationSettings> CUSTOMIZATION_SETTINGS_CREATE = new AttrDefn<>(
         CUSTOMIZATION_SETTINGS,
         new GenericFarmAttrTransforms.CustomizationScriptSettingsCreateTransform(AD_CONTAINER_RDN,
               AD_SITE_NAME, PRIMING_COMPUTER_ACCOUNT, DOMAIN_ACCOUNT_ID,
               REUSE_PREEXISTING_ACCOUNTS, PENDING_CUSTOMIZATION_STRATEGY,
               COMPUTE_PROFILE_ID, SYS_PREP_CUSTOM_SPEC_ID_WRITE,
               POWEROFF_SCRIPT, POSTSYNC_SCRIPT));
   // Wraps the grouped customization attribute so FARM_AUTOMATED_SETTINGS can add it as a child.
   private static final DALEntityDefinition CUSTOMIZATION_SETTINGS_WRITE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, CUSTOMIZATION_SETTINGS_CREATE);

   // SPECIFIED NAMING SETTINGS CREATE ENTITY DEFINITION
   public static final AttrDefn<Boolean> START_MACHINES_IN_MAINTENANCE_MODE_WRITE = new AttrDefn<>(
         AUTOMATED_FARM_PROVISIONING_SETTINGS
               + SPECIFIED_NAMING_SETTINGS
               + ".startMachinesInMaintenanceMode",
         new IfThenElseTransform<>(POST_PROVISION_STATE, VM.VmState.MAINTENANCE,
               true, false));
   // Maps pae-VmHeadroomCount with last argument 1, the same attribute as
   // NUM_UNASSIGNED_MACHINES_POWERED_ON and RDS_SERVER_HEADROOM_COUNT.
   public static final AttrDefn<Integer> NUM_UNASSIGNED_MACHINES_POWERED_ON_WRITE = new AttrDefn<>(
         AUTOMATED_FARM_PROVISIONING_SETTINGS
               + SPECIFIED_NAMING_SETTINGS
               + ".numUnassignedMachinesKeptPoweredOn",
         "pae-VmHeadroomCount", LDAPAttrTransform.INT, 1);

   // AUTOMATED_FARM_PROVISIONING_SETTINGS + ".specifiedNamingSettings" gives the same text as
   // SPECIFIED_NAMING_SETTINGS. The transform receives the two *_WRITE definitions above.
   public static final AttrDefn<CPFarmCreateSpec.FarmRDSServersSpecifiedNamingSettings> SPECIFIED_NAMING_SETTINGS_CREATE = new AttrDefn<>(
         AUTOMATED_FARM_PROVISIONING_SETTINGS + ".specifiedNamingSettings",
         new GenericFarmAttrTransforms.SpecifiedNamingSettingCreateTransform(
               START_MACHINES_IN_MAINTENANCE_MODE_WRITE,
               NUM_UNASSIGNED_MACHINES_POWERED_ON_WRITE));
   private static final DALEntityDefinition SPECIFIED_SETTINGS_WRITE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, SPECIFIED_NAMING_SETTINGS_CREATE);

   // PATTERN NAMING SETTINGS CREATE ENTITY DEFINITION
   public static final AttrDefn<CPFarmCreateSpec.FarmRDSServersPatternNamingSettings> PATTERN_NAMING_SETTINGS_CREATE = new AttrDefn<CPFarmCreateSpec.FarmRDSServersPatternNamingSettings>(
         PATTERN_NAMING_SETTINGS,
         new GenericFarmAttrTransforms.PatternNamingSettingCreateTransform(NAME_PREFIX, MAX_RDS_SERVERS,
               MIN_RDS_SERVERS, MIN_READY_VMS_COUNT_CREATE,
               RDS_SERVER_HEADROOM_COUNT));

   // Wraps the grouped pattern naming attribute. It is added under
   // PROVISIONING_SETTINGS_WRITE_ENTITY_DEFINITION, together with the specified-naming wrapper.
   private static final DALEntityDefinition PATTERN_SETTINGS_WRITE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, PATTERN_NAMING_SETTINGS_CREATE);

   // CAPACITY PROVIDER SETTINGS WRITE ENTITY DEFINITION
   public static final AttrDefn<String> DIRECTORY = new AttrDefn<String>(
         "capacityProviderResourceSettings.directoryId",
         "pae-Directory", LDAPAttrTransform.STRING, null);

   // Same LDAP attribute and model path as RESOURCE_POOL_ID_READ.
   public static final AttrDefn<String> RESOURCE_POOL_ID = new AttrDefn<String>(
         AUTOMATED_FARM_CP_SETTINGS + ".resourcePoolId",
         "pae-VmResourcePool", LDAPAttrTransform.STRING, null);

   public static final AttrDefn<List<String>> FARM_SUPPORTED_PROTOCOLS = new AttrDefn<List<String>>(
         "$serverProtocolLevel", "pae-ServerProtocolLevel",
         LDAPAttrTransform.LIST, null);

   // CapacityProviderSettingCreateTransform receives the prefix and the maximum and minimum
   // counts, the same first three inputs as the pattern naming create transform.
   public static final AttrDefn<CPFarmCreateSpec.CapacityProviderResourceSettings> CAPACITY_PROVIDER_SETTINGS_WRITE = new AttrDefn<>(
         AUTOMATED_FARM_CP_SETTINGS,
         new GenericFarmAttrTransforms.CapacityProviderSettingCreateTransform(NAME_PREFIX, MAX_RDS_SERVERS,
               MIN_RDS_SERVERS));

   private static final DALEntityDefinition CAPCITY_PROVIDER_SETTINGS_WRITE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM,
         CAPACITY_PROVIDER_SETTINGS_WRITE);

   // The create version lists NAMING_METHOD, whereas
   // PROVISIONING_SETTINGS_UPDATE_ENTITY_DEFINITION has only the two Boolean flags.
   private static final DALEntityDefinition PROVISIONING_SETTINGS_WRITE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, PROV_ENABLED,
         STOP_ON_PROV_ERROR, NAMING_METHOD);
   // add both the pattern and the specified naming settings
   static {
      // Both naming variants are attached as children; this definition itself does not choose
      // between pattern and specified naming.
      PROVISIONING_SETTINGS_WRITE_ENTITY_DEFINITION
            .addEntityDefinition(PATTERN_SETTINGS_WRITE_ENTITY_DEFINITION);
      PROVISIONING_SETTINGS_WRITE_ENTITY_DEFINITION
            .addEntityDefinition(SPECIFIED_SETTINGS_WRITE_ENTITY_DEFINITION);
   }
   // Create Automated Settings
   public static final DALEntityDefinition FARM_AUTOMATED_SETTINGS = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM);
   static {
      // Automated-only create settings: customization, capacity provider resources and
      // provisioning. The manual create definition never includes this group.
      FARM_AUTOMATED_SETTINGS
            .addEntityDefinition(CUSTOMIZATION_SETTINGS_WRITE_ENTITY_DEFINITION);
      FARM_AUTOMATED_SETTINGS
            .addEntityDefinition(CAPCITY_PROVIDER_SETTINGS_WRITE_ENTITY_DEFINITION);
      FARM_AUTOMATED_SETTINGS
            .addEntityDefinition(PROVISIONING_SETTINGS_WRITE_ENTITY_DEFINITION);
   }

   // Create automated farm
   public static final DALEntityDefinition AUTOMATED_FARM_WRITE_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM);
   static {
      // Automated create = common settings + automated settings + load balancer + session
      // settings. The manual create below is the same list without the automated group.
      AUTOMATED_FARM_WRITE_ENTITY
            .addEntityDefinition(FARM_ENTITY_CREATE_COMMON_SETTINGS);
      AUTOMATED_FARM_WRITE_ENTITY.addEntityDefinition(FARM_AUTOMATED_SETTINGS);
      AUTOMATED_FARM_WRITE_ENTITY
            .addEntityDefinition(LOAD_BALANCER_WRITE_ENTITY_DEFINITION);
      AUTOMATED_FARM_WRITE_ENTITY
            .addEntityDefinition(SESSION_SETTINGS_WRITE_ENTITY_DEFINITION);
   }

   // Create manual settings
   public static final DALEntityDefinition MANUAL_FARM_WRITE_ENTITY = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM);
   static {
      // Manual create has no customization, capacity provider or provisioning children.
      MANUAL_FARM_WRITE_ENTITY.addEntityDefinition(FARM_ENTITY_CREATE_COMMON_SETTINGS);
      MANUAL_FARM_WRITE_ENTITY
            .addEntityDefinition(LOAD_BALANCER_WRITE_ENTITY_DEFINITION);
      MANUAL_FARM_WRITE_ENTITY
            .addEntityDefinition(SESSION_SETTINGS_WRITE_ENTITY_DEFINITION);
   }

   // ------------------------------
   // SETTINGS UPDATE ENTITY

   // COMMON SETTINGS UPDATE ENTITY
   public static final DALEntityDefinition FARM_ENTITY_UPDATE_COMMON_SETTINGS = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, FARM_ACCESS_GROUP_DN,
         FARM_DESCRIPTION, CUSTOM_SCRIPT_IN_USE, RDS_MAX_SESSIONS,
         RDS_MAX_SESSION_TYPE_CREATE, DEFAULT_DISPLAY_PROTOCOL,
         RDS_SERVER_DNS_STORED, FARM_ENABLED, ENTRA_SSO_ENABLED);

   // LOAD BALANCER UPDATE ENTITY DEFINITIONs

   public static final AttrDefn<CPFarmUpdateSpec.RDSHLoadBalancerSettings> LOAD_BALANCER_SETTINGS_UPDATE = new AttrDefn<>(
         LOAD_BALANCER_SETTINGS,
         new GenericFarmAttrTransforms.FarmLoadBalancerSettingsUpdateTransform(CUSTOM_SCRIPT_IN_USE,
               MEMORY_THRESHOLD, DISK_QUEUE_LEN_THRESHOLD,
               DISK_READ_LATENCY_THRESHOLD, DISK_WRITE_LATENCY_THRESHOLD, INCLUDE_SESSION_COUNT,
               CPU_THRESHOLD, CONNECTING_SESSION_THRESHOLD, LOAD_INDEX_THRESHOLD,
               LOAD_INDEX_LB_ENABLED));
   // The update counterpart of LOAD_BALANCER_WRITE_ENTITY_DEFINITION, shared by the automated and
   // manual update definitions.
   private static final DALEntityDefinition LOAD_BALANCER_UPDATE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, LOAD_BALANCER_SETTINGS_UPDATE);

   // SESSION SETTINGS UPDATE ENTITY DEFINITION
   public static final AttrDefn<CPFarmUpdateSpec.FarmSessionSettings> SESSION_SETTINGS_UPDATE = new AttrDefn<>(
         SESSION_SETTINGS, new GenericFarmAttrTransforms.SessionSettingUpdateTransform(
               SESSION_COLLABORATION_ENABLED, LOGOFF_AFTER_TIMEOUT));
   // Only the grouped attribute differs from the create version; the timeout policy and minutes
   // attributes are the same *_CREATE instances, so create and update write timeouts identically.
   private static final DALEntityDefinition SESSION_SETTINGS_UPDATE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, SESSION_SETTINGS_UPDATE,
         DISCONNECTED_SESSION_TIMEOUT_MINUTES_CREATE,
         DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE,
         EMPTY_SESSION_TIMEOUT_MINUTES_CREATE,
         EMPTY_SESSION_TIMEOUT_POLICY_CREATE,
         PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_CREATE,
         PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE,
         SESSION_TIMEOUT_POLICY_WRITE);

   // CUSTOMIZATION UPDATE ENTITY DEFINITION
   public static final AttrDefn<CPFarmUpdateSpec.CustomizationSettings> CUSTOMIZATION_SETTINGS_UPDATE = new AttrDefn<>(
         CUSTOMIZATION_SETTINGS,
         new GenericFarmAttrTransforms.CustomizationScriptSettingsUpdateTransform(AD_CONTAINER_RDN,
               AD_SITE_NAME, DOMAIN_ACCOUNT_ID,
               REUSE_PREEXISTING_ACCOUNTS, PENDING_CUSTOMIZATION_STRATEGY,
               COMPUTE_PROFILE_ID, CUSTOM_SPEC_ID_UPDATE,
               POWEROFF_SCRIPT, POSTSYNC_SCRIPT, InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME));

   // Wraps the grouped customization update attribute for
   // AUTOMATED_SETTINGS_UPDATE_ENTITY_DEFINITION.
   private static final DALEntityDefinition CUSTOMIZATION_SETTINGS_UPDATE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, CUSTOMIZATION_SETTINGS_UPDATE);

   // Starts empty and receives its customization and provisioning children in the static block
   // below.
   public static final DALEntityDefinition AUTOMATED_SETTINGS_UPDATE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM);

   // PATTERN NAMING SETTINGS UPDATE
   public static final AttrDefn<CPFarmUpdateSpec.FarmRDSServersPatternNamingSettings> PATTERN_NAMING_SETTINGS_UPDATE = new AttrDefn<CPFarmUpdateSpec.FarmRDSServersPatternNamingSettings>(
         PATTERN_NAMING_SETTINGS,
         new GenericFarmAttrTransforms.PatternNamingSettingUpdateTransform(NAME_PREFIX, MAX_RDS_SERVERS, MIN_RDS_SERVERS, MIN_READY_VMS_COUNT_UPDATE, RDS_SERVER_HEADROOM_COUNT));
   // Its transform gets MIN_READY_VMS_COUNT_UPDATE, the patternNamingSettings copy of the
   // min-ready count, along with the prefix, counts and headroom.
   private static final DALEntityDefinition PATTERN_SETTINGS_UPDATE_ENTITY_DEFINITION
         = new DALEntityDefinition(LocalLDAPObjectStoreFactories.FARM, PATTERN_NAMING_SETTINGS_UPDATE);
   // PROVISIONING SETTINGS UPDATE ENTITY DEFINITION
   private static final DALEntityDefinition PROVISIONING_SETTINGS_UPDATE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, PROV_ENABLED, STOP_ON_PROV_ERROR);

   // The update transform receives the read-side START_MACHINES_IN_MAINTENANCE_MODE and
   // NUM_UNASSIGNED_MACHINES_POWERED_ON, not the *_WRITE definitions the create transform uses.
   public static final AttrDefn<CPFarmUpdateSpec.FarmRDSServersSpecifiedNamingSettings> SPECIFIED_NAMING_SETTINGS_UPDATE_ATTR = new AttrDefn<>(
         SPECIFIED_NAMING_SETTINGS_UPDATE,
         new GenericFarmAttrTransforms.SpecifiedNamingSettingUpdateTransform(START_MACHINES_IN_MAINTENANCE_MODE,
               NUM_UNASSIGNED_MACHINES_POWERED_ON));
   private static final DALEntityDefinition SPECIFIED_SETTINGS_UPDATE_ENTITY_DEFINITION = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM, SPECIFIED_NAMING_SETTINGS_UPDATE_ATTR);
   static {
      // Builds the automated update tree: provisioning gets pattern and specified naming, and the
      // automated group gets customization and provisioning. The group has no capacity provider
      // child on update.
      PROVISIONING_SETTINGS_UPDATE_ENTITY_DEFINITION
            .addEntityDefinition(PATTERN_SETTINGS_UPDATE_ENTITY_DEFINITION);
      PROVISIONING_SETTINGS_UPDATE_ENTITY_DEFINITION
            .addEntityDefinition(SPECIFIED_SETTINGS_UPDATE_ENTITY_DEFINITION);
      AUTOMATED_SETTINGS_UPDATE_ENTITY_DEFINITION
            .addEntityDefinition(CUSTOMIZATION_SETTINGS_UPDATE_ENTITY_DEFINITION);
      AUTOMATED_SETTINGS_UPDATE_ENTITY_DEFINITION
            .addEntityDefinition(PROVISIONING_SETTINGS_UPDATE_ENTITY_DEFINITION);
   }

   // Automated update = common update + automated update group + load balancer update + session
   // update.
   public static final DALEntityDefinition FARM_ENTITY_UPDATE_AUTOMATED  = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM);
   static {
      FARM_ENTITY_UPDATE_AUTOMATED
            .addEntityDefinition(FARM_ENTITY_UPDATE_COMMON_SETTINGS);
      FARM_ENTITY_UPDATE_AUTOMATED
            .addEntityDefinition(AUTOMATED_SETTINGS_UPDATE_ENTITY_DEFINITION);
      FARM_ENTITY_UPDATE_AUTOMATED
            .addEntityDefinition(LOAD_BALANCER_UPDATE_ENTITY_DEFINITION);
      FARM_ENTITY_UPDATE_AUTOMATED
            .addEntityDefinition(SESSION_SETTINGS_UPDATE_ENTITY_DEFINITION);
   }

   // Manual update is the automated list without the automated settings group.
   public static final DALEntityDefinition FARM_ENTITY_UPDATE_MANUAL = new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.FARM);
   static {
      FARM_ENTITY_UPDATE_MANUAL
            .addEntityDefinition(FARM_ENTITY_UPDATE_COMMON_SETTINGS);
      FARM_ENTITY_UPDATE_MANUAL
            .addEntityDefinition(LOAD_BALANCER_UPDATE_ENTITY_DEFINITION);
      FARM_ENTITY_UPDATE_MANUAL
            .addEntityDefinition(SESSION_SETTINGS_UPDATE_ENTITY_DEFINITION);
   }

   // assign the update entity definitions to the base entity definition
   static {
      // Last composition step. FARM_ENTITY_UPDATE holds both update variants and is complete only
      // after this block runs.
      FARM_ENTITY_UPDATE
            .addEntityDefinition(FARM_ENTITY_UPDATE_MANUAL);
      FARM_ENTITY_UPDATE
            .addEntityDefinition(FARM_ENTITY_UPDATE_AUTOMATED);
   }

   // Read before a delete: display name, type, pending operation and member server ids.
   public static final Collection<AttrDefn<?>> deleteReadAttrDefns = AttrDefn
         .asList(FARM_DISPLAY_NAME, FARM_TYPE, OPERATION_TYPE, FARM_RDS_SERVER_ID);
   // Written during a delete: pending operation, provisioning and enabled flags, and the raw
   // delete marker integer.
   public static final Collection<AttrDefn<?>> deleteModifyAttrDefns = AttrDefn
         .asList(OPERATION_TYPE, PROV_ENABLED, FARM_ENABLED, DELETING_TYPE);

   // Integer pool-type codes. The constructor records each code and getValue returns it; for
   // example AUTOMATED_FC_FARM_SERVER_POOL_TYPE.getValue() is 126.
   public enum FarmServerPoolTypeEnum {
      /**
       * Manual farm
       */
      MANUAL_FARM_SERVER_POOL_TYPE(8),
      /**
       * Automated Instant Clone Farm
       */
      AUTOMATED_IC_FARM_SERVER_POOL_TYPE(19),
      AWS_FARM_SERVER_POOL_TYPE(24),
      /**
       * Automated Linked Clone Farm
       */
      AUTOMATED_LC_FARM_SERVER_POOL_TYPE(125),
      /**
       * Automated Full Clone Farm
       */
      AUTOMATED_FC_FARM_SERVER_POOL_TYPE(126);

      /**
       * Set once by the constructor from the code in the constant's declaration; the initial 0 is
       * replaced for every constant.
       */
      int storedServerPoolType = 0;

      FarmServerPoolTypeEnum(int obj) {
         storedServerPoolType = obj;
      }

      /**
       * Returns the stored code, which FARM_TYPE_TRANSFORM uses as the integer written to
       * pae-ServerPoolType.
       */
      public int getValue() {
         return storedServerPoolType;
      }
   }
}
