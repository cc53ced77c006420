/*
 * Binds the abstract client settings write operation to the first update spec and info types. The
 * pre-update, post-update and policy hooks are all left as no-ops, so updates do only what the
 * base class performs.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.ClientSettingsInfo;
import com.solbevo.vdi.rest.config.model.ClientSettingsUpdateSpec;

public class ClientSettingsWriteOperationV1<U extends ClientSettingsUpdateSpec, I extends ClientSettingsInfo, P extends ClientSettingsUpdateSpec.ClientPolicyUpdateSpec>
                                                                                                                               extends
                                                                                                                                  AbstractClientSettingsWriteOperation<U, I, P> {

    public ClientSettingsWriteOperationV1(DefaultDALContext defaultDALContext,
                                          RestEventLogger eventLogger) {
        super(defaultDALContext, eventLogger);
    }

    @Override
    protected void preProcessForUpdateClientSettings(U generalSettingsUpdateSpec,
                                                     DALObjectStore.DALPartialObject po) {}

    @Override
    protected void postProcessForUpdateClientSettings(U generalSettingsUpdateSpec,
                                                      DALObjectStore.DALPartialObject po) {}

    /**
     * ClientSettingsWriteOperationV2 calls this hook first and then writes its log event field, so
     * anything added here runs for both versions.
     */
    @Override
    protected void postProcessClientPolicyInfo(P updateSpec, SettingsEntityDefinition.ClientDesiredConfigData data) {}
}
