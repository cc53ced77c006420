/*
 * Stand-in for the host: the value types of provider request parameters.
 */
package com.solbevo.vdi.provider.api.enums;

public enum FieldType {
    STRING,
    SECRET,
    INTEGER,
    BOOLEAN
}
