/*
 * Gives the base general-settings write operation its simplest behaviour on top of
 * AbstractGeneralSettingsWriteOperation. Both the pre- and post-processing hooks do nothing, and
 * the update event is handed whole to SettingsUtil. Subclasses can override these hooks and reach
 * this behaviour through super before adding their own checks, field writes and events.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.SettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpec;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

public class GeneralSettingsWriteOperationV1<U extends SettingsUpdateSpec.GeneralSettingsUpdateSpec, I extends SettingsInfo.GeneralSettings> extends
        AbstractGeneralSettingsWriteOperation<U, I> {

    public GeneralSettingsWriteOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper,
            RestEventLogger eventLogger) {

        super(dalContext, permissionHelper, eventLogger);
    }

    /**
     * Left empty so that a subclass calling super here gets no extra checks; the spec and the
     * partial object are not touched.
     */
    @Override
    protected void preProcessForUpdateGeneralSettings(U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {

        // override in child class to implement anything specific to any API version
    }

    @Override
    protected void postProcessForUpdateGeneralSettings(U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {

        // override in child class to implement anything specific to any API version
    }

    @Override
    protected void sendGeneralSettingsUpdateEvent(RestEventLogger restEventLogger, I generalSettingsInfo,
            U generalSettingsUpdateSpec) {

        // SettingsUtil receives the logger, the current info and the requested spec, and builds
        // the event for the base fields from them.
        SettingsUtil.sendGeneralSettingsUpdatedEvent(restEventLogger, generalSettingsInfo, generalSettingsUpdateSpec);

    }
}
