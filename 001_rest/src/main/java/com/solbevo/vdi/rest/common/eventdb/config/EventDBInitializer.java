/*
 * Reads the events database settings from the DAL object store, builds an EventDatabase from the
 * first stored entry, and exposes a lazily created EventDbDAO bean built from it. The constructor
 * registers the instance with the Tomcat work item as a reconfigure listener. When a notification
 * in the events database category arrives, it rereads the settings and pushes them into the
 * existing DAO bean. The eventDatabase field holds the last settings handed to the DAO and is what
 * new settings are compared against.
 */
package com.solbevo.vdi.rest.common.eventdb.config;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dbwrapper.servers.DatabaseSSLFactory;
import com.solbevo.vdi.dbwrapper.servers.postgresql.PostgresqlJDBCConnectionFactory;
import com.solbevo.vdi.dbwrapper.servers.sqlserver.SQLServerJDBCConnectionFactory;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.eventdb.dao.impl.EventDbDAOImpl;
import com.solbevo.vdi.rest.config.entity.EventDBEntityDefinition;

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

   private static final Logger LOG = Logger.getLogger(EventDBInitializer.class);
   private static final String EVENT_DB_CATEGORY = "Events Database";

   private DefaultDALContext dalContext;
   private EventDatabase eventDatabase;

   @Autowired
   public EventDBInitializer(DefaultDALContext dalContext) {
      this.registerWithTomcatService();
      this.dalContext = dalContext;
   }

   protected void registerWithTomcatService() {
      TomcatWorkItem.AddClient(this);
   }

   @Lazy
   @Bean(name = "eventDbDAO")
   public EventDbDAO getEventDbDAO() {
      // The DAO receives the Optional itself, so it is created even when no settings exist; the
      // field is set only when settings are found, as the baseline for later reconfigure checks.
      Optional<EventDatabase> database = getEventDatabase();
      if(database.isPresent()) {
         this.eventDatabase = database.get();
      }
      // The SSL factory is passed as a method reference, so the DAO resolves it from a database
      // type string whenever it needs one.
      return new EventDbDAOImpl(database, EventDBInitializer::getDatabaseSSLFactory);
   }

   /**
    * Matching is exact and case-sensitive against the enum names, e.g. "SQLSERVER" gives the SQL
    * Server factory, while "sqlserver", null or any other value returns null.
    */
   public static DatabaseSSLFactory getDatabaseSSLFactory(String dbType) {
      if (DatabaseType.SQLSERVER.name().equals(dbType)) {
         return SQLServerJDBCConnectionFactory.SQL_SERVER_SSL_FACTORY;
      }
      
      if(DatabaseType.POSTGRESQL.name().equals(dbType)) {
         return PostgresqlJDBCConnectionFactory.POSTGRESQL_SSL_FACTORY;
      }

      return null;
   }

   public Optional<EventDatabase> getEventDatabase() {
      DALObjectStore.DALPartialObject dbPo = getPartialDBAttributesFromAdam();
      EventDatabase eventDB = null;

      if (dbPo != null) {
         eventDB = new EventDatabase(
               dbPo.get(EventDBEntityDefinition.DATABASE_SERVER),
               dbPo.get(EventDBEntityDefinition.DATABASE_NAME),
               dbPo.get(EventDBEntityDefinition.DATABASE_PORT),
               dbPo.get(EventDBEntityDefinition.DATABASE_USERNAME),
               dbPo.get(EventDBEntityDefinition.DATABASE_PASSWORD).
                     toCharArray(),
               dbPo.get(EventDBEntityDefinition.DATABASE_QUERY_TIMEOUT),
               dbPo.get(EventDBEntityDefinition.DATABASE_TABLEPREFIX),
               dbPo.get(EventDBEntityDefinition.DATABASE_SERVER_TYPE),
               dbPo.get(EventDBEntityDefinition.DATABASE_AUTH_MODE));
      }
      // Empty when the object store holds no settings entry.
      return Optional.ofNullable(eventDB);
   }

   private DALObjectStore.DALPartialObject getPartialDBAttributesFromAdam() {
      DALObjectStore dbObjectStore =
            EventDBEntityDefinition.EVENTDB_ENTITY.getObjectStore(dalContext);
      // Try-with-resources closes the paged result on every path, including the return.
      try (DALObjectStore.DALPagedResult dbInstances = dbObjectStore.list()) {
         DALObjectStore.DALPartialObject dbPo = null;
         if(dbInstances != null && dbInstances.hasMore()) {
            // Only one entry is fetched; any further stored entries are ignored.
            List<DALObjectStore.DALPartialObject> pos = dbInstances.next(1);
            if (!pos.isEmpty()) {
               dbPo = pos.get(0);
            }
         }
         else {
            // Also reached when list() returns null, not only when the result is empty.
            LOG.debug("No event db settings found in LDAP");
         }
         
         return dbPo;
      }
   }

   // Implementation of IReconfigureNotification interface
   @Override
   public void onReconfigure(String eventName, PropertyBag parameters) {
      // The empty default means a bag without a Category never matches.
      String category = parameters.get("Category", "");
      if (EVENT_DB_CATEGORY.equals(category)) {
         Optional<EventDatabase> newEventDB = getEventDatabase();
         // Removed settings, or settings differing from the last ones pushed, trigger an update,
         // and identical ones leave the DAO alone; an empty result updates every time because
         // emptiness alone passes the test.
         if (newEventDB.isEmpty() || !newEventDB.get().equals(this.eventDatabase)) {
            this.eventDatabase = newEventDB.isPresent() ? newEventDB.get() : null;
            // The existing bean from the application context is updated in place rather than
            // replaced.
            EventDbDAO eventDbDAOBean = ApplicationContextProvider
                  .getApplicationContext().getBean(EventDbDAO.class);
            eventDbDAOBean.setEventDatabase(newEventDB);
         }
      }
   }

}
