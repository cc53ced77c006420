/*
 * Carries the result of one pre-check on one component: the component name, a PASS, FAILED or
 * WARNING status and, for results that did not pass, an error key with message arguments. The two
 * constructors that take arguments both go through init, which drops the error key and arguments
 * when the status is PASS. The key and arguments are hidden from JSON by @JsonIgnore, while the
 * list of APIError objects is serialized and is filled only through setErrors.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.annotation.ApiEnum;
import com.vmware.vdi.rest.common.error.APIError;
import com.vmware.vdi.rest.common.utils.RestStringUtils;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Lcm PreCheck Response Information")
public class LcmPreCheckResponseInfo {

   private static final Logger LOG = Logger.getLogger(LcmPreCheckResponseInfo.class);

   /**
    * enum for LcmPreCheckResponseStatus
    * */
   @ApiEnum
   @Schema(description = "Response HTTP status code of the operation.", example = "PASS")
   public enum status {
      PASS,
      FAILED,
      WARNING
   }

   @Schema(description = "System Component on which the operation was performed.",
           example = "DOMAIN_JOIN_STATUS")
   private String component;
   /**
    * There is no setter, so only the constructors set the status; the no-argument constructor
    * leaves it null.
    */
   private status responseStatus;

   private String errorKey;

   private Object[] messageArgs;

   @Schema(
           description = "List of error objects containing error key and error message.")
   private List<APIError> errors;

   /**
    * Gets the PreCheckResponsestatus.
    */
   public status getResponseStatus() {
      return this.responseStatus;
   }

   /**
    * Gets the PreCheckComponent.
    * */
   public String getComponent() {
      return this.component;
   }

   public void setComponent(String component) {
      this.component = component;
   }

   /**
    * Gets the errorKey that specifies which error was faced
    **/
   @JsonIgnore
   public String getErrorKey() {
      return this.errorKey;
   }

   @JsonIgnore
   public void setErrorKey(String errorKey) {
      this.errorKey = errorKey;
   }

   /**
    * Gets the arguments necessary to build the ErrorMessage
    * */
   @JsonIgnore
   public Object[] getMessageArgs() {
      return this.messageArgs;
   }

   /**
    * Gets the error list with errorKey and error message
    * */
   public List<APIError> getErrors() {
      return this.errors;
   }

   public void setErrors(List<APIError> errors) {
      this.errors = errors;
   }

   /**
    * Default Constructor
    * **/
   public LcmPreCheckResponseInfo() {};

   /**
    * Constructor with error key specification
    * */
   public LcmPreCheckResponseInfo(String component,
                                  status responseStatus,
                                  String errorKey,
                                  Object[] args)
   {
      init(component, responseStatus, errorKey, args);
   }

   /**
    * Constructor without error key specification
    * */
   public LcmPreCheckResponseInfo(String component, status responseStatus)
   {
      init(component, responseStatus, null, null);
   }

   private void init(String component,
                     status responseStatus,
                     String errorKey,
                     Object[] args)
   {
      this.component = component;
      this.responseStatus = responseStatus;

      // A null responseStatus throws NullPointerException here, so both constructors need a
      // status. For PASS the given key and arguments are ignored: ("CPU", PASS, "k", args) leaves
      // errorKey and messageArgs null.
      if (!responseStatus.toString().equals("PASS")) {
         this.errorKey = errorKey;
         verifyErrorKey();
         this.messageArgs = args;
      }
   }

   private void verifyErrorKey() {
      // A blank or missing key on a FAILED or WARNING result is only logged at trace level, and
      // construction still succeeds.
      if (RestStringUtils.isBlank(errorKey)) {
         LOG.trace("Blank error key.");
      }
   }
}
