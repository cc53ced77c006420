/*
 * Binds the generic SAML authenticator read operation to SAMLAuthenticatorInfo with the DAL
 * context and permission helper.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorInfo;

public class SAMLAuthenticatorReadOperationV1<T extends SAMLAuthenticatorInfo> extends AbstractSAMLAuthenticatorReadOperation<T> {

    public SAMLAuthenticatorReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        // SAMLAuthenticatorReadOperationV2 overrides this, since a plain SAMLAuthenticatorInfo
        // cannot serve as its narrower T.
        return (T) new SAMLAuthenticatorInfo();
    }

    /**
     * Empty, yet V2 still calls it before adding its own field.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
    }

}
