/*
 * Root of the versioned general settings read chain. It builds a SettingsInfo.GeneralSettings
 * model, and its postProcessInfo adds no fields, so later versions that call super get nothing
 * extra from here.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsInfo;

public class GeneralSettingsReadOperationV1<T extends SettingsInfo.GeneralSettings, U extends PreLogonSettingsInfo> extends AbstractGeneralSettingsReadOperation<T, U> {

    public GeneralSettingsReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new SettingsInfo.GeneralSettings();
    }

    /**
     * Empty, yet V2 and the versions after it still call super.postProcessInfo, so anything added
     * here would reach every version.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {

    }
}
