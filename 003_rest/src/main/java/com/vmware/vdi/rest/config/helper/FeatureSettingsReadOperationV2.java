/*
 * Reads the v2 feature settings: it creates a FeatureSettingsV2 model and, after the v1 step,
 * copies the sysprep domain-join, cloud entitlements and SAML key-sharing flags from the partial
 * object.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.config.entity.SettingsEntityDefinition;
import com.vmware.vdi.rest.config.model.SettingsInfoV6;

/**
 * Read operation for v2 FeatureSettings model
 * 
 * @param <T>
 *            FeatureSettings model object type
 */
public class FeatureSettingsReadOperationV2<T extends SettingsInfoV6.FeatureSettingsV2> extends FeatureSettingsReadOperationV1<T> {
    public FeatureSettingsReadOperationV2(DefaultDALContext dalContext, DALObjectStore imStreamStore) {
        super(dalContext, imStreamStore);
    }

    @Override
    protected T createModel() {
        return (T) new SettingsInfoV6.FeatureSettingsV2();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // The v1 step runs first, so every field that v1 fills is already set before the v2 flags
        // are added.
        super.postProcessInfo(info, po);
        info.setEnableSysprepDomainJoin((Boolean) po.get(SettingsEntityDefinition.ENABLE_SYSPREP_DOMAIN_JOIN));
        info.setCloudEntitlementsEnabled((Boolean) po.get(SettingsEntityDefinition.HYBRID_RESOURCE_ENTITLEMENTS_STATUS));
        info.setSAMLKeySharingEnabled((Boolean) po.get(SettingsEntityDefinition.SAML_KEY_SHARING_ENABLED));
    }
}
