/*
 * Builds on the V3 read operation by creating the V4 model and, after every inherited field is
 * filled, adding how long the session has run, measured against the current clock at read time.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.GlobalSessionReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV4;

import java.util.Map;

public class GlobalSessionReadOperationV4<T extends GlobalSessionInfoV4, S extends GlobalSessionReadOperationContextV1> extends GlobalSessionReadOperationV3<T, S> {

    public GlobalSessionReadOperationV4(GlobalSessionHelper globalSessionHelper, InventoryHelper inventoryHelper,
            PermissionHelper permissionHelper, SettingsHelper settingsHelper, FilterHelper filterHelper) {
        super(globalSessionHelper, inventoryHelper, permissionHelper, settingsHelper, filterHelper);
    }

    @Override
    protected T createModel() {
        return (T) new GlobalSessionInfoV4();
    }

    @Override
    protected void populateAPIVersionSpecificFields(T info, Map<String, Object> sessionMap,
            Map<String, MachineInformation> dnToMachineInformationMap, S context) {
        super.populateAPIVersionSpecificFields(info, sessionMap, dnToMachineInformationMap, context);

        //Calculate total session duration once global session is updated with other fields as this uses info.getStartTime().
        //This call is not required for older version of this model only for v4 and newer.
        info.setTotalSessionDurationMs(getTotalSessionDurationInMillis(info));
    }

    /**
     * Subtracts the session's start time from the current wall-clock time in milliseconds, so the
     * value grows between calls for the same session.
     */
    private Long getTotalSessionDurationInMillis(T sessionInfo) {
        long startTime = sessionInfo.getStartTime();
        // E.g. a start of 1,000,000 read at 1,600,000 gives 600,000 ms, ten minutes; a start later
        // than the clock gives a negative value.
        return System.currentTimeMillis() - startTime;
    }
}
