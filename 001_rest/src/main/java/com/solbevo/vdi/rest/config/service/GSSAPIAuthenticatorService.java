/*
 * Manages GSSAPI authenticators through a V1 read operation and a V1 write operation, and checks
 * connection server ids itself before a create. A create is accepted only when the spec names
 * exactly one connection server id, that id is not blank, and no existing authenticator already
 * lists it. Update first loads the current authenticator through the read path and hands it to the
 * write operation with the new spec. List, get and delete pass straight through to the operation
 * objects.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.ConnectionServerHelper;
import com.solbevo.vdi.rest.config.helper.GSSAPIAuthenticatorReadOperation;
import com.solbevo.vdi.rest.config.helper.GSSAPIAuthenticatorReadOperationV1;
import com.solbevo.vdi.rest.config.helper.GSSAPIAuthenticatorWriteOperation;
import com.solbevo.vdi.rest.config.helper.GSSAPIAuthenticatorWriteOperationV1;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorCreateSpec;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorUpdateSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GSSAPIAuthenticatorService {

    private final GSSAPIAuthenticatorReadOperation<GSSAPIAuthenticatorInfo> gssapiAuthenticatorReadOperationV1;
    private final GSSAPIAuthenticatorWriteOperation<GSSAPIAuthenticatorCreateSpec, GSSAPIAuthenticatorUpdateSpec,  GSSAPIAuthenticatorInfo> gssapiAuthenticatorWriteOperationV1;


    @Autowired
    public GSSAPIAuthenticatorService(final DefaultDALContext defaultDALContext,
                                      final PermissionHelper permissionHelper,
                                      final ConnectionServerHelper connectionServerHelper,
                                      final RestEventLogger eventLogger) {
        // Reads use only the data context and permission checks; the write operation also needs
        // the connection server helper and the event logger.
        gssapiAuthenticatorReadOperationV1 = new GSSAPIAuthenticatorReadOperationV1<>(defaultDALContext, permissionHelper);
        gssapiAuthenticatorWriteOperationV1 = new GSSAPIAuthenticatorWriteOperationV1<>(permissionHelper, connectionServerHelper, eventLogger, defaultDALContext);
    }

    public List<GSSAPIAuthenticatorInfo> listGSSAPIAuthenticators() {
        return gssapiAuthenticatorReadOperationV1.listGSSAPIAuthenticators();
    }

    public GSSAPIAuthenticatorInfo getGSSAPIAuthenticator(final String id) {
        return gssapiAuthenticatorReadOperationV1.getGSSAPIAuthenticator(id);
    }

    public String createGSSAPIAuthenticator(final GSSAPIAuthenticatorCreateSpec gssapiAuthenticatorCreateSpec) {
        // The checks run before the write, so a spec that fails them never reaches storage.
        validateConnectionServerIds(gssapiAuthenticatorCreateSpec);
        return gssapiAuthenticatorWriteOperationV1.createGSSAPIAuthenticator(gssapiAuthenticatorCreateSpec);
    }

    public void updateGSSAPIAuthenticator(final String id,
                                          final GSSAPIAuthenticatorUpdateSpec gssapiAuthenticatorUpdateSpec) {
        // The current authenticator is loaded through the read path before the write; if that
        // lookup fails, the update does not go ahead.
        gssapiAuthenticatorWriteOperationV1.updateGSSAPIAuthenticator(id,
                                                        gssapiAuthenticatorUpdateSpec,
                                                        getGSSAPIAuthenticator(id));
    }

    public void deleteGSSAPIAuthenticator(final String id, final boolean forced) {
        // The forced flag is passed unchanged; what it overrides is decided by the write
        // operation.
        gssapiAuthenticatorWriteOperationV1.deleteGSSAPIAuthenticator(id, forced);
    }

    private void validateConnectionServerIds(final GSSAPIAuthenticatorCreateSpec gssapiAuthenticatorCreateSpec) {
        // Copies the spec's ids into a local list so that the count and blank checks work on a
        // fixed snapshot.
        final ArrayList<String> connectionServerIds = new ArrayList<>(gssapiAuthenticatorCreateSpec.getConnectionServerIds());

        // The count is checked first: zero ids or two or more ids are rejected with the
        // unsupported-number error before the blank check runs.
        if (connectionServerIds.size() != 1) {
            throw new BadPayloadException("config.gssapi-authenticator.create.connection.server.id.unsupported.number.error",
                    null);
        } else if (RestStringUtils.containsBlank(connectionServerIds)) {
            throw new BadPayloadException("config.gssapi-authenticator.create.connection.server.id.invalid.error",
                    new Object[]{"connection-server-id"},
                    null);
        }

        validateConnectionServerIdInUse(connectionServerIds);
    }

    /**
     * Throws on the first new id found in any existing authenticator's server list. For example,
     * if an existing authenticator lists ["cs1"] and the spec gives ["cs1"], EntityInUseException
     * names cs1. Authenticators with a null server list are skipped.
     */
    private void validateConnectionServerIdInUse(final Collection<String> newConnectionServerIds) {
        // Uses the public list method, so the check sees the authenticators returned by the read
        // operation.
        final List<GSSAPIAuthenticatorInfo> infoList = listGSSAPIAuthenticators();

        for (GSSAPIAuthenticatorInfo info : infoList) {
            final List<String> existingConnectionServerIds = info.getConnectionServers();
            for (String newConnectionServerId : newConnectionServerIds ) {
                if (existingConnectionServerIds != null && existingConnectionServerIds.contains(newConnectionServerId) ) {
                    throw new EntityInUseException("config.gssapi-authenticator.create.connection.server.id.in.use.error",
                            new Object[]{newConnectionServerId},
                            null);
                }
            }
        }
    }

}
