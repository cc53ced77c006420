// Stand-in for the host's database wrapper: shows one row (column label to value) as a
// read-only, already positioned ResultSet so that row mappers can read it; column labels match
// without regard to case.
package com.solbevo.vdi.dbwrapper.iwa;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;
import java.util.TreeMap;

public final class MapBackedResultSet {

   private MapBackedResultSet() {
   }

   public static ResultSet ofRow(Map<String, Object> row) {
      Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      values.putAll(row);
      boolean[] wasNull = new boolean[1];
      return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class },
            (proxy, method, args) -> {
               String name = method.getName();
               if (name.equals("wasNull")) {
                  return wasNull[0];
               }
               if (name.equals("close")) {
                  return null;
               }
               // Getters read only by column label here. Getters by column index, next and every
               // other ResultSet method throw SQLFeatureNotSupportedException in this stub, unlike
               // a JDBC ResultSet, which supports them.
               if (!name.startsWith("get") || args == null || !(args[0] instanceof String)) {
                  throw new SQLFeatureNotSupportedException(name);
               }
               Object v = values.get((String) args[0]);
               wasNull[0] = v == null;
               return convert(v, method.getReturnType());
            });
   }

   private static Object convert(Object v, Class<?> type) throws SQLException {
      if (type == String.class) {
         return v == null ? null : v.toString();
      }
      if (type == Object.class) {
         return v;
      }
      if (type == Timestamp.class) {
         return v == null || v instanceof Timestamp ? v : Timestamp.valueOf(v.toString());
      }
      if (type == Time.class) {
         return v == null ? null : v instanceof Time ? v : new Time(((java.util.Date) v).getTime());
      }
      if (type == boolean.class) {
         return v != null && (v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(v.toString()) || "1".equals(v.toString()));
      }
      if (type == BigDecimal.class) {
         return v == null ? null : new BigDecimal(v.toString());
      }
      if (type == int.class || type == long.class || type == short.class || type == double.class || type == float.class) {
         Number n = v == null ? 0 : v instanceof Number ? (Number) v : new BigDecimal(v.toString().trim());
         if (type == int.class) return n.intValue();
         if (type == long.class) return n.longValue();
         if (type == short.class) return n.shortValue();
         if (type == double.class) return n.doubleValue();
         return n.floatValue();
      }
      throw new SQLFeatureNotSupportedException("No conversion to " + type.getSimpleName());
   }
}
