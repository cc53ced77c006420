/*
 * Carries the username and password of a service account for an untrusted Active Directory domain.
 * In the OpenAPI schema the class appears as ADDomainServiceAccountSpec rather than under its
 * class name.
 */
package com.vmware.vdi.rest.external.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

@Schema(description = "Information related to untrusted Domain service accounts.", name = "ADDomainServiceAccountSpec")
public class ServiceAccountCredentials {

  @Schema(description = "Service account username.", example = "Administrator", required = true)
  @NotBlank(message = "attr.external.ad-domain.untrusted.update.username.blank")
  private String username;

  @Schema(description = "Service account user password.", example = "<password>", required = true)
  @NotEmpty(message = "attr.external.ad-domain.untrusted.update.password.empty")
  @JsonDeserialize(as=char[].class)
  private char[] password;

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Returns the stored array itself, so changes the caller makes to it, such as clearing it, show
   * through here.
   */
  public char[] getPassword() {
    return password;
  }

  public void setPassword(char[] password) {
    this.password = password;
  }
}
