/*
 * Response model for a single AD user. It gives identifiers in two forms, SIDs and GUIDs, both for
 * the user and for its groups, plus the user's names and the domain's DNS name. It holds values
 * only: it has no validation annotations, and each setter stores exactly what it is given, so
 * nulls pass through.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Information related to AD User.
 *
 */
@Schema(description = "Information related to AD User.")
public class ADUserInfo {
    @Schema(description = "Unique SID representing this AD User.", example = "S-1-5-21-544")
    private String userSid;
    /**
     * Per the schema, the GUID is written in the hyphenated RFC 4122 text form, as in the example.
     */
    @Schema(description = "GUID of the user in RFC 4122 format.",
            example = "5F5A45D9-15C0-4654-8FCF-D589C0EF3ECA")
    private String userGuid;
    /**
     * Group identifiers come in two lists, groupGuids here and groupSids below; nothing in this
     * class keeps them the same length or order.
     */
    @Schema(description = "Guids of the user's groups in RFC 4122 format.",
            example = "[\"5F5A45D9-15C0-4654-8FCF-D589C0EF3ECA\", \"6H8S6Y4-35D3-6534-5ERC-A678E3YG4FAD\"]")
    private List<String> groupGuids;
    @Schema(description = "Username of this user.", example = "testuser")
    private String username;
    @Schema(description = "User Principal name(UPN) of this user.", example = "testuser@example.com")
    private String userPrincipalName;
    @Schema(description = "DNS name of the domain in which this user or group belongs to.",
            example = "example.com")
    private String domain;
    @Schema(description = "List of unique SIDs of the groups, this user or group belongs to.",
            example = "[\"S-1-5-21-544\", \"S-1-5-21-1111111111-2222222222-3333333333-513\"]")
    private List<String> groupSids;

    public String getUserSid() {
        return userSid;
    }

    public void setUserSid(final String userSid) {
        this.userSid = userSid;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    /**
     * Both list getters return the stored reference, not a copy, so edits made through it change
     * this object.
     */
    public List<String> getGroupGuids() {
        return groupGuids;
    }

    public void setGroupGuids(List<String> groupGuids) {
        this.groupGuids = groupGuids;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getUserPrincipalName() {
        return userPrincipalName;
    }

    public void setUserPrincipalName(final String userPrincipalName) {
        this.userPrincipalName = userPrincipalName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(final String domain) {
        this.domain = domain;
    }

    public List<String> getGroupSids() {
        return this.groupSids;
    }

    public void setGroupSids(final List<String> groupSids) {
        this.groupSids = groupSids;
    }
}
