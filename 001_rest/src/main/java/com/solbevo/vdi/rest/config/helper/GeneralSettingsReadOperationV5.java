package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsInfoV6;

/**
 * Class to implement the general settings V5 read operation.
 * 
 * @param <T> the Information about general V5 setting.
 * @param <U> the Information about prelogon V5 setting.
 */
public class GeneralSettingsReadOperationV5<T extends SettingsInfoV6.GeneralSettingsV5, U extends PreLogonSettingsInfo> extends GeneralSettingsReadOperationV4<T, U> {

    /**
     * Instantiates a new general settings read operation V5
     * 
     * @param defaultDALContext the DAL context
     * @param permissionHelper the permission helper
     */
    public GeneralSettingsReadOperationV5(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    /**
     * @see com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV1#createModel()
     */
    @Override
    protected T createModel() {
        return (T) new SettingsInfoV6.GeneralSettingsV5();
    }

    /**
     * @see com.solbevo.vdi.rest.config.helper.GeneralSettingsReadOperationV1#postProcessInfo(com.solbevo.vdi.rest.config.model.SettingsInfo.GeneralSettings, com.solbevo.vdi.dal.DALObjectStore.DALPartialObject)
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        super.postProcessInfo(info, po);

        // Unboxing into a primitive throws NullPointerException if client folders is unset.
        boolean clientFoldersEnabled = po.get(SettingsEntityDefinition.CLIENT_FOLDERS_ENABLED);
        info.setClientFoldersEnabled(clientFoldersEnabled);
        // The store keeps seconds and the API reports whole minutes. Integer division truncates,
        // so 150 seconds gives 2. A missing value throws.
        info.setDisconnectWarningTime(po.get(SettingsEntityDefinition.DISCONNECT_WARNING_TIME_SECONDS) / 60);
        info.setDisconnectWarningMessage(po.get(SettingsEntityDefinition.DISCONNECT_WARNING_MESSAGE));
        info.setDisconnectMessage(po.get(SettingsEntityDefinition.DISCONNECT_MESSAGE));
        info.setPasswordPolicyErrorMessage(po.get(SettingsEntityDefinition.PASSWORD_POLICY_ERROR_MESSAGE));
    }
}
