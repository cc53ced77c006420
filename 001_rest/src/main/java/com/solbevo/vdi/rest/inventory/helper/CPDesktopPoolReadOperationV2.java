/*
 * Reads desktop pools into CPDesktopPoolInfoV2 models, extending the V1 read operation with extra
 * fields and filters. After the parent fills a model, postProcessInfo adds the UEM server id and
 * label, cloud and access flags, machine and application counts, and RDS-only fields. It also adds
 * readable names for capacity-provider image, snapshot and resource pool ids, including the
 * pending ones in the provisioning status. UEM labels are cached in the per-request context, so
 * pools that share a server reuse a found label. The custom filter handler maps two REST filter
 * names to DAL attributes and passes all other names to the parent.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.UEMServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.inventory.util.CapacityProviderUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.Optional;

/**
 * Manages all DAL read operations on Desktop Pools.
 *
 * @param <T> The CPDesktopPoolInfoV2 type to convert Desktop Pool OBJs to.
 * @param <S> The DesktopPoolReadOperationsContextV3 that's used to transport
 *            extra information required for filtering
 */
public class CPDesktopPoolReadOperationV2<T extends CPDesktopPoolInfoV2, S extends DesktopPoolReadOperationsContextV3>
        extends CPDesktopPoolReadOperationV1<T, S> {

    /**
     * Store for UEM server objects, built with no attribute definitions and used only for label
     * lookups by common name.
     */
    private final DALObjectStore uemServerStore;
    /**
     * REST filter names, matched case-insensitively in the custom filter handler.
     */
    private static final String ALLOWED_ACCESS_PATH_NAME = "allowedAccessPath";
    private static final String REQUIRE_STRONG_AUTH_NAME = "requireStrongAuth";

    private final ApplicationPoolUtil applicationPoolUtil;
    private static final Logger LOGGER = Logger.getLogger(CPDesktopPoolReadOperationV2.class);


    /**
     * Every collaborator except the application pool util goes to the parent; the UEM store is
     * created here from the shared context.
     */
    public CPDesktopPoolReadOperationV2(final DefaultDALContext defaultDALContext,
                                        final VDIContext vdiContext,
                                        final DalFilterHelper dalFilterHelper,
                                        final PermissionHelper permissionHelper,
                                        final InventoryHelper inventoryHelper,
                                        final CPScriptHelper cpScriptHelper,
                                        final GlobalAssignmentHelper globalAssignmentHelper,
                                        final ApplicationPoolUtil applicationPoolUtil) {
        super(defaultDALContext, vdiContext, dalFilterHelper, permissionHelper, inventoryHelper, cpScriptHelper, globalAssignmentHelper);
        this.uemServerStore = LocalLDAPObjectStoreFactories.UEM_SERVER.createObjectStore(defaultDALContext, new AttrDefn[0]);
        this.applicationPoolUtil = applicationPoolUtil;
    }


    @Override
    protected Class<T> getModelClass() {
        // Unchecked cast: the class returned is always CPDesktopPoolInfoV2, whatever T is.
        return (Class<T>) CPDesktopPoolInfoV2.class;
    }

    @Override
    protected T createModel() {
        // Creates a plain V2 model for the parent to fill; the cast to T is unchecked.
        return (T) new CPDesktopPoolInfoV2();
    }


    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo, S context) {

        // The parent fills the model first, and every value set below overrides or extends what it
        // set.
        super.postProcessInfo(info, po, poolInfo, context);
        // Fetch UEM Server Associated to desktop pool
        final String uemServerDn = po.get(CPDesktopPoolEntityDefinition.UEM_SERVER_DN);
        if (uemServerDn != null) {
            // The server id is the common name of the stored DN, so a DN whose first component is
            // cn=abc gives the id abc.
            final String uemServerId = LDAPObjectStoreFactories.getCommonName(uemServerDn);
            info.setUemServerId(uemServerId);
            // Labels are cached in the context map under that id, so later pools with the same
            // server reuse a found label. computeIfAbsent stores nothing when the label is null,
            // so in that case the lookup repeats for the next such pool.
            context.getUemServerDnToLabelMap().computeIfAbsent(uemServerId, k -> {
                final DALObjectStore.DALPartialObject uemServerPo = uemServerStore.get(uemServerId);
                return uemServerPo != null ? uemServerPo.get(UEMServerEntityDefinition.LABEL) : null;
            });
            //set label from map
            info.setUemServerLabel(context.getUemServerDnToLabelMap().get(uemServerId));
        }

        // Cloud flags are set here from the generic attributes; for RDS pools they are replaced by
        // the RDS-specific attributes further down.
        info.setCloudManaged(po.get(CPDesktopPoolEntityDefinition.CLOUD_MANAGED));
        info.setCloudAssigned(po.get(CPDesktopPoolEntityDefinition.CLOUD_ASSIGNED));
        info.setAllowedAccessPath(po.get(InventoryEntityDefinition.ALLOWED_ACCESS_PATH));
        info.setRequireStrongAuth(po.get(InventoryEntityDefinition.REQUIRE_STRONG_AUTH));
        info.setNumMachines(po.get(CPDesktopPoolEntityDefinition.NUM_MACHINES));

        // Fetch number of applications associated with the desktop pool
        final DesktopPoolEnums.DesktopPoolSessionType sessionType = info.getSessionType();
        // Only session types that can serve applications get an application count; other types
        // leave the count untouched.
        if (sessionType == DesktopPoolEnums.DesktopPoolSessionType.APPLICATION || sessionType == DesktopPoolEnums.DesktopPoolSessionType.DESKTOP_AND_APPLICATION) {
            info.setApplicationCount(applicationPoolUtil.getApplicationCountAssociatedWithDesktop(po.getObjectId()));
        }
        if (info.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            // Non-RDS pools have their farm and multi-session fields cleared, so those fields are
            // absent from the model.
            info.setFarmId(null);
            info.setAllowRdsPoolMultiSessionPerUser(null);
        } else {
            info.setFarmId(po.get(CPDesktopPoolEntityDefinition.FARM_ID));
            info.setAllowRdsPoolMultiSessionPerUser(po.get(CPDesktopPoolEntityDefinition.MULTI_SESSION_RDS_POOLS_ALLOWED));
            // For RDS pools these overwrite the cloud flags set above, so this block must stay
            // after that one.
            info.setCloudManaged(po.get(CPDesktopPoolEntityDefinition.RDS_POOL_CLOUD_MANAGED));
            info.setCloudAssigned(po.get(CPDesktopPoolEntityDefinition.RDS_POOL_CLOUD_ASSIGNED));
        }

        // Set the priming computer account
        Optional.ofNullable(info.getCustomizationSettings()).ifPresent(
                cs -> cs.setPrimingComputerAccount(po.get(CPDesktopPoolEntityDefinition.PRIMING_COMPUTER_ACCOUNT))
        );
        final CPDesktopPoolInfoV2.CapacityProviderResourceSettingsV2 cpResourceSettings = info.getCapacityProviderResourceSettings();
        // Read for every pool type, because its pending ids are resolved below before the code
        // decides whether to attach it.
        CPDesktopPoolInfoV2.ProvisioningStatusDataV2 provisioningStatusData = po.get(CPDesktopPoolEntityDefinition.PROVISIONING_STATUS_DATA_V2);
        String providerId = info.getCapacityProviderId();
        // updating identifiers if Ids present
        if (cpResourceSettings != null) {
            // Each id is turned into a name through this pool's capacity provider; the snapshot
            // name lookup needs both the image id and the snapshot id.
            cpResourceSettings.setImageIdentifier(CapacityProviderUtil.getImageNameById(cpResourceSettings.getImageId(), providerId));
            cpResourceSettings.setImageSnapshotIdentifier(CapacityProviderUtil.getImageSnapshotNameById(cpResourceSettings.getImageId(),
                    cpResourceSettings.getImageSnapshotId(), providerId));
            cpResourceSettings.setResourcePoolIdentifier(CapacityProviderUtil.getResourcePoolNameById(cpResourceSettings.getResourcePoolId(), providerId));
        }
        if (provisioningStatusData != null) {
            // updating pending image identifiers
            String pendingImageId = provisioningStatusData.getPendingImageParentVmId();
            // Blank pending ids are skipped. For the others, the util receives the key name,
            // setters for the id and for the readable identifier, and a lookup from image id to
            // name.
            if (!RestStringUtils.isBlank(pendingImageId)) {
                boolean resolved = InventoryUtil.resolveKeyValueSettings(
                        pendingImageId,
                        "image_id",
                        provisioningStatusData::setPendingImageParentVmId,
                        provisioningStatusData::setPendingImageIdentifier,
                        imageId -> CapacityProviderUtil.getImageNameById(imageId, providerId),
                        null
                );
                // An unresolved image id is only logged at debug level, and the model is still
                // returned.
                if (!resolved) {
                    LOGGER.debug("Unable to resolve image identifier from pendingImageId: {}", pendingImageId);
                }
            }
            // updating pending snapshot identifiers
            String pendingImageSnapshotId = provisioningStatusData.getPendingImageSnapshotId();
            if (!RestStringUtils.isBlank(pendingImageSnapshotId)) {
                // The snapshot name lookup also needs the pending image id. If that id was
                // rewritten above, the value used is the plain id set there.
                final String imageSnapshotId = pendingImageSnapshotId;
                boolean resolved = InventoryUtil.resolveKeyValueSettings(
                        imageSnapshotId,
                        "image_snapshot_id",
                        provisioningStatusData::setPendingImageSnapshotId,
                        provisioningStatusData::setPendingImageSnapshotIdentifier,
                        snapshotId -> CapacityProviderUtil.getImageSnapshotNameById(provisioningStatusData.getPendingImageParentVmId(), snapshotId, providerId),
                        null
                );
                if (!resolved) {
                    // An unresolved snapshot is logged at warn level, one step higher than the
                    // image case, and reading continues.
                    LOGGER.warn("Unable to resolve snapshot identifier from pendingImageSnapshotId: {}", pendingImageSnapshotId);
                }
            }


        }

        // Provisioning status is attached when either the model's type or the stored
        // capacity-provider pool type is AUTOMATED; for other pools it is not set here.
        if (info.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED
                || po.get(DesktopPoolEntityDefinition.POOL_TYPE_CP) == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            info.setProvisioningStatusData(provisioningStatusData);
        }

    }

    @Override
    protected CustomFilterConfigurer getCustomDalFilterHandler(S context) {
        // Returns a new handler on each call. Each filter is checked against the two names and
        // otherwise passed to the parent's handler for the same context.
        return (filter) -> {
            if (ALLOWED_ACCESS_PATH_NAME.equalsIgnoreCase(filter.getName())) {
                // The REST name is replaced by the DAL attribute name, so the filter applies to
                // the stored attribute.
                return createEqualsFilterWithName(filter, InventoryEntityDefinition.ALLOWED_ACCESS_PATH.getName());
            }
            if (REQUIRE_STRONG_AUTH_NAME.equalsIgnoreCase(filter.getName())) {
                return createEqualsFilterWithName(filter, InventoryEntityDefinition.REQUIRE_STRONG_AUTH.getName());
            } else {
                return super.getCustomDalFilterHandler(context).configure(filter);
            }
        };
    }

    private Filter.FieldFilters createEqualsFilterWithName(Filter.FieldFilters filter, String newName) {
        // Only equals filters can be renamed: the passed filter itself is modified and returned,
        // and any other filter type raises IllegalArgumentException.
        if (filter instanceof Filter.EqualsFilter equalsFilter) {
            equalsFilter.setName(newName);
            return equalsFilter;
        } else {
            throw new IllegalArgumentException(
                    "Filter must be an instance of Filter.EqualsFilter, but got: " + filter.getClass().getName());
        }
    }



}
