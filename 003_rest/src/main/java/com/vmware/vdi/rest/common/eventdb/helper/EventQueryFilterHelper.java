/*
 * Turns a tree of API filters into a SQL condition fragment and fills a MapSqlParameterSource with
 * the matching named values. The public method starts one shared counter and hands off to a
 * recursive dispatcher. The dispatcher sends And/Or chains back through itself and leaf filters to
 * the equals, between or contains handlers. Each leaf looks up its column by filter name and names
 * its parameter as the column name plus the counter value. UnsupportedFilterException passes
 * through unchanged; any other failure becomes BadPayloadException.
 */
package com.vmware.vdi.rest.common.eventdb.helper;

import com.vmware.vdi.rest.common.eventdb.utils.EntityToColumnMapping;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.UnsupportedFilterException;
import com.vmware.vdi.rest.common.model.Filter;

import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Component;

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

	public EventQueryFilterHelper() {
	}

	/**
	 * 
	 * container method to apply filter to query and to fill query
	 * parameterSourceObject
	 */

	public String applyFilterToQueryAndFillQueryParam(Filter.BaseFilter filter, MapSqlParameterSource queryParamMap,
			EntityToColumnMapping apiToDbColumnMapping) {

		// The single-element array is a mutable counter that every recursive call shares, so
		// parameter names stay unique across the whole tree; for example, two filters on eventId
		// become eventId0 and eventId1.
		return applyFilterToQuery(filter, queryParamMap, new int[] {0}, apiToDbColumnMapping);
	}
	
	private String applyFilterToQuery(Filter.BaseFilter filter, MapSqlParameterSource queryParamMap, int[] index, EntityToColumnMapping apiToDbColumnMapping) {
		
		StringBuilder dbQuery = new StringBuilder();
		try {
			// A filter matching none of these types adds nothing and yields an empty string.
			if (filter instanceof Filter.ChainFilters) {
				dbQuery.append(processChainFilter((Filter.ChainFilters) filter, queryParamMap, index, apiToDbColumnMapping));
			} else if (filter instanceof Filter.EqualsFilter) {
				processEqualsFilter((Filter.EqualsFilter) filter, queryParamMap, index, apiToDbColumnMapping, dbQuery);
			} else if (filter instanceof Filter.BetweenFilter) {
				processBetweenFilter((Filter.BetweenFilter) filter, queryParamMap, index, apiToDbColumnMapping, dbQuery);
			} else if (filter instanceof Filter.ContainsFilter) {
				processContainsFilter((Filter.ContainsFilter) filter, queryParamMap, index, apiToDbColumnMapping, dbQuery);
			}
		} catch (UnsupportedFilterException ex) {
			throw ex;
		} catch (Exception ex) {
			// This also catches a null column lookup for an unmapped filter name and a failed cast
			// of a filter value, so both reach the caller as a bad payload.
			throw new BadPayloadException("common.filter.processing.error",new Object[] { filter.getType().toString() });
		}
		return dbQuery.toString();
	}

	private void processContainsFilter(Filter.ContainsFilter containsFilter, MapSqlParameterSource queryParamMap,
			int[] index, EntityToColumnMapping apiToDbColumnMapping, StringBuilder dbQuery) {

		Map<String, EntityToColumnMapping> entityToColumnMap = apiToDbColumnMapping.getEntityToColumnMap();
		EntityToColumnMapping entityToColumnObject = entityToColumnMap.get(containsFilter.getName());
		// Post-increment uses the current counter value and then advances it for the next filter.
		String columnNameParameterWithIndexAppended = entityToColumnObject.getColumnName() + index[0]++;

		dbQuery.append(UPPER).append(OPEN_PARENTHESES).append(entityToColumnObject.getColumnName())
				.append(CLOSE_PARENTHESES).append(LIKE).append(COLON).append(columnNameParameterWithIndexAppended);

		// The value is uppercased and wrapped in wildcards, for example "abc" becomes "%ABC%", and
		// is compared against UPPER(column), so the match is a case-insensitive substring match.
		queryParamMap.addValue(columnNameParameterWithIndexAppended,
				PERCENT_WILDCARD + ((String) containsFilter.getValue()).toUpperCase() + PERCENT_WILDCARD,
				entityToColumnObject.getType());

	}
	
	/**
	 * between query will be of the form column name between :column1
	 * and :column2
	 */
	private void processBetweenFilter(Filter.BetweenFilter betweenFilter,
			MapSqlParameterSource queryParamMap, int[] index
			,EntityToColumnMapping apiToDbColumnMapping, StringBuilder dbQuery ) {

		Long fromValue = (Long) betweenFilter.getFromValue();
		Long toValue = (Long) betweenFilter.getToValue();
		// Equal bounds are allowed. This exception is rethrown as-is by applyFilterToQuery rather
		// than wrapped, and a null bound fails on unboxing first.
		if (fromValue > toValue) {
			throw new UnsupportedFilterException("common.event-db.filter.value.error", new Object[] {
					String.valueOf(fromValue), String.valueOf(toValue) });
		}
		Map<String, EntityToColumnMapping> entityToColumnMap = apiToDbColumnMapping.getEntityToColumnMap();
		EntityToColumnMapping entityToColumnObject = entityToColumnMap.get(betweenFilter.getName());
		String columnName=entityToColumnObject.getColumnName();
		// The two bounds take consecutive counter values, so with the counter at 2 the names are
		// column2 and column3.
		String fromTimeNamedParam = columnName + index[0]++;
		String toTimeNamedParam = columnName + index[0]++;
		dbQuery.append(columnName).append(BETWEEN)
			  	.append(COLON).append(fromTimeNamedParam)
			  	.append(AND)//between query
			  	.append(COLON).append(toTimeNamedParam);

		// One Calendar is reused because each value is turned into a Timestamp before the time is
		// reset.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(fromValue);
		// Epoch milliseconds become a local date-time in the JVM default zone before the Timestamp
		// is built.
		queryParamMap.addValue(fromTimeNamedParam, Timestamp.valueOf( convertToBrokerTime(calendar) ),
									entityToColumnObject.getType());
		calendar.setTimeInMillis(toValue);
		queryParamMap.addValue(toTimeNamedParam, Timestamp.valueOf( convertToBrokerTime(calendar) ),
									entityToColumnObject.getType());

	}
	private void processEqualsFilter(Filter.EqualsFilter equalsFilter, MapSqlParameterSource queryParamMap, int[] index, EntityToColumnMapping apiToDbColumnMapping,
			StringBuilder dbQuery) {

		Map<String, EntityToColumnMapping> entityToColumnMap = apiToDbColumnMapping.getEntityToColumnMap();
		EntityToColumnMapping entityToColumnObject = entityToColumnMap.get(equalsFilter.getName());
		String columnNameParameterWithIndexAppended = entityToColumnObject.getColumnName() + index[0]++;
		// INTEGER columns are compared exactly; every other type is compared case-insensitively by
		// uppercasing both the column and the value.
		if (entityToColumnObject.getType() == Types.INTEGER) {
			dbQuery.append(entityToColumnObject.getColumnName()).append(EQUAL_COLON)
					.append(columnNameParameterWithIndexAppended);
			queryParamMap.addValue(columnNameParameterWithIndexAppended, (Object) equalsFilter.getValue(),
					entityToColumnObject.getType());
		} else {
			dbQuery.append(UPPER).append(OPEN_PARENTHESES).append(entityToColumnObject.getColumnName())
					.append(CLOSE_PARENTHESES).append(EQUAL_COLON).append(columnNameParameterWithIndexAppended);
			queryParamMap.addValue(columnNameParameterWithIndexAppended, ((String) equalsFilter.getValue()).toUpperCase(),
					entityToColumnObject.getType());
		}
	}

	private String processChainFilter(Filter.ChainFilters chainFilters, MapSqlParameterSource queryParams, int[] index, EntityToColumnMapping tableAPIEnum) {
	    
		StringBuilder query = new StringBuilder();
		String filterType;
		// Any chain that is not an AndFilter is joined with OR.
		if (chainFilters instanceof Filter.AndFilter)
			filterType = AND;
		else
			filterType = OR;
		query.append(OPEN_PARENTHESES);
		// Children are built in list order against the same counter; an empty child list yields
		// "()".
		query.append(chainFilters.getFilters().stream()
				.map(filter -> applyFilterToQuery(filter, queryParams,index,tableAPIEnum))
				.collect(Collectors.joining(filterType)));
		return query.append(CLOSE_PARENTHESES).toString();
	}

	/**
	 * 
	 * It will return a timestamp based on TimeZone of broker node
	 */
	private static LocalDateTime convertToBrokerTime(final Calendar time) {
		if (time == null) {
			return null;
		}
		// Reads the instant and expresses it as wall-clock time in the JVM default time zone.
		LocalDateTime localTime = LocalDateTime.ofInstant(time.toInstant(), TimeZone.getDefault().toZoneId());
		return localTime;
	}

}
