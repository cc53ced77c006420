/*
 * Maps machine data from two sources onto named attributes: the desktop tracker's in-memory
 * MachineInformation objects and LDAP records. Each AttrDefn pairs an internal name with one of
 * three things: a lambda over the tracker object, an LDAP attribute plus a transform, or a
 * transform that derives its value from other AttrDefns given to its constructor and read back
 * through DALPartialObject.get. DALEntityDefinitions group these attributes with a store factory,
 * either the tracker FACTORY or an LDAP factory, and static blocks attach child definitions joined
 * through foreign-key attributes such as the pool CN. Static fields and blocks initialise in
 * textual order, so an entity can only list or attach definitions that already exist above it.
 * Private helpers and nested transform classes resolve capacity provider image and snapshot names,
 * datastores, host names, network labels and aliases when a value is read.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.ad.DomainInfo;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.SVIConstants;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.commonobjects.AgentAddress;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.coreadmin.vccache.CachedHostSystem;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALObjectStoreFactory;
import com.solbevo.vdi.dal.desktoptracker.DTAttrDefn;
import com.solbevo.vdi.dal.desktoptracker.DTObjectStoreFactory;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.dal.transform.BooleanToStringTransform;
import com.solbevo.vdi.dal.transform.CollectionIsNotEmptyTransform;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.dal.transform.MapToStringTransform;
import com.solbevo.vdi.dal.transform.MapTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.transform.ObjectIdCTSetTransform;
import com.solbevo.vdi.dal.transform.ObjectIdTransform;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.InformationBase;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.helper.MachineEntityDefinitionHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.util.CapacityProviderUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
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
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * A collections of attributes for retrieving machines from LDAP and the
 * DesktopTracker.
 */
public class MachineEntityDefinition {
	
	/**
	 * Shared logger used by the lambdas and nested transforms when a value cannot be computed, for
	 * example an unparsable creation date or a VM missing from the vCenter cache.
	 */
	private static final Logger log = Logger.getLogger(MachineEntityDefinition.class);

	/**
	 * Gets the object GUID of the machine.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_OBJECTGUID = info -> ((MachineInformation)info).getMachineObjectGUID();
	
	/**
	 * Attribute with the ID of the machine (its object GUID).
	 */
	public static final AttrDefn<String> MACHINE_ID = new AttrDefn<String>("id", MACHINE_OBJECTGUID);
	
	/**
	 * Get Name of a machine
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_NAME = info -> ((MachineInformation)info).getName();
	

	/**
	 * The dnsName attribute is filled from the tracker's host number value, not from a separate
	 * DNS field.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_DNS_NAME = info -> ((MachineInformation)info).getIpHostNumber();
	
	/**
	 * Attribute with the CN of the machine
	 */
	public static final AttrDefn<String> MACHINE_CN = new AttrDefn<String>("$machineCn",(DTAttrDefn<String, InformationBase>)info ->  ((InformationBase)info).getCn());
	
	/**
	 * Get the user IDs associated with the machine
	 */
	private static final DTAttrDefn<List<String>, MachineInformation> MACHINE_INFO_USER_IDS = MachineEntityDefinition::getUserIds;
	
	/**
	 * Get whether the machine is assigned
	 */
	private static final DTAttrDefn<Boolean, MachineInformation> MACHINE_INFO_IS_ASSIGNED = MachineEntityDefinition::isAssigned;
	
	/**
	 * Factory for creating machines from the DesktopTracker informationbase.
	 */
	private static final DALObjectStoreFactory FACTORY = 
		new DTObjectStoreFactory(MACHINE_CN, new MachineEntityDefinitionHelper.MachineAccessor());
	

	/**
	 * Attribute with the name of the machine
	 */
	public static final AttrDefn<String> MACHINE_NAME = new AttrDefn<>("name", MACHINE_INFO_NAME);
	
	/**
	 * Exposed publicly as dnsName; both MACHINE_ENTITY and UNENTITLED_MACHINE_ENTITY carry it.
	 */
	public static final AttrDefn<String> MACHINE_DNS_NAME = new AttrDefn<>("dnsName", MACHINE_INFO_DNS_NAME);

	/**
	 * Attribute with the user IDs associated with the machine
	 */
	public static final AttrDefn<List<String>> MACHINE_USER_IDS =
			new AttrDefn<>("userIds", MACHINE_INFO_USER_IDS);
	
	/**
	 * Attribute with the assignment status of the machine
	 */
	public static final AttrDefn<Boolean> MACHINE_IS_ASSIGNED =
			new AttrDefn<>("$isAssigned", MACHINE_INFO_IS_ASSIGNED);

	/**
	 * Map keyed by SID with the alias as value. ALIAS_USER_IDS reads its keys and ALIAS_NAMES
	 * reads its values, so both depend on this attribute being loaded with them.
	 */
	private static final DTAttrDefn<Map<String,String>, MachineInformation> MACHINE_ALIAS = info -> ((MachineInformation)info).getSidMachineAlias();


	/**
	 * Map of SIDs and Aliases for all machine aliases
	 */
	public static final AttrDefn<Map<String, String>> ATTR_MACHINE_ALIAS =
			new AttrDefn<>("$machineAliasTracker", MACHINE_ALIAS);

	/**
	 * Map keyed by SID with the user's display name as value; UserNamesTransform turns its values
	 * into the userNames list.
	 */
	private static final DTAttrDefn<Map<String,String>, MachineInformation> MACHINE_USER_DISPLAY_NAME =
			info -> ((MachineInformation)info).getSidUserDisplayName();


	/**
	 * Map of SIDs and DisplayName for all machine users
	 */
	public static final AttrDefn<Map<String, String>> ATTR_MACHINE_USER_DISPLAY_NAME =
			new AttrDefn<>("$machineUserDisplayNameTracker", MACHINE_USER_DISPLAY_NAME);

	/**
	 * Map of SIDs and Aliases for all machine aliases
	 */
	public static final AttrDefn<ChangeTrackingMap<String, String>> ATTR_LDAP_MACHINE_ALIAS =
			new AttrDefn<>("$machineAliasLdap", new LDAPAttrDefn("pae-MachineAlias", LDAPAttrTransform.CHANGE_TRACKING_MAP, null));

