/*
 * Request body for joining a remote pod's federation. It carries the remote pod address, the
 * account name and that account's password for the global LDAP join. Bean validation requires all
 * three: the address and the user name must not be blank, and the password must not be null or of
 * zero length.
 */
package com.vmware.vdi.rest.federation.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

public class CPAJoinSpec {

   @NotBlank(message = "attr.federation.remote_pod_address.blank")
   @Schema(required = true,
           description = "The IP address or hostname for the remote pod.",
           example = "cs1.example.com")
   private String remotePodAddress;

   @NotBlank(message = "attr.federation.user_name.blank")
   @Schema(required = true,
           description = "The user name, along with domain name, with sufficient privilege to perform a " +
                   "global LDAP join against the remote pod. " +
                   "The down-level logon name format (domain\\username) is allowed.",
           example = "AD-TEST-DOMAIN\\Administrator")
   private String username;

   /**
    * Held as a char array, and JsonDeserialize makes Jackson bind the JSON value into char[].
    * NotEmpty only checks that the array has at least one element, so a password made of spaces
    * passes.
    */
   @NotEmpty(message = "attr.federation.password.empty")
   @JsonDeserialize(as = char[].class)
   @Schema(required = true,
           description = "The password for the user.",
           example = "<password>")
   private char[] password;

   public String getRemotePodAddress() {
      return remotePodAddress;
   }

   public void setRemotePodAddress(String remotePodAddress) {
      this.remotePodAddress = remotePodAddress;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   /**
    * Returns the stored array itself, not a copy, so changes made through it, such as clearing it,
    * show up in this spec.
    */
   public char[] getPassword() {
      return password;
   }

   public void setPassword(char[] password) {
      this.password = password;
   }
}
