/*
 * Adds WORKSPACE_ONE_MODE_ENABLED and FORCE_SAML_AUTH on top of V2. Both are copied into the
 * stored object on create and update, and an update spec must carry a non-null value for each.
 * Calling super first keeps the V1 and V2 steps ahead of the new ones, so the encrypted-assertions
 * flag is set or checked before these two. getDollarProperties is not overridden, so the list
 * stays as V2 leaves it.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SAMLAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorCreateSpecV3;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorInfoV3;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorUpdateSpecV3;
import com.solbevo.vdi.rest.config.service.ConnectionServerService;

public class SAMLAuthenticatorWriteOperationV3<C extends SAMLAuthenticatorCreateSpecV3, U extends SAMLAuthenticatorUpdateSpecV3, I extends SAMLAuthenticatorInfoV3>
        extends SAMLAuthenticatorWriteOperationV2<C, U, I> {

    /**
     * Constructor.
     * 
     * @param permissionHelper        {@link PermissionHelper}
     * @param eventLogger             {@link RestEventLogger}
     * @param defaultDALContext       {@link DefaultDALContext}
     * @param connectionServerService {@link ConnectionServerService}.
     */
    public SAMLAuthenticatorWriteOperationV3(PermissionHelper permissionHelper, RestEventLogger eventLogger,
            DefaultDALContext defaultDALContext, ConnectionServerService connectionServerService) {
        super(permissionHelper, eventLogger, defaultDALContext, connectionServerService);
    }

    @Override
    protected void postProcessForCreate(C spec, DALObjectStore.DALPartialObject po) {
        super.postProcessForCreate(spec, po);
        // Create copies both flags as given, without the null checks that update applies.
        po.set(SAMLAuthenticatorEntityDefinition.WORKSPACE_ONE_MODE_ENABLED, spec.isWorkspaceOneEnabled());
        po.set(SAMLAuthenticatorEntityDefinition.FORCE_SAML_AUTH, spec.isForceSamlAuth());
    }

    @Override
    protected void preProcessForUpdate(U updateSpec, I info) {
        super.preProcessForUpdate(updateSpec, info);
        // This check is reached only after the V1 type rules and the V2 encrypted-assertions check
        // pass. The workspace flag is tested before the force flag, so a spec missing all three
        // flags reports require_encrypted_assertions first.
        if (updateSpec.isWorkspaceOneEnabled() == null) {
            throw new BadPayloadException("attr.config.saml-authenticator.workspace_one_enabled.null",
                    new Object[]{"workspace_one_enabled"});
        }

        if (updateSpec.isForceSamlAuth() == null) {
            throw new BadPayloadException("attr.config.saml-authenticator.force_saml_auth.null",
                    new Object[]{"workspace_one_block_old_clients"});
        }
    }

    @Override
    protected void postProcessForUpdate(U updateSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForUpdate(updateSpec, po);
        // Both values are non-null here only if preProcessForUpdate has already run for the same
        // spec.
        po.set(SAMLAuthenticatorEntityDefinition.WORKSPACE_ONE_MODE_ENABLED, updateSpec.isWorkspaceOneEnabled());
        po.set(SAMLAuthenticatorEntityDefinition.FORCE_SAML_AUTH, updateSpec.isForceSamlAuth());
    }
}
