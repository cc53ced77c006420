/*
 * Converts desktop pool provisioning state between stored directory attributes and REST models in
 * both directions. Three read transforms fill status objects of growing versions by calling shared
 * populate helpers in order: base status first, then the pending compute profile, then, for AWS
 * core pools, the pending push image data. That last step depends on push settings the base step
 * has already set. Two write transforms copy create or update settings into the stored object
 * according to pool source. For instant clone pools they call populateICPendingImageData to record
 * a pending parent image and reset its progress, state and error.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV12;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV6;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class DesktopPoolProvisioningStatusDataTransform {
    /**
     * Throws rather than returning, so this holder of nested transforms and static helpers is
     * never instantiated, even through reflection.
     */
    private DesktopPoolProvisioningStatusDataTransform() {
        throw new IllegalStateException("Desktop Pool attribute transforms class");
    }

    /**
     * Read transform for the oldest status model; it fills only the fields that
     * populateProvisioningStatusData writes.
     */
    public static class DesktopPoolProvisioningStatusDataReadTransform
            extends AbstractReadOnlyMultiAttrTransform<DesktopPoolInfoV2.DesktopPoolProvisioningStatusData> {
        public DesktopPoolProvisioningStatusDataReadTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public DesktopPoolInfoV2.DesktopPoolProvisioningStatusData get(DALObjectStore.DALPartialObject po) {
            DesktopPoolInfoV2.DesktopPoolProvisioningStatusData provisioningStatusData = new DesktopPoolInfoV2.DesktopPoolProvisioningStatusData();
            populateProvisioningStatusData(po, provisioningStatusData);
            return provisioningStatusData;
        }
    }

    /**
     * Adds the pending compute profile sizing on top of the base status fields.
     */
    public static class DesktopPoolProvisioningStatusDataReadTransformV2
            extends AbstractReadOnlyMultiAttrTransform<DesktopPoolInfoV6.DesktopPoolProvisioningStatusDataV2> {
        public DesktopPoolProvisioningStatusDataReadTransformV2(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public DesktopPoolInfoV6.DesktopPoolProvisioningStatusDataV2 get(DALObjectStore.DALPartialObject po) {
            DesktopPoolInfoV6.DesktopPoolProvisioningStatusDataV2 provisioningStatusData = new DesktopPoolInfoV6.DesktopPoolProvisioningStatusDataV2();
            populateProvisioningStatusData(po, provisioningStatusData);
            populatePendingComputeProfileData(po, provisioningStatusData);
            return provisioningStatusData;
        }
    }

    /**
     * Fills the newest status model. The AWS core step runs last because it reads the push image
     * settings that populateProvisioningStatusData wrote and swaps them for an extended copy.
     */
    public static class DesktopPoolProvisioningStatusDataReadTransformV3
            extends AbstractReadOnlyMultiAttrTransform<DesktopPoolInfoV12.DesktopPoolProvisioningStatusDataV3> {
        public DesktopPoolProvisioningStatusDataReadTransformV3(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public DesktopPoolInfoV12.DesktopPoolProvisioningStatusDataV3 get(DALObjectStore.DALPartialObject po) {
            DesktopPoolInfoV12.DesktopPoolProvisioningStatusDataV3 provisioningStatusData = new DesktopPoolInfoV12.DesktopPoolProvisioningStatusDataV3();
            populateProvisioningStatusData(po, provisioningStatusData);
            populatePendingComputeProfileData(po, provisioningStatusData);
            if (DesktopPoolUtil.isAWSCoreSource(po)) {
                populateAwsCorePendingPushImageData(po, provisioningStatusData);
            }
            return provisioningStatusData;
        }
    }

    /**
     * Fills status from the stored object by pool source. Error fields are filled for every
     * source, full pending and current image details only for instant clone pools, and only the
     * operation and push settings for AWS core pools; any other source gets just the error fields.
     */
    static <T extends DesktopPoolInfoV2.DesktopPoolProvisioningStatusData> void populateProvisioningStatusData(DALObjectStore.DALPartialObject po, T data) {
        // Stored error text has its XML entities turned back into plain characters before it
        // reaches the model.
        String escapedProvisioningError = StringEscapeUtils.unescapeXml(po.get(DesktopPoolEntityDefinition.VM_PROV_ERROR));
        data.setLastProvisioningError(escapedProvisioningError);
        Long provErrorSeconds = po.get(DesktopPoolEntityDefinition.VM_PROV_ERROR_SECONDS_FROM_EPOCH);
        // The stored value is seconds since the epoch while the model takes milliseconds, so 1000
        // becomes 1000000. A null, zero or negative value leaves the time unset.
        if (provErrorSeconds != null && provErrorSeconds > 0) {
            data.setLastProvisioningErrorTime(provErrorSeconds*1000);
        }

        DesktopPoolEnums.DesktopPoolSource source = po.get(DesktopPoolEntityDefinition.POOL_SOURCE);

        if (DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE.equals(source)) {
            DesktopPoolEnums.DesktopPoolInstantCloneOperation operation = po.get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE);
            data.setInstantCloneOperation(operation);
            String pendingParentImageState = po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE);
            // Blank state strings are skipped, so getValueOf never sees them and the state stays
            // null.
            if (!RestStringUtils.isBlank(pendingParentImageState)) {
                data.setInstantClonePendingImageState(InventoryEnums.InstantClonePendingImageState.getValueOf(pendingParentImageState));
            }
            data.setInstantClonePendingImageProgress(po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS));
            // Unlike the provisioning error above, the pending image error is XML-escaped with XML
            // 1.0 rules before it goes into the model.
            String escapePendingError= StringEscapeUtils.escapeXml10(po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR));
            data.setInstantClonePendingImageError(escapePendingError);
            String currentParentImageState = po.get(DesktopPoolEntityDefinition.IC_CURRENT_PARENT_IMAGE_STATE);
            if (!RestStringUtils.isBlank(currentParentImageState)) {
                data.setInstantCloneCurrentImageState(InventoryEnums.InstantCloneCurrentImageState.getValueOf(currentParentImageState));
            }
            String pendingImageMoid = po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID);
            String pendingSnapshotMoid = po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID);
            // Parent VM and snapshot ids are reported only as a pair; if either is missing,
            // neither is set.
            if (pendingImageMoid != null && pendingSnapshotMoid != null) {
                data.setInstantClonePendingImageParentVmId(pendingImageMoid);
                data.setInstantClonePendingImageSnapshotId(pendingSnapshotMoid);
            }
            data.setInstantClonePendingImStreamId(po.get(DesktopPoolEntityDefinition.PENDING_IM_STREAM_ID));
            data.setInstantClonePendingImTagId(po.get(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID));
            // Push settings are built only for a scheduled push; for any other operation the field
            // stays null.
            if (DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE.equals(operation)) {
                DesktopPoolInfoV2.DesktopPoolInstantClonePushImageSettings pushImageSettings = new DesktopPoolInfoV2.DesktopPoolInstantClonePushImageSettings();
                data.setInstantClonePushImageSettings(pushImageSettings);
                // A null start time leaves startTime unset; otherwise it is epoch milliseconds
                // from Date.getTime.
                Date startTimeDate = po.get(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME);
                if (startTimeDate != null) {
                    pushImageSettings.setStartTime(startTimeDate.getTime());
                }
                pushImageSettings.setLogoffPolicy(po.get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_LOGOFF_POLICY));
                pushImageSettings.setStopOnFirstError(po.get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_IS_STOP_ON_ERROR));
            }
        } else if (DesktopPoolEnums.DesktopPoolSource.AWS_CORE.equals(source)) {
            DesktopPoolEnums.DesktopPoolInstantCloneOperation operation = po.get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE);
            data.setInstantCloneOperation(operation);
            if (DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE.equals(operation)) {
                data.setInstantClonePushImageSettings(createPushImageSettings(po));
            }
        }
    }

    /**
     * Builds push settings from the stored start time, logoff policy and stop-on-error flag, the
     * same fields the instant clone branch reads inline.
     */
    private static DesktopPoolInfoV2.DesktopPoolInstantClonePushImageSettings createPushImageSettings(DALObjectStore.DALPartialObject po) {
        DesktopPoolInfoV2.DesktopPoolInstantClonePushImageSettings pushImageSettings = new DesktopPoolInfoV2.DesktopPoolInstantClonePushImageSettings();
        Date startTimeDate = po.get(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME);
        if (startTimeDate != null) {
            pushImageSettings.setStartTime(startTimeDate.getTime());
        }
        pushImageSettings.setLogoffPolicy(
                po.get(
                        DesktopPoolEntityDefinition.IC_PUSH_OPERATION_LOGOFF_POLICY));
        pushImageSettings.setStopOnFirstError(
                po.get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_IS_STOP_ON_ERROR));
        return pushImageSettings;
    }

    /**
     * Replaces the base push settings with the extended V2 form, which also carries the pending
     * bundle and image taken from a stored string map. It does nothing when no push settings were
     * set (no scheduled push) or when the map is absent, leaving the base settings in place.
     */
    static void populateAwsCorePendingPushImageData(DALObjectStore.DALPartialObject po, DesktopPoolInfoV2.DesktopPoolProvisioningStatusData data) {
        DesktopPoolInfoV2.DesktopPoolInstantClonePushImageSettings baseSettings = data.getInstantClonePushImageSettings();
        if (baseSettings == null) {
            return;
        }
        Map<String, String> pendingPushImageAttrMap =
                po.get(DesktopPoolEntityDefinition.PENDING_PUSH_IMAGE_ATTRIBUTES);
        if (pendingPushImageAttrMap == null) {
            return;
        }
        DesktopPoolInfoV12.DesktopPoolInstantClonePushImageSettingsV2 pushImageSettingsV2 = new DesktopPoolInfoV12.DesktopPoolInstantClonePushImageSettingsV2();
        // Every base field is copied, including the virtual TPM flag, so swapping the object drops
        // nothing already filled.
        pushImageSettingsV2.setStartTime(baseSettings.getStartTime());
        pushImageSettingsV2.setLogoffPolicy(baseSettings.getLogoffPolicy());
        pushImageSettingsV2.setStopOnFirstError(baseSettings.getStopOnFirstError());
        pushImageSettingsV2.setAddVirtualTPM(baseSettings.getAddVirtualTPM());
        // Each name is copied only when its id key is present. An id with no name gives a null
        // name, and a name without an id is ignored.
        String pendingBundleId = pendingPushImageAttrMap.get("pendingBundleId");
        if (pendingBundleId != null) {
            pushImageSettingsV2.setPendingBundleId(pendingBundleId);
            pushImageSettingsV2.setPendingBundleName(pendingPushImageAttrMap.get("pendingBundleName"));
        }
        String pendingImageId = pendingPushImageAttrMap.get("pendingImageId");
        if (pendingImageId != null) {
            pushImageSettingsV2.setPendingImageId(pendingImageId);
            pushImageSettingsV2.setPendingImageName(pendingPushImageAttrMap.get("pendingImageName"));
        }
        data.setInstantClonePushImageSettings(pushImageSettingsV2);
    }

    /**
     * Copies cores per socket, CPU count and RAM in MB from the stored pending compute profile;
     * with none stored, the three fields stay unset.
     */
    static void populatePendingComputeProfileData(DALObjectStore.DALPartialObject po, DesktopPoolInfoV6.DesktopPoolProvisioningStatusDataV2 provisioningStatusData) {
        ComputeProfileEntity computeProfileEntity = po.get(DesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE);
        if (computeProfileEntity != null) {
            provisioningStatusData.setPendingComputeProfileNumCoresPerSocket(computeProfileEntity.getNumCoresPerSocket());
            provisioningStatusData.setPendingComputeProfileNumCpus(computeProfileEntity.getNumCpus());
            provisioningStatusData.setPendingComputeProfileRamMb(computeProfileEntity.getRamMb());
        }
    }

    /**
     * Writes provisioning settings from a create request into the stored pool, chosen by the pool
     * source being written.
     */
    public static class DesktopPoolProvisioningStatusDataCreateTransform
            extends AbstractWriteOnlyMultiAttrTransform<DesktopPoolCreateSpec.DesktopPoolProvisioningSettings> {
        public DesktopPoolProvisioningStatusDataCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, DesktopPoolCreateSpec.DesktopPoolProvisioningSettings provisioningSettings) {
            // Nothing is written for null settings or an AWS core pool, so those never reach the
            // switch default and its exception.
            if (provisioningSettings == null || po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE) == DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
                return;
            }
            switch (po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE)) {
                // vCenter pools store the template and the current image stream and tag directly,
                // without going through the pending image path.
                case VIRTUAL_CENTER:
                    po.set(DesktopPoolEntityDefinition.VM_TEMPLATE_ID_WRITE, provisioningSettings.getVmTemplateId());
                    po.set(DesktopPoolEntityDefinition.CURRENT_IM_STREAM_ID, provisioningSettings.getImStreamId());
                    po.set(DesktopPoolEntityDefinition.CURRENT_IM_TAG_ID, provisioningSettings.getImTagId());
                    break;
                case INSTANT_CLONE:
                    // A new instant clone pool is marked as an initial publish, and its chosen
                    // parent VM and snapshot are recorded as the pending image.
                    po.set(DesktopPoolEntityDefinition.IC_OPERATION_TYPE, DesktopPoolEnums.DesktopPoolInstantCloneOperation.INITIAL_PUBLISH);
                    populateICPendingImageData(po, provisioningSettings.getParentVmId(),
                            provisioningSettings.getSnapshotId(),
                            provisioningSettings.getBaseSnapshotId(),
                            provisioningSettings.getBaseSnapshotPath(),
                            provisioningSettings.getImStreamId(),
                            provisioningSettings.getImTagId());
                    break;
                // Any other source is rejected with the automated-pool-required error.
                default:
                    throw new UnexpectedServerException("inventory.desktop-pool.type.automated.required.error", null);
            }
        }
    }

    /**
     * Update counterpart of the create transform. It has no AWS core early return, so an AWS core
     * source with non-null settings reaches the default branch and throws.
     */
    public static class DesktopPoolProvisioningStatusDataUpdateTransform
            extends AbstractWriteOnlyMultiAttrTransform<DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings> {
        public DesktopPoolProvisioningStatusDataUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings) {
            if (provisioningSettings == null) {
                return;
            }
            switch (po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE)) {
                case VIRTUAL_CENTER:
                    po.set(DesktopPoolEntityDefinition.VM_TEMPLATE_ID_WRITE, provisioningSettings.getVmTemplateId());
                    po.set(DesktopPoolEntityDefinition.CURRENT_IM_STREAM_ID, provisioningSettings.getImStreamId());
                    po.set(DesktopPoolEntityDefinition.CURRENT_IM_TAG_ID, provisioningSettings.getImTagId());
                    break;
                case INSTANT_CLONE:
                    // Instant clone pools change the pending image only when infrastructure change
                    // is enabled; otherwise the update writes nothing here.
                    if (provisioningSettings.isEnableInfrastructureChange()) {
                        po.set(DesktopPoolEntityDefinition.IC_OPERATION_TYPE, DesktopPoolEnums.DesktopPoolInstantCloneOperation.INFRASTRUCTURE_CHANGE);
                        populateICPendingImageData(po, provisioningSettings.getParentVmId(),
                                provisioningSettings.getSnapshotId(),
                                provisioningSettings.getBaseSnapshotId(),
                                provisioningSettings.getBaseSnapshotPath(),
                                provisioningSettings.getImStreamId(),
                                provisioningSettings.getImTagId());
                    }
                    break;
                default:
                    throw new UnexpectedServerException("inventory.desktop-pool.type.automated.required.error", null);
            }
        }
    }

    /**
     * Records a new pending parent image on the stored object. It stamps the operation start time
     * with the current time and resolves the parent VM through that vCenter's cache to store its
     * instance UUID and path. It then writes the ids, snapshot data, and image stream and tag, and
     * resets progress to 0, state to PENDING_PUBLISH and error to null.
     */
    public static void populateICPendingImageData(DALObjectStore.DALPartialObject po, String parentVMId, Integer snapshotId, String baseSnapshotId, String baseSnapshotPath, String imStreamId, String imTagId) {
        // The start time is set before the lookup, so if the UUID check below throws, this write
        // has already been made on po.
        po.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME, new Date());
        String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
        // With no vCenter DN, or with the parent VM absent from the cache, the instance UUID and
        // path are skipped but the ids below are still written.
        if (vcDn != null) {
            String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
            VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);
            CachedVirtualMachine cachedVirtualMachine = vcCachingManager.getVirtualMachine(parentVMId);
            if (cachedVirtualMachine != null) {
                String parentVmInstanceUUID = cachedVirtualMachine.getConfigInstanceUuid();
                // A cached VM with no instance UUID aborts the whole call with an error that names
                // parent_vm_id.
                if (parentVmInstanceUUID == null) {
                    Object[] parentVMIdArgs = {"parent_vm_id"};
                    throw new UnexpectedServerException("inventory.desktop-pool.parent_vm_id.instance.uuid.find.error", parentVMIdArgs, null);
                }
                po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_INSTANCE_UUID, parentVmInstanceUUID);
                String vmPath = cachedVirtualMachine.getFullVcPath();
                // The path is optional; a null path is not written.
                if (vmPath != null) {
                    po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_PATH, vmPath);
                }
            }
        }
        po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID, parentVMId);
        po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_ID, snapshotId);
        po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID, baseSnapshotId);
        po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH, baseSnapshotPath);
        po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS, 0);
        po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE, InventoryEnums.InstantClonePendingImageState.PENDING_PUBLISH.toString());
        po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR, null);
        po.set(DesktopPoolEntityDefinition.PENDING_IM_STREAM_ID, imStreamId);
        po.set(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID, imTagId);
    }
}
