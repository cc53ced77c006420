/*
 * Describes what a capacity provider can do, as field definitions keyed by capability type. Each
 * CapabilityDefinition lists, as FieldDef entries, the request parameters a client sends and the
 * response fields it gets back. It may also name a DataSource endpoint for looking up values at
 * run time. FieldDef is recursive: properties describe the members of an OBJECT and items
 * describes the element of a list, so definitions can nest to any depth. SwaggerExampleDocs holds
 * the sample document shown by the class-level schema.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

/**
 * The example has to be a compile-time constant, because annotation attributes accept only
 * constant expressions. That is why it lives in a static final String built only from literals.
 */
@Schema(description = "Describes the capabilities of the specified capacity provider.",
        example = CapacityProviderCapabilityInfo.SwaggerExampleDocs.CAPABILITY_INFO_EXAMPLE)
public class CapacityProviderCapabilityInfo {

    /**
     * Because the map is keyed by CapabilityType constants, each capability has at most one
     * definition.
     */
    @Schema(description = "Capabilities map, keyed by API feature name. Example: {\"compute_profile\":{...}, \"disk_type\":{...}}")
    private Map<GenericCapacityProviderEnums.CapabilityType, CapabilityDefinition> capabilities;

    public Map<GenericCapacityProviderEnums.CapabilityType, CapabilityDefinition> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(Map<GenericCapacityProviderEnums.CapabilityType, CapabilityDefinition> capabilities) {
        this.capabilities = capabilities;
    }

    @Schema(description = "Definition of a capability, including request/response field information.")
    public static class CapabilityDefinition {

        @Schema(description = "List of request parameters for this capability.")
        private List<FieldDef> requestParams;

        @Schema(description = "List of response fields for this capability.")
        private List<FieldDef> responseFields;

        /**
         * DataSource is declared inside FieldDef but is held here, on the capability as a whole;
         * FieldDef itself has no data source field.
         */
        @Schema(description = "External data source for dynamic value lookup.")
        private FieldDef.DataSource dataSource;

        public List<FieldDef> getRequestParams() { return requestParams; }
        public void setRequestParams(List<FieldDef> requestParams) { this.requestParams = requestParams; }

        public List<FieldDef> getResponseFields() { return responseFields; }
        public void setResponseFields(List<FieldDef> responseFields) { this.responseFields = responseFields; }

        public FieldDef.DataSource getDataSource() { return dataSource; }
        public void setDataSource(FieldDef.DataSource dataSource) { this.dataSource = dataSource; }
    }

    /**
     * One field in a capability's request or response. Which of allowedValues, properties and
     * items is filled depends on its type string.
     */
    @Schema(description = "Definition of a field within a capability.")
    public static class FieldDef {

        @Schema(description = "Indicates the key of the field.", example = "disk_type")
        private String key;

        @Schema(description = "Data type of the field", example = "SELECT")
        private String type;

        /**
         * This is a boxed Boolean, so null is a third state meaning "not stated". This differs
         * from the primitive required flag in CapacityProviderAuthSchemesInfo, which defaults to
         * false.
         */
        @Schema(description = "Indicates if the field is required or not.", example = "true")
        private Boolean required;

        @Schema(description = "Allowed values (for SELECT types).")
        private List<String> allowedValues;

        /**
         * Each nested entry is a full FieldDef, so an object field can hold further objects or
         * lists without limit.
         */
        @Schema(description = "Nested field definitions (for OBJECT and LIST of OBJECT types).")
        private List<FieldDef> properties;

        /**
         * A single FieldDef describes the element shape shared by every entry of a list field.
         */
        @Schema(description = "Element definition for list types.")
        private FieldDef items;

