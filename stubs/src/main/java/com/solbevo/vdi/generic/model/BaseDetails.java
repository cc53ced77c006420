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

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, Object> getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map<String, Object> additionalData) {
        this.additionalData = additionalData;
    }

    public Map<String, String> getExtendedInfo() {
        return extendedInfo;
    }

    public void setExtendedInfo(Map<String, String> extendedInfo) {
        this.extendedInfo = extendedInfo;
    }
}
