/*
 * Version 1 read operation for admin SAML settings. It gives the inherited logic a new
 * AdminSamlSettingsInfo as the model and leaves the post-processing hook empty.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.config.model.AdminSamlSettingsInfo;

public class AdminSamlSettingsReadOperationV1<T extends AdminSamlSettingsInfo>
        extends AbstractAdminSamlSettingsReadOperation<T> {

    public AdminSamlSettingsReadOperationV1(DefaultDALContext dalContext) {
        super(dalContext);
    }

    @Override
    protected T createModel() {
        // The unchecked cast to T is what lets the inherited code treat the new object as its
        // model type.
        return (T) new AdminSamlSettingsInfo();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
    }

}
