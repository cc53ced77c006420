/*
 * Runs read-only event queries against an external event database over plain JDBC. A
 * NamedParameterJdbcTemplate and an EventQueryBuilder are built together from an EventDatabase,
 * either in the constructor or later through setEventDatabase. A null template marks the database
 * as not configured, which each public query turns into EventDbNotConfiguredException. Every query
 * first calls setupSpringJdbcContext so the certificate context for the current host is in place
 * when SSL is on, and maps connection failures to EventDbNotConnectedException. getEvents takes
 * filter, sort and page settings from QueryContextHolder, writes the total count and a
 * more-records flag back to it, and retries its queries with growing pauses after deadlocks.
 */
package com.vmware.vdi.rest.common.eventdb.dao.impl;

import com.vmware.vdi.dbwrapper.connector.AbstractJDBCConnectionFactory;
import com.vmware.vdi.dbwrapper.servers.DatabaseCertificateContext;
import com.vmware.vdi.dbwrapper.servers.DatabaseSSLFactory;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.eventdb.config.DatabaseType;
import com.vmware.vdi.rest.common.eventdb.config.EventDBInitializer;
import com.vmware.vdi.rest.common.eventdb.config.EventDatabase;
import com.vmware.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.vmware.vdi.rest.common.eventdb.entity.AgentUpgradeHistoryEntity;
import com.vmware.vdi.rest.common.eventdb.entity.EventDataEntity;
import com.vmware.vdi.rest.common.eventdb.entity.EventEntity;
import com.vmware.vdi.rest.common.eventdb.helper.EventQueryFilterHelper;
import com.vmware.vdi.rest.common.eventdb.rowmapper.AgentUpgradeHistoryRowMapper;
import com.vmware.vdi.rest.common.eventdb.rowmapper.EventDataRowMapper;
import com.vmware.vdi.rest.common.eventdb.rowmapper.EventRowMapper;
import com.vmware.vdi.rest.common.eventdb.utils.AuditEventSummaryEntityToColumnMapping;
import com.vmware.vdi.rest.common.eventdb.utils.EntityToColumnMapping;
import com.vmware.vdi.rest.common.eventdb.utils.EventQueryBuilder;
import com.vmware.vdi.rest.common.exception.EventDbNotConfiguredException;
import com.vmware.vdi.rest.common.exception.EventDbNotConnectedException;
import com.vmware.vdi.rest.common.exception.InvalidEventDbTypeException;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.PaginationContext;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.model.SortingContext;
import com.vmware.vdi.rest.common.model.SortingEnums;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.RestStringUtils;

import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DeadlockLoserDataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

public class EventDbDAOImpl implements EventDbDAO {

   private static final String                     COULD_NOT_GET_EVENT_DB_CONNECTION = "Could not get Event DB connections";

   /**
    * Page size used when no pagination context is present; together with offset 0 it returns the
    * first 1000 rows.
    */
   private static final int                        DEFAULT_SIZE                      = 1000;
   private static final int                        DEFAULT_OFFSET                    = 0;
   /**
    * Retry count and initial pause in milliseconds for deadlock retries; the pause doubles each
    * time, so five retries wait 2, 4, 8, 16 and 32 seconds, about 62 seconds in all.
    */
   private static final int MAX_RETRIES = 5;
   private static final long DEFAULT_SLEEP_PERIOD  = 2000;
   private static final Logger                     LOG                               = Logger
            .getLogger(EventDbDAOImpl.class);

   /**
    * Both stay null until a valid EventDatabase is applied; a null template is the test each
    * public query uses to detect a missing configuration.
    */
   private EventQueryBuilder                       eventQueryBuilder;
   private NamedParameterJdbcTemplate              namedParameterJdbcTemplate;
   /**
    * Connection target and SSL factory used by setupSpringJdbcContext; they are set only after a
    * data source has been created successfully.
    */
   private String host;
   private int port;
   private DatabaseSSLFactory databaseSSLFactory;

   /**
    * Maps API field names to event columns for filters and sorting; the setter below allows
    * supplying it without Spring injection.
    */
   @Autowired
   @Qualifier("auditEventSummaryEntityToColumnMapping")
   private AuditEventSummaryEntityToColumnMapping  auditEventSummaryEntityToColumnMapping;

