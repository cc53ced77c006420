/* Stand-in for the host: FieldConfiguration. */
package com.solbevo.vdi.provider.api.config;

public class FieldConfiguration {
}
