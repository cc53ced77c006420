package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.rest.config.model.SettingsInfo;

/**
 * Read operation for v1 FeatureSettings model
 *
 * @param <T>
 *            FeatureSettings model object type
 */
public class FeatureSettingsReadOperationV1<T extends SettingsInfo.FeatureSettings> extends AbstractFeatureSettingsReadOperation<T> {
    /**
     * Both constructor arguments go to the base read operation unchanged.
     */
    public FeatureSettingsReadOperationV1(final DefaultDALContext dalContext, final DALObjectStore imStreamStore) {
        super(dalContext, imStreamStore);
    }

    @Override
    protected T createModel() {
        // The cast is unchecked; a subclass whose T is narrower has to override this, as V2 does.
        return (T) new SettingsInfo.FeatureSettings();
    }

    /**
     * Subclasses call this first and then read their own fields.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // No v1 specific fields to read
    }
}
