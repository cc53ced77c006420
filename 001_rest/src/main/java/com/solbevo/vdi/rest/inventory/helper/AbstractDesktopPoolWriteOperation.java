/*
 * Runs the shared create, update and cloud-state-update flows for AUTOMATED, MANUAL and RDS
 * desktop pools. Version-specific work is left to the abstract pre- and post-processing hooks that
 * subclasses supply. Each flow checks privileges, validates the request spec against the pool type
 * and source, fills defaults into the spec and sets attributes on DAL partial objects. It then
 * calls the hooks, maps the spec onto the objects with MappingUtils, persists them and sends
 * events. Non-RDS pools are kept as a server object plus an application object, both keyed by the
 * pool name, while RDS pools have only the application object, so most steps branch on type.
 * Several validation steps also fill the spec, so later steps depend on their order, and after the
 * main write the access group DN is pushed to the pool, its application object, its machines and,
 * on update, the entitlement objects that point at the pool.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.coreadmin.dc.ProvisioningTask;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.ChangeDescription;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolStorageSettingsTransform;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV10;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV12;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.MachineSpecifiedName;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.util.CollectionUtils;

public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec,
        U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4>
        implements DesktopPoolWriteOperation<C, U, I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractDesktopPoolWriteOperation.class);
    /**
     * Snake-case payload field names, spelled the same way as the message arguments passed to the
     * BadPayloadException calls below.
     */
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
    /**
     * Keys for the two cloud flags, in the same snake-case form.
     */
    private static final String CLOUD_MANAGED_ENTITY_KEY = "cloud_managed";
    private static final String CLOUD_ASSIGNED_ENTITY_KEY = "cloud_assigned";
    /**
     * Read store for the current pool, looked up by object GUID in both update paths before
     * anything is changed.
     */
    private final DALObjectStore desktopPoolReadStore;
    /**
     * Store for new server-side pool objects; commitAdditionalForCreateAndUpdate also reads it by
     * pool name to set the access group DN, after both create and update.
     */
    private final DALObjectStore desktopPoolCreateStore;
    /**
     * Store used to load the server-side pool object for an update; the object is found through
     * the application object's id.
     */
    private final DALObjectStore desktopPoolUpdateStore;
    private final RestEventLogger eventLogger;
    /**
     * Application-side stores. Every pool type has an application object, and its GUID is the id
     * returned by createDesktopPool and accepted by the update methods.
     */
    private final DALObjectStore desktopApplicationCreateStore;
    private final DALObjectStore desktopApplicationUpdateStore;
    private final DesktopPoolHelper desktopPoolHelper;
    protected final PermissionHelper permissionHelper;
    protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
    private final InventoryValidationHelper inventoryValidationHelper;
    protected final DesktopPoolInitHelper desktopPoolInitHelper;
    protected final InventoryHelper inventoryHelper;
    /**
     * Entitlement store loaded with only the pool DN and folder DN attributes, the only two this
     * class filters on or writes.
     */
    private final DALObjectStore entitlementObjectStore;
    /**
     * Application pool read store, used only to count application pools whose stored pool DN
     * points at a given desktop pool.
     */
    private final DALObjectStore appStore;

    private final LicenseHelper licenseHelper;
    private final GlobalAssignmentHelper globalAssignmentHelper;
    private final SettingsHelper settingsHelper;
    private final DesktopPoolMachineHelper desktopPoolMachineHelper;

    /**
     * Stores used only by the cloud-state update, one for desktop pools and one for RDS pools; the
     * choice depends on whether the pool has a farm id.
     */
    private final DALObjectStore desktopPoolCloudStatesUpdateStore;
    private final DALObjectStore rdsPoolCloudStatesUpdateStore;

    /**
     * Builds every DAL store from the one DAL context passed in, so all reads and writes of this
     * class go through the same context; the helpers are kept as given.
     */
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
        // Only these two attributes are loaded for entitlement objects, matching the filter
        // attribute and the folder DN that updateApplicationAccessGroup writes.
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
     * Returns the GUID of the new application object, which clients later pass to
     * updateDesktopPool. The steps run in this order: privileges, validation, spec defaults,
     * partial object setup, pre-hook, mapping and post-hook. Then come creation of managed
     * machines, the server object and the application object, specified-name provisioning, access
     * group propagation and the add event.
     */
    @Override
    public String createDesktopPool(C desktopPoolCreateSpec) {
        // Runs before any payload check, so a caller lacking the privilege gets a permission error
        // rather than a validation error.
        validatePermissions(desktopPoolCreateSpec);
        String id = null;
        try {
            // Validation must come before initCreateSpec. It rejects fields that are forbidden for
            // the pool type before any defaults are added, and it also creates the empty session,
            // display protocol and storage accelerator settings objects that the init step then
            // fills and dereferences.
            validateCreateSpec(desktopPoolCreateSpec);
            initCreateSpec(desktopPoolCreateSpec);

            DALObjectStore.DALPartialObject serverPO = null;
            // RDS pools have no server-side object. serverPO stays null for them, and every later
            // use is guarded by the type or by a null check.
            if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                serverPO = desktopPoolCreateStore.createPartialObject(
                        desktopPoolCreateSpec.getName());
            }

            // The application object is named after the pool as well, so both objects share the
            // pool name as their key.
            DALObjectStore.DALPartialObject appPO = desktopApplicationCreateStore.createPartialObject(
                    desktopPoolCreateSpec.getName());
            // Attributes set here are in place before the hooks and the mapping write, so
            // preprocessForCreateDesktopPool sees partly filled objects.
            initCreatePo(desktopPoolCreateSpec, serverPO, appPO);

            preprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

            if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                // The entity definition decides which spec fields the mapping copies; RDS is
                // excluded here because getDALEntityDefinitionForCreate accepts only AUTOMATED and
                // MANUAL.
                MappingUtils.write(desktopPoolCreateSpec, getDALEntityDefinitionForCreate(desktopPoolCreateSpec),
                        serverPO);
            }
            MappingUtils.write(desktopPoolCreateSpec, DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_CREATE_ENTITY,
                    appPO);
            postprocessForCreateDesktopPool(desktopPoolCreateSpec, serverPO, appPO);

            // For manual pools backed by vCenter, the machine objects carried on the spec are
            // created before the pool's own server object.
            if (desktopPoolCreateSpec.getType() == DesktopPoolEnums.DesktopPoolType.MANUAL
                    && desktopPoolCreateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
                for (DALObjectStore.DALPartialObject machinePo : desktopPoolCreateSpec.getManagedMachinePOs()) {
                    machinePo.create();
                }
            }

            String accessGroupDn = null;
            if (serverPO != null) {
                // The server object is persisted first. The access group DN is resolved only for
                // non-RDS pools and stays null for RDS, where commitAdditionalForCreateAndUpdate
                // returns without using it.
                serverPO.create();
                accessGroupDn = this.inventoryHelper.getAccessGroupDnFromGuid(
                        desktopPoolCreateSpec.getAccessGroupId());
            }

            // Creating the application object yields its GUID, which becomes the pool id returned
            // to the caller.
            id = this.desktopApplicationCreateStore.createAndGetObjectGUID(appPO);

            // Only non-AWS automated pools with specified naming submit a provisioning task for
            // the listed machine names, and only after both pool objects exist. serverPO is
            // non-null here because the type is AUTOMATED.
            if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == desktopPoolCreateSpec.getType()
                    && DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == desktopPoolCreateSpec.getNamingMethod()
                    && DesktopPoolEnums.DesktopPoolSource.AWS_CORE != desktopPoolCreateSpec.getSource()
            ) {
                updateAutoSpecifiedNamingDesktop(desktopPoolCreateSpec.getName(),
                        desktopPoolCreateSpec.getSpecificNamingSettings().getSpecifiedNames(), serverPO);
            }

            // Passing forUpdate false with a null old object works because the old object is read
            // only on the update branch.
            commitAdditionalForCreateAndUpdate(desktopPoolCreateSpec.getType(),
                    desktopPoolCreateSpec.getSource(),
                    desktopPoolCreateSpec.getName(),
                    appPO,
                    null,
                    accessGroupDn,
                    false);

            // The display name for the event is read from the server object of non-RDS pools and
            // from the application object of RDS pools.
            if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                handleDesktopPoolEventsForCreate(id, serverPO);
            } else {
                handleDesktopPoolEventsForCreate(id, appPO);
            }
        } catch (DataLayerException e) {
            // Only data layer failures are caught. They are logged at trace level and turned into
            // UnexpectedServerException under one message key, while payload and permission
            // exceptions pass through unchanged.
            String errorMessage = "Unexpected error occurred during desktop pool read/write operation.";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.desktop-pool.read.write.unexpected.error", null, e);
        }

        return id;
    }

    /**
     * Chooses the resource to authorize against by pool type, and requires farm_id to be present
     * exactly for RDS pools. A blank access group id skips the privilege check here;
     * validateAccessGroupId later rejects that case for AUTOMATED and MANUAL pools.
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
            // Example: an AUTOMATED spec carrying a farm id fails here, while an RDS spec without
            // one fails in the branch below before any privilege lookup.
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
     * id is the application object GUID returned at create time. Type, source and vCenter id are
     * taken from the stored pool rather than the request, so an update can only change settings
     * within the existing kind of pool.
     */
    @Override
    public void updateDesktopPool(String id, U desktopPoolUpdateSpec, I oldInfo) {
        String serverId = null;
        try {
            // The read store supplies the persisted attributes used for checks and for values the
            // client cannot change. An unknown GUID raises ObjectNotFound, which is mapped below
            // by the helper.
            DALObjectStore.DALPartialObject oldPo = desktopPoolReadStore.getByObjectGUID(id);
            // Pools whose stored type the inventory helper reports as Nutanix are rejected before
            // any other work.
            if (this.inventoryHelper.isNutanixDesktop(oldPo.get(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED))) {
                throw new BadPayloadException("inventory.unsupported.operation.for.resource.type", null);
            }

            DALObjectStore.DALPartialObject appPO;

            appPO = desktopApplicationUpdateStore.getByObjectGUID(id);
            DALObjectStore.DALPartialObject serverPo = null;
            if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                // The server object is loaded by the application object's id, so both objects
                // refer to the same pool name; for RDS pools serverPo stays null.
                serverPo = desktopPoolUpdateStore.get(appPO.getObjectId());
            }

            // Boolean.TRUE.equals treats a missing flag as not in progress, so only an explicit
            // true blocks the update.
            if (Boolean.TRUE.equals(oldPo.get(DesktopPoolEntityDefinition.DELETE_IN_PROGRESS))) {
                throw new BadPayloadException("inventory.desktop-pool.delete.in.progress.error", null);
            }

            String accessGroupDn = null;
            if (DesktopPoolEnums.DesktopPoolType.RDS != oldInfo.getType()) {
                // Resolved once from the requested access group id and used twice: validation
                // compares it with the stored DN, and the commit step stores it.
                accessGroupDn = this.inventoryHelper.getAccessGroupDnFromGuid(desktopPoolUpdateSpec.getAccessGroupId());
            }

            // Besides checking, this step overwrites type, source and vCenter id in the spec with
            // the stored values and sets the naming method, so every later step reads persisted
            // values from the spec.
            validateUpdateSpec(desktopPoolUpdateSpec, oldPo, oldInfo, accessGroupDn, id);

            // initUpdateSpec fills values the client does not send, such as image and datastore
            // details, so it must run before initUpdatePo and the mapping write, which copy spec
            // fields onto the objects.
            initUpdateSpec(desktopPoolUpdateSpec, oldInfo, oldPo);
            initUpdatePo(desktopPoolUpdateSpec, serverPo, oldPo, appPO);

            preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPo, appPO, oldInfo);

            if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                MappingUtils.write(desktopPoolUpdateSpec, getDALEntityDefinitionForUpdate(oldPo), serverPo);
            }
            MappingUtils.write(desktopPoolUpdateSpec, DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_UPDATE_ENTITY,
                    appPO);
            postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPo, appPO);


            // serverId stays null for RDS pools. That null is never used as a name: the
            // specified-naming step below runs only for AUTOMATED pools, and
            // commitAdditionalForCreateAndUpdate returns early for RDS.
            if (serverPo != null) {
                serverPo.write();
                serverId = serverPo.getObjectId();
            }
            appPO.write();

            // On update the task is submitted only when the request lists at least one specified
            // name, and the AWS test uses the stored source.
            if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == desktopPoolUpdateSpec.getType()
                    && DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == desktopPoolUpdateSpec.getNamingMethod()
                    && desktopPoolUpdateSpec.getSpecificNamingSettings() != null
                    && !CollectionUtils.isEmpty(desktopPoolUpdateSpec.getSpecificNamingSettings().getSpecifiedNames())
                    && DesktopPoolEnums.DesktopPoolSource.AWS_CORE != oldInfo.getSource()

            ) {
                updateAutoSpecifiedNamingDesktop(serverId,
                        desktopPoolUpdateSpec.getSpecificNamingSettings().getSpecifiedNames(), serverPo);
            }

            // forUpdate true makes the commit compare the stored access group DN with the new one
            // and move the entitlement objects when it changed.
            commitAdditionalForCreateAndUpdate(desktopPoolUpdateSpec.getType(),
                    desktopPoolUpdateSpec.getSource(),
                    serverId,
                    appPO,
                    oldPo,
                    accessGroupDn,
                    true);

            // Events are sent only after every write has succeeded; any exception above skips
            // them.
            handleDesktopPoolEventForUpdate(id, oldInfo, desktopPoolUpdateSpec, serverPo, appPO);

        } catch (ObjectNotFound e) {
            // Missing objects are reported as an unknown pool id, and other data layer errors go
            // to the generic handler; payload exceptions are not caught.
            desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
        } catch (DataLayerException e) {
            desktopPoolHelper.handleDataLayerException(e);
        }
    }

    /**
     * validateUpdateSpec has already replaced type and source in the spec with the stored values,
     * so these branches follow the persisted kind of pool. Manual pools get their extra attributes
     * keyed by the stored pool name, and automated pools get naming, storage and instant clone
     * handling. RDS pools only get their three cloud flags on the application object.
     */
    private void initUpdatePo(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPo,
                              DALObjectStore.DALPartialObject oldPo,
                              DALObjectStore.DALPartialObject appPo) {
        if (desktopPoolUpdateSpec.getType() == DesktopPoolEnums.DesktopPoolType.MANUAL) {
            desktopPoolInitHelper.handleExtraAttributesManualDesktop(serverPo, appPo,
                    oldPo.get(DesktopPoolEntityDefinition.POOL_NAME));
        }
        if (desktopPoolUpdateSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            handleAutomatedDesktopPoolSettings(desktopPoolUpdateSpec, serverPo, oldPo, appPo);
            // The datastore list is computed once and used twice: by the storage update and, for
            // instant clone pools, by the unpriming step as removedClusterDatastoreSpec.
            List<String> datastoreSpecs = DesktopPoolStorageSettingsTransform
                    .getDatastoresSpec(desktopPoolUpdateSpec.getStorageSettings(), desktopPoolUpdateSpec.getSource());
            // Validation rejects storage settings for AWS_CORE pools, so the storage update is
            // skipped for that source.
            if (DesktopPoolEnums.DesktopPoolSource.AWS_CORE != desktopPoolUpdateSpec.getSource()) {
                desktopPoolInitHelper.initStorageSettingsUpdatePo(desktopPoolUpdateSpec, serverPo, datastoreSpecs);
            }
            if (desktopPoolUpdateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
                handleInstantCloneDesktopPoolSettings(desktopPoolUpdateSpec, serverPo, oldPo,
                        datastoreSpecs);
            }
        }
        // RDS pools have no server object, so their cloud flags live on the application object.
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

    /**
     * Cloud admin access and the CLOUD_OPS_MANAGEMENT privilege are enforced before the pool is
     * read. Only the cloud managed and cloud assigned flags come from the request; every other
     * value passed to validation is taken from oldInfo. The change is written through a store
     * reserved for these flags.
     */
    @Override
    public void updateDesktopPoolCloudStates(String id,
            DesktopPoolCloudStatesUpdateSpec spec, I oldInfo) {
        CloudAdminUtils.enforceCloudAdminAccess();

        permissionHelper.enforcePrivileges("inventory.desktop-pool.update.permission.error", null,
                List.of(AdminPrivilege.CLOUD_OPS_MANAGEMENT));

        try {
            DALObjectStore.DALPartialObject oldPo = desktopPoolReadStore.getByObjectGUID(id);
            DALObjectStore.DALPartialObject po;

            // A farm id marks an RDS pool, since create requires farm_id for RDS and rejects it
            // for other types; the matching cloud-states store is picked accordingly.
            if (oldInfo.getFarmId() != null) {
                po = rdsPoolCloudStatesUpdateStore.get(oldPo.getObjectId());
            } else {
                po = desktopPoolCloudStatesUpdateStore.get(oldPo.getObjectId());
            }
            // Pod-level cloud managed setting, checked alongside the pool's own flags.
            Boolean isPodCloudManaged = settingsHelper.getCloudManaged();
            boolean hasAssociatedGAE = false;
            Set<MachineInformation> machineInfos = null;
            // Non-RDS pools collect global application entitlement and machine data for
            // validation. RDS pools have neither, so machineInfos stays null and the flags are set
            // directly on the object.
            if (DesktopPoolEnums.DesktopPoolType.RDS
                    != oldInfo.getType()) {
                // Global application entitlements are looked up only when the stored session type
                // allows application remoting; otherwise hasAssociatedGAE stays false.
                if (DesktopPoolUtil.isAppRemotingEnabled(oldInfo.getSessionType())) {
                    hasAssociatedGAE = hasAssociatedGAE(oldPo.getObjectId());
                }
                PoolInformation poolInfo = DesktopTracker.getInstance()
                        .getPoolInformationByCn(oldPo.getObjectId());
                machineInfos = poolInfo.getMachines();
            } else {
                // These values are only set on the object; if validation below throws, the write
                // is never reached.
                po.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_ASSIGNED,
                        spec.getCloudAssigned());
                po.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_MANAGED,
                        spec.getCloudManaged());
            }
            ChangeTrackingSet<String> memberSids =
                    oldPo.get(DesktopPoolEntityDefinition.MEMBER_SIDS);
            // Example: enabling cloud management on a pool stored as MANUAL fails inside this
            // call, whatever the other values are.
            validateCloudManagedPoolSettings(oldInfo,
                    spec.getCloudManaged(),
                    spec.getCloudAssigned(),
                    oldInfo.getEnabled(),
                    oldInfo.getCsRestrictionTags(),
                    oldInfo.getAutomaticUserAssignment(),
                    oldInfo.getSessionType(),
                    isPodCloudManaged,
                    hasAssociatedGAE,
                    oldInfo.getGlobalDesktopEntitlementId(),
                    memberSids,
                    machineInfos);

            if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                MappingUtils.write(spec,
                        DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_CLOUD_STATES_ENTITY, po);
            } else {
                MappingUtils.write(spec,
                        DesktopPoolEntityDefinition.RDS_POOL_UPDATE_CLOUD_STATES_ENTITY, po);
            }
            po.write();
            // Change events cover exactly the two flags, each pairing the stored value with the
            // requested one; event attributes come from the object just written.
            List<ChangeDescription> changes = new ArrayList<>();
            this.eventLogger.addChangeEvent("cloudManaged",
                    oldInfo.getCloudManaged(), spec.getCloudManaged(), changes);
            this.eventLogger.addChangeEvent("cloudAssigned",
                    oldInfo.getCloudAssigned(), spec.getCloudAssigned(), changes);
            Map<EventAttribute, String> attrs = DesktopPoolUtil
                    .getDesktopPoolAttributes(id, po, DesktopPoolEntityDefinition.DISPLAY_NAME);
            this.eventLogger.createAndSendEventsWithCommonAttributes(
                    EventType.VLSI_DESKTOP_UPDATED, changes, attrs);
        } catch (ObjectNotFound e) {
            desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
        } catch (DataLayerException e) {
            desktopPoolHelper.handleDataLayerException(e);
        }
    }

    /**
     * Completes the update spec with values the client does not send or may not change, read from
     * the stored pool or its old info. For automated pools it sets datastore paths, the vGPU
     * profile for full clones, the parent image and snapshot for instant clone sources and a
     * minimum machine count for pattern naming. It then trims the folder and display names. For
     * AWS_CORE desktops it keeps the stored running mode and clears the graphics settings.
     */
    private void initUpdateSpec(U desktopPoolUpdateSpec, I oldInfo,
            DALObjectStore.DALPartialObject oldPO) {
        // Uses the type from oldInfo; validateUpdateSpec has already copied it into the spec, so
        // the two agree.
        if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == oldInfo.getType()) {

            if (oldInfo.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
                // Compose the datastore paths and set them into the update spec.
                desktopPoolInitHelper.setDatastorePathsInUpdateSpec(desktopPoolUpdateSpec,
                        oldInfo.getVcenterId());
            }

            if (DesktopPoolUtil.isFullClone(
                    desktopPoolUpdateSpec.getType(),
                    desktopPoolUpdateSpec.getSource())) {
                desktopPoolInitHelper.setVgpuGridProfileUsingVMTemplateInfo(desktopPoolUpdateSpec);
            }

            // Instant clone image fields are always replaced with values reloaded from the stored
            // object, whatever the request contained.
            if (DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource())) {
                // Get values of the persisted parameters
                String vcId = oldPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
                String parentVmId =
                        oldPO.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID);
                String snapshotId = oldPO.get(DesktopPoolEntityDefinition.SVI_SNAPSHOT_MOID);
                String imStreamId = oldPO.get(DesktopPoolEntityDefinition.CURRENT_IM_STREAM_ID);
                String imTagId = oldPO.get(DesktopPoolEntityDefinition.CURRENT_IM_TAG_ID);
                String pendingParentVmId =
                        oldPO.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID);
                String pendingSnapshotId = oldPO
                        .get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID);
                String pendingImStreamId =
                        oldPO.get(DesktopPoolEntityDefinition.PENDING_IM_STREAM_ID);
                String pendingImTagId = oldPO.get(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID);

                // When both a current parent VM and a current snapshot are stored, the current
                // image is kept. Otherwise, for example while no current image has been recorded,
                // the pending parent, snapshot, stream and tag are used.
                if (parentVmId != null && snapshotId != null) {
                    desktopPoolUpdateSpec.getProvisioningSettings().setParentVmId(parentVmId);
                    desktopPoolUpdateSpec.getProvisioningSettings()
                            .setBaseSnapshotId(snapshotId);
                    desktopPoolUpdateSpec.getProvisioningSettings().setImStreamId(imStreamId);
                    desktopPoolUpdateSpec.getProvisioningSettings().setImTagId(imTagId);
                } else {
                    desktopPoolUpdateSpec.getProvisioningSettings()
                            .setParentVmId(pendingParentVmId);
                    desktopPoolUpdateSpec.getProvisioningSettings()
                            .setBaseSnapshotId(pendingSnapshotId);
                    desktopPoolUpdateSpec.getProvisioningSettings()
                            .setImStreamId(pendingImStreamId);
                    desktopPoolUpdateSpec.getProvisioningSettings()
                            .setImTagId(pendingImTagId);
                }

                // Runs after the parent and snapshot ids have been placed in the provisioning
                // settings above.
                desktopPoolInitHelper.setSnapshotIdAndPath(desktopPoolUpdateSpec);

                // Both the current and the pending parent identifiers are passed, so the helper
                // can resolve NIC names for whichever image applies.
                desktopPoolInitHelper.setNICNameInUpdateSpec(desktopPoolUpdateSpec, vcId, parentVmId,
                        snapshotId, pendingParentVmId, pendingSnapshotId);
            }

            // restore minNumberOfMachines for naming method pattern, if it is
            // not explicitly provided in pool update spec.
            if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN
                    == desktopPoolUpdateSpec.getNamingMethod()
                    && desktopPoolUpdateSpec.getPatternNamingSettings() != null
                    && desktopPoolUpdateSpec.getPatternNamingSettings()
                    .getMinNumberOfMachines() == null) {

                // Reached only when pattern settings are present and omit the minimum. A pool that
                // was ON_DEMAND and stays ON_DEMAND never gets here with a null minimum, because
                // validatePatternNamingSettingsForUpdate rejects that case first.
                DesktopPoolUpdateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = desktopPoolUpdateSpec.getPatternNamingSettings();
                desktopPoolInitHelper.initializeMinNumMachinesForUpdate(patternNamingSettings);
            }
        }

        // A blank folder name is left as sent; any other loses its leading and trailing
        // whitespace, so "  Finance " becomes "Finance".
        if (!RestStringUtils.isBlank(desktopPoolUpdateSpec.getCategoryFolderName())) {
            String categoryFolderName = desktopPoolUpdateSpec.getCategoryFolderName().trim();
            desktopPoolUpdateSpec.setCategoryFolderName(categoryFolderName);
        }

        // The update spec must carry a display name: it is trimmed here with no fallback to the
        // pool name, unlike in initCreateSpec.
        String displayName = desktopPoolUpdateSpec.getDisplayName().trim();
        desktopPoolUpdateSpec.setDisplayName(displayName);

        // AWS_CORE desktops keep their stored running mode whatever the request holds, and have
        // their 3D, vGPU, monitor and VRAM settings cleared before mapping.
        if (isAwsSource(desktopPoolUpdateSpec.getSource()) && desktopPoolUpdateSpec.getType()
                != DesktopPoolEnums.DesktopPoolType.RDS) {
            if (desktopPoolUpdateSpec instanceof DesktopPoolUpdateSpecV5) {
                DesktopPoolUpdateSpecV5 v5Spec = (DesktopPoolUpdateSpecV5) desktopPoolUpdateSpec;
                DesktopPoolInfoV10.AwsCoreDesktopSettings settings = null;
                // The info object may be of either version; whichever matches supplies the stored
                // AWS settings, and if neither matches the running mode is left as sent.
                if (oldInfo instanceof DesktopPoolInfoV12) {
                    settings =
                            ((DesktopPoolInfoV12) oldInfo).getAwsCoreDesktopSettings();
                } else if (oldInfo instanceof DesktopPoolInfoV10) {
                    settings =
                            ((DesktopPoolInfoV10) oldInfo).getAwsCoreDesktopSettings();
                }
                if (settings != null && v5Spec.getAwsCoreDesktopSettings() != null) {
                    v5Spec.getAwsCoreDesktopSettings().setRunningMode(settings.getRunningMode());
                }
            }
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setRenderer3d(null);
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setGridVgpusEnabled(false);
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setMaxNumberOfMonitors(null);
            desktopPoolUpdateSpec.getDisplayProtocolSettings()
                    .setMaxResolutionOfAnyOneMonitor(null);
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setVgpuGridProfile(null);
            desktopPoolUpdateSpec.getDisplayProtocolSettings().setVramSizeMb(null);
        }
    }

    /**
     * Checks the update spec against the stored pool and also changes it: type, source and vCenter
     * id are replaced with stored values, and the naming method is derived from the stored name
     * prefix. The checks then run in a fixed order, and some depend on earlier ones; for example,
     * display protocol validation reads session settings that session validation has already
     * required. The privilege checks for changing the enabled state and for moving the pool to
     * another access group are enforced here too.
     */
    private void validateUpdateSpec(U desktopPoolUpdateSpec,
            DALObjectStore.DALPartialObject oldPo, I oldInfo, String accessGroupDN, String id) {

        String desktopCN = oldInfo.getName();
        DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = oldInfo.getUserAssignment();
        // Stored member SIDs of the pool, cast to a plain set for the session type and cloud
        // checks.
        Set<String> memberSids =
                (Set<String>) (oldPo.get(DesktopPoolEntityDefinition.MEMBER_SIDS));

        // Whatever the client sent for type, source or vCenter id is discarded here, so an update
        // cannot change them.
        desktopPoolUpdateSpec.setType(oldInfo.getType());
        desktopPoolUpdateSpec.setSource(oldInfo.getSource());
        desktopPoolUpdateSpec.setVcenterId(oldInfo.getVcenterId());

        if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == desktopPoolUpdateSpec.getType()) {
            // If the name prefix is blank, then the naming method would have been specified,
            // else it would have been set to pattern.
            if (RestStringUtils.isBlank(oldPo
                    .get(DesktopPoolEntityDefinition.NAME_PREFIX))) {
                // The naming method is never read from the request. A blank stored prefix means
                // SPECIFIED; any other value, such as "desk-", means PATTERN.
                desktopPoolUpdateSpec.setNamingMethod(
                        DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED);
            } else {
                desktopPoolUpdateSpec
                        .setNamingMethod(DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN);
            }

            // AWS_CORE pools reject any provisioning, customization, storage, storage accelerator
            // or specified naming section. Because the naming method was set just above, an
            // AWS_CORE pool stored without a name prefix fails the specified-naming check even
            // when the request omits specific naming settings.
            if (isAwsSource(desktopPoolUpdateSpec.getSource())) {
                if (desktopPoolUpdateSpec.getProvisioningSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.aws.core.desktop.provisioning_settings.set.error",
                            new Object[]{"provisioning_settings"});
                }
                if (desktopPoolUpdateSpec.getCustomizationSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.aws.core.desktop.customization_settings.set.error",
                            new Object[]{"customization_settings"});
                }
                if (desktopPoolUpdateSpec.getStorageSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.aws.core.desktop.storage_settings.set.error",
                            new Object[]{"storage_settings"});
                }
                if (desktopPoolUpdateSpec.getViewStorageAcceleratorSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.aws.core.desktop.storage_accelerator_settings.set.error",
                            new Object[]{"storage_accelerator_settings"});
                }
                if (desktopPoolUpdateSpec.getNamingMethod()
                        == DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED
                        || desktopPoolUpdateSpec.getSpecificNamingSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.aws.core.desktop.specified_naming_settings.set.error",
                            new Object[]{"specific_naming_settings"});
                }

                // Only specs that are DesktopPoolUpdateSpecV5 get these further AWS checks. The
                // power policy must be TAKE_NO_POWER_ACTION, BLAST must be the default protocol,
                // users may not choose a protocol, and the AWS desktop settings block is required.
                if (desktopPoolUpdateSpec instanceof DesktopPoolUpdateSpecV5) {
                    DesktopPoolUpdateSpecV5 updateSpecV5 =
                            (DesktopPoolUpdateSpecV5) desktopPoolUpdateSpec;
                    if (updateSpecV5.getSessionSettings().getPowerPolicy()
                            != DesktopPoolEnums.DesktopPoolPowerPolicy.TAKE_NO_POWER_ACTION) {
                        throw new BadPayloadException(
                                "inventory.aws.core.desktop.default.power_policy.unset.error",
                                new Object[]{"power_policy"});
                    }
                    if (updateSpecV5.getDisplayProtocolSettings().getDefaultDisplayProtocol()
                            != InventoryEnums.DisplayProtocol.BLAST) {
                        throw new BadPayloadException(
                                "inventory.aws.core.desktop.default_display_protocol.set.error",
                                new Object[]{"default_display_protocol"});
                    }
                    if (updateSpecV5.getDisplayProtocolSettings().getAllowUsersToChooseProtocol()) {
                        throw new BadPayloadException(
                                "inventory.aws.core.desktop.allow_users_to_choose_protocol.set.error",
                                new Object[]{"allow_users_to_choose_protocol"});
                    }
                    if (updateSpecV5.getAwsCoreDesktopSettings() == null) {
                        throw new BadPayloadException(
                                "inventory.aws_core_desktop_settings.unset.error",
                                new Object[]{"aws_core_desktop_settings"});
                    }

                    /*
                     * Schedules are rejected when the spare count is 0.
                     */
                    if (updateSpecV5.getAwsCoreDesktopSettings() != null) {
                        // Example: number_of_spare_machines 0 with one schedule is rejected, while
                        // 0 with no schedules, or 2 with schedules, goes on to the schedule
                        // checks.
                        List<DesktopPoolUpdateSpecV5.AwsCoreWorkspaceSchedule> schedules
                                = updateSpecV5.getAwsCoreDesktopSettings()
                                .getAwsCoreWorkspaceSchedules();
                        if (updateSpecV5.getPatternNamingSettings() != null
                                && updateSpecV5.getPatternNamingSettings().getNumberOfSpareMachines()
                                .intValue() == 0 &&
                                schedules != null
                                && !schedules.isEmpty()) {
                            throw new BadPayloadException(
                                    "inventory.aws_core_desktop_settings.spare_count.zero.error",
                                    new Object[]{"aws_core_workspace_schedules"});
                        }
                        // Schedules are validated whatever the spare count is; a null list passes.
                        validateAwsCoreWorkspaceSchedules(schedules);
                    }
                }
            }

        }

        // These three checks run for every pool type. Each requires its field for the types it
        // applies to and rejects it for the others.
        validateEnableProvisioning(
                desktopPoolUpdateSpec.getType(),
                desktopPoolUpdateSpec.getEnableProvisioning());
        validateStopProvisioningOnError(
                desktopPoolUpdateSpec.getType(),
                desktopPoolUpdateSpec.getStopProvisioningOnError());
        validateTransparentPageSharingScope(
                desktopPoolUpdateSpec.getType(),
                desktopPoolUpdateSpec.getSource(),
                desktopPoolUpdateSpec.getTransparentPageSharingScope(), true);

        // The XOR is true only when the enabled state changes, and a missing enabled flag counts
        // as false. Example: stored true with a null request value gives true ^ false, so
        // disabling a pool by omitting the flag still needs POOL_ENABLE on the pool.
        if (oldInfo.getEnabled() ^ Boolean.TRUE.equals(desktopPoolUpdateSpec.getEnabled())) {
            this.permissionHelper.enforcePrivilegesForResourceId(
                    "inventory.desktop-pool.enable.permission.error", null,
                    id, PermissionHelper.ResourceType.DESKTOP_POOL,
                    Collections.singletonList(AdminPrivilege.POOL_ENABLE));
        }

        validateAccessGroupId(desktopPoolUpdateSpec.getType(),
                desktopPoolUpdateSpec.getAccessGroupId());
        // Moving a non-RDS pool to another access group needs POOL_MANAGEMENT on the target group;
        // the change is detected by comparing the DN resolved from the request with the stored DN.
        if (DesktopPoolEnums.DesktopPoolType.RDS != desktopPoolUpdateSpec.getType()
                && !accessGroupDN.equals(
                oldPo.get(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN))) {
            this.permissionHelper.enforcePrivilegesForResourceId(
                    "inventory.desktop-pool.access_group_id.update.permission.error",
                    new Object[]{"access_group_id"},
                    desktopPoolUpdateSpec.getAccessGroupId(),
                    PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP,
                    Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
        }

        // The user assignment comes from the stored pool, so it cannot be changed; only the
        // automatic assignment flag comes from the request.
        validateUserAssignment(desktopPoolUpdateSpec.getType(),
                userAssignment,
                desktopPoolUpdateSpec.getAutomaticUserAssignment(), true);

        validateAllowRdsPoolMultipleSessionPerUser(
                desktopPoolUpdateSpec.getAllowRdsPoolMultiSessionPerUser(),
                desktopPoolUpdateSpec.getType(), true);
        // Both lookups apply only to non-RDS pools whose stored session type allows application
        // remoting; otherwise both flags stay false.
        boolean hasAssociatedGAE = false;
        boolean hasAssociatedLocalApplicationPools = false;
        if (DesktopPoolEnums.DesktopPoolType.RDS != desktopPoolUpdateSpec.getType()
                && DesktopPoolUtil.isAppRemotingEnabled(oldInfo.getSessionType())) {
            hasAssociatedGAE = hasAssociatedGAE(oldPo.getObjectId());
            hasAssociatedLocalApplicationPools = hasAssociatedLocalApplicationPools(
                    oldPo.getObjectId());
        }

        // Machine information comes from the desktop tracker, keyed by pool name. RDS pools pass
        // null instead.
        Set<MachineInformation> machineInfos = null;
        if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            PoolInformation poolInfo =
                    DesktopTracker.getInstance().getPoolInformationByCn(desktopCN);
            machineInfos = poolInfo.getMachines();
        }

        // The global desktop entitlement id is looked up only when pod federation is initialized;
        // otherwise it stays null for the session type and cloud checks.
        String gdeId = null;
        if (FederationUtil.isPodFederationInitialized()) {
            gdeId = globalAssignmentHelper
                    .getGlobalDesktopEntitlementIdForPool(oldPo.getObjectId());
        }
        this.validateSupportedSessionTypeForUpdate(oldInfo,
                gdeId,
                hasAssociatedLocalApplicationPools,
                memberSids,
                desktopPoolUpdateSpec);

        validateDisplayAssignedName(desktopPoolUpdateSpec.getType(), userAssignment,
                desktopPoolUpdateSpec.getDisplayAssignedMachineName());

        validateDisplayMachineAlias(userAssignment,
                desktopPoolUpdateSpec.getDisplayMachineAlias());

        // Read once, so the cloud managed and cloud brokered checks see the same pod setting.
        Boolean isPodCloudManaged = this.settingsHelper.getCloudManaged();
        validateCloudManagedPoolForUpdateSpec(desktopPoolUpdateSpec,
                oldInfo,
                isPodCloudManaged,
                hasAssociatedGAE,
                gdeId,
                memberSids,
                machineInfos);

        // isUpdate true selects the helper's update rules for RDS cloud brokering; AUTOMATED and
        // MANUAL pools must leave the flag unset.
        validateCloudBrokeredSettings(
                desktopPoolUpdateSpec.getType(),
                desktopPoolUpdateSpec.getCloudBrokered(),
                isPodCloudManaged,
                true);

        validateAllowMultipleAssignmentsForUpdate(oldInfo.getType(),
                desktopPoolUpdateSpec,
                oldInfo.getAllowMultipleUserAssignments(),
                userAssignment,
                machineInfos);

        validateResourceTags(desktopPoolUpdateSpec.getCsRestrictionTags());

        // Naming, storage accelerator, provisioning, session and display protocol checks follow in
        // this order. Display protocol validation dereferences session settings, which
        // validateSessionSettingsForUpdate has already required for AUTOMATED and MANUAL pools.
        validateNamingSettingsForUpdate(desktopPoolUpdateSpec, desktopCN, userAssignment, oldPo);
        validateStorageAcceleratorSettingsForUpdate(desktopPoolUpdateSpec, oldPo);
        validateProvisioningAndCustomizationSettingsForUpdate(desktopPoolUpdateSpec, oldPo,
                oldInfo);
        validateSessionSettingsForUpdate(desktopPoolUpdateSpec, oldPo, hasAssociatedGAE);

        // Besides checking, this copies the stored vGPU settings into the spec for managed non-AWS
        // pools.
        validateAndInitDisplayProtocolSettingsForUpdate(desktopPoolUpdateSpec, oldPo);

        DesktopPoolUpdateSpec.DesktopPoolStorageSettings storageSettings =
                desktopPoolUpdateSpec.getStorageSettings();
        // Storage checks run only when the section is sent; for non-AWS automated pools the
        // provisioning check above has already required it.
        if (storageSettings != null) {
            validateStorageSettingsForUpdate(desktopPoolUpdateSpec, oldInfo, oldPo);
        }

        validateNetworkSettings(desktopPoolUpdateSpec, oldPo, oldInfo);
    }

	/**
	 * A null schedule list passes. Otherwise each schedule is first checked against the days of
	 * earlier schedules; then every schedule must have at least one day, each day must name a
	 * weekday, and each timezone must be a known zone id.
	 */
	private void validateAwsCoreWorkspaceSchedules(List<DesktopPoolUpdateSpecV5.AwsCoreWorkspaceSchedule> schedules) {
		if (schedules != null) {
			List<String> allScheduleDays = new ArrayList<>();

			for (DesktopPoolUpdateSpecV5.AwsCoreWorkspaceSchedule schedule : schedules) {
				validateWorkspaceSchedule(schedule, allScheduleDays);
			}

			// Schedules with null days are skipped by the overlap check and caught here; an empty
			// day list is rejected as well.
			if (schedules.stream().anyMatch(schedule -> schedule.getDaysOfTheWeek() == null || schedule.getDaysOfTheWeek().isEmpty())) {
				throw new BadPayloadException("attr.inventory.aws.core.workspace.schedule.days_of_the_week.null", new Object[] { "days_of_the_week" });
			}

			schedules.forEach(schedule -> validateWeekDays(schedule.getDaysOfTheWeek()));
			schedules.forEach(schedule -> validateTimezone(schedule.getTimezone()));

		}
	}

	/**
	 * Adds this schedule's days to allScheduleDays, so the result depends on loop order. Example:
	 * [MONDAY, TUESDAY] followed by [TUESDAY] fails on the second schedule, while [MONDAY]
	 * followed by [FRIDAY] passes and leaves both days in the list.
	 */
	private void validateWorkspaceSchedule(DesktopPoolUpdateSpecV5.AwsCoreWorkspaceSchedule schedule, List<String> allScheduleDays) {
		List<String> currentScheduleDays = schedule.getDaysOfTheWeek();
		// Missing days are reported by the caller's days_of_the_week check
		if (currentScheduleDays == null) {
			return;
		}

		// Check for intersection i.e. current schedule cannot repeat any day from
		// previous schedules
		if (!Collections.disjoint(allScheduleDays, currentScheduleDays)) {
			throw new BadPayloadException("inventory.aws.core.multiple.workspace_schedule.same.day.error", null);
		}

		//Constructs allScheduleDays list that would have every day that has already been provided in the list of schedules 
		allScheduleDays.addAll(currentScheduleDays);

	}

	/**
	 * Day names are upper-cased before DayOfWeek.valueOf, so "monday" is accepted. An abbreviation
	 * such as "Mon" throws IllegalArgumentException and is reported as an invalid day.
	 */
	private void validateWeekDays(List<String> scheduleDays) {
		scheduleDays.forEach(day -> {
			try {
				DayOfWeek.valueOf(day.toUpperCase());
			} catch (IllegalArgumentException e) {
				throw new BadPayloadException("inventory.aws.core.workspace.schedule.invalid.day", new Object[] { "days_of_the_week" });
			}
		});
	}

	private void validateTimezone(String timezone) {
		if (!validTimezone(timezone)) {
			throw new BadPayloadException("inventory.aws.core.workspace.schedule.invalid.timezone", new Object[] { "timezone" });
		}
	}

	/**
	 * Accepts only ids in ZoneId.getAvailableZoneIds, which holds region ids such as
	 * "Europe/Paris"; fixed offsets like "+02:00" are not in that set and fail.
	 */
	public boolean validTimezone(String timezone) {
		return ZoneId.getAvailableZoneIds().contains(timezone);
	}

	/**
	 * A null source is treated as not AWS_CORE.
	 */
	private boolean isAwsSource(DesktopPoolEnums.DesktopPoolSource source) {
		return DesktopPoolEnums.DesktopPoolSource.AWS_CORE == source;
	}

	/**
	 * When NICs are sent, full NIC validation runs. Without NICs, non-RDS instant clone pools
	 * still get their networking checked against the stored current parent VM, or the pending one
	 * when no current parent is stored, using the stored datacenter id.
	 */
	private void validateNetworkSettings(DesktopPoolUpdateSpec desktopPoolUpdateSpec, DALObjectStore.DALPartialObject oldPo,
		I oldInfo) {
		List<DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings> nicSettingsList = desktopPoolUpdateSpec
			.getNics();

		if (!CollectionUtils.isEmpty(nicSettingsList)) {
			validateNICSettingsForUpdate(oldInfo, oldPo, desktopPoolUpdateSpec);
		}

		if (CollectionUtils.isEmpty(nicSettingsList)
			&& desktopPoolUpdateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE
			&& desktopPoolUpdateSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
			String parentVmId = oldPo.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID) == null ? oldPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID) : oldPo.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID);
			inventoryValidationHelper.validateNetworkingSettingsForParentVm(parentVmId,
				desktopPoolUpdateSpec.getProvisioningSettings().getHostOrClusterId(),
				desktopPoolUpdateSpec.getVcenterId(), oldInfo.getProvisioningSettings().getDatacenterId());
		}
	}

	/**
	 * The flag belongs to RDS pools only. On create an RDS spec may omit it, and initCreateSpec
	 * later sets it to false; on update it must be sent.
	 */
	private void validateAllowRdsPoolMultipleSessionPerUser(Boolean allowRdsPoolMultiSessionPerUser,
		DesktopPoolEnums.DesktopPoolType type, boolean isUpdate) {
		if (type != DesktopPoolEnums.DesktopPoolType.RDS && allowRdsPoolMultiSessionPerUser != null) {
			throw new BadPayloadException(
				"inventory.desktop-pool.allow_rds_pool_multi_session_per_user.rds.only.set.error",
				new Object[] { "allow_rds_pool_multi_session_per_user" });
		}
		if (isUpdate && type == DesktopPoolEnums.DesktopPoolType.RDS && allowRdsPoolMultiSessionPerUser == null) {
			throw new BadPayloadException(
				"inventory.desktop-pool.allow_rds_pool_multi_session_per_user.rds.unset.error",
				new Object[] { "allow_rds_pool_multi_session_per_user" });
		}
	}

	/**
	 * Transparent page sharing scope is allowed only for managed non-RDS pools. On update those
	 * pools must send it, except AWS_CORE pools, which may leave it unset; on create it may be
	 * omitted.
	 */
	private void validateTransparentPageSharingScope(DesktopPoolEnums.DesktopPoolType type,
		DesktopPoolEnums.DesktopPoolSource source,
		DesktopPoolEnums.DesktopPoolTransparentPageSharingScope transparentPageSharingScope, boolean isUpdate) {

		if (DesktopPoolEnums.DesktopPoolType.RDS == type || !DesktopPoolUtil.isManagedDesktop(type, source)) {
			if (transparentPageSharingScope != null) {
				throw new BadPayloadException(
					"inventory.desktop-pool.transparent_page_sharing_scope.managed.only.set.error",
					new Object[] { "transparent_page_sharing_scope" });
			}

		} else if (isUpdate && transparentPageSharingScope == null && !isAwsSource(source)) {
			throw new BadPayloadException(
				"inventory.desktop-pool.transparent_page_sharing_scope.managed.unset.error",
				new Object[] { "transparent_page_sharing_scope" });
		}
	}

	/**
	 * Required for AUTOMATED pools and rejected for every other type; only the update path calls
	 * this.
	 */
	private void validateStopProvisioningOnError(DesktopPoolEnums.DesktopPoolType type,
		Boolean stopProvisioningOnError) {
		if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == type) {
			if (stopProvisioningOnError == null) {
				throw new BadPayloadException(
					"inventory.desktop-pool.stop_provisioning_on_error.automated.unset.error",
					new Object[] { "stop_provisioning_on_error" });
			}
		} else if (stopProvisioningOnError != null) {
			throw new BadPayloadException(
				"inventory.desktop-pool.stop_provisioning_on_error.automated.only.set.error",
				new Object[] { "stop_provisioning_on_error" });
		}
	}

	/**
	 * Same rule for enable_provisioning; on create, the MANUAL and RDS side is checked in
	 * validateProvisioningAndCustomizationSettingsForCreate instead.
	 */
	private void validateEnableProvisioning(DesktopPoolEnums.DesktopPoolType type, Boolean enableProvisioning) {
		if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == type) {
			if (enableProvisioning == null) {
				throw new BadPayloadException(
					"inventory.desktop-pool.enable_provisioning.automated.unset.error",
					new Object[] { "enable_provisioning" });
			}
		} else if (enableProvisioning != null) {
			throw new BadPayloadException(
				"inventory.desktop-pool.enable_provisioning.automated.only.set.error",
				new Object[] { "enable_provisioning" });
		}
	}

	/**
	 * Sends an update-attempt event first. It then diffs the old info against the update spec over
	 * a field list chosen by pool type, and sends updated events built from that diff. Attributes
	 * come from the server object for non-RDS pools and from the application object for RDS pools.
	 */
	private void handleDesktopPoolEventForUpdate(String id, I oldInfo, U desktopPoolUpdateSpec,
		DALObjectStore.DALPartialObject serverPo, DALObjectStore.DALPartialObject appPo) {
		DesktopPoolEnums.DesktopPoolType type = oldInfo.getType();
		Map<EventAttribute, String> attrs;
		if (type == DesktopPoolEnums.DesktopPoolType.RDS) {
			attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, appPo,
				DesktopPoolEntityDefinition.DISPLAY_NAME);
		} else {
			attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, serverPo,
				DesktopPoolEntityDefinition.DISPLAY_NAME);
		}

		// Create desktop pool update attempt event
		this.eventLogger.createAndSendEvent(EventType.VLSI_DESKTOP_UPDATE_ATTEMPT, attrs);

		// RDS pools use no ignore list; the other types take theirs from DesktopPoolHelper.
		List<String> ignoreFieldNames = null;
		DALEntityDefinition entityDefinition;
		List<String> fieldNames;
		if (type == DesktopPoolEnums.DesktopPoolType.MANUAL) {
			entityDefinition = DesktopPoolEntityDefinition.MANUAL_DESKTOP_POOL_UPDATE_EVENTS_ENTITY;
			fieldNames = getListOfAttributesForManualDesktopPool(oldInfo, desktopPoolUpdateSpec);
			ignoreFieldNames = DesktopPoolHelper.getListOfFieldsToBeIgnoredForNonRDSDesktopPool();
		} else if (type == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
			entityDefinition = DesktopPoolEntityDefinition.AUTOMATED_DESKTOP_POOL_UPDATE_EVENTS_ENTITY;
			fieldNames = getListOfAttributesForAutomatedDesktopPool(oldInfo, desktopPoolUpdateSpec);
			ignoreFieldNames = DesktopPoolHelper.getListOfFieldsToBeIgnoredForAutomatedDesktopPool();
		} else { // it's RDS pool
			entityDefinition = DesktopPoolEntityDefinition.DESKTOP_POOL_APPLICATION_UPDATE_ENTITY;
			fieldNames = getListOfAttributesForRDSDesktopPool();
		}
		// Each list builder returns a fresh ArrayList, so appending the subclass fields here never
		// touches a shared or immutable list.
		fieldNames.addAll(getUpdateEventFieldNames());
		DiffResult diffResult = DiffUtils.diff(oldInfo, desktopPoolUpdateSpec, entityDefinition, null,
			fieldNames, ignoreFieldNames);

		// log events
		this.eventLogger.createAndSendEvents(EventType.VLSI_DESKTOP_UPDATED, attrs, diffResult);
	}

	/**
	 * Hook for subclasses to add fields to the diff; the default is a new empty list, which the
	 * caller appends to the type-specific list.
	 */
	protected List<String> getUpdateEventFieldNames() {
		return new ArrayList<>();
	}

	/**
	 * Starts from the fields common to non-RDS pools. It then adds dedicated-assignment fields,
	 * refresh fields, accelerator regeneration when the accelerator is on, and display and session
	 * timeout fields for managed pools.
	 */
	private List<String> getListOfAttributesForManualDesktopPool(I oldInfo, U desktopPoolUpdateSpec) {
		List<String> fieldNames = getListOfNonRDSAttributes();

		if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == oldInfo.getUserAssignment()) {
			getListOfAttributesForDedicatedDesktopPool(fieldNames);
		}

		getListOfAttributesForRefreshOsDiskAfterLogoff(desktopPoolUpdateSpec, fieldNames);

		// Regeneration days are diffed only when the request turns the accelerator on.
		if (desktopPoolUpdateSpec.getViewStorageAcceleratorSettings() != null
			&& Boolean.TRUE.equals(desktopPoolUpdateSpec.getViewStorageAcceleratorSettings().getUseViewStorageAccelerator())) {
			fieldNames.add("viewStorageAcceleratorSettings.regenerateViewStorageAcceleratorDays");
		}

		if (DesktopPoolUtil.isManagedDesktop(desktopPoolUpdateSpec.getType(), desktopPoolUpdateSpec.getSource())) {
			fieldNames.add("displayProtocolSettings.vramSizeMb");
			fieldNames.add("displayProtocolSettings.maxNumberOfMonitors");
			fieldNames.add("displayProtocolSettings.maxResolutionOfAnyOneMonitor");
			getListOfAttributesForDesktopPoolWithApplicationEnabledSessionType(fieldNames);
		}
		return fieldNames;
	}

	/**
	 * Gives list of fields to check for event logging in case of a Automated Desktop Pool
	 * 
	 * @param oldInfo               current information of Desktop Pool
	 * @param desktopPoolUpdateSpec Update Spec of automated desktop pool
	 * @return list of fields to be checked for event logging
	 */
	private List<String> getListOfAttributesForAutomatedDesktopPool(I oldInfo, U desktopPoolUpdateSpec) {
		List<String> fieldNames = getListOfNonRDSAttributes();
		fieldNames.add("storageSettings.useSeparateDatastoresReplicaAndOsDisks");
		fieldNames.add("storageSettings.useVsan");
		fieldNames.add("customizationSettings.reusePreExistingAccounts");
		fieldNames.add("customizationSettings.customizationType");
		fieldNames.add("provisioningSettings.vmTemplateId");
		fieldNames.add("provisioningSettings.hostOrClusterId");
		fieldNames.add("displayProtocolSettings.vramSizeMb");
		fieldNames.add("displayProtocolSettings.maxNumberOfMonitors");
		fieldNames.add("displayProtocolSettings.maxResolutionOfAnyOneMonitor");
		if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == oldInfo.getUserAssignment()) {
			getListOfAttributesForDedicatedDesktopPool(fieldNames);
		}

		// The naming method here was derived from the stored name prefix in validateUpdateSpec,
		// not read from the request.
		if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == desktopPoolUpdateSpec.getNamingMethod()) {
			getListOfAttributesForDesktopPoolWithPatternNamingMethod(oldInfo, desktopPoolUpdateSpec, fieldNames);
		} else {
			getListOfAttributesForDesktopPoolWithSpecifiedNamingMethod(fieldNames);
		}

		getListOfAttributesForDesktopPoolWithApplicationEnabledSessionType(fieldNames);

		getListOfAttributesForRefreshOsDiskAfterLogoff(desktopPoolUpdateSpec, fieldNames);

		// Attributes which are dependent on the source
		getListOfAttributesDependentOnPoolSource(desktopPoolUpdateSpec, fieldNames, oldInfo);

		getListOfCustomizationAttributesForAutomatedDesktopPool(fieldNames,
			desktopPoolUpdateSpec.getCustomizationSettings());

		if (desktopPoolUpdateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
			getListOfAttributesForStorageAndStorageAcceleratorSettings(desktopPoolUpdateSpec, fieldNames);
		}

		return fieldNames;
	}

	/**
	 * Wrapped in an ArrayList because List.of is immutable and callers append to the result.
	 */
	private List<String> getListOfNonRDSAttributes() {
		return new ArrayList<>(List.of("accessGroupId", "sessionSettings.disconnectedSessionTimeoutMinutes",
			"displayProtocolSettings.defaultDisplayProtocol",
			"displayProtocolSettings.renderer3d",
			"displayProtocolSettings.allowUsersToChooseProtocol"));
	}

	/**
	 * Sources other than instant clone diff the accelerator flag and, for image catalog pools, the
	 * stream and tag ids; dedicated instant clone pools diff reclaim disk space instead. The two
	 * domain fields are added in every case.
	 */
	private void getListOfAttributesDependentOnPoolSource(U desktopPoolUpdateSpec, List<String> fieldNames,
		I oldInfo) {
		boolean isInstantCloneSource = DesktopPoolUtil
			.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource());
		// true if instant clone engine source
		if (!isInstantCloneSource) {
			fieldNames.add("viewStorageAcceleratorSettings.useViewStorageAccelerator");
			if (InventoryEnums.ImageSource.IMAGE_CATALOG == oldInfo.getImageSource()) {
				fieldNames.add("provisioningSettings.imStreamId");
				fieldNames.add("provisioningSettings.imTagId");
			}
		} else if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == oldInfo.getUserAssignment()) {
			fieldNames.add("storageSettings.reclaimVmDiskSpace");
		}

		fieldNames.add("customizationSettings.instantCloneDomainAccountId");
		fieldNames.add("customizationSettings.adContainerRDN");
	}

	/**
	 * Storage and accelerator settings are dereferenced without checks; for the non-AWS automated
	 * pools that reach here, validation has already required both sections.
	 */
	private void getListOfAttributesForStorageAndStorageAcceleratorSettings(U desktopPoolUpdateSpec, List<String> fieldNames) {
		if (Boolean.TRUE.equals(desktopPoolUpdateSpec.getStorageSettings().getUseSeparateDatastoresReplicaAndOsDisks())) {
			fieldNames.add("storageSettings.replicaDiskDatastoreId");
		}

		if (Boolean.TRUE.equals(desktopPoolUpdateSpec.getStorageSettings().getReclaimVmDiskSpace())) {
			fieldNames.add("storageSettings.reclamationThresholdMB");
		}

		if (Boolean.TRUE
			.equals(desktopPoolUpdateSpec.getViewStorageAcceleratorSettings().getUseViewStorageAccelerator())) {
			fieldNames.add("viewStorageAcceleratorSettings.regenerateViewStorageAcceleratorDays");
		}
	}

	/**
	 * Session settings are non-null here because validateSessionSettingsForUpdate requires them
	 * for AUTOMATED and MANUAL pools, the only types that reach this. EVERY adds the refresh
	 * period, and AT_SIZE adds the threshold percentage.
	 */
	private void getListOfAttributesForRefreshOsDiskAfterLogoff(U desktopPoolUpdateSpec, List<String> fieldNames) {
		if (DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.EVERY == desktopPoolUpdateSpec.getSessionSettings()
			.getRefreshOsDiskAfterLogoff()) {
			fieldNames.add("sessionSettings.refreshPeriodDaysForReplicaOsDisk");
		}

		if (DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff.AT_SIZE == desktopPoolUpdateSpec.getSessionSettings()
			.getRefreshOsDiskAfterLogoff()) {
			fieldNames.add("sessionSettings.refreshThresholdPercentageForReplicaOsDisk");
		}
	}

	private void getListOfAttributesForDesktopPoolWithApplicationEnabledSessionType(List<String> fieldNames) {
		fieldNames.add("sessionSettings.emptySessionTimeoutMinutes");
		fieldNames.add("sessionSettings.preLaunchSessionTimeoutMinutes");
		fieldNames.add("sessionSettings.logoffAfterTimeout");
		fieldNames.add("sessionSettings.sessionTimeoutPolicy");
	}

	private void getListOfAttributesForDesktopPoolWithSpecifiedNamingMethod(List<String> fieldNames) {
		fieldNames.add("specificNamingSettings.numUnassignedMachinesKeptPoweredOn");
		fieldNames.add("specificNamingSettings.startMachinesInMaintenanceMode");
	}

	private void getListOfAttributesForDesktopPoolWithPatternNamingMethod(I oldInfo, U desktopPoolUpdateSpec, List<String> fieldNames) {
		fieldNames.add("patternNamingSettings.numberOfSpareMachines");
		fieldNames.add("patternNamingSettings.maxNumberOfMachines");

		if (DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == oldInfo.getUserAssignment()) {
			fieldNames.add("sessionSettings.deleteOrRefreshMachineAfterLogoff");
		}
		// Pattern settings are non-null here because pattern naming validation rejects an update
		// without them; the minimum machine count is diffed only for ON_DEMAND provisioning.
		if (DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND == desktopPoolUpdateSpec.getPatternNamingSettings()
			.getProvisioningTime()) {
			fieldNames.add("patternNamingSettings.minNumberOfMachines");
		}
	}

	private void getListOfAttributesForDedicatedDesktopPool(List<String> fieldNames) {
		fieldNames.add("displayMachineAlias");
		fieldNames.add("displayAssignedMachineName");
		fieldNames.add("allowMultipleUserAssignments");
		fieldNames.add("automaticUserAssignment");
	}

	/**
	 * Adds the fields of the chosen customization type. A null settings object adds nothing, and
	 * any type other than the three listed falls to the empty default.
	 */
	private void getListOfCustomizationAttributesForAutomatedDesktopPool(List<String> fieldNames,
		DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings customizationSettings) {
		if (customizationSettings != null) {
			DesktopPoolEnums.DesktopPoolCustomizationType customizationType = customizationSettings
				.getCustomizationType();
			switch (customizationType) {
			case SYS_PREP -> fieldNames.add("customizationSettings.sysprepCustomizationSpecId");
			case CLONE_PREP -> {
				fieldNames.add("customizationSettings.cloneprepCustomizationSettings.primingComputerAccount");
				fieldNames.add("customizationSettings.cloneprepCustomizationSettings.powerOffScriptName");
				fieldNames.add("customizationSettings.cloneprepCustomizationSettings.powerOffScriptParameters");
				fieldNames.add("customizationSettings.cloneprepCustomizationSettings.postSynchronizationScriptName");
				fieldNames.add("customizationSettings.cloneprepCustomizationSettings.postSynchronizationScriptParameters");
			}
			case NONE -> fieldNames.add("customizationSettings.doNotPowerOnVMsAfterCreation");

			default -> { /* do nothing */ }
			}
		}
	}

	/**
	 * RDS pools diff only cloudBrokered, plus any fields a subclass adds.
	 */
	private List<String> getListOfAttributesForRDSDesktopPool() {
		return new ArrayList<>(List.of("cloudBrokered"));
	}

	/**
	 * Reached only for non-RDS create specs; any other type is reported as unsupported.
	 */
	private DALEntityDefinition getDALEntityDefinitionForCreate(DesktopPoolCreateSpec createSpec) {
		switch (createSpec.getType()) {
		case AUTOMATED:
			return DesktopPoolEntityDefinition.DESKTOP_POOL_CREATE_AUTOMATED_ENTITY;
		case MANUAL:
			return DesktopPoolEntityDefinition.DESKTOP_POOL_CREATE_MANUAL_ENTITY;
		default:
			throw new BadPayloadException("inventory.desktop-pool.type.unsupported.error", new Object[] { "type" });
		}
	}

    /**
     * Chooses by the stored type and source, not the request. Automated pools sourced from
     * VIRTUAL_CENTER get the automated FC update entity, other automated pools the general
     * automated one, and manual pools the manual one.
     */
    private DALEntityDefinition getDALEntityDefinitionForUpdate(final DALObjectStore.DALPartialObject po) {
        switch (po.get(DesktopPoolEntityDefinition.POOL_TYPE)) {
            case AUTOMATED:
                if (po.get(DesktopPoolEntityDefinition.POOL_SOURCE)
                    == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
                    return DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_AUTOMATED_FC_ENTITY;
                }
                return DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY;
            case MANUAL:
                return DesktopPoolEntityDefinition.DESKTOP_POOL_UPDATE_MANUAL_ENTITY;
            default:
                throw new BadPayloadException(
                    "inventory.desktop-pool.type.unsupported.error", new Object[]{"type"});
        }
    }

    /**
     * Sends one ADMIN_DESKTOP_ADDED event carrying the pool id and the display name read from the
     * given object.
     */
    private void handleDesktopPoolEventsForCreate(String id, DALObjectStore.DALPartialObject po) {
        Map<EventAttribute, String> attrs = DesktopPoolUtil.getDesktopPoolAttributes(id,
            po,
            DesktopPoolEntityDefinition.DISPLAY_NAME);
        eventLogger.createAndSendEvent(EventType.ADMIN_DESKTOP_ADDED, attrs);
    }

    /**
     * Runs the create checks in an order that later checks rely on. The storage accelerator,
     * session and display protocol checks create empty settings objects when they are missing, and
     * the provisioning check that follows dereferences all three. The license check comes first
     * and fails with InsufficientPermissionException rather than a payload error.
     */
    private void validateCreateSpec(C createSpec) {
        if (DesktopPoolUtil.isInstantCloneEngineSource(createSpec.getSource())
            && !licenseHelper.isFeatureLicensed(LicenseCheckResult.FeatureFlag.INSTANT_CLONE)) {
            throw new InsufficientPermissionException(
                "inventory.desktop-pool.instant.clone.license.unsupported.error", null);
        }
        // A vCenter id is rejected for RDS pools and for UNMANAGED sources.
        if (createSpec.getVcenterId() != null
            && (DesktopPoolEnums.DesktopPoolType.RDS == createSpec.getType()
            || DesktopPoolEnums.DesktopPoolSource.UNMANAGED == createSpec.getSource())) {
            throw new BadPayloadException(
                "inventory.desktop-pool.vcenter_id.unmanaged.rds.set.error",
                new Object[]{"vcenter_id"});
        }
        validateAccessGroupId(createSpec.getType(), createSpec.getAccessGroupId());
        // RDS pools get no server object, so the pool store is passed as null for them; other
        // types pass both stores to the duplicate name check.
        final DALObjectStore poolStoreForDuplicateCheck =
            createSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS ? null : desktopPoolCreateStore;
        validateDuplicateName(createSpec.getName(), poolStoreForDuplicateCheck,
            desktopApplicationCreateStore);
        validateUserAssignment(createSpec.getType(), createSpec.getUserAssignment(),
            createSpec.getAutomaticUserAssignment(),
            false);
        validateDisplayAssignedName(createSpec.getType(), createSpec.getUserAssignment(),
            createSpec.isDisplayAssignedMachineName());
        validateSupportedSessionTypeForCreate(
            createSpec.getSessionType(),
            createSpec.getType(),
            createSpec.getSource());
        validateDisplayMachineAlias(createSpec.getUserAssignment(),
            createSpec.isDisplayMachineAlias());
        // Read once, so the cloud managed and cloud brokered checks share the same pod setting.
        Boolean isPodCloudManaged = settingsHelper.getCloudManaged();
        validateCloudManagedPoolForCreateSpec(createSpec, isPodCloudManaged);
        validateCloudBrokeredSettings(createSpec.getType(), createSpec.getCloudBrokered(),
            isPodCloudManaged, false);
        validateAllowMultipleAssignmentsForCreate(
            createSpec.getType(), createSpec.getAllowMultipleUserAssignments(),
            createSpec.getUserAssignment(), createSpec.getAutomaticUserAssignment(),
            createSpec.isCloudManaged(), createSpec.isCloudAssigned());
        validateAllowRdsPoolMultipleSessionPerUser(
            createSpec.getAllowRdsPoolMultiSessionPerUser(), createSpec.getType(),false);
        validateResourceTags(createSpec.getCsRestrictionTags());

        validateStorageAcceleratorSettingsForCreate(createSpec);
        validateSessionSettingsForCreate(createSpec);
        validateDisplayProtocolSettingsForCreate(createSpec);
        // AWS_CORE pools skip the provisioning and customization checks entirely on create.
        if (createSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
            validateProvisioningAndCustomizationSettingsForCreate(createSpec);
        }
        validateNamingSettingsForCreate(createSpec);
        validateTransparentPageSharingScope(createSpec.getType(), createSpec.getSource(),
            createSpec.getTransparentPageSharingScope(), false);

        DesktopPoolCreateSpec.DesktopPoolStorageSettings storageSettings = createSpec.getStorageSettings();
        List<DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings> nicSettingsList = createSpec.getNics();
        if (storageSettings != null) {
            validateStorageSettingsForCreate(createSpec);
        }
        if (!CollectionUtils.isEmpty(nicSettingsList)) {
            validateNICSettingsForCreate(createSpec);
        }
        // Without NICs, an instant clone spec still has its networking checked against the
        // requested parent VM, host or cluster, and datacenter.
        if (CollectionUtils.isEmpty(nicSettingsList)
            && createSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
            inventoryValidationHelper.validateNetworkingSettingsForParentVm(
                createSpec.getProvisioningSettings().getParentVmId(),
                createSpec.getProvisioningSettings().getHostOrClusterId(),
                createSpec.getVcenterId(),
                createSpec.getProvisioningSettings().getDatacenterId());
        }
    }

    /**
     * Fills defaults after validation. RDS specs get FLOATING assignment, cloudBrokered false and
     * allowRdsPoolMultiSessionPerUser false; since validation requires user_assignment to be
     * absent for RDS, FLOATING is always applied. The display name falls back to the pool name
     * when blank, and otherwise both names are trimmed. Example: a display name of "  Sales  "
     * becomes "Sales", and "   " becomes the pool name.
     */
    private void initCreateSpec(C createSpec) {
        if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            initializeAutomatedCreateSpec(createSpec);
        }
        if (DesktopPoolEnums.DesktopPoolType.RDS == createSpec.getType()) {
            if (createSpec.getUserAssignment() == null) {
                createSpec.setUserAssignment(DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING);
            }

            if (createSpec.getCloudBrokered() == null) {
                createSpec.setCloudBrokered(false);
            }

            if (createSpec.getAllowRdsPoolMultiSessionPerUser() == null) {
                createSpec.setAllowRdsPoolMultiSessionPerUser(false);
            }
        } else {
            initializeNonRdsCreateSpec(createSpec);
        }

        if (!RestStringUtils.isBlank(createSpec.getCategoryFolderName())) {
            String categoryFolderName = createSpec.getCategoryFolderName().trim();
            createSpec.setCategoryFolderName(categoryFolderName);
        }

        if (!RestStringUtils.isBlank(createSpec.getDisplayName())) {
            String displayName = createSpec.getDisplayName().trim();
            createSpec.setDisplayName(displayName);
        } else {
            // If user intentionally leave fields blank, default it same as name
            createSpec.setDisplayName(createSpec.getName());
        }
    }

    /**
     * Sets alias, user assignment and naming method on the application object for every type. It
     * then runs either the RDS cloud flags and helper or the non-RDS server and application setup.
     */
    private void initCreatePo(C createSpec, DALObjectStore.DALPartialObject serverPO,
                              DALObjectStore.DALPartialObject appPo) {
        appPo.set(DesktopPoolEntityDefinition.DISPLAY_MACHINE_ALIAS,
            createSpec.isDisplayMachineAlias());
        appPo.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE,
            createSpec.getUserAssignment());
        appPo.set(DesktopPoolEntityDefinition.NAMING_METHOD, createSpec.getNamingMethod());
        if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
            appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_BROKERED,
                createSpec.getCloudBrokered());
            appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_ASSIGNED,
                createSpec.isCloudAssigned());
            appPo.set(DesktopPoolEntityDefinition.RDS_POOL_CLOUD_MANAGED,
                createSpec.isCloudManaged());
            appPo.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE,
                createSpec.getUserAssignment());
            desktopPoolInitHelper.initPOForRDSDesktopPool(
                createSpec, appPo, desktopPoolCreateStore, desktopApplicationCreateStore);
        } else {
            initializeNonRDSCreatePo(createSpec, serverPO, appPo);
        }
    }

    // Provisioning and customization settings are only valid for automated pools
    private void validateProvisioningAndCustomizationSettingsForCreate(final C createSpec) {
        // Automated non-AWS specs must include provisioning, customization and storage settings.
        // The IM-based population step runs before provisioning validation, so that check sees the
        // vCenter resources it filled in. The accelerator, storage and display protocol objects
        // dereferenced here were required or created by earlier checks in validateCreateSpec.
        // Manual and RDS specs may not send provisioning, customization or enable_provisioning.
        DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings =
                createSpec.getProvisioningSettings();
        DesktopPoolCreateSpec.DesktopPoolCustomizationSettings customizationSettings =
                createSpec.getCustomizationSettings();
        switch (createSpec.getType()) {
            case AUTOMATED:
                if (createSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
                    if (provisioningSettings == null) {
                        throw new BadPayloadException(
                                "inventory.desktop-pool.provisioning_settings.automated.unset.error",
                                new Object[]{"provisioning_settings"});
                    }
                    if (customizationSettings == null) {
                        throw new BadPayloadException(
                                "inventory.desktop-pool.customization_settings.automated.unset.error",
                                new Object[]{"customization_settings"});
                    }
                    if (createSpec.getStorageSettings() == null) {
                        throw new BadPayloadException(
                            "inventory.desktop-pool.storage_settings.automated.unset.error",
                            new Object[]{"storage_settings"});
                    }
                }
                desktopPoolValidationHelper.validateVcVersionForInstantCloneDesktopPools(
                        createSpec.getVcenterId(), createSpec.getSource());
                desktopPoolValidationHelper.populateCreateSpecWithVCResourcesUsingIMResources(
                        createSpec.getProvisioningSettings(), createSpec.getVcenterId(),
                        createSpec.getSource());
                desktopPoolValidationHelper.validateDesktopPoolProvisioningSettingsForCreate(
                    createSpec.getSource(),
                    createSpec.getVcenterId(),
                    provisioningSettings,
                    createSpec.getViewStorageAcceleratorSettings().isUseViewStorageAccelerator(),
                    createSpec.getStorageSettings().getUseVsan(),
                    createSpec.getDisplayProtocolSettings().isGridVgpusEnabled(),
                    createSpec.getDisplayProtocolSettings().getVgpuGridProfile());
                validateCustomizationSettingsForCreate(createSpec);
                break;
            case MANUAL:
            case RDS:
                if (provisioningSettings != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.provisioning_settings.automated.only.set.error",
                            new Object[]{"provisioning_settings"});
                }
                if (customizationSettings != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.customization_settings.automated.only.set.error",
                            new Object[]{"customization_settings"});
                }
                if (createSpec.getEnableProvisioning() != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.enable_provisioning.automated.only.set.error",
                            new Object[]{"enable_provisioning"});
                }
                break;
            default:
                break;
        }
    }

    // Provisioning and customization settings are only valid for automated pools
    private void validateProvisioningAndCustomizationSettingsForUpdate(final U updateSpec,
                                                                       final DALObjectStore.DALPartialObject oldPO,
                                                                       final I oldInfo) {
        // Same rules as create, except that automated AWS_CORE pools skip every check here, since
        // validateUpdateSpec already rejected these sections for them. Image source rules run
        // before the population and provisioning checks. The provisioning check is told whether
        // the host or cluster differs from the stored one.
        DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings =
                updateSpec.getProvisioningSettings();
        DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings customizationSettings =
                updateSpec.getCustomizationSettings();
        switch (updateSpec.getType()) {
            case AUTOMATED:
                if (updateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
                    if (provisioningSettings == null) {
                        throw new BadPayloadException(
                                "inventory.desktop-pool.provisioning_settings.automated.unset.error",
                                new Object[]{"provisioning_settings"});
                    }
                    if (customizationSettings == null) {
                        throw new BadPayloadException(
                                "inventory.desktop-pool.customization_settings.automated.unset.error",
                                new Object[]{"customization_settings"});
                    }
                    if (updateSpec.getStorageSettings() == null) {
                        throw new BadPayloadException(
                            "inventory.desktop-pool.storage_settings.automated.unset.error",
                            new Object[]{"storage_settings"});
                    }
                    validateImageSourceForUpdate(updateSpec, oldInfo);
                    desktopPoolValidationHelper.populateUpdateSpecWithVCResourcesUsingIMResources(
                            updateSpec.getProvisioningSettings(), oldPO);
                    desktopPoolValidationHelper.validateDesktopPoolProvisioningSettingsForUpdate(
                            provisioningSettings, oldPO,
                            updateSpec.getViewStorageAcceleratorSettings()
                                .getUseViewStorageAccelerator(),
                            updateSpec.getStorageSettings().getUseVsan(),
                            hostOrClusterChanged(
                                oldPO.get(DesktopPoolEntityDefinition.HOST_CLUSTER_ID),
                                provisioningSettings.getHostOrClusterId()));
                    validateCustomizationSettingsForUpdate(updateSpec, oldInfo);
                }
                break;
            case MANUAL:
            case RDS:
                if (provisioningSettings != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.provisioning_settings.automated.only.set.error",
                            new Object[]{"provisioning_settings"});
                }
                if (customizationSettings != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.customization_settings.automated.only.set.error",
                            new Object[]{"customization_settings"});
                }
                break;
            default:
                break;
        }
    }

    /**
     * Instant clone pools cannot switch image source in an update: a pool built from a vCenter
     * image may not send an image stream id.
     */
    private void validateImageSourceUpdateWhenImageSourceIsIC(final U updateSpec, final I oldInfo) {
        if (oldInfo.getImageSource() == InventoryEnums.ImageSource.VIRTUAL_CENTER
                && updateSpec.getProvisioningSettings().getImStreamId() != null) {
            throw new BadPayloadException(
                "inventory.desktop-pool.image_source.update.error",
                new Object[]{"image_source",
                InventoryEnums.ImageSource.VIRTUAL_CENTER,
                InventoryEnums.ImageSource.IMAGE_CATALOG});
        }
        // A pool created from the image catalog cannot be moved to a vCenter image by sending a
        // parent VM ID.
        if (oldInfo.getImageSource() == InventoryEnums.ImageSource.IMAGE_CATALOG
                && updateSpec.getProvisioningSettings().getParentVmId() != null) {
            throw new BadPayloadException(
                "inventory.desktop-pool.image_source.update.error",
                new Object[]{"image_source",
                InventoryEnums.ImageSource.IMAGE_CATALOG,
                InventoryEnums.ImageSource.VIRTUAL_CENTER});
        }
    }

    /**
     * For sources other than instant clone, a stream id needs a tag id, and template, stream and
     * tag may not all be sent together. Example: a stream with no tag fails, stream and tag
     * without a template pass, and all three together fail.
     */
    private void validateImageSourceUpdateWhenImageSourceIsVC(final U updateSpec) {
        if (updateSpec.getProvisioningSettings().getImStreamId() != null
                && updateSpec.getProvisioningSettings().getImTagId() == null) {
            throw new BadPayloadException(
                "inventory.desktop-pool.im_stream_id.set.im_tag_id.unset.error",
                new Object[]{"im_stream_id", "im_tag_id"});
        }
        if ((updateSpec.getProvisioningSettings().getVmTemplateId()) != null
                && (updateSpec.getProvisioningSettings().getImStreamId()) != null
                && (updateSpec.getProvisioningSettings().getImTagId()) != null) {
            throw new BadPayloadException(
                "inventory.desktop-pool.vm_template_id.im_stream_id.im_tag_id.set.error",
                new Object[]{"vm_template_id", "im_stream_id",
                    "im_tag_id"});
        }
    }

    /**
     * The rule set is chosen from the stored source, not the request.
     */
    private void validateImageSourceForUpdate(final U updateSpec, final I oldInfo) {
        if (DesktopPoolUtil.isInstantCloneEngineSource(oldInfo.getSource())) {
            validateImageSourceUpdateWhenImageSourceIsIC(updateSpec, oldInfo);
        } else {
            validateImageSourceUpdateWhenImageSourceIsVC(updateSpec);
        }
    }

    /**
     * AUTOMATED and MANUAL specs without session settings get an empty settings object, of the V4
     * type for V4 specs, which later init and display protocol checks rely on. Flags derived from
     * type, source, user assignment and naming feed the helper checks with isUpdate false. RDS
     * specs may not send session settings.
     */
    private void validateSessionSettingsForCreate(C createSpec) {
        DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
        DesktopPoolEnums.DesktopPoolSource source = createSpec.getSource();
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                if (createSpec.getSessionSettings() == null) {
                    if (createSpec instanceof DesktopPoolCreateSpecV4) {
                        ((DesktopPoolCreateSpecV4) createSpec).setSessionSettings(new DesktopPoolCreateSpecV4.DesktopPoolSessionSettingsV2());
                    } else {
                        createSpec.setSessionSettings(new DesktopPoolCreateSpec.DesktopPoolSessionSettings());
                    }
                }
                DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings = createSpec.getSessionSettings();
                boolean isInstantCloneEngineSource =
                    DesktopPoolUtil.isInstantCloneEngineSource(source);
                boolean isFloatingUserAssignment =
                    DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == createSpec.getUserAssignment();
                boolean isSpecifiedNaming =
                    DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == createSpec.getNamingMethod();
                boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);
                boolean isAutomatedDesktop = DesktopPoolUtil.isAutomatedDesktopPool(type);
                DesktopPoolEnums.DesktopPoolSessionType sessionType = createSpec.getSessionType();
                desktopPoolValidationHelper.validateDeleteOrRefreshMachineAfterLogOff
                    (isAutomatedDesktop, isInstantCloneEngineSource, isFloatingUserAssignment,
                        isSpecifiedNaming, sessionSettings.getDeleteOrRefreshMachineAfterLogoff(),
                        false);
                desktopPoolValidationHelper.validatePowerPolicy(
                    isInstantCloneEngineSource, isFloatingUserAssignment,
                    isManagedDesktop, sessionSettings.getPowerPolicy(),
                    false);
                desktopPoolValidationHelper.validateAllowMultipleSessionsPerUser(
                    sessionSettings.isAllowMultipleSessionsPerUser(), isFloatingUserAssignment,
                    sessionType);

                desktopPoolValidationHelper.validateRefreshOsDiskAfterLogoff(
                    sessionSettings.getRefreshOsDiskAfterLogoff(),
                    isFloatingUserAssignment, isInstantCloneEngineSource, false);

                desktopPoolValidationHelper.validateLogOffAfterTimeout(
                    sessionSettings.getLogoffAfterTimeout(),
                    createSpec.getSessionType(), isManagedDesktop, false);
                desktopPoolValidationHelper.validateAllowUsersToResetMachine(isManagedDesktop,
                    sessionSettings.isAllowUsersToResetMachines(), false);
                desktopPoolValidationHelper.validateSessionTimeoutPolicy(
                    (sessionSettings.getSessionTimeoutPolicy()), false,
                        isManagedDesktop,
                    false, createSpec.getSessionType());

                break;
            case RDS:
                if (createSpec.getSessionSettings() != null) {
                    throw new BadPayloadException(
                        "inventory.desktop-pool.session_settings.rds.set.error",
                    new Object[]{"session_settings"});
                }
                break;
            default:
                break;
        }
    }

   /**
    * Unlike create, update requires session settings for AUTOMATED and MANUAL pools instead of
    * creating them. Floating assignment comes from the stored pool, and the session type comes
    * from the request or, when absent, from the stored value.
    */
   private void validateSessionSettingsForUpdate(U updateSpec, DALObjectStore.DALPartialObject oldPO,
         boolean hasAssociatedGAE) {

      DesktopPoolUpdateSpec.DesktopPoolSessionSettings sessionSettings = updateSpec.getSessionSettings();

      DesktopPoolEnums.DesktopPoolType type = updateSpec.getType();
      DesktopPoolEnums.DesktopPoolSource source = updateSpec.getSource();

      switch (type) {
         case AUTOMATED:
         case MANUAL:
            if (sessionSettings == null) {
               throw new BadPayloadException("inventory.desktop-pool.session_settings.automated.manual.unset.error",
                     new Object[]{"session_settings"});
            }

            boolean isInstantCloneSource = DesktopPoolUtil.isInstantCloneEngineSource(source);

            boolean isFloating = (DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == oldPO
                  .get(DesktopPoolEntityDefinition.USER_ASSIGNMENT));
            boolean isSpecifiedNaming =
                  (DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == updateSpec.getNamingMethod());

            boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);

            boolean isAutomatedDesktop = DesktopPoolUtil.isAutomatedDesktopPool(type);

            // when session type is given in update request it is used
            // otherwise, use the session type of the old pool
            DesktopPoolEnums.DesktopPoolSessionType sessionType = updateSpec.getSessionType();
            // Example: a request without session_type for a pool stored as DESKTOP is validated
            // against DESKTOP.
            if (sessionType == null) {
               sessionType = oldPO
                     .get(DesktopPoolEntityDefinition.SUPPORTED_SESSION_TYPE);
            }

            desktopPoolValidationHelper.validateDeleteOrRefreshMachineAfterLogOff(
                  isAutomatedDesktop, isInstantCloneSource, isFloating, isSpecifiedNaming,
                  sessionSettings.getDeleteOrRefreshMachineAfterLogoff(), true);
            desktopPoolValidationHelper.validatePowerPolicy(isInstantCloneSource, isFloating,
                  isManagedDesktop, sessionSettings.getPowerPolicy(), true);
            desktopPoolValidationHelper.validateAllowMultipleSessionsPerUser(
                  sessionSettings.getAllowMultipleSessionsPerUser(), isFloating, sessionType);
            desktopPoolValidationHelper.validateRefreshOsDiskAfterLogoff(
                  sessionSettings.getRefreshOsDiskAfterLogoff(), isFloating, isInstantCloneSource,
                  true);
            desktopPoolValidationHelper.validateLogOffAfterTimeout(
                  sessionSettings.getLogoffAfterTimeout(), sessionType, isManagedDesktop, true);
            desktopPoolValidationHelper.validateAllowUsersToResetMachine(isManagedDesktop,
                  sessionSettings.getAllowUsersToResetMachines(), true);
            desktopPoolValidationHelper.validateSessionTimeoutPolicy(
                  sessionSettings.getSessionTimeoutPolicy(), hasAssociatedGAE, isManagedDesktop, true,
                  sessionType);
            break;
         case RDS:
            if (sessionSettings != null) {
               throw new BadPayloadException("inventory.desktop-pool.session_settings.rds.set.error",
                     new Object[]{"session_settings"});
            }
            break;
      }


   }

   /**
    * Storage settings are allowed only on AUTOMATED create specs. VIRTUAL_CENTER sources may not
    * use separate replica and OS datastores, and the datastores must be non-empty and distinct;
    * then either the SDRS cluster check or the plain datastore check runs.
    */
   private void validateStorageSettingsForCreate(DesktopPoolCreateSpec desktopPoolCreateSpec) {
      if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
         throw new BadPayloadException("inventory.desktop-pool.storage_settings.automated.only.set.error",
               new Object[]{"storage_settings"});
      }
      DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings =
            desktopPoolCreateSpec.getProvisioningSettings();
      DesktopPoolCreateSpec.DesktopPoolStorageSettings storageSettings = desktopPoolCreateSpec.getStorageSettings();
      String vcId = desktopPoolCreateSpec.getVcenterId();
      boolean useVSAN = storageSettings.getUseVsan();
      boolean isUseSeparateDatastoresReplicaAndOsDisks =
            storageSettings.isUseSeparateDatastoresReplicaAndOsDisks();

      if (DesktopPoolUtil.isVirtualCenterSourced(desktopPoolCreateSpec.getSource())
            && (isUseSeparateDatastoresReplicaAndOsDisks)) {
         throw new BadPayloadException(
               "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.instant.clone.only.set.error",
               new Object[]{"use_separate_datastores_replica_and_os_disks"});
      }

      if (CollectionUtils.isEmpty(storageSettings.getDatastores())) {
         throw new BadPayloadException("inventory.datastores.empty", new Object[]{"datastores"});
      }

      List<String> standardDatastoreIds =
            storageSettings.getDatastores().stream().map(ds -> ds.getDatastoreId()).distinct()
                  .collect(Collectors.toList());
      // Compares the list size with the number of distinct ids; example [ds1, ds2, ds1] gives 3
      // against 2 and is rejected.
      if (storageSettings.getDatastores().size() > standardDatastoreIds.size()) {
         throw new BadPayloadException("inventory.datastores.duplicate.error", null);
      }

      // validate reclaim vm disk space usage
      desktopPoolValidationHelper.validateSpaceReclamationSettings(
            desktopPoolCreateSpec.getSource(), storageSettings.getReclaimVmDiskSpace(), useVSAN,
            desktopPoolCreateSpec.getUserAssignment(), isUseSeparateDatastoresReplicaAndOsDisks,
            false);

      // validate sdrs clusters and subdisks
      List<DesktopPoolCreateSpec.DesktopPoolDatastoreSettings> datastoreSettingsList = storageSettings.getDatastores();
      // One datastore flagged as an SDRS cluster is enough to switch to the cluster check, which
      // uses only the first distinct id.
      boolean sdrsClusterEnabled = datastoreSettingsList.stream()
            .anyMatch(datastoreSettings -> Boolean.TRUE.equals(datastoreSettings.getSdrsCluster()));

      // Support multiple datastores with SDRS Cluster enabled only for Instant Clone
      validateDatastoresForFullCloneDesktopPool(desktopPoolCreateSpec.getSource(),
            sdrsClusterEnabled, datastoreSettingsList.size());

      // validate the SDRS cluster flag of each datastore against the pool source
      datastoreSettingsList.stream()
            .forEach(datastoreSettings -> desktopPoolValidationHelper.validateSDRSCluster(
                  desktopPoolCreateSpec.getSource(), datastoreSettings.getSdrsCluster()));


      // Example: for an instant clone spec, [ds1 flagged SDRS, ds2] goes to the cluster check with
      // ds1 alone; with no SDRS flag, the whole id list goes to the plain datastore check.
      if (sdrsClusterEnabled) {
         inventoryValidationHelper.validateDatastoreClusterSettings(vcId,
               provisioningSettings.getHostOrClusterId(), standardDatastoreIds.get(0));
      } else {
         inventoryValidationHelper.validateDatastoreSettings(vcId,
               provisioningSettings.getHostOrClusterId(), standardDatastoreIds,
               storageSettings.getReplicaDiskDatastoreId(), useVSAN,
               isUseSeparateDatastoresReplicaAndOsDisks,
               InventoryEnums.ResourceType.DESKTOP_POOL,
               storageSettings.getReclaimVmDiskSpace());
      }
   }

   /**
    * Uses the stored type and source. VIRTUAL_CENTER pools must leave the separate-datastores flag
    * unset, and INSTANT_CLONE pools must send it. Three change flags, computed against oldInfo,
    * are passed to the helper, which decides which changes the pool allows; then the same
    * datastore checks as on create run.
    */
   private void validateStorageSettingsForUpdate(DesktopPoolUpdateSpec desktopPoolUpdateSpec,
         I oldInfo, DALObjectStore.DALPartialObject oldPo) {
      if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
         throw new BadPayloadException("inventory.desktop-pool.storage_settings.automated.only.set.error",
               new Object[]{"storage_settings"});
      }

      if ((oldInfo.getSource() == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) && desktopPoolUpdateSpec
            .getStorageSettings().getUseSeparateDatastoresReplicaAndOsDisks() != null) {
         throw new BadPayloadException(
               "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.full.clone.set.error",
               new Object[]{"use_separate_datastores_replica_and_os_disks"});
      }

      if ((oldInfo.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) && desktopPoolUpdateSpec
            .getStorageSettings().getUseSeparateDatastoresReplicaAndOsDisks() == null) {
         throw new BadPayloadException(
               "inventory.desktop-pool.use_separate_datastores_replica_and_os_disks.instant.clone.unset.error",
               new Object[]{"use_separate_datastores_replica_and_os_disks"});
      }


      DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings =
            desktopPoolUpdateSpec.getProvisioningSettings();
      DesktopPoolUpdateSpec.DesktopPoolStorageSettings storageSettings = desktopPoolUpdateSpec.getStorageSettings();
      String vcId = oldInfo.getVcenterId();
      Boolean useVSAN = storageSettings.getUseVsan();
      // Null is treated as false for the separate-datastores flag.
      boolean isUseSeparateDatastoresReplicaAndOsDisks =
            Boolean.TRUE.equals(storageSettings.getUseSeparateDatastoresReplicaAndOsDisks());

      if (CollectionUtils.isEmpty(storageSettings.getDatastores())) {
         throw new BadPayloadException("inventory.datastores.empty", new Object[]{"datastores"});
      }

      List<String> standardDatastoreIds =
            storageSettings.getDatastores().stream().map(ds -> ds.getDatastoreId()).distinct()
                  .collect(Collectors.toList());
      if (storageSettings.getDatastores().size() > standardDatastoreIds.size()) {
         throw new BadPayloadException("inventory.datastores.duplicate.error", null);
      }

      // validate reclaim vm disk space usage
      desktopPoolValidationHelper.validateSpaceReclamationSettings(oldInfo.getSource(),
            storageSettings.getReclaimVmDiskSpace(), useVSAN, oldInfo.getUserAssignment(),
            isUseSeparateDatastoresReplicaAndOsDisks, true);


      // validate sdrs clusters and subdisks
      List<DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings> datastoreSettingsList =
            storageSettings.getDatastores();
      boolean sdrsClusterEnabled = datastoreSettingsList.stream()
            .anyMatch(datastoreSettings -> Boolean.TRUE.equals(datastoreSettings.getSdrsCluster()));

      // Support multiple datastores with SDRS Cluster enabled only for Instant Clone
      validateDatastoresForFullCloneDesktopPool(oldInfo.getSource(), sdrsClusterEnabled,
            datastoreSettingsList.size());

      // Example: stored [a, b] and requested [b, a] count as unchanged, while [a, b] against [a,
      // c] counts as changed.
      boolean datastoreChanged = isDatastoreChanged(
            oldInfo.getStorageSettings().getDatastores(), datastoreSettingsList);

      boolean useSeparateDatastoresReplicaAndOSDisksChanged =
            isUseSeparateDatastoresReplicaAndOSDisksChanged(
                  Boolean.TRUE.equals(oldInfo.getStorageSettings()
                        .getUseSeparateDatastoresReplicaAndOsDisks()),
                  Boolean.TRUE.equals(isUseSeparateDatastoresReplicaAndOsDisks));

      // StringUtils.equals is null-safe, so two missing replica ids count as unchanged.
      boolean replicaDiskDatastoreIdChanged = isReplicaDatastoreChanged(
            oldInfo.getStorageSettings().getReplicaDiskDatastoreId(),
            storageSettings.getReplicaDiskDatastoreId());
      desktopPoolValidationHelper.validateDatastoreSettingsForUpdate(
            oldInfo.getSource(), oldPo, datastoreChanged,
            useSeparateDatastoresReplicaAndOSDisksChanged,
            replicaDiskDatastoreIdChanged);

      // validate the SDRS cluster flag of each datastore against the pool source
      datastoreSettingsList.stream()
            .forEach(datastoreSettings -> desktopPoolValidationHelper.validateSDRSCluster(
                  oldInfo.getSource(), datastoreSettings.getSdrsCluster()));


      if (sdrsClusterEnabled) {
         inventoryValidationHelper.validateDatastoreClusterSettings(vcId,
               provisioningSettings.getHostOrClusterId(), standardDatastoreIds.get(0));
      } else {
         inventoryValidationHelper.validateDatastoreSettings(vcId,
               provisioningSettings.getHostOrClusterId(), standardDatastoreIds,
               storageSettings.getReplicaDiskDatastoreId(), useVSAN,
               isUseSeparateDatastoresReplicaAndOsDisks,
               InventoryEnums.ResourceType.DESKTOP_POOL,
               storageSettings.getReclaimVmDiskSpace());
      }
   }

   /**
    * Rejects SDRS with more than one datastore only for VIRTUAL_CENTER sources. Example:
    * VIRTUAL_CENTER with SDRS on and 2 datastores fails, while INSTANT_CLONE with the same
    * settings passes.
    */
   private void validateDatastoresForFullCloneDesktopPool(
         DesktopPoolEnums.DesktopPoolSource source, boolean sdrsClusterEnabled,
         int numOfDatastores) {
      if (sdrsClusterEnabled && source == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER
            && numOfDatastores > 1) {
         throw new BadPayloadException(
               "inventory.desktop-pool.sdrs_cluster.multiple.datastores.unsupported.error",
               new Object[]{"datastores", "sdrs_cluster", Boolean.valueOf(true)});
      }
   }

   /**
    * NICs are allowed only for AUTOMATED INSTANT_CLONE specs. The number of NIC ids is compared
    * with the number of distinct ids, and then a map from each NIC id to its label names is
    * validated against the requested parent VM, with no pending parent.
    */
   private void validateNICSettingsForCreate(DesktopPoolCreateSpec desktopPoolCreateSpec) {
      if (desktopPoolCreateSpec.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED
            || desktopPoolCreateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         throw new BadPayloadException("inventory.desktop-pool.nics.instant.clone.only.set.error",
               new Object[]{"nics"});
      }

      String vcId = desktopPoolCreateSpec.getVcenterId();
      DesktopPoolCreateSpec.DesktopPoolProvisioningSettings desktopPoolProvisioningSettings =
            desktopPoolCreateSpec.getProvisioningSettings();

      List<DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings> nics = desktopPoolCreateSpec.getNics();
      if (nics != null) {
         // Example: three NICs where two share an id give counts 3 and 2 for the uniqueness check.
         Set<String> uniqueNICSet = nics.stream()
               .map(n -> n.getNetworkInterfaceCardId())
               .collect(Collectors.toSet());

         // The count check comes before the map below, where Collectors.toMap would throw
         // IllegalStateException on a repeated NIC id.
         inventoryValidationHelper.validateUniqueNICs(nics.size(), uniqueNICSet.size());
         // create NICId and list of labels map
         Map<String, List<String>> nicIdToLabelMap =
               nics.stream().map(nicSetting -> new AbstractMap.SimpleEntry<>(
                     nicSetting.getNetworkInterfaceCardId(), getLabelNames(nicSetting))).collect(
                     Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));

         inventoryValidationHelper.validateNetworkingSettings(nicIdToLabelMap, vcId,
               desktopPoolProvisioningSettings.getHostOrClusterId(),
               desktopPoolProvisioningSettings.getParentVmId(), null, InventoryEnums.ResourceType.DESKTOP_POOL,
               nics.size());
      }


   }

   /**
    * Same rule on update, using the stored type and source. Labels are collected into a HashMap,
    * and both the current and the pending parent VM are passed to the networking check.
    */
   private void validateNICSettingsForUpdate(I oldInfo, DALObjectStore.DALPartialObject oldPo,
         DesktopPoolUpdateSpec desktopPoolUpdateSpec) {
      if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.AUTOMATED
            || oldInfo.getSource() != DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         throw new BadPayloadException("inventory.desktop-pool.nics.instant.clone.only.set.error",
               new Object[]{"nics"});
      }

      String vcId = oldPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
      DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings desktopPoolProvisioningSettings =
            desktopPoolUpdateSpec.getProvisioningSettings();

      List<DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings> nics = desktopPoolUpdateSpec.getNics();

      Set<String> uniqueNICSet =
            nics.stream().map(n -> n.getNetworkInterfaceCardId()).collect(Collectors.toSet());
      inventoryValidationHelper.validateUniqueNICs(nics.size(), uniqueNICSet.size());

      // create NICId and list of labels map
      Map<String, List<String>> nicIdToLabelMap = new HashMap<>();
      for (DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings nic : nics) {
         List<String> labels = null;
         if (nic.getNetworkLabelAssignmentSpecs() != null) {
            labels = nic.getNetworkLabelAssignmentSpecs().stream()
                  .map(DesktopPoolUpdateSpec.NetworkLabelAssignmentSettings::getNetworkLabelName)
                  .collect(Collectors.toList());
         }
         // A NIC without label specs maps to null here, while on create getLabelNames gives it an
         // empty list.
         nicIdToLabelMap.put(nic.getNetworkInterfaceCardId(), labels);
      }

      String parentVmId =
            oldPo.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID);
      String pendingParentVmId =
            oldPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID);

      inventoryValidationHelper.validateNetworkingSettings(nicIdToLabelMap, vcId,
            desktopPoolProvisioningSettings.getHostOrClusterId(), parentVmId, pendingParentVmId,
            InventoryEnums.ResourceType.DESKTOP_POOL, nics.size());
   }

   /**
    * Get label names for the nic settings
    */
   private List<String> getLabelNames(DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings nic) {
      // Returns an empty list, not null, for a NIC with no or empty label specs.
      if (nic.getNetworkLabelAssignmentSpecs() != null
            && !nic.getNetworkLabelAssignmentSpecs().isEmpty()) {
         return nic.getNetworkLabelAssignmentSpecs().stream()
               .map(DesktopPoolCreateSpec.NetworkLabelAssignmentSettings::getNetworkLabelName)
               .collect(Collectors.toList());
      }
      return Collections.emptyList();
   }

   /**
    * UNMANAGED and RDS specs must omit accelerator settings, and others get an empty settings
    * object when it is missing. The checks below use the value read before that default was
    * created, so only settings sent by the client reach them.
    */
   private void validateStorageAcceleratorSettingsForCreate(C createSpec) {
      DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings =
            createSpec.getViewStorageAcceleratorSettings();

      if (createSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.UNMANAGED
            || createSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
         if (storageAcceleratorSettings != null) { // if it exists, throw error
            throw new BadPayloadException(
                  "inventory.desktop-pool.view_storage_accelerator_settings.unmanaged.rds.set.error",
                  new Object[]{"view_storage_accelerator_settings"});
         }
      } else { // If Storage Accelerator Settings is not found create default
         // settings
         if (storageAcceleratorSettings == null) {
            createSpec.setViewStorageAcceleratorSettings(
                  new DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings());
         }
      }

      if (storageAcceleratorSettings != null) {

         desktopPoolValidationHelper.validateViewStorageAcceleratorSettings(createSpec.getSource(),
               storageAcceleratorSettings.isUseViewStorageAccelerator(), false);

         // Ensure storage accelerator is only set to true if the vcenter supports it
         if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            inventoryValidationHelper.validateStorageAccelerator(createSpec.getVcenterId(),
                  storageAcceleratorSettings.isUseViewStorageAccelerator());
         }
         // validate rules for blackout times
         desktopPoolValidationHelper.validateBlackoutTimesForCreate(
               storageAcceleratorSettings.getBlackoutTimes(), createSpec.getSource(),
               storageAcceleratorSettings.isUseViewStorageAccelerator());

         desktopPoolValidationHelper.validateRegenerateViewStorageAcceleratorDays(
               storageAcceleratorSettings.getRegenerateViewStorageAcceleratorDays(),
               createSpec.getSource());
      }
   }

    /**
     * Managed non-RDS, non-AWS pools must send accelerator settings on update, and UNMANAGED, RDS
     * and AWS_CORE pools must not. The helper is told whether the accelerator flag differs from
     * the stored one.
     */
    private void validateStorageAcceleratorSettingsForUpdate(U updateSpec, DALObjectStore.DALPartialObject oldPO) {
        final DesktopPoolUpdateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings = updateSpec.getViewStorageAcceleratorSettings();

        if (!(updateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.UNMANAGED
                || updateSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS
                || updateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.AWS_CORE) && storageAcceleratorSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.view_storage_accelerator_settings.managed.unset.error",
                    new Object[]{"view_storage_accelerator_settings"});
        } else if ((updateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.UNMANAGED
                || updateSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS
                || updateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.AWS_CORE) && storageAcceleratorSettings != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.view_storage_accelerator_settings.unmanaged.rds.set.error",
                    new Object[]{"view_storage_accelerator_settings"});
        }

        if (storageAcceleratorSettings != null) {
            desktopPoolValidationHelper.validateViewStorageAcceleratorSettings(
                    updateSpec.getSource(), storageAcceleratorSettings.getUseViewStorageAccelerator(),
                    isStorageAcceleratorUpdated(oldPO, storageAcceleratorSettings));
            if (updateSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
                inventoryValidationHelper.validateStorageAccelerator(oldPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID),
                        storageAcceleratorSettings.getUseViewStorageAccelerator());
            }

            desktopPoolValidationHelper.validateBlackoutTimesForUpdate(storageAcceleratorSettings.getBlackoutTimes(),
                    updateSpec.getSource(), storageAcceleratorSettings.getUseViewStorageAccelerator());

            desktopPoolValidationHelper.validateRegenerateViewStorageAcceleratorDays(
                    storageAcceleratorSettings.getRegenerateViewStorageAcceleratorDays(), updateSpec.getSource());
        }
    }

    /**
     * AUTOMATED and MANUAL specs get an empty display settings object if it is missing, and the
     * power policy is read from session settings, which validateSessionSettingsForCreate has
     * already ensured. Session collaboration is checked for every non-RDS pool. Managed pools then
     * get 3D and Grid checks followed by either the Grid-specific check or the monitor, resolution
     * and VRAM checks; unmanaged pools get their own check. RDS specs may not send the section.
     */
    private void validateDisplayProtocolSettingsForCreate(C createSpec) {
        final DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
        final DesktopPoolEnums.DesktopPoolSource source = createSpec.getSource();
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                if (createSpec.getDisplayProtocolSettings() == null) {
                    createSpec.setDisplayProtocolSettings(new DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings());
                }

                final DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings =
                        createSpec.getDisplayProtocolSettings();

                final DesktopPoolEnums.DesktopPoolPowerPolicy powerPolicy =
                        createSpec.getSessionSettings().getPowerPolicy();

                final boolean isInstantCloneEngineSource = DesktopPoolUtil.isInstantCloneEngineSource(source);
                final boolean isVirtualCenterSourced = DesktopPoolUtil.isVirtualCenterSourced(source);
                final boolean isManualDesktopPool = DesktopPoolUtil.isManualDesktopPool(type);
                final boolean isFullClone = DesktopPoolUtil.isFullClone(type, source);
                final boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);

                desktopPoolValidationHelper.validateSessionCollaborationEnabled(displayProtocolSettings.getDefaultDisplayProtocol(),
                        displayProtocolSettings.isAllowUsersToChooseProtocol(),
                        displayProtocolSettings.getSessionCollaborationEnabled());

                if (isManagedDesktop) {
                    final boolean isGridVgpuEnabled = displayProtocolSettings.isGridVgpusEnabled();

                    desktopPoolValidationHelper.validateRenderer3D(displayProtocolSettings.getDefaultDisplayProtocol(),
                            displayProtocolSettings.getRenderer3d(), displayProtocolSettings.isAllowUsersToChooseProtocol(),
                            isInstantCloneEngineSource, false);

                    desktopPoolValidationHelper.validateGridGPUsEnabled(displayProtocolSettings.isGridVgpusEnabled(),
                            displayProtocolSettings.getRenderer3d(), isInstantCloneEngineSource, powerPolicy,
                            createSpec.getVcenterId());

                    // With Grid vGPU on, the monitor, resolution and VRAM values go through the
                    // one Grid-specific check instead of the three separate checks.
                    if (isGridVgpuEnabled) {
                        desktopPoolValidationHelper.validatePCOIPWhenGridVgpuEnabled(
                                displayProtocolSettings.getMaxNumberOfMonitors(),
                                displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                                displayProtocolSettings.getVramSizeMb());
                    } else {
                        desktopPoolValidationHelper.validateMaxNumMonitors(displayProtocolSettings.getMaxNumberOfMonitors(),
                                displayProtocolSettings.getRenderer3d(), displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                                isInstantCloneEngineSource);

                        desktopPoolValidationHelper.validateMaxResolutionOfAnyOneMonitor(
                                displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                                displayProtocolSettings.getDefaultDisplayProtocol(), displayProtocolSettings.getRenderer3d(),
                                displayProtocolSettings.isAllowUsersToChooseProtocol(),
                                isManualDesktopPool, isVirtualCenterSourced, isFullClone, isInstantCloneEngineSource);

                        desktopPoolValidationHelper.validateVramSizeMb(displayProtocolSettings.getRenderer3d(),
                                displayProtocolSettings.getVramSizeMb(), isInstantCloneEngineSource);
                    }
                } else {
                    desktopPoolValidationHelper.validatePCOIPSettingsForUnmanagedDesktopPool(displayProtocolSettings.isGridVgpusEnabled(),
                            displayProtocolSettings.getMaxNumberOfMonitors(), displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                            displayProtocolSettings.getVramSizeMb(), displayProtocolSettings.getRenderer3d());
                }
                break;
            case RDS:
                if (createSpec.getDisplayProtocolSettings() != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.display_protocol_settings.rds.set.error",
                            new Object[]{"display_protocol_settings"});
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike create, display settings and session collaboration must be sent. For managed non-AWS
     * pools the Grid vGPU flag and profile are overwritten with stored values before checking, so
     * the request cannot change them. Managed AWS_CORE pools skip the managed checks.
     */
    private void validateAndInitDisplayProtocolSettingsForUpdate(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject oldPo) {
        final DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings =
                desktopPoolUpdateSpec.getDisplayProtocolSettings();
        final DesktopPoolEnums.DesktopPoolType type = desktopPoolUpdateSpec.getType();
        final DesktopPoolEnums.DesktopPoolSource source = desktopPoolUpdateSpec.getSource();
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                if (displayProtocolSettings == null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.display_protocol_settings.automated.manual.unset.error",
                            new Object[]{"display_protocol_settings"});
                }

                final DesktopPoolEnums.DesktopPoolPowerPolicy powerPolicy =
                        desktopPoolUpdateSpec.getSessionSettings().getPowerPolicy();
                final boolean isInstantCloneEngineSource = DesktopPoolUtil.isInstantCloneEngineSource(source);
                final boolean isVirtualCenterSourced = DesktopPoolUtil.isVirtualCenterSourced(source);
                final boolean isManualDesktopPool = DesktopPoolUtil.isManualDesktopPool(type);
                final boolean isFullClone = DesktopPoolUtil.isFullClone(type, source);
                final boolean isManagedDesktop = DesktopPoolUtil.isManagedDesktop(type, source);

                // Session collaboration must be sent explicitly on update; on create, the init
                // helper fills it in.
                if (displayProtocolSettings.getSessionCollaborationEnabled() == null) {
                    throw new BadPayloadException(
                    "inventory.desktop-pool.session_collaboration_enabled.automated.manual.unset.error",
                            new Object[]{"session_collaboration_enabled"});
                }

                desktopPoolValidationHelper.validateSessionCollaborationEnabled(displayProtocolSettings.getDefaultDisplayProtocol(),
                        displayProtocolSettings.getAllowUsersToChooseProtocol(),
                        displayProtocolSettings.getSessionCollaborationEnabled());

                if (isManagedDesktop) {
                    // The Grid vGPU settings are taken from the existing pool
                    if (desktopPoolUpdateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
                        // These stored values replace whatever the request held.
                        displayProtocolSettings.setGridVgpusEnabled(oldPo.get(DesktopPoolEntityDefinition.GRID_VGPUS_ENABLED));
                        displayProtocolSettings.setVgpuGridProfile(oldPo.get(DesktopPoolEntityDefinition.VGPU_GRID_PROFILE));

                        final boolean isGridVgpuEnabled = displayProtocolSettings.isGridVgpusEnabled();

                        desktopPoolValidationHelper.validateRenderer3D(displayProtocolSettings.getDefaultDisplayProtocol(),
                                displayProtocolSettings.getRenderer3d(), displayProtocolSettings.getAllowUsersToChooseProtocol(),
                                isInstantCloneEngineSource, true);

                        desktopPoolValidationHelper.validateGridGPUsEnabled(displayProtocolSettings.isGridVgpusEnabled(),
                                displayProtocolSettings.getRenderer3d(), isInstantCloneEngineSource,
                                powerPolicy, desktopPoolUpdateSpec.getVcenterId());

                        // Same split as on create, using the update variants that take the whole
                        // settings object.
                        if (isGridVgpuEnabled) {
                            desktopPoolValidationHelper.validatePCOIPWhenGridVgpuEnabled(
                                    displayProtocolSettings.getMaxNumberOfMonitors(),
                                    displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                                    displayProtocolSettings.getVramSizeMb());
                        } else {
                            desktopPoolValidationHelper.validateMaxNumMonitorsForUpdate(displayProtocolSettings,
                                    isInstantCloneEngineSource);

                            desktopPoolValidationHelper.validateMaxResolutionOfAnyOneMonitorForUpdate(
                                    displayProtocolSettings, isManualDesktopPool, isVirtualCenterSourced,
                                    isFullClone, isInstantCloneEngineSource);

                            desktopPoolValidationHelper.validateVramSizeMbForUpdate(displayProtocolSettings,
                                    isInstantCloneEngineSource);
                        }
                    }
                } else {
                    desktopPoolValidationHelper.validatePCOIPSettingsForUnmanagedDesktopPool(displayProtocolSettings.isGridVgpusEnabled(),
                            displayProtocolSettings.getMaxNumberOfMonitors(), displayProtocolSettings.getMaxResolutionOfAnyOneMonitor(),
                            displayProtocolSettings.getVramSizeMb(), displayProtocolSettings.getRenderer3d());
                }
                break;
            case RDS:
                if (displayProtocolSettings != null) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.display_protocol_settings.rds.set.error",
                            new Object[]{"display_protocol_settings"});
                }
                break;
            default:
                break;
        }
    }

    /**
     * XOR of the stored accelerator flag and the requested one; example: stored true and requested
     * false gives true.
     */
    private boolean isStorageAcceleratorUpdated(DALObjectStore.DALPartialObject oldPO,
            DesktopPoolUpdateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings) {
        return oldPO.get(DesktopPoolEntityDefinition.CBRC_ENABLE)
                ^ storageAcceleratorSettings.getUseViewStorageAccelerator();
    }

    /**
     * Customization checks for create: source-specific rules for non-AWS pools, then domain
     * account and AD container checks for instant clone sources or full clones with AD binding,
     * then a sysprep spec check against the requested parent VM or template.
     */
    private void validateCustomizationSettingsForCreate(C desktopPoolCreateSpec) {
        final DesktopPoolCreateSpec.DesktopPoolCustomizationSettings customizationSettings =
                desktopPoolCreateSpec.getCustomizationSettings();

        if (desktopPoolCreateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
            validateCustomizationSettings(desktopPoolCreateSpec.getSource(),
                    customizationSettings.getCustomizationType(),
                    customizationSettings.getInstantCloneDomainAccountId(),
                    customizationSettings.getAdContainerRDN(),
                    customizationSettings.getDoNotPowerOnVMsAfterCreation());
        }

        // Validate instant clone / AD binding customization settings
        if (DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolCreateSpec.getSource())
                || isAdBindingEnabledForDesktopPool(desktopPoolCreateSpec.getSource(),
                customizationSettings.getCustomizationType(), customizationSettings.getAdContainerRDN())) {
            // No stored account exists on create, so null is passed as the previous account.
            inventoryValidationHelper.validateICCustomizationSettings(
                    customizationSettings.getInstantCloneDomainAccountId(), null,
                    customizationSettings.getAdContainerRDN());
        }

        // Validate the sysprep customization spec
        if (desktopPoolCreateSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE && customizationSettings.
                getCustomizationType() == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
            inventoryValidationHelper.validateCustomizationSpec(desktopPoolCreateSpec.getVcenterId(),
                    customizationSettings.getSysprepCustomizationSpecId(),
                    desktopPoolCreateSpec.getProvisioningSettings().getParentVmId(),
                    desktopPoolCreateSpec.getProvisioningSettings().getVmTemplateId());
        }
    }

    /**
     * Uses the effective account and AD container values from the settings and the stored source.
     * Instant clone pools additionally may not change customization while a pending image is being
     * published, and the stored account id is passed for comparison.
     */
    private void validateCustomizationSettingsForUpdate(U desktopPoolUpdateSpec, I oldInfo) {
        final DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings customizationSettings =
                desktopPoolUpdateSpec.getCustomizationSettings();

        validateCustomizationSettings(oldInfo.getSource(), customizationSettings.getCustomizationType(),
                customizationSettings.getEffectiveInstantCloneDomainAccountId(),
                customizationSettings.getEffectiveAdContainerRDN(),
                customizationSettings.getDoNotPowerOnVMsAfterCreation());

        // Validate instant clone / AD binding customization settings
        if (DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource())
                || isAdBindingEnabledForDesktopPool(desktopPoolUpdateSpec.getSource(),
                customizationSettings.getCustomizationType(),
                customizationSettings.getEffectiveAdContainerRDN())) {
            if(DesktopPoolUtil.isInstantCloneEngineSource(desktopPoolUpdateSpec.getSource())) {
                validateCustomizationSettingsUpdateForICPool(desktopPoolUpdateSpec, oldInfo);
            }
            inventoryValidationHelper.validateICCustomizationSettings(
                    customizationSettings.getEffectiveInstantCloneDomainAccountId(),
                    oldInfo.getCustomizationSettings().getInstantCloneDomainAccountId(),
                    customizationSettings.getEffectiveAdContainerRDN());
        }

        // Validate the sysprep customization spec
        if (customizationSettings.getCustomizationType() == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
            // The sysprep spec is checked against the stored parent VM but the requested template.
            inventoryValidationHelper.validateCustomizationSpec(oldInfo.getVcenterId(),
                    customizationSettings.getSysprepCustomizationSpecId(),
                    oldInfo.getProvisioningSettings().getParentVmId(),
                    desktopPoolUpdateSpec.getProvisioningSettings().getVmTemplateId());
        }
    }

    /**
     * Only VIRTUAL_CENTER and INSTANT_CLONE sources are accepted; any other source is reported as
     * unsupported.
     */
    private void validateCustomizationSettings(DesktopPoolEnums.DesktopPoolSource source, DesktopPoolEnums.DesktopPoolCustomizationType customizationType,
            String instantCloneDomainAccountId, String adContainer, Boolean doNotPowerOnVMsAfterCreation) {
        switch (source) {
            case VIRTUAL_CENTER:
                validateCustomizationSettingsForFullClonePool(customizationType,
                        instantCloneDomainAccountId, adContainer, doNotPowerOnVMsAfterCreation);
                break;
            case INSTANT_CLONE:
                validateCustomizationSettingsForInstantClonePool(customizationType,
                        instantCloneDomainAccountId, adContainer);
                break;
            default:
                throw new BadPayloadException("inventory.desktop-pool.type.customization.unsupported.error",
                        new Object[]{"type"});
        }

    }

    /**
     * Example: CLONE_PREP with a blank domain account id fails, while SYS_PREP with both values
     * set passes.
     */
    private void validateCustomizationSettingsForInstantClonePool(DesktopPoolEnums.DesktopPoolCustomizationType customizationType,
            String instantCloneDomainAccountId, String adContainer) {
        if (customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP
                && customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP) {
            throw new BadPayloadException("inventory.desktop-pool.customization_type.instant.clone.supported.error",
                    new Object[]{DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP,
                    DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP, "customization_type"});
        }
        if (RestStringUtils.isBlank(instantCloneDomainAccountId)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.instant_clone_domain_account_id.instant.clone.unset.error",
                    new Object[]{"instant_clone_domain_account_id"});
        }
        if (RestStringUtils.isBlank(adContainer)) {
            throw new BadPayloadException("inventory.desktop-pool.ad_container_rdn.instant.clone.unset.error",
                    new Object[]{"ad_container_rdn"});
        }
    }

    /**
     * Full clone rules: CLONE_PREP is not allowed. The domain account and AD container may be sent
     * only with SYS_PREP, and then both or neither. doNotPowerOnVMsAfterCreation is allowed only
     * with NONE. Example: SYS_PREP with a container but no account fails, while SYS_PREP with
     * neither passes.
     */
    private void validateCustomizationSettingsForFullClonePool(DesktopPoolEnums.DesktopPoolCustomizationType customizationType,
            String instantCloneDomainAccountId,
            String adContainer, Boolean doNotPowerOnVMsAfterCreation) {
        if (customizationType == DesktopPoolEnums.DesktopPoolCustomizationType.CLONE_PREP) {
            throw new BadPayloadException("inventory.desktop-pool.customization_type.full.clone.supported.error",
                    new Object[]{DesktopPoolEnums.DesktopPoolCustomizationType.NONE,
                    DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP, "customization_type"});
        }
        if (customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP && adContainer != null) {
            throw new BadPayloadException(
                    "inventory.customization_type.not.sys_prep.ad_container_rdn.full.clone.set.error",
                    new Object[]{"ad_container_rdn", "customization_type",
                    DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP});
        }
        if (customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP
                && instantCloneDomainAccountId != null) {
            throw new BadPayloadException(
                    "inventory.customization_type.not.sys_prep.instant_clone_domain_account_id.full.clone.set.error",
                    new Object[]{"instant_clone_domain_account_id", "customization_type",
                    DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP});
        }
        if (customizationType == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP && (adContainer != null && instantCloneDomainAccountId == null
                || adContainer == null && instantCloneDomainAccountId != null)) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.instant_clone_domain_account_id.ad_container_rdn.full.clone.set.unset.error",
                    new Object[]{"instant_clone_domain_account_id", "ad_container_rdn", "customization_type",
                    DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP});
        }

        if (customizationType != DesktopPoolEnums.DesktopPoolCustomizationType.NONE && doNotPowerOnVMsAfterCreation != null) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.do_not_power_on_vms_after_creation.customization_type.none.only.set.error",
                    new Object[]{"do_not_power_on_vms_after_creation",
                    DesktopPoolEnums.DesktopPoolCustomizationType.NONE});
        }
    }

    /**
     * While a pending image exists and its state is not FAILED, the customization type and, for
     * SYS_PREP, the sysprep spec id must equal the stored values.
     */
    private void validateCustomizationSettingsUpdateForICPool(U desktopPoolUpdateSpec, I oldInfo) {
        final DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings newCustomizationSettings = desktopPoolUpdateSpec.getCustomizationSettings();
        final DesktopPoolInfoV2.DesktopPoolCustomizationSettings existingCustomizationSettings = oldInfo.getCustomizationSettings();
        final DesktopPoolInfoV2.DesktopPoolProvisioningStatusData provisioningStatusData = oldInfo.getProvisioningStatusData();
        if (provisioningStatusData.getInstantClonePendingImageParentVmId() != null
                && provisioningStatusData.getInstantClonePendingImageState() != InventoryEnums.InstantClonePendingImageState.FAILED) {
            if (newCustomizationSettings.getCustomizationType() != existingCustomizationSettings.getCustomizationType()) {
                throw new BadPayloadException("inventory.desktop-pool.customization_type.image.publish.update.error",
                        new Object[]{"customization_type"});
            }
            if (newCustomizationSettings.getCustomizationType() == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP
                    && !Objects.equals(newCustomizationSettings.getSysprepCustomizationSpecId(),
                    existingCustomizationSettings.getSysprepCustomizationSpecId())) {
                throw new BadPayloadException("inventory.desktop-pool.sysprep_customization_spec_id.image.publish.update.error",
                        new Object[]{"sysprep_customization_spec_id"});
            }
        }
    }

    /**
     * AUTOMATED and MANUAL pools need a user assignment, which the helper checks further. RDS
     * pools may send neither the assignment nor the automatic flag. On update the caller passes
     * the stored assignment, so only the flag comes from the request.
     */
    private void validateUserAssignment(DesktopPoolEnums.DesktopPoolType type, DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                        Boolean automaticUserAssignment, boolean isUpdate) {
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                if (userAssignment == null) {
                    throw new BadPayloadException("inventory.desktop-pool.user_assignment.automated.manual.unset.error",
                            new Object[]{"user_assignment"});
                }
                desktopPoolValidationHelper.validateUserAssignment(userAssignment, automaticUserAssignment, isUpdate);
                break;
            case RDS:
                if (userAssignment != null) {
                    throw new BadPayloadException("inventory.desktop-pool.user_assignment.rds.set.error",
                            new Object[]{"user_assignment"});
                }
                if (automaticUserAssignment != null) {
                    throw new BadPayloadException("inventory.desktop-pool.automatic_user_assignment.rds.set.error",
                            new Object[]{"automatic_user_assignment"});
                }
                break;
            default:
                break;
        }
    }

    /**
     * For AUTOMATED and MANUAL pools the access group id is required and is passed to the
     * validation helper; for RDS pools it must be blank.
     */
    private void validateAccessGroupId(DesktopPoolEnums.DesktopPoolType type, String accessGroupId) {
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                if (RestStringUtils.isBlank(accessGroupId)) {
                    throw new BadPayloadException("inventory.desktop-pool.access_group_id.automated.manual.unset.error",
                            new Object[]{"access_group_id"});
                }
                inventoryValidationHelper.validateAccessGroup(accessGroupId);
                break;
            case RDS:
                if (!RestStringUtils.isBlank(accessGroupId)) {
                    throw new BadPayloadException("inventory.desktop-pool.access_group_id.rds.set.error",
                            new Object[]{"access_group_id"});
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pools with a stored session type must send one, and RDS pools without a stored type may not
     * set one. Switching to DESKTOP from an application-capable type is checked against local
     * application pools. Switching to APPLICATION from a desktop-capable type is checked against
     * the global entitlement and member SIDs.
     */
    private void validateSupportedSessionTypeForUpdate(I oldInfo, String gdeId, boolean hasAssociatedLocalApplicationPools,
                                                       Set<String> memberSids, U desktopPoolUpdateSpec) {
        final DesktopPoolEnums.DesktopPoolSessionType existingSessionType = oldInfo.getSessionType();
        if (existingSessionType == null && (desktopPoolUpdateSpec.getSessionType() != null)
                && desktopPoolUpdateSpec.getType() == DesktopPoolEnums.DesktopPoolType.RDS) {
            throw new BadPayloadException("inventory.desktop-pool.session_type.rds.update.error",
                    new Object[]{"session_type"});
        }
        if (existingSessionType != null && desktopPoolUpdateSpec.getSessionType() == null) {
            throw new BadPayloadException("inventory.desktop-pool.session_type.automated.manual.unset.error",
                    new Object[]{"session_type"});
        }
        final DesktopPoolEnums.DesktopPoolSessionType newSessionType = desktopPoolUpdateSpec.getSessionType();
        if (DesktopPoolEnums.DesktopPoolSessionType.DESKTOP == newSessionType && (DesktopPoolEnums.DesktopPoolSessionType.DESKTOP_AND_APPLICATION == existingSessionType
                || DesktopPoolEnums.DesktopPoolSessionType.APPLICATION == existingSessionType)) {
            desktopPoolValidationHelper.validateUpdateFromApplicationToDesktopSessionType(hasAssociatedLocalApplicationPools);
        }
        if (DesktopPoolEnums.DesktopPoolSessionType.APPLICATION == newSessionType && (DesktopPoolEnums.DesktopPoolSessionType.DESKTOP_AND_APPLICATION == existingSessionType
                || DesktopPoolEnums.DesktopPoolSessionType.DESKTOP == existingSessionType)) {
            desktopPoolValidationHelper.validateUpdateFromDesktopToApplicationSessionType(gdeId, memberSids);
        }
    }

    /**
     * Rejects a session type only on RDS specs; non-RDS specs without one are given DESKTOP in
     * initializeNonRdsCreateSpec.
     */
    private void validateSupportedSessionTypeForCreate(DesktopPoolEnums.DesktopPoolSessionType sessionType,
                                                       DesktopPoolEnums.DesktopPoolType type,
                                                       DesktopPoolEnums.DesktopPoolSource source) {
        if (type == DesktopPoolEnums.DesktopPoolType.RDS && sessionType != null) {
            throw new BadPayloadException("inventory.desktop-pool.session_type.rds.set.error", new Object[]{"session_type"});
        }
    }

    /**
     * RDS pools may not display the assigned machine name; other types pass the check to the
     * helper along with the assignment.
     */
    private void validateDisplayAssignedName(DesktopPoolEnums.DesktopPoolType type,
                                             DesktopPoolEnums.DesktopPoolUserAssignment userAssignment, boolean displayAssignedMachineName) {
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                desktopPoolValidationHelper.validateDisplayAssignedName(userAssignment,
                        displayAssignedMachineName);
                break;
            case RDS:
                if (displayAssignedMachineName) {
                    throw new BadPayloadException("inventory.desktop-pool.display_assigned_machine_name.rds.true.error",
                            new Object[]{"display_assigned_machine_name", true});
                }
                break;
            default:
                break;
        }
    }

    private void validateDuplicateName(String name, DALObjectStore desktopPoolCreateStore,
                                       DALObjectStore desktopApplicationCreateStore) {
        desktopPoolValidationHelper.validateForDuplicateName(name, desktopPoolCreateStore,
                desktopApplicationCreateStore);
    }

    private void validateDisplayMachineAlias(DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                             Boolean displayMachineAlias) {
        desktopPoolValidationHelper.validateDisplayMachineAlias(userAssignment, displayMachineAlias);

    }

    /**
     * A cloud managed create spec may not be MANUAL and must pass the cloud and entitlement
     * checks; cloud assigned without cloud managed is rejected.
     */
    private void validateCloudManagedPoolForCreateSpec(C createSpec, final Boolean isPodCloudManaged) {
        final Boolean cloudManaged = createSpec.isCloudManaged();
        final DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
        final Boolean cloudAssigned = createSpec.isCloudAssigned();
        final Boolean enabled = createSpec.isEnabled();
        final List<String> csRestrictionTags = createSpec.getCsRestrictionTags();
        final DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = createSpec.getUserAssignment();
        final Boolean automaticUserAssignment = createSpec.getAutomaticUserAssignment();
        final DesktopPoolEnums.DesktopPoolSessionType sessionType = createSpec.getSessionType();
        if (Boolean.TRUE.equals(cloudManaged)) {
            if (DesktopPoolEnums.DesktopPoolType.MANUAL == type) {
                throw new BadPayloadException("inventory.desktop-pool.cloud_managed.manual.true.error",
                        new Object[]{"cloud_managed", true});
            }
            desktopPoolValidationHelper.validateCloudManaged(enabled, csRestrictionTags,
                    userAssignment, automaticUserAssignment, sessionType, isPodCloudManaged);
            desktopPoolValidationHelper.validateEntitlementsForCloudManagedPoolCreateSpec(createSpec);
        } else if (Boolean.TRUE.equals(cloudAssigned)) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error",
                    new Object[]{"cloud_assigned", true, "cloud_managed", false});
        }
        // Runs for every create spec, after the cloud managed branch, with the requested cloud
        // assigned flag.
        desktopPoolValidationHelper.enforceCloudAdminAccess(cloudAssigned);
    }

    /**
     * Applies the settings checks shared with the cloud-state update, then, when cloud management
     * is requested, checks the entitlements in the spec.
     */
    private void validateCloudManagedPoolForUpdateSpec(U desktopPoolUpdateSpec, final I oldInfo,
                                                       final Boolean isPodCloudManaged,
                                                       final boolean hasAssociatedGAE,
                                                       String gdeId, Set<String> memberSids,
                                                       Set<MachineInformation> machineInfos) {
        final Boolean cloudManaged = desktopPoolUpdateSpec.getCloudManaged();
        final Boolean cloudAssigned = desktopPoolUpdateSpec.getCloudAssigned();
        final Boolean enabled = desktopPoolUpdateSpec.getEnabled();
        final List<String> csRestrictionTags = desktopPoolUpdateSpec.getCsRestrictionTags();
        final Boolean automaticUserAssignment = desktopPoolUpdateSpec.getAutomaticUserAssignment();
        final DesktopPoolEnums.DesktopPoolSessionType sessionType = desktopPoolUpdateSpec.getSessionType();
        validateCloudManagedPoolSettings(oldInfo, cloudManaged, cloudAssigned, enabled, csRestrictionTags,
                automaticUserAssignment, sessionType, isPodCloudManaged, hasAssociatedGAE, gdeId, memberSids,
                machineInfos);
        if (Boolean.TRUE.equals(cloudManaged)) {
            desktopPoolValidationHelper.validateEntitlementsForCloudManagedPoolUpdateSpec(desktopPoolUpdateSpec);
        }
    }

    /**
     * Type and user assignment come from the stored pool. When cloud management is requested,
     * global entitlements, existing local entitlements and machine assignments are checked against
     * the stored cloud managed value. Cloud assigned without cloud managed is rejected.
     */
    private void validateCloudManagedPoolSettings(I oldInfo, Boolean cloudManaged, Boolean cloudAssigned,
                                                  Boolean enabled, List<String> csRestrictionTags,
                                                  Boolean automaticUserAssignment,
                                                  DesktopPoolEnums.DesktopPoolSessionType sessionType,
                                                  Boolean isPodCloudManaged,
                                                  boolean hasAssociatedGAE, String gdeId,
                                                  Set<String> memberSids,
                                                  Set<MachineInformation> machineInfos) {
        final Boolean cloudManagedOld = oldInfo.getCloudManaged();
        final DesktopPoolEnums.DesktopPoolType type = oldInfo.getType();
        final Boolean cloudAssignedOld = oldInfo.getCloudAssigned();
        final DesktopPoolEnums.DesktopPoolUserAssignment userAssignment = oldInfo.getUserAssignment();
        if (Boolean.TRUE.equals(cloudManaged)) {
            if (DesktopPoolEnums.DesktopPoolType.MANUAL == type) {
                throw new BadPayloadException("inventory.desktop-pool.cloud_managed.manual.true.error",
                        new Object[]{"cloud_managed", true});
            }
            desktopPoolValidationHelper.validateCloudManaged(enabled, csRestrictionTags,
                    userAssignment, automaticUserAssignment, sessionType, isPodCloudManaged);
            desktopPoolValidationHelper.validateGlobalEntitlements(hasAssociatedGAE, gdeId);
            desktopPoolValidationHelper.validateIfLocalEntitlementExistsForUpdate(memberSids, cloudManagedOld);
            desktopPoolValidationHelper.validateIfAnyMachineIsAssignedToUserForUpdate(machineInfos,
                    cloudManagedOld, userAssignment);
        } else if (Boolean.TRUE.equals(cloudAssigned)) {
            throw new BadPayloadException("inventory.desktop-pool.cloud_managed.false.cloud_assigned.true.error",
                    new Object[]{"cloud_assigned", true, "cloud_managed", false});
        }
        // Runs even when cloud management is not requested, checking the new cloud assigned value
        // against the stored one and the member SIDs.
        desktopPoolValidationHelper.validateCloudAssignedForUpdate(cloudAssigned, cloudAssignedOld,
                cloudManaged, memberSids);
    }

    /**
     * Cloud brokered belongs to RDS pools; AUTOMATED and MANUAL specs must leave it unset.
     */
    private void validateCloudBrokeredSettings(DesktopPoolEnums.DesktopPoolType type,
                                               Boolean cloudBrokered,
                                               Boolean isPodCloudManaged, boolean isUpdate) {
        switch (type) {
            case AUTOMATED:
            case MANUAL:
                if (cloudBrokered != null) {
                    throw new BadPayloadException("inventory.desktop-pool.cloud_brokered.manual.automated.set.error",
                            new Object[]{"cloud_brokered"});
                }
                break;
            case RDS:
                desktopPoolValidationHelper.validateCloudBrokered(cloudBrokered, isPodCloudManaged, isUpdate);
                break;
            default:
                break;
        }
    }

    /**
     * RDS specs may not send allow_multiple_user_assignments; the helper checks the rest using the
     * assignment and cloud flags.
     */
    private void validateAllowMultipleAssignmentsForCreate(DesktopPoolEnums.DesktopPoolType type,
                                                           Boolean allowMultipleUserAssignments,
                                                           DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                                           Boolean automaticUserAssignment, boolean cloudManaged,
                                                           boolean cloudAssigned) {
        if (type == DesktopPoolEnums.DesktopPoolType.RDS && allowMultipleUserAssignments != null) {
            throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.rds.set.error",
                    new Object[]{"allow_multiple_user_assignments"});
        }
        desktopPoolValidationHelper.validateAllowMultipleAssignments(allowMultipleUserAssignments,
                userAssignment, automaticUserAssignment, cloudManaged, cloudAssigned);
    }

    /**
     * Dedicated pools must send the flag on update, and the helper compares the new value with the
     * stored one and the tracked machines.
     */
    private void validateAllowMultipleAssignmentsForUpdate(DesktopPoolEnums.DesktopPoolType type,
                                                           DesktopPoolUpdateSpec desktopPoolUpdateSpec,
                                                           Boolean existingAllowMultipleAssignments,
                                                           DesktopPoolEnums.DesktopPoolUserAssignment userAssignment,
                                                           Set<MachineInformation> machineInfos) {
        if (type == DesktopPoolEnums.DesktopPoolType.RDS && desktopPoolUpdateSpec.getAllowMultipleUserAssignments() != null) {
            throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.rds.set.error",
                    new Object[]{"allow_multiple_user_assignments"});
        }
        // Example: a DEDICATED pool update without allow_multiple_user_assignments fails here,
        // while a FLOATING pool may omit it.
        if (DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == userAssignment &&
                desktopPoolUpdateSpec.getAllowMultipleUserAssignments() == null) {
            throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.dedicated.unset.error",
                    new Object[]{"allow_multiple_user_assignments",
                    "user_assignment",
                    DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED});
        }
        desktopPoolValidationHelper.validateAllowMultipleAssignmentsForUpdate(existingAllowMultipleAssignments,
                userAssignment, machineInfos, desktopPoolUpdateSpec);
    }

    /**
     * A null or empty tag list skips the helper entirely.
     */
    private void validateResourceTags(List<String> csRestrictionTags) {
        if (CollectionUtils.isEmpty(csRestrictionTags)) {
            return;
        }
        desktopPoolValidationHelper.validateResourceTags(csRestrictionTags);
    }

    /**
     * AUTOMATED specs need a naming method and may send only the matching settings section. MANUAL
     * and RDS specs may send neither the method nor any naming section.
     */
    private void validateNamingSettingsForCreate(C createSpec) {
        final DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
        final DesktopPoolEnums.DesktopPoolNamingMethod namingMethod = createSpec.getNamingMethod();
        createSpec.getName();
        switch (type) {
            case AUTOMATED:
                if (namingMethod == null) {
                    throw new BadPayloadException("inventory.desktop-pool.naming_method.automated.unset.error",
                            new Object[]{"naming_method"});
                }
                if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == namingMethod) {
                    if (createSpec.getSpecificNamingSettings() != null) {
                        throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.pattern.set.error",
                                new Object[]{"specific_naming_settings",
                                "naming_method",
                                DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
                    }
                    validatePatternNamingSettingsForCreate(createSpec);
                } else {
                    if (createSpec.getPatternNamingSettings() != null) {
                        throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.specified.set.error",
                                new Object[]{"pattern_naming_settings",
                                "naming_method",
                                DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
                    }
                    validateSpecifiedNamingSettingsForCreate(createSpec);
                }
                break;
            case MANUAL:
            case RDS:
                if (namingMethod != null
                        || createSpec.getSpecificNamingSettings() != null
                        || createSpec.getPatternNamingSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.naming_method.manual.rds.set.error",
                            new Object[]{"naming_method"});
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires pattern settings, looks up the operating system of the source image, and validates
     * with no previous pattern and the create flag set.
     */
    private void validatePatternNamingSettingsForCreate(C createSpec) {
        final DesktopPoolCreateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = createSpec.getPatternNamingSettings();
        if (patternNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.pattern.unset.error",
                    new Object[]{"pattern_naming_settings",
                    "naming_method",
                    DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
        }
        String operatingSystem = getOperatingSystemCreateSpec(createSpec);
        desktopPoolValidationHelper.validatePatternNamingSettings(patternNamingSettings.getNamingPattern(),
                null,
                patternNamingSettings.getMaxNumberOfMachines(), true,
                desktopPoolReadStore, patternNamingSettings.getNumberOfSpareMachines(),
                patternNamingSettings.getProvisioningTime(), patternNamingSettings.getMinNumberOfMachines(),
                operatingSystem);
    }

    /**
     * AWS_CORE specs get an operating system only when they are DesktopPoolCreateSpecV6, using the
     * capacity provider and bundle. Other sources look it up from vCenter when provisioning
     * settings exist. Otherwise null is returned.
     */
    private String getOperatingSystemCreateSpec(C createSpec) {
        String operatingSystem = null;
        if (isAwsSource(createSpec.getSource())) {
            if (createSpec instanceof DesktopPoolCreateSpecV6 desktopPoolCreateSpecV6) {
                String bundleId = desktopPoolCreateSpecV6.getAwsCoreDesktopSettings() != null ? desktopPoolCreateSpecV6.getAwsCoreDesktopSettings().getBundleId() : null;
                operatingSystem = inventoryHelper.getParentVMOperatingSystemAWS(desktopPoolCreateSpecV6.getCapacityProviderId(), bundleId);
            }
        } else {
            boolean isInstantClone = createSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE;
            DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings = createSpec.getProvisioningSettings();
            if (provisioningSettings != null) {
                operatingSystem = inventoryHelper.getParentVMOperatingSystem(createSpec.getVcenterId(), provisioningSettings.getVmTemplateId(),
                        provisioningSettings.getParentVmId(), provisioningSettings.getDatacenterId(),
                        isInstantClone, false, null);
            }
        }
        return operatingSystem;
    }

    /**
     * Requires specific naming settings and validates the names with the pool name, whether the
     * assignment is DEDICATED, and the operating system.
     */
    private void validateSpecifiedNamingSettingsForCreate(C createSpec) {
        final DesktopPoolCreateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings = createSpec.getSpecificNamingSettings();
        if (specifiedNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.specified.unset.error",
                    new Object[]{"specific_naming_settings",
                    "naming_method",
                    DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
        }
        String operatingSystem = getOperatingSystemCreateSpec(createSpec);
        String desktopCN = createSpec.getName();
        boolean isDedicatedUserAssignment = DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == createSpec.getUserAssignment();
        desktopPoolValidationHelper.validateSpecificNamingSpecForCreate(specifiedNamingSettings, desktopCN,
                isDedicatedUserAssignment, operatingSystem);
    }

    /**
     * Same structure as create, but with the stored user assignment and pool name; MANUAL and RDS
     * pools may send neither naming section.
     */
    private void validateNamingSettingsForUpdate(U desktopPoolUpdateSpec,
            String desktopPoolCn,
            DesktopPoolEnums.DesktopPoolUserAssignment destkopPoolUserAssignment,
            DALObjectStore.DALPartialObject poolPo) {
        DesktopPoolEnums.DesktopPoolType desktopPoolType = desktopPoolUpdateSpec.getType();
        DesktopPoolEnums.DesktopPoolNamingMethod namingMethod = desktopPoolUpdateSpec.getNamingMethod();

        switch (desktopPoolType) {
        case AUTOMATED:
            if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == namingMethod) {
                if (desktopPoolUpdateSpec.getSpecificNamingSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.pattern.set.error", new Object[]{"specific_naming_settings", "naming_method", DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
                }

                validatePatternNamingSettingsForUpdate(desktopPoolUpdateSpec, poolPo);
            } else {
                if (desktopPoolUpdateSpec.getPatternNamingSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.specified.set.error", new Object[]{"pattern_naming_settings", "naming_method", DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
                }

                validateSpecifiedNamingSettingsForUpdate(desktopPoolUpdateSpec, destkopPoolUserAssignment, desktopPoolCn, poolPo);
            }
            break;
        case MANUAL:
        case RDS:
            if (desktopPoolUpdateSpec.getSpecificNamingSettings() != null || desktopPoolUpdateSpec.getPatternNamingSettings() != null) {
                throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.specific_naming_settings.manual.rds.set.error", new Object[]{"specific_naming_settings", "pattern_naming_settings"});
            }
            break;
        default:
            break;
        }
    }

    /**
     * Example: a pool stored as ON_DEMAND that stays ON_DEMAND must resend min_number_of_machines;
     * other requests with a null minimum pass here and are given a value in initUpdateSpec. The
     * stored name prefix is passed as the old pattern.
     */
    private void validatePatternNamingSettingsForUpdate(U desktopPoolUpdateSpec,
            DALObjectStore.DALPartialObject poolPo) {
        DesktopPoolUpdateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = desktopPoolUpdateSpec.getPatternNamingSettings();

        DesktopPoolEnums.DesktopPoolProvisioningTime oldProvisioningTime = poolPo.get(DesktopPoolEntityDefinition.PROVISIONING_TIME);
        String oldNamingPattern = poolPo.get(DesktopPoolEntityDefinition.NAME_PREFIX);

        if (patternNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.pattern.unset.error", new Object[]{"pattern_naming_settings", "naming_method", DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
        }

        if (DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND == oldProvisioningTime
                && oldProvisioningTime == patternNamingSettings.getProvisioningTime()
                && patternNamingSettings.getMinNumberOfMachines() == null) {
            throw new BadPayloadException("inventory.desktop-pool.min_number_of_machines.provisioning_time.on_demand.unset.error", new Object[]{"min_number_of_machines", "provisioning_time", DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND});
        }
        String operatingSystem = getOperatingSystemUpdateSpec(desktopPoolUpdateSpec,poolPo);
        desktopPoolValidationHelper.validatePatternNamingSettings(patternNamingSettings.getNamingPattern(), oldNamingPattern,
                patternNamingSettings.getMaxNumberOfMachines(), false, desktopPoolReadStore,
                patternNamingSettings.getNumberOfSpareMachines(), patternNamingSettings.getProvisioningTime(), patternNamingSettings.getMinNumberOfMachines(), operatingSystem);
    }

    /**
     * The settings are checked for null after the operating system lookup, and the stored count of
     * unassigned machines kept powered on is passed for comparison.
     */
    private void validateSpecifiedNamingSettingsForUpdate(U desktopPoolUpdateSpec,
            DesktopPoolEnums.DesktopPoolUserAssignment destkopPoolUserAssignment,
            String desktopPoolCn,
            DALObjectStore.DALPartialObject poolPo) {
        DesktopPoolUpdateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings =
                desktopPoolUpdateSpec.getSpecificNamingSettings();
        boolean isDedicatedUserAssignment = DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == destkopPoolUserAssignment;
        Integer oldNumMachinesKeptPoweredOn = poolPo.get(DesktopPoolEntityDefinition.NUM_UNASSIGNED_MACHINES_POWERED_ON);
        String operatingSystem = getOperatingSystemUpdateSpec(desktopPoolUpdateSpec,poolPo);
        if (specifiedNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.specified.unset.error", new Object[]{"specific_naming_settings", "naming_method", DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
        }
        desktopPoolValidationHelper.validateSpecificNamingDataForUpdate(specifiedNamingSettings, desktopPoolCn,
                isDedicatedUserAssignment, oldNumMachinesKeptPoweredOn, operatingSystem);
    }

    /**
     * AWS specs use the stored capacity provider and bundle, while other sources use the requested
     * template with the stored current parent VM and datacenter. Null is returned without
     * provisioning settings, or for AWS specs that are not DesktopPoolUpdateSpecV5.
     */
    private String getOperatingSystemUpdateSpec(U desktopPoolUpdateSpec,DALObjectStore.DALPartialObject poolPo) {
        String operatingSystem=null;
        DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings = desktopPoolUpdateSpec.getProvisioningSettings();
        if(isAwsSource(desktopPoolUpdateSpec.getSource())) {
            if (desktopPoolUpdateSpec instanceof DesktopPoolUpdateSpecV5) {
                operatingSystem=inventoryHelper.getParentVMOperatingSystemAWS(poolPo.get(DesktopPoolEntityDefinition.CAPACITY_PROVIDER_ID),poolPo.get(DesktopPoolEntityDefinition.BUNDLE));
            }
        } else if (provisioningSettings != null) {
			boolean isFromInstantCloneEngine = (desktopPoolUpdateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE);
            operatingSystem = inventoryHelper.getParentVMOperatingSystem(desktopPoolUpdateSpec.getVcenterId(),
                    provisioningSettings.getVmTemplateId(), poolPo.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID),
					poolPo.get(DesktopPoolEntityDefinition.DATACENTER_ID), isFromInstantCloneEngine,
					false, null);
        }
        return operatingSystem;
    }

    /**
     * Plain string comparison of the stored and requested host or cluster id; example: "c1" and
     * "c1" give false, "c1" and "c2" give true.
     */
    private boolean hostOrClusterChanged(String oldValue, String newValue) {
        return !oldValue.equals(newValue);
    }

    /**
     * Returns at once for RDS pools. Otherwise it stores the access group DN on the pool and
     * application objects and moves entitlement objects when an update changed the DN. It then
     * updates the folder of the pool's machines and writes both objects; on create this writes the
     * application object again after it was created.
     */
    private void commitAdditionalForCreateAndUpdate(DesktopPoolEnums.DesktopPoolType desktopPoolType,
            DesktopPoolEnums.DesktopPoolSource source, String desktopPoolCn,
            DALObjectStore.DALPartialObject appPo,
            DALObjectStore.DALPartialObject oldPoolPo, String folder,
            boolean forUpdate) {
        if (DesktopPoolEnums.DesktopPoolType.RDS == desktopPoolType) {
            return;
        }
        DALObjectStore.DALPartialObject poolPo = desktopPoolCreateStore.get(desktopPoolCn);
        poolPo.set(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, folder);
        appPo.set(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, folder);
        // The comparison uses the DN stored before the update; only when it differs are the
        // entitlement objects that point at this pool moved.
        if (forUpdate && !oldPoolPo.get(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN).equals(folder)) {
            updateApplicationAccessGroup(oldPoolPo.getObjectId(), folder);
        }

        // Automated pools and vCenter-sourced manual pools go through updateFolderVMs; other
        // manual pools go through updateFolderPMs.
        switch (desktopPoolType) {
        case AUTOMATED:
            desktopPoolMachineHelper.updateFolderVMs(folder, poolPo.get(DesktopPoolEntityDefinition.MACHINE_DNS));
            break;
        case MANUAL:
            if (DesktopPoolUtil.isVirtualCenterSourced(source)) {
                desktopPoolMachineHelper.updateFolderVMs(folder, poolPo.get(DesktopPoolEntityDefinition.MACHINE_DNS));
                break;
            }
            desktopPoolMachineHelper.updateFolderPMs(folder, poolPo.get(DesktopPoolEntityDefinition.MACHINE_DNS));
            break;
        default:
            break;
        }
        poolPo.write();
        appPo.write();

    }

    /**
     * Finds entitlement objects whose stored pool DN matches this pool's DN, ignoring case, and
     * writes the new folder DN to each; try-with-resources closes the paged result.
     */
    private void updateApplicationAccessGroup(String poolCn, String newFolder) {
        String poolDn = LocalLDAPObjectStoreFactories.POOL.getDN(poolCn);
        AttrFilter filter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, poolDn);
        try (DALObjectStore.DALPagedResult result = entitlementObjectStore.filter(filter)) {
            for (DALObjectStore.DALPartialObject app : result) {
                app.set(InventoryEntityDefinition.FOLDER_DN, newFolder);
                app.write();
            }
        }
    }

    // True if another pool entitled through this desktop pool has a global application entitlement.
    private boolean hasAssociatedGAE(String desktopPoolCn) {
        // Without pod federation the answer is always false. Otherwise the entitlement objects
        // pointing at this pool are scanned, skipping the pool's own entry, and the first other
        // pool with a non-blank global application entitlement id returns true.
        if (FederationUtil.isPodFederationInitialized()) {
            String poolDn = LocalLDAPObjectStoreFactories.POOL.getDN(desktopPoolCn);
            AttrFilter filter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, poolDn);
            try (DALObjectStore.DALPagedResult result = entitlementObjectStore.filter(filter)) {
                for (DALObjectStore.DALPartialObject app : result) {
                    String appPoolCn = app.getObjectId();
                    if (!appPoolCn.equals(desktopPoolCn)) {
                        if (!RestStringUtils.isBlank(globalAssignmentHelper.getGlobalApplicationEntitlementIdForPool(appPoolCn))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Counts application pools whose stored pool DN matches this pool; any match returns true.
     */
    private boolean hasAssociatedLocalApplicationPools(String desktopPoolCn) {
        String poolDn = LocalLDAPObjectStoreFactories.POOL.getDN(desktopPoolCn);
        AttrFilter filter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, poolDn);
        return appStore.countWithFilter(filter) > 0;
    }

    /**
     * Entitles every user named in the list to the pool, then builds one provisioning task
     * covering all the names. Each VM is tagged with its user and, when the stored post-provision
     * state is MAINTENANCE, set to start in maintenance. The task is submitted once, and a failure
     * becomes UnexpectedServerException.
     */
    private void updateAutoSpecifiedNamingDesktop(String desktopPoolCn, List<MachineSpecifiedName> newSpecifiedNames,
            DALObjectStore.DALPartialObject poolPo) {
        List<String> sids = newSpecifiedNames.stream()
                .filter(sn -> sn.getUserId() != null)
                .map(MachineSpecifiedName::getUserId)
                .collect(Collectors.toList());
        desktopPoolMachineHelper.addEntitlementsForUsers(desktopPoolCn, sids);
        VM.VmState postProvisionState = poolPo.get(DesktopPoolEntityDefinition.POST_PROVISION_STATE);
        ProvisioningTask.ProvisioningTaskBuilder taskbuilder =
                ProvisioningTask.ProvisioningTaskBuilder.build(LocalLDAPObjectStoreFactories.POOL.getDN(desktopPoolCn));
        for (MachineSpecifiedName newMachine : newSpecifiedNames) {

            ProvisioningTask.ProvisioningTaskBuilder.VM vm = ProvisioningTask.ProvisioningTaskBuilder.buildVM();
            vm.withName(newMachine.getName());

            if (newMachine.getUserId() != null) {
                vm.withSID(newMachine.getUserId());
            }

            if (postProvisionState == VM.VmState.MAINTENANCE) {
                vm.withPostCloneStateMaintenance();
            }

            taskbuilder.addVM(vm);
        }
        try {
            taskbuilder.submit();
        } catch (ProvisioningTask.ProvisioningTaskException e) {
            throw new UnexpectedServerException("inventory.desktop-pool.provisioning.task.unexpected.error", null, e);
        }
    }

    /**
     * A size difference, or any new id missing from the old list, counts as a change; order is
     * ignored.
     */
    private boolean isDatastoreChanged(List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> oldDatastoreSettings,
                                       List<DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings> newDatastoreSettingsList) {
        List<String> oldDatastoreIds = oldDatastoreSettings.stream()
                .map(DesktopPoolInfoV2.DesktopPoolDatastoreSettings::getDatastoreId)
                .collect(Collectors.toList());

        List<String> newDatastoreIds = newDatastoreSettingsList.stream()
                .map(DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings::getDatastoreId)
                .collect(Collectors.toList());
        return (newDatastoreIds.size() != oldDatastoreIds.size()) || !oldDatastoreIds.containsAll(newDatastoreIds);
    }

    private boolean isUseSeparateDatastoresReplicaAndOSDisksChanged(boolean oldUseSeparateDatastoresReplicaAndOSDisks,
                                                                    boolean newUseSeparateDatastoresReplicaAndOSDisks) {
        return (oldUseSeparateDatastoresReplicaAndOSDisks != newUseSeparateDatastoresReplicaAndOSDisks);
    }

    private boolean isReplicaDatastoreChanged(String oldReplicaDatastoreId,String newReplicaDatastoreId) {
        return (!StringUtils.equals(oldReplicaDatastoreId, newReplicaDatastoreId));
    }

    /**
     * Application attributes are set before server attributes. Automated pools then get
     * source-specific attributes and naming settings. Other pools get machine handling for
     * UNMANAGED or VIRTUAL_CENTER sources, plus the manual extra attributes.
     */
    private void initializeNonRDSCreatePo(DesktopPoolCreateSpec createSpec,
            DALObjectStore.DALPartialObject poolPo,
            DALObjectStore.DALPartialObject appPo) {
        initializeNonRDSCreateAppPo(createSpec, appPo);
        initializeNonRDSCreateServerPo(createSpec, poolPo);

        DesktopPoolEnums.DesktopPoolSource source = createSpec.getSource();
        if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
			if (DesktopPoolUtil.isInstantCloneEngineSource(source)) {
				desktopPoolInitHelper.handleExtraAttributesInstantCloneDesktop(poolPo, appPo, createSpec.getName());
            }
			if (DesktopPoolUtil.isVirtualCenterSourced(source)) {
                desktopPoolInitHelper.handleExtraAttributesForFullCloneDesktopPool(poolPo, appPo, createSpec.getName());
            }
            if(DesktopPoolEnums.DesktopPoolSource.AWS_CORE == source) {
                desktopPoolInitHelper.handleAppPoExtraAttributes(appPo, createSpec.getName());
            }
			desktopPoolInitHelper.handleNamingSettingsForCreate(poolPo, createSpec);
        } else {
            if (source == DesktopPoolEnums.DesktopPoolSource.UNMANAGED) {
				desktopPoolInitHelper.handleUnmanagedDesktopPool(createSpec.getMachines(), poolPo);
            }
            if (source == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
				desktopPoolInitHelper.handleManagedManualDesktopPool(createSpec, poolPo);
            }
            desktopPoolInitHelper.handleExtraAttributesManualDesktop(poolPo, appPo, createSpec.getName());
        }
    }

    /**
     * Instant clone and full clone pools get their extra attributes under the stored pool name.
     * Full clone pools whose provisioning goes from stored false to requested true have their
     * provisioning error cleared. Naming settings are handled for every automated pool.
     */
    private void handleAutomatedDesktopPoolSettings(U updateSpec, DALObjectStore.DALPartialObject poolPO,
            DALObjectStore.DALPartialObject oldPoolPo,DALObjectStore.DALPartialObject appPoolPO) {

		if (DesktopPoolUtil.isInstantCloneEngineSource(updateSpec.getSource())) {
			desktopPoolInitHelper.handleExtraAttributesInstantCloneDesktop(poolPO, appPoolPO,
					oldPoolPo.get(DesktopPoolEntityDefinition.POOL_NAME));
        }
        if (DesktopPoolUtil.isVirtualCenterSourced(updateSpec.getSource())) {
            desktopPoolInitHelper.handleExtraAttributesForFullCloneDesktopPool(poolPO, appPoolPO, oldPoolPo.get(DesktopPoolEntityDefinition.POOL_NAME));
            if (Boolean.TRUE.equals(updateSpec.getEnableProvisioning()) && Boolean.FALSE.equals(oldPoolPo.get(DesktopPoolEntityDefinition.ENABLE_PROVISIONING))) {
                desktopPoolInitHelper.clearProvisioningError(poolPO);
            }
        }
        desktopPoolInitHelper.handleNamingSettingsForUpdate(poolPO, updateSpec);
    }

    /**
     * Unpriming runs first. Re-enabling provisioning, meaning stored false and requested true,
     * also clears the error and starts recovery for the pool; a missing stored value does not
     * count as false.
     */
    private void handleInstantCloneDesktopPoolSettings(U updateSpec, DALObjectStore.DALPartialObject poolPO,
            DALObjectStore.DALPartialObject oldPoolPo, List<String> removedClusterDatastoreSpec) {
        desktopPoolInitHelper.handleInstantCloneClusterOrDatastoreUnpriming(updateSpec, oldPoolPo, poolPO, removedClusterDatastoreSpec);
        if (Boolean.TRUE.equals(updateSpec.getEnableProvisioning()) && Boolean.FALSE.equals(oldPoolPo.get(DesktopPoolEntityDefinition.ENABLE_PROVISIONING))) {
            desktopPoolInitHelper.clearProvisioningError(poolPO);
            desktopPoolInitHelper.handleReEnablingProvisioning(poolPO);
            desktopPoolInitHelper.handleRecoveryWhenProvisioningIsEnabled(oldPoolPo.getObjectId());
            desktopPoolInitHelper.handleArchiveRecoveryWhenProvisioningIsEnabled(oldPoolPo.getObjectId());
        }
    }

    /**
     * Defaults the automatic user assignment to true and the session type to DESKTOP, then lets
     * the init helper fill the remaining session, display, accelerator and provisioning defaults.
     * The session and display settings objects used here were created during validation if they
     * were missing.
     */
    private void initializeNonRdsCreateSpec(C createSpec) {
        DesktopPoolCreateSpec.DesktopPoolSessionSettings sessionSettings = createSpec.getSessionSettings();
        DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings = createSpec.getDisplayProtocolSettings();
        DesktopPoolCreateSpec.DesktopPoolViewStorageAcceleratorSettings storageAcceleratorSettings = createSpec.getViewStorageAcceleratorSettings();

        boolean isInstantCloneOrImrSource = DesktopPoolUtil.isInstantCloneEngineSource(createSpec.getSource());
        boolean isManagedDesktopPool = DesktopPoolUtil.isManagedDesktop(createSpec.getType(), createSpec.getSource());
        boolean isPattern = DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == createSpec.getNamingMethod();
        boolean isFloating = DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING == createSpec.getUserAssignment();

        if (createSpec.getAutomaticUserAssignment() == null) {
            createSpec.setAutomaticUserAssignment(true);
        }
        if (createSpec.getSessionType() == null) {
            createSpec.setSessionType(DesktopPoolEnums.DesktopPoolSessionType.DESKTOP);
        }

        desktopPoolInitHelper.initializePowerPolicyForCreate(isInstantCloneOrImrSource, sessionSettings);
        desktopPoolInitHelper.initializeDeleteOrRefreshMachineAfterLogoffForCreate(isInstantCloneOrImrSource, sessionSettings, isPattern, isFloating, isManagedDesktopPool);
        desktopPoolInitHelper.initializeRefreshOSDiskAfterLogOff(sessionSettings, isManagedDesktopPool);
        desktopPoolInitHelper.initializeSessionTimeoutPolicy(sessionSettings, isManagedDesktopPool);
        desktopPoolInitHelper.initializeTransparentPageSharingScope(createSpec);
        desktopPoolInitHelper.initializeDisplayProtocolSettingsForCreate(isInstantCloneOrImrSource, isManagedDesktopPool, displayProtocolSettings);
        desktopPoolInitHelper.initializeStorageAccelerator(storageAcceleratorSettings);

        desktopPoolInitHelper.initializeSessionType(createSpec);
        desktopPoolInitHelper.initializeAutomaticUserAssignment(createSpec);
        desktopPoolInitHelper.initializeAllowMultipleUserAssignments(createSpec);
        desktopPoolInitHelper.initializeEnableProvisioning(createSpec);
        desktopPoolInitHelper.initializeStopProvisioningOnError(createSpec);
        desktopPoolInitHelper.initializeAllowRdsPoolMultiSessionPerUser(createSpec);
        desktopPoolInitHelper.initializeSessionCollaborationEnabled(displayProtocolSettings);
        // AWS sources clear the graphics and monitor related display settings
        if (isAwsSource(createSpec.getSource())) {
            createSpec.getDisplayProtocolSettings().setRenderer3d(null);
            createSpec.getDisplayProtocolSettings().setGridVgpusEnabled(false);
            createSpec.getDisplayProtocolSettings().setMaxResolution(null);
            createSpec.getDisplayProtocolSettings().setMaxNumberOfMonitors(null);
            createSpec.getDisplayProtocolSettings().setMaxResolutionOfAnyOneMonitor(null);
            createSpec.getDisplayProtocolSettings().setVgpuGridProfile(null);
            createSpec.getDisplayProtocolSettings().setVramSizeMb(null);
        }
    }

    /**
     * Runs before any pool object is written. Non-AWS pools get a VM folder created in vCenter and
     * datastore paths set, instant clone pools get snapshot and NIC names, and full clones get a
     * vGPU profile.
     */
    private void initializeAutomatedCreateSpec(C createSpec) {
        if (createSpec.getSource() != DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
            inventoryHelper.createVMFolder(createSpec.getVcenterId(), createSpec.getProvisioningSettings().getVmFolderId(), createSpec.getName());
            desktopPoolInitHelper.setDatastorePathsInCreateSpec(createSpec);
        }
        if (DesktopPoolUtil.isInstantCloneEngineSource(createSpec.getSource())) {
            desktopPoolInitHelper.setSnapshotIdAndPath(createSpec);
            desktopPoolInitHelper.setNICNameInCreateSpec(createSpec);
        }
        if (DesktopPoolUtil.isFullClone(createSpec.getType(), createSpec.getSource())) {
            desktopPoolInitHelper.setVgpuGridProfileUsingVMTemplateInfo(createSpec);
        }
        // Pattern settings are non-null here because validatePatternNamingSettingsForCreate
        // required them; only a missing minimum is filled, and an explicit value is kept.
        if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == createSpec.getNamingMethod() && createSpec.getPatternNamingSettings().getMinNumberOfMachines() == null) {
            DesktopPoolCreateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = createSpec.getPatternNamingSettings();
            desktopPoolInitHelper.initializeMinNumMachinesForCreate(patternNamingSettings);
        }
    }

    private void initializeNonRDSCreateServerPo(DesktopPoolCreateSpec createSpec, DALObjectStore.DALPartialObject serverPO) {
        try {
            // Only vCenter-backed sources store a vCenter id; an ObjectNotFound from this
            // assignment is reported as an unknown vCenter.
            if (DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER == createSpec.getSource() || DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE == createSpec.getSource()) {
                serverPO.set(InventoryEntityDefinition.VIRTUAL_CENTER_ID, createSpec.getVcenterId());
            }
        } catch (ObjectNotFound objectNotFound) {
            throw new EntityNotFoundException("inventory.virtual-center.find.error", null, createSpec.getVcenterId());
        }
        serverPO.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE, createSpec.getUserAssignment());
        serverPO.set(DesktopPoolEntityDefinition.NAMING_METHOD, createSpec.getNamingMethod());
        serverPO.set(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE, createSpec.getSource());
        serverPO.set(DesktopPoolEntityDefinition.POOL_TYPE_WRITE, createSpec.getType());
        // Protocol levels depend on the source; see getSupportedProtocolLevels.
        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, getSupportedProtocolLevels(createSpec.getSource()));
        serverPO.set(DesktopPoolEntityDefinition.POOL_NAME, createSpec.getName());
        // HTML access is set to true on every new non-RDS pool.
        serverPO.set(DesktopPoolEntityDefinition.HTML_ACCESS_ENABLED, true);
        serverPO.set(DesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE, createSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE, createSpec.getSessionSettings().getSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE, createSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_WRITE, createSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF_WRITE, createSpec.getSessionSettings().getRefreshOsDiskAfterLogoff());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_PERIOD_REPLICA_OS_DISK_WRITE, createSpec.getSessionSettings().getRefreshPeriodDaysForReplicaOsDisk());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE, createSpec.getSessionSettings().getRefreshThresholdPercentageForReplicaOsDisk());
        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, createSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());

        // threshold is given in MB and stored in bytes
        if (createSpec.getStorageSettings() != null && Boolean.TRUE.equals(createSpec.getStorageSettings().getReclaimVmDiskSpace())) {
            // 1048576 is 1024 × 1024, and the long literal keeps the product in long arithmetic;
            // for example, 4096 MB gives 4294967296 bytes, beyond the int range.
            serverPO.set(DesktopPoolEntityDefinition.SESPARSE_THRESHOLD, createSpec.getStorageSettings().getReclamationThresholdMB() * 1048576L);
        }
    }

    private void initializeNonRDSCreateAppPo(DesktopPoolCreateSpec createSpec, DALObjectStore.DALPartialObject appPo) {
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, getSupportedProtocolLevels(createSpec.getSource()));
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, createSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE, createSpec.getDisplayProtocolSettings().isAllowUsersToChooseProtocol());
    }

    private void initializeNonRDSUpdateServerPo(DesktopPoolUpdateSpec updateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject oldPO) {
        // The user assignment is taken from the stored pool, not from the request.
        serverPO.set(DesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE, oldPO.get(DesktopPoolEntityDefinition.USER_ASSIGNMENT));
        serverPO.set(DesktopPoolEntityDefinition.NAMING_METHOD, updateSpec.getNamingMethod());
        serverPO.set(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE, updateSpec.getSource());
        serverPO.set(DesktopPoolEntityDefinition.POOL_TYPE_WRITE, updateSpec.getType());
        serverPO.set(DesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_WRITE, updateSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE, updateSpec.getSessionSettings().getSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_WRITE, updateSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_WRITE, updateSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF_WRITE, updateSpec.getSessionSettings().getRefreshOsDiskAfterLogoff());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_PERIOD_REPLICA_OS_DISK_WRITE, updateSpec.getSessionSettings().getRefreshPeriodDaysForReplicaOsDisk());
        serverPO.set(DesktopPoolEntityDefinition.REFRESH_THRESHOLD_PERCENT_REPLICA_OS_DISK_WRITE, updateSpec.getSessionSettings().getRefreshThresholdPercentageForReplicaOsDisk());
        serverPO.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, updateSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());
        if (updateSpec.getStorageSettings() != null && Boolean.TRUE.equals(updateSpec.getStorageSettings().getReclaimVmDiskSpace())) {
            serverPO.set(DesktopPoolEntityDefinition.SESPARSE_THRESHOLD, updateSpec.getStorageSettings().getReclamationThresholdMB() * 1048576L);
        }
        // Unmanaged pools get extra attribute handling from the init helper.
        if (!DesktopPoolUtil.isManagedDesktop(updateSpec.getType(), updateSpec.getSource())) {
            desktopPoolInitHelper.handleAttributesForUnmanagedDesktopPool(serverPO);
        }
    }

    private void initializeNonRDSUpdateAppPo(DesktopPoolUpdateSpec updateSpec, DALObjectStore.DALPartialObject appPo) {
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, updateSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol().name());
        appPo.set(DesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE_WRITE, updateSpec.getDisplayProtocolSettings().getAllowUsersToChooseProtocol());

    }

    // AWS_CORE supports only BLAST; other sources support every protocol except ULTRA
    private List<String> getSupportedProtocolLevels(DesktopPoolEnums.DesktopPoolSource source) {
        // Returns enum names; for example, for VIRTUAL_CENTER the list holds every DisplayProtocol
        // name except ULTRA.
        if (DesktopPoolEnums.DesktopPoolSource.AWS_CORE == source) {
            return List.of(InventoryEnums.DisplayProtocol.BLAST.name());
        }
        return Arrays.stream(InventoryEnums.DisplayProtocol.values()).filter(displayProtocol -> !displayProtocol.equals(InventoryEnums.DisplayProtocol.ULTRA)).map(Enum::name).collect(Collectors.toList());
    }

    /**
     * AD binding applies only to VIRTUAL_CENTER pools with SYS_PREP customization and an AD
     * container set; callers check instant clone sources separately.
     */
    private boolean isAdBindingEnabledForDesktopPool(DesktopPoolEnums.DesktopPoolSource source, DesktopPoolEnums.DesktopPoolCustomizationType customizationType, String adContainerRdn) {
        return DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER.equals(source) && DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP.equals(customizationType) && adContainerRdn != null;
    }

}
