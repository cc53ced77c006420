/*
 * Adds a V4 model and, after the V3 chain has run, derives the SSO discard connection type from
 * two stored integers. The type is set only when desktop SSO has a positive disable-after timeout.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.config.model.SettingsInfoV4;

public class GeneralSettingsReadOperationV4<T extends SettingsInfoV4.GeneralSettingsV4, U extends PreLogonSettingsInfo> extends GeneralSettingsReadOperationV3<T, U> {
    public GeneralSettingsReadOperationV4(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new SettingsInfoV4.GeneralSettingsV4();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        super.postProcessInfo(info, po);

        int ssoDisabledAfterMinutes = po.get(SettingsEntityDefinition.DESKTOP_SSO_DISABLE_AFTER_MINUTES);
        // Zero or a negative timeout skips the lookup, leaving the discard type at whatever the
        // new model holds by default.
        if(ssoDisabledAfterMinutes > 0) {
            int ssoDiscardConnectionType = po.get(SettingsEntityDefinition.SSO_DISCARD_CONNECTION_TYPE);
            // Maps 1 to INTERNAL and 2 to EXTERNAL; any other value, for example 0 or 3, falls
            // through to BOTH.
            if(ssoDiscardConnectionType == 1) {
                info.setSsoDiscardConnectionType(SettingsEnums.SSODiscardConnectionType.INTERNAL);
            } else if(ssoDiscardConnectionType == 2) {
                info.setSsoDiscardConnectionType(SettingsEnums.SSODiscardConnectionType.EXTERNAL);
            } else {
                info.setSsoDiscardConnectionType(SettingsEnums.SSODiscardConnectionType.BOTH);
            }
        }
    }
}
