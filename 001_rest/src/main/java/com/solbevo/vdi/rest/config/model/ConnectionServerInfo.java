/*
 * Describes a Connection Server for the REST API by its id and its JWT authentication settings,
 * which live in the nested ConnectionServerJWTInfo bean. Both classes are plain mutable beans
 * filled through setters after the empty constructor. The outer object holds the inner one by
 * reference.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Information related to Connection Server.")
public class ConnectionServerInfo {

    @Schema(description = "Unique Id of the Connection Server.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
    private String id;

    @Schema(description = "JWT authentication settings.")
    private ConnectionServerJWTInfo jwtInfo;

    public ConnectionServerInfo() {}

    public String getId() {
        return id;
    }

    /**
     * The parameter is named uid but is stored as id, so getId returns exactly what was passed
     * here.
     */
    public void setId(String uid) {
        this.id = uid;
    }

    public ConnectionServerJWTInfo getJwtInfo() {
        return jwtInfo;
    }

    public void setJwtInfo(ConnectionServerJWTInfo jwtInfo) {
        this.jwtInfo = jwtInfo;
    }

    @Schema(description = "Information related to connection server JWT authentication settings.")
    public static class ConnectionServerJWTInfo {
        @Schema(description = "JWT support option.", example = "DISABLED")
        private ConnectionServerEnums.JWTSupport jwtSupport;

        /**
         * Because this is a Set, an authenticator id given twice is kept once.
         */
        @Schema(description = "List of configured JWT authenticators for this Connection Server.", example = "[\"42e47f15-aad0-221a-b231-ea4a3a134ec9\", \"d0325b13-2bf1-4fa4-b027-e780004f2d1e\"]")
        private Set<String> jwtAuthenticatorIds;

        public ConnectionServerJWTInfo() {}

        public ConnectionServerEnums.JWTSupport getJwtSupport() {
            return jwtSupport;
        }

        public void setJwtSupport(ConnectionServerEnums.JWTSupport jwtSupport) {
            this.jwtSupport = jwtSupport;
        }

        public Set<String> getJwtAuthenticatorIds() {
            return jwtAuthenticatorIds;
        }

        /**
         * Keeps the caller's Set reference rather than a copy, so later changes to that set show
         * through getJwtAuthenticatorIds.
         */
        public void setJwtAuthenticatorIds(Set<String> jwtAuthenticatorIds) {
            this.jwtAuthenticatorIds = jwtAuthenticatorIds;
        }
    }
}
