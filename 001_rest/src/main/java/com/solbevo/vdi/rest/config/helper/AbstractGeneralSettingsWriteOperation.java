/*
 * Validates a general-settings update and saves it into the global settings record, turning the
 * request's minute-based timeouts and policy enums into stored attribute values.
 * updateGeneralSettings runs a fixed pipeline: privilege check, one read of the record,
 * cross-field validation, a subclass pre-hook, generic field mapping, the setters for session
 * timeouts, SSO timeouts and client restrictions, a subclass post-hook, one write, and then a
 * subclass-built event. Every validation failure throws BadPayloadException before the write, so a
 * rejected request leaves the store unchanged. Subclasses fix the concrete spec and info types and
 * supply the three hooks.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.SettingsEntityDefinition;
import com.solbevo.vdi.rest.config.model.RestrictedClientData;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.config.model.SettingsInfo;
import com.solbevo.vdi.rest.config.model.SettingsUpdateSpec;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractGeneralSettingsWriteOperation<
        U extends SettingsUpdateSpec.GeneralSettingsUpdateSpec, I extends SettingsInfo.GeneralSettings>
        implements GeneralSettingsWriteOperation<U, I> {

    private static final Logger LOGGER =
            Logger.getLogger(AbstractGeneralSettingsWriteOperation.class);
    private final PermissionHelper permissionHelper;
    /**
     * Store for the general settings entity, resolved once in the constructor from the DAL
     * context; every update reads and writes through it.
     */
    private final DALObjectStore globalSettingsStore;
    /**
     * Not used here directly; it is handed to sendGeneralSettingsUpdateEvent so the subclass can
     * log the change.
     */
    private final RestEventLogger eventLogger;

    /**
     * Both constants are request-facing field names passed as arguments of BadPayloadException
     * messages, not store attribute keys.
     */
    private static final String CLIENT_IDLE_SESSION_TIMEOUT_MINUTES =
            "client_idle_session_timeout_minutes";
    private static final String VERSION = "version";

    /**
     * The DAL context is used only to resolve the settings store; the permission helper and event
     * logger are kept for later calls.
     */
    protected AbstractGeneralSettingsWriteOperation(
            DefaultDALContext dalContext,
            PermissionHelper permissionHelper,
            RestEventLogger eventLogger) {
        this.globalSettingsStore =
                SettingsEntityDefinition.GENERAL_SETTINGS_ENTITY.getObjectStore(dalContext);
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
    }

    /**
     * Runs after validation and before the generic mapping and the setters, so any value it puts
     * on po for a timeout, SSO or client restriction attribute is replaced by the setter that
     * follows.
     */
    protected abstract void preProcessForUpdateGeneralSettings(
            U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po);

    /**
     * Runs after every setter and before po.write(), so its changes are the last ones saved;
     * throwing here leaves the store untouched.
     */
    protected abstract void postProcessForUpdateGeneralSettings(
            U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po);

    /**
     * Called only after po.write() succeeded; oldGeneralSettingsInfo is whatever the caller passed
     * in, so the subclass can report old values against the new spec.
     */
    protected abstract void sendGeneralSettingsUpdateEvent(
            RestEventLogger eventLogger,
            I oldGeneralSettingsInfo,
            U generalSettingsUpdateSpec);

    /**
     * A BadPayloadException from validation or any setter aborts before po.write(). A
     * DataLayerException from the read or the write is logged at debug level and replaced by a
     * generic UnexpectedServerException with no cause.
     */
    @Override
    public void updateGeneralSettings(U generalSettingsUpdateSpec, I oldGeneralSettingsInfo) {
        // Checked before the read, so a caller without the privilege causes no store access.
        enforceUpdateSettingsPermission();
        try {
            // The record is read before validation, so a store failure surfaces as
            // UnexpectedServerException even when the payload is also invalid.
            DALObjectStore.DALPartialObject po = globalSettingsStore.get(null);
            validateGeneralSettingsUpdateSpec(generalSettingsUpdateSpec);
            preProcessForUpdateGeneralSettings(generalSettingsUpdateSpec, po);
            // Copies the generically mapped spec fields onto po; the setters below then set the
            // timeout, SSO and restriction attributes with their own checks and conversions.
            MappingUtils.write(generalSettingsUpdateSpec, SettingsEntityDefinition.GENERAL_SETTINGS_ENTITY, po);
            setClientMaxSessionTimeout(generalSettingsUpdateSpec, po);
            setClientIdleSessionTimeout(generalSettingsUpdateSpec, po);
            setClientSessionTimeout(generalSettingsUpdateSpec, po);
            setMachineSSOTimeout(generalSettingsUpdateSpec, po);
            setApplicationSSOTimeout(generalSettingsUpdateSpec, po);
            setClientRestrictions(generalSettingsUpdateSpec, po);
            postProcessForUpdateGeneralSettings(generalSettingsUpdateSpec, po);
            // Single point where anything reaches the store.
            po.write();
            sendGeneralSettingsUpdateEvent(
                    eventLogger, oldGeneralSettingsInfo, generalSettingsUpdateSpec);
        } catch (DataLayerException e) {
            LOGGER.debug(e);
            throw new UnexpectedServerException(
                    "config.settings.update.unexpected.error", null, null);
        }
    }

    /**
     * Cross-field checks that need no stored data; protected so subclasses can extend them, and
     * run before po is changed.
     */
    protected void validateGeneralSettingsUpdateSpec(U generalSettingsUpdateSpec) {
        // Boolean.TRUE.equals treats a null display flag as false, so only an explicit true
        // demands a non-blank message.
        if (Boolean.TRUE.equals(generalSettingsUpdateSpec.getDisplayPreLoginMessage())
                && RestStringUtils.isBlank(generalSettingsUpdateSpec.getPreLoginMessage())) {
            throw new BadPayloadException(
                    "config.settings.general.update.pre_login_message.unset.error",
                    new Object[]{"pre_login_message",
                    "display_pre_login_message",
                    Boolean.TRUE.toString()}, null);
        }
        // Storing the CAL on the client is accepted only together with storing it on the
        // connection server.
        if (generalSettingsUpdateSpec.isStoreCALOnClient()
                && !generalSettingsUpdateSpec.isStoreCALOnConnectionServer()) {
            throw new BadPayloadException(
                    "config.settings.general.update.store_cal_on_connection_server.false.error",
                    new Object[]{"store_cal_on_connection_server",
                    Boolean.TRUE.toString(),
                    "store_cal_on_client"}, null);
        }
    }

    /**
     * Converts the maximum session timeout to seconds. Minutes of 5 or more require policy
     * TIMEOUT_AFTER and are stored as minutes * 60, so 600 becomes 36000. Null or smaller minutes
     * store -1 and are rejected only when the policy is TIMEOUT_AFTER, so 3 minutes with policy
     * NEVER is stored as -1 without error.
     */
    private void setClientMaxSessionTimeout(
            U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        Integer clientMaxSessionTimeoutMinutes =
                generalSettingsUpdateSpec.getClientMaxSessionTimeoutMinutes();
        if (clientMaxSessionTimeoutMinutes != null
                && clientMaxSessionTimeoutMinutes >= 5) {
            if (generalSettingsUpdateSpec.getClientMaxSessionTimeoutPolicy() == null
                    || generalSettingsUpdateSpec.getClientMaxSessionTimeoutPolicy()
                            == SettingsEnums.TimeoutPolicy.NEVER) {
                throw new BadPayloadException(
                        "config.settings.general.update.client_max_session_timeout_minutes.set.error",
                        new Object[]{"client_max_session_timeout_minutes",
                        "client_max_session_timeout_policy",
                        SettingsEnums.TimeoutPolicy.TIMEOUT_AFTER}, null);
            }
            po.set(
                    SettingsEntityDefinition.CLIENT_MAX_SESSION_TIMEOUT_SECONDS,
                    clientMaxSessionTimeoutMinutes * 60);
        } else {
            // Reached for null minutes or anything below 5, including 0 and negative values.
            if (generalSettingsUpdateSpec.getClientMaxSessionTimeoutPolicy() != null
                    && generalSettingsUpdateSpec.getClientMaxSessionTimeoutPolicy()
                            == SettingsEnums.TimeoutPolicy.TIMEOUT_AFTER) {
                throw new BadPayloadException(
                        "config.settings.general.update.client_max_session_timeout_minutes.min.error",
                        new Object[]{"client_max_session_timeout_minutes",
                        "client_max_session_timeout_policy",
                        SettingsEnums.TimeoutPolicy.TIMEOUT_AFTER}, null);
            }
            // -1 stores "never time out"
            po.set(SettingsEntityDefinition.CLIENT_MAX_SESSION_TIMEOUT_SECONDS, -1);
        }
    }

    /**
     * Same pattern as the max timeout with a threshold of 1 minute: positive minutes need
     * TIMEOUT_AFTER and are stored in seconds (30 becomes 1800); null, zero or negative minutes
     * store 0 and reject TIMEOUT_AFTER.
     */
    private void setClientIdleSessionTimeout(
            U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        Integer clientIdleSessionTimeoutMinutes =
                generalSettingsUpdateSpec.getClientIdleSessionTimeoutMinutes();
        if (clientIdleSessionTimeoutMinutes != null
                && clientIdleSessionTimeoutMinutes > 0) {
            if (generalSettingsUpdateSpec.getClientIdleSessionTimeoutPolicy() == null
                    || generalSettingsUpdateSpec.getClientIdleSessionTimeoutPolicy()
                            == SettingsEnums.TimeoutPolicy.NEVER) {
                throw new BadPayloadException(
                        "config.settings.general.update.client_idle_session_timeout_minutes.min.error",
                        new Object[]{CLIENT_IDLE_SESSION_TIMEOUT_MINUTES,
                        "client_idle_session_timeout_policy",
                        SettingsEnums.TimeoutPolicy.TIMEOUT_AFTER}, null);
            }

            // The idle timeout may not exceed the client session timeout from the same spec,
            // compared in minutes before either is converted; 45 idle minutes against 30 session
            // minutes is rejected.
            if (clientIdleSessionTimeoutMinutes
                    > generalSettingsUpdateSpec.getClientSessionTimeoutMinutes()) {
                throw new BadPayloadException(
                        "config.settings.general.update.client_idle_session_timeout_minutes.max.error",
                        new Object[]{CLIENT_IDLE_SESSION_TIMEOUT_MINUTES,
                        "client_session_timeout_minutes",
                        generalSettingsUpdateSpec.getClientSessionTimeoutMinutes()}, null);
            }

            po.set(
                    SettingsEntityDefinition.CLIENT_IDLE_SESSION_TIMEOUT_SECONDS,
                    clientIdleSessionTimeoutMinutes * 60);

        } else {
            if (generalSettingsUpdateSpec.getClientIdleSessionTimeoutPolicy() != null
                    && generalSettingsUpdateSpec.getClientIdleSessionTimeoutPolicy()
                            == SettingsEnums.TimeoutPolicy.TIMEOUT_AFTER) {
                throw new BadPayloadException(
                        "config.settings.general.update.client_idle_session_timeout_minutes.set.error",
                        new Object[]{CLIENT_IDLE_SESSION_TIMEOUT_MINUTES,
                        "client_idle_session_timeout_policy",
                        SettingsEnums.TimeoutPolicy.TIMEOUT_AFTER}, null);
            }
            // No idle timeout is stored as 0, unlike the -1 used for the max session timeout.
            po.set(SettingsEntityDefinition.CLIENT_IDLE_SESSION_TIMEOUT_SECONDS, 0);
        }
    }

    /**
     * Caps the client session timeout at the broker session lifetime already in the record, then
     * stores it in seconds.
     */
    private void setClientSessionTimeout(
            U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        // the broker session lifetime is stored in seconds
        final int clientSessionTimeoutMaxDefaultMinutes =
                (int) po.get(SettingsEntityDefinition.MAX_BROKER_SESSION_LIFETIME) / 60;
        // The cast applies to the stored value before the division, and integer division drops
        // leftover seconds: a lifetime of 36030 seconds gives 600 minutes, so 601 is rejected
        // while 600 is stored as 36000.
        if (generalSettingsUpdateSpec.getClientSessionTimeoutMinutes()
                > clientSessionTimeoutMaxDefaultMinutes) {
            throw new BadPayloadException(
                    "config.settings.general.update.client_session_timeout_minutes.max.error",
                    new Object[]{"client_session_timeout_minutes",
                    clientSessionTimeoutMaxDefaultMinutes}, null);
        }
        po.set(
                SettingsEntityDefinition.CLIENT_SESSION_TIMEOUT_SECONDS,
                generalSettingsUpdateSpec.getClientSessionTimeoutMinutes() * 60);
    }

    /**
     * Maps the machine SSO policy and minutes onto one attribute kept in minutes, without
     * conversion. Without minutes, DISABLED_AFTER is rejected, ENABLED stores -1, and a null or
     * any other policy stores 0. With minutes, the policy must be null or DISABLED_AFTER and the
     * minutes are stored as given, so 15 stores 15.
     */
    private void setMachineSSOTimeout(
            U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        if (generalSettingsUpdateSpec.getMachineSSOTimeoutMinutes() == null) {
            if (generalSettingsUpdateSpec.getMachineSSOTimeoutPolicy() != null
                    && generalSettingsUpdateSpec.getMachineSSOTimeoutPolicy()
                            == SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER) {
                throw new BadPayloadException(
                        "config.settings.general.update.machine_sso_timeout_minutes.min.error",
                        new Object[]{"machine_sso_timeout_minutes",
                        "machine_sso_timeout_policy",
                        SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER}, null);
            }
            // -1 keeps SSO always enabled, 0 disables it
            if (generalSettingsUpdateSpec.getMachineSSOTimeoutPolicy() != null
                    && generalSettingsUpdateSpec.getMachineSSOTimeoutPolicy()
                            == SettingsEnums.SSOTimeoutPolicy.ENABLED) {
                po.set(SettingsEntityDefinition.DESKTOP_SSO_DISABLE_AFTER_MINUTES, -1);
            } else {
                po.set(SettingsEntityDefinition.DESKTOP_SSO_DISABLE_AFTER_MINUTES, 0);
            }
        } else {
            // Minutes together with any policy other than DISABLED_AFTER are rejected; a null
            // policy is accepted.
            if (generalSettingsUpdateSpec.getMachineSSOTimeoutPolicy() != null
                    && generalSettingsUpdateSpec.getMachineSSOTimeoutPolicy()
                            != SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER) {
                throw new BadPayloadException(
                        "config.settings.general.update.machine_sso_timeout_minutes.set.error",
                        new Object[]{"machine_sso_timeout_minutes",
                        "machine_sso_timeout_policy",
                        SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER}, null);
            }
            po.set(
                    SettingsEntityDefinition.DESKTOP_SSO_DISABLE_AFTER_MINUTES,
                    generalSettingsUpdateSpec.getMachineSSOTimeoutMinutes());
        }
    }

    /**
     * Same rules as setMachineSSOTimeout, applied to the application SSO policy, minutes and
     * attribute.
     */
    private void setApplicationSSOTimeout(
            U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        if (generalSettingsUpdateSpec.getApplicationSSOTimeoutMinutes() == null) {
            if (generalSettingsUpdateSpec.getApplicationSSOTimeoutPolicy() != null
                    && generalSettingsUpdateSpec.getApplicationSSOTimeoutPolicy()
                            == SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER) {
                throw new BadPayloadException(
                        "config.settings.general.application_sso_timeout_minutes.min.error",
                        new Object[]{"application_sso_timeout_minutes",
                        "application_sso_timeout_policy",
                        SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER}, null);
            }
            // -1 keeps SSO always enabled, 0 disables it
            if (generalSettingsUpdateSpec.getApplicationSSOTimeoutPolicy() != null
                    && generalSettingsUpdateSpec.getApplicationSSOTimeoutPolicy()
                            == SettingsEnums.SSOTimeoutPolicy.ENABLED) {
                po.set(SettingsEntityDefinition.APPLICATION_SSO_DISABLE_AFTER_MINUTES, -1);
            } else {
                po.set(SettingsEntityDefinition.APPLICATION_SSO_DISABLE_AFTER_MINUTES, 0);
            }
        } else {
            if (generalSettingsUpdateSpec.getApplicationSSOTimeoutPolicy() != null
                    && generalSettingsUpdateSpec.getApplicationSSOTimeoutPolicy()
                            != SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER) {
                throw new BadPayloadException(
                        "config.settings.general.update.application_sso_timeout_minutes.set.error",
                        new Object[]{"application_sso_timeout_minutes",
                        "application_sso_timeout_policy",
                        SettingsEnums.SSOTimeoutPolicy.DISABLED_AFTER}, null);
            }
            po.set(
                    SettingsEntityDefinition.APPLICATION_SSO_DISABLE_AFTER_MINUTES,
                    generalSettingsUpdateSpec.getApplicationSSOTimeoutMinutes());
        }
    }

    /**
     * Rebuilds the whole restriction policy list from the spec and always sets it. Each client
     * needs a non-blank, well-formed version, and its type is stored by enum name. When
     * blockRestrictedClients is true, one extra entry of type blockAdditionalClients with version
     * "true" is added last, so one client plus the flag stores two entries.
     */
    protected void setClientRestrictions(U generalSettingsUpdateSpec, DALObjectStore.DALPartialObject po) {
        List<SettingsEntityDefinition.ClientRestrictionPolicyData> clientDataList = new ArrayList<>();
        List<RestrictedClientData> restrictedClients =
                generalSettingsUpdateSpec.getRestrictedClientData();
        // CollectionUtils.isEmpty treats null as empty, so an absent list adds no client entries;
        // with the flag also off, an empty list is stored.
        if (!CollectionUtils.isEmpty(restrictedClients)) {
            for (RestrictedClientData restrictedClient : restrictedClients) {
                String version = restrictedClient.getVersion();
                // The first client with a bad version aborts the whole update.
                if (RestStringUtils.isBlank(version)) {
                    throw new BadPayloadException(
                            "config.settings.general.update.restricted_client_data.version.unset.error",
                            new Object[]{VERSION,
                            "type",
                            restrictedClient.getType().name()}, null);
                }
                validateVersionFormat(version, restrictedClient.getType().name());
                SettingsEntityDefinition.ClientRestrictionPolicyData clientData =
                        new SettingsEntityDefinition.ClientRestrictionPolicyData();
                clientData.setType(restrictedClient.getType().name());
                clientData.setVersion(restrictedClient.getVersion());
                clientDataList.add(clientData);
            }
        }
        // blocking of other clients is stored as an extra policy entry
        if (BooleanUtils.isTrue(generalSettingsUpdateSpec.getBlockRestrictedClients())) {
            SettingsEntityDefinition.ClientRestrictionPolicyData clientData =
                    new SettingsEntityDefinition.ClientRestrictionPolicyData();
            clientData.setType("blockAdditionalClients");
            clientData.setVersion("true");
            clientDataList.add(clientData);
        }
        // Replaces the stored attribute value as a whole; entries are not merged with the list
        // already in the record.
        po.set(SettingsEntityDefinition.CLIENT_RESTRICTIONS_POLICY, clientDataList);
    }

    protected void validateVersionFormat(String version, String type) {
        // For example "8.x.1" becomes "8x1" and fails this check.
        if (!StringUtils.isNumeric(version.replace(".", ""))) {
            throw new BadPayloadException(
                    "config.settings.general.update.restricted_client_data.version.pattern.error",
                    new Object[]{VERSION,
                    "type",
                    type}, null);
        }
        if (StringUtils.countMatches(version, ".") > 2) {
            throw new BadPayloadException(
                    "config.settings.general.update.restricted_client_data.version.invalid.error",
                    new Object[]{VERSION,
                    "type",
                    type}, null);
        }
    }

    /**
     * An update needs the GLOBAL_CONFIG_MANAGEMENT privilege, checked through PermissionHelper
     * with this error key.
     */
    private void enforceUpdateSettingsPermission() {
        permissionHelper.enforcePrivileges(
                "config.settings.update.permission.error",
                null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }
}
