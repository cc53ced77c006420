/*
 * Request body for joining this pod to a federation through a remote pod, carrying the remote
 * address and the credentials used for the join.
 */
package com.solbevo.vdi.rest.federation.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

public class CPAJoinSpec {

    @Schema(description = "The IP address or hostname for the remote pod.",
            required = true, example = "cs1.example.com")
    @NotBlank(message = "attr.federation.remote_pod_address.blank")
    private String remotePodAddress;

    @Schema(description = "The user name, along with domain name, " +
            "with sufficient privilege to perform a global LDAP join against the remote pod. The down-level logon " +
            "name format (domain\\username) is allowed.",
            required = true, example = "AD-TEST-DOMAIN\\Administrator")
    @NotBlank(message = "attr.federation.user_name.blank")
    private String username;

    @Schema(description = "The password for the user.", required = true, example = "<password>")
    @JsonDeserialize(as = char[].class)
    @NotEmpty(message = "attr.federation.password.empty")
    private char[] password;

    public CPAJoinSpec() {
    }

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
     * Returns the stored array itself, so a caller that clears it also clears this object's
     * password.
     */
    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }
}
