/*
 * Reads SAML authenticator monitor records for the V3 API by extending the V2 reader and
 * overriding its factory and post-processing hooks. The factories return V3 model classes, and the
 * unchecked casts rely on the type bounds. Each post-processing hook first runs the V2 step and
 * then adds V3-only data. That data covers the V3 connection-server list, the description, trigger
 * mode and encrypted-assertion flags, and the per-server error message and certificate details.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.monitor.entity.SAMLAuthenticatorMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfoV3;

import java.util.List;

/**
 * API versioned implementation for reading SAML authenticators from database for API V3.
 *
 */
public class SamlAuthenticatorMonitorReadOperationV3<T extends SAMLAuthenticatorMonitorInfoV3, U extends SAMLAuthenticatorMonitorInfoV3.SAMLAuthenticatorMonitorConnectionServerV3, I extends SAMLAuthenticatorMonitorInfoV3.SAMLAuthMonitorDetailsV2>
                extends SamlAuthenticatorMonitorReadOperationV2<T, U, I> {

        public SamlAuthenticatorMonitorReadOperationV3(DefaultDALContext defaultDALContext) {
                super(defaultDALContext);
        }

        @Override
        protected Class<T> getModelClass() {
                return (Class<T>) (Class) SAMLAuthenticatorMonitorInfoV3.class;
        }

        @Override
        protected T createModel() {
                return (T) new SAMLAuthenticatorMonitorInfoV3();
        }

        @Override
        protected U createCSModel() {
                return (U) new SAMLAuthenticatorMonitorInfoV3.SAMLAuthenticatorMonitorConnectionServerV3();
        }

        @Override
        protected I createSamlDetailsModel() {
                return (I) new SAMLAuthenticatorMonitorInfoV3.SAMLAuthMonitorDetailsV2();
        }

        /**
         * The V2 step stores the connection-server list through setConnectionServers. The same
         * list is then also given to setConnectionServersV3, so both properties refer to the data
         * list passed in. The raw List cast is needed because a List of U does not convert to the
         * setter's element type under Java generics.
         */
        @Override
        protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, List<U> data) {
                super.postProcessInfo(info, po, data);
                info.setConnectionServersV3((List) data);
                info.getDetails().setDescription(
                                po.get(SAMLAuthenticatorMonitorEntityDefinition.DESCRIPTION));
                info.getDetails().setTriggerMode(
                                po.get(
                                                SAMLAuthenticatorMonitorEntityDefinition.CERTIFICATE_SSO_DATA_TRIGGER_MODE));
                info.getDetails().setRequireEncryptedAssertions(
                                po.get(
                                                SAMLAuthenticatorMonitorEntityDefinition.REQUIRE_ENCRYPTED_ASSERTIONS));

        }

        /**
         * Running the V2 step first sets the last-updated timestamp before the V3 fields are
         * added.
         */
        @Override
        protected void postProcessConnectionServerInfo(DALObjectStore.DALPartialObject po, U data) {
                super.postProcessConnectionServerInfo(po, data);
                data.setErrorMessage(po.get(SAMLAuthenticatorMonitorEntityDefinition.SAML_CS_ERRORMESSAGE));
                // Certificate fields are mapped only when an invalid reason is present, is not
                // "UNKNOWN", and the thumbprint was not accepted. For example, a null reason skips
                // the mapping, and so does "UNKNOWN". Any other reason also skips it when the
                // thumbprint is accepted.
                if (po.get(SAMLAuthenticatorMonitorEntityDefinition.SAML_CS_CERT_INVALID_REASON) != null && !po
                                .get(SAMLAuthenticatorMonitorEntityDefinition.SAML_CS_CERT_INVALID_REASON)
                                                .equals("UNKNOWN") && !data.isThumbprintAccepted()) {
                        MappingUtils.read(data, SAMLAuthenticatorMonitorEntityDefinition.SAML_CS_CERT_ENTITY_DEFINTION,
                                        po);
                }
        }

        /**
         * Only delegates to V2, which adds nothing. The V3 detail values are set in
         * postProcessInfo through info.getDetails() instead.
         */
        @Override
        protected void postProcessDetailInfo(DALObjectStore.DALPartialObject po, I data) {
                super.postProcessDetailInfo(po, data);
        }

}
