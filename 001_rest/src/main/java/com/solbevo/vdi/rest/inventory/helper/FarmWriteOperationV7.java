/*
 * Extends the V6 farm write steps with Entra single sign-on and load-index load balancing. Create
 * and update first run the parent's post-processing, then write the SSO flag and, when load
 * balancer settings are supplied, the load-index flag. When that flag is false, the session-count
 * option and every load threshold are reset to off or zero. The same field name is appended to the
 * event attribute lists for manual, AWS and automated farms.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV7;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV9;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV6;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

import java.util.List;

public class FarmWriteOperationV7<T extends FarmCreateSpecV7, S extends FarmUpdateSpecV6, U extends FarmInfoV9>
    extends
        FarmWriteOperationV6<T, S, U> {
    /**
     * Dotted path of the load-index flag inside the request payload; each of the three
     * attribute-list overrides appends it once per call.
     */
    private static final String LB_EVENT_FIELD = "loadBalancerSettings.loadIndexLbEnabled";

    public FarmWriteOperationV7(DefaultDALContext defaultDALContext, VDIContext vdiContext,
        FarmHelper farmPoolHelper, InventoryHelper inventoryHelper, PermissionHelper permissionHelper,
        RestEventLogger eventLogger, FarmValidationHelper farmValidationHelper, FarmInitHelper farmInitHelper,
        LicenseHelper licenseHelper, InventoryValidationHelper inventoryValidationHelper,
        ApplicationPoolUtil applicationPoolUtil, GlobalAssignmentHelper globalAssignmentHelper) {
        super(defaultDALContext, vdiContext, farmPoolHelper, inventoryHelper, permissionHelper, eventLogger,
            farmValidationHelper, farmInitHelper, licenseHelper, inventoryValidationHelper, applicationPoolUtil,
            globalAssignmentHelper);
    }

    /**
     * Adds no checks of its own, so V6 validation, including the AWS capacity provider and
     * WorkSpaces limit checks, runs unchanged.
     */
    @Override
    protected void preProcessForCreateFarm(T farmCreateSpec, DALObjectStore.DALPartialObject po) {
        super.preProcessForCreateFarm(farmCreateSpec, po);
    }

    @Override
    protected void postProcessForCreateFarm(T farmCreateSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForCreateFarm(farmCreateSpec, po);
        // Written on every create, whether or not load balancer settings are present.
        po.set(FarmEntityDefinition.ENTRA_SSO_ENABLED, farmCreateSpec.isEntraSsoEnabled());
        // When the load balancer settings are null, this method leaves the load balancing fields
        // alone.
        if (farmCreateSpec.getLoadBalancerSettings() != null) {
            boolean loadIndexLbEnabled = farmCreateSpec.getLoadBalancerSettings().isLoadIndexLbEnabled();
            po.set(FarmEntityDefinition.LOAD_INDEX_LB_ENABLED, loadIndexLbEnabled);
            // A disabled index clears the thresholds as well; for example, false stores
            // CPU_THRESHOLD 0 and INCLUDE_SESSION_COUNT false.
            if (!loadIndexLbEnabled) {
                this.disableLbSettings(po);
            }
        }
    }

    @Override
    protected void postProcessForUpdateFarm(S farmUpdateSpec, DALObjectStore.DALPartialObject po,
        DALObjectStore.DALPartialObject oldPo) {
        super.postProcessForUpdateFarm(farmUpdateSpec, po, oldPo);
        // The update path mirrors create, so both keep the same rule for disabled load balancing.
        po.set(FarmEntityDefinition.ENTRA_SSO_ENABLED, farmUpdateSpec.isEntraSsoEnabled());
        if (farmUpdateSpec.getLoadBalancerSettings() != null) {
            boolean loadIndexLbEnabled = farmUpdateSpec.getLoadBalancerSettings().isLoadIndexLbEnabled();
            po.set(FarmEntityDefinition.LOAD_INDEX_LB_ENABLED, loadIndexLbEnabled);
            if (!loadIndexLbEnabled) {
                this.disableLbSettings(po);
            }
        }
    }

    /**
     * Clears the session-count option and five thresholds; it is called only after
     * LOAD_INDEX_LB_ENABLED has been set false on the same object.
     */
    private void disableLbSettings(DALObjectStore.DALPartialObject po) {
        po.set(FarmEntityDefinition.INCLUDE_SESSION_COUNT, false);
        po.set(FarmEntityDefinition.CPU_THRESHOLD, 0);
        po.set(FarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD, 0);
        po.set(FarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD, 0);
        po.set(FarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD, 0);
        po.set(FarmEntityDefinition.MEMORY_THRESHOLD, 0);
    }

    @Override
    protected List<String> getListOfAttributesForManualFarm() {
        // The parent's list is changed in place with add, so it must be a modifiable list.
        List<String> eventAttrs = super.getListOfAttributesForManualFarm();
        eventAttrs.add(LB_EVENT_FIELD);

        return eventAttrs;
    }

    @Override
    protected List<String> getListOfAttributesForAWSFarm() {
        List<String> eventAttrs = super.getListOfAttributesForAWSFarm();
        eventAttrs.add(LB_EVENT_FIELD);

        return eventAttrs;
    }

    @Override
    protected List<String> getListOfAttributesForAutomatedFarm() {
        List<String> eventAttrs = super.getListOfAttributesForAutomatedFarm();
        eventAttrs.add(LB_EVENT_FIELD);

        return eventAttrs;
    }

}
