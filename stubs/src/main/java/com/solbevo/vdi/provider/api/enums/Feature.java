/* Stand-in for the host: Feature. */
package com.solbevo.vdi.provider.api.enums;

public enum Feature {
}
