/*
 * Carries the request body for generating a certificate signing request: a subject name, an
 * optional set of DNS subject alternative names and the certificate usage. Bean Validation
 * constraints on the fields reject a blank subject or a missing usage. The class itself does no
 * processing and only stores what its setters receive.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.config.model.CertificateEnums.CertificateUsage;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

/**
 * Represents information for generating a Certificate Signing
 * Request(CSR).
 */
@Schema(description = "Generate Certificate Signing Request(CSR).")
public class CsrSpec {

   @Schema(
         description = "Subject name. If the 'certificateUsage' is set to "
               + "'CLUSTER', the cluster GUID can be provided in this field. If "
               + "the cluster GUID is not provided in the subject name, the CSR "
               + "generation process will automatically append the cluster GUID "
               + "to the 'dnsSubjectAlternativeNames' field, ensuring that the "
               + "generated CSR is specific to the cluster and does not conflict "
               + "with other clusters.",
         example = "CN=Horizon-server.example.local, OU=VMware Horizon View default "
               + "certificate, O=VMware, S=California, C=CALIFORNIA",
               required = true)
   @NotBlank(message = "attr.config.subject_name.blank")
   private String subjectName;

   /**
    * Optional and not validated, so it may be null or empty. As a Set, it holds each DNS name at
    * most once.
    */
   @Schema(
         description = "Subject alternative DNS names. If the 'certificateUsage' is set to "
               + "'CLUSTER', the cluster GUID can be provided in this field. If the "
               + "cluster GUID is not provided in 'dnsSubjectAlternativeNames', the CSR "
               + "generation process will automatically append it, along with the value "
               + "provided in dnsSubjectAlternativeNames",
         example = "[\"server.example.com\",\"www.vendor.example\"]")
   private Set<String> dnsSubjectAlternativeNames;

   @Schema(
         description = "Indicates the type of certificate based on usage.",
         example = "MACHINE", required = true)
   @NotNull(message = "attr.config.cert_usage.null")
   private CertificateUsage certificateUsage;

   public String getSubjectName() {
      return subjectName;
   }

   public void setSubjectName(final String subjectName) {
      this.subjectName = subjectName;
   }

   /**
    * Returns the stored set itself, so changes a caller makes to it are seen by this object.
    */
   public Set<String> getDnsSubjectAlternativeNames() {
      return dnsSubjectAlternativeNames;
   }

   public void setDnsSubjectAlternativeNames(
         final Set<String> dnsSubjectAlternativeNames) {
      this.dnsSubjectAlternativeNames = dnsSubjectAlternativeNames;
   }

   public CertificateUsage getCertificateUsage() {
      return certificateUsage;
   }

   public void setCertificateUsage(final CertificateUsage certificateUsage) {
      this.certificateUsage = certificateUsage;
   }

}
