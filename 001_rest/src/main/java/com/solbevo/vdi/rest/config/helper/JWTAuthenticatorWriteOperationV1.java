/*
 * Supplies the first-version hooks of AbstractJWTAuthenticatorWriteOperation for JWT
 * authenticators. Create and update post-processing leave the partial object untouched, and no
 * extra field names are reported. The class stays generic so that later versions can narrow the
 * create, update and info types.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorCreateSpec;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorUpdateSpec;
import com.solbevo.vdi.rest.config.service.ConnectionServerService;

import java.util.ArrayList;
import java.util.List;

public class JWTAuthenticatorWriteOperationV1<C extends JWTAuthenticatorCreateSpec, U extends JWTAuthenticatorUpdateSpec, I extends JWTAuthenticatorInfo>
        extends AbstractJWTAuthenticatorWriteOperation<C, U, I> {

    public JWTAuthenticatorWriteOperationV1(PermissionHelper permissionHelper, RestEventLogger restEventLogger,
                                            DefaultDALContext dalContext, ConnectionServerService connectionServerService) {
        super(permissionHelper, restEventLogger, dalContext, connectionServerService);
    }

    @Override
    protected void postProcessCreate(DALObjectStore.DALPartialObject po, C createSpec) {
        // do nothing for v1
    }

    @Override
    protected void postProcessUpdate(DALObjectStore.DALPartialObject po, U updateSpec) {
        // do nothing for v1
    }

    @Override
    protected List<String> getFieldNames() {
        // Returns a new mutable list on every call, because JWTAuthenticatorWriteOperationV2
        // appends its own field names to what this method returns.
        return new ArrayList<>();
    }
}
