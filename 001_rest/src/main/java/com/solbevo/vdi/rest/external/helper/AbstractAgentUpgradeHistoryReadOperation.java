/*
 * Builds agent auto-upgrade history records from one of two sources chosen by the requested time
 * window. When both bounds fall within the last fourteen days, completed tasks from the in-memory
 * upgrade tracker are mapped directly. Otherwise upgrade-history events come from the event
 * database, and their comma-separated stats string is parsed with a regular expression. Subclasses
 * create the model and enrich it through post-process hooks, and both paths end by applying the
 * request's filter and sort taken from QueryContextHolder.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTaskTrackerEntity;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTrackerHelper;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.eventdb.entity.AgentUpgradeHistoryEntity;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.external.model.AgentUpgradeHistoryInfo;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

abstract class AbstractAgentUpgradeHistoryReadOperation<T extends AgentUpgradeHistoryInfo>
    implements AgentUpgradeHistoryReadOperation<T> {

    /**
     * Stats layout: start, end and build, then up to four optional text fields, then the
     * succeeded, failed, skipped and cancelled counts. For "100,200,1.2-3,5,1,0,2" the optional
     * fields stay empty, since taking any of them would leave fewer than four counts, giving start
     * 100, end 200, build "1.2-3", succeeded 5, failed 1, skipped 0 and cancelled 2.
     */
    protected static final Pattern AAU_STATS_PATTERN = Pattern.compile(
        "(?<start>\\w+),(?<end>\\w+),(?<build>[\\d.-]*),(?:(?<agenttype>[A-Za-z\\-]+),)?(?:(?<taskname>[^,]+),)?(?:(?<machinesubtype>[^,]+),)?(?:(?<machinetype>[^,]+),)?(?<succeeded>\\d+),(?<failed>\\d+),(?<skipped>\\d+),(?<cancelled>\\d+)");

    private final FilterHelper<T> filterHelper;
    private final SortingHelper<T> sortingHelper;
    private static final Logger LOGGER = Logger.getLogger(AbstractAgentUpgradeHistoryReadOperation.class);

    private final EventDbDAO eventDbDAO;

    AbstractAgentUpgradeHistoryReadOperation(final EventDbDAO eventDbDAO,
                                             final FilterHelper<T> filterHelper,
                                             final SortingHelper<T> sortingHelper) {
        this.eventDbDAO = eventDbDAO;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
    }

    abstract T createModel();

    /**
     * Receives the matcher so that subclasses can read the optional named groups.
     */
    abstract void postProcessInfoFromDBEntity(T packageInfo, Matcher data);

    abstract void postProcessInfo(T packageInfo, AgentAutoUpgradeTaskTrackerEntity trackerEntity);

    @Override
    public List<T> getAgentUpgradeHistory(final Long fromTime, final Long toTime) {
        // The feature check runs before either data source is consulted.
        InventoryUtil.enforceAAUFeatureEnabled();

        // A null bound always selects the database path, whatever the other bound is.
        if (null != fromTime && null != toTime && isWindowWithinLastTwoWeeks(fromTime, toTime)) {
            final Map<String, AgentAutoUpgradeTaskTrackerEntity> allTasks = AgentAutoUpgradeTrackerHelper
                .getInstance().getAllTasks();

            // Only COMPLETED tasks are listed.
            final List<T> tasks = allTasks.values().stream()
                .filter(trackerEntity -> AgentAutoUpgradeEnums.AAUTaskState.COMPLETED == trackerEntity.getState())
                .filter(
                    trackerEntity -> isCompletionTimeWithinWindow(
                        trackerEntity.getCompletionTime(), fromTime,
                        toTime))
                .map(entity -> {
                    var info = createModel();
                    return mapTrackerEntityToHistoryInfo(
                        info, entity);
                })
                .collect(Collectors.toList());

            // mapTrackerEntityToHistoryInfo has run postProcessInfo on each task already.
            return filterAndSort(tasks);
        }
        List<T> events = eventDbDAO.getUpgradeHistoryEvents(fromTime, toTime)
            .stream()
            .map(this::mapDbEntityToHistoryInfo)
            .collect(Collectors.toList());

        // Only the database path needs this hook, because tracker-built entries already went
        // through postProcessInfo.
        postProcessEvents(events);
        return filterAndSort(events);
    }

    abstract void postProcessEvents(List<T> events);

    protected T mapDbEntityToHistoryInfo(final AgentUpgradeHistoryEntity entity) {
        T info = createModel();
        info.setTaskId(entity.getTaskId());
        final var stats = entity.getStats();

        // The first matcher that finds a match fills the record. If the stats string matches
        // nothing, the record carries only its task ID.
        final var matchers = new Matcher[] {
            AAU_STATS_PATTERN.matcher(stats)
        };

        for (final var m : matchers) {
            if (m.find()) {
                populateInfoFromDBEntity(info, m);
                break;
            }
        }

        return info;
    }

    /**
     * The start and end groups accept any word characters, so a value such as "abc" parses to 0
     * rather than failing.
     */
    void populateInfoFromDBEntity(final T info, final Matcher m) {
        info.setUpgradeWindowStartTime(parseStringToLong(m.group("start")));
        info.setUpgradeWindowEndTime(parseStringToLong(m.group("end")));
        info.setAgentBuild(m.group("build"));
        info.setSucceededCount(parseStringToInteger(m.group("succeeded")));
        info.setFailedCount(parseStringToInteger(m.group("failed")));
        info.setCancelledCount(parseStringToInteger(m.group("cancelled")));
        info.setSkippedCount(parseStringToInteger(m.group("skipped")));
        postProcessInfoFromDBEntity(info, m);
    }

    private T mapTrackerEntityToHistoryInfo(final T info,
                                            final AgentAutoUpgradeTaskTrackerEntity entity) {
        info.setTaskId(entity.getId());
        info.setUpgradeWindowStartTime(entity.getStartTime());
        info.setUpgradeWindowEndTime(entity.getEndTime());
        info.setAgentBuild(entity.getAgentBuild());
        // Each count is the size of the corresponding machine or RDS server collection on the
        // tracker entity.
        info.setSucceededCount(entity.getSucceededMachineOrRdsServerDns().size());
        info.setFailedCount(entity.getFailedMachineOrRdsServerDnsData().size());
        info.setCancelledCount(entity.getCancelledMachineOrRdsServerDnsData().size());
        info.setSkippedCount(entity.getSkippedMachineOrRdsServerDnsData().size());
        postProcessInfo(info, entity);
        return info;
    }

    private boolean isWindowWithinLastTwoWeeks(final long fromTime, final long toTime) {
        final long currentTime = System.currentTimeMillis();
        // Fourteen days is 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms. The long literal keeps the
        // product from overflowing int.
        final long timeTwoWeeksAgo = currentTime - (14 * 24 * 60 * 60 * 1000L);

        // Both bounds must lie in [now - 14 days, now]; a toTime in the future sends the request
        // to the database path.
        return fromTime <= currentTime && toTime <= currentTime && fromTime >= timeTwoWeeksAgo
            && toTime >= timeTwoWeeksAgo;
    }

    private static long parseStringToLong(final String value) {
        try {
            return Long.parseLong(value);
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    private static int parseStringToInteger(final String value) {
        try {
            return Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    private boolean isCompletionTimeWithinWindow(final Long completionTime, final long fromTime,
                                                 final long toTime) {
        // A task with no completion time is treated as time 0, so it falls outside any window
        // whose fromTime is positive.
        final var time = Objects.requireNonNullElse(completionTime, 0L);
        return time >= fromTime && time <= toTime;
    }

    /**
     * Filter and sort a list of packageInfos using the QueryContext FilterContext
     *
     * @param packageInfos List of PackageInfo to filter
     * @return Filtered and sorted list of packageInfos
     */
    private List<T> filterAndSort(final List<T> packageInfos) {
        // With no search context, or a context with no filter, every entry passes; sorting is
        // always applied.
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
            .getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;

        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }

        Predicate<T> filter = packageInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        final Comparator<T> sorter = sortingHelper
            .createComparator(QueryContextHolder.getSortingContextHolder());

        // Stream.toList returns an unmodifiable list.
        return packageInfos.stream()
            .filter(filter)
            .sorted(sorter)
            .toList();
    }
}
