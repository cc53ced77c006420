/*
 * Adapts stored farm entity attributes to and from the REST farm model through small DAL transform
 * classes, each bound to the entity attributes passed to its constructor. Read transforms take a
 * DALPartialObject and build one model value from several stored attributes, sometimes asking the
 * vCenter cache or the pool resource tracker to turn stored paths or ids into object ids and
 * names. Write transforms take one value from a create or update spec and spread it over several
 * stored attributes. They often choose what to write from another attribute already set on the
 * same object, such as the naming method, the custom script flag or a timeout policy, so that
 * attribute must be present before they run. Shared static helpers, generic over subtypes of the
 * model classes, fill load balancer, provisioning status and maintenance data.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.daas.cloneprep.service.CustomizationStrategy;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.coreadmin.vccache.CachedResourcePool;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.generic.cpcache.PoolResourceTrackerHelper;
import com.solbevo.vdi.generic.model.NetworkDetails;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo;
import com.solbevo.vdi.rest.inventory.model.CPFarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Entity attribute transforms for {@link CPFarmEntityDefinition Generic Farm attributes}.
 */
public class GenericFarmAttrTransforms {
    /**
     * Constructor.
     */
    private GenericFarmAttrTransforms() {
        // The class only holds nested transforms and static helpers, so the private constructor
        // throws to stop instances from being created even by reflection.
        throw new IllegalStateException("Generic Farm attribute transforms class");
    }

    // Begin Read Transforms

