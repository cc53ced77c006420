/*
 * Turns exceptions thrown while serving REST requests into JSON error replies. Each reply is an
 * ErrorInfo with an HTTP status, a list of APIError entries and, for some exceptions, a resource
 * id or error code; each APIError pairs a message key with its resolved text. Every handler
 * resolves the same key and arguments twice through LocaleMessageHelper: once through
 * getMessageInDefaultLocale for the log, and once through getMessage with the WebRequest for the
 * reply body. Application exceptions are bound with @ExceptionHandler, while Spring MVC's own
 * binding, body-parsing, parameter-conversion and missing-parameter failures arrive through the
 * overridden ResponseEntityExceptionHandler hooks. The only shared state is the injected helper
 * and the static logger, so the handlers don't depend on one another or on call order.
 */
package com.vmware.vdi.rest.common.advice;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.exception.BadAuthPayloadException;
import com.vmware.vdi.rest.auth.exception.CloudAdminAccessException;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.exception.InvalidUserCredentialException;
import com.vmware.vdi.rest.auth.exception.TokenGenerationException;
import com.vmware.vdi.rest.common.error.APIError;
import com.vmware.vdi.rest.common.error.ErrorInfo;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.vmware.vdi.rest.common.exception.EntityInUseException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.EventDbNotConfiguredException;
import com.vmware.vdi.rest.common.exception.EventDbNotConnectedException;
import com.vmware.vdi.rest.common.exception.InvalidAccessException;
import com.vmware.vdi.rest.common.exception.InvalidCertificateException;
import com.vmware.vdi.rest.common.exception.InvalidCredentialsException;
import com.vmware.vdi.rest.common.exception.ListValidationException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.exception.UnsupportedFilterException;
import com.vmware.vdi.rest.common.helper.LocaleMessageHelper;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.federation.exception.InvalidStateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.stereotype.Component;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * @see ControllerAdvice
 */
@ControllerAdvice
@Component
@Order(1)
public class ExceptionHandlerAdvice extends ResponseEntityExceptionHandler {
   private static final Logger LOG = Logger.getLogger(ExceptionHandlerAdvice.class);

   /**
    * Holds the only source of message text in this class. Every handler reaches it through the two
    * private wrappers near the end of the class, never directly.
    */
   private final LocaleMessageHelper localeMessageHelper;

   /**
    * Instantiates a new Exception handler advice.
    *
    * @param localeMessageHelper the locale message helper
    */
   @Autowired
   public ExceptionHandlerAdvice(LocaleMessageHelper localeMessageHelper) {
      // Set once through the @Autowired constructor and final afterwards, so every handler on
      // every request uses the same helper instance.
      this.localeMessageHelper = localeMessageHelper;
   }

