/*
 * Describes an unauthenticated access user as returned to callers, along with two server-side
 * fields. id, userId, aliasName, description, hybridLogonMode and sourcePodIds go into JSON.
 * ldapGuid and hasReadPermission carry @JsonIgnore, so Jackson neither writes nor reads them, and
 * only setter calls give them values. No field is validated or defaulted: every reference starts
 * null and hasReadPermission starts false.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserEnums.HybridLogonMode;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Information related to Unauthenticated Access User.")
public class UnauthenticatedAccessUserInfo {

    @Schema(
            description = "ID of the unauthenticated access configuration for the user.",
            example = "11bd230b-87ce-3306-a943-810affe7b68a")
    private String                                       id;

    @Schema(
            description = "SID of the user for whom unauthenticated access is configured.",
            example = "S-1-5-21-1111111111-2222222222-3333333333-500")
    private String                                       userId;

    @Schema(
            description = "Alias used for login from client.",
            example = "unauthenticated-user")
    private String                                       aliasName;

    @Schema(
            description = "Description of the unauthenticated access user.",
            example = "example description")
    private String                                       description;

    /**
     * May be null or DISABLED; the two are kept as distinct values.
     */
    @Schema(
            description = "Mode used for hybrid logon.",
            example = "TRUESSO")
    private UnauthenticatedAccessUserEnums.HybridLogonMode hybridLogonMode;

    /**
     * May be null. The getter returns the stored Set itself, so a caller adding to it changes this
     * object.
     */
    @Schema(
            description = "Pods in which the unauthenticated access user was created. \n"
                    +
                    "This will be unset if CPA is not initialized or if the caller does not have FEDERATED_LDAP_VIEW privilege.",
            example = "[\"310927ee-1195-44c3-b877-5b194b4b4ea8\", \"78669598-45b6-44a3-aa0d-11b16d45ab73\"]")
    private Set<String>                                  sourcePodIds;
 
    @JsonIgnore
    private String                                       ldapGuid;
 
    /**
     * Starts false and is kept out of JSON, so it holds only what server code sets through
     * setHasReadPermission.
     */
    @JsonIgnore
    private boolean                                      hasReadPermission;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(final String aliasName) {
        this.aliasName = aliasName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public HybridLogonMode getHybridLogonMode() {
        return hybridLogonMode;
    }

    public void setHybridLogonMode(final HybridLogonMode hybridLogonMode) {
        this.hybridLogonMode = hybridLogonMode;
    }

    public Set<String> getSourcePodIds() {
        return sourcePodIds;
    }

    public void setSourcePodIds(final Set<String> sourcePodIds) {
        this.sourcePodIds = sourcePodIds;
    }

    public String getLdapGuid() {
        return ldapGuid;
    }

    public void setLdapGuid(final String ldapGuid) {
        this.ldapGuid = ldapGuid;
    }

    /**
     * Named without a get or is prefix, so JavaBeans getter discovery does not treat this method
     * as a property getter.
     */
    public boolean hasReadPermission() {
        return hasReadPermission;
    }

    public void setHasReadPermission(final boolean hasReadPermission) {
        this.hasReadPermission = hasReadPermission;
    }
}
