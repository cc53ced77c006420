/*
 * Defines the attributes and entity definitions that the REST inventory layer uses to read and
 * update RDS server machines. They draw on two sources. One is directory attributes read through
 * LDAP transforms. The other is MachineInformation objects from the DesktopTracker singleton, read
 * through lambda-based definitions. Many external names, such as "name", "enabled" and
 * "operation", are defined once for each source. Static initializer blocks then group the
 * definitions into DALEntityDefinition sets, attach the tracker entity to the directory entity,
 * and join a farm entity on the pool CN; the two nested accessors decide which tracker machines
 * are listed. Static fields initialize in textual order, so each definition must follow every
 * definition it reads.
 */
package com.solbevo.vdi.rest.inventory.entity;

import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.AGENT_HAS_NEW_VERSION;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.APPVOLUME_AGENT_HAS_NEW_VERSION;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.APPV_AGENT_BUILD;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.APPV_AGENT_VERSION;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.APPV_AGENT_VERSION_AND_BUILD;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.DEEM_AGENT_BUILD;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.DEEM_AGENT_HAS_NEW_VERSION;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.DEEM_AGENT_VERSION;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.DEEM_AGENT_VERSION_AND_BUILD;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.DEM_AGENT_BUILD;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.DEM_AGENT_HAS_NEW_VERSION;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.DEM_AGENT_VERSION;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.DEM_AGENT_VERSION_AND_BUILD;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_AGENT_BUILD;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_AGENT_VERSION;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_AGENT_VERSION_AND_BUILD;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_CN;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_DESKTOP_ID;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_ID;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_IP_V4;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_IP_V6;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_REA_BUILD;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_REA_VERSION;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_TYPE;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_VM_MOID;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.VC_OBJECTID;

import com.solbevo.vdi.adamwrapper.objects.DesktopPool.Image;
import com.solbevo.vdi.adamwrapper.objects.SVIConstants;
import com.solbevo.vdi.adamwrapper.objects.SVIConstants.SviOperation;
import com.solbevo.vdi.adamwrapper.objects.SVIConstants.SviOperationStatus;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrDefn.StoreAttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALEntityDefinition.ForeignKeyType;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALObjectStoreFactory;
import com.solbevo.vdi.dal.desktoptracker.DTAttrDefn;
import com.solbevo.vdi.dal.desktoptracker.DTObjectStore;
import com.solbevo.vdi.dal.desktoptracker.DTObjectStoreFactory;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.dal.transform.CollectionIsNotEmptyTransform;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.dal.transform.MapToStringTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.InformationBase;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.MachineState;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.desktoptracker.VmInformation.VmState;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.RDSServerOS;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.VMOperatingSystem;
import com.solbevo.vdi.rest.inventory.helper.MachineEntityDefinitionHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.AgentUpgradeResult;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.AgentUpgradeState;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperation;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationLogoffPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationState;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.util.CapacityProviderUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.rest.inventory.util.RDSServerUtil;
import com.solbevo.vdi.rest.monitor.entity.RDSServerMonitorEntityDefinition;
import com.solbevo.vdi.sessionclientapi.SDMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds only static definitions; the private constructor throws, so no instance is ever made. Each
 * AttrDefn takes an external name first, then one of three sources: a directory attribute name
 * with a transform and a trailing argument, a lambda over a tracker object, or a transform built
 * on other definitions.
 */
