/*
 * Reads machines into version 7 models by reusing the version 6 read operation and adding one
 * field. The parent drives the read and calls the overridden hooks: the model class and factory
 * make it build MachineInfoV7 objects, and the tracker-record mapping first runs the parent's
 * mapping and then adds the AWS workspace id.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV6;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV7;

public class MachineInfoReadOperationV7<T extends MachineInfoV7, V extends MachineInfoV6.ManagedMachineDataV4> extends MachineInfoReadOperationV6<T, V>{

    /**
     * Passes every store, helper and service to the parent unchanged, so all store access and
     * permission handling stays in version 6.
     */
    public MachineInfoReadOperationV7(DALObjectStore readMachineLdapStore, DALObjectStore readMachineTrackerStore,
                                      DALObjectStore vcenterDALObjectStoreWithObjectGUID, DalFilterHelper dalFilterHelper,
                                      MachineHelper machineHelper, PermissionHelper permissionHelper, VDIContext vdiContext, FSPHelper fspHelper,
                                      ImageManagementTagService imtService, ImageManagementStreamService imsService,
                                      DALObjectStore desktopPendingImageObjectStore) {
        super(readMachineLdapStore, readMachineTrackerStore, vcenterDALObjectStoreWithObjectGUID, dalFilterHelper,
                machineHelper, permissionHelper, vdiContext, fspHelper, imtService, imsService, desktopPendingImageObjectStore);
    }

    @Override
    protected Class<T> getModelClass() {
        // Tells the parent which model class to work with, so it reads version 7 models.
        return (Class<T>) MachineInfoV7.class;
    }

    @Override
    protected T createModel() {
        return (T) new MachineInfoV7();
    }

    @Override
    protected T getInfoFromTrackerPo(DALObjectStore.DALPartialObject po,
                                     MachineReadOperationContext readContext) {
        // Gets every field the version 6 mapping fills before adding the version 7 field.
        T info = super.getInfoFromTrackerPo(po, readContext);

        // Only AWS core machines take the workspace id from the record; other machine types keep
        // the value the parent mapping left.
        if(info.getType().equals(MachineEnums.MachineType.AWS_CORE_MACHINE)){
            info.setAwsWorkspaceId(po.get(MachineEntityDefinition.AWS_WORKSPACE_ID));
        }

        return info;
    }
}
