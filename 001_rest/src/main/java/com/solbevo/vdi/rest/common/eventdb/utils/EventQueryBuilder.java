/*
 * Builds SQL text for the event database: paged event selects and counts, counts per severity
 * since a date, the historical event count, event data by id list, timing profiler rows for a
 * session, and agent upgrade history. Every table name goes through getTableName, which adds the
 * configured prefix and double-quotes the name for PostgreSQL. Most queries carry named parameters
 * (:offset, :size, :eventIds, :SessionId, :Time0, :Time1) that the caller must bind. The where
 * text and the sort column and order given to the paged select are put into the SQL as they are.
 */
package com.solbevo.vdi.rest.common.eventdb.utils;

import com.solbevo.vdi.dbwrapper.TimingProfilerTableEnum;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.server.forwarders.database.connectors.EventDBConnection;
import com.solbevo.vdi.rest.common.eventdb.config.DatabaseType;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

import java.util.Arrays;
import java.util.stream.Collectors;

public class EventQueryBuilder {

    private static final String ORDER_BY = " order by ";
    private static final String FROM = " from ";
    public static final String OFFSET = "offset";
    public static final String SIZE = "size";
    public static final String EVENT_IDS = "eventIds";
    /**
     * Expands to " OFFSET :offset ROWS FETCH NEXT :size ROWS ONLY"; the caller binds offset and
     * size.
     */
    private static final String EVENT_TABLE_QUERY_OFFSET =
            new StringBuilder().append(" OFFSET ").append(":").append(OFFSET).append(" ROWS FETCH NEXT ").append(":")
                    .append(SIZE).append(" ROWS ONLY").toString();
    /**
     * Expands to " where eventid in (:eventIds)"; the caller binds the eventIds parameter with the
     * ids to fetch.
     */
    private static final String EVENT_DATA_WHERE_CLAUSE = new StringBuilder().append(" where eventid in (:").append(EVENT_IDS).append(")").toString();
    private static final String SELECT = "Select ";
    private static final String EVENT_DATA_SELECT_COLUMNS = SELECT +
            " eventId, name, type, intvalue, strvalue, timevalue, booleanvalue, strblobvalue from ";
    private static final String WHITE_SPACE = " ";

    private String tablePrefix;
    private String eventDbType;

    /**
     * Column names written directly into the SQL; the public ones also serve as parameter names,
     * e.g. SessionId is both the column and :SessionId.
     */
    private static final String PROP_SEVERITY = "Severity";
    private static final String PROP_TIME = "Time";
    public static final String PROP_SESSION_ID = "SessionId";
    private static final String PROP_TYPE = "EventType";
    public static final String FROM_TIME = "Time0";
    public static final String TO_TIME = "Time1";

    public EventQueryBuilder(final String prefix, final String eventDbType) {
        // A null or blank prefix becomes "", so getTableName does not emit the text "null" before
        // the table name.
        this.tablePrefix = RestStringUtils.isBlank(prefix) ? "" : prefix;
        this.eventDbType = eventDbType;
    }

    public String getTablePrefix() {
        return tablePrefix;
    }

    public void setTablePrefix(final String tablePrefix) {
        this.tablePrefix = tablePrefix;
    }

    public String getEventDbType() {
        return eventDbType;
    }

    public void setEventDbType(final String eventDbType) {
        this.eventDbType = eventDbType;
    }

    public String prepareSelectEventQueryByWhereClause(final String where, final String sortColumn,
                                                       final String sortOrder) {

        // A blank where gives a single space so "order by" still follows the table name. Example:
        // where "Severity='ERROR'", sort "Time DESC" yields "Select EventID,<meta columns> from
        // event where Severity='ERROR' order by Time DESC OFFSET :offset ROWS FETCH NEXT :size
        // ROWS ONLY".
        String whereClause = RestStringUtils.isBlank(where) ? WHITE_SPACE : " where " + where;
        StringBuilder query = new StringBuilder();
        // The column list after EventID comes from EventDBConnection.getEventMetaTableColumnArray,
        // joined with commas.
        query.append(SELECT).append("EventID").append(",")
                .append(Arrays.stream(EventDBConnection.getEventMetaTableColumnArray()).
                        map(EventAttribute::toString).collect(Collectors.joining(",")))
                .append(FROM).append(getTableName("event"))
                .append(whereClause)
                .append(ORDER_BY).append(sortColumn).append(WHITE_SPACE).append(sortOrder)
                .append(EVENT_TABLE_QUERY_OFFSET);
        return query.toString();
    }

    /**
     * Counts EventID over the same where handling as the paged select but adds no ordering or
     * paging, so it gives the total row count for that filter.
     */
    public String prepareEventsCountQueryByWhereClause(final String where) {
        String whereClause = RestStringUtils.isBlank(where) ? WHITE_SPACE : " where " + where;
        StringBuilder query = new StringBuilder();
        query.append(SELECT).append(WHITE_SPACE).append("COUNT").append("(")
                .append("EventID").append(")").append(WHITE_SPACE).append(FROM)
                .append(getTableName("event")).append(whereClause);
        return query.toString();


    }

