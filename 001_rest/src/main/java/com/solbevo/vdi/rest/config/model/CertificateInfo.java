/*
 * Describes a connection server certificate for listing, exposing its subject, issuer, validity
 * window, alternative names, algorithm, thumbprint, serial number, usage and validity status as
 * bean properties. The class-level FilterMask names the filter types supported for this type. Each
 * field's Filterable lists the filter types that apply to that field, and Sortable marks the
 * fields that can be used for ordering. Fields without these markers, such as subjectName or
 * serialNumber, are marked for neither filtering nor sorting.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter.AndFilter;
import com.solbevo.vdi.rest.common.model.Filter.ContainsFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.Filter.OrFilter;
import com.solbevo.vdi.rest.common.model.Filter.StartsWithFilter;
import com.solbevo.vdi.rest.config.model.CertificateEnums.CertificateUsage;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(filterMasks = { AndFilter.class, OrFilter.class, EqualsFilter.class, StartsWithFilter.class,
        ContainsFilter.class
})
@Schema(description = "Certificate information of connection server.<br>"
        + "Supported Filters : 'And', 'Or' and 'Equals', 'StartsWithFilter' and 'ContainsFilter'.<br>"
        + "See the field description to know the filter types it supports.")
public class CertificateInfo {
    @Schema(description = "Subject name of certificate.", example = "CN=Horizon-server.example.local, OU=Solbevo Horizon View default certificate, O=Solbevo, Inc.")
    private String subjectName;
    @Schema(description = "Issuer name of certificate.", example = "CN=Horizon-server.example.local, OU=Solbevo Horizon View default certificate, O=Solbevo, Inc.")
    private String issuerName;
    // A string of digits ordered from year down to second: 20221010113220 is 2022-10-10 11:32:20.
    // When every value keeps this fixed width, string order matches time order, so sorting needs
    // no parsing, and StartsWith with 202210 selects certificates valid from October 2022.
    @Filterable(filterTypes = { StartsWithFilter.class, ContainsFilter.class })
    @Schema(description = "Certificate valid from. Numeric version of ISO 8601 format.\n\nSupported Filters: 'StartsWithFilter', 'ContainsFilter'.\nThis property can be used for sorting.", example = "20221010113220")
    @Sortable
    private String validFrom;
    // Uses the same numeric form as validFrom. Contains with 2025 matches that digit run at any
    // position, not only in the year, so it also matches 20241112202530, whose hour and minute are
    // 20 and 25.
    @Filterable(filterTypes = { StartsWithFilter.class, ContainsFilter.class })
    @Schema(description = "Certificate valid until. Numeric version of ISO 8601 format.\n\nSupported Filters: 'StartsWithFilter', 'ContainsFilter'.\nThis property can be used for sorting.", example = "20250112113220")
    @Sortable
    private String validUntil;
    // Stored and returned by reference; its accessors spell the prefix as DNS in capitals, unlike
    // the field.
    @Schema(description = "Subject alternative DNS names of certificate.", example = "[\"server.example.com\",\"www.vendor.example\"]")
    private List<String> dnsSubjectAlternativeNames;
    @Schema(description = "Signature algorithm of certificate.", example = "SHA384withRSA")
    private String signatureAlgorithm;
    // The accessors getSHA1Thumbprint and setSHA1Thumbprint capitalise the prefix that the field
    // writes in lower case.
    @Schema(description = "SHA1 thumbprint of certificate.", example = "0F:E0:80:6E:7E:0F:BA:EE:0E:BC:0E:A3:8D:FA:19:D8:BD:C0:5E:DF")
    private String sha1Thumbprint;
    @Schema(description = "Serial number of certificate.", example = "8e8fc36503833556")
    private String serialNumber;
    // A primitive, so it reads false until it is set.
    @Filterable(filterTypes = { EqualsFilter.class })
    @Schema(description = "Indicates whether certificate is currently used by server or not.\n\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "true")
    @Sortable
    private boolean inUse;
    @Filterable(filterTypes = { EqualsFilter.class })
    @Schema(description = "Indicates how the certificate would be used.\n\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "MACHINE")
    @Sortable
    private CertificateUsage certificateUsage;
    // Read and written through getIsValid and setIsValid, which take and return a Boolean, while
    // the stored value is a primitive that defaults to false.
    @Filterable(filterTypes = { EqualsFilter.class })
    @Schema(description = "Indicates whether certificate is valid or not.\n\nSupported Filters: 'Equals'.\nThis property can be used for sorting.", example = "true")
    @Sortable
    private boolean isValid;
    // Stored by reference, and nothing in this class keeps it consistent with isValid.
    @Schema(description = "Indicates the reason for invalid certificate.", example = "[\"NAME_MISMATCH\",\"NOT_TRUSTED\"]")
    private List<String> invalidReasons;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public List<String> getDNSSubjectAlternativeNames() {
        return dnsSubjectAlternativeNames;
    }

    public void setDNSSubjectAlternativeNames(List<String> dnsSubjectAlternativeNames) {
        this.dnsSubjectAlternativeNames = dnsSubjectAlternativeNames;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public String getSHA1Thumbprint() {
        return sha1Thumbprint;
    }

    public void setSHA1Thumbprint(String sha1Thumbprint) {
        this.sha1Thumbprint = sha1Thumbprint;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    // Named getInUse rather than isInUse; for a boolean, both forms yield the bean property inUse.
    public boolean getInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public List<String> getInvalidReasons() {
        return invalidReasons;
    }

    public void setInvalidReasons(List<String> invalidReasons) {
        this.invalidReasons = invalidReasons;
    }

    public Boolean getIsValid() {
        return isValid;
    }

    public void setIsValid(Boolean isValid) {
        this.isValid = isValid;
    }

    public CertificateUsage getCertificateUsage() {
        return certificateUsage;
    }

    public void setCertificateUsage(CertificateUsage certificateUsage) {
        this.certificateUsage = certificateUsage;
    }
}
