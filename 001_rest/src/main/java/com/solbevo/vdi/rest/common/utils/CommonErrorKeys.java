/*
 * Holds string keys for error messages, which REST code passes with an argument array into its
 * exceptions. PaginationUtils and CommonQueryUtils show the pattern: BadPayloadException with null
 * arguments and UnexpectedServerException with the offending field name. The class only holds
 * constants and cannot be instantiated.
 */
package com.solbevo.vdi.rest.common.utils;

/**
 * Common error message keys.
 */

public final class CommonErrorKeys {
   /**
    * The first block shares the attr.common prefix and covers request and parameter parsing. The
    * keys after it use the plain common prefix, so a lookup must match the full string.
    */
   public static final String ATTR_SERVLET_PARAMETER_MISSING_ERROR = "attr.common.servlet.parameter.missing.error";

   public static final String ATTR_REQUEST_INPUT_MISMATCH_ERROR = "attr.common.request.input.mismatch.error";

   public static final String ATTR_REQUEST_MESSAGE_NOT_READABLE_ERROR = "attr.common.request.message.not.readable.error";

   public static final String ATTR_REQUEST_PROPERTY_DESERIALIZE_ERROR = "attr.common.request.property.deserialize.error";
   
   public static final String ATTR_REQUEST_UNRECOGNIZED_PROPERTY_ERROR = "attr.common.request.unrecognized.property.error";

   public static final String ATTR_REQUEST_PARSE_ERROR = "attr.common.request.parse.error";

   public static final String ATTR_PARAMETER_ENUM_VALUE_ERROR = "attr.common.parameter.enum.value.error";

   public static final String ATTR_PARAMETER_TYPE_MISMATCH_ERROR = "attr.common.parameter.type.mismatch.error";

   /**
    * These four keys each name one allow flag with a .null suffix; each flag has its own key
    * rather than a shared one.
    */
   public static final String ATTR_ALLOW_MULTIMEDIA_REDIRECTION_NULL = "attr.common.allow_multimedia_redirection.null";

   public static final String ATTR_ALLOW_USB_ACCESS_NULL = "attr.common.allow_usb_access.null";

   public static final String ATTR_ALLOW_REMOTE_MODE_NULL = "attr.common.allow_remote_mode.null";

   public static final String ATTR_ALLOW_PCOIP_HARDWARE_ACCELERATION_NULL = "attr.common.allow_pcoip_hardware_acceleration.null";

   /**
    * Error key for failures while connecting to the events database.
    */
   public static final String EVENT_DB_CONNECT_ERROR = "common.event-db.connect.error";
   /**
    * Shares the common.event-db prefix with the connect key above; only the last segment tells
    * them apart.
    */
   public static final String EVENT_DB_CONFIGURE_ERROR = "common.event-db.configure.error";

   public static final String FILTER_TYPE_UNSUPPORTED_ERROR = "common.filter.type.unsupported.error";
   /**
    * Error key for a missing cloud access key or secret key.
    */
   public static final String CLOUD_ACCESS_MISSING_ERROR = "common.cloud.access.missing.error";

   /**
    * Error key for an authentication failure.
    */
   public static final String INVALID_CREDENTIAL_ERROR = "common.invalid.credential.error";

   public static final String UNEXPECTED_SERVER_ERROR =
      "common.unexpected.server.error";

   public static final String BAD_PAYLOAD_ERROR =
      "common.bad.payload.error";

   public static final String ENTITY_NOT_FOUND_ERROR =
      "common.entity.not.found.error";

   public static final String FETCH_RESOURCE_ERROR =
      "common.fetch.resource.error";

      public static final String INSUFFICIENT_PERMISSION_ERROR =
         "common.insufficient.permission.error";  

   /**
    * The key string says invalid rather than unexpected, so search by the string, not by the
    * constant name.
    */
   public static final String ACCESS_GROUP_NAME_UNEXPECTED_ERROR =
      "common.access-group.name.invalid.error";

   /**
    * PaginationUtils.extractPaginatedList raises this with no arguments when page or size is zero
    * or negative.
    */
   public static final String INVALID_PAGE_SIZE_ERROR =
      "common.page.size.invalid.error";

