/*
 * Reads audit events, event attribute data, severity counts, logon timing data and agent upgrade
 * history from a configured event database. The connection is set up from an optional
 * EventDatabase, either in the constructor or through setEventDatabase, and a null template means
 * the database is not configured. Before each query, setupSpringJdbcContext prepares the SSL
 * certificate context for the stored host and port. When Windows authentication is enabled, most
 * reads go through NativeDb or SqlExec instead of the Spring JDBC template. Paging, filtering and
 * sorting come from QueryContextHolder, and the total count and more-records header are written
 * back to it. Count and list reads retry on deadlock with a growing sleep between attempts.
 */
package com.solbevo.vdi.rest.common.eventdb.dao.impl;

import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.dbwrapper.DatabaseAuthMode;
import com.solbevo.vdi.dbwrapper.DatabaseConfig;
import com.solbevo.vdi.dbwrapper.connector.AbstractJDBCConnectionFactory;
import com.solbevo.vdi.dbwrapper.exceptions.DBConnectionException;
import com.solbevo.vdi.dbwrapper.iwa.DataSourceProvider;
import com.solbevo.vdi.dbwrapper.iwa.MapBackedResultSet;
import com.solbevo.vdi.dbwrapper.iwa.NativeDb;
import com.solbevo.vdi.dbwrapper.iwa.WsAdminClient;
import com.solbevo.vdi.dbwrapper.servers.DatabaseCertificateContext;
import com.solbevo.vdi.dbwrapper.servers.DatabaseSSLFactory;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.eventdb.config.DatabaseType;
import com.solbevo.vdi.rest.common.eventdb.config.EventDBInitializer;
import com.solbevo.vdi.rest.common.eventdb.config.EventDatabase;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.eventdb.entity.AgentUpgradeHistoryEntity;
import com.solbevo.vdi.rest.common.eventdb.entity.EventDataEntity;
import com.solbevo.vdi.rest.common.eventdb.entity.EventEntity;
import com.solbevo.vdi.rest.common.eventdb.helper.EventQueryFilterHelper;
import com.solbevo.vdi.rest.common.eventdb.rowmapper.AgentUpgradeHistoryRowMapper;
import com.solbevo.vdi.rest.common.eventdb.rowmapper.EventDataRowMapper;
import com.solbevo.vdi.rest.common.eventdb.rowmapper.EventRowMapper;
import com.solbevo.vdi.rest.common.eventdb.utils.AuditEventSummaryEntityToColumnMapping;
import com.solbevo.vdi.rest.common.eventdb.utils.EventQueryBuilder;
import com.solbevo.vdi.rest.common.exception.EventDbNotConfiguredException;
import com.solbevo.vdi.rest.common.exception.EventDbNotConnectedException;
import com.solbevo.vdi.rest.common.exception.InvalidEventDbTypeException;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.PaginationContext;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.model.SortingContext;
import com.solbevo.vdi.rest.common.model.SortingEnums;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.servercommon.onramp.MessageHandlerException;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import javax.sql.DataSource;

import org.apache.cxf.common.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.dao.DeadlockLoserDataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

public class EventDbDAOImpl implements EventDbDAO {
    /**
     * Shared log message for connection failures, which are turned into
     * EventDbNotConnectedException.
     */
    private static final String COULD_NOT_GET_EVENT_DB_CONNECTION = "Could not get Event DB connections";
    /**
     * Page size used when the request has no pagination context; getEvents reads one row more than
     * this to detect further pages.
     */
    private static final int DEFAULT_SIZE = 1000;
    private static final int DEFAULT_OFFSET = 0;
    /**
     * Deadlock retries allow at most five attempts after the first failure, sleeping 2000, 4000,
     * 5000, 5000 and 5000 ms before them, because the sleep doubles and is capped at
     * MAX_SLEEP_PERIOD.
     */
    private static final int MAX_RETRIES = 5;
    private static final long MAX_SLEEP_PERIOD = 5000L;
    private static final long DEFAULT_SLEEP_PERIOD = 2000L;
    private static final Logger LOG = Logger.getLogger(EventDbDAOImpl.class);

