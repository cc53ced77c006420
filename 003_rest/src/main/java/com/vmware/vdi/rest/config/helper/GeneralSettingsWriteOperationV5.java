/*
 * Extends the V4 general-settings writer with five more fields: the client folders flag, the
 * disconnect warning time, the disconnect message, the disconnect warning message and the password
 * policy error message. Both overrides call the superclass first, so the earlier versions' fields
 * are handled before these five. On update, each non-null field of the spec is copied into the
 * partial object. On event logging, the current info values are paired with the spec values, and
 * any resulting changes go out as one global-settings-updated event.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.utils.ChangeDescription;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.SettingsEntityDefinition;
import com.vmware.vdi.rest.config.model.SettingsInfoV6;
import com.vmware.vdi.rest.config.model.SettingsUpdateSpecV5;
import com.vmware.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The bounds tie the spec and info types to their V5 general-settings models, so the getters used
 * below are available whatever subclass types are supplied.
 */
public class GeneralSettingsWriteOperationV5<U extends SettingsUpdateSpecV5.GeneralSettingsUpdateSpecV5, I extends SettingsInfoV6.GeneralSettingsV5>
        extends GeneralSettingsWriteOperationV4<U, I> {

    public GeneralSettingsWriteOperationV5(DefaultDALContext dalContext, PermissionHelper permissionHelper,
                                           RestEventLogger eventLogger) {
        super(dalContext, permissionHelper, eventLogger);
    }

    /**
     * A null getter result means the field was not sent, and the stored attribute is left
     * untouched. Non-null values overwrite it.
     */
    @Override
    protected void postProcessForUpdateGeneralSettings(U generalSettingsUpdateSpec,
                                                       DALObjectStore.DALPartialObject po) {
        super.postProcessForUpdateGeneralSettings(generalSettingsUpdateSpec, po);
        if ( generalSettingsUpdateSpec.getClientFoldersEnabled() != null) {
            po.set(SettingsEntityDefinition.CLIENT_FOLDERS_ENABLED, generalSettingsUpdateSpec.getClientFoldersEnabled());
        }
        // Warning time is given in minutes and stored in seconds
        if (generalSettingsUpdateSpec.getDisconnectWarningTime() != null) {
            // The spec value is multiplied by 60 before storing, so a request for 5 minutes is
            // written as 300 seconds.
            po.set(SettingsEntityDefinition.DISCONNECT_WARNING_TIME_SECONDS,
                    (generalSettingsUpdateSpec.getDisconnectWarningTime() * 60));
        }
        if (generalSettingsUpdateSpec.getDisconnectMessage() != null) {
            po.set(SettingsEntityDefinition.DISCONNECT_MESSAGE, generalSettingsUpdateSpec.getDisconnectMessage());
        }
        if (generalSettingsUpdateSpec.getDisconnectWarningMessage() != null) {
            po.set(SettingsEntityDefinition.DISCONNECT_WARNING_MESSAGE,
                    generalSettingsUpdateSpec.getDisconnectWarningMessage());
        }
        if (generalSettingsUpdateSpec.getPasswordPolicyErrorMessage() != null) {
            po.set(SettingsEntityDefinition.PASSWORD_POLICY_ERROR_MESSAGE,
                    generalSettingsUpdateSpec.getPasswordPolicyErrorMessage());
        }

    }

    /**
     * Each old value from the info model and each requested value from the spec are handed to
     * SettingsUtil.addChangeEvent, which fills one shared list.
     */
    @Override
    protected void sendGeneralSettingsUpdateEvent(RestEventLogger restEventLogger, I generalSettingsInfo,
                                                  U generalSettingsUpdateSpec) {
        // The superclass call sends its own events. This method's list holds only the V5 fields,
        // so their changes go out in a separate call.
        super.sendGeneralSettingsUpdateEvent(restEventLogger, generalSettingsInfo, generalSettingsUpdateSpec);
        List<ChangeDescription> changes = new ArrayList<ChangeDescription>();
        SettingsUtil.addChangeEvent("generalSettings.clientFoldersEnabled",
                generalSettingsInfo.getClientFoldersEnabled(), generalSettingsUpdateSpec.getClientFoldersEnabled(),
                changes);
        SettingsUtil.addChangeEvent("generalSettings.disconnectWarningTime",
                generalSettingsInfo.getDisconnectWarningTime(), generalSettingsUpdateSpec.getDisconnectWarningTime(),
                changes);

        SettingsUtil.addChangeEvent("generalSettings.disconnectWarningMessage",
                generalSettingsInfo.getDisconnectWarningMessage(),
                generalSettingsUpdateSpec.getDisconnectWarningMessage(), changes);

        SettingsUtil.addChangeEvent("generalSettings.disconnectMessage", generalSettingsInfo.getDisconnectMessage(),
                generalSettingsUpdateSpec.getDisconnectMessage(), changes);
        SettingsUtil.addChangeEvent("generalSettings.passwordPolicyErrorMessage",
                generalSettingsInfo.getPasswordPolicyErrorMessage(),
                generalSettingsUpdateSpec.getPasswordPolicyErrorMessage(), changes);

        // No event is sent when the list is empty.
        if (!changes.isEmpty()) {
            restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }

    }
}
