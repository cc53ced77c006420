/*
 * Declares, as static constants, how each REST field of a farm maps onto stored LDAP attributes,
 * and groups those mappings into DAL entity definitions for reading, creating, updating, deleting
 * and maintaining farms. Each AttrDefn either names one stored attribute with a value transform,
 * or derives its value from other AttrDefns through a transform such as NegateBooleanTransform,
 * IfThenElseTransform or a MapEntryTransform over a stored map, so one stored value often feeds
 * several REST fields and several versioned read shapes. MapTransform tables filled in static
 * blocks translate enums into stored strings or integers, and the farm's kind lives in one
 * pae-ServerPoolType integer whose codes come from FarmServerPoolTypeEnum. Later static blocks
 * attach the per-type read, create and update definitions to FARM_ENTITY_READ_V2, FARM_ENTITY and
 * FARM_ENTITY_UPDATE. Static fields and blocks run in textual order, so every table and child
 * definition has to be built above the code that uses it.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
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
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.AccessGroupTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ComputeProfileTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.FakeAttributeTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.FarmImageSourceTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ICSysprepCustomizationSpecIdTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ICSysprepCustomizationSpecIdWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.CommonAttrTransforms.ResourcePoolIdWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmAttrTransforms.DateMillisecondTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmAttrTransforms.DatacenterIdTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmAttrTransforms.HostOrClusterIdTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmAttrTransforms.ResourcePoolIdReadTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmAttrTransforms.SessionTimeoutPolicyReadTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmAttrTransforms.SessionTimeoutPolicyWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmAttrTransforms.VMCountsTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmAttrTransforms.VMFolderIdReadTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmAttrTransforms.VMFolderIdWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmCustomizationSettingsAttrTransform.CloneprepCustomizationSettingsCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmCustomizationSettingsAttrTransform.CloneprepCustomizationSettingsReadTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmCustomizationSettingsAttrTransform.CloneprepCustomizationSettingsUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmCustomizationSettingsAttrTransform.CustomizationScriptSettingsCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmCustomizationSettingsAttrTransform.CustomizationScriptSettingsTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmCustomizationSettingsAttrTransform.CustomizationScriptSettingsUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmCustomizationSettingsAttrTransform.ReusePreExistingAccountsTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmNicTransform.FarmNicCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmNicTransform.FarmNicReadTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmNicTransform.FarmNicUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmProvisioningStatusDataTransform.FarmProvisioningStatusDataCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmProvisioningStatusDataTransform.FarmProvisioningStatusDataReadTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmProvisioningStatusDataTransform.FarmProvisioningStatusDataReadTransformV2;
import com.solbevo.vdi.rest.inventory.entity.FarmProvisioningStatusDataTransform.FarmProvisioningStatusDataReadTransformV3;
import com.solbevo.vdi.rest.inventory.entity.FarmProvisioningStatusDataTransform.FarmProvisioningStatusDataReadTransformV4;
import com.solbevo.vdi.rest.inventory.entity.FarmProvisioningStatusDataTransform.FarmProvisioningStatusDataUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmRDSHLoadBalancerSettingsTransform.FarmLoadBalancerSettingsReadTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmRDSHLoadBalancerSettingsTransform.FarmLoadBalancerSettingsReadTransformV2;
import com.solbevo.vdi.rest.inventory.entity.FarmRDSHLoadBalancerSettingsTransform.FarmLoadBalancerSettingsReadTransformV3;
import com.solbevo.vdi.rest.inventory.entity.FarmRDSHLoadBalancerSettingsTransform.FarmLoadBalancerSettingsUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmRDSHLoadBalancerSettingsTransform.FarmLoadBalancerSettingsWriteTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmSessionSettingsAttrTransform.DisconnectedSessionTimeoutCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmSessionSettingsAttrTransform.DisconnectedSessionTimeoutPolicyTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmSessionSettingsAttrTransform.EmptySessionTimeoutCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmSessionSettingsAttrTransform.EmptySessionTimeoutPolicyTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmSessionSettingsAttrTransform.PreLaunchSessionTimeoutCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmStorageSettingsTransform.FarmStorageSettingsCreateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmStorageSettingsTransform.FarmStorageSettingsReadTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmStorageSettingsTransform.FarmStorageSettingsUpdateTransform;
import com.solbevo.vdi.rest.inventory.entity.FarmStorageSettingsTransform.HostOrClusterPathTransform;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV4;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV7;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV8;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV9;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.BOOLEAN;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.CHANGE_TRACKING_MAP;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.DATE_TIME;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.DN;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.DN_SET;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.INT;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.LIST;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.LONG;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.MAP;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.SET;
import static com.solbevo.vdi.dal.ldap.LDAPAttrTransform.STRING;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.FARM;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.ICE_DOMAIN_ADMINISTRATOR;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.MACHINE;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.VIRTUAL_CENTER;

/**
 * Holds no instance state. Every member is static and is built once, top to bottom, when the class
 * initializes, and most later constants take earlier ones as constructor arguments, so moving a
 * declaration can break that order.
 */
public class FarmEntityDefinition {

   /**
    * Pairs each farm kind with the pae-ServerPoolType integer written for it: MANUAL with 8,
    * AUTOMATED with 19 and AWS_CORE with 24. TYPE_TO_SERVER_FARM_TYPE_TRANSFORM registers these
    * integers when the class initializes, and FarmTypeWriteTransform picks one of these constants
    * to store, so the numbers must stay in step with FarmServerPoolTypeEnum.
    */
   public enum Type {
      MANUAL("MANUAL", FarmServerPoolTypeEnum.MANUAL_FARM_SERVERPOOLTYPE.getValue()),
      AUTOMATED("AUTOMATED", FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVERPOOLTYPE.getValue()),
      AWS_CORE("AWS_CORE", FarmServerPoolTypeEnum.AWS_FARM_SERVERPOOLTYPE.getValue());

      /**
       * Set from the constructor to the same text as the constant's own name for all three
       * constants; the field is not final, so setName can make the two differ at run time.
       */
      private String name;
      /**
       * Read once per constant by the static block that fills TYPE_TO_SERVER_FARM_TYPE_TRANSFORM.
       * The Integer handed to that table is fixed at that moment, so a later setFarmType changes
       * what getFarmType returns but not the value already registered in the table.
       */
      private int farmType;

      Type(String s, int value) {
         name = s;
         farmType = value;
      }

      public String getName() {
         return name;
      }

      public void setName(String name) {
         this.name = name;
      }

      public int getFarmType() {
         return farmType;
      }

      /**
       * Enum constants are singletons, so this changes the value for every user of the constant in
       * the whole process, not just for one farm.
       */
      public void setFarmType(int state) {
         this.farmType = state;
      }
   }

   /**
    * Lists the pae-ServerPoolType integers the farm transforms in this class recognise. Only 8, 19
    * and 24 back a Type constant; FarmTypeToServerPoolTypeTransform reads 8 as MANUAL and 16, 19,
    * 24, 125 and 126 as AUTOMATED, while FarmSourceTransform gives a source only for 16, 19 and
    * 24.
    */
   public enum FarmServerPoolTypeEnum {
      MANUAL_FARM_SERVERPOOLTYPE(8),
      AUTOMATED_LC_FARM_SERVERPOOLTYPE(16),
      AUTOMATED_IC_FARM_SERVERPOOLTYPE(19),
      AWS_FARM_SERVERPOOLTYPE(24),
      AUTOMATED_LC_CP_FARM_SERVERPOOLTYPE(125),
      AUTOMATED_FC_CP_FARM_SERVERPOOLTYPE(126); //Full Clone CP;

      /**
       * Neither private nor final, so code in this package can read or reassign it directly
       * instead of going through getValue; the transforms below only ever call getValue.
       */
      int storedServerPoolType;

      FarmServerPoolTypeEnum(int gs) {
         this.storedServerPoolType = gs;
      }

      public int getValue() {
         return this.storedServerPoolType;
      }
   }

   /**
    * PCOIP is one of the three protocols SERVER_PROTOCOL_DEFAULT_TRANSFORM registers, where it is
    * stored as the string PCOIP.
    */
   public static final InventoryEnums.DisplayProtocol DEFAULT_DISPLAY_PROTOCOL = InventoryEnums.DisplayProtocol.PCOIP;
   /**
    * Passed as the last AttrDefn argument of FARM_PRE_LAUNCH_SESSION_TIMEOUT; its _STORED twin on
    * the same LDAP attribute passes null in that slot instead.
    */
   public static final int DEFAULT_PRE_LAUNCH_SESSION_TIMEOUT_MINUTES = 10;

   /**
    * Used bare as the name of the load-balancer create and update struct attrs, and with a $
    * prefix to build INCLUDE_SESSION_COUNT's name, $loadBalancerSettings.includeSessionCount.
    */
   private static final String LOAD_BALANCER_SETTINGS = "loadBalancerSettings";

   /**
    * Each dotted name here serves twice: bare for the plain and _CREATE attrs, and behind a $ for
    * the _STORED twin, so both can map the same LDAP attribute without sharing a name.
    */
   private static final String DISCONNECT_SESSION_TIMEOUT_MINUTES = "sessionSettings.disconnectedSessionTimeoutMinutes";
   private static final String EMPTY_SESSION_TIMEOUT_MINUTES = "sessionSettings.emptySessionTimeoutMinutes";
   private static final String PRE_LAUNCH_SESSION_TIMEOUT_MINUTES = "sessionSettings.preLaunchSessionTimeoutMinutes";
   // Key of the vGPU profile within the Virtual Center extra config map
   private static final String V_GPU_PROFILE = "vgpu.Profile";

   /**
    * These struct-level names are shared by the read, create and update variant of each struct;
    * only the transform differs, so which variant runs depends on which entity definition lists
    * it.
    */
   private static final String AUTOMATED_FARM_STORAGE_SETTINGS = "automatedFarmSettings.storageSettings";
   private static final String AUTOMATED_FARM_NICS = "automatedFarmSettings.nics";
   private static final String AUTOMATED_FARM_CUSTOMIZATION_SETTINGS = "automatedFarmSettings.customizationSettings";
   /**
    * Concatenates to automatedFarmSettings.customizationSettings.cloneprepCustomizationSettings,
    * the name used by all three cloneprep struct attrs further down.
    */
   private static final String AUTOMATED_FARM_CLONE_PREP_CUSTOMIZATION_SETTINGS =
           AUTOMATED_FARM_CUSTOMIZATION_SETTINGS + ".cloneprepCustomizationSettings";

