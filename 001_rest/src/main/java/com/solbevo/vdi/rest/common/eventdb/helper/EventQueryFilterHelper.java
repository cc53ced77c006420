package com.solbevo.vdi.rest.common.eventdb.helper;

import com.solbevo.vdi.rest.common.eventdb.utils.EntityToColumnMapping;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnsupportedFilterException;
import com.solbevo.vdi.rest.common.model.Filter;

import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Component;

/**
 * Helper class for constructing SQL queries dynamically based on the provided filter criteria.
 * 
 */
@Component
public class EventQueryFilterHelper {

    private static final String BETWEEN = " BETWEEN ";
    private static final String UPPER = "UPPER";
    private static final String CLOSE_PARENTHESES = ")";
    private static final String OPEN_PARENTHESES = "(";
    private static final String COLON = ":";
    private static final String EQUAL_COLON = " = :";
    private static final String OR = " OR ";
    private static final String AND = " AND ";
    private static final String LIKE = " LIKE ";
    private static final String PERCENT_WILDCARD = "%";
    
    /**
     * Constructs the base SQL query from the provided filter and populates the query parameter map.
     * 
     * @param filter               The filter criteria.
     * @param queryParamMap        The query parameter map to be filled.
     * @param apiToDbColumnMapping The mapping of API parameter names to database column 
     *                             names.
     * @return The constructed SQL query.
     * @throws BadPayloadException       if there is an issue with processing the filter.
     * @throws UnsupportedFilterException if a between filter's from value exceeds its to value.
     */
    public String applyFilterToQueryAndFillQueryParam(Filter.BaseFilter filter, MapSqlParameterSource queryParamMap,
            EntityToColumnMapping apiToDbColumnMapping) {
        // A single-element array acts as a mutable counter shared across recursive calls, so every
        // generated parameter name is unique within one query.
        return applyFilterToQuery(filter, queryParamMap, new int[]{0}, apiToDbColumnMapping);
    }

    /**
     * Applies the provided filter to the query.
     * 
     * @param filter               The filter criteria.
     * @param queryParamMap        The query parameter map.
     * @param index                An array containing the current parameter index.
     * @param apiToDbColumnMapping The mapping of API parameter names to database column names.
     * @return The resulting SQL query with conditions.
     * @throws BadPayloadException       if there is an issue with processing the filter.
     * @throws UnsupportedFilterException if a between filter's from value exceeds its to value.
     */
    private String applyFilterToQuery(Filter.BaseFilter filter, MapSqlParameterSource queryParamMap, int[] index,
            EntityToColumnMapping apiToDbColumnMapping) {
        final StringBuilder dbQuery = new StringBuilder();
        try {
            // A filter of any other type adds nothing and returns an empty string.
            if (filter instanceof Filter.ChainFilters) {
                dbQuery.append(processChainFilter((Filter.ChainFilters) filter, queryParamMap, index,
                        apiToDbColumnMapping));
            } else if (filter instanceof Filter.EqualsFilter) {
                processEqualsFilter((Filter.EqualsFilter) filter, queryParamMap, index, apiToDbColumnMapping, dbQuery);
            } else if (filter instanceof Filter.BetweenFilter) {
                processBetweenFilter((Filter.BetweenFilter) filter, queryParamMap, index, apiToDbColumnMapping,
                        dbQuery);
            } else if (filter instanceof Filter.ContainsFilter) {
                processContainsFilter((Filter.ContainsFilter) filter, queryParamMap, index, apiToDbColumnMapping,
                        dbQuery);
            }
        } catch (UnsupportedFilterException ex) {
            // Rethrown unchanged so a from/to ordering error keeps its own message instead of
            // becoming the generic processing error.
            throw ex;
        } catch (Exception ex) {
            // Any other failure, such as an unknown field name (null mapping) or a value of the
            // wrong Java type, becomes a bad-payload error naming the filter type.
            throw new BadPayloadException("common.filter.processing.error", new Object[]{filter.getType().toString()});
        }
        return dbQuery.toString();
    }

