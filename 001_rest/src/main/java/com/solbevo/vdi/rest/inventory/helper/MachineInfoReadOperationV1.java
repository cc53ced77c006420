/*
 * Binds the abstract machine read operation to the first model version. Each hook override answers
 * with MachineInfo or its nested ManagedMachineData, either as a class object or as a fresh
 * instance. It names MACHINE_ENTITY as the entity definition and leaves user information
 * untouched. The constructor only forwards its stores, helpers and image management services to
 * the superclass. V2 and V3 subclass it and replace the model hooks, so anything they do not
 * override, such as the entity definition and the empty user step, is shared by all three
 * versions.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.MachineInfo;

import java.util.List;

public class MachineInfoReadOperationV1<T extends MachineInfo, V extends MachineInfo.ManagedMachineData>
        extends AbstractMachineInfoReadOperation<T, V> {

    public MachineInfoReadOperationV1(DALObjectStore readMachineLdapStore,
                                   DALObjectStore readMachineTrackerStore,
                                   DALObjectStore vcenterDALObjectStoreWithObjectGUID,
                                   DalFilterHelper dalFilterHelper,
                                   MachineHelper machineHelper,
                                   PermissionHelper permissionHelper,
                                   VDIContext vdiContext,
                                   ImageManagementTagService imtService,
                                   ImageManagementStreamService imsService) {
        super(readMachineLdapStore, readMachineTrackerStore, vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, permissionHelper, vdiContext, imtService, imsService);
    }

    /**
     * The cast is unchecked, so the returned class matches T only when this class is used with T
     * as MachineInfo. Subclasses override this together with createModel so that both stay on the
     * same model type.
     */
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) MachineInfo.class;
    }


    @Override
    protected T createModel() {
        return (T) new MachineInfo();
    }

    @Override
    protected Class<V> getManagedMachineModelClass() {
        return (Class<V>) MachineInfo.ManagedMachineData.class;
    }

    @Override
    protected V createManagedMachineModel() {
        return (V) new MachineInfo.ManagedMachineData();
    }

    /**
     * Neither V2 nor V3 overrides this, so every shown version reads machines through the same
     * entity definition.
     */
    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        return MachineEntityDefinition.MACHINE_ENTITY;
    }

    /**
     * Neither V2 nor V3 overrides this, so no shown version fills user data from userSids, and the
     * infos list is left as the caller passed it.
     */
    @Override
    protected void setUserInfos(List<String> userSids, List<T> infos) {
        // no user information is populated for this version
    }

}
