/*
 * Specialises the V2 virtual center monitor read for the V3 model. The factories return V3 info
 * and V2 host objects, while connection-server and datastore objects keep their earlier types.
 * Each post-processing override runs the parent's logic first and then adds V3 data: it attaches
 * the host and datastore lists to the info, and copies overall CPU and memory usage from each
 * stored host record.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.monitor.entity.VirtualCenterMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV3;

import java.util.List;
import java.util.Map;

public class VirtualCenterMonitorReadOperationV3<T extends VirtualCenterMonitorInfoV3, 
	U extends VirtualCenterMonitorInfoV2.VCMonitorConnectionServerV2, V extends VirtualCenterMonitorInfoV3.VCMonitorHostV2, W extends VirtualCenterMonitorInfo.VCMonitorDatastore>
											extends VirtualCenterMonitorReadOperationV2<T, U, V, W> {
	public VirtualCenterMonitorReadOperationV3(DefaultDALContext defaultDALContext,
			VDIContext vdiContext, PermissionHelper permissionHelper) {
		super(defaultDALContext, vdiContext, permissionHelper);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected Class<T> getModelClass() {
		// The cast is unchecked, so a subclass that narrows T must override this and every factory
		// below, or the objects built here will not match its type parameters.
		return (Class<T>) VirtualCenterMonitorInfoV3.class;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected T createModel() {
		return (T) new VirtualCenterMonitorInfoV3();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected U createVCCsModel() {
		return (U)new VirtualCenterMonitorInfoV2.VCMonitorConnectionServerV2();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected V createVCHostModel() {
		return (V) new VirtualCenterMonitorInfoV3.VCMonitorHostV2();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected W createVCDatastoreModel() {
		return (W) new VirtualCenterMonitorInfo.VCMonitorDatastore();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, String vcGuid, Map<String, List<U>> guidToCsData, List<V> hostData, List<W> datastoreData) {
		super.postProcessInfo(info, po, vcGuid, guidToCsData, hostData, datastoreData);
		// The raw List casts drop the generic element types, so lists built as V and W can be
		// passed to setters typed for the concrete V3 classes.
		info.setHostsV2((List) hostData);
		info.setDatastores((List) datastoreData);
	}
	
	@Override
	protected void postProcessConnectionServerInfo(DALObjectStore.DALPartialObject po, U csData) {
		// Adds nothing to the parent's connection-server handling and only delegates.
		super.postProcessConnectionServerInfo(po, csData);
	}

	@Override
	protected void postProcessHostInfo(DALObjectStore.DALPartialObject po, V data, String vcGuid, VirtualCenterMonitorReadOperationContext context)
	{
		super.postProcessHostInfo(po, data, vcGuid, context);
		// The stored attribute values go straight to the setters after the parent has filled the
		// common host fields.
		data.setOverallCpuUsageMhz(po.get(VirtualCenterMonitorEntityDefinition.VCH_HOST_OVERALL_CPU_USAGE_MHZ));
		data.setOverallMemoryUsageMB(po.get(VirtualCenterMonitorEntityDefinition.VCH_HOST_OVERALL_MEMORY_USAGE_MB));
	}
}