   @Autowired
   private EventQueryFilterHelper                  queryFilterHelper;


   /**
    * With an empty Optional nothing is built, and every query reports the database as not
    * configured until setEventDatabase supplies settings.
    */
   public EventDbDAOImpl(Optional<EventDatabase> eventDatabase,
            Function<String, DatabaseSSLFactory> getDatabaseSSLFactoryFn) {
      if (eventDatabase.isPresent()) {
         initializeTemplateAndQueryBuilder(eventDatabase.get(), getDatabaseSSLFactoryFn);
      }
   }

   private void setupSpringJdbcContext() {
      // The certificate context is set only when SSL is enabled globally and the server type has a
      // factory; otherwise the connection proceeds without it.
      if (AbstractJDBCConnectionFactory.isSslEnabled() && databaseSSLFactory != null) {
         DatabaseCertificateContext.setupContext(host, port, databaseSSLFactory);
      }
   }

   public void setAuditEventSummaryEntityToColumnMapping(
            AuditEventSummaryEntityToColumnMapping auditEventSummaryEntityToColumnMapping) {
      this.auditEventSummaryEntityToColumnMapping = auditEventSummaryEntityToColumnMapping;
   }


   public void setQueryFilterHelper(EventQueryFilterHelper queryFilterHelper) {
      this.queryFilterHelper = queryFilterHelper;
   }

   @Override
   public void setEventDatabase(Optional<EventDatabase> eventDatabase) {
      // An empty Optional clears both builder and template, so later calls throw
      // EventDbNotConfiguredException instead of querying with old settings.
      if (eventDatabase.isEmpty()) {
         eventQueryBuilder = null;
         namedParameterJdbcTemplate = null;
      } else {
         // Always uses the initializer's type-to-factory lookup, whatever function the constructor
         // was given.
         initializeTemplateAndQueryBuilder(eventDatabase.get(),
                  EventDBInitializer::getDatabaseSSLFactory);
      }
   }

   private void initializeTemplateAndQueryBuilder(EventDatabase eventDatabase,
            Function<String, DatabaseSSLFactory> getDatabaseSSLFactoryFn) {
      // The builder is replaced before the data source is tried, so after an invalid server type
      // the builder already reflects the new prefix and type while the template is null.
      eventQueryBuilder = new EventQueryBuilder(eventDatabase.getPrefix(),
               eventDatabase.getDatabaseServerType());
      DataSource dataSource = null;
      try {
         dataSource = createDataSource(eventDatabase);
      } catch (InvalidEventDbTypeException e) {
         LOG.error("Invalid DB server type: {}", eventDatabase.getDatabaseServerType());
         namedParameterJdbcTemplate = null;
         // Returning here keeps host, port and SSL factory from any earlier configuration.
         return;
      }
      namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
      // The configured timeout applies to every statement run through this template.
      namedParameterJdbcTemplate.getJdbcTemplate().setQueryTimeout(eventDatabase.getQueryTimeOut());

      host = eventDatabase.getUrl();
      port = eventDatabase.getPort();
      // May be null for server types without an SSL factory, which turns certificate setup off.
      databaseSSLFactory = getDatabaseSSLFactoryFn.apply(eventDatabase.getDatabaseServerType());
   }

   public void setEventQueryBuilder(EventQueryBuilder eventQueryBuilder) {
      this.eventQueryBuilder = eventQueryBuilder;
   }

   public void setNamedParameterJdbcTemplate(
            NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
      this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
   }

