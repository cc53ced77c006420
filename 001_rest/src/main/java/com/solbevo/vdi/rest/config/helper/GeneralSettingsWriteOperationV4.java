/*
 * Adds the SSO discard connection type to the general-settings write chain. Post-processing first
 * runs the parent's writes. Then, only when the machine SSO timeout policy is DISABLED_AFTER, it
 * requires a connection type and stores it as an integer code. The event method sends the parent's
 * events, then a separate VLSI_GLOBAL_SETTINGS_UPDATED event for this one field if it changed.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.config.model.SettingsInfoV4;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV4;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

public class GeneralSettingsWriteOperationV4<U extends SettingsUpdateSpecV4.GeneralSettingsUpdateSpecV4, I extends SettingsInfoV4.GeneralSettingsV4>
        extends
        GeneralSettingsWriteOperationV3<U, I> {

    public GeneralSettingsWriteOperationV4(DefaultDALContext dalContext, PermissionHelper permissionHelper,
            RestEventLogger eventLogger) {

        super(dalContext, permissionHelper, eventLogger);
    }

    @Override
    protected void postProcessForUpdateGeneralSettings(U generalSettingsUpdateSpec,
            DALObjectStore.DALPartialObject po) {

        // The parent's fields are already set on po by the time the check below may throw.
        super.postProcessForUpdateGeneralSettings(generalSettingsUpdateSpec, po);

        // set sso_discard_connection_type
        if (generalSettingsUpdateSpec.getMachineSSOTimeoutPolicy() == SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER) {
            // Under DISABLED_AFTER the connection type is required. Under any other policy,
            // SSO_DISCARD_CONNECTION_TYPE is left unset on po and the spec's type is ignored.
            if (generalSettingsUpdateSpec.getSsoDiscardConnectionType() == null) {
                throw new BadPayloadException(
                        "config.settings.general.update.sso_discard_connection_type.unset.error",
                        new Object[] { "sso_discard_connection_type",
                        "machine_sso_timeout_policy",
                        SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER });
            }
            else if (SettingsEnums.SSODiscardConnectionType.INTERNAL
                    .equals(generalSettingsUpdateSpec.getSsoDiscardConnectionType())) {
                // Enum values map to stored codes: INTERNAL becomes 1, EXTERNAL becomes 2, and any
                // other non-null value falls through to 3.
                po.set(SettingsEntityDefinition.SSO_DISCARD_CONNECTION_TYPE, 1);
            }
            else if (SettingsEnums.SSODiscardConnectionType.EXTERNAL
                    .equals(generalSettingsUpdateSpec.getSsoDiscardConnectionType())) {
                po.set(SettingsEntityDefinition.SSO_DISCARD_CONNECTION_TYPE, 2);
            }
            else {
                po.set(SettingsEntityDefinition.SSO_DISCARD_CONNECTION_TYPE, 3);
            }
        }
    }

    @Override
    protected void sendGeneralSettingsUpdateEvent(RestEventLogger restEventLogger, I generalSettingsInfo,
            U generalSettingsUpdateSpec) {

        super.sendGeneralSettingsUpdateEvent(restEventLogger, generalSettingsInfo, generalSettingsUpdateSpec);

        // A fresh list means only the connection type is reported here; the parent has already
        // sent its own events.
        List<ChangeDescription> changes = new ArrayList<>();
        SettingsUtil.addChangeEvent("generalSettings.ssoDiscardConnectionType",
                generalSettingsInfo.getSsoDiscardConnectionType(),
                generalSettingsUpdateSpec.getSsoDiscardConnectionType(), changes);
        // The event is sent only if addChangeEvent recorded an entry for the connection type.
        if (!changes.isEmpty()) {
            restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }
    }
}