   /**
    * Handle authentication error response entity.
    *
    * @param ex the InvalidUserCredentialException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.UNAUTHORIZED)
   @ExceptionHandler(InvalidUserCredentialException.class)
   public ResponseEntity<Object> handleAuthenticationError(InvalidUserCredentialException ex, WebRequest webRequest) {
      // The default-locale text built here is used only for the log line. The client gets the text
      // resolved against the request two lines below, so the log and the reply can differ in
      // language for the same key and arguments.
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.UNAUTHORIZED, List.of(apiError));
      // The response status is read back from ErrorInfo instead of being repeated. In every
      // handler of this class, the status given to ErrorInfo is the same as the method's
      // @ResponseStatus value.
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle cloud admin permissions error response entity.
    *
    * @param ex the CloudAdminAccessException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.FORBIDDEN)
   @ExceptionHandler(CloudAdminAccessException.class)
   public ResponseEntity<Object> handleCloudAdminPermissionsError(CloudAdminAccessException ex, WebRequest webRequest) {
      // Has the same shape as the authentication handler but answers 403, and adds no resource id,
      // unlike the insufficient-permission handler that follows.
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.FORBIDDEN, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle permissions error response entity.
    *
    * @param ex the InsufficientPermissionException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.FORBIDDEN)
   @ExceptionHandler(InsufficientPermissionException.class)
   public ResponseEntity<Object> handlePermissionsError(InsufficientPermissionException ex, WebRequest webRequest) {
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      // The three-argument ErrorInfo constructor also carries the exception's resource id, so the
      // body names the refused resource. The not-found and already-exists handlers use the same
      // form.
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.FORBIDDEN, ex.getResourceId(), List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle bad auth payload error response entity.
    *
    * @param ex the BadAuthPayloadException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.BAD_REQUEST)
   @ExceptionHandler(BadAuthPayloadException.class)
   public ResponseEntity<Object> handleBadAuthPayloadError(BadAuthPayloadException ex, WebRequest webRequest) {
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle unsupported filter error response entity.
    *
    * @param ex the UnsupportedFilterException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.BAD_REQUEST)
   @ExceptionHandler(UnsupportedFilterException.class)
   public ResponseEntity<Object> handleUnsupportedFilterError(UnsupportedFilterException ex, WebRequest webRequest) {
      String errorMessage;
      String defaultErrorMessage;
      // The error key picks how messages are built. The two filter keys produce one message per
      // field/filter pair from the exception's list; any other key is resolved once with the
      // exception's own arguments.
      switch (ex.getErrorKey()) {
         case "common.field.filter.unsupported.error" -> {
            // Each pair fills the key's placeholders in the order {fieldName, filterType}, and the
            // texts are joined with ", " and closed with ".". For example, two pairs that resolve
            // to "A" and "B" give "A, B."; an empty pair list gives just ".".
            errorMessage =
               ex.getFieldFilterTypeMapperList()
                  .stream()
                  .map(fieldFilterPair -> getTranslatedErrorMessage(ex.getErrorKey(), new Object[]{
                     fieldFilterPair.getFieldName(), fieldFilterPair.getFilterType()
                  }, webRequest))
                  .collect(Collectors.joining(", ", "", "."));
            defaultErrorMessage =
               ex.getFieldFilterTypeMapperList()
                  .stream()
                  .map(fieldFilterPair -> getDefaultErrorMessage(ex.getErrorKey(), new Object[]{
                     fieldFilterPair.getFieldName(), fieldFilterPair.getFilterType()
                  }))
                  .collect(Collectors.joining(", ", "", "."));
         }
         // The pairs are joined the same way as above, but the arguments are passed as
         // {filterType, fieldName}, so the filter type fills the first placeholder for this key.
         case "common.filter.validation.error" -> {
            errorMessage =
               ex.getFieldFilterTypeMapperList()
                  .stream()
                  .map(fieldFilterPair -> getTranslatedErrorMessage(ex.getErrorKey(), new Object[]{
                     fieldFilterPair.getFilterType(), fieldFilterPair.getFieldName()
                  }, webRequest))
                  .collect(Collectors.joining(", ", "", "."));
            defaultErrorMessage =
               ex.getFieldFilterTypeMapperList()
                  .stream()
                  .map(fieldFilterPair -> getDefaultErrorMessage(ex.getErrorKey(), new Object[]{
                     fieldFilterPair.getFilterType(), fieldFilterPair.getFieldName()
                  }))
                  .collect(Collectors.joining(", ", "", "."));
         }
         // For any other key the pair list is not read at all; the message comes from getArgs()
         // alone.
         default -> {
            errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
            defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
         }
      }
      // One log line holds the whole joined default-locale text. The reply holds a single APIError
      // with the joined translated text under the original key.
      LOG.error(defaultErrorMessage);

      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));

      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle invalid credentials error response entity.
    *
    * @param ex the InvalidCredentialsException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.BAD_REQUEST)
   @ExceptionHandler(InvalidCredentialsException.class)
   public ResponseEntity<Object> handleInvalidCredentialsError(InvalidCredentialsException ex, WebRequest webRequest) {
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle list validation errors response entity.
    *
    * @param ex the ListValidationException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.BAD_REQUEST)
   @ExceptionHandler(ListValidationException.class)
   public ResponseEntity<Object> handleListValidationErrors(ListValidationException ex, WebRequest webRequest) {
      // The map's keys are message keys and its values are their arguments, so a key can occur
      // only once and each entry yields exactly one APIError. Entries are processed in the map's
      // own iteration order.
      Map<String, Object[]> errorKeyToAttributeNameMap = ex.getErrorKeyToAttributeNameMap();
      List<APIError> apiErrors = new ArrayList<>();
      List<String> errorMessages = new ArrayList<>();
      for (var entry : errorKeyToAttributeNameMap.entrySet()) {
         String defaultErrorMessage = getDefaultErrorMessage(entry.getKey(), entry.getValue());
         String localeErrorMessage = getTranslatedErrorMessage(entry.getKey(), entry.getValue(), webRequest);
         errorMessages.add(defaultErrorMessage);
         apiErrors.add(new APIError(entry.getKey(), localeErrorMessage));
      }
      // All default-locale messages go into one log line in List.toString form, e.g. "[msgA,
      // msgB]". An empty map logs "[]" and still answers 400, with an empty error list.
      LOG.error(errorMessages.toString());
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, apiErrors);
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle bad payload error response entity.
    *
    * @param ex the BadPayloadException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.BAD_REQUEST)
   @ExceptionHandler(BadPayloadException.class)
   public ResponseEntity<Object> handleBadPayloadError(BadPayloadException ex, WebRequest webRequest) {
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
      // Besides status and messages, this handler also copies the exception's error code into the
      // body; no other handler here sets it.
      errorInfo.setErrorCode(ex.getErrorCode());
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle EntityInUseException error response entity.
    *
    * @param ex the EntityInUseException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.BAD_REQUEST)
   @ExceptionHandler(EntityInUseException.class)
   public ResponseEntity<Object> handleEntityInUseError(EntityInUseException ex, WebRequest webRequest) {
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle InvalidAccessException error response entity.
    *
    * @param ex the InvalidAccessException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.BAD_REQUEST)
   @ExceptionHandler(InvalidAccessException.class)
   public ResponseEntity<Object> handleInvalidAccessError(InvalidAccessException ex, WebRequest webRequest) {
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle InvalidCertificateException error response entity.
    *
    * @param ex the InvalidCertificateException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
   @ExceptionHandler(InvalidCertificateException.class)
   public ResponseEntity<Object> handleInvalidCertificateError(InvalidCertificateException ex, WebRequest webRequest) {
      // Certificate failures are answered as server errors (500), with the same single-message
      // body as the other handlers.
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.INTERNAL_SERVER_ERROR, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle EventDbNotConnectedException error response entity.
    *
    * @param ex the EventDbNotConnectedException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
   @ExceptionHandler(EventDbNotConnectedException.class)
   public ResponseEntity<Object> handleEventDbError(EventDbNotConnectedException ex, WebRequest webRequest) {
      // Reported as 500. The not-configured event-database case further down answers 409 instead.
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.INTERNAL_SERVER_ERROR, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle TokenGeneration error response entity.
    *
    * @param ex the TokenGenerationException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
   @ExceptionHandler(TokenGenerationException.class)
   public ResponseEntity<Object> handleTokenGenerationError(TokenGenerationException ex, WebRequest webRequest) {
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.INTERNAL_SERVER_ERROR, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle internal server error response entity.
    *
    * @param ex the UnexpectedServerException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
   @ExceptionHandler(UnexpectedServerException.class)
   public ResponseEntity<Object> handleInternalServerError(UnexpectedServerException ex, WebRequest webRequest) {
      // The handler builds the log text from the error key and args, not from the exception's own
      // message.
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);
      // After the error line, this handler alone logs the exception message with its stack trace,
      // at debug level.
      LOG.debug(ex.getMessage(), ex);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.INTERNAL_SERVER_ERROR, List.of(apiError));

      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle not found error response entity.
    *
    * @param ex the EntityNotFoundException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.NOT_FOUND)
   @ExceptionHandler(EntityNotFoundException.class)
   public ResponseEntity<Object> handleNotFoundError(EntityNotFoundException ex, WebRequest webRequest) {
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      // Carries the resource id as well, so a 404 body names the missing resource.
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.NOT_FOUND, ex.getResourceId(), List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle EventDbNotConfiguredException error response entity.
    *
    * @param ex the EventDbNotConfiguredException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.CONFLICT)
   @ExceptionHandler(EventDbNotConfiguredException.class)
   public ResponseEntity<Object> handleEventDbNotConfiguredError(EventDbNotConfiguredException ex, WebRequest webRequest) {
      // This and the next two handlers all answer 409; only the already-exists handler adds a
      // resource id.
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.CONFLICT, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle conflict error response entity.
    *
    * @param ex the EntityAlreadyExistsException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.CONFLICT)
   @ExceptionHandler(EntityAlreadyExistsException.class)
   public ResponseEntity<Object> handleConflictError(EntityAlreadyExistsException ex, WebRequest webRequest) {
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.CONFLICT, ex.getResourceId(), List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * Handle invalid state error response entity.
    *
    * @param ex the InvalidStateException
    * @return the response entity
    */
   @ResponseStatus(HttpStatus.CONFLICT)
   @ExceptionHandler(InvalidStateException.class)
   public ResponseEntity<Object> handleInvalidStateError(InvalidStateException ex, WebRequest webRequest) {
      String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
      LOG.error(defaultErrorMessage);

      String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
      APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.CONFLICT, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * @see ResponseEntityExceptionHandler
    */
   @Override
   protected ResponseEntity<Object> handleMethodArgumentNotValid(MethodArgumentNotValidException ex, HttpHeaders headers, HttpStatusCode status, WebRequest request) {
      // Spring's headers and status arguments are not used; the reply is always 400, built from
      // the binding result.
      List<String> errorList = new ArrayList<>();
      List<APIError> apiErrors = new ArrayList<>();

      // Only field errors are read, so object-level (global) errors add nothing. If every error is
      // global, the reply is a 400 with an empty error list.
      for (FieldError fieldError : ex.getBindingResult().getFieldErrors()) {
         // The constraint's default message is treated as a message key, not shown as text, and is
         // resolved through the helper like every other key here.
         String errorKey = fieldError.getDefaultMessage();
         String fieldName = fieldError.getField();
         // The field path becomes the single message argument. For example, "settings.maxSessions"
         // is cut to "maxSessions" before conversion (see getArgsForMessage).
         Object[] args = getArgsForMessage(fieldName);
         String errorMessage = getTranslatedErrorMessage(errorKey, args, request);
         String defaultErrorMessage = getDefaultErrorMessage(errorKey, args);
         APIError apiError = new APIError(errorKey, errorMessage);
         apiErrors.add(apiError);
         // The trace line pairs each key with its request-resolved text. The default-locale text
         // goes into the single error-level line logged after the loop.
         LOG.trace("Error key: {}, Message: {}", new Object[] { errorKey, errorMessage });
         errorList.add(defaultErrorMessage);
      }
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, apiErrors);
      LOG.error(errorList.toString());
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * @see ResponseEntityExceptionHandler
    */
   @Override
   protected ResponseEntity<Object> handleHttpMessageNotReadable(HttpMessageNotReadableException ex, HttpHeaders headers, HttpStatusCode status, WebRequest request) {
      // getRootCause returns the innermost cause, so a Jackson syntax error wrapped by Spring is
      // recognised here. Malformed JSON gets a fixed key with no message arguments.
      if (ex.getRootCause() instanceof JsonParseException) {
         String defaultErrorMessage = getDefaultErrorMessage("attr.common.request.parse.error", null);
         LOG.error(defaultErrorMessage);
         String errorMessage = getTranslatedErrorMessage("attr.common.request.parse.error", null, request);
         APIError apiError = new APIError("attr.common.request.parse.error", errorMessage);
         ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
         return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
      }
      // In Jackson, UnrecognizedPropertyException and InvalidFormatException are both
      // MismatchedInputException subtypes. They are therefore tested inside this branch, each
      // before the general mismatch case.
      if (ex.getRootCause() instanceof MismatchedInputException) {
         if (ex.getRootCause() instanceof UnrecognizedPropertyException) {
            UnrecognizedPropertyException exception = (UnrecognizedPropertyException) ex.getRootCause();
            if (null != exception) {
               // An unknown JSON property is answered with that property's name as the only
               // message argument.
               ErrorInfo errorInfo = handleUnrecognizedPropertyException(exception, request);
               return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
            }
         }
         if (ex.getRootCause() instanceof InvalidFormatException) {
            InvalidFormatException exception = (InvalidFormatException) ex.getRootCause();
            if (null != exception) {
               // A value Jackson could not convert to the target type (for example, text for a
               // number field) is reported with both the rejected value and the field name.
               ErrorInfo errorInfo = handleInvalidFormatException(exception, request);
               return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
            }
         }
         // Reached only for MismatchedInputException subtypes not matched above. The instanceof
         // test at the enclosing branch already rules out null.
         MismatchedInputException exception = (MismatchedInputException) ex.getRootCause();
         if (null != exception && !exception.getPath().isEmpty()) {
            ErrorInfo errorInfo = handleMismatchedInputException(exception, request);
            return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
         }
      }

      // Fallback for every other unreadable body. This includes a request where getRootCause()
      // returns null, since instanceof is false for null. It uses a fixed key with no arguments.
      String defaultErrorMessage = getDefaultErrorMessage("attr.common.request.message.not.readable.error", null);
      LOG.error(defaultErrorMessage);
      String errorMessage = getTranslatedErrorMessage("attr.common.request.message.not.readable.error", null, request);
      APIError apiError = new APIError("attr.common.request.message.not.readable.error", errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   /**
    * @see ResponseEntityExceptionHandler
    */
   @Override
   protected ResponseEntity<Object> handleTypeMismatch(TypeMismatchException ex, HttpHeaders headers, HttpStatusCode status, WebRequest request) {
      // Only MethodArgumentTypeMismatchException with a known required type is answered here. Any
      // other TypeMismatchException, or a null required type, goes to the base class's default
      // handling.
      if (ex instanceof MethodArgumentTypeMismatchException) {
         Class<?> type = ex.getRequiredType();
         MethodArgumentTypeMismatchException e = (MethodArgumentTypeMismatchException) ex;
         if (null != type) {
            ErrorInfo errorInfo;
            // For an enum parameter, the message lists the allowed values. For example, a
            // parameter "order" of an enum with constants ASC and DESC gives arguments {"order",
            // "ASC, DESC"}, joined from each constant's toString.
            if (type.isEnum()) {
               String defaultErrorMessage = getDefaultErrorMessage("attr.common.parameter.enum.value.error",
                  new Object[] { e.getName(), StringUtils.join(type.getEnumConstants(), ", ") });
               LOG.error(defaultErrorMessage);
               String errorMessage = getTranslatedErrorMessage("attr.common.parameter.enum.value.error",
                  new Object[] { e.getName(), StringUtils.join(type.getEnumConstants(), ", ") }, request);
               APIError apiError = new APIError("attr.common.parameter.enum.value.error", errorMessage);
               errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
            } else {
               // For a non-enum type, the argument is the type's full name. For example, an
               // Integer parameter "limit" gives {"limit", "java.lang.Integer"}.
               String defaultErrorMessage = getDefaultErrorMessage("attr.common.parameter.type.mismatch.error",
                  new Object[] { e.getName(), type.getTypeName() });
               LOG.error(defaultErrorMessage);
               String errorMessage = getTranslatedErrorMessage("attr.common.parameter.type.mismatch.error", new Object[] { e.getName(), type.getTypeName() }, request);
               APIError apiError = new APIError("attr.common.parameter.type.mismatch.error", errorMessage);
               errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
            }
            return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
         }
      }
      // Falls back to the base class's standard handling for the cases not matched above.
      return super.handleTypeMismatch(ex, headers, status, request);
   }

   /**
    * @see ResponseEntityExceptionHandler
    */
   @Override
   protected ResponseEntity<Object> handleMissingServletRequestParameter(MissingServletRequestParameterException ex, HttpHeaders headers, HttpStatusCode status, WebRequest request) {
      // The missing parameter's name is the only message argument. Spring's headers and status are
      // ignored, and the reply is always 400.
      String message = getDefaultErrorMessage("attr.common.servlet.parameter.missing.error", new Object[] { ex.getParameterName() });
      LOG.error(message);
      String errorMessage = getTranslatedErrorMessage("attr.common.servlet.parameter.missing.error", new Object[] { ex.getParameterName() }, request);
      APIError apiError = new APIError("attr.common.servlet.parameter.missing.error", errorMessage);
      ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
      return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
   }

   // Reduces a bound field path to its last segment in snake case, without index brackets.
   private Object[] getArgsForMessage(String fieldName) {
      // Stays null for a blank field name, in which case the key is resolved with no arguments at
      // all.
      Object[] args = null;
      if (!RestStringUtils.isBlank(fieldName)) {
         // Keeps the text after the last dot. For "items[2].displayName" that leaves
         // "displayName". For "tags[0]" lastIndexOf gives -1, so the start index is 0 and the
         // whole string is kept.
         fieldName = fieldName.substring(fieldName.lastIndexOf(".") + 1);
         // The bracket pattern is greedy and runs after the case conversion: it removes everything
         // from the first '[' to the last ']', so "tags[0]" becomes "tags" and "a[0]b[1]" becomes
         // "a".
         fieldName = RestStringUtils.convertCamelCaseToSnakeCase(fieldName).replaceAll("\\[.*]", "");
         args = new Object[] { fieldName };
      }
      return args;
   }

   /**
    * Resolves against the incoming request; this is the text placed in the reply body.
    */
   private String getTranslatedErrorMessage(String key, Object[] args, WebRequest webRequest) {
      return localeMessageHelper.getMessage(key, args, webRequest);
   }

   /**
    * Resolves without the request. In this class its result is used only for log output, never in
    * a reply.
    */
   private String getDefaultErrorMessage(String key, Object[] args) {
      return localeMessageHelper.getMessageInDefaultLocale(key, args);
   }

   /**
    * Returns only the body; the caller wraps it in a ResponseEntity, using the status held in the
    * ErrorInfo.
    */
   private ErrorInfo handleUnrecognizedPropertyException(UnrecognizedPropertyException ex, WebRequest request) {
      String defaultErrorMessage = getDefaultErrorMessage("attr.common.request.unrecognized.property.error", new Object[] { ex.getPropertyName() });
      LOG.error(defaultErrorMessage);
      String errorMessage = getTranslatedErrorMessage("attr.common.request.unrecognized.property.error", new Object[] { ex.getPropertyName() }, request);
      APIError apiError = new APIError("attr.common.request.unrecognized.property.error", errorMessage);
      return new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
   }

   private ErrorInfo handleInvalidFormatException(InvalidFormatException ex, WebRequest request) {
      // String.valueOf turns a null rejected value into the text "null" instead of failing. The
      // message arguments are {value, fieldName}, in that order.
      String invalidValue = String.valueOf(ex.getValue());
      // Only the first path element is read, so a bad value inside a nested object is reported
      // under its top-level property name.
      String fieldName = RestStringUtils.convertCamelCaseToSnakeCase(ex.getPath().get(0).getFieldName());
      String errorKey = "attr.common.request.property.deserialize.error";
      String defaultErrorMessage = getDefaultErrorMessage(errorKey, new Object[] { invalidValue, fieldName });
      LOG.error(defaultErrorMessage);
      String errorMessage = getTranslatedErrorMessage(errorKey, new Object[] { invalidValue, fieldName }, request);
      APIError apiError = new APIError(errorKey, errorMessage);
      return new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
   }

   private ErrorInfo handleMismatchedInputException(MismatchedInputException ex, WebRequest request) {
      // Only the first path element is used, so a mismatch in a nested object is reported against
      // the top-level property. A root-level mismatch with an empty path is not passed here; it
      // gets the generic not-readable message.
      String fieldName = RestStringUtils.convertCamelCaseToSnakeCase(ex.getPath().get(0).getFieldName());
      // Uses a fixed key whose only argument is the snake-case field name; the rejected value is
      // not included, unlike the invalid-format case.
      String errorKey = "attr.common.request.input.mismatch.error";
      String defaultErrorMessage = getDefaultErrorMessage(errorKey, new Object[] { fieldName });
      LOG.error(defaultErrorMessage);
      String errorMessage = getTranslatedErrorMessage(errorKey, new Object[] { fieldName }, request);
      APIError apiError = new APIError(errorKey, errorMessage);
      return new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
   }
}
