/*
 * Adds the SAML shared entity ID flag and the shared ACS URL to a V4 model. Each postProcessInfo
 * runs its parent's first, so the fill order is V2, then V3, then these.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV9;

public class FeatureSettingsReadOperationV4<T extends SettingsInfoV9.FeatureSettingsV4>
        extends FeatureSettingsReadOperationV3<T> {

    public FeatureSettingsReadOperationV4(DefaultDALContext dalContext, DALObjectStore imStreamStore) {
        super(dalContext, imStreamStore);
    }

    @Override
    protected T createModel() {
        return (T) new SettingsInfoV9.FeatureSettingsV4();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // Fills the V2 and V3 fields before the two below.
        super.postProcessInfo(info, po);
        info.setSharedEntityIdEnabled(po.get(SettingsEntityDefinition.SAML_SHARED_ID_ENABLED));
        info.setSharedAcsUrl(po.get(SettingsEntityDefinition.SHARED_ACS_URL));
    }
}