public class RDSServerEntityDefinition {
    // Following is the tracker attributes
    public static final AttrDefn<String> RDSSERVER_OBJECT_GUID = new AttrDefn<>(
            "$id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));
    /**
     * Tracker-side GUID, read straight from the MachineInformation; RDSSERVER_ID publishes it as
     * "id" in the tracker entity set.
     */
    private static final DTAttrDefn<String, MachineInformation> RDSSERVER_OBJECTGUID = (info) -> {
        return info.getMachineObjectGUID();
    };
    public static final AttrDefn<String> RDSSERVER_ID = new AttrDefn<>(
            "id", RDSSERVER_OBJECTGUID);

    private static final DTAttrDefn<String, MachineInformation> RDSSERVER_INFO_NAME = (info) -> {
        return info.getName();
    };
    private static final DTAttrDefn<String, MachineInformation> RDSSERVER_INFO_DESCRIPTION = (info) -> {
        return info.getMachineDescription();
    };
    /**
     * DESCRIPTION and OPERATING_SYSTEM are shared by the directory and tracker definitions of the
     * same field, so both sources publish identical external names.
     */
    private static final String DESCRIPTION = "description";
    private static final String OPERATING_SYSTEM = "operatingSystem";
    public static final AttrDefn<String> TRACKER_RDSSERVER_NAME = new AttrDefn<>(
            "name", RDSSERVER_INFO_NAME);
    public static final AttrDefn<String> TRACKER_RDSSERVER_DESCRIPTION = new AttrDefn<>(
            DESCRIPTION, RDSSERVER_INFO_DESCRIPTION);
    //---------------------------------------------------
    // Following are ldap attributes
    public static final AttrDefn<String> RDSSERVER_NAME = new AttrDefn<>("name",
            "pae-DisplayName", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<String> RDSSERVER_DESCRIPTION = new AttrDefn<>(DESCRIPTION,
            "description", LDAPAttrTransform.STRING, null);
    /**
     * Farm membership DN from pae-MemberDNOf, marked READONLY. It is still listed in
     * RDSSERVER_FARM_UPDATE_ENTITY and RDS_SERVER_OPERATION_ENTITY, next to fields that can be
     * written.
     */
    public static final AttrDefn<String> RDSSERVER_FARM_DN = new AttrDefn<>(
            "$farmDN", new AttrDefn.StoreAttrDefn[] {
                    new LDAPAttrDefn("pae-MemberDNOf", LDAPAttrTransform.DN, null, LDAPAttrDefn.LDAPAttrProperty.READONLY)
            });

    /**
     * Hands the farm DN definition and the FARM store factory to ObjectGuidAndDnTransform to
     * produce the directory-side "farmId".
     */
    public static final AttrDefn<String> RDSSERVER_FARM_ID = new AttrDefn<>("farmId", new ObjectGuidAndDnTransform(RDSSERVER_FARM_DN, LocalLDAPObjectStoreFactories.FARM));
    /**
     * Tracker form of "farmId": the server group GUID of the machine's pool. The pool is
     * dereferenced without a null check, so this needs a machine that has pool information.
     */
    public static final AttrDefn<String> TRACKER_RDSSERVER_FARM_ID = new AttrDefn<>("farmId", (info) -> {
        MachineInformation minfo = (MachineInformation) info;
        PoolInformation poolInfo = (PoolInformation)minfo.getPoolInformation();
        return poolInfo.getServerGroupObjectGUID();
    });

    /**
     * Publishes the access group GUID from the machine's pool. As with the farm id above, the
     * machine must have pool information, because the pool is dereferenced directly.
     */
    public static final AttrDefn<String> TRACKER_RDSSERVER_ACCESS_GROUP_GUID = new AttrDefn<>("accessGroupId", (info) -> {
        MachineInformation minfo = (MachineInformation) info;
        PoolInformation poolInfo = minfo.getPoolInformation();
        return poolInfo.getAccessGroupObjectGUID();
    });

    /**
     * Returns the pool CN, or null for a machine with no pool. FARM_ID publishes it as
     * "$rdsfarmId", and RDSSERVER_INFO_ENTITY uses FARM_ID as the foreign key that joins each
     * server to its farm entity.
     */
    private static final DTAttrDefn<String, MachineInformation> POOL_CN = (info -> {
        MachineInformation minfo = (MachineInformation) info;
        PoolInformation poolInfo = (PoolInformation) minfo.getPoolInformation();
        if (poolInfo == null) {
            return null;
        }
        return poolInfo.getCn();
    });
    public static final AttrDefn<String> FARM_ID = new AttrDefn<>("$rdsfarmId", POOL_CN);

    /**
     * Same lookup as POOL_CN, so "$farmName" carries the pool CN. getFarmNetworkRefs passes this
     * value to getPoolInformationByCn to find the pool again.
     */
    private static final DTAttrDefn<String, MachineInformation> FARM_NAME = (info -> {
        MachineInformation minfo = (MachineInformation) info;
        PoolInformation poolInfo = (PoolInformation) minfo.getPoolInformation();
        if (poolInfo == null) {
            return null;
        }
        return poolInfo.getCn();
    });
    public static final AttrDefn<String> RDSSERVER_FARM_NAME = new AttrDefn<>("$farmName", FARM_NAME);
    
    /**
     * Admin folder DN from pae-AdminFolderDN. It is part of the farm update entity and the in-farm
     * listing entity.
     */
    public static final AttrDefn<String> RDSSERVER_ADMIN_FOLDER_DN = new AttrDefn<>(
            "$folderDN", new AttrDefn.StoreAttrDefn[] {
                    new LDAPAttrDefn("pae-AdminFolderDN", LDAPAttrTransform.DN, null)
            });

    /**
     * Tracker form of "$folderDN", read from the machine itself rather than from its pool.
     * TRACKER_FOLDER_DN is the pool-based variant.
     */
    public static final AttrDefn<String> TRACKER_ATTR_ADMIN_FOLDER_DN = new AttrDefn<>(
        "$folderDN", (info) -> {
            MachineInformation minfo = (MachineInformation) info;
            return minfo.getAdminFolderDn();
        });
    /**
     * Read-only set of thumbprints from pae-SwiftmqSSLThumbprints. It is never exposed directly;
     * MS_ENHANCED_MODE_SUPPORTED reduces it to a Boolean.
     */
    public static final AttrDefn<Set<String>> MS_THUMBPRINTS = new AttrDefn<>(
            "$msThumbprints", "pae-SwiftmqSSLThumbprints", LDAPAttrTransform.SET,
            null, LDAPAttrDefn.LDAPAttrProperty.READONLY);

    /**
     * Enhanced mode counts as supported exactly when the thumbprint collection is non-empty. For
     * example, a set holding one thumbprint gives true and an empty set gives false.
     */
    public static final AttrTransform<Boolean> MS_ENHANCED_MODE_SUPPORTED = new CollectionIsNotEmptyTransform(
            MS_THUMBPRINTS);
    public static final AttrDefn<Boolean> RDSSERVER_MS_ENHANCED_MODE_SUPPORTED = new AttrDefn<>(
            "messageSecurityEnhancedModeSupported", MS_ENHANCED_MODE_SUPPORTED);
    /**
     * Tracker form of the same non-empty rule, applied to the list that getJmsSslThumbprints
     * returns.
     */
    public static final AttrDefn<Boolean> TRACKER_ATTR_MS_ENHANCED_MODE_SUPPORTED = new AttrDefn<>(
        "messageSecurityEnhancedModeSupported", (info) -> {
            MachineInformation minfo = (MachineInformation) info;
            List<String> msThumbprints = minfo.getJmsSslThumbprints();
            return !msThumbprints.isEmpty();
        });
    /**
     * Raw OS identifier string from pae-OSVersion. Both OS transforms below read it, and
     * ldapAttrDefns lists it next to RDSSERVER_OS.
     */
    public static final AttrDefn<String> RDSSERVER_OS_VERSION_NUMBER = new AttrDefn<>(
            "$osVersionNumber", "pae-OSVersion",
            LDAPAttrTransform.STRING, null);
    /**
     * Maps the raw identifier to a VMOperatingSystem through getVMOSFromInternalId. It publishes
     * under the same "operatingSystem" name as RDSSERVER_OS, but only RDSSERVER_OS is in
     * ldapAttrDefns.
     */
    public static final AttrTransform<VMOperatingSystem> RDSSERVER_OS_VERSION_TRANSFORM= new AbstractReadOnlySingleAttrTransform<VMOperatingSystem, String>(
            RDSSERVER_OS_VERSION_NUMBER) {
                @Override
                protected VMOperatingSystem get(final String storedValue) {
                    return VMOperatingSystem.getVMOSFromInternalId(storedValue);
                }
            };
    public static final AttrDefn<VMOperatingSystem> RDSSERVER_OS_VERSION = new AttrDefn<>(
            OPERATING_SYSTEM, RDSSERVER_OS_VERSION_TRANSFORM);
    /**
     * Two-step mapping: the internal OS id becomes a VMOperatingSystem, and that constant's LDAP
     * value becomes an RDSServerOS. An id with no VMOperatingSystem match returns null before
     * getValueOf is called.
     */
    public static final AttrTransform<RDSServerOS> RDSSERVER_OS_TRANSFORM =
            new AbstractReadOnlySingleAttrTransform<RDSServerOS, String>(
            RDSSERVER_OS_VERSION_NUMBER) {
                @Override
                protected RDSServerOS get(final String storedValue) {
                    VMOperatingSystem VMOS ;
                    VMOS = VMOperatingSystem.getVMOSFromInternalId(storedValue);
                    if(VMOS != null){
                      return RDSServerOS.getValueOf(VMOS.getLdapValue());
                    }
                    return null;
                }
            };
    public static final AttrDefn<RDSServerOS> RDSSERVER_OS = new AttrDefn<>(
            OPERATING_SYSTEM, RDSSERVER_OS_TRANSFORM);

    /**
     * Tracker form of the OS. Only an unmanaged machine supplies an OS version string, which goes
     * straight to RDSServerOS.getValueOf. Every other MachineInformation, VMs included, yields
     * null.
     */
    public static final AttrDefn<RDSServerOS> TRACKER_RDSSERVER_OS = new AttrDefn<>(
        OPERATING_SYSTEM, info -> {
        MachineInformation minfo = (MachineInformation) info;
        if (minfo instanceof UnManagedMachineInformation) {
            UnManagedMachineInformation uminfo = (UnManagedMachineInformation) minfo;
            String osVersion = uminfo.getOsVersion();
            return RDSServerOS.getValueOf(osVersion);
        }
        return null;
    });

    /**
     * Disabled flag from pae-Disabled, with Boolean.FALSE as the trailing argument. Clients see it
     * in this file only through its negation, RDSSERVER_ENABLED.
     */
    public static final AttrDefn<Boolean> RDSSERVER_DISABLED = new AttrDefn<>(
            "$disabled", "pae-Disabled",
            LDAPAttrTransform.BOOLEAN, Boolean.FALSE);
    /**
     * Tracker form of "enabled": the inverse of isDisabledByAdmin, so a machine disabled by an
     * admin reports false.
     */
    public static final AttrDefn<Boolean> TRACKER_RDSSERVER_ENABLED = new AttrDefn<>("enabled", (info) -> {
        MachineInformation minfo = (MachineInformation) info;
        Boolean disabled = minfo.isDisabledByAdmin();
        return !disabled;
    });
    // Create private attribute and enabled field is marked as disabled as this
    // only transform the value not save it.
    static final NegateBooleanTransform RDSSERVER_NEGATE_DISABLED =
            new NegateBooleanTransform(RDSSERVER_DISABLED);
    /**
     * Listed in updateAttrDefns, so this is the "enabled" field that UPDATE_RDSSERVER_ENTITY
     * handles. Through the negation, enabled=true corresponds to a stored pae-Disabled of false,
     * and enabled=false to true.
     */
    public static final AttrDefn<Boolean> RDSSERVER_ENABLED = new AttrDefn<>(
            "enabled", RDSSERVER_NEGATE_DISABLED);
    /**
     * Configured session limit from pae-OptMaximumSessions, read as an int. It appears in both
     * updateAttrDefns and RDSSERVER_FARM_UPDATE_ENTITY.
     */
    public static final AttrDefn<Integer> RDSSERVER_MAXIMUM_SESSIONS_LDAP = new AttrDefn<>(
            "maxSessionsCountConfigured",
            "pae-OptMaximumSessions", LDAPAttrTransform.INT, null);

    private static final DTAttrDefn<Integer, MachineInformation> RDSSERVER_MAXIMUM_SESSIONS = (
            info) -> {
        return info.getMaxSessions();
    };
    /**
     * Tracker form of "maxSessionsCountConfigured", read from getMaxSessions;
     * RDSSERVER_MAXIMUM_SESSIONS_AGENT uses the same getter.
     */
    public static final AttrDefn<Integer> RDSSERVER_MAXIMUM_SESSIONS_TRACKER = new AttrDefn<>(
            "maxSessionsCountConfigured", RDSSERVER_MAXIMUM_SESSIONS);
    
    /**
     * Starts from UNKNOWN and refines it for the two machine kinds the helpers handle. Unmanaged
     * machines go through MachineHelper.getPMState and VMs through getVMState, with null for the
     * extra arguments. It returns the enum constant's name, so any other MachineInformation
     * subtype reports "UNKNOWN".
     */
    public static final DTAttrDefn<String,MachineInformation> RDSSERVER_STATUS_DEFN = (info) -> {
        MachineInformation minfo = (MachineInformation) info;
        MachineEnums.MachineState state = MachineEnums.MachineState.UNKNOWN;
        
        if (minfo instanceof UnManagedMachineInformation) {
            UnManagedMachineInformation uminfo = (UnManagedMachineInformation)minfo;
            
            state = MachineHelper.getPMState(uminfo, null);
        } else if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation)minfo;
            state = MachineEntityDefinitionHelper.getVMState(vminfo, null, null, true);
        }
        
        return state.name();
    };
    
    /**
     * Reads the "LBPREFERENCE" entry from the current state's statistics map through an untyped
     * Map. It falls back to "unknown" when there is no current state, no statistics map or no
     * entry; for example, statistics without that key yield "unknown".
     */
    public static final DTAttrDefn<String,MachineInformation> RDSSERVER_LOAD_PREFERENCE_DEFN = (info) -> {
        MachineInformation minfo = (MachineInformation) info;
        String lbPref = null;
        
        MachineState curState = minfo.getCurrentState();
        if (null != curState) {
        	Map stats = curState.getStatistics();
        	if (null != stats) {
        		lbPref = (String)stats.get("LBPREFERENCE");
        	}
        }
        if (null == lbPref) {
        	lbPref = "unknown";
        }
        return lbPref;
    };
    
    /**
     * Publishes the status string as "$status". RDSSERVER_STATUS publishes the same definition as
     * "$state", and only that form is in dtAttrDefns.
     */
    public static final AttrDefn<String> RDSSERVER_STATUS_STORED = new AttrDefn<>("$status", RDSSERVER_STATUS_DEFN);
    
    public static final AttrDefn<String> RDSSERVER_LOAD_PREFERENCE_STORED = new AttrDefn<>("$loadPreference", RDSSERVER_LOAD_PREFERENCE_DEFN);
    
    /**
     * Counts the sessions the tracker records as brokered on this machine and publishes them as
     * "$sessionCount".
     */
    public static final DTAttrDefn<Integer,MachineInformation> RDSSERVER_SESSIONCOUNT_DEFN = (info) -> {
        final MachineInformation minfo = (MachineInformation) info;

        return minfo.getBrokeredSessions();
        
    };
    public static final AttrDefn<Integer> RDSSERVER_SESSIONCOUNT = new AttrDefn<>("$sessionCount", RDSSERVER_SESSIONCOUNT_DEFN);

    /**
     * Machine type comes from the shared MachineEntityDefinitionHelper.getMachineType, so RDS
     * servers and other machines classify the same way.
     */
    private static final DTAttrDefn<String, MachineInformation> RDSSERVERINFO_TYPE = MachineEntityDefinitionHelper::getMachineType;
    public static final AttrDefn<String> RDSSERVER_TYPE = new AttrDefn<>("$type",
            RDSSERVERINFO_TYPE);
    
