/* Stand-in for the host: FieldType. */
package com.solbevo.vdi.provider.api.enums;

public enum FieldType {
}
