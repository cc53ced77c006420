/*
 * Declares the attributes of registered physical (unmanaged) machines and joins two sources into
 * one entity. LDAP-backed attributes go into ldapAttrDefns and are bound to the PM LDAP store.
 * Attributes read from live desktop-tracker MachineInformation objects go into attrDefns and are
 * bound to a store built on RegisteredPhysicalMachineDTAccessor, keyed by MACHINE_ID.
 * REGISTERED_PM_ENTITY starts from the LDAP definition and adds the tracker one. Java runs static
 * initializers in textual order, so both sets are filled before the definitions that take them are
 * built.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStoreFactory;
import com.solbevo.vdi.dal.desktoptracker.DTAttrDefn;
import com.solbevo.vdi.dal.desktoptracker.DTObjectStore;
import com.solbevo.vdi.dal.desktoptracker.DTObjectStoreFactory;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.CollectionIsNotEmptyTransform;
import com.solbevo.vdi.dal.transform.NegateBooleanTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.transform.StringIsEmptyTransform;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.InformationBase;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineEnums;
import com.solbevo.vdi.rest.inventory.util.RDSServerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Entity definitions for registered physical machines.
 */
public class PhysicalMachineEntityDefinition {


	private PhysicalMachineEntityDefinition() {
		// private constructor for entity definition to avoid accidental instantiation.
	}

	/**
	 * Supplies machines to the desktop-tracker store; only UnManagedMachineInformation entries
	 * count as registered physical machines.
	 */
	private static class RegisteredPhysicalMachineDTAccessor  implements DTObjectStore.DTAccessor<UnManagedMachineInformation> {

		@Override
		public UnManagedMachineInformation get(final String objectId) {
			// A cn with no machine and a cn of a managed machine both give null, so callers see
			// the same not-found result.
			final MachineInformation minfo = DesktopTracker.getInstance().getMachineInfoByCn(objectId);
			if (minfo instanceof UnManagedMachineInformation) {
				return (UnManagedMachineInformation) minfo;
			}
			return null;
		}

		@Override
		public List<UnManagedMachineInformation> list() {
			// The tracker may return null here, and that case yields an empty list rather than
			// null.
			final Collection<MachineInformation> minfos = DesktopTracker.getInstance().getAllMachines();
			List<UnManagedMachineInformation> result = new ArrayList<>();
			if (minfos == null) {
				return result;
			}
			// Keeps only unmanaged entries: with three tracked machines of which one is unmanaged,
			// the list has one element.
			result = minfos.stream().filter( minfo -> (minfo instanceof UnManagedMachineInformation)).map(minfo -> (UnManagedMachineInformation) minfo).collect(Collectors.toList());
			return result;
		}
	}

