/*
 * Stand-in for the host: a provider plug-in refused an operation.
 */
package com.solbevo.vdi.provider.api.exception;

public class ProviderException extends RuntimeException {
    private ProviderErrorType errorType;


    public ProviderException(String message, ProviderErrorType errorType) {
        super(message);
        this.errorType = errorType;
    }

    public ProviderErrorType getErrorType() {
        return errorType;
    }
}
