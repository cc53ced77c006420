package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.error.APIError;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.Instant;
import java.util.List;

/**
 * Information about a physical machine bulk register response.
 */
@Schema(description = "Information about physical machine register response.")
public class PhysicalMachineBulkRegisterResponseInfo {

    @Schema(description = "Unique ID representing the physical machine.",
            example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String id;

    /**
     * Only filled by success(); an error response leaves it null.
     */
    @Schema(description = "The pairing token for the physical machine.",
            example = "<agent.pairing.token>")
    private String pairingToken;

    @Schema(description = "The key on which the operation was performed.", example = "physical-machine-key")
    private String key;

    /**
     * Carried per item so one bulk request can report a different outcome for each key.
     */
    @Schema(description = "The status code of the operation.", example = "200")
    private int statusCode;

    /**
     * Boxed so a success response leaves it null; error() stamps the current epoch milliseconds,
     * for example 1561939200000.
     */
    @Schema(description = "Timestamp in milliseconds when the operation failed. Measured as epoch time.",
            example = "1561939200000")
    private Long timestamp;

    /**
     * These two hold the raw error key and its arguments. The getters are JsonIgnore, so they stay
     * out of the response body and are kept for building the errors list.
     */
    private String errorKey;
    private Object[] messageArgs;

    @Schema(description = "List of error objects containing error key and error message.")
    private List<APIError> errors;

    /**
     * Private so instances come only from success() or error(), which fill disjoint field sets
     * apart from key and statusCode.
     */
    private PhysicalMachineBulkRegisterResponseInfo() {

    }

    /**
     * Builds a successful response.
     * @param id The machine ID.
     * @param pairingToken The agent pairing token for this machine.
     * @param key The key on which the operation was performed(eg. dns name / computer sid)
     * @param statusCode The status code
     * @return A new response object.
     */
    public static PhysicalMachineBulkRegisterResponseInfo success(final String id, final String pairingToken,
                                                                  final String key, final int statusCode) {
        // Error fields stay null here, so a client can use a null timestamp to tell a success.
        final var response = new PhysicalMachineBulkRegisterResponseInfo();
        response.id = id;
        response.pairingToken = pairingToken;
        response.key = key;
        response.statusCode = statusCode;

        return response;
    }

    /**
     * Builds a response for an unsuccessful operation.
     * @param errorKey The error that failed the operation.
     * @param messageArgs The arguments used by the error key.
     * @param key The key on which the operation was performed(eg. dns name / computer sid)
     * @param statusCode The status code
     * @return A new response object.
     */
    public static PhysicalMachineBulkRegisterResponseInfo error(final String errorKey, final Object[] messageArgs,
                                                                final String key, final int statusCode) {
        // ID and pairing token stay null on failure; the errors list is set later through
        // setErrors.
        final var response = new PhysicalMachineBulkRegisterResponseInfo();
        response.key = key;
        response.statusCode = statusCode;
        response.timestamp = Instant.now().toEpochMilli();
        response.errorKey  = errorKey;
        // The array is stored as given, so later changes by the caller show through
        // getMessageArgs.
        response.messageArgs = messageArgs   ;

        return response;
    }

    /**
     * Returns the managed machine ID.
     * @return The machine ID value.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the agent's pairing token.
     * @return The agent pairing token value.
     */
    public String getPairingToken() {
        return pairingToken;
    }

    /**
     * Returns the key on which the operation was performed.
     * @return The key value.
     */
    public String getKey() {
        return key;
    }

    /**
     * The status code from when the registration operation is complete.
     * @return The status code value.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The timestamp when the registration operation failed.
     * @return The timestamp value.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the error key that explains the reason for failure.
     * @return The error key value.
     */
    @JsonIgnore
    public String getErrorKey() {
        return errorKey;
    }

    /**
     * Returns the message arguments populated by the failure and used by the error key.
     * @return The array of message arguments.
     */
    @JsonIgnore
    public Object[] getMessageArgs() {
        return messageArgs;
    }

    /**
     * Retrieves the errors list from the response.
     * @return The errors list.
     */
    public List<APIError> getErrors() {
        return errors;
    }

    /**
     * Sets the errors list on the response.
     * @param errors The errors list.
     */
    public void setErrors(List<APIError> errors) {
        this.errors = errors;
    }
}
