package com.solbevo.vdi.rest.config.helper;

/**
 * Interface to deal with read operation
 */
public interface AdminUsersOrGroupsReadOperation<T> {

   /**
    * Method to get permissions
    */
   public T getAdminUsersOrGroupsPermissions();

   /**
    * Method to get permissions by ad user or group id
    */
   public T getAdminUsersOrGroupsPermissionsByAdUserOrGroupId(final String adUserOrGroupId);
}
