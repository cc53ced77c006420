/*
 * RestException with only an error key and message arguments, no cause.
 */
package com.solbevo.vdi.rest.common.exception;

public class EventDbNotConnectedException extends RestException {

    public EventDbNotConnectedException(String errorKey, Object[] args) {
        super(errorKey, args);
    }

}
