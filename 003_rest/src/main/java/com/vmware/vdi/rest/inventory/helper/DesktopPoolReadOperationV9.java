/*
 * Extends the V8 desktop pool read with the V9 model class and a post-processing step that puts
 * ULTRA back into the display protocol list. After V8 post-processing has filled info,
 * postProcessInfo checks the protocol names stored on the partial object. When ULTRA is among them
 * and display settings exist, it adds ULTRA once and marks PCoIP Ultra as enabled.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV9;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;

import java.util.List;

/**
 * Desktop Pool read operation implementation for the 'V9' specification version.
 * @param <T> read desktop pool info model class
 * @param <S> read operation context class
 */
public class DesktopPoolReadOperationV9<T extends DesktopPoolInfoV9, S extends DesktopPoolReadOperationsContextV3> extends DesktopPoolReadOperationV8<T, S> {
    public DesktopPoolReadOperationV9(DefaultDALContext dalContext,
            VDIContext vdiContext,
            DalFilterHelper dalFilterHelper,
            DesktopPoolHelper desktopPoolHelper,
            GlobalAssignmentHelper globalAssignmentHelper,
            PermissionHelper permissionHelper,
            InventoryHelper inventoryHelper) {
        super(dalContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper, permissionHelper, inventoryHelper);
    }

    @Override
    protected Class<T> getModelClass() {
        // The double cast through the raw Class is needed because Java will not cast
        // Class<DesktopPoolInfoV9> straight to Class<T>.
        return (Class<T>) (Class) DesktopPoolInfoV9.class;
    }

    @Override
    protected T createModel() {
        // The unchecked cast matches getModelClass; a subclass that narrows T should override both
        // methods together.
        return (T) new DesktopPoolInfoV9();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo, S context) {
        // V8 post-processing runs first, and the ULTRA step below works on whatever display
        // settings that step left in info.
        super.postProcessInfo(info, po, poolInfo, context);

        if (((List<String>) po.get(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL))
                .contains(InventoryEnums.DisplayProtocol.ULTRA.toString())) {
            if (info.getDisplayProtocolSettings() != null) {
                List<InventoryEnums.DisplayProtocol> displayProtocolList = info.getDisplayProtocolSettings()
                        .getDisplayProtocols();
                // The contains check keeps ULTRA from being listed twice when the model already
                // carries it.
                if (!displayProtocolList.contains(InventoryEnums.DisplayProtocol.ULTRA)) {
                    displayProtocolList.add(InventoryEnums.DisplayProtocol.ULTRA);
                }
                info.getDisplayProtocolSettings().setDisplayProtocols(displayProtocolList);
                info.getDisplayProtocolSettings().setPcoipUltraProtocolEnabled(true);
            }
        }
    }
}
