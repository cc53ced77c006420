/*
 * Offers list, get, create, update and delete for RADIUS authenticators by passing each call to a
 * V1 read or write operation object. Both objects are built once in the constructor and share the
 * same DAL context and permission helper. Only the writer gets the event logger. Update is the one
 * method that uses both objects, because it reads the current authenticator before writing.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.RADIUSAuthenticatorReadOperation;
import com.solbevo.vdi.rest.config.helper.RADIUSAuthenticatorReadOperationV1;
import com.solbevo.vdi.rest.config.helper.RADIUSAuthenticatorWriteOperation;
import com.solbevo.vdi.rest.config.helper.RADIUSAuthenticatorWriteOperationV1;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorCreateSpec;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorUpdateSpec;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RADIUSAuthenticatorService {
    /**
     * Typed on the info model, so list and get return RADIUSAuthenticatorInfo directly from the
     * reader.
     */
    private final RADIUSAuthenticatorReadOperation<RADIUSAuthenticatorInfo> radiusAuthenticatorReadOperationV1;
    private final RADIUSAuthenticatorWriteOperation<RADIUSAuthenticatorCreateSpec, RADIUSAuthenticatorUpdateSpec, RADIUSAuthenticatorInfo> radiusAuthenticatorWriteOperationV1;


    @Autowired
    public RADIUSAuthenticatorService(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper,
                                      RestEventLogger eventLogger) {

        // Built with new rather than injected, so this service is tied to the V1 implementations,
        // and changing versions means editing this constructor.
        this.radiusAuthenticatorReadOperationV1 = new RADIUSAuthenticatorReadOperationV1<>(defaultDALContext,
                permissionHelper);
        this.radiusAuthenticatorWriteOperationV1 = new RADIUSAuthenticatorWriteOperationV1<>(permissionHelper,
                eventLogger,
                defaultDALContext);
    }

    public List<RADIUSAuthenticatorInfo> listRADIUSAuthenticators() {
        return radiusAuthenticatorReadOperationV1.listRADIUSAuthenticators();
    }

    public RADIUSAuthenticatorInfo getRADIUSAuthenticator(String id) {
        return radiusAuthenticatorReadOperationV1.getRADIUSAuthenticator(id);
    }

    public String createRadiusAuthenticator(RADIUSAuthenticatorCreateSpec spec) {
        return radiusAuthenticatorWriteOperationV1.createRADIUSAuthenticator(spec);
    }

    public void updateRADIUSAuthenticator(String id, RADIUSAuthenticatorUpdateSpec spec) {
        // getRADIUSAuthenticator(id) is evaluated as an argument before the write starts, so the
        // current authenticator comes through the reader's path and is passed to the writer with
        // spec.
        radiusAuthenticatorWriteOperationV1.updateRADIUSAuthenticator(id, spec, getRADIUSAuthenticator(id));
    }

    public void deleteRADIUSAuthenticator(String id) {
        radiusAuthenticatorWriteOperationV1.deleteRADIUSAuthenticator(id);
    }
}