   @Override
   public List<EventEntity> getEvents()
            throws EventDbNotConfiguredException, EventDbNotConnectedException {
      // Checked before QueryContextHolder is touched, so an unconfigured database fails without
      // marking the request as paginated.
      if (namedParameterJdbcTemplate == null) {
         throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
      }
      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
               .getSearchFilterContext();
      Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
      paginationContext.ifPresent(context -> context.setPaginated(true));
      String whereCondition = null;
      MapSqlParameterSource queryParamMap = new MapSqlParameterSource();
      if (searchFilterContext.isPresent()) {
         Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
         // The helper builds the WHERE text and adds its bind values to queryParamMap, which the
         // count query and the list query then share.
         whereCondition = queryFilterHelper.applyFilterToQueryAndFillQueryParam(baseFilter,
                  queryParamMap, auditEventSummaryEntityToColumnMapping);
      }
      // The count ignores paging and becomes the total count reported to the caller; a null count
      // leaves the total unset.
      Integer eventsCount = getEventsCount(whereCondition, queryParamMap);
      if (eventsCount != null) {
         QueryContextHolder.setTotalCount(eventsCount);
      }
      int offset = DEFAULT_OFFSET;
      int size = DEFAULT_SIZE;
      if (paginationContext.isPresent()) {
         size = paginationContext.get().getSize();
         // Pages count from 1, so page 3 with size 25 gives offset 50.
         offset = (paginationContext.get().getPage() - 1) * size;
      }
      // One extra row is fetched to detect whether more records exist.
      queryParamMap.addValue("size", size + 1);
      queryParamMap.addValue("offset", offset);
      List<EventEntity> eventEntityList = getEventsList(whereCondition, queryParamMap);
      // With size 25 the query asks for 26 rows; if 26 come back, the more-records header is set
      // and the extra row at index 25 is dropped, leaving exactly 25.
      if (eventEntityList.size() > size) {
         QueryContextHolder.setMoreRecordsResponseHeader();
         eventEntityList.remove(size);
      }
      return eventEntityList;
   }


   /**
    * Runs the count once; a connection failure throws EventDbNotConnectedException, and a deadlock
    * leads to retries through getEventEntityCount.
    */
   public Integer getEventsCount(String whereCondition,
            MapSqlParameterSource queryParamMap) {
      Integer eventsCount = null;
      try {
         setupSpringJdbcContext();
         eventsCount = namedParameterJdbcTemplate.queryForObject(
                  eventQueryBuilder.prepareEventsCountQueryByWhereClause(whereCondition),
                  queryParamMap, Integer.class);
      } catch (CannotGetJdbcConnectionException e) {
         LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
         throw new EventDbNotConnectedException("common.event-db.connect.error", null);
      } catch (DeadlockLoserDataAccessException e) {
          int maxRetries = MAX_RETRIES;
          long sleepPeriod = DEFAULT_SLEEP_PERIOD;
          // Each attempt sleeps first and then queries; a non-null result ends the loop, otherwise
          // the pause doubles, for at most five attempts.
          while (maxRetries > 0 && eventsCount == null){
          try {
          Thread.sleep(sleepPeriod);
          } catch (InterruptedException e1) {

          }
          eventsCount = getEventEntityCount(whereCondition, queryParamMap);
          maxRetries = maxRetries - 1;
          sleepPeriod = sleepPeriod * 2;
          }
          if (eventsCount == null) {
              // When every retry fails, a new deadlock exception is thrown with the first
              // failure's message and cause.
              throw new DeadlockLoserDataAccessException(e.getMessage(), e.getCause());
          }
      }
      return eventsCount;
   }

   /**
    * Makes one count attempt for the retry loop; a deadlock yields null so the caller can try
    * again, while other failures, including connection failures, propagate unchanged.
    */
   public Integer getEventEntityCount(String whereCondition,
            MapSqlParameterSource queryParamMap) {
      try {
         setupSpringJdbcContext();
         return namedParameterJdbcTemplate.queryForObject(
                  eventQueryBuilder.prepareEventsCountQueryByWhereClause(whereCondition),
                  queryParamMap, Integer.class);
      } catch (DeadlockLoserDataAccessException e) {
          LOG.debug("Deadlock happened while trying to fetch events", e);
          return null;
      }
   }