   /**
    * PaginationUtils raises this when a page after the first starts past the list end, for example
    * page 4 with size 10 on 25 items.
    */
   public static final String PAGINATION_RECORDS_ERROR =
      "common.pagination.records.error";

   public static final String PAGE_MIN_ERROR =
      "common.page.min.error";

   public static final String SIZE_MIN_ERROR =
         "common.size.min.error";

   public static final String PAGE_SIZE_MAX_ERROR =
      "common.page.size.max.error";

   public static final String PAGINATION_PARAM_INVALID_ERROR =
      "common.pagination.param.invalid.error";

   public static final String FILTER_STRING_INVALID_ERROR =
      "common.filter.string.invalid.error";

   public static final String FILTER_STRING_DESERIALIZE_ERROR =
      "common.filter.string.deserialize.error";

   public static final String MODEL_FIND_ERROR =
      "common.model.find.error";

   /**
    * The key string reads filterable.fields.null, which differs from the constant name.
    */
   public static final String NO_FILTERABLE_FIELDS_ERROR =
      "common.filterable.fields.null.error";

   public static final String EMPTY_ANNOTATED_FIELDS_MAP_ERROR =
      "common.annotated.field.map.unexpected.error";

   public static final String EMPTY_SEARCH_MAP_ERROR =
      "common.search.filter.map.unexpected.error";

   /**
    * The key string is common.filter.unsupported.error, close to but distinct from the FILTER_TYPE
    * and FIELD_FILTER unsupported keys, so keep the three apart when editing.
    */
   public static final String MASKED_FILTER_VIOLATION =
      "common.filter.unsupported.error";

   public static final String NON_FILTERABLE_FIELD_ERROR =
         "common.field.filterable.error";

   public static final String FIELD_FILTER_UNSUPPORTED_ERROR =
         "common.field.filter.unsupported.error";

   public static final String FILTER_VALIDATION_ERROR =
         "common.filter.validation.error";

   /**
    * Despite its general name, this key sits under the common.event-db prefix.
    */
   public static final String FILTER_RANGE_ERROR =
      "common.event-db.filter.value.error";

   public static final String FILTER_PROCESSING_ERROR =
      "common.filter.processing.error";

   public static final String SENSITIVE_DATA_DECRYPT_ERROR =
      "common.sensitive.data.decrypt.error";

   public static final String SENSITIVE_DATA_ENCRYPT_ERROR =
      "common.sensitive.data.encrypt.error";

   /**
    * CommonQueryUtils.getAttrDef raises this through UnexpectedServerException, with the requested
    * field name as its single argument, when an attribute lookup throws IllegalArgumentException.
    */
   public static final String ATTRIBUTE_DEFINITION_NOT_FOUND_ERROR =
           "common.attribute.definition.not.found.error";

   public static final String SORT_BY_UNSET_ERROR =
      "common.sorting.sort_by.unset.error";

   public static final String ORDER_BY_INVALID_ERROR =
      "common.sorting.order_by.invalid.error";

   public static final String SORTING_UNSUPPORTED_ERROR =
      "common.sorting.unsupported.error";

   public static final String API_THROTTLE_LIMIT_EXCEEDED_ERROR =
         "common.api-throttle-limit.exceeded.error";

   //Error keys for service account
   public static final String SERVICE_ACCOUNT_INVALID_FORMAT_ERROR =
         "common.service-account.format.invalid.error";

   /**
    * This key and the next share the service-account validation prefix and differ only in the
    * communication or process segment.
    */
   public static final String SERVICE_ACCOUNT_VALIDATION_COMMUNICATION_ERROR =
         "common.service-account.validation.communication.error";

   public static final String SERVICE_ACCOUNT_VALIDATION_PROCESS_ERROR =
         "common.service-account.validation.process.error";

   /**
    * Throwing here also blocks creation through reflection, so code must use the static members
    * only.
    */
   private CommonErrorKeys() {
      throw new IllegalStateException("CommonErrorKeys is a Constants class"); //$NON-NLS-1$
   }
}