	/** The Constant OBJECT_GUID. */
	public static final AttrDefn<String> OBJECT_GUID = new AttrDefn<>("$id", new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));


	/**
	 * Reads the machine GUID from tracker data, exposed to clients as "id".
	 */
	private static final DTAttrDefn<String, MachineInformation> PM_OBJECTGUID = (info) -> info.getMachineObjectGUID();
	public static final AttrDefn<String> PHYSICAL_MACHINE_ID  = new AttrDefn<>("id", PM_OBJECTGUID);
	/**
	 * The cn is the key of the tracker store built below and is the objectId that the accessor's
	 * get receives.
	 */
	private static final AttrDefn<String> MACHINE_ID = new AttrDefn<>("$machineId", info-> ((InformationBase) info).getCn());

	/**
	 * Gets the internal state from MachineHelper.getPMState and looks up the REST enum constant by
	 * that state's name.
	 */
	public static final AttrDefn<PhysicalMachineEnums.PhysicalMachineState> MACHINE_STATUS = new AttrDefn<>("state",
			info -> {
				final UnManagedMachineInformation minfo = (UnManagedMachineInformation) info;
				return PhysicalMachineEnums.PhysicalMachineState.getValueOf(MachineHelper.getPMState(minfo, null).name());
			});
	public static final AttrDefn<String> MACHINE_NAME = new AttrDefn<>("name", info -> ((MachineInformation) info).getName());

	/**
	 * Takes the normalized DN rather than the raw one.
	 */
	public static final AttrDefn<String> UNMANAGED_MACHINE_DN = new AttrDefn<>("$dn", (DTAttrDefn<String, UnManagedMachineInformation>) info -> info.getNormalizedItemDn());

	/**
	 * dnsName is filled from the tracker's ip host number field.
	 */
	public static final AttrDefn<String> MACHINE_DNS_NAME = new AttrDefn<>("dnsName", (DTAttrDefn<String, MachineInformation>) info -> info.getIpHostNumber());

	/**
	 * Maps the tracker's internal OS version id to the REST OS enum.
	 */
	public static final AttrDefn<OperatingSystemEnums.VMOperatingSystem> MACHINE_OS = new AttrDefn<OperatingSystemEnums.VMOperatingSystem>("operatingSystem", info ->
	{
		final UnManagedMachineInformation minfo = (UnManagedMachineInformation) info;
		return OperatingSystemEnums.VMOperatingSystem.getVMOSFromInternalId(minfo.getOsVersion());
	});
	/**
	 * The raw message security mode is translated by MachineHelper before it is exposed.
	 */
	public static final AttrDefn<String> MS_MODE = new AttrDefn<>("messageSecurityMode", (DTAttrDefn<String, UnManagedMachineInformation>) info -> MachineHelper.convertMSMode(info.getMsMode()));
	public static final AttrDefn<String> DESCRIPTION = new AttrDefn<>("description", (DTAttrDefn<String, MachineInformation>) MachineInformation::getMachineDescription);
	public static final AttrDefn<Boolean> IS_RDS_SERVER = new AttrDefn<>("$rdsServer", info -> RDSServerUtil.isPossibleRDSServer((MachineInformation) info));
	/**
	 * A read-only LDAP set with no default; MS_ENHANCED_MODE_SUPPORTED is derived from it.
	 */
	public static final AttrDefn<Set<String>> MS_THUMBPRINTS = new AttrDefn<>("$msThumbprints", "pae-SwiftmqSSLThumbprints", LDAPAttrTransform.SET,	null, LDAPAttrDefn.LDAPAttrProperty.READONLY);
	/**
	 * True when the thumbprint set is not empty, so both attributes are registered in the LDAP
	 * set.
	 */
	public static final AttrDefn<Boolean> MS_ENHANCED_MODE_SUPPORTED = new AttrDefn<>("messageSecurityEnhancedModeSupported", new CollectionIsNotEmptyTransform(MS_THUMBPRINTS));
	/**
	 * $enabled is the negation of the admin-disabled flag kept by the tracker.
	 */
	public static final AttrDefn<Boolean> RDSSERVER_ENABLED = new AttrDefn<>("$enabled", (DTAttrDefn<Boolean, MachineInformation>) info -> {
		final Boolean disabled = info.isDisabledByAdmin();
		return !disabled;
	});
	
	/**
	 * Farm name is the cn of the machine's pool, or null when the machine has no pool.
	 */
	private static final DTAttrDefn<String, MachineInformation> FARM_NAME = info -> {
			final PoolInformation poolInfo = info.getPoolInformation();
			if (poolInfo == null) {
				return null;
			}
			return poolInfo.getCn();
		};
		
	public static final AttrDefn<String> RDSSERVER_FARM_NAME = new AttrDefn<>("$farmName", FARM_NAME);

	/**
	 * Like FARM_NAME, but returns the pool's desktop pool cn, or null without a pool.
	 */
	private static final DTAttrDefn<String, MachineInformation> DESKTOP_POOL_NAME = info -> {
		final PoolInformation poolInfo = info.getPoolInformation();
		if (poolInfo == null) {
			return null;
		}
		return poolInfo.getDesktopPoolCN();
	};
	/**
	 * Access group GUID comes from the pool, and is null when the machine has no pool.
	 */
	public static final AttrDefn<String> MACHINE_ACCESS_GROUP_ID = new AttrDefn<>("$accessGroupId",
			(DTAttrDefn<String, MachineInformation>) info -> {
				final PoolInformation poolInfo = info.getPoolInformation();
				if (poolInfo == null) {
					return null;
				}
				return poolInfo.getAccessGroupObjectGUID();

			});

	public static final AttrDefn<String> MACHINE_DESKTOP_NAME = new AttrDefn<>("$desktopPoolName", DESKTOP_POOL_NAME);
	/**
	 * Session count is the number of brokered sessions the tracker reports for the machine.
	 */
	public static final DTAttrDefn<Integer, MachineInformation> RDSSERVER_SESSIONCOUNT_DEFN = info -> info.getBrokeredSessions();
	public static final AttrDefn<Integer> RDSSERVER_SESSIONCOUNT = new AttrDefn<>("$sessionCount", RDSSERVER_SESSIONCOUNT_DEFN);
	/**
	 * Agent version and build are read from the tracker under the keys "AGENTVERSION" and
	 * "AGENTBUILDNUM".
	 */
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_AGENT_VERSION = info -> info.getAgentVersion("AGENTVERSION");
	public static final AttrDefn<String> MACHINE_AGENT_VERSION = new AttrDefn<>("$agentVersion", MACHINE_INFO_AGENT_VERSION);
	private static final DTAttrDefn<String, MachineInformation> MACHINE_INFO_AGENT_BUILD = info -> info.getAgentBuild("AGENTBUILDNUM");
	public static final AttrDefn<String> MACHINE_AGENT_BUILD = new AttrDefn<>("$agentBuildNumber", MACHINE_INFO_AGENT_BUILD);
	
	/**
	 * LDAP-side attributes for the PM store; filled in the first static block.
	 */
	private static final Collection<AttrDefn<?>> ldapAttrDefns = new HashSet<>();
	/**
	 * Tracker-side attributes; filled in the second static block.
	 */
	private static final Collection<AttrDefn<?>> attrDefns = new HashSet<>();

	public static final AttrDefn<String> RDSSERVER_OS_VERSION_NUMBER = new AttrDefn<>("$osVersionNumber", "pae-OSVersion", LDAPAttrTransform.STRING,	null);
	/**
	 * Single-user mode has a FALSE default, unlike the OS version number, which has none.
	 */
	public static final AttrDefn<Boolean> RDSSERVER_IN_SINGLE_USER_MODE = new AttrDefn<>("$rdsServerInSingleUserMode",
			"pae-ServerInDesktopMode",	LDAPAttrTransform.BOOLEAN, Boolean.FALSE);
	/**
	 * Configured session limit from LDAP; RDSSERVER_MAXIMUM_SESSIONS_AGENT is the limit the agent
	 * reports through the tracker.
	 */
	public static final AttrDefn<Integer> RDSSERVER_MAXIMUM_SESSIONS_LDAP = new AttrDefn<>("$maxSessionCountConfigured", "pae-OptMaximumSessions",	LDAPAttrTransform.INT,
			null);
	public static final AttrDefn<Integer> RDSSERVER_MAXIMUM_SESSIONS_AGENT = new AttrDefn<>("$maxSessionCount", (DTAttrDefn<Integer, MachineInformation> ) info -> info.getMaxSessions());
	/**
	 * Farm DN is read, read-only, from the machine's member-of DN attribute.
	 */
	public static final AttrDefn<String> MEMBER_DN = new AttrDefn<>("$farmDN", new LDAPAttrDefn<>("pae-MemberDNOf", LDAPAttrTransform.DN, null, LDAPAttrDefn.LDAPAttrProperty.READONLY));
	public static final AttrDefn<String> RDSSERVER_MSG_SEC_PUB_KEY= new AttrDefn<>("$msgsecpubkey", "pae-MsgSecPublicKey",LDAPAttrTransform.STRING, null);
	/**
	 * UNPAIRED is true when the stored message-security public key is empty, and PAIRED negates
	 * it: a machine with a non-empty key reads $unpaired false and $paired true.
	 */
	private static final AttrDefn<Boolean> UNPAIRED = new AttrDefn<>("$unpaired", new StringIsEmptyTransform(RDSSERVER_MSG_SEC_PUB_KEY));
	public static final AttrDefn<Boolean> PAIRED = new AttrDefn<>("$paired", new NegateBooleanTransform(UNPAIRED));

	static {
		// Also takes the shared folder DN attribute from MachineEntityDefinition.
		ldapAttrDefns.add(OBJECT_GUID);
		ldapAttrDefns.add(RDSSERVER_OS_VERSION_NUMBER);
		ldapAttrDefns.add(RDSSERVER_IN_SINGLE_USER_MODE);
		ldapAttrDefns.add(MEMBER_DN);
		ldapAttrDefns.add(MS_THUMBPRINTS);
		// Derived attributes are listed next to their sources, MS_THUMBPRINTS and
		// RDSSERVER_MSG_SEC_PUB_KEY.
		ldapAttrDefns.add(MS_ENHANCED_MODE_SUPPORTED);
		ldapAttrDefns.add(MachineEntityDefinition.MACHINE_FOLDER_DN);
		ldapAttrDefns.add(RDSSERVER_MAXIMUM_SESSIONS_LDAP);
		ldapAttrDefns.add(RDSSERVER_MSG_SEC_PUB_KEY);
		ldapAttrDefns.add(UNPAIRED);
		ldapAttrDefns.add(PAIRED);
	}
	static {
		// MACHINE_ID is included with the other tracker attributes because it is the store key.
		attrDefns.add(MACHINE_ID);
		attrDefns.add(PHYSICAL_MACHINE_ID);
		attrDefns.add(MACHINE_STATUS);
		attrDefns.add(MACHINE_DNS_NAME);
		attrDefns.add(MACHINE_OS);
		attrDefns.add(MACHINE_NAME);
		attrDefns.add(MACHINE_ACCESS_GROUP_ID);
		attrDefns.add(MS_MODE);
		attrDefns.add(DESCRIPTION);
		attrDefns.add(UNMANAGED_MACHINE_DN);
		attrDefns.add(IS_RDS_SERVER);
		attrDefns.add(RDSSERVER_MAXIMUM_SESSIONS_AGENT);
		attrDefns.add(RDSSERVER_ENABLED);
		attrDefns.add(RDSSERVER_FARM_NAME);
		attrDefns.add(MACHINE_DESKTOP_NAME);
		attrDefns.add(RDSSERVER_SESSIONCOUNT);
		attrDefns.add(MACHINE_AGENT_VERSION);
		attrDefns.add(MACHINE_AGENT_BUILD);
	}

	/** The Constant LDAP_REGISTERED_PM_ENTITY. */
	public static final DALEntityDefinition LDAP_REGISTERED_PM_ENTITY = new DALEntityDefinition(LocalLDAPObjectStoreFactories.PM, ldapAttrDefns);
	/**
	 * Store over the tracker data, keyed by cn through MACHINE_ID and backed by the unmanaged-only
	 * accessor.
	 */
	private static final DALObjectStoreFactory factory = new DTObjectStoreFactory<UnManagedMachineInformation>(MACHINE_ID, new RegisteredPhysicalMachineDTAccessor());

	private static final DALEntityDefinition DT_REGISTERED_PM_ENTITY = new DALEntityDefinition(factory, attrDefns);
	
	public static final DALEntityDefinition REGISTERED_PM_ENTITY;
	static {
		// Uses the LDAP definition as the base and adds the tracker definition, so one entity
		// exposes attributes from both sources.
		REGISTERED_PM_ENTITY = new DALEntityDefinition(LDAP_REGISTERED_PM_ENTITY);
		REGISTERED_PM_ENTITY.addEntityDefinition(DT_REGISTERED_PM_ENTITY);
	}
	
	/** ldap attribute name defs */
	public static final AttrDefn<Integer> AGENT_ASYNC_SESSION_INTERVAL = new AttrDefn<>("$agentAsyncSession",  "pae-AgentAsynchSessionIntervalSeconds",	LDAPAttrTransform.INT,	   Integer.valueOf(150));
	/**
	 * Message security policy defaults to "ON", and the async session interval defaults to 150.
	 */
	public static final AttrDefn<String> MSG_SEC_POLICY = new AttrDefn<>("$msgSecPolicy", "pae-MsgSecMode",	LDAPAttrTransform.STRING,	"ON");
	/**
	 * Broker key, RDSSERVER_MSG_SEC_PUB_KEY and MACHINE_MSG_SEC_PUB_KEY all map to the same LDAP
	 * attribute, pae-MsgSecPublicKey.
	 */
	public static final AttrDefn<String> BROKER_PUBLIC_KEY = new AttrDefn<>("$brokerPublicKey", "pae-MsgSecPublicKey",LDAPAttrTransform.STRING, null);
	public static final AttrDefn<String> BROKER_DNS_NAME_FOR_AGENT = new AttrDefn<>("$brokerDNS", "pae-AgentConnectToFQHN", LDAPAttrTransform.STRING, null);
	public static final AttrDefn<String> MACHINE_DESCRIPTION = new AttrDefn<>("$description", "description", LDAPAttrTransform.STRING,null);
	public static final AttrDefn<String> MACHINE_PROTOCOL = new AttrDefn<>("$protocol", "pae-thinProto", LDAPAttrTransform.STRING,null);
	public static final AttrDefn<String> MACHINE_MSG_SEC_ID = new AttrDefn<>("$msgsecid", "pae-MsgSecIdentity", LDAPAttrTransform.STRING,null);
	public static final AttrDefn<String> MACHINE_MSG_SEC_PUB_KEY = new AttrDefn<>("$msgsecpubkey", "pae-MsgSecPublicKey",LDAPAttrTransform.STRING, null);
	public static final AttrDefn<String> MACHINE_DISPLAY_NAME = new AttrDefn<>("$displayName","pae-DisplayName", LDAPAttrTransform.STRING,null);
	public static final AttrDefn<String> MACHINE_OSVERSION = new AttrDefn<>("$osVersion","pae-OSVersion",LDAPAttrTransform.STRING, null);
	public static final AttrDefn<String> MACHINE_IPHOSTNUMBER = new AttrDefn<>("$ipHostNumber","ipHostNumber",LDAPAttrTransform.STRING, null);
	public static final AttrDefn<Boolean> MACHINE_SERVER_DESKTOP_MODE = new AttrDefn<>("$serverInDesktopMode",  "pae-ServerInDesktopMode",LDAPAttrTransform.BOOLEAN, Boolean.FALSE);
	/**
	 * pae-Disabled has a FALSE default.
	 */
	public static final AttrDefn<Boolean> RDSSERVER_DISABLED = new AttrDefn<>("$disabled", "pae-Disabled",	LDAPAttrTransform.BOOLEAN,	   Boolean.FALSE);
	static final NegateBooleanTransform RDSSERVER_NEGATE_DISABLED = new NegateBooleanTransform(RDSSERVER_DISABLED);
	/**
	 * "enabled" inverts pae-Disabled, so a stored true reads as enabled false and a stored false
	 * as enabled true.
	 */
	public static final AttrDefn<Boolean> MACHINE_ENABLED  = new AttrDefn<>("enabled", RDSSERVER_NEGATE_DISABLED);
	/**
	 * The attributes listed here are the ones used when a machine entry is created in the PM LDAP
	 * store.
	 */
	public static final DALEntityDefinition MACHINE_CREATE_DEFN = new DALEntityDefinition(LocalLDAPObjectStoreFactories.PM, MACHINE_DESCRIPTION,
			MACHINE_PROTOCOL, MACHINE_MSG_SEC_ID, MACHINE_MSG_SEC_PUB_KEY, MACHINE_DISPLAY_NAME, MACHINE_OSVERSION, MACHINE_IPHOSTNUMBER);
	/**
	 * Updates cover only the configured session limit and the enabled flag.
	 */
	public static final DALEntityDefinition MACHINE_UPDATE_DEFN = new DALEntityDefinition(LocalLDAPObjectStoreFactories.PM, RDSSERVER_MAXIMUM_SESSIONS_LDAP, MACHINE_ENABLED);
}
