/*
 * Unchecked exception that carries a map from error key to message arguments, so one throw can
 * report several validation failures. It sets no message or cause.
 */
package com.solbevo.vdi.rest.common.exception;

import java.util.Map;

public class ListValidationException extends RuntimeException {

    private final transient Map<String, Object[]> errorKeyToAttributeNameMap;

    public ListValidationException(final Map<String, Object[]> errorKeyToAttributeNameMap) {
        this.errorKeyToAttributeNameMap = errorKeyToAttributeNameMap;
    }

    public Map<String, Object[]> getErrorKeyToAttributeNameMap() {
        return errorKeyToAttributeNameMap;
    }


}
