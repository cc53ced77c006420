/*
 * Reports missing permission for an API operation as a REST error key with arguments, optionally
 * naming the resource and the underlying cause.
 */
package com.solbevo.vdi.rest.auth.exception;

import com.solbevo.vdi.rest.common.exception.RestException;

/**
 * This exception is thrown if there are not enough permissions for the API
 * operation
 *
 */
public class InsufficientPermissionException extends RestException {

    /**
     * Id of the resource the permission check failed on; null when the two-argument constructor is
     * used.
     */
    private final String resourceId;

    public InsufficientPermissionException(final String errorKey, final Object[] args) {
        super(errorKey, args);
        // The final field must be assigned in every constructor, so this one sets it explicitly to
        // null.
        resourceId = null;
    }

    public InsufficientPermissionException(final String errorKey, final Object[] args, final String resourceId) {
        super(errorKey, args);
        this.resourceId = resourceId;
    }

    public InsufficientPermissionException(final String errorKey, final Object[] args, final String resourceId, final Throwable cause) {
        super(errorKey, args, cause);
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }
}
