/* Stand-in for the host: ProviderErrorType. */
package com.solbevo.vdi.provider.api.exception;

public enum ProviderErrorType {
}
