/*
 * Specializes the abstract GSSAPI authenticator write operation with two create hooks. The first
 * rejects a create spec whose connection-server ID list fails RestStringUtils.isValid. The second
 * copies the connection-server CNs resolved from those IDs into the partial object's
 * SERVER_DNS_STORED field. The ConnectionServerHelper given to the constructor goes to the
 * superclass and is also kept here for that lookup.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.GSSAPIAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorCreateSpec;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorInfo;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorUpdateSpec;

public class GSSAPIAuthenticatorWriteOperationV1<C extends GSSAPIAuthenticatorCreateSpec, U extends GSSAPIAuthenticatorUpdateSpec, I extends GSSAPIAuthenticatorInfo> extends AbstractGSSAPIAuthenticatorWriteOperation<C, U, I> {

    /**
     * Same instance that is passed to super; kept locally so postProcessForCreate can turn
     * connection-server IDs into CNs.
     */
    private final ConnectionServerHelper connectionServerHelper;

    public GSSAPIAuthenticatorWriteOperationV1(PermissionHelper permissionHelper,
            ConnectionServerHelper connectionServerHelper, RestEventLogger eventLogger,
            DefaultDALContext defaultDALContext) {
        super(permissionHelper, connectionServerHelper, eventLogger, defaultDALContext);
        this.connectionServerHelper = connectionServerHelper;
    }

    @Override
    protected void preProcessForCreate(C gssapiAuthenticatorCreateSpec) {
        // Throws BadPayloadException with a message key and a null second argument when
        // RestStringUtils.isValid rejects the ID list; that utility decides what counts as
        // invalid.
        if (!RestStringUtils.isValid(gssapiAuthenticatorCreateSpec.getConnectionServerIds())) {
            throw new BadPayloadException("config.connection-server.ids.blank.error", null);
        }
    }

    @Override
    protected void postProcessForCreate(C gssapiAuthenticatorCreateSpec, DALObjectStore.DALPartialObject po) {
        // When the ID list is null nothing is written, so SERVER_DNS_STORED stays unset on po.
        if (gssapiAuthenticatorCreateSpec.getConnectionServerIds() != null) {
            po.set(GSSAPIAuthenticatorEntityDefinition.SERVER_DNS_STORED, connectionServerHelper
                    .getConnectionServerCns(gssapiAuthenticatorCreateSpec.getConnectionServerIds()));
        }
    }
}
