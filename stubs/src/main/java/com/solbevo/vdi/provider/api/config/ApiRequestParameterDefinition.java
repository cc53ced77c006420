/*
 * Stand-in for the host: a request parameter of a provider plug-in.
 */
package com.solbevo.vdi.provider.api.config;

import com.solbevo.vdi.provider.api.enums.FieldType;

public class ApiRequestParameterDefinition extends AbstractField {

    public ApiRequestParameterDefinition(String key, FieldType type, boolean required, boolean editable) {
        super(key, type, required, editable);
    }
}
