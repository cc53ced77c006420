/*
 * RestException for rejected filters. It can be built from an error key alone, with message
 * arguments, or with a list of FieldFilterTypeError entries per field. Only the list constructor
 * sets the list, so getFieldFilterTypeMapperList otherwise returns null.
 */
package com.solbevo.vdi.rest.common.exception;

import com.solbevo.vdi.rest.common.model.FieldFilterTypeError;

import java.util.List;

public class UnsupportedFilterException extends RestException {

    /**
     * Transient, so the list is dropped if the exception is serialized.
     */
    private final transient List<FieldFilterTypeError> fieldFilterTypeErrorList;

    public UnsupportedFilterException(final String errorKey) {
        super(errorKey);
        this.fieldFilterTypeErrorList = null;
    }

    public UnsupportedFilterException(final String errorKey, final Object[] args) {
        super(errorKey, args);
        this.fieldFilterTypeErrorList = null;
    }

    public UnsupportedFilterException(final String errorKey, final List<FieldFilterTypeError> fieldFilterTypeErrorList) {
        super(errorKey);
        this.fieldFilterTypeErrorList = fieldFilterTypeErrorList;
    }

    public List<FieldFilterTypeError> getFieldFilterTypeMapperList() {
        return fieldFilterTypeErrorList;
    }
}
