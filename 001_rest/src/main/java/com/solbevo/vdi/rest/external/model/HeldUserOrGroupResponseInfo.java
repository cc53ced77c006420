/*
 * Records the outcome for one AD user or group in a bulk hold or release: the SID, its held
 * machines and an HTTP status code. The constructor keeps the error key, message arguments and a
 * failure timestamp only for a non-2xx status. The errors list is not set by the constructor and
 * has its own setter.
 */
package com.solbevo.vdi.rest.external.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.solbevo.vdi.rest.common.error.APIError;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.Instant;
import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * Result of holding or releasing one AD user or group. A failure carries the time it failed and
 * the error key with its arguments, which BulkModelLocalisationAspect turns into localised errors.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(description = "Response for each AD user or group of a hold or release operation.")
public class HeldUserOrGroupResponseInfo {

    @Schema(description = "SID of the AD user or group.", example = "S-1-5-21-1111111111-2222222222-3333333333-500")
    private String adUserOrGroupId;

    @Schema(description = "The held virtual machines of the AD user or group.")
    private List<HeldVMInfo> machinesData;

    @Schema(description = "Timestamp in milliseconds when the operation failed. Measured as epoch time.", example = "1561939200000")
    private Long timestamp;

    /**
     * A primitive int, so unlike the nullable fields it is always written, even with NON_NULL
     * inclusion.
     */
    @Schema(description = "Response HTTP status code of the operation.", example = "200")
    private int statusCode;

    @Schema(description = "List of error objects containing error key and error message.")
    private List<APIError> errors;

    private String errorKey;

    private Object[] messageArgs;

    public HeldUserOrGroupResponseInfo(String adUserOrGroupId, List<HeldVMInfo> machinesData, String errorKey,
            Object[] messageArgs, HttpStatus status) {
        this.adUserOrGroupId = adUserOrGroupId;
        this.machinesData = machinesData;
        // Calls value() on status, so a null status throws NullPointerException.
        this.statusCode = status.value();
        // For example, HttpStatus.NOT_FOUND stores 404 plus the error key, arguments and the
        // current epoch milliseconds. HttpStatus.OK stores 200 and drops any key or arguments
        // passed, leaving timestamp null and so omitted from the JSON.
        if (!status.is2xxSuccessful()) {
            this.errorKey = errorKey;
            this.messageArgs = messageArgs;
            this.timestamp = Instant.now().toEpochMilli();
        }
    }

    public String getAdUserOrGroupId() {
        return adUserOrGroupId;
    }

    public List<HeldVMInfo> getMachinesData() {
        return machinesData;
    }

    public void setMachinesData(List<HeldVMInfo> machinesData) {
        this.machinesData = machinesData;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<APIError> getErrors() {
        return errors;
    }

    public void setErrors(List<APIError> errors) {
        this.errors = errors;
    }

    @JsonIgnore
    public String getErrorKey() {
        return errorKey;
    }

    @JsonIgnore
    public Object[] getMessageArgs() {
        return messageArgs;
    }
}
