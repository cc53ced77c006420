/*
 * Version-one read operation for unauthenticated-access users that fills the two hooks of the
 * abstract parent. It supplies a plain UnauthenticatedAccessUserInfo as the model and copies the
 * stored GUID into it as the LDAP GUID.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserInfo;

public class UnauthenticatedAccessUserReadOperationV1<T extends UnauthenticatedAccessUserInfo>
        extends AbstractUnauthenticatedAccessUserReadOperation<T> {

    public UnauthenticatedAccessUserReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    T createModel() {
        // The cast is unchecked, so the object is always a plain UnauthenticatedAccessUserInfo
        // whatever T is bound to.
        return (T) new UnauthenticatedAccessUserInfo();
    }

    @Override
    void postProcessInfo(T info, DALObjectStore.DALPartialObject partialObject) {
        info.setLdapGuid(partialObject.get(UnauthenticatedAccessUserEntityDefinition.GUID));
    }
}
