/*
 * Describes one gateway certificate: its identifier, name, subject common name, issuer, expiry and
 * serial number, each a private field with a getter and a setter.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about Gateway certificate.")
public class GatewayCertificateInfo {

  /**
   * The field is named Id with a capital letter, but its accessors are getId and setId. Jackson's
   * default detection takes the property name id from those accessors and does not pick up the
   * private field by itself, so renaming only the field leaves the property name unchanged.
   */
  @Schema(description = "Unique Id of the Gateway Certificate.",
          example = "625bdb01-7c4f-423e-a9b8-a2256c21447d")
  private String Id;

  @Schema(description = "Name of the certificate.", example = "Uag certificate")
  private String certificateName;

  @Schema(description = "Indicates the common name of the certificate derived from the subject " +
                        "field in X509.", example = "OU=self-signed, CN=uag.gateway.example")
  private String commonName;

  @Schema(description = "Issuer of the certificate.", example = "OU=self-signed, CN=uag.gateway.example")
  private String issuer;

  /**
   * Boxed Long, so an unknown expiry stays null instead of becoming zero.
   */
  @Schema(description = "Expiration date of the certificate.", example = "1804942883000")
  private Long expiryDate;

  /**
   * Kept as a String, so the value passes through with no numeric range limit.
   */
  @Schema(description = "Indicates the unique serial number issued by the certificate authority.",
          example = "63581968621")
  private String serialNum;

  public String getCertificateName() {
    return certificateName;
  }

  public void setCertificateName(String certificateName) {
    this.certificateName = certificateName;
  }

  public String getCommonName() {
    return commonName;
  }

  public void setCommonName(String commonName) {
    this.commonName = commonName;
  }

  public String getIssuer() {
    return issuer;
  }

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }

  public Long getExpiryDate() {
    return expiryDate;
  }

  public void setExpiryDate(Long expiryDate) {
    this.expiryDate = expiryDate;
  }

  public String getSerialNum() {
    return serialNum;
  }

  public void setSerialNum(String serialNum) {
    this.serialNum = serialNum;
  }

  public String getId() {
    return Id;
  }

  public void setId(String id) {
    this.Id = id;
  }

}
