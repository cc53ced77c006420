/*
 * Stand-in for the host: the capabilities of a capacity provider: per feature its request parameters, response fields and data source.
 */
package com.solbevo.vdi.generic.model;

import com.solbevo.vdi.provider.api.enums.Feature;
import java.util.List;
import java.util.Map;

public class CapabilityDetails {
    private Map<Feature, CapabilityDefinition> capabilities;


    public static class CapabilityDefinition {
        private List<FieldDef> requestParams;
        private List<FieldDef> responseFields;
        private DataSource dataSource;

        public List<FieldDef> getRequestParams() {
            return requestParams;
        }

        public void setRequestParams(List<FieldDef> requestParams) {
            this.requestParams = requestParams;
        }

        public List<FieldDef> getResponseFields() {
            return responseFields;
        }

        public void setResponseFields(List<FieldDef> responseFields) {
            this.responseFields = responseFields;
        }

        public DataSource getDataSource() {
            return dataSource;
        }

        public void setDataSource(DataSource dataSource) {
            this.dataSource = dataSource;
        }
    }

    public static class FieldDef {
        private String key;
        private String type;
        private Boolean required;
        private List<String> allowedValues;
        private List<FieldDef> properties;
        private FieldDef items;

        public FieldDef(String key, String type, Boolean required) {
            this.key = key;
            this.type = type;
            this.required = required;
        }

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
        }

        public Boolean getRequired() {
            return required;
        }

        public List<String> getAllowedValues() {
            return allowedValues;
        }

        public List<FieldDef> getProperties() {
            return properties;
        }

        public FieldDef getItems() {
            return items;
        }
    }

    public static class DataSource {
        private final String href;
        private final String method;
        private final List<String> queryParams;

        public DataSource(String href, String method, List<String> queryParams) {
            this.href = href;
            this.method = method;
            this.queryParams = queryParams;
        }

        public String getHref() {
            return href;
        }

        public String getMethod() {
            return method;
        }

        public List<String> getQueryParams() {
            return queryParams;
        }
    }

    public Map<Feature, CapabilityDefinition> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(Map<Feature, CapabilityDefinition> capabilities) {
        this.capabilities = capabilities;
    }
}
