/*
 * Serves farm monitor reads in two response versions by delegating to two read operations created
 * in the constructor. Both share the DAL context, the application pool util, the RDS server
 * monitor service and the permission helper. Only version 2 also receives the VDI context and the
 * inventory helper. Each public method returns the matching operation's result unchanged.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.helper.InventoryHelper;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.monitor.helper.FarmMonitorReadOperation;
import com.solbevo.vdi.rest.monitor.helper.FarmMonitorReadOperationV1;
import com.solbevo.vdi.rest.monitor.helper.FarmMonitorReadOperationV2;
import com.solbevo.vdi.rest.monitor.model.FarmMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.FarmMonitorInfoV2;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FarmMonitorService {

    private final FarmMonitorReadOperation<FarmMonitorInfo> farmMonitorReadOperationV1;
    private final FarmMonitorReadOperation<FarmMonitorInfoV2> farmMonitorReadOperationV2;

    /**
     * The injected VDI context and inventory helper are used only by the version 2 operation.
     */
    @Autowired
    public FarmMonitorService(final DefaultDALContext context, final ApplicationPoolUtil applicationPoolUtil,
            final RDSServerMonitorService rdsServerMonitorService, final VDIContext vdiContext, final InventoryHelper inventoryHelper,
            final PermissionHelper permissionHelper) {
        this.farmMonitorReadOperationV1 = new FarmMonitorReadOperationV1<>(context, applicationPoolUtil, rdsServerMonitorService, permissionHelper);
        this.farmMonitorReadOperationV2 = new FarmMonitorReadOperationV2<>(context, applicationPoolUtil, rdsServerMonitorService, vdiContext, inventoryHelper, permissionHelper);
    }

    public List<FarmMonitorInfo> listFarmMonitorInfos() {
        return this.farmMonitorReadOperationV1.listFarmMonitorInfos();
    }

    /**
     * Looks up a single farm by id through version 1; no checks are added here.
     */
    public FarmMonitorInfo getFarmMonitorInfo(final String id) {
        return this.farmMonitorReadOperationV1.getFarmMonitorInfo(id);
    }

    /**
     * Lists all farms in the version 2 shape.
     */
    public List<FarmMonitorInfoV2> listFarmMonitorInfosV2() {
        return this.farmMonitorReadOperationV2.listFarmMonitorInfos();
    }

    /**
     * Looks up a single farm by id through version 2.
     */
    public FarmMonitorInfoV2 getFarmMonitorInfoV2(final String id) {
        return this.farmMonitorReadOperationV2.getFarmMonitorInfo(id);
    }

}
