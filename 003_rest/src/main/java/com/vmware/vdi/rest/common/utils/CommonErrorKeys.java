package com.vmware.vdi.rest.common.utils;

/**
 * Error keys that are used commonly throughout the code base.
 */
public final class CommonErrorKeys {

    /**
     * Throws even when called reflectively, so the class can never be instantiated.
     */
    private CommonErrorKeys() {
        throw new IllegalStateException("CommonErrorKeys is a Constants class");
    }

    // spring framework content keys

    /**
     * <em>Parameter missing error key used when the parameter missing exception happens.</em>
     * <p>
     * 400 Bad Request will be thrown for any required parameters are absent for a url mapping.
     * <p>
     */
    public static final String ATTR_SERVLET_PARAMETER_MISSING_ERROR = "attr.common.servlet.parameter.missing.error";
    /**
     * <em>Request Parameter Input Mismatch.</em>
     * <p>
     */
    public static final String ATTR_REQUEST_INPUT_MISMATCH_ERROR = "attr.common.request.input.mismatch.error";
    /**
     * <em>Request Message not readable exception</em>
     * <p>
     * 400 Bad Request will be thrown for any exception
     * during message parsing from HTTP inputs
     * <p>
     */
    public static final String ATTR_REQUEST_MESSAGE_NOT_READABLE_ERROR =
            "attr.common.request.message.not.readable.error";
    /**
     * <em>Request Message not readable deserialize property exception</em>
     * <p>
     * 400 Bad Request will be thrown for any exception
     * during message parsing from HTTP inputs
     * <p>
     */
    public static final String ATTR_REQUEST_PROPERTY_DESERIALIZE_ERROR =
            "attr.common.request.property.deserialize.error";
    /**
     * <em>Request Message not readable unrecognized property exception</em>
     * <p>
     * Bad Request will be thrown for any exception
     * during message parsing from HTTP inputs
     * <p>
     */
    public static final String ATTR_REQUEST_UNRECOGNIZED_PROPERTY_ERROR =
            "attr.common.request.unrecognized.property.error";
    /**
     * <em>Request Message not readable parse exception</em>
     * <p>
     * Bad Request will be thrown for any exception
     * during message parsing from HTTP inputs
     * <p>
     */
    public static final String ATTR_REQUEST_PARSE_ERROR =
            "attr.common.request.parse.error";
    /**
     * <em>Parameter enum value error exception</em>
     * <p>
     * Bad request will be thrown in the False case
     */
    public static final String ATTR_PARAMETER_ENUM_VALUE_ERROR =
            "attr.common.parameter.enum.value.error";
    /**
     * <em>Parameter type mismatch error exception</em>
     * <p>
     * Bad request will be thrown in the False case
     */
    public static final String ATTR_PARAMETER_TYPE_MISMATCH_ERROR =
            "attr.common.parameter.type.mismatch.error";
    /**
     * <em>Parameter allow multimedia redirection null exception</em>
     * <p>
     * Bad request will be thrown in the False case
     */
    public static final String ATTR_ALLOW_MULTIMEDIA_REDIRECTION_NULL =
            "attr.common.allow_multimedia_redirection.null";
    /**
     * <em>Parameter allow usb access null exception</em>
     * <p>
     * Bad request will be thrown in the False case
     */
    public static final String ATTR_ALLOW_USB_ACCESS_NULL =
            "attr.common.allow_usb_access.null";
    /**
     * <em>Parameter allow remote mode null exception</em>
     * <p>
     * Bad request will be thrown in the False case
     */
    public static final String ATTR_ALLOW_REMOTE_MODE_NULL =
            "attr.common.allow_remote_mode.null";
    /**
     * <em>Parameter allow pcoip hardware acceleration null exception</em>
     * <p>
     * Bad request will be thrown in the False case
     */
    public static final String ATTR_ALLOW_PCOIP_HARDWARE_ACCELERATION_NULL =
            "attr.common.allow_pcoip_hardware_acceleration.null";

