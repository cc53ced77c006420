/*
 * Exposes federation access group operations by passing each call to one of three operation
 * objects built once in the constructor. List and get come in V1 and V2 forms that read through
 * the same helper and permission checks but return different info types. Create and delete have a
 * single V1 form, which also takes the directory context and the event logger. The service adds no
 * logic of its own, so permission checks, lookups and errors all come from the operation objects.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.FederationAccessGroupHelper;
import com.solbevo.vdi.rest.config.helper.FederationAccessGroupReadOperation;
import com.solbevo.vdi.rest.config.helper.FederationAccessGroupReadOperationV1;
import com.solbevo.vdi.rest.config.helper.FederationAccessGroupReadOperationV2;
import com.solbevo.vdi.rest.config.helper.FederationAccessGroupWriteOperation;
import com.solbevo.vdi.rest.config.helper.FederationAccessGroupWriteOperationV1;
import com.solbevo.vdi.rest.config.model.FederationAccessGroupCreateSpec;
import com.solbevo.vdi.rest.config.model.FederationAccessGroupInfo;
import com.solbevo.vdi.rest.config.model.FederationAccessGroupInfoV2;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FederationAccessGroupService {

    /**
     * Returns the V1 info shape for list and get.
     */
    private final FederationAccessGroupReadOperation<FederationAccessGroupInfo> federationAccessGroupReadOperationV1;
    /**
     * Returns the V2 info shape. It is built from the same permission helper and group helper as
     * V1, so both read paths see the same data.
     */
    private final FederationAccessGroupReadOperation<FederationAccessGroupInfoV2> federationAccessGroupReadOperationV2;
    /**
     * The only write path, used by both create and delete.
     */
    private final FederationAccessGroupWriteOperation<FederationAccessGroupCreateSpec> federationAccessGroupWriteOperationV1;

    @Autowired
    public FederationAccessGroupService(final VDIContext vdiContext,
                                        final PermissionHelper permissionHelper,
                                        final FederationAccessGroupHelper federationAccessGroupHelper,
                                        final RestEventLogger eventLogger) {
        federationAccessGroupReadOperationV1 = new FederationAccessGroupReadOperationV1<>(permissionHelper, federationAccessGroupHelper);
        federationAccessGroupReadOperationV2 = new FederationAccessGroupReadOperationV2<>(permissionHelper, federationAccessGroupHelper);
        // The write operation alone receives the directory context and the event logger.
        federationAccessGroupWriteOperationV1 = new FederationAccessGroupWriteOperationV1<>(vdiContext, permissionHelper, federationAccessGroupHelper, eventLogger);
    }

    public List<FederationAccessGroupInfo> listFederationAccessGroups() {
        return federationAccessGroupReadOperationV1.listFederationAccessGroups();
    }

    public List<FederationAccessGroupInfoV2> listFederationAccessGroupsV2() {
        return federationAccessGroupReadOperationV2.listFederationAccessGroups();
    }

    public FederationAccessGroupInfo getFederationAccessGroup(final String id) {
        return federationAccessGroupReadOperationV1.getFederationAccessGroup(id);
    }

    public FederationAccessGroupInfoV2 getFederationAccessGroupV2(final String id) {
        return federationAccessGroupReadOperationV2.getFederationAccessGroup(id);
    }

    public void deleteFederationAccessGroup(final String id) {
        // Delete and create go through the same V1 write object whatever API level the caller
        // used.
        federationAccessGroupWriteOperationV1.deleteFederationAccessGroup(id);
    }

    public String createFederationAccessGroup(final FederationAccessGroupCreateSpec spec) {
        // Returns the id produced by the write operation for the new group.
        return federationAccessGroupWriteOperationV1.createFederationAccessGroup(spec);
    }

}
