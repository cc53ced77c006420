/*
 * RestException for a resource that already exists. Only the constructor taking resourceId records
 * the conflicting id; the others leave getResourceId returning null.
 */
package com.solbevo.vdi.rest.common.exception;

public class EntityAlreadyExistsException extends RestException {

    private final String resourceId;

    public EntityAlreadyExistsException(final String errorKey, final Object... args) {
        super(errorKey, args);
        this.resourceId = null;
    }

    public EntityAlreadyExistsException(final String errorKey, final Object[] args, final Throwable cause) {
        super(errorKey, args, cause);
        this.resourceId = null;
    }

    /**
     * Takes no cause, so it suits conflicts found by a check rather than by a caught exception.
     */
    public EntityAlreadyExistsException(final String errorKey, final Object[] args, final String resourceId) {
        super(errorKey, args);
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }
}
