package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;

import java.util.List;
import java.util.Set;

/**
 * Bulk permission writes; each spec or id produces one BulkItemResponseInfo, so a failure on one
 * item does not abort the others.
 */
public interface PermissionsWriteOperation<C> {

    /**
     *  Performs following operations:
     *  For each create spec:
     *  Validate related fields.
     *  Check if the role exists.
     *  Check if access group id is specified, verify if the access group exists.
     *  Check if the permission object already exists.
     *  Returns the list of operation response info.
     *  @param createSpecList list of permission create spec.
     *  @return list of operation response info
     */
    List<BulkItemResponseInfo> createPermissions(List<C> createSpecList);

    /**
     *  Delete requested permissions.
     *  Check validity of the permission ids input.
     *  @param ids - permission id set.
     *  @return list of BulkItemResponseInfo object that contains details about the operation response.
     */

    List<BulkItemResponseInfo> deletePermissions(Set<String> ids);

}
