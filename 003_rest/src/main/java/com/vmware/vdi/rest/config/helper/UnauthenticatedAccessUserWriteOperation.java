/*
 * Write contract for unauthenticated access users: create from a spec, which returns a string, and
 * update or delete an existing user by its info.
 */
package com.vmware.vdi.rest.config.helper;

public interface UnauthenticatedAccessUserWriteOperation<T, S, U> {
   String createUnauthenticatedAccessUser(T userCreateSpec);

   void deleteUnauthenticatedAccessUser(S info);

   public void updateUnauthenticatedAccessUser(S userInfo, U updateSpec);
}
