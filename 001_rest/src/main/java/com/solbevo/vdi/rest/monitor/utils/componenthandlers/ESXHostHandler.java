package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.coreadmin.monitor.ViewMonitor;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.coreadmin.vccache.CachedHostSystem;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Counts ESX hosts across every monitored vCenter: a connected host in a vGPU-homogeneous cluster
 * is healthy, a connected host in a mixed cluster is a warning, and any other connection state is
 * an error.
 */
public class ESXHostHandler implements HealthStatusComputationHandler {

    private static final Logger LOGGER = Logger.getLogger(ESXHostHandler.class);

    private ViewMonitor viewMonitor = ViewMonitor.getViewMonitor();

    public ESXHostHandler() {
    }

    @Override
    public HealthMetricsInfo computeHealth() {

        List<String> vcs = viewMonitor.getVCMonitorIdentities();
        if (vcs == null || vcs.isEmpty()) {
            // Returning null rather than an empty info means no vCenter is monitored, so no ESX
            // component is reported.
            return null;
        }

        HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
        healthMetricsInfo.setComponent(HealthMetricsEnums.Component.ESX_HOST);

        for (String vc : vcs) {
            List<String> hostMoids = null;
            try {
                hostMoids = CachedHostSystem.getMoids(vc);
            } catch (NotInCacheException e) {
                LOGGER.debug("Error while getting the computing the ESX health ", e);
            }
            // A vCenter whose host list is missing from the cache is skipped, and it adds nothing
            // to the total.
            if (hostMoids == null || hostMoids.isEmpty()) {
                continue;
            }
            try {
                // This runs before the total is raised, so if a cache miss here throws, the whole
                // vCenter adds nothing to any count.
                Map<String, Boolean> clusterName2Homogeniety = getGRIDHomogenietyByCluster(hostMoids, vc);
                // The total takes every listed moid. A host that later misses the cache still
                // counts toward the total but lands in no bucket, so the buckets can sum to less
                // than the total.
                healthMetricsInfo.setTotalCount(healthMetricsInfo.getTotalCount() + hostMoids.size());
                for (String moid : hostMoids) {
                    CachedHostSystem hostcache = null;
                    try {
                        hostcache = CachedHostSystem.get(vc, moid);
                    } catch (NotInCacheException e) {
                        LOGGER.debug("Error while getting the computing the ESX health ", e);
                    }
                    if (hostcache != null) {
                        CachedHostSystem.ConnectionState state = hostcache.getRuntimeConnectionState();
                        if (state == CachedHostSystem.ConnectionState.CONNECTED) {
                            if (isGRIDHomogenietyByCluster(clusterName2Homogeniety, vc, hostcache)) {
                                healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
                            } else {
                                LOGGER.debug("Incrementing the warning count : Reason : NVIDIA GRID vGPU support has detected a mismatch with the supported vGPUs. ");
                                healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
                            }
                        } else {
                            LOGGER.debug("Incrementing the error count : Reason :  hos status is {}", state);
                            healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
                        }

                    }
                }
            } catch (NotInCacheException e) {
                LOGGER.debug("Failed to retrieve the resource for the vc : {}", vc);
            }

        }

        // If every vCenter was skipped, the total is still 0 and null is returned, matching the
        // no-vCenter case.
        return healthMetricsInfo.getTotalCount() > 0 ? healthMetricsInfo : null;
    }


    /**
     * Returns true if the host's cluster has homogeneous vGPU types across its hosts,
     * or if the cluster is not known.
     *
     * @param clusterName2Homogeniety cluster name to homogeneity map
     * @param vc                      the vCenter identity
     * @param hostCache               the cached host
     * @return whether the host's cluster is homogeneous
     */
    private boolean isGRIDHomogenietyByCluster(Map<String, Boolean> clusterName2Homogeniety, String vc, CachedHostSystem hostCache) {
        boolean isGRIDHomogenousOnCluster = true;
        try {
            // With no map, or with a cluster that was never registered (for example a null cluster
            // name), the host counts as homogeneous.
            if (clusterName2Homogeniety != null) {
                String clusterName = getClusterNameForHost(vc, hostCache);
                if (clusterName2Homogeniety.containsKey(clusterName)) {
                    // A null value in the map reads as not homogeneous.
                    isGRIDHomogenousOnCluster = Boolean.TRUE.equals(clusterName2Homogeniety.get(clusterName));
                }
            }
        } catch (NotInCacheException e) {
            LOGGER.debug("Failed to retrieve the resource for the vc : {}", vc);
        }

        return isGRIDHomogenousOnCluster;
    }