    /**
     * Defaults to the DISABLE_INDEX value of the load-balancing settings, narrowed to int. The
     * "LOADINDEX" statistic replaces it only when the current state, its statistics and that entry
     * all exist. The untyped map entry must hold an Integer for the cast to succeed.
     */
    public static final DTAttrDefn<Integer, MachineInformation> RDSSERVER_LOAD_INDEX_DEFN = (info) -> {
        MachineInformation minfo = (MachineInformation) info;
        int loadIndex = (int)SDMessage.RDSH_LB_SETTINGS.DISABLE_INDEX.getValue();
        
        MachineState curState = minfo.getCurrentState();
        if (null != curState) {
        	Map stats = curState.getStatistics();
        	if (null != stats) {
        		Integer i = (Integer) stats.get("LOADINDEX");
        		if (null != i) {
        			loadIndex = (int) i;
        		}        		
        	}
        }
        return loadIndex;
    };
    public static final AttrDefn<Integer> RDSSERVER_LOAD_INDEX = new AttrDefn<>("loadIndex", RDSSERVER_LOAD_INDEX_DEFN);
    /**
     * Converts the machine's message security mode through MachineHelper.convertMSMode and
     * publishes it as "messageSecurityMode".
     */
    public static final DTAttrDefn<String,MachineInformation> MS_MODE = (info) -> {
        MachineInformation minfo = (MachineInformation) info;
        return MachineHelper.convertMSMode(minfo.getMsMode());
    };
    public static final AttrDefn<String> RDSSERVER_MS_MODE = new AttrDefn<>("messageSecurityMode", MS_MODE);
    /**
     * Publishes the value of getIpHostNumber under the "dnsName" field.
     */
    public static final DTAttrDefn<String,MachineInformation> RDSSERVER_DNSNAME_DEFN = (info) -> {
        MachineInformation minfo = (MachineInformation) info;
        return minfo.getIpHostNumber();
    };
    public static final AttrDefn<String> RDSSERVER_DNSNAME = new AttrDefn<>("dnsName", RDSSERVER_DNSNAME_DEFN);
    /**
     * Same getter as RDSSERVER_MAXIMUM_SESSIONS, but published as "maxSessionsCount"; this form is
     * the one listed in dtAttrDefns.
     */
    public static final DTAttrDefn<Integer,MachineInformation> RDSSERVER_MAXIMUM_SESSIONS_AGENT_DEFN = (info) -> {
        MachineInformation minfo = (MachineInformation) info;
        return minfo.getMaxSessions();
    };
    public static final AttrDefn<Integer> RDSSERVER_MAXIMUM_SESSIONS_AGENT = new AttrDefn<>("maxSessionsCount", RDSSERVER_MAXIMUM_SESSIONS_AGENT_DEFN);
    /**
     * Shares RDSSERVER_STATUS_DEFN with RDSSERVER_STATUS_STORED. Only this "$state" form is in the
     * tracker entity set.
     */
    public static final AttrDefn<String> RDSSERVER_STATUS = new AttrDefn<>("$state", RDSSERVER_STATUS_DEFN);
    //sviPendingOperation
    public static final AttrDefn<String> RDSSERVER_PENDING_OPERATION_STORED = new AttrDefn<>(
            "$sviPendingOperation", "pae-SVIVmPendingOperation", LDAPAttrTransform.STRING, null);
    /**
     * Built by populatePendingOperationTransform, a static method that is available during field
     * initialization. It maps each InventoryOperation to the SVI operation name kept in
     * pae-SVIVmPendingOperation.
     */
    private static final MapTransform<InventoryOperation, String> RDSSERVER_PENDING_OPERATION_TRANSFORM = populatePendingOperationTransform(
            RDSSERVER_PENDING_OPERATION_STORED);
    public static final AttrDefn<InventoryOperation> RDSSERVER_PENDING_OPERATION = new AttrDefn<>(
            "operation", RDSSERVER_PENDING_OPERATION_TRANSFORM);

