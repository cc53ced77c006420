/*
 * Extends the version-one feature settings read with three more values taken from the stored
 * settings object: sysprep domain join, cloud entitlements status and SAML key sharing.
 * createModel builds the V2 model, and postProcessInfo fills it.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV6;

public class FeatureSettingsReadOperationV2<T extends SettingsInfoV6.FeatureSettingsV2>
        extends FeatureSettingsReadOperationV1<T> {

    public FeatureSettingsReadOperationV2(DefaultDALContext dalContext, DALObjectStore imStreamStore) {
        super(dalContext, imStreamStore);
    }

    @Override
    protected T createModel() {
        // The cast to T is unchecked. Later versions override this so the object built matches
        // their model.
        return (T) new SettingsInfoV6.FeatureSettingsV2();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // Called first so that any fields filled by earlier versions are set before these. Version
        // one adds none.
        super.postProcessInfo(info, po);
        info.setEnableSysprepDomainJoin(po.get(SettingsEntityDefinition.ENABLE_SYSPREP_DOMAIN_JOIN));
        info.setCloudEntitlementsEnabled(po.get(SettingsEntityDefinition.HYBRID_RESOURCE_ENTITLEMENTS_STATUS));
        info.setSAMLKeySharingEnabled(po.get(SettingsEntityDefinition.SAML_KEY_SHARING_ENABLED));
    }
}
