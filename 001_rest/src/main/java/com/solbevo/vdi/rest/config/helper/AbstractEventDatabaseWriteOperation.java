package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.objects.EventsDatabase;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dbwrapper.DatabaseAuthMode;
import com.solbevo.vdi.dbwrapper.exceptions.DBConnectionException;
import com.solbevo.vdi.dbwrapper.iwa.WsAdminClient;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.events.server.forwarders.database.connectors.EventDBConnection;
import com.solbevo.vdi.events.server.forwarders.database.connectors.exceptions.EventForwarderException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.EventDBEntityDefinition;
import com.solbevo.vdi.rest.config.model.EventDatabaseInfo;
import com.solbevo.vdi.rest.config.model.EventDatabaseInfoV2;
import com.solbevo.vdi.rest.config.model.EventDatabaseUpdateSpec;
import com.solbevo.vdi.rest.config.model.EventDatabaseUpdateSpecV2;
import com.solbevo.vdi.servercommon.onramp.MessageHandlerException;
import com.solbevo.vdi.ssl.InvalidCertificateException;

import java.util.List;
import java.util.Optional;

/**
 *
 * @param <T> the update spec model (EventDatabaseUpdateSpec subclass)
 * @param <I> the info model (EventDatabaseInfo subclass) used to read the
 *            previous auth mode and service username.
 */