    /**
     * Processes a ContainsFilter and appends the corresponding SQL condition to the query.
     * 
     * @param containsFilter       The ContainsFilter to process.
     * @param queryParamMap        The query parameter map.
     * @param index                An array containing the current parameter index.
     * @param apiToDbColumnMapping The mapping of API parameter names to database column names.
     * @param dbQuery              The StringBuilder to append the generated query to.
     */
    private void processContainsFilter(Filter.ContainsFilter containsFilter, MapSqlParameterSource queryParamMap,
            int[] index, EntityToColumnMapping apiToDbColumnMapping, StringBuilder dbQuery) {
        Map<String, EntityToColumnMapping> entityToColumnMap = apiToDbColumnMapping.getEntityToColumnMap();
        EntityToColumnMapping entityToColumnObject = entityToColumnMap.get(containsFilter.getName());
        // The column name plus a counter, for example "Time0", keeps parameter names distinct when
        // the same column appears more than once.
        String columnNameParameterWithIndexAppended =
                entityToColumnObject.getColumnName() + index[0]++;
        // Both the column and the value are upper-cased, making the match case-insensitive;
        // wildcards in the user value, such as "%" and "_", are passed into LIKE unchanged.
        dbQuery.append(UPPER).append(OPEN_PARENTHESES).append(entityToColumnObject.getColumnName())
                .append(CLOSE_PARENTHESES).append(LIKE).append(COLON)
                .append(columnNameParameterWithIndexAppended);
        queryParamMap.addValue(columnNameParameterWithIndexAppended,
                PERCENT_WILDCARD + ((String) containsFilter.getValue()).toUpperCase() + PERCENT_WILDCARD,
                entityToColumnObject.getType());
    }

    /**
     * Processes a BetweenFilter and appends the corresponding SQL condition to the query.
     * 
     * @param betweenFilter        The BetweenFilter to process.
     * @param queryParamMap        The query parameter map.
     * @param index                An array containing the current parameter index.
     * @param apiToDbColumnMapping The mapping of API parameter names to database column names.
     * @param dbQuery              The StringBuilder to append the generated query to.
     * @throws UnsupportedFilterException if the from value exceeds the to value.
     */
    private void processBetweenFilter(Filter.BetweenFilter betweenFilter, MapSqlParameterSource queryParamMap,
            int[] index, EntityToColumnMapping apiToDbColumnMapping, StringBuilder dbQuery) {
        // Values must be Long epoch milliseconds; any other type causes a ClassCastException,
        // which becomes a bad-payload error.
        Long fromValue = (Long) betweenFilter.getFromValue();
        Long toValue = (Long) betweenFilter.getToValue();
        // Equal bounds are allowed and match a single instant; BETWEEN is inclusive at both ends.
        if (fromValue > toValue) {
            throw new UnsupportedFilterException("common.event-db.filter.value.error",
                    new Object[]{String.valueOf(fromValue), String.valueOf(toValue)});
        }
        Map<String, EntityToColumnMapping> entityToColumnMap = apiToDbColumnMapping.getEntityToColumnMap();
        EntityToColumnMapping entityToColumnObject = entityToColumnMap.get(betweenFilter.getName());
        String columnName = entityToColumnObject.getColumnName();
        // Two indices are consumed, for example "Time3" and "Time4", and the order of these
        // increments must match the order of the SQL text.
        String fromTimeNamedParam = columnName + index[0]++;
        String toTimeNamedParam = columnName + index[0]++;
        dbQuery.append(columnName).append(BETWEEN).append(COLON).append(fromTimeNamedParam)
                .append(AND).append(COLON).append(toTimeNamedParam);

        // A single Calendar is reused for both bounds; each value is converted before the time is
        // reset.
        Calendar calendar = new GregorianCalendar(Locale.US);
        calendar.setTimeInMillis(fromValue.longValue());
        // The UTC millisecond value becomes a local wall-clock time in the JVM default zone, so
        // stored times are assumed to be in that zone.
        queryParamMap.addValue(fromTimeNamedParam, Timestamp.valueOf(convertToBrokerTime(calendar)),
                entityToColumnObject.getType());
        calendar.setTimeInMillis(toValue);
        queryParamMap.addValue(toTimeNamedParam, Timestamp.valueOf(convertToBrokerTime(calendar)),
                entityToColumnObject.getType());
    }

