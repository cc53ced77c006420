/*
 * Reads vCenter monitor data with its connection servers, hosts and datastores attached, using the
 * V2 connection server model. It extends the abstract read operation directly rather than V1, and
 * repeats V1's model factories except the connection server one. postProcessInfo attaches the
 * connection server list stored under this vCenter's GUID in the passed map, along with the host
 * and datastore lists. Each connection server gets its last-update timestamp from its own partial
 * object.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.monitor.entity.VirtualCenterMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV2;

import java.util.List;
import java.util.Map;

/**
 * Gets VirtualCenterMonitorInfo with connection server, host and datastore data
 */
public class VirtualCenterMonitorReadOperationV2<T extends VirtualCenterMonitorInfoV2, 
												 U extends VirtualCenterMonitorInfoV2.VCMonitorConnectionServerV2, 
												 V extends VirtualCenterMonitorInfo.VCMonitorHost, 
												 W extends VirtualCenterMonitorInfo.VCMonitorDatastore>
        extends AbstractVirtualCenterMonitorReadOperation<T, U, V, W> {
	
    private DALObjectStore csStore;

    public VirtualCenterMonitorReadOperationV2(DefaultDALContext dalContext, VDIContext vdiContext,
                                               PermissionHelper permissionHelper) {
        super(dalContext, vdiContext, permissionHelper);
        // Built once per operation instance from the same DAL context passed to super.
        csStore = VirtualCenterMonitorEntityDefinition.VCH_CS_COMMON_ENTITY_DEFINITION.getObjectStore(dalContext);
    }

    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) (Class) VirtualCenterMonitorInfoV2.class;
    }

    @Override
    protected T createModel() {
        return (T) new VirtualCenterMonitorInfoV2();
    }

    @Override
    protected U createVCCsModel() {
        return (U) new VirtualCenterMonitorInfoV2.VCMonitorConnectionServerV2();
   }

    @Override
    protected V createVCHostModel() {
        return (V) new VirtualCenterMonitorInfo.VCMonitorHost();
    }

    @Override
    protected W createVCDatastoreModel() {
        return (W) new VirtualCenterMonitorInfo.VCMonitorDatastore();
    }

    @Override
    protected void postProcessInfo(T vcModelInfo, DALObjectStore.DALPartialObject po, String vcGuid, Map<String, List<U>> guidToCsData,
    		List<V> hostData, List<W> datastoreData) {
        // The double cast through raw List turns List<U> into the model's declared element type.
        // If the map has no entry for vcGuid, get returns null and that null is what gets set.
        vcModelInfo.setConnectionServers((List<VirtualCenterMonitorInfoV2.VCMonitorConnectionServerV2>) (List) guidToCsData.get(vcGuid));
        vcModelInfo.setHosts((List) hostData);
        vcModelInfo.setDatastores((List) datastoreData);
    }

	@Override
	protected void postProcessConnectionServerInfo(DALObjectStore.DALPartialObject csInfoPo, U vcm) {
		// The timestamp comes from the partial object passed in for this server, not from csStore.
		vcm.setLastUpdatedTimestamp(csInfoPo.get(VirtualCenterMonitorEntityDefinition.VCH_CS_HEALTH_LAST_UPDATE_TIME_STORED));
	}

	@Override
	protected void postProcessHostInfo(DALObjectStore.DALPartialObject po, V host, String vcGuid,
			VirtualCenterMonitorReadOperationContext context) {
		// nothing to do
		
	}

	@Override
	protected void postProcessDatastoreInfo(DALObjectStore.DALPartialObject po, W dataStoreInfo, String vcGuid,
			VirtualCenterMonitorReadOperationContext context) {
		// nothing to do
	}
	
	
}
