/*
 * Extends the V1 desktop read operation to produce DesktopMonitorInfoV2 models. After V1's
 * processing, it adds the application count taken from the tracker record.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolMachineHelper;
import com.solbevo.vdi.rest.monitor.entity.DesktopMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.DesktopMonitorInfoV2;

public class DesktopMonitorReadOperationV2<T extends DesktopMonitorInfoV2> extends DesktopMonitorReadOperationV1<T> {

    private static final Logger LOGGER = Logger.getLogger(DesktopMonitorReadOperationV2.class);

    public DesktopMonitorReadOperationV2(PermissionHelper permissionHelper, DesktopPoolMachineHelper desktopPoolMachineHelper,
                                         DALObjectStore trackerStore) {
        super(permissionHelper, desktopPoolMachineHelper, trackerStore);
    }

    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) DesktopMonitorInfoV2.class;
    }

    @Override
    protected T createModel() {
        return (T) new DesktopMonitorInfoV2();
    }

    /**
     * Runs V1's processing first, then copies APP_COUNT when a tracker record is present. A null
     * count is logged at debug level and this method leaves the application count unset. A null
     * tracker record is skipped without logging.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject trackerPO) {
        super.postProcessInfo(info, trackerPO);
        if (trackerPO != null) {
            Integer appCountFromTrackerStore = trackerPO.get(DesktopMonitorEntityDefinition.APP_COUNT);
            if (appCountFromTrackerStore == null) {
                LOGGER.debug("Failed to get health information for Desktop {} from TrackerStore", info.getName());
                return;
            }
            info.setApplicationCount(appCountFromTrackerStore);
        }
    }
}
