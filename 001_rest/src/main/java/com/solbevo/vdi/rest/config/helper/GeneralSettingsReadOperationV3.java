/*
 * Adds a V3 model and five more settings fields on top of V2: API session timeout minutes,
 * username caching, and the pre-login admin banner's display flag, header and message. Parent
 * fields are filled first through super.postProcessInfo. Each new value is then copied straight
 * from its SettingsEntityDefinition key with no conversion.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsInfoV3;

public class GeneralSettingsReadOperationV3<T extends SettingsInfoV3.GeneralSettingsV3, U extends PreLogonSettingsInfo> extends GeneralSettingsReadOperationV2<T, U> {
    public GeneralSettingsReadOperationV3(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new SettingsInfoV3.GeneralSettingsV3();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        super.postProcessInfo(info, po);

        // The API session timeout comes from the refresh-token timeout attribute, passed through
        // as stored in minutes.
        info.setApiSessionTimeoutMinutes(po.get(SettingsEntityDefinition.REFRESH_TOKEN_TIMEOUT_MINUTES));
        info.setEnableUserNameCaching(po.get(SettingsEntityDefinition.ENABLE_UI_USERNAME_CACHE));
        info.setDisplayPreLoginAdminBanner(po.get(SettingsEntityDefinition.DISPLAY_PRE_LOGIN_ADMIN_BANNER));
        info.setPreLoginAdminBannerHeader(po.get(SettingsEntityDefinition.PRE_LOGIN_ADMIN_BANNER_HEADER));
        info.setPreLoginAdminBannerMessage(po.get(SettingsEntityDefinition.PRE_LOGIN_ADMIN_BANNER_MESSAGE));
    }
}
