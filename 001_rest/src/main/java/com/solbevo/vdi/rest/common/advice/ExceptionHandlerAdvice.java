/*
 * Turns exceptions raised while serving REST requests into JSON error responses. Each handler
 * picks an HTTP status and resolves a message key with its arguments twice through the shared
 * LocaleMessageHelper: once without the request for the log, and once with the request for the
 * response. It then wraps the key and the response text as APIError entries inside an ErrorInfo
 * body. Application exceptions arrive through @ExceptionHandler methods, each mapping one
 * exception type to 401, 403, 400, 404, 409 or 500. Spring MVC's own binding, validation and
 * body-reading failures arrive through the overridden ResponseEntityExceptionHandler hooks.
 * Failures that can report several problems emit one APIError per problem and log all of them in
 * one line.
 */
package com.solbevo.vdi.rest.common.advice;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.BadAuthPayloadException;
import com.solbevo.vdi.rest.auth.exception.CloudAdminAccessException;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.exception.InvalidUserCredentialException;
import com.solbevo.vdi.rest.auth.exception.TokenGenerationException;
import com.solbevo.vdi.rest.common.error.APIError;
import com.solbevo.vdi.rest.common.error.ErrorInfo;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.EventDbNotConfiguredException;
import com.solbevo.vdi.rest.common.exception.EventDbNotConnectedException;
import com.solbevo.vdi.rest.common.exception.InvalidAccessException;
import com.solbevo.vdi.rest.common.exception.InvalidCertificateException;
import com.solbevo.vdi.rest.common.exception.InvalidCredentialsException;
import com.solbevo.vdi.rest.common.exception.ListValidationException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.exception.UnsupportedFilterException;
import com.solbevo.vdi.rest.common.helper.LocaleMessageHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.ValidationUtils;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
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
import org.springframework.web.method.annotation.HandlerMethodValidationException;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Exception handler advices, which encapsulate logic to process any
 * exceptions raised.
 */
@ControllerAdvice
@Component
@Order(1)
public class ExceptionHandlerAdvice extends ResponseEntityExceptionHandler {

    /**
     * Shared by all handlers, which write the text resolved without the request at error level, so
     * log wording does not depend on anything the caller sent beyond the key's arguments.
     */
    private static final Logger LOG = Logger.getLogger(ExceptionHandlerAdvice.class);

    /**
     * Set once in the constructor and only read afterwards, so the advice keeps no per-request
     * state between calls.
     */
    private final LocaleMessageHelper localeMessageHelper;

    /**
     * Constructor injection makes the helper a required dependency; the advice cannot be built
     * without one.
     */
    @Autowired
    public ExceptionHandlerAdvice(LocaleMessageHelper localeMessageHelper) {
        this.localeMessageHelper = localeMessageHelper;
    }

