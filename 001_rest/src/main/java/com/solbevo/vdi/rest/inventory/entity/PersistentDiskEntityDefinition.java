/*
 * Maps persistent data disk records in the LDAP-backed data access layer to REST attributes and
 * groups them into entity definitions for create, update, machine operations and reads. Stored
 * attributes (datastore path, disk type, vCenter DN, pool DN, machine DN, user SID) feed read-only
 * transforms that derive the disk name, datastore name, usage, status, capacity and datastore
 * moid. Some of these transforms consult the DesktopTracker singleton or the vCenter cache. Static
 * fields initialize in textual order, so every derived attribute is declared after the stored
 * attributes it wraps. The static block at the end adds a join to the already built info entity.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.SVIConstants;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualDisk;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrTransform;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LDAPAttrDefn;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.MapEntryTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidAndDnTransform;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.dal.transform.ObjectIdTransform;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskEnums;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Perform operation on PersistentDisk Entity Definition
 *
 *
 */
public class PersistentDiskEntityDefinition {

	/**
	 * Throwing here keeps the class from ever being instantiated, so it only serves as a holder
	 * for static definitions.
	 */
	private PersistentDiskEntityDefinition() {
		throw new IllegalStateException("Entity definition class");
	}

	/**
	 * Raw datastore path such as "[ds1] vm1/disk.vmdk". The name, datastore-name and capacity
	 * attributes are all derived from this one stored value.
	 */
	public static final AttrDefn<String>	VC_DATASTORE_PATH		 								= new AttrDefn<>("$datastorePath", "pae-DataDiskDatastorePath", LDAPAttrTransform.STRING, null);
	public static final AttrDefn<String>	OBJECT_GUID												= new AttrDefn<>("id", (AttrTransform) new ObjectGuidTransform(EntityDefinition.OBJECT_GUID_STORED));

	/**
	 * Derives the disk file name from the stored datastore path. For "[ds1] vm1/disk.vmdk" the
	 * last '/' gives "disk.vmdk", and for "[ds1] disk.vmdk" the text after ']' also gives
	 * "disk.vmdk". A null path yields null.
	 */
	private static class PersistentDiskNameTransform extends AbstractReadOnlySingleAttrTransform<String, String>{
		public PersistentDiskNameTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}

