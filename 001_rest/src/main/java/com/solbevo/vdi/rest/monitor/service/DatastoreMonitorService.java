/*
 * Reports how much space each automated desktop pool or automated farm uses on one datastore, as
 * seen from a host or cluster in a vCenter. The public list method checks privileges and resolves
 * the datastore id to its path. It then keeps the tracked pools that pass the path and type filter
 * and builds one usage record per pool. Each record's used space is the sum of the pool's virtual
 * disk capacities on that datastore, read from the vCenter cache and multiplied by a vSAN
 * protection factor on vSAN datastores.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.desktopcontroller.SPBMUtils;
import com.solbevo.vdi.desktopcontroller.VirtualCenterDriver;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.model.DatastoreEnums;
import com.solbevo.vdi.rest.external.model.DatastoreInfo;
import com.solbevo.vdi.rest.external.service.DatastoreService;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolOrFarmDatastoreUsageInfo;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DatastoreMonitorService {

    private static final Logger LOGGER = Logger.getLogger(DatastoreMonitorService.class);

    private final PermissionHelper permissionHelper;
    private final VDIContext vdiContext;
    private final DatastoreService datastoreService;

    @Autowired
    public DatastoreMonitorService(final PermissionHelper permissionHelper, final VDIContext vdiContext,
            final DatastoreService datastoreService) {
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        this.datastoreService = datastoreService;
    }

    /**
     * Any one of the pool, global config or vCenter config view privileges is enough. An
     * EntityNotFoundException is thrown when no datastore under the host or cluster has the given
     * id, or when the vCenter lookup fails with an ADAM error. An UnexpectedServerException from
     * the lookups is rethrown under a monitor-specific message key.
     */
    public List<DesktopPoolOrFarmDatastoreUsageInfo> listDesktopPoolOrFarmDatastoreUsageInfo(final String vcenterId, final String datastoreId,
            final String hostOrClusterId) {
        this.permissionHelper.enforceAtLeastOnePrivilege("monitor.datastore.read.permission.error",
                null, null, List.of(AdminPrivilege.POOL_VIEW, AdminPrivilege.GLOBAL_CONFIG_VIEW, AdminPrivilege.VC_CONFIG_VIEW));
        final Set<PoolInformation> pools = DesktopTracker.getInstance().getAllPools();
        String datastorePath = null;
        try {

            final List<DatastoreInfo> datastoreInfos = this.datastoreService.listDatastoresByHostOrCluster(vcenterId, hostOrClusterId, false);
            final String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
            datastorePath = datastoreInfos.stream()
                    .filter(ds -> ds.getId().equals(datastoreId))
                    .findFirst()
                    .orElseThrow(() -> new EntityNotFoundException("external.datastore.find.error", (Object[]) null, datastoreId))
                    .getPath();
            // The lambdas below cannot capture the reassigned datastorePath, so it is copied into
            // an effectively final local.
            final String finalDatastorePath = datastorePath;
            return pools.stream().filter(poolInformation -> validatePoolsForUsageMetrics(finalDatastorePath, poolInformation))
                    .map(poolInfo -> populateUsageInfo(datastoreId, vcCn, finalDatastorePath, poolInfo)).collect(Collectors.toList());
        } catch (ADAMServerException e) {
            LOGGER.debug("Unable to prepare Virtual Center Information.", e);
            throw new EntityNotFoundException("external.virtual-center.find.error",
                    (Object[]) null, vcenterId, e);
        } catch (UnexpectedServerException e) {
            throw new UnexpectedServerException("monitor.datastore-usage-metrics.read.unexpected.error", null, e);
        }
    }

    /**
     * The record is named by the denormalized CN when present, otherwise by the CN, and it gets
     * either a farm id or a desktop pool id. Automated farms and NGVC-provisioned pool types count
     * as instant clones and all others as full clones. Persistent types are dedicated and the rest
     * floating.
     */
    private DesktopPoolOrFarmDatastoreUsageInfo populateUsageInfo(final String datastoreId, final String vcCn, final String datastorePath, final PoolInformation poolInfo) {
        final DesktopPoolOrFarmDatastoreUsageInfo usageInfo = new DesktopPoolOrFarmDatastoreUsageInfo();
        usageInfo.setName(poolInfo.getDenormalizedCN().orElseGet(poolInfo::getCn));
        if (poolInfo.isAutomatedFarm()) {
            usageInfo.setFarmId(poolInfo.getServerGroupObjectGUID());
        } else {
            usageInfo.setDesktopPoolId(poolInfo.getDesktopPoolObjectGUID());
        }
        if (poolInfo.isAutomatedFarm() || poolInfo.getPoolType().isNgvcProvisioned()) {
            usageInfo.setSource(DatastoreEnums.Source.INSTANT_CLONE);
        } else {
            usageInfo.setSource(DatastoreEnums.Source.FULL_CLONE);
        }

        usageInfo.setUserAssignment(
                poolInfo.getPoolType().isPersistent() ? DatastoreEnums.UserAssignment.DEDICATED : DatastoreEnums.UserAssignment.FLOATING);
        final List<String> datastorePaths = Collections.unmodifiableList(poolInfo.getVmDatastores());
        // Other datastores are listed only when the pool uses more than one. The copy is needed
        // because the unmodifiable view rejects remove. Example: paths [A, B] with A requested
        // give [B].
        if (datastorePaths.size() > 1) {
            final List<String> otherDatastores = new ArrayList<>(datastorePaths);
            otherDatastores.remove(datastorePath);
            usageInfo.setOtherDatastoreNames(otherDatastores);
        }

        usageInfo.setUsedSpaceInGb(getCurrentPoolDiskSize(poolInfo, vcCn, datastoreId));
        return usageInfo;
    }

    /**
     * A pool is kept only when it is not a manual pool or manual farm, lists the given path among
     * its VM datastores, and maps to AUTOMATED, or to RDS backed by an automated farm.
     */
    private static boolean validatePoolsForUsageMetrics(final String datastorePath, final PoolInformation poolInfo) {
        if (poolInfo.isManualPool() || poolInfo.isManualFarm()) {
            return false;
        }
        if (!poolInfo.getVmDatastores().contains(datastorePath)) {
            return false;
        }
        final DesktopPoolEnums.DesktopPoolType poolType = InventoryUtil.getDesktopPoolType(poolInfo.getPoolType());
        return (DesktopPoolEnums.DesktopPoolType.AUTOMATED == poolType)
                || (DesktopPoolEnums.DesktopPoolType.RDS == poolType && poolInfo.isAutomatedFarm());
    }

    /**
     * Capacities are summed in KB, then converted to GB by integer division by 1024*1024, which
     * drops fractions. For example, 3,000,000 KB gives 2 GB.
     */
    private long getCurrentPoolDiskSize(final PoolInformation pool, final String vcGuid, final String datastoreId) {
        boolean useVsan = false;
        VirtualCenterDriver vcDriver = null;
        final VcCachingManager vccache = VcCachingManager.getInstance(vcGuid);
        final CachedDatastore dscache = vccache.getDatastore(datastoreId);
        // On vSAN the pool's driver is needed to look up each disk's protection factor; otherwise
        // the factor stays 1.
        if (DatastoreEnums.DatastoreFileSystemType.VSAN.name().equalsIgnoreCase(dscache.getSummaryType())) {
            useVsan = true;
            vcDriver = (VirtualCenterDriver) pool.getDriver();
        }
        Set<VmInformation> vmInfos = new HashSet<>();
        // The VM set is read under the pool's read lock. If the lock is not obtained, the set
        // stays empty and the result is 0.
        if (pool.lockForRead()) {
            try {
                vmInfos = pool.getVms();
            } finally {
                pool.releaseReadLock();
            }
        }

        final boolean finalUseVsan = useVsan;
        final VirtualCenterDriver finalVcDriver = vcDriver;
        // VMs, disk id lists and disks missing from the cache are skipped instead of failing. Only
        // disks whose datastore MoID matches this datastore's, ignoring case, are counted.
        final long sizeInKB = vmInfos.stream()
                .map(vm -> vccache.getVirtualMachine(vm.getMoid()))
                .filter(Objects::nonNull)
                .map(CachedVirtualMachine::getVirtualDiskIds)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .map(vccache::getVirtualDisk)
                .filter(Objects::nonNull)
                .filter(virtualDisk -> dscache.getMoid().equalsIgnoreCase(virtualDisk.getDatastoreMoid()))
                .map(virtualDisk -> {
                    int vsanFactor = 1;
                    if (finalUseVsan) {
                        // Capacity is multiplied by the factor, so 104,857,600 KB with a factor of
                        // 2 counts as 209,715,200 KB.
                        vsanFactor = SPBMUtils.getVsanDataProtectionFactor(finalVcDriver, virtualDisk.getVmMoid(), virtualDisk.getKey());
                    }
                    return virtualDisk.getCapacityInKB() * vsanFactor;
                })
                .reduce(0L, Long::sum);
        return (sizeInKB / (1024 * 1024));
    }
}
