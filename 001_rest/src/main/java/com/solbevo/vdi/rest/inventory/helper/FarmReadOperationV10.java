/*
 * Extends the version 9 farm read operation to build FarmInfoV10 models and, for farms whose
 * source is AWS, to fill in the encrypted workspace key. After the superclass post-processing, an
 * AWS farm gets an AWS core settings object created if absent. That object is then filled by the
 * superclass and given the key. The key comes from the desktop tracker's pool information when
 * present and falls back to the value stored on the farm object.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV10;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

/**
 * This class re-implements FarmReadOperationV9
 * adding AWS Encrypted Workspace Key to the entity pulled from either the desktop tracker or DAL layer.
 */
public class FarmReadOperationV10<T extends FarmInfoV10, S extends FarmReadOperationsContextV2> extends FarmReadOperationV9<T, S>
{
    public  FarmReadOperationV10(
        DefaultDALContext dalContext,
        VDIContext vdiContext,
        DalFilterHelper dalFilterHelper,
        FarmHelper farmHelper,
        PermissionHelper permissionHelper,
        InventoryHelper inventoryHelper,
        FarmOperationsHelper farmOperationsHelper,
        ApplicationPoolUtil applicationPoolUtil)
    {
        super(dalContext, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper,
            farmOperationsHelper, applicationPoolUtil);
    }

    /**
     * These two overrides make the superclass read and build FarmInfoV10 objects, through
     * unchecked casts to T.
     */
    @Override
    protected Class<T> getModelClass()
    {
        return (Class<T>)FarmInfoV10.class;
    }

    @Override
    protected T createModel()
    {
        return (T)new FarmInfoV10();
    }

    @Override
    protected void postProcessInfo(T info, DALPartialObject po, PoolInformation poolInfo, S context)
    {
        super.postProcessInfo(info, po, poolInfo, context);

        if (isAWSFarmSource(po))
        {
            FarmInfoV10.AwsCoreFarmSettingsV2 awsCoreDesktopSettings = info.getAutomatedFarmSettings().getAwsCoreFarmSettings();
            // Created on demand so the key can be set even when the superclass left the settings
            // unset.
            if (awsCoreDesktopSettings == null)
            {
                awsCoreDesktopSettings = new FarmInfoV10.AwsCoreFarmSettingsV2();
                info.getAutomatedFarmSettings().setAwsCoreFarmSettings(awsCoreDesktopSettings);
            }

            populateAwsCoreFarmSettings(awsCoreDesktopSettings, po, poolInfo);
        }
    }

    /**
     * Example: a null poolInfo, or one giving a null key, means the stored custom key attribute is
     * used, while a non-null tracker key takes precedence over it. The result may still be null if
     * neither source has a value.
     */
    protected void populateAwsCoreFarmSettings(FarmInfoV10.AwsCoreFarmSettingsV2 awsCoreFarmSettings, DALPartialObject po, PoolInformation poolInfo)
    {
        super.populateAwsCoreFarmSettings(awsCoreFarmSettings, po);

        String awsEncryptedWorkspaceKey =
            poolInfo != null
                ? poolInfo.getAwsEncryptedWorkspaceKey()
                : null;

        if (awsEncryptedWorkspaceKey == null)
        {
            awsEncryptedWorkspaceKey = po.get(FarmEntityDefinition.AWS_ENCRYPTED_WORKSPACE_CUSTOM_KEY);
        }

        awsCoreFarmSettings.setAwsEncryptedWorkspaceKey(awsEncryptedWorkspaceKey);
    }
}
