/*
 * Adds session timeouts, username caching and a pre-login admin banner to the general-settings
 * write chain. The pre-processing hook rejects a console session timeout larger than the API
 * timeout. The post-processing hook copies the new values onto the partial object. The event
 * method lets the parent send its events first, then sends one more VLSI_GLOBAL_SETTINGS_UPDATED
 * event that lists only this level's changes. Each override calls super first, so the parent's
 * checks and writes always come before this level's own.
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
import com.solbevo.vdi.rest.config.model.SettingsInfoV3;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpecV3;
import com.solbevo.vdi.rest.config.util.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

public class GeneralSettingsWriteOperationV3<U extends SettingsUpdateSpecV3.GeneralSettingsUpdateSpecV3, I extends SettingsInfoV3.GeneralSettingsV3>
        extends GeneralSettingsWriteOperationV2<U, I> {

    public GeneralSettingsWriteOperationV3(DefaultDALContext dalContext, PermissionHelper permissionHelper,
            RestEventLogger eventLogger) {

        super(dalContext, permissionHelper, eventLogger);
    }

    @Override
    protected void preProcessForUpdateGeneralSettings(U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {

        super.preProcessForUpdateGeneralSettings(generalSettingsUpdateSpec, po);

        // The console timeout is an optional Integer, and a null value skips the comparison below.
        Integer consoleTimeout = generalSettingsUpdateSpec.getConsoleSessionTimeoutMinutes();
        int apiTimeout = generalSettingsUpdateSpec.getApiSessionTimeoutMinutes();

        // Equal values are accepted. For example, console 30 with API 20 throws, while console 20
        // with API 20, or a null console value, passes. Both field names go into the error as
        // message arguments.
        if (consoleTimeout != null && consoleTimeout > apiTimeout) {
            // Console timeout must not exceed API timeout
            throw new BadPayloadException(
                    "config.settings.general.update.console_session_timeout_minutes.invalid.error",
                    new Object[] { "console_session_timeout_minutes",
                    "api_session_timeout_minutes" }, null);
        }
    }

    @Override
    protected void postProcessForUpdateGeneralSettings(U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {

        // The parent's writes go onto the same partial object first, and this level only adds its
        // own fields.
        super.postProcessForUpdateGeneralSettings(generalSettingsUpdateSpec, po);

        // set timeout values
        po.set(SettingsEntityDefinition.VIEW_API_SESSION_TIMEOUT_MINUTES,
                generalSettingsUpdateSpec.getApiSessionTimeoutMinutes());
        // The refresh-token timeout has no spec value of its own. It mirrors the API session
        // timeout, so this method always writes the two stored fields equal.
        po.set(SettingsEntityDefinition.REFRESH_TOKEN_TIMEOUT_MINUTES,
                generalSettingsUpdateSpec.getApiSessionTimeoutMinutes());

        // set caching username
        po.set(SettingsEntityDefinition.ENABLE_UI_USERNAME_CACHE, generalSettingsUpdateSpec.isEnableUserNameCaching());

        // set pre-login admin banner
        po.set(SettingsEntityDefinition.DISPLAY_PRE_LOGIN_ADMIN_BANNER,
                generalSettingsUpdateSpec.isDisplayPreLoginAdminBanner());
        // The header and message are written as given, whatever the banner display flag says.
        po.set(SettingsEntityDefinition.PRE_LOGIN_ADMIN_BANNER_HEADER,
                generalSettingsUpdateSpec.getPreLoginAdminBannerHeader());
        po.set(SettingsEntityDefinition.PRE_LOGIN_ADMIN_BANNER_MESSAGE,
                generalSettingsUpdateSpec.getPreLoginAdminBannerMessage());
    }

    @Override
    protected void sendGeneralSettingsUpdateEvent(RestEventLogger restEventLogger, I generalSettingsInfo,
            U generalSettingsUpdateSpec) {

        // The parent's events are sent first and separately. This list starts empty, so it holds
        // only the five fields below.
        super.sendGeneralSettingsUpdateEvent(restEventLogger, generalSettingsInfo, generalSettingsUpdateSpec);

        List<ChangeDescription> changes = new ArrayList<>();

        // Each call passes a dotted field key, the current value from the info object and the
        // requested value from the spec, and may add an entry to changes. The mirrored
        // refresh-token timeout gets no entry.
        SettingsUtil.addChangeEvent("generalSettings.apiSessionTimeoutMinutes",
                generalSettingsInfo.getApiSessionTimeoutMinutes(),
                generalSettingsUpdateSpec.getApiSessionTimeoutMinutes(), changes);

        SettingsUtil.addChangeEvent("generalSettings.enableUserNameCaching",
                generalSettingsInfo.isEnableUserNameCaching(), generalSettingsUpdateSpec.isEnableUserNameCaching(),
                changes);

        SettingsUtil.addChangeEvent("generalSettings.displayPreLoginAdminBanner",
                generalSettingsInfo.isDisplayPreLoginAdminBanner(),
                generalSettingsUpdateSpec.isDisplayPreLoginAdminBanner(), changes);

        SettingsUtil.addChangeEvent("generalSettings.preLoginAdminBannerHeader",
                generalSettingsInfo.getPreLoginAdminBannerHeader(),
                generalSettingsUpdateSpec.getPreLoginAdminBannerHeader(), changes);

        SettingsUtil.addChangeEvent("generalSettings.preLoginAdminBannerMessage",
                generalSettingsInfo.getPreLoginAdminBannerMessage(),
                generalSettingsUpdateSpec.getPreLoginAdminBannerMessage(), changes);

        // When nothing at this level changed, no event is sent, so only the parent's events go
        // out.
        if (!changes.isEmpty()) {
            restEventLogger.createAndSendEvents(EventType.VLSI_GLOBAL_SETTINGS_UPDATED, changes);
        }
    }
}
