package com.solbevo.vdi.rest.config.helper;

/**
 * Role write contract. Update and delete receive the existing info so that implementations can
 * reject built-in roles, roles already in use, and changes to default groups or profiles without
 * reloading the role.
 */
public interface RoleWriteOperation<C, U, I> {

    /**
     *  Performs following operations:
     *  Validate the input create spec.
     *  Check if the logged in user has permissions to perform this operation.
     *  Check for role name - should be unique. If duplicate role exists, returns error message to user.
     *  Assign Access group profile to the role (horizon specific handling).
     *  Assign global profile to the role (unified access gateway specific handling).
     *  For eAG role, filter out the permission Ids from permissionsInfo which are not related to eAG.
     *  For every valid permission id, verify against manager role, manager role are restricted in terms of permissions.
     *  Returns the newly generated id of the role
     *  @param createSpec role create spec
     *  @return Newly generated role id
     */
    String createRole(C createSpec);

    /**
     *  Performs following operations:
     *  Get role details from DB by ID.
     *  Check if the logged in user has permissions to perform this operation.
     *  Following is not allowed: 1. update built-in role 2. update role default access group 3. update role default global profile 4. updating role which is already in use
     *  Get all the permissions related to role.
     *  Check for role name - should be unique.
     *  Update role profile. (horizon specific handling).
     *  If access permissions for the role is updated, then check if permissions exists. If yes, then delete the corresponding permissions for this role to avoid duplicate permissions entry.
     *  Update global profile for Role (unified access gateway API handling)
     *  Create new permissions for role.
     *  Update existing permissions for role.
     *  @param id of role
     *  @param updateSpec update request
     *  @param info details of the role
     */
    void updateRole(String id, U updateSpec, I info);

    /**
     *  Performs following operations:
     *  Get role details by ID.
     *  Check if the logged in user has permissions to perform this operation.
     *  Following is not allowed: 1. update built-in role 2. update role default access group 3. update role default global profile 4. updating role which is already in use
     *  Delete all permissions related to the role.
     *  Delete role object.
     *  @param id of role
     *  @param roleDetialInfo details of the role
     */
    void deleteRole(String id, I roleDetialInfo);

}
