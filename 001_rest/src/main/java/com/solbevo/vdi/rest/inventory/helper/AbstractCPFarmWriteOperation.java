/*
 * Creates and updates farm records in the DAL directory store, wrapping a fixed sequence of shared
 * steps around four subclass hooks. Creation checks privileges on the target access group,
 * validates and defaults the spec, and builds a partial object from fixed attributes, the pre
 * hook, generic spec mapping and the post hook. It then adjusts related RDS server data, writes
 * the object to get its GUID, submits provisioning tasks for specified machine names and emits a
 * created event. Update follows the same shape, using a read view and an update view of the same
 * stored entry, and ends with a diff-based update event.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.dc.ProvisioningTask;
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
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo;
import com.solbevo.vdi.rest.inventory.model.CPFarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.MachineSpecifiedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.DiffResult;

public abstract class AbstractCPFarmWriteOperation<C extends CPFarmCreateSpec, U extends CPFarmUpdateSpec, I extends CPFarmInfo> implements CPFarmWriteOperation<C,U, I> {

    private final static Logger LOGGER = Logger.getLogger(AbstractCPFarmWriteOperation.class);

    protected final VDIContext vdiContext;

    protected final InventoryHelper inventoryHelper;

    protected final PermissionHelper permissionHelper;

    private final RestEventLogger eventLogger;

    protected final FarmValidationHelper farmValidationHelper;

    /**
     * Creation store: the partial object for a new farm is built here and persisted by
     * createAndGetObjectGUID.
     */
    private final DALObjectStore farmStore;

    /**
     * Read view used by update to load the existing entry by GUID, including stored type and RDS
     * server ids.
     */
    private final DALObjectStore farmReadStore;

    /**
     * Update view of the same entry, fetched by the read object's id and written back with
     * po.write().
     */
    private final DALObjectStore farmUpdateStore;

    private final CPFarmHelper cpFarmHelper;

    private final CPFarmSpecValidationHelper cpFarmSpecValidationHelper;

    public AbstractCPFarmWriteOperation(DefaultDALContext defaultDALContext, VDIContext vdiContext, InventoryHelper inventoryHelper,
                                        PermissionHelper permissionHelper, RestEventLogger eventLogger,
                                        FarmValidationHelper farmValidationHelper, CPFarmHelper cpFarmHelper,
                                        CPFarmSpecValidationHelper cpFarmSpecValidationHelper) {
        this.vdiContext = vdiContext;
        this.inventoryHelper = inventoryHelper;
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        this.farmValidationHelper = farmValidationHelper;
        this.cpFarmHelper = cpFarmHelper;
        this.cpFarmSpecValidationHelper = cpFarmSpecValidationHelper;
        // All three stores are resolved once from the DAL context, each from its own entity
        // definition.
        this.farmStore = CPFarmEntityDefinition.FARM_ENTITY.getObjectStore(defaultDALContext);
        this.farmUpdateStore = CPFarmEntityDefinition.FARM_ENTITY_UPDATE.getObjectStore(defaultDALContext);
        this.farmReadStore = CPFarmEntityDefinition.FARM_ENTITY_READ.getObjectStore(defaultDALContext);
    }

    /**
     * Runs after initCreatePo but before MappingUtils.write, so any attribute it sets that the
     * spec also maps will be overwritten by the mapping.
     */
    protected abstract void preProcessForCreateFarm(C cpFarmCreateSpec, DALObjectStore.DALPartialObject po);

    /**
     * Runs after the generic mapping and before resource updates and the store write, so values
     * set here are final.
     */
    protected abstract void postProcessForCreateFarm(C cpFarmCreateSpec, DALObjectStore.DALPartialObject po);

    /**
     * Receives the stored read object and old info so it can compare old and new values before the
     * generic mapping runs.
     */
    protected abstract void preProcessForUpdateFarm(U cpFarmUpdateSpec, DALObjectStore.DALPartialObject po,
                                                    DALObjectStore.DALPartialObject oldPo,I oldInfo);

    /**
     * Runs after mapping and before updateResourcesForUpdateFarm and po.write(), so it can
     * override mapped attributes.
     */
    protected abstract void postProcessForUpdateFarm(U cpFarmUpdateSpec, DALObjectStore.DALPartialObject po,
                                                     DALObjectStore.DALPartialObject oldPo);

    @Override
    public String createCPFarm(C cpFarmcreateSpec) {
        String id = null;
        try {
            //1st check whether user has the permission or not
            permissionHelper.enforcePrivilegesForResourceId("inventory.farm.create.permission.error", null,
                    cpFarmcreateSpec.getAccessGroupId(), PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP,
                    Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
            //2nd validate the spec
            cpFarmSpecValidationHelper.validateFarmSpec(cpFarmcreateSpec);
            //init spec for defaults
            initSpec(cpFarmcreateSpec);
            // Nothing is persisted yet; the object is keyed by the farm name and only written by
            // createAndGetObjectGUID below.
            DALObjectStore.DALPartialObject po = farmStore.createPartialObject(cpFarmcreateSpec.getName());
            initCreatePo(cpFarmcreateSpec,po);
            //preProcess
            preProcessForCreateFarm(cpFarmcreateSpec, po);
            //Map spec onto po
            MappingUtils.write(cpFarmcreateSpec, getDALEntityDefinition(cpFarmcreateSpec),po);
            //postProcess
            postProcessForCreateFarm(cpFarmcreateSpec, po);
            //update various resources based on the type
            updateResourcesForCreateFarm(po, cpFarmcreateSpec);
            //Write po and get the id
            id = farmStore.createAndGetObjectGUID(po);
            //submit provisioning tasks for specified machine names
            updateSpecifiedNamingSettings(cpFarmcreateSpec, po);
            LOGGER.debug("Created CP Farm with name: {}", cpFarmcreateSpec.getName());

            // Display name is read back from the partial object rather than the spec, so the event
            // reports what was stored.
            handleFarmEvents(id, po.get(CPFarmEntityDefinition.FARM_DISPLAY_NAME));
            return id;
        } catch (DataLayerException e) {
            String errorMessage = "Unexpected error occurred during cp farm write operation.";
            // The detailed message is only traced; the caller receives the generic error key
            // wrapped around the cause.
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.farm.read.write.unexpected.error", null, e);
        }
    }

    @Override
    public void updateCPFarm(String id, U cpFarmUpdateSpec, I oldInfo) {
        try {
            permissionHelper.enforcePrivilegesForResourceId("inventory.farm.update.permission.error", null,
                    id, PermissionHelper.ResourceType.FARM,
                    Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
            // Loads the existing farm; an unknown id raises ObjectNotFound, handled below by the
            // not-found handler.
            DALObjectStore.DALPartialObject oldPo = farmReadStore.getByObjectGUID(id);
            // Validation sees the stored object and old info, so rules can depend on the current
            // farm state.
            cpFarmSpecValidationHelper.validateFarmUpdateSpec(cpFarmUpdateSpec, oldPo, oldInfo);
            // Fetches the update view of the same directory entry using the read object's id
            // rather than the GUID.
            DALObjectStore.DALPartialObject po = farmUpdateStore.get(oldPo.getObjectId());
            initUpdatePo(cpFarmUpdateSpec, po);
            // The mapping definition follows the stored farm type, never the update spec, so an
            // update cannot switch a farm between manual and automated mapping.
            DALEntityDefinition entityDefinition = getDALEntityDefinition(oldPo);
            preProcessForUpdateFarm(cpFarmUpdateSpec,po,oldPo, oldInfo);
            MappingUtils.write(cpFarmUpdateSpec, entityDefinition, po);
            postProcessForUpdateFarm(cpFarmUpdateSpec, po, oldPo);
            updateResourcesForUpdateFarm(cpFarmUpdateSpec,po,id,oldPo);
            // Persists everything set by initUpdatePo, the hooks, the mapping and resource
            // handling in one write.
            po.write();
            // Provisioning tasks are submitted only after the write succeeds.
            updateSpecifiedNamingSettingsForUpdateFarm(cpFarmUpdateSpec, oldInfo, po);
            handleFarmEventForUpdate(id, oldInfo, cpFarmUpdateSpec);
        } catch (ObjectNotFound e) {
            cpFarmHelper.handleFarmEntityNotFound(id, e);
        } catch (DataLayerException e) {
            cpFarmHelper.handleDataLayerException(e);
        }
    }

    /**
     * Sets attributes that are not mapped from the spec: access group DN resolved from its GUID,
     * fixed Blast default protocol, every known protocol as supported, and protocol override
     * allowed.
     */
    private void initCreatePo(C cpFarmCreateSpec, DALObjectStore.DALPartialObject po) {
        // Set access group dn.
        po.set(CPFarmEntityDefinition.FARM_ACCESS_GROUP_DN,
                inventoryHelper.getAccessGroupDnFromGuid(cpFarmCreateSpec.getAccessGroupId()));
        po.set(CPFarmEntityDefinition.CUSTOM_SCRIPT_IN_USE, cpFarmCreateSpec.isUseCustomScriptForLoadBalancing());
        po.set(CPFarmEntityDefinition.FARM_NAME,cpFarmCreateSpec.getName());
        po.set(CPFarmEntityDefinition.DISK_TYPE_WRITE, cpFarmCreateSpec.getDiskType());
        po.set(CPFarmEntityDefinition.FARM_TYPE_WRITE, cpFarmCreateSpec.getType());
        po.set(CPFarmEntityDefinition.DEFAULT_DISPLAY_PROTOCOL, InventoryEnums.DisplayProtocol.BLAST);
        po.set(CPFarmEntityDefinition.FARM_SUPPORTED_PROTOCOLS, getFarmSupportedProtocols());
        po.set(CPFarmEntityDefinition.SERVER_PROTOCOL_ALLOW_OVERRIDE, true);
        handleSessionSettingsPo(cpFarmCreateSpec,po);
        handleProvisioningSettingsPo(cpFarmCreateSpec, po);
    }

    /**
     * With no session settings, the three timeout policy attributes are left unset on the new
     * object.
     */
    private void handleSessionSettingsPo(C cpFarmCreateSpec, DALObjectStore.DALPartialObject po) {
        CPFarmCreateSpec.FarmSessionSettings sessionSettings = cpFarmCreateSpec.getSessionSettings();
        if (sessionSettings != null) {
            po.set(CPFarmEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE, cpFarmCreateSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
            po.set(CPFarmEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_CREATE, cpFarmCreateSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
            po.set(CPFarmEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE, cpFarmCreateSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        }
    }

    /**
     * Only automated farms carry these settings. Post-provision state defaults to READY and
     * becomes MAINTENANCE only when naming is SPECIFIED and the specified settings ask to start
     * machines in maintenance mode; pattern naming always stays READY.
     */
    private void handleProvisioningSettingsPo(C cpFarmCreateSpec, DALObjectStore.DALPartialObject po) {
        CPFarmCreateSpec.AutomatedFarmSettings automatedFarmSettings = cpFarmCreateSpec.getAutomatedFarmSettings();
        if (automatedFarmSettings != null) {
            CPFarmCreateSpec.ProvisioningSettings provisioningSettings = automatedFarmSettings.getProvisioningSettings();
            po.set(CPFarmEntityDefinition.POST_PROVISION_STATE, VM.VmState.READY);
            po.set(CPFarmEntityDefinition.NAMING_METHOD, provisioningSettings.getNamingMethod());
            if (InventoryEnums.NamingMethod.SPECIFIED.equals(provisioningSettings.getNamingMethod())) {
                CPFarmCreateSpec.FarmRDSServersSpecifiedNamingSettings specificNamingSettings = provisioningSettings.getSpecifiedNamingSettings();
                if (specificNamingSettings != null && specificNamingSettings.isStartMachinesInMaintenanceMode()) {
                    po.set(CPFarmEntityDefinition.POST_PROVISION_STATE, VM.VmState.MAINTENANCE);
                }
            }
        }
    }

    /**
     * Manual farms move the listed RDS servers under the farm's access group DN; automated farms
     * apply max-session data, passing true here and false in the update path.
     */
    private void updateResourcesForCreateFarm(DALObjectStore.DALPartialObject po, C cpFarmCreateSpec) {
        if (cpFarmSpecValidationHelper.isManualFarm(cpFarmCreateSpec.getType())) {
            cpFarmHelper.updateAllRDSServerAdminFolderDn(po.get(CPFarmEntityDefinition.FARM_RDS_SERVER_ID),
                    po.get(CPFarmEntityDefinition.FARM_ACCESS_GROUP_DN));
        } else {
            cpFarmHelper.handleRDSServerMaxSessionsData(po, cpFarmCreateSpec.getMaxSessionType(),
                    cpFarmCreateSpec.getMaxSessions(), true);
        }
    }

    /**
     * Manual and automated farms map the create spec through different write definitions.
     */
    private DALEntityDefinition getDALEntityDefinition(CPFarmCreateSpec createSpec) {
        if (cpFarmSpecValidationHelper.isManualFarm(createSpec.getType())) {
            return CPFarmEntityDefinition.MANUAL_FARM_WRITE_ENTITY;
        }
        return CPFarmEntityDefinition.AUTOMATED_FARM_WRITE_ENTITY;
    }

    /**
     * Create event carries the new GUID and stored display name.
     */
    private void handleFarmEvents(String id, String name) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_FARM_ID, id);
        attrs.put(EventAttribute.PROP_FARM_DISPLAY_NAME, name);
        eventLogger.createAndSendEvent(EventType.VLSI_FARM_CREATED, attrs);
    }

    /**
     * Mutates the caller's spec: for example name "farm1" with a blank display name yields display
     * name "farm1".
     */
    private void initSpec(C cpFarmCreateSpec) {
        if (RestStringUtils.isBlank(cpFarmCreateSpec.getDisplayName())) {
            cpFarmCreateSpec.setDisplayName(cpFarmCreateSpec.getName());
        }
        initLoadBalancerSettings(cpFarmCreateSpec);
    }

    /**
     * Defaults includeSessionCount to true only when load balancing is not scripted and the value
     * was not supplied; an explicit false is kept.
     */
    private void initLoadBalancerSettings(C farmCreateSpec) {
        if (!farmCreateSpec.isUseCustomScriptForLoadBalancing()
                && farmCreateSpec.getLoadBalancerSettings().getIncludeSessionCount() == null) {
            farmCreateSpec.getLoadBalancerSettings().setIncludeSessionCount(true);
        }
    }

    /**
     * Display name comes from old info, so a rename is reported under the previous name. Farm type
     * also comes from old info and selects both the entity definition and the field and ignore
     * lists passed to DiffUtils.
     */
    private void handleFarmEventForUpdate(String id, I oldInfo, U farmUpdateSpec) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_FARM_ID, id);
        attrs.put(EventAttribute.PROP_FARM_DISPLAY_NAME, oldInfo.getDisplayName());
        DALEntityDefinition entityDefinition;
        List<String> fieldNames;
        List<String> ignoreFieldNames;
        if (cpFarmSpecValidationHelper.isManualFarm(oldInfo.getType())) {
            entityDefinition = CPFarmEntityDefinition.FARM_ENTITY_UPDATE_MANUAL;
            fieldNames = getListOfAttributesForManualFarm();
            ignoreFieldNames = getListOfFieldsToBeIgnoredForManualFarm();
        } else {
            entityDefinition = CPFarmEntityDefinition.FARM_ENTITY_UPDATE_AUTOMATED;
            fieldNames = getListOfAttributesForAutomatedFarm();
            ignoreFieldNames = getListOfFieldsToBeIgnoredForAutomatedFarm();
        }
        DiffResult diffResult = DiffUtils.diff(oldInfo,farmUpdateSpec, entityDefinition,
                null, fieldNames, ignoreFieldNames);
        eventLogger.createAndSendEvents(EventType.VLSI_FARM_UPDATED, attrs, diffResult);
    }

    /**
     * Returns a fresh mutable list so an overriding subclass can call this and append further
     * audited fields.
     */
    protected List<String> getListOfAttributesForManualFarm() {
        return new ArrayList<>(List.of("accessGroupId",
                "loadBalancerSettings.includeSessionCount",
                "loadBalancerSettings.cpuThreshold",
                "loadBalancerSettings.memoryThreshold",
                "loadBalancerSettings.diskQueueLengthThreshold",
                "loadBalancerSettings.diskReadLatencyThreshold",
                "loadBalancerSettings.diskWriteLatencyThreshold",
                "loadBalancerSettings.connectingSessionThreshold",
                "loadBalancerSettings.loadIndexThreshold",
                "loadBalancerSettings.loadIndexLbEnabled",
                "sessionSettings.disconnectedSessionTimeoutPolicy",
                "sessionSettings.emptySessionTimeoutPolicy",
                "sessionSettings.preLaunchSessionTimeoutPolicy",
                "sessionSettings.sessionTimeoutPolicy"
        ));
    }

    /**
     * Same base fields as manual farms plus customization script settings and max session type and
     * count.
     */
    protected List<String> getListOfAttributesForAutomatedFarm() {
        return new ArrayList<>(List.of("accessGroupId",
                "loadBalancerSettings.includeSessionCount",
                "loadBalancerSettings.cpuThreshold",
                "loadBalancerSettings.memoryThreshold",
                "loadBalancerSettings.diskQueueLengthThreshold",
                "loadBalancerSettings.diskReadLatencyThreshold",
                "loadBalancerSettings.diskWriteLatencyThreshold",
                "loadBalancerSettings.connectingSessionThreshold",
                "loadBalancerSettings.loadIndexThreshold",
                "loadBalancerSettings.loadIndexLbEnabled",
                "loadBalancerSettings.loadIndexLbEnabled",
                "sessionSettings.disconnectedSessionTimeoutPolicy",
                "sessionSettings.emptySessionTimeoutPolicy",
                "sessionSettings.preLaunchSessionTimeoutPolicy",
                "sessionSettings.sessionTimeoutPolicy",
                "automatedFarmSettings.customizationSettings.postSynchronizationScriptName",
                "automatedFarmSettings.customizationSettings.postSynchronizationScriptParameters",
                "automatedFarmSettings.customizationSettings.powerOffScriptName",
                "automatedFarmSettings.customizationSettings.powerOffScriptParameters",
                "automatedFarmSettings.customizationSettings.customizationType",
                "automatedFarmSettings.customizationSettings.sysprepCustomizationSpecId",
                "maxSessionType",
                "maxSessions"
        ));
    }

    /**
     * Parent objects whose nested paths appear individually in the audited field list.
     */
    private List<String> getListOfFieldsToBeIgnoredForManualFarm() {
        return List.of("loadBalancerSettings","sessionSettings");
    }

    /**
     * Parent objects for automated farms, including both naming-settings blocks, which are
     * excluded from the diff.
     */
    private List<String> getListOfFieldsToBeIgnoredForAutomatedFarm() {
        return List.of(
                "automatedFarmSettings.customizationSettings",
                "automatedFarmSettings.provisioningSettings.patternNamingSettings",
                "automatedFarmSettings.provisioningSettings.specifiedNamingSettings",
                "sessionSettings",
                "loadBalancerSettings");
    }
    /**
     * Create path: only automated farms whose naming method is SPECIFIED submit tasks; manual
     * farms and pattern naming submit nothing.
     */
    private void updateSpecifiedNamingSettings(CPFarmCreateSpec cpFarmcreateSpec,
                                               DALObjectStore.DALPartialObject po) {
        if (!cpFarmSpecValidationHelper.isManualFarm(cpFarmcreateSpec.getType())) {
            CPFarmCreateSpec.ProvisioningSettings provisioningSettings =
                    cpFarmcreateSpec.getAutomatedFarmSettings().getProvisioningSettings();
            if (provisioningSettings != null && InventoryEnums.NamingMethod.SPECIFIED.equals(provisioningSettings.getNamingMethod())) {
                updateSpecifiedNamingSettings(cpFarmcreateSpec.getName(),
                        provisioningSettings.getSpecifiedNamingSettings().getSpecifiedNames(), po);
            }
        }
    }

    /**
     * Builds one provisioning task addressed to the farm's pool DN with one VM per specified name.
     * The SID is set only when a user id is present, and maintenance mode is copied from the
     * post-provision state already on the object. Submission happens even when the name list is
     * empty; a ProvisioningTaskException becomes an UnexpectedServerException.
     */
    private void updateSpecifiedNamingSettings(String farmCN, List<MachineSpecifiedName> validMachineNames,
                                               DALObjectStore.DALPartialObject po) {
        // Reads the state chosen in handleProvisioningSettingsPo on create, or whatever the update
        // view holds on update.
        VM.VmState postProvisionState = po.get(CPFarmEntityDefinition.POST_PROVISION_STATE);
        ProvisioningTask.ProvisioningTaskBuilder taskbuilder = ProvisioningTask.ProvisioningTaskBuilder.build(
                LocalLDAPObjectStoreFactories.POOL.getDN(farmCN));

        for (MachineSpecifiedName name: validMachineNames) {
            ProvisioningTask.ProvisioningTaskBuilder.VM vm = ProvisioningTask.ProvisioningTaskBuilder.buildVM();
            vm.withName(name.getName());
            if (name.getUserId() != null) {
                vm.withSID(name.getUserId());
            }
            if (postProvisionState == VM.VmState.MAINTENANCE) {
                vm.withPostCloneStateMaintenance();
            }

            taskbuilder.addVM(vm);
        }


        try {
            taskbuilder.submit();
        } catch (ProvisioningTask.ProvisioningTaskException e) {
            throw new UnexpectedServerException("inventory.farm.provisioning.task.unexpected.error", null, e);
        }

    }

    /**
     * Farm type, naming method and farm name come from old info, while the machine names come from
     * the update spec.
     */
    private void updateSpecifiedNamingSettingsForUpdateFarm(U cpFarmUpdateSpec, I oldInfo,
                                                            DALObjectStore.DALPartialObject po) {
        if (!cpFarmSpecValidationHelper.isManualFarm(oldInfo.getType())) {
            CPFarmInfo.CPFarmProvisioningSettings provisioningSettings = oldInfo.getAutomatedFarmSettings().getProvisioningSettings();
            if (provisioningSettings != null && InventoryEnums.NamingMethod.SPECIFIED.equals(provisioningSettings.getNamingMethod())) {
                updateSpecifiedNamingSettings(oldInfo.getName(),cpFarmUpdateSpec.getAutomatedFarmSettings().getProvisioningSettings().getSpecifiedNamingSettings()
                        .getSpecifiedNames(), po);
            }
        }
    }

    /**
     * Every update resolves the access group DN again from the spec's GUID and rewrites the
     * supported protocol list to all known protocols.
     */
    private void initUpdatePo(U cpFarmUpdateSpec, DALObjectStore.DALPartialObject po) {
        po.set(CPFarmEntityDefinition.FARM_ACCESS_GROUP_DN,
                inventoryHelper.getAccessGroupDnFromGuid(cpFarmUpdateSpec.getAccessGroupId()));
        po.set(CPFarmEntityDefinition.FARM_SUPPORTED_PROTOCOLS, getFarmSupportedProtocols());
        po.set(CPFarmEntityDefinition.CUSTOM_SCRIPT_IN_USE, cpFarmUpdateSpec.getUseCustomScriptForLoadBalancing());
        initUpdatePoForSessionSettings(cpFarmUpdateSpec, po);
    }

    /**
     * Unlike the create path, this also writes SESSION_TIMEOUT_POLICY_WRITE.
     */
    private void initUpdatePoForSessionSettings(U cpFarmUpdateSpec, DALObjectStore.DALPartialObject po) {
        po.set(CPFarmEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE, cpFarmUpdateSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
        po.set(CPFarmEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_CREATE, cpFarmUpdateSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
        po.set(CPFarmEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE, cpFarmUpdateSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        po.set(CPFarmEntityDefinition.SESSION_TIMEOUT_POLICY_WRITE, cpFarmUpdateSpec.getSessionSettings().getSessionTimeoutPolicy());
    }

    /**
     * Published applications and desktops are updated from the new object by farm id; RDS servers
     * are taken from the stored id list and moved under the new access group DN.
     */
    private void updateResourcesForUpdateFarm(U cpFarmUpdateSpec, DALObjectStore.DALPartialObject po,
                                              String id, DALObjectStore.DALPartialObject oldPo) {
        //update admin folder of associated published apps, desktops and RDS servers
        cpFarmHelper.updateAssociatedApplication(po, id);
        cpFarmHelper.updateAssociatedDesktop(po, id);
        cpFarmHelper.updateAllRDSServerAdminFolderDn(oldPo.get(CPFarmEntityDefinition.FARM_RDS_SERVER_ID_STORED),
                po.get(CPFarmEntityDefinition.FARM_ACCESS_GROUP_DN));
        // Max-session data is only handled when the stored type is AUTOMATED, regardless of what
        // the update spec contains.
        if (oldPo.get(CPFarmEntityDefinition.FARM_TYPE) == FarmEnums.FarmType.AUTOMATED) {
            cpFarmHelper.handleRDSServerMaxSessionsData(po,
                    cpFarmUpdateSpec.getMaxSessionType(),
                    cpFarmUpdateSpec.getMaxSessions(), false);
        }
    }

    /**
     * Chooses the update mapping from the farm type stored on the read object.
     */
    private DALEntityDefinition getDALEntityDefinition(DALObjectStore.DALPartialObject po) {
        if (cpFarmSpecValidationHelper.isManualFarm(po.get(CPFarmEntityDefinition.FARM_TYPE))) {
            return CPFarmEntityDefinition.FARM_ENTITY_UPDATE_MANUAL;
        }
        return CPFarmEntityDefinition.FARM_ENTITY_UPDATE_AUTOMATED;
    }

    /**
     * Names of every DisplayProtocol constant in declaration order, returned as an unmodifiable
     * list.
     */
    private List<String> getFarmSupportedProtocols() {
        return Arrays.stream(InventoryEnums.DisplayProtocol.values()).map(Enum::name).toList();
    }
}
