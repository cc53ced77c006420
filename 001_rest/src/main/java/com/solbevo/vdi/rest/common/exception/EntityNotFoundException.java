/*
 * RestException whose two constructors both take the resource id, optionally with a cause;
 * getResourceId returns the id as passed, which may be null.
 */
package com.solbevo.vdi.rest.common.exception;

public class EntityNotFoundException extends RestException {

    private final String resourceId;

    public EntityNotFoundException(final String errorKey, final Object[] args, final String resourceId) {
        super(errorKey, args);
        this.resourceId = resourceId;
    }

    public EntityNotFoundException(final String errorKey, final Object[] args, final String resourceId, final Throwable cause) {
        super(errorKey, args, cause);
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }
}
