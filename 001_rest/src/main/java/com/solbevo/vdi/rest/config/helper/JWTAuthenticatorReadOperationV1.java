/*
 * Binds the abstract JWT authenticator read to the plain JWTAuthenticatorInfo model. createModel
 * supplies an empty instance and postProcessInfo adds nothing, so each result carries only what
 * the abstract operation maps.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorInfo;

/**
 * Version 1 reader of JWT authenticators, using the plain {@link JWTAuthenticatorInfo} model.
 */
public class JWTAuthenticatorReadOperationV1<T extends JWTAuthenticatorInfo> extends AbstractJWTAuthenticatorReadOperation<T> {

    public JWTAuthenticatorReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        // Unchecked cast, valid only while T is JWTAuthenticatorInfo itself, so a narrower T needs
        // its own override.
        return (T) new JWTAuthenticatorInfo();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {

    }
}
