/*
 * Signals a REST error about cloud admin access, keyed by an error key with optional cause.
 */
package com.solbevo.vdi.rest.auth.exception;

import com.solbevo.vdi.rest.common.exception.RestException;

public class CloudAdminAccessException extends RestException {
    public CloudAdminAccessException(final String errorKey) {
        // Passes null message arguments, so callers supply only the key.
        super(errorKey, null);
    }

    public CloudAdminAccessException(final String errorKey, final Object[] args, final Throwable cause) {
        super(errorKey, args, cause);
    }
}
