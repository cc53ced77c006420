package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Summary information related to AD Users or Groups.
 * <p>
 * List API returning this summary information can use search filter query to filter on specific fields supported by filters.
 * <p>
 * Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.
 * <p>
 * See the field description to know the filter types it supports.
 *
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = """
        Summary information related to AD Users or Groups.
        List API returning this summary information can use search filter query to filter on specific fields supported by filters.
        Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.
        See the field description to know the filter types it supports.""")

public class ADUserOrGroupInfoV4 extends ADUserOrGroupInfoV3 {

    // Added next to the DNS-form domain inherited from the summary; it carries no @Filterable, so
    // it cannot appear in search filters.
    @Schema(description = "netbios name of the domain which this user belongs to.", example = "MYDOMAIN")
    private String domainNetBIOSName;

    public String getDomainNetBIOSName() {
        return domainNetBIOSName;
    }

    public void setDomainNetBIOSName(String domainNetBIOSName) {
        this.domainNetBIOSName = domainNetBIOSName;
    }
}
