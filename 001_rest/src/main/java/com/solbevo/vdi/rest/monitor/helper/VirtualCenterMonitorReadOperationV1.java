/*
 * Supplies the V1 behaviour of the abstract vCenter monitor read operation. Each factory hook
 * creates a base model type, except the top-level model, which is already the V2 info class,
 * matching the class that getModelClass returns. All post-processing hooks are empty, so the
 * connection server map and the host and datastore lists handed to postProcessInfo are not
 * attached to the vCenter model, and the read context passed to the host and datastore hooks is
 * not used.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV2;

import java.util.List;
import java.util.Map;

/**
 * Gets VirtualCenterMonitorInfo
 */
public class VirtualCenterMonitorReadOperationV1<T extends VirtualCenterMonitorInfoV2, 
                                                 U extends VirtualCenterMonitorInfo.VCMonitorConnectionServer, 
                                                 V extends VirtualCenterMonitorInfo.VCMonitorHost, 
                                                 W extends VirtualCenterMonitorInfo.VCMonitorDatastore>
        extends AbstractVirtualCenterMonitorReadOperation<T, U, V, W> {

    public VirtualCenterMonitorReadOperationV1(DefaultDALContext dalContext, VDIContext vdiContext,
                                               PermissionHelper permissionHelper) {
        super(dalContext, vdiContext, permissionHelper);
    }

    @Override
    protected Class<T> getModelClass() {
        // The cast through raw Class is needed because a class literal cannot carry the type
        // parameter T; the class returned must agree with the object createModel builds.
        return (Class<T>) (Class) VirtualCenterMonitorInfoV2.class;
    }

    @Override
    protected T createModel() {
        return (T) new VirtualCenterMonitorInfoV2();
    }

    @Override
    protected U createVCCsModel() {
        return (U) new VirtualCenterMonitorInfo.VCMonitorConnectionServer();
   }

    @Override
    protected V createVCHostModel() {
        return (V) new VirtualCenterMonitorInfo.VCMonitorHost();
    }

    @Override
    protected W createVCDatastoreModel() {
        return (W) new VirtualCenterMonitorInfo.VCMonitorDatastore();
    }

    /**
     * Unlike V2, the guidToCsData map and the host and datastore lists are dropped here, so V1
     * models carry none of them.
     */
    @Override
    protected void postProcessInfo(T vcModelInfo, DALObjectStore.DALPartialObject po, String vcGuid,
    		Map<String, List<U>> guidToCsData, List<V> hostData, List<W> datastoreData) {
         //nothing for v1
    }

	@Override
	protected void postProcessConnectionServerInfo(DALObjectStore.DALPartialObject po, U vcm) {
		// nothing to do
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
