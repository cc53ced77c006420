/*
 * Request body for generating a certificate signing request, carrying a subject name, an optional
 * set of DNS subject alternative names and a certificate usage. When the object is validated, Bean
 * Validation rejects a blank subject name or a null usage. The Swagger annotations publish the
 * same fields and examples in the API docs. The accessors are plain, and setters store the given
 * Set reference as it is.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

@Schema(description = "Generate Certificate Signing Request(CSR).")
public class CsrSpec {

    @Schema(description = "Subject name. If the 'certificateUsage' is set to 'CLUSTER', the cluster GUID can be provided in this field. If the cluster GUID is not provided in the subject name, the CSR generation process will automatically append the cluster GUID to the 'dnsSubjectAlternativeNames' field, ensuring that the generated CSR is specific to the cluster and does not conflict with other clusters.", required = true,
            example = "CN=Horizon-server.example.local, OU=ExampleCorp Horizon View default certificate, O=ExampleCorp, S=California, C=CALIFORNIA")
    @NotBlank(message = "attr.config.subject_name.blank")
    private String subjectName;

    /**
     * No constraint applies here, so null or an empty set passes validation, and code reading it
     * must handle both.
     */
    @Schema(description = "Subject alternative DNS names. If the 'certificateUsage' is set to 'CLUSTER', the cluster GUID can be provided in this field. If the cluster GUID is not provided in 'dnsSubjectAlternativeNames', the CSR generation process will automatically append it, along with the value provided in dnsSubjectAlternativeNames",
            example = "[\"server.example.com\",\"www.vendor.example\"]")
    private Set<String> dnsSubjectAlternativeNames;

    @Schema(description = "Indicates the type of certificate based on usage.", required = true,
            example = "MACHINE")
    @NotNull(message = "attr.config.cert_usage.null")
    private CertificateEnums.CertificateUsage certificateUsage;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Returns the stored Set itself, so changes made through it alter this object.
     */
    public Set<String> getDnsSubjectAlternativeNames() {
        return dnsSubjectAlternativeNames;
    }

    public void setDnsSubjectAlternativeNames(Set<String> dnsSubjectAlternativeNames) {
        this.dnsSubjectAlternativeNames = dnsSubjectAlternativeNames;
    }

    public CertificateEnums.CertificateUsage getCertificateUsage() {
        return certificateUsage;
    }

    public void setCertificateUsage(CertificateEnums.CertificateUsage certificateUsage) {
        this.certificateUsage = certificateUsage;
    }
}
