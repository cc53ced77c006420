/*
 * Serves license usage figures for monitoring: one method returns a snapshot of current counts
 * paired with their highest recorded values, and another returns daily peak concurrent connection
 * counts within a date range. Both public methods first run the same privilege check, then read
 * counters from the process-wide DesktopTracker singleton. The daily history is mapped by
 * position, so entry i of the counts array belongs to the history start date plus i days. Date
 * bounds are inclusive, and a null bound is not applied.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.monitor.model.LicenseUsageMetricsInfo;
import com.solbevo.vdi.rest.monitor.model.LicenseUsageTrendsInfo;
import com.solbevo.vdi.sessionclientapi.DailyCcuPeakHistory;
import com.solbevo.vdi.sessionclientapi.SessionCounters;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LicenseUsageMonitorService {

    /**
     * Set once by the constructor and used only by the privilege check.
     */
    PermissionHelper permissionHelper;

    @Autowired
    public LicenseUsageMonitorService(PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    /**
     * Fills two parallel metric objects, one with live counters and one with their high-water
     * counters, then wraps both in a single response.
     */
    public LicenseUsageMetricsInfo getLicenseUsageMetrics() {
        enforceGlobalConfigViewPrivilege();

        DesktopTracker tracker = DesktopTracker.getInstance();
        SessionCounters sessionCounters = tracker.getSessionCounters();
        LicenseUsageMetricsInfo licenseUsageMetricsInfo = new LicenseUsageMetricsInfo();
        LicenseUsageMetricsInfo.UsageStatisticsLicensingMetrics currentUsage = new LicenseUsageMetricsInfo.UsageStatisticsLicensingMetrics();
        LicenseUsageMetricsInfo.UsageStatisticsLicensingMetrics highestUsage = new LicenseUsageMetricsInfo.UsageStatisticsLicensingMetrics();
        currentUsage.setTotalConcurrentConnections(sessionCounters.getNumCCUCount());
        highestUsage.setTotalConcurrentConnections(sessionCounters.getNumCCUCountHigh());

        currentUsage.setTotalNamedUsers(sessionCounters.getNumNUCount());
        // Named users have no high-water counter among these SessionCounters calls, so the
        // highest-usage side is left null for this field.
        highestUsage.setTotalNamedUsers(null);  // actually, no value

        currentUsage.setTotalConcurrentSessions(sessionCounters.getNumSessions());
        highestUsage.setTotalConcurrentSessions(sessionCounters.getNumSessionsHigh());

        currentUsage.setConcurrentFullVmSessions(sessionCounters.getNumFullVmSessions());
        highestUsage.setConcurrentFullVmSessions(sessionCounters.getNumFullVmSessionsHigh());

        currentUsage.setConcurrentUnmanagedVmSessions(sessionCounters.getNumUnmanagedSessions());
        highestUsage.setConcurrentUnmanagedVmSessions(sessionCounters.getNumUnmanagedSessionsHigh());

        currentUsage.setConcurrentApplicationSessions(sessionCounters.getNumApplicationSessions());
        highestUsage.setConcurrentApplicationSessions(sessionCounters.getNumApplicationSessionsHigh());

        currentUsage.setConcurrentCollaborativeSessions(sessionCounters.getNumCollabSessions());
        highestUsage.setConcurrentCollaborativeSessions(sessionCounters.getNumCollabSessionsHigh());

        currentUsage.setTotalCollaborators(sessionCounters.getNumCollabConnectedSessions());
        highestUsage.setTotalCollaborators(sessionCounters.getNumCollabConnectedSessionsHigh());

        licenseUsageMetricsInfo.setCurrentUsage(currentUsage);
        licenseUsageMetricsInfo.setHighestUsage(highestUsage);
        return licenseUsageMetricsInfo;
    }

    /**
     * Requires GLOBAL_CONFIG_VIEW and passes the message key used when the check fails; each
     * public method calls this before reading any counter.
     */
    private void enforceGlobalConfigViewPrivilege( ) {
        permissionHelper.enforcePrivileges("monitor.license-usage-metrics.read.permission.error",null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    /**
     * Null bounds leave that side of the range open. With maxConsumed, only the day with the
     * largest count is returned; Stream.max keeps the first of equal values, so counts {3, 7, 7}
     * return the entry for the second day.
     */
    public List<LicenseUsageTrendsInfo> getDailyPeakCCU(LocalDate startDate, LocalDate endDate, boolean maxConsumed) {
        enforceGlobalConfigViewPrivilege();

        DesktopTracker tracker = DesktopTracker.getInstance();
        SessionCounters sessionCounters = tracker.getSessionCounters();
        DailyCcuPeakHistory peaks = sessionCounters.getDailyCcuPeakHistory();
        List<LicenseUsageTrendsInfo> entries = mapCcuPeaks(peaks, startDate, endDate);

        // An empty mapped list is returned unchanged, so maxConsumed on an empty range still
        // yields an empty list.
        if(maxConsumed && !entries.isEmpty()) {
            return entries.stream()
                    .max(Comparator.comparingInt(LicenseUsageTrendsInfo::getConsumed))
                    .map(List::of)  // Convert the Optional<T> to List<T> with the found element
                    .orElse(List.of());  // If no element found, return an empty list
        } else return entries;
    }

    /**
     * For example, if the history starts on day D with counts {4, 9, 2} and both bounds are D+1,
     * only the entry (D+1, 9) is kept.
     */
    private List<LicenseUsageTrendsInfo> mapCcuPeaks(DailyCcuPeakHistory peaks, LocalDate startDate, LocalDate endDate) {
        List<LicenseUsageTrendsInfo> entries = new ArrayList<>();
        // A missing history or a history without a start date produces an empty list rather than
        // an error.
        if (peaks != null && peaks.getStartDate() != null) {
            LocalDate seqStartDate = peaks.getStartDate();
            int[] counts = peaks.getCounts();
            for (int i = 0; i < counts.length; i++) {
                LocalDate date = seqStartDate.plusDays(i);
                // Skip days not within the requested date range
                if(!isOutsideDateRange(startDate, endDate, date)) {
                    LicenseUsageTrendsInfo info = new LicenseUsageTrendsInfo();
                    // ISO_LOCAL_DATE gives the year-month-day form with zero padding.
                    info.setDate(date.format(DateTimeFormatter.ISO_LOCAL_DATE));
                    info.setConsumed(counts[i]);
                    entries.add(info);
                }
            }
        }
        return entries;
    }

    /**
     * A day equal to either bound counts as inside, because only strictly earlier or strictly
     * later days are rejected.
     */
    private boolean isOutsideDateRange(LocalDate startDate, LocalDate endDate, LocalDate countDate) {
        return (startDate != null && countDate.isBefore(startDate)) ||
                (endDate != null && countDate.isAfter(endDate));
    }
}
