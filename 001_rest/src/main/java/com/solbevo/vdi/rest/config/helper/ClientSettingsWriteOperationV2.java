/*
 * Extends the first write version for V2 update specs. It leaves the pre- and post-update hooks
 * empty and adds the translation of the optional log event flag into the policy data.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.ClientSettingsInfoV2;
import com.solbevo.vdi.rest.config.model.ClientSettingsUpdateSpecV2;

public class ClientSettingsWriteOperationV2<U extends ClientSettingsUpdateSpecV2, I extends ClientSettingsInfoV2, P extends ClientSettingsUpdateSpecV2.ClientPolicyUpdateSpecV2>
                                                                                                                               extends
                                                                                                                                  ClientSettingsWriteOperationV1<U, I, P> {

    public ClientSettingsWriteOperationV2(DefaultDALContext defaultDALContext,
                                          RestEventLogger eventLogger) {
        super(defaultDALContext, eventLogger);
    }

    @Override
    protected void preProcessForUpdateClientSettings(U generalSettingsUpdateSpec,
                                                     DALObjectStore.DALPartialObject po) {}

    @Override
    protected void postProcessForUpdateClientSettings(U clientSettingsUpdateSpec,
                                                      DALObjectStore.DALPartialObject po) {}

    /**
     * The inherited mapping runs first. A true flag is written as "LOGEVENT" and a false flag as
     * "NOLOGEVENT", the values ClientSettingsReadOperationV2 reads back as true and false. A null
     * flag leaves the value in data as it was.
     */
    @Override
    protected void postProcessClientPolicyInfo(P updateSpec, SettingsEntityDefinition.ClientDesiredConfigData data) {
        super.postProcessClientPolicyInfo(updateSpec, data);

        Boolean logEventObj = updateSpec.getLogEvent();
        if (logEventObj != null) {
            data.setLogEvent(logEventObj ? "LOGEVENT" : "NOLOGEVENT");
        }
    }
}
