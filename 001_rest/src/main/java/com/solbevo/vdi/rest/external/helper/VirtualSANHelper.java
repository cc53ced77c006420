/*
 * Answers whether a vCenter can use vSAN and builds the space factors for each clone type.
 * getVsanValidationStatusFromVc fetches the vCenter record by CN, checks its version, and then
 * scans that vCenter's cached datastores. isVsanSupportedByVc first maps a vCenter GUID to the CN,
 * then reduces the status to a boolean. The cost-info methods each build a new
 * VsanDatastoreCostInfo through costInfo and read no state. The only field is the VDIContext
 * handed to the record and CN lookups.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamVCManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.model.DatastoreEnums;
import com.solbevo.vdi.rest.external.model.VsanDatastoreCostInfo;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.vcsupport25.VCUtils;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.VCInventoryUtils;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * vSAN support of a vCenter and the space factors of vSAN datastores. A vCenter supports vSAN from
 * version 6.0 and uses it once one of its datastores is a vSAN datastore. The cost factors are the
 * space one GB of data takes under the default vSAN policy (one failure tolerated by mirroring, so
 * twice the data); user data only counts for dedicated machines, and outside vSAN every factor is 1.
 */
@Component
public class VirtualSANHelper {
    private static final Logger LOGGER = Logger.getLogger(VirtualSANHelper.class);

    /**
     * When compareVersions ranks a version below this one, the result is VSAN_UNSUPPORTED_VC
     * before any datastore is read.
     */
    private static final String VSAN_MIN_VC_VERSION = "6.0";

    /**
     * Each space category that vSAN stores in mirrored form is multiplied by this factor; a 0 in
     * the cost methods marks a category that the clone type does not use.
     */
    private static final int MIRROR_FACTOR = 2;

    private final VDIContext vdiContext;

    @Autowired
    public VirtualSANHelper(VDIContext vdiContext) {
        this.vdiContext = vdiContext;
    }

    /**
     * The checks run in order and stop at the first decisive one. The vCenter record and its
     * version come first, then the datastore cache. An ADAMServerException from the record lookup
     * passes straight to the caller.
     */
    public IVirtualCenter.VsanValidationStatus getVsanValidationStatusFromVc(String vcCn) throws ADAMServerException {
        VC vc = AdamVCManager.getInstance().getById(vdiContext, vcCn);
        String version = VCInventoryUtils.getVersion(vc);
        // A vCenter that reports no version counts as unsupported rather than being compared.
        if (version == null || VCUtils.compareVersions(version, VSAN_MIN_VC_VERSION) < 0) {
            return IVirtualCenter.VsanValidationStatus.VSAN_UNSUPPORTED_VC;
        }
        VcCachingManager vcCache = VcCachingManager.getInstance(vcCn);
        // One datastore whose summary type equals VSAN, ignoring case, is enough, and anyMatch
        // stops there. An empty datastore list yields VSAN_NOT_CONFIGURED.
        boolean hasVsanDatastore = vcCache.getDatastoreMoids().stream()
                .map(vcCache::getDatastore)
                .map(CachedDatastore::getSummaryType)
                .anyMatch(DatastoreEnums.DatastoreFileSystemType.VSAN.name()::equalsIgnoreCase);
        return hasVsanDatastore ? IVirtualCenter.VsanValidationStatus.VSAN_VALIDATION_OK
                : IVirtualCenter.VsanValidationStatus.VSAN_NOT_CONFIGURED;
    }

    /**
     * Takes the vCenter GUID, not the CN. The checked directory error becomes an unchecked
     * UnexpectedServerException, so callers need no throws clause.
     */
    public boolean isVsanSupportedByVc(String vcenterId) {
        try {
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(vdiContext, vcenterId);
            return getVsanValidationStatusFromVc(vcCn) == IVirtualCenter.VsanValidationStatus.VSAN_VALIDATION_OK;
        } catch (ADAMServerException e) {
            LOGGER.trace(e);
            // The cast passes null as the whole varargs array, not as a single null argument.
            throw new UnexpectedServerException("external.datastore.requirement.compute.unexpected.error",
                    (Object[]) null);
        }
    }

    public VsanDatastoreCostInfo getDefaultVsanDatastoreCostInfo() {
        return costInfo(1, 1, 1, 1);
    }

    /**
     * The arguments follow costInfo's order (os, replica, userData, fullClone). Full clones have
     * no replica, so replica is 0. The floating variant also drops user data.
     */
    public VsanDatastoreCostInfo getVsanDatastoreCostInfoForDedicatedFullClone(String vcenterId) {
        return costInfo(MIRROR_FACTOR, 0, MIRROR_FACTOR, MIRROR_FACTOR);
    }

    public VsanDatastoreCostInfo getVsanDatastoreCostInfoForFloatingFullClone(String vcenterId) {
        return costInfo(MIRROR_FACTOR, 0, 0, MIRROR_FACTOR);
    }

    /**
     * A dedicated instant clone gives 2, 2, 2, 0: OS, replica and user data are mirrored, and
     * there is no full-clone copy.
     */
    public VsanDatastoreCostInfo getVsanDatastoreCostInfoForDedicatedInstantClone(String vcenterId) {
        return costInfo(MIRROR_FACTOR, MIRROR_FACTOR, MIRROR_FACTOR, 0);
    }

    public VsanDatastoreCostInfo getVsanDatastoreCostInfoForFloatingInstantClone(String vcenterId) {
        return costInfo(MIRROR_FACTOR, MIRROR_FACTOR, 0, 0);
    }

    /**
     * Factors are whole multipliers of raw size. With MIRROR_FACTOR 2, 40 GB of OS data counts as
     * 80 GB, and a factor of 0 counts it as nothing.
     */
    private static VsanDatastoreCostInfo costInfo(int os, int replica, int userData, int fullClone) {
        VsanDatastoreCostInfo info = new VsanDatastoreCostInfo();
        info.setOsFactor(os);
        info.setReplicaFactor(replica);
        info.setUserDataFactor(userData);
        info.setFullCloneFactor(fullClone);
        return info;
    }
}
