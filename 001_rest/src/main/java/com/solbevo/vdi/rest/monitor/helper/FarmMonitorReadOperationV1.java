/*
 * Binds the abstract farm read operation to the base FarmMonitorInfo model and adds nothing per
 * record. Its postProcessInfo hook receives both a tracker record and an LDAP record, which
 * subclasses can read from.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.monitor.model.FarmMonitorInfo;
import com.solbevo.vdi.rest.monitor.service.RDSServerMonitorService;

public class FarmMonitorReadOperationV1<T extends FarmMonitorInfo> extends AbstractFarmMonitorReadOperation<T> {

    public FarmMonitorReadOperationV1(DefaultDALContext defaultDALContext, ApplicationPoolUtil applicationPoolUtil,
                                    RDSServerMonitorService rdsServerMonitorService, PermissionHelper permissionHelper) {
        super(defaultDALContext, applicationPoolUtil, rdsServerMonitorService, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new FarmMonitorInfo();
    }

    /**
     * Empty hook that a subclass can use to read extra fields from either record.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject trackerPO, DALObjectStore.DALPartialObject ldapPO) {

    }
}
