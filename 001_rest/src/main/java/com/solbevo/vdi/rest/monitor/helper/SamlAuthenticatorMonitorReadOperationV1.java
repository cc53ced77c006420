package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfoV2;

import java.util.List;

/**
 * Implementation for {@see AbstractSamlAuthenticatorMonitorReadOperation} for V1
 * API version.
 * 
 *
 * @param <T> Model class for V1 API version.
 * @param <U> Connection Server detail model class for V1 API version.
 * @param <I> SAML authenticator detail model class for V1 API version.
 */
public class SamlAuthenticatorMonitorReadOperationV1<T extends SAMLAuthenticatorMonitorInfoV2, U extends SAMLAuthenticatorMonitorInfo.SAMLAuthenticatorMonitorConnectionServer, I extends SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails>
        extends AbstractSamlAuthenticatorMonitorReadOperation<T, U, I> {

    /**
     * Version 1 uses the V2 info model class, but fills in only what the abstract base reads;
     * every post-processing hook is a no-op, so connection server lists and timestamps are not
     * attached.
     */
    public SamlAuthenticatorMonitorReadOperationV1(DefaultDALContext defaultDALContext) {
        super(defaultDALContext);
    }

    @Override
    protected Class<T> getModelClass() {
        // The double cast through the raw Class lets the concrete class literal satisfy the
        // generic Class<T> return type.
        return (Class<T>) (Class) SAMLAuthenticatorMonitorInfoV2.class;
    }

    @Override
    protected T createModel() {
        return (T) new SAMLAuthenticatorMonitorInfoV2();
    }

    @Override
    protected U createCSModel() {
        return (U) new SAMLAuthenticatorMonitorInfo.SAMLAuthenticatorMonitorConnectionServer();
    }

    @Override
    protected I createSamlDetailsModel() {
        return (I) new SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails();
    }

    /**
     * The collected connection server data is deliberately not attached to the model for this
     * version.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, List<U> data) {
        // Nothing to do here.
    }

    @Override
    protected void postProcessConnectionServerInfo(DALObjectStore.DALPartialObject po, U data) {
        // Nothing to do here.
    }

    @Override
    protected void postProcessDetailInfo(DALObjectStore.DALPartialObject po, I data) {
        // Nothing to do here.
    }

}