    /**
     * <em>Event DB connection error key.</em>
     * <p>
     * 500 Internal Server Error will be returned for any resource that fails to establish or validate a health
     * connection.
     */
    public static final String EVENT_DB_CONNECT_ERROR = "common.event-db.connect.error";
    /**
     * <em>Event DB configuration error key. The error occurs if the active DB configuration could not be found.</em>
     * <p>
     * 500 Internal Server Error will be returned for any resource that fails to access the event DB configuration.
     */
    public static final String EVENT_DB_CONFIGURE_ERROR = "common.event-db.configure.error";
    /**
     * <em>Provided filter type unsupported for the {@link com.vmware.vdi.rest.common.model.FilterAttribute}
     * . The error occurs during request validation.</em>
     * <p>
     *
     * Bad Request response will be thrown for an unsupported row set filterable field type.
     *
     */
    public static final String FILTER_TYPE_UNSUPPORTED_ERROR = "common.filter.type.unsupported.error";
    /**
     * <em>Cloud access credential is unavailable. </em>
     * <p>
     * 409 Conflict will be thrown if cloud access credential is not available.
     */
    public static final String CLOUD_ACCESS_MISSING_ERROR = "common.cloud.access.missing.error";

    /**
     * <em>User credential is invalid. </em>
     * <p>
     * 409 Conflict will be thrown if credential provided by user is not authenticated.
     */
    public static final String INVALID_CREDENTIAL_ERROR = "common.invalid.credential.error";

    /**
     * <em>Unexpected error occurs in api server</em>
     * <p>
     * 500 Internal server error
     */
    public static final String UNEXPECTED_SERVER_ERROR = "common.unexpected.server.error";

    /**
     * <em>Client payload entity does not match schema. </em>
     * <p>
     * 400 Bad Request will be thrown for any resource that receives an
     * entity that does not match the schema definition
     */
    public static final String BAD_PAYLOAD_ERROR = "common.bad.payload.error";

    /**
     * <em>Entity is not found</em>
     * <p>
     * 404 error will be thrown if the attempted operation
     * targeted an entity that could not be found.
     */
    public static final String ENTITY_NOT_FOUND_ERROR = "common.entity.not.found.error";

    /**
     * <em>Failed to fetch resources from database</em>
     * <p>
     * 500 error will be thrown if the attempted operation
     * failed in fetching resources from database.
     */
    public static final String FETCH_RESOURCE_ERROR = "common.fetch.resource.error";

    /**
     * <em>Insufficient Permission while accessing the entity</em>
     * <p>
     * 403 error will be thrown if the attempted operation
     * targeted an entity which user is not authorized to access.
     */
    public static final String INSUFFICIENT_PERMISSION_ERROR = "common.insufficient.permission.error";

    /**
     * <em>The local access group name is invalid. DB error, intermittent issue, etc.</em>
     * <p>
     * 500 Internal server error.
     */
    public static final String ACCESS_GROUP_NAME_UNEXPECTED_ERROR = "common.access-group.name.invalid.error";

    /**
     * Error while processing pagination for the specified page size
     */
    public static final String INVALID_PAGE_SIZE_ERROR = "common.page.size.invalid.error";

    /**
     * Records not present for the specified page
     */
    public static final String PAGINATION_RECORDS_ERROR = "common.pagination.records.error";

    /**
     *     <em>Invalid pagination parameter passed page value less than 1. </em>
     *     <p>
     *     Bad Request response will be thrown for an invalid input for pagination
     *
     */
    public static final String PAGE_MIN_ERROR = "common.page.min.error";

    /**
     *     <em>Invalid pagination parameter passed size value less than 1. </em>
     *     <p>
     *     Bad Request response will be thrown for an invalid input for pagination
     *
     */
    public static final String SIZE_MIN_ERROR = "common.size.min.error";

    /**
     *     <em>Invalid pagination parameter passed size value exceeds threshold. </em>
     *     <p>
     *     Bad Request response will be thrown for an invalid input for pagination
     *
     */
    public static final String PAGE_SIZE_MAX_ERROR = "common.page.size.max.error";

    /**
     *     <em>Invalid pagination parameter. </em>
     *     <p>
     *     Bad Request response will be thrown for an invalid input for pagination
     *
     */
    public static final String PAGINATION_PARAM_INVALID_ERROR = "common.pagination.param.invalid.error";

