/*
 * Makes the V2 connection-server read return ConnectionServerInfoV3 models read through the V3
 * entity definition. After the V2 post-processing has run on the partial object, it fills in the
 * SAML redirect authenticator ID and may replace the version with the marketing version.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfoV3;

/**
 * Adds the SAML redirect authenticator and the marketing version on top of the V2 read.
 */
public class ConnectionServerReadOperationV3<T extends ConnectionServerInfoV3> extends ConnectionServerReadOperationV2<T> {

    public ConnectionServerReadOperationV3(DefaultDALContext defaultDALContext, VDIContext vdiContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, vdiContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        // Unchecked cast that holds only while T is ConnectionServerInfoV3 itself, so a subclass
        // that narrows T must override this method too.
        return (T) new ConnectionServerInfoV3();
    }

    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        // The V3 definition is the source of the partial object that postProcessInfo reads its
        // extra keys from.
        return ConnectionServerEntityDefinition.CONNECTION_SERVER_READ_ENTITY_V3;
    }

    @Override
    protected void postProcessInfo(T info, DALPartialObject po) {
        super.postProcessInfo(info, po);
        // Creates an empty SAML block when V2 left none, so the setter on the next line never
        // dereferences null.
        if (info.getSamlInfo() == null) {
            info.setSamlInfo(new ConnectionServerInfoV3.ConnectionServerSAMLInfoV2());
        }
        // Copied as is, so a missing attribute sets the ID to null.
        info.getSamlInfo().setSamlAuthRedirectAuthenticatorID(
                po.get(ConnectionServerEntityDefinition.SAML_AUTH_REDIRECT_AUTHENTICATOR_ID));
        String marketingVersion = po.get(ConnectionServerEntityDefinition.MARKETING_VERSION);
        // A blank value such as "" or "  " keeps the version V2 already set, and any other value
        // replaces it.
        if (!RestStringUtils.isBlank(marketingVersion)) {
            info.setVersion(marketingVersion);
        }
    }
}
