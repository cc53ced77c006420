package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolStorageSettingsTransform;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import org.springframework.util.CollectionUtils;

/**
 * Template for desktop pool create and update. Subclasses add behaviour through the pre/post
 * hooks, which run after the partial objects are initialised and around the spec-to-object
 * mapping, before anything is committed to the store.
 */
public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec,
        U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4>
        implements DesktopPoolWriteOperation<C, U, I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractDesktopPoolWriteOperation.class);
    private static final String ACCESS_GROUP_ID = "access_group_id";

    private static final String ENABLE_PROVISIONING_STRING = "enable_provisioning";
    private static final String PROVISIONING_SETTINGS = "provisioning_settings";
    private static final String CUSTOMIZATION_SETTINGS = "customization_settings";
    private static final String STORAGE_SETTINGS = "storage_settings";
    private static final String SESSION_SETTINGS = "session_settings";
    private static final String USE_SEPARATE_DATASTORES_REPLICA_AND_OS_DISKS =
            "use_separate_datastores_replica_and_os_disks";
    private static final String VIEW_STORAGE_ACCELERATOR_SETTINGS = "view_storage_accelerator_settings";
    private static final String DISPLAY_PROTOCOL_SETTINGS = "display_protocol_settings";

    private static final String CUSTOMIZATION_TYPE = "customization_type";

    private static final String USER_ASSIGNMENT_STRING = "user_assignment";
    private static final String SESSION_TYPE = "session_type";
    private static final String ALLOW_MULTIPLE_USER_ASSIGNMENTS = "allow_multiple_user_assignments";
    private static final String NAMING_METHOD_STRING = "naming_method";
    private static final String SPECIFIC_NAMING_SETTINGS = "specific_naming_settings";
    private static final String PATTERN_NAMING_SETTINGS = "pattern_naming_settings";
    private static final String DATASTORES = "datastores";
    private static final String INSTANT_CLONE_DOMAIN_ACCOUNT_ID = "instant_clone_domain_account_id";
    private static final String AD_CONTAINER_RDN = "ad_container_rdn";
    private static final String CLOUD_MANAGED_ENTITY_KEY = "cloud_managed";
    private static final String CLOUD_ASSIGNED_ENTITY_KEY = "cloud_assigned";
    private final DALObjectStore desktopPoolReadStore;
    private final DALObjectStore desktopPoolCreateStore;
    private final DALObjectStore desktopPoolUpdateStore;
    private final RestEventLogger eventLogger;
    private final DALObjectStore desktopApplicationCreateStore;
    private final DALObjectStore desktopApplicationUpdateStore;
    private final DesktopPoolHelper desktopPoolHelper;
    protected final PermissionHelper permissionHelper;
    protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
    private final InventoryValidationHelper inventoryValidationHelper;
    protected final DesktopPoolInitHelper desktopPoolInitHelper;
    protected final InventoryHelper inventoryHelper;
    private final DALObjectStore entitlementObjectStore;
    private final DALObjectStore appStore;

    private final LicenseHelper licenseHelper;
    private final GlobalAssignmentHelper globalAssignmentHelper;
    private final SettingsHelper settingsHelper;
    private final DesktopPoolMachineHelper desktopPoolMachineHelper;

    private final DALObjectStore desktopPoolCloudStatesUpdateStore;
    private final DALObjectStore rdsPoolCloudStatesUpdateStore;

    protected AbstractDesktopPoolWriteOperation(
            DefaultDALContext defaultDALContext,
            RestEventLogger eventLogger,
            DesktopPoolHelper desktopPoolHelper,
            PermissionHelper permissionHelper,
            DesktopPoolValidationHelper desktopPoolValidationHelper,
            InventoryValidationHelper inventoryValidationHelper,
            DesktopPoolInitHelper desktopPoolInitHelper,
            InventoryHelper inventoryHelper,
            LicenseHelper licenseHelper,
            GlobalAssignmentHelper globalAssignmentHelper,
            SettingsHelper settingsHelper,
            DesktopPoolMachineHelper desktopPoolMachineHelper,
            VDIContext vdiContext
    ) {
        desktopPoolReadStore = DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY.getObjectStore(
                defaultDALContext);
        desktopPoolCreateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_CREATE_ENTITY.getObjectStore(
                defaultDALContext);
        desktopPoolUpdateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_ENTITY.getObjectStore(
                defaultDALContext);

        desktopPoolCloudStatesUpdateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY
                .getObjectStore(defaultDALContext);
        rdsPoolCloudStatesUpdateStore = DesktopPoolEntityDefinition.RDS_POOL_UPDATE_CLOUD_STATES_ENTITY
                .getObjectStore(defaultDALContext);
        desktopApplicationCreateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_CREATE_ENTITY
                .getObjectStore(defaultDALContext);
        desktopApplicationUpdateStore = DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_UPDATE_ENTITY
                .getObjectStore(defaultDALContext);
        this.desktopPoolMachineHelper = desktopPoolMachineHelper;
        Collection<AttrDefn<?>> entitlementAttrDefns =
                AttrDefn.asList(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT,
                        InventoryEntityDefinition.FOLDER_DN);
        entitlementObjectStore =
                LocalLDAPObjectStoreFactories.ENTITLEMENT.createObjectStore(defaultDALContext,
                        entitlementAttrDefns);
        appStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY
                .getObjectStore(defaultDALContext);
        this.eventLogger = eventLogger;
        this.desktopPoolHelper = desktopPoolHelper;
        this.permissionHelper = permissionHelper;
        this.desktopPoolValidationHelper = desktopPoolValidationHelper;
        this.inventoryValidationHelper = inventoryValidationHelper;
        this.desktopPoolInitHelper = desktopPoolInitHelper;
        this.inventoryHelper = inventoryHelper;
        this.licenseHelper = licenseHelper;
        this.globalAssignmentHelper = globalAssignmentHelper;
        this.settingsHelper = settingsHelper;
    }

    /**
     * Do extra operations pre the primary create operation
     *
     * @param desktopPoolCreateSpec desktopPoolCreateSpec
     * @param serverPO server partial object
     * @param appPO application partial object
     */
    protected abstract void preprocessForCreateDesktopPool(C desktopPoolCreateSpec,
                                                           DALObjectStore.DALPartialObject serverPO,
                                                           DALObjectStore.DALPartialObject appPO);

    /**
     * Do extra operations post the primary create operation
     *
     * @param desktopPoolCreateSpec desktopPoolCreateSpec
     * @param serverPO server partial object
     * @param appPO application partial object
     */
    protected abstract void postprocessForCreateDesktopPool(C desktopPoolCreateSpec,
                                                            DALObjectStore.DALPartialObject serverPO,
                                                            DALObjectStore.DALPartialObject appPO);

    /**
     * Do extra operations pre the primary update operation
     *
     * @param desktopPoolUpdateSpec desktopPoolUpdateSpec
     * @param serverPo server partial object
     * @param appPo application partial object
     */
    protected abstract void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec,
                                                           DALObjectStore.DALPartialObject serverPo,
                                                           DALObjectStore.DALPartialObject appPo, I oldInfo);

    /**
     * Do extra operations post the primary update operation
     *
     * @param desktopPoolUpdateSpec desktopPoolUpdateSpec
     * @param serverPo server partial object
     * @param appPo application partial object
     */
    protected abstract void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec,
                                                            DALObjectStore.DALPartialObject serverPo,
                                                            DALObjectStore.DALPartialObject appPo);

    /**
     * Creates a pool: permission check first (outside the try, so its exception is not wrapped),
     * then validate and init the spec, build partial objects, write them, and commit. RDS pools
     * get no server object; only the application object is written for them.
     */
    @Override
    public String createDesktopPool(C desktopPoolCreateSpec) {
        validatePermissions(desktopPoolCreateSpec);
        String id = null;
        try {
            validateCreateSpec(desktopPoolCreateSpec);
            initCreateSpec(desktopPoolCreateSpec);

            DALObjectStore.DALPartialObject serverPO = null;
            if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                serverPO = desktopPoolCreateStore.createPartialObject(
                        desktopPoolCreateSpec.getName());
            }

            DALObjectStore.DALPartialObject appPO = desktopApplicationCreateStore.createPartialObject(
                    desktopPoolCreateSpec.getName());
            initCreatePo(desktopPoolCreateSpec, serverPO, appPO);

            preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

            if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                MappingUtils.write(desktopPoolCreateSpec, getDALEntityDefinitionForCreate(desktopPoolCreateSpec),
                        serverPO);
            }
            MappingUtils.write(desktopPoolCreateSpec, DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_CREATE_ENTITY,
                    appPO);
            postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

            if (desktopPoolCreateSpec.getType() == DesktopPoolEnums.DesktopPoolType.MANUAL
                    && desktopPoolCreateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
                // Managed machine objects are created before the pool's server object, and only
                // for manual pools sourced from a virtual center.
                for (DALObjectStore.DALPartialObject machinePo : desktopPoolCreateSpec.getManagedMachinePOs()) {
                    machinePo.create();
                }
            }

            String accessGroupDn = null;
            if (serverPO != null) {
                // The server object is committed before the application object. The access group
                // DN is looked up only when a server object exists, so RDS pools pass null below.
                serverPO.create();
                accessGroupDn = this.inventoryHelper.getAccessGroupDnFromGuid(
                        desktopPoolCreateSpec.getAccessGroupId());
            }

            // The returned id is the GUID of the application object, not the server object. Update
            // and event handling key on this same id.
            id = this.desktopApplicationCreateStore.createAndGetObjectGUID(appPO);

            // AWS_CORE pools are left out of specified-name handling. On create, unlike update,
            // the specific naming settings are not null-checked, so a specified-naming automated
            // spec must carry them by this point.
            if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == desktopPoolCreateSpec.getType()
                    && DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == desktopPoolCreateSpec.getNamingMethod()
                    && DesktopPoolEnums.DesktopPoolSource.AWS_CORE != desktopPoolCreateSpec.getSource()
            ) {
                updateAutoSpecifiedNamingDesktop(desktopPoolCreateSpec.getName(),
                        desktopPoolCreateSpec.getSpecificNamingSettings().getSpecifiedNames(), serverPO);
            }

            // On create, a null old object and false tell the shared commit step that this is a
            // create.
            commitAdditionalForCreateAndUpdate(desktopPoolCreateSpec.getType(),
                    desktopPoolCreateSpec.getSource(),
                    desktopPoolCreateSpec.getName(),
                    appPO,
                    null,
                    accessGroupDn,
                    false);

            // Events are raised against the server object for non-RDS pools and against the
            // application object for RDS pools, which have no server object.
            if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                handleDesktopPoolEventsForCreate(id, serverPO);
            } else {
                handleDesktopPoolEventsForCreate(id, appPO);
            }
        } catch (DataLayerException e) {
            String errorMessage = "Unexpected error occurred during desktop pool read/write operation.";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.desktop-pool.read.write.unexpected.error", null, e);
        }

        return id;
    }

    /**
     * Permission and farm rules for create. A non-RDS pool must not carry a farm id, and
     * POOL_MANAGEMENT is checked on the access group only when an access group id is given. An RDS
     * pool must carry a farm id, and the check is made against that farm.
     */
    private void validatePermissions(C desktopPoolCreateSpec) {
        // Non-RDS pools are checked against the access group, RDS pools against the farm
        if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            if (!RestStringUtils.isBlank(desktopPoolCreateSpec.getAccessGroupId())) {
                permissionHelper.enforcePrivilegesForResourceId(
                        "inventory.desktop-pool.create.permission.error",
                        null,
                        desktopPoolCreateSpec.getAccessGroupId(),
                        PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP,
                        Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
            }
            if (desktopPoolCreateSpec.getFarmId() != null) {
                throw new BadPayloadException("inventory.desktop-pool.farm_id.automated.manual.set.error", new Object[]{"farm_id"});
            }
        } else {
            if (desktopPoolCreateSpec.getFarmId() == null) {
                throw new BadPayloadException("inventory.desktop-pool.farm_id.rds.unset.error", new Object[]{"farm_id"});
            }
            permissionHelper.enforcePrivilegesForResourceId(
                    "inventory.desktop-pool.create.permission.error",
                    null,
                    desktopPoolCreateSpec.getFarmId(),
                    PermissionHelper.ResourceType.FARM,
                    Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
        }
    }

    /**
     * Updates the pool whose application object GUID is id. Both objects are read and checked
     * before anything is changed, and written only after the mapping and hooks have run. A missing
     * object and other data layer failures are handed to DesktopPoolHelper.
     */
    @Override
    public void updateDesktopPool(String id, U desktopPoolUpdateSpec, I oldInfo) {
        String serverId = null;
        try {
            DALObjectStore.DALPartialObject oldPo = desktopPoolReadStore.getByObjectGUID(id);
            // Nutanix-typed pools are refused before any other work.
            if (this.inventoryHelper.isNutanixDesktop((String) oldPo.get(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED))) {
                throw new BadPayloadException("inventory.unsupported.operation.for.resource.type", null);
            }

            DALObjectStore.DALPartialObject appPO;

            appPO = desktopApplicationUpdateStore.getByObjectGUID(id);
            DALObjectStore.DALPartialObject serverPo = null;
            if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                // The server object is looked up by the application object's object id, not by the
                // GUID.
                serverPo = desktopPoolUpdateStore.get(appPO.getObjectId());
            }

            // A pool that is being deleted cannot be updated. This is checked before validation so
            // no changes are prepared for it.
            if (Boolean.TRUE.equals(oldPo.get(DesktopPoolEntityDefinition.DELETE_IN_PROGRESS))) {
                throw new BadPayloadException("inventory.desktop-pool.delete.in.progress.error", null);
            }

            String accessGroupDn = null;
            if (DesktopPoolEnums.DesktopPoolType.RDS != oldInfo.getType()) {
                // Resolved before validation because validateUpdateSpec takes the DN. For RDS
                // pools it stays null.
                accessGroupDn = this.inventoryHelper.getAccessGroupDnFromGuid(desktopPoolUpdateSpec.getAccessGroupId());
            }

            validateUpdateSpec(desktopPoolUpdateSpec, oldPo, oldInfo, accessGroupDn, id);

            initUpdateSpec(desktopPoolUpdateSpec, oldInfo, oldPo);
            initUpdatePo(desktopPoolUpdateSpec, serverPo, oldPo, appPO);

            preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPo, appPO, oldInfo);

            if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                // The update mapping definition is chosen from the stored object, not from the
                // spec.
                MappingUtils.write(desktopPoolUpdateSpec, getDALEntityDefinitionForUpdate(oldPo), serverPo);
            }
            MappingUtils.write(desktopPoolUpdateSpec, DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_UPDATE_ENTITY,
                    appPO);
            postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPo, appPO);


            // The server object is written first. serverId stays null for RDS pools and is then
            // passed on to the naming and commit steps below.
            if (serverPo != null) {
                serverPo.write();
                serverId = serverPo.getObjectId();
            }
            appPO.write();

            // Unlike create, this checks for null naming settings and an empty name list, because
            // an update may leave them out. The AWS_CORE test uses the stored source, not the
            // spec's.
            if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == desktopPoolUpdateSpec.getType()
                    && DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == desktopPoolUpdateSpec.getNamingMethod()
                    && desktopPoolUpdateSpec.getSpecificNamingSettings() != null
                    && !CollectionUtils.isEmpty(desktopPoolUpdateSpec.getSpecificNamingSettings().getSpecifiedNames())
                    && DesktopPoolEnums.DesktopPoolSource.AWS_CORE != oldInfo.getSource()

            ) {
                updateAutoSpecifiedNamingDesktop(serverId,
                        desktopPoolUpdateSpec.getSpecificNamingSettings().getSpecifiedNames(), serverPo);
            }

            // The old object and true mark this as an update to the shared commit step.
            commitAdditionalForCreateAndUpdate(desktopPoolUpdateSpec.getType(),
                    desktopPoolUpdateSpec.getSource(),
                    serverId,
                    appPO,
                    oldPo,
                    accessGroupDn,
                    true);

            handleDesktopPoolEventForUpdate(id, oldInfo, desktopPoolUpdateSpec, serverPo, appPO);

        } catch (ObjectNotFound e) {
            desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
        } catch (DataLayerException e) {
            desktopPoolHelper.handleDataLayerException(e);
        }
    }

    /**
     * Fills in fields on the partial objects that the generic mapping does not cover, chosen by
     * the spec's pool type. For RDS the server object is null, and only the cloud flags on the
     * application object are set.
     */
    private void initUpdatePo(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPo,
                              DALObjectStore.DALPartialObject oldPo,
                              DALObjectStore.DALPartialObject appPo) {
        if (desktopPoolUpdateSpec.getType() == DesktopPoolEnums.DesktopPoolType.MANUAL) {
            desktopPoolInitHelper.handleExtraAttributesManualDesktop(serverPo, appPo,
                    (String) oldPo.get(DesktopPoolEntityDefinition.POOL_NAME));
        }
        if (desktopPoolUpdateSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            handleAutomatedDesktopPoolSettings(desktopPoolUpdateSpec, serverPo, oldPo, appPo);
            // The datastore list is computed for every automated pool, but is applied to the
            // storage settings only when the source is not AWS_CORE. Instant clone handling
            // receives the same list.
            List<String> datastoreSpecs = DesktopPoolStorageSettingsTransform
                    .getDatastoresSpec(desktopPoolUpdateSpec.getStorageSettings(), desktopPoolUpdateSpec.getSource());
            if (DesktopPoolEnums.DesktopPoolSource.AWS_CORE != desktopPoolUpdateSpec.getSource()) {
                desktopPoolInitHelper.initStorageSettingsUpdatePo(desktopPoolUpdateSpec, serverPo, datastoreSpecs);
            }
            if (desktopPoolUpdateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
                handleInstantCloneDesktopPoolSettings(desktopPoolUpdateSpec, serverPo, oldPo,
                        datastoreSpecs);
            }
        }
        if (DesktopPoolEnums.DesktopPoolType.RDS == desktopPoolUpdateSpec.getType()) {
            appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_BROKERED,
                    desktopPoolUpdateSpec.getCloudBrokered());
            appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_ASSIGNED,
                    desktopPoolUpdateSpec.getCloudAssigned());
            appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_MANAGED,
                    desktopPoolUpdateSpec.getCloudManaged());
        } else {
            initializeNonRDSUpdateServerPo(desktopPoolUpdateSpec, serverPo, oldPo);
            initializeNonRDSUpdateAppPo(desktopPoolUpdateSpec, appPo);
        }
    }

}
