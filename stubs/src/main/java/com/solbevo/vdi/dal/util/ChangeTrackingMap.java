/*
 * Stand-in for the host's data access layer (DAL): the map type that name/value-pair directory
 * attributes are read into. The store writes the whole map back when it is set on an object.
 */
package com.solbevo.vdi.dal.util;

import java.util.Map;

public interface ChangeTrackingMap<K, V> extends Map<K, V> {
}
