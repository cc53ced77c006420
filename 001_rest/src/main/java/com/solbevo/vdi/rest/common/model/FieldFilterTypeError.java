package com.solbevo.vdi.rest.common.model;

/**
 * A filter field together with the filter type that may not be used on it.
 */
public class FieldFilterTypeError {

    private final String fieldName;

    private final String filterType;

    /**
     * Both fields are final and have no setters, so a value stays as built.
     */
    public FieldFilterTypeError(String fieldName, String filterType) {
        this.fieldName = fieldName;
        this.filterType = filterType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFilterType() {
        return filterType;
    }
}
