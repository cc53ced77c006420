/*
 * Builds a DATASTORE health summary from the datastore cache of every VC that ViewMonitor reports.
 * Each cached datastore counts as healthy or error by its accessibility, and its capacity and free
 * space are summed and reported, divided by 1024*1024, in the additional info map. Returns null
 * when there are no VCs or no datastores were listed.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.coreadmin.monitor.ViewMonitor;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Class DatastoreHandler.
 */
public class DatastoreHandler implements HealthStatusComputationHandler {

    /**
     * Taken once from ViewMonitor.getViewMonitor() when the handler is built, and reused by every
     * call.
     */
    private final ViewMonitor viewMonitor = ViewMonitor.getViewMonitor();

    private static final Logger LOGGER = Logger.getLogger(DatastoreHandler.class);

    /**
     * Instantiates a new datastore handler.
     */
    @Autowired
    public DatastoreHandler() {
        // Empty Constructor
    }

    /**
     * Compute health.
     *
     * @return the health metrics Info
     */
    @Override
    public HealthMetricsInfo computeHealth() {
        List<String> vcs = viewMonitor.getVCMonitorIdentities();
        if (vcs == null || vcs.isEmpty()) {
            return null;
        }
        HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
        healthMetricsInfo.setComponent(HealthMetricsEnums.Component.DATASTORE);
        long capacity = 0;
        long freespace = 0;
        for (String vc : vcs) {
            List<String> datastoreMoids = null;
            try {
                datastoreMoids = CachedDatastore.getMoids(vc);
            } catch (NotInCacheException e) {
                LOGGER.error("Error while fetching datastoreMoids ", e);
            }
            if (datastoreMoids == null) {
                continue;
            }
            // The total counts every listed moid, including those whose cache lookup fails below,
            // so the total can exceed healthy plus error.
            healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount() + datastoreMoids.size());
            for (String moid : datastoreMoids) {
                CachedDatastore dsCache = null;
                try {
                    dsCache = CachedDatastore.get(vc, moid);
                } catch (NotInCacheException e) {
                    LOGGER.error("Error while fetching cached datastore ", e);
                }
                if (dsCache != null) {
                    Boolean dsAccessible = dsCache.getSummaryAccessible();
                    // Unknown accessibility (null) is counted as healthy; only an explicit false
                    // counts as an error.
                    if (dsAccessible == null || dsAccessible) {
                        healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
                    } else {
                        healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
                    }
                    // Sizes are added only for datastores found in the cache.
                    capacity += dsCache.getSummaryCapacity();
                    freespace += dsCache.getSummaryFreeSpace();
                }
            }
        }
        HashMap<String, String> details = new HashMap<>();
        // Long division happens before the conversion to Double, so the fraction is lost:
        // 3,670,016 / 1,048,576 gives 3 and the string "3.0".
        details.put("capacityMB", Double.toString(capacity / (1024 * 1024)));
        details.put("freespaceMB", Double.toString(freespace / (1024 * 1024)));
        healthMetricsInfo.setAdditionalInfo(details);

        // The details are built either way, but a zero total, as when every VC was skipped,
        // returns null.
        return healthMetricsInfo.getTotalCount() > 0 ? healthMetricsInfo : null;
    }
}
