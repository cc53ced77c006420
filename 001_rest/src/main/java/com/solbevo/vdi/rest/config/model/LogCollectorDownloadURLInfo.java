/*
 * Response model for one log collection task's download: the task ID, the bundle URL, notes on the
 * bundle profile, an HTTP status code and an error holder. The status code and errors sit in the
 * object beside the URL, so each instance carries its own outcome.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.error.APIError;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums.LogCollectorBundleProfile;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information about download URL for a log collector component.")
public class LogCollectorDownloadURLInfo {

    @Schema(description = "Unique identifier of a log collector task.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String taskId;

    @Schema(description = "Download URL of log bundle.", example = "https://connection-server-FQDN/dct/ZDk2NDYzMDktOTc3My00YWRiLWExNmEtY2FkODljNzYwYzVl")
    private String url;

    /**
     * A list, so several profile notes can be reported; LogCollectorEnums defines
     * LOG_FILTER_NOT_HONORED as its only value.
     */
    @Schema(description = "Provides additional information about log collection bundle.", example = "LOG_FILTER_NOT_HONORED")
    private List<LogCollectorBundleProfile> logCollectorBundleProfile;

    /**
     * Primitive int, so it reads 0 until set rather than null.
     */
    @Schema(description = "Response HTTP status code of the operation.", example = "200")
    private int statusCode;

    /**
     * Typed as a single APIError; it stays null when the setter is never called.
     */
    @Schema(description = "List of error objects containing error key and error message.")
    private APIError errors;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<LogCollectorBundleProfile> getLogCollectorBundleProfile() {
        return logCollectorBundleProfile;
    }

    public void setLogCollectorBundleProfile(List<LogCollectorBundleProfile> logCollectorBundleProfile) {
        this.logCollectorBundleProfile = logCollectorBundleProfile;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public APIError getErrors() {
        return errors;
    }

    public void setErrors(APIError errors) {
        this.errors = errors;
    }

}
