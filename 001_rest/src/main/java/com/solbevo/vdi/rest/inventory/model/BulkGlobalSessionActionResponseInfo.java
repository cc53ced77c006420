/*
 * Holds one pod's result in a bulk global-session action: the pod ID, the numeric HTTP status,
 * per-session detail items and, on failure, a timestamp plus an error key and message arguments.
 * Both public constructors pass into initialize, which derives the status code and decides whether
 * a timestamp is recorded. errorKey and messageArgs have getters marked @JsonIgnore and no
 * setters, so Jackson leaves them out of the serialized body. The errors and errorMessages lists
 * are filled only through their setters.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.error.APIError;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.Instant;
import java.util.List;

import org.springframework.http.HttpStatus;

@Schema(description = "Response corresponding to each pod in a bulk global session action operation.")
public class BulkGlobalSessionActionResponseInfo {

    private static final Logger LOG = Logger.getLogger(BulkGlobalSessionActionResponseInfo.class);

    @Schema(description = "ID of the hosting pod for the sessions.", example = "54c122e0-d6b5-476c-af91-fd00392e5983")
    private String podId;
    @Schema(description = "HTTP Status Code of the operation.", example = "200")
    private int statusCode;
    @Schema(description = "Timestamp in milliseconds when the operation failed. \nMeasured as epoch time.", example = "1611939200000")
    private Long timestamp;
    @Schema(description = "Reasons for failure of the operation. This field is deprecated since 2203 release.", example = "[\"Entity does not exist.\"]")
    @Deprecated(since = "2203", forRemoval = true)
    private List<String> errorMessages;

    @Schema(description = "List of BulkItemResponseInfo corresponding to each session id in the action operation.")
    private List<BulkItemResponseInfo> details;

    /**
     * No setter exists for this or messageArgs, so both are fixed by whichever constructor ran.
     */
    private String errorKey;

    private Object[] messageArgs;

    @Schema(description = "List of error objects containing error key and error message.")
    private List<APIError> errors;

    @SuppressWarnings("unused")
    private BulkGlobalSessionActionResponseInfo() {
        // no-op
    }

    public BulkGlobalSessionActionResponseInfo(String podId, HttpStatus httpStatus, List<BulkItemResponseInfo> details) {
        // Passes null key and arguments, so a non-2xx status given here still records a timestamp,
        // with a null key that verifyErrorKey only traces.
        initialize(podId, null, null, httpStatus, details);
    }

    public BulkGlobalSessionActionResponseInfo(String podId, String errorKey, Object[] messageArgs,
            HttpStatus httpStatus, List<BulkItemResponseInfo> details) {
        initialize(podId, errorKey, messageArgs, httpStatus, details);
    }

    private void initialize(String podId, String errorKey, Object[] messageArgs, HttpStatus httpStatus,
            List<BulkItemResponseInfo> details) {

        this.podId = podId;
        // httpStatus must not be null, because value() is called on it here; for example
        // HttpStatus.CONFLICT gives 409.
        this.statusCode = httpStatus.value();
        this.details = details;
        this.errorKey = errorKey;
        this.messageArgs = messageArgs;
        // Only non-2xx statuses count as failures: 200 or 204 leave timestamp null, while 404
        // records the current epoch milliseconds.
        if (!httpStatus.is2xxSuccessful()) {
            verifyErrorKey(errorKey);
            this.timestamp = Instant.now().toEpochMilli();
        }
    }

    public String getPodId() {
        return podId;
    }

    public void setPodId(String podId) {
        this.podId = podId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Deprecated(since = "2203", forRemoval = true)
    public List<String> getErrorMessages() {
        return errorMessages;
    }

    @Deprecated(since = "2203", forRemoval = true)
    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public List<BulkItemResponseInfo> getDetails() {
        return details;
    }

    public void setDetails(List<BulkItemResponseInfo> details) {
        this.details = details;
    }

    @JsonIgnore
    public String getErrorKey() {
        return errorKey;
    }

    @JsonIgnore
    public Object[] getMessageArgs() {
        return messageArgs;
    }

    public List<APIError> getErrors() {
        return errors;
    }

    public void setErrors(List<APIError> errors) {
        this.errors = errors;
    }

    /**
     * Logs at trace level only; a blank key is neither rejected nor replaced, so construction
     * never fails because of it.
     */
    private static void verifyErrorKey(String errorKey) {
        if (RestStringUtils.isBlank(errorKey)) {
            LOG.trace("Blank error key.");
        }
    }
}
