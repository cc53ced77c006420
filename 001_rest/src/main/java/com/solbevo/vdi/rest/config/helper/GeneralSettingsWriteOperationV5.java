/*
 * Adds client folders, disconnect warning time and messages, and the password-policy error message
 * to the general-settings write chain. Post-processing copies each of these onto the partial
 * object only when the spec supplies a value, so a null field leaves the matching entity field
 * unset. The event method sends the parent's events first, then one more
 * VLSI_GLOBAL_SETTINGS_UPDATED event if any of this level's five fields changed.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsInfoV6;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV5;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

public class GeneralSettingsWriteOperationV5<U extends SettingsUpdateSpecV5.GeneralSettingsUpdateSpecV5, I extends SettingsInfoV6.GeneralSettingsV5>
        extends
        GeneralSettingsWriteOperationV4<U, I> {

    public GeneralSettingsWriteOperationV5(DefaultDALContext dalContext, PermissionHelper permissionHelper,
            RestEventLogger eventLogger) {

        super(dalContext, permissionHelper, eventLogger);
    }

    @Override
    protected void postProcessForUpdateGeneralSettings(U generalSettingsUpdateSpec,
            DALObjectStore.DALPartialObject po) {

        // The parent's writes, including the SSO connection-type check that can throw, happen
        // before any field here is set.
        super.postProcessForUpdateGeneralSettings(generalSettingsUpdateSpec, po);

        // Every field below follows the same rule: null means the field was not supplied, so
        // nothing is written for it.
        if (generalSettingsUpdateSpec.getClientFoldersEnabled() != null) {
            po.set(SettingsEntityDefinition.CLIENT_FOLDERS_ENABLED, generalSettingsUpdateSpec.getClientFoldersEnabled());
        }
        // The spec holds the warning time in minutes but the entity stores seconds, so a value of
        // 5 is written as 300.
        if (generalSettingsUpdateSpec.getDisconnectWarningTime() != null) {
            // minutes to seconds
            po.set(SettingsEntityDefinition.DISCONNECT_WARNING_TIME_SECONDS,
                    generalSettingsUpdateSpec.getDisconnectWarningTime() * 60);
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

    @Override
    protected void sendGeneralSettingsUpdateEvent(RestEventLogger restEventLogger, I generalSettingsInfo,
            U generalSettingsUpdateSpec) {

        super.sendGeneralSettingsUpdateEvent(restEventLogger, generalSettingsInfo, generalSettingsUpdateSpec);
        // The list starts empty, so it reports only this level's fields.
        List<ChangeDescription> changes = new ArrayList<>();
        // Each call passes the field key, the current value from the info object and the requested
        // value from the spec. The warning time is passed as the spec gives it in minutes, not as
        // the seconds value written to po.
        SettingsUtil.addChangeEvent("generalSettings.clientFoldersEnabled",
                generalSettingsInfo.getClientFoldersEnabled(), generalSettingsUpdateSpec.getClientFoldersEnabled(),
                changes);
        SettingsUtil.addChangeEvent("generalSettings.disconnectWarningTime",
                generalSettingsInfo.getDisconnectWarningTime(), generalSettingsUpdateSpec.getDisconnectWarningTime(),
                changes);
        SettingsUtil.addChangeEvent("generalSettings.disconnectWarningMessage",
                generalSettingsInfo.getDisconnectWarningMessage(),
                generalSettingsUpdateSpec.getDisconnectWarningMessage(), changes);
        SettingsUtil.addChangeEvent("generalSettings.disconnectMessage",
                generalSettingsInfo.getDisconnectMessage(),
                generalSettingsUpdateSpec.getDisconnectMessage(), changes);
        SettingsUtil.addChangeEvent("generalSettings.passwordPolicyErrorMessage",
                generalSettingsInfo.getPasswordPolicyErrorMessage(),
                generalSettingsUpdateSpec.getPasswordPolicyErrorMessage(), changes);
        // This event is skipped when no change was recorded, which leaves only the events the
        // parent levels sent.
        if (!changes.isEmpty()) {
            restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }

    }
}
