package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.monitor.entity.SAMLAuthenticatorMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.SAMLAuthenticatorMonitorInfoV2;

import java.util.List;

/**
 * Implementation for {@see AbstractSamlAuthenticatorMonitorReadOperation} for
 * V2 API version.
 * 
 *
 * @param <T> Model class for V2 API version.
 * @param <U> Connection Server detail model class for V2 API version.
 * @param <I> SAML authenticator detail model class for V2 API version.
 */
public class SamlAuthenticatorMonitorReadOperationV2<T extends SAMLAuthenticatorMonitorInfoV2, U extends SAMLAuthenticatorMonitorInfoV2.SAMLAuthenticatorMonitorConnectionServerV2, I extends SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails>
        extends AbstractSamlAuthenticatorMonitorReadOperation<T, U, I> {

    /**
     * Version 2 attaches the connection server list to the model and fills each entry's last
     * health update timestamp. Detail post-processing remains a no-op.
     */
    public SamlAuthenticatorMonitorReadOperationV2(DefaultDALContext defaultDALContext) {
        super(defaultDALContext);
    }

    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) (Class) SAMLAuthenticatorMonitorInfoV2.class;
    }

    @Override
    protected T createModel() {
        return (T) new SAMLAuthenticatorMonitorInfoV2();
    }

    @Override
    protected U createCSModel() {
        return (U) new SAMLAuthenticatorMonitorInfoV2.SAMLAuthenticatorMonitorConnectionServerV2();
    }

    @Override
    protected I createSamlDetailsModel() {
        return (I) new SAMLAuthenticatorMonitorInfo.SAMLAuthMonitorDetails();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, List<U> data) {
        // The raw List cast bridges List<U> to the model's declared element type; the same list
        // instance collected by the base is stored.
        info.setConnectionServers((List) data);
    }

    @Override
    protected void postProcessConnectionServerInfo(DALObjectStore.DALPartialObject po, U data) {
        // The timestamp is cast to Long directly from the stored attribute and stays null when the
        // attribute is absent.
        data.setLastUpdatedTimestamp(
                po.get(SAMLAuthenticatorMonitorEntityDefinition.SAML_CS_HEALTH_LAST_UPDATE_TIME));
    }

    @Override
    protected void postProcessDetailInfo(DALObjectStore.DALPartialObject po, I data) {
        // Nothing to do here.
    }
}
