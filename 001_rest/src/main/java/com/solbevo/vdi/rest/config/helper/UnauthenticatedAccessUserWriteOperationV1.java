/*
 * Version-one write operation for unauthenticated-access users that forwards all six collaborators
 * to the abstract parent and fills its four create and update hooks. Only the post-create hook
 * does any work: it stamps the LDAP GUID onto the partial object as both GUID and CN. The other
 * three hooks are empty, so updates add nothing here.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.UnauthenticatedAccessUserEntityDefinition;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserCreateSpec;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserInfo;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserUpdateSpec;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

public class UnauthenticatedAccessUserWriteOperationV1<T extends UnauthenticatedAccessUserCreateSpec, S extends UnauthenticatedAccessUserInfo, U extends UnauthenticatedAccessUserUpdateSpec>
        extends AbstractUnauthenticatedAccessUserWriteOperation<T, S, U> {

    public UnauthenticatedAccessUserWriteOperationV1(ADUserOrGroupService adUserOrGroupService,
                                                     ConnectionServerHelper connectionServerHelper,
                                                     DefaultDALContext defaultDALContext,
                                                     FSPHelper fspHelper,
                                                     RestEventLogger restEventLogger,
                                                     PermissionHelper permissionHelper) {
        super(adUserOrGroupService, connectionServerHelper, defaultDALContext, fspHelper, restEventLogger, permissionHelper);
    }

    /**
     * Empty, so no attributes are set on the partial object before create.
     */
    @Override
    void preProcessForCreate(T spec, DALObjectStore.DALPartialObject partialObject) {

        // Nothing to do
    }

    /**
     * Uses ldapGuid for both GUID and CN, the same pairing UnauthenticatedAccessUserHelper uses
     * when it copies entries into the global store.
     */
    @Override
    void postProcessForCreate(T spec, DALObjectStore.DALPartialObject partialObject, String ldapGuid) {
        partialObject.set(UnauthenticatedAccessUserEntityDefinition.GUID, ldapGuid);
        partialObject.set(UnauthenticatedAccessUserEntityDefinition.CN, ldapGuid);
    }

    /**
     * Empty, so the update spec adds nothing to the partial object before update.
     */
    @Override
    void preProcessForUpdate(U spec, DALObjectStore.DALPartialObject partialObject) {

        // Nothing to do
    }

    /**
     * Empty; nothing runs after an update in this variant.
     */
    @Override
    void postProcessForUpdate(U spec, DALObjectStore.DALPartialObject partialObject) {}
}
