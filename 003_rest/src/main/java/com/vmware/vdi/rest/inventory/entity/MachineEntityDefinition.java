/*
 * Defines the attributes and entity definitions through which the REST inventory layer reads and
 * updates machines, drawing on two sources: desktop-tracker MachineInformation objects (through
 * FACTORY) and local LDAP machine, VM, pool and related stores. Tracker attributes are lambdas
 * over MachineInformation, and many of them yield null or false unless the object is a
 * VmInformation. LDAP attributes name a stored attribute with a value transform, and derived
 * attributes wrap another AttrDefn in a transform. The DALEntityDefinition constants bundle these
 * attributes into views, and static blocks then attach foreign-key lookups into pool, entitlement
 * and virtual center stores. Java runs static initializers top to bottom, so each definition must
 * be declared above anything that takes it as an argument.
 */
package com.vmware.vdi.rest.inventory.entity;

import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.BOOLEAN;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.BYTE_ARRAY;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.CHANGE_TRACKING_MAP;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.CHANGE_TRACKING_SET;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.DATE;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.DN;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.DN_CHANGE_TRACKING_SET;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.INT;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.LIST;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.SET;
import static com.vmware.vdi.dal.ldap.LDAPAttrTransform.STRING;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.CLOUD_MANAGED;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.POOL_SOURCE;
import static com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition.POOL_TYPE;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.CLIENT_PROT_VERSION;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.DISABLED;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.OPT_DISCONNECT_LIMIT_TIMEOUT;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.OPT_IGNORE_PROCESS_LIST;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.OPT_MAXIMUM_SESSIONS;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.OPT_SUSPEND_TIMEOUT;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.PWD_ENCRYPTION;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.SERVER_MANAGED;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.SERVICES;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.SSO_ENABLED;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.THIN_PROTO;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.TUNNELED_CONNECTION;
import static com.vmware.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.WINDOMAIN;