public abstract class AbstractEventDatabaseWriteOperation<T extends EventDatabaseUpdateSpec, I extends EventDatabaseInfo>
    implements EventDatabaseWriteOperation<T, I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractEventDatabaseWriteOperation.class);

    private static final String CERTIFICATE_ERROR_MESSAGE = "Unable to validate the event database certificate. Verify that it is valid, "
        + "trusted, and matches the database server.";

    private final DALObjectStore dbObjectStore;
    private final DALObjectStore eventsNewForDaysObjectStore;
    private final PermissionHelper permissionHelper;
    private final RestEventLogger restEventLogger;
    private final KeyAgreementService keyAgreementService;

    protected AbstractEventDatabaseWriteOperation(final DefaultDALContext dalContext,
        final PermissionHelper permissionHelper,
        final RestEventLogger restEventLogger,
        final KeyAgreementService keyAgreementService) {
        // The constructor calls the abstract getDALEntityDefinition(), so subclass overrides must
        // not rely on fields set in the subclass constructor.
        this.dbObjectStore = getDALEntityDefinition().getObjectStore(dalContext);
        this.eventsNewForDaysObjectStore = EventDBEntityDefinition.EVENTDB_EVENT_MONITOR_ENTITY.getObjectStore(dalContext);
        this.permissionHelper = permissionHelper;
        this.restEventLogger = restEventLogger;
        this.keyAgreementService = keyAgreementService;
    }

    protected abstract void postProcess(T updateSpec, DALPartialObject dbPo, DALPartialObject eventsNewForDaysPo);

    protected abstract DALEntityDefinition getDALEntityDefinition();

    /**
     * Configure Windows authentication (gMSA or domain service account) for the
     * event database backend.
     *
     * @param info           the old db configuration (EventDatabaseInfo)
     * @param dbConfig       the new db configuration
     * @param dbPo           the db partial object
     * @param cipherString   the encrypted credential string
     * @param prevDBAuthMode the db auth mode of the current db or null in case of fresh setup
     */
    protected abstract void configureWindowsAuth(I info,
        final EventsDatabase dbConfig,
        final DALPartialObject dbPo,
        final String cipherString,
        final DatabaseAuthMode prevDBAuthMode);

    /**
     * Returns the auth mode to use in the new EventsDatabase configuration.
     */
    protected abstract DatabaseAuthMode getDatabaseAuthModeForConfig(T updateSpec);

    /**
     * Creates the EventsDatabase configuration object using the provided updateSpec and DB partial object.
     */
    @Override
    public EventsDatabase createDBConfiguration(T updateSpec, DALPartialObject dbPo,
        final EventsDatabase.EventLongevity longevity,
        final DestroyableString reEncryptedData) {
        // Both empty strings are fixed values; the object id ties the config to the settings entry
        // being written.
        return new EventsDatabase(dbPo.getObjectId(),
            "",
            "",
            updateSpec.getServerName(),
            updateSpec.getPort(),
            updateSpec.getType().getValue(),
            updateSpec.getDatabaseName(),
            updateSpec.getUsername(),
            reEncryptedData,
            updateSpec.getTablePrefix(),
            longevity,
            updateSpec.getQueryTimeoutSeconds(),
            updateSpec.getTimingProfilerDataLongevityDays(),
            getDatabaseAuthModeForConfig(updateSpec));
    }

    @Override
    public void updateEventDatabase(final T updateSpec, final I info) {
        permissionHelper.enforcePrivileges("config.event-database.update.permission.error",
            null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

        restEventLogger.createAndSendEvent(EventType.ADMIN_DATABASE_CONFIGURATION_CHANGE_ATTEMPTED, null);

        // Determine if the event db settings are being added or modified
        Optional<DALPartialObject> dbPoOptional = getDBSettings();
        final DALPartialObject eventsNewForDaysPo = eventsNewForDaysObjectStore.get(null);
        final EventType eventType;
        final DALPartialObject dbPo;
        if (dbPoOptional.isEmpty()) {
            eventType = EventType.ADMIN_DATABASE_CONFIGURATION_ADDED;
            LOGGER.debug("No event DB settings found; creating new settings object in LDAP");
            dbPo = dbObjectStore.createPartialObject(Utility.allocGUID());
        } else {
            LOGGER.debug("Updating event DB settings in LDAP");
            eventType = EventType.ADMIN_DATABASE_CONFIGURATION_UPDATED;
            dbPo = dbPoOptional.get();
        }

        // Capture the previous auth mode so the failure path can restore the
        // service config to the previous state
        final DatabaseAuthMode prevDBAuthMode = extractPreviousAuthMode(info);

        // Must run before MappingUtils.write so that a reused or empty password reaches the mapped
        // entity and the key unpacking.
        preparePasswordForAuthMode(dbPo, updateSpec);

        // Map updateSpec attributes to the entity (if present)
        MappingUtils.write(updateSpec, getDALEntityDefinition(), dbPo);
        MappingUtils.write(updateSpec, EventDBEntityDefinition.EVENTDB_EVENT_MONITOR_ENTITY, eventsNewForDaysPo);
        postProcess(updateSpec, dbPo, eventsNewForDaysPo);

        // Convert the requested longevity to the EventsDatabase enum by name
        final EventsDatabase.EventLongevity longevity = EventsDatabase.EventLongevity.valueOf(
            updateSpec.getShowEventsForTime().name());

        validateAndSaveEventDatabaseConfiguration(updateSpec, dbPo, eventsNewForDaysPo, longevity, eventType, info, prevDBAuthMode);
    }

    /**
     * Returns null for a fresh setup, for info that is not V2, or for an unparseable stored mode.
     * A null here means the failure path falls back to Local System / Disabled.
     */
    private DatabaseAuthMode extractPreviousAuthMode(final I info) {
        DatabaseAuthMode prevDBAuthMode = null;
        try {
            String prevModeStr = null;
            if (info instanceof EventDatabaseInfoV2 eventDatabaseInfoV2) {
                prevModeStr = eventDatabaseInfoV2.getDatabaseAuthMode();
            }
            if (prevModeStr != null) {
                prevDBAuthMode = DatabaseAuthMode.parse(prevModeStr);
            }
        } catch (IllegalArgumentException e) {
            // ignore, an unparseable value is treated as no previous auth mode
        }
        return prevDBAuthMode;
    }

    private void preparePasswordForAuthMode(final DALPartialObject dbPo, final T updateSpec) {
        // Reuse the stored password when none is given (except for gMSA)
        checkForPassword(dbPo, updateSpec);

        // For gMSA authentication, ensure the password is non-null
        final DatabaseAuthMode authMode = getDatabaseAuthMode(updateSpec);
        // gMSA skips the stored-password lookup, so an empty array replaces null before the
        // password is unpacked.
        if (authMode == DatabaseAuthMode.MANAGED_SA_AUTH && (updateSpec.getPassword() == null || updateSpec.getPassword().length == 0)) {
            updateSpec.setPassword(new char[0]);
        }
    }

    /**
     * Ordering: configure the service, then test the connection and create tables, and only then
     * save to LDAP. A failed connection therefore leaves LDAP unchanged, but the service config
     * must be rolled back. The unpacked password is destroyed when the try-with-resources closes,
     * whatever the outcome.
     */
    private void validateAndSaveEventDatabaseConfiguration(final T updateSpec, final DALPartialObject dbPo,
        final DALPartialObject eventsNewForDaysPo, final EventsDatabase.EventLongevity longevity,
        final EventType eventType, final I info, final DatabaseAuthMode prevDBAuthMode) {
        EventDBConnection conn = null;
        boolean serviceConfigured = false;
        EventsDatabase dbConfig = null;
        try {
            try (final DestroyableString reEncryptedData = keyAgreementService.unpackSensitiveData(
                AuthenticationUtil.getKeyDerivationContext(), updateSpec.getPassword(), null, false)) {

                dbConfig = createDBConfiguration(updateSpec, dbPo, longevity, reEncryptedData);

                // Store the password on the settings object
                dbPo.set(EventDBEntityDefinition.DATABASE_PASSWORD_ENCRYPTED, updateSpec.getPassword());

                // Store SQL user auth as the auth mode on the settings object
                dbPo.set(EventDBEntityDefinition.DATABASE_AUTH_MODE, DatabaseAuthMode.SQL_USER_AUTH.name());

                // Configure Windows authentication for the new settings
                configureWindowsAuth(info, dbConfig, dbPo, reEncryptedData.getCipherString(), prevDBAuthMode);
                // This flag is set only after configureWindowsAuth returns, so a failure inside
                // that call does not trigger rollback.
                serviceConfigured = DatabaseAuthMode.isWindowsAuth(dbConfig.getDatabaseAuthMode());

                LOGGER.debug("Creating event db connection");
                conn = new EventDBConnection(dbConfig);

                LOGGER.debug("Connecting to event db with new settings");
                conn.connect();

                LOGGER.debug("Preparing new event db");
                conn.prepareStatementsAndCreateTables();

                LOGGER.debug("New event DB settings are valid");

                // Save the db settings in ldap
                saveEventDatabaseSettings(dbPo, eventsNewForDaysPo, eventType);

                // Reset service when may be switching from Windows auth (GMSA or domain user auth) to non-Windows auth
                resetServiceIfSwitchingFromWindowsAuth(dbConfig, prevDBAuthMode, eventType);

                restEventLogger.createAndSendEvent(eventType, null);
            }
        } catch (DBConnectionException | EventForwarderException | SecurityManagerException ex) {
            // The service is rolled back before the exception is translated, because
            // handleConnectionException always throws.
            rollbackServiceConfigIfNeeded(serviceConfigured, info, prevDBAuthMode);
            handleConnectionException(ex);
        } catch (DataLayerException | MessageHandlerException e) {
            rollbackServiceConfigIfNeeded(serviceConfigured, info, prevDBAuthMode);
            throw new UnexpectedServerException("config.event-database.update.unexpected.error", null);
        } finally {
            // This runs on every path, including unchecked exceptions that are not caught above.
            closeConnectionQuietly(conn);
        }
    }

    /**
     * Restores the service config to the previous auth state after a failed
     * update, if the service was configured for Windows auth.
     *
     * <ul>
     * <li>Previous auth mode was gMSA → configure the service again for the
     * previous gMSA account.</li>
     * <li>Previous auth mode was a domain-user account → the password is not
     * available, so only a warning is logged.</li>
     * <li>Otherwise → revert to Local System / Disabled.</li>
     * </ul>
     */
    private void rollbackServiceConfigIfNeeded(final boolean serviceConfigured,
        final I info, final DatabaseAuthMode prevDBAuthMode) {
        // No Windows service config was applied in this attempt, so there is nothing to undo.
        if (!serviceConfigured) {
            return;
        }
        try {
            if (prevDBAuthMode != null && DatabaseAuthMode.isWindowsAuth(prevDBAuthMode)
                && info instanceof EventDatabaseInfoV2) {
                if (prevDBAuthMode == DatabaseAuthMode.MANAGED_SA_AUTH) {
                    LOGGER.info("Rolling back service configuration to previous gMSA account");
                    // gMSA needs no password
                    WsAdminClient.ensureServiceForConfig(info.getUsername(), null, prevDBAuthMode);
                } else {
                    LOGGER.warn("Cannot fully roll back service configuration to previous domain-user account ("
                        + info.getUsername() + "): password unavailable. Service is left in current state; "
                        + "manual reconfiguration may be required.");
                }
            } else {
                LOGGER.info("Rolling back service configuration to Local System / Disabled");
                WsAdminClient.resetServiceToLocalSystemDisabled();
            }
        } catch (MessageHandlerException e) {
            // Rollback failures are only logged so that the original failure is still reported to
            // the caller.
            LOGGER.warn("Failed to roll back service configuration: " + e.getMessage());
        }
    }

    private void saveEventDatabaseSettings(final DALPartialObject dbPo, final DALPartialObject eventsNewForDaysPo,
        final EventType eventType)
        throws DataLayerException {
        // ADDED means the object was allocated locally and does not yet exist in LDAP, so it needs
        // create() rather than write().
        if (eventType == EventType.ADMIN_DATABASE_CONFIGURATION_ADDED) {
            LOGGER.debug("Creating new event database settings object in LDAP");
            dbPo.create();
        } else {
            LOGGER.debug("Updating existing event database settings in LDAP");
            dbPo.write();
        }
        eventsNewForDaysPo.write();
    }

    /**
     * Reset the service to Local System / Disabled when switching from a Windows
     * auth type to a non-Windows auth type while the event db is being updated.
     *
     * @param dbConfig the new db configuration
     * @param prevDBAuthMode was the previous DB auth mode or null, if they were not there
     * @param eventType the type of event being processed to decide when to reset the service
     * @throws MessageHandlerException if the service reset fails
     */
    private void resetServiceIfSwitchingFromWindowsAuth(final EventsDatabase dbConfig,
        final DatabaseAuthMode prevDBAuthMode, final EventType eventType) throws MessageHandlerException {
        final DatabaseAuthMode newAuthMode = dbConfig.getDatabaseAuthMode();

        // Check if switching from Windows auth to non-Windows auth
        final boolean switchedFromWindowsAuthToNonWindowsAuth = prevDBAuthMode != null
            && DatabaseAuthMode.isWindowsAuth(prevDBAuthMode)
            && !DatabaseAuthMode.isWindowsAuth(newAuthMode);

        // Only an update can have a previous mode. On a fresh add the service is left alone even
        // when the old info reports a Windows mode.
        if (switchedFromWindowsAuthToNonWindowsAuth && eventType == EventType.ADMIN_DATABASE_CONFIGURATION_UPDATED) {
            WsAdminClient.resetServiceToLocalSystemDisabled();
        }
    }

    private void handleConnectionException(final Exception ex) {
        LOGGER.debug("Unable to connect to event db using new settings. Exception type: {}", ex.getClass().getSimpleName());
        // Only a direct cause is checked; a certificate error wrapped more deeply is reported as
        // an unexpected server error.
        if (ex.getCause() instanceof InvalidCertificateException) {
            throw new BadPayloadException("config.event-database.certificate.invalid.error",
                null, null, CERTIFICATE_ERROR_MESSAGE);
        }
        throw new UnexpectedServerException("config.event-database.connection.unexpected.error", null);
    }

    private void closeConnectionQuietly(final EventDBConnection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (DBConnectionException e) {
                // do nothing
            }
        }
    }

    /**
     * An empty or null password means "keep the stored one". If the stored value is missing, a
     * NullPointerException is caught and the empty password stays.
     */
    private void checkForPassword(final DALPartialObject dbPo, final T updateSpec) {
        final DatabaseAuthMode authMode = getDatabaseAuthMode(updateSpec);

        if (authMode == DatabaseAuthMode.MANAGED_SA_AUTH) {
            LOGGER.debug("MANAGED_SA_AUTH detected; password not required for gMSA");
            return;
        }

        if (updateSpec.getPassword() == null || updateSpec.getPassword().length == 0) {
            try {
                final String password = dbPo.get(EventDBEntityDefinition.DATABASE_PASSWORD);
                updateSpec.setPassword(password.toCharArray());
            } catch (Exception e) {
                // Keep the password as given
            }
        }
    }

    /**
     * Extract the database authentication mode from the update spec.
     * Defaults to SQL_USER_AUTH when the update spec does not specify a valid mode.
     */
    private DatabaseAuthMode getDatabaseAuthMode(final T updateSpec) {
        if (updateSpec instanceof EventDatabaseUpdateSpecV2 specV2) {
            final String authModeStr = specV2.getDatabaseAuthMode();
            if (authModeStr != null) {
                try {
                    return DatabaseAuthMode.parse(authModeStr);
                } catch (IllegalArgumentException e) {
                    LOGGER.warn("Invalid database auth mode: {}, defaulting to SQL_USER_AUTH", authModeStr);
                }
            }
        }
        // This covers V1 specs, a null mode and an unparseable mode alike.
        return DatabaseAuthMode.SQL_USER_AUTH;
    }

    @Override
    public void clearEventDatabase() {
        permissionHelper.enforcePrivileges("config.event-database.delete.permission.error",
            null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));

        Optional<DALPartialObject> dbPoOptional = getDBSettings();
        if (dbPoOptional.isPresent()) {
            final DALPartialObject dbpo = dbPoOptional.get();
            // Retrieve the auth mode from LDAP before deleting
            final String databaseAuthMode = dbpo.get(EventDBEntityDefinition.DATABASE_AUTH_MODE);
            // The service must be reset before deletion, since the stored auth mode is unreadable
            // once the object is gone. A reset failure aborts the delete.
            resetServiceIfWindowsAuth(databaseAuthMode);
            deleteEventDatabaseSettings(dbpo);
        } else {
            throw new EntityNotFoundException("config.event-database.find.error", null, null);
        }
    }

    private void resetServiceIfWindowsAuth(final String databaseAuthMode) {
        // Reset service to LocalSystem/DISABLED if there was a Windows auth mode set as it is being removed
        if (databaseAuthMode != null) {
            final DatabaseAuthMode mode = parseDatabaseAuthMode(databaseAuthMode);
            // An unparseable stored mode is treated as non-Windows, so the service is not reset.
            if (mode != null && DatabaseAuthMode.isWindowsAuth(mode)) {
                try {
                    WsAdminClient.resetServiceToLocalSystemDisabled();
                } catch (MessageHandlerException e) {
                    throw new UnexpectedServerException("config.event-database.delete.unexpected.error", null);
                }
            }
        }
    }

    private DatabaseAuthMode parseDatabaseAuthMode(final String databaseAuthMode) {
        try {
            return DatabaseAuthMode.parse(databaseAuthMode);
        } catch (IllegalArgumentException ignore) {
            return null;
        }
    }

    private void deleteEventDatabaseSettings(final DALPartialObject dbpo) {
        try {
            LOGGER.debug("Deleting event db settings from LDAP");
            // The DELETED event is sent before delete(), so it is emitted even if the delete then
            // fails.
            restEventLogger.createAndSendEvent(EventType.ADMIN_DATABASE_CONFIGURATION_DELETED, null);
            dbpo.delete();
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.event-database.delete.unexpected.error", null);
        }
    }

    /**
     * Same selection rule as the read side: the first object wins, and any extras are only logged.
     */
    private Optional<DALPartialObject> getDBSettings() {
        DALPartialObject dbPo = null;
        try (
                final DALPagedResult dbInstances = dbObjectStore.list()) {
            if (dbInstances.hasMore()) {
                dbPo = (DALPartialObject) dbInstances.next(1).get(0);
            } else {
                LOGGER.debug("No event db settings found in LDAP");
            }
            if (dbInstances.hasMore()) {
                LOGGER.debug("Multiple event db settings found in LDAP; this should not happen");
            }
        }
        return Optional.ofNullable(dbPo);
    }

}
