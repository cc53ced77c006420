/*
 * Extends the V5 read path so each RDS server record also carries agent version strings and, when
 * feature flags allow, agent upgrade status. getInfo lets the superclass build and fill the model,
 * then reads two flags from the shared config cache and passes them to four per-agent setters.
 * Each of those setters always copies the version-and-build value and returns early when its flag
 * is off. The Hzn agent needs only the AAU flag, while the Deem, App Volumes and DEM agents need
 * both AAU and multi-AAU. The remote experience agent version is built from separate version and
 * build attributes with no flag check.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.RDSServerInfoV6;

/**
 * T lets further subclasses narrow the model. The unchecked casts in getModelClass and createModel
 * only hold when T is RDSServerInfoV6, or when the subclass overrides both methods for its own
 * type.
 */
public class RDSServerInfoReadOperationV6<T extends RDSServerInfoV6> extends RDSServerInfoReadOperationV5<T> {

    public RDSServerInfoReadOperationV6(VDIContext vdiContext, DALObjectStore rdsServerObjectStore,
            DALObjectStore farmObjectStore,
            InventoryHelper inventoryHelper, DalFilterHelper dalFilterHelper, PermissionHelper permissionHelper,
            DALObjectStore entitlementObjectStore) {
        super(vdiContext, rdsServerObjectStore, farmObjectStore, inventoryHelper, dalFilterHelper, permissionHelper,
                entitlementObjectStore);
    }