    /**
     * Returns clusterName vs. Homogeniety of hosts.
     *
     * @param hostMoids the host moids
     * @param vc        the vCenter identity
     * @return cluster name to homogeneity map
     * @throws NotInCacheException if a host or cluster is not in the cache
     */
    private Map<String, Boolean> getGRIDHomogenietyByCluster(List<String> hostMoids, String vc)
            throws NotInCacheException {

        // A cluster is homogeneous when all its hosts report the same set of shared passthru GPU
        // types, with order and duplicates ignored. Example: {A,B} and {B,A} match, but {A} and
        // {A,B} flag the cluster false.
        Map<String, Boolean> clusterName2Homogeniety = new HashMap<>();
        Map<String, Set<String>> clusterName2VGPUTypes = new HashMap<>();
        String clusterName;

        for (String hostMoid : hostMoids) {
            // One uncached host or cluster throws, and the exception ends the whole map build.
            CachedHostSystem hostCache = CachedHostSystem.get(vc, hostMoid);
            if (null == hostCache) {
                continue;
            }
            clusterName = getClusterNameForHost(vc, hostCache);

            if (clusterName == null) {
                continue;
            }

            if (hostCache.getConfigSharedPassthruGpuTypes() != null) {
                Set<String> curvGPUTypes = new HashSet<String>();
                // Copying into a set makes the compare ignore order and duplicates.
                curvGPUTypes.addAll(hostCache.getConfigSharedPassthruGpuTypes());


                //If Cluster name is not stored
                //  Register clusterName to VGPUTypes map with VGPUTypes
                //  Register clusterName to  Homogeniety())
                if (!clusterName2VGPUTypes.containsKey(clusterName)) {
                    clusterName2VGPUTypes.put(clusterName, curvGPUTypes);
                    clusterName2Homogeniety.put(clusterName, true);

                } else {
                    //  validate Homogeniety
                    if (Boolean.TRUE.equals(clusterName2Homogeniety.get(clusterName))) {
                        Set<String> clustervGPUTypes = clusterName2VGPUTypes.get(clusterName);
                        if (!curvGPUTypes.equals(clustervGPUTypes)) {
                            clusterName2Homogeniety.put(clusterName, false);
                        }
                    }

                }
            } else {
                //If Cluster name is not stored
                if (!clusterName2VGPUTypes.containsKey(clusterName)) {
                    // A null entry stands for a host with no GPU type list. A later host with a
                    // list finds the key present and is compared against null, so the cluster
                    // becomes false.
                    clusterName2VGPUTypes.put(clusterName, null);
                    clusterName2Homogeniety.put(clusterName, true);

                } else {
                    //  validate Homogeniety
                    if (clusterName2VGPUTypes.get(clusterName) != null) {
                        clusterName2Homogeniety.put(clusterName, false);
                    }
                }
            }
        }
        return clusterName2Homogeniety;
    }


    /**
     * Gets the cluster name for the given host.
     *
     * @param vc        the vCenter identity
     * @param hostCache the cached host
     * @return the cluster name, or null if the cluster is not found
     * @throws NotInCacheException if the cluster is not in the cache
     */
    private String getClusterNameForHost(String vc, CachedHostSystem hostCache)
            throws NotInCacheException {
        String clusterMoid = hostCache.getParentComputeResourceMoid();
        CachedComputeResource cluster = CachedComputeResource.get(vc, clusterMoid);
        // Returns null when the parent compute resource is not cached as null, and the caller
        // skips that host.
        return cluster == null ? null : cluster.getName();
    }
}
