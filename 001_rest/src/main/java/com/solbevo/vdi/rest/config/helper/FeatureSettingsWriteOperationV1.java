/*
 * Handles a version-one feature settings update. The hooks before and after the update leave the
 * partial object untouched, so the only step that belongs to this version is sending the
 * settings-updated event.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.SettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpec;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

public class FeatureSettingsWriteOperationV1<U extends SettingsUpdateSpec.FeatureSettingsUpdateSpec, I extends SettingsInfo.FeatureSettings>
        extends AbstractFeatureSettingsWriteOperation<U, I> {

    /**
     * The context, permission helper and event logger all go to the parent, and this class keeps
     * no fields of its own.
     */
    public FeatureSettingsWriteOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper,
            RestEventLogger eventLogger) {
        super(dalContext, permissionHelper, eventLogger);
    }

    /**
     * Empty, so the partial object goes into the update exactly as the inherited code built it.
     */
    @Override
    protected void preProcessForUpdateFeatureSettings(U featureSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        // Code to update dal po before update
    }

    /**
     * Empty, so nothing runs here after the update beyond what the inherited code does.
     */
    @Override
    protected void postProcessForUpdateFeatureSettings(U featureSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        // Code to be executed after feature settings is updated
    }

    @Override
    protected void sendFeatureSettingsUpdateEvent(RestEventLogger restEventLogger, I featureSettingsInfo,
            U featureSettingsUpdateSpec) {
        // Passes the logger it is given, the current info and the update spec to SettingsUtil,
        // which builds and sends the event.
        SettingsUtil.sendFeatureSettingsUpdatedEvent(restEventLogger, featureSettingsInfo, featureSettingsUpdateSpec);
    }
}
