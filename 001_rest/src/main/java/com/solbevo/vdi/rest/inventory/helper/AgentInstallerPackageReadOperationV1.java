/*
 * Binds the abstract agent installer package reader to the AgentInstallerPackageInfo model type,
 * passing all dependencies straight through to the parent. It supplies the model class, a factory
 * for new models and a post-processing hook that adds nothing.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.entity.AgentInstallerPackageMetadataDTO;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerPackageInfo;

public class AgentInstallerPackageReadOperationV1<T extends AgentInstallerPackageInfo> extends AbstractAgentInstallerPackageReadOperation<T> {

    public AgentInstallerPackageReadOperationV1(DefaultDALContext defaultDALContext, LicenseHelper licenseHelper, PermissionHelper permissionHelper, FilterHelper<T> filterHelper,
                                                SortingHelper<T> sortingHelper) {
        super(defaultDALContext, licenseHelper, permissionHelper, filterHelper, sortingHelper);
    }

    @Override
    protected Class<T> getModelClass() {
        // The unchecked cast holds only when T is exactly AgentInstallerPackageInfo; the V2 and V3
        // subclasses override this method to keep the class and T in step.
        return (Class<T>) AgentInstallerPackageInfo.class;
    }

    @Override
    protected T createModel() {
        return (T) new AgentInstallerPackageInfo();
    }

    /**
     * This hook is empty, so V1 models carry only the fields the parent fills in.
     */
    @Override
    protected void postProcessInfo(T packageInfo, AgentInstallerPackageMetadataDTO metadataDto) {
    }
}
