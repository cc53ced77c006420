/*
 * Bundles an HTTP status, an optional resource id, an optional error code and a list of APIError
 * entries into one error response body, stamped with its creation time.
 */
package com.solbevo.vdi.rest.common.error;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.Instant;
import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * Null fields such as an unset errorCode or resourceId are left out of the JSON, and unknown
 * properties are skipped when it is read back.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ErrorInfo {

	private HttpStatus status;

	/**
	 * Epoch milliseconds taken when the object is created, not when it is serialised.
	 */
	private final long timestamp = Instant.now().toEpochMilli();

	private String errorCode;

	private String resourceId;

	private List<APIError> errors;

	private ErrorInfo() {
	}

	public ErrorInfo(HttpStatus status, List<APIError> errors) {
		this();
		this.status = status;
		this.errors = errors;
	}

	public ErrorInfo(HttpStatus status, String resourceId, List<APIError> errors) {
		this(status, errors);
		this.resourceId = resourceId;
	}

	public HttpStatus getStatus() {
		return status;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public List<APIError> getErrors() {
		return errors;
	}

}
