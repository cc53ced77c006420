package com.solbevo.vdi.rest.config.helper;

import java.util.List;

/**
 * Read contract for roles; results are limited to what the logged-in user may see.
 */
public interface RoleReadOperation<T> {
    /**
     *  Performs following operations:
     *  Get all roles, Custom roles and built-in roles.
     *  Check if the logged in user has permissions to perform this operation, return only those roles to which the logged in user has access to.
     *  Convert the roles to RoleInfo model.
     *  @return list of roleInfo model.
     */
    List<T> listRoles();

    /**
     *  Performs following operations:
     *  Get role details by id.
     *  Check if the logged in user has permissions to perform this operation, only return role info if user has access.
     *  Convert the AdminRole to RoleInfo model.
     *  Get all the permissions related to role.
     *  @param id of the role.
     *  @return RoleInfo object.
     */

    T getRole(String id, boolean isGetAll);

}
