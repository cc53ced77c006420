package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.config.model.SettingsInfo;

/**
 * Feature Settings Get Operation Version 1
 *
 * @param <T> the Feature Settings Model version
 */
public class FeatureSettingsReadOperationV1<T extends SettingsInfo.FeatureSettings>
        extends AbstractFeatureSettingsReadOperation<T> {

    public FeatureSettingsReadOperationV1(DefaultDALContext dalContext, DALObjectStore imStreamStore) {
        super(dalContext, imStreamStore);
    }

    /**
     * Unchecked cast: each subclass overrides this so the object built matches its T.
     */
    @Override
    protected T createModel() {
        return (T) new SettingsInfo.FeatureSettings();
    }

    /**
     * Empty in V1; subclasses call super first, then copy the fields their version adds.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // Code to post process model object created. Not required in V1 for now.
    }

}
