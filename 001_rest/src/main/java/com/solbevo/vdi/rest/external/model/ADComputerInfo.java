/*
 * REST model of one AD computer account: a plain bean of string fields, each with a getter and
 * setter. Going by the schema texts, the class-level FilterMask lists the filter kinds a query on
 * this type may use. Each field's Filterable then narrows those kinds for that field, and Sortable
 * marks the fields that a listing may be ordered by. Fields carrying neither annotation are
 * returned as read but take no part in queries.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * And and Or have no field of their own; they combine the per-field filters declared below.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.BetweenFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.NotEqualsFilter.class })
@Schema(description = "Information related to an AD computer account.")
public class ADComputerInfo {

    // Matched only as a whole value, so a SID cannot be searched by prefix or fragment.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "SID of the computer account.\n" + "Supported Filters : 'Equals'.", example = "S-1-5-21-1004336348-1177238915-682003330-1601")
    private String sid;

    // An Equals filter has to give the name exactly as stored, including the trailing $ seen in
    // the example.
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Sortable
    @Schema(description = "Login name of the computer account.\n" + "Supported Filters : 'Equals','StartsWith','Contains'.\n" + "This property can be used for sorting.", example = "WS01$")
    private String samAccountName;

    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    @Sortable
    @Schema(description = "Common name of the computer.\n" + "Supported Filters : 'Equals','StartsWith','Contains'.\n" + "This property can be used for sorting.", example = "WS01")
    private String cn;

    // Sortable but Equals-only: listings can be ordered by GUID, but a GUID cannot be searched by
    // part.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(description = "Object GUID of the computer account.\n" + "Supported Filters : 'Equals'.\n" + "This property can be used for sorting.", example = "7b7f2d0a-1a3c-4c55-9f0b-1e2d3c4b5a69")
    private String objectGuid;

    // Filterable by exact domain name only, and not a sort key.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Domain the computer belongs to.\n" + "Supported Filters : 'Equals'.", example = "example.com")
    private String domain;

    // A sort key that cannot be filtered on, so a text search by host name has to use cn or
    // samAccountName.
    @Sortable
    @Schema(description = "DNS host name of the computer.\nThis property can be used for sorting.", example = "ws01.example.com")
    private String dnsHostName;

    // This field and the ones after it carry no Filterable or Sortable, so they are output only.
    @Schema(description = "Operating system of the computer.", example = "Windows 10 Enterprise")
    private String operatingSystem;

    @Schema(description = "Operating system version of the computer.", example = "10.0 (19045)")
    private String operatingSystemVersion;

    @Schema(description = "Container the computer account is in.", example = "OU=Computers,OU=Sales")
    private String container;

    // The doubled backslash is Java string escaping; the value holds one backslash between domain
    // and computer name.
    @Schema(description = "Long display name of the computer.", example = "EXAMPLE\\WS01")
    private String longDisplayName;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSamAccountName() {
        return samAccountName;
    }

    public void setSamAccountName(String samAccountName) {
        this.samAccountName = samAccountName;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getObjectGuid() {
        return objectGuid;
    }

    public void setObjectGuid(String objectGuid) {
        this.objectGuid = objectGuid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDnsHostName() {
        return dnsHostName;
    }

    public void setDnsHostName(String dnsHostName) {
        this.dnsHostName = dnsHostName;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getOperatingSystemVersion() {
        return operatingSystemVersion;
    }

    public void setOperatingSystemVersion(String operatingSystemVersion) {
        this.operatingSystemVersion = operatingSystemVersion;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getLongDisplayName() {
        return longDisplayName;
    }

    public void setLongDisplayName(String longDisplayName) {
        this.longDisplayName = longDisplayName;
    }
}
