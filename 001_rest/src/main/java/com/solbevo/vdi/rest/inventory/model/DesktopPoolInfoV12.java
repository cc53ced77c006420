/*
 * Describes a desktop pool as a plain bean that adds nine fields to DesktopPoolInfoV11. The class
 * and its fields carry swagger @Schema texts and this package's @FilterMask, @Filterable and
 * @Sortable markers. Three getters override inherited ones with narrower return types, so code
 * holding a DesktopPoolInfoV12 gets the nested status data V3, provisioning settings V4 and
 * AwsCoreDesktopSettingsV2 types below. Each nested class extends the matching class of an earlier
 * version. Apart from one delegating override, every getter returns its field as last set, and a
 * field that was never set stays null.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(filterMasks = {
        Filter.AndFilter.class,
        Filter.OrFilter.class,
        Filter.EqualsFilter.class,
        Filter.StartsWithFilter.class,
        Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class
})

@Schema(description = "Information related to Desktop Pool.<br>"
        + "List API returning this information can use search filter "
        + "query to filter on specific fields supported by filters.<br>"
        + "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' "
        + "and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class DesktopPoolInfoV12 extends DesktopPoolInfoV11 {

    // Only Equals is listed, so unlike uemServerLabel this id is not marked for prefix or
    // substring filters.
    @Filterable(filterTypes = {
            Filter.EqualsFilter.class
    })
    @Schema(description = "UEM Server Id.\nSupported Filters: Equals.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String uemServerId;

    // Lists Equals, StartsWith and Contains but not EndsWith, even though the class-level mask
    // includes EndsWith.
    @Filterable(filterTypes = {
            Filter.EqualsFilter.class,
            Filter.StartsWithFilter.class,
            Filter.ContainsFilter.class
    })
    @Schema(description = "UEM Server Label.\nSupported Filters: Equals, StartsWithFilter and ContainsFilter.", example = "uem-server-1")
    private String uemServerLabel;

    // Boxed Integer, so null means the count was never filled in, a state that callers must keep
    // apart from 0; the same holds for numMachines.
    @Schema(description = "Number of applications associated with the desktop", example = "2")
    private Integer applicationCount;

    @Schema(description = "Number of machines associated with the desktop", example = "2")
    private Integer numMachines;

    // The setter stores the given list reference and the getter returns that same reference, so a
    // change made through it on either side is seen by the other.
    @Schema(description = "List of domains supported by this desktop pool.", example = "[\"domain1.com\", \"domain2.com\"]")
    private List<String> supportedDomains;

    // This field and the next two nested-object fields each carry nestedFiltering and
    // isNestedClass markers instead of a list of filter types.
    @Filterable(nestedFiltering = true)
    @Schema(description = "Applicable To: Automated desktop pools.<br>Virtual center entities used for provisioning.")
    @Sortable(isNestedClass = true)
    private DesktopPoolProvisioningSettingsV4 provisioningSettings;

    @Filterable(nestedFiltering = true)
    @Schema(description = "Indicates AWS core settings for automated desktop pool")
    @Sortable(isNestedClass = true)
    private AwsCoreDesktopSettingsV2 awsCoreDesktopSettings;

    @Filterable(nestedFiltering = true)
    @Schema(description = "Applicable To: Automated desktop pools.<br>Provisioning status data about this desktop pool.")
    @Sortable(isNestedClass = true)
    private DesktopPoolProvisioningStatusDataV3 provisioningStatusData;

    // Boxed Boolean marked REQUIRED in its schema, yet the field starts as null and the setter
    // accepts null.
    @Schema(description = "Indicates whether Entra SSO is enabled for the desktop pool", example = "true", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean entraSsoEnabled;

    // Returns the stored boxed value. Unboxing a null result into a boolean throws
    // NullPointerException, so callers have to test for null first.
    public Boolean isEntraSsoEnabled() {
        return entraSsoEnabled;
    }

    public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
        this.entraSsoEnabled = entraSsoEnabled;
    }

    public String getUemServerId() {
        return this.uemServerId;
    }

    public void setUemServerId(String uemServerId) {
        this.uemServerId = uemServerId;
    }

    public String getUemServerLabel() {
        return this.uemServerLabel;
    }

    public void setUemServerLabel(String uemServerLabel) {
        this.uemServerLabel = uemServerLabel;
    }

    public Integer getApplicationCount() {
        return applicationCount;
    }

    public void setApplicationCount(Integer applicationCount) {
        this.applicationCount = applicationCount;
    }

    public List<String> getSupportedDomains() {
        return supportedDomains;
    }

    public void setSupportedDomains(List<String> supportedDomains) {
        this.supportedDomains = supportedDomains;
    }

    // Java allows this override with V3 as the return type only if the inherited method returns V3
    // or a supertype of it. The value comes from the field declared in this class.
    @Override
    public DesktopPoolProvisioningStatusDataV3 getProvisioningStatusData() {
        return provisioningStatusData;
    }

    // Accepts only the V3 type, so an instance of the older status data class cannot be stored
    // through this setter.
    public void setProvisioningStatusData(DesktopPoolProvisioningStatusDataV3 provisioningStatusData) {
        this.provisioningStatusData = provisioningStatusData;
    }

    // Narrows the return type to V4 the same way and reads the provisioningSettings field declared
    // in this class.
    @Override
    public DesktopPoolProvisioningSettingsV4 getProvisioningSettings() {
        return provisioningSettings;
    }

    public void setProvisioningSettings(DesktopPoolProvisioningSettingsV4 provisioningSettings) {
        this.provisioningSettings = provisioningSettings;
    }

    public Integer getNumMachines() {
        return this.numMachines;
    }

    public void setNumMachines(Integer numMachines) {
        this.numMachines = numMachines;
    }

    // Narrows the return type to AwsCoreDesktopSettingsV2 and reads the field declared in this
    // class.
    @Override
    public AwsCoreDesktopSettingsV2 getAwsCoreDesktopSettings() {
        return awsCoreDesktopSettings;
    }

    public void setAwsCoreDesktopSettings(AwsCoreDesktopSettingsV2 awsCoreDesktopSettings) {
        this.awsCoreDesktopSettings = awsCoreDesktopSettings;
    }

    // As a static nested class, its instances exist without any DesktopPoolInfoV12 instance. It
    // adds four pending-image strings to the status data it extends.
    @Schema(description = "Provisioning status data about this automated desktop pool.")
    public static class DesktopPoolProvisioningStatusDataV3 extends DesktopPoolInfoV6.DesktopPoolProvisioningStatusDataV2 {

        @Schema(description = "Applicable To: instant clone automated desktop pools.<br>"
                + "Pending base image VM for instant clone desktop pools. This is used to return the parent VM path of the pending Image.", example = "folder/vm-1")
        private String instantClonePendingImageParentVmPath;

        @Schema(description = "Applicable To: instant clone automated desktop pools.<br>"
                + "Pending base image snapshot for instant clone desktop pools. This is used to return the snapshot path of the pending image.", example = "folder/snapshot-1")
        private String instantClonePendingImageSnapshotPath;

        @Filterable(filterTypes = {
                Filter.EqualsFilter.class
        })
        @Schema(description = "Applicable To: instant clone automated desktop pools.<br>"
                + "Pending image management stream for instant clone desktop pools.<br>Supported Filters: 'Equals'.", example = "Stream1")
        private String instantClonePendingImStreamName;

        @Filterable(filterTypes = {
                Filter.EqualsFilter.class
        })
        @Schema(description = "Applicable To: instant clone automated desktop pools.<br>"
                + "Pending image management tag for instant clone desktop pools<br>Supported Filters: 'Equals'.", example = "tag1")
        private String instantClonePendingImTagName;

        public String getInstantClonePendingImageParentVmPath() {
            return instantClonePendingImageParentVmPath;
        }

        public void setInstantClonePendingImageParentVmPath(String instantClonePendingImageParentVmPath) {
            this.instantClonePendingImageParentVmPath = instantClonePendingImageParentVmPath;
        }

        public String getInstantClonePendingImageSnapshotPath() {
            return instantClonePendingImageSnapshotPath;
        }

        public void setInstantClonePendingImageSnapshotPath(String instantClonePendingImageSnapshotPath) {
            this.instantClonePendingImageSnapshotPath = instantClonePendingImageSnapshotPath;
        }

        public String getInstantClonePendingImStreamName() {
            return instantClonePendingImStreamName;
        }

        public void setInstantClonePendingImStreamName(String instantClonePendingImStreamName) {
            this.instantClonePendingImStreamName = instantClonePendingImStreamName;
        }

        public String getInstantClonePendingImTagName() {
            return instantClonePendingImTagName;
        }

        public void setInstantClonePendingImTagName(String instantClonePendingImTagName) {
            this.instantClonePendingImTagName = instantClonePendingImTagName;
        }

        @Override
        @Schema(description = "Applicable To: instant clone and AWS core automated desktop pools.<br>"
                + "If the current operation is a push image, the settings for that operation.", oneOf = {
                        DesktopPoolInfoV2.DesktopPoolInstantClonePushImageSettings.class,
                        DesktopPoolInstantClonePushImageSettingsV2.class
                })

        public DesktopPoolInfoV2.DesktopPoolInstantClonePushImageSettings getInstantClonePushImageSettings() {
            return super.getInstantClonePushImageSettings();
        }
    }

    // Adds datacenter and customization spec names to the V3 settings it extends, both plain
    // strings with no filter or sort markers.
    @Schema(description = "Virtual Center provisioning settings for the automated desktop pool.")
    public static class DesktopPoolProvisioningSettingsV4 extends DesktopPoolInfoV10.DesktopPoolProvisioningSettingsV3 {
        @Schema(description = "Name of the data center of the Machines", example = "dataCenterName-1")
        private String datacenterName;

        @Schema(description = "Name of the customization spec.", example = "cust-spec-name")
        private String customizationSpecName;

        public String getDatacenterName() {
            return datacenterName;
        }

        public void setDatacenterName(String datacenterName) {
            this.datacenterName = datacenterName;
        }

        public String getCustomizationSpecName() {
            return customizationSpecName;
        }

        public void setCustomizationSpecName(String customizationSpecName) {
            this.customizationSpecName = customizationSpecName;
        }
    }

    // Adds four pending image and bundle strings. As a subclass of the base push image settings,
    // it can be returned wherever the base type is declared, as the oneOf above allows.
    @Schema(description = "Settings for the push image operation with AWS core pending image attributes.")
    public static class DesktopPoolInstantClonePushImageSettingsV2 extends DesktopPoolInfoV2.DesktopPoolInstantClonePushImageSettings {
        @Schema(description = "Indicates pending AWS core bundle ID for push image", example = "wdy-hv3jhyzb2")
        private String pendingBundleId;

        @Schema(description = "Indicates pending AWS core Image ID for push image", example = "wsi-7b1ymfqqk")
        private String pendingImageId;

        @Schema(description = "Indicates pending AWS core Image Name for push image", example = "image_name")
        private String pendingImageName;

        @Schema(description = "Indicates pending AWS core bundle Name for push image", example = "bundle_name")
        private String pendingBundleName;

        public String getPendingBundleId() {
            return pendingBundleId;
        }

        public void setPendingBundleId(String pendingBundleId) {
            this.pendingBundleId = pendingBundleId;
        }

        public String getPendingImageId() {
            return pendingImageId;
        }

        public void setPendingImageId(String pendingImageId) {
            this.pendingImageId = pendingImageId;
        }

        public String getPendingImageName() {
            return pendingImageName;
        }

        public void setPendingImageName(String pendingImageName) {
            this.pendingImageName = pendingImageName;
        }

        public String getPendingBundleName() {
            return pendingBundleName;
        }

        public void setPendingBundleName(String pendingBundleName) {
            this.pendingBundleName = pendingBundleName;
        }

    }

    // The name attribute fixes the schema name independently of the class name, so renaming the
    // class would not change the name in the generated schema.
    @Schema(description = "AWS core settings for automated desktop pool", name = "AwsCoreDesktopSettingsV2")
    public static class AwsCoreDesktopSettingsV2 extends DesktopPoolInfoV10.AwsCoreDesktopSettings {

        @Schema(description = "Indicates AWS core Image ID", example = "wsi-7b1ymfqqk")
        private String imageId;

        @Schema(description = "Indicates AWS core Image Name", example = "wdy-hv3jhyzb2")
        private String imageName;

        /**
         * Its type comes from InventoryEnums. Nothing in this class ties its value to
         * idleSessionTimeout.
         */
        @Schema(description = "Idle session timeout policy for the aws desktop pools", example = "NEVER")
        private InventoryEnums.EmptySessionTimeoutPolicy idleSessionTimeoutPolicy;

        /**
         * Minutes per the schema text, held as a boxed Integer, so null and 0 are distinct states.
         */
        @Schema(description = "Idle session timeout minutes for the aws desktop pools", example = "10")
        private Integer idleSessionTimeout;

        public InventoryEnums.EmptySessionTimeoutPolicy getIdleSessionTimeoutPolicy() {
            return idleSessionTimeoutPolicy;
        }

        public void setIdleSessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy idleSessionTimeoutPolicy) {
            this.idleSessionTimeoutPolicy = idleSessionTimeoutPolicy;
        }

        public Integer getIdleSessionTimeout() {
            return idleSessionTimeout;
        }

        public void setIdleSessionTimeout(Integer idleSessionTimeout) {
            this.idleSessionTimeout = idleSessionTimeout;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }
    }
}
