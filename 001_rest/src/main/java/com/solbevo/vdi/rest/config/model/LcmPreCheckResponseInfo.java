package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.annotation.ApiEnum;
import com.solbevo.vdi.rest.common.error.APIError;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Result of one pre-check. PASS results carry no error key or arguments.
 */
@Schema(description = "Lcm PreCheck Response Information")
public class LcmPreCheckResponseInfo {

  private final static Logger LOG = Logger.getLogger(LcmPreCheckResponseInfo.class);

  @Schema(description = "System Component on which the operation was performed.",
      example = "DOMAIN_JOIN_STATUS")
  private String component;

  /**
   * Has no setter, so it is set only through the constructors.
   */
  private status responseStatus;

  /**
   * Not part of the JSON output (see JsonIgnore on the accessors); it is used to look up a
   * message.
   */
  private String errorKey;

  private Object[] messageArgs;

  // This should appear in the REST Swagger spec.
  @Schema(description = "List of error objects containing error key and error message.")
  private List<APIError> errors;

  /**
   * Result values; the Schema calls it an HTTP code, but the values are PASS, FAILED and WARNING.
   */
  @Schema(description = "Response HTTP status code of the operation.", example = "PASS")
  @ApiEnum
  public enum status {
    PASS,
    FAILED,
    WARNING;
  }

  /**
   * Gets the response status.
   *
   * @return the response status
   */
  public status getResponseStatus() {
    return responseStatus;
  }

  /**
   * Gets the component on which the response is being generated.
   *
   * @return the component
   */
  public String getComponent() {
    return component;
  }

  /**
   * Sets the component on which the response is being generated.
   *
   * @param component the component to set
   */
  public void setComponent(String component) {
    this.component = component;
  }

  /**
   * Gets the response errorKey.
   *
   * @return the response errorKey
   */
  @JsonIgnore
  public String getErrorKey() {
    return errorKey;
  }

  /**
   * Sets the response errorKey.
   *
   * @param errorKey sets the error key to the response object.
   */
  @JsonIgnore
  public void setErrorKey(String errorKey) {
    this.errorKey = errorKey;
  }

  /**
   * Gets message arguments.
   *
   * @return the message arguments
   */
  @JsonIgnore
  public Object[] getMessageArgs() {
    return messageArgs;
  }

  /**
   * Gets the errors.
   *
   * @return the errors
   */
  public List<APIError> getErrors() {
    return errors;
  }

  /**
   * Sets the errors.
   *
   * @param errors the new errors
   */
  public void setErrors(List<APIError> errors) {
    this.errors = errors;
  }

  /**
   * C'tor.
   */
  public LcmPreCheckResponseInfo() {
  }

  /**
   * C'tor with one error not previously added to a LcmPreCheckResponseInfo
   * object.
   *
   * @param component      The REST component being executed.
   * @param responseStatus the response status.
   * @param errorKey       The key used to look up the error message.
   * @param args           The contextual arguments for filling in the error message.
   */
  public LcmPreCheckResponseInfo(String component, status responseStatus, String errorKey, Object[] args) {
    // responseStatus must not be null; init calls toString on it.
    init(component, responseStatus, errorKey, args);
  }

  /**
   * C'tor without an error key or message arguments.
   *
   * @param component      The REST component being executed.
   * @param responseStatus the response status.
   */
  public LcmPreCheckResponseInfo(String component, status responseStatus) {
    // With a non-PASS status this leaves the error key null, which only gets a trace log.
    init(component, responseStatus, null, null);
  }

  /**
   * C'tor helper.
   *
   * @param component      The REST component being executed.
   * @param responseStatus the response status.
   * @param errorKey       The key used to look up the error message.
   * @param args           The contextual arguments for filling in the error message.
   */
  private void init(String component, status responseStatus, String errorKey, Object[] args) {
    this.component = component;
    this.responseStatus = responseStatus;
    // Compares by name, so a renamed PASS constant would make passing results keep their error
    // key.
    if (!responseStatus.toString().equals("PASS")) {
      this.errorKey = errorKey;
      // A blank key is only logged at trace level; construction still goes ahead.
      verifyErrorKey();
      // Kept as given and not copied.
      this.messageArgs = args;
    }
  }

  /**
   * verifies errorKey attribute.
   */
  private void verifyErrorKey() {
    if (RestStringUtils.isBlank(errorKey)) {
      LOG.trace("Blank error key.");
    }
  }
}
