/*
 * Extends the V3 read with data taken from the desktop tracker and the per-VC cache. For the whole
 * virtual center it records its instance UUID and counts the pools whose VMs live on it, along
 * with their machines, matching pools by the VC's directory DN. For each host it counts
 * pool-managed machines by resolving each tracked VM through the cache to its host name.
 * Connection servers also get their certificate's invalid reason, and the V4 lists are set after
 * the parent's.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.coreadmin.vccache.CachedHostSystem;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.monitor.entity.VirtualCenterMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV4;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VirtualCenterMonitorReadOperationV4<T extends VirtualCenterMonitorInfoV4, 
	U extends VirtualCenterMonitorInfoV4.VCMonitorConnectionServerV3, V extends VirtualCenterMonitorInfoV4.VCMonitorHostV3, W extends VirtualCenterMonitorInfo.VCMonitorDatastore>
											extends VirtualCenterMonitorReadOperationV3<T, U, V, W> {
	
	private DALObjectStore csStore;
	/**
	 * Kept for the DN lookup in setVcDetails.
	 */
	private final VDIContext vdiContext;
	
	public VirtualCenterMonitorReadOperationV4(DefaultDALContext defaultDALContext,
			VDIContext vdiContext, PermissionHelper permissionHelper) {
		super(defaultDALContext, vdiContext, permissionHelper);
		this.csStore = VirtualCenterMonitorEntityDefinition.VCH_CS_COMMON_ENTITY_DEFINITION.getObjectStore(defaultDALContext);
		this.vdiContext = vdiContext;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected Class<T> getModelClass() {
		return (Class<T>)VirtualCenterMonitorInfoV4.class;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected T createModel() {
		return (T)new VirtualCenterMonitorInfoV4();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected U createVCCsModel() {
		return (U)new VirtualCenterMonitorInfoV4.VCMonitorConnectionServerV3();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected V createVCHostModel() {
		return (V)new VirtualCenterMonitorInfoV4.VCMonitorHostV3();
	}
	
	
	@Override
	@SuppressWarnings("unchecked")
	protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, String vcGuid, Map<String, List<U>> guidToCsData, List<V> hostData, List<W> datastoreData) {
		super.postProcessInfo(info, po, vcGuid, guidToCsData, hostData, datastoreData);
		// Connection servers are grouped by VC GUID, and the setter receives null when none are
		// recorded for this GUID.
		info.setConnectionServersV3((List<VirtualCenterMonitorInfoV4.VCMonitorConnectionServerV3>) (List) guidToCsData.get(vcGuid));
		info.setHostsV3((List) hostData);
		info.setDatastores((List) datastoreData);
		// getDetails() is dereferenced without a null check, so the details object must exist by
		// the time this runs.
		setVcDetails(info,po, vcGuid);
	}
	
	
	@Override
	protected void postProcessConnectionServerInfo(DALObjectStore.DALPartialObject po, U csData) {
		super.postProcessConnectionServerInfo(po, csData);
		// getCertificate() is dereferenced directly, so a certificate object must already be
		// present on csData.
		csData.getCertificate().setInvalidReason(po.get(VirtualCenterMonitorEntityDefinition.CSH_CERT_INVALIDREASON));
	}

	
	@Override
	protected void postProcessHostInfo(DALObjectStore.DALPartialObject po, V data, String vcGuid,
									   VirtualCenterMonitorReadOperationContext context)
	{
		super.postProcessHostInfo(po, data, vcGuid, context);
		// The map is rebuilt on every host call by scanning all tracked machines, so the cost
		// grows with hosts times machines.
		Map<String,Integer> machineMapCount =  getMachineCountMap(vcGuid);
		Integer machineCount;
		// The lookup uses the host's display name, the same key getHostSystemName produces. A host
		// with no counted machines gets 0, while two pooled VMs whose runtime host is named esx-a
		// give that host 2.
		if (((machineCount = machineMapCount.get(data.getDetails().getName())) != null)) {
			data.setNumMachines(machineCount);
		} else {
			data.setNumMachines(0);
		}
	}
	
	/**
	 * Each matching pool adds one to the desktop count and adds its machine count to the total.
	 * Two pools on this VC with 5 and 3 machines give numDesktops 2 and numMachines 8. The
	 * comparison ignores case, and both counts stay 0 when the VC has no DN.
	 */
	private void setVcDetails(T info, DALObjectStore.DALPartialObject po, String vcGuid){
		Set<PoolInformation> pools = DesktopTracker.getInstance().getAllPools();
		int numDesktops = 0;
		int numMachines = 0;
		String vcDN = AdamVCManager.getInstance().getDN(vdiContext, vcGuid);
		for (PoolInformation pool : pools) {
			if (vcDN != null && vcDN.equalsIgnoreCase(pool.getVmVCDN())) {
	            numDesktops++;
	            numMachines += pool.getMachineCount();
	        }
	    }
		info.getDetails().setInstanceUuid(po.get(VirtualCenterMonitorEntityDefinition.VCH_INSTANCEUUID));
		info.getDetails().setNumDesktops(numDesktops);
		info.getDetails().setNumMachines(numMachines);
	}
	
	/**
	 * Skips unmanaged machines, machines without a pool, and farm pools, and casts every other
	 * machine to VmInformation for its moid. VMs missing from the cache are skipped, and VMs whose
	 * host cannot be resolved are counted under a null key.
	 */
	private Map<String, Integer> getMachineCountMap(String vcGuid) {
		Map<String, Integer> machineCountMap = new HashMap<>();
		VcCachingManager vcCache = VcCachingManager.getInstance(vcGuid);
		Collection<MachineInformation> allMachines = DesktopTracker.getInstance()
				.getAllMachines();
		for (MachineInformation mi : allMachines) {
			if (!(mi instanceof UnManagedMachineInformation)) {
				if (mi.getPoolInformation() == null || mi.getPoolInformation().isFarm())
					continue;
				String moid = ((VmInformation) mi).getMoid();
				try {
					CachedVirtualMachine cachedVM = CachedVirtualMachine.get(vcGuid, moid);
					String hostName = getHostSystemName(cachedVM, vcCache);
					machineCountMap.put(hostName, machineCountMap.getOrDefault(hostName, 0) + 1);
				} catch (NotInCacheException notInCacheException) {
					continue;
				}
			}
		}
		return machineCountMap;
	}

	/**
	 * Returns null when the VM has no runtime host or when the host is not in this VC's cache.
	 */
	private String getHostSystemName(CachedVirtualMachine cachedVM, VcCachingManager vcCache) {
		String hostMoid = cachedVM.getSummaryRuntimeHost();
		if (hostMoid != null) {
			CachedHostSystem hostcache = vcCache.getHostSystem(hostMoid);
			if (hostcache != null) {
				return hostcache.getName();
			}
		}
		return null;
	}
}
