/*
 * Serves desktop health monitor reads in two response shapes by delegating to two read operations.
 * The constructor takes the desktop health tracker object store from the DAL context and hands
 * that one store to both operations, together with the permission helper and the pool-machine
 * helper. The list and single-item methods add no logic of their own and return what the
 * operations give.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.helper.DesktopPoolMachineHelper;
import com.solbevo.vdi.rest.monitor.entity.DesktopMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.helper.DesktopMonitorReadOperation;
import com.solbevo.vdi.rest.monitor.helper.DesktopMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.DesktopMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.model.DesktopMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.DesktopMonitorInfoV2;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DesktopMonitorService {

    /**
     * The version 1 operation backs the DesktopMonitorInfo methods, and the version 2 field backs
     * the V2 methods.
     */
    private final DesktopMonitorReadOperation<DesktopMonitorInfo> desktopMonitorReadOperationV1;
    private final DesktopMonitorReadOperation<DesktopMonitorInfoV2> desktopMonitorReadOperationV2;
    private final DALObjectStore trackerStore;

    @Autowired
    public DesktopMonitorService(final DefaultDALContext context, final PermissionHelper permissionHelper, final DesktopPoolMachineHelper desktopPoolMachineHelper) {
        // The store has to be obtained before the operations are built, since both receive it in
        // their constructors.
        this.trackerStore = DesktopMonitorEntityDefinition.DESKTOP_HEALTH_TRACKER_DEF.getObjectStore(context);
        this.desktopMonitorReadOperationV1 = new DesktopMonitorReadOperationV1<>(permissionHelper, desktopPoolMachineHelper, this.trackerStore);
        this.desktopMonitorReadOperationV2 = new DesktopMonitorReadOperationV2<>(permissionHelper, desktopPoolMachineHelper, this.trackerStore);
    }

    public List<DesktopMonitorInfo> listDesktopMonitorInfos() {
        return desktopMonitorReadOperationV1.listDesktopMonitorInfos();
    }

    /**
     * Looks up one desktop by id through the version 1 operation; this method adds no checks of
     * its own.
     */
    public DesktopMonitorInfo getDesktopMonitorInfo(final String id) {
        return desktopMonitorReadOperationV1.getDesktopMonitorInfo(id);
    }

    public List<DesktopMonitorInfoV2> listDesktopMonitorInfosV2() {
        return desktopMonitorReadOperationV2.listDesktopMonitorInfos();
    }

    /**
     * Looks up one desktop by id through the version 2 operation, with the same plain
     * pass-through.
     */
    public DesktopMonitorInfoV2 getDesktopMonitorInfoV2(final String id) {
        return desktopMonitorReadOperationV2.getDesktopMonitorInfo(id);
    }
}
