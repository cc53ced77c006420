/*
 * Stand-in for the host's data access layer (DAL): a hash set used as a ChangeTrackingSet.
 */
package com.solbevo.vdi.dal.util;

import java.util.HashSet;

public class HashChangeTrackingSet<E> extends HashSet<E> implements ChangeTrackingSet<E> {

    private static final long serialVersionUID = 1L;
}
