/*
 * Response model that describes a registered agent installer package and drives the list API's
 * filtering and sorting. The class-level @FilterMask names every filter kind a query on this model
 * may use. Each field's @Filterable then narrows which of those kinds apply to that field, and
 * @Sortable marks it as a sort key. The field descriptions repeat those rules so that clients see
 * them in the schema. V2 and V3 extend this class with agent name and agent build fields.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Agent saved information model.
 */
@FilterMask(
        filterMasks = {
            Filter.AndFilter.class,
            Filter.OrFilter.class,
            Filter.EqualsFilter.class,
            Filter.StartsWithFilter.class,
            Filter.ContainsFilter.class
        })
@Schema(
        description =
                "Information about a registered agent installer package."
                        + "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'."
                        + "<br>See the field description to know the filter types it supports.")
public class AgentInstallerPackageInfo {
    // Filterable only by Equals. To fetch several ids, a query chains Equals filters under an Or.
    // The description asks that such an Or nest only Equals filters on 'domain' or 'id'.
    @Filterable(filterTypes = {Filter.EqualsFilter.class})
    @Schema(
            description =
                    "Unique identifier for this agent installer package."
                        + "Supported Filters : 'Equals'. "
                        + "'Or' filter chain of 'Equals' filter can be used to query for more than one id. "
                        + "For this model, if 'Or' filter is used, then it should nest only 'Equals' filter on 'domain' or 'id' field.",
            example = "087ae070-602e-4498-b67c-d7f5807ab5e4")
    @Sortable
    private String id;

    // Allows the three string filters, so a query can match the whole URL, a prefix such as a
    // host, or any substring. It is also a sort key.
    @Filterable(
            filterTypes = {
                Filter.EqualsFilter.class,
                Filter.StartsWithFilter.class,
                Filter.ContainsFilter.class
            })
    @Schema(
            description =
                    "URL of the installer executable.\n"
                            + "Supported Filters: 'Equals' ,'Contains' , 'StartsWith'.\n"
                            + "This property can be used for sorting.",
            example = "https://example.com/build.exe")
    @Sortable
    private String url;

    // Deprecated, yet it still carries Equals and StartsWith filters and is sortable, so existing
    // queries on it keep working. Sorting is plain, with no version-aware flag, unlike agentBuild
    // in V3.
    @Deprecated(since = "2512")
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class})
    @Schema(
            description =
                    "Version of the installer MSI.\n"
                            + "Supported Filters: 'Equals', 'StartsWith'.\n"
                            + "This property can be used for sorting.",
            example = "8.5.0")
    @Sortable
    private String version;

    // Deprecated like version and with the same Equals and StartsWith filters. It is a String, so
    // sorting and prefix matching work on text rather than on numeric value.
    @Deprecated(since = "2512")
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class})
    @Schema(
            description =
                    "Build number of the installer.\n"
                            + "Supported Filters: 'Equals', 'StartsWith'.\n"
                            + "This property can be used for sorting.",
            example = "12345678")
    @Sortable
    private String buildNumber;

    /**
     * Instantiates a new Agent saved info.
     */
    public AgentInstallerPackageInfo() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }
}
