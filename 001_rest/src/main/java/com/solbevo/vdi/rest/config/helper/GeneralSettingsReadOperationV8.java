/*
 * Extends the V7 general settings read path for the V8 model. After the parent fills its fields
 * from the partial object, the remote app info disabled flag is copied from the
 * DISALLOW_REMOTE_APP_INFO attribute.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.PreLogonSettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsInfoV12;

public class GeneralSettingsReadOperationV8<T extends SettingsInfoV12.GeneralSettingsV8, U extends PreLogonSettingsInfo> extends GeneralSettingsReadOperationV7<T, U> {

    public GeneralSettingsReadOperationV8(DefaultDALContext dalContext, PermissionHelper permissionHelper) {
        super(dalContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        // Supplies the V8 model for the base read flow; the cast to T is unchecked.
        return (T) new SettingsInfoV12.GeneralSettingsV8();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        super.postProcessInfo(info, po);
        // The disallow attribute is stored as the disabled flag directly, with no inversion.
        info.setRemoteAppInfoDisabled(po.get(SettingsEntityDefinition.DISALLOW_REMOTE_APP_INFO));
    }
}
