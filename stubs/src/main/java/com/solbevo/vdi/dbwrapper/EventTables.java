// Stand-in for the host's event writer and its database wrapper: creates the event tables that
// the REST event queries read (event, event_historical, event_data, timing_profiler,
// agent_upgrade, under the configured table prefix) and writes events into them. Tables are
// made only where missing; column names are lower case so that unquoted SQL finds them.
package com.solbevo.vdi.dbwrapper;

import com.solbevo.vdi.dbwrapper.exceptions.DBConnectionException;
import com.solbevo.vdi.dbwrapper.iwa.DataSourceProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EventTables {

   /** One attribute of an event: its name, the host's data type code and its value. */
   public record DataValue(String name, int type, Object value) {
   }

   private EventTables() {
   }

   /**
    * Creates the missing event tables.
    *
    * @param eventColumns        the event table's columns besides EventID (the event attribute names); "Time" is a timestamp, the others text
    * @param agentUpgradeColumns the agent upgrade table's columns besides Time
    */
   public static void createTables(Connection c, DatabaseConfig cfg, Collection<String> eventColumns,
         Collection<String> agentUpgradeColumns) throws DBConnectionException {
      Types t = new Types(cfg.getServerType());
      String eventCols = columns(eventColumns, t);
      try {
         create(c, cfg, "event", "eventid " + t.id + eventCols);
         create(c, cfg, "event_historical", "eventid " + t.id + eventCols);
         create(c, cfg, "event_data", "eventid " + t.bigint + ", name " + t.text + ", type integer, intvalue integer, strvalue "
               + t.text + ", timevalue " + t.timestamp + ", booleanvalue " + t.bool + ", strblobvalue " + t.clob);
         create(c, cfg, "timing_profiler", "eventtype " + t.text + ", sessionid " + t.text + ", time " + t.timestamp
               + ", " + TimingProfilerTableEnum.TIMING_PROFILER_TREE.value().toLowerCase(Locale.ROOT) + " " + t.clob);
         List<String> upgradeCols = new ArrayList<>(agentUpgradeColumns);
         upgradeCols.add("Time");
         create(c, cfg, "agent_upgrade", columns(upgradeCols, t).substring(2));
      } catch (SQLException e) {
         throw new DBConnectionException("Cannot create the event tables: " + e.getMessage(), e);
      }
   }

   /**
    * Writes one event and its data into the configured event database (see
    * DataSourceProvider.configure); does nothing when none is configured.
    *
    * @param columns event column name to value (a Date value goes into a timestamp column)
    * @return the new EventID, or -1 when no event database is configured
    */
   public static long writeEvent(Map<String, Object> columns, List<DataValue> data) throws DBConnectionException {
      DatabaseConfig cfg = DataSourceProvider.peekLastConfig();
      if (cfg == null) {
         return -1;
      }
      Map<String, Object> cols = new LinkedHashMap<>();
      columns.forEach((k, v) -> cols.put(k.toLowerCase(Locale.ROOT), v));
      String sql = "INSERT INTO " + cfg.tableName("event") + " (" + String.join(", ", cols.keySet()) + ") VALUES ("
            + String.join(", ", java.util.Collections.nCopies(cols.size(), "?")) + ")";
      try (Connection c = DataSourceProvider.getConnection(cfg)) {
         long id;
         try (PreparedStatement ps = c.prepareStatement(sql, new String[] { "eventid" })) {
            bind(ps, new ArrayList<>(cols.values()));
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
               keys.next();
               id = keys.getLong(1);
            }
         }
         try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + cfg.tableName("event_data")
               + " (eventid, name, type, intvalue, strvalue, timevalue, booleanvalue, strblobvalue) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            for (DataValue d : data) {
               Object v = d.value();
               bind(ps, java.util.Arrays.asList(id, d.name(), d.type(), v instanceof Integer ? v : null,
                     v instanceof String ? v : null, v instanceof Date ? v : null, v instanceof Boolean ? v : null,
                     v instanceof String ? v : null));
               ps.executeUpdate();
            }
         }
         return id;
      } catch (SQLException e) {
         throw new DBConnectionException("Cannot write the event: " + e.getMessage(), e);
      }
   }

   private static void bind(PreparedStatement ps, List<Object> values) throws SQLException {
      for (int i = 0; i < values.size(); i++) {
         Object v = values.get(i);
         if (v instanceof Date && !(v instanceof Timestamp)) {
            v = new Timestamp(((Date) v).getTime());
         }
         if (v == null) {
            ps.setNull(i + 1, java.sql.Types.NULL);
         } else {
            ps.setObject(i + 1, v);
         }
      }
   }

   private static String columns(Collection<String> names, Types t) {
      StringBuilder sb = new StringBuilder();
      for (String n : names) {
         String col = n.toLowerCase(Locale.ROOT);
         if (!col.equals("eventid")) {
            sb.append(", ").append(t.quote(col)).append(' ').append(col.equals("time") ? t.timestamp : t.text);
         }
      }
      return sb.toString();
   }

   private static void create(Connection c, DatabaseConfig cfg, String table, String columns) throws SQLException {
      String name = cfg.getTablePrefix() + table;
      try (ResultSet rs = c.getMetaData().getTables(null, null, cfg.isPostgres() ? name : name.toUpperCase(Locale.ROOT), null)) {
         if (rs.next()) {
            return;
         }
      }
      try (Statement s = c.createStatement()) {
         s.executeUpdate("CREATE TABLE " + cfg.tableName(table) + " (" + columns + ")");
      }
   }

   /** Column types of each server type. */
   private static final class Types {
      final String id, bigint, text, clob, timestamp, bool;
      final boolean postgres;

      Types(String serverType) {
         postgres = "POSTGRESQL".equals(serverType);
         boolean sqlServer = "SQLSERVER".equals(serverType);
         id = sqlServer ? "bigint IDENTITY PRIMARY KEY" : "bigint GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY";
         bigint = sqlServer || postgres ? "bigint" : "number(19)";
         text = sqlServer ? "nvarchar(4000)" : postgres ? "varchar(4000)" : "varchar2(4000)";
         clob = sqlServer ? "nvarchar(max)" : postgres ? "text" : "clob";
         timestamp = sqlServer ? "datetime2" : "timestamp";
         bool = postgres ? "boolean" : sqlServer ? "bit" : "number(1)";
      }

      String quote(String col) {
         return postgres ? "\"" + col + "\"" : col;
      }
   }
}
