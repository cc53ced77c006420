/*
 * Describes the request body for updating a connection server, which here carries only JWT
 * authentication settings wrapped in a nested static class. Bean validation checks only that the
 * wrapper is present; the nested fields carry no constraints.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.ConnectionServerEnums.JWTSupport;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Set;

@Schema(description = "Information required to update a Connection Server.")
public class ConnectionServerUpdateSpec {

    /**
     * The message attribute is a lookup key rather than display text; a missing or null jwtInfo
     * fails validation with it.
     */
    @Schema(description = "JWT authentication settings to update.", required = true)
    @NotNull(message = "attr.config.jwt_spec.null")
    private ConnectionServerJWTSpec jwtInfo;

    public ConnectionServerJWTSpec getJwtInfo() {
        return jwtInfo;
    }

    public void setJwtInfo(ConnectionServerJWTSpec jwtInfo) {
        this.jwtInfo = jwtInfo;
    }

    @Schema(description = "Settings related to Connection Server JWT authentication")
    public static class ConnectionServerJWTSpec {

        /**
         * Nothing in this class assigns DISABLED, so an omitted value stays null here.
         */
        @Schema(description = "JWT support option. Possible values are \"DISABLED\", \"MULTI_ENABLED\", " +
                "\"MULTI_REQUIRED\". If not present,default is \"DISABLED\".",
                example = "DISABLED")
        private JWTSupport jwtSupport;

        /**
         * A Set, so duplicate ids in a request collapse to one entry, and with Jackson's default
         * HashSet their order is not kept.
         */
        @Schema(description = "List of JWT authenticators to be configured for this Connection Server.",
                example = "[\"42e47f15-aad0-221a-b231-ea4a3a134ec9\", \"d0325b13-2bf1-4fa4-b027-e780004f2d1e\"]")
        private Set<String> jwtAuthenticatorIds;

        public JWTSupport getJwtSupport() {
            return jwtSupport;
        }

        public void setJwtSupport(JWTSupport jwtSupport) {
            this.jwtSupport = jwtSupport;
        }

        public Set<String> getJwtAuthenticatorIds() {
            return jwtAuthenticatorIds;
        }

        public void setJwtAuthenticatorIds(Set<String> jwtAuthenticatorIds) {
            this.jwtAuthenticatorIds = jwtAuthenticatorIds;
        }
    }
}
