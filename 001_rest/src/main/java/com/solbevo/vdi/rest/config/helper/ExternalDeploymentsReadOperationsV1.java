/*
 * Supplies the V1 external deployment model to the shared read logic in the base class. Each read
 * gets a fresh ExternalDeploymentInfo, and this class adds no fields of its own.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.ExternalDeploymentInfo;

public class ExternalDeploymentsReadOperationsV1 extends AbstractExternalDeploymentReadOperations<ExternalDeploymentInfo> {

    public ExternalDeploymentsReadOperationsV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected ExternalDeploymentInfo createModel() {
        return new ExternalDeploymentInfo();
    }

    /**
     * Left empty because V1 maps no attributes beyond those the base class handles, so the partial
     * object is not read here.
     */
    @Override
    protected void postProcessInfo(ExternalDeploymentInfo info, DALObjectStore.DALPartialObject po) {
        // do nothing
    }
}