    /**
     * Builds the SQL text from the table prefix and server type; it is set together with the
     * template and cleared with it when no database is configured.
     */
    private EventQueryBuilder eventQueryBuilder; 
    /**
     * Null while no event database is configured; every public read method checks this first and
     * throws EventDbNotConfiguredException.
     */
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Host, port and SSL factory are kept only so setupSpringJdbcContext can set up the
     * certificate context before each query.
     */
    private String host;
    private int port;
    /**
     * Chooses the native query path through SqlExec or NativeDb instead of the Spring template.
     */
    private boolean windowsAuthEnabled = false;
    private DatabaseSSLFactory databaseSSLFactory;

    
    /**
     * Maps API entity field names to database columns; it is used both for filter conditions and
     * for the sort column.
     */
    @Autowired
    @Qualifier("auditEventSummaryEntityToColumnMapping")
    private AuditEventSummaryEntityToColumnMapping auditEventSummaryEntityToColumnMapping;

    @Autowired
    private EventQueryFilterHelper queryFilterHelper;

    /**
     * An empty Optional leaves the template null, so reads fail with EventDbNotConfiguredException
     * until setEventDatabase supplies a database.
     */
    public EventDbDAOImpl(Optional<EventDatabase> eventDatabase, Function<String, DatabaseSSLFactory> getDatabaseSSLFactoryFn) {
        if (eventDatabase.isPresent()) {
            initializeTemplateAndQueryBuilder(eventDatabase.get(), getDatabaseSSLFactoryFn);
        }       
    }

    /**
     * Runs only when SSL is enabled for JDBC connections and a factory was found for the server
     * type; otherwise queries run with no certificate context.
     */
    private void setupSpringJdbcContext() {
        if (AbstractJDBCConnectionFactory.isSslEnabled() && databaseSSLFactory != null) {
            DatabaseCertificateContext.setupContext(host, port, databaseSSLFactory);
        }
    }

    public void setAuditEventSummaryEntityToColumnMapping (AuditEventSummaryEntityToColumnMapping auditEventSummaryEntityToColumnMapping) {
        this.auditEventSummaryEntityToColumnMapping = auditEventSummaryEntityToColumnMapping;
    }

    public void setQueryFilterHelper (EventQueryFilterHelper queryFilterHelper) {
        this.queryFilterHelper = queryFilterHelper;
    }
    
    /**
     * An empty Optional clears the builder and the template but keeps the last host, port, auth
     * flag and SSL factory; a present one rebuilds everything, using EventDBInitializer to look up
     * the SSL factory.
     */
    @Override
    public void setEventDatabase(Optional<EventDatabase> eventDatabase) {
        if (eventDatabase.isEmpty()) {
            eventQueryBuilder = null;
            namedParameterJdbcTemplate = null;
        } else {
            initializeTemplateAndQueryBuilder(eventDatabase.get(), EventDBInitializer::getDatabaseSSLFactory);
        }
    }

    /**
     * The query builder is replaced before the data source is created, so if the server type is
     * invalid the builder is still replaced while the template is set to null and the remaining
     * fields keep their earlier values.
     */
    private void initializeTemplateAndQueryBuilder(EventDatabase eventDatabase, Function<String, DatabaseSSLFactory> getDatabaseSSLFactoryFn) {
        eventQueryBuilder = new EventQueryBuilder(eventDatabase.getPrefix(), eventDatabase.getDatabaseServerType());
        DataSource dataSource = null;
        try {
            dataSource = createDataSource(eventDatabase);
        } catch (InvalidEventDbTypeException e) {
            LOG.error("Invalid DB server type: {}", eventDatabase.getDatabaseServerType());
            namedParameterJdbcTemplate = null;
            return;
          }
        namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
        // Applies the configured query timeout to every statement that runs through this template.
        namedParameterJdbcTemplate.getJdbcTemplate().setQueryTimeout(eventDatabase.getQueryTimeOut());
             
        this.host = eventDatabase.getUrl();
        this.windowsAuthEnabled = DatabaseAuthMode.isWindowsAuth(eventDatabase.getDatabaseAuthMode());
        this.port = eventDatabase.getPort();
        // The SSL factory is looked up by the server type string.
        this.databaseSSLFactory = getDatabaseSSLFactoryFn.apply(eventDatabase.getDatabaseServerType());
    }