   /**
    * These three FakeAttribute instances serve as the else branch of IfThenElseTransform reads,
    * for example DISCONNECTED_SESSION_TIMEOUT_MINUTES_READ when the policy is not AFTER and
    * FARM_VGPU_PROFILE_READ when FARM_GRID_VGPUS_ENABLED is not true.
    */
   public static final AttrDefn<Integer> FAKE_INT_ATTR_NULL_VALUE = new FakeAttribute<>("$fakeIntAttrForNullValue");
   public static final AttrDefn<String> FAKE_STRING_ATTR_NULL_VALUE = new FakeAttribute<>("$fakeStringAttrForNullValue");
   public static final AttrDefn<Boolean> FAKE_BOOLEAN_ATTR_NULL_VALUE = new FakeAttribute<>("$fakeBooleanAttrForNullValue");
   /**
    * Plain map factory passed to the MapEntryTransforms over OPERATION_FLAGS; EMPTY_MAP_TRANSFORM
    * further down comes from the same getMapFactory call, and emptyMapFactory is the
    * ChangeTrackingMap counterpart used for load balancing.
    */
   public static final MapEntryTransform.Factory<Map<String, String>> FACTORY = MapEntryTransform.getMapFactory();
   /**
    * Built from EntityDefinition.OBJECT_GUID_STORED; it appears in the read definitions but in
    * none of the create or update definitions.
    */
   public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("id",
           new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
   /**
    * The cn string. It feeds FARM_DISPLAY_NAME and VM_FOLDER_ID_CREATE, and is listed in the
    * create definitions but not in the update definitions, which change pae-DisplayName through
    * DISPLAY_NAME_UPDATE instead.
    */
   public static final AttrDefn<String> FARM_NAME = new AttrDefn<>("name", "cn",
           LDAPAttrTransform.STRING, null);
   /**
    * Raw pae-DisplayName under a $ name, kept apart from the displayName wire name so
    * FARM_DISPLAY_NAME can combine it with FARM_NAME.
    */
   public static final AttrDefn<String> DISPLAY_NAME_STORED = new AttrDefn<>("$displayName", "pae-DisplayName",
           LDAPAttrTransform.STRING, null);
   /**
    * Derived by DisplayNameTransform from FARM_NAME and DISPLAY_NAME_STORED, so reads do not take
    * displayName from a single attribute; updates list DISPLAY_NAME_UPDATE, which writes
    * pae-DisplayName directly under the same displayName name.
    */
   public static final AttrDefn<String> FARM_DISPLAY_NAME = new AttrDefn<>("displayName",
           new DisplayNameTransform(FARM_NAME, DISPLAY_NAME_STORED));
   public static final AttrDefn<String> DISPLAY_NAME_UPDATE = new AttrDefn<>("displayName", "pae-DisplayName",
           LDAPAttrTransform.STRING, null);
   public static final AttrDefn<String> FARM_DESCRIPTION = new AttrDefn<>("description",
           "description", LDAPAttrTransform.STRING, null);
   /**
    * Raw pae-Disabled flag with false as its last argument; only FARM_ENABLED wraps it, and no
    * definition here lists it directly.
    */
   public static final AttrDefn<Boolean> FARM_STORED_DISABLED = new AttrDefn<>("$disabled", "pae-Disabled", LDAPAttrTransform.BOOLEAN, false);
   /**
    * Exposes pae-Disabled through NegateBooleanTransform, so a stored TRUE reads as enabled false.
    * It is listed in FARM_ENTITY_READ, in each per-type read, create and update definition, and in
    * deleteModifyAttrDefns.
    */
   public static final AttrDefn<Boolean> FARM_ENABLED = new AttrDefn<>("enabled",
           new NegateBooleanTransform(FARM_STORED_DISABLED));

   /**
    * Ordered list of strings held in pae-ServerProtocolLevel, with null as its last argument.
    */
   public static final AttrDefn<List<String>> FARM_SUPPORTED_PROTOCOLS = new AttrDefn<>("$serverProtocolLevel", "pae-ServerProtocolLevel",
      LDAPAttrTransform.LIST, null);

   /**
    * The single integer behind farm type and source: FARM_V2_TYPE, FARM_TYPE, FARM_SOURCE and
    * LDAP_FARM_TYPE_CONSTANT each translate it with their own table, so one stored 24 reads as
    * type AUTOMATED through FARM_TYPE and as source AWS_CORE through FARM_SOURCE.
    */
   public static final AttrDefn<Integer> FARM_SERVERPOOLTYPE = new AttrDefn<>("$serverPoolType", "pae-ServerPoolType", LDAPAttrTransform.INT, null);

   /**
    * Boolean on pae-EntraSSOEnabled with false as its last argument; it is listed in every read,
    * create and update definition built from per-type lists in this class.
    */
   public static final AttrDefn<Boolean> ENTRA_SSO_ENABLED = new AttrDefn<>(
      "$entraSsoEnabled",
      "pae-EntraSSOEnabled",
      LDAPAttrTransform.BOOLEAN,
      false
   );
   /**
    * Only MANUAL to 8 and AUTOMATED to 19 are registered, in the static block below, so writing
    * type AUTOMATED through FARM_V2_TYPE stores 19; codes such as 16, 24, 125 or 126 have no entry
    * in this table.
    */
   static final MapTransform<FarmEnums.FarmType, Integer> FARM_TYPE_TO_SERVER_POOL_TYPE_TRANSFORM =
           new MapTransform<FarmEnums.FarmType, Integer>(FARM_SERVERPOOLTYPE);

   /**
    * A blank final assigned in the static block; LDAP_FARM_TYPE_CONSTANT reads it, so that
    * constant has to stay below the block, where the field is definitely assigned.
    */
   static final MapTransform<Type, Integer> TYPE_TO_SERVER_FARM_TYPE_TRANSFORM;

   static {
      // The MapTransform already exists from its field initializer, so these calls fill the same
      // object in place that FARM_V2_TYPE later wraps.
      FARM_TYPE_TO_SERVER_POOL_TYPE_TRANSFORM.add(FarmEnums.FarmType.MANUAL, FarmServerPoolTypeEnum.MANUAL_FARM_SERVERPOOLTYPE.getValue());
      FARM_TYPE_TO_SERVER_POOL_TYPE_TRANSFORM.add(FarmEnums.FarmType.AUTOMATED, FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVERPOOLTYPE.getValue());

      TYPE_TO_SERVER_FARM_TYPE_TRANSFORM = new MapTransform<Type, Integer>(FARM_SERVERPOOLTYPE);
      // Registers every Type with its integer, for example AWS_CORE with 24, so a new Type
      // constant gains a mapping here without further code.
      for (Type i : Type.values()) {
         TYPE_TO_SERVER_FARM_TYPE_TRANSFORM.add(i, i.getFarmType());
      }
   }

   /**
    * Write target of FarmTypeWriteTransform: setting Type.AWS_CORE on it stores 24 into
    * pae-ServerPoolType through FARM_SERVERPOOLTYPE.
    */
   public static final AttrDefn<Type> LDAP_FARM_TYPE_CONSTANT = new AttrDefn<>("$ldapFarmPoolType", TYPE_TO_SERVER_FARM_TYPE_TRANSFORM);
   /**
    * Exposed as type and used by the manual and automated read and create definitions; because its
    * table holds only 8 and 19, an automated farm stored with another code is not one of its two
    * registered values.
    */
   public static final AttrDefn<FarmEnums.FarmType> FARM_V2_TYPE =
           new AttrDefn<FarmEnums.FarmType>("type", FARM_TYPE_TO_SERVER_POOL_TYPE_TRANSFORM);
   /**
    * Read-only source derived from pool type by FarmSourceTransform; it is listed in
    * FARM_ENTITY_READ_V2 itself, so it is read together with whichever per-type definition is
    * attached there.
    */
   public static final AttrDefn<FarmEnums.FarmSource> FARM_SOURCE =
           new AttrDefn<FarmEnums.FarmSource>("$source", new FarmSourceTransform(FARM_SERVERPOOLTYPE));

   /**
    * Uses FakeAttributeTransform and names no LDAP attribute; FarmTypeWriteTransform reads it back
    * from the partial object to choose between Type.AUTOMATED and Type.AWS_CORE.
    */
   public static final AttrDefn<FarmEnums.FarmSource> FARM_SOURCE_WRITE =
           new AttrDefn<FarmEnums.FarmSource>("source", new FakeAttributeTransform<FarmEnums.FarmSource>());
   /**
    * Broad reader that maps every automated pool-type code, including 24, 125 and 126, to
    * AUTOMATED; FARM_ENTITY_READ, FARM_ENTITY_READ_AWS, deleteReadAttrDefns, the maintenance
    * entity and FARM_MANAGE_RDS_SERVERS use it instead of FARM_V2_TYPE.
    */
   public static final AttrDefn<FarmEnums.FarmType> FARM_TYPE =
           new AttrDefn<FarmEnums.FarmType>("$type", new FarmTypeToServerPoolTypeTransform(FARM_SERVERPOOLTYPE));
   /**
    * Takes LDAP_FARM_TYPE_CONSTANT and FARM_SOURCE_WRITE as its stored attrs;
    * FARM_ENTITY_CREATE_AWS is the only definition listing it, and that list places
    * FARM_SOURCE_WRITE just before it.
    */
   public static final AttrDefn<FarmEnums.FarmType> FARM_TYPE_WRITE =
           new AttrDefn<FarmEnums.FarmType>("type", new FarmTypeWriteTransform(LDAP_FARM_TYPE_CONSTANT, FARM_SOURCE_WRITE));
   /**
    * Derived by AccessGroupTransform from InventoryEntityDefinition.FOLDER_DN; read, create and
    * update definitions and FARM_MANAGE_RDS_SERVERS all list it.
    */
   public static final AttrDefn<String> FARM_ACCESS_GROUP_DN = new AttrDefn<String>("$AccessGroupDN",
           new AccessGroupTransform(InventoryEntityDefinition.FOLDER_DN));
   /**
    * Raw pae-MarkedForDelete integer with null as its last argument; FARM_DELETE_IN_PROGRESS reads
    * it as a Boolean, and deleteModifyAttrDefns lists this raw integer directly.
    */
   public static final AttrDefn<Integer> DELETING_TYPE = new AttrDefn<Integer>("$deletingType", "pae-MarkedForDelete", INT, null);
   /**
    * Boolean view of DELETING_TYPE built by FarmAttrTransforms.MarkedForDeleteTransform; the
    * maintenance and manage-RDS-servers definitions list it too.
    */
   public static final AttrDefn<Boolean> FARM_DELETE_IN_PROGRESS = new AttrDefn<Boolean>("deleteInProgress",
           new FarmAttrTransforms.MarkedForDeleteTransform(DELETING_TYPE));
   /**
    * FakeAttribute exposed as desktopPoolId; the per-type read definitions list it, while
    * FARM_ENTITY_READ does not.
    */
   public static final AttrDefn<String> FARM_DESKTOP_ID = new FakeAttribute<>("desktopPoolId");
   /**
    * Private FakeAttribute listed only in FARM_ENTITY_READ_V2, next to APPLICATION_COUNT.
    */
   private static final AttrDefn<String> FARM_DESKTOP_POOL_NAME = new FakeAttribute<>("$desktopPoolName");
   /**
    * whenCreated held as a Calendar through DATE_TIME; CREATED_AT turns it into a Long with
    * DateMillisecondTransform, and only CREATED_AT appears in the definitions.
    */
   public static final AttrDefn<Calendar> CREATED_AT_DATE = new AttrDefn<Calendar>("$whenCreated", "whenCreated", DATE_TIME, null);
   public static final AttrDefn<Long> CREATED_AT = new AttrDefn<Long>("$createdAt", new DateMillisecondTransform(CREATED_AT_DATE));
   /**
    * Same pattern as CREATED_AT_DATE for whenChanged; UPDATED_AT is the Long form the read
    * definitions list.
    */
   public static final AttrDefn<Calendar> UPDATED_AT_DATE = new AttrDefn<Calendar>("$whenChanged", "whenChanged", DATE_TIME, null);
   public static final AttrDefn<Long> UPDATED_AT = new AttrDefn<Long>("$updatedAt", new DateMillisecondTransform(UPDATED_AT_DATE));
   /**
    * Wire name serverErrorThreshold on pae-ServerErrorThreshold with 0 as its last argument;
    * FARMINFO_SERVER_ERROR_THRESHOLD maps the same attribute under a $ name.
    */
   public static final AttrDefn<Integer> FARM_SERVER_ERROR_THRESHOLD = new AttrDefn<Integer>("serverErrorThreshold", "pae-ServerErrorThreshold",
           LDAPAttrTransform.INT,
           0);
   /**
    * Set of member DNs in pae-MemberDN. The update and manage-RDS-servers definitions write this
    * DN set directly, while the manual create definition writes FARM_RDS_SERVER_ID, which goes
    * through ObjectGuidSetTransform against the MACHINE store.
    */
   public static final AttrDefn<Set<String>> FARM_RDS_SERVER_DNS_STORED = new AttrDefn<>("$farmRdsServerDNs", "pae-MemberDN",
           DN_SET, null);
   // Exposed under the wire name rdsServerIds, but holds the GUIDs of the member RDS servers as strings.
   public static final AttrDefn<Set<String>> FARM_RDS_SERVER_ID = new AttrDefn<>("rdsServerIds", new ObjectGuidSetTransform(FARM_RDS_SERVER_DNS_STORED,
           MACHINE));

   /**
    * Same transform and source as FARM_RDS_SERVER_ID under a $ name; the manual and automated read
    * definitions list this one.
    */
   public static final AttrDefn<Set<String>> FARM_RDS_SERVER_ID_STORED = new AttrDefn<>("$rdsServerIds", new ObjectGuidSetTransform(FARM_RDS_SERVER_DNS_STORED,
           MACHINE));
   /**
    * Plain pae-OptDisconnectLimitTimeout with 0 as its last argument; FARM_ENTITY_READ uses it as
    * is, whereas the per-type reads go through the policy and minutes pair built on the _STORED
    * twin, which passes null instead.
    */
   public static final AttrDefn<Integer> FARM_DISCONNECT_SESSION_TIMEOUT = new AttrDefn<Integer>(DISCONNECT_SESSION_TIMEOUT_MINUTES,
           "pae-OptDisconnectLimitTimeout", LDAPAttrTransform.INT, 0);
   public static final AttrDefn<Integer> FARM_DISCONNECT_SESSION_TIMEOUT_STORED =
           new AttrDefn<Integer>("$" + DISCONNECT_SESSION_TIMEOUT_MINUTES, "pae-OptDisconnectLimitTimeout",
                   LDAPAttrTransform.INT, null);
   // disconnectedSessionTimeoutPolicy:
   // - if disconnectedSessionTimeout == 0 then never
   // - if disconnectedSessionTimeout != 0 then after
   // disconnectedSessionTimeoutMinutes: if disconnectedSessionTimeoutPolicy == after, then disconnectedSessionTimeout, else null.

   public static final AttrDefn<InventoryEnums.DisconnectedSessionTimeoutPolicy> DISCONNECTED_SESSION_TIMEOUT_POLICY_READ =
           new AttrDefn<InventoryEnums.DisconnectedSessionTimeoutPolicy>("sessionSettings.disconnectedSessionTimeoutPolicy",
                   new DisconnectedSessionTimeoutPolicyTransform(FARM_DISCONNECT_SESSION_TIMEOUT_STORED));
   /**
    * Branches on the derived policy, not on the raw number: a stored 45 gives policy AFTER, so
    * minutes come from the stored attr as 45; a stored 0 gives NEVER and the value comes from
    * FAKE_INT_ATTR_NULL_VALUE.
    */
   public static final AttrDefn<Integer> DISCONNECTED_SESSION_TIMEOUT_MINUTES_READ =
           new AttrDefn<Integer>("sessionSettings.disconnectedSessionTimeoutMinutes",
                   new IfThenElseTransform<InventoryEnums.DisconnectedSessionTimeoutPolicy, Integer>(DISCONNECTED_SESSION_TIMEOUT_POLICY_READ,
                           InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER,
                           FARM_DISCONNECT_SESSION_TIMEOUT_STORED,
                           FAKE_INT_ATTR_NULL_VALUE));
   // disconnectedSessionTimeoutPolicy:
   // - if disconnectedSessionTimeout == 0 then never
   // - if disconnectedSessionTimeout != 0 then after
   // note:
   // - one can also read the disconnectedSessionTimeoutMinutes attr when implementing the create methods
   public static final AttrDefn<InventoryEnums.DisconnectedSessionTimeoutPolicy> DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE =
           new AttrDefn<InventoryEnums.DisconnectedSessionTimeoutPolicy>("sessionSettings.disconnectedSessionTimeoutPolicy",
                   new FakeAttributeTransform<InventoryEnums.DisconnectedSessionTimeoutPolicy>());
   /**
    * DisconnectedSessionTimeoutCreateTransform receives both the policy create attr and the stored
    * attr. The update definitions list only this minutes attr and leave the policy create attr
    * out.
    */
   public static final AttrDefn<Integer> DISCONNECTED_SESSION_TIMEOUT_MINUTES_CREATE =
           new AttrDefn<Integer>(DISCONNECT_SESSION_TIMEOUT_MINUTES, new DisconnectedSessionTimeoutCreateTransform(DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE,
                   FARM_DISCONNECT_SESSION_TIMEOUT_STORED));

   /**
    * Plain pae-OptEmptyLimitTimeout with 1 as its last argument; only FARM_ENTITY_READ lists it,
    * while the per-type definitions use the policy and minutes attrs below.
    */
   public static final AttrDefn<Integer> FARM_EMPTY_SESSION_TIMEOUT = new AttrDefn<Integer>(EMPTY_SESSION_TIMEOUT_MINUTES,
           "pae-OptEmptyLimitTimeout", LDAPAttrTransform.INT, 1);

   /**
    * Stored value of emptySessionTimeout, read directly from the LDAP attribute.
    */
   public static final AttrDefn<Integer> FARM_EMPTY_SESSION_TIMEOUT_STORED = new AttrDefn<Integer>(
           "$" + EMPTY_SESSION_TIMEOUT_MINUTES,
           "pae-OptEmptyLimitTimeout",
           LDAPAttrTransform.INT, 1);

   // emptySessionTimeoutPolicy:
   // - if emptySessionTimeout == 0 then never
   // - else if emptySessionTimeout == null then immediate
   // - else after
   // emptySessionTimeoutMinutes: if emptySessionTimeoutPolicy == after, then emptySessionTimeout, else null.
   public static final AttrDefn<InventoryEnums.EmptySessionTimeoutPolicy> EMPTY_SESSION_TIMEOUT_POLICY_READ =
           new AttrDefn<InventoryEnums.EmptySessionTimeoutPolicy>("sessionSettings.emptySessionTimeoutPolicy",
                   new EmptySessionTimeoutPolicyTransform(FARM_EMPTY_SESSION_TIMEOUT_STORED));
   /**
    * Returns the stored minute count only when EMPTY_SESSION_TIMEOUT_POLICY_READ yields AFTER; for
    * any other policy the value comes from FAKE_INT_ATTR_NULL_VALUE.
    */
   public static final AttrDefn<Integer> EMPTY_SESSION_TIMEOUT_MINUTES_READ =
           new AttrDefn<Integer>("sessionSettings.emptySessionTimeoutMinutes",
                   new IfThenElseTransform<InventoryEnums.EmptySessionTimeoutPolicy, Integer>(EMPTY_SESSION_TIMEOUT_POLICY_READ,
                           InventoryEnums.EmptySessionTimeoutPolicy.AFTER,
                           FARM_EMPTY_SESSION_TIMEOUT_STORED,
                           FAKE_INT_ATTR_NULL_VALUE));
   // emptySessionTimeoutPolicy:
   // - if emptySessionTimeout == 0 then never
   // - else if emptySessionTimeout == null then immediate
   // - else after
   // note:
   // - one can also read the emptySessionTimeoutMinutes attr when implementing the create methods
   public static final AttrDefn<InventoryEnums.EmptySessionTimeoutPolicy> EMPTY_SESSION_TIMEOUT_POLICY_CREATE =
           new AttrDefn<InventoryEnums.EmptySessionTimeoutPolicy>("sessionSettings.emptySessionTimeoutPolicy",
                   new FakeAttributeTransform<InventoryEnums.EmptySessionTimeoutPolicy>());
   /**
    * EmptySessionTimeoutCreateTransform receives the policy create attr and
    * FARM_EMPTY_SESSION_TIMEOUT_STORED; the update definitions list this minutes attr without the
    * policy create attr.
    */
   public static final AttrDefn<Integer> EMPTY_SESSION_TIMEOUT_MINUTES_CREATE =
           new AttrDefn<Integer>(EMPTY_SESSION_TIMEOUT_MINUTES, new EmptySessionTimeoutCreateTransform(EMPTY_SESSION_TIMEOUT_POLICY_CREATE,
                   FARM_EMPTY_SESSION_TIMEOUT_STORED));

   /**
    * Passes DEFAULT_PRE_LAUNCH_SESSION_TIMEOUT_MINUTES, 10, as its last argument; FARM_ENTITY_READ
    * is the only definition listing this plain form.
    */
   public static final AttrDefn<Integer> FARM_PRE_LAUNCH_SESSION_TIMEOUT = new AttrDefn<Integer>(PRE_LAUNCH_SESSION_TIMEOUT_MINUTES,
           "pae-OptPreLaunchLimitTimeout", LDAPAttrTransform.INT,
           DEFAULT_PRE_LAUNCH_SESSION_TIMEOUT_MINUTES);

   /**
    * Stored value of preLaunchSessionTimeout, read directly from the LDAP attribute.
    */
   public static final AttrDefn<Integer> FARM_PRE_LAUNCH_SESSION_TIMEOUT_STORED = new AttrDefn<Integer>(
           "$" + PRE_LAUNCH_SESSION_TIMEOUT_MINUTES,
           "pae-OptPreLaunchLimitTimeout",
           LDAPAttrTransform.INT, null);

   // preLaunchSessionTimeoutPolicy:
   // - if preLaunchSessionTimeout == 0 then never
   // - else after
   // preLaunchSessionTimeoutMinutes: if preLaunchSessionTimeout == 0, then null, else preLaunchSessionTimeout.
   public static final AttrDefn<InventoryEnums.PreLaunchSessionTimeoutPolicy> PRE_LAUNCH_SESSION_TIMEOUT_POLICY_READ =
           new AttrDefn<InventoryEnums.PreLaunchSessionTimeoutPolicy>(
                   "sessionSettings.preLaunchSessionTimeoutPolicy",
                   new IfThenElseTransform<Integer, InventoryEnums.PreLaunchSessionTimeoutPolicy>(FARM_PRE_LAUNCH_SESSION_TIMEOUT_STORED,
                           Integer.valueOf(0), InventoryEnums.PreLaunchSessionTimeoutPolicy.NEVER,
                           InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER));
   /**
    * Branches on the stored number itself rather than on the policy: a stored 0 yields
    * FAKE_INT_ATTR_NULL_VALUE, and any other value, such as 10, is passed through unchanged; the
    * policy read above applies the same test with NEVER and AFTER as its results.
    */
   public static final AttrDefn<Integer> PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_READ =
           new AttrDefn<Integer>("sessionSettings.preLaunchSessionTimeoutMinutes",
                   new IfThenElseTransform<Integer, Integer>(FARM_PRE_LAUNCH_SESSION_TIMEOUT_STORED, Integer.valueOf(0),
                           FAKE_INT_ATTR_NULL_VALUE, FARM_PRE_LAUNCH_SESSION_TIMEOUT_STORED));
   // note:
   // - one can also read the preLaunchSessionTimeoutMinutes attr when implementing the create methods
   public static final AttrDefn<InventoryEnums.PreLaunchSessionTimeoutPolicy> PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE =
           new AttrDefn<InventoryEnums.PreLaunchSessionTimeoutPolicy>("sessionSettings.preLaunchSessionTimeoutPolicy",
                   new FakeAttributeTransform<InventoryEnums.PreLaunchSessionTimeoutPolicy>());
   /**
    * PreLaunchSessionTimeoutCreateTransform receives the policy create attr and the stored attr;
    * the update definitions list only this minutes attr.
    */
   public static final AttrDefn<Integer> PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_CREATE =
           new AttrDefn<Integer>(PRE_LAUNCH_SESSION_TIMEOUT_MINUTES, new PreLaunchSessionTimeoutCreateTransform(PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE,
                   FARM_PRE_LAUNCH_SESSION_TIMEOUT_STORED));

   /**
    * Plain logoffAfterTimeout on pae-OptLogoffEmptySessionOnTimeout, listed in FARM_ENTITY_READ
    * and in every create and update definition.
    */
   public static final AttrDefn<Boolean> FARM_LOGOFF_AFTER_TIMEOUT = new AttrDefn<Boolean>(
           "sessionSettings.logoffAfterTimeout",
           "pae-OptLogoffEmptySessionOnTimeout",
           BOOLEAN,
           false);
   /**
    * Same LDAP attribute under a $ name, so FARM_LOGOFF_AFTER_TIMEOUT_READ can reuse the wire name
    * logoffAfterTimeout for its derived value.
    */
   public static final AttrDefn<Boolean> FARM_LOGOFF_AFTER_TIMEOUT_STORED = new AttrDefn<Boolean>(
           "$sessionSettings.logoffAfterTimeout",
           "pae-OptLogoffEmptySessionOnTimeout",
           BOOLEAN,
           false);
   /**
    * Switches to FAKE_BOOLEAN_ATTR_NULL_VALUE when the empty-session policy reads NEVER; under any
    * other policy it takes the stored pae-OptLogoffEmptySessionOnTimeout value through
    * FARM_LOGOFF_AFTER_TIMEOUT_STORED.
    */
   public static final AttrDefn<Boolean> FARM_LOGOFF_AFTER_TIMEOUT_READ = new AttrDefn<Boolean>(
           "sessionSettings.logoffAfterTimeout",
           new IfThenElseTransform<InventoryEnums.EmptySessionTimeoutPolicy, Boolean>(EMPTY_SESSION_TIMEOUT_POLICY_READ,
                   InventoryEnums.EmptySessionTimeoutPolicy.NEVER,
                   FAKE_BOOLEAN_ATTR_NULL_VALUE, FARM_LOGOFF_AFTER_TIMEOUT_STORED));

   /**
    * Same pae-ServerErrorThreshold attribute as FARM_SERVER_ERROR_THRESHOLD, under the
    * $serverErrorThreshold name.
    */
   public static final AttrDefn<Integer> FARMINFO_SERVER_ERROR_THRESHOLD = new AttrDefn<Integer>("$serverErrorThreshold",
           "pae-ServerErrorThreshold", LDAPAttrTransform.INT, 0);

   /**
    * pae-UserIdleTimeout integer with -1 as its last argument. Create and update definitions list
    * SESSION_TIMEOUT_POLICY_WRITE together with this raw value, while reads list only
    * SESSION_TIMEOUT_POLICY.
    */
   public static final AttrDefn<Integer> SESSION_TIMEOUT = new AttrDefn<Integer>("$sessionTimeout", "pae-UserIdleTimeout",
      INT, -1);
   /**
    * Read-side policy derived by SessionTimeoutPolicyReadTransform from SESSION_TIMEOUT.
    */
   public static final AttrDefn<InventoryEnums.SessionTimeoutPolicy> SESSION_TIMEOUT_POLICY = new AttrDefn<>("$sessionSettings.sessionTimeoutPolicy",
      new SessionTimeoutPolicyReadTransform(SESSION_TIMEOUT));
   /**
    * Write-side twin under the same $ name, built on SessionTimeoutPolicyWriteTransform over the
    * same SESSION_TIMEOUT.
    */
   public static final AttrDefn<InventoryEnums.SessionTimeoutPolicy> SESSION_TIMEOUT_POLICY_WRITE = new AttrDefn<>("$sessionSettings.sessionTimeoutPolicy",
      new SessionTimeoutPolicyWriteTransform(SESSION_TIMEOUT));

   // Load balancing settings
   public static final AttrDefn<ChangeTrackingMap<String, String>> LOAD_BALANCER_NAME_VALUE_PAIR =
           new AttrDefn<ChangeTrackingMap<String, String>>("$loadbalacingsettings", "pae-RDSLoadBalancingSettings",
                   CHANGE_TRACKING_MAP, null);
   /**
    * ChangeTrackingMap factory handed to every load-balancer MapEntryTransform, matching the
    * CHANGE_TRACKING_MAP type of LOAD_BALANCER_NAME_VALUE_PAIR; each lb- key below is an entry of
    * that one pae-RDSLoadBalancingSettings attribute.
    */
   private static final MapEntryTransform.Factory<ChangeTrackingMap<String, String>> emptyMapFactory =
           MapEntryTransform.<ChangeTrackingMap<String, String>>getChangeTrackingMapFactory();

   /**
    * String entry lb-includeSessionCount in the load-balancing map.
    */
   public static final AttrDefn<String> INCLUDE_SESSION_COUNT_STORED = new AttrDefn<String>("$includeSessionCount",
           new MapEntryTransform(LOAD_BALANCER_NAME_VALUE_PAIR, "lb-includeSessionCount", emptyMapFactory));
   /**
    * Boolean view of the lb-includeSessionCount string; its BooleanToStringTransform gets true as
    * the second argument, whereas CUSTOM_SCRIPT_IN_USE passes false.
    */
   public static final AttrDefn<Boolean> INCLUDE_SESSION_COUNT = new AttrDefn<Boolean>("$" + LOAD_BALANCER_SETTINGS + ".includeSessionCount",
           new BooleanToStringTransform(INCLUDE_SESSION_COUNT_STORED, true));

   /**
    * String entry lb-useCustomScript in the load-balancing map.
    */
   public static final AttrDefn<String> CUSTOM_SCRIPT_IN_USE_STORED = new AttrDefn<String>("$customScriptInUse",
           new MapEntryTransform(LOAD_BALANCER_NAME_VALUE_PAIR, "lb-useCustomScript", emptyMapFactory));
   /**
    * Exposed as useCustomScriptForLoadBalancing, outside the loadBalancerSettings prefix, and
    * listed directly in create and update definitions as well as being passed into each
    * load-balancer struct transform.
    */
   public static final AttrDefn<Boolean> CUSTOM_SCRIPT_IN_USE = new AttrDefn<Boolean>("useCustomScriptForLoadBalancing",
           new BooleanToStringTransform(CUSTOM_SCRIPT_IN_USE_STORED, false));

   /**
    * String entry lb-cpuThreshold; private, reached only through CPU_THRESHOLD.
    */
   private static final AttrDefn<String> CPU_THRESHOLD_STORED = new AttrDefn<String>("$cpuThreshold",
           new MapEntryTransform(LOAD_BALANCER_NAME_VALUE_PAIR, "lb-cpuThreshold", emptyMapFactory));
   /**
    * Integer view of lb-cpuThreshold through IntegerToStringTransform with 0 as its second
    * argument, the same second argument every threshold below passes.
    */
   public static final AttrDefn<Integer> CPU_THRESHOLD = new AttrDefn<Integer>(LOAD_BALANCER_SETTINGS + ".cpuThreshold",
           new IntegerToStringTransform(CPU_THRESHOLD_STORED, 0));

   /**
    * String entry lb-memThreshold; private, reached through MEMORY_THRESHOLD.
    */
   private static final AttrDefn<String> MEMORY_THRESHOLD_STORED = new AttrDefn<String>("$memThreshold",
           new MapEntryTransform(LOAD_BALANCER_NAME_VALUE_PAIR, "lb-memThreshold", emptyMapFactory));
   /**
    * Integer view of lb-memThreshold, read through IntegerToStringTransform.
    */
   public static final AttrDefn<Integer> MEMORY_THRESHOLD = new AttrDefn<Integer>("$loadBalancerSettings.memoryThreshold",
           new IntegerToStringTransform(MEMORY_THRESHOLD_STORED, 0));

   /**
    * String entry lb-diskQueueLenThreshold.
    */
   private static final AttrDefn<String> DISK_QUEUE_LEN_STORED = new AttrDefn<String>("$diskQueueLenThreshold",
           new MapEntryTransform(LOAD_BALANCER_NAME_VALUE_PAIR, "lb-diskQueueLenThreshold", emptyMapFactory));
   /**
    * Integer view of lb-diskQueueLenThreshold, exposed as
    * $loadBalancerSettings.diskQueueLengthThreshold.
    */
   public static final AttrDefn<Integer> DISK_QUEUE_LEN_THRESHOLD =
           new AttrDefn<Integer>("$loadBalancerSettings.diskQueueLengthThreshold",
                   new IntegerToStringTransform(DISK_QUEUE_LEN_STORED, 0));

   /**
    * String entry lb-diskReadLatencyThreshold.
    */
   private static final AttrDefn<String> DISK_SEC_READ_STORED = new AttrDefn<String>("$diskReadLatencyThreshold",
           new MapEntryTransform(LOAD_BALANCER_NAME_VALUE_PAIR, "lb-diskReadLatencyThreshold", emptyMapFactory));
   /**
    * Integer view of lb-diskReadLatencyThreshold.
    */
   public static final AttrDefn<Integer> DISK_READ_LATENCY_THRESHOLD =
           new AttrDefn<Integer>("$loadBalancerSettings.diskReadLatencyThreshold",
                   new IntegerToStringTransform(DISK_SEC_READ_STORED, 0));

   /**
    * String entry lb-diskWriteLatencyThreshold; besides feeding DISK_WRITE_LATENCY_THRESHOLD, it
    * is passed raw into the struct transforms and listed in the per-type read definitions.
    */
   private static final AttrDefn<String> DISK_SEC_WRITE_STORED = new AttrDefn<String>("$diskWriteLatencyThreshold",
           new MapEntryTransform(LOAD_BALANCER_NAME_VALUE_PAIR, "lb-diskWriteLatencyThreshold", emptyMapFactory));
   /**
    * Integer view of lb-diskWriteLatencyThreshold.
    */
   public static final AttrDefn<Integer> DISK_WRITE_LATENCY_THRESHOLD =
           new AttrDefn<Integer>("$loadBalancerSettings.diskWriteLatencyThreshold",
                   new IntegerToStringTransform(DISK_SEC_WRITE_STORED, 0));

   // Load balancing index related fields:
   private static final AttrDefn<String> CONNECTING_SESSION_THRESHOLD_STORED = new AttrDefn<String>("$connectingSessionThreshold",
           new MapEntryTransform(
                   LOAD_BALANCER_NAME_VALUE_PAIR,
                   "lb-connectingSessionThreshold",
                   emptyMapFactory));
   /**
    * Integer view of lb-connectingSessionThreshold; create and update definitions list it on its
    * own because the V1 create and update struct transforms do not receive it.
    */
   public static final AttrDefn<Integer> CONNECTING_SESSION_THRESHOLD =
           new AttrDefn<Integer>("$loadBalancerSettings.connectingSessionThreshold",
                   new IntegerToStringTransform(CONNECTING_SESSION_THRESHOLD_STORED, 0));
   /**
    * String entry lb-loadIndexThreshold.
    */
   private static final AttrDefn<String> LOAD_INDEX_THRESHOLD_STORED = new AttrDefn<String>("$loadIndexThreshold",
           new MapEntryTransform(
                   LOAD_BALANCER_NAME_VALUE_PAIR,
                   "lb-loadIndexThreshold",
                   emptyMapFactory));
   /**
    * Integer view of lb-loadIndexThreshold, listed on its own in create and update definitions
    * like CONNECTING_SESSION_THRESHOLD.
    */
   public static final AttrDefn<Integer> LOAD_INDEX_THRESHOLD =
           new AttrDefn<Integer>("$loadBalancerSettings.loadIndexThreshold",
                   new IntegerToStringTransform(LOAD_INDEX_THRESHOLD_STORED, 0));
   /**
    * String entry lb-loadIndexLoadBalancingEnabled.
    */
   private static final AttrDefn<String> LOAD_INDEX_LB_ENABLED_STORED = new AttrDefn<String>("$loadIndexLoadBalancingEnabled",
           new MapEntryTransform(
                   LOAD_BALANCER_NAME_VALUE_PAIR,
                   "lb-loadIndexLoadBalancingEnabled",
                   emptyMapFactory));
   /**
    * Boolean view of lb-loadIndexLoadBalancingEnabled with true as the second argument; only
    * LOAD_BALANCER_SETTINGS_READ_V3 receives it.
    */
   public static final AttrDefn<Boolean> LOAD_INDEX_LB_ENABLED =
           new AttrDefn<Boolean>("$loadBalancerSettings.loadIndexLoadBalancingEnabled",
                   new BooleanToStringTransform(LOAD_INDEX_LB_ENABLED_STORED, true));

   /**
    * Builds the FarmInfoV2 struct from the individual lb- entries, taking the raw
    * DISK_SEC_WRITE_STORED string alongside the Integer DISK_WRITE_LATENCY_THRESHOLD.
    */
   public static final AttrDefn<FarmInfoV2.RDSHLoadBalancerSettings> LOAD_BALANCER_SETTINGS_READ =
           new AttrDefn<FarmInfoV2.RDSHLoadBalancerSettings>("$loadBalancerSettings", new FarmLoadBalancerSettingsReadTransform(CUSTOM_SCRIPT_IN_USE,
           MEMORY_THRESHOLD,
           DISK_QUEUE_LEN_THRESHOLD, DISK_READ_LATENCY_THRESHOLD, DISK_WRITE_LATENCY_THRESHOLD,
           DISK_SEC_WRITE_STORED, INCLUDE_SESSION_COUNT, CPU_THRESHOLD));
   /**
    * Takes the same attrs as the V1 read plus CONNECTING_SESSION_THRESHOLD and
    * LOAD_INDEX_THRESHOLD, filling the FarmInfoV4 struct.
    */
   public static final AttrDefn<FarmInfoV4.RDSHLoadBalancerSettingsV2> LOAD_BALANCER_SETTINGS_READ_V2 = new AttrDefn<>("$loadBalancerSettings",
      new FarmLoadBalancerSettingsReadTransformV2(CUSTOM_SCRIPT_IN_USE,
         MEMORY_THRESHOLD,
         DISK_QUEUE_LEN_THRESHOLD, DISK_READ_LATENCY_THRESHOLD, DISK_WRITE_LATENCY_THRESHOLD,
         DISK_SEC_WRITE_STORED, INCLUDE_SESSION_COUNT, CPU_THRESHOLD, CONNECTING_SESSION_THRESHOLD,
         LOAD_INDEX_THRESHOLD));
   /**
    * Extends the V2 argument list with LOAD_INDEX_LB_ENABLED. All three read variants share the
    * name $loadBalancerSettings, and none of the entity definitions in this class lists any of
    * them.
    */
   public static final AttrDefn<FarmInfoV9.RDSHLoadBalancerSettingsV3> LOAD_BALANCER_SETTINGS_READ_V3 = new AttrDefn<>("$loadBalancerSettings",
      new FarmLoadBalancerSettingsReadTransformV3(CUSTOM_SCRIPT_IN_USE,
         MEMORY_THRESHOLD,
         DISK_QUEUE_LEN_THRESHOLD, DISK_READ_LATENCY_THRESHOLD, DISK_WRITE_LATENCY_THRESHOLD,
         DISK_SEC_WRITE_STORED, INCLUDE_SESSION_COUNT, CPU_THRESHOLD, CONNECTING_SESSION_THRESHOLD,
         LOAD_INDEX_THRESHOLD, LOAD_INDEX_LB_ENABLED));
   /**
    * Write side for FarmCreateSpec over the same eight attrs as the V1 read; the create
    * definitions list CONNECTING_SESSION_THRESHOLD and LOAD_INDEX_THRESHOLD separately.
    */
   public static final AttrDefn<FarmCreateSpec.RDSHLoadBalancerSettings> LOAD_BALANCER_SETTINGS_CREATE =
           new AttrDefn<FarmCreateSpec.RDSHLoadBalancerSettings>(LOAD_BALANCER_SETTINGS, new FarmLoadBalancerSettingsWriteTransform(CUSTOM_SCRIPT_IN_USE,
           MEMORY_THRESHOLD,
           DISK_QUEUE_LEN_THRESHOLD, DISK_READ_LATENCY_THRESHOLD, DISK_WRITE_LATENCY_THRESHOLD,
           DISK_SEC_WRITE_STORED, INCLUDE_SESSION_COUNT, CPU_THRESHOLD));
   /**
    * Update counterpart over the same eight attrs, used by all three update definitions.
    */
   public static final AttrDefn<FarmUpdateSpec.RDSHLoadBalancerSettings> LOAD_BALANCER_SETTINGS_UPDATE =
           new AttrDefn<FarmUpdateSpec.RDSHLoadBalancerSettings>(LOAD_BALANCER_SETTINGS,
                   new FarmLoadBalancerSettingsUpdateTransform(
                           CUSTOM_SCRIPT_IN_USE, MEMORY_THRESHOLD,DISK_QUEUE_LEN_THRESHOLD, DISK_READ_LATENCY_THRESHOLD,
                           DISK_WRITE_LATENCY_THRESHOLD, DISK_SEC_WRITE_STORED, INCLUDE_SESSION_COUNT, CPU_THRESHOLD));

   // Related to Virtual Center Graphics Type
   public static final AttrDefn<Integer> VCENTER_GRAPHICS_TYPE = new AttrDefn<Integer>("settings.displayProtocolSettings.gridVgpusEnabled",
           "pae-VirtualCenterGraphicsType", INT, 0);
   /**
    * String map in pae-VirtualCenterExtraConfig; the vGPU profile attrs below are entries of it
    * under the vgpu.Profile key.
    */
   public static final AttrDefn<Map<String, String>> VCENTER_EXTRA_CONFIG = new AttrDefn<Map<String, String>>("$vcExtraConfig",
           "pae-VirtualCenterExtraConfig",
           MAP, null);
   /**
    * Entry view of vgpu.Profile built without a map factory, unlike FARM_VGPU_PROFILE_CREATE.
    */
   public static final AttrDefn<String> VGPU_PROFILE = new AttrDefn<String>("settings.displayProtocolSettings.vgpuGridProfile",
           new MapEntryTransform(VCENTER_EXTRA_CONFIG, V_GPU_PROFILE));

   /**
    * Boolean over pae-VirtualCenterGraphicsType, the same LDAP attribute VCENTER_GRAPHICS_TYPE
    * reads as an INT; this Boolean form is what the per-type definitions list.
    */
   public static final AttrDefn<Boolean> FARM_GRID_VGPUS_ENABLED = new AttrDefn<Boolean>("displayProtocolSettings.gridVgpusEnabled", "pae-VirtualCenterGraphicsType",
           BOOLEAN, false);
   /**
    * Second entry view of vgpu.Profile under a $ name, serving as the then branch of
    * FARM_VGPU_PROFILE_READ.
    */
   public static final AttrDefn<String> FARM_VGPU_PROFILE_STORED = new AttrDefn<String>("$vgpuProfile", new MapEntryTransform(VCENTER_EXTRA_CONFIG, V_GPU_PROFILE));
   /**
    * Returns the vgpu.Profile entry only when FARM_GRID_VGPUS_ENABLED is true; otherwise the value
    * comes from FAKE_STRING_ATTR_NULL_VALUE.
    */
   public static final AttrDefn<String> FARM_VGPU_PROFILE_READ = new AttrDefn<String>("displayProtocolSettings.vgpuGridProfile",
           new IfThenElseTransform<Boolean, String>(FARM_GRID_VGPUS_ENABLED, true,
                   FARM_VGPU_PROFILE_STORED, FAKE_STRING_ATTR_NULL_VALUE));
   /**
    * Built by the same getMapFactory call as FACTORY, and used only for FARM_VGPU_PROFILE_CREATE.
    */
   private static final MapEntryTransform.Factory<Map<String, String>> EMPTY_MAP_TRANSFORM = MapEntryTransform.getMapFactory();
   /**
    * Create-side entry view of vgpu.Profile that passes a map factory, which the read-side
    * FARM_VGPU_PROFILE_STORED does not; the manual and automated create definitions list it.
    */
   public static final AttrDefn<String> FARM_VGPU_PROFILE_CREATE = new AttrDefn<String>("displayProtocolSettings.vgpuGridProfile",
           new MapEntryTransform(VCENTER_EXTRA_CONFIG, V_GPU_PROFILE, EMPTY_MAP_TRANSFORM));

   /**
    * Flag indicating whether session collaboration is enabled for the farm.
    * <p>
    * There are three possible values:<br/>
    * <ul>
    * <li>TRUE: <code>"pae-SessionCollaborationEnabled"</code> is TRUE.  User can invite others to any session.</li>
    * <li>FALSE: <code>"pae-SessionCollaborationEnabled"</code> is FALSE.  User can invite others to no session.</li>
    * <li>NULL: unspecified entry.  Session collaboration is considered disabled for NULL entry.<li>
    * </ul>
    */
   public static final AttrDefn<Boolean> FARM_COLLABORATION_ENABLED = new AttrDefn<Boolean>(
      "displayProtocolSettings.sessionCollaborationEnabled",
      "pae-SessionCollaborationEnabled",
      BOOLEAN, false);

   /**
    * pae-HTMLAccessEnabled with null as its last argument; FARM_ENTITY_READ is the only definition
    * that lists it.
    */
   public static final AttrDefn<Boolean> FARM_HTML_ACCESS_ENABLED =
         new AttrDefn<Boolean>("settings.displayProtocolSettings.htmlAccessEnabled", "pae-HTMLAccessEnabled", BOOLEAN, null);
   /**
    * Raw pae-ServerProtocolDefault string that SERVER_PROTOCOL_DEFAULT_TRANSFORM translates.
    */
   public static final AttrDefn<String> FARM_DISPLAY_PROTOCOL_STORED = new AttrDefn<String>("$displayProtocolSettings.defaultDisplayProtocol",
           "pae-ServerProtocolDefault",
           STRING, null);
   /**
    * A blank final assigned in the static block; FARM_DISPLAY_PROTOCOL_DEFAULT reads it and so has
    * to stay below that block.
    */
   static final MapTransform<InventoryEnums.DisplayProtocol, String> SERVER_PROTOCOL_DEFAULT_TRANSFORM;

   static {
      SERVER_PROTOCOL_DEFAULT_TRANSFORM = new MapTransform<InventoryEnums.DisplayProtocol, String>(FARM_DISPLAY_PROTOCOL_STORED);
      // Each protocol is stored as its upper-case name, for example DisplayProtocol.BLAST as the
      // string BLAST.
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(InventoryEnums.DisplayProtocol.RDP, "RDP");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(InventoryEnums.DisplayProtocol.PCOIP, "PCOIP");
      SERVER_PROTOCOL_DEFAULT_TRANSFORM.add(InventoryEnums.DisplayProtocol.BLAST, "BLAST");
   }

   /**
    * The enum form of the default protocol; read, create and update definitions all list it rather
    * than FARM_DISPLAY_PROTOCOL_STORED.
    */
   public static final AttrDefn<InventoryEnums.DisplayProtocol> FARM_DISPLAY_PROTOCOL_DEFAULT =
           new AttrDefn<InventoryEnums.DisplayProtocol>("displayProtocolSettings.defaultDisplayProtocol", SERVER_PROTOCOL_DEFAULT_TRANSFORM);

   /**
    * Flag indicating whether user can override the default protocol when connecting to farm.
    * <p>
    * The flag translates as follows: <br/>
    * <ul>
    * <li>TRUE: user can override protocol</li>
    * <li>FALSE: user cannot override protocol</li>
    * </ul>
    */
   public static final AttrDefn<Boolean> FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE =
           new AttrDefn<Boolean>("displayProtocolSettings.allowUsersToChooseProtocol",
                   "pae-ServerProtocolAllowOverride", LDAPAttrTransform.BOOLEAN, true);

   /**
    * pae-MemberDN typed as a LIST, the same LDAP attribute FARM_RDS_SERVER_DNS_STORED types as a
    * DN_SET.
    */
   public static final AttrDefn<List<String>> RDS_SERVER_DNS = new AttrDefn<>("$rdsServerDNs", "pae-MemberDN", LIST, null);
   /**
    * Pairs InventoryEntityDefinition.VIRTUAL_CENTER_DN with the VIRTUAL_CENTER store through
    * ObjectGuidAndDnTransform; the sysprep spec id and NIC read transforms take it as input, so
    * they depend on this derived value.
    */
   public static final AttrDefn<String> VIRTUAL_CENTER_ID = new AttrDefn<String>("automatedFarmSettings.vcenterId",
           new ObjectGuidAndDnTransform(
                   InventoryEntityDefinition.VIRTUAL_CENTER_DN, VIRTUAL_CENTER));
   /**
    * Private raw string in pae-TransparentPageSharingScope, listed in definitions alongside
    * TPS_SCOPE.
    */
   private static final AttrDefn<String> TPS_SCOPE_STORED = new AttrDefn<String>("$tpsScopeStored", "pae-TransparentPageSharingScope", LDAPAttrTransform.STRING, null);
   /**
    * pae-RDSMaxSessions integer with 1 as its last argument.
    */
   public static final AttrDefn<Integer> RDS_MAX_SESSIONS = new AttrDefn<Integer>("automatedFarmSettings.maxSessions", "pae-RDSMaxSessions", LDAPAttrTransform.INT, 1);
   /**
    * A blank final assigned in the static block; TPS_SCOPE reads it and must stay below that
    * block.
    */
   private static final MapTransform<FarmEnums.FarmTransparentPageSharingScope, String> TPS_SCOPE_TRANSFORM;

   static {
      TPS_SCOPE_TRANSFORM = new MapTransform<>(TPS_SCOPE_STORED);
      TPS_SCOPE_TRANSFORM.add(FarmEnums.FarmTransparentPageSharingScope.VM, PoolInformation.TpsScope.VM.name());
      // The REST value FARM is stored as the POOL name from PoolInformation.TpsScope, while VM,
      // POD and GLOBAL keep matching names.
      TPS_SCOPE_TRANSFORM.add(FarmEnums.FarmTransparentPageSharingScope.FARM, PoolInformation.TpsScope.POOL.name());
      TPS_SCOPE_TRANSFORM.add(FarmEnums.FarmTransparentPageSharingScope.POD, PoolInformation.TpsScope.POD.name());
      TPS_SCOPE_TRANSFORM.add(FarmEnums.FarmTransparentPageSharingScope.GLOBAL,
              PoolInformation.TpsScope.GLOBAL.name());
   }

   /**
    * The concatenated name is automatedFarmSettings.transparentPageSharingScope.
    */
   public static final AttrDefn<FarmEnums.FarmTransparentPageSharingScope> TPS_SCOPE = new AttrDefn<FarmEnums.FarmTransparentPageSharingScope>("automatedFarmSettings" +
           ".transparentPageSharingScope", TPS_SCOPE_TRANSFORM);
   /**
    * Exposed as namingPattern but stored in pae-VmNamePrefix.
    */
   public static final AttrDefn<String> NAME_PREFIX = new AttrDefn<String>(
           "automatedFarmSettings.patternNamingSettings.namingPattern", "pae-VmNamePrefix", LDAPAttrTransform.STRING, null);
   /**
    * pae-VmMaximumCount under the name $numberOfRdsServers, with 1 as its last argument; together
    * with the minimum and headroom counts it feeds both VMCountsTransform attrs.
    */
   public static final AttrDefn<Integer> VM_MAX_COUNT = new AttrDefn<Integer>("$numberOfRdsServers", "pae-VmMaximumCount", LDAPAttrTransform.INT, 1);
   /**
    * pae-VmMinimumCount with 1 as its last argument.
    */
   public static final AttrDefn<Integer> VM_MIN_COUNT = new AttrDefn<Integer>("$vmMinCount", "pae-VmMinimumCount", LDAPAttrTransform.INT, 1);
   /**
    * pae-VmHeadroomCount with 0 as its last argument.
    */
   public static final AttrDefn<Integer> VM_HEADROOM_COUNT = new AttrDefn<Integer>("$vmHeadRoomCount", "pae-VmHeadroomCount", INT, 0);
   // Computed from the VM maximum, minimum and headroom counts
   public static final AttrDefn<Integer> RDS_SERVER_COUNTS =
           new AttrDefn<Integer>("$maxNumberOfRdsServers", new VMCountsTransform(VM_MAX_COUNT, VM_MIN_COUNT, VM_HEADROOM_COUNT));
   // Computed from the VM maximum, minimum and headroom counts
   public static final AttrDefn<Integer> VM_COUNTS =
           new AttrDefn<Integer>("automatedFarmSettings.patternNamingSettings.maxNumberOfRdsServers", new VMCountsTransform(VM_MAX_COUNT, VM_MIN_COUNT,
                   VM_HEADROOM_COUNT));
   /**
    * Exposed as minReadyVms but stored in pae-SVIRollingRefitMinReadyVM, with Integer 0 as its
    * last argument.
    */
   public static final AttrDefn<Integer> MIN_READY_VMS_COUNT = new AttrDefn<Integer>("automatedFarmSettings.minReadyVms", "pae-SVIRollingRefitMinReadyVM",
           LDAPAttrTransform.INT, Integer.valueOf(0));
   /**
    * pae-VmProvEnabled with true as its last argument; deleteModifyAttrDefns lists it and
    * PROVISIONING_STATUS_DATA_UPDATE receives it.
    */
   public static final AttrDefn<Boolean> VM_PROV_ENABLED = new AttrDefn<Boolean>("automatedFarmSettings.enableProvisioning", "pae-VmProvEnabled", LDAPAttrTransform.BOOLEAN, Boolean.valueOf(true));
   /**
    * pae-VmProvSuspendOnError, exposed as stopProvisioningOnError.
    */
   public static final AttrDefn<Boolean> VM_PROV_SUSPEND_ON_ERROR = new AttrDefn<Boolean>("automatedFarmSettings.stopProvisioningOnError", "pae-VmProvSuspendOnError", BOOLEAN, true);
   /**
    * Datastore list in pae-VmDatastore, distinct from DATASTORE_SPEC in pae-SVIVmDatastore; only
    * HOST_CLUSTER_PATH and the storage create transform use it.
    */
   public static final AttrDefn<List<String>> DATASTORE_PATH = new AttrDefn<List<String>>("$datastores", "pae-VmDatastore", LIST, null);
   /**
    * Derived by HostOrClusterPathTransform from DATASTORE_PATH and the virtual-center DN;
    * READ_AUTOMATED is the only definition listing it.
    */
   public static final AttrDefn<String> HOST_CLUSTER_PATH = new AttrDefn<String>("$automatedFarmSettings.provisioningSettings.hostOrClusterPath",
           new HostOrClusterPathTransform(
                   DATASTORE_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN));
   /**
    * pae-CBRCEnable Boolean with false as its last argument.
    */
   public static final AttrDefn<Boolean> CBRC_ENABLE = new AttrDefn<Boolean>("$automatedFarmSettings.storageSettings.useViewStorageAccelerator",
           "pae-CBRCEnable", BOOLEAN, false);
   /**
    * Datastore list in pae-SVIVmDatastore that all three storage struct transforms receive.
    */
   public static final AttrDefn<List<String>> DATASTORE_SPEC = new AttrDefn<List<String>>("$SVIVmDatastore", "pae-SVIVmDatastore", LIST, null);
   /**
    * pae-UseVSAN Boolean with false as its last argument.
    */
   public static final AttrDefn<Boolean> USE_VSAN = new AttrDefn<Boolean>("$automatedFarmSettings.storageSettings.useVsan", "pae-UseVSAN", BOOLEAN, false);
   // Automated farm specific storage settings struct
   public static final AttrDefn<FarmInfoV2.FarmStorageSettings> STORAGE_SETTINGS =
           new AttrDefn<FarmInfoV2.FarmStorageSettings>(AUTOMATED_FARM_STORAGE_SETTINGS, new FarmStorageSettingsReadTransform(
                   DATASTORE_SPEC,
                   InventoryEntityDefinition.VIRTUAL_CENTER_DN, CBRC_ENABLE, USE_VSAN));
   /**
    * Receives DATASTORE_PATH on top of the read inputs, so a create can touch both
    * pae-SVIVmDatastore and pae-VmDatastore.
    */
   public static final AttrDefn<FarmCreateSpec.FarmStorageSettings> STORAGE_SETTINGS_CREATE =
           new AttrDefn<FarmCreateSpec.FarmStorageSettings>(AUTOMATED_FARM_STORAGE_SETTINGS, new FarmStorageSettingsCreateTransform(
                   DATASTORE_SPEC,
                   InventoryEntityDefinition.VIRTUAL_CENTER_DN, CBRC_ENABLE, USE_VSAN, DATASTORE_PATH));
   /**
    * Receives neither CBRC_ENABLE nor DATASTORE_PATH; the update definitions list CBRC_ENABLE on
    * its own.
    */
   public static final AttrDefn<FarmUpdateSpec.FarmStorageSettings> STORAGE_SETTINGS_UPDATE =
           new AttrDefn<FarmUpdateSpec.FarmStorageSettings>(AUTOMATED_FARM_STORAGE_SETTINGS,
                   new FarmStorageSettingsUpdateTransform(
                           DATASTORE_SPEC, InventoryEntityDefinition.VIRTUAL_CENTER_DN, USE_VSAN));
   /**
    * Read-side spec id derived from InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME and
    * VIRTUAL_CENTER_ID, which is itself derived, so it depends on a chain of two transforms.
    */
   public static final AttrDefn<String> IC_SYSPREP_CUSTOMIZATION_SPEC_ID = new AttrDefn<String>(
           "customizationSettings.sysprepCustomizationSpecId", new ICSysprepCustomizationSpecIdTransform(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME,
           VIRTUAL_CENTER_ID));
   /**
    * Write twin under the same customizationSettings.sysprepCustomizationSpecId name, built on the
    * same two inputs.
    */
   public static final AttrDefn<String> IC_SYSPREP_CUSTOM_SPEC_ID_WRITE = new AttrDefn(
           "customizationSettings.sysprepCustomizationSpecId", new ICSysprepCustomizationSpecIdWriteTransform(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME,
           VIRTUAL_CENTER_ID));
   //Instant clones domain related settings
   public static final AttrDefn<Boolean> ENABLE_SYSPREP_DOMAIN_JOIN =
           new AttrDefn<Boolean>("$enableSysprepDomainJoin", "pae-icSysprepDomainJoinEnabled", BOOLEAN, false);

   // Automated farm specific NICs
   public static final AttrDefn<Set<String>> NETWORK_LABELS = new AttrDefn<Set<String>>("$networkLabels", "pae-VMNetworkLabel", SET, null);
   /**
    * Ordered list in pae-VMNetworkLabelAttributes; the NIC read transform uses only this, while
    * create and update also write the NETWORK_LABELS set.
    */
   public static final AttrDefn<List<String>> NETWORK_LABEL_SPECS = new AttrDefn<List<String>>("$networkLabelSpecs", "pae-VMNetworkLabelAttributes", LIST, null);
   /**
    * Builds the NIC list from NETWORK_LABEL_SPECS and VIRTUAL_CENTER_ID.
    */
   public static final AttrDefn<List<FarmInfoV2.FarmNetworkInterfaceCardSettings>> NETWORK_SETTINGS =
           new AttrDefn<List<FarmInfoV2.FarmNetworkInterfaceCardSettings>>(
                   AUTOMATED_FARM_NICS, new FarmNicReadTransform(NETWORK_LABEL_SPECS, VIRTUAL_CENTER_ID));
   /**
    * Create-side NIC transform over both NETWORK_LABEL_SPECS and the NETWORK_LABELS set in
    * pae-VMNetworkLabel.
    */
   public static final AttrDefn<List<FarmCreateSpec.FarmNetworkInterfaceCardSettings>> NETWORK_SETTINGS_CREATE = new AttrDefn<List<FarmCreateSpec.FarmNetworkInterfaceCardSettings>>(AUTOMATED_FARM_NICS,
           new FarmNicCreateTransform(NETWORK_LABEL_SPECS, NETWORK_LABELS));
   /**
    * Update twin over the same two stored attrs.
    */
   public static final AttrDefn<List<FarmUpdateSpec.FarmNetworkInterfaceCardSettings>> NETWORK_SETTINGS_UPDATE = new AttrDefn<List<FarmUpdateSpec.FarmNetworkInterfaceCardSettings>>(AUTOMATED_FARM_NICS,
           new FarmNicUpdateTransform(NETWORK_LABEL_SPECS, NETWORK_LABELS));
   /**
    * pae-CurrentParentVmMOID string, exposed as parentVmId.
    */
   public static final AttrDefn<String> IC_CURRENT_PARENT_VM_MOID = new AttrDefn<String>(
           "automatedFarmSettings.provisioningSettings.parentVmId", "pae-CurrentParentVmMOID", STRING, null);
   /**
    * pae-SVIVmSnapshotMOID string, exposed as baseSnapshotId; the automated create definition and
    * the maintenance entity write it.
    */
   public static final AttrDefn<String> IC_CURRENT_SNAPSHOT_MOID = new AttrDefn<String>(
           "automatedFarmSettings.provisioningSettings.baseSnapshotId", "pae-SVIVmSnapshotMOID", STRING, null);
   /**
    * pae-VmPath string; DATACENTER_ID, VM_FOLDER_ID_READ and deleteReadAttrDefns read it.
    */
   public static final AttrDefn<String> VM_FOLDER_PATH = new AttrDefn<String>("$VmPath", "pae-VmPath", STRING, null);
   /**
    * Derived by DatacenterIdTransform from VM_FOLDER_PATH and the virtual-center DN.
    */
   public static final AttrDefn<String> DATACENTER_ID = new AttrDefn<String>(
           "automatedFarmSettings.provisioningSettings.datacenterId", new DatacenterIdTransform(VM_FOLDER_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN));
   /**
    * Derived from STORAGE_SETTINGS, itself a derived struct, plus the virtual-center DN, so it
    * sits two transforms away from the stored attributes.
    */
   public static final AttrDefn<String> HOST_CLUSTER_ID = new AttrDefn<String>(
           "automatedFarmSettings.provisioningSettings.hostOrClusterId", new HostOrClusterIdTransform(STORAGE_SETTINGS,
           InventoryEntityDefinition.VIRTUAL_CENTER_DN));
   /**
    * DN of the current image stream in pae-CurrentImageStreamDN; IMAGE_SOURCE also reads it.
    */
   public static final AttrDefn<String> CURRENT_IM_STREAM_DN = new AttrDefn<>("$currentImageStreamDn", "pae-CurrentImageStreamDN", DN, null);
   /**
    * Pairs CURRENT_IM_STREAM_DN with the IMAGE_MANAGEMENT_STREAM store through
    * ObjectGuidAndDnTransform.
    */
   public static final AttrDefn<String> CURRENT_IM_STREAM_ID = new AttrDefn<String>("automatedFarmSettings.provisioningSettings.imStreamId",
           new ObjectGuidAndDnTransform(
                   CURRENT_IM_STREAM_DN, IMAGE_MANAGEMENT_STREAM));

   /**
    * DN of the current image tag in pae-CurrentImageTagDN.
    */
   public static final AttrDefn<String> CURRENT_IM_TAG_DN = new AttrDefn<String>("$currentImageTagDn", "pae-CurrentImageTagDN", DN, null);
   /**
    * Pairs CURRENT_IM_TAG_DN with the IMAGE_MANAGEMENT_TAG store.
    */
   public static final AttrDefn<String> CURRENT_IM_TAG_ID = new AttrDefn<String>("automatedFarmSettings.provisioningSettings.imTagId",
           new ObjectGuidAndDnTransform(
                   CURRENT_IM_TAG_DN, IMAGE_MANAGEMENT_TAG));

   /**
    * Built on InventoryEntityDefinition.RESOURCE_POOL_PATH rather than on the RESOURCEPOOL_PATH
    * attr declared further down in this class.
    */
   public static final AttrDefn<String> RESOURCE_POOL_ID_READ =
           new AttrDefn<String>(
                   "automatedFarmSettings.provisioningSettings.resourcePoolId",
                   new ResourcePoolIdReadTransform(InventoryEntityDefinition.RESOURCE_POOL_PATH,
                           InventoryEntityDefinition.VIRTUAL_CENTER_DN));

   /**
    * Write twin under the same resourcePoolId name over the same two inputs; create and update
    * definitions list it.
    */
   public static final AttrDefn<String> RESOURCE_POOL_ID_WRITE = new AttrDefn<String>(
           "automatedFarmSettings.provisioningSettings.resourcePoolId",
           new ResourcePoolIdWriteTransform(
                   InventoryEntityDefinition.RESOURCE_POOL_PATH, InventoryEntityDefinition.VIRTUAL_CENTER_DN));

   /**
    * Read-side folder id derived from VM_FOLDER_PATH and the virtual-center DN.
    */
   public static final AttrDefn<String> VM_FOLDER_ID_READ =
           new AttrDefn<String>(
                   "automatedFarmSettings.provisioningSettings.vmFolderId",
                   new VMFolderIdReadTransform(VM_FOLDER_PATH,
                           InventoryEntityDefinition.VIRTUAL_CENTER_DN));
   /**
    * Unlike the read side, this takes FARM_NAME and the virtual-center DN and not VM_FOLDER_PATH;
    * only create definitions list it.
    */
   public static final AttrDefn<String> VM_FOLDER_ID_CREATE = new AttrDefn<String>(
           "automatedFarmSettings.provisioningSettings.vmFolderId",
           new VMFolderIdWriteTransform(
                   FARM_NAME, InventoryEntityDefinition.VIRTUAL_CENTER_DN));

   // Instant clones cloneprep customization settings
   public static final AttrDefn<String> IC_DOMAIN_ACCOUNT_DN = new AttrDefn<String>("$instantCloneEngineDomainAdministratorDN",
           "pae-NgvcAdDN", DN, null);
   /**
    * Pairs IC_DOMAIN_ACCOUNT_DN with the ICE_DOMAIN_ADMINISTRATOR store; read and automated create
    * definitions list it, and the cloneprep struct transforms receive it.
    */
   public static final AttrDefn<String> IC_DOMAIN_ACCOUNT_ID = new AttrDefn<String>(
           AUTOMATED_FARM_CUSTOMIZATION_SETTINGS + ".instantCloneDomainAccountId",
           new ObjectGuidAndDnTransform(
                   IC_DOMAIN_ACCOUNT_DN, ICE_DOMAIN_ADMINISTRATOR));
   /**
    * Same transform as IC_DOMAIN_ACCOUNT_ID under $instantCloneDomainAccountId; only
    * FARM_ENTITY_UPDATE_AUTOMATED lists it.
    */
   public static final AttrDefn<String> IC_DOMAIN_ACCOUNT_ID_UPDATE = new AttrDefn<String>("$instantCloneDomainAccountId",
           new ObjectGuidAndDnTransform(
                   IC_DOMAIN_ACCOUNT_DN, ICE_DOMAIN_ADMINISTRATOR));
   /**
    * Exposed as adContainerRdn and stored in the attribute spelled pae-ContainterPath.
    */
   public static final AttrDefn<String> IC_AD_CONTAINER_RDN = new AttrDefn<String>("automatedFarmSettings.customizationSettings.adContainerRdn", "pae-ContainterPath", STRING, null);
   /**
    * pae-AdDomainSite string.
    */
   public static final AttrDefn<String> IC_AD_SITE_NAME = new AttrDefn<String>("$adSiteName", "pae-AdDomainSite", STRING, null);
   /**
    * Map in pae-ServerPoolFlags; the two entry attrs below and the cloneprep and
    * customization-script read transforms all draw on it.
    */
   public static final AttrDefn<Map<String, String>> POOL_FLAGS = new AttrDefn<Map<String, String>>("$ServerPoolFlags", "pae-ServerPoolFlags", MAP, null);
   /**
    * Entry usesvi40api of POOL_FLAGS, built without a map factory.
    */
   public static final AttrDefn<String> POOL_FLAG_USE40API = new AttrDefn<String>("$use40Api", new MapEntryTransform(POOL_FLAGS, "usesvi40api"));
   /**
    * Entry ReuseComputerAccount of POOL_FLAGS.
    */
   public static final AttrDefn<String> REUSE_COMPUTER_ACCOUNT = new AttrDefn<String>("$reuseCompAccount", new MapEntryTransform(POOL_FLAGS,
           "ReuseComputerAccount"));
   /**
    * Boolean view of the ReuseComputerAccount entry through ReusePreExistingAccountsTransform.
    */
   public static final AttrDefn<Boolean> REUSE_PREEXISTING_ACCOUNTS = new AttrDefn<Boolean>(
           "automatedFarmSettings.customizationSettings.reusePreExistingAccounts", new ReusePreExistingAccountsTransform(REUSE_COMPUTER_ACCOUNT));

   /**
    * pae-PowerOffScriptAndParams string, shared by the cloneprep and customization-script
    * transforms.
    */
   public static final AttrDefn<String> IC_CUST_POWEROFF_SCRIPT =
           new AttrDefn<String>("$powerOffScriptAndParams", "pae-PowerOffScriptAndParams", STRING, null);
   /**
    * pae-PostSyncScriptAndParams string, shared the same way.
    */
   public static final AttrDefn<String> IC_CUST_POSTSYNC_SCRIPT =
           new AttrDefn<String>("$postSyncScriptAndParams", "pae-PostSyncScriptAndParams", STRING, null);
   /**
    * pae-PrimingComputerAccount string, given only to the cloneprep transforms.
    */
   public static final AttrDefn<String> PRIMING_COMPUTER_ACCOUNT =
           new AttrDefn<String>("$primingComputerAccount", "pae-PrimingComputerAccount",
                   STRING, null);

   /**
    * pae-VmResourcePool string; READ_AUTOMATED is the only definition listing it.
    */
   public static final AttrDefn<String> RESOURCEPOOL_PATH =
           new AttrDefn<String>("$automatedFarmSettings.provisioningSettings.resourcePoolPath", "pae-VmResourcePool",
                   STRING, null);
   /**
    * Assembles the cloneprep struct from the domain account id, both script strings, the priming
    * account and POOL_FLAGS.
    */
   public static final AttrDefn<FarmInfoV2.FarmCloneprepCustomizationSettings> CLONEPREP_CUSTOMIZATION_SETTINGS_READ =
           new AttrDefn<FarmInfoV2.FarmCloneprepCustomizationSettings>(
                   AUTOMATED_FARM_CLONE_PREP_CUSTOMIZATION_SETTINGS,
                   new CloneprepCustomizationSettingsReadTransform(
                           IC_DOMAIN_ACCOUNT_ID, IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT,
                           PRIMING_COMPUTER_ACCOUNT, POOL_FLAGS));
   /**
    * Create twin over the same five inputs.
    */
   public static final AttrDefn<FarmCreateSpec.FarmCloneprepCustomizationSettings> CLONEPREP_CUSTOMIZATION_SETTINGS_CREATE =
           new AttrDefn<FarmCreateSpec.FarmCloneprepCustomizationSettings>(AUTOMATED_FARM_CLONE_PREP_CUSTOMIZATION_SETTINGS,
                   new CloneprepCustomizationSettingsCreateTransform(
                           IC_DOMAIN_ACCOUNT_ID, IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT, PRIMING_COMPUTER_ACCOUNT, POOL_FLAGS));
   /**
    * Update twin over the same five inputs.
    */
   public static final AttrDefn<FarmUpdateSpec.FarmCloneprepCustomizationSettings> CLONEPREP_CUSTOMIZATION_SETTINGS_UPDATE =
           new AttrDefn<FarmUpdateSpec.FarmCloneprepCustomizationSettings>(
                   AUTOMATED_FARM_CLONE_PREP_CUSTOMIZATION_SETTINGS, new CloneprepCustomizationSettingsUpdateTransform(
                   IC_DOMAIN_ACCOUNT_ID, IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT, PRIMING_COMPUTER_ACCOUNT, POOL_FLAGS));
   // Customization Script settings
   public static final AttrDefn<FarmInfoV7.FarmCustomizationScriptSettings> CUSTOMIZATION_SCRIPT_SETTINGS =
           new AttrDefn<FarmInfoV7.FarmCustomizationScriptSettings>("$customizationScriptSettings",
                   new CustomizationScriptSettingsTransform(
                           IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT, POOL_FLAGS));
   /**
    * Create-side script transform over the two script strings; unlike the read side it does not
    * receive POOL_FLAGS.
    */
   public static final AttrDefn<FarmCreateSpecV5.FarmCustomizationScriptSettings> CUSTOMIZATION_SCRIPT_SETTINGS_CREATE =
           new AttrDefn<FarmCreateSpecV5.FarmCustomizationScriptSettings>("$customizationScriptSettings",
                   new CustomizationScriptSettingsCreateTransform(
                           IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT));
   /**
    * Update twin, also without POOL_FLAGS.
    */
   public static final AttrDefn<FarmUpdateSpecV5.FarmCustomizationScriptSettings> CUSTOMIZATION_SCRIPT_SETTINGS_UPDATE =
           new AttrDefn<FarmUpdateSpecV5.FarmCustomizationScriptSettings>("$customizationScriptSettings",
                   new CustomizationScriptSettingsUpdateTransform(
                           IC_CUST_POWEROFF_SCRIPT, IC_CUST_POSTSYNC_SCRIPT));

   /**
    * pae-VmProvError string, listed in READ_AUTOMATED and passed into every provisioning-status
    * read and the update transform.
    */
   public static final AttrDefn<String> VM_PROV_ERROR =
           new AttrDefn<>("$vmProvError", "pae-VmProvError", LDAPAttrTransform.STRING, null);

   /**
    * Private raw pae-NgvcPoolPendingOperation string.
    */
   private static final AttrDefn<String> IC_OPERATION_TYPE_STORED =
           new AttrDefn<>("$icOperationStored", "pae-NgvcPoolPendingOperation", LDAPAttrTransform.STRING, null);
   /**
    * A blank final assigned in the static block; IC_OPERATION_TYPE reads it and must stay below
    * that block.
    */
   private static final MapTransform<FarmEnums.FarmInstantCloneOperation, String> IC_OPERATION_TYPE_TRANSFORM;

   static {
      // Passes NONE to the constructor besides the stored attr, and the next line registers NONE
      // against null.
      IC_OPERATION_TYPE_TRANSFORM = new MapTransform<>(IC_OPERATION_TYPE_STORED, FarmEnums.FarmInstantCloneOperation.NONE);
      IC_OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmInstantCloneOperation.NONE, null);
      // Each operation is stored as the toString of its DesktopPool.NgvcOperationType counterpart,
      // for example INITIAL_PUBLISH as InitialPublish.toString().
      IC_OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmInstantCloneOperation.INITIAL_PUBLISH,
              DesktopPool.NgvcOperationType.InitialPublish.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE,
              DesktopPool.NgvcOperationType.RecurringSchedulePushImage.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmInstantCloneOperation.CANCEL_SCHEDULED_MAINTENANCE,
              DesktopPool.NgvcOperationType.CancelScheduledPushImage.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmInstantCloneOperation.INFRASTRUCTURE_CHANGE,
              DesktopPool.NgvcOperationType.InfrastructureChange.toString());
      IC_OPERATION_TYPE_TRANSFORM.add(FarmEnums.FarmInstantCloneOperation.FINAL_UNPUBLISH,
              DesktopPool.NgvcOperationType.NgvcFinalUnpublish.toString());
   }

   /**
    * Enum view of the pending operation; the delete read and modify lists, the maintenance entity
    * and the provisioning-status transforms all use it.
    */
   public static final AttrDefn<FarmEnums.FarmInstantCloneOperation> IC_OPERATION_TYPE =
           new AttrDefn<>("$icOperation", IC_OPERATION_TYPE_TRANSFORM);

   /**
    * pae-VmProvErrorTime as a Long, package-private, given to the provisioning-status read and
    * update transforms.
    */
   static final AttrDefn<Long> VM_PROV_ERROR_SECONDS_FROM_EPOCH =
           new AttrDefn<>("$vmProvErrorTime", "pae-VmProvErrorTime", LONG, null);

   /**
    * pae-PendingParentImageState string, also written by the create and update provisioning
    * transforms and the maintenance entity.
    */
   public static final AttrDefn<String> IC_PENDING_PARENT_IMAGE_STATE =
           new AttrDefn<>("$automatedFarmSettings.provisioningStatusData.instantClonePendingImageState", "pae-PendingParentImageState", STRING, null);
   /**
    * pae-PendingImageProgress integer.
    */
   public static final AttrDefn<Integer> IC_PENDING_PARENT_IMAGE_PROGRESS =
           new AttrDefn<>("$automatedFarmSettings.provisioningStatusData.instantClonePendingImageProgress", "pae-PendingImageProgress", LDAPAttrTransform.INT, null);
   /**
    * pae-PendingParentImageErrorMessage string.
    */
   public static final AttrDefn<String> IC_PENDING_PARENT_IMAGE_ERROR =
           new AttrDefn<>("$instantClonePendingImageError", "pae-PendingParentImageErrorMessage", STRING, null);

   /**
    * pae-CurrentParentImageState string, package-private; status reads and the update transform
    * receive it.
    */
   static final AttrDefn<String> IC_CURRENT_PARENT_IMAGE_STATE =
           new AttrDefn<>("$automatedFarmSettings.provisioningStatusData.instantCloneCurrentImageState", "pae-CurrentParentImageState", STRING, null);

   /**
    * pae-PendingParentVmMOID string.
    */
   public static final AttrDefn<String> IC_PENDING_PARENT_VM_MOID =
           new AttrDefn<>("$instantClonePendingParentVmMOID", "pae-PendingParentVmMOID", STRING, null);
   /**
    * pae-PendingParentVMSnapshotMOID string.
    */
   public static final AttrDefn<String> IC_PENDING_PARENT_VM_SNAPSHOT_MOID =
           new AttrDefn<>("$instantClonePendingParentVmSnapshotMOID", "pae-PendingParentVMSnapshotMOID", STRING, null);
   /**
    * DN of the pending image stream in pae-PendingImageStreamDN; IMAGE_SOURCE reads it alongside
    * the current stream DN.
    */
   public static final AttrDefn<String> PENDING_IM_STREAM_DN = new AttrDefn<>("$pendingImageStreamDn", "pae-PendingImageStreamDN", DN, null);
   /**
    * Pairs PENDING_IM_STREAM_DN with the IMAGE_MANAGEMENT_STREAM store.
    */
   public static final AttrDefn<String> PENDING_IM_STREAM_ID = new AttrDefn<String>("$pendingImStreamId",
           new ObjectGuidAndDnTransform(
                   PENDING_IM_STREAM_DN, IMAGE_MANAGEMENT_STREAM));

   /**
    * DN of the pending image tag in pae-PendingImageTagDN.
    */
   public static final AttrDefn<String> PENDING_IM_TAG_DN = new AttrDefn<String>("$pendingImageTagDn", "pae-PendingImageTagDN", DN, null);
   /**
    * Pairs PENDING_IM_TAG_DN with the IMAGE_MANAGEMENT_TAG store.
    */
   public static final AttrDefn<String> PENDING_IM_TAG_ID = new AttrDefn<String>("$pendingImTagId",
           new ObjectGuidAndDnTransform(
                   PENDING_IM_TAG_DN, IMAGE_MANAGEMENT_TAG));

   /**
    * Derived by FarmImageSourceTransform from both the current and the pending stream DNs.
    */
   public static final AttrDefn<InventoryEnums.ImageSource> IMAGE_SOURCE =
           new AttrDefn<InventoryEnums.ImageSource>("automatedFarmSettings.imageSource", new FarmImageSourceTransform(CURRENT_IM_STREAM_DN,
           PENDING_IM_STREAM_DN));

   /**
    * pae-PendingParentVmInstanceUuid string; the provisioning create transform and the maintenance
    * entity write it.
    */
   public static final AttrDefn<String> IC_PENDING_PARENT_VM_INSTANCE_UUID =
           new AttrDefn<>("$instantClonePendingParentVmInstanceUuid", "pae-PendingParentVmInstanceUuid", LDAPAttrTransform.STRING, null);
   /**
    * pae-PendingParentVMPath string; the V3 and V4 status reads receive it, the V1 and V2 reads do
    * not.
    */
   public static final AttrDefn<String> IC_PENDING_PARENT_VM_PATH =
           new AttrDefn<>("$instantClonePendingParentVmPath", "pae-PendingParentVMPath", LDAPAttrTransform.STRING, null);
   /**
    * pae-PendingParentSnapshotId integer.
    */
   public static final AttrDefn<Integer> IC_PENDING_PARENT_VM_SNAPSHOT_ID =
           new AttrDefn<>("$instantClonePendingParentVmSnapshotId", "pae-PendingParentSnapshotId", INT, null);
   /**
    * pae-PendingParentVMSnapshotPath string.
    */
   public static final AttrDefn<String> IC_PENDING_PARENT_VM_SNAPSHOT_PATH =
           new AttrDefn<>("$instantClonePendingParentVmSnapshotPath", "pae-PendingParentVMSnapshotPath", LDAPAttrTransform.STRING, null);
   /**
    * Shares both the $schedule name and pae-SVIVmOperationSchedule with
    * IC_RECURRING_MAINTENANCE_SCHEDULED_TIME, so the two are one stored date under two constants.
    */
   public static final AttrDefn<Date> IC_OPERATION_START_TIME =
           new AttrDefn<>("$schedule", "pae-SVIVmOperationSchedule", LDAPAttrTransform.DATE, null);
   /**
    * Same name and LDAP attribute as IC_OPERATION_START_TIME.
    */
   public static final AttrDefn<Date> IC_RECURRING_MAINTENANCE_SCHEDULED_TIME =
           new AttrDefn<>("$schedule", "pae-SVIVmOperationSchedule", LDAPAttrTransform.DATE, null);
   /**
    * Raw pae-SVIVmOperationFlags string that OPERATION_FLAGS parses.
    */
   public static final AttrDefn<String> OPERATION_FLAGS_STORED = new AttrDefn<>("$flags", "pae-SVIVmOperationFlags",
           STRING, null);
   /**
    * Map view of the flags string through MapToStringTransform, under the same $flags name as the
    * raw attr; maintenanceMode and onError are entries of it.
    */
   public static final AttrDefn<Map<String, String>> OPERATION_FLAGS = new AttrDefn<Map<String, String>>("$flags",
           new MapToStringTransform(OPERATION_FLAGS_STORED));
   /**
    * Entry maintenanceMode of OPERATION_FLAGS, built with FACTORY.
    */
   public static final AttrDefn<String> IC_RECURRING_MAINTENANCE_MODE = new AttrDefn<String>("$iceMaintenanceMode",
           new MapEntryTransform(
                   OPERATION_FLAGS, "maintenanceMode", FACTORY));
   /**
    * Raw pae-SVIVmPendingOperationPolicy string.
    */
   public static final AttrDefn<String> PENDING_OPERATION_POLICY_STORED =
           new AttrDefn<>("$pendingOpPolicyStored", "pae-SVIVmPendingOperationPolicy", LDAPAttrTransform.STRING, null);
   /**
    * A blank final assigned in the static block; IC_RECURRING_MAINTENANCE_LOGOFF_POLICY reads it.
    */
   private static final MapTransform<InventoryEnums.InventoryOperationLogoffPolicy, String> PENDING_OPERATION_POLICY_TRANSFORM;

   static {
      PENDING_OPERATION_POLICY_TRANSFORM = new MapTransform<>(PENDING_OPERATION_POLICY_STORED);
      // Each policy is stored as its own getInternalName value, so only FORCE_LOGOFF and
      // WAIT_FOR_LOGOFF are registered.
      PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryEnums.InventoryOperationLogoffPolicy.FORCE_LOGOFF,
              InventoryEnums.InventoryOperationLogoffPolicy.FORCE_LOGOFF.getInternalName());
      PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryEnums.InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF,
              InventoryEnums.InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF.getInternalName());
   }

   /**
    * Enum view of the pending operation logoff policy.
    */
   public static final AttrDefn<InventoryEnums.InventoryOperationLogoffPolicy> IC_RECURRING_MAINTENANCE_LOGOFF_POLICY =
           new AttrDefn<>("$instantCloneScheduledMaintenanceData.logoffPolicy", PENDING_OPERATION_POLICY_TRANSFORM);
   /**
    * Entry onError of OPERATION_FLAGS, built with FACTORY.
    */
   private static final AttrDefn<String> ON_ERROR =
           new AttrDefn<>("$onError", new MapEntryTransform(OPERATION_FLAGS, "onError", FACTORY));
   /**
    * A blank final assigned in the static block; IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR reads
    * it.
    */
   private static final MapTransform<Boolean, String> STOP_ON_ERROR_TRANSFORM;

   static {
      STOP_ON_ERROR_TRANSFORM = new MapTransform<>(ON_ERROR);
      // Setting true stores the onError entry StopOnError inside the flags map, which
      // MapToStringTransform then carries into the pae-SVIVmOperationFlags string; false stores
      // ContinueOnError.
      STOP_ON_ERROR_TRANSFORM.add(true, "StopOnError");
      STOP_ON_ERROR_TRANSFORM.add(false, "ContinueOnError");
   }
   /**
    * Boolean view of the onError entry, two transforms away from the stored string.
    */
   public static final AttrDefn<Boolean> IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR = new AttrDefn<>("$stopOnError", STOP_ON_ERROR_TRANSFORM);
   /**
    * Private raw pae-RecurringMaintenancePeriod string.
    */
   private static final AttrDefn<String> IC_RECURRING_MAINTENANCE_PERIOD_STORED =
           new AttrDefn<>("$iceMaintenancePeriodStored", "pae-RecurringMaintenancePeriod", LDAPAttrTransform.STRING, null);
   /**
    * A blank final assigned in the static block; IC_RECURRING_MAINTENANCE_PERIOD reads it.
    */
   private static final MapTransform<FarmEnums.FarmRecurringMaintenancePeriod, String> IC_RECURRING_MAINTENANCE_PERIOD_TRANSFORM;

   static {
      IC_RECURRING_MAINTENANCE_PERIOD_TRANSFORM = new MapTransform<>(IC_RECURRING_MAINTENANCE_PERIOD_STORED);
      // DAILY, WEEKLY and MONTHLY are each stored as the toString of the matching
      // NgvcRecurringMaintenancePeriod constant.
      IC_RECURRING_MAINTENANCE_PERIOD_TRANSFORM.add(FarmEnums.FarmRecurringMaintenancePeriod.DAILY,
              DesktopPool.NgvcOperation.NgvcRecurringMaintenancePeriod.DAILY.toString());
      IC_RECURRING_MAINTENANCE_PERIOD_TRANSFORM.add(FarmEnums.FarmRecurringMaintenancePeriod.WEEKLY,
              DesktopPool.NgvcOperation.NgvcRecurringMaintenancePeriod.WEEKLY.toString());
      IC_RECURRING_MAINTENANCE_PERIOD_TRANSFORM.add(FarmEnums.FarmRecurringMaintenancePeriod.MONTHLY,
              DesktopPool.NgvcOperation.NgvcRecurringMaintenancePeriod.MONTHLY.toString());
   }

   /**
    * Enum view of the maintenance period.
    */
   public static final AttrDefn<FarmEnums.FarmRecurringMaintenancePeriod> IC_RECURRING_MAINTENANCE_PERIOD =
           new AttrDefn<>("$iceMaintenancePeriod", IC_RECURRING_MAINTENANCE_PERIOD_TRANSFORM);
   /**
    * pae-RecurringMaintenanceStartTime string.
    */
   public static final AttrDefn<String> IC_RECURRING_MAINTENANCE_START_TIME =
           new AttrDefn<>("$iceMaintenanceStartTime", "pae-RecurringMaintenanceStartTime", LDAPAttrTransform.STRING, null);
   /**
    * pae-RecurringMaintenanceStartInt integer with null as its last argument.
    */
   public static final AttrDefn<Integer> IC_RECURRING_MAINTENANCE_START_INDEX =
           new AttrDefn<>("$iceMaintenanceStartInt", "pae-RecurringMaintenanceStartInt", LDAPAttrTransform.INT, null);
   /**
    * pae-RecurringMaintenanceEveryInt integer with 1 as its last argument.
    */
   public static final AttrDefn<Integer> IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY =
           new AttrDefn<>("$iceMaintenanceEveryInt", "pae-RecurringMaintenanceEveryInt", LDAPAttrTransform.INT, 1);

   /**
    * Private raw pae-ComputeProfile string.
    */
   private static final AttrDefn<String> COMPUTE_PROFILE_STORED = new AttrDefn<>("$computeProfileStored",
      "pae-ComputeProfile",
      LDAPAttrTransform.STRING, null);
   /**
    * ComputeProfileEntity view of COMPUTE_PROFILE_STORED; the automated and AWS read definitions
    * list it.
    */
   public static final AttrDefn<ComputeProfileEntity> COMPUTE_PROFILE =
      new AttrDefn<>("$computeProfile", new ComputeProfileTransform(COMPUTE_PROFILE_STORED));

   /**
    * Private raw pae-PendingComputeProfile string.
    */
   private static final AttrDefn<String> PENDING_COMPUTE_PROFILE_STORED = new AttrDefn<>(
      "$pendingComputeProfileStored",
      "pae-PendingComputeProfile",
      LDAPAttrTransform.STRING, null);
   /**
    * Same ComputeProfileTransform over the pending string; it is listed in reads, creates and the
    * maintenance entity, and the V2 to V4 status reads receive it.
    */
   public static final AttrDefn<ComputeProfileEntity> PENDING_COMPUTE_PROFILE =
      new AttrDefn<>("$pendingComputeProfile", new ComputeProfileTransform(PENDING_COMPUTE_PROFILE_STORED));

   /**
    * pae-PendingParentImageHeld Boolean with Boolean.FALSE as its last argument; only the
    * maintenance entity lists it.
    */
   public static final AttrDefn<Boolean> IC_PENDING_IMAGE_HELD =
           new AttrDefn<>("$pendingImageHeld", "pae-PendingParentImageHeld", LDAPAttrTransform.BOOLEAN, Boolean.FALSE);


   /**
    * pae-SVIVmParentVM string.
    */
   public static final AttrDefn<String> IC_CURRENT_PARENT_VM_PATH = new AttrDefn<>("$SVIVmParentVM",
           "pae-SVIVmParentVM", LDAPAttrTransform.STRING, null);
   /**
    * pae-SVIVmSnapshot string.
    */
   public static final AttrDefn<String> IC_CURRENT_SNAPSHOT_PATH = new AttrDefn<>("$snapshotPath",
           "pae-SVIVmSnapshot", LDAPAttrTransform.STRING, null);

   /**
    * pae-AppVolumesManagerGUID string, listed in the read and update definitions but in none of
    * the create definitions.
    */
   public static final AttrDefn<String> APP_VOLUMES_MANAGER_GUID =
           new AttrDefn<>("$appVolumesManagerGUID", "pae-AppVolumesManagerGUID", LDAPAttrTransform.STRING, null);
   /**
    * pae-hostRamThresholdForVgpuPool held as a string.
    */
   public static final AttrDefn<String> VGPU_RAM_THRESHOLD = new AttrDefn<>("$hostRamThresholdForVgpuPool", "pae-hostRamThresholdForVgpuPool",
           LDAPAttrTransform.STRING, null);

   // AWS workspace specific settings
   public static final AttrDefn<String> CAPACITY_PROVIDER_DN = new AttrDefn<>("$capProviderDn", "pae-CapacityServerDN", LDAPAttrTransform.DN, null);
   /**
    * Pairs CAPACITY_PROVIDER_DN with the CAPACITY_PROVIDER store; the AWS read and create
    * definitions list it.
    */
   public static final AttrDefn<String> CAPACITY_PROVIDER_ID = new AttrDefn<>(
           "$capacityProviderId",
           new ObjectGuidAndDnTransform(CAPACITY_PROVIDER_DN, CAPACITY_PROVIDER));
   /**
    * pae-WorkspaceEncryptKey string, listed in FARM_ENTITY_READ, the automated and AWS read
    * definitions and the automated and AWS create definitions.
    */
   public static final AttrDefn<String> AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY =
           new AttrDefn<>("$desktopPoolEncryptionKey", "pae-WorkspaceEncryptKey", LDAPAttrTransform.STRING, null);
   /**
    * pae-Bundle string, listed in the AWS definitions and the maintenance entity.
    */
   public static final AttrDefn<String> BUNDLE = new AttrDefn<>("$bundle", "pae-Bundle", LDAPAttrTransform.STRING, null);
   /**
    * pae-Directory string.
    */
   public static final AttrDefn<String> DIRECTORY = new AttrDefn<>("$directory", "pae-Directory", LDAPAttrTransform.STRING, null);
   /**
    * Raw pae-RunningMode string.
    */
   public static final AttrDefn<String> WORKSPACE_RUNNING_MODE_STORED = new AttrDefn<>("$runningModeStored",
           "pae-RunningMode",
           LDAPAttrTransform.STRING, null);
   /**
    * A blank final assigned in the static block; WORKSPACE_RUNNING_MODE reads it.
    */
   private static final MapTransform<FarmEnums.AWSCoreWorkspaceRunningMode, String> WORKSPACE_RUNNING_MODE_TRANSFORM;

   static {
      WORKSPACE_RUNNING_MODE_TRANSFORM = new MapTransform<>(WORKSPACE_RUNNING_MODE_STORED);
      // ALWAYS_ON is the only running mode registered, stored under its own enum name.
      WORKSPACE_RUNNING_MODE_TRANSFORM.add(FarmEnums.AWSCoreWorkspaceRunningMode.ALWAYS_ON,
              FarmEnums.AWSCoreWorkspaceRunningMode.ALWAYS_ON.name());
   }

   /**
    * Enum view of pae-RunningMode.
    */
   public static final AttrDefn<FarmEnums.AWSCoreWorkspaceRunningMode> WORKSPACE_RUNNING_MODE =
           new AttrDefn<>("$automatedFarmSettings.runningMode", WORKSPACE_RUNNING_MODE_TRANSFORM);
   /**
    * String map in pae-PowerSchedule.
    */
   public static final AttrDefn<Map<String, String>> POWER_SCHEDULE = new AttrDefn<>("$powerSchedule", "pae-PowerSchedule",
           LDAPAttrTransform.MAP, null);

   // IC push image settings
   public static final AttrDefn<Map<String, String>> PENDING_PUSH_IMAGE_ATTRIBUTES = new AttrDefn<>("$pushImageAttributes",
           "pae-PendingPushImageAttributes",
           LDAPAttrTransform.MAP, null);

   // For cases where we read the full provisioning status data for the create/edit form
   public static final AttrDefn<FarmInfoV2.FarmProvisioningStatus> PROVISIONING_STATUS_DATA_READ =
           new AttrDefn<>("$automatedFarmSettings.provisioningStatusData",
                   new FarmProvisioningStatusDataReadTransform(VM_PROV_ERROR,
                           VM_PROV_ERROR_SECONDS_FROM_EPOCH, IC_OPERATION_TYPE,
                           IC_PENDING_PARENT_IMAGE_STATE, IC_PENDING_PARENT_IMAGE_PROGRESS,
                           IC_PENDING_PARENT_IMAGE_ERROR, IC_CURRENT_PARENT_IMAGE_STATE,
                           IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
                           PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID, IC_OPERATION_START_TIME,
                           IC_RECURRING_MAINTENANCE_SCHEDULED_TIME,
                           IC_RECURRING_MAINTENANCE_LOGOFF_POLICY, IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR, IC_RECURRING_MAINTENANCE_PERIOD,
                           IC_RECURRING_MAINTENANCE_START_TIME, IC_RECURRING_MAINTENANCE_START_INDEX,
                           IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY));
   /**
    * Takes the same attrs as the V1 status read plus PENDING_COMPUTE_PROFILE.
    */
   public static final AttrDefn<FarmInfoV4.FarmProvisioningStatusV2> PROVISIONING_STATUS_DATA_READ_V2 =
      new AttrDefn<>("$automatedFarmSettings.provisioningStatusData",
         new FarmProvisioningStatusDataReadTransformV2(VM_PROV_ERROR,
            VM_PROV_ERROR_SECONDS_FROM_EPOCH, IC_OPERATION_TYPE,
            IC_PENDING_PARENT_IMAGE_STATE, IC_PENDING_PARENT_IMAGE_PROGRESS,
            IC_PENDING_PARENT_IMAGE_ERROR, IC_CURRENT_PARENT_IMAGE_STATE,
            IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
            PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID, IC_OPERATION_START_TIME,
            IC_RECURRING_MAINTENANCE_SCHEDULED_TIME,
            IC_RECURRING_MAINTENANCE_LOGOFF_POLICY, IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR, IC_RECURRING_MAINTENANCE_PERIOD,
            IC_RECURRING_MAINTENANCE_START_TIME, IC_RECURRING_MAINTENANCE_START_INDEX,
            IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY, PENDING_COMPUTE_PROFILE));
   /**
    * Extends the V2 argument list with IC_PENDING_PARENT_VM_PATH.
    */
   public static final AttrDefn<FarmInfoV7.FarmProvisioningStatusV3> PROVISIONING_STATUS_DATA_READ_V3 =
      new AttrDefn<>("$automatedFarmSettings.provisioningStatusData",
         new FarmProvisioningStatusDataReadTransformV3(VM_PROV_ERROR,
            VM_PROV_ERROR_SECONDS_FROM_EPOCH, IC_OPERATION_TYPE,
            IC_PENDING_PARENT_IMAGE_STATE, IC_PENDING_PARENT_IMAGE_PROGRESS,
            IC_PENDING_PARENT_IMAGE_ERROR, IC_CURRENT_PARENT_IMAGE_STATE,
            IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
            PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID, IC_OPERATION_START_TIME,
            IC_RECURRING_MAINTENANCE_SCHEDULED_TIME,
            IC_RECURRING_MAINTENANCE_LOGOFF_POLICY, IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR, IC_RECURRING_MAINTENANCE_PERIOD,
            IC_RECURRING_MAINTENANCE_START_TIME, IC_RECURRING_MAINTENANCE_START_INDEX,
            IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY, PENDING_COMPUTE_PROFILE, IC_PENDING_PARENT_VM_PATH));
   /**
    * Extends the V3 argument list with PENDING_PUSH_IMAGE_ATTRIBUTES.
    */
   public static final AttrDefn<FarmInfoV8.FarmProvisioningStatusV4> PROVISIONING_STATUS_DATA_READ_V4 =
      new AttrDefn<>("$automatedFarmSettings.provisioningStatusData",
         new FarmProvisioningStatusDataReadTransformV4(VM_PROV_ERROR,
            VM_PROV_ERROR_SECONDS_FROM_EPOCH, IC_OPERATION_TYPE,
            IC_PENDING_PARENT_IMAGE_STATE, IC_PENDING_PARENT_IMAGE_PROGRESS,
            IC_PENDING_PARENT_IMAGE_ERROR, IC_CURRENT_PARENT_IMAGE_STATE,
            IC_PENDING_PARENT_VM_MOID, IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
            PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID, IC_OPERATION_START_TIME,
            IC_RECURRING_MAINTENANCE_SCHEDULED_TIME,
            IC_RECURRING_MAINTENANCE_LOGOFF_POLICY, IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR, IC_RECURRING_MAINTENANCE_PERIOD,
            IC_RECURRING_MAINTENANCE_START_TIME, IC_RECURRING_MAINTENANCE_START_INDEX,
            IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY, PENDING_COMPUTE_PROFILE, IC_PENDING_PARENT_VM_PATH,
            PENDING_PUSH_IMAGE_ATTRIBUTES));

   // for cases where we create the farm from the create/edit form
   public static final AttrDefn<FarmCreateSpec.FarmProvisioningSettings> PROVISIONING_STATUS_DATA_CREATE =
           new AttrDefn<>("automatedFarmSettings.provisioningSettings",
                   new FarmProvisioningStatusDataCreateTransform(
                           InventoryEntityDefinition.VIRTUAL_CENTER_DN,
                           IC_OPERATION_TYPE, IC_OPERATION_START_TIME,
                           IC_PENDING_PARENT_VM_INSTANCE_UUID, IC_PENDING_PARENT_VM_MOID,
                           IC_PENDING_PARENT_VM_PATH, IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
                           IC_PENDING_PARENT_VM_SNAPSHOT_PATH, IC_PENDING_PARENT_VM_SNAPSHOT_ID,
                           IC_PENDING_PARENT_IMAGE_STATE, IC_PENDING_PARENT_IMAGE_ERROR,
                           IC_PENDING_PARENT_IMAGE_PROGRESS, PENDING_IM_TAG_ID, PENDING_IM_STREAM_ID));
   /**
    * Unlike the create transform, it receives VM_PROV_ENABLED, IC_CURRENT_PARENT_IMAGE_STATE and
    * the two error attrs, and none of the pending parent VM or image management identifiers.
    */
   public static final AttrDefn<FarmUpdateSpec.FarmProvisioningSettings> PROVISIONING_STATUS_DATA_UPDATE =
           new AttrDefn<>("automatedFarmSettings.provisioningSettings",
                   new FarmProvisioningStatusDataUpdateTransform(VM_PROV_ENABLED,
                           IC_CURRENT_PARENT_IMAGE_STATE, VM_PROV_ERROR,
                           VM_PROV_ERROR_SECONDS_FROM_EPOCH, IC_OPERATION_TYPE,
                           IC_OPERATION_START_TIME, IC_PENDING_PARENT_IMAGE_STATE,
                           IC_PENDING_PARENT_IMAGE_ERROR, IC_PENDING_PARENT_IMAGE_PROGRESS));

   // Common
   public static final DALEntityDefinition FARM_ENTITY_READ =
           new DALEntityDefinition(FARM,
                   OBJECT_GUID,
                   FARM_NAME,
                   FARM_DISPLAY_NAME,
                   FARM_DESCRIPTION,
                   FARM_TYPE,
                   FARM_SOURCE,
                   FARM_ENABLED,
                   FARM_DELETE_IN_PROGRESS,
                   FARM_SERVER_ERROR_THRESHOLD,
                   FARM_DISCONNECT_SESSION_TIMEOUT,
                   FARM_EMPTY_SESSION_TIMEOUT,
                   FARM_LOGOFF_AFTER_TIMEOUT,
                   InventoryEntityDefinition.FOLDER_DN,
                   FARM_PRE_LAUNCH_SESSION_TIMEOUT,
                   CUSTOM_SCRIPT_IN_USE,
                   INCLUDE_SESSION_COUNT,
                   CPU_THRESHOLD,
                   MEMORY_THRESHOLD,
                   DISK_QUEUE_LEN_THRESHOLD,
                   DISK_READ_LATENCY_THRESHOLD,
                   DISK_WRITE_LATENCY_THRESHOLD,
                   VCENTER_GRAPHICS_TYPE,
                   FARM_COLLABORATION_ENABLED,
                   FARM_HTML_ACCESS_ENABLED,
                   FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE,
                   FARM_DISPLAY_PROTOCOL_DEFAULT,
                   UPDATED_AT,
                   CREATED_AT,
                   ENTRA_SSO_ENABLED,
                   AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY
           );


   /**
    * Starts with no attrs of its own; the static block below attaches the manual and automated
    * create definitions to it.
    */
   public static final DALEntityDefinition FARM_ENTITY = new DALEntityDefinition(FARM);
   /**
    * Starts with no attrs of its own; the later static block attaches the manual and automated
    * update definitions.
    */
   public static final DALEntityDefinition FARM_ENTITY_UPDATE = new DALEntityDefinition(FARM);

   /**
    * Private FakeAttribute listed only in FARM_ENTITY_READ_V2.
    */
   private static final AttrDefn<Integer> APPLICATION_COUNT = new FakeAttribute("$applicationCount");

   /**
    * Holds only the source, desktop pool name and application count itself; the three per-type
    * read definitions are attached in the static block further down.
    */
   public static final DALEntityDefinition FARM_ENTITY_READ_V2 =
           new DALEntityDefinition(FARM,
                   FARM_SOURCE,
                   FARM_DESKTOP_POOL_NAME,
                   APPLICATION_COUNT
           );

   /**
    * Manual read shape: it uses FARM_V2_TYPE and the derived session policy and minutes pairs, and
    * none of the automated provisioning attrs.
    */
   public static final DALEntityDefinition FARM_ENTITY_READ_MANUAL =
           new DALEntityDefinition(FARM,
                   OBJECT_GUID,
                   FARM_NAME,
                   FARM_DISPLAY_NAME,
                   FARM_DESCRIPTION,
                   RDS_SERVER_COUNTS,
                   FARM_ENABLED,
                   FARM_V2_TYPE,
                   FARM_ACCESS_GROUP_DN,
                   InventoryEntityDefinition.FOLDER_DN,
                   FARM_DELETE_IN_PROGRESS,
                   FARM_SERVER_ERROR_THRESHOLD,
                   FARM_DESKTOP_ID,
                   DISCONNECTED_SESSION_TIMEOUT_POLICY_READ,
                   DISCONNECTED_SESSION_TIMEOUT_MINUTES_READ,
                   EMPTY_SESSION_TIMEOUT_POLICY_READ,
                   EMPTY_SESSION_TIMEOUT_MINUTES_READ,
                   PRE_LAUNCH_SESSION_TIMEOUT_POLICY_READ,
                   PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_READ,
                   FARM_LOGOFF_AFTER_TIMEOUT_READ,
                   CUSTOM_SCRIPT_IN_USE,
                   CUSTOM_SCRIPT_IN_USE,
                   MEMORY_THRESHOLD,
                   DISK_QUEUE_LEN_THRESHOLD,
                   DISK_READ_LATENCY_THRESHOLD,
                   DISK_WRITE_LATENCY_THRESHOLD,
                   DISK_SEC_WRITE_STORED,
                   INCLUDE_SESSION_COUNT,
                   CPU_THRESHOLD,
                   FARM_GRID_VGPUS_ENABLED,
                   FARM_VGPU_PROFILE_READ,
                   FARM_COLLABORATION_ENABLED,
                   FARM_DISPLAY_PROTOCOL_DEFAULT,
                   FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE,
                   FARM_RDS_SERVER_ID_STORED, // Same transform as `FARM_RDS_SERVER_ID`
                   SESSION_TIMEOUT_POLICY,
                   CONNECTING_SESSION_THRESHOLD,
                   LOAD_INDEX_THRESHOLD,
                   APP_VOLUMES_MANAGER_GUID,
                   UPDATED_AT,
                   CREATED_AT,
                   ENTRA_SSO_ENABLED
           );

   /**
    * Lists derived attrs together with many of their stored inputs, for example TPS_SCOPE with
    * TPS_SCOPE_STORED, VM_COUNTS with VM_MAX_COUNT, VM_MIN_COUNT and VM_HEADROOM_COUNT, and
    * STORAGE_SETTINGS with DATASTORE_SPEC, CBRC_ENABLE and USE_VSAN.
    */
   public static final DALEntityDefinition FARM_ENTITY_READ_AUTOMATED =
           new DALEntityDefinition(FARM,
                   OBJECT_GUID,
                   FARM_NAME,
                   FARM_DISPLAY_NAME,
                   FARM_DESCRIPTION,
                   FARM_ENABLED,
                   FARM_V2_TYPE,
                   FARM_ACCESS_GROUP_DN,
                   InventoryEntityDefinition.FOLDER_DN,
                   FARM_DELETE_IN_PROGRESS,
                   FARM_SERVER_ERROR_THRESHOLD,
                   FARM_DESKTOP_ID,
                   DISCONNECTED_SESSION_TIMEOUT_POLICY_READ,
                   DISCONNECTED_SESSION_TIMEOUT_MINUTES_READ,
                   EMPTY_SESSION_TIMEOUT_POLICY_READ,
                   EMPTY_SESSION_TIMEOUT_MINUTES_READ,
                   PRE_LAUNCH_SESSION_TIMEOUT_POLICY_READ,
                   PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_READ,
                   FARM_LOGOFF_AFTER_TIMEOUT_READ,
                   CUSTOM_SCRIPT_IN_USE,
                   CUSTOM_SCRIPT_IN_USE,
                   MEMORY_THRESHOLD,
                   DISK_QUEUE_LEN_THRESHOLD,
                   DISK_READ_LATENCY_THRESHOLD,
                   DISK_WRITE_LATENCY_THRESHOLD,
                   DISK_SEC_WRITE_STORED,
                   INCLUDE_SESSION_COUNT,
                   CPU_THRESHOLD,
                   FARM_GRID_VGPUS_ENABLED,
                   FARM_VGPU_PROFILE_READ,
                   FARM_COLLABORATION_ENABLED,
                   FARM_DISPLAY_PROTOCOL_DEFAULT,
                   FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE,
                   RDS_MAX_SESSIONS,
                   TPS_SCOPE,
                   InventoryEntityDefinition.VIRTUAL_CENTER_DN,
                   TPS_SCOPE_STORED,
                   NAME_PREFIX,
                   VM_MAX_COUNT,
                   VM_MIN_COUNT,
                   VM_HEADROOM_COUNT,
                   VM_PROV_ENABLED,
                   VM_COUNTS,
                   RDS_SERVER_COUNTS,
                   MIN_READY_VMS_COUNT,
                   VM_PROV_SUSPEND_ON_ERROR,
                   CBRC_ENABLE,
                   DATASTORE_SPEC,
                   USE_VSAN,
                   STORAGE_SETTINGS,
                   NETWORK_LABEL_SPECS,
                   NETWORK_SETTINGS,
                   IC_CURRENT_PARENT_VM_MOID,
                   IC_CURRENT_SNAPSHOT_MOID,
                   DATACENTER_ID,
                   HOST_CLUSTER_ID,
                   CURRENT_IM_STREAM_ID,
                   CURRENT_IM_TAG_ID,
                   RESOURCE_POOL_ID_READ,
                   VM_FOLDER_ID_READ,
                   IC_DOMAIN_ACCOUNT_ID,
                   InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME,
                   IC_AD_CONTAINER_RDN,
                   REUSE_PREEXISTING_ACCOUNTS,
                   CLONEPREP_CUSTOMIZATION_SETTINGS_READ,
                   VM_PROV_ERROR,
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
                   IC_RECURRING_MAINTENANCE_SCHEDULED_TIME,
                   IC_RECURRING_MAINTENANCE_LOGOFF_POLICY, IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR, IC_RECURRING_MAINTENANCE_PERIOD,
                   IC_RECURRING_MAINTENANCE_START_TIME, IC_RECURRING_MAINTENANCE_START_INDEX,
                   IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY, PENDING_IM_STREAM_ID,
                   PENDING_IM_TAG_ID,
                   FARM_RDS_SERVER_ID_STORED, // Same transform as `FARM_RDS_SERVER_ID`
                   IMAGE_SOURCE,
                   SESSION_TIMEOUT_POLICY,
                   CONNECTING_SESSION_THRESHOLD,
                   LOAD_INDEX_THRESHOLD,
                   COMPUTE_PROFILE,
                   PENDING_COMPUTE_PROFILE,
                   APP_VOLUMES_MANAGER_GUID,
                   IC_AD_SITE_NAME,
                   IC_DOMAIN_ACCOUNT_DN,
                   VGPU_RAM_THRESHOLD,
                   ENABLE_SYSPREP_DOMAIN_JOIN,
                   CUSTOMIZATION_SCRIPT_SETTINGS,
                   CREATED_AT,
                   UPDATED_AT,
                   RESOURCEPOOL_PATH,
                   HOST_CLUSTER_PATH,
                   IC_CURRENT_PARENT_VM_PATH,
                   IC_CURRENT_SNAPSHOT_PATH,
                   PENDING_PUSH_IMAGE_ATTRIBUTES,
                   ENTRA_SSO_ENABLED,
                   AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY);

   /**
    * Uses FARM_TYPE rather than FARM_V2_TYPE, so a stored 24 reads as AUTOMATED. It adds the
    * capacity provider, bundle, directory and running mode, and leaves out the storage, network
    * and cloneprep attrs.
    */
   public static final DALEntityDefinition FARM_ENTITY_READ_AWS =
           new DALEntityDefinition(FARM,
                   OBJECT_GUID,
                   FARM_NAME,
                   FARM_DISPLAY_NAME,
                   FARM_DESCRIPTION,
                   FARM_ENABLED,
                   FARM_TYPE,
                   FARM_ACCESS_GROUP_DN,
                   InventoryEntityDefinition.FOLDER_DN,
                   FARM_DELETE_IN_PROGRESS,
                   FARM_SERVER_ERROR_THRESHOLD,
                   FARM_DESKTOP_ID,
                   DISCONNECTED_SESSION_TIMEOUT_POLICY_READ,
                   DISCONNECTED_SESSION_TIMEOUT_MINUTES_READ,
                   EMPTY_SESSION_TIMEOUT_POLICY_READ,
                   EMPTY_SESSION_TIMEOUT_MINUTES_READ,
                   PRE_LAUNCH_SESSION_TIMEOUT_POLICY_READ,
                   PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_READ,
                   FARM_LOGOFF_AFTER_TIMEOUT_READ,
                   CUSTOM_SCRIPT_IN_USE,
                   CUSTOM_SCRIPT_IN_USE,
                   MEMORY_THRESHOLD,
                   DISK_QUEUE_LEN_THRESHOLD,
                   DISK_READ_LATENCY_THRESHOLD,
                   DISK_WRITE_LATENCY_THRESHOLD,
                   DISK_SEC_WRITE_STORED,
                   INCLUDE_SESSION_COUNT,
                   CPU_THRESHOLD,
                   FARM_GRID_VGPUS_ENABLED,
                   FARM_VGPU_PROFILE_READ,
                   FARM_COLLABORATION_ENABLED,
                   FARM_DISPLAY_PROTOCOL_DEFAULT,
                   FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE,
                   RDS_MAX_SESSIONS,
                   TPS_SCOPE,
                   TPS_SCOPE_STORED,
                   NAME_PREFIX,
                   VM_MAX_COUNT,
                   VM_MIN_COUNT,
                   VM_HEADROOM_COUNT,
                   VM_PROV_ENABLED,
                   VM_COUNTS,
                   MIN_READY_VMS_COUNT,
                   VM_PROV_SUSPEND_ON_ERROR,
                   CBRC_ENABLE,
                   IMAGE_SOURCE,
                   RDS_SERVER_COUNTS,
                   SESSION_TIMEOUT_POLICY,
                   CONNECTING_SESSION_THRESHOLD,
                   LOAD_INDEX_THRESHOLD,
                   COMPUTE_PROFILE,
                   PENDING_COMPUTE_PROFILE,
                   APP_VOLUMES_MANAGER_GUID,
                   VGPU_RAM_THRESHOLD,
                   CUSTOMIZATION_SCRIPT_SETTINGS,
                   CREATED_AT,
                   UPDATED_AT,
                   CAPACITY_PROVIDER_ID,
                   BUNDLE,
                   DIRECTORY,
                   WORKSPACE_RUNNING_MODE,
                   ENTRA_SSO_ENABLED,
                   AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY);

   static {
      // The three per-type read definitions are all declared above this block, which a simple-name
      // use in a static initializer requires.
      FARM_ENTITY_READ_V2.addEntityDefinition(FARM_ENTITY_READ_MANUAL);
      FARM_ENTITY_READ_V2.addEntityDefinition(FARM_ENTITY_READ_AUTOMATED);
      FARM_ENTITY_READ_V2.addEntityDefinition(FARM_ENTITY_READ_AWS);
   }


   /**
    * No OBJECT_GUID, since this describes a create. Member servers are written as GUIDs through
    * FARM_RDS_SERVER_ID, and each session timeout goes through its policy and minutes create
    * attrs.
    */
   public static final DALEntityDefinition FARM_ENTITY_CREATE_MANUAL =
           new DALEntityDefinition(FARM,
                   FARM_NAME,
                   FARM_DISPLAY_NAME,
                   FARM_DESCRIPTION,
                   FARM_ENABLED,
                   FARM_V2_TYPE,
                   FARM_ACCESS_GROUP_DN,
                   FARM_SERVER_ERROR_THRESHOLD,
                   DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE,
                   DISCONNECTED_SESSION_TIMEOUT_MINUTES_CREATE,
                   EMPTY_SESSION_TIMEOUT_POLICY_CREATE,
                   EMPTY_SESSION_TIMEOUT_MINUTES_CREATE,
                   PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE,
                   PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_CREATE,
                   FARM_LOGOFF_AFTER_TIMEOUT,
                   CUSTOM_SCRIPT_IN_USE,
                   LOAD_BALANCER_SETTINGS_CREATE,
                   FARM_GRID_VGPUS_ENABLED,
                   FARM_VGPU_PROFILE_CREATE,
                   FARM_COLLABORATION_ENABLED,
                   FARM_DISPLAY_PROTOCOL_DEFAULT,
                   FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE,
                   FARM_RDS_SERVER_ID,
                   SESSION_TIMEOUT_POLICY_WRITE,
                   SESSION_TIMEOUT,
                   CONNECTING_SESSION_THRESHOLD,
                   LOAD_INDEX_THRESHOLD,
                   ENTRA_SSO_ENABLED
           );

   /**
    * Adds provisioning, storage, NIC and customization create attrs to the manual set; type goes
    * through FARM_V2_TYPE, so AUTOMATED is stored as 19.
    */
   public static final DALEntityDefinition FARM_ENTITY_CREATE_AUTOMATED =
           new DALEntityDefinition(FARM,
                   FARM_NAME,
                   FARM_DISPLAY_NAME,
                   FARM_DESCRIPTION,
                   FARM_ENABLED,
                   FARM_V2_TYPE,
                   FARM_ACCESS_GROUP_DN,
                   FARM_SERVER_ERROR_THRESHOLD,
                   DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE,
                   DISCONNECTED_SESSION_TIMEOUT_MINUTES_CREATE,
                   EMPTY_SESSION_TIMEOUT_POLICY_CREATE,
                   EMPTY_SESSION_TIMEOUT_MINUTES_CREATE,
                   PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE,
                   PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_CREATE,
                   FARM_LOGOFF_AFTER_TIMEOUT,
                   CUSTOM_SCRIPT_IN_USE,
                   LOAD_BALANCER_SETTINGS_CREATE,
                   FARM_GRID_VGPUS_ENABLED,
                   FARM_VGPU_PROFILE_CREATE,
                   FARM_COLLABORATION_ENABLED,
                   FARM_DISPLAY_PROTOCOL_DEFAULT,
                   FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE,
                   RESOURCE_POOL_ID_WRITE,
                   VM_FOLDER_ID_CREATE,
                   IC_DOMAIN_ACCOUNT_ID,
                   IC_CURRENT_SNAPSHOT_MOID,
                   IC_AD_CONTAINER_RDN,
                   InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME,
                   REUSE_PREEXISTING_ACCOUNTS,
                   CLONEPREP_CUSTOMIZATION_SETTINGS_CREATE,
                   PROVISIONING_STATUS_DATA_CREATE,
                   RDS_MAX_SESSIONS,
                   TPS_SCOPE,
                   InventoryEntityDefinition.VIRTUAL_CENTER_DN,
                   TPS_SCOPE_STORED,
                   NAME_PREFIX,
                   VM_MAX_COUNT,
                   VM_MIN_COUNT,
                   VM_HEADROOM_COUNT,
                   VM_PROV_ENABLED,
                   VM_COUNTS,
                   MIN_READY_VMS_COUNT,
                   VM_PROV_SUSPEND_ON_ERROR,
                   CBRC_ENABLE,
                   DATASTORE_SPEC,
                   USE_VSAN,
                   STORAGE_SETTINGS_CREATE,
                   NETWORK_LABEL_SPECS,
                   NETWORK_SETTINGS_CREATE,
                   SESSION_TIMEOUT_POLICY_WRITE,
                   SESSION_TIMEOUT,
                   CONNECTING_SESSION_THRESHOLD,
                   LOAD_INDEX_THRESHOLD,
                   PENDING_COMPUTE_PROFILE,
                   IC_AD_SITE_NAME,
                   ENABLE_SYSPREP_DOMAIN_JOIN,
                   CUSTOMIZATION_SCRIPT_SETTINGS_CREATE,
                   ENTRA_SSO_ENABLED,
                   AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY);

   /**
    * Replaces FARM_V2_TYPE with FARM_SOURCE_WRITE followed by FARM_TYPE_WRITE, so type AUTOMATED
    * with source AWS_CORE stores 24; it has no vGPU attrs.
    */
   public static final DALEntityDefinition FARM_ENTITY_CREATE_AWS =
           new DALEntityDefinition(FARM,
                   FARM_NAME,
                   FARM_DISPLAY_NAME,
                   FARM_DESCRIPTION,
                   FARM_ENABLED,
                   FARM_SOURCE_WRITE,
                   FARM_TYPE_WRITE,
                   FARM_ACCESS_GROUP_DN,
                   FARM_SERVER_ERROR_THRESHOLD,
                   DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE,
                   DISCONNECTED_SESSION_TIMEOUT_MINUTES_CREATE,
                   EMPTY_SESSION_TIMEOUT_POLICY_CREATE,
                   EMPTY_SESSION_TIMEOUT_MINUTES_CREATE,
                   PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE,
                   PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_CREATE,
                   FARM_LOGOFF_AFTER_TIMEOUT,
                   CUSTOM_SCRIPT_IN_USE,
                   LOAD_BALANCER_SETTINGS_CREATE,
                   FARM_COLLABORATION_ENABLED,
                   FARM_DISPLAY_PROTOCOL_DEFAULT,
                   FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE,
                   RESOURCE_POOL_ID_WRITE,
                   VM_FOLDER_ID_CREATE,
                   RDS_MAX_SESSIONS,
                   TPS_SCOPE,
                   NAME_PREFIX,
                   VM_MAX_COUNT,
                   VM_MIN_COUNT,
                   VM_HEADROOM_COUNT,
                   VM_PROV_ENABLED,
                   VM_COUNTS,
                   MIN_READY_VMS_COUNT,
                   VM_PROV_SUSPEND_ON_ERROR,
                   CBRC_ENABLE,
                   SESSION_TIMEOUT_POLICY_WRITE,
                   SESSION_TIMEOUT,
                   CONNECTING_SESSION_THRESHOLD,
                   LOAD_INDEX_THRESHOLD,
                   PENDING_COMPUTE_PROFILE,
                   CAPACITY_PROVIDER_ID,
                   BUNDLE,
                   DIRECTORY,
                   WORKSPACE_RUNNING_MODE,
                   ENTRA_SSO_ENABLED,
                   AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY
           );

   static {
      // Attaches only the manual and automated create definitions to FARM_ENTITY.
      FARM_ENTITY.addEntityDefinition(FARM_ENTITY_CREATE_MANUAL);
      FARM_ENTITY.addEntityDefinition(FARM_ENTITY_CREATE_AUTOMATED);
   }

   /**
    * Writes pae-DisplayName through DISPLAY_NAME_UPDATE instead of FARM_NAME, lists only the
    * session minutes create attrs without their policy attrs, and replaces the member list with
    * the raw DN set.
    */
   public static final DALEntityDefinition FARM_ENTITY_UPDATE_MANUAL =
           new DALEntityDefinition(FARM,
                   DISPLAY_NAME_UPDATE,
                   FARM_DESCRIPTION,
                   FARM_ENABLED,
                   FARM_ACCESS_GROUP_DN,
                   FARM_SERVER_ERROR_THRESHOLD,
                   DISCONNECTED_SESSION_TIMEOUT_MINUTES_CREATE,
                   EMPTY_SESSION_TIMEOUT_MINUTES_CREATE,
                   PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_CREATE,
                   FARM_LOGOFF_AFTER_TIMEOUT,
                   CUSTOM_SCRIPT_IN_USE,
                   LOAD_BALANCER_SETTINGS_UPDATE,
                   FARM_COLLABORATION_ENABLED,
                   FARM_DISPLAY_PROTOCOL_DEFAULT,
                   FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE,
                   FARM_RDS_SERVER_DNS_STORED,
                   SESSION_TIMEOUT_POLICY_WRITE,
                   SESSION_TIMEOUT,
                   CONNECTING_SESSION_THRESHOLD,
                   LOAD_INDEX_THRESHOLD,
                   APP_VOLUMES_MANAGER_GUID,
                   ENTRA_SSO_ENABLED);

   /**
    * Uses IC_DOMAIN_ACCOUNT_ID_UPDATE, not the create-side id, and has no VM folder id attr.
    */
   public static final DALEntityDefinition FARM_ENTITY_UPDATE_AUTOMATED =
           new DALEntityDefinition(FARM,
                   DISPLAY_NAME_UPDATE,
                   FARM_DESCRIPTION,
                   FARM_ENABLED,
                   FARM_ACCESS_GROUP_DN,
                   FARM_SERVER_ERROR_THRESHOLD,
                   DISCONNECTED_SESSION_TIMEOUT_MINUTES_CREATE,
                   EMPTY_SESSION_TIMEOUT_MINUTES_CREATE,
                   PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_CREATE,
                   FARM_LOGOFF_AFTER_TIMEOUT,
                   CUSTOM_SCRIPT_IN_USE,
                   LOAD_BALANCER_SETTINGS_UPDATE,
                   FARM_COLLABORATION_ENABLED,
                   FARM_DISPLAY_PROTOCOL_DEFAULT,
                   FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE,
                   RESOURCE_POOL_ID_WRITE,
                   IC_AD_CONTAINER_RDN,
                   InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME,
                   REUSE_PREEXISTING_ACCOUNTS,
                   CLONEPREP_CUSTOMIZATION_SETTINGS_UPDATE,
                   PROVISIONING_STATUS_DATA_UPDATE,
                   RDS_MAX_SESSIONS,
                   TPS_SCOPE,
                   InventoryEntityDefinition.VIRTUAL_CENTER_DN,
                   TPS_SCOPE_STORED,
                   NAME_PREFIX,
                   VM_MAX_COUNT,
                   MIN_READY_VMS_COUNT,
                   VM_MIN_COUNT,
                   VM_HEADROOM_COUNT,
                   VM_COUNTS,
                   VM_PROV_ENABLED,
                   VM_PROV_SUSPEND_ON_ERROR,
                   CBRC_ENABLE,
                   DATASTORE_SPEC,
                   USE_VSAN,
                   STORAGE_SETTINGS_UPDATE,
                   NETWORK_LABEL_SPECS,
                   NETWORK_SETTINGS_UPDATE,
                   IC_DOMAIN_ACCOUNT_ID_UPDATE,
                   SESSION_TIMEOUT_POLICY_WRITE,
                   SESSION_TIMEOUT,
                   CONNECTING_SESSION_THRESHOLD,
                   LOAD_INDEX_THRESHOLD,
                   APP_VOLUMES_MANAGER_GUID,
                   IC_AD_SITE_NAME,
                   ENABLE_SYSPREP_DOMAIN_JOIN,
                   CUSTOMIZATION_SCRIPT_SETTINGS_UPDATE,
                   ENTRA_SSO_ENABLED);

   /**
    * AWS update mirrors the automated update without storage, NIC, customization or
    * provisioning-status attrs.
    */
   public static final DALEntityDefinition FARM_ENTITY_UPDATE_AWS =
      new DALEntityDefinition(FARM,
         DISPLAY_NAME_UPDATE,
         FARM_DESCRIPTION,
         FARM_ENABLED,
         FARM_ACCESS_GROUP_DN,
         FARM_SERVER_ERROR_THRESHOLD,
         DISCONNECTED_SESSION_TIMEOUT_MINUTES_CREATE,
         EMPTY_SESSION_TIMEOUT_MINUTES_CREATE,
         PRE_LAUNCH_SESSION_TIMEOUT_MINUTES_CREATE,
         FARM_LOGOFF_AFTER_TIMEOUT,
         CUSTOM_SCRIPT_IN_USE,
         LOAD_BALANCER_SETTINGS_UPDATE,
         FARM_COLLABORATION_ENABLED,
         FARM_DISPLAY_PROTOCOL_DEFAULT,
         FARM_SERVER_PROTOCOL_ALLOW_OVERRIDE,
         RESOURCE_POOL_ID_WRITE,
         RDS_MAX_SESSIONS,
         TPS_SCOPE,
         TPS_SCOPE_STORED,
         NAME_PREFIX,
         VM_MAX_COUNT,
         MIN_READY_VMS_COUNT,
         VM_MIN_COUNT,
         VM_HEADROOM_COUNT,
         VM_COUNTS,
         VM_PROV_ENABLED,
         VM_PROV_SUSPEND_ON_ERROR,
         CBRC_ENABLE,
         SESSION_TIMEOUT_POLICY_WRITE,
         SESSION_TIMEOUT,
         CONNECTING_SESSION_THRESHOLD,
         LOAD_INDEX_THRESHOLD,
         APP_VOLUMES_MANAGER_GUID,
         ENTRA_SSO_ENABLED
      );

   static {
      // Attaches only the manual and automated update definitions to FARM_ENTITY_UPDATE.
      FARM_ENTITY_UPDATE.addEntityDefinition(FARM_ENTITY_UPDATE_MANUAL);
      FARM_ENTITY_UPDATE.addEntityDefinition(FARM_ENTITY_UPDATE_AUTOMATED);
   }

   /**
    * Mixes derived attrs such as FARM_DISPLAY_NAME, FARM_TYPE and FARM_RDS_SERVER_ID with raw ones
    * such as VM_FOLDER_PATH and the virtual-center DN.
    */
   public static final Collection<AttrDefn<?>> deleteReadAttrDefns = AttrDefn.asList(FARM_DISPLAY_NAME,
           FARM_TYPE,
           InventoryEntityDefinition.VIRTUAL_CENTER_DN,
           IC_OPERATION_TYPE,
           VM_FOLDER_PATH,
           FARM_RDS_SERVER_ID
   );

   /**
    * Writes DELETING_TYPE as the raw integer behind FARM_DELETE_IN_PROGRESS, and FARM_ENABLED,
    * which negates pae-Disabled, alongside the operation type and VM_PROV_ENABLED.
    */
   public static final Collection<AttrDefn<?>> deleteModifyAttrDefns = AttrDefn.asList(
           IC_OPERATION_TYPE,
           VM_PROV_ENABLED,
           FARM_ENABLED,
           DELETING_TYPE
   );

   /**
    * Combines identity attrs with the full pending and current parent image, recurring maintenance
    * and image management attrs, plus FARM_SOURCE and BUNDLE.
    */
   public static final DALEntityDefinition FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY =
           new DALEntityDefinition(FARM,
                   DISPLAY_NAME_UPDATE,
                   FARM_DELETE_IN_PROGRESS,
                   FARM_TYPE,
                   IC_OPERATION_TYPE,
                   VIRTUAL_CENTER_ID,
                   IC_RECURRING_MAINTENANCE_MODE,
                   IC_RECURRING_MAINTENANCE_PERIOD,
                   IMAGE_SOURCE,
                   IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY,
                   IC_RECURRING_MAINTENANCE_START_INDEX,
                   IC_RECURRING_MAINTENANCE_START_TIME,
                   IC_RECURRING_MAINTENANCE_SCHEDULED_TIME,
                   PENDING_IM_STREAM_ID,
                   IC_PENDING_PARENT_VM_SNAPSHOT_PATH,
                   IC_PENDING_PARENT_IMAGE_STATE,
                   IC_PENDING_PARENT_VM_INSTANCE_UUID,
                   IC_PENDING_PARENT_VM_MOID,
                   IC_PENDING_PARENT_VM_PATH,
                   IC_PENDING_PARENT_VM_SNAPSHOT_ID,
                   IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
                   IC_PENDING_PARENT_VM_SNAPSHOT_PATH,
                   IC_PENDING_PARENT_IMAGE_STATE,
                   IC_PENDING_PARENT_IMAGE_ERROR,
                   IC_PENDING_PARENT_IMAGE_PROGRESS,
                   IC_RECURRING_MAINTENANCE_LOGOFF_POLICY,
                   PENDING_IM_TAG_ID,
                   IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR,
                   IC_OPERATION_TYPE,
                   IC_PENDING_IMAGE_HELD,
                   PENDING_COMPUTE_PROFILE,
                   IC_CURRENT_PARENT_VM_PATH,
                   IC_CURRENT_SNAPSHOT_MOID,
                   IC_CURRENT_SNAPSHOT_PATH,
                   CURRENT_IM_STREAM_ID,
                   CURRENT_IM_TAG_ID,
                   DATACENTER_ID,
                   FARM_GRID_VGPUS_ENABLED,
                   FARM_SOURCE,
                   BUNDLE
           );

   /**
    * Narrow definition that reads name, delete state, type and access group and changes the
    * pae-MemberDN set directly as DNs.
    */
   public static final DALEntityDefinition FARM_MANAGE_RDS_SERVERS = new DALEntityDefinition(FARM,
           DISPLAY_NAME_UPDATE,
           FARM_DELETE_IN_PROGRESS,
           FARM_TYPE,
           FARM_ACCESS_GROUP_DN,
           FARM_RDS_SERVER_DNS_STORED
   );

   /**
    * Read-only translation of pae-ServerPoolType into the two-valued FarmType; FARM_TYPE uses it.
    */
   private static class FarmTypeToServerPoolTypeTransform
           extends AbstractReadOnlySingleAttrTransform<FarmEnums.FarmType, Integer> {
      public FarmTypeToServerPoolTypeTransform(AttrDefn<Integer> storedAttr) {
         super(storedAttr);
      }

      /**
       * Maps 8 to MANUAL and 16, 19, 24, 125 or 126 to AUTOMATED; any other code, such as 17,
       * returns null.
       */
      @Override
      protected FarmEnums.FarmType get(Integer serverPoolType) {
         // Checked first because intValue on a null Integer would throw NullPointerException.
         if (null == serverPoolType) {
            return null;
         }
         if (serverPoolType.intValue() == FarmServerPoolTypeEnum.MANUAL_FARM_SERVERPOOLTYPE.getValue()) {
            return FarmEnums.FarmType.MANUAL;
         }

         // Every automated-style code folds into AUTOMATED, including the AWS value 24;
         // FarmSourceTransform is what tells these codes apart.
         if (serverPoolType.intValue() == FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVERPOOLTYPE.getValue()
                 || serverPoolType.intValue() == FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVERPOOLTYPE.getValue()
                 || serverPoolType.intValue() == FarmServerPoolTypeEnum.AWS_FARM_SERVERPOOLTYPE.getValue()
                 || serverPoolType.intValue() == FarmServerPoolTypeEnum.AUTOMATED_LC_CP_FARM_SERVERPOOLTYPE.getValue()
                 || serverPoolType.intValue() == FarmServerPoolTypeEnum.AUTOMATED_FC_CP_FARM_SERVERPOOLTYPE.getValue()) {
            return FarmEnums.FarmType.AUTOMATED;
         }
         return null;
      }
   }

   /**
    * Write-only transform that turns the requested FarmType into a Type constant on
    * LDAP_FARM_TYPE_CONSTANT, consulting FARM_SOURCE_WRITE for automated farms.
    */
   static class FarmTypeWriteTransform extends AbstractWriteOnlyMultiAttrTransform<FarmEnums.FarmType> {

      /**
       * FARM_TYPE_WRITE passes LDAP_FARM_TYPE_CONSTANT and FARM_SOURCE_WRITE here, the two attrs
       * set reads from and writes to.
       */
      public FarmTypeWriteTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      /**
       * A null or unrecognised farmType sets nothing, leaving LDAP_FARM_TYPE_CONSTANT untouched in
       * the partial object.
       */
      @Override
      public void set(DALObjectStore.DALPartialObject po, FarmEnums.FarmType farmType) {
         // MANUAL stores Type.MANUAL, which TYPE_TO_SERVER_FARM_TYPE_TRANSFORM turns into 8.
         if (farmType == FarmEnums.FarmType.MANUAL) {
            po.set(LDAP_FARM_TYPE_CONSTANT, Type.MANUAL);
         } else if (farmType == FarmEnums.FarmType.AUTOMATED) {
            // Reads the source from the same partial object, so it must already hold
            // FARM_SOURCE_WRITE when this runs; with source AWS_CORE the stored code is 24,
            // otherwise 19.
            if (po.get(FARM_SOURCE_WRITE) == FarmEnums.FarmSource.AWS_CORE) {
               po.set(LDAP_FARM_TYPE_CONSTANT, Type.AWS_CORE);
            } else {
               po.set(LDAP_FARM_TYPE_CONSTANT, Type.AUTOMATED);
            }
         }
      }
   }

   /**
    * Read-only translation of pae-ServerPoolType into FarmSource, used by FARM_SOURCE.
    */
   private static class FarmSourceTransform
           extends AbstractReadOnlySingleAttrTransform<FarmEnums.FarmSource, Integer> {
      public FarmSourceTransform(AttrDefn<Integer> storedAttr) {
         super(storedAttr);
      }

      /**
       * Maps 19 to INSTANT_CLONE, 16 to LINKED_CLONE and 24 to AWS_CORE; the manual code 8 and the
       * codes 125 and 126 return null.
       */
      @Override
      protected FarmEnums.FarmSource get(Integer storedValue) {
         // Needed because the comparisons below unbox storedValue against an int, which would
         // throw NullPointerException on null.
         if (storedValue == null) {
            return null;
         }
         // Comparing Integer with the int from getValue unboxes storedValue, so this compares
         // numbers rather than object identity.
         if (storedValue == FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVERPOOLTYPE.getValue()) {
            return FarmEnums.FarmSource.INSTANT_CLONE;
         }
         if (storedValue == FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVERPOOLTYPE.getValue()) {
            return FarmEnums.FarmSource.LINKED_CLONE;
         }
         if (storedValue == FarmServerPoolTypeEnum.AWS_FARM_SERVERPOOLTYPE.getValue()) {
            return FarmEnums.FarmSource.AWS_CORE;
         }
         return null;
      }
   }
}
