package com.solbevo.vdi.rest.entitlement.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.error.APIError;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.Instant;
import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * Result for one user or group SID within a resource's bulk entry; null fields are left out of
 * JSON, so success entries show only the SID and status code.
 */
@Schema(description = "Entitlement response info object corresponding to the given ad-user-or-group SID for the entitlement operation.")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EntitlementResponseInfo {

   private static final Logger LOG = Logger.getLogger(EntitlementResponseInfo.class);

   /** Unique SID representing the ad-user-or-group. */
   @Schema(description = "Unique SID representing the ad-user-or-group", example = "S-1-5-21-2898529287-1016622242-505487308-500")
   private String adUserOrGroupId;

   /** Response HTTP status code of the operation. */
   @Schema(description = "Response HTTP status code of the operation.", example = "200")
   private int statusCode;

   /**
    * Timestamp in milliseconds when the operation failed. Measured as epoch time.
    */
   @Schema(description = "Timestamp in milliseconds when the operation failed. Measured as epoch time.", example = "1561939200000")
   private Long timestamp;

   /**
    * Reasons for the failure of the operation. This field is deprecated since 2203
    * release.
    */
   @Deprecated(since = "2203", forRemoval = true)
   @Schema(description = "Reasons for the failure of the operation. This field is deprecated since 2203 release.", example = "[\"Entity does not exists.\", \"Property is mandatory.\"]")
   private List<String> errorMessages;

   /**
    * Resource key for the localized failure message; kept out of JSON by the ignored getter and
    * set only for non-2xx statuses.
    */
   private String errorKey;

   /**
    * Arguments for the localized error message.
    */
   private Object[] messageArgs;

   /** List of error objects containing error key and error message. */
   @Schema(description = "List of error objects containing error key and error message.")
   private List<APIError> errors;

   /**
    * No-args constructor for serialization.
    */
   private EntitlementResponseInfo() {
   }

   /**
    * Class Constructor.
    *
    * @param id     The ad-user-or-group SID.
    * @param status The operation status.
    */
   public EntitlementResponseInfo(String id, HttpStatus status) {
      // A 2xx status gives a success entry; any other status gives a failure with a null error key
      // and args but a timestamp.
      this.init(id, status, null, null);
   }

   /**
    * Class Constructor.
    *
    * @param id          The ad-user-or-group SID.
    * @param errorKey    The unique key for error message in each customer's
    *                    local language.
    * @param messageArgs The unique messageArgs for error message in each
    *                    customer's local language.
    * @param status      The operation status.
    */
   public EntitlementResponseInfo(String id, String errorKey, Object[] messageArgs, HttpStatus status) {
      // Error key and args are dropped when the status is 2xx.
      this.init(id, status, errorKey, messageArgs);
   }

   /**
    * Initializes the response; error data is set only on failure.
    *
    * @param adUserOrGroupId The ad-user-or-group SID.
    * @param status          the status
    * @param errorKey        The unique key for error message in each customer's
    *                        local language.
    * @param messageArgs     Message args for localized string.
    */
   private void init(String adUserOrGroupId, HttpStatus status, String errorKey, Object[] messageArgs) {
      this.adUserOrGroupId = adUserOrGroupId;
      // Status must not be null, since its value and success check are read directly.
      this.statusCode = status.value();
      // Init error key and messageArgs if it is not success operation.
      if (!status.is2xxSuccessful()) {
         // A blank or null key is only logged at trace level and is still stored.
         this.verifyErrorKey(errorKey);
         this.errorKey = errorKey;
         this.messageArgs = messageArgs;
         // Failure time in epoch milliseconds, taken at construction.
         this.timestamp = Instant.now().toEpochMilli();
      }
   }

   /**
    * Gets the id.
    *
    * @return the id
    */
   public String getAdUserOrGroupId() {
      return this.adUserOrGroupId;
   }

   /**
    * Sets the id.
    *
    * @param adUserOrGroupId the id to set
    */
   public void setAdUserOrGroupId(String adUserOrGroupId) {
      this.adUserOrGroupId = adUserOrGroupId;
   }

   /**
    * Gets the status code for response.
    *
    * @return the statusCode
    */
   public int getStatusCode() {
      return this.statusCode;
   }

   /**
    * Sets the status code.
    *
    * @param statusCode the statusCode to set
    */
   public void setStatusCode(int statusCode) {
      // Set directly with no check, so the code can stop matching the error fields set at
      // construction.
      this.statusCode = statusCode;
   }

   /**
    * Gets the error messages which are deprecated since 2203 release.
    *
    * @return the error messages
    */
   @Deprecated(since = "2203", forRemoval = true)
   public List<String> getErrorMessages() {
      return this.errorMessages;
   }

   /**
    * Sets the error messages which are deprecated since 2203 release.
    *
    * @param errorMessages the error messages to set
    */
   @Deprecated(since = "2203", forRemoval = true)
   public void setErrorMessages(List<String> errorMessages) {
      this.errorMessages = errorMessages;
   }

   /**
    * Gets the timestamp when the operation failed.
    *
    * @return the timestamp
    */
   public Long getTimestamp() {
      return this.timestamp;
   }

   /**
    * Sets the timestamp for the failure.
    *
    * @param timestamp the timestamp to set
    */
   public void setTimestamp(Long timestamp) {
      this.timestamp = timestamp;
   }

   /**
    * Gets the error key.
    *
    * @return the errorKey
    */
   @JsonIgnore
   public String getErrorKey() {
      return this.errorKey;
   }

   /**
    * Gets the messageArgs.
    *
    * @return messageArgs
    */
   @JsonIgnore
   public Object[] getMessageArgs() {
      return this.messageArgs;
   }

   /**
    * Gets the errors.
    *
    * @return the errors
    */
   public List<APIError> getErrors() {
      return this.errors;
   }

   /**
    * Sets the errors.
    *
    * @param errors the errors to set
    */
   public void setErrors(List<APIError> errors) {
      this.errors = errors;
   }

   /**
    * Verify the errorKey is valid or not.
    *
    * @param errorKey the error key
    */
   private void verifyErrorKey(String errorKey) {
      // A blank key does not stop construction; it only leaves a trace entry.
      if (RestStringUtils.isBlank(errorKey)) {
         LOG.trace("Blank error key.");
      }
   }
}
