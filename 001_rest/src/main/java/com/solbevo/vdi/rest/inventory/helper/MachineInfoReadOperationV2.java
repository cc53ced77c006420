/*
 * Extends the V1 machine read with the V2 models and fills extra fields after the inherited
 * tracker mapping. It adds aliases and access group and session ids. For managed or CP managed
 * machines it also adds instant clone state, datastore ids and image management stream and tag
 * ids. Stream and tag DNs are resolved through maps held on the MachineReadOperationContext, which
 * this class reads and grows, so a DN already seen in the same context costs no further service
 * call. Datastore ids come from the vCenter caching manager rather than from the tracker record.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.ImageManagementStreamInfo;
import com.solbevo.vdi.rest.config.model.ImageManagementTagInfo;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV2;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MachineInfoReadOperationV2<T extends MachineInfoV2, V extends MachineInfoV2.ManagedMachineDataV2> extends MachineInfoReadOperationV1<T, V> {

    /**
     * Kept here, along with the two image management services, for use in the V2 overrides; the
     * same instances are also passed to the superclass.
     */
    private final MachineHelper machineHelper;

    private final ImageManagementTagService imtService;
    private final ImageManagementStreamService imsService;
    public MachineInfoReadOperationV2(DALObjectStore readMachineLdapStore,
                                   DALObjectStore readMachineTrackerStore,
                                   DALObjectStore vcenterDALObjectStoreWithObjectGUID,
                                   DalFilterHelper dalFilterHelper,
                                   MachineHelper machineHelper,
                                   PermissionHelper permissionHelper,
                                   VDIContext vdiContext,
                                   ImageManagementTagService imtService,
                                   ImageManagementStreamService imsService) {
        super(readMachineLdapStore, readMachineTrackerStore, vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, permissionHelper, vdiContext, imtService, imsService);
        this.machineHelper = machineHelper;
        this.imtService = imtService;
        this.imsService = imsService;
    }
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) MachineInfoV2.class;
    }

    @Override
    protected T createModel() {
        return (T) new MachineInfoV2();
    }


    @Override
    protected Class<V> getManagedMachineModelClass() {
        return (Class<V>) MachineInfoV2.ManagedMachineDataV2.class;
    }

    @Override
    protected V createManagedMachineModel() {
        return (V) new MachineInfoV2.ManagedMachineDataV2();
    }

    /**
     * Builds on the inherited tracker mapping, so the V1 fields are already set before the V2
     * fields are added; V3 in turn calls this method and then adds its own field.
     */
    @Override
    protected T getInfoFromTrackerPo(DALObjectStore.DALPartialObject po, MachineReadOperationContext readContext) {
        T machineInfo = super.getInfoFromTrackerPo(po, readContext);
        // The alias attribute is read as a raw Map and turned into the model's alias form by
        // MachineHelper.getMachineAlias.
        machineInfo.setAliases(machineHelper.getMachineAlias((Map) (po.get(MachineEntityDefinition.ATTR_MACHINE_ALIAS))));
        machineInfo.setAccessGroupId(po.get(MachineEntityDefinition.MACHINE_ACCESS_GROUP_ID));
        machineInfo.setSessionId(po.get(MachineEntityDefinition.MACHINE_SESSION_ID));
        // Instant clone data and image management ids are filled only for types MachineHelper
        // reports as managed or CP managed; for any other type the managed machine data is not
        // touched here.
        if(machineHelper.isManagedOrCpManaged(machineInfo.getType())) {
            populateInstantCloneData(po, (V) machineInfo.getManagedMachineData());
            populateImageManagementids(po, readContext, (V) machineInfo.getManagedMachineData());
        }
        return machineInfo;
    }

    /**
     * Populate current and pending imagemanagement stream/tag Ids in the managedmachineinfo
     *
     * @param po the po partial {@link DALObjectStore.DALPartialObject}
     * @param readContext machine context interface containing required information {@link MachineReadOperationContext}
     * @param managedMachineData the machine info {@link MachineInfoV2.ManagedMachineDataV2}
     *
     */
    protected void populateImageManagementids(DALObjectStore.DALPartialObject po, MachineReadOperationContext readContext, V managedMachineData) {
        // Each of the four DNs is optional and resolved independently; a null DN means this method
        // sets nothing for the matching id.
        final String currentIMStreamDn = po.get(MachineEntityDefinition.TRACKER_CURRENT_IM_STREAM_DN);
        final String currentIMTagDn = po.get(MachineEntityDefinition.TRACKER_CURRENT_IM_TAG_DN);
        final String pendingIMStreamDn = po.get(MachineEntityDefinition.TRACKER_PENDING_IM_STREAM_DN);
        final String pendingIMTagDn = po.get(MachineEntityDefinition.TRACKER_PENDING_IM_TAG_DN);
        // These maps come from the read context and may already hold entries from machines read
        // earlier through it.
        Map<String, ImageManagementStreamInfo> imsDnToInfoMap = readContext.getImsDnToInfoMap();
        Map<String, ImageManagementTagInfo> imtDnToInfoMap = readContext.getImtDnToInfoMap();

        // The same pattern is repeated for all four DNs. A hit in the context map supplies the
        // info directly; a miss fetches it from the service using the object id parsed from the
        // DN, then caches it under that DN. For example, if three machines share current stream DN
        // S, the first triggers one imsService.getByObjectId call and the other two are answered
        // from imsDnToInfoMap.
        if(currentIMStreamDn != null) {
            ImageManagementStreamInfo imsinfo = new ImageManagementStreamInfo();
            if(imsDnToInfoMap.containsKey(currentIMStreamDn)) {
                imsinfo = imsDnToInfoMap.get(currentIMStreamDn);
                managedMachineData.setImageManagementStreamId(imsinfo.getId());
            } else {
                // The stream factory derives the object id from the DN, and that id is what the
                // stream service is queried with.
                imsinfo = imsService.getByObjectId(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM.getObjectId(currentIMStreamDn));
                managedMachineData.setImageManagementStreamId(imsinfo.getId());
                imsDnToInfoMap.put(currentIMStreamDn, imsinfo);
            }
        }
        // Tags use their own map and imtService.getIMTagByObjectId, so stream and tag lookups
        // never share cache entries.
        if(currentIMTagDn != null) {
            ImageManagementTagInfo imtinfo = new ImageManagementTagInfo();
            if(imtDnToInfoMap.containsKey(currentIMTagDn)) {
                imtinfo = imtDnToInfoMap.get(currentIMTagDn);
                managedMachineData.setImageManagementTagId(imtinfo.getId());
            } else {
                imtinfo = imtService.getIMTagByObjectId(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG.getObjectId(currentIMTagDn));
                managedMachineData.setImageManagementTagId(imtinfo.getId());
                imtDnToInfoMap.put(currentIMTagDn, imtinfo);
            }
        }
        // Pending ids use the same maps as current ids, so a DN that is current on one machine and
        // pending on another is fetched only once per context.
        if(pendingIMStreamDn != null) {
            ImageManagementStreamInfo imsinfo = new ImageManagementStreamInfo();
            if(imsDnToInfoMap.containsKey(pendingIMStreamDn)) {
                imsinfo = imsDnToInfoMap.get(pendingIMStreamDn);
                managedMachineData.setPendingImageManagementStreamId(imsinfo.getId());
            } else {
                imsinfo = imsService.getByObjectId(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM.getObjectId(pendingIMStreamDn));
                managedMachineData.setPendingImageManagementStreamId(imsinfo.getId());
                imsDnToInfoMap.put(pendingIMStreamDn, imsinfo);
            }
        }
        if(pendingIMTagDn != null) {
            ImageManagementTagInfo imtinfo = new ImageManagementTagInfo();
            if(imtDnToInfoMap.containsKey(pendingIMTagDn)) {
                imtinfo = imtDnToInfoMap.get(pendingIMTagDn);
                managedMachineData.setPendingImageManagementTagId(imtinfo.getId());
            } else {
                imtinfo = imtService.getIMTagByObjectId(LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG.getObjectId(pendingIMTagDn));
                managedMachineData.setPendingImageManagementTagId(imtinfo.getId());
                imtDnToInfoMap.put(pendingIMTagDn, imtinfo);
            }
        }
        // Writes the maps back to the context so the entries added above are available to the next
        // machine read with the same context.
        readContext.setImsDnToInfoMap(imsDnToInfoMap);
        readContext.setImtDnToInfoMap(imtDnToInfoMap);
    }

    /**
     * Calls the inherited LDAP mapping unchanged, so V2 and V3 models get the same LDAP-derived
     * fields as V1.
     */
    @Override
    protected void populateAdditionalLdapAttributes(DALObjectStore.DALPartialObject ldapPo, T machineInfo, MachineReadOperationContext context) {
        super.populateAdditionalLdapAttributes(ldapPo, machineInfo, context);
        // override logic if require for version2
    }

    /**
     * Set instant clone parameters for managedMachineData
     *
     * @param po the po partial {@link DALObjectStore.DALPartialObject}
     * @param managedMachineData the machine info {@link MachineInfoV2.ManagedMachineDataV2}
     */
    protected void populateInstantCloneData(DALObjectStore.DALPartialObject po, V managedMachineData){
        managedMachineData.setBaseVmId(po.get(MachineEntityDefinition.MACHINE_BASE_VM_ID));
        managedMachineData.setBaseVmSnapshotId(po.get(MachineEntityDefinition.MACHINE_BASE_VM_SNAPSHOT_MOID));
        managedMachineData.setPendingBaseVmId(po.get(MachineEntityDefinition.MACHINE_PENDING_BASE_VM_ID));
        managedMachineData.setPendingBaseVmSnapshotId(po.get(MachineEntityDefinition.MACHINE_PENDING_BASE_VM_SNAPSHOT_MOID));
        // The Date is converted to epoch milliseconds; for example, a Date one second after the
        // epoch gives 1000. When the attribute is absent, lastMaintenanceTime is not set here.
        final Date lastRefreshDate = po.get(MachineEntityDefinition.MACHINE_LAST_REFRESH_TIME);

        if (lastRefreshDate != null) {
            managedMachineData.setLastMaintenanceTime(lastRefreshDate.getTime());
        }
        managedMachineData.setOperation(po.get(MachineEntityDefinition.MACHINE_PENDING_OPERATION));
        managedMachineData.setOperationState(po.get(MachineEntityDefinition.MACHINE_OPERATION_STATE));
        managedMachineData.setLogoffPolicy(po.get(MachineEntityDefinition.MACHINE_OPERATION_LOGOFF_POLICY));
        // The VM moid and the vCenter object id both come from the tracker record; the datastore
        // ids are looked up from them rather than read from the record.
        managedMachineData.setDatastoreIds(getDatastoreMoids(po.get(MachineEntityDefinition.MACHINE_VM_MOID),po.get(MachineEntityDefinition.VC_OBJECTID)));
    }

    /**
     * Looks up the VM in the caching manager for the vCenter identified by objectId and returns
     * that VM's datastore moids.
     */
    private List<String> getDatastoreMoids(final String vmMoid, final String objectId) {
        // Both values must be non-blank; otherwise no cache lookup is made at all.
        if (!RestStringUtils.isBlank(vmMoid) && !RestStringUtils.isBlank(objectId)) {
            final CachedVirtualMachine machine = VcCachingManager.getInstance(objectId).
                    getVirtualMachine(vmMoid);
            // A VM missing from the cache falls through to the empty list rather than producing
            // null.
            if (machine != null) {
                return machine.getDatastoreMoids();
            }
        }
        // Collections.emptyList is immutable, so code that later modifies the datastore ids list
        // would throw UnsupportedOperationException in these cases.
        return Collections.emptyList();


    }

}
