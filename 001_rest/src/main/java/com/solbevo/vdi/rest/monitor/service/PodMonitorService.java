/*
 * Builds monitoring views of the federation's remote pods. Each pod record read from the pod store
 * becomes a result object, and its endpoint health records are attached from a versioned health
 * store filtered by the pod's object id. The two list methods and the single-pod lookup each check
 * the federated LDAP view privilege and that pod federation is initialized. They then skip or
 * reject the local pod, so only remote pods are reported. The V1 list uses the V1 health store and
 * definition, while the V2 list and the single lookup use the V2 ones.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.monitor.entity.PodMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.PodMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.PodMonitorInfoV2;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PodMonitorService {
    /**
     * Used only as trace log text when a single-pod lookup fails in the data layer.
     */
    private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find Remote Pod"; //NOSONAR
    private static final Logger LOGGER = Logger.getLogger(PodMonitorService.class);
    
    /**
     * The two health stores and the pod store are each resolved once, in the constructor, from the
     * injected DAL context and reused by every call.
     */
    private final DALObjectStore multiStoreV1;
    private final DALObjectStore multiStoreV2;
    private final DALObjectStore readPodStore;
    
    private final PermissionHelper permissionHelper;

    
    @Autowired
    public PodMonitorService(DefaultDALContext ctx, PermissionHelper permissionHelper) {
        this.multiStoreV1 = PodMonitorEntityDefinition.POD_ENDPOINT_HEALTH_DEF.getObjectStore(ctx);
        this.multiStoreV2 = PodMonitorEntityDefinition.POD_ENDPOINT_HEALTH_DEF_V2.getObjectStore(ctx);
        this.readPodStore = GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF.getObjectStore(ctx);
        this.permissionHelper = permissionHelper;
    }
    
    
    public List<PodMonitorInfo> getPodMonitorInfosV1() {
        enforcePodReadPermission();
        FederationUtil.enforcePodFederationInitialized();
        // The paged result is closed by try-with-resources even if mapping a pod throws partway
        // through. A null result is tolerated by the loop test and yields an empty list.
        try (DALObjectStore.DALPagedResult pagedResult = readPodStore.list()) {
            List<PodMonitorInfo> retList = new ArrayList<>();
            while (pagedResult != null && pagedResult.hasMore()) {
                // Pages are fetched one object at a time, so get(0) takes the only element of each
                // batch.
                DALObjectStore.DALPartialObject po = (DALObjectStore.DALPartialObject) pagedResult.next(1).get(0);
                String podCn = po.getObjectId();
                // The local pod's GUID is compared with each object id. For example, with three
                // pods where one is local, the list holds two entries.
                if (FederationUtil.getLMVLocalPodGuid().equals(podCn)) {
                    continue;
                }
                PodMonitorInfo podMonitorInfo = new PodMonitorInfo();
                MappingUtils.read(podMonitorInfo, GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF, po);
                // The V1 endpoint type is passed together with the V1 store and V1 health
                // definition, so every endpoint is read through the matching schema.
                podMonitorInfo.setEndpoints(getPodEndpointHealth(PodMonitorInfo.PodEndPointData.class, podCn, multiStoreV1, PodMonitorEntityDefinition.POD_ENDPOINT_HEALTH_DEF));
                retList.add(podMonitorInfo);
            }
            return retList;
        }
    }

    /**
     * Same walk as the V1 list, but each pod gets V2 endpoint objects read from the V2 health
     * store and definition.
     */
    public List<PodMonitorInfoV2> getPodMonitorInfosV2() {
        enforcePodReadPermission();
        FederationUtil.enforcePodFederationInitialized();
        try (DALObjectStore.DALPagedResult pagedResult = readPodStore.list()) {
            List<PodMonitorInfoV2> retList = new ArrayList<>();
            while (pagedResult != null && pagedResult.hasMore()) {
                DALObjectStore.DALPartialObject po = (DALObjectStore.DALPartialObject) pagedResult.next(1).get(0);
                String podCn = po.getObjectId();
                if (FederationUtil.getLMVLocalPodGuid().equals(podCn)) {
                    continue;
                }
                PodMonitorInfoV2 podMonitorInfo = new PodMonitorInfoV2();
                MappingUtils.read(podMonitorInfo, GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF, po);
                podMonitorInfo.setEndpoints(getPodEndpointHealth(PodMonitorInfoV2.PodEndPointDataV2.class, podCn, multiStoreV2, PodMonitorEntityDefinition.POD_ENDPOINT_HEALTH_DEF_V2));
                retList.add(podMonitorInfo);
            }
            return retList;
        }
    }
    
    /**
     * Despite its name, this returns the V2 model built from the V2 health store. It returns null
     * when the store returns null for the id. Asking for the local pod's id raises not-found, the
     * same as an unknown id.
     */
    public PodMonitorInfoV2 getPodMonitorInfoV1(String id) {
        try {
            enforcePodReadPermission();
            FederationUtil.enforcePodFederationInitialized();
            PodMonitorInfoV2 podMonitorInfo = null;
            DALObjectStore.DALPartialObject po = readPodStore.getByObjectGUID(id);
            if (po != null) {
                if (FederationUtil.getLMVLocalPodGuid().equals(po.getObjectId())) {
                    throw new EntityNotFoundException("monitor.remote-pod.find.error", null, id, new ObjectNotFound());
                }
                podMonitorInfo = new PodMonitorInfoV2();
                MappingUtils.read(podMonitorInfo, GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF, po);
                podMonitorInfo.setEndpoints(getPodEndpointHealth(PodMonitorInfoV2.PodEndPointDataV2.class, po.getObjectId(), multiStoreV2, PodMonitorEntityDefinition.POD_ENDPOINT_HEALTH_DEF_V2));

            }

            return podMonitorInfo;
        } catch (ObjectNotFound e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("monitor.remote-pod.find.error", null, id, e);

        } catch (DataLayerException e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new UnexpectedServerException("monitor.remote-pod.find.error", null, e);
        }
        
    }

    
    /**
     * Filters the given health store on the pod CN attribute equal to podCn and returns one T per
     * match, or an empty list if nothing matches. Each T is filled from the endpoint entity
     * definition, then the supplied health definition, then the RTT definition, in that order.
     */
    private <T extends PodMonitorInfo.PodEndPointData> List<T> getPodEndpointHealth(Class<T> t, String podCn, DALObjectStore multiStore, DALEntityDefinition endPointHealthDef) {
        List<T> retList = new ArrayList<>();
        
        AttrFilter filter = AttrFilter.checkIsEquals(PodMonitorEntityDefinition.AD_TO_POD_CN, podCn);
        
        try (DALObjectStore.DALPagedResult pagedResult = multiStore.filter(filter)) {
            while (pagedResult != null && pagedResult.hasMore()) {
                DALObjectStore.DALPartialObject po = (DALObjectStore.DALPartialObject) pagedResult.next(1).get(0);
                T podEndPointData;
                try {
                    // T is created reflectively, so it needs a no-arg constructor. Any reflection
                    // failure is wrapped as an unexpected server error.
                    podEndPointData = t.getDeclaredConstructor().newInstance();
                } catch (Exception ex) {
                    throw new UnexpectedServerException("monitor.create.instance.unexpected.error", null, ex);
                }
                MappingUtils.read(podEndPointData, GlobalDataEntityDefinition.PodEndpointEntityDefinition.POD_ENDPOINT_ENTITY_DEF, po);
                MappingUtils.read(podEndPointData, endPointHealthDef, po);
                MappingUtils.read(podEndPointData, PodMonitorEntityDefinition.POD_RTT_DEF, po);
                retList.add(podEndPointData);
            }
            return retList;
        }
    }
    
    
    /**
     * Passes if the caller holds the federated LDAP view privilege on at least one folder.
     * Otherwise the helper rejects the call under the pod read error key.
     */
    private void enforcePodReadPermission() {
        this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("monitor.pod.read.permission.error", null, null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
    }
 
}
