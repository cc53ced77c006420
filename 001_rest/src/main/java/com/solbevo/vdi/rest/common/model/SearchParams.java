/*
 * Carries the filter, page, size, sort property and sort order as raw strings from a request body.
 * Parsing and range checks happen wherever the values are read. Any field the body leaves out
 * stays null.
 */
package com.solbevo.vdi.rest.common.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Query parameters (filter, paging and sorting) sent in a POST body instead of the query string.
 */
@Schema(description = "Search parameters.")
public class SearchParams {

    @Schema(description = "Filter to apply, in the same form as the filter query parameter.")
    private String filter;

    /**
     * The page and size are strings, not numbers, so a non-numeric value is accepted here and can
     * only be rejected by the code that parses it.
     */
    @Schema(description = "Page number, starting with 1.", example = "1")
    private String page;

    @Schema(description = "Number of items in a page.", example = "10")
    private String size;

    @Schema(description = "Property to sort by.")
    private String sortBy;

    @Schema(description = "Sort order: ASC or DESC.", example = "ASC")
    private String orderBy;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
