/*
 * Extends the V5 create spec with a capacity provider ID and optional AWS core settings for pools
 * whose source is AWS core. Validation flows from the outer @Valid field into
 * AwsCoreDesktopSettings, whose bundle, directory and running-mode constraints are checked only
 * when that object is present. It then flows from the @Valid schedule list into each
 * AwsCoreWorkspaceSchedule. The schemas document a pairing with the AWS_CORE source and the MANUAL
 * running mode, but this class does not check it.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema(description = "Information required to create a desktop pool.")
public class DesktopPoolCreateSpecV6 extends DesktopPoolCreateSpecV5 {

   /**
    * Plain string with no constraint, so null, empty or any format passes validation here.
    */
   @Schema(description = "ID of the capacity provider", example = "d5dd82ec-a38d-470b-bb47-64149c022d8a")
   private String capacityProviderId;

   @Valid
   @Schema(description = "AWS core settings for automated desktop pool. This can be set only when source is set to AWS_CORE")
   private AwsCoreDesktopSettings awsCoreDesktopSettings;

   public String getCapacityProviderId() {
      return capacityProviderId;
   }

   public void setCapacityProviderId(final String capacityProviderId) {
      this.capacityProviderId = capacityProviderId;
   }

   public AwsCoreDesktopSettings getAwsCoreDesktopSettings() {
      return awsCoreDesktopSettings;
   }

   public void setAwsCoreDesktopSettings(final AwsCoreDesktopSettings awsCoreDesktopSettings) {
      this.awsCoreDesktopSettings = awsCoreDesktopSettings;
   }

   @Schema(description = "AWS core settings for automated desktop pool", name = "AwsCoreDesktopSettingsCreateSpec")
   public static class AwsCoreDesktopSettings {
      @Schema(description = "AWS core bundle ID", example = "wdy-hv3jhyzb2")
      @NotBlank(message = "attr.inventory.aws.core.desktop.bundle_id.blank")
      private String bundleId;

      @Schema(description = "AWS core directory ID", example = "d-94673ede63")
      @NotBlank(message = "attr.inventory.aws.core.desktop.directory_id.blank")
      private String directoryId;

      @Schema(description = "Running mode for the AWS core workspaces in the desktop pool. This property has a default value of ALWAYS_ON",
              example = "ALWAYS_ON")
      @NotNull(message = "attr.inventory.aws.core.workspace.running_mode.null")
      private DesktopPoolEnums.AWSCoreWorkspaceRunningMode runningMode;

      @Valid
      @Schema(description = "The Schedules for workspace power policy can only be set for workspaces where the running mode is set to MANUAL")
      private List<AwsCoreWorkspaceSchedule> awsCoreWorkspaceSchedules;

      public String getBundleId() {
         return bundleId;
      }

      public void setBundleId(final String bundleId) {
         this.bundleId = bundleId;
      }

      public String getDirectoryId() {
         return directoryId;
      }

      public void setDirectoryId(final String directoryId) {
         this.directoryId = directoryId;
      }

      public DesktopPoolEnums.AWSCoreWorkspaceRunningMode getRunningMode() {
         return runningMode;
      }

      public void setRunningMode(final DesktopPoolEnums.AWSCoreWorkspaceRunningMode runningMode) {
         this.runningMode = runningMode;
      }

      public List<AwsCoreWorkspaceSchedule> getAwsCoreWorkspaceSchedules() {
         return awsCoreWorkspaceSchedules;
      }

      public void setAwsCoreWorkspaceSchedules(final List<AwsCoreWorkspaceSchedule> awsCoreWorkspaceSchedules) {
         this.awsCoreWorkspaceSchedules = awsCoreWorkspaceSchedules;
      }
   }

   @Schema(description = "The Schedules for AWS core workspace. This can only be set for workspaces where the running mode is set to MANUAL",
   name = "AwsCoreWorkspaceScheduleCreateSpec")
   public static class AwsCoreWorkspaceSchedule {

      @Schema(description = "Name of the schedule", example = "weekday")
      @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.name.blank")
      private String name;

      @Schema(description = "Timezone of the schedule", example = "Asia/Kolkata")
      @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.timezone.blank")
      private String timezone;

      /**
       * Day names are free strings with no constraint, so values beyond those in the example are
       * not rejected here.
       */
      @Schema(description = "Days of the week", example = "[\"MONDAY\", \"TUESDAY\"]")
      private List<String> daysOfTheWeek;

      @Schema(description = "Workspace resume time, This property must contain the time in 24 hours format.", example = "09:30")
      @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.resume_time.blank")
      private String resumeTime;

      /**
       * Same rule as the resume time: only blankness is checked, not the format or its order
       * relative to the resume time.
       */
      @Schema(description = "Workspace suspend time, This property must contain the time in 24 hours format.", example = "17:30")
      @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.suspend_time.blank")
      private String suspendTime;

      public String getName() {
         return name;
      }

      public void setName(final String name) {
         this.name = name;
      }

      public String getTimezone() {
         return timezone;
      }

      public void setTimezone(final String timezone) {
         this.timezone = timezone;
      }

      public List<String> getDaysOfTheWeek() {
         return daysOfTheWeek;
      }

      public void setDaysOfTheWeek(final List<String> daysOfTheWeek) {
         this.daysOfTheWeek = daysOfTheWeek;
      }

      public String getResumeTime() {
         return resumeTime;
      }

      public void setResumeTime(final String resumeTime) {
         this.resumeTime = resumeTime;
      }

      public String getSuspendTime() {
         return suspendTime;
      }

      public void setSuspendTime(final String suspendTime) {
         this.suspendTime = suspendTime;
      }
   }
}