	/**
	 * Only VM machines carry a managed object id; every other machine type yields null.
	 * DataStorePathsTransform and HostNameTransform combine this moid with VC_OBJECTID to find the
	 * VM in the vCenter cache.
	 */
	public static final AttrDefn<String> MACHINE_VM_MOID = new AttrDefn<>("$vmMoid", 
			(DTAttrDefn)info ->{
				// The raw DTAttrDefn lambda receives the base information type, so each tracker
				// lambda casts to MachineInformation first.
				MachineInformation minfo = (MachineInformation)info;
				String moid = null;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo = (VmInformation)minfo;
					moid = vminfo.getMoid();
				}
				return moid;
			});
	
	/**
	 * The IPv4 address comes from the agent address the tracker has cached; when nothing is cached
	 * the attribute is null rather than an error.
	 */
	public static final AttrDefn<String> MACHINE_IP_V4 =
			new AttrDefn<>("$ipv4Address", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation)info;
				AgentAddress agentAddress = minfo.getIpHostNumberCached();
				if(agentAddress == null) {
					return null;
				}
				return agentAddress.getIpv4Address();
			});
	
	/**
	 * Same lookup as the IPv4 attribute, returning the IPv6 half of the cached agent address.
	 */
	public static final AttrDefn<String> MACHINE_IP_V6 =
			new AttrDefn<>("$ipv6Address", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation)info;
				AgentAddress agentAddress = minfo.getIpHostNumberCached();
				if(agentAddress == null) {
					return null;
				}
				return agentAddress.getIpv6Address();
			});
	
	/**
	 * Agent identity as reported by the tracker, exposed internally as $agentId.
	 */
	public static final AttrDefn<String> MACHINE_AGENT_ID = new AttrDefn<>("$agentId",(DTAttrDefn)info ->  ((MachineInformation)info).getIdentity());
	
	/**
	 * The vCenter DN is only produced for VM machines that belong to a pool; a machine without
	 * pool information yields null. VC_OBJECTID turns this DN into the vCenter id used by cache
	 * lookups and foreign-key joins.
	 */
	public static final AttrDefn<String> MACHINE_VIRTUAL_CENTER_DN = new AttrDefn<>("$virtualCenterDn", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation)info;
		if (minfo instanceof VmInformation) {
			PoolInformation poolInfo = minfo.getPoolInformation();
			if (poolInfo == null)
				return null;
			return poolInfo.getVmVCDN();
		}
		return null;
	});

	/**
	 * Capacity provider DN taken from the machine's pool, following the same VM-and-pool rules as
	 * the vCenter DN. It feeds CP_OBJECTID and CAPACITY_PROVIDER_ID; a non-null provider id
	 * switches the image, snapshot and network label transforms to their capacity provider branch.
	 */
	public static final AttrDefn<String> MACHINE_CP_DN = new AttrDefn<>("$capacityProviderDn", (DTAttrDefn)info -> {
		final MachineInformation minfo = (MachineInformation)info;
		if (minfo instanceof VmInformation) {
			final PoolInformation poolInfo = minfo.getPoolInformation();
			if (poolInfo == null)
				return null;
			return poolInfo.getCapacityProviderDN();
		}
		return null;
	});
	
	/**
	 * Asks the DesktopTracker singleton on every read whether the VM with this CN is held; non-VM
	 * machines always report false.
	 */
	public static final AttrDefn<Boolean> HELD_MACHINE = new AttrDefn<>("heldMachine", (DTAttrDefn)info -> {
		final MachineInformation minfo = (MachineInformation) info;
		boolean heldMachine = false;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo = (VmInformation) minfo;
			heldMachine = DesktopTracker.getInstance().isMachineHeld(vminfo.getCn());
		}
		return heldMachine;
	});



    /**
     * Upgrade state is looked up under the STATE key of the agent upgrade info map and converted
     * to the enum by InventoryEnums.AgentUpgradeState.getValueOf.
     */
    public static final AttrDefn<InventoryEnums.AgentUpgradeState> AGENT_UPGRADE_STATE = new AttrDefn<>("$hzeUpgradeState", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation)info;
		String stateString = minfo.getAgentUpgradeInfoMap().get("STATE");
		return InventoryEnums.AgentUpgradeState.getValueOf(stateString);
	});

	/**
	 * The upgrade result is built from two map entries together, the RESULT string and the
	 * ERRORCODE string, so both keys are passed to getValueOf.
	 */
	public static final AttrDefn<InventoryEnums.AgentUpgradeResult> AGENT_UPGRADE_RESULT = new AttrDefn<>("$hzeUpgradeResult", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation)info;
		String agentUpgradeResultString = minfo.getAgentUpgradeInfoMap().get("RESULT");
		String agentUpgradeErrorCodeString = minfo.getAgentUpgradeInfoMap().get("ERRORCODE");
		return InventoryEnums.AgentUpgradeResult.getValueOf(agentUpgradeResultString, agentUpgradeErrorCodeString);
	});

	/**
	 * Raw error description text from the ERRORDESC entry, passed through unchanged.
	 */
	public static final AttrDefn<String> AGENT_UPGRADE_ERROR_MESSAGE = new AttrDefn<>("$hzeAgentUpgradeErrorMessage", (DTAttrDefn)info -> {
	    return ((MachineInformation)info).getAgentUpgradeInfoMap().get("ERRORDESC");
    });

	/**
	 * Last update value from the AGENTLASTUPDATE entry, kept as the stored string with no date
	 * parsing.
	 */
	public static final AttrDefn<String> AGENT_UPGRADE_LAST_UPDATE = new AttrDefn<>("$hzeLastUpdateDateTime", (DTAttrDefn)info -> {
        return ((MachineInformation)info).getAgentUpgradeInfoMap().get("AGENTLASTUPDATE");
    });

	/**
	 * Asks the tracker whether a newer version exists for the agent type named in the string
	 * argument.
	 */
	public static final AttrDefn<Boolean> AGENT_HAS_NEW_VERSION = new AttrDefn<>("$hzeHasNewAgentVersion", (DTAttrDefn)info -> {
		return ((MachineInformation)info).isNewVersionAvailableForAgentType("Horizon-Enterprise-Agent");
    });
	

	/**
	 * Converts the vCenter DN into the vCenter object id through the VIRTUAL_CENTER LDAP store.
	 * This id is the cache key for the datastore, host and base VM lookups and the foreign key to
	 * the vCenter child entity in the delete entity.
	 */
	public static final AttrDefn<String> VC_OBJECTID = new AttrDefn<>("$virtualCenterCn", 
			new ObjectIdTransform(MACHINE_VIRTUAL_CENTER_DN, LocalLDAPObjectStoreFactories.VIRTUAL_CENTER));

	/**
	 * Capacity provider object id derived from MACHINE_CP_DN; CP_MACHINE_DELETE_TRACKER_ENTITY
	 * joins the provider record through it as an optional foreign key.
	 */
	public static final AttrDefn<String> CP_OBJECTID = new AttrDefn<>(
			"$cpacityProviderCn",
			new ObjectIdTransform(MACHINE_CP_DN, LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER));

	/**
	 * Capacity provider id resolved from the DN through ObjectGuidAndDnTransform; most capacity
	 * provider logic in this class branches on whether this value is null.
	 */
	public static final AttrDefn<String> CAPACITY_PROVIDER_ID =
			new AttrDefn<>("$capacityProviderId", new ObjectGuidAndDnTransform(
					MACHINE_CP_DN, LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER));

	/**
	 * Reads the raw objectGUID bytes of the record it is loaded on; it is meant for the vCenter
	 * child entity, where VC_GUID converts it to the string id.
	 */
	private static final AttrDefn<byte[]> VC_OBJECT_GUID_STORED = 
			new AttrDefn<>("$vcobjectguid", "objectGUID", LDAPAttrTransform.BYTE_ARRAY, null);

	/**
	 * String GUID of the vCenter, loaded through the optional vCenter child of
	 * MACHINE_DELETE_TRACKER_ENTITY.
	 */
	public static final AttrDefn<String> VC_GUID = new AttrDefn<String>(
			"managedMachineData.virtualCenterId", new ObjectGuidTransform(
					VC_OBJECT_GUID_STORED));

	/**
	 * Attribute with the desktop pool CN.
	 */
	private static final DTAttrDefn<String, MachineInformation> DESKTOP_POOL_CN =
			info -> {
					// A machine with no pool information yields null instead of failing.
					MachineInformation minfo = (MachineInformation)info;
					PoolInformation poolInfo = minfo.getPoolInformation();
					if (poolInfo == null)
						return null;
					// Returns the pool record's own CN, which MACHINE_DESKTOP_ID exposes and the
					// entity definitions use as the foreign key to the pool.
					return poolInfo.getCn();
			};

	/**
	 * Attribute with the desktop pool CN.
	 */
	private static final DTAttrDefn<String, MachineInformation> DESKTOP_POOL_NAME =
			info -> {
					// Same null rule as the pool CN lambda above, but returns a different pool
					// field.
					MachineInformation minfo = (MachineInformation)info;
					PoolInformation poolInfo = minfo.getPoolInformation();
					if (poolInfo == null)
						return null;
					// getPoolInformation later passes this value back to
					// DesktopTracker.getPoolInformationByCn, so it is the key used to find the
					// pool again from a partial object.
					return poolInfo.getDesktopPoolCN();
			};

	/**
	 * Foreign key for every REQUIRED pool join below; entities attaching a POOL child must list
	 * this attribute.
	 */
	public static final AttrDefn<String> MACHINE_DESKTOP_ID =
			new AttrDefn<>("$desktopId", DESKTOP_POOL_CN);
	/**
	 * Besides being exposed, this value is the lookup key used by getPoolInformation inside the
	 * image, snapshot and network label transforms, which therefore list it among their inputs.
	 */
	public static final AttrDefn<String> MACHINE_DESKTOP_NAME =
			new AttrDefn<>("$desktopPoolName", DESKTOP_POOL_NAME);

	/**
	 * Get the basic state from the machine information.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_BASIC_STATE = info -> {
		// Machine state starts as UNKNOWN and stays so for machine types that neither branch
		// handles.
		MachineInformation minfo = (MachineInformation)info;

		/*
		 * Calculate machine state.
		 */
		MachineEnums.MachineState state = MachineEnums.MachineState.UNKNOWN;
		// VM machines combine VM, pool and last active session data through the helper; the final
		// false argument is passed as fixed for this basic state.
		if (minfo instanceof VmInformation) {
			VmInformation vinfo = (VmInformation)minfo;
			PoolInformation pinfo = minfo.getPoolInformation();
			SessionInformation linfo = minfo.getLastActiveSession();

			state = MachineEntityDefinitionHelper.getVMState(vinfo, pinfo, linfo,false);
		} else if (minfo instanceof UnManagedMachineInformation) {
			// Unmanaged machines use a separate helper that needs only the machine and its last
			// active session, not pool data.
			UnManagedMachineInformation pminfo = (UnManagedMachineInformation)minfo;
			SessionInformation linfo = minfo.getLastActiveSession();
			state = MachineHelper.getPMState(pminfo, linfo);
		} else {
			// Don't know what to do for this type of machine.
			log.debug("Cannot get Machine State");
		}
		
		// The enum name is returned, so the state attribute is a string such as UNKNOWN rather
		// than the enum value.
		return state.name();
	};
	
	/**
	 * Exposed as state; operation and tracker entities reuse it to read the computed machine
	 * state.
	 */
	public static final AttrDefn<String> MACHINE_BASIC_STATE = new AttrDefn<>("state", MACHINE_INFO_BASIC_STATE);
	
	
	/**
	 * Get the type from the machine information.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_TYPE = MachineEntityDefinitionHelper::getMachineType;
	
	/**
	 * Machine type string as computed by MachineEntityDefinitionHelper.getMachineType.
	 */
	public static final AttrDefn<String> MACHINE_TYPE = new AttrDefn<>("type", MACHINE_INFO_TYPE);
	
	/**
	 * Only unmanaged machines report an OS version here; VM machines always give null.
	 */
	public static final AttrDefn<String> MACHINE_OS = new AttrDefn<>("operatingSystem", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		if (minfo instanceof UnManagedMachineInformation) {
			UnManagedMachineInformation uminfo = (UnManagedMachineInformation) minfo;
			return uminfo.getOsVersion();
		}
		return null;
	});
	
	/**
	 * Each agent version or build below is fetched from the tracker by a fixed key string; the
	 * same pattern repeats for the REA, DEEM, DEM and App Volumes agents.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_AGENT_VERSION =
		info -> ((MachineInformation)info).getAgentVersion("AGENTVERSION");
		
	/**
	 * Exposed as agentVersion in MACHINE_ENTITY.
	 */
	public static final AttrDefn<String> MACHINE_AGENT_VERSION = new AttrDefn<>("agentVersion", MACHINE_INFO_AGENT_VERSION);
	
	/**
	 * Build number of the main agent, read under its own key, separate from the version.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_AGENT_BUILD =
	    info -> ((MachineInformation)info).getAgentBuild("AGENTBUILDNUM");
				
	public static final AttrDefn<String> MACHINE_AGENT_BUILD = new AttrDefn<>("agentBuildNumber", MACHINE_INFO_AGENT_BUILD);

	/**
	 * Combined version and build text formatted by the tracker for the agent type named in the
	 * argument.
	 */
	public static final AttrDefn<String> MACHINE_AGENT_VERSION_AND_BUILD = new AttrDefn<>("$hzeAgentVersionBuild",
			(DTAttrDefn)info -> ((MachineInformation)info).formatAgentVersionInfo("Horizon-Enterprise-Agent"));
	
	/**
	 * DEEM agent version under the DEEMAGENTVERSION key; build and combined text are separate
	 * attributes.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_DEEM_AGENT_VERSION =
			info -> ((MachineInformation)info).getAgentVersion("DEEMAGENTVERSION");

	public static final AttrDefn<String> DEEM_AGENT_VERSION = new AttrDefn<>("$deemAgentVersion", MACHINE_INFO_DEEM_AGENT_VERSION);

	/**
	 * Formatted version and build for the agent type string passed here, which differs from the
	 * DEEM key names.
	 */
	public static final AttrDefn<String> DEEM_AGENT_VERSION_AND_BUILD = new AttrDefn<>("$deemAgentVersionBuild",
			(DTAttrDefn)info -> ((MachineInformation)info).formatAgentVersionInfo("Solbevo-Telemetry-Agent"));

	/**
	 * DEEM agent build number under the DEEMAGENTBUILD key.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_DEEM_AGENT_BUILD =
			info -> ((MachineInformation)info).getAgentBuild("DEEMAGENTBUILD");

	public static final AttrDefn<String> DEEM_AGENT_BUILD = new AttrDefn<>("$deemAgentBuild", MACHINE_INFO_DEEM_AGENT_BUILD);

	/**
	 * DEM agent version under the DEMAGENTVERSION key.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_DEM_AGENT_VERSION =
			info -> ((MachineInformation)info).getAgentVersion("DEMAGENTVERSION");

	public static final AttrDefn<String> DEM_AGENT_VERSION = new AttrDefn<>("$demAgentVersion", MACHINE_INFO_DEM_AGENT_VERSION);

	/**
	 * Formatted DEM agent version and build for the DEM-Agent type string.
	 */
	public static final AttrDefn<String> DEM_AGENT_VERSION_AND_BUILD = new AttrDefn<>("$demAgentVersionBuild",
			(DTAttrDefn)info -> ((MachineInformation)info).formatAgentVersionInfo("DEM-Agent"));


	/**
	 * DEM agent build number under the DEMAGENTBUILD key.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_DEM_AGENT_BUILD =
			info -> ((MachineInformation)info).getAgentBuild("DEMAGENTBUILD");

	public static final AttrDefn<String> DEM_AGENT_BUILD = new AttrDefn<>("$demAgentBuild", MACHINE_INFO_DEM_AGENT_BUILD);
	

	/**
	 * App Volumes agent version; its key string is spelled differently from the matching build key
	 * below.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_APPV_AGENT_VERSION =
			info -> ((MachineInformation)info).getAgentVersion("APPVOLUMEMAGENTVERSION");

	public static final AttrDefn<String> APPV_AGENT_VERSION = new AttrDefn<>("$appvAgentVersion", MACHINE_INFO_APPV_AGENT_VERSION);
	
	/**
	 * Formatted App Volumes agent version and build for the App-Volumes-Agent type string.
	 */
	public static final AttrDefn<String> APPV_AGENT_VERSION_AND_BUILD = new AttrDefn<>("$appvAgentVersionBuild",
			(DTAttrDefn)info -> ((MachineInformation)info).formatAgentVersionInfo("App-Volumes-Agent"));
	
	/**
	 * App Volumes agent build number under the APPVOLUMEAGENTBUILD key.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_APPV_AGENT_BUILD =
			info -> ((MachineInformation)info).getAgentBuild("APPVOLUMEAGENTBUILD");

	public static final AttrDefn<String> APPV_AGENT_BUILD = new AttrDefn<>("$appvAgentBuild", MACHINE_INFO_APPV_AGENT_BUILD);

	/**
	 * DEEM upgrade state uses mixed-case keys in the same upgrade info map that the main agent
	 * reads with upper-case keys.
	 */
	public static final AttrDefn<InventoryEnums.AgentUpgradeState> DEEM_AGENT_UPGRADE_STATE = new AttrDefn<>("deemAgentUpgradeState", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation)info;
		String deemAgentUpgradeStateString = minfo.getAgentUpgradeInfoMap().get("DeemAgentState");
		return InventoryEnums.AgentUpgradeState.getValueOf(deemAgentUpgradeStateString);
	});

	/**
	 * As with the main agent, the result depends on both the update-result entry and the
	 * error-code entry.
	 */
	public static final AttrDefn<InventoryEnums.AgentUpgradeResult> DEEM_AGENT_UPGRADE_RESULT = new AttrDefn<>("deemUpgradeResult", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation)info;
		String deemAgentUpgradeResultString =  minfo.getAgentUpgradeInfoMap().get("DeemAgentUpdateResult");
		String agentUpgradeErrorCodeString = minfo.getAgentUpgradeInfoMap().get("DeemAgentErrorCode");
		return InventoryEnums.AgentUpgradeResult.getValueOf(deemAgentUpgradeResultString, agentUpgradeErrorCodeString);
	});

	/**
	 * DEEM upgrade error description, passed through as stored.
	 */
	public static final AttrDefn<String> DEEM_AGENT_UPGRADE_ERROR_MESSAGE = new AttrDefn<>("deemAgentUpgradeErrorMessage", (DTAttrDefn)info -> {
		return ((MachineInformation)info).getAgentUpgradeInfoMap().get("DeemAgentErrorDsc");
	});

	/**
	 * DEEM last update value, kept as the stored string.
	 */
	public static final AttrDefn<String> DEEM_AGENT_UPGRADE_LAST_UPDATE = new AttrDefn<>("deemAgentLastUpdate", (DTAttrDefn)info -> {
		return ((MachineInformation)info).getAgentUpgradeInfoMap().get("DeemAgentLastUpdate");
	});

	/**
	 * Checks whether a newer version exists for the DEEM agent type string.
	 */
	public static final AttrDefn<Boolean> DEEM_AGENT_HAS_NEW_VERSION = new AttrDefn<>("$deemHasNewAgentVersion", (DTAttrDefn)info -> {
		return ((MachineInformation)info).isNewVersionAvailableForAgentType("Solbevo-Telemetry-Agent");
	});


	/**
	 * Reads the DemAgentState entry; the local variable name differs, but the key is the DEM one.
	 */
	public static final AttrDefn<InventoryEnums.AgentUpgradeState> DEM_AGENT_UPGRADE_STATE = new AttrDefn<>("demUpgradeState", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation)info;
		String deemAgentUpgradeStateString = minfo.getAgentUpgradeInfoMap().get("DemAgentState");
		return InventoryEnums.AgentUpgradeState.getValueOf(deemAgentUpgradeStateString);
	});

	/**
	 * DEM result combines the DemAgentUpdateResult and DemAgentErrorCode entries.
	 */
	public static final AttrDefn<InventoryEnums.AgentUpgradeResult> DEM_AGENT_UPGRADE_RESULT = new AttrDefn<>("demUpgradeResult", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation)info;
		String deemAgentUpgradeResultString =  minfo.getAgentUpgradeInfoMap().get("DemAgentUpdateResult");
		String agentUpgradeErrorCodeString = minfo.getAgentUpgradeInfoMap().get("DemAgentErrorCode");
		return InventoryEnums.AgentUpgradeResult.getValueOf(deemAgentUpgradeResultString, agentUpgradeErrorCodeString);
	});

	/**
	 * DEM upgrade error description, passed through as stored.
	 */
	public static final AttrDefn<String> DEM_AGENT_UPGRADE_ERROR_MESSAGE = new AttrDefn<>("demAgentUpgradeErrorMessage", (DTAttrDefn)info -> {
		return ((MachineInformation)info).getAgentUpgradeInfoMap().get("DemAgentErrorDsc");
	});

	/**
	 * DEM last update value, kept as the stored string.
	 */
	public static final AttrDefn<String> DEM_AGENT_UPGRADE_LAST_UPDATE = new AttrDefn<>("demLastUpdateDateTime", (DTAttrDefn)info -> {
		return ((MachineInformation)info).getAgentUpgradeInfoMap().get("DemAgentLastUpdate");
	});

	/**
	 * Checks whether a newer version exists for the DEM-Agent type string.
	 */
	public static final AttrDefn<Boolean> DEM_AGENT_HAS_NEW_VERSION = new AttrDefn<>("$demHasNewAgentVersion", (DTAttrDefn)info -> {
		return ((MachineInformation)info).isNewVersionAvailableForAgentType("DEM-Agent");
	});

	/**
	 * App Volumes upgrade state from the AppVolumeAgentState entry.
	 */
	public static final AttrDefn<InventoryEnums.AgentUpgradeState> APPVOLUME_AGENT_UPGRADE_STATE = new AttrDefn<>("appvUpgradeState", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation)info;
		String appVolumeAgentUpgradeStateString = minfo.getAgentUpgradeInfoMap().get("AppVolumeAgentState");
		return InventoryEnums.AgentUpgradeState.getValueOf(appVolumeAgentUpgradeStateString);
	});

	/**
	 * App Volumes last update value, kept as the stored string.
	 */
	public static final AttrDefn<String> APPVOLUME_AGENT_UPGRADE_LAST_UPDATE = new AttrDefn<>("appvLastUpdateDateTime", (DTAttrDefn)info -> {
		return ((MachineInformation)info).getAgentUpgradeInfoMap().get("AppVolumeAgentLastUpdate");
	});

	/**
	 * App Volumes result combines its update-result and error-code entries.
	 */
	public static final AttrDefn<InventoryEnums.AgentUpgradeResult> APPVOLUME_AGENT_UPGRADE_RESULT = new AttrDefn<>("appvUpgradeResult", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation)info;
		String appVolumeAgentUpgradeResultString = minfo.getAgentUpgradeInfoMap().get("AppVolumeAgentUpdateResult");
		String agentUpgradeErrorCodeString = minfo.getAgentUpgradeInfoMap().get("AppVolumeAgentErrorCode");
		return InventoryEnums.AgentUpgradeResult.getValueOf(appVolumeAgentUpgradeResultString, agentUpgradeErrorCodeString);
	});

	/**
	 * App Volumes upgrade error description, passed through as stored.
	 */
	public static final AttrDefn<String> APPVOLUME_AGENT_UPGRADE_ERROR_MESSAGE = new AttrDefn<>("appvAgentUpgradeErrorMessage", (DTAttrDefn)info -> {
		return ((MachineInformation)info).getAgentUpgradeInfoMap().get("AppVolumeAgentErrorDsc");
	});

	/**
	 * Checks whether a newer version exists for the App-Volumes-Agent type string.
	 */
	public static final AttrDefn<Boolean> APPVOLUME_AGENT_HAS_NEW_VERSION = new AttrDefn<>("$appvHasNewAgentVersion", (DTAttrDefn)info -> {
		return ((MachineInformation)info).isNewVersionAvailableForAgentType("App-Volumes-Agent");
	});

	/**
	 * Remote experience agent version under the REAVERSION key.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_REA_VERSION =
			info -> ((MachineInformation)info).getAgentVersion("REAVERSION");
			
	public static final AttrDefn<String> MACHINE_REA_VERSION = new AttrDefn<>("remoteExperienceAgentVersion", MACHINE_INFO_REA_VERSION);

	/**
	 * Remote experience agent build under the REABUILDNUM key.
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_REA_BUILD =
	    info -> ((MachineInformation)info).getAgentBuild("REABUILDNUM");
				
	public static final AttrDefn<String> MACHINE_REA_BUILD =  new AttrDefn<>("remoteExperienceAgentBuildNumber", MACHINE_INFO_REA_BUILD);

	
	/**
	 * The tracker's raw message security mode value is converted by MachineHelper.convertMSMode
	 * before being exposed.
	 */
	private static final DTAttrDefn<String, MachineInformation> MS_MODE =
		info ->{
			MachineInformation minfo =(MachineInformation)info;
			return MachineHelper.convertMSMode(minfo.getMsMode());
		};
	
	/**
	 * Attribute with the message security mode.
	 */
	public static final AttrDefn<String> MACHINE_INFO_MS_MODE = new AttrDefn<>("messageSecurityMode", MS_MODE);

    /**
     * Only VMs have a path, and an empty path is normalised to null so callers see one form of "no
     * path".
     */
    public static final AttrDefn<String> MACHINE_VM_PATH = new AttrDefn<>("managedMachineData.path", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo =(VmInformation)minfo;
			String vmPath= vminfo.getVmPath();
			return StringUtils.isEmpty(vmPath) ? null : vmPath;
		}
		return null;
	});
    
    /**
     * Power on is checked before suspended, so a VM reporting both is POWERED_ON; anything else
     * counts as POWERED_OFF. Non-VM machines get null, not POWERED_OFF.
     */
    public static final AttrDefn<String> MACHINE_POWER_STATE = new AttrDefn<>("managedMachineData.virtualMachinePowerState", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo =(VmInformation)minfo;
			if (vminfo.isPoweredOn())
				return MachineEnums.MachinePowerState.POWERED_ON.name();
			else if (vminfo.isSuspended())
				return MachineEnums.MachinePowerState.SUSPENDED.name();
			else
				return MachineEnums.MachinePowerState.POWERED_OFF.name();
		}
		return null;
	});
    
    /**
     * Storage accelerator status enum name for VMs, or null when the VM has no status or the
     * machine is not a VM.
     */
    public static final AttrDefn<String> MACHINE_STORAGE_ACCELERATOR_STATE = new AttrDefn<>("managedMachineData.storageAcceleratorState", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo =(VmInformation)minfo;
			if (vminfo.getCbrcStatus() != null) {
				return vminfo.getCbrcStatus().name();
			}
		}
		return null;
	});

    /**
     * True only for VM machines the tracker marks as missing; every other machine reads false.
     */
    public static final AttrDefn<Boolean> MACHINE_MISSING_IN_VCENTER_STATE =
			new AttrDefn<>("managedMachineData.missingInVCenter", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation) info;
				boolean state = false;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo = (VmInformation) minfo;
					state = vminfo.isMissing();
				}
				return state;
			});

	/**
	 * Both flags must be set. A VM that is customizing without the hold flag, or holding without
	 * customizing, reads false.
	 */
	public static final AttrDefn<Boolean> MACHINE_HOLD_CUSTOMIZATION_STATE =
			new AttrDefn<>("managedMachineData.inHoldCustomization", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation) info;
				boolean state = false;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo = (VmInformation) minfo;
					state = vminfo.isCustomizing() && vminfo.isHoldCustomization();
				}
				return state;
			});


	/**
	 * The creation string is parsed with the default-locale SHORT date and FULL time format. A new
	 * formatter is built on each read because DateFormat instances are not thread-safe.
	 */
	public static final AttrDefn<Long> MACHINE_CREATED_TIME =
			new AttrDefn<>("managedMachineData.createTime", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation) info;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo = (VmInformation) minfo;
					String timeStr = vminfo.getVmCreated();
					if (StringUtils.isNotEmpty(timeStr)) {
						try {
							DateFormat df = DateFormat.getDateTimeInstance(
									DateFormat.SHORT, DateFormat.FULL);
							Date date = df.parse(timeStr);
							// Returned as epoch milliseconds; an empty string or a parse failure
							// falls through to null.
							return date.getTime();
						} catch (ParseException e) {
							log.trace("Failed to parse VM created date.", e);
						}
					}
				}
				return null;
			});

	/**
	 * Pool GUID from the stored objectGUID of the entity this attribute is loaded on, turned into
	 * a string by ObjectGuidTransform.
	 */
	public static final AttrDefn<String> DESKTOP_OBJECT_GUID =
			new AttrDefn<>("$desktopPoolGuid", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

	/**
	 * Network labels by NIC, from the tracker only.
	 */
	public static final AttrDefn<Map<String, String>> MACHINE_NETWORK_LABEL_MAP =
			new AttrDefn<>("$machineNetworkLabelMap", (DTAttrDefn)info -> {
				// The NIC-to-label map exists only for VM machines; NetworkLabelNamesTransform
				// uses its values for machines without a capacity provider.
				MachineInformation minfo =(MachineInformation)info;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo =(VmInformation)minfo;
					return vminfo.getNetworkLabelsByNic();
				}
				return null;
			});

	/**
	 * Datastore names for the VM, computed from the vCenter cache using the VM moid and vCenter id
	 * given to the transform.
	 */
	public static final AttrDefn<List<String>> DATASTORE_PATHS =
			new AttrDefn<>("$managedMachineData.datastorePaths",
				new DataStorePathsTransform(MACHINE_VM_MOID, VC_OBJECTID));

	/**
	 * Name of the host currently running the VM, found through the vCenter cache from the same two
	 * inputs.
	 */
	public static final AttrDefn<String> HOST_NAME =
			new AttrDefn<>("$managedMachineData.hostName",
				new HostNameTransform(MACHINE_VM_MOID, VC_OBJECTID));

	/**
	 * SIDs of the alias map, in the map's iteration order.
	 */
	public static final AttrDefn<List<String>> ALIAS_USER_IDS =
			new AttrDefn<>("aliasUserIds",
					new AliasUserIdsTransform(ATTR_MACHINE_ALIAS));
	/**
	 * Alias names of the alias map, in the map's iteration order.
	 */
	public static final AttrDefn<List<String>> ALIAS_NAMES =
			new AttrDefn<>("aliasNames",
					new AliasNamesTransform(ATTR_MACHINE_ALIAS));
	/**
	 * Display names from the SID-to-display-name map; empty list when that map is absent.
	 */
	public static final AttrDefn<List<String>> USER_NAMES =
			new AttrDefn<>("userNames",
					new UserNamesTransform(ATTR_MACHINE_USER_DISPLAY_NAME));

    /**
     * SID of the user of the last active session; null when the machine has no such session.
     */
    public static final AttrDefn<String> SESSION_USER_ID = new AttrDefn<>("$sessionUserId", (DTAttrDefn)info -> {
        MachineInformation minfo =(MachineInformation)info;
        String sessionUserId = null;
        SessionInformation session = minfo.getLastActiveSession();
        if (session != null) {
            sessionUserId = session.getUserSID();
        }
        return sessionUserId;
    });

	/**
	 * Protocol of the last active session, or null without a session.
	 */
	public static final AttrDefn<String> SESSION_PROTOCOL = new AttrDefn<>("$sessionProtocol", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation) info;
		String sessionProtocol = null;
		SessionInformation session = minfo.getLastActiveSession();
		if (session != null) {
			sessionProtocol = session.getProtocol();
		}
		return sessionProtocol;
	});

	/**
	 * An empty user name gives null instead of a bare domain prefix; otherwise the name is
	 * qualified with the DNS form of the session's domain.
	 */
	public static final AttrDefn<String> SESSION_USER_NAME = new AttrDefn<>("$sessionUserName", (DTAttrDefn)info -> {
        MachineInformation minfo =(MachineInformation)info;
        String sessionUserName = null;
        SessionInformation session = minfo.getLastActiveSession();
        if (session != null && !StringUtils.isEmpty(session.getUserName())) {
            sessionUserName = convertUserDisplayName(session.getUserName(), session.getDomainName());
        }
        return sessionUserName;
    });


	/**
	 * Raw locally stored base VM path; the display attribute and BaseVmPathIdTransform both start
	 * from it.
	 */
	public static final AttrDefn<String> MACHINE_BASE_VM_PATH = new AttrDefn<>("$rawBaseVmPath", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		String vmPath = null;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo =(VmInformation)minfo;
			vmPath = vminfo.localSviParentVm();
		}
		return vmPath;
	});

	/**
	 * Raw locally stored base snapshot path; the snapshot display attribute URL-decodes it before
	 * showing it.
	 */
	public static final AttrDefn<String> MACHINE_BASE_SNAPSHOT_PATH = new AttrDefn<>("$rawBaseSnapshotPath", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		String vmPath = null;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo =(VmInformation)minfo;
			vmPath = vminfo.localSviSnapshot();
		}
		return vmPath;
	});

	/**
	 * Raw locally stored pending snapshot path for VM machines.
	 */
	public static final AttrDefn<String> MACHINE_PENDING_BASE_SNAPSHOT_PATH = new AttrDefn<>("$rawPendingBaseSnapshotPath", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		String vmPath = null;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo =(VmInformation)minfo;
			vmPath = vminfo.localSviPendingSnapshot();
		}
		return vmPath;
	});

	/**
	 * Turns the stored base VM path into the moid of the VM the vCenter cache knows by that path.
	 */
	public static final AttrDefn<String> MACHINE_BASE_VM_ID =
			new AttrDefn<>("managedMachineData.baseVmId",
					new BaseVmPathIdTransform(MACHINE_BASE_VM_PATH, VC_OBJECTID));
	
	/**
	 * Snapshot moid from local SVI data, with no fallback to pool data.
	 */
	public static final AttrDefn<String> MACHINE_BASE_VM_SNAPSHOT_MOID = new AttrDefn<>("managedMachineData.baseVmSnapshotId", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		String moid = null;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo =(VmInformation)minfo;
			moid = vminfo.localSviSnapshotMoid();
		}
		return moid;
	});

	/**
	 * The pool's pending image parent moid wins; only when it is null or empty does the local
	 * pending parent VM value apply. With no pending image on the pool, the local value is used
	 * directly.
	 */
	public static final AttrDefn<String> MACHINE_PENDING_BASE_VM_MOID = new AttrDefn<>("$managedMachineData.pendingBaseVmId", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		String vmMoid = null;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo = (VmInformation) minfo;
			DesktopPool.Image pendingImage = getPendingImage(vminfo);
			if (pendingImage != null) {
				vmMoid = pendingImage.getParentVmMOID();
			}
			if (vmMoid == null || vmMoid.isEmpty())
				vmMoid = vminfo.localSviPendingParentVm();
		}
		return vmMoid;
	});
	
	/**
	 * Non-VM machines get an empty map rather than null; NetworkLabelNamesTransform treats both as
	 * "no MAC addresses".
	 */
	public static final AttrDefn<Map<String, String>> MACHINE_MAC_ADDRESS_MAP = new AttrDefn<>("$managedMachineData.networkLabelData", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		Map<String, String> macAddressMap = new HashMap<>();
		if (minfo instanceof VmInformation) {
			VmInformation vminfo = (VmInformation) minfo;
			macAddressMap = vminfo.getMacAddressMap();
		}
		return macAddressMap;
	});

	/**
	 * The transform reads all four inputs: the label map for vCenter machines, MAC addresses and
	 * provider id for provider machines, and the pool name for the pool lookup.
	 */
	public static final AttrDefn<List<String>> NETWORK_LABEL_NAMES =
			new AttrDefn<>("$managedMachineData.networkLabelNames",
					new NetworkLabelNamesTransform(MACHINE_NETWORK_LABEL_MAP,
							MACHINE_MAC_ADDRESS_MAP,
							CAPACITY_PROVIDER_ID,
							MACHINE_DESKTOP_NAME));
	/**
	 * Raw locally stored pending parent VM path; feeds both PendingBaseVmPathIdTransform and the
	 * pending display attributes.
	 */
	public static final AttrDefn<String> MACHINE_PENDING_BASE_VM_PATH =
			new AttrDefn<>("$rawPendingBaseVmPath", (DTAttrDefn)info -> {
				MachineInformation minfo =(MachineInformation)info;
				String vmPath = null;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo =(VmInformation)minfo;
					vmPath = vminfo.localSviPendingParentVm();
				}
				return vmPath;
			});

    /*
      Uses the stored base VM path, falling back to the pool's parent VM. Capacity provider
      machines resolve the image name through the provider.
    */
    public static final AttrDefn<String> MACHINE_BASE_VM_DISPLAY_PATH =
            new AttrDefn<>("$managedMachineData.baseVmPath", new ImageNameTransform(
            MACHINE_BASE_VM_PATH, CAPACITY_PROVIDER_ID, MACHINE_DESKTOP_NAME) {
                @Override
                protected String getStoredImage(DALPartialObject po) {
                    // Stored base VM path; when it is null and there is no provider, get falls
                    // back to the pool's value.
                    return po.get(MACHINE_BASE_VM_PATH);
                }

                @Override
                protected String getPoolImage(PoolInformation pool) {
                    // Pool fallback used only for machines without a capacity provider and without
                    // a stored base VM path.
                    return pool.getSviVmParentVM();
                }
            });

    /*
      Uses the decoded stored base snapshot path, falling back to the pool's snapshot. Capacity
      provider machines resolve the snapshot name through the provider.
    */
	public static final AttrDefn<String> MACHINE_BASE_SNAPSHOT_DISPLAY_PATH =
			new AttrDefn<>("$managedMachineData.baseSnapshotPath", new SnapshotNameTransform(
            MACHINE_BASE_SNAPSHOT_PATH, MACHINE_BASE_VM_PATH, CAPACITY_PROVIDER_ID, MACHINE_DESKTOP_NAME) {
                @Override
                protected String getStoredSnapshot(DALPartialObject po) {
                    // Current snapshot source: the raw stored base snapshot path.
                    return po.get(MACHINE_BASE_SNAPSHOT_PATH);
                }

                @Override
                protected String getStoredImage(DALPartialObject po) {
                    // Base image reference used when the provider branch needs the image id to
                    // look up a snapshot name.
                    return po.get(MACHINE_BASE_VM_PATH);
                }

                @Override
                protected String getPoolSnapshot(PoolInformation pool) {
                    // Pool snapshot fallback, used when no provider applies and nothing is stored
                    // locally.
                    return pool.getSviVmSnapshot();
                }
            });

	/**
	 * Pending snapshot moid held locally on the VM; when set, shouldShowCpPendingImage always
	 * returns true and it is the preferred snapshot reference.
	 */
	public static final AttrDefn<String> MACHINE_LOCAL_PENDING_SNAPSHOT_MOID =
			new AttrDefn<>("$localPendingSnapshotMoid", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation)info;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo = (VmInformation)minfo;
					return vminfo.localSviPendingSnapshotMoid();
				}
				return null;
			});

	/**
	 * Same path-to-moid lookup as the base VM id, but reading the pending base VM path through the
	 * overridden getPath.
	 */
	public static final AttrDefn<String> MACHINE_PENDING_BASE_VM_ID =
			new AttrDefn<>("managedMachineData.pendingBaseVmId",
					new PendingBaseVmPathIdTransform(MACHINE_PENDING_BASE_VM_PATH, VC_OBJECTID));

	/**
	 * Mirrors the pending base VM moid rule: pool pending image snapshot moid first, local pending
	 * snapshot moid when that is null or empty.
	 */
	public static final AttrDefn<String> MACHINE_PENDING_BASE_VM_SNAPSHOT_MOID = new AttrDefn<>("managedMachineData.pendingBaseVmSnapshotId", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation)info;
		String moid = null;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo = (VmInformation)minfo;
			DesktopPool.Image pendingImage = getPendingImage(vminfo);
			if (pendingImage != null) {
				moid = pendingImage.getParentVMSnapshotMOID();
			}
			if (moid == null || moid.isEmpty())
				moid = vminfo.localSviPendingSnapshotMoid();
		}
		return moid;
	});

	/*
     Uses the stored pending base VM path. Capacity provider machines resolve the name of the
     pending image, if one should be shown.
  */
    public static final AttrDefn<String> MACHINE_PENDING_BASE_VM_DISPLAY_PATH =
            new AttrDefn<>("$managedMachineData.pendingBaseVmPath", new ImageNameTransform(
            MACHINE_PENDING_BASE_VM_PATH, CAPACITY_PROVIDER_ID, MACHINE_DESKTOP_NAME,
            MACHINE_BASE_VM_PATH, MACHINE_BASE_SNAPSHOT_PATH, MACHINE_PENDING_BASE_VM_MOID,
            MACHINE_PENDING_BASE_VM_SNAPSHOT_MOID, MACHINE_LOCAL_PENDING_SNAPSHOT_MOID) {
                @Override
                protected String getStoredImage(DALPartialObject po) {
                    // Without a provider the pending display path is just the stored pending path;
                    // no pool fallback is overridden here, so a null path stays null.
                    return po.get(MACHINE_PENDING_BASE_VM_PATH);
                }

                @Override
                protected String resolveCpImageName(DALPartialObject po,
                        String providerId) {
                    // The pending image is computed against the machine's current base image id,
                    // so a pending image equal to the current base one is hidden.
                    final CpPendingImage pending =
                            getCpPendingImage(po, getCpBaseImageId(po));
                    // Null from getCpPendingImage means no pending image should be shown, so no
                    // provider lookup is made.
                    return pending != null
                            ? resolveImageName(pending.imageRef(), providerId)
                            : null;
                }
            });

    /*
      Uses the decoded stored pending base snapshot path. Capacity provider machines resolve the
      name of the pending snapshot, if a pending image should be shown.
    */
	public static final AttrDefn<String> MACHINE_PENDING_BASE_SNAPSHOT_DISPLAY_PATH =
			new AttrDefn<>("$managedMachineData.pendingBaseSnapshotPath", new SnapshotNameTransform(
            MACHINE_PENDING_BASE_SNAPSHOT_PATH, MACHINE_PENDING_BASE_VM_PATH,
            CAPACITY_PROVIDER_ID, MACHINE_DESKTOP_NAME, MACHINE_BASE_VM_PATH, MACHINE_BASE_SNAPSHOT_PATH,
            MACHINE_PENDING_BASE_VM_MOID, MACHINE_PENDING_BASE_VM_SNAPSHOT_MOID,
            MACHINE_LOCAL_PENDING_SNAPSHOT_MOID) {
                @Override
                protected String getStoredSnapshot(DALPartialObject po) {
                    // Non-provider source: the stored pending snapshot path, URL-decoded by get.
                    return po.get(MACHINE_PENDING_BASE_SNAPSHOT_PATH);
                }

                @Override
                protected String getStoredImage(DALPartialObject po) {
                    // Pending base VM path, handed to the default provider resolution as the
                    // parent image reference.
                    return po.get(MACHINE_PENDING_BASE_VM_PATH);
                }

                @Override
                protected String resolveCpSnapshotName(DALPartialObject po,
                        String providerId) {
                    // Provider branch uses the same pending-image decision as the pending image
                    // display path, so the image and snapshot columns appear or stay empty
                    // together.
                    final CpPendingImage pending =
                            getCpPendingImage(po, getCpBaseImageId(po));
                    // The snapshot name is looked up within the pending image, so both references
                    // of the pending pair are passed.
                    return pending != null
                            ? resolveSnapshotName(pending.snapshotRef(), pending.imageRef(),
                                    providerId)
                            : null;
                }
			});

	/**
	 * Last maintenance time from local SVI data; null for non-VM machines.
	 */
	public static final AttrDefn<Date> MACHINE_LAST_REFRESH_TIME = new AttrDefn<>("$managedMachineData.lastMaintenanceTime", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation)info;
		Date refreshDate = null;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo = (VmInformation)minfo;
			refreshDate = vminfo.localSviLastRefreshTime();
		}
		return refreshDate;
	});

	/**
	 * Pending operation as its enum name, later mapped through RDSServerEntityDefinition into the
	 * public operation enum.
	 */
	private static final AttrDefn<String> MACHINE_OPERATION = 
			new AttrDefn<>("$operation", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation) info;
				String operation = null;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo = (VmInformation) minfo;
					if (vminfo.localSviPendingOperation() != null)
						operation = vminfo.localSviPendingOperation().name();
				}
				return operation;
			});

	/**
	 * Public pending operation enum derived from the raw operation name by the transform shared
	 * with RDS servers.
	 */
	public static final AttrDefn<InventoryEnums.InventoryOperation> MACHINE_PENDING_OPERATION =
			new AttrDefn<>("managedMachineData.operation", 
					RDSServerEntityDefinition.populatePendingOperationTransform(MACHINE_OPERATION));
	
	/**
	 * Operation status enum name, or null when absent or the machine is not a VM.
	 */
	public static final AttrDefn<String> MACHINE_OPERATION_STATUS = 
			new AttrDefn<>("$operationState", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation) info;
				String operationState = null;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo = (VmInformation) minfo;
					if (vminfo.localSviOperationStatus() != null) {
						operationState = vminfo.localSviOperationStatus().name();
					}
				}
				return operationState;
			});
	
	/**
	 * Public operation state enum derived from the raw status by the shared RDS server transform.
	 */
	public static final AttrDefn<InventoryEnums.InventoryOperationState> MACHINE_OPERATION_STATE =
			new AttrDefn<>("managedMachineData.operationState",
					RDSServerEntityDefinition.populateSVIOperationStatusTransform(MACHINE_OPERATION_STATUS));
	
	/**
	 * Logoff policy enum name from local SVI data; private because only the mapped enum below is
	 * exposed.
	 */
	private static final AttrDefn<String> MACHINE_OPERATION_LOGOFF_POLICY_STORED = 
			new AttrDefn<>("$operationLogoffPolicyStored", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation) info;
				String logoffPolicy = null;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo = (VmInformation) minfo;
					if (vminfo.localSviPendingOperationPolicy() != null) {
						logoffPolicy = vminfo.localSviPendingOperationPolicy().name();
					}
				}
				return logoffPolicy;
			});

	/**
	 * The MapTransform is filled in the static block that follows, which runs before
	 * MACHINE_OPERATION_LOGOFF_POLICY is built.
	 */
	private static final MapTransform<InventoryEnums.InventoryOperationLogoffPolicy, String> PENDING_OPERATION_POLICY_TRANSFORM = 
			new MapTransform<>(MACHINE_OPERATION_LOGOFF_POLICY_STORED);
	
	static {
		// Pairs each policy value with its internal name; only these two policies are registered
		// for the tracker-based attribute.
		PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryEnums.InventoryOperationLogoffPolicy.FORCE_LOGOFF, InventoryEnums.InventoryOperationLogoffPolicy.FORCE_LOGOFF.getInternalName());
		PENDING_OPERATION_POLICY_TRANSFORM.add(InventoryEnums.InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF, InventoryEnums.InventoryOperationLogoffPolicy.WAIT_FOR_LOGOFF.getInternalName());
	}
	
	/**
	 * Public logoff policy enum, mapped from the stored string by the transform registered above.
	 */
	public static final AttrDefn<InventoryEnums.InventoryOperationLogoffPolicy> MACHINE_OPERATION_LOGOFF_POLICY = 
			new AttrDefn<>("$managedMachineData.logoffPolicy", PENDING_OPERATION_POLICY_TRANSFORM);

    /**
     * Access group object GUID taken from pool information; machines without a pool get null.
     */
    public static final AttrDefn<String> MACHINE_ACCESS_GROUP_ID =
	        new AttrDefn<>("accessGroupId", (DTAttrDefn)info -> {
			MachineInformation minfo = (MachineInformation) info;
			PoolInformation poolInfo = minfo.getPoolInformation();
			if (poolInfo == null)
				return null;
			return poolInfo.getAccessGroupObjectGUID();
		});

	/**
	 * Optional turns a missing pool or a missing admin folder DN into null in one chain.
	 */
	public static final AttrDefn<String> MACHINE_ACCESS_GROUP_DN =
			new AttrDefn<>("$accessGroupDN", (DTAttrDefn)info -> {
            MachineInformation minfo = (MachineInformation) info;
            PoolInformation poolInfo = minfo.getPoolInformation();
            return Optional.ofNullable(poolInfo)
							.map(PoolInformation::getAdminFolderDN)
							.orElse(null);
        });

	/**
	 * Session id computed by MachineEntityDefinitionHelper from the tracker machine object.
	 */
	public static final AttrDefn<String> MACHINE_SESSION_ID =
			new AttrDefn<>("sessionId", (DTAttrDefn)info -> MachineEntityDefinitionHelper.getMachineSessionId((MachineInformation) info));

	/**
	 * Pool object GUID, or null when the machine has no pool information.
	 */
	public static final AttrDefn<String> MACHINE_DESKTOP_POOL_ID =
			new AttrDefn<>("desktopPoolId", (DTAttrDefn)info -> {
		MachineInformation minfo = (MachineInformation) info;
		PoolInformation poolInfo = minfo.getPoolInformation();
		if (poolInfo == null)
			return null;
		return poolInfo.getDesktopPoolObjectGUID();
	});

	/**
	 * GUID lambda equal to MACHINE_OBJECTGUID, exposed under the internal $id name for
	 * MACHINE_ENTITY.
	 */
	private static final DTAttrDefn<String, MachineInformation> TRACKER_MACHINE_ID = info -> ((MachineInformation)info).getMachineObjectGUID();
	public static final AttrDefn<String> TRACKER_MACHINE_OBJECT_GUID = new AttrDefn<>("$id", TRACKER_MACHINE_ID);
	/**
	 * Public lambda so other code can read the OS version number straight from tracker objects.
	 */
	public static final DTAttrDefn<String, MachineInformation> TRACKER_MACHINE_OS_VERSION_NUMBER =  info -> ((MachineInformation)info).getOsVersionNumber();
	public static final AttrDefn<String> TRACKER_MACHINE_OS_VERSION = new AttrDefn<>("$machineOsVersionNumber",TRACKER_MACHINE_OS_VERSION_NUMBER);

	/**
	 * CN read through the base InformationBase type; MACHINE_ENTITY uses this attribute as its CN,
	 * while FACTORY is built with MACHINE_CN.
	 */
	private static final DTAttrDefn<String, MachineInformation> TRACKER_MACHINE_CN_INFO = info -> ((InformationBase)info).getCn();
	public static final AttrDefn<String> TRACKER_MACHINE_CN = new AttrDefn<>("$tackerMachineCn", TRACKER_MACHINE_CN_INFO);
	/**
	 * Message security enhanced mode counts as supported when the tracker lists at least one SSL
	 * thumbprint.
	 */
	public static final AttrDefn<Boolean> TRACKER_ATTR_MS_ENHANCED_MODE_SUPPORTED =
	    new AttrDefn<>("$msEnhancedModeSupported", (DTAttrDefn)info -> {
	        MachineInformation minfo =(MachineInformation)info;
	        List<String> msThumbprints = minfo.getJmsSslThumbprints();
			return !msThumbprints.isEmpty();
	    });

	/**
	 * Three-valued: null when the agent has reported no capabilities, otherwise whether
	 * SUPPORT_MS_REMOTE_ASSIST is among them.
	 */
	public static final AttrDefn<Boolean> TRACKER_ATTR_MS_REMOTE_ASSIST_SUPPORTED =
		    new AttrDefn<>("$msRemoteAssistSupported", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation)info;
				if (!minfo.hasAgentCapabilities()) {
					return null;
				}
				return minfo.supportsCapability("SUPPORT_MS_REMOTE_ASSIST");
			});

	/**
	 * Pool source as decided by InventoryUtil from pool information; null without a pool.
	 */
	public static final AttrDefn<DesktopPoolEnums.DesktopPoolSource> MACHINE_DESKTOP_POOL_SOURCE = new AttrDefn<>("desktopPoolSource", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		PoolInformation poolInformation= minfo.getPoolInformation();
		if(poolInformation == null) {
			return null;
		}
		return InventoryUtil.getDesktopPoolSource(poolInformation);
	});

	/**
	 * Tracker VM state enum for VM machines; shares the $vmState name with LDAP-based attributes
	 * that live in different entities.
	 */
	public static final AttrDefn<VmInformation.VmState> TRACKER_ATTR_VM_STATE =
			new AttrDefn<>("$vmState", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation) info;
				if (minfo instanceof VmInformation) {
					return ((VmInformation) minfo).getState();
				}
				return null;
			});
	/**
	 * Clone error text from the tracker for VM machines.
	 */
	public static final AttrDefn<String> TRACKER_ATTR_CLONE_ERROR =
			new AttrDefn<>("$vmCloneError", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation) info;
				if (minfo instanceof VmInformation) {
					return ((VmInformation) minfo).getVmCloneError();
				}
				return null;
			});
	/**
	 * Clone error time as a Long from the tracker for VM machines.
	 */
	public static final AttrDefn<Long> TRACKER_ATTR_CLONE_ERROR_TIME =
			new AttrDefn<>("$vmCloneErrorTime", (DTAttrDefn)info -> {
				MachineInformation minfo = (MachineInformation) info;
				if (minfo instanceof VmInformation) {
					return ((VmInformation) minfo).getVmCloneErrorTime();
				}
				return null;
			});

    /**
     * Template name of the VM, null for other machine types.
     */
    public static final AttrDefn<String> TRACKER_ATTR_VM_TEMPLATE_NAME =
            new AttrDefn<>("$managedMachineData.templateName", (DTAttrDefn)info -> {
                MachineInformation minfo = (MachineInformation) info;
                if (minfo instanceof VmInformation) {
                    return ((VmInformation) minfo).getVmTemplateName();
                }
                return null;
            });

    /**
     * Data disk DNs held locally for the VM, as a plain list rather than the change-tracking set
     * the LDAP attribute uses.
     */
    public static final AttrDefn<List<String>> TRACKER_VM_DATA_DISK_DNS = new AttrDefn<>("$vmDataDiskDN", (DTAttrDefn)info -> {
                MachineInformation minfo = (MachineInformation) info;
                if (minfo instanceof VmInformation) {
                    return((VmInformation) minfo).localDataDiskDn();
                }
                return null;
            });
	/**
	 * Reads the same VM moid as MACHINE_VM_MOID and exposes it under a workspace id name.
	 */
	public static final AttrDefn<String> AWS_WORKSPACE_ID = new AttrDefn<>("$awsWorkspaceId", (DTAttrDefn)info -> {
		MachineInformation minfo =(MachineInformation)info;
		String moid = null;
		if (minfo instanceof VmInformation) {
			VmInformation vminfo =(VmInformation)minfo;
			moid = vminfo.getMoid();
		}
		return moid;
	});

	/**
	 * Local SVI snapshot, the same source as MACHINE_BASE_SNAPSHOT_PATH but without decoding.
	 */
	public static final AttrDefn<String> SVI_VM_SNAPSHOT = new AttrDefn<>("$vmSnapshot", (DTAttrDefn)info -> {
	    MachineInformation minfo =(MachineInformation)info;
	    String vmSnapshot = null;
	    if (minfo instanceof VmInformation) {
	        VmInformation vminfo =(VmInformation)minfo;
	        vmSnapshot = vminfo.localSviSnapshot();
	    }
	    return vmSnapshot;
	});

	/**
	 * Image name from the tracker for VM machines.
	 */
	public static final AttrDefn<String> IMAGE_NAME = new AttrDefn<>("$imageName", (DTAttrDefn)info -> {
	    MachineInformation minfo =(MachineInformation)info;
	    String imageName = null;
	    if (minfo instanceof VmInformation) {
	        VmInformation vminfo =(VmInformation)minfo;
	        imageName = vminfo.getImageName();
	    }
	    return imageName;
	});

	/**
	 * UEM enrolment status string as held by the tracker.
	 */
	private static final DTAttrDefn<String, MachineInformation> UEM_ENROLMENT_STATUS = 
			info -> ((MachineInformation)info).getUemEnrolmentStatus();
	
	/**
	 * Last UEM enrolment error code as held by the tracker.
	 */
	private static final DTAttrDefn<String, MachineInformation> UEM_ENROLMENT_LAST_ERROR_CODE = 
			info -> ((MachineInformation)info).getUemEnrolmentLastErrorCode();
	
	/**
	 * Both UEM lambdas are wrapped as public attributes here and listed in MACHINE_ENTITY.
	 */
	public static final AttrDefn<String> UEM_ENROLMENT_STATUS_ATTR = new AttrDefn<>("$uemEnrolmentStatus", UEM_ENROLMENT_STATUS);
	public static final AttrDefn<String> UEM_ENROLMENT_LAST_ERROR_CODE_ATTR = new AttrDefn<>("$uemEnrolmentLastErrorCode", UEM_ENROLMENT_LAST_ERROR_CODE);
	
	/**
	 * Entity definition for a machine from the DesktopTracker.
	 */
	public static final DALEntityDefinition	MACHINE_ENTITY =
		new DALEntityDefinition(FACTORY, TRACKER_MACHINE_CN, TRACKER_MACHINE_OBJECT_GUID,
				MACHINE_DESKTOP_POOL_ID, 
				MACHINE_NAME, MACHINE_DNS_NAME,
				MACHINE_USER_IDS, MACHINE_DESKTOP_ID, MACHINE_BASIC_STATE,
				TRACKER_ATTR_MS_ENHANCED_MODE_SUPPORTED,TRACKER_ATTR_MS_REMOTE_ASSIST_SUPPORTED, MACHINE_TYPE,
				MACHINE_OS, MACHINE_AGENT_VERSION, 
				TRACKER_ATTR_VM_STATE, MACHINE_DESKTOP_POOL_SOURCE,MACHINE_AGENT_BUILD, 
				MACHINE_REA_VERSION, MACHINE_REA_BUILD,
				TRACKER_ATTR_CLONE_ERROR_TIME,
				MACHINE_INFO_MS_MODE,
				MACHINE_VM_MOID,
				VC_OBJECTID, 
				MACHINE_VM_PATH, 
				TRACKER_VM_DATA_DISK_DNS,
				// current power state of vm 
				MACHINE_POWER_STATE,
				MACHINE_STORAGE_ACCELERATOR_STATE, 
				TRACKER_ATTR_CLONE_ERROR, 
				MACHINE_MISSING_IN_VCENTER_STATE, 
				MACHINE_HOLD_CUSTOMIZATION_STATE, 
				MACHINE_CREATED_TIME,
				MACHINE_NETWORK_LABEL_MAP,
				MACHINE_ACCESS_GROUP_DN,
				ATTR_MACHINE_ALIAS,
				MACHINE_BASE_VM_ID,
				MACHINE_BASE_VM_SNAPSHOT_MOID,
				MACHINE_PENDING_BASE_VM_ID,
				MACHINE_PENDING_BASE_VM_SNAPSHOT_MOID,
				MACHINE_LAST_REFRESH_TIME, 
				MACHINE_PENDING_OPERATION, 
				MACHINE_OPERATION_STATE,
				MACHINE_OPERATION_LOGOFF_POLICY, 
				MACHINE_ACCESS_GROUP_ID,
				MACHINE_SESSION_ID,
				MACHINE_DESKTOP_NAME,
				MACHINE_BASE_VM_PATH,
				MACHINE_BASE_SNAPSHOT_PATH,
				MACHINE_PENDING_BASE_SNAPSHOT_PATH,
				MACHINE_BASE_VM_DISPLAY_PATH,
				MACHINE_BASE_SNAPSHOT_DISPLAY_PATH,
				MACHINE_PENDING_BASE_VM_DISPLAY_PATH,
				MACHINE_PENDING_BASE_SNAPSHOT_DISPLAY_PATH,
				MACHINE_PENDING_BASE_VM_MOID,
				MACHINE_MAC_ADDRESS_MAP,
				MACHINE_PENDING_BASE_VM_PATH,
				MACHINE_LOCAL_PENDING_SNAPSHOT_MOID,
				HELD_MACHINE,
				MACHINE_IP_V4,
				MACHINE_IP_V6,
				MACHINE_AGENT_ID,
				AGENT_UPGRADE_RESULT,
				AGENT_UPGRADE_STATE,
				AGENT_UPGRADE_ERROR_MESSAGE,
				AGENT_UPGRADE_LAST_UPDATE,
				DEEM_AGENT_VERSION, DEEM_AGENT_VERSION_AND_BUILD,
				APPV_AGENT_BUILD, APPV_AGENT_VERSION_AND_BUILD, DEM_AGENT_VERSION_AND_BUILD,
				MACHINE_AGENT_VERSION_AND_BUILD,
				DEEM_AGENT_UPGRADE_STATE,
				DEEM_AGENT_UPGRADE_RESULT,
				DEEM_AGENT_UPGRADE_ERROR_MESSAGE,
				DEEM_AGENT_UPGRADE_LAST_UPDATE,
				DEEM_AGENT_BUILD,
				APPV_AGENT_VERSION,
				APPVOLUME_AGENT_UPGRADE_STATE,
				APPVOLUME_AGENT_UPGRADE_RESULT,
				AGENT_HAS_NEW_VERSION,
				DEEM_AGENT_HAS_NEW_VERSION,
				APPVOLUME_AGENT_HAS_NEW_VERSION,
				APPVOLUME_AGENT_UPGRADE_ERROR_MESSAGE,
				APPVOLUME_AGENT_UPGRADE_LAST_UPDATE,
				SESSION_USER_ID,
				SESSION_PROTOCOL, 
				AWS_WORKSPACE_ID,
				SVI_VM_SNAPSHOT,
				IMAGE_NAME,
				DATASTORE_PATHS,
				HOST_NAME,
				NETWORK_LABEL_NAMES,
				ALIAS_USER_IDS,
				ALIAS_NAMES,
				ATTR_MACHINE_USER_DISPLAY_NAME,
				USER_NAMES,
				DEM_AGENT_VERSION, DEM_AGENT_HAS_NEW_VERSION,
				DEM_AGENT_UPGRADE_STATE,
				DEM_AGENT_UPGRADE_RESULT,
				DEM_AGENT_UPGRADE_ERROR_MESSAGE,
				DEM_AGENT_UPGRADE_LAST_UPDATE,
				DEM_AGENT_BUILD,
				TRACKER_ATTR_VM_TEMPLATE_NAME,
				UEM_ENROLMENT_STATUS_ATTR,
				UEM_ENROLMENT_LAST_ERROR_CODE_ATTR,
				CAPACITY_PROVIDER_ID,
				TRACKER_MACHINE_OS_VERSION,
				SESSION_USER_NAME);

	/**
	 * Current image stream DN stored on the machine's LDAP record; CURRENT_IM_STREAM_ID resolves
	 * it to a GUID.
	 */
	public static final AttrDefn<String> CURRENT_IM_STREAM_DN =
			new AttrDefn<>("$currentImageStreamDn", "pae-CurrentImageStreamDN",
					LDAPAttrTransform.DN, null);
	/**
	 * Resolves the stored DN through the IMAGE_MANAGEMENT_STREAM store.
	 */
	public static final AttrDefn<String> CURRENT_IM_STREAM_ID =
			new AttrDefn<>("$imageManagementStreamId",
					new ObjectGuidAndDnTransform(CURRENT_IM_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));

	/**
	 * Current image tag DN from LDAP, resolved by CURRENT_IM_TAG_ID.
	 */
	public static final AttrDefn<String> CURRENT_IM_TAG_DN =
			new AttrDefn<>("$currentImageTagDn", "pae-CurrentImageTagDN",
					LDAPAttrTransform.DN, null);
	/**
	 * Resolves the stored tag DN through the IMAGE_MANAGEMENT_TAG store.
	 */
	public static final AttrDefn<String> CURRENT_IM_TAG_ID =
			new AttrDefn<>("$imageManagementTagId",
					new ObjectGuidAndDnTransform(CURRENT_IM_TAG_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));

	/**
	 * Pending image stream DN from LDAP, resolved by PENDING_IM_STREAM_ID.
	 */
	public static final AttrDefn<String> PENDING_IM_STREAM_DN =
			new AttrDefn<>("$pendingImageManagementStreaDn", "pae-PendingImageStreamDN",
					LDAPAttrTransform.DN, null);
	/**
	 * Resolves the pending stream DN through the IMAGE_MANAGEMENT_STREAM store.
	 */
	public static final AttrDefn<String> PENDING_IM_STREAM_ID =
			new AttrDefn<>("$pendingImageManagementStreamId",
					new ObjectGuidAndDnTransform(PENDING_IM_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));

	/**
	 * Pending image tag DN from LDAP, resolved by PENDING_IM_TAG_ID.
	 */
	public static final AttrDefn<String> PENDING_IM_TAG_DN =
			new AttrDefn<>("$pendingImageManagementTagDn", "pae-PendingImageTagDN",
					LDAPAttrTransform.DN, null);
	/**
	 * Tracker-side counterpart of the pending tag DN, read from local SVI data so tracker entities
	 * need no LDAP read.
	 */
	public static final AttrDefn<String> TRACKER_PENDING_IM_TAG_DN =
			new AttrDefn<>("$trackerPendingImageManagementTagDn", (DTAttrDefn)info -> {
				MachineInformation minfo =(MachineInformation)info;
				String pendingImageManagementTagDn = null;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo =(VmInformation)minfo;
					pendingImageManagementTagDn = vminfo.localSviPendingIMTagDN();
				}
				return pendingImageManagementTagDn;
			});

	/**
	 * Current image tag DN from the tracker; null for non-VM machines.
	 */
	public static final AttrDefn<String> TRACKER_CURRENT_IM_TAG_DN =
			new AttrDefn<>("$trackerCurrentImageManagementTagDn", (DTAttrDefn)info -> {
				MachineInformation minfo =(MachineInformation)info;
				String currentImageManagementTagDn = null;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo =(VmInformation)minfo;
					currentImageManagementTagDn = vminfo.localSviCurrentIMTagDN();
				}
				return currentImageManagementTagDn;
			});

	/**
	 * Current image stream DN from the tracker; null for non-VM machines.
	 */
	public static final AttrDefn<String> TRACKER_CURRENT_IM_STREAM_DN =
			new AttrDefn<>("$trackerCurrentImageManagementStreamDn", (DTAttrDefn)info -> {
				MachineInformation minfo =(MachineInformation)info;
				String currentImageManagementStreamDn = null;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo =(VmInformation)minfo;
					currentImageManagementStreamDn = vminfo.localSviCurrentIMStreamDN();
				}
				return currentImageManagementStreamDn;
			});

	/**
	 * Pending image stream DN from the tracker; null for non-VM machines.
	 */
	public static final AttrDefn<String> TRACKER_PENDING_IM_STREAM_DN =
			new AttrDefn<>("$trackerPendingImageManagementStreamDn", (DTAttrDefn)info -> {
				MachineInformation minfo =(MachineInformation)info;
				String pendingImageManagementStreamDn = null;
				if (minfo instanceof VmInformation) {
					VmInformation vminfo =(VmInformation)minfo;
					pendingImageManagementStreamDn = vminfo.localSviPendingIMStreamDN();
				}
				return pendingImageManagementStreamDn;
			});

	/**
	 * Pending tag GUID from the LDAP-stored DN; used in the LDAP and operation entities.
	 */
	public static final AttrDefn<String> PENDING_IM_TAG_ID =
			new AttrDefn<>("$pendingImageManagementTagId",
					new ObjectGuidAndDnTransform(PENDING_IM_TAG_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));

	/**
	 * Pending tag GUID from the tracker DN, used by the tracker image management entity.
	 */
	public static final AttrDefn<String> ATTR_PENDING_IM_TAG_ID =
			new AttrDefn<>("$pendingImageManagementTagGuid",
					new ObjectGuidAndDnTransform(TRACKER_PENDING_IM_TAG_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));

	/**
	 * Pending stream GUID from the tracker DN.
	 */
	public static final AttrDefn<String> ATTR_PENDING_IM_STREAM_ID =
			new AttrDefn<>("$pendingImageManagementStreamGuid",
					new ObjectGuidAndDnTransform(TRACKER_PENDING_IM_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));

	/**
	 * Current tag GUID from the tracker DN.
	 */
	public static final AttrDefn<String> ATTR_CURRENT_IM_TAG_ID =
			new AttrDefn<>("$currentImageManagementTagGuid",
					new ObjectGuidAndDnTransform(TRACKER_CURRENT_IM_TAG_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG));

	/**
	 * Current stream GUID from the tracker DN, resolved through the stream store.
	 */
	public static final AttrDefn<String> ATTR_CURRENT_IM_STREAM_ID =
			new AttrDefn<>("$currentImageManagementTagGuid",
					new ObjectGuidAndDnTransform(TRACKER_CURRENT_IM_STREAM_DN, LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM));

	/**
	 * Filled in the static block below before MACHINE_IMAGE_MANAGEMENT_ATTR_ENTITY is created from
	 * it.
	 */
	private static final Collection<AttrDefn<?>> imageManagementAttrDefns =
			new HashSet<AttrDefn<?>>();

	static {
		// The GUID attributes and the tracker DNs they derive from are both added to the same
		// entity.
		imageManagementAttrDefns.add(ATTR_CURRENT_IM_STREAM_ID);
		imageManagementAttrDefns.add(ATTR_CURRENT_IM_TAG_ID);
		imageManagementAttrDefns.add(ATTR_PENDING_IM_STREAM_ID);
		imageManagementAttrDefns.add(ATTR_PENDING_IM_TAG_ID);
		imageManagementAttrDefns.add(TRACKER_CURRENT_IM_STREAM_DN);
		imageManagementAttrDefns.add(TRACKER_CURRENT_IM_TAG_DN);
		imageManagementAttrDefns.add(TRACKER_PENDING_IM_STREAM_DN);
		imageManagementAttrDefns.add(TRACKER_PENDING_IM_TAG_DN);
	}

	/**
	 * Built on the tracker FACTORY so its attributes come from the same tracker objects as
	 * MACHINE_ENTITY.
	 */
	public static final DALEntityDefinition MACHINE_IMAGE_MANAGEMENT_ATTR_ENTITY =
		new DALEntityDefinition(FACTORY, imageManagementAttrDefns);

	static {
		// Attached to MACHINE_ENTITY only after both exist; it brings the image management
		// attributes into full machine reads.
		MACHINE_ENTITY.addEntityDefinition(MACHINE_IMAGE_MANAGEMENT_ATTR_ENTITY);
	}

	/**
	 * Smaller tracker entity with identity, name, type, access group, users, pool and assignment
	 * flag.
	 */
	public static final DALEntityDefinition UNENTITLED_MACHINE_ENTITY =
		new DALEntityDefinition(FACTORY,
								MACHINE_CN,
								MACHINE_ID,
								MACHINE_NAME,
								MACHINE_DNS_NAME,
								MACHINE_TYPE,
								MACHINE_ACCESS_GROUP_DN,
								MACHINE_USER_IDS,
								MACHINE_DESKTOP_ID,
								MACHINE_IS_ASSIGNED);

	/**
	 * Same public id name as MACHINE_ID, but taken from the LDAP objectGUID for LDAP-based
	 * entities.
	 */
	public static final AttrDefn<String> LDAP_ATTR_OBJECT_GUID =
		new AttrDefn<>("id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

	/**
	 * Attribute with the CN of a machine.
	 */
	public static final AttrDefn<String> LDAP_ATTR_CN = new AttrDefn<>("$cn", LDAPAttrDefn.CN_ATTR_DEFN);

	/**
	 * Attribute with the state of VM.
	 */
	public static final AttrDefn<String> LDAP_ATTR_VM_STATE =
			new AttrDefn<>("$vmState", "pae-VmState", LDAPAttrTransform.STRING, null);

	/**
	 * Attribute with the latest maintenance status of a machine.
	 */
	public static final AttrDefn<Boolean> LDAP_ATTR_MAINTENANCE =
			new AttrDefn<>("managedMachineData.inMaintenanceMode", new MaintenanceModeTransform(LDAP_ATTR_VM_STATE));

	/**
	 * Reports only the admin maintenance state, under its own internal name so that it does not
	 * collide with LDAP_ATTR_MAINTENANCE.
	 */
	public static final AttrDefn<Boolean> LDAP_ATTR_MAINTENANCE_ADMIN =
			new AttrDefn<>("$inMaintenanceAdminMode", new MaintenanceAdminModeTransform(LDAP_ATTR_VM_STATE));

	/**
	 * Clone error read straight from LDAP as a string.
	 */
	public static final AttrDefn<String> LDAP_ATTR_CLONE_ERROR =
			new AttrDefn<>("managedMachineData.cloneError", "pae-VmCloneError", LDAPAttrTransform.STRING, null);

	/**
	 * Clone error time kept as the stored string, unlike the Long the tracker attribute returns.
	 */
	public static final AttrDefn<String> LDAP_ATTR_CLONE_ERROR_TIME =
			new AttrDefn<>("managedMachineData.cloneErrorTime", "pae-VmCloneErrorTime", LDAPAttrTransform.STRING, null);

	/**
	 * Read-only LDAP set of thumbprints used only to derive the enhanced-mode flag.
	 */
	private static final AttrDefn<Set<String>> MS_THUMBPRINTS =
			new AttrDefn<>("$msThumbprints", "pae-SwiftmqSSLThumbprints", LDAPAttrTransform.SET, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);

	/**
	 * True when the thumbprint set has at least one entry, as decided by
	 * CollectionIsNotEmptyTransform.
	 */
	private static final AttrTransform<Boolean> MS_ENHANCED_MODE_SUPPORTED = new CollectionIsNotEmptyTransform(MS_THUMBPRINTS);

	/**
	 * LDAP-based enhanced-mode flag with a public name, unlike the tracker's
	 * $msEnhancedModeSupported.
	 */
	public static final AttrDefn<Boolean> LDAP_ATTR_MS_ENHANCED_MODE_SUPPORTED =
		new AttrDefn<>("messageSecurityEnhancedModeSupported", MS_ENHANCED_MODE_SUPPORTED);

    /**
     * Data disk DNs as a change-tracking set, so edits to it can be tracked when the record is
     * written back.
     */
    public static final AttrDefn<ChangeTrackingSet<String>> VM_DATA_DISK_DNS =
            new AttrDefn<>("$vmDataDiskDN", "pae-DataDiskDN", LDAPAttrTransform.DN_CHANGE_TRACKING_SET, null);

	/**
	 * Data disk ids derived from the DN set through the DATA_DISK store.
	 */
	public static final AttrDefn<ChangeTrackingSet<String>> VM_DATA_DISK_CNS =
			new AttrDefn<>("$vmDataDiskCn", new ObjectIdCTSetTransform(VM_DATA_DISK_DNS, LocalLDAPObjectStoreFactories.DATA_DISK));

	/**
	 * Attributes for MACHINE_LDAP_ATTR_ENTITY, filled by the following static block before that
	 * entity is built.
	 */
	private static final Collection<AttrDefn<?>> ldapAttrDefns = new HashSet<>();

	static {
		// The LDAP entity reads the GUID, CN, maintenance flags, VM state, clone error, message
		// security and image management attributes.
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

	/**
	 * LDAP counterpart of the tracker machine entity, on the MACHINE store.
	 */
	public static final DALEntityDefinition MACHINE_LDAP_ATTR_ENTITY =
		new DALEntityDefinition(LocalLDAPObjectStoreFactories.MACHINE, ldapAttrDefns);

	/**
	 * Read-only DN of the pool the machine belongs to, read from LDAP.
	 */
	public static final AttrDefn<String> DESKTOP_DN =
        new AttrDefn<>("$desktopDn", "pae-MemberDNOf", LDAPAttrTransform.DN, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);

	/**
	 * LDAP view for machine operations: identity, pool DN, maintenance flags and raw VM state.
	 */
	public static final DALEntityDefinition MACHINE_OPERATIONS_LDAP_ENTITY =
		new DALEntityDefinition(LocalLDAPObjectStoreFactories.MACHINE,
			LDAP_ATTR_OBJECT_GUID, LDAP_ATTR_CN, DESKTOP_DN,
			LDAP_ATTR_MAINTENANCE, LDAP_ATTR_MAINTENANCE_ADMIN, LDAP_ATTR_VM_STATE);

	/**
	 * Tracker view for machine operations; it includes the pool CN so the pool join can follow.
	 */
	public static final DALEntityDefinition MACHINE_OPERATIONS_TRACKER_ENTITY =
		new DALEntityDefinition(FACTORY, MACHINE_CN, MACHINE_DESKTOP_ID, MACHINE_BASIC_STATE,
			MACHINE_VIRTUAL_CENTER_DN, MACHINE_NAME);

	static {
		// REQUIRED join from the machine's pool CN to the pool record, loading only the pool
		// source.
		MACHINE_OPERATIONS_TRACKER_ENTITY.addEntityDefinition(
			MACHINE_DESKTOP_ID, DALEntityDefinition.ForeignKeyType.REQUIRED,
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL,
					DesktopPoolEntityDefinition.POOL_SOURCE));
	}

	/**
	 * Persistent disk spec list read from the pool's LDAP record in the delete and recover joins.
	 */
	public static final AttrDefn<List<String>> SVI_PERSISTENT_DISK_SPEC =
		new AttrDefn<>("$SVIVmPersistentDiskSpec", "pae-SVIVmPersistentDiskSpec",
				LDAPAttrTransform.LIST, null);
	/**
	 * Delete view carrying both the pool CN and the vCenter id, each used as a join key below.
	 */
	public static final DALEntityDefinition MACHINE_DELETE_TRACKER_ENTITY =
		new DALEntityDefinition(FACTORY, MACHINE_ID, MACHINE_CN, MACHINE_TYPE, MACHINE_DESKTOP_ID, VC_OBJECTID, MACHINE_NAME);

	static {
		// The pool child provides source and persistent disk spec for the delete path.
		MACHINE_DELETE_TRACKER_ENTITY.addEntityDefinition(
			MACHINE_DESKTOP_ID, DALEntityDefinition.ForeignKeyType.REQUIRED,
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL,
					DesktopPoolEntityDefinition.POOL_SOURCE,
					SVI_PERSISTENT_DISK_SPEC));

		// OPTIONAL vCenter join keyed by VC_OBJECTID, loading only the vCenter GUID.
		MACHINE_DELETE_TRACKER_ENTITY.addEntityDefinition(VC_OBJECTID, DALEntityDefinition.ForeignKeyType.OPTIONAL,
				new DALEntityDefinition(
						LocalLDAPObjectStoreFactories.VIRTUAL_CENTER, VC_GUID));
	}

	/**
	 * Delete view for capacity provider machines, keyed by provider id instead of vCenter id.
	 */
	public static final DALEntityDefinition CP_MACHINE_DELETE_TRACKER_ENTITY =
		new DALEntityDefinition(FACTORY, MACHINE_ID, MACHINE_CN, MACHINE_TYPE,
			MACHINE_DESKTOP_ID, CP_OBJECTID, MACHINE_NAME);

	static {
		// Pool join loading only the pool source.
		CP_MACHINE_DELETE_TRACKER_ENTITY.addEntityDefinition(
			MACHINE_DESKTOP_ID, DALEntityDefinition.ForeignKeyType.REQUIRED,
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL,
					DesktopPoolEntityDefinition.POOL_SOURCE));

		// OPTIONAL provider join loading the capacity provider DN attribute.
		CP_MACHINE_DELETE_TRACKER_ENTITY.addEntityDefinition(CP_OBJECTID, DALEntityDefinition.ForeignKeyType.OPTIONAL,
				new DALEntityDefinition(LocalLDAPObjectStoreFactories.CAPACITY_PROVIDER,
						MACHINE_CP_DN));
	}

	/**
	 * VM LDAP view pairing the CN with the data disk ids derived from the disk DNs.
	 */
	public static final DALEntityDefinition MACHINE_VM_DISK_ENTITY =
		new DALEntityDefinition(LocalLDAPObjectStoreFactories.VM,
								LDAP_ATTR_CN,
								VM_DATA_DISK_CNS);

	/**
	 * Admin folder DN of the record, under the $dn name.
	 */
	public static final AttrDefn<String> MACHINE_FOLDER_DN =
		new AttrDefn<>("$dn", "pae-AdminFolderDN", LDAPAttrTransform.DN, null);
	/**
	 * SID string of the machine record.
	 */
	public static final AttrDefn<String> MACHINE_SID_STRING =
			new AttrDefn<>("$machineSID", "pae-SIDString", LDAPAttrTransform.STRING, null);
	/**
	 * Display name of the machine record.
	 */
	public static final AttrDefn<String> DISPLAY_NAME =
			new AttrDefn<>("$machineDisplayName", "pae-DisplayName", LDAPAttrTransform.STRING, null);

	/**
	 * Fields read from the VM store when deleting an unmanaged machine.
	 */
	public static final DALEntityDefinition DELETE_UNMANAGED_MACHINE_ENTITY =
		new DALEntityDefinition(LocalLDAPObjectStoreFactories.VM, MACHINE_FOLDER_DN, MACHINE_SID_STRING, DISPLAY_NAME);

	/**
	 * Maps the raw VM state string to VM.VmState; only the two entries added below are registered.
	 */
	private static final MapTransform<VM.VmState, String> STATE_TRANSFORM =
			new MapTransform<>(LDAP_ATTR_VM_STATE);
	static {
		// Registers CUSTOMIZING and DELETING against their stored strings.
		STATE_TRANSFORM.add(VM.VmState.CUSTOMIZING, "CUSTOMIZING");
		STATE_TRANSFORM.add(VM.VmState.DELETING, "DELETING");
	}
	/**
	 * Uses the $VmState internal name, distinct from the lowercase $vmState attributes.
	 */
	public static final AttrDefn<VM.VmState> STATE =
			new AttrDefn<>("$VmState",STATE_TRANSFORM);
    /**
     * Raw VM path from LDAP.
     */
    public static final AttrDefn<String> VMPATH =
            new AttrDefn<>("$VMPath","pae-VMPath", LDAPAttrTransform.STRING, null);

	/**
	 * Raw operation flags string; OPERATION_FLAGS parses it into a map.
	 */
	public static final AttrDefn<String> SVI_OPERATION_FLAGS =
			new AttrDefn<>("$SVIVmOperationFlags", "pae-SVIVmOperationFlags",
					LDAPAttrTransform.STRING, null);
	/**
	 * Key/value view of the flags string; the entry attributes below read and write single keys of
	 * it.
	 */
	public static final AttrDefn<Map<String, String>> OPERATION_FLAGS =
			new AttrDefn<>("$flags", new MapToStringTransform<>(SVI_OPERATION_FLAGS));
	/**
	 * Map factory shared by every MapEntryTransform over OPERATION_FLAGS.
	 */
	public static final MapEntryTransform.Factory<Map<String,String>> MAP_FACTORY =
			MapEntryTransform.getMapFactory();
	/**
	 * The onError entry of the flags map, still as a string.
	 */
	private static final AttrDefn<String> ON_ERROR = new AttrDefn<>("$onError",
			new MapEntryTransform<>(OPERATION_FLAGS, "onError", MAP_FACTORY));
	/**
	 * Mapping between the boolean stop-on-error value and the onError strings, filled just below.
	 */
	private static final MapTransform<Boolean, String> STOP_ON_ERROR_TRANSFORM =
			new MapTransform<>(ON_ERROR);
	static {
		// true pairs with StopOnError and false with ContinueOnError.
		STOP_ON_ERROR_TRANSFORM.add(true, "StopOnError");
		STOP_ON_ERROR_TRANSFORM.add(false, "ContinueOnError");
	}

	/**
	 * Boolean view of the onError flag, used by the operation and task entities.
	 */
	public static final AttrDefn<Boolean> STOP_ON_ERROR =
			new AttrDefn<>("$stopOnError", STOP_ON_ERROR_TRANSFORM);

	/**
	 * VM fields read when deleting a managed machine; the raw flags string is included alongside
	 * the mapped state.
	 */
	public static final DALEntityDefinition DELETE_MANAGED_MACHINE_ENTITY =
		new DALEntityDefinition(LocalLDAPObjectStoreFactories.VM,
				STATE, VMPATH, MACHINE_SID_STRING, SVI_OPERATION_FLAGS);

	/**
	 * Rebuild view keyed by the pool CN for the pool join below.
	 */
	public static final DALEntityDefinition MACHINE_REBUILD_TRACKER_ENTITY =
		new DALEntityDefinition(FACTORY, MACHINE_ID, MACHINE_CN, MACHINE_TYPE, MACHINE_DESKTOP_ID, MACHINE_NAME);

	static {
		// REQUIRED pool join loading the pool source and pool type.
		MACHINE_REBUILD_TRACKER_ENTITY.addEntityDefinition(
			MACHINE_DESKTOP_ID, DALEntityDefinition.ForeignKeyType.REQUIRED,
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL,
				DesktopPoolEntityDefinition.POOL_SOURCE, DesktopPoolEntityDefinition.POOL_TYPE));
	}

	/**
	 * Recover view, also carrying the vCenter id.
	 */
	public static final DALEntityDefinition MACHINE_RECOVER_TRACKER_ENTITY =
		new DALEntityDefinition(FACTORY, MACHINE_ID, MACHINE_CN, MACHINE_TYPE, MACHINE_DESKTOP_ID, VC_OBJECTID, MACHINE_NAME);

	static {
		// REQUIRED pool join loading the pool source and persistent disk spec.
		MACHINE_RECOVER_TRACKER_ENTITY.addEntityDefinition(
			MACHINE_DESKTOP_ID, DALEntityDefinition.ForeignKeyType.REQUIRED,
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL,
				DesktopPoolEntityDefinition.POOL_SOURCE, SVI_PERSISTENT_DISK_SPEC));
	}

	/**
	 * Minimal LDAP view with id, CN and display name.
	 */
	public static final DALEntityDefinition MACHINE_ID_NAME_LDAP_ENTITY =
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.MACHINE,
					LDAP_ATTR_OBJECT_GUID, LDAP_ATTR_CN, DISPLAY_NAME);

	/**
	 * All pae-SIDString values of the record as a change-tracking set.
	 */
	public static final AttrDefn<ChangeTrackingSet<String>> ATTR_SIDSTRINGS =
			new AttrDefn<>("$SIDStrings",
					new LDAPAttrDefn("pae-SIDString", LDAPAttrTransform.CHANGE_TRACKING_SET, null));

	/**
	 * User ids derived from the SID set by MultiUserAssignmentIdTransform.
	 */
	public static final AttrDefn<ChangeTrackingSet<String>> LDAP_USER_IDS =
			new AttrDefn<>("$users", new MultiUserAssignmentIdTransform(ATTR_SIDSTRINGS));

	/**
	 * Pool flag allowing several assignments; defaults to false when not stored.
	 */
	public static final AttrDefn<Boolean> ALLOW_MULTIPLE_ASSIGNMENTS =
			new AttrDefn<>("$allowMultipleAssignments", "pae-AllowMultipleAssignments", LDAPAttrTransform.BOOLEAN, false);
	/**
	 * Converts the pool type to an assignment kind; see DesktopAssignmentTransform.
	 */
	private static final DesktopAssignmentTransform LDAP_POOL_ASSIGNMENT_CONSTANT_TRANSFORM =
			new DesktopAssignmentTransform(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_CONSTANT);

	/**
	 * DEDICATED or FLOATING assignment string, read through the pool join in the users-update
	 * entity.
	 */
	public static final AttrDefn<String> POOL_ASSIGNMENT = new AttrDefn<>("$userAssignment", LDAP_POOL_ASSIGNMENT_CONSTANT_TRANSFORM);

    /**
     * Raw operation status string; OPERATION_STATE maps it to the public enum.
     */
    private static final AttrDefn<String> OPERATION_STATUS =
            new AttrDefn<>("$status", "pae-SVIVmOperationStatus",
                    LDAPAttrTransform.STRING, null);

    /**
     * Public operation state enum mapped with the shared RDS server transform.
     */
    public static final AttrDefn<InventoryEnums.InventoryOperationState> OPERATION_STATE = new AttrDefn<>("$state",
            RDSServerEntityDefinition.populateSVIOperationStatusTransform(OPERATION_STATUS));

    /**
     * Recovery failure flag; defaults to FALSE when not stored.
     */
    public static final AttrDefn<Boolean> MACHINE_RECOVERY_FAILED =
	        new AttrDefn<>("VMRecoveryFailed", "pae-RecoveryFailed",
					LDAPAttrTransform.BOOLEAN, Boolean.FALSE);

	/**
	 * Read and write view of the raw VM state string: reads go through
	 * VmInformation.stringToState, writes store the enum name.
	 */
	public static final AttrDefn<VmInformation.VmState> VM_STATE =
			new AttrDefn<>("$vmState", new AbstractSingleAttrTransform<VmInformation.VmState, String>(LDAP_ATTR_VM_STATE) {
				@Override
				protected VmInformation.VmState get(String storedValue) {
					return VmInformation.stringToState(storedValue);
				}

				@Override
				protected String update(VmInformation.VmState newValue,
						String storedValue) {
					// Setting null clears the stored state string instead of writing a name.
					if (newValue == null)
						return null;

					return newValue.name();
				}
			});

    /**
     * Pending parent VM path stored on the VM record.
     */
    public static final AttrDefn<String> PENDING_PARENT_VM_PATH =
            new AttrDefn<>("$parentVmPath", "pae-SVIVmPendingParentVM",
                    LDAPAttrTransform.STRING, null);
    /**
     * Pending snapshot path stored on the VM record.
     */
    public static final AttrDefn<String> PENDING_SNAPSHOT_PATH =
            new AttrDefn<>("$baseSnapshotPath", "pae-SVIVmPendingSnapshot",
                    LDAPAttrTransform.STRING, null);
    /**
     * Pending snapshot moid stored on the VM record.
     */
    public static final AttrDefn<String> PENDING_SNAPSHOT_MOID =
            new AttrDefn<>("$baseSnapshotMoid", "pae-SVIVmPendingSnapshotMOID",
                    LDAPAttrTransform.STRING, null);
    /**
     * Pending image type as an integer, defaulting to the UNSET_IMAGE type code.
     */
    public static final AttrDefn<Integer> SVI_VM_IMAGE =
			new AttrDefn<>("$pendingVmImage",
					"pae-SVIVmPendingImage",
					LDAPAttrTransform.INT,
					VM.ImageType.UNSET_IMAGE.getType());
    /**
     * Operation id stored on the VM record.
     */
    public static final AttrDefn<String> OPERATION_ID =
			new AttrDefn<>("$operationId", "pae-SVIVmOperationId",
                    LDAPAttrTransform.STRING, null);
	/**
	 * Raw pending operation name; only the mapped enum below is public.
	 */
	private static final AttrDefn<String> PENDING_OPERATION_STORED =
			new AttrDefn<>("$pendingOp", "pae-SVIVmPendingOperation",
					LDAPAttrTransform.STRING, null);
	/**
	 * Builds the mapping from every SviOperation value to its enum name; toMap cannot see
	 * duplicate keys because enum values are distinct.
	 */
	public static final AttrDefn<SVIConstants.SviOperation> PENDING_SVI_OPERATION =
			new AttrDefn<>("$pendingSviOp", new MapTransform<>(PENDING_OPERATION_STORED,
					Stream.of(SVIConstants.SviOperation.values()).collect(Collectors.toMap(Function.identity(), Enum::name))));
	/**
	 * Raw pending operation policy string on LDAP.
	 */
	private static final AttrDefn<String> PENDING_OPERATION_POLICY_STORED =
			new AttrDefn<>("$pendingOpPolicyStored", "pae-SVIVmPendingOperationPolicy",
					LDAPAttrTransform.STRING, null);
	/**
	 * Maps every logoff policy value to its internal name, unlike the tracker transform, which
	 * registers two values by hand.
	 */
	public static final AttrDefn<InventoryEnums.InventoryOperationLogoffPolicy> PENDING_OPERATION_POLICY =
			new AttrDefn<>("$pendingOpPolicy", new MapTransform<>(PENDING_OPERATION_POLICY_STORED,
					Stream.of(InventoryEnums.InventoryOperationLogoffPolicy.values()).collect(Collectors.toMap(Function.identity(), InventoryEnums.InventoryOperationLogoffPolicy::getInternalName))));

    /**
     * Scheduled operation time read as a Date.
     */
    public static final AttrDefn<Date> SCHEDULED_TIME =
            new AttrDefn<>("$scheduledTime", "pae-SVIVmOperationSchedule",
				    LDAPAttrTransform.DATE, null);

    /**
     * addVirtualTPM entry of the flags map, still a string.
     */
    private static final AttrDefn<String> IC_VIRTUAL_TPM_STRING =
            new AttrDefn<>("$addVirtualTPM", new MapEntryTransform<>(
                    OPERATION_FLAGS, "addVirtualTPM", MAP_FACTORY));
    /**
     * Boolean view of the TPM flag with false as its default.
     */
    public static final AttrDefn<Boolean> IC_VIRTUAL_TPM =
            new AttrDefn<>("$virtualTPM", new BooleanToStringTransform(IC_VIRTUAL_TPM_STRING, false));

    /**
     * dataDiskId entry of the flags map.
     */
    public static final AttrDefn<String> DATA_DISK_ID =
            new AttrDefn<>("$dataDiskId", new MapEntryTransform<>(OPERATION_FLAGS, "dataDiskId", MAP_FACTORY));
    /**
     * archiveDatastore entry of the flags map, turned into a boolean below.
     */
    private static final AttrDefn<String> ARCHIVE_DATA_DISK_STORED =
			new AttrDefn<>("$archiveDataDiskStored", new MapEntryTransform<>(OPERATION_FLAGS, "archiveDatastore", MAP_FACTORY));
    /**
     * Boolean view of the archive flag, defaulting to false.
     */
    public static final AttrDefn<Boolean> ARCHIVE_DATA_DISK =
			new AttrDefn<>("$archiveDataDisk", new BooleanToStringTransform(ARCHIVE_DATA_DISK_STORED, false));
    /**
     * archiveDatastorePath entry of the flags map.
     */
    public static final AttrDefn<String> ARCHIVE_DATASTORE_PATH =
            new AttrDefn<>("$archiveDatastorePath", new MapEntryTransform<>(OPERATION_FLAGS, "archiveDatastorePath", MAP_FACTORY));
	/**
	 * Cached disk types list from LDAP.
	 */
	public static final AttrDefn<List<String>> VM_CBRC_CACHED_DISK_TYPES =
			new AttrDefn<>("$vmCBRCDiskTypes", "pae-CBRCCachedDiskTypes",
					LDAPAttrTransform.LIST, null);

	/**
	 * Operation view on the VM store: state, pending image data, flag entries, data disks and VM
	 * settings taken from VirtualMachineEntityDefinition.
	 */
	public static final DALEntityDefinition MACHINE_OPERATION_ENTITY =
		new DALEntityDefinition(LocalLDAPObjectStoreFactories.VM,
                OPERATION_STATE, VM_STATE, DESKTOP_DN,
				PENDING_PARENT_VM_PATH, PENDING_SNAPSHOT_PATH, PENDING_SNAPSHOT_MOID,
				STOP_ON_ERROR,
				OPERATION_ID, PENDING_SVI_OPERATION,
				PENDING_OPERATION_POLICY, SCHEDULED_TIME,
				IC_VIRTUAL_TPM,PENDING_IM_STREAM_ID, PENDING_IM_TAG_ID, DATA_DISK_ID,
				DISPLAY_NAME, VM_DATA_DISK_CNS,
				ARCHIVE_DATA_DISK, ARCHIVE_DATASTORE_PATH,
				MACHINE_FOLDER_DN, MACHINE_SID_STRING,
				VirtualMachineEntityDefinition.WINDOMAIN,
				VirtualMachineEntityDefinition.OPT_IGNORE_PROCESS_LIST,
				VirtualMachineEntityDefinition.OPT_MAXIMUM_SESSIONS,
				VirtualMachineEntityDefinition.OPT_DISCONNECT_LIMIT_TIMEOUT,
				VirtualMachineEntityDefinition.TUNNELED_CONNECTION,
				VirtualMachineEntityDefinition.OPT_SUSPEND_TIMEOUT,
				VirtualMachineEntityDefinition.THIN_PROTO,
				VirtualMachineEntityDefinition.SSO_ENABLED,
				VirtualMachineEntityDefinition.PWD_ENCRYPTION,
				VirtualMachineEntityDefinition.SERVICES,
                VirtualMachineEntityDefinition.CLIENT_PROT_VERSION,
                VirtualMachineEntityDefinition.SERVER_MANAGED,
				VirtualMachineEntityDefinition.DISABLED,
				VM_CBRC_CACHED_DISK_TYPES,
				VMPATH);

	/**
	 * LDAP view for updating a machine's users, including change-tracking user ids, aliases and
	 * data disks.
	 */
	public static final DALEntityDefinition MACHINE_USERS_UPDATE_LDAP_ENTITY =
		new DALEntityDefinition(LocalLDAPObjectStoreFactories.MACHINE,
				LDAP_ATTR_OBJECT_GUID, LDAP_ATTR_CN, DISPLAY_NAME, DESKTOP_DN,
				LDAP_USER_IDS, ATTR_LDAP_MACHINE_ALIAS, VM_DATA_DISK_CNS, MACHINE_FOLDER_DN);
	/**
	 * LDAP view for alias updates, which also carries VM state and the recovery failure flag.
	 */
	public static final DALEntityDefinition MACHINE_ALIAS_UPDATE_LDAP_ENTITY =
		new DALEntityDefinition(LocalLDAPObjectStoreFactories.MACHINE,
				DISPLAY_NAME, DESKTOP_DN, LDAP_USER_IDS, ATTR_LDAP_MACHINE_ALIAS, LDAP_ATTR_VM_STATE,
				MACHINE_RECOVERY_FAILED, LDAP_ATTR_CN);

	/**
	 * Tracker view that exists to reach the pool through its CN.
	 */
	public static final DALEntityDefinition MACHINE_USERS_UPDATE_DESKTOP_ENTITY =
		new DALEntityDefinition(FACTORY, MACHINE_CN, MACHINE_DESKTOP_ID);

	static {
		// REQUIRED pool join loading the multiple-assignment flag, cloud-managed flag and the
		// computed assignment kind.
		MACHINE_USERS_UPDATE_DESKTOP_ENTITY.addEntityDefinition(
			MACHINE_DESKTOP_ID, DALEntityDefinition.ForeignKeyType.REQUIRED,
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.POOL,
				ALLOW_MULTIPLE_ASSIGNMENTS,
				DesktopPoolEntityDefinition.CLOUD_MANAGED,
				POOL_ASSIGNMENT));
	}

	/**
	 * VM operation task view with status, raw flags and stop-on-error flag.
	 */
	public static final DALEntityDefinition MACHINE_TASK_OPERATION_ENTITY =
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.VM,
					OPERATION_STATE,
					SVI_OPERATION_FLAGS,
					STOP_ON_ERROR
					);

	/**
	 * Shared LDAP view holding only the pool DN.
	 */
	public static final DALEntityDefinition MACHINE_COMMON_LDAP_ENTITY =
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.MACHINE,
					DESKTOP_DN);

	/**
	 * VM update view with pool DN, raw VM state and recovery flag.
	 */
	public static final DALEntityDefinition VM_UPDATE_LDAP_ENTITY =
			new DALEntityDefinition(LocalLDAPObjectStoreFactories.VM,
					DESKTOP_DN, LDAP_ATTR_VM_STATE, MACHINE_RECOVERY_FAILED
			);

	/**
	 * Prevent instantiation.
	 */
	private MachineEntityDefinition() {
	}

	private static String convertUserDisplayName(String userName, String domain) {
		String dnsDomain = null;

		// The lookup accepts either a NetBIOS or a DNS domain name.
		DomainInfo domainInfo = DirectoryQueryManager.Factory.getInstance().getDomainInfoByNetbiosOrDnsName(domain);
		if (domainInfo != null) {
			dnsDomain = domainInfo.getDnsName();
		}
		// An empty DNS name from the directory falls back to the domain as given.
		if (StringUtils.isEmpty(dnsDomain)) {
			dnsDomain = domain;
		}

		// With no domain at all, the bare user name is returned without a backslash.
		if (!StringUtils.isEmpty(dnsDomain)) {
			return dnsDomain + "\\" + userName;
		}
		return userName;
	}

	/**
	 * Get the user IDs associated with a machine.
	 */
	private static List<String> getUserIds(MachineInformation minfo) {
	    // A non-empty owner set wins and is copied into a new list; for example a set of two SIDs
	    // gives a two-element list.
	    Set<String> sids = minfo.getOwnerSids();
	    if (sids != null && !sids.isEmpty()) {
    	    return new ArrayList<>(sids);
	    }

		// Fallback for a single owner: a blank SID gives an empty list, otherwise a one-element
		// list.
		String sid = minfo.getOwnerSid();

		return RestStringUtils.isBlank(sid) ?
				Collections.emptyList() :
					Collections.singletonList(sid);
	}

	/**
	 * Get whether a machine is assigned.
	 */
	private static boolean isAssigned(MachineInformation minfo) {
		// Backs MACHINE_IS_ASSIGNED through a method reference.
		return minfo.isAssigned();
	}

	/**
	 * Finds the pool again from a partial object, so MACHINE_DESKTOP_NAME must have been loaded;
	 * the transforms list it among their inputs for this reason.
	 */
	private static PoolInformation getPoolInformation(
			DALPartialObject po) {
		final String cn = po.get(MACHINE_DESKTOP_NAME);
		return DesktopTracker.getInstance().getPoolInformationByCn(cn);
	}

	/**
	 * Resolve a stored image reference into a Capacity Provider
	 * image name based on image id.
	 */
	private static String resolveImageName(final String storedImage,
			final String providerId) {
		// A one-element array serves as a mutable holder because lambdas may only capture
		// effectively final locals. The result is whatever InventoryUtil hands to the name setter,
		// with the provider image lookup given as the id-to-name function, and null if the setter
		// is never called.
		final String[] name = new String[]{null};
		InventoryUtil.resolveIdAndName(storedImage, "image_id",
				id -> { /* ignore */ }, value -> name[0] = value,
				id -> CapacityProviderUtil.getImageNameById(id, providerId));
		return name[0];
	}

	/**
	 * Resolve a stored snapshot reference into a snapshot name based on snapshot id and image id.
	 */
	private static String resolveSnapshotName(final String storedSnapshot,
			final String storedImage, final String providerId) {
		// The first call only pulls the image id out of the stored image, with a lookup that
		// returns null. It must run before the second call, whose lookup lambda reads imageId[0]
		// when it asks the provider for the snapshot name.
		final String[] imageId = new String[]{null};
		InventoryUtil.resolveIdAndName(storedImage, "image_id", id-> imageId[0]=id, value-> { /* ignore */ }, id -> null);
		final String[] name = new String[]{null};
		InventoryUtil.resolveIdAndName(storedSnapshot, "image_snapshot_id",
				id -> { /* ignore */ }, value -> name[0] = value, snapshotId -> CapacityProviderUtil.
				getImageSnapshotNameById(imageId[0], snapshotId, providerId));
		return name[0];
	}

	/**
	 * Null passes straight through. URLDecoder turns %20 and + into spaces, so a%20b becomes a b;
	 * a malformed escape throws IllegalArgumentException and the raw path is returned unchanged.
	 */
	private static String decodeSnapshotPath(String snapshotPath) {
		if (snapshotPath == null) {
			return null;
		}
		try {
			return URLDecoder.decode(snapshotPath, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			log.trace("Unable to decode snapshot path {}",snapshotPath, e);
			return snapshotPath;
		}
	}

	/**
	 * Holds the capacity provider pending image and snapshot references.
	 */
	public record CpPendingImage(String imageRef, String snapshotRef) {}

	/**
	 * Resolve the pending image and snapshot references of a capacity provider
	 * machine from VM attrs + pool info, or null if no pending image should be
	 * shown.
	 */
    public static CpPendingImage getCpPendingImage(DALPartialObject po, String baseImageId) {
		// First decides whether a pending image is shown at all, then builds the image and
		// snapshot references; null means nothing should be displayed.
		PoolInformation poolInfo = getPoolInformation(po);
		if (!shouldShowCpPendingImage(po, poolInfo, baseImageId)) {
			return null;
		}

		String imageRef = getCpPendingImageRef(po, poolInfo);
		// A locally stored pending snapshot moid is preferred over the one derived from the pool's
		// pending image.
		String snapshotRef = po.get(MACHINE_LOCAL_PENDING_SNAPSHOT_MOID);
		if (snapshotRef == null) {
			snapshotRef = po.get(MACHINE_PENDING_BASE_VM_SNAPSHOT_MOID);
		}
		// Both references are required; a pending image without a snapshot, or the reverse, yields
		// null.
		if (imageRef != null && snapshotRef != null) {
			return new CpPendingImage(imageRef, snapshotRef);
		}
		return null;
	}

	private static boolean shouldShowCpPendingImage(DALPartialObject po,
			PoolInformation poolInfo, String baseImageId) {
		// A locally stored pending snapshot is always shown.
		if (po.get(MACHINE_LOCAL_PENDING_SNAPSHOT_MOID) != null) {
			// A locally stored pending snapshot is shown before pool state is checked.
			return true;
		}
		if (poolInfo == null) {
			// Without pool information no hold state can be checked, so the pending image is
			// shown.
			return true;
		}

		DesktopPool.Image pendingImage = poolInfo.getPendingImage();
		DesktopPool.ImageState state = (pendingImage != null) ? pendingImage.getParentImageState() : null;
		// The pending image is hidden when its parent image is READY_HELD or FAILED, or when the
		// pool's operation holds the pending parent image.
		final boolean held = (state == DesktopPool.ImageState.READY_HELD)
				|| (state == DesktopPool.ImageState.FAILED)
				|| (poolInfo.getNgvcOperation() != null
				&& poolInfo.getNgvcOperation().isPendingParentImageHeld());
		if (held) {
			return false;
		}

		// Hides the pending image only when both ids are known and equal. Example: base image id
		// img-1 and target img-1 returns false; target img-2, or either id null, returns true.
		String targetImageId = extractImageId(getCpPendingImageRef(po, poolInfo));
		return baseImageId == null || targetImageId == null || !baseImageId.equals(targetImageId);
	}

	private static String getCpPendingImageRef(DALPartialObject po,
			PoolInformation poolInfo) {
		// The VM's pending base moid comes first; otherwise the pool's current image parent moid
		// is used as the reference.
		String imageRef = po.get(MACHINE_PENDING_BASE_VM_MOID);
		if (imageRef == null) {
			final DesktopPool.Image current = (poolInfo != null) ? poolInfo.getCurrentImage() : null;
			imageRef = (current != null) ? current.getParentVmMOID() : null;
		}
		return imageRef;
	}

	/**
	 * Return the image id of this VM's CP base image, or null if it isn't
	 * pinned to an image + snapshot.
	 */
	private static String getCpBaseImageId(DALPartialObject po) {
		// The base image id counts only when both the stored base VM path and the stored base
		// snapshot path exist; otherwise the result is null.
		final String storedImage = po.get(MACHINE_BASE_VM_PATH);
		if (storedImage != null && po.get(MACHINE_BASE_SNAPSHOT_PATH) != null) {
			return extractImageId(storedImage);
		}
		return null;
	}

	private static String extractImageId(String imageRef) {
		// Uses InventoryUtil only to pull out the id part, with a lookup that returns null because
		// no name is needed.
		final String[] id = new String[]{null};
		InventoryUtil.resolveIdAndName(imageRef, "image_id",
				value -> id[0] = value, name -> { /* ignore */ }, ignored -> null);
		return id[0];
	}

	/**
	 * Null-tolerant pool lookup so getPendingImage can be called with a null VM.
	 */
	private static PoolInformation getPoolInfo(VmInformation vminfo) {
		return vminfo != null ? vminfo.getPoolInformation() : null;
	}

	/**
	 * Pending image of the VM's pool, or null when the VM or the pool is missing.
	 */
	private static DesktopPool.Image getPendingImage(VmInformation vminfo) {
		PoolInformation poolInfo = getPoolInfo(vminfo);
		return poolInfo != null ? poolInfo.getPendingImage() : null;
	}

	/**
	 * Read-only transform: it lists the vCenter datastore names of the VM found through its moid
	 * and vCenter id.
	 */
	static class DataStorePathsTransform extends
			AbstractReadOnlyMultiAttrTransform<List<String>> {

		public DataStorePathsTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public List<String> get(DALPartialObject po) {
			CachedVirtualMachine cachedVM = null;
			String vcId = null;
			try {
				// vcId is kept outside the try because the caching manager below needs it once the
				// VM is found.
				vcId = po.get(VC_OBJECTID);
				cachedVM = CachedVirtualMachine.get(vcId,
						po.get(MACHINE_VM_MOID));
			} catch (NotInCacheException e) {
				// not available
			}
			// A VM missing from the cache gives an empty list rather than null.
			if (cachedVM != null) {
				VcCachingManager vcCache = new VcCachingManager(vcId);
				return retrieveDatastores(cachedVM, vcCache);
			} else {
				return Collections.emptyList();
			}
		}

		private List<String> retrieveDatastores(CachedVirtualMachine cachedVM,
				VcCachingManager vcCache) {
			// Datastore moids missing from the cache are skipped, so the list can be shorter than
			// the VM's datastore count.
			List<String> datastoreMoids = cachedVM.getDatastoreMoids();
			List<String> datastores = new ArrayList<>();
			if (datastoreMoids != null) {
				for (String datastoreMoid : datastoreMoids) {
					CachedDatastore datastorecache = vcCache.getDatastore(datastoreMoid);
					if (datastorecache != null) {
						datastores.add(datastorecache.getSummaryName());
					}
				}
			}
			return datastores;
		}
	}

	/**
	 * Read-only transform: it returns the name of the host running the VM, looked up in the
	 * vCenter cache.
	 */
	static class HostNameTransform extends
			AbstractReadOnlyMultiAttrTransform<String> {

		public HostNameTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public String get(DALPartialObject po) {
			String vcId = po.get(VC_OBJECTID);
			// The caching manager is created before the VM lookup; host lookups below go through
			// it.
			VcCachingManager vcCache = new VcCachingManager(vcId);
			try {
				CachedVirtualMachine cachedVM =
						CachedVirtualMachine.get(vcId, po.get(MACHINE_VM_MOID));

				// A VM with no runtime host, or a host missing from the cache, gives null.
				String hostMoid = cachedVM.getSummaryRuntimeHost();
				if (hostMoid == null) {
					return null;
				}

				CachedHostSystem hostcache = vcCache.getHostSystem(hostMoid);
				if (hostcache == null){
					return null;
				}else{
					return hostcache.getName();
				}
			} catch (NotInCacheException e) {
				// A VM missing from the cache is logged at debug and reported as null.
				log.debug("Failed to retrieve machine from cache.", e);
				return null;
			}
		}
	}

	/**
	 * Get the network label names of a machine: from the tracker's network
	 * label map for vCenter machines, or resolved through the Capacity
	 * Provider from the machine's MAC addresses.
	 */
	static class NetworkLabelNamesTransform extends
			AbstractReadOnlyMultiAttrTransform<List<String>> {
		/**
		 * The four inputs passed at construction are the label map, MAC map, provider id and pool
		 * name read in get.
		 */
		public NetworkLabelNamesTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public List<String> get(DALPartialObject po) {
			// The provider id picks the path: null means a vCenter machine, whose names come from
			// the tracker's label map.
			String providerId = po.get(CAPACITY_PROVIDER_ID);
			// for VCenter machines
			if (providerId == null) {
				Map<String, String> networkLabelMap = po.get(MACHINE_NETWORK_LABEL_MAP);
				// Label names follow the map's value order; a missing map gives an empty list.
				return networkLabelMap != null ?
						new ArrayList<>(networkLabelMap.values()) : Collections.emptyList();
			}
			
			// for caas machines
			Map<String, String> macAddressMap = po.get(MACHINE_MAC_ADDRESS_MAP);
			// Provider machines without MAC addresses return an empty list before any provider
			// call.
			if (macAddressMap == null || macAddressMap.isEmpty()) {
				return Collections.emptyList();
			}
			Set<String> macAddresses = macAddressMap.keySet();
			// The MAC addresses and the pool's network label specs are both handed to the provider
			// to resolve names.
			return CapacityProviderUtil.resolveNetworkNames(macAddresses, getPoolNetworkRefs(po), providerId);
		}

		/**
		 * Empty list when the pool is unknown or has no network label specs.
		 */
		private List<String> getPoolNetworkRefs(DALPartialObject po) {
			PoolInformation poolInfo = getPoolInformation(po);
			if (poolInfo != null && poolInfo.getNetLabelSpecs() != null) {
				return poolInfo.getNetLabelSpecs();
			}
			return Collections.emptyList();
		}
	}

	static class AliasUserIdsTransform extends
			AbstractReadOnlyMultiAttrTransform<List<String>> {

		public AliasUserIdsTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public List<String> get(DALPartialObject po) {
			// A missing alias map gives null here, whereas UserNamesTransform returns an empty
			// list.
			Map<String, String> aliasMap = po.get(ATTR_MACHINE_ALIAS);
			if (aliasMap != null) {
				return  new ArrayList<>(aliasMap.keySet());
			} else {
				return null;
			}
		}
	}

	static class AliasNamesTransform extends
			AbstractReadOnlyMultiAttrTransform<List<String>> {

		public AliasNamesTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public List<String> get(DALPartialObject po) {
			// Same null rule as AliasUserIdsTransform, but returns the alias names.
			Map<String, String> aliasMap = po.get(ATTR_MACHINE_ALIAS);
			if (aliasMap != null) {
				return  new ArrayList<>(aliasMap.values());
			} else {
				return null;
			}
		}
	}

	static class UserNamesTransform extends
			AbstractReadOnlyMultiAttrTransform<List<String>> {
		public UserNamesTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		public List<String> get(DALPartialObject po) {
			// A missing display name map gives an empty, mutable list rather than null.
			Map<String, String> userDisplayNames = po.get(ATTR_MACHINE_USER_DISPLAY_NAME);
			if (userDisplayNames != null) {
				return new ArrayList<>(userDisplayNames.values());
			} else {
				return new ArrayList<>();
			}
		}
	}

	static class BaseVmPathIdTransform extends
			AbstractReadOnlyMultiAttrTransform<String> {
		/**
		 * Base class for the base and pending VM id attributes; subclasses change only which path
		 * is resolved.
		 */
		public BaseVmPathIdTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		/**
		 * Hook overridden by PendingBaseVmPathIdTransform to resolve the pending path instead.
		 */
		protected String getPath(DALPartialObject po) {
			return po.get(MACHINE_BASE_VM_PATH);
		}

		@Override
		public String get(DALPartialObject po) {
			// A blank path skips the cache and returns null.
			String baseVmPath = getPath(po);
			if (RestStringUtils.isBlank(baseVmPath)) {
				return null;
			}
			// Without a vCenter id, or when no cached VM has this path, the result is null.
			String vcCn = po.get(VC_OBJECTID);
			if (vcCn != null) {
				CachedVirtualMachine vm = VcCachingManager.getInstance(vcCn)
						.getVirtualMachineByPath(baseVmPath);
				if (vm != null) {
					// Returns the moid of the cached VM found at that path.
					return vm.getMoid();
				}
			}
			return null;
		}
	}

	/**
	 * Reuses the base lookup with the pending base VM path.
	 */
	static class PendingBaseVmPathIdTransform extends BaseVmPathIdTransform{
		public PendingBaseVmPathIdTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		@Override
		protected String getPath(DALPartialObject po) {
			// The pending path must be among the constructor inputs so the partial object can
			// return it here.
			return po.get(MACHINE_PENDING_BASE_VM_PATH);
		}
	}

	/**
	 * Image name topology shared by current and pending image columns.
	 *
	 * Implementations supply the stored image reference via
	 * {@code getStoredImage}; without a provider id it is tried in order:
	 * stored value, then {@code getPoolImage}.
	 */
	abstract static class ImageNameTransform extends AbstractReadOnlyMultiAttrTransform<String> {
		/**
		 * Subclasses pass every attribute that their overrides read, so the partial object holds
		 * all of them.
		 */
		protected ImageNameTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		/**
		 * Each anonymous subclass above chooses which stored path is current or pending.
		 */
		protected abstract String getStoredImage(DALPartialObject po);

		/**
		 * Default of no pool fallback; only the current image display overrides it.
		 */
		protected String getPoolImage(PoolInformation poolInfo) {
			return null;
		}

		/**
		 * Capacity Provider branch: resolve the image name for the stored image via
		 * the provider.
		 */
		protected String resolveCpImageName(DALPartialObject po, String providerId) {
			// Default provider branch resolves the stored image reference by its image id; the
			// pending display path overrides it.
			return resolveImageName(getStoredImage(po), providerId);
		}

		@Override
		public String get(DALPartialObject po) {
			// A provider id always takes the provider branch, even when a stored local image
			// exists.
			final String providerId = po.get(CAPACITY_PROVIDER_ID);
			if (providerId != null) {
				return resolveCpImageName(po, providerId);
			}
			// Without a provider, the stored value is returned as is and the pool is consulted
			// only when it is null.
			String storedImage = getStoredImage(po);
			if (storedImage == null) {
				PoolInformation poolInfo = getPoolInformation(po);
				return poolInfo != null ? getPoolImage(poolInfo) : null;
			}
			return storedImage;
		}
	}

	/**
	 * Snapshot name topology shared by current and pending snapshot columns.
	 *
	 * Implementations supply the stored snapshot and its parent stored image
	 * via {@code getStoredSnapshot}/{@code getStoredImage}, plus how to fall
	 * back to the pool information. A provider id on the entity selects the
	 * Capacity Provider branch, otherwise the stored snapshot is decoded locally.
	 */
	abstract static class SnapshotNameTransform extends AbstractReadOnlyMultiAttrTransform<String> {
		/**
		 * Like ImageNameTransform, the constructor receives all attributes the overrides and get
		 * read.
		 */
		protected SnapshotNameTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}

		/**
		 * Subclasses return the current or pending stored snapshot.
		 */
		protected abstract String getStoredSnapshot(DALPartialObject po);

		/**
		 * Parent image reference, needed to find the image id for the provider snapshot lookup.
		 */
		protected abstract String getStoredImage(DALPartialObject po);

		/**
		 * Default of no pool fallback; the current snapshot display overrides it.
		 */
		protected String getPoolSnapshot(PoolInformation poolInfo) {
			return null;
		}

		/**
		 * Capacity Provider branch: resolve the snapshot name for the stored
		 * snapshot (within its stored base image) via the provider.
		 */
		protected String resolveCpSnapshotName(DALPartialObject po, String providerId) {
			// Default provider branch resolves the stored snapshot within the stored image.
			return resolveSnapshotName(getStoredSnapshot(po), getStoredImage(po), providerId);
		}

		@Override
		public String get(DALPartialObject po) {
			// A provider id always selects the provider branch, before any stored snapshot is
			// looked at.
			final String providerId = po.get(CAPACITY_PROVIDER_ID);
			if (providerId != null) {
				return resolveCpSnapshotName(po, providerId);
			}
			// Without a provider, a null stored snapshot falls back to the pool; a stored one is
			// URL-decoded.
			String storedSnapshot = getStoredSnapshot(po);
			if (storedSnapshot == null) {
				PoolInformation poolInfo = getPoolInformation(po);
				return poolInfo != null ? getPoolSnapshot(poolInfo) : null;
			}
			return decodeSnapshotPath(storedSnapshot);
		}
	}

	/**
	 * Read-only boolean over the raw LDAP VM state string.
	 */
	private static class MaintenanceModeTransform extends
			AbstractReadOnlySingleAttrTransform<Boolean, String> {
		public MaintenanceModeTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		@Override
		protected Boolean get(String storedValue) {
			// Both the ordinary and the admin maintenance states count as maintenance; any other
			// string, or null, gives false.
			return StringUtils.equals(VmInformation.VmState.MAINTENANCE.name(), storedValue) ||
					StringUtils.equals(VmInformation.VmState.MAINTENANCE_ADMIN.name(), storedValue);
		}
	}

	/**
	 * Read-only boolean that is true only for the admin maintenance state.
	 */
	private static class MaintenanceAdminModeTransform extends
			AbstractReadOnlySingleAttrTransform<Boolean, String> {
		public MaintenanceAdminModeTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		@Override
		protected Boolean get(String storedValue) {
			// MAINTENANCE alone gives false here, although the maintenance flag above reports true
			// for it.
			return StringUtils.equals(VmInformation.VmState.MAINTENANCE_ADMIN.name(), storedValue);
		}
	}

	/**
	 * Turns a pool type into the assignment kind string used by POOL_ASSIGNMENT.
	 */
	private static class DesktopAssignmentTransform extends
			AbstractReadOnlySingleAttrTransform<String, DesktopPool.Type> {
		public DesktopAssignmentTransform(AttrDefn<DesktopPool.Type> storedAttr) {
			super(storedAttr);
		}

		@Override
		protected String get(DesktopPool.Type storedValue) {
			if (storedValue == null) {
				return null;
			}
			// Persistent pools give DEDICATED and any other persistence gives FLOATING; a null
			// type gives null.
			if (DesktopPool.Persistence.Persistent.equals(storedValue.getPersistence())) {
				return "DEDICATED";
			} else {
				return "FLOATING";
			}
		}
	}
}
