/*
 * Builds on the V4 read operation by creating the V5 model and splitting the combined desktop pool
 * or farm name, filled by earlier versions, into a dedicated farm name or desktop pool name
 * depending on which id the session carries.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.GlobalSessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV5;

import java.util.Map;

public class GlobalSessionReadOperationV5<T extends GlobalSessionInfoV5, S extends GlobalSessionReadOperationContextV1> extends GlobalSessionReadOperationV4<T, S> {

    public GlobalSessionReadOperationV5(GlobalSessionHelper globalSessionHelper, InventoryHelper inventoryHelper,
            PermissionHelper permissionHelper, SettingsHelper settingsHelper, FilterHelper filterHelper) {
        super(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);
    }

    @Override
    protected T createModel() {
        // The V5 model is what lets T expose the separate farm and desktop pool name setters used
        // below.
        return (T) new GlobalSessionInfoV5();
    }

    @Override
    protected void populateAPIVersionSpecificFields(T info, Map<String, Object> sessionMap,
        Map<String, MachineInformation> dnToMachineInformationMap, S context) {

        super.populateAPIVersionSpecificFields(info, sessionMap, dnToMachineInformationMap, context);

        String desktopPoolOrFarmName = info.getDesktopPoolOrFarmName();

        // The farm id is checked first, so if both ids are set only the farm name is filled, and
        // if neither is set both fields stay unset.
        if(info.getFarmId()!=null) {
            info.setFarmName(desktopPoolOrFarmName);
        } else if(info.getDesktopPoolId()!=null){
            info.setDesktopPoolName(desktopPoolOrFarmName);
        }
    }
}