    /**
     * Overrides the V5 model type so inherited code works with the V6 model. The cast is unchecked
     * because generic types are erased at run time.
     */
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) RDSServerInfoV6.class;
    }

    @Override
    protected T createModel() {
        return (T) new RDSServerInfoV6();
    }

    @Override
    protected T getInfo(DALPartialObject ldapPo, RDSServerReadOperationContext context) {
        // The superclass fills the fields of earlier versions. The setters below only add V6
        // fields to that same object.
        T rdsServerInfo = super.getInfo(ldapPo, context);

        // Both flags are read once per record and passed down, so all four setters for one record
        // see the same flag values.
        boolean isAAUEnabled = CommonConfigCache.getInstance().isAAUFeatureEnabled();
        boolean isMultiAAUEnabled = CommonConfigCache.getInstance().isMultiAAUFeatureEnabled();
        // AAU on with multi-AAU off shows Hzn upgrade state, but only version strings for Deem,
        // App Volumes and DEM.
        boolean isAAUAndMultiAAUEnabled = isAAUEnabled && isMultiAAUEnabled;

        setHznAgentProperties(ldapPo, rdsServerInfo, isAAUEnabled);
        setDeemAgentProperties(ldapPo, rdsServerInfo, isAAUAndMultiAAUEnabled);
        setAppVolumesAgentProperties(ldapPo, rdsServerInfo, isAAUAndMultiAAUEnabled);
        setDemAgentProperties(ldapPo, rdsServerInfo, isAAUAndMultiAAUEnabled);
        setRemoteExperienceAgentProperties(ldapPo, rdsServerInfo);
        return rdsServerInfo;
    }

    /**
     * Joins the parts as "version-build", so "8.1" and "1234" give "8.1-1234". A null or empty
     * build gives just the version. A null or empty version gives "" even when a build exists.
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

    private void setHznAgentProperties(final DALPartialObject po, final RDSServerInfoV6 rdsServerInfo,
            final boolean isAAUEnabled) {
        // The version is set before the flag check, so it is reported even when AAU is off.
        rdsServerInfo
                .setHzeAgentVersionBuild(po.get(MachineEntityDefinition.MACHINE_AGENT_VERSION_AND_BUILD));

        if (!isAAUEnabled) {
            return;
        }

        rdsServerInfo.setHzeUpgradeState(po.get(RDSServerEntityDefinition.AGENT_UPGRADE_STATE));
        rdsServerInfo
                .setHzeUpgradeResult(po.get(RDSServerEntityDefinition.AGENT_UPGRADE_RESULT));
        rdsServerInfo.setHzeAgentUpgradeErrorMessage(
                po.get(RDSServerEntityDefinition.AGENT_UPGRADE_ERROR_MESSAGE));
        rdsServerInfo.setHzeLastUpdateDateTime(
                po.get(RDSServerEntityDefinition.AGENT_UPGRADE_LAST_UPDATE));
        rdsServerInfo
                .setHzeHasNewAgentVersion(
                        po.get(MachineEntityDefinition.AGENT_HAS_NEW_VERSION));
    }

    private void setRemoteExperienceAgentProperties(final DALPartialObject po,
            final RDSServerInfoV6 rdsServerInfo) {
        String version = po.get(MachineEntityDefinition.MACHINE_REA_VERSION);
        String build = po.get(MachineEntityDefinition.MACHINE_REA_BUILD);

        // A null version falls back to the bare build, which may itself be null. An empty version
        // still goes through buildVersionWithBuild and yields "", so version "" with build "99"
        // gives "".
        version = (version == null) ? build : buildVersionWithBuild(version, build);

        rdsServerInfo.setReAgentVersion(version);
    }

    /**
     * The parameter is named isAAUEnabled, but getInfo passes the combined AAU and multi-AAU flag.
     */
    private void setDeemAgentProperties(final DALPartialObject po, final RDSServerInfoV6 rdsServerInfo,
            final boolean isAAUEnabled) {
        rdsServerInfo
                .setDeemAgentVersionBuild(po.get(MachineEntityDefinition.DEEM_AGENT_VERSION_AND_BUILD));

        if (!isAAUEnabled) {
            return;
        }

        // Upgrade fields come from RDS-specific attributes, while the has-new-version value comes
        // from the machine definition.
        rdsServerInfo.setDeemUpgradeState(
                po.get(RDSServerEntityDefinition.RDS_DEEM_AGENT_UPGRADE_STATE));
        rdsServerInfo.setDeemUpgradeResult(
                po.get(RDSServerEntityDefinition.RDS_DEEM_AGENT_UPGRADE_RESULT));
        rdsServerInfo.setDeemAgentUpgradeErrorMessage(
                po.get(RDSServerEntityDefinition.RDS_DEEM_AGENT_UPDATE_ERROR_DESC));
        rdsServerInfo.setDeemLastUpdateDateTime(
                po.get(RDSServerEntityDefinition.RDS_DEEM_AGENT_UPGRADE_LAST_UPDATE));
        rdsServerInfo
                .setDeemHasNewAgentVersion(po.get(MachineEntityDefinition.DEEM_AGENT_HAS_NEW_VERSION));

    }

    /**
     * Receives the combined AAU and multi-AAU flag, despite the parameter name.
     */
    private void setAppVolumesAgentProperties(DALPartialObject po, RDSServerInfoV6 rdsServerInfo,
            boolean isAAUEnabled) {
        rdsServerInfo
                .setAppvAgentVersionBuild(po
                        .get(MachineEntityDefinition.APPV_AGENT_VERSION_AND_BUILD));

        if (!isAAUEnabled) {
            return;
        }

        rdsServerInfo.setAppvUpgradeState(
                po.get(RDSServerEntityDefinition.RDS_APPVOLUME_AGENT_UPGRADE_STATE));
        rdsServerInfo.setAppvUpgradeResult(
                po.get(RDSServerEntityDefinition.RDS_APPVOLUME_AGENT_UPGRADE_RESULT));
        rdsServerInfo.setAppvLastUpdateDateTime(
                po.get(RDSServerEntityDefinition.RDS_APPVOLUME_AGENT_UPGRADE_LAST_UPDATE));
        rdsServerInfo.setAppvAgentUpgradeErrorMessage(
                po.get(RDSServerEntityDefinition.RDS_APPVOLUME_AGENT_UPDATE_ERROR_DESC));
        rdsServerInfo.setAppvHasNewAgentVersion(
                po.get(MachineEntityDefinition.APPVOLUME_AGENT_HAS_NEW_VERSION));
    }

    /**
     * Receives the combined AAU and multi-AAU flag, like the Deem and App Volumes setters.
     */
    private void setDemAgentProperties(final DALPartialObject po, final RDSServerInfoV6 rdsServerInfo,
            final boolean isAAUEnabled) {
        rdsServerInfo
                .setDemAgentVersionBuild(po.get(MachineEntityDefinition.DEM_AGENT_VERSION_AND_BUILD));

        if (!isAAUEnabled) {
            return;
        }

        rdsServerInfo.setDemUpgradeState(
                po.get(RDSServerEntityDefinition.RDS_DEM_AGENT_UPGRADE_STATE));
        rdsServerInfo.setDemUpgradeResult(
                po.get(RDSServerEntityDefinition.RDS_DEM_AGENT_UPGRADE_RESULT));
        rdsServerInfo.setDemAgentUpgradeErrorMessage(
                po.get(RDSServerEntityDefinition.RDS_DEM_AGENT_UPDATE_ERROR_DESC));
        rdsServerInfo.setDemLastUpdateDateTime(
                po.get(RDSServerEntityDefinition.RDS_DEM_AGENT_UPGRADE_LAST_UPDATE));
        rdsServerInfo
                .setDemHasNewAgentVersion(po.get(MachineEntityDefinition.DEM_AGENT_HAS_NEW_VERSION));
    }

}
