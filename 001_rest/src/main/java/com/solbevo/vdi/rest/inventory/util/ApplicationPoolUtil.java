/*
 * Reads application pool records from one DAL object store and answers questions about them by
 * building attribute filters on farm id, executable path or desktop/farm DN. The methods count
 * matches, test whether any match exists, collect matching object ids, or build
 * missing-application entries for a caller's list. Every paged result is opened in
 * try-with-resources so it is closed even when iteration throws. Only the server-to-count map
 * turns a DataLayerException into an UnexpectedServerException; resolveApplicationPoolId returns
 * null on any lookup failure instead.
 */
package com.solbevo.vdi.rest.inventory.util;

import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.FarmHealthMissingApplicationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationPoolUtil {
    private final static Logger log = Logger.getLogger(ApplicationPoolUtil.class);
    private final DALObjectStore appStore;

    @Autowired
    public ApplicationPoolUtil(final DefaultDALContext context) {
        // The store is resolved once here from the read entity definition and shared by every
        // method of this bean.
        this.appStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY.getObjectStore(context);
    }

    /**
     * Returns the count of application pools that are associated with farm
     * @param farmId
     */
    public int getApplicationCountAssociatedWithFarm(final String farmId) {
        // The farm id is matched ignoring case, so "Farm1" and "farm1" count the same pools.
        final AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.FARM_ID, farmId);
        return this.appStore.countWithFilter(attrFilter);
    }

    /**
     * Returns a map of RDSH Server DN to number of applications associated with a farm
     */
    public Map<String, Integer> getServerDnToAppCountMap(){
        try(DALObjectStore.DALPagedResult pagedResult =
        this.appStore.list()) {
            // Pools with a blank DN are dropped, and the key is the lowercased name that
            // Util.nameFromDn takes from the DN, so differently cased DNs merge. For example, two
            // pools on a DN named "RDS1" and one on "rds1" give {"rds1"=3}. counting() yields
            // Long, so collectingAndThen narrows each count to int.
            return StreamSupport.stream(pagedResult.spliterator(), false)
            .map(po -> po.get(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN))
            .filter(dn -> !RestStringUtils.isBlank(dn))
            .map(dn -> Util.nameFromDn(dn).toLowerCase())
            .collect(Collectors.groupingBy(Function.identity(),
                    Collectors.collectingAndThen(Collectors.counting(), Long::intValue)));
        } catch (DataLayerException e) {
            // The cause is logged only at trace level and is not attached to the thrown exception,
            // which carries just the message key.
            log.trace("Failed to get application count for farms", e);
            throw new UnexpectedServerException("inventory.application-pool.read.unexpected.error", null);
        }
    }

    /**
     * Is application pool present with {@code appExePath}
     * @param farmId, appExePath
     */
    public boolean isApplicationInfoPresentByExePath(final String farmId, final String appExePath) {
        final List<AttrFilter> filterList = new ArrayList<>();
        filterList.add(AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.FARM_ID, farmId));
        // The two filters are combined with And below, so a pool must belong to the farm and have
        // this executable path.
        filterList.add(AttrFilter.checkIsEquals(ApplicationPoolEntityDefinition.EXECUTABLE_PATH, appExePath));
        final AttrFilter filter = AttrFilter.And(filterList);
        try(DALObjectStore.DALPagedResult pagedResult = this.appStore.filter(filter)) {
            // A null result or one with no first page means no match; the result is never
            // iterated, only checked for a first entry.
            if(pagedResult == null || !pagedResult.hasMore()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Add missing application pool properties {@code missingApplications}
     * @param farmId, appExePath
     */
    public void addApplicationInfoPresentByExePath(final String farmId, final String appExePath, List <FarmHealthMissingApplicationInfo> missingApplications) {
        final List<AttrFilter> filterList = new ArrayList<>();
        filterList.add(AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.FARM_ID, farmId));
        filterList.add(AttrFilter.checkIsEquals(ApplicationPoolEntityDefinition.EXECUTABLE_PATH, appExePath));

        final AttrFilter filter = AttrFilter.And(filterList);
        try(DALObjectStore.DALPagedResult pagedResult = this.appStore.filter(filter)) {
            // Each matching pool is appended to the caller's list, which is changed in place;
            // calling twice for the same farm and path adds the same pools again.
            for(final DALObjectStore.DALPartialObject po : pagedResult) {
                final FarmHealthMissingApplicationInfo missingAppInfo = new FarmHealthMissingApplicationInfo(
                        po.get(ApplicationPoolEntityDefinition.OBJECT_GUID),
                        po.getObjectId(), appExePath);
                missingApplications.add(missingAppInfo);
            }
        }
    }

    /**
     * Get the list of application pools associated with Farm
     */
    public List<String> getApplicationPoolsAssociatedWithFarm(final String farmCN) {
        // The stored attribute holds a full DN, so the farm CN is turned into one before matching.
        final String farmDn = LocalLDAPObjectStoreFactories.FARM.getDN(farmCN);
        final AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN, farmDn);

        List<String> associatedApps = new ArrayList<>();
        try(DALObjectStore.DALPagedResult pagedResult = appStore.filter(attrFilter)) {
            for(final DALObjectStore.DALPartialObject po : pagedResult) {
                // The list is empty when no pool points at the farm.
                associatedApps.add(po.getObjectId());
            }
        }

        return associatedApps;
    }

    /**
     * Returns the count of application pools that are associated with desktop
     * @param desktopCn
     */
    public int getApplicationCountAssociatedWithDesktop(final String desktopCn) {
        // A null CN gives a null DN, which is passed to the filter unchanged rather than returning
        // early.
        String desktopDN = desktopCn != null ? LocalLDAPObjectStoreFactories.POOL.getDN(desktopCn) : null;
        final AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN, desktopDN);
        return this.appStore.countWithFilter(attrFilter);
    }

    /**
     * Resolve the GUID of the application pool for the given CN.
     *
     * @param applicationCn application pool common name
     * @return the object GUID, or null when no application pool exists for the CN or resolution fails
     */
    public String resolveApplicationPoolId(String applicationCn) {
        // Blank input returns null without touching the store.
        if (RestStringUtils.isBlank(applicationCn)) {
            return null;
        }
        try {
            DALObjectStore.DALPartialObject po = appStore.get(applicationCn);
            return po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);
        } catch (ObjectNotFound e) {
            // A missing pool and any other data-layer failure both end in a null result, so
            // callers cannot tell them apart.
            log.debug("No application pool found for CN {}.", new Object[]{ applicationCn });
        } catch (DataLayerException e) {
            log.debug("Failed to resolve application pool id for CN " + applicationCn, e);
        }
        return null;
    }
}
