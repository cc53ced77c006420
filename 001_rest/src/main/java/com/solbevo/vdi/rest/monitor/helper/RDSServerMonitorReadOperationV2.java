/*
 * Extends the V1 RDS server monitor read to produce the V2 info model and to report which
 * applications are missing on a farm. For each missing executable path, the inherited application
 * pool helper adds matching application info to one shared list. The list is set on the model only
 * when it ended up non-empty.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.monitor.model.FarmHealthMissingApplicationInfo;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.RDSServerStateCountMetrics;

import java.util.ArrayList;
import java.util.List;

public class RDSServerMonitorReadOperationV2<T extends RDSServerMonitorInfoV2, 
                                             S extends RDSServerStateCountMetrics, 
                                             U extends RDSServerMonitorInfo.RDSServerMonitorDetails>
        extends RDSServerMonitorReadOperationV1<T, S, U> {

    public RDSServerMonitorReadOperationV2(DefaultDALContext dalContext, FilterHelper filterHelper,
                                           SortingHelper sortingHelper, ApplicationPoolUtil applicationPoolUtil, PermissionHelper permissionHelper) {
        super(dalContext, filterHelper, sortingHelper, applicationPoolUtil, permissionHelper);
    }

    @Override
    protected T createInfoModel() {
        return (T) new RDSServerMonitorInfoV2();
    }

    @Override
    protected void populateMissingAppsInfo(T inventoryInfoV2, List<String> missingExes,
    String farmID) {
        List<FarmHealthMissingApplicationInfo> missingApplications = new ArrayList<>();
        for (String missingAppExe : missingExes) {
            applicationPoolUtil.addApplicationInfoPresentByExePath(farmID, missingAppExe, missingApplications);
        }
        // If the helper added nothing, for example because missingExes is empty, the setter is
        // skipped and the model's field stays as createInfoModel left it rather than becoming an
        // empty list.
        if (!missingApplications.isEmpty()) {
            inventoryInfoV2.setMissingApplicationInfos(missingApplications);
        }
    }
}
