/*
 * Write contract for unauthenticated-access users: create from a spec and return a String, delete
 * by info, and update by info and spec.
 */
package com.solbevo.vdi.rest.config.helper;

public interface UnauthenticatedAccessUserWriteOperation<T, S, U> {
    String createUnauthenticatedAccessUser(T createSpec);

    void deleteUnauthenticatedAccessUser(S info);

    void updateUnauthenticatedAccessUser(S info, U updateSpec);
}
