package com.solbevo.vdi.rest.config.helper;

import java.util.List;
import java.util.Set;

/**
 * The interface provides the ability to perform below list of operations on Permissions.
 *  - List permissions
 *  - Get a single permission by id
 */
public interface PermissionReadOperation<I> {
    /**
     *  Performs following operations:
     *  If ids list is empty then return all permissions.
     *  If ids list is not empty, return permissions having those ids.
     *  Check if the logged in user has permissions to perform this operation, return only those permissions to which the logged in user has access to.
     *  Convert the permissions to permissionInfo model.
     *  @param ids - permission id set.
     *  @return list of permissionInfo model.
     */
    List<I> listPermissions(Set<String> ids);

    /**
     *  Performs following operations:
     *  Get permission details by id.
     *  Check if the logged in user has permissions to perform this operation, only return permission info if user has access.
     *  Convert the permission to permissionInfo model.
     *  @param id - permission id.
     *  @return PermissionInfo object.
     */
    I getPermission(String id);

}
