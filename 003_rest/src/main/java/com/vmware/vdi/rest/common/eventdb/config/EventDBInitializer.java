/*
 * Builds the event-database access object from settings stored through the DAL and keeps it
 * current when configuration changes. getEventDatabase reads the first stored settings entry and
 * turns it into an EventDatabase. The lazy eventDbDAO bean is created from that EventDatabase
 * together with a lookup that picks an SSL factory by server type. onReconfigure repeats the read
 * for the events-database category and pushes new or removed settings into that same bean. It
 * keeps eventDatabase as the last value seen so that unchanged settings cause no rebuild.
 */
package com.vmware.vdi.rest.common.eventdb.config;

import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPagedResult;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dbwrapper.servers.DatabaseSSLFactory;
import com.vmware.vdi.dbwrapper.servers.postgresql.PostgresqlJDBCConnectionFactory;
import com.vmware.vdi.dbwrapper.servers.sqlserver.SQLServerJDBCConnectionFactory;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.mfwj.PropertyBag;
import com.vmware.vdi.rest.common.config.ApplicationContextProvider;
import com.vmware.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.vmware.vdi.rest.common.eventdb.dao.impl.EventDbDAOImpl;
import com.vmware.vdi.rest.config.entity.EventDBEntityDefinition;

import java.util.List;
import java.util.Optional;

import net.propero.workspace.windowsinfrastructure.tomcatservice.IReconfigureNotification;
import net.propero.workspace.windowsinfrastructure.tomcatservice.TomcatWorkItem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
public class EventDBInitializer implements IReconfigureNotification {

   private static final Logger    LOG                      = Logger.getLogger(EventDBInitializer.class);

   /**
    * Category value that onReconfigure must match exactly; reconfigurations for any other category
    * are ignored.
    */
   private static final String    EVENT_DB_CATEGORY        = "Events Database";

   private DefaultDALContext      dalContext;
   /**
    * Last settings handed to the DAO, or null when none were found; fresh settings are compared
    * against it to decide whether the DAO must be rebuilt.
    */
   private EventDatabase          eventDatabase;


   @Autowired
   public EventDBInitializer(DefaultDALContext dalContext) {
      // Registers this object with TomcatWorkItem as a reconfiguration client, before the DAL
      // context is stored.
      TomcatWorkItem.AddClient(this);
      this.dalContext = dalContext;
   }


   /**
    * Being lazy, the settings are read only when the bean is first requested; an empty Optional
    * still yields a DAO, which then reports the database as not configured.
    */
   @Lazy
   @Bean(name = "eventDbDAO")
   public EventDbDAO getEventDbDAO() {
      Optional<EventDatabase> database = getEventDatabase();
      if (database.isPresent()) {
         eventDatabase = database.get();
      }
      return new EventDbDAOImpl(database, EventDBInitializer::getDatabaseSSLFactory);
   }

   public static DatabaseSSLFactory getDatabaseSSLFactory(String dbType) {

      // Matches the server-type text against enum constant names, so "SQLSERVER" selects the SQL
      // Server factory; any other text, including null, returns null and the DAO then skips
      // certificate setup.
      if (DatabaseType.SQLSERVER.name().equals(dbType)) {
         return SQLServerJDBCConnectionFactory.SQL_SERVER_SSL_FACTORY;
      } else if (DatabaseType.POSTGRESQL.name().equals(dbType)) {
         return PostgresqlJDBCConnectionFactory.POSTGRESQL_SSL_FACTORY;
      }

      return null;
   }


   public Optional<EventDatabase> getEventDatabase() {
      DALPartialObject dbPo = getPartialDBAttributesFromAdam();
      EventDatabase eventDB = null;
      // Without stored settings the result is an empty Optional rather than an exception.
      if (dbPo != null) {
         eventDB = new EventDatabase((String) dbPo.get(EventDBEntityDefinition.DATABASE_SERVER),
                  (String) dbPo.get(EventDBEntityDefinition.DATABASE_NAME),
                  (Integer) dbPo.get(EventDBEntityDefinition.DATABASE_PORT),
                  (String) dbPo.get(EventDBEntityDefinition.DATABASE_USERNAME),
                  ((String) dbPo.get(EventDBEntityDefinition.DATABASE_PASSWORD)).toCharArray(),
                  (Integer) dbPo.get(EventDBEntityDefinition.DATABASE_QUERY_TIMEOUT),
                  (String) dbPo.get(EventDBEntityDefinition.DATABASE_TABLEPREFIX),
                  (String) dbPo.get(EventDBEntityDefinition.DATABASE_SERVER_TYPE));
      }
      return Optional.ofNullable(eventDB);
   }


   private DALPartialObject getPartialDBAttributesFromAdam() {
      DALObjectStore dbObjectStore = EventDBEntityDefinition.EVENTDB_ENTITY
               .getObjectStore(dalContext);
      DALPartialObject dbPo = null;

      // try-with-resources closes the paged result after reading; only the first entry is used,
      // even when several exist.
      try (DALPagedResult dbInstances = dbObjectStore.list()) {
         if (dbInstances != null && dbInstances.hasMore()) {
            List<DALPartialObject> pos = dbInstances.next(1);
            if (!pos.isEmpty()) {
               dbPo = pos.get(0);
            }
         } else {
            LOG.debug("No event db settings found in LDAP");
         }
      }
      return dbPo;
   }


   @Override
   public void onReconfigure(String eventName, PropertyBag parameters) {
      String category = parameters.<String> get("Category", "");
      if (EVENT_DB_CATEGORY.equals(category)) {
         Optional<EventDatabase> newEventDB = getEventDatabase();
         // Rebuilds when the settings are gone or differ by equals from the cached ones; an empty
         // result always clears the DAO, even if it was already cleared.
         if (newEventDB.isEmpty() || !(newEventDB.get().equals(eventDatabase))) {
            eventDatabase = newEventDB.isPresent() ? newEventDB.get() : null;
            // Fetches the DAO bean from the application context; since the bean is lazy, this
            // lookup may create it first.
            EventDbDAO eventDbDAOBean = (EventDbDAO) ApplicationContextProvider
                     .getApplicationContext().getBean(EventDbDAO.class);
            eventDbDAOBean.setEventDatabase(newEventDB);
         }
      }
   }
}
