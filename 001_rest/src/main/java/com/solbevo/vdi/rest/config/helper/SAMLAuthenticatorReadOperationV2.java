/*
 * Extends the V1 SAML reader for SAMLAuthenticatorInfoV2. It creates V2 models and copies the
 * require-encrypted-assertions column onto each info after the V1 post-processing has run.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.SAMLAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorInfoV2;

public class SAMLAuthenticatorReadOperationV2<T extends SAMLAuthenticatorInfoV2> extends SAMLAuthenticatorReadOperationV1<T> {

    public SAMLAuthenticatorReadOperationV2(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new SAMLAuthenticatorInfoV2();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // The V1 hook runs first, then the V2-only field is added.
        super.postProcessInfo(info, po);
        populateRequireEncryptedAssertions(info, po);
    }

    /**
     * Public, so callers can fill the flag on an info outside the post-processing path; the stored
     * value is set as read, null included.
     */
    public void populateRequireEncryptedAssertions(T info, DALObjectStore.DALPartialObject po) {
        info.setRequireEncryptedAssertions(po.get(SAMLAuthenticatorEntityDefinition.REQUIRE_ENCRYPTED_ASSERTIONS));
    }

}
