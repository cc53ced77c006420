/*
 * Describes, for one capacity provider type, which authentication methods it accepts and which
 * input fields each method needs. The outer map goes from a ProviderAuthenticationMethod constant
 * to an AuthSchemeInfo. That AuthSchemeInfo holds a list of AuthFieldInfo entries, each giving a
 * field's key, its type and whether it is required or editable.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

@Schema(description = "Authentication schemes supported by a capacity provider type.")
public class CapacityProviderAuthSchemesInfo {

    /**
     * Because the map is keyed by enum constant, each authentication method has at most one
     * definition.
     */
    @Schema(description = "Map of authentication scheme name to its definition. Keys are scheme names such as OAUTH2_BEARER_TOKEN, API_TOKEN, USERNAME_PASSWORD.",
            example = "{\"OAUTH2_BEARER_TOKEN\": {\"fields\": [{\"key\": \"token\", \"type\": \"STRING\", \"required\": true}]}}")
    private Map<GenericCapacityProviderEnums.ProviderAuthenticationMethod, AuthSchemeInfo> schemes;

    public Map<GenericCapacityProviderEnums.ProviderAuthenticationMethod, AuthSchemeInfo> getSchemes() {
        return schemes;
    }

    public void setSchemes(final Map<GenericCapacityProviderEnums.ProviderAuthenticationMethod, AuthSchemeInfo> schemes) {
        this.schemes = schemes;
    }

    @Schema(description = "Definition of a single authentication scheme.")
    public static class AuthSchemeInfo {

        /**
         * The fields are kept in the order they were set. A scheme whose list is null declares no
         * inputs in this model.
         */
        @Schema(description = "Input fields required for this authentication scheme.")
        private List<AuthFieldInfo> fields;

        public List<AuthFieldInfo> getFields() {
            return fields;
        }

        public void setFields(final List<AuthFieldInfo> fields) {
            this.fields = fields;
        }
    }

    /**
     * One input field. Its type is a free string rather than an enum, so values such as SECRET or
     * STRING are not checked by this class.
     */
    @Schema(description = "Definition of a single authentication input field.")
    public static class AuthFieldInfo {

        @Schema(description = "Field key.", example = "providerKey")
        private String key;

        @Schema(description = "Field type.", example = "SECRET")
        private String type;

        /**
         * This flag and editable are primitive booleans that default to false. A field never given
         * a value therefore reads as optional and not editable.
         */
        @Schema(description = "Indicates whether the field is required.", example = "true")
        private boolean required;

        @Schema(description = "Indicates whether the field is editable by users.", example = "false")
        private boolean editable;

        public String getKey() {
            return key;
        }

        public void setKey(final String key) {
            this.key = key;
        }

        public String getType() {
            return type;
        }

        public void setType(final String type) {
            this.type = type;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(final boolean required) {
            this.required = required;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(final boolean editable) {
            this.editable = editable;
        }
    }
}
