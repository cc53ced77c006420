package com.solbevo.vdi.rest.common.eventdb.dao.impl;

import com.solbevo.vdi.dbwrapper.exceptions.DBConnectionException;
import com.solbevo.vdi.dbwrapper.iwa.MapBackedResultSet;
import com.solbevo.vdi.dbwrapper.iwa.NativeDb;
import com.solbevo.vdi.logger.Logger;

import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * SQL execution only.
 */
final class SqlExec {

   // Default query timeout in seconds.
   static final int DEFAULT_QUERY_TIMEOUT_SEC = 30;

   // Matches SQL named parameters like ":name".
   private static final Pattern NAMED_PARAM_PATTERN = Pattern.compile(":(\\w+)");

   // Parameters that must be wrapped with CAST(? AS INT) in Windows Authentication mode.
   private static final Set<String> INTEGER_SQL_PARAMS = Set.of("size", "offset", "top", "fetch");

   private SqlExec() {
   }

   /**
    * Holds SQL with JDBC positional parameters and the ordered argument list.
    */
   static final class PositionalSql {
      /**
       * SQL statement with positional placeholders ("?").
       */
      final String sqlWithQuestionMarks;
      /**
       * Ordered argument values that correspond to the "?" placeholders.
       */
      final List<Object> orderedArgs;

      PositionalSql(String sqlWithQuestionMarks, List<Object> orderedArgs) {
         this.sqlWithQuestionMarks = sqlWithQuestionMarks;
         this.orderedArgs = orderedArgs;
      }
   }

   /**
    * Converts named parameters (":name") to positional placeholders ("?") and keeps the ordered values
    * for binding.
    *
    * <p>
    * Supports scalar, collection, and array values. For collections or arrays, expands to a
    * comma-separated list of "?".
    * </p>
    */
   static PositionalSql toPositionalSql(String sqlText, MapSqlParameterSource namedSqlParameters) {
      // Pull values from the map or use an empty map to simplify lookups.
      Map<String, Object> parameterValues = namedSqlParameters != null ? namedSqlParameters.getValues()
            : Collections.emptyMap();

      // Scan the SQL for named parameters and replace them with positional placeholders.
      Matcher matcher = NAMED_PARAM_PATTERN.matcher(sqlText);
      // Sized to the input because most placeholders are replaced one-for-one; an expanded
      // collection only grows the buffer.
      StringBuilder rewrittenSql = new StringBuilder(sqlText.length());
      List<Object> orderedArgs = new ArrayList<>();

      // Every ":word" match is rewritten, including one inside a string literal or a "::" cast, so
      // SQL passed here must contain colons only as parameter markers.
      while (matcher.find()) {
         String parameterName = matcher.group(1);
         // A name missing from the map yields null, which is bound as a single SQL NULL rather
         // than rejected.
         Object parameterValue = unwrapSqlParameterValue(parameterValues.get(parameterName));
         String replacementSql = buildReplacementSql(parameterName, parameterValue, orderedArgs);
         // The replacement text contains only "?", "," and CAST, so no "$" or "\" reaches
         // appendReplacement's group syntax.
         matcher.appendReplacement(rewrittenSql, replacementSql);
      }
      matcher.appendTail(rewrittenSql);

      return new PositionalSql(rewrittenSql.toString(), orderedArgs);
   }

   /**
    * Executes a COUNT query and returns the first column of the first row as an integer.
    */
   static Integer runCount(boolean windowsAuthEnabled, String sqlText, MapSqlParameterSource namedSqlParameters,
         NamedParameterJdbcTemplate jdbcTemplate, Logger logger) throws DBConnectionException {
      // If the connection string is standard, then execute the SQL with named parameters
      if (!windowsAuthEnabled) {
         // queryForObject throws when the query returns no row, unlike the positional branch
         // below, which returns 0.
         return jdbcTemplate.queryForObject(sqlText, namedSqlParameters, Integer.class);
         // If the connection string uses Windows Authentication, then convert the SQL to use
         // question marks for parameters, therefore ensuring proper parameter binding.
      } else {
         PositionalSql positional = toPositionalSql(sqlText, namedSqlParameters);
         // Row limit 1 because only the first column of the first row is read.
         List<Map<String, Object>> rows =
               NativeDb.query(positional.sqlWithQuestionMarks, positional.orderedArgs, 1, DEFAULT_QUERY_TIMEOUT_SEC);
         if (rows == null || rows.isEmpty()) {
            return 0;
         }
         // Takes the first entry of the row map; this is the COUNT column only if the map keeps
         // column order or the query projects a single column.
         Object firstValue = rows.get(0).values().stream().findFirst().orElse(null);
         if (firstValue == null) {
            return 0;
         }
         if (firstValue instanceof Number n) {
            return n.intValue();
         }

         // Resolve to the first column which is the COUNT projection.
         try {
            // Non-numeric text such as "abc" is logged and counted as 0 instead of failing the
            // request.
            return Integer.parseInt(String.valueOf(firstValue).trim());
         } catch (Exception ex) {
            logger.debug("COUNT value parse failed: " + firstValue, ex);
            return 0;
         }
      }
   }

