/*
 * Extends the first read version to build V2 info and policy models. After the inherited policy
 * handling runs, it turns the stored log event setting into the policy's boolean flag.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.ClientSettingsInfoV2;

public class ClientSettingsReadOperationV2<T extends ClientSettingsInfoV2, P extends ClientSettingsInfoV2.ClientPolicyInfoV2>
                                                                                        extends
                                                                                           ClientSettingsReadOperationV1<T, P> {

    public ClientSettingsReadOperationV2(DefaultDALContext defaultDALContext) {
        super(defaultDALContext);
    }

    @Override
    protected T createModel() {
        return (T) new ClientSettingsInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {}

    /**
     * The super call comes first so inherited policy handling runs before the V2 field is set. A
     * stored value of exactly "LOGEVENT" sets the flag to true, any other non-null value such as
     * "NOLOGEVENT" sets false, and null leaves the flag untouched.
     */
    @Override
    protected void postProcessClientPolicyInfo(P policy, SettingsEntityDefinition.ClientDesiredConfigData data) {
        super.postProcessClientPolicyInfo(policy, data);

        String logEventObj = data.getLogEvent();
        if (logEventObj != null) {
            policy.setLogEvent(logEventObj.equals("LOGEVENT"));
        }

    }

    @Override
    protected P createClientPolicyInfoModel() {
        return (P) new ClientSettingsInfoV2.ClientPolicyInfoV2();
    }
}
