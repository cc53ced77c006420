/*
 * Creates and updates CP desktop pools, turning a create or update spec into a server pool object
 * and an application object in the data layer; RDS pools get only the application object. Both
 * paths run in a fixed order: check permissions, validate and normalise the spec, prefill the
 * partial objects, run the subclass pre-hook, map the spec onto the objects with MappingUtils, run
 * the post-hook, then persist. After persisting, the access group DN is pushed to the pool's
 * machines and entitlements. Specified-naming automated pools are then queued for provisioning,
 * and admin events are sent. The same partial objects are passed through every step, so each step
 * sees what earlier steps set on them.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.daas.cloneprep.service.CustomizationStrategy;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.dc.ProvisioningTask;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.MachineSpecifiedName;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.util.CollectionUtils;

/**
 * Subclasses supply the concrete spec and info types and the four pre/post hooks; everything else
 * about the write order is fixed here.
 */
public abstract class AbstractCPDesktopPoolWriteOperation<C extends CPDesktopPoolCreateSpec, U extends CPDesktopPoolUpdateSpec, I extends CPDesktopPoolInfo> implements CPDesktopPoolWriteOperation<C, U, I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractCPDesktopPoolWriteOperation.class);

    /**
     * Separates the days, timezone, resume time and suspend time inside one stored power schedule
     * value built by populateScheduleMapForCreate.
     */
    private static final String SEPARATOR = "-";

    /** Key of the network id in the network attributes of the resource settings. */
    private static final String NETWORK_ID = "network_id";

    protected final RestEventLogger eventLogger;
    protected final PermissionHelper permissionHelper;
    protected final InventoryHelper inventoryHelper;
    private final DesktopPoolMachineHelper desktopPoolMachineHelper;
    protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
    private final InventoryValidationHelper inventoryValidationHelper;
    private final CPResourceValidationHelper cpResourceValidationHelper;
    /**
     * Used to read the existing pool during an update (type, delete flag, pool name) and to count
     * pools whose name prefix clashes with a new naming pattern.
     */
    protected final DALObjectStore desktopPoolReadStore;
    /**
     * Besides building new server objects, this store is used again after creation to fetch the
     * persisted server object by pool name in the create-side commit step.
     */
    private final DALObjectStore desktopPoolCreateStore;
    private final DALObjectStore desktopApplicationCreateStore;
    /**
     * Limited to the two attributes that updateApplicationAccessGroup filters on and writes, the
     * pool DN held in an entitlement and its folder DN.
     */
    protected final DALObjectStore entitlementObjectStore;
    private final DALObjectStore desktopApplicationUpdateStore;
    private final DALObjectStore desktopPoolUpdateStore;
    protected final VDIContext vdiContext;
    /**
     * Only called when an update fails with a data-layer error; it turns ObjectNotFound and other
     * DataLayerException cases into the REST error for the given pool id.
     */
    protected DesktopPoolHelper desktopPoolHelper;
    /**
     * Fills the extra linked-clone or full-clone attributes and the naming settings during an
     * automated pool update.
     */
    DesktopPoolInitHelper desktopPoolInitHelper;
    /**
     * Written as the VM delete policy when the OS disk is refreshed after every logoff, unless the
     * stored policy is already the delete-on-use value below.
     */
    private static final String DELETE_POLICY_REFRESH_ON_USE = "refreshonuse";
    private static final String DELETE_POLICY_DELETE_ON_USE = "deleteonuse";

    /**
     * Every object store is built from the same DAL context, so reads and writes of one request go
     * through one context; the helpers are only stored here.
     */
    protected AbstractCPDesktopPoolWriteOperation(DefaultDALContext defaultDALContext, RestEventLogger eventLogger, PermissionHelper permissionHelper, InventoryHelper inventoryHelper, DesktopPoolMachineHelper desktopPoolMachineHelper,
                                               DesktopPoolValidationHelper desktopPoolValidationHelper, InventoryValidationHelper inventoryValidationHelper, CPResourceValidationHelper cpResourceValidationHelper, DesktopPoolInitHelper desktopPoolInitHelper, DesktopPoolHelper desktopPoolHelper, VDIContext vdiContext) {
        this.desktopPoolReadStore = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_READ_ENTITY.getObjectStore(defaultDALContext);
        this.desktopPoolCreateStore = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_CREATE_AUTOMATED_ENTITY.getObjectStore(defaultDALContext);
        this.desktopApplicationCreateStore = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_APPLICATION_CREATE_ENTITY.getObjectStore(defaultDALContext);
        // The entitlement store reads and writes exactly these two attributes; any other
        // entitlement attribute is outside what this class can change.
        Collection<AttrDefn<?>> entitlementAttrDefns = AttrDefn.asList(CPDesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, InventoryEntityDefinition.FOLDER_DN);
        this.entitlementObjectStore = LocalLDAPObjectStoreFactories.ENTITLEMENT.createObjectStore(defaultDALContext, entitlementAttrDefns);
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.inventoryHelper = inventoryHelper;
        this.cpResourceValidationHelper = cpResourceValidationHelper;
        this.desktopPoolMachineHelper = desktopPoolMachineHelper;
        this.inventoryValidationHelper = inventoryValidationHelper;
        this.desktopPoolValidationHelper = desktopPoolValidationHelper;
        this.desktopPoolInitHelper = desktopPoolInitHelper;
        this.desktopPoolHelper = desktopPoolHelper;
        this.vdiContext = vdiContext;
        this.desktopApplicationUpdateStore = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_APPLICATION_UPDATE_ENTITY.getObjectStore(defaultDALContext);
        this.desktopPoolUpdateStore = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_UPDATE_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * Runs after the objects are prefilled and before the spec is mapped onto them. Values a
     * subclass sets here can therefore be overwritten by mapped spec fields. serverPO is null for
     * RDS pools.
     */
    protected abstract void preprocessForCreateCPDesktopPool(C createSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO);
    /**
     * Runs after mapping but before serverPO.create() and before the application object is
     * created, so it can still change what gets persisted.
     */
    protected abstract void postprocessForCreateCPDesktopPool(C createSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO);
    /**
     * Receives the object read from the read store as oldPo, not the writable server object.
     */
    protected abstract void preprocessForUpdateDesktopPool(U updateSpec, DALObjectStore.DALPartialObject oldPo, DALObjectStore.DALPartialObject appPo, I oldInfo);
    /**
     * At its one call site this hook receives the writable server object (null for RDS) in its
     * first object slot, not the read object given to the pre-hook.
     */
    protected abstract void postprocessForUpdateDesktopPool(U updateSpec, DALObjectStore.DALPartialObject oldPo, DALObjectStore.DALPartialObject appPo, I oldInfo);

    /**
     * Returns the GUID of the new application object, which serves as the pool id. A
     * DataLayerException anywhere inside the try becomes an UnexpectedServerException; validation
     * errors propagate as thrown.
     */
    @Override
    public String createDesktopPool(C createSpec) {
        // Runs outside the try, so a permission failure is never wrapped as an unexpected server
        // error.
        validatePermissions(createSpec);
        String id = null;

        try {
            // Validation runs on the spec as sent; initializeCreateSpec only fills defaults
            // afterwards, so a min_number_of_machines of 0 is still 0 while the spec is being
            // validated.
            validateCreateSpec(createSpec);
            initializeCreateSpec(createSpec);
            // Currently, only automated CP desktop pool is supported
            DALObjectStore.DALPartialObject serverPO = null;
            // RDS pools have no server object. serverPO stays null, and every later step that
            // touches it is guarded by the same type check or a null check.
            if (createSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                serverPO = desktopPoolCreateStore.createPartialObject(createSpec.getName());
            }
            // The application object is built for every pool type, RDS included, under the same
            // name as the server object.
            DALObjectStore.DALPartialObject appPO = desktopApplicationCreateStore.createPartialObject(createSpec.getName());
            // Prefill, hook and mapping run in this order, so the spec mapping comes last and wins
            // for any attribute that more than one of them sets.
            handleCreatePo(createSpec, serverPO, appPO);
            preprocessForCreateCPDesktopPool(createSpec, serverPO, appPO);
            if (createSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                // For a non-RDS pool that is not AUTOMATED, getDALEntityDefinitionForCreate throws
                // here, before any object has been created.
                MappingUtils.write(createSpec, getDALEntityDefinitionForCreate(createSpec), serverPO);
            }
            MappingUtils.write(createSpec, CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_APPLICATION_CREATE_ENTITY, appPO);
            postprocessForCreateCPDesktopPool(createSpec, serverPO, appPO);

            String accessGroupDn = null;

            // The server object is persisted before the application object, and the access group
            // DN is resolved only for pools that have a server object.
            if (serverPO != null) {
                serverPO.create();
                accessGroupDn = inventoryHelper.getAccessGroupDnFromGuid(createSpec.getAccessGroupId());
            }
            // Persists the application object and returns its GUID, which becomes the pool id
            // returned to the caller.
            id = desktopApplicationCreateStore.createAndGetObjectGUID(appPO);
            // Provisioning for specified names is submitted only after both objects exist, because
            // the task is addressed to the pool DN built from the pool name.
            if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == createSpec.getType()
                    && createSpec.getProvisioningSettings() != null
                    && DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == createSpec.getProvisioningSettings().getNamingMethod()) {
                // The null check covers provisioning settings only. The specific naming settings
                // of a SPECIFIED pool are dereferenced without a check.
                updateAutoSpecifiedNamingDesktop(createSpec.getName(), createSpec.getProvisioningSettings().getSpecificNamingSettings().getSpecifiedNames(), serverPO);
            }
            // A String second argument selects the six-argument overload. With isUpdate false, the
            // null old server object is never read; RDS returns at once.
            commitAdditionalForCreateAndUpdate(createSpec.getType(), createSpec.getName(), appPO, null, accessGroupDn, false);
            // The event attributes come from the server object for non-RDS pools and from the
            // application object for RDS pools, since RDS has no server object.
            if (createSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                handleDesktopPoolEventsForCreate(id, serverPO);
            } else {
                handleDesktopPoolEventsForCreate(id, appPO);
            }
            return id;
        } catch (DataLayerException e) {
            String errorMessage = "Unexpected error occurred during desktop pool read/write operation.";
            // Logged only at trace level; the caller sees the generic message key with the cause
            // attached.
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.desktop-pool.read.write.unexpected.error", null, e);
        }
    }

    /**
     * Fills defaults the validators do not require. AUTOMATED pools get pattern min/max alignment,
     * and RDS pools with no user assignment become FLOATING.
     */
    private void initializeCreateSpec(C createSpec) {
        if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == createSpec.getType()) {
            initializeAutomatedCreateSpec(createSpec);
        }
        if (DesktopPoolEnums.DesktopPoolType.RDS == createSpec.getType()) {
            if (createSpec.getUserAssignment() == null) {
                createSpec.setUserAssignment(DesktopPoolEnums.DesktopPoolUserAssignment.FLOATING);
            }
        }
    }

    /**
     * Only pattern naming needs defaults. Specified naming is left as sent.
     */
    private void initializeAutomatedCreateSpec(C createSpec) {
        if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == createSpec.getProvisioningSettings().getNamingMethod()) {
            initializePatternSettings(createSpec.getProvisioningSettings().getDesktopNamePatternSettings());
        }
    }

    /**
     * Only UP_FRONT provisioning is checked. ON_DEMAND pools keep whatever minimum they were sent.
     */
    private void initializePatternSettings(CPDesktopPoolCreateSpec.DesktopNamePatternSettings patternSettings) {
        if (DesktopPoolEnums.DesktopPoolProvisioningTime.UP_FRONT == patternSettings.getProvisioningTime()) {
            int maxNumberOfMachines = patternSettings.getMaxNumberOfMachines();
            int minNumberOfMachines = patternSettings.getMinNumberOfMachines();

            // --- Unset min_number_of_machines defaults to the maximum ---

            if (minNumberOfMachines == 0) {
                // Example: max 10 with min 0 becomes min 10 and passes. Max 10 with min 4 stays 4
                // and fails the check below.
                patternSettings.setMinNumberOfMachines(maxNumberOfMachines);
            }

            // --- SUBSEQUENT VALIDATION ---
            if (patternSettings.getMinNumberOfMachines() != maxNumberOfMachines) {
                // UP_FRONT provisioning creates every machine at once, so any explicit minimum
                // other than the maximum is rejected with the field names and provisioning time as
                // message arguments.
                throw new BadPayloadException("inventory.desktop-pool.provisioning_time.up_front.min_number_of_machines.set.error",
                        new Object[]{"min_number_of_machines", "provisioning_time", DesktopPoolEnums.DesktopPoolProvisioningTime.UP_FRONT});
            }
        }
    }

    /**
     * Updates the pool whose application object has the given GUID. oldInfo is the caller's view
     * of the stored pool; its type, not the spec, decides the RDS and AUTOMATED branches.
     */
    @Override
    public void updateDesktopPool(String id, U updateSpec, I oldInfo) {
        // Permission and spec checks run before the try, so their exceptions reach the caller
        // unchanged.
        validatePermissionsForUpdate(oldInfo, updateSpec);
        CPDesktopSpecValidationHelper.validateCPDesktopPoolUpdateSpec(updateSpec, oldInfo);
        String serverId = null;

        try {
            // The read store is queried by GUID; an unknown id raises ObjectNotFound, which the
            // first catch turns into a not-found response.
            DALObjectStore.DALPartialObject oldPo = desktopPoolReadStore.getByObjectGUID(id);
            // Only pools whose stored LDAP pool type passes inventoryHelper's desktop type check
            // are accepted; any other pool is rejected before anything is written.
            if(!inventoryHelper.isNutanixDesktop(oldPo.get(CPDesktopPoolEntityDefinition.LDAP_POOL_TYPE_STORED))) {
                throw new BadPayloadException("inventory.unsupported.operation.for.resource.type",null);
            }
            // The server object is fetched by the application object's object id, which ties the
            // two records of one pool together.
            DALObjectStore.DALPartialObject appPo = desktopApplicationUpdateStore.getByObjectGUID(id);
            DALObjectStore.DALPartialObject serverPo = null;
            if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                serverPo = desktopPoolUpdateStore.get(appPo.getObjectId());
            }
            // The delete flag is read from the stored pool, so updates are refused while a delete
            // is running. Only Boolean.TRUE counts; a null flag allows the update.
            if (Boolean.TRUE.equals(oldPo.get(CPDesktopPoolEntityDefinition.DELETE_IN_PROGRESS))) {
                throw new BadPayloadException("inventory.desktop-pool.delete.in.progress.error", null);
            }
            String accessGroupDn=null;
            // Resolved from the spec's access group id. A changed value is compared with the
            // stored DN later, in the seven-argument commit step.
            if (DesktopPoolEnums.DesktopPoolType.RDS != oldInfo.getType()) {
                accessGroupDn = inventoryHelper.getAccessGroupDnFromGuid(updateSpec.getAccessGroupId());
            }
            // The spec is normalised before any object is filled, so trimmed names and defaulted
            // minimum counts are what get mapped.
            initUpdateSpec(updateSpec, oldInfo, oldPo);
            initUpdatePo(updateSpec, serverPo, oldPo, oldInfo,appPo);
            // Runs after initUpdatePo's own attribute settings and before the spec mapping below.
            preprocessForUpdateDesktopPool(updateSpec, oldPo, appPo, oldInfo);
            if (oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
                // The update entity is chosen from the stored pool type in oldPo, not from
                // oldInfo.
                MappingUtils.write(updateSpec, getDALEntityDefinitionForUpdate(oldPo), serverPo);
            }
            MappingUtils.write(updateSpec, CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_APPLICATION_UPDATE_ENTITY, appPo);
            postprocessForUpdateDesktopPool(updateSpec, serverPo, appPo, oldInfo);
            // This first write persists the mapped server attributes. Attributes set on serverPo
            // later in this method are persisted by the write in the commit step.
            if (serverPo != null) {
                serverPo.write();

                serverId = serverPo.getObjectId();
            }

            // protocol schema supported for cp
            List<String> protocolList = getSupportedProtocolLevels();
            // Supplies the protocol list when the spec enables ULTRA. Since
            // getSupportedProtocolLevels returns a fresh list each call, adding ULTRA here affects
            // only this update.
            if (updateSpec.isPcoipUltraProtocolEnabled() ) {
                protocolList.add(InventoryEnums.DisplayProtocol.ULTRA.name());
            }
            // For non-RDS pools this replaces the ULTRA-less list set earlier by
            // initializeNonRDSUpdateAppPo. RDS application objects get the list only here.
            if(serverPo != null) {
                serverPo.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, protocolList);
            }
            appPo.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, protocolList);
            appPo.write();
            // Provisioning for new specified names runs only when the spec carries specific naming
            // settings, and is addressed by the existing pool name from oldInfo.
            if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == oldInfo.getType() && updateSpec.getProvisioningSettings() != null
                    && DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED == updateSpec.getProvisioningSettings().getNamingMethod() && updateSpec.getProvisioningSettings().getSpecificNamingSettings() != null) {
                    List<MachineSpecifiedName> validMachineNames = updateSpec.getProvisioningSettings().getSpecificNamingSettings().getSpecifiedNames();
                    updateAutoSpecifiedNamingDesktop(oldInfo.getName(), validMachineNames, serverPo);
            }
            // The boolean second argument selects the seven-argument overload, which uses the
            // already loaded serverPo and compares the stored access group DN in oldPo.
            commitAdditionalForCreateAndUpdate(oldInfo.getType(), false, appPo, oldPo, serverPo, accessGroupDn,true);
            //event handling
            handleDesktopPoolEventForUpdate(id, oldInfo, updateSpec, serverPo, appPo);

        } catch (ObjectNotFound e) {
            // Delegates the response for a missing pool to the shared helper together with the
            // requested id.
            desktopPoolHelper.handleDesktopPoolEntityNotFound(id, e);
        } catch (DataLayerException e) {
            desktopPoolHelper.handleDataLayerException(e);
        }
    }

    /**
     * Sends an update-attempt event first and then one event per changed field, found by diffing
     * oldInfo against the update spec.
     */
    private void handleDesktopPoolEventForUpdate(final String id, final I oldInfo, final CPDesktopPoolUpdateSpec desktopPoolUpdateSpec, final DALObjectStore.DALPartialObject serverPo, final DALObjectStore.DALPartialObject appPo) {
        // create VI internal event and send
        DesktopPoolEnums.DesktopPoolType type = oldInfo.getType();
        // RDS pools take the display name from the application object, all other types from the
        // server object.
        Map<EventAttribute, String> attrs = (type == DesktopPoolEnums.DesktopPoolType.RDS) ?
                DesktopPoolUtil.getDesktopPoolAttributes(id, appPo, DesktopPoolEntityDefinition.DISPLAY_NAME) :
                DesktopPoolUtil.getDesktopPoolAttributes(id, serverPo, DesktopPoolEntityDefinition.DISPLAY_NAME);

        eventLogger.createAndSendEvent(EventType.VLSI_DESKTOP_UPDATE_ATTEMPT, attrs);
        // send a VI event with details about field-level changes
        List<String> fieldNames = null;
        // With fieldNames null, DiffUtils gets no explicit field list; only the ignore list varies
        // by type.
        List<String> ignoreFieldNames = null;
        DALEntityDefinition entityDefinition;
        // Both branches use the application update entity for the diff; only AUTOMATED pools also
        // pass the list of fields to leave out.
        if (type == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            entityDefinition = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_APPLICATION_UPDATE_ENTITY;
            ignoreFieldNames = DesktopPoolHelper.getListOfFieldsToBeIgnoredForAutomatedDesktopPool();
        } else {
            entityDefinition = CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_APPLICATION_UPDATE_ENTITY;
        }
        DiffResult diffResult = DiffUtils.diff(oldInfo, desktopPoolUpdateSpec, entityDefinition, null, fieldNames, ignoreFieldNames);
        eventLogger.createAndSendEvents(EventType.VLSI_DESKTOP_UPDATED, attrs, diffResult);
    }

    /**
     * Update-time commit. It sets the new access group DN on both objects, moves entitlements if
     * the DN changed, moves automated pools' machines, and then writes both objects.
     * isVirtualCenterSourced is not read.
     */
    private void commitAdditionalForCreateAndUpdate(DesktopPoolEnums.DesktopPoolType type, final boolean isVirtualCenterSourced, final DALObjectStore.DALPartialObject appPO,final DALObjectStore.DALPartialObject oldServerPO, final DALObjectStore.DALPartialObject serverPO,final String accessGroupDn,final boolean isUpdate) {
        if (DesktopPoolEnums.DesktopPoolType.RDS == type) {
            return;
        }
        serverPO.set(CPDesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, accessGroupDn);
        appPO.set(CPDesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, accessGroupDn);
        // Compares the stored DN with the new one. A new null DN against a stored non-null DN
        // counts as a change, so entitlements are moved.
        if(isUpdate && !oldServerPO.get(CPDesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN).equals(accessGroupDn)){
            updateApplicationAccessGroup(oldServerPO.getObjectId(),accessGroupDn);
        }
        // Only automated pools move their machine folders, using the machine DNs currently held on
        // the server object.
        if (DesktopPoolEnums.DesktopPoolType.AUTOMATED == type )  {
            desktopPoolMachineHelper.updateFolderVMs(accessGroupDn, serverPO.get(CPDesktopPoolEntityDefinition.MACHINE_DNS));
        }
        // This write also persists the protocol list set on serverPo after its first write in
        // updateDesktopPool.
        serverPO.write();
        appPO.write();
    }

    /**
     * Only AUTOMATED and MANUAL pools have server update entities. updateDesktopPool never calls
     * this for RDS, and any other type is rejected as unsupported.
     */
    private DALEntityDefinition getDALEntityDefinitionForUpdate(DALObjectStore.DALPartialObject po) {
        DesktopPoolEnums.DesktopPoolType type = po.get(CPDesktopPoolEntityDefinition.POOL_TYPE_READ);
        switch (type){
            case AUTOMATED:
                return CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_UPDATE_AUTOMATED_ENTITY;
            case MANUAL:
                return CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_UPDATE_ENTITY;
            default:
                throw new BadPayloadException("inventory.desktop-pool.type.unsupported.error", new Object[]{"type"});
        }
    }

    /**
     * Sets server and application attributes that the spec mapping alone does not cover. The steps
     * run in order, so later ones override earlier ones for the same attribute.
     */
    private void initUpdatePo(U updateSpec, final DALObjectStore.DALPartialObject serverPo, final DALObjectStore.DALPartialObject oldPo, final I oldInfo, final DALObjectStore.DALPartialObject appPo) {
        if (oldInfo.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            handleAutomatedDesktopPoolSettings(updateSpec, serverPo, oldPo, oldInfo, appPo);
        }
        if(oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            initializeNonRDSUpdateServerPo(updateSpec, serverPo, oldPo, oldInfo);
            initializeNonRDSUpdateAppPo(updateSpec, appPo);
        }
        DesktopPoolEnums.AssignmentMethod assignmentMethod = updateSpec.getAssignmentMethod();
        // The assignment method is changed only on pools that are already dedicated; for floating
        // pools it is ignored.
        if ((assignmentMethod != null) && (isDedicatedAssignment(oldInfo.getUserAssignment()))) {
            serverPo.set(CPDesktopPoolEntityDefinition.ASSIGNMENT_METHOD, assignmentMethod);
        }
        // Runs only when the spec asks for a different persistence. It rewrites disk type, user
        // assignment and pool type from oldInfo alongside the new persistence.
        if(oldInfo.getType() != DesktopPoolEnums.DesktopPoolType.RDS && updateSpec.getPersistence() != null && updateSpec.getPersistence() != oldInfo.getPersistence()) {
            serverPo.set(CPDesktopPoolEntityDefinition.DISK_TYPE_WRITE, oldInfo.getDiskType());
            serverPo.set(CPDesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE, oldInfo.getUserAssignment());
            serverPo.set(CPDesktopPoolEntityDefinition.PERSISTENCE_WRITE, updateSpec.getPersistence());
            serverPo.set(CPDesktopPoolEntityDefinition.POOL_TYPE_WRITE,oldInfo.getType());
            if(DesktopPoolEnums.Persistence.PERSISTENCE == updateSpec.getPersistence()){
                // Coming after initializeNonRDSUpdateServerPo, this overrides any OS disk refresh
                // policy taken from the session settings: persistent pools never refresh, and the
                // delete policy is cleared.
                String neverPolicy = "type=Never;";
                serverPo.set(CPDesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF  ,neverPolicy);
                serverPo.set(CPDesktopPoolEntityDefinition.DELETE_POLICY_STORED, null);

            } else if (DesktopPoolEnums.Persistence.NON_PERSISTENCE == updateSpec.getPersistence()) {
                // Non-persistent pools always refresh after logoff, so the delete policy becomes
                // refreshonuse unless deleteonuse is already set.
                String alwaysPolicy = "type=Always;";
                serverPo.set(CPDesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF  ,alwaysPolicy);
                handleVmDeletePolicyForAlwaysRefresh(serverPo);
            }
        }
    }

    /**
     * The default protocol is always BLAST, and the level list here never has ULTRA;
     * updateDesktopPool replaces the list later.
     */
    private void initializeNonRDSUpdateAppPo(U updateSpec, DALObjectStore.DALPartialObject appPo) {
        appPo.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, getSupportedProtocolLevels());
        appPo.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, InventoryEnums.DisplayProtocol.BLAST.name());
        appPo.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE, updateSpec.isAllowUsersToChooseProtocol());
    }


    /**
     * User assignment is copied back from the stored object, so a user assignment in the update
     * spec is not applied through this step.
     */
    private void initializeNonRDSUpdateServerPo(U updateSpec,final DALObjectStore.DALPartialObject serverPO, final DALObjectStore.DALPartialObject oldPO, final I oldInfo) {
        serverPO.set(CPDesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE, oldPO.get(CPDesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE));
        if (updateSpec.getProvisioningSettings() != null) {
            serverPO.set(CPDesktopPoolEntityDefinition.NAMING_METHOD, updateSpec.getProvisioningSettings().getNamingMethod());
        }
        CPDesktopPoolUpdateSpec.DesktopSessionSettings desktopSessionSettings = updateSpec.getDesktopSessionSettings();
        if (desktopSessionSettings != null) {

            // Each setter writes only when its policy in the spec is non-null, so omitted policies
            // keep their stored values.
            setEmptySessionTimeOut(desktopSessionSettings, serverPO);
            setPreLaunchSessionTimeOut(desktopSessionSettings, serverPO);
            setLogOffAfterDisconnectTimeout(desktopSessionSettings, serverPO);
            setRefreshOsDiskAfterLogoff(desktopSessionSettings, serverPO);
            serverPO.set(CPDesktopPoolEntityDefinition.REFRESH_PERIOD_REPLICA_OS_DISK_WRITE, desktopSessionSettings.getRefreshPeriodDaysForReplicaOsDisk());
        } else {
            // Without session settings, the VM delete policy is cleared.
            serverPO.set(CPDesktopPoolEntityDefinition.DELETE_POLICY_STORED, null);
        }
        // BLAST stays the default protocol on the server object after every non-RDS update.
        serverPO.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, InventoryEnums.DisplayProtocol.BLAST.name());
    }

    /**
     * Encodes the refresh policy as a "type=...;" string. Example: EVERY with 7 days gives
     * "type=Conditional;days=7;". EVERY without days gives "type=Conditional;".
     */
    private void setRefreshOsDiskAfterLogoff(CPDesktopPoolUpdateSpec.DesktopSessionSettings desktopSessionSettings, DALObjectStore.DALPartialObject serverPO) {
        DesktopPoolEnums.DiskRefreshPolicy refreshOsDiskAfterLogoff = desktopSessionSettings.getRefreshOsDiskAfterLogoff();
        if(refreshOsDiskAfterLogoff != null) {
            StringBuilder sb = new StringBuilder();
            Integer refreshPeriodDaysForReplicaOsDisk;
            // A null policy leaves the stored string as it is, but the delete policy step below
            // still runs.
            sb.append("type=");
            switch (refreshOsDiskAfterLogoff) {
                case EVERY:
                    sb.append("Conditional").append(";");
                    refreshPeriodDaysForReplicaOsDisk = desktopSessionSettings.getRefreshPeriodDaysForReplicaOsDisk();
                    if(refreshPeriodDaysForReplicaOsDisk != null) {
                        sb.append("days=").append(refreshPeriodDaysForReplicaOsDisk).append(";");
                    }
                    serverPO.set(CPDesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF, sb.toString());
                    break;
                case NEVER:
                    sb.append("Never").append(";");
                    serverPO.set(CPDesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF, sb.toString());
                    break;
                case ALWAYS:
                    sb.append("Always").append(";");
                    serverPO.set(CPDesktopPoolEntityDefinition.REFRESH_OS_DISK_AFTER_LOGOFF, sb.toString());
                    break;
            }
        }

            // Everything except ALWAYS clears the delete policy, including a null refresh policy
            // in the spec.
            if (DesktopPoolEnums.DiskRefreshPolicy.ALWAYS.equals(desktopSessionSettings.getRefreshOsDiskAfterLogoff())) {
                handleVmDeletePolicyForAlwaysRefresh(serverPO);
            } else {
                serverPO.set(CPDesktopPoolEntityDefinition.DELETE_POLICY_STORED, null);
            }
        }

    /**
     * Example: a stored "DeleteOnUse" matches case-insensitively and is kept. A stored null or any
     * other value becomes "refreshonuse".
     */
    private void handleVmDeletePolicyForAlwaysRefresh(DALObjectStore.DALPartialObject serverPO) {
        String currentVmDeletePolicy = serverPO.get(CPDesktopPoolEntityDefinition.DELETE_POLICY_STORED);
        if (!DELETE_POLICY_DELETE_ON_USE.equalsIgnoreCase(currentVmDeletePolicy)) {
            serverPO.set(CPDesktopPoolEntityDefinition.DELETE_POLICY_STORED, DELETE_POLICY_REFRESH_ON_USE);
        }
    }

    /**
     * The logoff-after-disconnect policy is written as a number of minutes.
     */
    private void setLogOffAfterDisconnectTimeout(CPDesktopPoolUpdateSpec.DesktopSessionSettings desktopSessionSettings,  DALObjectStore.DALPartialObject serverPO) {
        InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy = desktopSessionSettings.getLogOffAfterDisconnect();
        if(disconnectedSessionTimeoutPolicy != null) {
            switch (disconnectedSessionTimeoutPolicy) {
                case NEVER:
                    // Never is stored as 0 minutes and immediately as -1, so the minute fields
                    // carry the policy even without the enum.
                    setLogOffAfterDisconnectTimeout(serverPO, 0, disconnectedSessionTimeoutPolicy);
                    break;
                case IMMEDIATELY:
                    setLogOffAfterDisconnectTimeout(serverPO, -1, disconnectedSessionTimeoutPolicy);
                    break;
                case AFTER:
                    // For AFTER, the spec's minutes are passed through unchecked here.
                    setLogOffAfterDisconnectTimeout(serverPO, desktopSessionSettings.getLogOffAfterDisconnectTimeoutMinutes(), disconnectedSessionTimeoutPolicy);
                    break;
            }
        }
    }

    /**
     * One value goes to both minute attributes, so the two stay equal.
     */
    private void setLogOffAfterDisconnectTimeout(DALObjectStore.DALPartialObject serverPO, int value, InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy) {
        serverPO.set(CPDesktopPoolEntityDefinition.LOGOFF_AFTER_DISCONNECT_TIMEOUT_POLICY, disconnectedSessionTimeoutPolicy);
        serverPO.set(CPDesktopPoolEntityDefinition.LOGOFF_AFTER_DISCONNECT_TIMEOUT_MIN, value);
        serverPO.set(CPDesktopPoolEntityDefinition.LOGOFF_AFTER_DISCONNECT_TIMEOUT_MINUTES, value);
    }

    /**
     * The pre-launch policy has only NEVER (stored as 0) and AFTER (the spec's minutes); there is
     * no -1 case as in the other two timeouts.
     */
    private void setPreLaunchSessionTimeOut(CPDesktopPoolUpdateSpec.DesktopSessionSettings desktopSessionSettings,  DALObjectStore.DALPartialObject serverPO) {
        InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy = desktopSessionSettings.getPreLaunchSessionTimeoutPolicy();
        if(preLaunchSessionTimeoutPolicy != null) {
            switch (preLaunchSessionTimeoutPolicy) {
                case NEVER:
                    setPreLaunchTimeOutMinutes(serverPO, 0, preLaunchSessionTimeoutPolicy);
                    break;
                case AFTER:
                    setPreLaunchTimeOutMinutes(serverPO, desktopSessionSettings.getPreLaunchSessionTimeoutMinutes(), preLaunchSessionTimeoutPolicy);
                    break;
            }
        }
    }

    /**
     * The same minute value goes to both the LDAP pre-launch attribute and the minutes attribute,
     * next to the policy enum.
     */
    private void setPreLaunchTimeOutMinutes(DALObjectStore.DALPartialObject serverPO, int value, InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy) {
        serverPO.set(CPDesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY, preLaunchSessionTimeoutPolicy);
        serverPO.set(CPDesktopPoolEntityDefinition.LDAP_PRE_LAUNCH_SESSION_TIMEOUT, value);
        serverPO.set(CPDesktopPoolEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_MINUTES, value);
    }

    /**
     * Uses the same encoding as logoff-after-disconnect: NEVER is 0, IMMEDIATE is -1, and AFTER
     * uses the spec's minutes.
     */
    private void setEmptySessionTimeOut(CPDesktopPoolUpdateSpec.DesktopSessionSettings desktopSessionSettings, DALObjectStore.DALPartialObject serverPO) {
        InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy = desktopSessionSettings.getEmptySessionTimeoutPolicy();
        if(emptySessionTimeoutPolicy != null) {
            switch (emptySessionTimeoutPolicy) {
                case NEVER:
                    setEmptySessionTimeOut(serverPO, 0, emptySessionTimeoutPolicy);
                    break;
                case IMMEDIATE:
                    setEmptySessionTimeOut(serverPO, -1, emptySessionTimeoutPolicy);
                    break;
                case AFTER:
                    setEmptySessionTimeOut(serverPO, desktopSessionSettings.getEmptySessionTimeoutMinutes(), emptySessionTimeoutPolicy);
                    break;
            }
        }
    }


    /**
     * The two minute attributes always receive the same value.
     */
    private void setEmptySessionTimeOut(DALObjectStore.DALPartialObject serverPO, int value, InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy) {
        serverPO.set(CPDesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY, emptySessionTimeoutPolicy);
        serverPO.set(CPDesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT, value);
        serverPO.set(CPDesktopPoolEntityDefinition.EMPTY_SESSION_TIMEOUT_MINUTES, value);
    }

    /**
     * The extra attributes depend on the stored disk type. Pools that are neither linked nor full
     * clone skip that step but still get their naming settings updated.
     */
    private void handleAutomatedDesktopPoolSettings(U updateSpec, DALObjectStore.DALPartialObject serverPo, DALObjectStore.DALPartialObject oldPo, I oldInfo, DALObjectStore.DALPartialObject appPo) {
        if (oldInfo.getDiskType() == DesktopPoolEnums.DiskType.LINKED_CLONE) {
            desktopPoolInitHelper.handleExtraAttributesLinkedCloneCPDesktop(serverPo,appPo, oldPo.get(CPDesktopPoolEntityDefinition.POOL_NAME));
        } else if (oldInfo.getDiskType() == DesktopPoolEnums.DiskType.FULL_CLONE) {
            desktopPoolInitHelper.handleExtraAttributesForFullCloneCPDesktopPool(serverPo,appPo, oldPo.get(CPDesktopPoolEntityDefinition.POOL_NAME));
        }
        desktopPoolInitHelper.handleNamingSettingsForUpdateCPDesktop(serverPo, updateSpec);
    }

    /**
     * Changes the update spec in place before it is mapped, so the defaults and trimmed strings
     * are what reach the data layer and the event diff.
     */
    private void initUpdateSpec(U updateSpec, I oldInfo, DALObjectStore.DALPartialObject oldPo) {
        CPDesktopPoolUpdateSpec.DesktopNamePatternSettings desktopNamePatternSettings = null;
        Integer maxNumMachines;
        // update min_number_of_machine settings
        if (updateSpec.getProvisioningSettings() != null && updateSpec.getProvisioningSettings().getNamingMethod() != null) {
            desktopNamePatternSettings = updateSpec.getProvisioningSettings().getDesktopNamePatternSettings();
            // A minimum is filled only for pattern naming when the spec gives pattern settings
            // without one; an explicit minimum is left alone.
            if ((DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == updateSpec.getProvisioningSettings().getNamingMethod())
                    && (desktopNamePatternSettings != null) && (desktopNamePatternSettings.getMinNumberOfMachines() == null)) {

                // Example: ON_DEMAND with no minimum gets 0. UP_FRONT with max 20 and no minimum
                // gets 20.
                if (DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND == desktopNamePatternSettings.getProvisioningTime()) {
                    desktopNamePatternSettings.setMinNumberOfMachines(0);
                } else {
                    maxNumMachines = desktopNamePatternSettings.getMaxNumberOfMachines();
                    desktopNamePatternSettings.setMinNumberOfMachines(maxNumMachines);
                }
            }
        }

        //update category settings
        if (!RestStringUtils.isBlank(updateSpec.getCategoryFolderName())) {
            // Blank folder names are not trimmed or changed, so a whitespace-only value is passed
            // on as sent.
            String categoryFolderName = updateSpec.getCategoryFolderName().trim();
            updateSpec.setCategoryFolderName(categoryFolderName);
        }
        //update display name
        String displayName = updateSpec.getDisplayName();
        // The display name is trimmed whenever present, even when the result is empty.
        if(displayName!=null) {
            updateSpec.setDisplayName(displayName.trim());
        }

    }

    /**
     * Prefills only non-RDS pools. An RDS application object gets nothing here and relies on the
     * hooks and the spec mapping.
     */
    private void handleCreatePo(C createSpec, final DALObjectStore.DALPartialObject serverPO, final DALObjectStore.DALPartialObject appPo) {
        if (createSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            handleBaseCreateAppPo(createSpec, appPo);
            handleBaseCreateServerPo(createSpec, serverPO);
            handleProvisioningSettingsPo(createSpec.getProvisioningSettings(), serverPO);
            handleDesktopSessionSettings(createSpec.getDesktopSessionSettings(), serverPO);
            handleCustomizationSettings(createSpec.getCustomizationSettings(), serverPO);
            // ULTRA is added to the level list only when enabled. The same list instance is set on
            // both objects.
            List<String> protocolList = getSupportedProtocolLevels();
            if (createSpec.isPcoipUltraProtocolEnabled() ) {
                protocolList.add(InventoryEnums.DisplayProtocol.ULTRA.name());
            }
            serverPO.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, protocolList);
            appPo.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_LEVEL, protocolList);
        }

    }

    private void handleCustomizationSettings(CPDesktopPoolCreateSpec.CustomizationSettings customizationSettings, final DALObjectStore.DALPartialObject serverPO) {
        // Any customization type other than SYS_PREP, null included, maps to the CLONEPREP
        // strategy.
        String customStrategy=customizationSettings.getCustomizationType() == DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP ? CustomizationStrategy.SYSPREP_DOMAIN_JOIN.name() : CustomizationStrategy.CLONEPREP.name();
        serverPO.set(CPDesktopPoolEntityDefinition.PENDING_CUSTOMIZATION_STRATEGY, customStrategy);
        serverPO.set(CPDesktopPoolEntityDefinition.REUSE_VMNAME_ALLOWED, customizationSettings.isReusePreExistingAccounts());
    }

    /**
     * Builds a new list on every call holding the names of every display protocol except ULTRA, in
     * enum order.
     */
    private List<String> getSupportedProtocolLevels() {
        return Arrays.stream(InventoryEnums.DisplayProtocol.values())
                .filter(displayProtocol -> !displayProtocol.equals(InventoryEnums.DisplayProtocol.ULTRA))
                .map(Enum::name)
                .collect(Collectors.toList());
    }

    private void handleDesktopSessionSettings(CPDesktopPoolCreateSpec.DesktopSessionSettings desktopSessionSettings, final DALObjectStore.DALPartialObject serverPO) {
        serverPO.set(CPDesktopPoolEntityDefinition.BYPASS_SESSION_TIMEOUT_WRITE, desktopSessionSettings.isBypassSessionTimeout());
        // On create, ALWAYS refresh sets refreshonuse with no check for an existing policy,
        // because a new object has none stored.
        if (DesktopPoolEnums.DiskRefreshPolicy.ALWAYS.equals(desktopSessionSettings.getRefreshOsDiskAfterLogoff())) {
            serverPO.set(CPDesktopPoolEntityDefinition.DELETE_POLICY_STORED, DELETE_POLICY_REFRESH_ON_USE);
        }
    }

    private void handleBaseCreateAppPo(C createSpec, final DALObjectStore.DALPartialObject appPo) {
        appPo.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, InventoryEnums.DisplayProtocol.BLAST.name());
        appPo.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE, createSpec.isAllowUsersToChooseProtocol());
        // The entitlement pool DN is derived from the pool name, which is the same DN later used
        // to find entitlements when the access group changes.
        appPo.set(CPDesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, LocalLDAPObjectStoreFactories.POOL.getDN(createSpec.getName()));
    }

    private void handleBaseCreateServerPo(C createSpec, final DALObjectStore.DALPartialObject serverPO) {
        // The DN resolved here is also resolved again in createDesktopPool and set once more in
        // the commit step.
        String accessGroupDn = inventoryHelper.getAccessGroupDnFromGuid(createSpec.getAccessGroupId());
        serverPO.set(CPDesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, accessGroupDn);
        serverPO.set(CPDesktopPoolEntityDefinition.USER_ASSIGNMENT_WRITE, createSpec.getUserAssignment());
        serverPO.set(CPDesktopPoolEntityDefinition.PERSISTENCE_WRITE, createSpec.getPersistence());
        serverPO.set(CPDesktopPoolEntityDefinition.DISK_TYPE_WRITE, createSpec.getDiskType());
        serverPO.set(CPDesktopPoolEntityDefinition.POOL_TYPE_WRITE, createSpec.getType());
        serverPO.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_DEFAULT_STORED, InventoryEnums.DisplayProtocol.BLAST.name());
        serverPO.set(CPDesktopPoolEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE, createSpec.isAllowUsersToChooseProtocol());
        // The assignment method is stored only for dedicated pools.
        if (isDedicatedAssignment(createSpec.getUserAssignment())) {
            serverPO.set(CPDesktopPoolEntityDefinition.ASSIGNMENT_METHOD, createSpec.getAssignmentMethod());
        }
        // A power schedule is written only for the SCHEDULED power policy.
        handleDesktopPoolPowerSchedule(createSpec.getPowerPolicy(), createSpec.getPowerSchedules(), serverPO);
    }

    /**
     * Null-tolerant, since the comparison is made on the enum constant; null gives false.
     */
    private static boolean isDedicatedAssignment(DesktopPoolEnums.DesktopPoolUserAssignment userAssignment) {
        return DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED.equals(userAssignment);
    }

    private void handleProvisioningSettingsPo(CPDesktopPoolCreateSpec.ProvisioningSettings provisioningSettings, DALObjectStore.DALPartialObject serverPO) {

        // READY is the default post-provision state; updateAutoSpecifiedNamingDesktop later reads
        // this value to decide on maintenance mode.
        serverPO.set(CPDesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
        serverPO.set(CPDesktopPoolEntityDefinition.NAMING_METHOD, provisioningSettings.getNamingMethod());
        // Maintenance mode applies only to specified naming with the start-in-maintenance flag
        // set.
        if (DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED.equals(provisioningSettings.getNamingMethod())
                && provisioningSettings.getSpecificNamingSettings().isStartMachinesInMaintenanceMode()){
            serverPO.set(CPDesktopPoolEntityDefinition.POST_PROVISION_STATE, VM.VmState.MAINTENANCE);
        }

    }

    /**
     * Checked only for non-RDS pools with a non-blank access group id. The caller needs
     * POOL_MANAGEMENT on that local access group.
     */
    private void validatePermissions(C createSpec) {
        if (createSpec.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            if (!RestStringUtils.isBlank(createSpec.getAccessGroupId())) {
                permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.create.permission.error",null,
                        createSpec.getAccessGroupId(), PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
            }

        }
    }

    /**
     * Uses oldInfo's type, not the spec's, to decide whether the access group check applies.
     */
    private void validatePermissionsForUpdate(I info, U updateSpec) {
        if (info.getType() != DesktopPoolEnums.DesktopPoolType.RDS) {
            if (!RestStringUtils.isBlank(updateSpec.getAccessGroupId())) {
                permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.update.permission.error",null,
                        updateSpec.getAccessGroupId(), PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP, Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
            }
        }
    }

    /**
     * Only AUTOMATED has a create entity. Since createDesktopPool calls this only for non-RDS
     * pools, a MANUAL create fails here.
     */
    private DALEntityDefinition getDALEntityDefinitionForCreate(C createSpec) {
        DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
        switch (type) {
            case AUTOMATED:
                return CPDesktopPoolEntityDefinition.CP_DESKTOP_POOL_CREATE_AUTOMATED_ENTITY;
            default:
                throw new BadPayloadException("inventory.desktop-pool.type.unsupported.error", new Object[]{"type"});
        }

    }

    /**
     * Create-time commit. Unlike the update overload, it fetches the server object by pool name
     * and rejects any non-RDS type other than AUTOMATED.
     */
    private void commitAdditionalForCreateAndUpdate(DesktopPoolEnums.DesktopPoolType type, final String poolName,final DALObjectStore.DALPartialObject appPO, final DALObjectStore.DALPartialObject oldServerPO,final String accessGroupDn, final boolean isUpdate) {
        if (DesktopPoolEnums.DesktopPoolType.RDS == type) {
            return;
        }
        // The server object is read back from the store after serverPO.create() instead of reusing
        // the create-time partial object.
        DALObjectStore.DALPartialObject serverPO = desktopPoolCreateStore.get(poolName);

        serverPO.set(CPDesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, accessGroupDn);
        appPO.set(CPDesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, accessGroupDn);
        // createDesktopPool passes isUpdate false, so the null oldServerPO is never dereferenced
        // on this path.
        if (isUpdate && !oldServerPO.get(CPDesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN).equals(accessGroupDn)) {
            updateApplicationAccessGroup(oldServerPO.getObjectId(), accessGroupDn);
        }
        // For AUTOMATED pools the machines are moved to the access group's folder before both
        // objects are written; other types throw after the DN has been set but before either
        // write.
        switch (type) {
            case AUTOMATED:
                desktopPoolMachineHelper.updateFolderVMs(accessGroupDn, serverPO.get(CPDesktopPoolEntityDefinition.MACHINE_DNS));
                serverPO.write();
                appPO.write();
                return;
            default:
                throw new BadPayloadException("inventory.desktop-pool.type.unsupported.error", new Object[]{"type"});
        }
    }

    /**
     * Moves every entitlement of one pool into the new access group folder, writing each
     * entitlement on its own.
     */
    private void updateApplicationAccessGroup(String desktopCN, String accessGroupDN) {
        // The object id of the stored pool serves as its common name when building the pool DN.
        String desktopDN= LocalLDAPObjectStoreFactories.POOL.getDN(desktopCN);
        // Matching ignores case, so entitlements whose stored pool DN differs only in letter case
        // are also moved.
        final AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(CPDesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, desktopDN);
        // The paged result is closed by try-with-resources even if a write throws partway, leaving
        // earlier entitlements already moved.
        try (DALObjectStore.DALPagedResult pagedResult = entitlementObjectStore.filter(attrFilter)) {
            for (DALObjectStore.DALPartialObject po : pagedResult) {
                po.set(InventoryEntityDefinition.FOLDER_DN, accessGroupDN);
                po.write();
            }
        }
    }


    private void handleDesktopPoolEventsForCreate(String id, DALObjectStore.DALPartialObject po) {
        // The display name attribute is read from whichever object the caller passes, the server
        // object or, for RDS, the application object.
        Map<EventAttribute, String> attrs = DesktopPoolUtil.getDesktopPoolAttributes(id, po, CPDesktopPoolEntityDefinition.DISPLAY_NAME);
        eventLogger.createAndSendEvent(EventType.ADMIN_DESKTOP_ADDED, attrs);
    }

    /**
     * For any power policy other than SCHEDULED, no schedule attribute is written at all.
     */
    private void handleDesktopPoolPowerSchedule(DesktopPoolEnums.PowerPolicy powerPolicy, List<CPDesktopPoolCreateSpec.PowerSchedule> powerSchedules, final DALObjectStore.DALPartialObject serverPO) {
        if (DesktopPoolEnums.PowerPolicy.SCHEDULED.equals(powerPolicy)) {
            Map<String, String> scheduleMap = new HashMap<>();
            // each schedule is stored under its name; the value holds its days, timezone, resume and suspend times
            if (powerSchedules != null) {
                // A null schedule list still writes an empty map, clearing any schedule.
                powerSchedules.forEach(schedule -> populateScheduleMapForCreate(schedule, scheduleMap));
            }
            serverPO.set(CPDesktopPoolEntityDefinition.POWER_SCHEDULE, scheduleMap);
        }
    }

    /**
     * Example: days MONDAY and TUESDAY, timezone UTC, resume 08:00, suspend 18:00 give
     * "MONDAY,TUESDAY-UTC-08:00-18:00".
     */
    private void populateScheduleMapForCreate(CPDesktopPoolCreateSpec.PowerSchedule schedule, Map<String, String> scheduleMap) {
        String days = String.join(",", schedule.getDaysOfTheWeek());
        String scheduleDetails = days + SEPARATOR +
                schedule.getTimezone() + SEPARATOR +
                schedule.getResumeTime() + SEPARATOR +
                schedule.getSuspendTime();
        // Each day puts the same value under the schedule's name, so the map holds one entry per
        // name. A later schedule with the same name replaces an earlier one, and a schedule with
        // no days adds nothing.
        schedule.getDaysOfTheWeek().forEach(day -> scheduleMap.put(schedule.getName(), scheduleDetails));
    }

    /**
     * Checks run in order, and the first failure stops the create: name and basic settings,
     * naming, customization, capacity provider resources, then refresh policy against persistence.
     */
    private void validateCreateSpec(C createSpec) {
        validateBasicSettings(createSpec);
        if (createSpec.getProvisioningSettings() != null) {
            validateProvisioningSettingsForCreate(createSpec);
        }
        if (createSpec.getCustomizationSettings() != null) {
            validateCustomizationSettings(createSpec.getCustomizationSettings());
        }
        if(createSpec.getCapacityProviderResourceSettings()!=null){
            validateCapacityProviderResourceSettings(createSpec.getCapacityProviderId(), createSpec.getCapacityProviderResourceSettings());
        }
        // A missing session settings block is passed as a null refresh policy, so the persistence
        // check still runs.
        CPDesktopSpecValidationHelper.validateRefreshOsDiskAfterLogOff( createSpec.getPersistence(),
                createSpec.getDesktopSessionSettings() != null ? createSpec.getDesktopSessionSettings().getRefreshOsDiskAfterLogoff() : null);
    }

    private void validateBasicSettings(C createSpec) {
        // The name must be free in both the server pool store and the application store, since
        // both objects are created under it.
        validateDuplicateName(createSpec.getName(), desktopPoolCreateStore, desktopApplicationCreateStore);
        if (DesktopPoolEnums.DesktopPoolType.AUTOMATED.equals(createSpec.getType())) {
            // The access group and capacity provider are checked only for AUTOMATED pools.
            inventoryValidationHelper.validateAccessGroup(createSpec.getAccessGroupId());
            inventoryValidationHelper.getCapacityProvider(createSpec.getCapacityProviderId());
        }
        validateResourceTags(createSpec.getCsRestrictionTags());
    }

    private void validateDuplicateName(String name, DALObjectStore desktopPoolCreateStore, DALObjectStore desktopApplicationCreateStore) {
        desktopPoolValidationHelper.validateForDuplicateName(name, desktopPoolCreateStore, desktopApplicationCreateStore);
    }

    private void validateResourceTags(List<String> csRestrictionTags) {
        // A null or empty tag list skips tag validation.
        if (CollectionUtils.isEmpty(csRestrictionTags)) {
            return;
        }
        desktopPoolValidationHelper.validateResourceTags(csRestrictionTags);
    }

    private void validateProvisioningSettingsForCreate(C createSpec) {
        CPDesktopPoolCreateSpec.ProvisioningSettings provisioningSettings = createSpec.getProvisioningSettings();
        DesktopPoolEnums.DesktopPoolNamingMethod namingMethod = provisioningSettings.getNamingMethod();
        String desktopCN = createSpec.getName();
        // The operating system is resolved before the type check, so the image lookup also runs
        // for pool types that skip the naming checks.
        String operatingSystem = getOperatingSystem(createSpec.getCapacityProviderId(),createSpec.getCapacityProviderResourceSettings());
        if(DesktopPoolEnums.DesktopPoolType.AUTOMATED.equals(createSpec.getType())) {
            // Any naming method other than PATTERN, including null, is validated as specified
            // naming.
            if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN.equals(namingMethod)) {
                CPDesktopPoolCreateSpec.DesktopNamePatternSettings patternNamingSettings = provisioningSettings.getDesktopNamePatternSettings();
                validateDesktopNamingPattern(patternNamingSettings,operatingSystem, patternNamingSettings.getMaxNumberOfMachines());
            } else {
                // Whether the user assignment is dedicated is passed on, so the specified-names
                // check can treat names with user ids differently for dedicated pools.
                CPDesktopPoolCreateSpec.DesktopSpecifiedNamingSettings specifiedNamingSettings = provisioningSettings.getSpecificNamingSettings();
                boolean isDedicatedUserAssignment = DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == createSpec.getUserAssignment();
                validateSpecifiedNamingSettings(specifiedNamingSettings, desktopCN, isDedicatedUserAssignment,operatingSystem);
            }
        }

    }

    /**
     * V2 resource settings resolve the OS from a CDF image; all other settings use the classic
     * image lookup with the same image id.
     */
    private String getOperatingSystem(String capacityProviderId, CPDesktopPoolCreateSpec.CapacityProviderResourceSettings  capacityProviderResourceSettings) {
            return capacityProviderResourceSettings instanceof CPDesktopPoolCreateSpecV4.CapacityProviderResourceSettingsV2
                    ? cpResourceValidationHelper.getOperatingSystemForCDFImage(capacityProviderId, capacityProviderResourceSettings.getImageId())
                    : cpResourceValidationHelper.getOperatingSystemForImage(capacityProviderId, capacityProviderResourceSettings.getImageId());
    }

    private void validateDesktopNamingPattern(CPDesktopPoolCreateSpec.DesktopNamePatternSettings patternNamingSettings,String operatingSystem, int maxNumberOfMachines) {
        // Rejects the pattern if any existing pool already uses it as its name prefix, compared
        // ignoring case.
        if (desktopPoolReadStore.countWithFilter(AttrFilter.EqualsIgnoreCase(CPDesktopPoolEntityDefinition.NAME_PREFIX, patternNamingSettings.getNamingPattern())) > 0) {
            throw new BadPayloadException("inventory.desktop-pool.farm.naming_pattern.already.exist.error",
                    new Object[]{patternNamingSettings.getNamingPattern()});
        }
        desktopPoolValidationHelper.validatePatternNamingSettings(patternNamingSettings.getNamingPattern(),operatingSystem, maxNumberOfMachines);
    }

    /**
     * Delegates wholly to the validation helper, passing the pool name, the specified names, the
     * dedicated flag and the OS.
     */
    private void validateSpecifiedNamingSettings(CPDesktopPoolCreateSpec.DesktopSpecifiedNamingSettings specifiedNamingSettings, String desktopCN, boolean isDedicatedUserAssignment, String operatingSystem) {
        desktopPoolValidationHelper.validateSpecifiedNames(desktopCN, specifiedNamingSettings.getSpecifiedNames(), isDedicatedUserAssignment, operatingSystem);
    }

    private void validateCustomizationSettings(CPDesktopPoolCreateSpec.CustomizationSettings customizationSettings) {
        // The domain account is always validated. The sysprep spec is checked only for SYS_PREP,
        // and the compute profile only when given.
        inventoryValidationHelper.validateDomainAccountId(customizationSettings.getDomainAccountId());
        if (DesktopPoolEnums.DesktopPoolCustomizationType.SYS_PREP.equals(customizationSettings.getCustomizationType())) {
            inventoryValidationHelper.validateCustomSpecId(customizationSettings.getSysprepCustomizationSpecId());
        }
        if(customizationSettings.getComputeProfileId() != null) {
            inventoryValidationHelper.validateComputeProfileId(customizationSettings.getComputeProfileId());
        }

    }

    /**
     * V2 settings skip the classic image, resource pool and network checks and go entirely to the
     * V2 validator.
     */
    private void validateCapacityProviderResourceSettings(String capacityProviderId, CPDesktopPoolCreateSpec.CapacityProviderResourceSettings cpResourceSettings){
        // V2 (CDF) resource settings have their own validator
        if (cpResourceSettings instanceof CPDesktopPoolCreateSpecV4.CapacityProviderResourceSettingsV2 capacityProviderResourceSettingsV2) {
            validateCapacityProviderResourceSettingsV2(capacityProviderId, capacityProviderResourceSettingsV2);
            return;
        }
        cpResourceValidationHelper.validateImage(capacityProviderId, cpResourceSettings.getImageId(),cpResourceSettings.getImageSnapshotId());
        cpResourceValidationHelper.validateResourceContainer(capacityProviderId, cpResourceSettings.getResourcePoolId());
        Map<String, String> network = cpResourceSettings.getNetworkAttributes();
        // The network is validated only when network attributes are sent, using the id under
        // "network_id" and the resource pool it must belong to.
        if (network != null) {
            cpResourceValidationHelper.validateNetwork(capacityProviderId, network.get(NETWORK_ID), cpResourceSettings.getResourcePoolId());
        }

    }
    /**
     * All V2 checks live in CapacityProviderResourceValidator, which gets the helper used for
     * lookups.
     */
    private void validateCapacityProviderResourceSettingsV2(String providerId, CPDesktopPoolCreateSpecV4.CapacityProviderResourceSettingsV2 cpResourceSettings) {

        CapacityProviderResourceValidator.validateForCreateDesktopPool(providerId, cpResourceSettings, cpResourceValidationHelper);
    }

    /**
     * Entitles the users named in the list, then submits one provisioning task for the pool. The
     * entitlements are added before the task, so a failed submit leaves them in place.
     */
    private void updateAutoSpecifiedNamingDesktop(String desktopCn, List<MachineSpecifiedName> validMachineNames, DALObjectStore.DALPartialObject serverPO) {
        // Only names with a user id give a SID to entitle; names without one are still provisioned
        // below.
        List<String> sids = validMachineNames.stream().filter(name -> name.getUserId() != null).map(MachineSpecifiedName::getUserId).collect(Collectors.toList());
        desktopPoolMachineHelper.addEntitlementsForUsers(desktopCn, sids);
        // The state is read from the server object, so maintenance mode follows what
        // handleProvisioningSettingsPo or the mapping stored, not the spec directly.
        VM.VmState postProvisionState = serverPO.get(CPDesktopPoolEntityDefinition.POST_PROVISION_STATE);
        ProvisioningTask.ProvisioningTaskBuilder taskbuilder = ProvisioningTask.ProvisioningTaskBuilder.build(LocalLDAPObjectStoreFactories.POOL.getDN(desktopCn));
        for(MachineSpecifiedName name : validMachineNames) {
            ProvisioningTask.ProvisioningTaskBuilder.VM vm = ProvisioningTask.ProvisioningTaskBuilder.buildVM();
            vm.withName(name.getName());
            // Each VM is built with its name. A SID is added when a user id is given, and the
            // maintenance post-clone state is added when the pool's post-provision state is
            // MAINTENANCE.
            if(name.getUserId() != null) {
                vm.withSID(name.getUserId());
            }
            if(postProvisionState == VM.VmState.MAINTENANCE){
                vm.withPostCloneStateMaintenance();
            }
            taskbuilder.addVM(vm);
        }
        try {
            // A single submit covers all VMs of this call; if the list is empty, the task has no
            // VMs.
            taskbuilder.submit();
        } catch (ProvisioningTask.ProvisioningTaskException e) {
            // A failed submit is reported as an unexpected server error, with the provisioning
            // exception as cause.
            throw new UnexpectedServerException("inventory.desktop-pool.provisioning.task.unexpected.error", null, e);
        }
    }
}