        public String getKey() { return key; }
        public void setKey(String key) { this.key = key; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public Boolean getRequired() { return required; }
        public void setRequired(Boolean required) { this.required = required; }
        public List<String> getAllowedValues() { return allowedValues; }
        public void setAllowedValues(List<String> allowedValues) { this.allowedValues = allowedValues; }
        public List<FieldDef> getProperties() { return properties; }
        public void setProperties(List<FieldDef> properties) { this.properties = properties; }
        public FieldDef getItems() { return items; }
        public void setItems(FieldDef items) { this.items = items; }

        /**
         * Points a client at an endpoint that supplies values for a capability. In the examples,
         * href is a path template containing {id}.
         */
        @Schema(description = "Data source for dynamic values in request parameters.")
        public static class DataSource {

            @Schema(description = "The URI for the data source endpoint.",
                    example = "/external/v1/capacity-providers/{id}/vm-containers")
            private String href;

            @Schema(description = "The HTTP method for the data source endpoint.", example = "GET")
            private String method;

            /**
             * Names the filters the endpoint accepts. In the class example, the networks source
             * allows ID, NAME and CLUSTER_ID.
             */
            @Schema(description = "Possible query parameters for this endpoint.", example = "[\"ID\", \"NAME\"]")
            private List<String> queryParams;

            public String getHref() { return href; }
            public void setHref(String href) { this.href = href; }
            public String getMethod() { return method; }
            public void setMethod(String method) { this.method = method; }
            public List<String> getQueryParams() { return queryParams; }
            public void setQueryParams(List<String> queryParams) { this.queryParams = queryParams; }
        }
    }

    /**
     * Keeps long example strings out of the annotations themselves; the class is final and holds
     * only constants.
     */
    public static final class SwaggerExampleDocs {
        /**
         * Worked example: NETWORK_SETTINGS asks for one required STRING named network_id whose
         * values come from a GET on the networks path. It answers with a network OBJECT made of
         * name, subnetMask and gateway plus a dnsServers LIST. GOLDEN_IMAGE_SETTINGS follows the
         * same pattern for image_id and an image OBJECT.
         */
        public static final String CAPABILITY_INFO_EXAMPLE = "{\n"
                + "  \"capabilities\": {\n"
                + "    \"NETWORK_SETTINGS\": {\n"
                + "      \"request_params\": [\n"
                + "        {\n"
                + "          \"key\": \"network_id\",\n"
                + "          \"type\": \"STRING\",\n"
                + "          \"required\": true\n"
                + "        }\n"
                + "      ],\n"
                + "      \"data_source\": {\n"
                + "            \"href\": \"/external/v1/capacity-providers/{id}/networks\",\n"
                + "            \"method\": \"GET\",\n"
                + "            \"query_params\" : [\"ID\", \"NAME\", \"CLUSTER_ID\"]\n"
                + "      }\n"
                + "      \"response_fields\": [\n"
                + "        {\n"
                + "          \"key\": \"network\",\n"
                + "          \"type\": \"OBJECT\",\n"
                + "          \"properties\": [\n"
                + "            { \"key\": \"name\", \"type\": \"STRING\" },\n"
                + "            { \"key\": \"subnetMask\", \"type\": \"STRING\" },\n"
                + "            { \"key\": \"gateway\", \"type\": \"STRING\" },\n"
                + "            { \"key\": \"dnsServers\", \"type\": \"LIST\" }\n"
                + "          ]\n"
                + "        }\n"
                + "      ]\n"
                + "    },\n"
                + "    \"GOLDEN_IMAGE_SETTINGS\": {\n"
                + "      \"request_params\": [\n"
                + "        {\n"
                + "          \"key\": \"image_id\",\n"
                + "          \"type\": \"STRING\",\n"
                + "          \"required\": true,\n"
                + "          \"data_source\": {\n"
                + "            \"href\": \"/external/v1/capacity-providers/{id}/images\",\n"
                + "            \"method\": \"GET\"\n"
                + "          }\n"
                + "        }\n"
                + "      ],\n"
                + "      \"data_source\" : {\n"
                + "            \"href\": \"/external/v1/capacity-providers/{id}/images\",\n"
                + "            \"method\": \"GET\",\n"
                + "            \"query_params\" : [\"ID\", \"NAME\"]\n"
                + "      }\n"
                + "      \"response_fields\": [\n"
                + "        {\n"
                + "          \"key\": \"image\",\n"
                + "          \"type\": \"OBJECT\",\n"
                + "          \"properties\": [\n"
                + "            { \"key\": \"osType\", \"type\": \"STRING\" },\n"
                + "            { \"key\": \"version\", \"type\": \"STRING\" },\n"
                + "            { \"key\": \"description\", \"type\": \"STRING\" }\n"
                + "          ]\n"
                + "        }\n"
                + "      ]\n"
                + "    }\n"
                + "  }\n"
                + "}\n";
    }
}
