/*
 * Holds reusable text fragments for API documentation of paged, filtered and sorted endpoints.
 * Several contain b and br tags, so they assume a renderer that accepts that markup.
 */
package com.solbevo.vdi.rest.common.constants;

/**
 * Class to hold constants used in APIDoc
 */
public final class ApiDocConstants {
    /**
     * Throws so that even reflective instantiation fails.
     */
    private ApiDocConstants() { throw new IllegalStateException("Class to hold constants. Not to be instantiated."); }

    public static final String PAGE_PARAM_VALUE = "page, if passed should be > 0.";
    public static final String SIZE_PARAM_VALUE = "size, if passed should be > 0.";
    public static final String FILTER_PARAM_VALUE = "filter expression built using fields with <b>\'supported filters\'</b> as described in output <b>model</b> schema of this API.";
    /**
     * The <> markers are placeholders for a field name and a value in this sample filter body.
     */
    public static final String FILTER_PARAM_EXAMPLE = "{\"type\":\"And\", \"filters\":[{\"type\":\"Equals\", \"name\":\"<>\", \"value\":\"<>\"}] }";
    public static final String PAGINATION_NOTES = "This API supports <b>Pagination</b>.<br/>";
    public static final String PAGINATION_FILTER_NOTES = "This API supports <b>Pagination</b> and <b>Filters.</b><br/>"
            + "For full information on using Filters, refer to 'Horizon Server REST Pagination and Filter Guide' of 'Solbevo Horizon Server API' in code.solbevo.com";
    public static final String SORT_BY_PARAM_VALUE = "Field that would be used to sort the results.";
    public static final String ORDER_BY_PARAM_VALUE = "Determines the ordering of results.";
    /**
     * The leading newline lets this be appended to a field description and still start on its own
     * line.
     */
    public static final String SUPPORTS_SORTING = "\nThis property can be used for sorting.";
    /**
     * Also starts with a newline, and the filter names are expected to be appended after the
     * colon.
     */
    public static final String SUPPORTED_FILTERS = "\nSupported Filters: ";

}
