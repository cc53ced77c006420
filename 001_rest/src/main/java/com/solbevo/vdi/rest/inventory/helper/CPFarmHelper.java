/*
 * Keeps farm-level settings in step with the records tied to a farm, and turns data-layer failures
 * into REST exceptions. Four DAL object stores are built once in the constructor from one
 * DefaultDALContext and shared by every method. The write methods push values onto linked records:
 * the access group DN onto RDS servers, application pools and desktop pools, the max-sessions
 * value onto RDS servers, and the default display protocol onto desktop pools. Each record is
 * written on its own. Max-sessions reads start from the stored farm attribute and are then
 * overridden by machine data from the DesktopTracker cache when that cache has machines for the
 * farm.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;

import java.text.MessageFormat;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CPFarmHelper {

    private static final Logger LOGGER = Logger.getLogger(CPFarmHelper.class);

    /**
     * Entitlement records queried by the farm's DN in getAssociatedRDSDesktopPO.
     */
    private final DALObjectStore poolEntitlementStore;
    /**
     * Desktop pools, selected by farm id in updateAssociatedDesktop.
     */
    private final DALObjectStore desktopUpdateObjectStore;
    /**
     * Application pools, selected by farm id in updateAssociatedApplication.
     */
    private final DALObjectStore applicationPoolUpdateObjectStore;
    /**
     * RDS server records, fetched by object GUID for folder updates and by an object id derived
     * from a machine DN for max-sessions updates.
     */
    private final DALObjectStore rdsServerUpdateObjectStore;

    @Autowired
    public CPFarmHelper(final DefaultDALContext defaultDALContext) {
        this.poolEntitlementStore = CPDesktopPoolEntityDefinition.LDAP_POOL_DN_ENTITLEMENT_ENTITY
                .getObjectStore(defaultDALContext);
        this.rdsServerUpdateObjectStore = RDSServerEntityDefinition.RDSSERVER_FARM_UPDATE_ENTITY
                .getObjectStore(defaultDALContext);
        this.applicationPoolUpdateObjectStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_FARM_UPDATE_ENTITY
                .getObjectStore(defaultDALContext);
        this.desktopUpdateObjectStore = DesktopPoolEntityDefinition.DESKTOP_POOL_FARM_UPDATE_ENTITY
                .getObjectStore(defaultDALContext);
    }

    /**
     * A null set does nothing. Ids are processed one by one, so the first failure throws and
     * leaves earlier servers written and later ones untouched.
     */
    public void updateAllRDSServerAdminFolderDn(final Set<String> rdsServerIds, final String accessGroupDn) {
        if (rdsServerIds != null) {
            rdsServerIds.forEach(id -> updateRDSServerAdminFolderDN(id, accessGroupDn));
        }
    }

    private void updateRDSServerAdminFolderDN(final String id, final String accessGroupDn) {
        try {
            // ObjectNotFound becomes EntityNotFoundException carrying the id; any other
            // DataLayerException becomes UnexpectedServerException. Both are logged at trace level
            // only.
            DALObjectStore.DALPartialObject po = rdsServerUpdateObjectStore.getByObjectGUID(id);
            setRDSServerAdminFolderDN(po, accessGroupDn);
        } catch (ObjectNotFound exp) {
            final String errorMessage = MessageFormat.format("Unable to find RDS server id {0}.", id);
            LOGGER.trace(errorMessage, exp);
            throw new EntityNotFoundException("inventory.rds-server.find.error", null, id, exp);
        } catch (DataLayerException exp) {
            final String errorMessage = MessageFormat
                    .format("Unexpected error occurred while updating RDS Server {0} Access Group.", id);
            LOGGER.trace(errorMessage, exp);
            throw new UnexpectedServerException("inventory.rds-server.access_group_id.update.unexpected.error",
                    new Object[] { "access_group_id" }, exp);
        }
    }

    /**
     * rdsServerPo must be non-null and already loaded. When it holds the RDS server GUID
     * attribute, the stored GUID attribute is removed before the folder DN is set and the object
     * is written.
     */
    public void setRDSServerAdminFolderDN(final DALObjectStore.DALPartialObject rdsServerPo, final String accessGroupDn) {
        if (rdsServerPo.contains(RDSServerEntityDefinition.RDSSERVER_OBJECT_GUID)) {
            rdsServerPo.remove(EntityDefinition.OBJECT_GUID_STORED);
        }
        rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_ADMIN_FOLDER_DN, accessGroupDn);
        rdsServerPo.write();
    }

    public void handleRDSServerMaxSessionsData(final DALObjectStore.DALPartialObject po,
            final RDSServerEnums.MaxSessionType maxSessionType, Integer maxSessions, boolean isCreate) {
        // Only LIMITED keeps the caller's value. Example: LIMITED with 50 stores 50, while
        // UNLIMITED stores Integer.MAX_VALUE, which initMaxSessions later reads back as UNLIMITED.
        maxSessions = maxSessionType == RDSServerEnums.MaxSessionType.LIMITED ? maxSessions : Integer.MAX_VALUE;
        po.set(CPFarmEntityDefinition.RDS_MAX_SESSIONS, maxSessions);
        // On update, the value is also copied onto every RDS server listed in po; on create, that
        // copy is skipped.
        if (!isCreate) {
            updateRDSServerMaxSessionSettings(maxSessions, po);
        }
    }

    public DALObjectStore.DALPartialObject getAssociatedRDSDesktopPO(final String farmId) {

        // The farm id is turned into its LDAP DN and matched case-insensitively against the pool
        // DN kept in entitlement records.
        final String farmDN = LocalLDAPObjectStoreFactories.FARM.getDN(farmId);
        final AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(
                DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, farmDN);

        // try-with-resources closes the paged result. Only a single entry is requested, so if
        // several records match, the one returned depends on the store's order; no match or a null
        // result gives null.
        try (final DALObjectStore.DALPagedResult pagedResult = poolEntitlementStore.filter(attrFilter)) {
            if (pagedResult == null) {
                return null;
            }
            List<DALObjectStore.DALPartialObject> results = pagedResult.next(1);
            if (results.isEmpty()) {
                return null;
            } else {
                return results.get(0);
            }
        }
    }

    private void updateRDSServerMaxSessionSettings(final Integer maxSessions, final DALObjectStore.DALPartialObject po) {
        // The server DNs are read from the same farm object that holds the new value; a missing or
        // empty set leaves every server unchanged.
        final Set<String> rdsServerDNs = po.get(CPFarmEntityDefinition.RDS_SERVER_DNS_STORED);
        if (rdsServerDNs == null || rdsServerDNs.isEmpty()) {
            return;
        }
        for (String rdsServerDN : rdsServerDNs) {
            try {
                // Each machine DN is converted to an object id before lookup. Any exception stops
                // the loop and is wrapped, so servers already written keep the new value.
                String objectId = LocalLDAPObjectStoreFactories.MACHINE.getObjectId(rdsServerDN);
                final DALObjectStore.DALPartialObject rdsServerPO = rdsServerUpdateObjectStore.get(objectId);
                rdsServerPO.set(RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP, maxSessions);
                rdsServerPO.write();
            } catch (Exception e) {
                throw new UnexpectedServerException("inventory.rds-server.max_sessions_count.update.unexpected.error",
                        new Object[] { "max_sessions_count_configured" }, e);
            }
        }
    }

    /**
     * Always throws and never returns normally, so callers still need their own return or throw
     * for the compiler. Unlike the two helpers below, it logs at error level.
     */
    public void handleException(final Exception e) {
        final String errorMessage = "Unable to read the requested farm entity";
        LOGGER.error(errorMessage, e);
        throw new UnexpectedServerException(
                "inventory.farm.read.write.unexpected.error", null, e);
    }

    /**
     * Logs at trace level and always throws UnexpectedServerException with the shared farm
     * read/write message key.
     */
    public void handleDataLayerException(DataLayerException e) {
        final String errorMessage = "Unexpected error occurred while fetching the farm.";
        LOGGER.trace(errorMessage, e);
        throw new UnexpectedServerException(
                "inventory.farm.read.write.unexpected.error", null, e);
    }

    /**
     * Logs at trace level and always throws EntityNotFoundException carrying the farm id.
     */
    public void handleFarmEntityNotFound(final String id, ObjectNotFound e) {
        final String errorMessage = "Unable to find the farm";
        LOGGER.trace(errorMessage, e);
        throw new EntityNotFoundException("inventory.farm.find.error",
                null, id, e);
    }

    /**
     * Works in two stages: the stored attribute sets the type and count first, then machine data
     * from the tracker replaces them when at least one machine is known.
     */
    public <T extends CPFarmInfo> void populateFarmMaxSessionsInfo(T farmInfo, DALObjectStore.DALPartialObject farmPo) {
        Integer maxSessions = farmPo.get(CPFarmEntityDefinition.RDS_MAX_SESSIONS);

        initMaxSessions(farmInfo, maxSessions);

        // populating max sessions count from RDS server info cache
        final DesktopTracker tracker = DesktopTracker.getInstance();
        // The pool is looked up by the farm's DN. If lockForRead returns false, allMachines stays
        // null and the stored values are kept. The lock is released in finally, and the machine
        // set is iterated after release.
        final PoolInformation pool = tracker.getPoolInformation(LocalLDAPObjectStoreFactories.FARM.getDN(farmPo.getObjectId()));
        Set<MachineInformation> allMachines = null;
        if (pool != null && pool.lockForRead()) {
            try {
                allMachines = pool.getMachines();
            } finally {
                pool.releaseReadLock();
            }
        }

        if (allMachines != null && !allMachines.isEmpty()) {
            populateMaxSessionsUsingRDSServerInfo(farmInfo, allMachines);
        }
    }

    private <T extends CPFarmInfo> void populateMaxSessionsUsingRDSServerInfo(T farmInfo, final Set<MachineInformation> allMachines) {
        // For each machine, an admin-set maximum, parsed from a string, wins over the machine's
        // own count. Example: machines at 10 and 20 give LIMITED 30, while 10 plus one at
        // Integer.MAX_VALUE gives UNLIMITED and returns early without setting a count.
        int maxSessions = 0;
        for (MachineInformation machine : allMachines) {
            String maxSessionByAdmin = machine.getMaximumSessions();
            int rdsServerMaxSessionCount;
            if (maxSessionByAdmin != null) {
                rdsServerMaxSessionCount = Integer.parseInt(maxSessionByAdmin);
            } else {
                rdsServerMaxSessionCount = machine.getMaxSessions();
            }

            if (Integer.MAX_VALUE == rdsServerMaxSessionCount) {
                farmInfo.setMaxSessionType(RDSServerEnums.MaxSessionType.UNLIMITED);
                return;
            }

            maxSessions += rdsServerMaxSessionCount;
        }

        farmInfo.setMaxSessionType(RDSServerEnums.MaxSessionType.LIMITED);
        farmInfo.setMaxSessions(maxSessions);
    }

    private <T extends CPFarmInfo> void initMaxSessions(T farmInfo, Integer maxSessions) {
        // Example: a stored Integer.MAX_VALUE gives UNLIMITED with a null count, and a stored 40
        // gives LIMITED with 40.
        RDSServerEnums.MaxSessionType sessionsType = maxSessions == Integer.MAX_VALUE
                ? RDSServerEnums.MaxSessionType.UNLIMITED : RDSServerEnums.MaxSessionType.LIMITED;

        farmInfo.setMaxSessionType(sessionsType);
        farmInfo.setMaxSessions(RDSServerEnums.MaxSessionType.LIMITED == sessionsType ? maxSessions : null);
    }

    /**
     * Every application pool whose farm id matches id case-insensitively gets the farm's access
     * group DN as its folder DN. The DN is read once from farmPo, so farmPo must already hold the
     * new value.
     */
    public void updateAssociatedApplication(DALObjectStore.DALPartialObject farmPo, String id) {
        final AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.FARM_ID, id);
        try (final DALObjectStore.DALPagedResult appPo = applicationPoolUpdateObjectStore.filter(attrFilter)) {
            final String accessGroupDn = farmPo.get(CPFarmEntityDefinition.FARM_ACCESS_GROUP_DN);
            for (DALObjectStore.DALPartialObject po : appPo) {
                updateApplicationPool(po, accessGroupDn);
            }
        } catch (DataLayerException exp) {
            throw new UnexpectedServerException("inventory.farm.application-pool.associated.update.unexpected.error", null, exp);
        }
    }

    private void updateApplicationPool(DALObjectStore.DALPartialObject po, String accessGroupDn) {
        po.set(InventoryEntityDefinition.FOLDER_DN, accessGroupDn);
        po.write();
    }

    /**
     * Same as for application pools, but each matching desktop pool also gets the farm's default
     * display protocol. A DataLayerException during filtering or iteration stops further writes.
     */
    public void updateAssociatedDesktop(DALObjectStore.DALPartialObject farmPo, String id) {
        final AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.FARM_ID, id);
        try (final DALObjectStore.DALPagedResult desktopPO = desktopUpdateObjectStore.filter(attrFilter)) {
            final String accessGroupDn = farmPo.get(CPFarmEntityDefinition.FARM_ACCESS_GROUP_DN);
            final InventoryEnums.DisplayProtocol defaultDisplayProtocol = farmPo.get(CPFarmEntityDefinition.DEFAULT_DISPLAY_PROTOCOL);
            for (DALObjectStore.DALPartialObject po : desktopPO) {
                updateDesktopPool(po, accessGroupDn, defaultDisplayProtocol);
            }
        } catch (DataLayerException exp) {
            throw new UnexpectedServerException("inventory.farm.desktop-pool.associated.update.unexpected.error", null, exp);
        }
    }

    private void updateDesktopPool(DALObjectStore.DALPartialObject po, String accessGroupDn,
            InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
        po.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT, defaultDisplayProtocol);
        po.set(InventoryEntityDefinition.FOLDER_DN, accessGroupDn);
        po.write();
    }
}
