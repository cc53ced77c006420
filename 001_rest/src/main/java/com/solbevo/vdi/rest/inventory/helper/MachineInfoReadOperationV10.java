/*
 * Reads machines in the V10 model by extending the V9 read operation. It supplies the V10 model
 * class and instance, the V6 managed-data model and the machine entity definition. Converting a
 * tracker object first runs the V9 conversion and then adds alias data, network labels, AWS core
 * snapshot and image fields, and agent version and upgrade fields. The feature flags that gate the
 * upgrade fields are read from CommonConfigCache on every conversion.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV10;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV9;

public class MachineInfoReadOperationV10<T extends MachineInfoV10, V extends MachineInfoV9.ManagedMachineDataV6>
        extends MachineInfoReadOperationV9<T, V> {

    public MachineInfoReadOperationV10(DALObjectStore readMachineLdapStore, DALObjectStore readMachineTrackerStore,
                                           DALObjectStore vcenterDALObjectStoreWithObjectGUID,
                                           DalFilterHelper dalFilterHelper,
                                           MachineHelper machineHelper, PermissionHelper permissionHelper,
                                           VDIContext vdiContext, FSPHelper fspHelper,
                                           ImageManagementTagService imtService,
                                           ImageManagementStreamService imsService,
                                           DALObjectStore desktopPendingImageObjectStore) {
        super(readMachineLdapStore, readMachineTrackerStore, vcenterDALObjectStoreWithObjectGUID, dalFilterHelper,
                machineHelper, permissionHelper, vdiContext, fspHelper, imtService, imsService,
                desktopPendingImageObjectStore);
    }

    @Override
    protected Class<T> getModelClass() {
        // The casts are unchecked. A subclass that narrows T must override getModelClass and
        // createModel together, as the V11 operation does.
        return (Class<T>) MachineInfoV10.class;
    }

    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        return MachineEntityDefinition.MACHINE_ENTITY;
    }

    @Override
    protected T createModel() {
        return (T) new MachineInfoV10();
    }

    @Override
    protected Class<V> getManagedMachineModelClass() {
        return (Class<V>) MachineInfoV9.ManagedMachineDataV6.class;
    }

    @Override
    protected V createManagedMachineModel() {
        return (V) new MachineInfoV9.ManagedMachineDataV6();
    }

    @Override
    protected T getInfoFromTrackerPo(final DALObjectStore.DALPartialObject po, final MachineReadOperationContext context) {

        // The parent conversion must run first, because it creates the model and sets the type
        // that the branches below read.
        T machineInfo = super.getInfoFromTrackerPo(po, context);
        machineInfo.setAliasUserIds(po.get(MachineEntityDefinition.ALIAS_USER_IDS));
        machineInfo.setAliasNames(po.get(MachineEntityDefinition.ALIAS_NAMES));

        // Network label names are copied only for MANAGED_MACHINE and CP_MANAGED. For these types
        // the managed-machine data must already be present on the model.
        if (machineInfo.getType() == MachineEnums.MachineType.MANAGED_MACHINE ||
                machineInfo.getType() == MachineEnums.MachineType.CP_MANAGED) {
            machineInfo.getManagedMachineData().setNetworkLabelNames(po.get(MachineEntityDefinition.NETWORK_LABEL_NAMES));
        }

        if (machineInfo.getType() == MachineEnums.MachineType.AWS_CORE_MACHINE) {
            machineInfo.setVmSnapshot(po.get(MachineEntityDefinition.SVI_VM_SNAPSHOT));
            machineInfo.setImageName(po.get(MachineEntityDefinition.IMAGE_NAME));
        }

        // The flags are read on each conversion, so a configuration change applies to the next
        // read. The Hze agent is gated by AAU alone; the Deem, App Volumes and DEM agents need
        // both flags.
        final boolean isAAUEnabled = CommonConfigCache.getInstance().isAAUFeatureEnabled();
        final boolean isMultiAAUEnabled = CommonConfigCache.getInstance().isMultiAAUFeatureEnabled();
        final boolean isAAUAndMultiAAUEnabled = isAAUEnabled && isMultiAAUEnabled;

        setHznAgentProperties(po, machineInfo, isAAUEnabled);
        setRemoteExperienceAgentProperties(po, machineInfo);
        setDeemAgentProperties(po, machineInfo, isAAUAndMultiAAUEnabled);
        setAppVolumesAgentProperties(po, machineInfo, isAAUAndMultiAAUEnabled);
        setDemAgentProperties(po, machineInfo, isAAUAndMultiAAUEnabled);

        return machineInfo;
    }

    private void setHznAgentProperties(DALObjectStore.DALPartialObject po, MachineInfoV10 machineInfo, boolean isAAUEnabled) {
        // The version and build are always copied. The upgrade fields are skipped when the flag is
        // off and keep the model's defaults.
        machineInfo.setHzeAgentVersionBuild(po.get(MachineEntityDefinition.MACHINE_AGENT_VERSION_AND_BUILD));

        if (!isAAUEnabled) {
            return;
        }

        machineInfo.setHzeUpgradeState(po.get(MachineEntityDefinition.AGENT_UPGRADE_STATE));
        machineInfo.setHzeUpgradeResult(po.get(MachineEntityDefinition.AGENT_UPGRADE_RESULT));
        machineInfo.setHzeAgentUpgradeErrorMessage(po.get(MachineEntityDefinition.AGENT_UPGRADE_ERROR_MESSAGE));
        machineInfo.setHzeLastUpdateDateTime(po.get(MachineEntityDefinition.AGENT_UPGRADE_LAST_UPDATE));
        machineInfo.setHzeHasNewAgentVersion(po.get(MachineEntityDefinition.AGENT_HAS_NEW_VERSION));
    }

    /**
     * For example, "8.1" with "123" gives "8.1-123" and "8.1" with null gives "8.1". A null or
     * empty version gives "" even when a build is present.
     */
    private String buildVersionWithBuild(String version, String build) {
        StringBuilder versionExtended = new StringBuilder();
        if (version != null && !version.isEmpty()) {
            versionExtended.append(version);
            if (build != null && !build.isEmpty()) {
                versionExtended.append("-");
                versionExtended.append(build);
            }
        }

        return versionExtended.toString();
    }

    private void setRemoteExperienceAgentProperties(DALObjectStore.DALPartialObject po, MachineInfoV10 machineInfo) {
        String version = po.get(MachineEntityDefinition.MACHINE_REA_VERSION);
        String build = po.get(MachineEntityDefinition.MACHINE_REA_BUILD);

        // A null version falls back to the build alone, which may itself be null. An empty version
        // goes through buildVersionWithBuild and yields "", discarding the build.
        version = version == null ? build : buildVersionWithBuild(version, build);
        machineInfo.setReAgentVersion(version);
    }

    private void setDeemAgentProperties(DALObjectStore.DALPartialObject po, MachineInfoV10 machineInfo,
                                        boolean isAAUEnabled) {
        // Here the flag parameter carries the combined AAU and multi-AAU value passed in by the
        // caller.
        machineInfo.setDeemAgentVersionBuild(po.get(MachineEntityDefinition.DEEM_AGENT_VERSION_AND_BUILD));

        if (!isAAUEnabled) {
            return;
        }

        machineInfo.setDeemUpgradeState(po.get(MachineEntityDefinition.DEEM_AGENT_UPGRADE_STATE));
        machineInfo.setDeemUpgradeResult(po.get(MachineEntityDefinition.DEEM_AGENT_UPGRADE_RESULT));
        machineInfo.setDeemAgentUpgradeErrorMessage(po.get(MachineEntityDefinition.DEEM_AGENT_UPGRADE_ERROR_MESSAGE));
        machineInfo.setDeemLastUpdateDateTime(po.get(MachineEntityDefinition.DEEM_AGENT_UPGRADE_LAST_UPDATE));
        machineInfo.setDeemHasNewAgentVersion(po.get(MachineEntityDefinition.DEEM_AGENT_HAS_NEW_VERSION));
    }

    private void setAppVolumesAgentProperties(DALObjectStore.DALPartialObject po, MachineInfoV10 machineInfo,
                                              boolean isAAUEnabled) {
        // This follows the same pattern as the Deem agent and is gated by the same combined flag.
        machineInfo.setAppvAgentVersionBuild(po.get(MachineEntityDefinition.APPV_AGENT_VERSION_AND_BUILD));

        if (!isAAUEnabled) {
            return;
        }

        machineInfo.setAppvUpgradeState(po.get(MachineEntityDefinition.APPVOLUME_AGENT_UPGRADE_STATE));
        machineInfo.setAppvUpgradeResult(po.get(MachineEntityDefinition.APPVOLUME_AGENT_UPGRADE_RESULT));
        machineInfo.setAppvLastUpdateDateTime(po.get(MachineEntityDefinition.APPVOLUME_AGENT_UPGRADE_LAST_UPDATE));
        machineInfo.setAppvAgentUpgradeErrorMessage(po.get(MachineEntityDefinition.APPVOLUME_AGENT_UPGRADE_ERROR_MESSAGE));
        machineInfo.setAppvHasNewAgentVersion(po.get(MachineEntityDefinition.APPVOLUME_AGENT_HAS_NEW_VERSION));
    }

    private void setDemAgentProperties(DALObjectStore.DALPartialObject po, MachineInfoV10 machineInfo,
                                       boolean isAAUEnabled) {
        // This is gated by the combined flag as well; its upgrade fields come from the DEM
        // attributes.
        machineInfo.setDemAgentVersionBuild(po.get(MachineEntityDefinition.DEM_AGENT_VERSION_AND_BUILD));

        if (!isAAUEnabled) {
            return;
        }

        machineInfo.setDemUpgradeState(po.get(MachineEntityDefinition.DEM_AGENT_UPGRADE_STATE));
        machineInfo.setDemUpgradeResult(po.get(MachineEntityDefinition.DEM_AGENT_UPGRADE_RESULT));
        machineInfo.setDemAgentUpgradeErrorMessage(po.get(MachineEntityDefinition.DEM_AGENT_UPGRADE_ERROR_MESSAGE));
        machineInfo.setDemLastUpdateDateTime(po.get(MachineEntityDefinition.DEM_AGENT_UPGRADE_LAST_UPDATE));
        machineInfo.setDemHasNewAgentVersion(po.get(MachineEntityDefinition.DEM_AGENT_HAS_NEW_VERSION));
    }
}
