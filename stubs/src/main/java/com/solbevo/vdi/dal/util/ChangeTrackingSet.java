/*
 * Stand-in for the host's data access layer (DAL): the set type that multi-valued directory
 * attributes are read into. The store writes the whole set back when it is set on an object.
 */
package com.solbevo.vdi.dal.util;

import java.util.Set;

public interface ChangeTrackingSet<E> extends Set<E> {
}
