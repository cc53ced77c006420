/*
 * Reads machines in the V11 model by extending the V10 read operation with a remote-assistance
 * flag. The flag is set after the V10 conversion: a value reported by the agent is used when
 * present, and otherwise the flag falls back to the operating system's category.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV11;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV9;

public class MachineInfoReadOperationV11<T extends MachineInfoV11, V extends MachineInfoV9.ManagedMachineDataV6>
        extends MachineInfoReadOperationV10<T, V> {

    public MachineInfoReadOperationV11(DALObjectStore readMachineLdapStore, DALObjectStore readMachineTrackerStore,
                                           DALObjectStore vcenterDALObjectStoreWithObjectGUID,
                                           DalFilterHelper dalFilterHelper,
                                           MachineHelper machineHelper, PermissionHelper permissionHelper,
                                           VDIContext vdiContext, FSPHelper fspHelper,
                                           ImageManagementTagService imtService,
                                           ImageManagementStreamService imsService,
                                           DALObjectStore desktopPendingImageObjectStore) {
        super(readMachineLdapStore, readMachineTrackerStore, vcenterDALObjectStoreWithObjectGUID, dalFilterHelper,
                machineHelper, permissionHelper, vdiContext, fspHelper, imtService, imsService,
                desktopPendingImageObjectStore);
    }

    @Override
    protected Class<T> getModelClass() {
        // This is overridden together with createModel so the unchecked casts in the parent chain
        // produce MachineInfoV11 objects.
        return (Class<T>) MachineInfoV11.class;
    }

    @Override
    protected T createModel() {
        return (T) new MachineInfoV11();
    }

    @Override
    protected T getInfoFromTrackerPo(DALObjectStore.DALPartialObject po, MachineReadOperationContext context) {
        // The parent conversion runs first, because the fallback reads the operating system from
        // the model it returns.
        T machineInfo = super.getInfoFromTrackerPo(po, context);
        setRemoteAssistanceEnabled(machineInfo, po);
        return machineInfo;
    }

    private void setRemoteAssistanceEnabled(MachineInfoV11 machineInfo, DALObjectStore.DALPartialObject po) {
        Boolean agentRemoteAssistSupported = po.get(MachineEntityDefinition.TRACKER_ATTR_MS_REMOTE_ASSIST_SUPPORTED);
        // A non-null agent value wins, even when it is false.
        if (agentRemoteAssistSupported != null) {
            machineInfo.setRemoteAssistanceEnabled(agentRemoteAssistSupported);
            return;
        }

        OperatingSystemEnums.VMOperatingSystem os = machineInfo.getOperatingSystem();
        // Without an agent value, only a Windows-category OS enables remote assistance; a null or
        // non-Windows OS disables it.
        machineInfo.setRemoteAssistanceEnabled(os != null && os.getOsCategory() == OperatingSystemEnums.OSCategory.WINDOWS);
    }
}
