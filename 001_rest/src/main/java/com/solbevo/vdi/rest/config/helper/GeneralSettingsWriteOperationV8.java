/*
 * Extends the V7 general settings write path with the remote app info disabled flag. On update,
 * the parent's writes run first, and the flag is written only when the spec provides one. The
 * event path sends the parent's events first, then a separate batch with a change entry when the
 * provided flag differs from the current info.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV12;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV12;

import java.util.ArrayList;
import java.util.List;

public class GeneralSettingsWriteOperationV8<U extends SettingsUpdateSpecV12.GeneralSettingsUpdateSpecV8, I extends SettingsInfoV12.GeneralSettingsV8> extends GeneralSettingsWriteOperationV7<U, I> {
    public GeneralSettingsWriteOperationV8(DefaultDALContext dalContext, PermissionHelper permissionHelper, RestEventLogger eventLogger) {
        super(dalContext, permissionHelper, eventLogger);
    }

    @Override
    protected void postProcessForUpdateGeneralSettings(U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForUpdateGeneralSettings(generalSettingsUpdateSpec, po);

        // A null flag skips the set call, so a null value is never written to this attribute.
        if(generalSettingsUpdateSpec.getRemoteAppInfoDisabled() != null){
            po.set(SettingsEntityDefinition.DISALLOW_REMOTE_APP_INFO, generalSettingsUpdateSpec.getRemoteAppInfoDisabled());
        }
    }

    @Override
    protected void sendGeneralSettingsUpdateEvent(RestEventLogger restEventLogger, I generalSettingsInfo, U generalSettingsUpdateSpec) {
        super.sendGeneralSettingsUpdateEvent(restEventLogger,generalSettingsInfo, generalSettingsUpdateSpec);
        List<ChangeDescription> changes = new ArrayList<>();
        // The spec value's equals is used, so a null current value with a provided flag counts as
        // a change. Example: current null and spec false give a MODIFY entry with "false".
        if(generalSettingsUpdateSpec.getRemoteAppInfoDisabled() != null && !generalSettingsUpdateSpec.getRemoteAppInfoDisabled().equals(generalSettingsInfo.getRemoteAppInfoDisabled())) {
            changes.add(new ChangeDescription("generalSettings.RemoteAppInfoDisabled", ChangeDescription.ChangeType.MODIFY, Boolean.toString(generalSettingsUpdateSpec.getRemoteAppInfoDisabled())));
        }

        // No event is sent when nothing changed.
        if (!changes.isEmpty()) {
            restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }
    }
}
