/*
 * Saves the event-database settings after proving they work, and deletes them on request. Two DAL
 * objects are involved: the first settings object found in the settings store, and a single
 * event-monitor object fetched with a null key. An update maps the spec onto both objects and runs
 * the subclass hook. It then opens a live database connection with the decrypted password and
 * prepares statements and tables. Only if that succeeds does it create or write the settings
 * object, write the monitor object and send the added or updated event.
 */
package com.vmware.vdi.rest.config.helper;

import static com.vmware.vdi.rest.config.entity.EventDBEntityDefinition.DATABASE_PASSWORD;
import static com.vmware.vdi.rest.config.entity.EventDBEntityDefinition.DATABASE_PASSWORD_ENCRYPTED;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.vmware.vdi.adamwrapper.objects.EventsDatabase;
import com.vmware.vdi.adamwrapper.utilities.Utility;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.crypto.DestroyableString;
import com.vmware.vdi.crypto.SecurityManagerException;
import com.vmware.vdi.crypto.SecurityManagerUtil;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPagedResult;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dbwrapper.exceptions.DBConnectionException;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.events.server.forwarders.database.connectors.EventDBConnection;
import com.vmware.vdi.events.server.forwarders.database.connectors.exceptions.EventForwarderException;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.auth.util.AuthenticationUtil;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.entity.EventDBEntityDefinition;
import com.vmware.vdi.rest.config.model.EventDatabaseInfo;
import com.vmware.vdi.rest.config.model.EventDatabaseUpdateSpec;
import com.vmware.vdi.ssl.InvalidCertificateException;

import java.util.List;
import java.util.Optional;

