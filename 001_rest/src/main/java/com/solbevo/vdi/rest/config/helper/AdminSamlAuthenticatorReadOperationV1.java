/*
 * Version 1 read operation for admin SAML authenticators. It gives the inherited read logic a
 * plain AdminSamlAuthenticatorInfo to fill and adds nothing after each record is read.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.AdminSamlAuthenticatorInfo;

public class AdminSamlAuthenticatorReadOperationV1<T extends AdminSamlAuthenticatorInfo>
        extends AbstractAdminSamlAuthenticatorReadOperation<T> {

    public AdminSamlAuthenticatorReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext,  permissionHelper);
    }

    @Override
    protected T createModel() {
        // The unchecked cast to T is what lets the inherited code treat the new object as its
        // model type.
        return (T) new AdminSamlAuthenticatorInfo();
    }

    /**
     * Left empty, so no fields beyond those set by the inherited logic are added.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
    }

}
