/* Stand-in for the host: ApiRequestParameterDefinition. */
package com.solbevo.vdi.provider.api.config;

public class ApiRequestParameterDefinition {
}