    /**
     * The date goes in as a quoted literal with its quotes doubled. Example: "2020-01-01" yields
     * "... WHERE Time>='2020-01-01' GROUP BY Severity", one COUNT row per severity. A null date is
     * appended as the text null inside the quotes.
     */
    public String prepareNumberOfEventCountByServerityFromGivenDate(final String date) {
        StringBuilder query = new StringBuilder();
        query.append(SELECT).append(WHITE_SPACE).append("COUNT").append("(").
                append("*").append(")").append(WHITE_SPACE).append("AS").append(WHITE_SPACE)
                .append("COUNT").append(",").append(PROP_SEVERITY).append(WHITE_SPACE).append(FROM).append(WHITE_SPACE)
                .append(getTableName("event")).append(WHITE_SPACE).append("WHERE").append(WHITE_SPACE)
                .append(PROP_TIME).append(">").append("=").append("'").append(escapeStringLiteral(date)).append("'")
                .append(WHITE_SPACE).append("GROUP BY").append(WHITE_SPACE).append(PROP_SEVERITY);
        return query.toString();
    }

    /**
     * Doubles each single quote so the value cannot end the literal early, e.g. O'Brien becomes
     * O''Brien; null passes through as null.
     */
    private static String escapeStringLiteral(final String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Counts every row of the prefixed event_historical table, with no filter.
     */
    public String prepareHistoricalEventsCountQuery() {

        StringBuilder query = new StringBuilder();
        query.append(SELECT).append(WHITE_SPACE).append("COUNT").append("(")
                .append("*").append(")").append(WHITE_SPACE).append("AS").append(WHITE_SPACE)
                .append("COUNT").append(WHITE_SPACE).append(FROM).append(WHITE_SPACE)
                .append(getTableName("event_historical"));
        return query.toString();
    }

    /**
     * Example: prefix "vdi_" and "event" give "\"vdi_event\"" when the type equals POSTGRESQL,
     * ignoring case, and vdi_event otherwise. A null eventDbType throws NullPointerException here.
     */
    public String getTableName(final String tableName) {
        if (eventDbType.equalsIgnoreCase(DatabaseType.POSTGRESQL.toString())) {
            return new StringBuilder().append("\"").append(this.tablePrefix).append(tableName).append("\"").toString();
        }

        return new StringBuilder().append(this.tablePrefix).append(tableName).toString();
    }

    /**
     * Fetches the name/type/value rows of the event_data table for the ids bound to :eventIds.
     */
    public String prepareSelectEventDataQuery() {

        StringBuilder eventDataQuery = new StringBuilder();

        eventDataQuery.append(EVENT_DATA_SELECT_COLUMNS).append(getTableName("event_data"))
                .append(EVENT_DATA_WHERE_CLAUSE);
        return eventDataQuery.toString();

    }

    /**
     * Keeps only the three launch and reconnect profiler event types for the :SessionId parameter,
     * newest first. The trailing "offset 0 ROWS" skips nothing and fetches no limited count.
     */
    public String prepareSelectTimingProfilerEventsBySessionId() {
        StringBuilder query = new StringBuilder();
        query.append("SELECT").append(WHITE_SPACE)
                .append(TimingProfilerTableEnum.TIMING_PROFILER_TREE.value()).append(WHITE_SPACE).append("FROM")
                .append(WHITE_SPACE).append(getTableName("timing_profiler")).append(WHITE_SPACE)
                .append("WHERE").append(WHITE_SPACE).append(PROP_TYPE).append(WHITE_SPACE)
                .append("IN").append(WHITE_SPACE).append("(")
                .append("'TIMING_PROFILER_DESKTOP_LAUNCH','TIMING_PROFILER_DESKTOP_RECONNECT','TIMING_PROFILER_APPLICATION_LAUNCH'")
                .append(")").append(WHITE_SPACE)
                .append("AND").append(WHITE_SPACE).append(PROP_SESSION_ID).append(WHITE_SPACE)
                .append("=").append(WHITE_SPACE).append(":").append(PROP_SESSION_ID).append(WHITE_SPACE)
                .append("ORDER BY").append(WHITE_SPACE)
                .append(TimingProfilerTableEnum.TIME.value()).append(WHITE_SPACE)
                .append("DESC").append(WHITE_SPACE)
                .append(OFFSET).append(WHITE_SPACE)
                .append(0).append(WHITE_SPACE)
                .append("ROWS").append(WHITE_SPACE);
        return query.toString();
    }

    /**
     * When isWindow is true, limits rows to Time BETWEEN :Time0 AND :Time1 and the caller must
     * bind both; otherwise all rows are returned. Results are newest first in either case.
     */
    public String prepareSelectAgentUpgradeHistory(final boolean isWindow) {
        StringBuilder query = new StringBuilder().append(SELECT).append("*")
                .append(FROM).append(getTableName("agent_upgrade"));
        if (isWindow) {
            query.append(WHITE_SPACE).append("WHERE").append(WHITE_SPACE).append(PROP_TIME).append(WHITE_SPACE)
                    .append("BETWEEN").append(WHITE_SPACE).append(":")
                    .append(FROM_TIME).append(WHITE_SPACE).append("AND").append(WHITE_SPACE)
                    .append(":").append(TO_TIME);
        }
        query.append(ORDER_BY).append(PROP_TIME).append(WHITE_SPACE).append("DESC");
        return query.toString();
    }
}
