/*
 * RestException carrying only an error key and message arguments, with no cause.
 */
package com.solbevo.vdi.rest.common.exception;

public class EventDbNotConfiguredException extends RestException {

    public EventDbNotConfiguredException(final String errorKey, final Object[] args) {
        super(errorKey, args);
    }

}
