package com.solbevo.vdi.rest.common.exception;

import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

/**
 * Base for REST errors carrying a translatable message key and its arguments instead of a literal
 * message.
 */
public abstract class RestException extends RuntimeException {

    private static final Logger LOG = Logger.getLogger(RestException.class);

    // Property key of error message for translation
    private final String errorKey;

    // Arguments relevant for error message. Eg: if "The field {0} has invalid value: {1}" is the error, then
    // args could contain field and value.
    private final transient Object[] args;

    /**
     * Leaves args null, so message formatting must tolerate missing arguments.
     */
    protected RestException(final String errorKey) {
        verifyErrorKey(errorKey);
        this.errorKey = errorKey;
        this.args = null;
    }

    protected RestException(final String errorKey, final Object[] args) {
        verifyErrorKey(errorKey);
        this.errorKey = errorKey;
        this.args = args;
    }


    protected RestException(final String errorKey, final Object[] args, final Throwable cause) {
        // super must run first, so the cause is recorded before the key is checked.
        super(cause);
        verifyErrorKey(errorKey);
        this.errorKey = errorKey;
        this.args = args;
    }

    /**
     * A blank key is only logged at trace level and is still stored; construction never fails.
     */
    private void verifyErrorKey(final String errorKey) {
        if (RestStringUtils.isBlank(errorKey)) {
            LOG.trace("Blank error key.");
        }
    }

    public String getErrorKey() {
        return errorKey;
    }

    public Object[] getArgs() {
        return args;
    }
}
