/*
 * Version-13 pool reader that reuses all V12 processing. Then, for AWS core pools when additional
 * AWS fields are requested, it builds a new V3 AWS settings object that also carries the
 * encrypted-workspace key. Its factory overrides make the inherited read path create V13 models.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV13;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

public class DesktopPoolReadOperationV13<T extends DesktopPoolInfoV13, S extends DesktopPoolReadOperationsContextV4,
        U extends DesktopPoolInfoV13.AwsCoreDesktopSettingsV3>
        extends DesktopPoolReadOperationV12<T, S, U> {
    public DesktopPoolReadOperationV13(final DefaultDALContext defaultDALContext, final VDIContext vdiContext,
                                       final DalFilterHelper dalFilterHelper, final DesktopPoolHelper desktopPoolHelper,
                                       final GlobalAssignmentHelper globalAssignmentHelper, final PermissionHelper permissionHelper,
                                       final InventoryHelper inventoryHelper, final ImageManagementStreamService imStreamService, final ImageManagementTagService imTagService, final ApplicationPoolUtil applicationPoolUtil) {
        super(defaultDALContext, vdiContext, dalFilterHelper, desktopPoolHelper, globalAssignmentHelper,
                permissionHelper, inventoryHelper, imStreamService, imTagService, applicationPoolUtil);
    }

    /**
     * The casts are unchecked, so a subclass with a narrower model type must override these again,
     * as V14 does for getModelClass and createModel.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) DesktopPoolInfoV13.class;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected T createModel() {
        return (T) new DesktopPoolInfoV13();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected U createAwsSettingsModel() {
        return (U) new DesktopPoolInfoV13.AwsCoreDesktopSettingsV3();
    }

    @Override
    protected void postProcessInfo(final T info, final DALPartialObject po, final PoolInformation poolInfo,
                                   final S context, final boolean populateAdditionalAwsFields) {
        super.postProcessInfo(info, po, poolInfo, context, populateAdditionalAwsFields);

        // V12's postProcessInfo has already attached a settings object built with the two-argument
        // populate. This replaces it with one built by the three-argument overload, so the bundle
        // and image lookups run a second time for the same pool.
        if (this.isAWSCoreSource(info) && populateAdditionalAwsFields) {
            final U awsCoreDesktopSettings = this.createAwsSettingsModel();
            this.populateAwsCoreDesktopSettings(awsCoreDesktopSettings, po, poolInfo);
            info.setAwsCoreDesktopSettings(awsCoreDesktopSettings);
        }
    }

    /**
     * This is an overload, not an override: it also takes pool info, and V12's postProcessInfo
     * calls only the two-argument form.
     */
    protected void populateAwsCoreDesktopSettings(final U awsCoreDesktopSettings, final DALPartialObject po, PoolInformation poolInfo) {
        super.populateAwsCoreDesktopSettings(awsCoreDesktopSettings, po);
        // The key reported by the live pool info takes precedence. The stored attribute is used
        // when pool info is null or reports no key.
        String awsEncryptedWorkspaceKey = poolInfo != null ? poolInfo.getAwsEncryptedWorkspaceKey() : null;
        // TODO: need to check if we want to use po value as fallback
        if (awsEncryptedWorkspaceKey == null) {
            awsEncryptedWorkspaceKey = po.get(DesktopPoolEntityDefinition.AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY);
        }
        awsCoreDesktopSettings.setAwsEncryptedWorkspaceKey(awsEncryptedWorkspaceKey);
    }
}
