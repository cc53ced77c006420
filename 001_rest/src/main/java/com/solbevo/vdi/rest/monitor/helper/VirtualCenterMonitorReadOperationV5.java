/*
 * Extends the V4 read so that hosts and datastores carry ids linking them. Each host gets the moid
 * of its parent compute resource, and each datastore gets its own object id plus the id of a
 * compute resource that lists it. The link passes through the shared read context: host processing
 * records each cached compute resource's datastore moids against its moid, and datastore
 * processing reads that map. A datastore only gets a host-or-cluster id if such a host was
 * processed first in the same context.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.monitor.entity.VirtualCenterMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV4;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV5;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.List;
import java.util.Map;

public class VirtualCenterMonitorReadOperationV5<T extends VirtualCenterMonitorInfoV5,
		U extends VirtualCenterMonitorInfoV4.VCMonitorConnectionServerV3, V extends VirtualCenterMonitorInfoV5.VCMonitorHostV4,
        W extends VirtualCenterMonitorInfoV5.VCMonitorDatastoreV2> extends VirtualCenterMonitorReadOperationV4<T, U, V, W> {

    public VirtualCenterMonitorReadOperationV5(DefaultDALContext defaultDALContext,
											   VDIContext vdiContext, PermissionHelper permissionHelper) {
		super(defaultDALContext, vdiContext, permissionHelper);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Class<T> getModelClass() {
        return (Class<T>) VirtualCenterMonitorInfoV5.class;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T createModel() {
        return (T) new VirtualCenterMonitorInfoV5();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected U createVCCsModel() {
        return (U) new VirtualCenterMonitorInfoV4.VCMonitorConnectionServerV3();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected V createVCHostModel() {
        return (V) new VirtualCenterMonitorInfoV5.VCMonitorHostV4();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected W createVCDatastoreModel() {
        return (W) new VirtualCenterMonitorInfoV5.VCMonitorDatastoreV2();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, String vcGuid,
            Map<String, List<U>> guidToCsData, List<V> hostData, List<W> datastoreData) {
        super.postProcessInfo(info, po, vcGuid, guidToCsData, hostData, datastoreData);
        info.setHostsV4((List) hostData);
        info.setDatastoresV2((List) datastoreData);
    }

    @Override
    protected void postProcessHostInfo(DALObjectStore.DALPartialObject po, V data, String vcGuid,
                                       VirtualCenterMonitorReadOperationContext context) {
        super.postProcessHostInfo(po, data, vcGuid, context);
        // The parent moid is looked up as a compute resource in the VC cache; if it is not cached,
        // no datastores are mapped for this host.
        setDatastoreToHostMapping(vcGuid,po.get(VirtualCenterMonitorEntityDefinition.HOST_PARENT_MOID), context);
        data.setId(po.get(VirtualCenterMonitorEntityDefinition.HOST_PARENT_MOID));
    }
    
    private void setDatastoreToHostMapping(String vcGuid, String hostMoid, VirtualCenterMonitorReadOperationContext context) {
        VcCachingManager vcCache = VcCachingManager.getInstance(vcGuid);
        CachedComputeResource host = vcCache.getComputeResource(hostMoid);
        if(host != null) {
            Map<String, String> map = context.getDatastoreIdToHostIdMap();
            // putIfAbsent keeps the first owner. If ds-1 is listed by compute resource c1 and then
            // by c2, ds-1 stays mapped to c1.
            host.getDatastoreMoids().forEach(ds -> map.putIfAbsent(ds, host.getMoid()));
            // The map is fetched, filled and put back without a null check, so the context must
            // already hold one.
            context.setDatastoreIdToHostIdMap(map);
        }
    }

    @Override
    protected void postProcessDatastoreInfo(DALObjectStore.DALPartialObject po, W data,
            String vcGuid, VirtualCenterMonitorReadOperationContext context) {
        super.postProcessDatastoreInfo(po, data, vcGuid, context);
        // The datastore's object id also serves as its moid for the lookup in the context map.
        data.setId(po.getObjectId());
        data.setHostOrClusterId(
                getHostOrClusterIdForDatastore(po.getObjectId(), context));
    }

    private String getHostOrClusterIdForDatastore(String datastoreMoid, VirtualCenterMonitorReadOperationContext context) {
        if(context.getDatastoreIdToHostIdMap().containsKey(datastoreMoid)) {
            return  context.getDatastoreIdToHostIdMap().get(datastoreMoid);
        }
        // Returns null when no processed compute resource listed this datastore.
        return null;
    }

}