    /**
     * Template for most handlers below: key and arguments come from the exception, the log copy is
     * resolved before the response copy, and the APIError carries the key next to the resolved
     * text, so the body holds both a stable identifier and readable wording. Credential failures
     * here answer 401.
     */
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    @ExceptionHandler(InvalidUserCredentialException.class)
    public ResponseEntity<Object> handleAuthenticationError(final InvalidUserCredentialException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.UNAUTHORIZED, List.of(apiError));
        // The response status is read back from the ErrorInfo built just above, so the status line
        // and the body come from one value.
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Cloud admin access failures answer 403 with the same shape as the authentication handler and
     * no resource id.
     */
    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ExceptionHandler(CloudAdminAccessException.class)
    public ResponseEntity<Object> handleCloudAdminPermissionsError(final CloudAdminAccessException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.FORBIDDEN, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Unlike the other 403 handler, this one passes the exception's resource id into ErrorInfo, so
     * the body can identify the resource the permission check concerned.
     */
    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ExceptionHandler(InsufficientPermissionException.class)
    public ResponseEntity<Object> handlePermissionsError(final InsufficientPermissionException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.FORBIDDEN, ex.getResourceId(), List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Malformed authentication payloads answer 400 with a single APIError.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(BadAuthPayloadException.class)
    public ResponseEntity<Object> handleBadAuthPayloadError(final BadAuthPayloadException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * A filter error can concern several field and filter pairs. For two known keys, one message
     * is built per pair and the messages are joined into one text. Any other key is handled like
     * the simple handlers.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(UnsupportedFilterException.class)
    public ResponseEntity<Object> handleUnsupportedFilterError(final UnsupportedFilterException ex,
            final WebRequest webRequest) {
        String errorMessage;
        String defaultErrorMessage;
        // The key must be non-null, because a switch on a null String throws NullPointerException
        // before any branch runs.
        switch (ex.getErrorKey()) {
            case "common.field.filter.unsupported.error" ->
                {
                    // Arguments go in (field name, filter type) order. With pairs (name, eq) and
                    // (age, gt), each pair resolves to its own message, and joining gives "first,
                    // second." An empty pair list yields just ".".
                    errorMessage = ex.getFieldFilterTypeMapperList().stream().map(fieldFilterPair -> getTranslatedErrorMessage(ex.getErrorKey(),
                            new Object[] { fieldFilterPair.getFieldName(), fieldFilterPair.getFilterType() }, webRequest))
                            .collect(Collectors.joining(", ", "", "."));
                    defaultErrorMessage = ex.getFieldFilterTypeMapperList().stream().map(fieldFilterPair -> getDefaultErrorMessage(ex.getErrorKey(),
                            new Object[] { fieldFilterPair.getFieldName(), fieldFilterPair.getFilterType() }))
                            .collect(Collectors.joining(", ", "", "."));
                }
            // This key takes the same two values in the opposite order, (filter type, field name),
            // so its bundle text must place its placeholders to match.
            case "common.filter.validation.error" ->
                {
                    errorMessage = ex.getFieldFilterTypeMapperList().stream().map(fieldFilterPair -> getTranslatedErrorMessage(ex.getErrorKey(),
                            new Object[] { fieldFilterPair.getFilterType(), fieldFilterPair.getFieldName() }, webRequest))
                            .collect(Collectors.joining(", ", "", "."));
                    defaultErrorMessage = ex.getFieldFilterTypeMapperList().stream().map(fieldFilterPair -> getDefaultErrorMessage(ex.getErrorKey(),
                            new Object[] { fieldFilterPair.getFilterType(), fieldFilterPair.getFieldName() }))
                            .collect(Collectors.joining(", ", "", "."));
                }
            // Any other key uses the exception's own arguments and produces one message with no
            // joined "." suffix.
            default ->
                {
                    errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
                    defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
                }
        }

        LOG.error(defaultErrorMessage);
        // Still a single APIError, however many pair messages were joined into its text.
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * These credential errors answer 400, while InvalidUserCredentialException answers 401 in the
     * first handler.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(InvalidCredentialsException.class)
    public ResponseEntity<Object> handleInvalidCredentialsError(final InvalidCredentialsException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Each map entry is one key with its arguments and becomes one APIError. Because keys are map
     * keys, a given key appears at most once per response, and the error order follows the map's
     * iteration order.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(ListValidationException.class)
    public ResponseEntity<Object> handleListValidationErrors(final ListValidationException ex,
            final WebRequest webRequest) {
        Map<String, Object[]> errorKeyToAttributeNameMap = ex.getErrorKeyToAttributeNameMap();
        List<APIError> apiErrors = new ArrayList<>();
        List<String> errorMessages = new ArrayList<>();
        for (Entry<String, Object[]> entry : errorKeyToAttributeNameMap.entrySet()) {
            String defaultErrorMessage = getDefaultErrorMessage(entry.getKey(), entry.getValue());
            String localeErrorMessage = getTranslatedErrorMessage(entry.getKey(), entry.getValue(), webRequest);
            errorMessages.add(defaultErrorMessage);
            apiErrors.add(new APIError(entry.getKey(), localeErrorMessage));
        }
        // All log copies go out in one error line as the list's text, for example "[first message,
        // second message]".
        LOG.error(errorMessages.toString());
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, apiErrors);
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Bad payloads answer 400 and, unlike the other handlers, also carry an error code.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(BadPayloadException.class)
    public ResponseEntity<Object> handleBadPayloadError(final BadPayloadException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
        // This is the only handler that copies an error code from the exception into the body; no
        // other handler sets one.
        errorInfo.setErrorCode(ex.getErrorCode());
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * An entity still in use answers 400, not 409.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(EntityInUseException.class)
    public ResponseEntity<Object> handleEntityInUseError(final EntityInUseException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Invalid access answers 400 here, not 403.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(InvalidAccessException.class)
    public ResponseEntity<Object> handleInvalidAccessError(final InvalidAccessException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Certificate problems are reported as 500.
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(InvalidCertificateException.class)
    public ResponseEntity<Object> handleInvalidCertificateError(final InvalidCertificateException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.INTERNAL_SERVER_ERROR, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * An event database that is not connected answers 500, while one that is not configured
     * answers 409 further below.
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(EventDbNotConnectedException.class)
    public ResponseEntity<Object> handleEventDbError(final EventDbNotConnectedException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.INTERNAL_SERVER_ERROR, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Token generation failures answer 500 with a single APIError.
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(TokenGenerationException.class)
    public ResponseEntity<Object> handleTokenGenerationError(final TokenGenerationException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.INTERNAL_SERVER_ERROR, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Unexpected server failures answer 500, and the response shows only the resolved message
     * text.
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(UnexpectedServerException.class)
    public ResponseEntity<Object> handleInternalServerError(final UnexpectedServerException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        // This is the only handler that logs the exception with its stack trace, and it does so
        // only at debug level. The error line above carries just the resolved message.
        LOG.debug(ex.getMessage(), ex);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.INTERNAL_SERVER_ERROR, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Not-found errors answer 404 and include the exception's resource id in ErrorInfo.
     */
    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler(EntityNotFoundException.class)
    public ResponseEntity<Object> handleNotFoundError(final EntityNotFoundException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.NOT_FOUND, ex.getResourceId(), List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * A missing event database configuration answers 409, unlike the not-connected case, which
     * answers 500.
     */
    @ResponseStatus(HttpStatus.CONFLICT)
    @ExceptionHandler(EventDbNotConfiguredException.class)
    public ResponseEntity<Object> handleEventDbNotConfiguredError(final EventDbNotConfiguredException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.CONFLICT, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Duplicates answer 409 with the exception's resource id, like the not-found handler.
     */
    @ResponseStatus(HttpStatus.CONFLICT)
    @ExceptionHandler(EntityAlreadyExistsException.class)
    public ResponseEntity<Object> handleConflictError(final EntityAlreadyExistsException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.CONFLICT, ex.getResourceId(), List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * InvalidStateException answers 409 with no resource id.
     */
    @ResponseStatus(HttpStatus.CONFLICT)
    @ExceptionHandler(InvalidStateException.class)
    public ResponseEntity<Object> handleInvalidStateError(final InvalidStateException ex,
            final WebRequest webRequest) {
        String defaultErrorMessage = getDefaultErrorMessage(ex.getErrorKey(), ex.getArgs());
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(ex.getErrorKey(), ex.getArgs(), webRequest);
        APIError apiError = new APIError(ex.getErrorKey(), errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.CONFLICT, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Spring calls this hook when method-level validation of controller parameters fails. The
     * headers and status Spring passes in are not consulted, so the answer is always 400 with an
     * ErrorInfo body.
     */
    @Override
    protected ResponseEntity<Object> handleHandlerMethodValidationException(HandlerMethodValidationException ex,
            HttpHeaders headers, HttpStatusCode status, WebRequest request) {
        Map<String, Object[]> errorKeyToAttributeNameMap = new HashMap<>();
        // Each parameter's argument is handed to ValidationUtils, which fills one shared map from
        // error key to arguments, so errors from every parameter end up in a single response.
        ex.getParameterValidationResults().forEach(
                result -> ValidationUtils.collectValidationErrors(result.getArgument(), errorKeyToAttributeNameMap));
        List<APIError> apiErrors = new ArrayList<>();
        List<String> errorMessages = new ArrayList<>();
        // HashMap iteration order is unspecified, so the order of APIErrors need not match the
        // order of the parameters.
        for (Entry<String, Object[]> entry : errorKeyToAttributeNameMap.entrySet()) {
            String errorKey = entry.getKey();
            Object[] args = entry.getValue();
            String defaultErrorMessage = getDefaultErrorMessage(errorKey, args);
            String localizedErrorMessage = getTranslatedErrorMessage(errorKey, args, request);
            errorMessages.add(defaultErrorMessage);
            apiErrors.add(new APIError(errorKey, localizedErrorMessage));
        }
        LOG.error(errorMessages.toString());
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, apiErrors);
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Spring calls this hook when a validated request body fails its constraints. Each field
     * error's default message is treated as a message key, not as display text, so constraint
     * annotations must name a bundle key in their message attribute.
     */
    @Override
    protected ResponseEntity<Object> handleMethodArgumentNotValid(MethodArgumentNotValidException ex,
            HttpHeaders headers, HttpStatusCode status, WebRequest request) {
        List<String> errorList = new ArrayList<>();
        List<APIError> apiErrors = new ArrayList<>();
        // Only field errors are turned into APIErrors; object-level errors in the binding result
        // do not appear in the response.
        for (FieldError fieldError : ex.getBindingResult().getFieldErrors()) {
            String errorKey = fieldError.getDefaultMessage();
            String fieldName = fieldError.getField();
            // The single argument is the last segment of the field path, converted to snake case
            // (see getArgsForMessage). A blank field name gives null arguments.
            Object[] args = getArgsForMessage(fieldName);
            String errorMessage = getTranslatedErrorMessage(errorKey, args, request);
            String defaultErrorMessage = getDefaultErrorMessage(errorKey, args);
            APIError apiError = new APIError(errorKey, errorMessage);
            apiErrors.add(apiError);
            // Per-error detail goes to trace level, and the combined log copies are written once
            // after the loop.
            LOG.trace("Error key: {}, Message: {}", new Object[] { errorKey, errorMessage });
            errorList.add(defaultErrorMessage);
        }
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, apiErrors);
        LOG.error(errorList.toString());
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Body-reading failures are classified by their root cause, most specific first, and every
     * outcome answers 400.
     */
    @Override
    protected ResponseEntity<Object> handleHttpMessageNotReadable(HttpMessageNotReadableException ex,
            HttpHeaders headers, HttpStatusCode status, WebRequest request) {
        // Broken JSON syntax gets a fixed parse-error key with no arguments.
        if (ex.getRootCause() instanceof JsonParseException) {
            String errorMessage;
            ErrorInfo errorInfo;

            String defaultErrorMessage = getDefaultErrorMessage("attr.common.request.parse.error", null);
            LOG.error(defaultErrorMessage);
            errorMessage = getTranslatedErrorMessage("attr.common.request.parse.error", null, request);
            APIError apiError = new APIError("attr.common.request.parse.error", errorMessage);
            errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
            return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
        }
        // UnrecognizedPropertyException and InvalidFormatException are Jackson subclasses of
        // MismatchedInputException. They are therefore tested inside this branch and before the
        // generic cast below; testing the generic case first would hide their more specific
        // messages.
        if (ex.getRootCause() instanceof MismatchedInputException) {
            if (ex.getRootCause() instanceof UnrecognizedPropertyException) {
                UnrecognizedPropertyException exception = (UnrecognizedPropertyException) ex.getRootCause();
                // instanceof already rules out null, so this check never fails.
                if (null != exception) {
                    ErrorInfo errorInfo = handleUnrecognizedPropertyException(exception, request);
                    return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
                }
            }
            // An invalid format with an empty path skips this block. The generic check below then
            // sees the same empty path, so that case ends at the not-readable fallback.
            if (ex.getRootCause() instanceof InvalidFormatException) {
                InvalidFormatException exception = (InvalidFormatException) ex.getRootCause();
                if (null != exception && !exception.getPath().isEmpty()) {
                    ErrorInfo errorInfo = handleInvalidFormatException(exception, request);
                    return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
                }
            }
            // The cast cannot fail here, because this whole branch is entered only when the root
            // cause is a MismatchedInputException.
            MismatchedInputException exception = (MismatchedInputException) ex.getRootCause();
            if (null != exception && !exception.getPath().isEmpty()) {
                ErrorInfo errorInfo = handleMismatchedInputException(exception, request);
                return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
            }
        }
        // Fallback for every other root cause, including none at all, since a null root cause
        // fails each instanceof test. It answers 400 with a fixed key and no arguments.
        String defaultErrorMessage = getDefaultErrorMessage("attr.common.request.message.not.readable.error", null);
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage("attr.common.request.message.not.readable.error", null, request);
        APIError apiError = new APIError("attr.common.request.message.not.readable.error", errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Handles failures to convert request values to a parameter's declared type.
     */
    @Override
    protected ResponseEntity<Object> handleTypeMismatch(TypeMismatchException ex, HttpHeaders headers,
            HttpStatusCode status, WebRequest request) {
        // Only controller method argument mismatches with a known required type get an ErrorInfo
        // body. Other TypeMismatchExceptions, and a null required type, fall through to the
        // superclass's default handling.
        if (ex instanceof MethodArgumentTypeMismatchException) {
            Class<?> type = ex.getRequiredType();
            MethodArgumentTypeMismatchException e = (MethodArgumentTypeMismatchException) ex;
            if (null != type) {
                ErrorInfo errorInfo;
                // For enum parameters the arguments are the parameter name and the allowed
                // constants joined with ", ". For example, a parameter "state" of an enum with
                // constants ON and OFF gives {"state", "ON, OFF"}, using each constant's toString.
                if (type.isEnum()) {
                    String defaultErrorMessage = getDefaultErrorMessage(
                            "attr.common.parameter.enum.value.error",
                            new Object[] { e.getName(), StringUtils.join(type.getEnumConstants(), ", ") });
                    LOG.error(defaultErrorMessage);
                    String errorMessage = getTranslatedErrorMessage(
                            "attr.common.parameter.enum.value.error",
                            new Object[] { e.getName(), StringUtils.join(type.getEnumConstants(), ", ") }, request);
                    APIError apiError = new APIError("attr.common.parameter.enum.value.error", errorMessage);
                    errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
                } else {
                    // For other types the second argument is the full type name, for example
                    // "java.lang.Integer" for an Integer parameter or "int" for a primitive.
                    String defaultErrorMessage = getDefaultErrorMessage(
                            "attr.common.parameter.type.mismatch.error",
                            new Object[] { e.getName(), type.getTypeName() });
                    LOG.error(defaultErrorMessage);
                    String errorMessage = getTranslatedErrorMessage(
                            "attr.common.parameter.type.mismatch.error",
                            new Object[] { e.getName(), type.getTypeName() }, request);
                    APIError apiError = new APIError("attr.common.parameter.type.mismatch.error", errorMessage);
                    errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
                }
                return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
            }
        }
        return super.handleTypeMismatch(ex, headers, status, request);
    }

    /**
     * A missing required request parameter answers 400, with the parameter name as the only
     * message argument.
     */
    @Override
    protected ResponseEntity<Object> handleMissingServletRequestParameter(MissingServletRequestParameterException ex,
            HttpHeaders headers, HttpStatusCode status, WebRequest request) {
        String message = getDefaultErrorMessage("attr.common.servlet.parameter.missing.error",
                new Object[] { ex.getParameterName() });
        LOG.error(message);
        String errorMessage = getTranslatedErrorMessage("attr.common.servlet.parameter.missing.error",
                new Object[] { ex.getParameterName() }, request);
        APIError apiError = new APIError("attr.common.servlet.parameter.missing.error", errorMessage);
        ErrorInfo errorInfo = new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
        return new ResponseEntity<>(errorInfo, errorInfo.getStatus());
    }

    /**
     * Reduces a binding field path to a display name. For "user.firstName", lastIndexOf(".") is 4,
     * so "firstName" is kept before case conversion. A path without dots gives -1 + 1 = 0, keeping
     * the whole name. A blank path returns null, and the message is then resolved with no
     * arguments.
     */
    private Object[] getArgsForMessage(String fieldName) {
        Object[] args = null;
        if (!RestStringUtils.isBlank(fieldName)) {
            fieldName = fieldName.substring(fieldName.lastIndexOf(".") + 1);
            // Indexes are stripped after case conversion. The greedy pattern removes everything
            // from the first "[" to the last "]", so a segment "items[2]" ends as the converted
            // "items" with its index dropped.
            fieldName = RestStringUtils.convertCamelCaseToSnakeCase(fieldName).replaceAll("\\[.*]", "");
            args = new Object[] { fieldName };
        }
        return args;
    }

    /**
     * Passes the request through to the helper; the request is the only input that differs from
     * getDefaultErrorMessage.
     */
    private String getTranslatedErrorMessage(final String key, final Object[] args, final WebRequest webRequest) {
        return localeMessageHelper.getMessage(key, args, webRequest);
    }

    /**
     * No request reaches this lookup; only the key and the arguments do.
     */
    private String getDefaultErrorMessage(final String key, final Object[] args) {
        return localeMessageHelper.getMessageInDefaultLocale(key, args);
    }

    /**
     * The property name is reported exactly as it appeared in the JSON body, without the
     * snake-case conversion applied in the invalid-format and mismatch helpers.
     */
    private ErrorInfo handleUnrecognizedPropertyException(final UnrecognizedPropertyException ex,
            final WebRequest request) {
        String defaultErrorMessage = getDefaultErrorMessage("attr.common.request.unrecognized.property.error",
                new Object[] { ex.getPropertyName() });
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage("attr.common.request.unrecognized.property.error",
                new Object[] { ex.getPropertyName() }, request);
        APIError apiError = new APIError("attr.common.request.unrecognized.property.error", errorMessage);
        return new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
    }

    /**
     * The offending value is reported through String.valueOf, so a null value shows as the text
     * "null". Only the first path element is used, so for a nested property the outermost field is
     * named, not the innermost one. A mismatch with an empty path is not passed here.
     */
    private ErrorInfo handleInvalidFormatException(final InvalidFormatException ex,
            final WebRequest request) {
        String invalidValue = String.valueOf(ex.getValue());
        // The field name is converted to snake case so it reads like the JSON-facing names used
        // elsewhere in error messages.
        String fieldName = RestStringUtils
                .convertCamelCaseToSnakeCase(ex.getPath().get(0).getFieldName());
        // The arguments go in (value, field) order, so the bundle text for this key must place its
        // placeholders to match.
        String errorKey = "attr.common.request.property.deserialize.error";
        String defaultErrorMessage = getDefaultErrorMessage(errorKey,
                new Object[] { invalidValue, fieldName });
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(errorKey, new Object[] { invalidValue, fieldName },
                request);
        APIError apiError = new APIError(errorKey, errorMessage);
        return new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
    }

    /**
     * Same first-path-element rule as for invalid formats: the outermost field is named. A
     * mismatch with an empty path, such as a wrongly typed root body, is not passed here; it gets
     * the generic not-readable message.
     */
    private ErrorInfo handleMismatchedInputException(final MismatchedInputException ex,
            final WebRequest request) {
        // Converted to snake case like the invalid-format field, and passed as the only argument.
        String fieldName = RestStringUtils
                .convertCamelCaseToSnakeCase(ex.getPath().get(0).getFieldName());
        String errorKey = "attr.common.request.input.mismatch.error";
        String defaultErrorMessage = getDefaultErrorMessage(errorKey,
                new Object[] { fieldName });
        LOG.error(defaultErrorMessage);
        String errorMessage = getTranslatedErrorMessage(errorKey, new Object[] { fieldName }, request);
        APIError apiError = new APIError(errorKey, errorMessage);
        return new ErrorInfo(HttpStatus.BAD_REQUEST, List.of(apiError));
    }
}
