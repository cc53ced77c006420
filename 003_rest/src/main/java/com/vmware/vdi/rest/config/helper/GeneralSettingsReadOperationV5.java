/*
 * Reads the v5 general settings: after the v4 fields, it adds the client folders flag, the
 * disconnect warning time converted from seconds to minutes, and the disconnect warning,
 * disconnect and password-policy error messages.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.config.entity.SettingsEntityDefinition;
import com.vmware.vdi.rest.config.model.PreLogonSettingsInfo;
import com.vmware.vdi.rest.config.model.SettingsInfoV6;

/**
 * Read operation for V5 GeneralSettings model
 * 
 * @param <T>
 *            GeneralSettings object type
 * @param <U>
 *            PreLogonSettings object type
 */
public class GeneralSettingsReadOperationV5<T extends SettingsInfoV6.GeneralSettingsV5, U extends PreLogonSettingsInfo> extends
        GeneralSettingsReadOperationV4<T, U> {
    public GeneralSettingsReadOperationV5(final DefaultDALContext dalContext, PermissionHelper permissionHelper) {
        super(dalContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new SettingsInfoV6.GeneralSettingsV5();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        super.postProcessInfo(info, po);

        // Unboxing into a primitive boolean means a null stored value throws NullPointerException
        // here.
        boolean clientFoldersEnabled = (Boolean) po.get(SettingsEntityDefinition.CLIENT_FOLDERS_ENABLED);
        info.setClientFoldersEnabled(clientFoldersEnabled);

        // Display disconnect warning time in minutes
        info.setDisconnectWarningTime(((int) po.get(SettingsEntityDefinition.DISCONNECT_WARNING_TIME_SECONDS)) / 60);
        info.setDisconnectWarningMessage(((String) po.get(SettingsEntityDefinition.DISCONNECT_WARNING_MESSAGE)));
        info.setDisconnectMessage(((String) po.get(SettingsEntityDefinition.DISCONNECT_MESSAGE)));
        info.setPasswordPolicyErrorMessage(((String) po.get(SettingsEntityDefinition.PASSWORD_POLICY_ERROR_MESSAGE)));
    }
}
