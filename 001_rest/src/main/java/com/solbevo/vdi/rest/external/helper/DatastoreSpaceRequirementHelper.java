/*
 * Gathers the inputs for a datastore space-requirement computation: it resolves a desktop pool or
 * farm id to a directory DN, counts the machine entries recorded under a DN, and chooses vSAN cost
 * figures for full or instant clones. getPoolOrFarmDn looks the entity up through
 * DesktopPoolService or through a FarmService bean, checks that it matches the requested clone
 * source, and builds the DN from its name. The two cost methods share enforceVsanSupport and
 * delegate to VirtualSANHelper, falling back to its default cost info.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.model.DatastoreEnums;
import com.solbevo.vdi.rest.external.model.VsanDatastoreCostInfo;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfo;
import com.solbevo.vdi.rest.inventory.service.DesktopPoolService;
import com.solbevo.vdi.rest.inventory.service.FarmService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DatastoreSpaceRequirementHelper {

    private static final Logger LOG = Logger.getLogger(DatastoreSpaceRequirementHelper.class);

    private static final String UNEXPECTED_ERROR_MESSAGE =
            "An error occurred while computing datastore requirement";

    private final DesktopPoolService desktopPoolService;

    /**
     * Built once in the constructor from the common machine LDAP entity definition; every machine
     * count goes through this store.
     */
    private final DALObjectStore machineObjectStore;

    private final VirtualSANHelper virtualSANHelper;

    @Autowired
    public DatastoreSpaceRequirementHelper(final DefaultDALContext defaultDALContext,
            final DesktopPoolService desktopPoolService,
            final VirtualSANHelper virtualSANHelper) {
        this.desktopPoolService = desktopPoolService;
        this.virtualSANHelper = virtualSANHelper;
        this.machineObjectStore =
                MachineEntityDefinition.MACHINE_COMMON_LDAP_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * Counts machine entries whose DESKTOP_DN attribute equals dn, ignoring case, so a DN with 12
     * machine entries returns 12. A DataLayerException is logged only at trace level and rethrown
     * as UnexpectedServerException with a message key and no arguments.
     */
    public int getCurrentSizeOfPoolOrFarm(final String dn) {
        try {
            final AttrFilter desktopPoolDnFilter = AttrFilter.EqualsIgnoreCase(
                    MachineEntityDefinition.DESKTOP_DN, dn);
            return this.machineObjectStore.countWithFilter(desktopPoolDnFilter);
        } catch (final DataLayerException e) {
            LOG.trace(UNEXPECTED_ERROR_MESSAGE, e);
            throw new UnexpectedServerException(
                    "external.datastore.compute.resources.unexpected.error", (Object[]) null);
        }
    }

    /**
     * With useVsan false, the default cost info is returned without checking vSAN support. With
     * useVsan true, support is enforced first, then DEDICATED or FLOATING picks the full-clone
     * cost. Any other assignment, including null, falls through to the default.
     */
    public VsanDatastoreCostInfo getVsanDatastoreCostInfoForFullClone(
            final String vcenterId, final DatastoreEnums.UserAssignment userAssignment,
            final boolean useVsan) {
        if (useVsan) {
            enforceVsanSupport(vcenterId);
            if (userAssignment == DatastoreEnums.UserAssignment.DEDICATED) {
                return this.virtualSANHelper.getVsanDatastoreCostInfoForDedicatedFullClone(vcenterId);
            }
            if (userAssignment == DatastoreEnums.UserAssignment.FLOATING) {
                return this.virtualSANHelper.getVsanDatastoreCostInfoForFloatingFullClone(vcenterId);
            }
        }
        return this.virtualSANHelper.getDefaultVsanDatastoreCostInfo();
    }

    /**
     * Follows the same order as the full-clone method, but asks VirtualSANHelper for instant-clone
     * costs for dedicated or floating assignment.
     */
    public VsanDatastoreCostInfo getVsanDatastoreCostInfoForInstantClone(
            final String vcenterId, final DatastoreEnums.UserAssignment userAssignment,
            final boolean useVsan) {
        if (useVsan) {
            enforceVsanSupport(vcenterId);
            if (userAssignment == DatastoreEnums.UserAssignment.DEDICATED) {
                return this.virtualSANHelper.getVsanDatastoreCostInfoForDedicatedInstantClone(vcenterId);
            }
            if (userAssignment == DatastoreEnums.UserAssignment.FLOATING) {
                return this.virtualSANHelper.getVsanDatastoreCostInfoForFloatingInstantClone(vcenterId);
            }
        }
        return this.virtualSANHelper.getDefaultVsanDatastoreCostInfo();
    }

    /**
     * A vCenter without vSAN support is reported as a payload error, because the request asked for
     * vSAN where it cannot be used.
     */
    private void enforceVsanSupport(final String vcenterId) {
        final boolean supported = this.virtualSANHelper.isVsanSupportedByVc(vcenterId);
        if (!supported) {
            throw new BadPayloadException(
                    "external.datastore.compute.resources.vsan.configure.error",
                    (Object[]) null);
        }
    }

    /**
     * A null id returns null without any lookup. If type is neither DESKTOP_POOL nor FARM, name
     * stays null and that null is passed to getDN.
     */
    public String getPoolOrFarmDn(final String poolOrFarmId,
                                  final DatastoreEnums.InventoryType type,
                                  final DatastoreEnums.Source source) {
        if (poolOrFarmId == null) {
            return null;
        }
        String name = null;
        if (DatastoreEnums.InventoryType.DESKTOP_POOL == type) {
            name = getDesktopPoolName(poolOrFarmId, source);
        } else if (DatastoreEnums.InventoryType.FARM == type) {
            name = getFarmName(poolOrFarmId, source);
        }
        return LocalLDAPObjectStoreFactories.POOL.getDN(name);
    }

    /**
     * A FULL_CLONE source requires a full-clone pool and an INSTANT_CLONE source requires an
     * instant-clone pool; other sources skip both checks. An EntityNotFoundException from the
     * service is replaced by one keyed to this pool id.
     */
    private String getDesktopPoolName(final String desktopPoolId,
                                      final DatastoreEnums.Source source) {
        try {
            final DesktopPoolInfo desktopPoolInfo =
                    this.desktopPoolService.getDesktopPool(desktopPoolId);
            if (DatastoreEnums.Source.FULL_CLONE == source &&
                    !isFullCloneDesktopPool(desktopPoolInfo)) {
                throw new BadPayloadException(
                        "external.datastore.compute.resources.full.clone.desktop-pool.id.unset.error",
                        DatastoreEnums.Source.FULL_CLONE);
            }
            if (DatastoreEnums.Source.INSTANT_CLONE == source &&
                    !isInstantCloneDesktopPool(desktopPoolInfo)) {
                throw new BadPayloadException(
                        "external.datastore.compute.resources.instant.clone.desktop-pool.id.unset.error",
                        DatastoreEnums.Source.INSTANT_CLONE);
            }
            return desktopPoolInfo.getName();
        } catch (final EntityNotFoundException e) {
            throw new EntityNotFoundException("external.desktop-pool.find.error", new Object[]{desktopPoolId}, desktopPoolId);
        }
    }

    /**
     * Both conditions must hold, so a pool sourced from VIRTUAL_CENTER but not AUTOMATED does not
     * count as a full clone.
     */
    private static boolean isFullCloneDesktopPool(final DesktopPoolInfo desktopPoolInfo) {
        return desktopPoolInfo.getSource() == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER
                && desktopPoolInfo.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED;
    }

    /**
     * Requires an INSTANT_CLONE source and an AUTOMATED type; a pool that fails either check makes
     * getDesktopPoolName reject the INSTANT_CLONE request.
     */
    private static boolean isInstantCloneDesktopPool(final DesktopPoolInfo desktopPoolInfo) {
        return desktopPoolInfo.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE
                && desktopPoolInfo.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED;
    }

    /**
     * Because this method is static it cannot use injected fields, so it fetches FarmService from
     * the application context on each call. Only the INSTANT_CLONE source is checked, so a
     * FULL_CLONE request for a farm returns the farm name unchecked.
     */
    private static String getFarmName(final String farmId, final DatastoreEnums.Source source) {
        try {
            final FarmService farmService =
                    ApplicationContextProvider.getApplicationContext().getBean(FarmService.class);
            final FarmInfo farmInfo = farmService.getFarm(farmId);
            if (DatastoreEnums.Source.INSTANT_CLONE == source && !isInstantCloneFarm(farmInfo)) {
                throw new BadPayloadException(
                        "external.datastore.compute.resources.instant.clone.farm.id.unset.error",
                        DatastoreEnums.Source.INSTANT_CLONE);
            }
            return farmInfo.getName();
        } catch (final EntityNotFoundException e) {
            // Replaces the service's not-found error with one keyed to this farm id, passed both
            // as a message argument and as the identifier.
            throw new EntityNotFoundException("external.farm.find.error", new Object[]{farmId}, farmId);
        }
    }

    /**
     * A farm counts as an instant clone only when its source is INSTANT_CLONE and its type is
     * AUTOMATED.
     */
    private static boolean isInstantCloneFarm(final FarmInfo farmInfo) {
        return farmInfo.getSource() == FarmEnums.FarmSource.INSTANT_CLONE
                && farmInfo.getType() == FarmEnums.FarmType.AUTOMATED;
    }

}