    /**
     * Only VMs carry a local SVI pending operation. It is translated through the map from
     * InventoryUtil, which is rebuilt on every evaluation. A non-VM machine, a null operation or
     * an operation missing from the map all give null.
     */
    public static final AttrDefn<InventoryOperation> TRACKER_RDSSERVER_PENDING_OPERATION = new AttrDefn<>(
            "operation", info -> {
        MachineInformation minfo = (MachineInformation) info;
        Map<SviOperation, InventoryOperation> inventoryOperationMap = InventoryUtil
                .buildSviOperationToInventoryOperationMap();

        if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation) minfo;
            SVIConstants.SviOperation operation = vminfo.localSviPendingOperation();
            if (operation != null) {
                return inventoryOperationMap.get(operation);
            }
        }
        return null;
    });

    public static final AttrDefn<String> RDSSERVER_OPERATION_STATUS_STORED = new AttrDefn<>(
            "$sviOperationStatus", "pae-SVIVmOperationStatus", LDAPAttrTransform.STRING, null);
    /**
     * Same inverted-map construction as the pending operation, applied to operation statuses, so
     * an InventoryOperationState is stored as the SVI status constant's name.
     */
    private static final MapTransform<InventoryOperationState, String> RDSSERVER_OPERATION_STATUS_TRANSFORM = populateSVIOperationStatusTransform(
            RDSSERVER_OPERATION_STATUS_STORED);
    public static final AttrDefn<InventoryEnums.InventoryOperationState> RDSSERVER_OPERATION_STATE = new AttrDefn<>(
            "operationState", RDSSERVER_OPERATION_STATUS_TRANSFORM);

    /**
     * Tracker form of "operationState". A VM with a non-null local SVI status is translated
     * through the status map; every other case stays null.
     */
    public static final AttrDefn<InventoryEnums.InventoryOperationState> TRACKER_RDSSERVER_OPERATION_STATE = new AttrDefn<>(
            "operationState", info -> {
        MachineInformation minfo = (MachineInformation) info;
        InventoryOperationState operation = null;
        Map<SviOperationStatus, InventoryOperationState> statusMap = InventoryUtil
                .buildSviOperationStatusToInventoryOperationStateMap();

        if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation) minfo;

            if (vminfo.localSviOperationStatus() != null) {
                operation = statusMap.get(vminfo.localSviOperationStatus());
            }
        }
        return operation;
    });

    public static final AttrDefn<String> PENDING_OPERATION_POLICY_STORED = new AttrDefn<>(
            "$pendingOpPolicyStored", "pae-SVIVmPendingOperationPolicy", LDAPAttrTransform.STRING, null);
    /**
     * Declared blank final and assigned in the static block that follows. Static initializers run
     * in textual order, so that block completes before RDSSERVER_OPERATION_POLICY's initializer
     * reads the field.
     */
    private static final MapTransform<InventoryEnums.InventoryOperationLogoffPolicy, String> PENDING_OPERATION_POLICY_TRANSFORM;
    static {
        // Maps each of the two logoff policies to its internal name. A stored string matching
        // neither has no entry in this map.
        PENDING_OPERATION_POLICY_TRANSFORM = new MapTransform<InventoryEnums.InventoryOperationLogoffPolicy, String>(PENDING_OPERATION_POLICY_STORED);
        PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryOperationLogoffPolicy.FORCE_LOGOFF, InventoryOperationLogoffPolicy.FORCE_LOGOFF.getInternalName());
        PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF, InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF.getInternalName());
    }

    public static final AttrDefn<InventoryEnums.InventoryOperationLogoffPolicy> RDSSERVER_OPERATION_POLICY = new AttrDefn<>(
            "logoffPolicy", PENDING_OPERATION_POLICY_TRANSFORM);

    /**
     * Defaults to WAIT_FOR_LOGOFF. FORCE_LOGOFF is returned only for a VM whose local policy name
     * equals FORCE_LOGOFF's internal name, ignoring case. For example, a null policy, any other
     * policy name or a physical machine all report WAIT_FOR_LOGOFF.
     */
    public static final AttrDefn<InventoryEnums.InventoryOperationLogoffPolicy> TRACKER_RDSSERVER_OPERATION_POLICY = new AttrDefn<>(
            "logoffPolicy", info -> {
        MachineInformation minfo = (MachineInformation) info;

        if (minfo instanceof VmInformation) {
            VmInformation vminfo = (VmInformation) minfo;
            SVIConstants.SviOperationPolicy logoffPolicy = vminfo.localSviPendingOperationPolicy();

            if (logoffPolicy != null && logoffPolicy.name()
                    .equalsIgnoreCase(InventoryOperationLogoffPolicy.FORCE_LOGOFF.getInternalName())) {
                return InventoryOperationLogoffPolicy.FORCE_LOGOFF;
            }
        }

        return InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF;
    });

    /**
     * Virtual center DN of the machine's pool. It applies only to VMs; a VM without a pool and any
     * non-VM machine give null.
     */
    public static final AttrDefn<String> RDSSERVER_VIRTUAL_CENTER_DN = new AttrDefn<>(
            "$virtualCenterDn", info -> {
        MachineInformation minfo = (MachineInformation) info;

        if (minfo instanceof VmInformation) {
            PoolInformation poolInfo = minfo.getPoolInformation();
            if (poolInfo == null) {
                return null;
            }
            return poolInfo.getVmVCDN();
        }
        
        return null;
    });

    /**
     * This and the following tracker image fields share one pattern: read a local SVI value from a
     * VmInformation and return null for any other machine type.
     */
    public static final AttrDefn<String> TRACKER_RDSSERVER_BASE_IMAGE_PATH = new AttrDefn<>(
        "$baseVmPath", (info -> {
            final MachineInformation minfo = (MachineInformation) info;
            String vmPath = null;

            if (minfo instanceof VmInformation) {
                final VmInformation vminfo = (VmInformation) minfo;
                vmPath = vminfo.localSviParentVm();
            }
            return vmPath;
        }));
    
    /**
     * Directory counterpart of "$baseVmPath", read as a plain string from pae-SVIVmParentVM.
     */
    public static final AttrDefn<String> RDSSERVER_BASE_IMAGE_PATH = new AttrDefn<>(
          "$baseVmPath", "pae-SVIVmParentVM", LDAPAttrTransform.STRING, null);

    public static final AttrDefn<String> TRACKER_RDSSERVER_BASE_IMAGE_SNAPSHOT_PATH = new AttrDefn<>(
        "$baseVmSnapshotPath", (info -> {
            final MachineInformation minfo = (MachineInformation) info;
            String vmPath = null;

            if (minfo instanceof VmInformation) {
                final VmInformation vminfo = (VmInformation) minfo;
                vmPath = vminfo.localSviSnapshot();
            }
            return vmPath;
        }));
    
    /**
     * Directory counterpart of "$baseVmSnapshotPath", read from pae-SVIVmSnapshot.
     */
    public static final AttrDefn<String> RDSSERVER_BASE_IMAGE_SNAPSHOT_PATH = new AttrDefn<>(
            "$baseVmSnapshotPath", "pae-SVIVmSnapshot", LDAPAttrTransform.STRING, null);
    
    public static final AttrDefn<String> TRACKER_RDSSERVER_BASE_SNAPSHOT_MOID = new AttrDefn<>(
        "baseVmSnapshotId", (info -> {
            final MachineInformation minfo = (MachineInformation) info;
            String moid = null;

            if (minfo instanceof VmInformation) {
                final VmInformation vminfo = (VmInformation) minfo;
                moid = vminfo.localSviSnapshotMoid();
            }

            return moid;
        }));
    
    /**
     * Directory counterpart of "baseVmSnapshotId", read from pae-SVIVmSnapshotMOID.
     */
    public static final AttrDefn<String> RDSSERVER_BASE_SNAPSHOT_MOID = new AttrDefn<>(
            "baseVmSnapshotId", "pae-SVIVmSnapshotMOID", LDAPAttrTransform.STRING, null);
    
    public static final AttrDefn<String> TRACKER_RDSSERVER_PENDING_BASE_IMAGE_PATH = new AttrDefn<>(
        "$pendingBaseVmPath", (info -> {
            final MachineInformation minfo = (MachineInformation) info;
            String vmPath = null;

            if (minfo instanceof VmInformation) {
                final VmInformation vminfo = (VmInformation) minfo;
                vmPath = vminfo.localSviPendingParentVm();
            }
            return vmPath;
        }));
    
    /**
     * Directory pending parent VM path. It is in ldapAttrDefns and in RDS_SERVER_OPERATION_ENTITY.
     */
    public static final AttrDefn<String> RDSSERVER_PENDING_BASE_IMAGE_PATH = new AttrDefn<>(
          "$pendingBaseVmPath", "pae-SVIVmPendingParentVM", LDAPAttrTransform.STRING, null);

    /**
     * Pending snapshot path read from pae-SVIVmPendingSnapshot. It is in ldapAttrDefns and in
     * RDS_SERVER_OPERATION_ENTITY.
     */
    public static final AttrDefn<String> RDSSERVER_PENDING_BASE_SNAPSHOT_PATH = new AttrDefn<>(
        "pendingBaseVmSnapshotId",  "pae-SVIVmPendingSnapshot",  LDAPAttrTransform.STRING, null);

    /**
     * Prefers the parent VM snapshot path of the pool's pending image. It falls back to the VM's
     * local pending snapshot when the pool has no pending image or that image has no path. For
     * example, a pool without a pending image yields localSviPendingSnapshot.
     */
    public static final AttrDefn<String> TRACKER_RDSSERVER_PENDING_BASE_SNAPSHOT_PATH = new AttrDefn<>(
        "$pendingBaseVmSnapshotPath", (info -> {
            final MachineInformation minfo = (MachineInformation) info;
            String vmPath = null;

            if (minfo instanceof VmInformation) {
                final VmInformation vmInfo = (VmInformation) minfo;
                final Image pendingImage = getPendingImage(vmInfo);

                if (pendingImage != null) {
                    vmPath = pendingImage.getParentVMSnapshotPath();
                }

                if (vmPath == null) {
                    vmPath = vmInfo.localSviPendingSnapshot();
                }
            }
            return vmPath;
        }));

    /**
     * Pending snapshot MOID from the VM's local SVI data; non-VM machines give null.
     */
    public static final AttrDefn<String> TRACKER_RDSSERVER_PENDING_BASE_SNAPSHOT_MOID = new AttrDefn<>(
        "pendingBaseVmSnapshotId", (info -> {
            final MachineInformation minfo = (MachineInformation) info;
            String moid = null;

            if (minfo instanceof VmInformation) {
                final VmInformation vminfo = (VmInformation) minfo;
                moid = vminfo.localSviPendingSnapshotMoid();
            }

            return moid;
        }));

    public static final AttrDefn<String> RDSSERVER_PENDING_BASE_SNAPSHOT_MOID = new AttrDefn<>(
        "pendingBaseVmSnapshotId", "pae-SVIVmPendingSnapshotMOID", LDAPAttrTransform.STRING, null);

    /**
     * Pending image type from pae-SVIVmPendingImage, read as an int, with
     * VM.ImageType.UNSET_IMAGE's type as the trailing argument.
     */
    public static final AttrDefn<Integer> SVI_VM_IMAGE = new AttrDefn<>(
            "$pendingVmImage", "pae-SVIVmPendingImage", LDAPAttrTransform.INT, VM.ImageType.UNSET_IMAGE.getType());

    /**
     * Pending image management tag DN from the VM's local SVI data; null for non-VM machines.
     */
    public static final AttrDefn<String> TRACKER_PENDING_IM_TAG_DN = new AttrDefn<>(
        "$trackerPendingImageManagementTagDn", (info -> {
            final MachineInformation minfo = (MachineInformation) info;
            String pendingImageManagementTagDn = null;

            if (minfo instanceof VmInformation) {
                final VmInformation vminfo = (VmInformation) minfo;
                pendingImageManagementTagDn = vminfo.localSviPendingIMTagDN();
            }
            return pendingImageManagementTagDn;
        }));
    
    /**
     * Current image management tag DN from the VM. CURRENT_IM_TAG_ID derives its id from this
     * tracker value.
     */
    public static final AttrDefn<String> TRACKER_CURRENT_IM_TAG_DN = new AttrDefn<>(
        "$trackerCurrentImageManagementTagDn", (info -> {
            final MachineInformation minfo = (MachineInformation) info;
            String currentImageManagementTagDn = null;

            if (minfo instanceof VmInformation) {
                final VmInformation vminfo = (VmInformation) minfo;
                currentImageManagementTagDn = vminfo.localSviCurrentIMTagDN();
            }

            return currentImageManagementTagDn;
        }));
    
    /**
     * Current image management stream DN from the VM. CURRENT_IM_STREAM_ID derives its id from
     * this tracker value.
     */
    public static final AttrDefn<String> TRACKER_CURRENT_IM_STREAM_DN = new AttrDefn<>(
        "$trackerCurrentImageManagementStreamDn", (info -> {
            final MachineInformation minfo = (MachineInformation) info;
            String currentImageManagementStreamDn = null;

            if (minfo instanceof VmInformation) {
                final VmInformation vminfo = (VmInformation) minfo;
                currentImageManagementStreamDn = vminfo.localSviCurrentIMStreamDN();
            }

            return currentImageManagementStreamDn;
        }));
    
    /**
     * Pending image management stream DN from the VM's local SVI data; null for non-VM machines.
     */
    public static final AttrDefn<String> TRACKER_PENDING_IM_STREAM_DN = new AttrDefn<>(
        "$trackerPendingImageManagementStreamDn", (info -> {
            final MachineInformation minfo = (MachineInformation) info;
            String pendingImageManagementStreamDn = null;

            if (minfo instanceof VmInformation) {
                final VmInformation vminfo = (VmInformation) minfo;
                pendingImageManagementStreamDn = vminfo.localSviPendingIMStreamDN();
            }

            return pendingImageManagementStreamDn;
        }));
 
    /**
     * Current stream DN read from pae-CurrentImageStreamDN with the DN transform.
     */
    public static final AttrDefn<String> CURRENT_IM_STREAM_DN =
            new AttrDefn<>( "$currentImageStreamDn", "pae-CurrentImageStreamDN", LDAPAttrTransform.DN, null);

    /**
     * Derives "imageManagementStreamId" by handing TRACKER_CURRENT_IM_STREAM_DN and the
     * IMAGE_MANAGEMENT_STREAM store factory to ObjectGuidAndDnTransform.
     */
    public static final AttrDefn<String> CURRENT_IM_STREAM_ID =
            new AttrDefn<>( "imageManagementStreamId", new ObjectGuidAndDnTransform(TRACKER_CURRENT_IM_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));

    private static final AttrDefn<String> CURRENT_IM_TAG_DN =
            new AttrDefn<>( "$currentImageTagDn", "pae-CurrentImageTagDN", LDAPAttrTransform.DN, null);

    /**
     * Derives "imageManagementTagId" from TRACKER_CURRENT_IM_TAG_DN with the IMAGE_MANAGEMENT_TAG
     * store factory.
     */
    public static final AttrDefn<String> CURRENT_IM_TAG_ID =
            new AttrDefn<>("imageManagementTagId", new ObjectGuidAndDnTransform(TRACKER_CURRENT_IM_TAG_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));

    public static final AttrDefn<String> PENDING_IM_STREAM_DN =
            new AttrDefn<>( "$pendingImageManagementStreamId", "pae-PendingImageStreamDN", LDAPAttrTransform.DN, null);

    /**
     * Derives the pending stream id from the directory DN above. PENDING_IM_STREAM_DN is in
     * ldapAttrDefns, and this id is in RDS_SERVER_OPERATION_ENTITY.
     */
    public static final AttrDefn<String> PENDING_IM_STREAM_ID =
            new AttrDefn<>( "pendingImageManagementStreamId", new ObjectGuidAndDnTransform(PENDING_IM_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM) );

    public static final AttrDefn<String> PENDING_IM_TAG_DN =
            new AttrDefn<>( "$pendingImageManagementTagId", "pae-PendingImageTagDN", LDAPAttrTransform.DN, null);

    /**
     * Derives the pending tag id from the directory pending tag DN with the IMAGE_MANAGEMENT_TAG
     * store factory.
     */
    public static final AttrDefn<String> PENDING_IM_TAG_ID =
            new AttrDefn<>( "pendingImageManagementTagId", new ObjectGuidAndDnTransform(PENDING_IM_TAG_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));

    /**
     * Single-user mode flag from pae-ServerInDesktopMode, with Boolean.FALSE as the trailing
     * argument; it is listed in ldapAttrDefns.
     */
    public static final AttrDefn<Boolean> RDSSERVER_IN_SINGLE_USER_MODE = new AttrDefn<>(
            "$rdsServerInSingleUserMode",
            "pae-ServerInDesktopMode", LDAPAttrTransform.BOOLEAN,
            Boolean.FALSE);
    public static final AttrDefn<String> LDAP_ATTR_VM_STATE = new AttrDefn<>("$vmState",
            "pae-VmState", LDAPAttrTransform.STRING, null);
    /**
     * Converts the raw pae-VmState string to a VmState through VmInformation.stringToState.
     * RDS_SERVER_OPERATION_ENTITY reads it next to the SVI operation fields.
     */
    public static final AttrDefn<VmState> VM_STATE = new AttrDefn<>("$vmState",
        new AbstractReadOnlySingleAttrTransform<VmState, String>(
            LDAP_ATTR_VM_STATE) {
        @Override
        protected VmState get(final String storedValue) {
            return VmInformation.stringToState(storedValue);
        }
    });
    /**
     * Per-NIC network labels. The cast to VmInformation assumes that any machine with a managing
     * driver is a VM. Without a driver the result is an immutable empty map, which
     * NetworkLabelNamesTransform turns into an empty list.
     */
    public static final AttrDefn<Map<String, String>> AUTO_ASSIGNED_NETWORK_LABELS = new AttrDefn<>(
        "$assignedNetworkLabels", (info -> {
            final MachineInformation minfo = (MachineInformation) info;

            // Network labels are only read when a managing driver is present.
            if (minfo.getManagingDriver() != null) {
                final VmInformation vminfo = (VmInformation) minfo;
                return vminfo.getNetworkLabelsByNic();
            }
            return Collections.emptyMap();
        }));
    private static final AttrDefn<String> SVI_OPERATION_FLAGS = new AttrDefn<>(
            "$SVIVmOperationFlags", "pae-SVIVmOperationFlags", LDAPAttrTransform.STRING, null);
    /**
     * MapToStringTransform turns the single pae-SVIVmOperationFlags string into a map. ON_ERROR
     * and IC_VIRTUAL_TPM_STRING each pick one key out of that map.
     */
    private static final AttrDefn<Map<String, String>> OPERATION_FLAGS = new AttrDefn<>("$flags",
            new MapToStringTransform(SVI_OPERATION_FLAGS));
    private static final AttrDefn<String> ON_ERROR = new AttrDefn<>(
            "$onError", new MapEntryTransform(OPERATION_FLAGS, "onError", MapEntryTransform.getMapFactory()));
    /**
     * Maps the "onError" flag to a Boolean: "StopOnError" is TRUE and "ContinueOnError" is FALSE.
     * The chain runs from the flags string to the map, then to the entry, then to the Boolean.
     */
    public static final AttrDefn<Boolean> STOP_ON_ERROR =
            new AttrDefn<>("$stopOnError", new MapTransform<>(ON_ERROR, Map.of(
                    Boolean.TRUE, "StopOnError",
                    Boolean.FALSE, "ContinueOnError")));
    public static final AttrDefn<String> OPERATION_ID = new AttrDefn<>("$operationId", "pae-SVIVmOperationId", LDAPAttrTransform.STRING, null);
    /**
     * Operation schedule from pae-SVIVmOperationSchedule, read through the DATE transform as a
     * java.util.Date.
     */
    public static final AttrDefn<Date> SCHEDULED_TIME = new AttrDefn<>("$scheduledTime", "pae-SVIVmOperationSchedule", LDAPAttrTransform.DATE, null);

    private static final AttrDefn<String> IC_VIRTUAL_TPM_STRING =
            new AttrDefn<>("$addVirtualTPM", new MapEntryTransform(OPERATION_FLAGS, "addVirtualTPM", MapEntryTransform.getMapFactory()));
    /**
     * Reads the "addVirtualTPM" flag as a Boolean through BooleanToStringTransform, with
     * Boolean.FALSE as its second argument.
     */
    public static final AttrDefn<Boolean> IC_VIRTUAL_TPM = new AttrDefn<>("$virtualTPM", new BooleanToStringTransform(IC_VIRTUAL_TPM_STRING, Boolean.FALSE));

    /**
     * Directory CN through the shared CN_ATTR_DEFN; ldapAttrDefns lists it.
     */
    public static final AttrDefn<String> LDAP_ATTR_CN = new AttrDefn<>(
        "$cn", new StoreAttrDefn[] { LDAPAttrDefn.CN_ATTR_DEFN });
    /**
     * Tracker CN, read through the InformationBase supertype, so it works for any tracker object,
     * not only machines.
     */
    public static final AttrDefn<String> RDSSERVER_CN = new AttrDefn<>("$rdsCn",  info -> ((InformationBase) info).getCn());

    /**
     * Pending parent VM path and snapshot MOID from the directory; FARM_ENTITY lists both
     * alongside the farm's own fields.
     */
    public static final AttrDefn<String> IC_PENDING_PARENT_VM_PATH = new AttrDefn<>(
        "$instantClonePendingParentVmPath", "pae-PendingParentVMPath", LDAPAttrTransform.STRING, null);
    public static final AttrDefn<String> IC_PENDING_PARENT_VM_SNAPSHOT_MOID = new AttrDefn<>(
        "$instantClonePendingParentVmSnapshotMoid", "pae-PendingParentVMSnapshotMOID", LDAPAttrTransform.STRING, null);

    /**
     * Folder DN of the machine's pool, built with a null-tolerant Optional chain. A machine
     * without a pool, or a pool whose folder DN is null, gives null. AAU_RDS_SERVER_ENTITY uses
     * it.
     */
    public static final AttrDefn<String> TRACKER_FOLDER_DN = new AttrDefn<>("$folderDn",
            (info) -> {
                final MachineInformation mInfo = (MachineInformation) info;
                return Optional.ofNullable(mInfo.getPoolInformation())
                        .map(PoolInformation::getAdminFolderDN)
                        .orElse(null);
            });

    /**
     * Reads the CN through InformationBase; RDS_TRACKER_MACHINE_CN publishes it for
     * AAU_RDS_SERVER_ENTITY.
     */
    private static final DTAttrDefn<String, MachineInformation> TRACKER_MACHINE_CN_INFO = (
        info) -> {

            return ((InformationBase) info).getCn();
    };
    public static final AttrDefn<String> RDS_TRACKER_MACHINE_CN = new AttrDefn<>("$tackerMachineCn",
            TRACKER_MACHINE_CN_INFO);

    //----------------------------------------------------
    public static final DALEntityDefinition FARM_ENTITY = new DALEntityDefinition(
        LocalLDAPObjectStoreFactories.FARM,
        IC_PENDING_PARENT_VM_PATH, IC_PENDING_PARENT_VM_SNAPSHOT_MOID, 
        FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID, FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE, FarmEntityDefinition.IC_PENDING_IMAGE_HELD, FarmEntityDefinition.FARM_NAME
    );

    /**
     * Directory machine entity for farm updates: folder DN, farm DN and configured session limit.
     */
    public static final DALEntityDefinition RDSSERVER_FARM_UPDATE_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.MACHINE,
            RDSSERVER_ADMIN_FOLDER_DN, RDSSERVER_FARM_DN, RDSSERVER_MAXIMUM_SESSIONS_LDAP);
    /**
     * Directory listing of servers with name, GUID, resolved farm id and folder DN.
     */
    public static final DALEntityDefinition LDAP_RDSSERVER_IN_FARM_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.MACHINE,
            RDSSERVER_NAME, RDSSERVER_OBJECT_GUID, RDSSERVER_FARM_ID, 
            RDSSERVER_ADMIN_FOLDER_DN);
    /**
     * Starts as a copy-style definition over LDAP_RDSSERVER_IN_FARM_ENTITY. The static block below
     * adds DT_ALL_RDSSERVER_INFO_ENTITY, so the entity covers both stores.
     */
    public static final DALEntityDefinition ALL_RDSSERVER_INFO_ENTITY = new DALEntityDefinition(
            LDAP_RDSSERVER_IN_FARM_ENTITY);
    
    /**
     * Tracker store keyed by MACHINE_CN. Its accessor admits only machines that pass
     * RDSServerUtil.isPossibleRDSServer.
     */
    public static final DALObjectStoreFactory DT_ALL_RDSSERVER_FACTORY = new DTObjectStoreFactory(
            MACHINE_CN, new RDSServerInfoAccessor());

    /**
     * Tracker side of ALL_RDSSERVER_INFO_ENTITY, carrying only the machine type.
     */
    public static final DALEntityDefinition DT_ALL_RDSSERVER_INFO_ENTITY = new DALEntityDefinition(
        DT_ALL_RDSSERVER_FACTORY,
        RDSSERVER_TYPE);

    /**
     * Tracker entity for agent details over the same RDS server filter. It lists ids, CNs, folder
     * DN, and agent version and build fields imported from MachineEntityDefinition.
     */
    public static final DALEntityDefinition AAU_RDS_SERVER_ENTITY = new DALEntityDefinition(
            DT_ALL_RDSSERVER_FACTORY,
            MACHINE_ID,MACHINE_TYPE, MACHINE_CN, MACHINE_DESKTOP_ID, TRACKER_FOLDER_DN,RDS_TRACKER_MACHINE_CN,  MACHINE_AGENT_VERSION, MACHINE_AGENT_BUILD, APPV_AGENT_BUILD,
            APPV_AGENT_VERSION, DEM_AGENT_BUILD, DEM_AGENT_VERSION, DEEM_AGENT_BUILD, DEEM_AGENT_VERSION);
    
    static {
        // Has to run after both entity definitions exist. Because it sits in a static block that
        // follows them, it sees fully built objects.
        ALL_RDSSERVER_INFO_ENTITY.addEntityDefinition(DT_ALL_RDSSERVER_INFO_ENTITY);
    }

    /**
     * Reads the "STATE" entry of the agent upgrade info map and converts it with
     * AgentUpgradeState.getValueOf; the map must be non-null.
     */
    public static final AttrDefn<AgentUpgradeState> AGENT_UPGRADE_STATE = new AttrDefn<>("$agentUpgradeState",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            String stateString = (String)minfo.getAgentUpgradeInfoMap().get("STATE");
            return AgentUpgradeState.getValueOf(stateString);
        });

    /**
     * Combines the "RESULT" and "ERRORCODE" entries into one AgentUpgradeResult through
     * getValueOf.
     */
    public static final AttrDefn<AgentUpgradeResult> AGENT_UPGRADE_RESULT = new AttrDefn<>("$agentUpgradeResult",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            String agentUpgradeResultString = (String)minfo.getAgentUpgradeInfoMap().get("RESULT");
            String agentUpgradeErrorCodeString = (String)minfo.getAgentUpgradeInfoMap().get("ERRORCODE");
            return AgentUpgradeResult.getValueOf(agentUpgradeResultString, agentUpgradeErrorCodeString);
        });

    /**
     * Returns the raw "AGENTLASTUPDATE" string from the upgrade info map without parsing it.
     */
    public static final AttrDefn<String> AGENT_UPGRADE_LAST_UPDATE = new AttrDefn<>("$agentLastUpgrade",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            return (String)minfo.getAgentUpgradeInfoMap().get("AGENTLASTUPDATE");
        });

    /**
     * Returns the raw "ERRORDESC" string as the upgrade error message.
     */
    public static final AttrDefn<String> AGENT_UPGRADE_ERROR_MESSAGE = new AttrDefn<>("$agentUpgradeErrorMessage",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            return (String)minfo.getAgentUpgradeInfoMap().get("ERRORDESC");
        });
    
    /**
     * The DEEM agent fields repeat the main agent pattern with their own keys: result plus error
     * code, state, last update and error description.
     */
    public static final AttrDefn<AgentUpgradeResult> RDS_DEEM_AGENT_UPGRADE_RESULT = new AttrDefn<>("$deemAgentUpgradeResult",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            String deemAgentUpgradeResultString = (String)minfo.getAgentUpgradeInfoMap().get("DeemAgentUpdateResult");
            String agentUpgradeErrorCodeString = (String)minfo.getAgentUpgradeInfoMap().get("DeemAgentErrorCode");
            return AgentUpgradeResult.getValueOf(deemAgentUpgradeResultString, agentUpgradeErrorCodeString);
        });
    
    public static final AttrDefn<InventoryEnums.AgentUpgradeState> RDS_DEEM_AGENT_UPGRADE_STATE = new AttrDefn<>("$deemAgentUpgradeState",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            String deemAgentUpgradeStateString = (String)minfo.getAgentUpgradeInfoMap().get("DeemAgentState");
            return AgentUpgradeState.getValueOf(deemAgentUpgradeStateString);
        });
    
    public static final AttrDefn<String> RDS_DEEM_AGENT_UPGRADE_LAST_UPDATE = new AttrDefn<>("$deemAgentLastUpgrade",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            return (String)minfo.getAgentUpgradeInfoMap().get("DeemAgentLastUpdate");
        });

    public static final AttrDefn<String> RDS_DEEM_AGENT_UPDATE_ERROR_DESC = new AttrDefn<>("$deemAgentUpgradeErrorMessage",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            return (String)minfo.getAgentUpgradeInfoMap().get("DeemAgentErrorDsc");
        });

    
    /**
     * The DEM agent fields follow the same pattern with "DemAgent" keys, such as
     * "DemAgentUpdateResult" combined with "DemAgentErrorCode".
     */
    public static final AttrDefn<AgentUpgradeResult> RDS_DEM_AGENT_UPGRADE_RESULT = new AttrDefn<>("$demUpgradeResult",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            String deemAgentUpgradeResultString = (String)minfo.getAgentUpgradeInfoMap().get("DemAgentUpdateResult");
            String agentUpgradeErrorCodeString = (String)minfo.getAgentUpgradeInfoMap().get("DemAgentErrorCode");
            return AgentUpgradeResult.getValueOf(deemAgentUpgradeResultString, agentUpgradeErrorCodeString);        
        });
    
    public static final AttrDefn<InventoryEnums.AgentUpgradeState> RDS_DEM_AGENT_UPGRADE_STATE = new AttrDefn<>("$demAgentUpgradeState",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            String deemAgentUpgradeStateString = (String)minfo.getAgentUpgradeInfoMap().get("DemAgentState");
            return AgentUpgradeState.getValueOf(deemAgentUpgradeStateString);
        });
    
    public static final AttrDefn<String> RDS_DEM_AGENT_UPGRADE_LAST_UPDATE = new AttrDefn<>("$demAgentLastUpgrade",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            return (String)minfo.getAgentUpgradeInfoMap().get("DemAgentLastUpdate");
        });
    
    public static final AttrDefn<String> RDS_DEM_AGENT_UPDATE_ERROR_DESC = new AttrDefn<>("$demAgentUpgradeErrorMessage",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            return (String)minfo.getAgentUpgradeInfoMap().get("DemAgentErrorDsc");
        });
    

    /**
     * The App Volume agent fields use the "AppVolumeAgent" keys in the same result, state,
     * error-description and last-update layout.
     */
    public static final AttrDefn<AgentUpgradeResult> RDS_APPVOLUME_AGENT_UPGRADE_RESULT = new AttrDefn<>("$appVolumeAgentUpgradeResult",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            String appVolumeAgentUpgradeResultString = (String)minfo.getAgentUpgradeInfoMap().get("AppVolumeAgentUpdateResult");
            String agentUpgradeErrorCodeString = (String)minfo.getAgentUpgradeInfoMap().get("AppVolumeAgentErrorCode");
            return AgentUpgradeResult.getValueOf(appVolumeAgentUpgradeResultString, agentUpgradeErrorCodeString);
        });
    
    public static final AttrDefn<InventoryEnums.AgentUpgradeState> RDS_APPVOLUME_AGENT_UPGRADE_STATE = new AttrDefn<>("$appVolumeAgentUpgradeState",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            String appVolumeAgentUpgradeStateString = (String)minfo.getAgentUpgradeInfoMap().get("AppVolumeAgentState");
            return AgentUpgradeState.getValueOf(appVolumeAgentUpgradeStateString);
        });
    
    public static final AttrDefn<String> RDS_APPVOLUME_AGENT_UPDATE_ERROR_DESC = new AttrDefn<>("$appVolumeAgentUpgradeErrorMessage",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            return (String)minfo.getAgentUpgradeInfoMap().get("AppVolumeAgentErrorDsc");
        });
    
    public static final AttrDefn<String> RDS_APPVOLUME_AGENT_UPGRADE_LAST_UPDATE = new AttrDefn<>("$appVolumeAgentLastUpgrade",
        info -> {
            MachineInformation minfo = (MachineInformation) info;
            return (String)minfo.getAgentUpgradeInfoMap().get("AppVolumeAgentLastUpdate");
        });
    
    /**
     * Capacity provider DN of the machine's pool. Non-VM machines and VMs without a pool give
     * null.
     */
    public static final AttrDefn<String> RDS_SERVER_CP_DN = new AttrDefn<>(
        "$capacityProviderDn", (info) -> {
            final MachineInformation minfo = (MachineInformation) info;

            if (minfo instanceof VmInformation) {
                PoolInformation poolInfo = minfo.getPoolInformation();
                if (poolInfo == null) {
                    return null;
                }
                return poolInfo.getCapacityProviderDN();
            }

            return null;
        });

    /**
     * Resolves the capacity provider DN with the CAPACITY_PROVIDER store factory.
     * NetworkLabelNamesTransform uses a null result to choose the no-provider branch.
     */
    public static final AttrDefn<String> CAPACITY_PROVIDER_ID = new AttrDefn<>(
        "$capacityProviderId", new ObjectGuidAndDnTransform(RDS_SERVER_CP_DN, LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER));
    /**
     * NIC MAC address map for VMs. Other machines get a new empty HashMap; a VM's map is returned
     * as the tracker gives it and may be null.
     */
    public static final AttrDefn<Map<String,String>> RDS_SERVER_MAC_ADDRESS_MAP = new 
    AttrDefn<>("$managedMachineData.networkLabelData", (info)->{
      final MachineInformation minfo = (MachineInformation) info;
      Map<String, String> macAddressMap = new HashMap<String, String>();
      if (minfo instanceof VmInformation) {
        final VmInformation vminfo = (VmInformation)minfo;
        macAddressMap = vminfo.getMacAddressMap();
      } 
      return macAddressMap;
    });

    /**
     * Passes its four inputs to NetworkLabelNamesTransform as stored attributes, and get reads
     * them back from the partial object. dtAttrDefns lists all four inputs as well as this field.
     */
    public static final AttrDefn<List<String>> NETWORK_LABEL_NAMES =
            new AttrDefn<>("$networkLabelNames",
                    new NetworkLabelNamesTransform(
                            AUTO_ASSIGNED_NETWORK_LABELS,
                            CAPACITY_PROVIDER_ID,
                            RDS_SERVER_MAC_ADDRESS_MAP,
                            RDSSERVER_FARM_NAME));

    /**
     * Directory machine entity covering SVI operation data: pending operation, state, logoff
     * policy, schedule, flag-derived Booleans, image type, and pending image, stream and tag ids.
     */
    public static final DALEntityDefinition RDS_SERVER_OPERATION_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.MACHINE, RDSSERVER_OPERATION_STATE,
            VM_STATE, RDSSERVER_FARM_DN, RDSSERVER_PENDING_BASE_IMAGE_PATH,
            RDSSERVER_PENDING_BASE_SNAPSHOT_PATH, STOP_ON_ERROR, OPERATION_ID, RDSSERVER_PENDING_OPERATION,
            RDSSERVER_OPERATION_POLICY, SCHEDULED_TIME, IC_VIRTUAL_TPM, SVI_VM_IMAGE,
            PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID, RDSSERVER_PENDING_BASE_SNAPSHOT_MOID);

    /**
     * Tracker store for the main entity. Its accessor admits only machines in a pool with a
     * normalized DN and a multi-session pool type.
     */
    public static final DALObjectStoreFactory dtFactory = new DTObjectStoreFactory(MACHINE_CN,
            new AssignedRDSServerInfoAccessor());
    /**
     * The three sets are filled in the static block below. Because they are HashSets, a definition
     * added twice is kept once, and their iteration order is unspecified.
     */
    private static final Collection<AttrDefn<?>> ldapAttrDefns = new HashSet<>();
    private static final Collection<AttrDefn<?>> dtAttrDefns = new HashSet<>();
    private static final Collection<AttrDefn<?>> updateAttrDefns = new HashSet<>();
    static {
        // Directory definitions for the main entity. Derived values such as RDSSERVER_OS sit next
        // to the raw attributes they read.
        ldapAttrDefns.add(RDSSERVER_MAXIMUM_SESSIONS_LDAP);
        ldapAttrDefns.add(RDSSERVER_IN_SINGLE_USER_MODE);
        ldapAttrDefns.add(RDSSERVER_OBJECT_GUID);
        ldapAttrDefns.add(RDSSERVER_OS_VERSION_NUMBER);
        ldapAttrDefns.add(RDSSERVER_OS);
        ldapAttrDefns.add(LDAP_ATTR_CN);
        ldapAttrDefns.add(RDSSERVER_PENDING_BASE_SNAPSHOT_PATH);
        ldapAttrDefns.add(RDSSERVER_PENDING_BASE_IMAGE_PATH);
        ldapAttrDefns.add(RDSSERVER_PENDING_BASE_SNAPSHOT_MOID);
        ldapAttrDefns.add(PENDING_IM_STREAM_DN);
        ldapAttrDefns.add(PENDING_IM_TAG_DN);

        // Tracker definitions for the main entity, including agent and upgrade fields and the
        // inputs of NETWORK_LABEL_NAMES.
        dtAttrDefns.add(RDSSERVER_VIRTUAL_CENTER_DN);
        dtAttrDefns.add(RDSSERVER_MS_MODE);
        dtAttrDefns.add(RDSSERVER_DNSNAME);
        dtAttrDefns.add(MACHINE_AGENT_VERSION);
        dtAttrDefns.add(MACHINE_AGENT_BUILD);
        dtAttrDefns.add(MACHINE_AGENT_VERSION_AND_BUILD);
        dtAttrDefns.add(DEEM_AGENT_VERSION);
        dtAttrDefns.add(DEEM_AGENT_BUILD);
        dtAttrDefns.add(APPV_AGENT_VERSION);
        dtAttrDefns.add(APPV_AGENT_BUILD);
        dtAttrDefns.add(MACHINE_IP_V4);
        dtAttrDefns.add(MACHINE_IP_V6);
        dtAttrDefns.add(MACHINE_REA_VERSION);
        dtAttrDefns.add(MACHINE_REA_BUILD);
        dtAttrDefns.add(RDSSERVER_MAXIMUM_SESSIONS_AGENT);
        dtAttrDefns.add(RDSSERVER_STATUS);
        dtAttrDefns.add(RDSServerMonitorEntityDefinition.RDSSERVER_LOAD_PREFERENCE);
        dtAttrDefns.add(RDSSERVER_LOAD_INDEX);
        dtAttrDefns.add(RDSSERVER_SESSIONCOUNT);
        dtAttrDefns.add(MACHINE_VM_MOID);
        dtAttrDefns.add(RDSSERVER_TYPE);
        dtAttrDefns.add(VC_OBJECTID);
        dtAttrDefns.add(AUTO_ASSIGNED_NETWORK_LABELS);
        dtAttrDefns.add(RDSSERVER_FARM_NAME);
        dtAttrDefns.add(FARM_ID);
        dtAttrDefns.add(RDSSERVER_ID);
        dtAttrDefns.add(TRACKER_RDSSERVER_NAME);
        dtAttrDefns.add(TRACKER_RDSSERVER_DESCRIPTION);
        dtAttrDefns.add(TRACKER_ATTR_ADMIN_FOLDER_DN);
        dtAttrDefns.add(TRACKER_ATTR_MS_ENHANCED_MODE_SUPPORTED);
        dtAttrDefns.add(TRACKER_RDSSERVER_ENABLED);
        dtAttrDefns.add(TRACKER_RDSSERVER_PENDING_OPERATION);
        dtAttrDefns.add(TRACKER_RDSSERVER_OPERATION_STATE);
        dtAttrDefns.add(TRACKER_RDSSERVER_OPERATION_POLICY);
        dtAttrDefns.add(TRACKER_CURRENT_IM_STREAM_DN);
        dtAttrDefns.add(TRACKER_CURRENT_IM_TAG_DN);
        dtAttrDefns.add(TRACKER_PENDING_IM_STREAM_DN);
        dtAttrDefns.add(TRACKER_PENDING_IM_TAG_DN);
        dtAttrDefns.add(TRACKER_RDSSERVER_BASE_IMAGE_PATH);
        dtAttrDefns.add(TRACKER_RDSSERVER_BASE_IMAGE_SNAPSHOT_PATH);
        dtAttrDefns.add(TRACKER_RDSSERVER_BASE_SNAPSHOT_MOID);
        dtAttrDefns.add(TRACKER_RDSSERVER_PENDING_BASE_IMAGE_PATH);
        dtAttrDefns.add(TRACKER_RDSSERVER_PENDING_BASE_SNAPSHOT_MOID);
        dtAttrDefns.add(TRACKER_RDSSERVER_PENDING_BASE_SNAPSHOT_PATH);
        dtAttrDefns.add(TRACKER_RDSSERVER_FARM_ID);

        dtAttrDefns.add(TRACKER_RDSSERVER_ACCESS_GROUP_GUID);
        
        
        dtAttrDefns.add(AGENT_UPGRADE_RESULT);
        dtAttrDefns.add(AGENT_UPGRADE_STATE);
        dtAttrDefns.add(AGENT_UPGRADE_ERROR_MESSAGE);
        
        dtAttrDefns.add(DEM_AGENT_VERSION);
        dtAttrDefns.add(DEM_AGENT_VERSION_AND_BUILD);
        dtAttrDefns.add(NETWORK_LABEL_NAMES);
        dtAttrDefns.add(APPVOLUME_AGENT_HAS_NEW_VERSION);
        dtAttrDefns.add(DEEM_AGENT_HAS_NEW_VERSION);
        dtAttrDefns.add(AGENT_HAS_NEW_VERSION);
        
        dtAttrDefns.add(RDS_APPVOLUME_AGENT_UPGRADE_LAST_UPDATE);
        dtAttrDefns.add(RDS_APPVOLUME_AGENT_UPDATE_ERROR_DESC);
        dtAttrDefns.add(RDS_APPVOLUME_AGENT_UPGRADE_STATE);
        dtAttrDefns.add(RDS_APPVOLUME_AGENT_UPGRADE_RESULT);
        
        dtAttrDefns.add(RDS_DEEM_AGENT_UPGRADE_LAST_UPDATE);
        dtAttrDefns.add(RDS_DEEM_AGENT_UPDATE_ERROR_DESC);
        dtAttrDefns.add(RDS_DEEM_AGENT_UPGRADE_STATE);
        dtAttrDefns.add(RDS_DEEM_AGENT_UPGRADE_RESULT);
        dtAttrDefns.add(APPV_AGENT_BUILD);
        dtAttrDefns.add(APPV_AGENT_VERSION);
        dtAttrDefns.add(APPV_AGENT_VERSION_AND_BUILD);
        dtAttrDefns.add(DEEM_AGENT_BUILD);
        dtAttrDefns.add(DEEM_AGENT_VERSION);
        dtAttrDefns.add(DEEM_AGENT_VERSION_AND_BUILD);
        dtAttrDefns.add(AGENT_UPGRADE_LAST_UPDATE);
        
        dtAttrDefns.add(DEM_AGENT_BUILD);
        dtAttrDefns.add(RDS_DEM_AGENT_UPGRADE_RESULT);
        dtAttrDefns.add(RDS_DEM_AGENT_UPGRADE_STATE);
        dtAttrDefns.add(RDS_DEM_AGENT_UPDATE_ERROR_DESC);
        dtAttrDefns.add(RDS_DEM_AGENT_UPGRADE_LAST_UPDATE);
        dtAttrDefns.add(DEM_AGENT_HAS_NEW_VERSION);

        dtAttrDefns.add(CAPACITY_PROVIDER_ID);
        dtAttrDefns.add(RDS_SERVER_MAC_ADDRESS_MAP);

        // Only these two fields form UPDATE_RDSSERVER_ENTITY; the negated enabled flag and the
        // configured session limit.
        updateAttrDefns.add(RDSSERVER_ENABLED);
        updateAttrDefns.add(RDSSERVER_MAXIMUM_SESSIONS_LDAP);
    }
    /**
     * The entity definitions are built after the static block has filled the sets. Static fields
     * initialize in textual order, so moving them above that block would build them while the sets
     * are still empty.
     */
    public static final DALEntityDefinition LDAP_RDSSERVER_INFO_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.MACHINE, ldapAttrDefns);
    
    public static final DALEntityDefinition DT_RDSSERVER_INFO_ENTITY = new DALEntityDefinition(
            dtFactory, dtAttrDefns);

    public static final DALEntityDefinition UPDATE_RDSSERVER_ENTITY = new DALEntityDefinition(
            LocalLDAPObjectStoreFactories.MACHINE, updateAttrDefns);

    /**
     * Main entity: the directory definition, extended in the block below with the tracker entity
     * and a farm join.
     */
    public static final DALEntityDefinition RDSSERVER_INFO_ENTITY = new DALEntityDefinition(
            LDAP_RDSSERVER_INFO_ENTITY);
    static {
        // Attaches the tracker entity, so one RDSSERVER_INFO_ENTITY spans both stores.
        RDSSERVER_INFO_ENTITY.addEntityDefinition(DT_RDSSERVER_INFO_ENTITY);
        // Joins on FARM_ID, the pool CN, marked REQUIRED. It brings in farm pending image, stream
        // and tag fields, along with source and type.
        RDSSERVER_INFO_ENTITY.addEntityDefinition(FARM_ID,
            ForeignKeyType.REQUIRED,
            new DALEntityDefinition(LocalLDAPObjectStoreFactories.FARM,
                FarmEntityDefinition.PENDING_IM_STREAM_DN, FarmEntityDefinition.PENDING_IM_TAG_DN, FarmEntityDefinition.IC_PENDING_PARENT_VM_PATH,
                FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH, FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID, FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID,
                FarmEntityDefinition.FARM_SOURCE, FarmEntityDefinition.FARM_TYPE));
    }

    /**
     * Inverts the map from SVI operation to InventoryOperation: each entry (svi, inv) becomes
     * (inv, svi.name()). Collectors.toMap throws IllegalStateException if two SVI operations map
     * to the same InventoryOperation. Here the method is called from a field initializer, so that
     * would surface as an ExceptionInInitializerError.
     */
    public static MapTransform<InventoryOperation, String> populatePendingOperationTransform(
            AttrDefn<String> stored) {
        Map<InventoryOperation, String> inventoryOperationStringMap = InventoryUtil
                .buildSviOperationToInventoryOperationMap().entrySet().stream().collect(Collectors.toMap(
                        Map.Entry::getValue,
                        entry -> entry.getKey().name()));
        return new MapTransform<>(stored, inventoryOperationStringMap);
    }

    /**
     * Same inversion for statuses: each entry (sviStatus, state) becomes (state,
     * sviStatus.name()), with the same duplicate-key failure as the pending operation map.
     */
    public static MapTransform<InventoryOperationState, String> populateSVIOperationStatusTransform(
            AttrDefn<String> stored) {
        Map<InventoryOperationState, String> inventoryOperationStateStringMap = InventoryUtil
                .buildSviOperationStatusToInventoryOperationStateMap().entrySet().stream().collect(Collectors.toMap(
                        Map.Entry::getValue,
                        entry -> entry.getKey().name()));
        return new MapTransform<>(stored, inventoryOperationStateStringMap);
    }

    /**
     * Throws even when called through reflection, so the class is never instantiated.
     */
    private RDSServerEntityDefinition() {
        throw new IllegalStateException("Entity definition class");
    }

    /**
     * Read-only transform that combines several stored definitions into the list of network names
     * for one server.
     */
    static class NetworkLabelNamesTransform extends AbstractReadOnlyMultiAttrTransform<List<String>> {
        public NetworkLabelNamesTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Chooses by whether a capacity provider id resolved. Without one, it returns the values
         * of the auto-assigned label map, for example {"nic1"→"labelA"} gives ["labelA"]. With
         * one, it hands the MAC keys, the farm's network references and the provider id to
         * CapacityProviderUtil.resolveNetworkNames.
         */
        @Override
        public List<String> get(final DALPartialObject po) {
            String providerId = po.get(CAPACITY_PROVIDER_ID);

            if (providerId == null) {
                Map<String,String> networkLabelMap = po.get(AUTO_ASSIGNED_NETWORK_LABELS);
                // A null map gives an immutable empty list; otherwise the values are copied into a
                // new ArrayList in the map's iteration order.
                return networkLabelMap != null ? new ArrayList<>(networkLabelMap.values()) : Collections.emptyList();

            } else  {
                Map<String,String> macAddressMap = po.get(RDS_SERVER_MAC_ADDRESS_MAP);

                // A null or empty MAC map returns an empty list before any pool lookup or
                // resolution.
                if (macAddressMap == null || macAddressMap.isEmpty()) {
                    return Collections.emptyList();
                }

                return CapacityProviderUtil.resolveNetworkNames(macAddressMap.keySet(), getFarmNetworkRefs(po), providerId);
            }
        }

        /**
         * Looks up the pool again through the DesktopTracker singleton, by the pool CN that
         * "$farmName" carries. A missing pool or missing label specs yields an empty list.
         */
        private static List<String> getFarmNetworkRefs(DALPartialObject po) {
            String cn = po.get(RDSSERVER_FARM_NAME);

            PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(cn);

            if (poolInfo == null || poolInfo.getNetLabelSpecs() == null) {
                return Collections.emptyList();
            }

            return poolInfo.getNetLabelSpecs();
        }
    }

    /**
     * Tracker accessor that filters machines through RDSServerUtil.isPossibleRDSServer, both for a
     * single CN lookup and for listing all machines.
     */
    public static final class RDSServerInfoAccessor implements DTObjectStore.DTAccessor<MachineInformation> {
        @Override
        public MachineInformation get(final String objectId) {
            // A machine that the check rejects is reported as null, just as if no machine had that
            // CN.
            final MachineInformation machineInfo = DesktopTracker.getInstance().getMachineInfoByCn(objectId);
            if (RDSServerUtil.isPossibleRDSServer(machineInfo)) {
                return machineInfo;
            }
            return null;
        }

        @Override
        public Collection<MachineInformation> list() {

            Collection<MachineInformation> machineInfos = DesktopTracker.getInstance().getAllMachines();
            List<MachineInformation> result = new ArrayList<>();
            // A null collection from the tracker gives an empty list instead of null.
            if (machineInfos == null) {
                return result;
            }

            result = machineInfos.stream().filter(RDSServerUtil::isPossibleRDSServer)
                    .collect(Collectors.toList());
            return result;
        }
    }

    /**
     * Accessor that applies its own pool-based check instead of RDSServerUtil, for both single
     * lookups and listings.
     */
    public static final class AssignedRDSServerInfoAccessor
            implements DTObjectStore.DTAccessor<MachineInformation> {
        /**
         * A machine qualifies only if it has a pool with a normalized item DN whose pool type
         * supports multiple sessions. The && operators short-circuit, so getPoolType runs only
         * once the pool and its DN are known to be non-null.
         */
        private boolean isPossibleRDSServer(final MachineInformation mInfo) {
            if (mInfo == null) {
                return false;
            }
            PoolInformation poolInfo = mInfo.getPoolInformation();
            return (poolInfo != null
                    && poolInfo.getNormalizedItemDn() != null
                    && poolInfo.getPoolType().areMultipleSessionsSupported());
        }

        @Override
        public MachineInformation get(final String objectId) {
            MachineInformation minfo = DesktopTracker.getInstance().getMachineInfoByCn(objectId);

            if (isPossibleRDSServer(minfo)) {
                return minfo;
            }
            return null;
        }

        @Override
        public Collection<MachineInformation> list() {
            Collection<MachineInformation> minfos = DesktopTracker.getInstance().getAllMachines();
            List<MachineInformation> result = new ArrayList<>();
            if (minfos == null) {
                return result;
            }
            // Filters every tracker machine with the same check as get, so listing and lookup
            // agree on which machines exist.
            result = minfos.stream().filter(minfo -> isPossibleRDSServer(minfo))
                    .collect(Collectors.toList());
            return result;
        }
    }

    /**
     * Null-tolerant step: a null VM gives a null pool instead of throwing.
     */
    private static PoolInformation getPoolInfo(final VmInformation vminfo) {
        return vminfo != null ? vminfo.getPoolInformation() : null;
    }

    /**
     * Chains the null-tolerant pool lookup to the pool's pending image, so a missing VM or pool
     * yields null. TRACKER_RDSSERVER_PENDING_BASE_SNAPSHOT_PATH relies on this before it falls
     * back.
     */
    private static Image getPendingImage(final VmInformation vminfo) {
        final PoolInformation poolInfo = getPoolInfo(vminfo);

        return poolInfo != null ? poolInfo.getPendingImage() : null;
    }
}
