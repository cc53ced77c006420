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
 * Per-resource result of a bulk entitlement call. Unknown JSON properties are ignored on read, and
 * null fields are left out on write, so success entries carry no timestamp or error data and
 * failure entries carry no details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(description = "Response for each of the entitlement operation for a resource in a bulk entitlement operation.")
public class BulkEntitlementResponseInfo {

   private static final Logger LOG = Logger.getLogger(BulkEntitlementResponseInfo.class);

   /** Unique ID representing the resource for the entitlement operation. */
   @Schema(description = "Unique ID representing the resource for the entitlement operation.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
   private String id;

   /**
    * Timestamp in milliseconds when the operation failed. Measured as epoch time.
    */
   @Schema(description = "Timestamp in milliseconds when the operation failed. Measured as epoch time.", example = "1561939200000")
   private Long timestamp;

   /** Response HTTP status code of the operation. */
   @Schema(description = "Response HTTP status code of the operation.", example = "200")
   private int statusCode;

   /**
    * List of entitlement response info objects corresponding to each of the given
    * ad-user-or-group SID.
    */
   @Schema(description = "List of entitlement response info objects corresponding to each of the given ad-user-or-group SID.")
   private List<EntitlementResponseInfo> details;

   /**
    * Reasons for the failure of the operation. This field is deprecated since 2203
    * release.
    */
   @Deprecated(since = "2203", forRemoval = true)
   @Schema(description = "Reasons for the failure of the operation. This field is deprecated since 2203 release.", example = "[\"Entity does not exists.\", \"Property is mandatory.\"]")
   private List<String> errorMessages;

   /**
    * Resource key for the localized failure message; set only when the status is not 2xx and
    * hidden from JSON by the ignored getter.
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
   private BulkEntitlementResponseInfo() {
   }

   /**
    * Class constructor without details of entitlement.
    *
    * @param id     The id of resource.
    * @param status The operation status.
    */
   public BulkEntitlementResponseInfo(String id, HttpStatus status) {
      // Passes no error key and no details, so a 2xx status yields an entry with only id and
      // status code, and a non-2xx status yields a failure with a null error key.
      this.init(id, status, null, null, null);
   }

   /**
    * Class Constructor for failure response.
    *
    * @param id          The unique id for each entitlement.
    * @param errorKey    The unique key for error message in each customer's local
    *                    language.
    * @param messageArgs The unique messageArgs for error message in each
    *                    customer's local language.
    * @param status      The operation status.
    */
   public BulkEntitlementResponseInfo(String id, String errorKey, Object[] messageArgs, HttpStatus status) {
      // Error key and args are kept only when the status is not 2xx; with a 2xx status they are
      // dropped and the entry reads as a success.
      this.init(id, status, errorKey, messageArgs, null);
   }

   /**
    * Class constructor with list of entitlement details.
    *
    * @param id      The unique id for the resource.
    * @param status  The operation status.
    * @param details The list of entitlement info.
    */
   public BulkEntitlementResponseInfo(String id, HttpStatus status, List<EntitlementResponseInfo> details) {
      // Details are kept only when the status is 2xx; with any other status they are dropped and
      // the entry gets a failure timestamp instead.
      this.init(id, status, null, null, details);
   }

   /**
    * Initializes the response; error data on failure, details on success.
    *
    * @param id          The id of resource.
    * @param status      the status
    * @param errorKey    The unique key for error message in each customer's local
    *                    language.
    * @param messageArgs Message args for localized string.
    * @param details     The list of entitlement info.
    */
   private void init(String id, HttpStatus status, String errorKey, Object[] messageArgs,
         List<EntitlementResponseInfo> details) {
      // Status must not be null, since its value and success check are read directly.
      this.id = id;
      this.statusCode = status.value();
      // Exactly one branch fills its fields: failure sets error key, args and timestamp; success
      // sets only details, so the two groups never appear together.
      if (!status.is2xxSuccessful()) {
         // Only logs a blank key at trace level; a blank or null key is still stored and
         // construction carries on.
         this.verifyErrorKey(errorKey);
         this.errorKey = errorKey;
         this.messageArgs = messageArgs;
         // Failure time is taken at construction, in epoch milliseconds, not when the response is
         // written.
         this.timestamp = Instant.now().toEpochMilli();
      } else {
         this.details = details;
      }
   }

   /**
    * Gets the id of the resource.
    *
    * @return the id
    */
   public String getId() {
      return this.id;
   }

   /**
    * Sets the id of the resource.
    *
    * @param id the id to set
    */
   public void setId(String id) {
      this.id = id;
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
      // Set directly with no check against the error or details fields, so a later call can leave
      // the code out of step with them.
      this.statusCode = statusCode;
   }

   /**
    * Get details of entitlement operation.
    *
    * @return entitlement details.
    */
   public List<EntitlementResponseInfo> getDetails() {
      return this.details;
   }

   /**
    * Set details of entitlement.
    *
    * @param details The list of entitlement response info.
    */
   public void setDetails(List<EntitlementResponseInfo> details) {
      this.details = details;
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
