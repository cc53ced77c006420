/*
 * Extends the V4 feature settings read path for the V5 model. The parent copies its values from
 * the stored partial object first, and then the V5 model also gets the shared entity id and the
 * agent log collection disabled flag.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV11;

public class FeatureSettingsReadOperationV5<T extends SettingsInfoV11.FeatureSettingsV5> extends FeatureSettingsReadOperationV4<T> {

    public FeatureSettingsReadOperationV5(DefaultDALContext dalContext, DALObjectStore imStreamStore) {
        super(dalContext, imStreamStore);

    }

    @Override
    protected T createModel() {
        // Gives the base read flow a V5 instance; the cast to T is unchecked.
        return (T) new SettingsInfoV11.FeatureSettingsV5();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // Parent fields are filled first so the V5 additions sit on top of them.
        super.postProcessInfo(info, po);
        info.setSharedEntityId(po.get(SettingsEntityDefinition.SHARED_ENTITY_ID));
        info.setAgentLogCollectionDisabled(po.get(SettingsEntityDefinition.DISABLE_AGENT_LOG_COLLECTION));
    }
}