    static class FarmLoadBalancerSettingsReadTransform
            extends AbstractReadOnlyMultiAttrTransform<CPFarmInfo.CPRDSHLoadBalancerSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public FarmLoadBalancerSettingsReadTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Always returns a new settings object. The connecting session threshold, load index
         * threshold and load index flag are copied whatever the custom script flag says, while the
         * resource-based thresholds are filled only when that flag is null or false. With the flag
         * true, this method never sets those thresholds.
         */
        @Override
        public CPFarmInfo.CPRDSHLoadBalancerSettings get(DALObjectStore.DALPartialObject po) {
            Boolean customScriptInUse = po.get(CPFarmEntityDefinition.CUSTOM_SCRIPT_IN_USE);

            CPFarmInfo.CPRDSHLoadBalancerSettings loadBalancerSettings = new CPFarmInfo.CPRDSHLoadBalancerSettings();
            loadBalancerSettings.setConnectingSessionThreshold(po.get(CPFarmEntityDefinition.CONNECTING_SESSION_THRESHOLD));
            loadBalancerSettings.setLoadIndexThreshold(po.get(CPFarmEntityDefinition.LOAD_INDEX_THRESHOLD));
            loadBalancerSettings.setLoadIndexLbEnabled(po.get(CPFarmEntityDefinition.LOAD_INDEX_LB_ENABLED));
            // A missing flag counts as not in use, so farms without the attribute still report
            // their resource thresholds.
            if (customScriptInUse == null || !customScriptInUse) {
                populateRDSHLoadBalancerSettings(po, loadBalancerSettings);
            }

            return loadBalancerSettings;
        }
    }

    /**
     * Copies five thresholds and the include-session-count flag straight from the stored
     * attributes with no conversion, passing each stored value, null included, to its setter
     * unchanged. The type parameter lets any CPRDSHLoadBalancerSettings subclass be filled.
     */
    static <T extends CPFarmInfo.CPRDSHLoadBalancerSettings> void populateRDSHLoadBalancerSettings(
            DALObjectStore.DALPartialObject po, T value) {
        value.setCpuThreshold(po.get(CPFarmEntityDefinition.CPU_THRESHOLD));
        value.setDiskQueueLengthThreshold(po.get(CPFarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD));
        value.setDiskWriteLatencyThreshold(po.get(CPFarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD));
        value.setDiskReadLatencyThreshold(po.get(CPFarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD));
        value.setMemoryThreshold(po.get(CPFarmEntityDefinition.MEMORY_THRESHOLD));
        value.setIncludeSessionCount(po.get(CPFarmEntityDefinition.INCLUDE_SESSION_COUNT));
    }

    /**
     * Reads the farm's provisioning state into a fresh CPFarmProvisioningStatusData and leaves all
     * the work to populateProvisioningStatusData, which in turn fills the maintenance schedule.
     */
    static class FarmProvisioningStatusDataReadTransform
            extends AbstractReadOnlyMultiAttrTransform<CPFarmInfo.CPFarmProvisioningStatusData> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public FarmProvisioningStatusDataReadTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public CPFarmInfo.CPFarmProvisioningStatusData get(DALObjectStore.DALPartialObject po) {
            final CPFarmInfo.CPFarmProvisioningStatusData provisioningStatusData =
                    new CPFarmInfo.CPFarmProvisioningStatusData();

            populateProvisioningStatusData(provisioningStatusData, po);

            return provisioningStatusData;
        }
    }

    /**
     * Fills the provisioning error, the current operation, the pending image and the maintenance
     * data on the given status object. Stored times come in two forms: the last error time is a
     * Long of seconds, while the operation start time is a Date. Both are converted to epoch
     * milliseconds for the model.
     */
    static <T extends CPFarmInfo.CPFarmProvisioningStatusData> void populateProvisioningStatusData(T status,
            DALObjectStore.DALPartialObject po) {
        // last error seconds from UNIXTIME -> milliseconds
        final Long provErrorSeconds =
                po.get(CPFarmEntityDefinition.LAST_PROVISIONING_ERROR_TIME);
        // Zero or negative seconds are treated as no error and leave the time unset. Example: a
        // stored 1700000000 seconds becomes 1700000000000 milliseconds.
        if ((provErrorSeconds != null) && (provErrorSeconds > 0)) {
            status.setLastProvisioningErrorTime(provErrorSeconds.longValue() * 1000);
        }

        // The stored error text is XML-unescaped before it reaches the model, so &amp; becomes &,
        // and a null stored value stays null. The pending image error below goes the other way and
        // is escaped.
        final String normalizedProvError = StringEscapeUtils.unescapeXml(po.get(CPFarmEntityDefinition.LAST_PROVISIONING_ERROR));
        status.setLastProvisioningError(normalizedProvError);

        // Task
        status.setOperation(po.get(CPFarmEntityDefinition.OPERATION_TYPE));

        final Date startTimeDate = po.get(CPFarmEntityDefinition.OPERATION_START_TIME);
        if (startTimeDate != null) {
            // the farm task start time from Date -> milliseconds
            status.setOperationTime(startTimeDate.getTime());
        }

        final String pendingParentImageState =
                po.get(CPFarmEntityDefinition.PENDING_IMAGE_STATE);
        // A null or blank state leaves the pending image state unset rather than being handed to
        // PendingImageState.getValueOf.
        if (!RestStringUtils.isBlank(pendingParentImageState)) {
            status.setPendingImageState(InventoryEnums.PendingImageState.getValueOf(pendingParentImageState));
        }

        status.setPendingImageProgress(po.get(CPFarmEntityDefinition.PENDING_IMAGE_PROGRESS));

        // escapeXml10 turns markup characters into entities, for example < into &lt;, and returns
        // null for a null stored error.
        final String escapePendingError =
                StringEscapeUtils.escapeXml10(po.get(CPFarmEntityDefinition.PENDING_IMAGE_ERROR));
        status.setPendingImageError(escapePendingError);

        final String pendingImageMoid = po.get(CPFarmEntityDefinition.PENDING_IMAGE_ID);
        final String pendingSnapshotMoid =
                po.get(CPFarmEntityDefinition.PENDING_IMAGE_SNAPSHOT_ID);

        // The image and snapshot ids are exposed only as a pair. If either one is null, neither is
        // set, so the model never carries an image id without its snapshot id.
        if ((pendingImageMoid != null) && (pendingSnapshotMoid != null)) {
            status.setPendingImageId(pendingImageMoid);
            status.setPendingImageSnapshotId(pendingSnapshotMoid);
        }

        status.setPendingImStreamId(po.get(CPFarmEntityDefinition.PENDING_IM_STREAM_ID));
        status.setPendingImTagId(po.get(CPFarmEntityDefinition.PENDING_IM_TAG_ID));

        populateScheduleMaintenanceData(status, po);
    }

    /**
     * Builds the schedule settings object up front, but attaches it only when the stored operation
     * is RECURRING_SCHEDULED_MAINTENANCE or CANCEL_SCHEDULED_MAINTENANCE. For any other operation,
     * or a null one, the new object is discarded and the status keeps whatever schedule settings
     * it already had.
     */
    static <T extends CPFarmInfo.CPFarmProvisioningStatusData> void populateScheduleMaintenanceData(T status,
            DALObjectStore.DALPartialObject po) {
        final CPFarmInfo.ScheduleMaintenanceSettings scheduledMaintenanceSettings =
                new CPFarmInfo.ScheduleMaintenanceSettings();

        final FarmEnums.FarmOperation operation = po.get(CPFarmEntityDefinition.OPERATION_TYPE);
        // equals is called on the enum constant, so a null OPERATION_TYPE simply fails both tests
        // instead of throwing.
        if (FarmEnums.FarmOperation.RECURRING_SCHEDULED_MAINTENANCE.equals(operation)
                || FarmEnums.FarmOperation.CANCEL_SCHEDULED_MAINTENANCE.equals(operation)) {
            final Date nextScheduleTime =
                    po.get(CPFarmEntityDefinition.OPERATION_START_TIME);
            if (nextScheduleTime != null) {
                scheduledMaintenanceSettings.setStartTime(nextScheduleTime.getTime());
            }

            // The stored mode is compared as a string with the IMMEDIATE constant's name, so only
            // an exact match sets the flag. A null value or any other mode yields false.
            scheduledMaintenanceSettings.setImmediateMaintenanceScheduled(
                    FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE.name()
                            .equals(po.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_MODE)));

            scheduledMaintenanceSettings.setLogoffPolicy(po.get(CPFarmEntityDefinition.OPERATION_LOGOFF_POLICY));

            scheduledMaintenanceSettings.setStopOnFirstError(po.get(CPFarmEntityDefinition.OPERATION_STOP_ON_ERROR));

            // The recurring block is built only when a maintenance period is stored. A one-off
            // schedule therefore carries the start time, immediate flag, logoff policy and
            // stop-on-error flag, but no recurring settings are set on it.
            if (po.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_PERIOD) != null) {
                CPFarmInfo.RecurringMaintenanceSettings farmRecurringMaintenanceSettings =
                        new CPFarmInfo.RecurringMaintenanceSettings();
                farmRecurringMaintenanceSettings.setMaintenancePeriod(po.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_PERIOD));

                // Start Time
                final String startTime =
                        po.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_START_TIME);
                if (startTime != null) {
                    // LocalTime.parse expects ISO time-of-day text, so a stored "13:30" becomes
                    // 13:30. Text that does not match that format throws DateTimeParseException
                    // out of the read.
                    LocalTime time = LocalTime.parse(startTime);
                    farmRecurringMaintenanceSettings.setStartTime(time);
                }

                // Start Index
                farmRecurringMaintenanceSettings.setStartIndex(po.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_START_INDEX));

                // Maintenance period frequency
                farmRecurringMaintenanceSettings.setMaintenancePeriodFrequency(po.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_PERIOD_FREQUENCY));

                scheduledMaintenanceSettings.setRecurringMaintenanceSettings(farmRecurringMaintenanceSettings);
            }

            status.setScheduleMaintenanceSettings(scheduledMaintenanceSettings);
        }
    }

    /**
     * Pairs with SessionTimeoutPolicyWriteTransform, which stores -1 for DEFAULT and 0 for NEVER,
     * so a round trip returns the same policy. The stored value must be present, because intValue
     * is called on it directly and a null value throws NullPointerException.
     */
    static class SessionTimeoutPolicyReadTransform
            extends AbstractReadOnlyMultiAttrTransform<InventoryEnums.SessionTimeoutPolicy> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public SessionTimeoutPolicyReadTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @SuppressWarnings("boxing")
        @Override
        public InventoryEnums.SessionTimeoutPolicy get(DALObjectStore.DALPartialObject po) {
            // A stored value of 0 means never; any other value maps to DEFAULT.
            // The value itself is handled separately - see timeout property
            return (po.get(CPFarmEntityDefinition.SESSION_TIMEOUT).intValue() == 0)
                    ? InventoryEnums.SessionTimeoutPolicy.NEVER
                    : InventoryEnums.SessionTimeoutPolicy.DEFAULT;
        }
    }

    /**
     * Read-write transform for one VM count. A set writes the same value into the minimum,
     * headroom and maximum counts, so after a set of 5 all three stored counts are 5 and a get
     * returns 5. If the counts were stored as different values elsewhere, only the maximum is
     * reported.
     */
    static class VMCountsTransform extends AbstractTransform<Integer> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in
         *                    this array.
         */
        public VMCountsTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public Integer get(DALObjectStore.DALPartialObject po) {
            // Only use MAX value for reading
            return po.get(CPFarmEntityDefinition.MAX_RDS_SERVERS);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, Integer value) {
            // Update all 3 of these at the same time via this API
            po.set(CPFarmEntityDefinition.MIN_RDS_SERVERS, value);
            po.set(CPFarmEntityDefinition.RDS_SERVER_HEADROOM_COUNT, value);
            po.set(CPFarmEntityDefinition.MAX_RDS_SERVERS, value);
        }
    }

    /**
     * DAL transform for the farm source.
     */
    public static class FarmSourceTransform
            extends AbstractReadOnlySingleAttrTransform<FarmEnums.FarmSource, Integer> {
        /**
         * Constructor.
         *
         * @param storedAttr any entity attributes referred to by this transform.
         */
        public FarmSourceTransform(AttrDefn<Integer> storedAttr) {
            super(storedAttr);
        }

        /**
         * Maps the stored server pool type integer to a farm source: the AUTOMATED_IC,
         * AUTOMATED_LC and AWS pool type values give INSTANT_CLONE, PRISM and AWS_CORE. The manual
         * value, the AUTOMATED_FC value and any unknown number all return null, the same as a null
         * stored value, so the result cannot tell these cases apart.
         */
        @Override
        protected FarmEnums.FarmSource get(Integer storedValue) {
            if (storedValue == null) {
                return null;
            }

            // equals compares the boxed values, so the match does not depend on Integer caching
            // the way == would.
            if (storedValue.equals(CPFarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVER_POOL_TYPE.getValue())) {
                return FarmEnums.FarmSource.INSTANT_CLONE;
            } else if (storedValue.equals(CPFarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVER_POOL_TYPE.getValue())) {
                return FarmEnums.FarmSource.PRISM;
            } else if (storedValue.equals(CPFarmEntityDefinition.FarmServerPoolTypeEnum.AWS_FARM_SERVER_POOL_TYPE.getValue())) {
                return FarmEnums.FarmSource.AWS_CORE;
            }

            return null;
        }
    }

    /**
     * DAL transform for the farm naming method.
     */
    static class NamingMethodTransform
            extends AbstractReadOnlySingleAttrTransform<InventoryEnums.NamingMethod, String> {
        /**
         * Constructor.
         *
         * @param storedAttr any entity attributes referred to by this transform.
         */
        public NamingMethodTransform(AttrDefn<String> storedAttr) {
            super(storedAttr);
        }

        /**
         * Only the presence of a stored pattern matters. Any non-null string, even an empty one,
         * gives PATTERN.
         */
        @Override
        protected InventoryEnums.NamingMethod get(String storedValue) {
            // If the pattern is NULL, the namingMethod is SPECIFIED
            return (storedValue == null) ? InventoryEnums.NamingMethod.SPECIFIED : InventoryEnums.NamingMethod.PATTERN;
        }
    }

    /**
     * Turns the stored VM folder path into the id of its datacenter by asking VirtualCenterUtil to
     * resolve the path against the vCenter named in the farm's virtual center DN. The DN is first
     * reduced to its object id through the LDAP store factory. A blank folder path or a missing DN
     * returns null without touching the vCenter lookup.
     */
    static class DatacenterIdTransform
            extends AbstractReadOnlyMultiAttrTransform<String> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in
         *                    this
         *                    array.
         */
        public DatacenterIdTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public String get(DALObjectStore.DALPartialObject po) {
            String vmFolderPath = po.get(CPFarmEntityDefinition.VM_FOLDER_PATH);
            if (!RestStringUtils.isBlank(vmFolderPath)) {
                String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
                if (vcDn != null) {
                    String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                    return VirtualCenterUtil.getDatacenterMoidBySubpath(vcCn, vmFolderPath);
                }
            }

            return null;
        }
    }

    /**
     * DAL transform for the farm image source.
     */
    static class FarmImageSourceTransform
            extends AbstractReadOnlyMultiAttrTransform<InventoryEnums.ImageSource> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public FarmImageSourceTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Reports VIRTUAL_CENTER (or null for AWS_CORE and PRISM sources) when there is no current
         * image stream and either an image id is set or no stream is pending; every other
         * combination is treated as IMAGE_CATALOG.
         */
        @Override
        public InventoryEnums.ImageSource get(DALObjectStore.DALPartialObject po) {
            // The source is read up front, but it only affects the result in the branch below
            // where no current stream is stored.
            FarmEnums.FarmSource farmSource = po.get(CPFarmEntityDefinition.SOURCE);

            // Example: no current stream DN, a pending stream DN and no image id gives
            // IMAGE_CATALOG. No current and no pending stream gives VIRTUAL_CENTER for an
            // INSTANT_CLONE farm. Any current stream DN goes straight to IMAGE_CATALOG, whatever
            // the source.
            if (po.get(CPFarmEntityDefinition.CURRENT_IM_STREAM_DN) == null &&
                    (po.get(CPFarmEntityDefinition.IMAGE_ID) != null || po.get(CPFarmEntityDefinition.PENDING_IM_STREAM_DN) == null)) {
                if (FarmEnums.FarmSource.AWS_CORE.equals(farmSource) || FarmEnums.FarmSource.PRISM.equals(farmSource)) {
                    return null;
                }
                // No current image stream and none pending --> VIRTUAL_CENTER
                return InventoryEnums.ImageSource.VIRTUAL_CENTER;
            }

            return InventoryEnums.ImageSource.IMAGE_CATALOG;
        }
    }

    /**
     * Finds the MOID of the folder that holds the farm's VMs. The last segment of the stored path
     * is dropped, and the parent path that remains is compared, ignoring case, with each cached
     * folder's full vCenter path; the first match wins. Example: a stored /dc1/vm/farms/rds is
     * matched as /dc1/vm/farms.
     */
    static class VMFolderIdReadTransform extends AbstractReadOnlyMultiAttrTransform<String> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in
         *                    this
         *                    array.
         */
        public VMFolderIdReadTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public String get(DALObjectStore.DALPartialObject po) {
            String vmFolderPathStored = po.get(CPFarmEntityDefinition.VM_FOLDER_PATH);
            // return null if null or empty string
            if (RestStringUtils.isBlank(vmFolderPathStored)) {
                return null;
            }
            // A path with no slash has no parent to match and returns null. A path whose only
            // slash is the first character, such as /rds, leaves an empty parent, which matches
            // only a folder whose full path is empty.
            int indexVmFolderPath = vmFolderPathStored.lastIndexOf('/');
            if (indexVmFolderPath < 0) {
                return null;
            }
            String vmFolderPath = vmFolderPathStored.substring(0, indexVmFolderPath);
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null) {
                String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                // The DN's object id names the VcCachingManager instance to use, so the folders
                // searched belong to the farm's own vCenter.
                VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);
                List<String> folderMoids = vcCachingManager.getFolderMoids();
                // A null or empty folder list returns null without streaming. If no folder path
                // matches, orElse also gives null.
                if (!CollectionUtils.isEmpty(folderMoids)) {
                    return vcCachingManager.getFolderMoids().stream().
                            filter(moid -> vmFolderPath.equalsIgnoreCase(
                                    vcCachingManager.getFolder(moid).getFullVcPath())).
                            findFirst().orElse(null);
                }
            }
            return null;
        }
    }

    /**
     * DAL transform to return the Resource Pool MOID
     */
    static class ResourceGroupIdReadTransform
            extends AbstractReadOnlyMultiAttrTransform<String> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in
         *                    this
         *                    array.
         */
        public ResourceGroupIdReadTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Resolves the stored resource pool path to the MOID of the cached pool through the
         * VcCachingManager of the farm's vCenter. A path the cache does not know gives null.
         */
        @Override
        public String get(DALObjectStore.DALPartialObject po) {
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            String resourcePoolPathStored = po.get(InventoryEntityDefinition.RESOURCE_POOL_PATH);

            // Both checks run before any cache access, so a record with a blank path or no vCenter
            // DN never reaches getObjectId or VcCachingManager.getInstance.
            if (RestStringUtils.isBlank(resourcePoolPathStored) || Objects.isNull(vcDn)) {
                return null;
            }

            String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
            VcCachingManager vcCachingManager = VcCachingManager.getInstance(vcCn);

            CachedResourcePool cachedResourcePool = vcCachingManager.getResourcePoolByPath(resourcePoolPathStored);

            if (cachedResourcePool != null) {
                return cachedResourcePool.getMoid();
            }

            return null;
        }
    }

    /**
     * DAL transform to return the full path of cluster or host
     */
    static class HostOrClusterPathTransform
            extends AbstractReadOnlyMultiAttrTransform<String> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in
         *                    this
         *                    array.
         */
        public HostOrClusterPathTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Derives the host or cluster path from the first stored datastore path only; any other
         * datastores in the list are not consulted. The result is null when the DN is missing,
         * when the list is null or empty, or when no compute resource is found for that datastore
         * path.
         */
        @SuppressWarnings("unchecked")
        @Override
        public String get(DALObjectStore.DALPartialObject po) {
            List<String> datastores = po.get(CPFarmEntityDefinition.DATASTORE_PATH);
            String hostOrClusterId = null;
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            if (vcDn != null && datastores != null && !datastores.isEmpty()) {
                String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                String daList = datastores.get(0);
                CachedComputeResource cachedComputeResource =
                        VirtualCenterUtil.getHostOrClusterByDatastorePath(vcCn, daList);
                if (cachedComputeResource != null) {
                    hostOrClusterId =
                            VirtualCenterUtil.getHostOrClusterByDatastorePath(vcCn, daList)
                                    .getFullVcPath();
                }
            }
            return hostOrClusterId;
        }
    }

    /**
     * DAL Write transform for disconnect session timeout policy.
     */
    static class DisconnectedSessionTimeoutCreateTransform
            extends AbstractWriteOnlyMultiAttrTransform<Integer> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in
         *                    this
         *                    array.
         */
        public DisconnectedSessionTimeoutCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /*
        The value stored in the storedValue (disconnectSessionTimeout) is dependent on enum value of disconnectSessionTimeoutPolicy
            - if policy is NEVER, value should be 0
            - if policy if IMMEDIATELY, value should be -1
            - if policy is AFTER, disconnectSessionTimeout should have the value (in minute)
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po, Integer value) {
            // The policy is read from the same partial object, so
            // DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE must be set before this transform runs. A
            // null policy makes the switch throw NullPointerException.
            final InventoryEnums.DisconnectedSessionTimeoutPolicy policy =
                    po.get(CPFarmEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE);

            switch (policy) {
                case IMMEDIATELY:
                    po.set(CPFarmEntityDefinition.DISCONNECT_SESSION_TIMEOUT_STORED, -1);
                    break;
                case NEVER:
                    po.set(CPFarmEntityDefinition.DISCONNECT_SESSION_TIMEOUT_STORED, 0);
                    break;
                case AFTER:
                    // Only AFTER stores the caller's minutes. For example, AFTER with 30 stores
                    // 30, while IMMEDIATELY with 30 still stores -1 and drops the 30.
                    po.set(CPFarmEntityDefinition.DISCONNECT_SESSION_TIMEOUT_STORED, value);
                    break;
                // A policy constant that has no case here writes nothing and leaves the stored
                // timeout as it was.
                default:
                    break;
            }
        }
    }

    /**
     * DAL Write transform for empty session timeout policy.
     */
    static class EmptySessionTimeoutCreateTransform
            extends AbstractWriteOnlyMultiAttrTransform<Integer> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in
         *                    this
         *                    array.
         */
        public EmptySessionTimeoutCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Uses the same encoding as the disconnected session timeout: NEVER stores 0, IMMEDIATE
         * stores -1, AFTER stores the given minutes, and any other constant writes nothing.
         * EMPTY_SESSION_TIMEOUT_POLICY_CREATE must already be on the object, because a null policy
         * throws NullPointerException at the switch.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po, Integer value) {
            final InventoryEnums.EmptySessionTimeoutPolicy policy =
                    po.get(CPFarmEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_CREATE);

            switch (policy) {
                case NEVER:
                    po.set(CPFarmEntityDefinition.EMPTY_SESSION_TIMEOUT_STORED, 0);
                    break;
                case IMMEDIATE:
                    po.set(CPFarmEntityDefinition.EMPTY_SESSION_TIMEOUT_STORED, -1);
                    break;
                case AFTER:
                    po.set(CPFarmEntityDefinition.EMPTY_SESSION_TIMEOUT_STORED, value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * DAL Write transform for prelaunch session timeout policy.
     */
    static class PreLaunchSessionTimeoutCreateTransform
            extends AbstractWriteOnlyMultiAttrTransform<Integer> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in
         *                    this
         *                    array.
         */
        public PreLaunchSessionTimeoutCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, Integer value) {
            // Unlike the other two create transforms, this one tests the policy with == instead of
            // a switch. A null policy is therefore accepted and takes the non-NEVER branch.
            final InventoryEnums.PreLaunchSessionTimeoutPolicy policy =
                    po.get(CPFarmEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE);

            // 0 if preLaunchTimeoutPolicy is NEVER,
            // otherwise the given value, defaulting to 10
            if (InventoryEnums.PreLaunchSessionTimeoutPolicy.NEVER == policy) {
                po.set(CPFarmEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_STORED, 0);
            } else {
                // Example: AFTER with a null value stores 10, AFTER with 25 stores 25, and NEVER
                // with 25 stores 0.
                po.set(CPFarmEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_STORED,
                        value == null ? 10 : value);
            }
        }
    }

    /**
     * DAL update transform for the session timeout policy and session timeout.
     */
    static class SessionTimeoutPolicyWriteTransform
            extends AbstractWriteOnlyMultiAttrTransform<InventoryEnums.SessionTimeoutPolicy> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in
         *                    this
         *                    array.
         */
        public SessionTimeoutPolicyWriteTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Writes the one SESSION_TIMEOUT attribute that SessionTimeoutPolicyReadTransform reads
         * back, where -1 returns DEFAULT and 0 returns NEVER. Any constant without its own case
         * clears the attribute to null. A null policy throws NullPointerException at the switch.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po, InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy) {
            switch (sessionTimeoutPolicy) {
                case DEFAULT: // set the session timeout to -1 (default)
                    po.set(CPFarmEntityDefinition.SESSION_TIMEOUT, -1);
                    break;
                case NEVER: // set the session timeout to 0 (never)
                    po.set(CPFarmEntityDefinition.SESSION_TIMEOUT, 0);
                    break;
                default:
                    po.set(CPFarmEntityDefinition.SESSION_TIMEOUT, null);
                    break;
            }
        }
    }

    /**
     * DAL create transform for the farm load balancer settings.
     */
    static class FarmLoadBalancerSettingsWriteTransform extends
            AbstractWriteOnlyMultiAttrTransform<CPFarmCreateSpec.RDSHLoadBalancerSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public FarmLoadBalancerSettingsWriteTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * With the custom script flag true, the spec's resource thresholds are ignored and stored
         * as 0 and false; for example, a spec CPU threshold of 80 still stores 0. The read
         * transform then leaves these thresholds unreported. The connecting session and load index
         * values are written in both branches, so the spec must be non-null even when custom
         * scripts are in use.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po, CPFarmCreateSpec.RDSHLoadBalancerSettings value) {
            Boolean customScriptInUse = po.get(CPFarmEntityDefinition.CUSTOM_SCRIPT_IN_USE);
            // A null flag counts as false, the same rule the read transform applies.
            boolean isCustomAdapterSettingsInUse = (customScriptInUse != null) && customScriptInUse;

            if (isCustomAdapterSettingsInUse) {
                po.set(CPFarmEntityDefinition.INCLUDE_SESSION_COUNT, false);
                po.set(CPFarmEntityDefinition.CPU_THRESHOLD, 0);
                po.set(CPFarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD, 0);
                po.set(CPFarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD, 0);
                po.set(CPFarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD, 0);
                po.set(CPFarmEntityDefinition.MEMORY_THRESHOLD, 0);
            } else {
                po.set(CPFarmEntityDefinition.INCLUDE_SESSION_COUNT, value.getIncludeSessionCount());
                po.set(CPFarmEntityDefinition.CPU_THRESHOLD, value.getCpuThreshold());
                po.set(CPFarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD, value.getDiskQueueLengthThreshold());
                po.set(CPFarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD, value.getDiskWriteLatencyThreshold());
                po.set(CPFarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD, value.getDiskReadLatencyThreshold());
                po.set(CPFarmEntityDefinition.MEMORY_THRESHOLD, value.getMemoryThreshold());
            }

            po.set(CPFarmEntityDefinition.CONNECTING_SESSION_THRESHOLD, value.getConnectingSessionThreshold());
            po.set(CPFarmEntityDefinition.LOAD_INDEX_THRESHOLD, value.getLoadIndexThreshold());
            po.set(CPFarmEntityDefinition.LOAD_INDEX_LB_ENABLED, value.isLoadIndexLbEnabled());
        }
    }

    /**
     * DAL update transform for the farm load balancer settings.
     */
    static class FarmLoadBalancerSettingsUpdateTransform extends
            AbstractWriteOnlyMultiAttrTransform<CPFarmUpdateSpec.RDSHLoadBalancerSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public FarmLoadBalancerSettingsUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Follows the same rules as the create transform, but takes the update spec. Every listed
         * attribute is written on each call, so whatever the spec's getters return, null included,
         * replaces the stored value instead of being skipped.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po, CPFarmUpdateSpec.RDSHLoadBalancerSettings value) {
            Boolean customScriptInUse = po.get(CPFarmEntityDefinition.CUSTOM_SCRIPT_IN_USE);
            boolean isCustomAdapterSettingsInUse = (customScriptInUse != null) && customScriptInUse;

            if (isCustomAdapterSettingsInUse) {
                po.set(CPFarmEntityDefinition.INCLUDE_SESSION_COUNT, false);
                po.set(CPFarmEntityDefinition.CPU_THRESHOLD, 0);
                po.set(CPFarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD, 0);
                po.set(CPFarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD, 0);
                po.set(CPFarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD, 0);
                po.set(CPFarmEntityDefinition.MEMORY_THRESHOLD, 0);
            } else {
                po.set(CPFarmEntityDefinition.INCLUDE_SESSION_COUNT, value.getIncludeSessionCount());
                po.set(CPFarmEntityDefinition.CPU_THRESHOLD, value.getCpuThreshold());
                po.set(CPFarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD, value.getDiskQueueLengthThreshold());
                po.set(CPFarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD, value.getDiskWriteLatencyThreshold());
                po.set(CPFarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD, value.getDiskReadLatencyThreshold());
                po.set(CPFarmEntityDefinition.MEMORY_THRESHOLD, value.getMemoryThreshold());
            }

            po.set(CPFarmEntityDefinition.CONNECTING_SESSION_THRESHOLD, value.getConnectingSessionThreshold());
            po.set(CPFarmEntityDefinition.LOAD_INDEX_THRESHOLD, value.getLoadIndexThreshold());
            po.set(CPFarmEntityDefinition.LOAD_INDEX_LB_ENABLED, value.getLoadIndexLbEnabled());
        }
    }

    /**
     * DAL create transform for the farm customization settings.
     */
    static class CustomizationScriptSettingsCreateTransform extends
            AbstractWriteOnlyMultiAttrTransform<CPFarmCreateSpec.CustomizationSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public CustomizationScriptSettingsCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Writes the AD placement, domain account, priming account and compute profile attributes,
         * maps the customization type to a strategy name, and finally stores the power-off and
         * post-sync scripts through handleScriptSettings. A null settings object writes nothing at
         * all.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po, CPFarmCreateSpec.CustomizationSettings customizationSettings) {
            if (customizationSettings == null) {
                return;
            }

            po.set(CPFarmEntityDefinition.AD_CONTAINER_RDN, customizationSettings.getAdContainerRdn());
            po.set(CPFarmEntityDefinition.AD_SITE_NAME, customizationSettings.getAdSiteName());
            po.set(CPFarmEntityDefinition.PRIMING_COMPUTER_ACCOUNT, customizationSettings.getPrimingComputerAccount());
            po.set(CPFarmEntityDefinition.DOMAIN_ACCOUNT_ID, customizationSettings.getDomainAccountId());
            po.set(CPFarmEntityDefinition.COMPUTE_PROFILE_ID, customizationSettings.getComputeProfileId());

            // Only SYS_PREP selects SYSPREP_DOMAIN_JOIN; any other type, null included, stores
            // CLONEPREP. The strategy is stored by its enum name in the pending strategy
            // attribute.
            String customStrategy = (customizationSettings.getCustomizationType() == FarmEnums.FarmCustomizationType.SYS_PREP)
                    ? CustomizationStrategy.SYSPREP_DOMAIN_JOIN.name()
                    : CustomizationStrategy.CLONEPREP.name();
            po.set(CPFarmEntityDefinition.PENDING_CUSTOMIZATION_STRATEGY, customStrategy);
            po.set(CPFarmEntityDefinition.REUSE_PREEXISTING_ACCOUNTS, customizationSettings.isReusePreExistingAccounts());

            // The customization spec id is written only when present, so a request without one
            // leaves CUSTOM_SPEC_ID unchanged. The other fields are written even when they are
            // null.
            if (customizationSettings.getSysprepCustomizationSpecId() != null) {
                po.set(CPFarmEntityDefinition.CUSTOM_SPEC_ID, customizationSettings.getSysprepCustomizationSpecId());
            }

            handleScriptSettings(po, customizationSettings);
        }
    }

    /**
     * DAL update transform for the farm customization settings.
     */
    static class CustomizationScriptSettingsUpdateTransform extends
            AbstractWriteOnlyMultiAttrTransform<CPFarmUpdateSpec.CustomizationSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public CustomizationScriptSettingsUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Writes the same AD, strategy, spec id, compute profile and script attributes as the
         * create transform. It sets neither the priming computer account nor the reuse-accounts
         * flag, so an update leaves those stored values as they were. A null settings object
         * writes nothing.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po, CPFarmUpdateSpec.CustomizationSettings customizationSettings) {
            if (customizationSettings == null) {
                return;
            }

            po.set(CPFarmEntityDefinition.AD_CONTAINER_RDN, customizationSettings.getAdContainerRdn());
            po.set(CPFarmEntityDefinition.AD_SITE_NAME, customizationSettings.getAdSiteName());
            po.set(CPFarmEntityDefinition.DOMAIN_ACCOUNT_ID, customizationSettings.getDomainAccountId());

            String customStrategy = (customizationSettings.getCustomizationType() == FarmEnums.FarmCustomizationType.SYS_PREP)
                    ? CustomizationStrategy.SYSPREP_DOMAIN_JOIN.name()
                    : CustomizationStrategy.CLONEPREP.name();
            po.set(CPFarmEntityDefinition.PENDING_CUSTOMIZATION_STRATEGY, customStrategy);

            if (customizationSettings.getSysprepCustomizationSpecId() != null) {
                po.set(CPFarmEntityDefinition.CUSTOM_SPEC_ID, customizationSettings.getSysprepCustomizationSpecId());
            }

            po.set(CPFarmEntityDefinition.COMPUTE_PROFILE_ID, customizationSettings.getComputeProfileId());

            handleScriptSettingsUpdate(po, customizationSettings);
        }

        /**
         * Typed for the update spec but otherwise the same as handleScriptSettings. Each script is
         * stored as the single string that getScriptWithParam builds from its name and parameters,
         * and both script attributes are written on every call.
         */
        private static void handleScriptSettingsUpdate(DALObjectStore.DALPartialObject po,
                CPFarmUpdateSpec.CustomizationSettings customizationSettings) {
            String powerOffScript = InventoryUtil.getScriptWithParam(
                    customizationSettings.getPowerOffScriptName(), customizationSettings.getPowerOffScriptParameters());
            po.set(CPFarmEntityDefinition.POWEROFF_SCRIPT, powerOffScript);

            String postSyncScript = InventoryUtil.getScriptWithParam(
                    customizationSettings.getPostSynchronizationScriptName(), customizationSettings.getPostSynchronizationScriptParameters());
            po.set(CPFarmEntityDefinition.POSTSYNC_SCRIPT, postSyncScript);
        }
    }

    /**
     * Builds each stored script value from a script name and its parameters through
     * InventoryUtil.getScriptWithParam, then writes both the power-off and the
     * post-synchronization scripts. The create transform calls this as its last step.
     */
    private static void handleScriptSettings(DALObjectStore.DALPartialObject po,
            CPFarmCreateSpec.CustomizationSettings customizationSettings) {
        String powerOffScript = InventoryUtil.getScriptWithParam(
                customizationSettings.getPowerOffScriptName(), customizationSettings.getPowerOffScriptParameters());
        po.set(CPFarmEntityDefinition.POWEROFF_SCRIPT, powerOffScript);

        String postSyncScript = InventoryUtil.getScriptWithParam(
                customizationSettings.getPostSynchronizationScriptName(), customizationSettings.getPostSynchronizationScriptParameters());
        po.set(CPFarmEntityDefinition.POSTSYNC_SCRIPT, postSyncScript);
    }

    /**
     * DAL create transform for the pattern naming settings.
     */
    static class PatternNamingSettingCreateTransform extends
            AbstractWriteOnlyMultiAttrTransform<CPFarmCreateSpec.FarmRDSServersPatternNamingSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public PatternNamingSettingCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * The stored NAMING_METHOD decides what is written, so it must be set on the object before
         * this transform runs. With SPECIFIED, both server counts are zeroed and the pattern
         * settings are ignored. A null method is not SPECIFIED under ==, so it takes the pattern
         * branch. A null settings object writes nothing.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po,
                CPFarmCreateSpec.FarmRDSServersPatternNamingSettings patternNamingSettings) {

            if (patternNamingSettings == null) {
                return;
            }

            final boolean isSpecifiedName =
                    po.get(CPFarmEntityDefinition.NAMING_METHOD) == InventoryEnums.NamingMethod.SPECIFIED;

            if (isSpecifiedName) {
                po.set(CPFarmEntityDefinition.MAX_RDS_SERVERS, 0);
                po.set(CPFarmEntityDefinition.MIN_RDS_SERVERS, 0);
            } else {
                po.set(CPFarmEntityDefinition.NAME_PREFIX,
                        patternNamingSettings.getNamingPattern());
                po.set(CPFarmEntityDefinition.MAX_RDS_SERVERS,
                        patternNamingSettings.getMaxNumberOfRdsServers());
                // Minimum and headroom both take the maximum. Example: a pattern with a maximum of
                // 8 stores 8 in max, min and headroom, which is the same equal-counts rule
                // VMCountsTransform applies.
                po.set(CPFarmEntityDefinition.MIN_RDS_SERVERS,
                        patternNamingSettings.getMaxNumberOfRdsServers());
                po.set(CPFarmEntityDefinition.RDS_SERVER_HEADROOM_COUNT,
                        patternNamingSettings.getMaxNumberOfRdsServers());
                po.set(CPFarmEntityDefinition.MIN_READY_VMS_COUNT_CREATE,
                        patternNamingSettings.getMinReadyVms());
            }
        }
    }

    /**
     * DAL update transform for the pattern naming settings.
     */
    static class PatternNamingSettingUpdateTransform extends
            AbstractWriteOnlyMultiAttrTransform<CPFarmUpdateSpec.FarmRDSServersPatternNamingSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public PatternNamingSettingUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Same as the create transform, except that the minimum ready VM count goes to
         * MIN_READY_VMS_COUNT_UPDATE instead of the create-side attribute.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po,
                CPFarmUpdateSpec.FarmRDSServersPatternNamingSettings patternNamingSettings) {

            if (patternNamingSettings == null) {
                return;
            }

            final boolean isSpecifiedName =
                    po.get(CPFarmEntityDefinition.NAMING_METHOD) == InventoryEnums.NamingMethod.SPECIFIED;

            if (isSpecifiedName) {
                po.set(CPFarmEntityDefinition.MAX_RDS_SERVERS, 0);
                po.set(CPFarmEntityDefinition.MIN_RDS_SERVERS, 0);
            } else {
                po.set(CPFarmEntityDefinition.NAME_PREFIX,
                        patternNamingSettings.getNamingPattern());
                po.set(CPFarmEntityDefinition.MAX_RDS_SERVERS,
                        patternNamingSettings.getMaxNumberOfRdsServers());
                po.set(CPFarmEntityDefinition.MIN_RDS_SERVERS,
                        patternNamingSettings.getMaxNumberOfRdsServers());
                po.set(CPFarmEntityDefinition.RDS_SERVER_HEADROOM_COUNT,
                        patternNamingSettings.getMaxNumberOfRdsServers());
                po.set(CPFarmEntityDefinition.MIN_READY_VMS_COUNT_UPDATE,
                        patternNamingSettings.getMinReadyVms());
            }
        }
    }


    /**
     * Applies specified naming settings only when the stored NAMING_METHOD is SPECIFIED. In that
     * case both server counts are zeroed, and the maintenance-mode start flag and the count of
     * unassigned machines kept powered on are stored. For a pattern or null naming method nothing
     * is written, the mirror image of the pattern naming transforms.
     */
    static class SpecifiedNamingSettingCreateTransform extends
            AbstractWriteOnlyMultiAttrTransform<CPFarmCreateSpec.FarmRDSServersSpecifiedNamingSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public SpecifiedNamingSettingCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po,
                CPFarmCreateSpec.FarmRDSServersSpecifiedNamingSettings specificNamingSettings) {

            if (specificNamingSettings == null) {
                return;
            }

            final boolean isSpecifiedName =
                    po.get(CPFarmEntityDefinition.NAMING_METHOD) == InventoryEnums.NamingMethod.SPECIFIED;

            if (isSpecifiedName) {
                po.set(CPFarmEntityDefinition.MAX_RDS_SERVERS, 0);
                po.set(CPFarmEntityDefinition.MIN_RDS_SERVERS, 0);
                po.set(CPFarmEntityDefinition.START_MACHINES_IN_MAINTENANCE_MODE_WRITE,
                        specificNamingSettings.isStartMachinesInMaintenanceMode());
                po.set(CPFarmEntityDefinition.NUM_UNASSIGNED_MACHINES_POWERED_ON,
                        specificNamingSettings.getNumUnassignedMachinesKeptPoweredOn());
            }
        }
    }

    /**
     * Follows the same rules as the create transform, but stores the maintenance-mode flag in
     * START_MACHINES_IN_MAINTENANCE_MODE rather than START_MACHINES_IN_MAINTENANCE_MODE_WRITE.
     */
    static class SpecifiedNamingSettingUpdateTransform extends
            AbstractWriteOnlyMultiAttrTransform<CPFarmUpdateSpec.FarmRDSServersSpecifiedNamingSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public SpecifiedNamingSettingUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po,
                CPFarmUpdateSpec.FarmRDSServersSpecifiedNamingSettings specificNamingSettings) {

            if (specificNamingSettings == null) {
                return;
            }

            final boolean isSpecifiedName =
                    po.get(CPFarmEntityDefinition.NAMING_METHOD) == InventoryEnums.NamingMethod.SPECIFIED;

            if (isSpecifiedName) {
                po.set(CPFarmEntityDefinition.MAX_RDS_SERVERS, 0);
                po.set(CPFarmEntityDefinition.MIN_RDS_SERVERS, 0);
                po.set(CPFarmEntityDefinition.START_MACHINES_IN_MAINTENANCE_MODE,
                        specificNamingSettings.getStartMachinesInMaintenanceMode());
                po.set(CPFarmEntityDefinition.NUM_UNASSIGNED_MACHINES_POWERED_ON,
                        specificNamingSettings.getNumUnassignedMachinesKeptPoweredOn());
            }
        }
    }

    /**
     * Rebuilds the network settings from the multi-valued network attribute, whose entries the
     * capacity provider create transform stores as NETWORK_ID_PREFIX followed by a network id.
     * Entries that are null or lack the prefix are skipped. Each kept id is looked up in the pool
     * resource tracker cache to fill in its name.
     */
    static class NetworkSettingsReadTransform
            extends AbstractReadOnlyMultiAttrTransform<List<CPFarmInfo.NetworkSettings>> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public NetworkSettingsReadTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<CPFarmInfo.NetworkSettings> get(DALObjectStore.DALPartialObject po) {
            List<String> networkSettings =
                    po.get(CPFarmEntityDefinition.NETWORK_ATTRIBUTES);
            if (networkSettings != null && !networkSettings.isEmpty()) {
                List<CPFarmInfo.NetworkSettings> networkSettingsList =
                        new ArrayList<>();
                for (String networkSetting : networkSettings) {
                    // Example: "network_id:net-42" yields the id net-42, and an entry without the
                    // prefix is dropped.
                    if (networkSetting != null && networkSetting.startsWith(NETWORK_ID_PREFIX)) {
                        String networkId = networkSetting.substring(NETWORK_ID_PREFIX.length());
                        CPFarmInfo.NetworkSettings network = new CPFarmInfo.NetworkSettings();
                        network.setNetworkId(networkId);
                        // The lookup is scoped by the farm's capacity provider id, which is read
                        // again for every entry.
                        NetworkDetails cachedNetwork = PoolResourceTrackerHelper.getInstance().getNetworkDetailsById(
                                po.get(CPFarmEntityDefinition.CAPACITY_PROVIDER_ID),
                                networkId);
                        // The network may not be known to the cache
                        if (cachedNetwork != null) {
                            network.setNetworkName(cachedNetwork.getName());
                        }
                        networkSettingsList.add(network);
                    }
                }
                return networkSettingsList;
            } else {
                // A null or empty attribute returns an immutable empty list, while the non-empty
                // path returns a modifiable ArrayList, which can itself be empty if every entry
                // was skipped.
                return Collections.emptyList();
            }
        }
    }

    // Begin Create Transforms

    /**
     * DAL create transform for the capacity provider resource settings.
     */
    static class CapacityProviderSettingCreateTransform
            extends AbstractWriteOnlyMultiAttrTransform<CPFarmCreateSpec.CapacityProviderResourceSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform.
         */
        public CapacityProviderSettingCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Records the initial publish request. The image and snapshot ids go into the pending
         * image attributes, with state PENDING_PUBLISH and operation INITIAL_PUBLISH, and
         * populateProvisioningStatusData later reads these back. A null settings object writes
         * nothing, not even the operation.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po,
                CPFarmCreateSpec.CapacityProviderResourceSettings capacityProviderResourceSettings) {
            if (capacityProviderResourceSettings == null) {
                return;
            }

            po.set(CPFarmEntityDefinition.PENDING_IMAGE_ID, capacityProviderResourceSettings.getImageId());
            po.set(CPFarmEntityDefinition.PENDING_IMAGE_SNAPSHOT_ID, capacityProviderResourceSettings.getImageSnapshotId());
            // The state is stored in its string form, which the read side turns back into the enum
            // with PendingImageState.getValueOf.
            po.set(CPFarmEntityDefinition.PENDING_IMAGE_STATE, InventoryEnums.PendingImageState.PENDING_PUBLISH.toString());
            po.set(CPFarmEntityDefinition.OPERATION_TYPE, FarmEnums.FarmOperation.INITIAL_PUBLISH);
            po.set(CPFarmEntityDefinition.RESOURCE_POOL_ID, capacityProviderResourceSettings.getResourcePoolId());
            po.set(CPFarmEntityDefinition.CBRC_ENABLE, capacityProviderResourceSettings.isEnableCbrc());

            // Null settings and null ids are filtered out, and each remaining id gets
            // NETWORK_ID_PREFIX, the form NetworkSettingsReadTransform expects. Example: ids a and
            // b become network_id:a and network_id:b. A null list stores an empty list rather than
            // null.
            List<String> networks =
                    Optional.ofNullable(capacityProviderResourceSettings.getNetworkAttributes())
                            .map(list -> list.stream().filter(Objects::nonNull).
                                    map(CPFarmCreateSpec.NetworkSettings::getNetworkId).
                                    filter(Objects::nonNull).
                                    map(id -> NETWORK_ID_PREFIX + id).
                                    collect(Collectors.toList()))
                            .orElseGet(ArrayList::new);

            po.set(CPFarmEntityDefinition.NETWORK_ATTRIBUTES, networks);
        }
    }

    static class SessionSettingCreateTransform
            extends AbstractWriteOnlyMultiAttrTransform<CPFarmCreateSpec.FarmSessionSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public SessionSettingCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Copies the session collaboration and logoff-after-timeout flags from the create spec. A
         * null spec writes nothing.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po, CPFarmCreateSpec.FarmSessionSettings farmSessionSettings) {
            if (farmSessionSettings == null) {
                return;
            }

            po.set(CPFarmEntityDefinition.SESSION_COLLABORATION_ENABLED,
                    farmSessionSettings.isSessionCollaborationEnabled());
            po.set(CPFarmEntityDefinition.LOGOFF_AFTER_TIMEOUT, farmSessionSettings.isLogoffAfterTimeout());
        }
    }

    //Begin update transforms
    static class SessionSettingUpdateTransform
            extends AbstractWriteOnlyMultiAttrTransform<CPFarmUpdateSpec.FarmSessionSettings> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public SessionSettingUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Same as the create transform, but with the update spec's getters. When the spec is
         * present, both attributes are written with whatever those getters return, null included.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po, CPFarmUpdateSpec.FarmSessionSettings farmSessionSettings) {
            if (farmSessionSettings == null) {
                return;
            }

            po.set(CPFarmEntityDefinition.SESSION_COLLABORATION_ENABLED,
                    farmSessionSettings.getSessionCollaborationEnabled());
            po.set(CPFarmEntityDefinition.LOGOFF_AFTER_TIMEOUT, farmSessionSettings.getLogoffAfterTimeout());
        }
    }

    static class RDSHMaxSessionTypeWriteTransform
            extends AbstractWriteOnlyMultiAttrTransform<RDSServerEnums.MaxSessionType> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform. There must be at least one entry in this
         *                    array.
         */
        public RDSHMaxSessionTypeWriteTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Stores the max session type in its string form. A null type leaves the stored attribute
         * untouched rather than clearing it.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po, RDSServerEnums.MaxSessionType maxSessionType) {
            if (maxSessionType == null) {
                return;
            }

            po.set(CPFarmEntityDefinition.RDS_MAX_SESSION_TYPE_STORED, maxSessionType.toString());
        }
    }

    /**
     * DAL transform for finding the type.
     * Used by getter
     */
    public static class FarmTypeToServerPoolTypeTransform
            extends AbstractReadOnlySingleAttrTransform<FarmEnums.FarmType, Integer> {
        /**
         * Constructor.
         *
         * @param storedAttr any entity attributes referred to by this transform.
         */
        public FarmTypeToServerPoolTypeTransform(AttrDefn<Integer> storedAttr) {
            super(storedAttr);
        }

        /**
         * Reduces the stored pool type to MANUAL or AUTOMATED. The manual value gives MANUAL; the
         * AUTOMATED_IC, AUTOMATED_LC, AUTOMATED_FC and AWS values give AUTOMATED; any other number
         * gives null.
         */
        @Override
        protected FarmEnums.FarmType get(Integer serverPoolType) {
            if (serverPoolType == null) {
                return null;
            }

            if (Objects.equals(serverPoolType, CPFarmEntityDefinition.FarmServerPoolTypeEnum.MANUAL_FARM_SERVER_POOL_TYPE.getValue())) {
                return FarmEnums.FarmType.MANUAL;
            }

            // Set.of throws IllegalArgumentException on duplicate elements, so these four getValue
            // results must all differ or every call fails. The set is rebuilt on each call.
            Set<Integer> automatedTypes = Set.of(
                    CPFarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVER_POOL_TYPE.getValue(),
                    CPFarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVER_POOL_TYPE.getValue(),
                    CPFarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_FC_FARM_SERVER_POOL_TYPE.getValue(),
                    CPFarmEntityDefinition.FarmServerPoolTypeEnum.AWS_FARM_SERVER_POOL_TYPE.getValue()
            );

            if (automatedTypes.contains(serverPoolType)) {
                return FarmEnums.FarmType.AUTOMATED;
            }

            return null;
        }
    }

    /**
     * DAL transform for finding the disk type.
     * Used by getter
     */
    public static class FarmDiskTypeReadTransform
            extends AbstractReadOnlySingleAttrTransform<FarmEnums.DiskType, Integer> {
        /**
         * Constructor.
         *
         * @param storedAttr any entity attributes referred to by this transform.
         */
        public FarmDiskTypeReadTransform(AttrDefn<Integer> storedAttr) {
            super(storedAttr);
        }

        /**
         * Unlike the other pool type readers, this one reports every value that is not
         * AUTOMATED_LC or AUTOMATED_FC as INSTANT_CLONE, including the manual and AWS values and
         * unknown numbers. Only a null stored value gives null.
         */
        @Override
        protected FarmEnums.DiskType get(Integer storedValue) {
            if (storedValue == null) {
                return null;
            }

            if (storedValue.equals(CPFarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVER_POOL_TYPE.getValue())) {
                // LC
                return FarmEnums.DiskType.LINKED_CLONE;
            } else if (storedValue.equals(CPFarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_FC_FARM_SERVER_POOL_TYPE.getValue())) {
                // FC
                return FarmEnums.DiskType.FULL_CLONE;
            } else {
                // Default is IC
                return FarmEnums.DiskType.INSTANT_CLONE;
            }
        }
    }

    /**
     * DAL transform for generic farm creation.
     * Used by setter
     */

    static class GenericFarmTypeWriteTransform
            extends AbstractWriteOnlyMultiAttrTransform<FarmEnums.FarmType> {
        /**
         * Constructor.
         *
         * @param storedAttrs any entity attributes referred to by this transform.
         */
        public GenericFarmTypeWriteTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Chooses the stored pool type from the farm type. For AUTOMATED it also reads
         * DISK_TYPE_WRITE from the object: LINKED_CLONE and FULL_CLONE pick the AUTOMATED_LC and
         * AUTOMATED_FC types, and anything else, a missing disk type included, picks AUTOMATED_IC.
         * Every other non-null farm type stores the manual pool type, and a null type writes
         * nothing. The AWS pool type is never written here.
         */
        @Override
        public void set(DALObjectStore.DALPartialObject po, FarmEnums.FarmType type) {
            if (type == null) {
                return;
            }
            CPFarmEntityDefinition.FarmServerPoolTypeEnum poolType =
                    CPFarmEntityDefinition.FarmServerPoolTypeEnum.MANUAL_FARM_SERVER_POOL_TYPE;

            if (FarmEnums.FarmType.AUTOMATED.equals(type)) {
                // Auto farm should check the disk type
                FarmEnums.DiskType diskType = po.get(CPFarmEntityDefinition.DISK_TYPE_WRITE);
                if (FarmEnums.DiskType.LINKED_CLONE.equals(diskType)) {
                    poolType = CPFarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVER_POOL_TYPE;
                } else if (FarmEnums.DiskType.FULL_CLONE.equals(diskType)) {
                    poolType = CPFarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_FC_FARM_SERVER_POOL_TYPE;
                } else {
                    poolType = CPFarmEntityDefinition.FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVER_POOL_TYPE;
                }
            }
            // The enum constant itself, not its getValue integer, is handed to FARM_TYPE_CONSTANT.
            po.set(CPFarmEntityDefinition.FARM_TYPE_CONSTANT, poolType);
        }
    }

    /**
     * Marker prefix on each stored network attribute entry. The capacity provider create transform
     * adds it, the network settings read transform strips it, and entries without it are ignored
     * on read.
     */
    private static final String NETWORK_ID_PREFIX = "network_id:";
}