    /**
     * Processes an EqualsFilter and appends the corresponding SQL condition to the query.
     * 
     * @param equalsFilter         The EqualsFilter to process.
     * @param queryParamMap        The query parameter map.
     * @param index                An array containing the current parameter index.
     * @param apiToDbColumnMapping The mapping of API parameter names to database column names.
     * @param dbQuery              The StringBuilder to append the generated query to.
     */
    private void processEqualsFilter(Filter.EqualsFilter equalsFilter, MapSqlParameterSource queryParamMap,
            int[] index, EntityToColumnMapping apiToDbColumnMapping, StringBuilder dbQuery) {
        Map<String, EntityToColumnMapping> entityToColumnMap = apiToDbColumnMapping.getEntityToColumnMap();
        EntityToColumnMapping entityToColumnObject = entityToColumnMap.get(equalsFilter.getName());
        String columnNameParameterWithIndexAppended =
                entityToColumnObject.getColumnName() + index[0]++;

        // INTEGER columns are compared exactly with the raw value; all other types are treated as
        // strings and compared case-insensitively.
        if (entityToColumnObject.getType() == Types.INTEGER) {
            dbQuery.append(entityToColumnObject.getColumnName()).append(EQUAL_COLON)
                    .append(columnNameParameterWithIndexAppended);
            queryParamMap.addValue(columnNameParameterWithIndexAppended, equalsFilter.getValue(),
                    entityToColumnObject.getType());
        } else {
            dbQuery.append(UPPER).append(OPEN_PARENTHESES).append(entityToColumnObject.getColumnName())
                    .append(CLOSE_PARENTHESES).append(EQUAL_COLON)
                    .append(columnNameParameterWithIndexAppended);
            queryParamMap.addValue(columnNameParameterWithIndexAppended,
                    ((String) equalsFilter.getValue()).toUpperCase(), entityToColumnObject.getType());
        }
    }

    /**
     * Processes a ChainFilters (AndFilter/OrFilter) and appends the corresponding SQL conditions to the query.
     * 
     * @param chainFilters      The ChainFilters to process.
     * @param queryParams       The query parameter map.
     * @param index             An array containing the current parameter index.
     * @param tableAPIEnum      The mapping of API parameter names to database column names.
     * @return The resulting SQL query with chained conditions.
     * @throws BadPayloadException       if there is an issue with processing a nested filter.
     * @throws UnsupportedFilterException if a nested between filter's from value exceeds its to value.
     */
    private String processChainFilter(Filter.ChainFilters chainFilters, MapSqlParameterSource queryParams,
            int[] index, EntityToColumnMapping tableAPIEnum) {
        StringBuilder query = new StringBuilder();
        String filterType;
        // Any chain type that is not an AndFilter is joined with OR.
        if (chainFilters instanceof Filter.AndFilter)
            filterType = AND;
        else
            filterType = OR;

        // Parentheses keep nested AND/OR groups correctly grouped; an empty filter list yields
        // "()".
        query.append(OPEN_PARENTHESES);
        query.append(chainFilters.getFilters().stream()
                .map(filter -> applyFilterToQuery(filter, queryParams, index, tableAPIEnum))
                .collect(Collectors.joining(filterType)));
        return query.append(CLOSE_PARENTHESES).toString();
    }

    /**
     * Converts a Calendar object to a LocalDateTime in the default time zone.
     * 
     * @param time The Calendar object to be converted.
     * @return The corresponding LocalDateTime in the default time zone.
     */
    private static LocalDateTime convertToBrokerTime(final Calendar time) {
        if (time == null) {
            return null;
        }
        // Returns null only for a null Calendar, and Timestamp.valueOf would then throw; callers
        // here always pass a non-null Calendar.
        return LocalDateTime.ofInstant(time.toInstant(), TimeZone.getDefault().toZoneId());
    }
}