    /**
     * Replaces only the builder; the connection fields and the auth flag are left as they are.
     */
    public void setEventQueryBuilder(EventQueryBuilder eventQueryBuilder) {
        this.eventQueryBuilder = eventQueryBuilder;
    }

    public void setNamedParameterJdbcTemplate(NamedParameterJdbcTemplate namedParameterJdbcTemplate){
        this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
    }

    @Override
    public List<EventEntity> getEvents() throws EventDbNotConfiguredException, EventDbNotConnectedException {
        if (namedParameterJdbcTemplate == null) {
            throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
        }

    // With Windows authentication, the native database service is started again when it is not
    // running, using the last configuration from DataSourceProvider; the stored password is
    // decrypted and then encrypted again with the SSO key before it is passed on.
    if (windowsAuthEnabled && !WsAdminClient.getDBConfigServiceInfo().isRunning()) {
        DatabaseConfig cfg = DataSourceProvider.peekLastConfig();
        try {
            WsAdminClient.ensureServiceForConfig(
                    cfg.getUsername(),
                    SecurityManagerUtil.encryptText(
                            SecurityManagerUtil.decryptAsText(cfg.getPassword()),
                            SecurityManagerUtil.SSO,
                            true
                    ),
                    cfg.getDatabaseAuthMode() 
            );
        } catch (MessageHandlerException e) {
            LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
            // A failure to start the service is reported as a connection error, before any query
            // is attempted.
            throw new EventDbNotConnectedException("common.event-db.connect.error", null);
        }
    }
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
        // Marks the request as paginated whenever a pagination context exists, even though size
        // and page are read further down.
        paginationContext.ifPresent(context -> context.setPaginated(true));

        String whereCondition = null;
        MapSqlParameterSource queryParamMap = new MapSqlParameterSource();
        if(searchFilterContext.isPresent()) {
            Filter.BaseFilter baseFilter= searchFilterContext.get().getFilter();
            // The filter helper returns the WHERE text and adds its named values to queryParamMap,
            // which the count query and the list query then share.
            whereCondition = queryFilterHelper.applyFilterToQueryAndFillQueryParam(baseFilter, queryParamMap, auditEventSummaryEntityToColumnMapping);
        }

        // The count is run before paging values are added, so the count query gets only the filter
        // parameters.
        Integer eventsCount = getEventsCount(whereCondition, queryParamMap);
        if (eventsCount != null) {
            QueryContextHolder.setTotalCount(eventsCount);
        }

        // Example: page 3 with size 20 gives offset 40 and a fetch of 21 rows; without pagination
        // the offset is 0 and 1001 rows are fetched.
        int offset = DEFAULT_OFFSET;
        int size = DEFAULT_SIZE;
        if (paginationContext.isPresent()) {
            size = paginationContext.get().getSize();
            offset = (paginationContext.get().getPage() - 1) * size;
        }
        // One extra row is requested so the code can tell whether another page exists without
        // running a second query.
        queryParamMap.addValue("size", size+1);
        queryParamMap.addValue("offset", offset);

        List<EventEntity> eventEntityList = getEventsList(whereCondition, queryParamMap);
        // If 21 rows come back for size 20, the row at index 20 is removed and the more-records
        // header is set, so the caller gets exactly one page.
        if (eventEntityList.size() > size) {
            QueryContextHolder.setMoreRecordsResponseHeader();
            eventEntityList.remove(size);
        }

        return eventEntityList;
    }