import com.vmware.vdi.adamwrapper.objects.DesktopPool;
import com.vmware.vdi.adamwrapper.objects.SVIConstants;
import com.vmware.vdi.adamwrapper.objects.VM;
import com.vmware.vdi.commonobjects.AgentAddress;
import com.vmware.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.AttrTransform;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALEntityDefinition.ForeignKeyType;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DALObjectStoreFactory;
import com.vmware.vdi.dal.desktoptracker.DTAttrDefn;
import com.vmware.vdi.dal.desktoptracker.DTObjectStoreFactory;
import com.vmware.vdi.dal.ldap.LDAPAttrDefn;
import com.vmware.vdi.dal.ldap.LDAPAttrTransform;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.vmware.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.vmware.vdi.dal.transform.AbstractSingleAttrTransform;
import com.vmware.vdi.dal.transform.BooleanToStringTransform;
import com.vmware.vdi.dal.transform.CollectionIsNotEmptyTransform;
import com.vmware.vdi.dal.transform.MapEntryTransform;
import com.vmware.vdi.dal.transform.MapToStringTransform;
import com.vmware.vdi.dal.transform.MapTransform;
import com.vmware.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.vmware.vdi.dal.transform.ObjectGuidTransform;
import com.vmware.vdi.dal.transform.ObjectIdCTSetTransform;
import com.vmware.vdi.dal.transform.ObjectIdTransform;
import com.vmware.vdi.dal.util.ChangeTrackingMap;
import com.vmware.vdi.dal.util.ChangeTrackingSet;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.InformationBase;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.desktoptracker.UnManagedMachineInformation;
import com.vmware.vdi.desktoptracker.VmInformation;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.entity.EntityDefinition;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.inventory.helper.MachineEntityDefinitionHelper;
import com.vmware.vdi.rest.inventory.helper.MachineHelper;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.InventoryOperation;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.InventoryOperationLogoffPolicy;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.InventoryOperationState;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.inventory.model.MachineEnums.MachinePowerState;
import com.vmware.vdi.vcwrapper.VcCachingManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public class MachineEntityDefinition {

   private static final Logger log = Logger.getLogger(MachineEntityDefinition.class);

   /**
    * Tracker-side extractor for the machine's object GUID, which MACHINE_ID exposes under the
    * public name id.
    */
   private static final DTAttrDefn<String, MachineInformation> MACHINE_OBJECTGUID = minfo -> {
      return minfo.getMachineObjectGUID();
   };

   /**
    * Declared below MACHINE_OBJECTGUID so that the extractor already holds its lambda when this
    * definition is built; static fields initialize in textual order.
    */
   public static final AttrDefn<String> MACHINE_ID = new AttrDefn<String>("id", MACHINE_OBJECTGUID);

   private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_NAME = minfo -> {
      return minfo.getName();
   };

   private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_DNS_NAME = minfo -> {
      return minfo.getIpHostNumber();
   };

   /**
    * Unlike the typed extractors, this lambda casts its argument to InformationBase and reads the
    * CN. It is the first argument given to FACTORY and appears in most of the tracker entities
    * below.
    */
   public static final AttrDefn<String> MACHINE_CN = new AttrDefn<String>("$machineCn",
      (dtinfo) -> ((InformationBase) dtinfo).getCn());

   /**
    * Delegates to getUserIds, which prefers the owner SID set and falls back to the single owner
    * SID.
    */
   private static final DTAttrDefn<List<String>, MachineInformation> MACHINE_INFO_USER_IDS = minfo -> {
      return getUserIds(minfo);
   };

   private static final DTAttrDefn<Boolean, MachineInformation> MACHINE_INFO_IS_ASSIGNED = minfo -> {
      return isAssigned(minfo);
   };

   /**
    * Every DALEntityDefinition here that is not built on a LocalLDAPObjectStoreFactories store
    * uses this factory. It must stay below MACHINE_CN because it takes that attribute as an
    * argument.
    */
   private static final DALObjectStoreFactory FACTORY = new DTObjectStoreFactory(MACHINE_CN,
      new MachineEntityDefinitionHelper.MachineAccessor());

   public static final AttrDefn<String> MACHINE_NAME = new AttrDefn<String>("name", MACHINE_INFO_NAME);

   public static final AttrDefn<String> MACHINE_DNS_NAME = new AttrDefn<String>("dnsName", MACHINE_INFO_DNS_NAME);

   public static final AttrDefn<List<String>> MACHINE_USER_IDS = new AttrDefn<List<String>>("userIds", MACHINE_INFO_USER_IDS);

   public static final AttrDefn<Boolean> MACHINE_IS_ASSIGNED = new AttrDefn<Boolean>("$isAssigned", MACHINE_INFO_IS_ASSIGNED);

   /**
    * The tracker's alias map, readable only. ATTR_LDAP_MACHINE_ALIAS below binds the LDAP
    * attribute pae-MachineAlias as a ChangeTrackingMap instead, and that form is the one listed in
    * the user and alias update entities.
    */
   private static final DTAttrDefn<Map<String, String>, MachineInformation> MACHINE_ALIAS = minfo -> {
      return minfo.getSidMachineAlias();
   };

   public static final AttrDefn<Map<String, String>> ATTR_MACHINE_ALIAS = new AttrDefn<Map<String, String>>(
      "$machineAliasTracker", MACHINE_ALIAS);

   /**
    * Built from an explicit StoreAttrDefn array holding one LDAPAttrDefn with a null default,
    * rather than with the name, attribute and transform constructor used by the other LDAP
    * attributes.
    */
   public static final AttrDefn<ChangeTrackingMap<String, String>> ATTR_LDAP_MACHINE_ALIAS = new AttrDefn<ChangeTrackingMap<String, String>>(
      "$machineAliasLdap", new AttrDefn.StoreAttrDefn[]
      {
         new LDAPAttrDefn("pae-MachineAlias", CHANGE_TRACKING_MAP, null)
      });

   /**
    * Only a VmInformation carries a managed-object id; every other machine kind yields null.
    */
   public static final AttrDefn<String> MACHINE_VM_MOID = new AttrDefn<String>("$vmMoid", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      String moid = null;
      if (minfo instanceof VmInformation) {
         VmInformation vminfo = (VmInformation) minfo;
         moid = vminfo.getMoid();
      }
      return moid;
   });

   /**
    * Both IP attributes read the agent address cached on the machine information. A machine with
    * no cached address yields null for both, instead of the lambda dereferencing null.
    */
   public static final AttrDefn<String> MACHINE_IP_V4 = new AttrDefn<String>("$ipv4Address", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      AgentAddress agentAddress = minfo.getIpHostNumberCached();
      if (agentAddress == null) {
         return null;
      }
      return agentAddress.getIpv4Address();
   });

   public static final AttrDefn<String> MACHINE_IP_V6 = new AttrDefn<String>("$ipv6Address", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      AgentAddress agentAddress = minfo.getIpHostNumberCached();
      if (agentAddress == null) {
         return null;
      }
      return agentAddress.getIpv6Address();
   });

   /**
    * The agent identity string; among the entities here it is listed only in MACHINE_ENTITY_V5.
    */
   public static final AttrDefn<String> MACHINE_AGENT_ID = new AttrDefn<String>("$agentId", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      return minfo.getIdentity();
   });

   /**
    * Returns the pool's virtual center DN only for a VmInformation that has pool information, and
    * null otherwise. VC_OBJECTID turns this DN into the virtual center id, which the base VM
    * lookups then use.
    */
   public static final AttrDefn<String> MACHINE_VIRTUAL_CENTER_DN = new AttrDefn<String>("$virtualCenterDn", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      if (!(minfo instanceof VmInformation)) {
         return null;
      }
      PoolInformation poolInfo = minfo.getPoolInformation();
      if (poolInfo == null) {
         return null;
      }
      return poolInfo.getVmVCDN();
   });

   /**
    * Held status is asked of the DesktopTracker singleton by machine CN each time the attribute is
    * read, so it reflects live tracker state. Non-VM machines always report false.
    */
   public static final AttrDefn<Boolean> HELD_MACHINE = new AttrDefn<Boolean>("heldMachine", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      boolean heldMachine = false;

      if (minfo instanceof VmInformation) {
         VmInformation vminfo = (VmInformation) minfo;
         heldMachine = DesktopTracker.getInstance().isMachineHeld(vminfo.getCn());
      }
      return heldMachine;
   });

   /**
    * AGENT_UPGRADE_STATE, AGENT_UPGRADE_RESULT and AGENT_UPGRADE_ERROR_MESSAGE each read one key
    * (STATE, RESULT or ERRORDESC) from the agent upgrade status map. The map is dereferenced
    * without a null check. A key that is absent hands null to getValueOf, or returns null directly
    * for the error message.
    */
   public static final AttrDefn<InventoryEnums.AgentUpgradeState> AGENT_UPGRADE_STATE = new AttrDefn<>(
      "agentUpgradeState", obj -> {
         MachineInformation minfo = (MachineInformation) obj;

         String stateString = minfo.getAgentUpgradeStatusMap().get("STATE");
         return InventoryEnums.AgentUpgradeState.getValueOf(stateString);
      });

   public static final AttrDefn<InventoryEnums.AgentUpgradeResult> AGENT_UPGRADE_RESULT = new AttrDefn<>(
      "agentUpgradeResult", obj -> {
         MachineInformation minfo = (MachineInformation) obj;

         String agentUpgradeResultString = minfo.getAgentUpgradeStatusMap().get("RESULT");
         return InventoryEnums.AgentUpgradeResult.getValueOf(agentUpgradeResultString);
      });

   public static final AttrDefn<String> AGENT_UPGRADE_ERROR_MESSAGE = new AttrDefn<String>("agentUpgradeErrorMessage", obj -> {
      MachineInformation minfo = (MachineInformation) obj;

      return minfo.getAgentUpgradeStatusMap().get("ERRORDESC");
   });

   /**
    * Maps the virtual center DN from MACHINE_VIRTUAL_CENTER_DN to an object id in the
    * VIRTUAL_CENTER store. BaseVmPathIdTransform reads this result as the key passed to
    * VcCachingManager.getInstance.
    */
   public static final AttrDefn<String> VC_OBJECTID = new AttrDefn<String>("$virtualCenterCn",
      new ObjectIdTransform(MACHINE_VIRTUAL_CENTER_DN, LocalLDAPObjectStoreFactories.VIRTUAL_CENTER));

   /**
    * Raw objectGUID bytes of the virtual center record. VC_GUID renders them through
    * ObjectGuidTransform and is fetched only through the optional virtual center link of
    * MACHINE_DELETE_TRACKER_ENTITY.
    */
   private static final AttrDefn<byte[]> VC_OBJECT_GUID_STORED = new AttrDefn<byte[]>("$vcobjectguid", "objectGUID",
      BYTE_ARRAY, null /* defaultValue */);

   public static final AttrDefn<String> VC_GUID = new AttrDefn<String>("managedMachineData.virtualCenterId", new ObjectGuidTransform(
      VC_OBJECT_GUID_STORED));

   /**
    * Pool CN of the machine, or null when the tracker has no pool information. MACHINE_DESKTOP_ID
    * exposes it, and the foreign-key links in the static blocks join on it.
    */
   private static final DTAttrDefn<String, MachineInformation> DESKTOP_POOL_CN = minfo -> {
      PoolInformation poolInfo = minfo.getPoolInformation();
      if (poolInfo == null) {
         return null;
      }
      return poolInfo.getCn();
   };

   public static final AttrDefn<String> MACHINE_DESKTOP_ID = new AttrDefn<String>("$desktopPoolId", DESKTOP_POOL_CN);

   /**
    * Picks the state source by machine kind. Managed VMs go through
    * MachineEntityDefinitionHelper.getVMState with their pool and last active session, unmanaged
    * machines go through MachineHelper.getPMState, and any other kind stays UNKNOWN with a debug
    * log. The enum's name is returned rather than the enum, so an unmatched kind yields the string
    * UNKNOWN.
    */
   private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_BASIC_STATE = minfo -> {
      MachineEnums.MachineState state = MachineEnums.MachineState.UNKNOWN;
      if (minfo instanceof VmInformation) {
         state = MachineEntityDefinitionHelper.getVMState((VmInformation) minfo, minfo.getPoolInformation(),
            minfo.getLastActiveSession(), false);
      } else if (minfo instanceof UnManagedMachineInformation) {
         state = MachineHelper
            .getPMState((UnManagedMachineInformation) minfo, minfo.getLastActiveSession());
      } else {
         log.debug("Cannot get Machine State");
      }
      return state.name();
   };

   public static final AttrDefn<String> MACHINE_BASIC_STATE = new AttrDefn<String>("state", MACHINE_INFO_BASIC_STATE);

   private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_TYPE = MachineEntityDefinitionHelper::getMachineType;

   public static final AttrDefn<String> MACHINE_TYPE = new AttrDefn<String>("type", MACHINE_INFO_TYPE);

   /**
    * The operating system version is reported only for unmanaged machines; managed VMs and any
    * other kind yield null.
    */
   public static final AttrDefn<String> MACHINE_OS = new AttrDefn<String>("operatingSystem", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      if (minfo instanceof UnManagedMachineInformation) {
         UnManagedMachineInformation uminfo = (UnManagedMachineInformation) minfo;
         return uminfo.getOsVersion();
      }
      return null;
   });

   /**
    * The agent and remote experience agent version and build attributes each pass one tracker
    * string through unchanged, with no parsing or defaulting.
    */
   private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_AGENT_VERSION = minfo -> {
      return minfo.getAgentVersion();
   };

   public static final AttrDefn<String> MACHINE_AGENT_VERSION = new AttrDefn<>("agentVersion",
      MACHINE_INFO_AGENT_VERSION);

   private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_AGENT_BUILD = minfo -> {
      return minfo.getAgentBuild();
   };

   public static final AttrDefn<String> MACHINE_AGENT_BUILD = new AttrDefn<>("agentBuildNumber",
      MACHINE_INFO_AGENT_BUILD);

   private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_REA_VERSION = minfo -> {
      return minfo.getRemoteExperienceAgentVersion();
   };

   public static final AttrDefn<String> MACHINE_REA_VERSION = new AttrDefn<>("remoteExperienceAgentVersion",
      MACHINE_INFO_REA_VERSION);

   private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_REA_BUILD = minfo -> {
      return minfo.getRemoteExperienceAgentBuild();
   };

   public static final AttrDefn<String> MACHINE_REA_BUILD = new AttrDefn<>("remoteExperienceAgentBuildNumber",
      MACHINE_INFO_REA_BUILD);

   /**
    * The tracker's raw mode value is converted by MachineHelper.convertMSMode before it is exposed
    * as messageSecurityMode.
    */
   private static final DTAttrDefn<String, MachineInformation> MS_MODE = minfo -> {
      return MachineHelper.convertMSMode(minfo.getMsMode());
   };

   public static final AttrDefn<String> MACHINE_INFO_MS_MODE = new AttrDefn<>("messageSecurityMode",
      MS_MODE);

   /**
    * An empty VM path is turned into null, so callers see a single absent value whether the VM has
    * no path or an empty one.
    */
   public static final AttrDefn<String> MACHINE_VM_PATH = new AttrDefn<String>("managedMachineData.path", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      if (minfo instanceof VmInformation) {
         VmInformation vminfo = (VmInformation) minfo;
         String vmPath = vminfo.getVmPath();
         return StringUtils.isEmpty(vmPath) ? null : vmPath;
      }
      return null;
   });

   /**
    * Powered on is tested first, so a VM whose flags report both powered on and suspended reads
    * POWERED_ON. A VM with neither flag reads POWERED_OFF, and non-VM machines give null.
    */
   public static final AttrDefn<String> MACHINE_POWER_STATE = new AttrDefn<String>("managedMachineData.virtualMachinePowerState", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      if (minfo instanceof VmInformation) {
         VmInformation vminfo = (VmInformation) minfo;

         if (vminfo.isPoweredOn()) {
            return MachinePowerState.POWERED_ON.name();
         } else if (vminfo.isSuspended()) {
            return MachinePowerState.SUSPENDED.name();
         } else {
            return MachinePowerState.POWERED_OFF.name();
         }
      }
      return null;
   });

   /**
    * Returns the name of the VM's status value. The result is null when the VM has no status or
    * the machine is not a VM.
    */
   public static final AttrDefn<String> MACHINE_STORAGE_ACCELERATOR_STATE = new AttrDefn<String>(
      "managedMachineData.storageAcceleratorState", obj -> {
         MachineInformation minfo = (MachineInformation) obj;
         if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation) minfo;

            if (vminfo.getCbrcStatus() != null) {
               return vminfo.getCbrcStatus().name();
            }
         }
         return null;
      });

   /**
    * Starts at false, so an unmanaged machine never reads as absent from vCenter; only a
    * VmInformation's own flag can make it true.
    */
   public static final AttrDefn<Boolean> MACHINE_MISSING_IN_VCENTER_STATE = new AttrDefn<Boolean>(
      "managedMachineData.missingInVCenter", obj -> {
         MachineInformation minfo = (MachineInformation) obj;
         boolean state = false;
         if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation) minfo;

            state = vminfo.isMissing();
         }
         return state;
      });

   /**
    * True only while the VM is customizing and hold customization is also set; either flag alone
    * gives false.
    */
   public static final AttrDefn<Boolean> MACHINE_HOLD_CUSTOMIZATION_STATE = new AttrDefn<Boolean>(
      "managedMachineData.inHoldCustomization", obj -> {
         MachineInformation minfo = (MachineInformation) obj;
         boolean state = false;
         if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation) minfo;

            state = vminfo.isCustomizing() && vminfo.isHoldCustomization();
         }
         return state;
      });

   /**
    * Parses the VM creation text with a default-locale DateFormat in SHORT date and FULL time
    * style, and returns epoch milliseconds. A new formatter is made on every call, since
    * DateFormat instances keep mutable parse state. Empty text, a non-VM machine, or text that
    * fails to parse (logged at trace) all yield null.
    */
   public static final AttrDefn<Long> MACHINE_CREATED_TIME = new AttrDefn<Long>("managedMachineData.createTime", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      if (minfo instanceof VmInformation) {
         VmInformation vminfo = (VmInformation) minfo;

         String timeStr = vminfo.getVmCreated();
         if (StringUtils.isNotEmpty(timeStr)) {
            try {
               DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
               Date date = df.parse(timeStr);
               return date.getTime();
            } catch (ParseException e) {
               log.trace("Failed to parse VM created date.", e);
            }
         }
      }
      return null;
   });

   /*
    * Returns an *opaque* object id for the desktop pool - not a CN
    */
   public static final AttrDefn<String> DESKTOP_OBJECT_GUID = new AttrDefn<String>("desktopPoolId", new ObjectGuidTransform(
      EntityDefinition.OBJECT_GUID_STORED));

   /**
    * Network labels keyed by NIC, taken from the VM; other machine kinds give null.
    */
   public static final AttrDefn<Map<String, String>> MACHINE_NETWORK_LABEL_MAP = new AttrDefn<Map<String, String>>(
      "$machineNetworkLabelMap", obj -> {
         MachineInformation minfo = (MachineInformation) obj;
         if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation) minfo;

            return vminfo.getNetworkLabelsByNic();
         }
         return null;
      });

   /**
    * Parent VM path of the machine. BaseVmPathIdTransform reads it through getPath and exposes the
    * resolved id rather than the path.
    */
   private static final AttrDefn<String> MACHINE_BASE_VM_PATH = new AttrDefn<String>("$baseVmPath", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      String vmPath = null;
      if (minfo instanceof VmInformation) {
         VmInformation vminfo = (VmInformation) minfo;
         vmPath = vminfo.localSviParentVm();
      }
      return vmPath;
   });

   /**
    * Resolves the base VM path to a managed-object id through the virtual center cache. Both the
    * path and VC_OBJECTID are passed as stored attributes, matching the two values that the
    * transform's get reads from the partial object.
    */
   public static final AttrDefn<String> MACHINE_BASE_VM_ID = new AttrDefn<String>("managedMachineData.baseVmId",
      new BaseVmPathIdTransform(MACHINE_BASE_VM_PATH, VC_OBJECTID));

   /**
    * The base snapshot moid is read straight from the VM, with no cache lookup, unlike the base VM
    * id.
    */
   public static final AttrDefn<String> MACHINE_BASE_VM_SNAPSHOT_MOID = new AttrDefn<String>("managedMachineData.baseVmSnapshotId",
      obj -> {
         MachineInformation minfo = (MachineInformation) obj;
         String moid = null;
         if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation) minfo;
            moid = vminfo.localSviSnapshotMoid();
         }
         return moid;
      });

   /**
    * Pending parent VM path; it feeds only PendingBaseVmPathIdTransform, through its getPath
    * override.
    */
   private static final AttrDefn<String> MACHINE_PENDING_BASE_VM_PATH = new AttrDefn<String>("$pendingBaseVmPath", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      String vmPath = null;
      if (minfo instanceof VmInformation) {
         VmInformation vminfo = (VmInformation) minfo;
         vmPath = vminfo.localSviPendingParentVm();
      }
      return vmPath;
   });

   /**
    * Same lookup as MACHINE_BASE_VM_ID, except that PendingBaseVmPathIdTransform swaps in the
    * pending parent VM path.
    */
   public static final AttrDefn<String> MACHINE_PENDING_BASE_VM_ID = new AttrDefn<String>("managedMachineData.pendingBaseVmId",
      new PendingBaseVmPathIdTransform(MACHINE_PENDING_BASE_VM_PATH, VC_OBJECTID));

   public static final AttrDefn<String> MACHINE_PENDING_BASE_VM_SNAPSHOT_MOID = new AttrDefn<String>(
      "managedMachineData.pendingBaseVmSnapshotId", obj -> {
         MachineInformation minfo = (MachineInformation) obj;
         String moid = null;
         if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation) minfo;
            moid = vminfo.localSviPendingSnapshotMoid();
         }
         return moid;
      });

   /**
    * Last refresh time taken from the VM; machines of other kinds give null.
    */
   public static final AttrDefn<Date> MACHINE_LAST_REFRESH_TIME = new AttrDefn<Date>("$managedMachineData.lastMaintenanceTime",
      obj -> {
         MachineInformation minfo = (MachineInformation) obj;
         Date refreshDate = null;
         if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation) minfo;
            refreshDate = vminfo.localSviLastRefreshTime();
         }
         return refreshDate;
      });

   /**
    * Name of the VM's pending operation, or null when there is none. MACHINE_PENDING_OPERATION
    * converts this name through the transform supplied by RDSServerEntityDefinition.
    */
   private static final AttrDefn<String> MACHINE_OPERATION = new AttrDefn<String>("$operation", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      String operation = null;
      if (minfo instanceof VmInformation) {
         VmInformation vminfo = (VmInformation) minfo;
         if (vminfo.localSviPendingOperation() != null) {
            operation = vminfo.localSviPendingOperation().name();
         }
      }
      return operation;
   });

   public static final AttrDefn<InventoryOperation> MACHINE_PENDING_OPERATION = new AttrDefn<InventoryOperation>(
      "managedMachineData.operation", RDSServerEntityDefinition.populatePendingOperationTransform(MACHINE_OPERATION));

   /**
    * Name of the operation status. MACHINE_OPERATION_STATE converts it with the
    * RDSServerEntityDefinition status transform, the same transform that OPERATION_STATE applies
    * to the LDAP status attribute.
    */
   public static final AttrDefn<String> MACHINE_OPERATION_STATUS = new AttrDefn<String>("$operationState", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      String operationState = null;
      if (minfo instanceof VmInformation) {
         VmInformation vminfo = (VmInformation) minfo;
         if (vminfo.localSviOperationStatus() != null) {
            operationState = vminfo.localSviOperationStatus().name();
         }
      }
      return operationState;
   });

   public static final AttrDefn<InventoryOperationState> MACHINE_OPERATION_STATE = new AttrDefn<InventoryOperationState>(
      "managedMachineData.operationState",
      RDSServerEntityDefinition.populateSVIOperationStatusTransform(MACHINE_OPERATION_STATUS));

   /**
    * Name of the VM's pending logoff policy; PENDING_OPERATION_POLICY_TRANSFORM converts it back
    * to an InventoryOperationLogoffPolicy.
    */
   private static final AttrDefn<String> MACHINE_OPERATION_LOGOFF_POLICY_STORED = new AttrDefn<String>(
      "$operationLogoffPolicyStored", obj -> {
         MachineInformation minfo = (MachineInformation) obj;
         String logoffPolicy = null;
         if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation) minfo;
            if (vminfo.localSviPendingOperationPolicy() != null) {
               logoffPolicy = vminfo.localSviPendingOperationPolicy().name();
            }
         }
         return logoffPolicy;
      });

   private static final MapTransform<InventoryOperationLogoffPolicy, String> PENDING_OPERATION_POLICY_TRANSFORM = new MapTransform<>(
      MACHINE_OPERATION_LOGOFF_POLICY_STORED);

   static {
      // Registers only FORCE_LOGOFF and WAIT_FOR_LOGOFF, each paired with its internal name as the
      // stored string. By contrast, PENDING_OPERATION_POLICY further down maps every policy
      // constant.
      PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryOperationLogoffPolicy.FORCE_LOGOFF,
         InventoryOperationLogoffPolicy.FORCE_LOGOFF.getInternalName());
      PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF,
         InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF.getInternalName());
   }

   public static final AttrDefn<InventoryOperationLogoffPolicy> MACHINE_OPERATION_LOGOFF_POLICY = new AttrDefn<InventoryOperationLogoffPolicy>(
      "$managedMachineData.logoffPolicy", PENDING_OPERATION_POLICY_TRANSFORM);

   /**
    * Access group object GUID taken from the pool information; machines without pool information
    * give null.
    */
   public static final AttrDefn<String> MACHINE_ACCESS_GROUP_ID = new AttrDefn<String>("accessGroupId", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      PoolInformation poolInfo = minfo.getPoolInformation();
      if (poolInfo == null) {
         return null;
      }
      return poolInfo.getAccessGroupObjectGUID();
   });

   /**
    * Follows the same null rule as MACHINE_ACCESS_GROUP_ID, written with Optional. Null pool
    * information or a null admin folder DN both give null.
    */
   public static final AttrDefn<String> MACHINE_ACCESS_GROUP_DN = new AttrDefn<String>("$accessGroupDN", obj -> {
      MachineInformation minfo = (MachineInformation) obj;
      PoolInformation poolInfo = minfo.getPoolInformation();
      return Optional.ofNullable(poolInfo).map(PoolInformation::getAdminFolderDN).orElse(null);
   });

   public static final AttrDefn<String> MACHINE_SESSION_ID = new AttrDefn<String>("sessionId", obj ->
      MachineEntityDefinitionHelper.getMachineSessionId((MachineInformation) obj));

   /**
    * Base tracker read view: identity, naming, users, pool, state, versions and VM details. The
    * static block below links it to the desktop entitlement store by pool CN.
    */
   public static final DALEntityDefinition MACHINE_ENTITY = new DALEntityDefinition(FACTORY, MACHINE_CN, MACHINE_ID,
      MACHINE_NAME, MACHINE_DNS_NAME, MACHINE_USER_IDS, MACHINE_DESKTOP_ID, MACHINE_BASIC_STATE, MACHINE_TYPE,
      MACHINE_OS, MACHINE_AGENT_VERSION, MACHINE_AGENT_BUILD, MACHINE_REA_VERSION, MACHINE_REA_BUILD,
      MACHINE_INFO_MS_MODE, MACHINE_VM_MOID, VC_OBJECTID, MACHINE_VM_PATH, MACHINE_POWER_STATE,
      MACHINE_STORAGE_ACCELERATOR_STATE, MACHINE_MISSING_IN_VCENTER_STATE, MACHINE_HOLD_CUSTOMIZATION_STATE,
      MACHINE_CREATED_TIME, MACHINE_NETWORK_LABEL_MAP, MACHINE_ACCESS_GROUP_DN);

   /**
    * MACHINE_ENTITY_V2 through MACHINE_ENTITY_V5 each list a few further attributes. In the static
    * block below, each one is chained by addEntityDefinition to the previous version: V5 onto V4,
    * and so on down to V2 onto MACHINE_ENTITY.
    */
   public static final DALEntityDefinition MACHINE_ENTITY_V2 = new DALEntityDefinition(FACTORY, ATTR_MACHINE_ALIAS,
      MACHINE_BASE_VM_ID, MACHINE_BASE_VM_SNAPSHOT_MOID, MACHINE_PENDING_BASE_VM_ID, MACHINE_PENDING_BASE_VM_SNAPSHOT_MOID,
      MACHINE_LAST_REFRESH_TIME, MACHINE_PENDING_OPERATION, MACHINE_OPERATION_STATE, MACHINE_OPERATION_LOGOFF_POLICY,
      MACHINE_ACCESS_GROUP_ID, MACHINE_SESSION_ID);

   public static final DALEntityDefinition MACHINE_ENTITY_V3 = new DALEntityDefinition(FACTORY, HELD_MACHINE);

   public static final DALEntityDefinition MACHINE_ENTITY_V4 = new DALEntityDefinition(FACTORY, AGENT_UPGRADE_RESULT,
      AGENT_UPGRADE_STATE, AGENT_UPGRADE_ERROR_MESSAGE);

   public static final DALEntityDefinition MACHINE_ENTITY_V5 = new DALEntityDefinition(FACTORY, MACHINE_IP_V4,
      MACHINE_IP_V6, MACHINE_AGENT_ID);

   static {
      // Joins on MACHINE_DESKTOP_ID (the pool CN) to fetch the opaque pool object GUID from the
      // desktop entitlement store, marked REQUIRED. This block must stay below every versioned
      // definition it touches, because naming them earlier would be an illegal forward reference.
      MACHINE_ENTITY.addEntityDefinition(MACHINE_DESKTOP_ID, ForeignKeyType.REQUIRED, new DALEntityDefinition(
         LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT, DESKTOP_OBJECT_GUID));
      MACHINE_ENTITY_V2.addEntityDefinition(MACHINE_ENTITY);
      MACHINE_ENTITY_V3.addEntityDefinition(MACHINE_ENTITY_V2);
      MACHINE_ENTITY_V4.addEntityDefinition(MACHINE_ENTITY_V3);
      MACHINE_ENTITY_V5.addEntityDefinition(MACHINE_ENTITY_V4);
   }

   /**
    * A narrower tracker view that adds the assigned flag and, unlike MACHINE_ENTITY, has no
    * entitlement link attached.
    */
   public static final DALEntityDefinition UNENTITLED_MACHINE_ENTITY = new DALEntityDefinition(FACTORY, MACHINE_CN, MACHINE_ID,
      MACHINE_NAME, MACHINE_DNS_NAME, MACHINE_TYPE, MACHINE_ACCESS_GROUP_DN, MACHINE_USER_IDS, MACHINE_DESKTOP_ID,
      MACHINE_IS_ASSIGNED);

   // attributes only from LDAP that are stored locally, not returned in the
   // output REST object
   // either aren't part of the model, or the external name needs to be cooked
   public static final AttrDefn<String> LDAP_ATTR_OBJECT_GUID = new AttrDefn<>("id",
      new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

   public static final AttrDefn<String> LDAP_ATTR_CN = new AttrDefn<String>("$cn", LDAPAttrDefn.CN_ATTR_DEFN);

   /**
    * Raw VM state string from LDAP. The two maintenance flags, STATE_TRANSFORM and VM_STATE all
    * derive their values from it.
    */
   public static final AttrDefn<String> LDAP_ATTR_VM_STATE = new AttrDefn<String>("$vmState", "pae-VmState", STRING,
      null /* defaultValue */);

   /**
    * True for both the MAINTENANCE and MAINTENANCE_ADMIN states, whereas
    * LDAP_ATTR_MAINTENANCE_ADMIN below is true only for the latter.
    */
   public static final AttrDefn<Boolean> LDAP_ATTR_MAINTENANCE = new AttrDefn<Boolean>("managedMachineData.inMaintenanceMode",
      new MaintenanceModeTransform(LDAP_ATTR_VM_STATE));

   public static final AttrDefn<Boolean> LDAP_ATTR_MAINTENANCE_ADMIN = new AttrDefn<Boolean>(
      "$inMaintenanceAdminMode", new MaintenanceAdminModeTransform(LDAP_ATTR_VM_STATE));

   /**
    * The clone error text and the clone error time are both kept as plain strings; the time is not
    * parsed into a date here.
    */
   public static final AttrDefn<String> LDAP_ATTR_CLONE_ERROR = new AttrDefn<String>("managedMachineData.cloneError",
      "pae-VmCloneError", STRING, null /* defaultValue */);

   public static final AttrDefn<String> LDAP_ATTR_CLONE_ERROR_TIME = new AttrDefn<String>("managedMachineData.cloneErrorTime",
      "pae-VmCloneErrorTime", STRING, null /* defaultValue */);

   /**
    * Read-only thumbprint set. Through CollectionIsNotEmptyTransform,
    * LDAP_ATTR_MS_ENHANCED_MODE_SUPPORTED reports whether this collection has any entries.
    */
   private static final AttrDefn<Set<String>> MS_THUMBPRINTS = new AttrDefn<Set<String>>("$msThumbprints",
      "pae-SwiftmqSSLThumbprints", SET, null /* defaultValue */, LDAPAttrDefn.LDAPAttrProperty.READONLY);

   private static final AttrTransform<Boolean> MS_ENHANCED_MODE_SUPPORTED = new CollectionIsNotEmptyTransform(
      MS_THUMBPRINTS);

   public static final AttrDefn<Boolean> LDAP_ATTR_MS_ENHANCED_MODE_SUPPORTED = new AttrDefn<>(
      "messageSecurityEnhancedModeSupported", MS_ENHANCED_MODE_SUPPORTED);

   /**
    * The current and pending image stream and tag are each stored as a DN. Each is exposed through
    * ObjectGuidAndDnTransform against the matching IMAGE_MANAGEMENT_STREAM or IMAGE_MANAGEMENT_TAG
    * store.
    */
   public static final AttrDefn<String> CURRENT_IM_STREAM_DN = new AttrDefn<String>("$currentImageStreamDn",
      "pae-CurrentImageStreamDN", DN, null /* defaultValue */);

   public static final AttrDefn<String> CURRENT_IM_STREAM_ID = new AttrDefn<String>("$imageManagementStreamId",
      new ObjectGuidAndDnTransform(CURRENT_IM_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));

   private static final AttrDefn<String> CURRENT_IM_TAG_DN = new AttrDefn<String>("$currentImageTagDn", "pae-CurrentImageTagDN",
      DN, null /* defaultValue */);

   public static final AttrDefn<String> CURRENT_IM_TAG_ID = new AttrDefn<String>("$imageManagementTagId",
      new ObjectGuidAndDnTransform(CURRENT_IM_TAG_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));

   private static final AttrDefn<String> PENDING_IM_STREAM_DN = new AttrDefn<String>("$pendingImageManagementStreaDn",
      "pae-PendingImageStreamDN", DN, null /* defaultValue */);

   public static final AttrDefn<String> PENDING_IM_STREAM_ID = new AttrDefn<String>("$pendingImageManagementStreamId",
      new ObjectGuidAndDnTransform(PENDING_IM_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));

   private static final AttrDefn<String> PENDING_IM_TAG_DN = new AttrDefn<String>("$pendingImageManagementTagDn",
      "pae-PendingImageTagDN", DN, null /* defaultValue */);

   public static final AttrDefn<String> PENDING_IM_TAG_ID = new AttrDefn<String>("$pendingImageManagementTagId",
      new ObjectGuidAndDnTransform(PENDING_IM_TAG_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));

   /**
    * Data disk DNs held as a change-tracking set. VM_DATA_DISK_CNS maps them to ids in the
    * DATA_DISK store. ldapAttrDefns lists the DN form, while the update and operation entities
    * list the id form.
    */
   public static final AttrDefn<ChangeTrackingSet<String>> VM_DATA_DISK_DNS = new AttrDefn<ChangeTrackingSet<String>>(
      "$vmDataDiskDN", "pae-DataDiskDN", DN_CHANGE_TRACKING_SET, null /* defaultValue */);

   public static final AttrDefn<ChangeTrackingSet<String>> VM_DATA_DISK_CNS = new AttrDefn<ChangeTrackingSet<String>>("$vmDataDiskCn",
      new ObjectIdCTSetTransform(VM_DATA_DISK_DNS, LocalLDAPObjectStoreFactories.DATA_DISK));

   /**
    * Filled by the static block below before MACHINE_LDAP_ATTR_ENTITY is built from it. As a
    * HashSet, it holds each definition once and keeps no order.
    */
   private static final Collection<AttrDefn<?>> ldapAttrDefns = new HashSet<>();
   static {
      ldapAttrDefns.add(LDAP_ATTR_OBJECT_GUID);
      ldapAttrDefns.add(LDAP_ATTR_CN);
      ldapAttrDefns.add(LDAP_ATTR_MAINTENANCE);
      ldapAttrDefns.add(LDAP_ATTR_MAINTENANCE_ADMIN);
      ldapAttrDefns.add(LDAP_ATTR_VM_STATE);
      ldapAttrDefns.add(LDAP_ATTR_CLONE_ERROR);
      ldapAttrDefns.add(LDAP_ATTR_CLONE_ERROR_TIME);
      ldapAttrDefns.add(LDAP_ATTR_MS_ENHANCED_MODE_SUPPORTED);
      ldapAttrDefns.add(CURRENT_IM_STREAM_ID);
      ldapAttrDefns.add(CURRENT_IM_TAG_ID);
      ldapAttrDefns.add(PENDING_IM_STREAM_ID);
      ldapAttrDefns.add(PENDING_IM_TAG_ID);
      ldapAttrDefns.add(VM_DATA_DISK_DNS);
   }

   public static final DALEntityDefinition MACHINE_LDAP_ATTR_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.MACHINE, ldapAttrDefns);

   /**
    * Read-only DN of the desktop the machine belongs to. It is shared by the operation, update and
    * common LDAP entities.
    */
   public static final AttrDefn<String> DESKTOP_DN = new AttrDefn<String>("$desktopDn", "pae-MemberDNOf", DN,
      null /* defaultValue */, LDAPAttrDefn.LDAPAttrProperty.READONLY);

   /**
    * Minimal LDAP machine view: id, CN, owning desktop DN, and the VM state together with its two
    * maintenance readings.
    */
   public static final DALEntityDefinition MACHINE_OPERATIONS_LDAP_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.MACHINE, LDAP_ATTR_OBJECT_GUID, LDAP_ATTR_CN, DESKTOP_DN, LDAP_ATTR_MAINTENANCE,
      LDAP_ATTR_MAINTENANCE_ADMIN, LDAP_ATTR_VM_STATE);

   /**
    * Tracker view carrying the pool CN, state, virtual center DN and name. Its static block joins
    * on the pool CN to read POOL_SOURCE from the pool store.
    */
   public static final DALEntityDefinition MACHINE_OPERATIONS_TRACKER_ENTITY = new DALEntityDefinition(FACTORY,
      MACHINE_CN, MACHINE_DESKTOP_ID, MACHINE_BASIC_STATE, MACHINE_VIRTUAL_CENTER_DN, MACHINE_NAME);
   static {
      MACHINE_OPERATIONS_TRACKER_ENTITY.addEntityDefinition(MACHINE_DESKTOP_ID, ForeignKeyType.REQUIRED,
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, POOL_SOURCE));
   }

   /**
    * Pool-side persistent disk spec list, fetched through the REQUIRED pool links of the delete
    * and recover tracker entities.
    */
   public static final AttrDefn<List<String>> SVI_PERSISTENT_DISK_SPEC = new AttrDefn<List<String>>(
      "$SVIVmPersistentDiskSpec", "pae-SVIVmPersistentDiskSpec", LIST, null /* defaultValue */);

   public static final DALEntityDefinition MACHINE_DELETE_TRACKER_ENTITY = new DALEntityDefinition(FACTORY, MACHINE_ID,
      MACHINE_CN, MACHINE_TYPE, MACHINE_DESKTOP_ID, VC_OBJECTID, MACHINE_NAME);
   static {
      // Pool link marked REQUIRED. The virtual center link below is OPTIONAL, since the DN feeding
      // VC_OBJECTID is null for non-VM machines and for machines without pool information.
      MACHINE_DELETE_TRACKER_ENTITY.addEntityDefinition(MACHINE_DESKTOP_ID, ForeignKeyType.REQUIRED,
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, POOL_SOURCE, SVI_PERSISTENT_DISK_SPEC));
      MACHINE_DELETE_TRACKER_ENTITY.addEntityDefinition(VC_OBJECTID, ForeignKeyType.OPTIONAL,
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.VIRTUAL_CENTER, VC_GUID));
   }

   /**
    * Built on the VM store rather than the machine store, pairing the CN with data disk ids.
    */
   public static final DALEntityDefinition MACHINE_VM_DISK_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.VM,
      LDAP_ATTR_CN, VM_DATA_DISK_CNS);

   public static final AttrDefn<String> MACHINE_FOLDER_DN = new AttrDefn<String>("$dn", "pae-AdminFolderDN", DN,
      null /* defaultValue */);

   public static final AttrDefn<String> MACHINE_SID_STRING = new AttrDefn<String>("$machineSID", "pae-SIDString", STRING,
      null /* defaultValue */);

   public static final AttrDefn<String> DISPLAY_NAME = new AttrDefn<String>("$machineDisplayName", "pae-DisplayName", STRING,
      null /* defaultValue */);

   /**
    * Reads the admin folder DN, SID string and display name from the VM store.
    */
   public static final DALEntityDefinition DELETE_UNMANAGED_MACHINE_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.VM, MACHINE_FOLDER_DN, MACHINE_SID_STRING, DISPLAY_NAME);

   private static final MapTransform<VM.VmState, String> STATE_TRANSFORM = new MapTransform<VM.VmState, String>(
      LDAP_ATTR_VM_STATE);
   static {
      // Registers only CUSTOMIZING and DELETING, each paired with its enum name as the stored
      // string. STATE exposes this limited mapping, while VM_STATE converts any stored state
      // through VmInformation.stringToState.
      STATE_TRANSFORM.add(VM.VmState.CUSTOMIZING, "CUSTOMIZING");
      STATE_TRANSFORM.add(VM.VmState.DELETING, "DELETING");
   }

   public static final AttrDefn<VM.VmState> STATE = new AttrDefn<>("$VmState", STATE_TRANSFORM);

   public static final AttrDefn<String> VMPATH = new AttrDefn<String>("$VMPath", "pae-VMPath", STRING, null /* defaultValue */);

   public static final AttrDefn<String> SVI_OPERATION_FLAGS = new AttrDefn<String>("$SVIVmOperationFlags",
      "pae-SVIVmOperationFlags", STRING, null /* defaultValue */);

   /**
    * The operation flags are one stored string, which MapToStringTransform exposes as a map. The
    * onError, addVirtualTPM, dataDiskId, archiveDatastore and archiveDatastorePath attributes each
    * read a single key of that map through MapEntryTransform.
    */
   public static final AttrDefn<Map<String, String>> OPERATION_FLAGS = new AttrDefn<Map<String, String>>("$flags",
      new MapToStringTransform(SVI_OPERATION_FLAGS));

   /**
    * Passed to every MapEntryTransform in this class that reads OPERATION_FLAGS.
    */
   public static final MapEntryTransform.Factory<Map<String, String>> MAP_FACTORY = MapEntryTransform.getMapFactory();

   private static final AttrDefn<String> ON_ERROR = new AttrDefn<String>("$onError", new MapEntryTransform(OPERATION_FLAGS,
      "onError", MAP_FACTORY));

   private static final MapTransform<Boolean, String> STOP_ON_ERROR_TRANSFORM = new MapTransform<Boolean, String>(ON_ERROR);
   static {
      // StopOnError maps to true and ContinueOnError to false, so STOP_ON_ERROR reads the onError
      // flag as a boolean.
      STOP_ON_ERROR_TRANSFORM.add(true, "StopOnError");
      STOP_ON_ERROR_TRANSFORM.add(false, "ContinueOnError");
   }

   public static final AttrDefn<Boolean> STOP_ON_ERROR = new AttrDefn<>("$stopOnError", STOP_ON_ERROR_TRANSFORM);

   public static final DALEntityDefinition DELETE_MANAGED_MACHINE_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.VM, STATE, VMPATH, MACHINE_SID_STRING, SVI_OPERATION_FLAGS);

   /**
    * Joins on the pool CN to read POOL_SOURCE and POOL_TYPE from the pool store.
    */
   public static final DALEntityDefinition MACHINE_REBUILD_TRACKER_ENTITY = new DALEntityDefinition(FACTORY, MACHINE_ID,
      MACHINE_CN, MACHINE_TYPE, MACHINE_DESKTOP_ID, MACHINE_NAME);
   static {
      MACHINE_REBUILD_TRACKER_ENTITY.addEntityDefinition(MACHINE_DESKTOP_ID, ForeignKeyType.REQUIRED,
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, POOL_SOURCE, POOL_TYPE));
   }

   /**
    * Carries the same attributes as the delete tracker entity, but its static block attaches only
    * the REQUIRED pool link, with source and persistent disk spec, and no virtual center link.
    */
   public static final DALEntityDefinition MACHINE_RECOVER_TRACKER_ENTITY = new DALEntityDefinition(FACTORY, MACHINE_ID,
      MACHINE_CN, MACHINE_TYPE, MACHINE_DESKTOP_ID, VC_OBJECTID, MACHINE_NAME);
   static {
      MACHINE_RECOVER_TRACKER_ENTITY.addEntityDefinition(MACHINE_DESKTOP_ID, ForeignKeyType.REQUIRED,
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, POOL_SOURCE, SVI_PERSISTENT_DISK_SPEC));
   }

   public static final DALEntityDefinition MACHINE_ID_NAME_LDAP_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.MACHINE, LDAP_ATTR_OBJECT_GUID, LDAP_ATTR_CN, DISPLAY_NAME);

   /**
    * Every SID string of the machine as a change-tracking set, which LDAP_USER_IDS wraps in
    * MultiUserAssignmentIdTransform. MACHINE_SID_STRING reads the same LDAP attribute as a single
    * string.
    */
   public static final AttrDefn<ChangeTrackingSet<String>> ATTR_SIDSTRINGS = new AttrDefn<ChangeTrackingSet<String>>(
      "$SIDStrings", new LDAPAttrDefn("pae-SIDString", CHANGE_TRACKING_SET, null /* defaultValue */));

   public static final AttrDefn<ChangeTrackingSet<String>> LDAP_USER_IDS = new AttrDefn<ChangeTrackingSet<String>>("$users",
      new MultiUserAssignmentIdTransform(ATTR_SIDSTRINGS));

   /**
    * Defaults to false when the pool holds no value; read through the pool link of
    * MACHINE_USERS_UPDATE_DESKTOP_ENTITY.
    */
   public static final AttrDefn<Boolean> ALLOW_MULTIPLE_ASSIGNMENTS = new AttrDefn<Boolean>("$allowMultipleAssignments",
      "pae-AllowMultipleAssignments", BOOLEAN, Boolean.FALSE);

   /*
    * Maps the pool type's persistence to the user assignment kind: DEDICATED or FLOATING
    */
   private static class DesktopAssignmentTransform extends AbstractReadOnlySingleAttrTransform<String, DesktopPool.Type> {

      public DesktopAssignmentTransform(AttrDefn<DesktopPool.Type> storedAttr) {
         super(storedAttr);
      }

      /**
       * A null pool type gives null. A type whose persistence equals Persistent gives DEDICATED,
       * and every other case, including a null persistence, gives FLOATING.
       */
      @Override
      protected String get(DesktopPool.Type storedValue) {
         if (storedValue == null) {
            return null;
         }
         if (DesktopPool.Persistence.Persistent.equals(storedValue.getPersistence())) {
            return "DEDICATED";
         }
         return "FLOATING";
      }
   }

   /**
    * Reads the pool's constant type attribute from DesktopPoolEntityDefinition. POOL_ASSIGNMENT
    * exposes the result, which is fetched through the pool link of
    * MACHINE_USERS_UPDATE_DESKTOP_ENTITY.
    */
   private static final DesktopAssignmentTransform LDAP_POOL_ASSIGNMENT_CONSTANT_TRANSFORM = new DesktopAssignmentTransform(
      DesktopPoolEntityDefinition.LDAP_POOL_TYPE_CONSTANT);

   public static final AttrDefn<String> POOL_ASSIGNMENT = new AttrDefn<String>("$userAssignment",
      LDAP_POOL_ASSIGNMENT_CONSTANT_TRANSFORM);

   private static final AttrDefn<String> OPERATION_STATUS = new AttrDefn<String>("$status", "pae-SVIVmOperationStatus", STRING,
      null /* defaultValue */);

   /**
    * The same RDSServerEntityDefinition status conversion as MACHINE_OPERATION_STATE, applied here
    * to the stored LDAP status attribute instead of tracker data.
    */
   public static final AttrDefn<InventoryOperationState> OPERATION_STATE = new AttrDefn<>("$state",
      RDSServerEntityDefinition.populateSVIOperationStatusTransform(OPERATION_STATUS));

   /**
    * Defaults to false; listed with the VM state in VM_UPDATE_LDAP_ENTITY and
    * MACHINE_ALIAS_UPDATE_LDAP_ENTITY.
    */
   public static final AttrDefn<Boolean> MACHINE_RECOVERY_FAILED = new AttrDefn<>("VMRecoveryFailed", "pae-RecoveryFailed",
      BOOLEAN, Boolean.FALSE);

   /**
    * Two-way transform over the raw LDAP state string, covering every state, unlike the two-entry
    * STATE_TRANSFORM.
    */
   public static final AttrDefn<VmInformation.VmState> VM_STATE = new AttrDefn<VmInformation.VmState>("$vmState",
      new AbstractSingleAttrTransform<VmInformation.VmState, String>(LDAP_ATTR_VM_STATE) {

         @Override
         protected VmInformation.VmState get(String storedValue) {
            return VmInformation.stringToState(storedValue);
         }

         // Writes the enum name, or null when the new state is null. The previous stored value is
         // ignored, so an update replaces it outright.
         @Override
         protected String update(VmInformation.VmState newValue, String storedValue) {
            if (newValue == null) {
               return null;
            }
            return newValue.name();
         }
      });

   /**
    * The pending parent VM path, snapshot path and snapshot moid are plain LDAP strings on the VM
    * record. They are separate from the tracker-side pending base VM attributes above.
    */
   public static final AttrDefn<String> PENDING_PARENT_VM_PATH = new AttrDefn<String>("$parentVmPath",
      "pae-SVIVmPendingParentVM", STRING, null /* defaultValue */);

   public static final AttrDefn<String> PENDING_SNAPSHOT_PATH = new AttrDefn<String>("$baseSnapshotPath",
      "pae-SVIVmPendingSnapshot", STRING, null /* defaultValue */);

   public static final AttrDefn<String> PENDING_SNAPSHOT_MOID = new AttrDefn<String>("$baseSnapshotMoid",
      "pae-SVIVmPendingSnapshotMOID", STRING, null /* defaultValue */);

   /**
    * Defaults to the integer type of VM.ImageType.UNSET_IMAGE when the attribute is absent.
    */
   public static final AttrDefn<Integer> SVI_VM_IMAGE = new AttrDefn<Integer>("$pendingVmImage", "pae-SVIVmPendingImage", INT,
      VM.ImageType.UNSET_IMAGE.getType());

   public static final AttrDefn<String> OPERATION_ID = new AttrDefn<String>("$operationId", "pae-SVIVmOperationId", STRING,
      null /* defaultValue */);

   private static final AttrDefn<String> PENDING_OPERATION_STORED = new AttrDefn<String>("$pendingOp",
      "pae-SVIVmPendingOperation", STRING, null /* defaultValue */);

   /**
    * Builds the stored-string map from every SviOperation constant to its name, so each constant
    * round-trips. Enum keys are distinct, so Collectors.toMap never meets a duplicate key.
    */
   public static final AttrDefn<SVIConstants.SviOperation> PENDING_SVI_OPERATION = new AttrDefn<SVIConstants.SviOperation>("$pendingSviOp",
      new MapTransform<SVIConstants.SviOperation, String>(PENDING_OPERATION_STORED,
         Stream.of(SVIConstants.SviOperation.values()).collect(Collectors.toMap(Function.identity(), SVIConstants.SviOperation::name))));

   private static final AttrDefn<String> PENDING_OPERATION_POLICY_STORED = new AttrDefn<>("$pendingOpPolicyStored",
      "pae-SVIVmPendingOperationPolicy", STRING, null /* defaultValue */);

   /**
    * Maps every logoff policy to its internal name, unlike PENDING_OPERATION_POLICY_TRANSFORM,
    * which registers only two policies. toMap throws on duplicate keys, which distinct enum
    * constants cannot produce.
    */
   public static final AttrDefn<InventoryOperationLogoffPolicy> PENDING_OPERATION_POLICY = new AttrDefn<>("$pendingOpPolicy",
      new MapTransform<InventoryOperationLogoffPolicy, String>(PENDING_OPERATION_POLICY_STORED,
         Stream.of(InventoryOperationLogoffPolicy.values()).collect(
            Collectors.toMap(Function.identity(), InventoryOperationLogoffPolicy::getInternalName))));

   public static final AttrDefn<Date> SCHEDULED_TIME = new AttrDefn<Date>("$scheduledTime", "pae-SVIVmOperationSchedule", DATE,
      null /* defaultValue */);

   private static final AttrDefn<String> IC_VIRTUAL_TPM_STRING = new AttrDefn<>("$addVirtualTPM",
      new MapEntryTransform(OPERATION_FLAGS, "addVirtualTPM", MAP_FACTORY));

   /**
    * Reads the addVirtualTPM flag as a boolean with a FALSE default. ARCHIVE_DATA_DISK does the
    * same for the archiveDatastore key.
    */
   public static final AttrDefn<Boolean> IC_VIRTUAL_TPM = new AttrDefn<>("$virtualTPM", new BooleanToStringTransform(
      IC_VIRTUAL_TPM_STRING, Boolean.FALSE));

   public static final AttrDefn<String> DATA_DISK_ID = new AttrDefn<>("$dataDiskId", new MapEntryTransform(OPERATION_FLAGS,
      "dataDiskId", MAP_FACTORY));

   private static final AttrDefn<String> ARCHIVE_DATA_DISK_STORED = new AttrDefn<>("$archiveDataDiskStored",
      new MapEntryTransform(OPERATION_FLAGS, "archiveDatastore", MAP_FACTORY));

   public static final AttrDefn<Boolean> ARCHIVE_DATA_DISK = new AttrDefn<>("$archiveDataDisk", new BooleanToStringTransform(
      ARCHIVE_DATA_DISK_STORED, Boolean.FALSE));

   public static final AttrDefn<String> ARCHIVE_DATASTORE_PATH = new AttrDefn<>("$archiveDatastorePath",
      new MapEntryTransform(OPERATION_FLAGS, "archiveDatastorePath", MAP_FACTORY));

   public static final AttrDefn<List<String>> VM_CBRC_CACHED_DISK_TYPES = new AttrDefn<List<String>>("$vmCBRCDiskTypes",
      "pae-CBRCCachedDiskTypes", LDAPAttrTransform.LIST, null /* defaultValue */);

   /**
    * The largest VM-store view. Stop-on-error, virtual TPM, data disk id and both archive
    * attributes all derive from the single operation flags string. The trailing group reuses
    * attributes from VirtualMachineEntityDefinition.
    */
   public static final DALEntityDefinition MACHINE_OPERATION_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.VM,
      OPERATION_STATE, VM_STATE, DESKTOP_DN, PENDING_PARENT_VM_PATH, PENDING_SNAPSHOT_PATH,
      PENDING_SNAPSHOT_MOID, STOP_ON_ERROR, OPERATION_ID, PENDING_SVI_OPERATION,
      PENDING_OPERATION_POLICY, SCHEDULED_TIME, IC_VIRTUAL_TPM, PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID, DATA_DISK_ID,
      DISPLAY_NAME, VM_DATA_DISK_CNS, ARCHIVE_DATA_DISK, ARCHIVE_DATASTORE_PATH, MACHINE_FOLDER_DN, MACHINE_SID_STRING,
      /*
       * attributes taken from VirtualMachineEntityDefinition
       */
      WINDOMAIN, OPT_IGNORE_PROCESS_LIST, OPT_MAXIMUM_SESSIONS, OPT_DISCONNECT_LIMIT_TIMEOUT, TUNNELED_CONNECTION,
      OPT_SUSPEND_TIMEOUT, THIN_PROTO, SSO_ENABLED, PWD_ENCRYPTION, SERVICES, CLIENT_PROT_VERSION, SERVER_MANAGED, DISABLED,
      VM_CBRC_CACHED_DISK_TYPES, VMPATH);

   // retrieve user list, many multivalue fields
   public static final DALEntityDefinition MACHINE_USERS_UPDATE_LDAP_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.MACHINE, LDAP_ATTR_OBJECT_GUID, LDAP_ATTR_CN, DISPLAY_NAME, DESKTOP_DN,
      LDAP_USER_IDS, ATTR_LDAP_MACHINE_ALIAS, VM_DATA_DISK_CNS);

   /**
    * Alias update view. Besides users and aliases, it carries the VM state, the recovery flag and
    * the CN, but no object GUID.
    */
   public static final DALEntityDefinition MACHINE_ALIAS_UPDATE_LDAP_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.MACHINE, DISPLAY_NAME, DESKTOP_DN, LDAP_USER_IDS, ATTR_LDAP_MACHINE_ALIAS, LDAP_ATTR_VM_STATE,
      MACHINE_RECOVERY_FAILED ,LDAP_ATTR_CN);

   /**
    * Tracker view whose REQUIRED pool link reads the multiple-assignment, cloud-managed and
    * user-assignment values for the machine's pool.
    */
   public static final DALEntityDefinition MACHINE_USERS_UPDATE_DESKTOP_ENTITY = new DALEntityDefinition(FACTORY,
      MACHINE_CN, MACHINE_DESKTOP_ID);
   static {
      MACHINE_USERS_UPDATE_DESKTOP_ENTITY.addEntityDefinition(MACHINE_DESKTOP_ID, ForeignKeyType.REQUIRED,
         new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL, ALLOW_MULTIPLE_ASSIGNMENTS, CLOUD_MANAGED,
            POOL_ASSIGNMENT));
   }

   /**
    * Prefers the owner SID set, copied into a new mutable list in the set's iteration order, and
    * falls back to the single owner SID only when that set is null or empty. Example: SIDs {A, B}
    * give [A, B] in set order; an empty set with owner SID A gives [A]; a blank owner SID gives an
    * immutable empty list.
    */
   private static List<String> getUserIds(MachineInformation minfo) {
      Set<String> sids = minfo.getOwnerSids();
      if (sids == null || sids.isEmpty()) {
         String sid = minfo.getOwnerSid();
         return RestStringUtils.isBlank(sid) ? Collections.emptyList() : Collections.singletonList(sid);
      }
      return new ArrayList<>(sids);
   }

   private static boolean isAssigned(MachineInformation minfo) {
      return minfo.isAssigned();
   }

   /**
    * Operation state, the raw flags string and the stop-on-error reading of those same flags, all
    * from the VM store.
    */
   public static final DALEntityDefinition MACHINE_TASK_OPERATION_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.VM, OPERATION_STATE, SVI_OPERATION_FLAGS, STOP_ON_ERROR);

   public static final DALEntityDefinition MACHINE_COMMON_LDAP_ENTITY = new DALEntityDefinition(
      LocalLDAPObjectStoreFactories.MACHINE, DESKTOP_DN);

   public static final DALEntityDefinition VM_UPDATE_LDAP_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.VM,
      DESKTOP_DN, LDAP_ATTR_VM_STATE, MACHINE_RECOVERY_FAILED);

   /**
    * Looks up the base VM's managed-object id in the virtual center cache. The path comes from
    * getPath, the cache instance is chosen by the VC_OBJECTID value, and getVirtualMachineByPath
    * finds the VM.
    */
   static class BaseVmPathIdTransform extends AbstractReadOnlyMultiAttrTransform<String> {

      public BaseVmPathIdTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      /**
       * PendingBaseVmPathIdTransform overrides this to read the pending parent path; the rest of
       * get is shared unchanged.
       */
      protected String getPath(DALPartialObject po) {
         return po.get(MACHINE_BASE_VM_PATH);
      }

      @Override
      public String get(DALPartialObject po) {
         // Returns null at the first link that is absent: a blank path, a null virtual center id,
         // or a path the cache does not know. Example: path and id present but a cache miss gives
         // null; all three present gives that VM's moid.
         String baseVmPath = getPath(po);
         if (!RestStringUtils.isBlank(baseVmPath)) {
            String vcCn = po.get(VC_OBJECTID);
            if (vcCn != null) {
               CachedVirtualMachine vm = VcCachingManager.getInstance(vcCn).getVirtualMachineByPath(baseVmPath);
               if (vm != null) {
                  return vm.getMoid();
               }
            }
         }
         return null;
      }
   }

   static class PendingBaseVmPathIdTransform extends BaseVmPathIdTransform {

      public PendingBaseVmPathIdTransform(AttrDefn<?>... storedAttrs) {
         super(storedAttrs);
      }

      @Override
      protected String getPath(DALPartialObject po) {
         return po.get(MACHINE_PENDING_BASE_VM_PATH);
      }
   }

   /*
    * Maintenance mode is stored as a single VM state; both MAINTENANCE and MAINTENANCE_ADMIN count as being in
    * maintenance mode.
    */
   private static class MaintenanceModeTransform extends AbstractReadOnlySingleAttrTransform<Boolean, String> {

      public MaintenanceModeTransform(AttrDefn<String> storedAttr) {
         super(storedAttr);
      }

      /**
       * A null state or any other state gives false, since StringUtils.equals treats null as
       * unequal to a non-null string.
       */
      @Override
      protected Boolean get(String storedValue) {
         return StringUtils.equals(VmInformation.VmState.MAINTENANCE.name(), storedValue)
            || StringUtils.equals(VmInformation.VmState.MAINTENANCE_ADMIN.name(), storedValue);
      }
   }

   private static class MaintenanceAdminModeTransform extends AbstractReadOnlySingleAttrTransform<Boolean, String> {

      public MaintenanceAdminModeTransform(AttrDefn<String> storedAttr) {
         super(storedAttr);
      }

      @Override
      protected Boolean get(String storedValue) {
         // Only MAINTENANCE_ADMIN matches, so a plain MAINTENANCE state reads false here while
         // LDAP_ATTR_MAINTENANCE reads true.
         return StringUtils.equals(VmInformation.VmState.MAINTENANCE_ADMIN.name(), storedValue);
      }
   }

   /**
    * Every member is static; the private constructor prevents instances.
    */
   private MachineEntityDefinition() {
   }
}