public abstract class AbstractEventDatabaseWriteOperation<T extends EventDatabaseUpdateSpec, I extends EventDatabaseInfo>
      implements EventDatabaseWriteOperation<T, I> {

   private static final Logger LOGGER = Logger.getLogger(AbstractEventDatabaseWriteOperation.class);
   private final DALObjectStore dbObjectStore;
   /**
    * Holds the single event-monitor object, which receives the monitor-entity fields of the same
    * spec.
    */
   private final DALObjectStore eventsNewForDaysObjectStore;
   private final PermissionHelper permissionHelper;
   private final ObjectMapper objectMapper;
   private final RestEventLogger restEventLogger;
   private final KeyAgreementService keyAgreementService;

   protected AbstractEventDatabaseWriteOperation(DefaultDALContext dalContext, PermissionHelper permissionHelper, RestEventLogger restEventLogger,
         KeyAgreementService keyAgreementService) {
      this.dbObjectStore = EventDBEntityDefinition.EVENTDB_ENTITY.getObjectStore(dalContext);
      this.eventsNewForDaysObjectStore = EventDBEntityDefinition.EVENTDB_EVENT_MONITOR_ENTITY.getObjectStore(dalContext);
      this.permissionHelper = permissionHelper;
      this.restEventLogger = restEventLogger;
      this.keyAgreementService = keyAgreementService;
      // Snake-case naming affects only the debug JSON produced by logInfo.
      this.objectMapper = new ObjectMapper();
      this.objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
   }

   /**
    * Runs after the generic field mapping and before the connection test, so its changes are saved
    * only if the new settings connect.
    */
   protected abstract void postProcess(T updateSpec, DALPartialObject dbPo, DALPartialObject eventsNewForDaysPo);

   @Override
   public void updateEventDatabase(T updateSpec, I info) {
      permissionHelper.enforcePrivileges("config.event-database.update.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
      Optional<DALPartialObject> dbPoOptional = getDBSettings();
      DALPartialObject dbPo;
      EventType eventType;
      DALPartialObject eventsNewForDaysPo = eventsNewForDaysObjectStore.get(null);

      // A serialization failure here aborts the update before anything is written.
      logInfo(info);
      // With no existing settings, a new partial object with a fresh GUID is prepared but not
      // created yet; eventType also decides below whether to create or write.
      if (dbPoOptional.isEmpty()) {
         eventType = EventType.ADMIN_DATABASE_CONFIGURATION_ADDED;
         LOGGER.debug("No event DB settings found; creating new settings object in LDAP");
         dbPo = dbObjectStore.createPartialObject(Utility.allocGUID());
      } else {
         LOGGER.debug("Updating event DB settings in LDAP");
         eventType = EventType.ADMIN_DATABASE_CONFIGURATION_UPDATED;
         dbPo = dbPoOptional.get();
      }

      // Runs before the mapping so that a spec without a password reuses the stored one for both
      // the connection test and the write.
      checkForPassword(dbPo, updateSpec);
      MappingUtils.write(updateSpec, EventDBEntityDefinition.EVENTDB_ENTITY, dbPo);
      MappingUtils.write(updateSpec, EventDBEntityDefinition.EVENTDB_EVENT_MONITOR_ENTITY, eventsNewForDaysPo);

      postProcess(updateSpec, dbPo, eventsNewForDaysPo);

      // translation required to make EventDBConnection work
      EventsDatabase.EventLongevity longevity = EventsDatabase.EventLongevity.valueOf(updateSpec.getShowEventsForTime().name());
      EventDBConnection conn = null;
      // The unpacked password is held in a destroyable string that the try-with-resources closes
      // on every exit path.
      try (DestroyableString reEncryptedData = keyAgreementService.unpackSensitiveData(AuthenticationUtil.getKeyDerivationContext(), updateSpec.getPassword(),
            null, false)) {

         EventsDatabase dbConfig =
            new EventsDatabase(dbPo.getObjectId(), "", "", updateSpec.getServerName(), updateSpec.getPort(), updateSpec.getType().getValue(),
                  updateSpec.getDatabaseName(), updateSpec.getUsername(), SecurityManagerUtil.decryptAsText(reEncryptedData), updateSpec.getTablePrefix(),
                  longevity, updateSpec.getQueryTimeoutSeconds(), updateSpec.getTimingProfilerDataLongevityDays());
         // The encrypted-password attribute receives the spec's password exactly as it arrived.
         dbPo.set(DATABASE_PASSWORD_ENCRYPTED, updateSpec.getPassword());

         // Sent before validation, so the attempt is recorded even when the connection test fails.
         restEventLogger.createAndSendEvent(EventType.ADMIN_DATABASE_CONFIGURATION_CHANGE_ATTEMPTED, null);

         LOGGER.debug("Creating event db connection");
         conn = new EventDBConnection(dbConfig);
         LOGGER.debug("Connecting to event db with new settings");
         // A failure in connect or table preparation jumps to the catch blocks before either
         // object is persisted.
         conn.connect();
         LOGGER.debug("Preparing new event db");
         conn.prepareStatementsAndCreateTables();
         LOGGER.debug("New event DB settings are valid");

         if (eventType == EventType.ADMIN_DATABASE_CONFIGURATION_ADDED) {
            LOGGER.debug("Creating new event database settings object in LDAP");
            dbPo.create();
         } else {
            LOGGER.debug("Updating existing event database settings in LDAP");
            dbPo.write();
         }

         // The monitor object is written only after the settings object has been created or
         // written.
         eventsNewForDaysPo.write();

         restEventLogger.createAndSendEvent(eventType, null);

      } catch (DBConnectionException | EventForwarderException | SecurityManagerException ex) {
         LOGGER.debug("Unable to connect to event db using new settings");
         // A connection failure caused by an invalid certificate is reported as a bad payload;
         // every other connection or security failure is reported as an unexpected server error.
         if (ex.getCause() instanceof InvalidCertificateException) {
            throw new BadPayloadException("config.event-database.certificate.invalid.error", null);
         }
         throw new UnexpectedServerException("config.event-database.connection.unexpected.error", null);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException("config.event-database.update.unexpected.error", null);
      } finally {
         // conn stays null when the failure happens before the connection object is built.
         if (conn != null) {
            try {
               conn.close();
            } catch (DBConnectionException e) {
            }
         }
      }
   }

   private void checkForPassword(DALPartialObject dbPo, T updateSpec) {
      // Only a null password triggers the lookup. Any exception while reading the stored value,
      // such as a missing attribute, leaves the spec's password null.
      if (updateSpec.getPassword() == null) {
         try {
            String password = (String) dbPo.get(DATABASE_PASSWORD);
            updateSpec.setPassword(password.toCharArray());
         } catch (Exception ex) {
            // do nothing
         }
      }
   }

   @Override
   public void clearEventDatabase() {
      // Fails with EntityNotFoundException when no settings object exists; otherwise the deleted
      // event is sent and then the object is deleted.
      permissionHelper.enforcePrivileges("config.event-database.delete.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
      Optional<DALPartialObject> dbPoOptional = getDBSettings();
      if (dbPoOptional.isPresent()) {
         try {
            LOGGER.debug("Deleting event db settings from LDAP");
            restEventLogger.createAndSendEvent(EventType.ADMIN_DATABASE_CONFIGURATION_DELETED, null);
            dbPoOptional.get().delete();
         } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.event-database.delete.unexpected.error", null);
         }
      } else {
         throw new EntityNotFoundException("config.event-database.find.error", null, null);
      }
   }

   // returns the first DB settings object in LDAP, if any
   private Optional<DALPartialObject> getDBSettings() {
      // Only the first listed object is taken, one item per page; extra objects are just logged,
      // and the paged result is closed by try-with-resources.
      DALPartialObject dbPo = null;
      try (DALPagedResult dbInstances = dbObjectStore.list()) {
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

   /**
    * Serializes the full info model with the snake-case mapper; a serialization failure becomes
    * UnexpectedServerException.
    */
   private void logInfo(I info) {
      try {
         LOGGER.debug("EventDatabase info {}", this.objectMapper.writeValueAsString(info));
      } catch (JsonProcessingException e) {
         throw new UnexpectedServerException("config.event-database.read.unexpected.error", null);
      }
   }
}
