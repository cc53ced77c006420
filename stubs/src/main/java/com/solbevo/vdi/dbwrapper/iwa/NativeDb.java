// Stand-in for the host's database wrapper: runs a query on the configured database (the host
// does this through its Windows-authenticated database service; the stand-in uses JDBC).
package com.solbevo.vdi.dbwrapper.iwa;

import com.solbevo.vdi.dbwrapper.exceptions.DBConnectionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NativeDb {

   private NativeDb() {
   }

   public static List<Map<String, Object>> query(String sql, int maxRows, int timeoutSeconds)
         throws DBConnectionException {
      return query(sql, List.of(), maxRows, timeoutSeconds);
   }

   /** Rows as column label to value maps; maxRows and timeoutSeconds of 0 mean no limit. */
   public static List<Map<String, Object>> query(String sql, List<Object> args, int maxRows, int timeoutSeconds)
         throws DBConnectionException {
      try (Connection c = DataSourceProvider.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
         ps.setMaxRows(maxRows);
         ps.setQueryTimeout(timeoutSeconds);
         for (int i = 0; i < args.size(); i++) {
            ps.setObject(i + 1, args.get(i));
         }
         List<Map<String, Object>> rows = new ArrayList<>();
         try (ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
               Map<String, Object> row = new LinkedHashMap<>();
               for (int i = 1; i <= md.getColumnCount(); i++) {
                  row.put(md.getColumnLabel(i), rs.getObject(i));
               }
               rows.add(row);
            }
         }
         return rows;
      } catch (SQLException e) {
         throw new DBConnectionException("Query failed: " + e.getMessage(), e);
      }
   }
}
