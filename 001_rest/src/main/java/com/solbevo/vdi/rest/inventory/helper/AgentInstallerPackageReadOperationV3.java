/*
 * Extends the V2 reader to build AgentInstallerPackageInfoV3 models. It keeps the V2 agent name
 * and replaces the separate version and build number with one combined agent build string.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.entity.AgentInstallerPackageMetadataDTO;
import com.solbevo.vdi.rest.inventory.model.AgentInstallerPackageInfoV3;

public class AgentInstallerPackageReadOperationV3<T extends AgentInstallerPackageInfoV3> extends AgentInstallerPackageReadOperationV2<T> {

    public AgentInstallerPackageReadOperationV3(DefaultDALContext defaultDALContext, LicenseHelper licenseHelper, PermissionHelper permissionHelper, FilterHelper<T> filterHelper,
                                                SortingHelper<T> sortingHelper) {
        super(defaultDALContext, licenseHelper, permissionHelper, filterHelper, sortingHelper);
    }

    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) AgentInstallerPackageInfoV3.class;
    }

    @Override
    protected T createModel() {
        return (T) new AgentInstallerPackageInfoV3();
    }

    @Override
    protected void postProcessInfo(T packageInfo, AgentInstallerPackageMetadataDTO metadataDto) {
        // Calling super first keeps the agent name set by V2.
        super.postProcessInfo(packageInfo, metadataDto);
        // Reset the version & build number here.
        packageInfo.setVersion(null);
        // Version and build number are cleared on V3 models, so callers see them only through the
        // combined agentBuild value.
        packageInfo.setBuildNumber(null);
        // Joins version and build with a hyphen: version 8.1.0 and build 12345 give "8.1.0-12345";
        // a null part appears as the text "null".
        packageInfo.setAgentBuild(metadataDto.getVersion() + "-" + metadataDto.getBuild());
    }
}