    @Override
    public Integer getEventsCount(String whereCondition, MapSqlParameterSource queryParamMap) {
        Integer eventsCount = null;
        try {
        setupSpringJdbcContext();
        String sql = eventQueryBuilder.prepareEventsCountQueryByWhereClause(whereCondition);
        // SqlExec chooses the native or template path from windowsAuthEnabled.
        eventsCount = SqlExec.runCount(windowsAuthEnabled, sql, queryParamMap, namedParameterJdbcTemplate, LOG);

        } catch (CannotGetJdbcConnectionException | DBConnectionException e) {
            LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
            throw new EventDbNotConnectedException("common.event-db.connect.error", null);
        } catch (DeadlockLoserDataAccessException e) {
            int maxRetries = MAX_RETRIES;
            long sleepPeriod = DEFAULT_SLEEP_PERIOD;
            // Each pass sleeps before it tries again, so the first retry starts 2000 ms after the
            // deadlock; an interrupt during a sleep ends the loop at once.
            while (maxRetries > 0 && eventsCount == null && sleepQuietly(sleepPeriod)) {
                // getEventEntityCount returns null on another deadlock, which keeps the loop
                // going; a connection failure there ends the loop by throwing.
                eventsCount = getEventEntityCount(whereCondition, queryParamMap);
                maxRetries--;
                sleepPeriod = Math.min(sleepPeriod * 2, MAX_SLEEP_PERIOD);
            }
            if (eventsCount == null) {
                // Once the retries run out or the thread is interrupted, the original deadlock
                // exception is thrown again.
                throw e;
            }
        }
        return eventsCount;
    }

