/*
 * Extends the version-4 desktop pool update request with optional AWS core settings that hold a
 * list of power schedules. The request body binds into this class, and @Valid cascades into
 * AwsCoreDesktopSettings and then into each AwsCoreWorkspaceSchedule in the list. A blank name,
 * timezone, resume time or suspend time each fails with its own message key. The running mode sits
 * beside the schedules but is never bound from the request body, so it is filled only through its
 * setter.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpecV5 extends DesktopPoolUpdateSpecV4 {
    @Schema(description = "AWS core settings for automated desktop pool. This property can be set only when source is set to AWS_CORE")
    @Valid
    private AwsCoreDesktopSettings awsCoreDesktopSettings;

    public AwsCoreDesktopSettings getAwsCoreDesktopSettings() {
        return awsCoreDesktopSettings;
    }

    public void setAwsCoreDesktopSettings(AwsCoreDesktopSettings awsCoreDesktopSettings) {
        this.awsCoreDesktopSettings = awsCoreDesktopSettings;
    }

    @Schema(description = "AWS core settings for automated desktop pool, This property can be set only when source is set to AWS_CORE", name = "AwsCoreDesktopSettingsUpdateSpec")
    public static class AwsCoreDesktopSettings {
        @Schema(description = "The Schedules for workspace power policy can only be set for workspaces where the running mode is set to MANUAL")
        @Valid
        private List<AwsCoreWorkspaceSchedule> awsCoreWorkspaceSchedules;

        @JsonIgnore
        private DesktopPoolEnums.AWSCoreWorkspaceRunningMode runningMode;

        public List<AwsCoreWorkspaceSchedule> getAwsCoreWorkspaceSchedules() {
            return awsCoreWorkspaceSchedules;
        }

        public void setAwsCoreWorkspaceSchedules(List<AwsCoreWorkspaceSchedule> awsCoreWorkspaceSchedules) {
            this.awsCoreWorkspaceSchedules = awsCoreWorkspaceSchedules;
        }

        public DesktopPoolEnums.AWSCoreWorkspaceRunningMode getRunningMode() {
            return runningMode;
        }

        public void setRunningMode(DesktopPoolEnums.AWSCoreWorkspaceRunningMode runningMode) {
            this.runningMode = runningMode;
        }
    }

    @Schema(description = "The Schedules for workspace power policy. This can only be set for workspaces where the running mode is set to MANUAL", name = "AwsCoreWorkspaceScheduleUpdateSpec")
    public static class AwsCoreWorkspaceSchedule {
        @Schema(description = "Name of the schedule", example = "weekday")
        @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.name.blank")
        private String name;

        /**
         * The example is an IANA zone ID. Only non-blankness is checked here.
         */
        @Schema(description = "Timezone of the schedule", example = "Asia/Kolkata")
        @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.timezone.blank")
        private String timezone;

        /**
         * No constraint applies here: a null list, an empty list or unrecognized day names all
         * pass bean validation. The example uses upper-case weekday names.
         */
        @Schema(description = "Days of the week", example = "[\"MONDAY\", \"TUESDAY\"]")
        private List<String> daysOfTheWeek;

        @Schema(description = "Workspace resume time, This property must contain the time in 24 hours format.", example = "09:30")
        @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.resume_time.blank")
        private String resumeTime;

        @Schema(description = "Workspace suspend time, This property must contain the time in 24 hours format.", example = "17:30")
        @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.suspend_time.blank")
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
