/*
 * Extends the first-version JWT authenticator write operation with a pod-level flag and a single
 * user SID. On create and on update it first runs the parent hook, then copies the pod-level flag
 * onto the partial object. After that it either checks and stores the SID as a one-element user
 * set, or it clears the users field. The field names it reports are the parent's list plus
 * podLevelEnabled.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.JWTAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorCreateSpecV2;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorInfoV2;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorUpdateSpecV2;
import com.solbevo.vdi.rest.config.service.ConnectionServerService;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;

import java.util.List;
import java.util.Set;

public class JWTAuthenticatorWriteOperationV2<C extends JWTAuthenticatorCreateSpecV2, U extends JWTAuthenticatorUpdateSpecV2, I extends JWTAuthenticatorInfoV2>
        extends JWTAuthenticatorWriteOperationV1<C, U, I> {

    private final ADUserOrGroupService adUserOrGroupService;
    private final ADUtilService adUtilService;

    public JWTAuthenticatorWriteOperationV2(PermissionHelper permissionHelper, RestEventLogger restEventLogger,
            DefaultDALContext dalContext, ConnectionServerService connectionServerService,
            ADUserOrGroupService adUserOrGroupService, ADUtilService adUtilService) {
        super(permissionHelper, restEventLogger, dalContext, connectionServerService);
        this.adUserOrGroupService = adUserOrGroupService;
        this.adUtilService = adUtilService;

    }

    @Override
    protected void postProcessCreate(DALObjectStore.DALPartialObject po, C createSpec) {
        super.postProcessCreate(po, createSpec);
        po.set(JWTAuthenticatorEntityDefinition.POD_LEVEL_ENABLED, createSpec.isPodLevelEnabled());
        setUserSID(po, createSpec.getUserSID());
    }

    @Override
    protected void postProcessUpdate(DALObjectStore.DALPartialObject po, U updateSpec) {
        super.postProcessUpdate(po, updateSpec);
        // The update path writes the flag every time, so whatever getPodLevelEnabled returns
        // replaces the stored value.
        po.set(JWTAuthenticatorEntityDefinition.POD_LEVEL_ENABLED, updateSpec.getPodLevelEnabled());
        setUserSID(po, updateSpec.getUserSID());
    }

    /**
     * A blank or null SID sets USERS to null, which drops any earlier user. Otherwise the SID is
     * looked up, the local FSP is updated, and USERS becomes a set holding only that SID.
     */
    private void setUserSID(DALObjectStore.DALPartialObject po, String userSID) {
        if (!RestStringUtils.isBlank(userSID)) {
            // check if the userSID exists
            adUserOrGroupService.getADUserOrGroupInfo(userSID);
            adUtilService.updateLocalFSP(userSID);
            po.set(JWTAuthenticatorEntityDefinition.USERS, Set.of(userSID));
        } else {
            po.set(JWTAuthenticatorEntityDefinition.USERS, null);
        }
    }

    @Override
    protected List<String> getFieldNames() {
        // This changes the list the parent returns, which V1 creates fresh on each call, so the
        // added name does not build up across calls.
        List<String> fields = super.getFieldNames();
        fields.add("podLevelEnabled");
        return fields;
    }

}