   /**
    * Executes a SELECT query and maps rows via the provided RowMapper.
    */
   static <T> List<T> runList(boolean windowsAuthEnabled, String sqlText, MapSqlParameterSource namedSqlParameters,
         NamedParameterJdbcTemplate jdbcTemplate, RowMapper<T> rowMapper) throws DBConnectionException {
      // If the connection string is standard, then execute the SQL with named parameters
      if (!windowsAuthEnabled) {
         return jdbcTemplate.query(sqlText, namedSqlParameters, rowMapper);
         // If the connection string uses Windows Authentication, then convert the SQL to use
         // question marks for parameters, therefore ensuring proper parameter binding.  Note that we
         // convert the rows returned by NativeDb.query into a List<T> using the supplied
         // RowMapper.
      } else {
         PositionalSql positional = toPositionalSql(sqlText, namedSqlParameters);
         // The limit comes from the "size" parameter; when it is absent or unparsable, 0 is passed
         // to NativeDb.query.
         int limit = toInt(getParamValue(namedSqlParameters, "size"), 0);
         List<Map<String, Object>> rows = NativeDb.query(positional.sqlWithQuestionMarks, positional.orderedArgs,
               limit, DEFAULT_QUERY_TIMEOUT_SEC);
         List<T> result = new ArrayList<>(rows != null ? rows.size() : 0);
         if (rows == null) {
            return result;
         }
         int rowIndex = 0;
         for (Map<String, Object> row : rows) {
            // Each row map is wrapped so the same RowMapper serves both connection modes.
            ResultSet resultSet = MapBackedResultSet.ofRow(row);
            try {
               // The row index starts at 0 and increases by one per row, matching the numbering
               // JdbcTemplate gives its mappers.
               result.add(rowMapper.mapRow(resultSet, rowIndex++));
            } catch (SQLException ex) {
               // The checked SQLException is rethrown as Spring's unchecked data-access exception,
               // the same type family the JdbcTemplate branch throws.
               throw new DataRetrievalFailureException("Failed to map row", ex);
            }
         }
         return result;
      }
   }

   // Reads a named parameter value from the source.
   private static Object getParamValue(MapSqlParameterSource source, String paramName) {
      return source == null ? null : source.getValues().get(paramName);
   }

   // Unwraps SqlParameterValue to get the raw value.
   private static Object unwrapSqlParameterValue(Object value) {
      return value instanceof SqlParameterValue ? ((SqlParameterValue) value).getValue() : value;
   }

   // Converts numeric or numeric-string values to int with a fallback default.
   private static int toInt(Object value, int defaultValue) {
      if (value == null) {
         return defaultValue;
      }
      if (value instanceof Number) {
         return ((Number) value).intValue();
      }
      try {
         // Accepts strings like " 25 "; values beyond int range fail to parse and fall back to the
         // default.
         return Integer.parseInt(String.valueOf(value).trim());
      } catch (Exception ignore) {
         return defaultValue;
      }
   }

   // Builds the replacement SQL for a single named parameter and appends values in order.
   private static String buildReplacementSql(String parameterName, Object parameterValue, List<Object> orderedArgs) {
      if (parameterValue instanceof Collection) {
         Collection<?> collection = (Collection<?>) parameterValue;
         // An empty list would produce "IN ()", which is invalid SQL, so it fails early with the
         // parameter name.
         if (collection.isEmpty()) {
            throw new IllegalArgumentException("Parameter '" + parameterName + "' is empty");
         }
         // Expand collection into positional arguments.
         orderedArgs.addAll(collection);
         return questionMarks(collection.size());
      }
      // Primitive arrays are handled too, because java.lang.reflect.Array reads int[] and Object[]
      // alike.
      if (parameterValue != null && parameterValue.getClass().isArray()) {
         int length = Array.getLength(parameterValue);
         if (length == 0) {
            throw new IllegalArgumentException("Parameter '" + parameterName + "' is empty");
         }
         // Expand array into positional arguments.
         for (int i = 0; i < length; i++) {
            orderedArgs.add(Array.get(parameterValue, i));
         }
         return questionMarks(length);
      }
      // Add a single scalar argument.
      orderedArgs.add(parameterValue);

      // In Windows Authentication mode, ensure numeric parameters are bound as INT.
      String normalizedName = parameterName.toLowerCase(Locale.ROOT);
      // Only scalar values get the cast; a collection or array named "size" expands to bare "?"
      // placeholders.
      return INTEGER_SQL_PARAMS.contains(normalizedName) ? "CAST(? AS INT)" : "?";
   }

   // Returns a comma-separated list of "?" for a positional expansion.
   private static String questionMarks(int count) {
      // For example, count 3 gives "?,?,?".
      return String.join(",", Collections.nCopies(count, "?"));
   }
}