		@Override
		protected String get(String storedValue){
			if (storedValue == null) {
				return null;
			}
			// file name after the last '/', otherwise everything after the "[datastore]" prefix
			int lastSlash = storedValue.lastIndexOf('/');
			if (lastSlash >= 0) {
				return storedValue.substring(lastSlash + 1).trim();
			} else {
				// When there is no ']' either, indexOf returns -1, so substring(0) keeps the whole
				// trimmed value.
				return storedValue.substring(storedValue.indexOf(']') + 1).trim();
			}
		}
	}

	/**
	 * Turns the raw disk-type string into the usage enum through getValueOf. The enum's handling
	 * of unknown or null strings decides the result.
	 */
	private static class UsageTransform extends AbstractReadOnlySingleAttrTransform<PersistentDiskEnums.PersistentDiskUsage, String>{
		public UsageTransform(AttrDefn<String> storedAttr) {
			super(storedAttr);
		}
		@Override
		protected PersistentDiskEnums.PersistentDiskUsage get(String storedValue){
			return PersistentDiskEnums.PersistentDiskUsage.getValueOf(storedValue);
		}
	}

	/**
	 * Reads VC_DATASTORE_PATH, which must already be initialized above, because a later static
	 * field would still be null here.
	 */
	public static final AttrDefn<String>	DATA_DISK_NAME											= new AttrDefn<>("name", new PersistentDiskNameTransform(VC_DATASTORE_PATH));
	public static final AttrDefn<String>	DATA_DISK_TYPE											= new AttrDefn<>("$diskType", "pae-DataDiskType", LDAPAttrTransform.STRING, null);
	public static final AttrDefn<PersistentDiskEnums.PersistentDiskUsage>	USAGE									= new AttrDefn<>("usage", new UsageTransform(DATA_DISK_TYPE));

	public static final AttrDefn<String>	DATA_DISK_VC_DN												= new AttrDefn<>("$diskVcDn", "pae-VCDN", LDAPAttrTransform.DN, null);
	public static final AttrDefn<String>	DATA_DISK_VC_DATACENTER_PATH										= new AttrDefn<>("$diskDatacenter", "pae-DataDiskDataCenter", LDAPAttrTransform.STRING, null);

	/**
	 * Extracts the text between the brackets of the datastore path, so "[ds1] vm1/disk.vmdk" gives
	 * "ds1". DatastoreIdTransform matches this value against cached datastore names.
	 */
	public static final AttrDefn<String>	DATA_DISK_VC_DATASTORE_NAME										= new AttrDefn<>("datastoreName", new AbstractReadOnlySingleAttrTransform<String, String>(VC_DATASTORE_PATH){
		@Override
		protected String get(String datastorePath){
			if(datastorePath == null){
				return null;
			}
			return datastorePath.substring(datastorePath.indexOf("[") + 1, datastorePath.indexOf("]"));
		}
	});

	/**
	 * Resolves the stored vCenter DN to that vCenter's id through the VIRTUAL_CENTER store.
	 */
	public static final AttrDefn<String>	VIRTUAL_CENTER_ID										= new AttrDefn<>("$vcenterId", (AttrTransform) new ObjectGuidAndDnTransform(DATA_DISK_VC_DN, LocalLDAPObjectStoreFactories.VIRTUAL_CENTER));

	public static final AttrDefn<String>	ACCESS_GROUP_DN											= new AttrDefn<>("$accessGroupDN", new CommonAttrTransforms.AccessGroupTransform(InventoryEntityDefinition.FOLDER_DN));

	/**
	 * Holds the DN of the pool the disk was last used in. The pool id, pool name and tracker pool
	 * id are all derived from it.
	 */
	public static final AttrDefn<String>	DESKTOP_DN												= new AttrDefn<>("$desktopDn", "pae-DataDiskLastPoolDN", LDAPAttrTransform.DN, null);
	public static final AttrDefn<String>	DESKTOP_POOL_ID											= new AttrDefn<>("$desktopPoolId", new DesktopPoolObjectGuidAndDnTransform(DESKTOP_DN, false));
	public static final AttrDefn<String>	DESKTOP_POOL_NAME										= new AttrDefn<>("desktopPoolName", new AbstractReadOnlySingleAttrTransform<String, String>(DESKTOP_DN){
		@Override
		protected String get(String desktopPoolDn){
			if(desktopPoolDn == null) {
				return null;
			}
			// The pool name is only the common name taken from the DN, so no lookup is needed.
			return LDAPObjectStoreFactories.getCommonName(desktopPoolDn);
		}

	});

	/**
	 * Exposed as "desktopPoolId" from the tracker's pool information, whereas create and update
	 * use the "$desktopPoolId" form. The value is null when the DN is absent or the tracker has no
	 * pool for it.
	 */
	public static final AttrDefn<String>	TRACKER_DESKTOP_POOL_ID									= new AttrDefn<>("desktopPoolId", new AbstractReadOnlySingleAttrTransform<String, String>(DESKTOP_DN){

		@Override
		protected String get(String desktopPoolDn){
			if(desktopPoolDn == null) {
				return null;
			}
			PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformation(desktopPoolDn);
			if(poolInfo == null) {
				return null;
			}
			return poolInfo.getDesktopPoolObjectGUID();
		}
	});

	public static final AttrDefn<String>	USER_SID												= new AttrDefn<>("$userId", "pae-DataDiskUserSIDString", LDAPAttrTransform.STRING, null);
	public static final AttrDefn<String>	USER_ID													= new AttrDefn<>("userId", new SingleUserAssignmentIdTransform(USER_SID));
	public static final AttrDefn<Long>		LAST_ATTACHED_TIME										= new AttrDefn<>("lastAttachedTime", "pae-DataDiskLastArchiveTime", LDAPAttrTransform.TIME, Long.valueOf(0L));

	/**
	 * Read-only DN of the machine the disk belongs to. The moid, machine name and tracker machine
	 * id below each look up the tracker by this DN and return null when it is absent or untracked.
	 */
	public static final AttrDefn<String>	MACHINE_DN												= new AttrDefn<>("$machineDN", "pae-DataDiskDNOf", LDAPAttrTransform.DN, null, LDAPAttrDefn.LDAPAttrProperty.READONLY);
	/**
	 * A null moid here makes CapacityMbTransform report 0 MB without touching the cache.
	 */
	public static final AttrDefn<String>	VM_MOID													= new AttrDefn<>("$moid", new AbstractReadOnlySingleAttrTransform<String, String>(MACHINE_DN){

		@Override
		protected String get(String machineDn){
			if(machineDn == null) {
				return null;
			}

			VmInformation vmInfo = DesktopTracker.getInstance().getVmInfoByDn(machineDn);
			if(vmInfo == null) {
				return null;
			}
			return vmInfo.getMoid();
		}

	});
	public static final AttrDefn<String>	MACHINE_NAME											= new AttrDefn<>("machineName", new AbstractReadOnlySingleAttrTransform<String, String>(MACHINE_DN){
		@Override
		protected String get(String machineDn){
			if(machineDn == null) {
				return null;
			}

			VmInformation vmInfo = DesktopTracker.getInstance().getVmInfoByDn(machineDn);
			if(vmInfo == null) {
				return null;
			}
			return vmInfo.getName();
		}
	});
	public static final AttrDefn<String>	TRACKER_MACHINE_ID										= new AttrDefn<>("machineId", new AbstractReadOnlySingleAttrTransform<String, String>(MACHINE_DN){
		@Override
		protected String get(String machineDn){
			if(machineDn == null) {
				return null;
			}

			VmInformation vmInfo = DesktopTracker.getInstance().getVmInfoByDn(machineDn);
			if(vmInfo == null) {
				return null;
			}
			return vmInfo.getMachineObjectGUID();
		}
	});
	public static final AttrDefn<String>	MACHINE_CN												= new AttrDefn<>("$machineCN", (AttrTransform) new ObjectIdTransform(MACHINE_DN, LocalLDAPObjectStoreFactories.VM));

	/**
	 * The vCenter object id is the key both cache-based transforms pass to the vCenter cache.
	 */
	public static final AttrDefn<String>	VC_OBJECTID												= new AttrDefn<>("$virtualCenterCn", (AttrTransform) new ObjectIdTransform(DATA_DISK_VC_DN, LocalLDAPObjectStoreFactories.VIRTUAL_CENTER));

	public static final AttrDefn<String>	DATASTORE_ID											= new AttrDefn<>("datastoreId", new DatastoreIdTransform(DATA_DISK_VC_DATASTORE_NAME, VC_OBJECTID));

	/**
	 * Builds a cache manager for the disk's vCenter and scans each datastore moid, returning the
	 * first whose summary name equals the datastore name. For example, with "ds1" and moids
	 * datastore-11 ("ds2") and datastore-12 ("ds1"), the result is datastore-12. It returns null
	 * when the cache lists no datastores or none match.
	 */
	static class DatastoreIdTransform extends AbstractReadOnlyMultiAttrTransform<String>{

		public DatastoreIdTransform(AttrDefn<?> ... storedAttrs){
			super(storedAttrs);
		}

		@Override
		public String get(DALObjectStore.DALPartialObject po){
			String dataStoreName = po.get(DATA_DISK_VC_DATASTORE_NAME);
			String vcCn = po.get(VC_OBJECTID);
			VcCachingManager vccache =  new VcCachingManager(vcCn);
			List<String> moids = vccache.getDatastoreMoids();
			if(moids.isEmpty()){
				return null;
			}
			for(String moid : moids){
				CachedDatastore dscache = vccache.getDatastore(moid);
				// The datastore name is non-null here only when the stored path was present. A
				// disk with no path matches no cached datastore.
				if(dscache != null && dataStoreName != null && dataStoreName.equals(dscache.getSummaryName())){
					return moid;
				}
			}
			return null;
		}

	}

	public static final AttrDefn<Long>		CAPACITY_MB												= new AttrDefn<>("capacityMb", new CapacityMbTransform(VC_OBJECTID, VM_MOID, VC_DATASTORE_PATH));

	/**
	 * Looks up the VM in the cache and walks its virtual disks until a file name ends with this
	 * disk's name, then converts KB to MB by integer division. For example, 10485760 KB gives
	 * 10240 MB.
	 */
	static class CapacityMbTransform extends AbstractReadOnlyMultiAttrTransform<Long>{

		public CapacityMbTransform(AttrDefn<?> ... storedAttrs){
			super(storedAttrs);
		}

		@Override
		public Long get(DALObjectStore.DALPartialObject po) {
			String vcCn = po.get(VC_OBJECTID);
			String vmMoid = po.get(VM_MOID);
			// With no VM moid there is no VM to inspect, so the capacity is reported as 0.
			if (vmMoid == null) {
				return 0L;
			}
			String diskName = po.get(DATA_DISK_NAME);
			{
				try{
					CachedVirtualMachine cachedVM = CachedVirtualMachine.get(vcCn, vmMoid);
					for (String vdId : cachedVM.getVirtualDiskIds()) {
						CachedVirtualDisk cachedDisk = CachedVirtualDisk.get(vcCn, vdId);
						// Matches by suffix because the cached file name carries the "[datastore]
						// folder/" prefix that DATA_DISK_NAME strips off.
						if (cachedDisk.getFileName().endsWith(diskName)) {
							return cachedDisk.getCapacityInKB() / 1024L;
						}
					}
				} catch(NotInCacheException e){
					// VM or disk not in cache
				}
			}
			// Reached when no virtual disk name matched or the VM or a disk was missing from the
			// cache.
			return 0L;
		}

	}

	/**
	 * Status is chosen in priority order. First, a pending attach, detach or replace on the
	 * machine returns ATTACHING, DETACHING or REPLACING, but only when the operation's data disk
	 * id equals this object's id, ignoring case. Next, DELETING usage or a deleting VM gives
	 * DELETING, and UNATTACHED usage gives UNATTACHED. After that, a pending replace with PRIMARY
	 * usage gives REPLACING. Everything else is IN_USE.
	 */
	private static class PersistentDiskStatusTransform extends AbstractReadOnlyMultiAttrTransform<PersistentDiskEnums.PersistentDiskStatus>{
		public PersistentDiskStatusTransform(AttrDefn<?>... storedAttrs) {
			super(storedAttrs);
		}
		@Override
		public PersistentDiskEnums.PersistentDiskStatus get(DALObjectStore.DALPartialObject po){
			String machineDn = po.get(MACHINE_DN);
			SVIConstants.SviOperation sviOperation = null;
			VmInformation vmInfo = null;
			// Tracker failures are swallowed, so an unreachable tracker is treated as having no
			// pending operation and no VM information.
			try {
				vmInfo = DesktopTracker.getInstance().getVmInfoByDn(machineDn);
				if (vmInfo != null) {
					sviOperation = vmInfo.getSviPendingOperation();
				}
			} catch (Exception e) {
			}
			if (sviOperation != null) {
				PersistentDiskEnums.PersistentDiskStatus status = null;
				switch (sviOperation) {
				case attachUdd:
					status = PersistentDiskEnums.PersistentDiskStatus.ATTACHING;
					break;
				case detachUdd:
					status = PersistentDiskEnums.PersistentDiskStatus.DETACHING;
					break;
				case replaceUdd:
					status = PersistentDiskEnums.PersistentDiskStatus.REPLACING;
					break;
				default:
					break;						
				}
				String dataDiskId = null;
				try {
					dataDiskId = vmInfo.getSviOperationFlags().getDataDiskId();
				} catch (Exception e) {
				}
				if (StringUtils.equalsIgnoreCase(po.getObjectId(), dataDiskId)) {
					return status;
				}
			}
			// The raw stored type string is compared to the enum constant names, so it must match
			// them exactly.
			String usage = po.get(DATA_DISK_TYPE);
			if (!PersistentDiskEnums.PersistentDiskUsage.DELETING.name().equals(usage) &&
					(vmInfo == null || com.solbevo.vdi.desktoptracker.VmInformation.VmState.DELETING != vmInfo.getState())) {
				if (PersistentDiskEnums.PersistentDiskUsage.UNATTACHED.name().equals(usage)) {
					return PersistentDiskEnums.PersistentDiskStatus.UNATTACHED;
				} else if (SVIConstants.SviOperation.replaceUdd.equals(sviOperation) && 
						PersistentDiskEnums.PersistentDiskUsage.PRIMARY.name().equals(usage)) { 
					return PersistentDiskEnums.PersistentDiskStatus.REPLACING;
				}
			} else {
				return PersistentDiskEnums.PersistentDiskStatus.DELETING;
			}
			return PersistentDiskEnums.PersistentDiskStatus.IN_USE;
		}
	}

	public static final AttrDefn<PersistentDiskEnums.PersistentDiskStatus>	STATUS									= new AttrDefn<>("status", new PersistentDiskStatusTransform(DATA_DISK_TYPE));

	/**
	 * Data disk Entity Definition
	 */
	public static final DALEntityDefinition					PERSISTENT_DISK_MACHINE_OPERATION_ENTITY									= new DALEntityDefinition(LocalLDAPObjectStoreFactories.DATA_DISK, OBJECT_GUID, DATA_DISK_NAME, DATA_DISK_TYPE, DATA_DISK_VC_DN, VIRTUAL_CENTER_ID, DATA_DISK_VC_DATASTORE_NAME, DATA_DISK_VC_DATACENTER_PATH, USER_SID, DESKTOP_DN);

	/**
	 * Data Disk vmoMachineOperation Entity Definition Required for creating a
	 * data disk.
	 */
	public static final DALEntityDefinition					PERSISTENT_DISK_CREATE_ENTITY															= new DALEntityDefinition(LocalLDAPObjectStoreFactories.DATA_DISK, VIRTUAL_CENTER_ID, DATA_DISK_VC_DATACENTER_PATH, VC_DATASTORE_PATH, ACCESS_GROUP_DN, DESKTOP_POOL_ID, USER_ID, LAST_ATTACHED_TIME, DATA_DISK_TYPE, DATA_DISK_NAME, DATA_DISK_VC_DATASTORE_NAME);

	/**
	 * Data Disk vmoMachine entity definition used to update the data disk
	 */
	public static final DALEntityDefinition					PERSISTENT_DISK_UPDATE_ENTITY															= new DALEntityDefinition(LocalLDAPObjectStoreFactories.DATA_DISK, ACCESS_GROUP_DN, DESKTOP_POOL_ID, USER_ID);

	/**
	 * Data Disk Entity Definition
	 */
	public static final DALEntityDefinition					DATA_DISK_ENTITY																		= new DALEntityDefinition(LocalLDAPObjectStoreFactories.DATA_DISK, OBJECT_GUID, DATA_DISK_NAME, MACHINE_DN, MACHINE_NAME, TRACKER_MACHINE_ID, DESKTOP_DN, USER_ID, ACCESS_GROUP_DN, InventoryEntityDefinition.FOLDER_DN, USAGE, STATUS, LAST_ATTACHED_TIME, DATA_DISK_VC_DATACENTER_PATH, VIRTUAL_CENTER_ID, DATA_DISK_VC_DN, DATA_DISK_VC_DATASTORE_NAME, DATASTORE_ID, VM_MOID, CAPACITY_MB, DESKTOP_POOL_NAME, TRACKER_DESKTOP_POOL_ID);

	private static MapEntryTransform.Factory<Map<String, String>> emptyMapFactory = MapEntryTransform.getMapFactory();
	/**
	 * Reads the LDAP description attribute as a key/value map, which DESC_DISPLAY_NAME then reads
	 * entries from.
	 */
	public static final AttrDefn<Map<String, String>>		ATTR_LDAP_DESC											= new AttrDefn<>("$ATTR_LDAP_DESC", new LDAPAttrDefn("description", LDAPAttrTransform.MAP, null));
	/**
	 * The user name is the DISPLAYNAME entry of that map, passed with a null default and the map
	 * factory from the line above.
	 */
	public static final AttrDefn<String>					DESC_DISPLAY_NAME											= new AttrDefn<>("userName", new MapEntryTransform(ATTR_LDAP_DESC, "DISPLAYNAME", null, emptyMapFactory));

	/**
	 * Data disk information entity definition. For displaying user readable
	 * information like the data disk's user name. Enriched with user
	 * information.
	 */
	public static final DALEntityDefinition					PERSISTENT_DISK_INFO_ENTITY																= new DALEntityDefinition(DATA_DISK_ENTITY);
	static{
		// Joins the foreign security principal whose key is the disk's USER_SID to supply the
		// display name, and marks the link OPTIONAL. This runs in the static block after the info
		// entity and DESC_DISPLAY_NAME have been initialized.
		PERSISTENT_DISK_INFO_ENTITY.addEntityDefinition(USER_SID, DALEntityDefinition.ForeignKeyType.OPTIONAL, new DALEntityDefinition(LocalLDAPObjectStoreFactories.FOREIGN_SECURITY_PRINCIPAL, DESC_DISPLAY_NAME));
	}

}
