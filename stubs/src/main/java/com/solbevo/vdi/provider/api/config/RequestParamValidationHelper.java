/* Stand-in for the host: RequestParamValidationHelper. */
package com.solbevo.vdi.provider.api.config;

public class RequestParamValidationHelper {
}
