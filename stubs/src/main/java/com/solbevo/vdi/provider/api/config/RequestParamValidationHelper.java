/*
 * Stand-in for the host: checks data against a plug-in's parameter definitions: required keys present, values of the declared type.
 */
package com.solbevo.vdi.provider.api.config;

import com.solbevo.vdi.provider.api.enums.FieldType;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParamValidationHelper {

    public static ValidationResult validate(List<ApiRequestParameterDefinition> definitions, Map<String, Object> data) {
        Map<String, String> errors = new LinkedHashMap<>();
        for (ApiRequestParameterDefinition definition : definitions) {
            Object value = data == null ? null : data.get(definition.getKey());
            boolean blank = value == null || value.toString().isBlank();
            if (blank) {
                if (definition.isRequired()) {
                    errors.put(definition.getKey(), "required");
                }
            } else if (definition.getType() == FieldType.INTEGER && !value.toString().matches("-?\\d+")) {
                errors.put(definition.getKey(), "not an integer");
            } else if (definition.getType() == FieldType.BOOLEAN && !value.toString().matches("(?i)true|false")) {
                errors.put(definition.getKey(), "not a boolean");
            }
        }
        return new ValidationResult(errors);
    }

    public static class ValidationResult {
        private final Map<String, String> errors;

        ValidationResult(Map<String, String> errors) {
            this.errors = errors;
        }

        public boolean isValid() {
            return errors.isEmpty();
        }

        /** Invalid keys and why, in definition order. */
        public Map<String, String> getErrors() {
            return errors;
        }
    }
}
