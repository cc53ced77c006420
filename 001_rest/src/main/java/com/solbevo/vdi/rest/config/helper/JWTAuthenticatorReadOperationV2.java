/*
 * Extends the V1 JWT authenticator read path for the V2 model. After the parent fills its fields,
 * the pod level flag is copied, and one entry from the stored USERS set becomes the user SID.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.JWTAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorInfoV2;

import java.util.Set;

public class JWTAuthenticatorReadOperationV2<T extends JWTAuthenticatorInfoV2> extends JWTAuthenticatorReadOperationV1<T> {

    public JWTAuthenticatorReadOperationV2(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new JWTAuthenticatorInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        super.postProcessInfo(info, po);
        info.setPodLevelEnabled(po.get(JWTAuthenticatorEntityDefinition.POD_LEVEL_ENABLED));
        Set<String> userSIDs = po.get(JWTAuthenticatorEntityDefinition.USERS);
        // A null or empty set leaves the SID unset. With several entries, the one taken depends on
        // the set's iteration order, and the rest are dropped.
        if (userSIDs != null && !userSIDs.isEmpty()) {
            info.setUserSID(userSIDs.iterator().next());
        }
    }
}