   /**
    * Same structure as getEventsCount, but returns the mapped rows of the page query and retries
    * through getEventEntityList.
    */
   public List<EventEntity> getEventsList(String whereCondition,
            MapSqlParameterSource queryParamMap) {
      List<EventEntity> eventEntityList = null;
      try {
         setupSpringJdbcContext();
         eventEntityList = namedParameterJdbcTemplate.query(prepareEventQuery(whereCondition),
                  queryParamMap, new EventRowMapper());
      } catch (CannotGetJdbcConnectionException e) {
         LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
         throw new EventDbNotConnectedException("common.event-db.connect.error", null);
      } catch (DeadlockLoserDataAccessException e) {
          int maxRetries = MAX_RETRIES;
          long sleepPeriod = DEFAULT_SLEEP_PERIOD;
          while (maxRetries > 0 && eventEntityList == null){
          try {
          Thread.sleep(sleepPeriod);
          } catch (InterruptedException e1) {
          }
          eventEntityList = getEventEntityList(whereCondition, queryParamMap);
          maxRetries = maxRetries - 1;
          sleepPeriod = sleepPeriod * 2;
         }
          if (eventEntityList == null) {
              throw new DeadlockLoserDataAccessException(e.getMessage(), e.getCause());
          }
      }
      return eventEntityList;
   }

   /**
    * Makes one page-query attempt for the retry loop; null signals a deadlock.
    */
   public List<EventEntity> getEventEntityList(String whereCondition,
            MapSqlParameterSource queryParamMap) {
      try {
         setupSpringJdbcContext();
         return namedParameterJdbcTemplate.query(prepareEventQuery(whereCondition),
                  queryParamMap, new EventRowMapper());
      } catch (DeadlockLoserDataAccessException e) {
          LOG.debug("Deadlock happened while trying to fetch events", e);
          return null;
      }
   }

   @Override
   public Integer getTotalNumberOfHistoricalEvents() throws EventDbNotConfiguredException {
      if (namedParameterJdbcTemplate == null) {
         throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
      }
      try {
         String query = eventQueryBuilder.prepareHistoricalEventsCountQuery();
         setupSpringJdbcContext();
         // The historical count query binds no named parameters, so an empty map is passed.
         return namedParameterJdbcTemplate.queryForObject(query, new HashMap(), Integer.class);
      } catch (CannotGetJdbcConnectionException e) {
         LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
         throw new EventDbNotConnectedException("common.event-db.connect.error", null);
      } catch (DataAccessException e) {
         LOG.trace(e);
         return null;
      }
   }

   @Override
   public List<EventDataEntity> getEventData(Set<Long> eventIds)
            throws EventDbNotConfiguredException, EventDbNotConnectedException {
      if (namedParameterJdbcTemplate == null) {
         throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
      }
      // Null or empty ids return an empty list without running a query.
      if (eventIds == null || eventIds.isEmpty()) {
         LOG.debug("No event ids to query attributes");

         return new ArrayList<>();
      }

      MapSqlParameterSource parameters = new MapSqlParameterSource();
      // NamedParameterJdbcTemplate expands a collection value into one placeholder per element.
      parameters.addValue("eventIds", eventIds);

      try {
         setupSpringJdbcContext();
         return namedParameterJdbcTemplate.query(eventQueryBuilder.prepareSelectEventDataQuery(),
                  parameters, new EventDataRowMapper());
      } catch (CannotGetJdbcConnectionException e) {
         LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
         throw new EventDbNotConnectedException("common.event-db.connect.error", null);
      }
   }

   private DataSource createDataSource(EventDatabase eventDatabase)
            throws InvalidEventDbTypeException {
      // SimpleDriverDataSource opens a new connection for each request rather than pooling
      // connections.
      SimpleDriverDataSource dataSource = new SimpleDriverDataSource();
      DatabaseType dbType = null;
      dbType = DatabaseType
               .convertFromLdapAttributeToDatabaseType(eventDatabase.getDatabaseServerType());
      dataSource.setUrl(dbType.getConnectionURL(eventDatabase.getUrl(), eventDatabase.getPort(),
               eventDatabase.getDbName()));
      dataSource.setDriverClass(dbType.getDriverClass());
      dataSource.setUsername(eventDatabase.getUserName());
      // The data source takes the password as a String, so the char array is converted here.
      dataSource.setPassword(String.valueOf(eventDatabase.getPassword()));

      return dataSource;
   }


