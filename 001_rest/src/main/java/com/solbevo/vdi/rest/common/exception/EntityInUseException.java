/*
 * RestException with an error key, message arguments and an optional cause, adding no state of its
 * own.
 */
package com.solbevo.vdi.rest.common.exception;

public class EntityInUseException extends RestException {

    public EntityInUseException(final String errorKey, final Object[] args) {
        super(errorKey, args);
    }

    public EntityInUseException(final String errorKey, final Object[] args, final Throwable cause) {
        super(errorKey, args, cause);
    }

}