    /**
     *     <em>Invalid filters string. </em>
     *     <p>
     *     Bad Request response will be thrown for an invalid input for filters string
     *
     */
    public static final String FILTER_STRING_INVALID_ERROR = "common.filter.string.invalid.error";
    /**
     *     <em>Exception during Filter string Deserialization operation. </em>
     *     <p>
     *     Bad Request response will be thrown for an Exception during Filter string Deserialization
     *
     */
    public static final String FILTER_STRING_DESERIALIZE_ERROR = "common.filter.string.deserialize.error";
    /**
     *     <em>Exception while finding corresponding Model. </em>
     *     <p>
     *     Bad Request response will be thrown for an Exception when not able to find corresponding Model
     *
     */
    public static final String MODEL_FIND_ERROR = "common.model.find.error";
    /**
     *     <em>For Filterable Fields the input is not provided. </em>
     *     <p>
     *     Internal Server Error for Request with a  null Input for the Filterable field
     *
     */
    public static final String NO_FILTERABLE_FIELDS_ERROR = "common.filterable.fields.null.error";

    /**
     *     <em>During Request Intercepting Field Map requested using the Tag Annotation is Empty </em>
     *     <p>
     *     Internal Server Error is thrown when the Map for Annotated Fields is Empty
     *
     */
    public static final String EMPTY_ANNOTATED_FIELDS_MAP_ERROR = "common.annotated.field.map.unexpected.error";

    /**
     *     <em>Field Context not found .It is either Missing or Null  </em>
     *     <p>
     *     Internal Server Error is thrown when the context field is not found
     *
     */
    public static final String EMPTY_SEARCH_MAP_ERROR = "common.search.filter.map.unexpected.error";

    /**
     *
     * This error springs up when its identified that one or more input filter keys
     * provided by the client are unsupported, i.e., does not exist in the
     * allowable list of keys returned by the `/filters` endpoint.
     */
    public static final String MASKED_FILTER_VIOLATION = "common.filter.unsupported.error";

    /**
     * This error springs up when an input filter key, is non-filterable, i.e.,
     * either the field doesn't have the filterable tag enabled, is of an
     * unsupported type or filtering operation is not supported.
     */
    public static final String NON_FILTERABLE_FIELD_ERROR = "common.field.filterable.error";

    /**
     * This is a field level generic error message emitted when filter key is identified as invalid.
     */
    public static final String FIELD_FILTER_UNSUPPORTED_ERROR = "common.field.filter.unsupported.error";

    /**
     * This is a field level generic error message emitted when filter value violates the filter
     * rules set during filterable field generation.
     */
    public static final String FILTER_VALIDATION_ERROR = "common.filter.validation.error";

    /**
     * <em>Provided filter range for the Filter Key in {@link com.vmware.vdi.rest.common.model.FilterAttribute}
     * was not valid or not compatible with the Value. The error occurs during request validation.</em>
     * <p>
     *
     * 500 Internal Server Error will be returned for any Filter which has a Range issue
     *
     */
    public static final String FILTER_RANGE_ERROR = "common.event-db.filter.value.error";

    /**
     * Error emitted when processing of a filter fails.
     */
    public static final String FILTER_PROCESSING_ERROR = "common.filter.processing.error";

    /**
     * Exception occurring when there is a failure during the decryption of restricted information.
     */
    public static final String SENSITIVE_DATA_DECRYPT_ERROR = "common.sensitive.data.decrypt.error";

    /**
     * Exception occurring when there is a failure during the encryption of restricted information.
     */
    public static final String SENSITIVE_DATA_ENCRYPT_ERROR = "common.sensitive.data.encrypt.error";

    /**
     * This error states that there is a validation failure on account of add/remove attribute definition request
     * having an `id` attribute which was not defined.
     */
    public static final String ATTRIBUTE_DEFINITION_NOT_FOUND_ERROR = "common.attribute.definition.not.found.error";

    /**
     * This error springs up when sort_by param is left unset for sort_order.
     */
    public static final String SORT_BY_UNSET_ERROR = "common.sorting.sort_by.unset.error";
    /**
     * This error springs up when order_by param provided in sort_order not supported.
     */
    public static final String ORDER_BY_INVALID_ERROR = "common.sorting.order_by.invalid.error";
    /**
     * This is a field level generic error message emitted when sort key is provided for the field
     * is not sortable
     */
    public static final String SORTING_UNSUPPORTED_ERROR = "common.sorting.unsupported.error";
    /**
     * This error springs up when an API Throttle Limit exceeded error
     */
    public static final String API_THROTTLE_LIMIT_EXCEEDED_ERROR = "common.api-throttle-limit.exceeded.error";
}
