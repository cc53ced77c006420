/*
 * Reads SAML authenticator monitor records for the V4 API by reusing the V3 reader and overriding
 * its hooks. The V4 info model and V3 connection-server model are created here. postProcessInfo
 * first lets the V3 and V2 chain fill the connection servers and detail fields, then adds two more
 * flags read from the same partial object.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.monitor.entity.SAMLAuthenticatorMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfoV3;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfoV4;

import java.util.List;

public class SAMLAuthenticatorMonitorReadOperationV4<T extends SAMLAuthenticatorMonitorInfoV4, U extends SAMLAuthenticatorMonitorInfoV3.SAMLAuthenticatorMonitorConnectionServerV3, I extends SAMLAuthenticatorMonitorInfoV4.SAMLAuthMonitorDetailsV3>
                extends SamlAuthenticatorMonitorReadOperationV3<T, U, I> {

        public SAMLAuthenticatorMonitorReadOperationV4(DefaultDALContext defaultDALContext) {
                super(defaultDALContext);
        }

        @Override
        protected T createModel() {
                return (T) new SAMLAuthenticatorMonitorInfoV4();
        }

        @Override
        protected U createCSModel() {
                return (U) new SAMLAuthenticatorMonitorInfoV3.SAMLAuthenticatorMonitorConnectionServerV3();
        }

        /**
         * Calling super first keeps the V3 steps (connection server lists, description, trigger
         * mode, encrypted-assertion flag) in place. This method adds only the Workspace ONE mode
         * and force-SAML-auth values, both copied into the details object that the earlier steps
         * filled.
         */
        @Override
        protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, List<U> csData) {
                super.postProcessInfo(info, po, csData);
                info.getDetails().setWorkspaceOneEnabled(
                                po.get(SAMLAuthenticatorMonitorEntityDefinition.WORKSPACE_ONE_MODE_ENABLED));
                info.getDetails().setForceSamlAuth(
                                po.get(SAMLAuthenticatorMonitorEntityDefinition.FORCE_SAML_AUTH));
        }

}