   private String prepareEventQuery(String whereCondition) {
      // Without a sorting context, events are ordered by time, newest first.
      String sortBy = EventAttribute.PROP_TIME.toString();
      SortingEnums.OrderBy orderBy = SortingEnums.OrderBy.DESC;
      Optional<SortingContext> sortContext = QueryContextHolder.getSortingContextHolder();
      if (sortContext.isPresent()) {
         // The requested sort field is translated to its column through the same mapping that the
         // filters use.
         sortBy = ((EntityToColumnMapping) auditEventSummaryEntityToColumnMapping.getEntityToColumnMap()
                  .get(sortContext.get().getSortBy())).getColumnName();
         orderBy = sortContext.get().getOrderBy();
      }
      return eventQueryBuilder.prepareSelectEventQueryByWhereClause(whereCondition, sortBy,
               orderBy.name());
   }

   @Override
   public List<Map<String, Object>> findEventCountsBySeverityFromGivenDate(Date date) throws EventDbNotConfiguredException {
      if (namedParameterJdbcTemplate == null) {
          throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
       }
       try {
          // The builder places the date into the query text, so no parameters are bound.
          String query = eventQueryBuilder.prepareNumberOfEventCountByServerityFromGivenDate(date);
          setupSpringJdbcContext();
          return namedParameterJdbcTemplate.queryForList(query, new HashMap<String, Object>());
       } catch (CannotGetJdbcConnectionException e) {
          LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
          throw new EventDbNotConnectedException("common.event-db.connect.error", null);
       } catch (DataAccessException e) {
          LOG.trace(e);
          return null;
       }
   }

   @Override
   public String getLogonSegmentEventsByScaSessionId(String scaSessionId)
         throws EventDbNotConfiguredException, EventDbNotConnectedException {
      if (namedParameterJdbcTemplate == null) {
         throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
      }
      // Blank session ids return null without running a query.
      if (RestStringUtils.isBlank(scaSessionId)) {
         LOG.debug("No sessions ids to query attributes");
         return null;
      }
      MapSqlParameterSource parameters = new MapSqlParameterSource();
      parameters.addValue("SessionId", scaSessionId);

      try {
         setupSpringJdbcContext();
         return namedParameterJdbcTemplate.queryForObject(
               eventQueryBuilder.prepareSelectTimingProfilerEventsBySessionId(),
               parameters, String.class);
      } catch (EmptyResultDataAccessException e) {
         LOG.trace("Incorrect result size: ", e);
         return null;
      } catch (CannotGetJdbcConnectionException e) {
         LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
         throw new EventDbNotConnectedException("common.event-db.connect.error", null);
      }
   }

   @Override
   public List<AgentUpgradeHistoryEntity> getUpgradeHistoryEvents(Long fromTime, Long toTime) {
      if (namedParameterJdbcTemplate == null) {
         throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
      }

      try {
         MapSqlParameterSource sqlParameterSource = new MapSqlParameterSource();

         // Assess the time window.
         boolean isWindow = fromTime != null && toTime != null;


         if (isWindow) {
            // fromTime and toTime are unboxed only inside this branch, where both are known to be
            // non-null.
            sqlParameterSource.addValue("Time0",
               convertToBrokerTimestamp(fromTime), Types.TIMESTAMP);

            sqlParameterSource.addValue("Time1",
               convertToBrokerTimestamp(toTime), Types.TIMESTAMP);
         }

         setupSpringJdbcContext();
         return namedParameterJdbcTemplate.query(
            eventQueryBuilder.prepareSelectAgentUpgradeHistory(isWindow),
            sqlParameterSource,
            new AgentUpgradeHistoryRowMapper());
      } catch (CannotGetJdbcConnectionException e) {
         // Connection failures are logged at trace level here, unlike the other queries, before
         // being reported as not connected.
         LOG.trace(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
         throw new EventDbNotConnectedException("common.event-db.connect.error", null);
      }
   }

   /*
    * Converts epoch milliseconds to an SQL TIMESTAMP value.
    */
   private static Timestamp convertToBrokerTimestamp(long time) {
      // The zone round trip yields the same instant, so the timestamp equals the given epoch
      // milliseconds; for example, 0 maps to the epoch instant itself.
      return Timestamp.from(
         Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toInstant());
   }
}
