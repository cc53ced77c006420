/*
 * Describes the outcome of one item of a bulk operation. Every constructor delegates to the
 * five-argument one at the end, which sets the id, key and numeric status. It keeps the error key,
 * arguments and failure time only when the status is not 2xx. Null fields are left out of the
 * JSON. The error key, arguments and list-validation map are hidden by @JsonIgnore on their
 * getters, so only the localised errors list set later reaches the client.
 */
package com.solbevo.vdi.rest.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.solbevo.vdi.rest.common.error.APIError;
import com.solbevo.vdi.rest.common.exception.ListValidationException;
import com.solbevo.vdi.rest.common.exception.RestException;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;

/**
 * Result of one item of a bulk operation. A failure (status not 2xx) carries the time it failed and
 * the error key with its arguments, which BulkModelLocalisationAspect turns into localised errors.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(description = "Response for each item of a bulk operation.")
public class BulkItemResponseInfo {

    @Schema(description = "Unique ID of the item.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String id;

    @Schema(description = "Key of the item, where it has one besides its ID.")
    private String key;

    /**
     * This is set only on failure, so with NON_NULL inclusion it is absent from a successful
     * item's JSON.
     */
    @Schema(description = "Timestamp in milliseconds when the operation failed. Measured as epoch time.", example = "1561939200000")
    private Long timestamp;

    /**
     * This is an int, so it is always written, even when it is 0.
     */
    @Schema(description = "Response HTTP status code of the operation.", example = "200")
    private int statusCode;

    @Schema(description = "The request item this response is for.")
    private Map<String, Object> keyMap;

    @Schema(description = "List of error objects containing error key and error message.")
    private List<APIError> errors;

    private String errorKey;

    private Object[] messageArgs;

    /**
     * Filled only from a ListValidationException on a failed status; it maps each error key to its
     * arguments.
     */
    private Map<String, Object[]> errorKeyToAttributeNameMap;

    public BulkItemResponseInfo(String id, HttpStatus status) {
        // The cast to String selects the overload that takes a String key rather than the one that
        // takes a key map, since a bare null would match both.
        this(null, null, id, (String) null, status);
    }

    public BulkItemResponseInfo(String id, String key, HttpStatus status) {
        this(null, null, id, key, status);
    }

    public BulkItemResponseInfo(String id, HttpStatus status, Map<String, Object> keyMap) {
        this(null, null, id, keyMap, status);
    }

    public BulkItemResponseInfo(String id, HttpStatus status, Exception e) {
        this(id, status, e, null);
    }

    public BulkItemResponseInfo(HttpStatus status, Exception e, Map<String, Object> keyMap) {
        this(null, status, e, keyMap);
    }

    /** The error key and arguments (or the key to arguments map of a list validation) come from the exception. */
    public BulkItemResponseInfo(String id, HttpStatus status, Exception e, Map<String, Object> keyMap) {
        // Only a RestException supplies an error key and arguments. Any other exception gives a
        // failure with both left null.
        this(e instanceof RestException re ? re.getErrorKey() : null, e instanceof RestException re ? re.getArgs() : null,
                id, keyMap, status);
        // The map is taken only for a failed status; a ListValidationException with a 2xx status
        // leaves it null.
        if (e instanceof ListValidationException le && !status.is2xxSuccessful()) {
            this.errorKeyToAttributeNameMap = le.getErrorKeyToAttributeNameMap();
        }
    }

    public BulkItemResponseInfo(String errorKey, Object[] messageArgs, String id, HttpStatus status) {
        this(errorKey, messageArgs, id, (String) null, status);
    }

    public BulkItemResponseInfo(String errorKey, Object[] messageArgs, String id, Map<String, Object> keyMap,
            HttpStatus status) {
        // The key map is assigned after delegation, so it is kept whatever the status is, unlike
        // the error data.
        this(errorKey, messageArgs, id, (String) null, status);
        this.keyMap = keyMap;
    }

    public BulkItemResponseInfo(String errorKey, Object[] messageArgs, String id, String key, HttpStatus status) {
        this.id = id;
        this.key = key;
        // For example, HttpStatus.NOT_FOUND is stored as 404. A null status fails here with
        // NullPointerException.
        this.statusCode = status.value();
        // Error data is kept only for a failure; a 2xx status reads as a success.
        if (!status.is2xxSuccessful()) {
            this.errorKey = errorKey;
            this.messageArgs = messageArgs;
            this.timestamp = Instant.now().toEpochMilli();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Map<String, Object> getKeyMap() {
        return keyMap;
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

    @JsonIgnore
    public Map<String, Object[]> getErrorKeyToAttributeNameMap() {
        return errorKeyToAttributeNameMap;
    }
}
