/*
 * Turns stored RADIUS authenticator records into RADIUSAuthenticatorInfo models for the V1 API.
 * The base class receives the DAL context and permission helper. This class supplies the model
 * instance and, in the post-processing hook, rebuilds the flat primary and secondary columns of a
 * partial object into a list of server entries on the info.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.RADIUSAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorEnums;
import com.solbevo.vdi.rest.config.model.RADIUSAuthenticatorInfo;

import java.util.ArrayList;
import java.util.List;

public class RADIUSAuthenticatorReadOperationV1<T extends RADIUSAuthenticatorInfo> extends AbstractRADIUSAuthenticatorReadOperation<T> {

    public RADIUSAuthenticatorReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new RADIUSAuthenticatorInfo();
    }

    /**
     * Produces one or two server entries: the primary is always added, and the secondary only when
     * a secondary hostname is stored. For example, a record with only primary columns yields a
     * one-item list, while adding a secondary hostname yields two items, with the primary first.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // creating model for radius server information
        final List<RADIUSAuthenticatorInfo.RADIUSServerInfo> radiusServerInfos = new ArrayList<>();
        // primary radius server information
        final RADIUSAuthenticatorInfo.RADIUSServerInfo primaryRadiusServerInfo = new RADIUSAuthenticatorInfo.RADIUSServerInfo();
        primaryRadiusServerInfo.setHostname(po.get(RADIUSAuthenticatorEntityDefinition.PRIMARY_HOSTNAME));
        primaryRadiusServerInfo.setAuthenticationPort(po.get(RADIUSAuthenticatorEntityDefinition.PRIMARY_AUTH_PORT));
        primaryRadiusServerInfo.setAccountingPort(po.get(RADIUSAuthenticatorEntityDefinition.PRIMARY_ACCT_PORT));
        // The stored authentication type is mapped through getValueOf to the enum before it goes
        // onto the model.
        primaryRadiusServerInfo
                .setAuthenticationType(RADIUSAuthenticatorEnums.AuthenticationType.getValueOf(po.get(RADIUSAuthenticatorEntityDefinition.PRIMARY_AUTH_TYPE)));
        primaryRadiusServerInfo.setServerTimeoutSeconds(po.get(RADIUSAuthenticatorEntityDefinition.PRIMARY_TIMEOUT_SECONDS));
        primaryRadiusServerInfo.setMaxAttempts(po.get(RADIUSAuthenticatorEntityDefinition.PRIMARY_MAX_ATTEMPTS));
        primaryRadiusServerInfo.setRealmPrefix(po.get(RADIUSAuthenticatorEntityDefinition.PRIMARY_REALM_PREFIX));
        primaryRadiusServerInfo.setRealmSuffix(po.get(RADIUSAuthenticatorEntityDefinition.PRIMARY_REALM_SUFFIX));
        // Only the primary entry is flagged here; the secondary's flag is never set in this
        // method.
        primaryRadiusServerInfo.setPrimaryRadiusServer(true);
        radiusServerInfos.add(primaryRadiusServerInfo);
        // secondary radius server information
        if (po.get(RADIUSAuthenticatorEntityDefinition.SECONDARY_HOSTNAME) != null) {
            final RADIUSAuthenticatorInfo.RADIUSServerInfo secondaryRadiusServerInfo = new RADIUSAuthenticatorInfo.RADIUSServerInfo();
            secondaryRadiusServerInfo.setHostname(po.get(RADIUSAuthenticatorEntityDefinition.SECONDARY_HOSTNAME));
            secondaryRadiusServerInfo.setAuthenticationPort(po.get(RADIUSAuthenticatorEntityDefinition.SECONDARY_AUTH_PORT));
            secondaryRadiusServerInfo.setAccountingPort(po.get(RADIUSAuthenticatorEntityDefinition.SECONDARY_ACCT_PORT));
            secondaryRadiusServerInfo
                    .setAuthenticationType(RADIUSAuthenticatorEnums.AuthenticationType.getValueOf(po.get(RADIUSAuthenticatorEntityDefinition.SECONDARY_AUTH_TYPE)));
            secondaryRadiusServerInfo
                    .setServerTimeoutSeconds(po.get(RADIUSAuthenticatorEntityDefinition.SECONDARY_TIMEOUT_SECONDS));
            secondaryRadiusServerInfo.setMaxAttempts(po.get(RADIUSAuthenticatorEntityDefinition.SECONDARY_MAX_ATTEMPTS));
            secondaryRadiusServerInfo.setRealmPrefix(po.get(RADIUSAuthenticatorEntityDefinition.SECONDARY_REALM_PREFIX));
            secondaryRadiusServerInfo.setRealmSuffix(po.get(RADIUSAuthenticatorEntityDefinition.SECONDARY_REALM_SUFFIX));
            radiusServerInfos.add(secondaryRadiusServerInfo);
        }
        // Sets the freshly built list on the info, primary first.
        info.setRadiusServers(radiusServerInfos);
    }

}
