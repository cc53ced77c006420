/*
 * Stand-in for the host: why a provider refused an operation.
 */
package com.solbevo.vdi.provider.api.exception;

public enum ProviderErrorType {
    OPERATION_NOT_SUPPORTED,
    INVALID_PARAMETER,
    INVALID_CREDENTIALS,
    UNREACHABLE
}
