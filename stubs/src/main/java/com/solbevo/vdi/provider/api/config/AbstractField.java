/*
 * Stand-in for the host: a field a provider plug-in declares: key, value type and whether it is required or editable.
 */
package com.solbevo.vdi.provider.api.config;

import com.solbevo.vdi.provider.api.enums.FieldType;

public class AbstractField {
    private String key;
    private FieldType type;
    private boolean required;
    private boolean editable;


    protected AbstractField(String key, FieldType type, boolean required, boolean editable) {
        this.key = key;
        this.type = type;
        this.required = required;
        this.editable = editable;
    }

    public String getKey() {
        return key;
    }

    public FieldType getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isEditable() {
        return editable;
    }
}
