/*
 * Stand-in for the host: the request parameters one capability of a provider takes.
 */
package com.solbevo.vdi.provider.api.config;

import java.util.List;

public class FieldConfiguration {
    private List<ApiRequestParameterDefinition> requestParams;


    public FieldConfiguration(List<ApiRequestParameterDefinition> requestParams) {
        this.requestParams = requestParams;
    }

    public List<ApiRequestParameterDefinition> getRequestParams() {
        return requestParams;
    }
}
