/*
 * Holds a desktop pool's inventory data for a REST list API, adding session counts, an entitlement
 * name, Virtual Center and capacity-provider identifiers, richer provisioning paths and AWS core
 * settings to what DesktopPoolInfoV9 already carries. Every field is plain mutable state behind a
 * getter and setter, with no logic between them. Field annotations declare which values the search
 * filter query may filter on, with which filter types, and which may sort results; the Schema
 * annotations supply the OpenAPI description. The provisioning and AWS settings are nested objects
 * marked for nested filtering and sorting, and the AWS settings hold a list of workspace power
 * schedules.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Information related to Desktop Pool.<br>
 * List API returning this information can use search filter query to filter on specific fields supported by filters.<br>
 * Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>
 * See the field description to know the filter types it supports.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class,
      Filter.OrFilter.class,
      Filter.EqualsFilter.class,
      Filter.StartsWithFilter.class,
      Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class })
@Schema(description = "Information related to Desktop Pool.<br>List API returning this information can use search filter query to filter on specific fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class DesktopPoolInfoV10
   extends DesktopPoolInfoV9 {

   // Marked for Equals and Between filters and for sorting; as a primitive int it reads 0 until
   // set, so an unset count and a real count of zero look the same to filters and sorting.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class })
   @Schema(description = "Total Number of Sessions on the Desktop." + "\n")
   @Sortable
   private int numSessions;

   // Carries neither a filter nor a sort marker, and like numSessions it reads 0 until a setter
   // call supplies a value.
   @Schema(description = "Total Number of Application Sessions of the Desktop when applications are associated with it." + "\n")
   private int numApplicationSessions;

   @Schema(description = "Total Number of Application Sessions on the Desktop." + "\n")
   private String globalEntitlementName;

   // Marked for nested filtering and nested sorting instead of a list of filter types, and typed
   // as the V3 settings class, which adds path and image management fields to the inherited V2
   // settings.
   @Filterable(nestedFiltering = true)
   @Schema(description = "Applicable To: Automated desktop pools.<br>Virtual center entities used for provisioning.")
   @Sortable(isNestedClass = true)
   private DesktopPoolProvisioningSettingsV3 provisioningSettings;

   // Only Equals is declared, so a filter must give the whole name, for example vcenter.example,
   // not a prefix or fragment; the field is also sortable.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Name of the Virtual Center that manages the machines of the desktop pool.", example = "vcenter.example")
   @Sortable
   private String vcenterName;

   // Filterable with Equals but, unlike the neighbouring fields, not marked sortable.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "ID of the capacity provider<br>Supported Filters: 'Equals'.", example = "d5dd82ec-a38d-470b-bb47-64149c022d8a")
   private String capacityProviderId;

   // Marked for nested filtering and sorting like provisioningSettings; it stays null until
   // setAwsCoreDesktopSettings supplies an object.
   @Filterable(nestedFiltering = true)
   @Schema(description = "Indicates AWS core settings for automated desktop pool")
   @Sortable(isNestedClass = true)
   private AwsCoreDesktopSettings awsCoreDesktopSettings;

   public String getVcenterName() {

      return vcenterName;
   }

   public void setVcenterName(String vcenterName) {

      this.vcenterName = vcenterName;
   }

   public int getNumSessions() {

      return numSessions;
   }

   public void setNumSessions(int numSessions) {

      this.numSessions = numSessions;
   }

   public int getNumApplicationSessions() {

      return numApplicationSessions;
   }

   public void setNumApplicationSessions(int numApplicationSessions) {

      this.numApplicationSessions = numApplicationSessions;
   }

   public String getGlobalEntitlementName() {

      return globalEntitlementName;
   }

   public void setGlobalEntitlementName(String globalEntitlementName) {

      this.globalEntitlementName = globalEntitlementName;
   }

   // Overrides the inherited getter with the narrower V3 return type and returns this class's own
   // field, so code holding the object through a parent type still gets the V3 value set here
   // through dynamic dispatch.
   @Override
   public DesktopPoolProvisioningSettingsV3 getProvisioningSettings() {

      return provisioningSettings;
   }

   public void setProvisioningSettings(DesktopPoolProvisioningSettingsV3 provisioningSettings) {

      this.provisioningSettings = provisioningSettings;
   }

   public String getCapacityProviderId() {

      return capacityProviderId;
   }

   public void setCapacityProviderId(String capacityProviderId) {

      this.capacityProviderId = capacityProviderId;
   }

   public AwsCoreDesktopSettings getAwsCoreDesktopSettings() {

      return awsCoreDesktopSettings;
   }

   public void setAwsCoreDesktopSettings(AwsCoreDesktopSettings awsCoreDesktopSettings) {

      this.awsCoreDesktopSettings = awsCoreDesktopSettings;
   }

   // Adds string paths for host or cluster, template, resource pool, snapshot, base image VM and
   // VM folder, plus the image management stream and tag names, to the V2 provisioning settings;
   // none of the fields added here carries a filter or sort marker.
   @Schema(description = "Virtual Center provisioning settings for the automated desktop pool.")
   public static class DesktopPoolProvisioningSettingsV3
      extends DesktopPoolInfoV6.DesktopPoolProvisioningSettingsV2 {

      @Schema(description = "Host or cluster path where the machines are deployed in." + "\n")
      private String HostOrClusterPath;

      @Schema(description = "Template Path from which full clone machines are deployed." + "\n")
      private String templatePath;

      @Schema(description = "Resource pool path to deploy the machines." + "\n")
      private String resourcePoolPath;

      @Schema(description = "Name of Image management stream used in desktop pool when Image Management feature is enabled." + "<br>")
      private String imStreamName;

      /**
       * Names a tag within the stream held in imStreamName, so the two are read as a pair.
       */
      @Schema(description = "Name of Image management tag associated with the selected image management stream which is used." + "\n")
      private String imTagName;

      @Schema(description = "current image snapshot path for instant clone desktop pool.")
      private String snapshotPath;

      @Schema(description = "Base image VM Path for instant clone desktop pool." + "\n")
      private String parentVmPath;

      @Schema(description = "VM folder path where the machines are deployed to." + "\n")
      private String vmFolderPath;

      public String getHostOrClusterPath() {

         return HostOrClusterPath;
      }

      /**
       * Assigns without this because the parameter name differs in case from the field, so the two
       * are separate identifiers and nothing is shadowed.
       */
      public void setHostOrClusterPath(String hostOrClusterPath) {

         HostOrClusterPath = hostOrClusterPath;
      }

      public String getTemplatePath() {

         return templatePath;
      }

      public void setTemplatePath(String templatePath) {

         this.templatePath = templatePath;
      }

      public String getResourcePoolPath() {

         return resourcePoolPath;
      }

      public void setResourcePoolPath(String resourcePoolPath) {

         this.resourcePoolPath = resourcePoolPath;
      }

      public String getImStreamName() {

         return imStreamName;
      }

      public void setImStreamName(String imStreamName) {

         this.imStreamName = imStreamName;
      }

      public String getImTagName() {

         return imTagName;
      }

      public void setImTagName(String imTagName) {

         this.imTagName = imTagName;
      }

      public String getSnapshotPath() {

         return snapshotPath;
      }

      public void setSnapshotPath(String snapshotPath) {

         this.snapshotPath = snapshotPath;
      }

      public String getParentVmPath() {

         return parentVmPath;
      }

      public void setParentVmPath(String parentVmPath) {

         this.parentVmPath = parentVmPath;
      }

      public String getVmFolderPath() {

         return vmFolderPath;
      }

      public void setVmFolderPath(String vmFolderPath) {

         this.vmFolderPath = vmFolderPath;
      }
   }

   // The name attribute fixes the OpenAPI schema name to AwsCoreDesktopSettings, independent of
   // the enclosing class.
   @Schema(description = "AWS core settings for automated desktop pool", name = "AwsCoreDesktopSettings")
   public static class AwsCoreDesktopSettings {

      @Schema(description = "Indicates AWS core bundle ID", example = "wdy-hv3jhyzb2")
      private String bundleId;

      @Schema(description = "Name of the AWS core bundle", example = "cs1-bundle1")
      private String bundleName;

      @Schema(description = "Indicates AWS core directory ID", example = "d-94673ede63")
      private String directoryId;

      @Schema(description = "Name of the AWS core directory", example = "awsdirectory.example")
      private String directoryName;

      /**
       * The only member of this class with Filterable and Sortable markers, allowing Equals alone;
       * it holds a constant of the AWSCoreWorkspaceRunningMode enum, such as ALWAYS_ON, rather
       * than free text.
       */
      @Filterable(filterTypes = Filter.EqualsFilter.class)
      @Sortable
      @Schema(description = "Running mode for the AWS core workspaces in the desktop pool." + "<br>Supported Filters: 'Equals'." + "\n"
                            + "This property can be used for sorting.",
              example = "ALWAYS_ON")
      private DesktopPoolEnums.AWSCoreWorkspaceRunningMode runningMode;

      /**
       * Each entry is one named power schedule; the field stays null until set.
       */
      @Schema(description = "Indicates the Schedules for workspace power policy")
      private List<AwsCoreWorkspaceSchedule> awsCoreWorkspaceSchedules;

      public String getBundleId() {

         return bundleId;
      }

      public void setBundleId(String bundleId) {

         this.bundleId = bundleId;
      }

      public String getBundleName() {

         return bundleName;
      }

      public void setBundleName(String bundleName) {

         this.bundleName = bundleName;
      }

      public String getDirectoryId() {

         return directoryId;
      }

      public void setDirectoryId(String directoryId) {

         this.directoryId = directoryId;
      }

      public String getDirectoryName() {

         return directoryName;
      }

      public void setDirectoryName(String directoryName) {

         this.directoryName = directoryName;
      }

      public DesktopPoolEnums.AWSCoreWorkspaceRunningMode getRunningMode() {

         return runningMode;
      }

      public void setRunningMode(DesktopPoolEnums.AWSCoreWorkspaceRunningMode runningMode) {

         this.runningMode = runningMode;
      }

      public List<AwsCoreWorkspaceSchedule> getAwsCoreWorkspaceSchedules() {

         return awsCoreWorkspaceSchedules;
      }

      /**
       * Stores the caller's list itself rather than a copy, so later changes the caller makes to
       * that list show through the getter.
       */
      public void setAwsCoreWorkspaceSchedules(List<AwsCoreWorkspaceSchedule> awsCoreWorkspaceSchedules) {

         this.awsCoreWorkspaceSchedules = awsCoreWorkspaceSchedules;
      }
   }

   // Every value here is held as plain text; the setters parse and check nothing, so the 24-hour
   // time form, the time zone ID and the day names are conventions the code does not enforce.
   @Schema(description = "The Schedules for workspace power policy.", name = "AwsCoreWorkspaceSchedule")
   public static class AwsCoreWorkspaceSchedule {

      @Schema(description = "Name of the schedule", example = "weekday")
      private String name;

      /**
       * Kept as a String such as Asia/Kolkata, not as a time zone object.
       */
      @Schema(description = "Timezone of the schedule", example = "Asia/Kolkata")
      private String timezone;

      /**
       * Day names such as MONDAY are strings, not an enum, so any text is accepted.
       */
      @Schema(description = "Days of the week", example = "[\"MONDAY\", \"TUESDAY\"]")
      private List<String> daysOfTheWeek;

      @Schema(description = "Workspace resume time, This property must contain the time in 24 hours format.", example = "09:30")
      private String resumeTime;

      /**
       * Paired with resumeTime, for example 09:30 to 17:30; nothing here checks that suspend comes
       * after resume.
       */
      @Schema(description = "Workspace suspend time, This property must contain the time in 24 hours format.", example = "17:30")
      private String suspendTime;

      public String getName() {

         return name;
      }

      public void setName(String name) {

         this.name = name;
      }

      public String getTimezone() {

         return timezone;
      }

      public void setTimezone(String timezone) {

         this.timezone = timezone;
      }

      public List<String> getDaysOfTheWeek() {

         return daysOfTheWeek;
      }

      public void setDaysOfTheWeek(List<String> daysOfTheWeek) {

         this.daysOfTheWeek = daysOfTheWeek;
      }

      public String getResumeTime() {

         return resumeTime;
      }

      public void setResumeTime(String resumeTime) {

         this.resumeTime = resumeTime;
      }

      public String getSuspendTime() {

         return suspendTime;
      }

      public void setSuspendTime(String suspendTime) {

         this.suspendTime = suspendTime;
      }
   }
}
