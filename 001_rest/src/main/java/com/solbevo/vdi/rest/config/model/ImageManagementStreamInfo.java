/*
 * Describes one image management stream as a response model: id, name, description, operating
 * system, status, source, publisher, a usable flag and free-form details. The class-level
 * @FilterMask lists the filter kinds a search query may combine (And, Or, Equals, StartsWith,
 * Contains). Each field's @Filterable narrows which of the leaf kinds apply to that field, and
 * @Sortable marks the fields that can be sort keys. The dn field is held with the other data, but
 * Jackson leaves it out of JSON. The accessors only read and write fields, with no checks or
 * copying.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/* Image Management Stream Information.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Information related to image management stream."
        + "List API returning this information can use search filter query to filter on specific fields supported by filters."
        + "<br>Supported Filters: 'And, Or, Equals, StartsWith and Contains'."
        + "<br>See the field description to know the filter types it supports.")
public class ImageManagementStreamInfo {

    /** Stream Id. */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Unique ID representing image management stream. Supported Filters: 'Equals'.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String id;

    /** Stream name. */
    @Filterable(filterTypes =
            {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Image management stream name. Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
            + "This property can be used for sorting.",
            example = "Win10")
    private String name;

    /** Stream description. */
    @Sortable
    @Schema(description = "Image management stream description.\nThis property can be used for sorting.",
            example = "Windows 10 Stream")
    private String description;

    /** Operating system. */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "Operating system. Supported Filters: 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "WINDOWS_10")
    private OperatingSystemEnums.VMOperatingSystem operatingSystem;

    /** Stream status. */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "Image management stream status. Supported Filters: 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "AVAILABLE")
    private ImageManagementStreamEnums.Status status;

    /** Stream source. */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "Image management stream source. Supported Filters: 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "MARKET_PLACE")
    private ImageManagementStreamEnums.Source source;

    /** Stream publisher. */
    @Filterable(filterTypes =
            {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Image management stream publisher. Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
            + "This property can be used for sorting.",
            example = "VMware")
    private String publisher;

    /** Specifies whether the image management stream can be used in desktop pool or farm. This will be set to true when:
     *              <ul><li>Image management stream is in AVAILABLE or PARTIALLY_AVAILABLE state.
     *              </li><li>There is at least one image management version in AVAILABLE or PARTIALLY_AVAILABLE state for this stream.
     *              </li><li>There is at least one image management tag associated with the image management version.</li>
     *              </ul>For a specific virtual center, image management tag information will be retrieved. */
    @Sortable
    @Schema(description = "Specifies whether the image management stream can be used in desktop pool or farm. This will be set to true when: "
            + "<ul><li>Image management stream is in AVAILABLE or PARTIALLY_AVAILABLE state. "
            + "</li><li>There is at least one image management version in AVAILABLE or PARTIALLY_AVAILABLE state for this stream. "
            + "</li><li>There is at least one image management tag associated with the image management version.</li> "
            + "</ul>For a specific virtual center, image management tag information will be retrieved.\n"
            + "This property can be used for sorting.",
            example = "true")
    private Boolean usable;

    /** Additional details. */
    @Schema(description = "Additional details about image management stream.", example = "true")
    private Map<String, String> additionalDetails;

    // @JsonIgnore on the field makes Jackson drop the whole dn property, getter and setter
    // included. It never appears in output and is not read from input, so only code calling getDn
    // and setDn sees it.
    @JsonIgnore
    private String dn;

    // id allows only the Equals filter and is not marked @Sortable, unlike name, description and
    // the enum fields.
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // name is one of only two fields here, with publisher, that allow StartsWith and Contains
    // besides Equals. A StartsWith filter on "Win" would therefore fit the example value "Win10".
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // description is marked @Sortable but has no @Filterable, so it is left out of the filterable
    // fields.
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // operatingSystem, status and source each allow only the Equals filter, so their values are
    // matched as whole values, not by prefix or substring.
    public OperatingSystemEnums.VMOperatingSystem getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(OperatingSystemEnums.VMOperatingSystem operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public ImageManagementStreamEnums.Status getStatus() {
        return status;
    }

    public void setStatus(ImageManagementStreamEnums.Status status) {
        this.status = status;
    }

    public ImageManagementStreamEnums.Source getSource() {
        return source;
    }

    public void setSource(ImageManagementStreamEnums.Source source) {
        this.source = source;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    // Returns the Boolean wrapper, so null (never set) is distinct from false. A caller unboxing
    // it to boolean gets a NullPointerException when it is null.
    public Boolean isUsable() {
        return usable;
    }

    // Nothing in this class derives the flag. The code that builds this object must work it out
    // from stream state, version state and tag presence, as the field's description lays out, and
    // pass the result in.
    public void setUsable(Boolean usable) {
        this.usable = usable;
    }

    // Returns the stored map itself, not a copy, so changes the caller makes to it show up in this
    // object. It is null if nothing was set.
    public Map<String, String> getAdditionalDetails() {
        return additionalDetails;
    }

    // Keeps the caller's map reference as given and accepts null, so later changes the caller
    // makes to that map are visible here.
    public void setAdditionalDetails(Map<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

    // Returns null unless setDn was called, because JSON input never fills this property.
    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }
}
