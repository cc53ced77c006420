/*
 * Extends the V1 reader to build AgentInstallerPackageInfoV2 models with the same dependencies. It
 * returns the V2 class and factory and adds the agent name taken from each package's metadata.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.entity.AgentInstallerPackageMetadataDTO;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerPackageInfoV2;

public class AgentInstallerPackageReadOperationV2<T extends AgentInstallerPackageInfoV2> extends AgentInstallerPackageReadOperationV1<T> {

    public AgentInstallerPackageReadOperationV2(DefaultDALContext defaultDALContext, LicenseHelper licenseHelper, PermissionHelper permissionHelper, FilterHelper<T> filterHelper,
                                                SortingHelper<T> sortingHelper) {
        super(defaultDALContext, licenseHelper, permissionHelper, filterHelper, sortingHelper);
    }

    @Override
    protected Class<T> getModelClass() {
        // This method must be overridden together with createModel, so the class used by filtering
        // and sorting matches the instances that are built.
        return (Class<T>) AgentInstallerPackageInfoV2.class;
    }

    @Override
    protected T createModel() {
        return (T) new AgentInstallerPackageInfoV2();
    }

    @Override
    protected void postProcessInfo(T packageInfo, AgentInstallerPackageMetadataDTO metadataDto) {
    	// Reads the agent name from the metadata's name object; a null name object here would
    	// throw a NullPointerException and fail the read.
    	packageInfo.setAgentName(metadataDto.getName().getAgentName());
    }
}
