/*
 * Adds the enforce-access-path-restriction setting to the V2 values and builds the V3 model. Since
 * postProcessInfo calls super first, a V3 model gets all the V2 fields, then this one.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV7;

public class FeatureSettingsReadOperationV3<T extends SettingsInfoV7.FeatureSettingsV3>
        extends FeatureSettingsReadOperationV2<T> {

    public FeatureSettingsReadOperationV3(DefaultDALContext dalContext, DALObjectStore imStreamStore) {
        super(dalContext, imStreamStore);
    }

    @Override
    protected T createModel() {
        // The cast to T is unchecked and is overridden again by V4.
        return (T) new SettingsInfoV7.FeatureSettingsV3();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // Fills the V2 fields first.
        super.postProcessInfo(info, po);
        info.setEnforceAccessPathRestriction(po.get(
                SettingsEntityDefinition.ENFORCE_ACCESS_PATH_RESTRICTION));
    }
}
