/*
 * Stand-in for the host: a resource a capacity provider reports: id, name, description and its other data.
 */
package com.solbevo.vdi.generic.model;

import java.util.Map;

public class BaseDetails {
    private String id;
    private String name;
    private String description;
    private Map<String, Object> additionalData;
    private Map<String, String> extendedInfo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, Object> getAdditionalData() {
        return additionalData;
    }

    public Map<String, String> getExtendedInfo() {
        return extendedInfo;
    }
}