     /**
      * Returns false when interrupted and sets the interrupt flag again, so the retry loops stop
      * and callers can still see the interrupt.
      */
     private static boolean sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
                return true;
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                return false;
            }
        }

    /**
     * Single retry attempt used by getEventsCount: a deadlock is logged and gives null so the
     * caller can try again, and a native call failure becomes EventDbNotConnectedException; other
     * exceptions reach the caller.
     */
    public Integer getEventEntityCount(String whereCondition, MapSqlParameterSource queryParamMap) {
        try {
            setupSpringJdbcContext();
            String sql = eventQueryBuilder.prepareEventsCountQueryByWhereClause(whereCondition);
            return SqlExec.runCount(windowsAuthEnabled, sql, queryParamMap, namedParameterJdbcTemplate, LOG);
        } catch (DeadlockLoserDataAccessException e) {
            LOG.debug("Deadlock happened while trying to fetch events", e);
        } catch (DBConnectionException e) {
            LOG.error("IWA native DB call failed while counting", e);
 
            throw new EventDbNotConnectedException("common.event-db.connect.error", null);
            }
        return null;   
    }

    /**
     * Runs the sorted, paged select; the size and offset parameters must already be in
     * queryParamMap, as getEvents adds them.
     */
    public List<EventEntity> getEventsList (String whereCondition, MapSqlParameterSource queryParamMap) {
        List<EventEntity> eventEntityList = null;
        try {
            setupSpringJdbcContext();
            String sql = prepareEventQuery(whereCondition);
            if (windowsAuthEnabled) {
                LOG.debug("IWA enabled -> using NativeDb for LIST");
            }
            eventEntityList = SqlExec.runList(windowsAuthEnabled,sql, queryParamMap, namedParameterJdbcTemplate, new EventRowMapper());
        } catch (DBConnectionException | CannotGetJdbcConnectionException e) {
            LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
            throw new EventDbNotConnectedException("common.event-db.connect.error", null);
        } 
        catch (DeadlockLoserDataAccessException e) {
            int maxRetries = MAX_RETRIES;
            long sleep = DEFAULT_SLEEP_PERIOD;
            // Same backoff as the count retry: 2000 ms, then 4000 ms, then 5000 ms for each later
            // attempt, up to five attempts.
            while (maxRetries > 0 && eventEntityList == null && sleepQuietly(sleep)) {
                eventEntityList = getEventEntityList(whereCondition, queryParamMap);
                maxRetries--;
                sleep = Math.min(sleep * 2, MAX_SLEEP_PERIOD);
            }
            if (eventEntityList == null) {
                throw e;
            }
        } 
        // A null result that is not an error becomes an empty list, so getEvents can always call
        // size on the result.
        if (eventEntityList == null) {
            eventEntityList = new ArrayList<>();
        }
        return eventEntityList;
    }
    
    /**
     * Single retry attempt used by getEventsList; a deadlock gives null so the caller keeps
     * retrying, and a native failure becomes a connection error.
     */
    public List<EventEntity> getEventEntityList (String whereCondition, MapSqlParameterSource queryParamMap) { 
        try {
            setupSpringJdbcContext();
            String sql = prepareEventQuery(whereCondition);
            if (windowsAuthEnabled) {
                LOG.debug("IWA enabled -> using NativeDb for LIST (retry path)");
            }
            return SqlExec.runList(
                    windowsAuthEnabled,
                    sql,
                    queryParamMap,
                    namedParameterJdbcTemplate,
                    new EventRowMapper()
            );
        } catch (DBConnectionException e) {
            LOG.error("IWA native DB call failed", e);
            throw new EventDbNotConnectedException("common.event-db.connect.error", null);
        } catch (DeadlockLoserDataAccessException e) {
            LOG.debug("Deadlock happened while trying to fetch events", e);
        }
        return null;
    }

    @Override
    public Integer getTotalNumberOfHistoricalEvents() throws EventDbNotConfiguredException{
        if (namedParameterJdbcTemplate == null) {
            throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
        }
		try {
            // No parameters are bound, so the historical count query must take no named values.
            String query = eventQueryBuilder.prepareHistoricalEventsCountQuery();
            setupSpringJdbcContext();
            return SqlExec.runCount(windowsAuthEnabled, query, new MapSqlParameterSource(), namedParameterJdbcTemplate, LOG);
        } catch (CannotGetJdbcConnectionException | DBConnectionException e) {
            LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
            throw new EventDbNotConnectedException("common.event-db.connect.error", null);
        } catch (DataAccessException e) {
            // Any other data access error is logged at trace level and gives a null count instead
            // of an exception.
            LOG.trace(e);
            return null;
        } 
	}

    @Override
    public List<EventDataEntity> getEventData(Set<Long> eventIds) throws EventDbNotConfiguredException, EventDbNotConnectedException {
        if (namedParameterJdbcTemplate == null) {
            throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
        }
        // A null or empty id set returns an empty list without touching the database.
        if(eventIds == null || eventIds.isEmpty()) {
            LOG.debug("No event ids to query attributes"); 
            return new ArrayList<>();
    }
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        // The id set is bound as a single named parameter; the template path expands it into the
        // IN list.
        parameters.addValue("eventIds",eventIds);
        try {
            setupSpringJdbcContext();

            String sql = eventQueryBuilder.prepareSelectEventDataQuery();
            if (!windowsAuthEnabled) {
                return namedParameterJdbcTemplate.query(sql, parameters, new EventDataRowMapper());
            }
    
            // For the native path the named parameters are rewritten into question-mark SQL with
            // the arguments in matching order.
            var p = SqlExec.toPositionalSql(sql, parameters);
            List<Map<String,Object>> rows = NativeDb.query(p.sqlWithQuestionMarks, p.orderedArgs, 0, 0);
            List<EventDataEntity> out = new ArrayList<>(rows != null ? rows.size() : 0);
            if (rows == null) return out;
    
            // Native rows are wrapped as a result set so the same EventDataRowMapper serves both
            // paths; the row index counts from 0.
            EventDataRowMapper mapper = new EventDataRowMapper();
            int idx = 0;
            for (Map<String,Object> r : rows) {
                out.add(mapEventDataEntityRow(mapper, r, idx++));
            }
            return out;
            } catch (CannotGetJdbcConnectionException | DBConnectionException e) {
            LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
            throw new EventDbNotConnectedException("common.event-db.connect.error", null);
        }
        }

        /**
         * A mapping SQLException is wrapped in DataRetrievalFailureException, an unchecked
         * DataAccessException, so it reaches the caller of getEventData rather than the
         * connection-error catch.
         */
        private static EventDataEntity mapEventDataEntityRow(EventDataRowMapper mapper, Map<String,Object> row, int rowNum) {
            try {
                return mapper.mapRow(MapBackedResultSet.ofRow(row), rowNum);
            } catch (SQLException ex) {
                throw new DataRetrievalFailureException("Failed to map EventDataEntity row", ex);
            }
        }
        

    /**
     * SimpleDriverDataSource opens a new driver connection for each request, with no pooling; an
     * unknown server type raises InvalidEventDbTypeException, which the caller handles by leaving
     * the template null.
     */
    private DataSource createDataSource(EventDatabase eventDatabase) throws InvalidEventDbTypeException {
        SimpleDriverDataSource dataSource = new SimpleDriverDataSource();
        DatabaseType dbType = null;
        dbType = DatabaseType.convertFromLdapAttributeToDatabaseType(eventDatabase.getDatabaseServerType());
        dataSource.setUrl(dbType.getConnectionURL(eventDatabase.getUrl(), eventDatabase.getPort(),
                eventDatabase.getDbName()));
        dataSource.setDriverClass(dbType.getDriverClass());
        dataSource.setUsername(eventDatabase.getUserName());
        dataSource.setPassword(String.valueOf(eventDatabase.getPassword()));
        return dataSource;
    }

    /**
     * Defaults to event time in descending order; with a sorting context the requested key must
     * exist in the entity-to-column map, because its column name is read without a check.
     */
    private String prepareEventQuery(String whereCondition) {
        String sortBy = EventAttribute.PROP_TIME.toString();
        SortingEnums.OrderBy orderBy = SortingEnums.OrderBy.DESC;

        Optional<SortingContext> sortContext = QueryContextHolder.getSortingContextHolder();

        if (sortContext.isPresent()) {
            sortBy = auditEventSummaryEntityToColumnMapping.getEntityToColumnMap()
                    .get(sortContext.get().getSortBy()).getColumnName();
            orderBy = sortContext.get().getOrderBy();
        }

        return eventQueryBuilder.prepareSelectEventQueryByWhereClause(whereCondition, sortBy, orderBy.name());
    }

    @Override
	public List<Map<String,Object>> findEventCountsBySeverityFromGivenDate(String date) throws EventDbNotConfiguredException{
        if (namedParameterJdbcTemplate == null) {
            throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
        }
		// The query is built outside the try block, so an error while building it is not turned
		// into a connection or data error.
		String query = eventQueryBuilder.prepareNumberOfEventCountByServerityFromGivenDate(date);
		try {
            setupSpringJdbcContext();
            if (windowsAuthEnabled) {
                LOG.debug("IWA enabled -> using NativeDb for severity counts");
                return runSeverityCountsNative(query);
            }
            // The template path passes an empty parameter map, so the date is carried only in the
            // built query text.
            return namedParameterJdbcTemplate.queryForList(query, new HashMap<>());
        } catch (CannotGetJdbcConnectionException |DBConnectionException e) {
            
            LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
            throw new EventDbNotConnectedException("common.event-db.connect.error", null);
        } catch (DataAccessException e) {
            LOG.trace(e);
            return new ArrayList<>();
        }
	}

    /**
     * Native results may carry numbers as text, so numeric strings are turned into Integer values
     * before the rows are returned.
     */
    private List<Map<String,Object>> runSeverityCountsNative(String query) throws DBConnectionException {
    List<Map<String,Object>> rows = NativeDb.query(query, 0, 0);
    if (rows == null) {
        return new ArrayList<>();
    }

    normalizeNumericStrings(rows);

    return rows; 
    }

 private static void normalizeNumericStrings(List<Map<String,Object>> rows) {
	    for (Map<String,Object> row : rows) {
	        normalizeNumericStrings(row);
	    }
	}


	/**
	 * Values are replaced in place through the entry, so the row maps must allow setValue; values
	 * that are not strings are left unchanged.
	 */
	private static void normalizeNumericStrings(Map<String,Object> row) {
	    for (var e : row.entrySet()) {
	        Object v = e.getValue();
	        if (v instanceof String) {
	            String s = (String) v;
	            Integer n = tryParseInt(s);
	            if (n != null) {
	                e.setValue(n);
	            }
	            
	        }
	    }
	}


	/**
	 * Example: " 42 " becomes 42, while "4.5", "" and "3000000000", which overflows int, all give
	 * null, so the original string is kept.
	 */
	private static Integer tryParseInt(String s) {
	    if (s == null) return null;
	    s = s.trim();
	    if (s.isEmpty()) return null;
	    try {
	        return Integer.valueOf(s);
	    } catch (NumberFormatException ignore) {
	        return null;
	    }
	}

    @Override
	public String getLogonSegmentEventsByScaSessionId(String scaSessionId) throws EventDbNotConfiguredException, EventDbNotConnectedException {
        if (namedParameterJdbcTemplate == null) {
            throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
        }

        // A blank session id returns null without querying.
        if(RestStringUtils.isBlank(scaSessionId)) {
            LOG.debug("No sessions ids to query attributes"); 
            return null;
    }
        MapSqlParameterSource parameters = new MapSqlParameterSource();

        parameters.addValue("SessionId",scaSessionId);
        try {
            setupSpringJdbcContext();                        
            // This query always uses the Spring template, whatever windowsAuthEnabled says.
            List<String> lists = namedParameterJdbcTemplate.queryForList(eventQueryBuilder.prepareSelectTimingProfilerEventsBySessionId(),parameters,String.class);
            if (!CollectionUtils.isEmpty(lists)) {
                for (String timingEventData : lists) {
                    // Returns the first timing record whose text contains "clientLogon"; if none
                    // matches, the result is null.
                    if (timingEventData != null && timingEventData.contains("clientLogon")) {
                        return timingEventData;
                    }
                }
            } 
            return null;
         } catch (EmptyResultDataAccessException e) {
                LOG.trace("Incorrect result size: ", e);
                return null;
        } catch (CannotGetJdbcConnectionException e) {
                LOG.error(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
                throw new EventDbNotConnectedException("common.event-db.connect.error", null);

        }
       
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public List<AgentUpgradeHistoryEntity> getUpgradeHistoryEvents(final Long fromTime, final Long toTime) {
        if (namedParameterJdbcTemplate == null) {
            throw new EventDbNotConfiguredException("common.event-db.configure.error", null);
        }
        try {
            final MapSqlParameterSource sqlParameterSource = new MapSqlParameterSource();
            // A time window is applied only when both bounds are given; if either is null, the
            // query builder is asked for the form without time bounds.
            final boolean isWindow = fromTime != null && toTime != null;
            if (isWindow) {
                sqlParameterSource.addValue("Time0", convertToBrokerTimestamp(fromTime), Types.TIMESTAMP);
                sqlParameterSource.addValue("Time1", convertToBrokerTimestamp(toTime), Types.TIMESTAMP);
            }
            setupSpringJdbcContext(); 
            return namedParameterJdbcTemplate.query(eventQueryBuilder.prepareSelectAgentUpgradeHistory(isWindow), sqlParameterSource, new AgentUpgradeHistoryRowMapper());
        } catch (NoClassDefFoundError e) {
            LOG.error("Spring JDBC dependency error: {}", e.getMessage(), e);
            throw new RuntimeException("Database library initialization failed." +
                "Check Spring JDBC dependencies.", e);
        } catch (CannotGetJdbcConnectionException e) {
            // This connection failure is logged at trace level only, unlike the other read
            // methods, before being turned into EventDbNotConnectedException.
            LOG.trace(COULD_NOT_GET_EVENT_DB_CONNECTION, e);
            throw new EventDbNotConnectedException("common.event-db.connect.error", null);
        }

        
    }

    /**
     * Going through the system zone and back gives the same instant, so for example 0 becomes the
     * Timestamp for the Unix epoch.
     */
    private static Timestamp convertToBrokerTimestamp(final long time) {
        return Timestamp.from(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toInstant());
    }
}
