/*
 * First version of the URL redirection read operation. The abstract parent does the reading, and
 * this class only supplies a plain URLRedirectionInfo as the model.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.URLRedirectionInfo;

public class URLRedirectionReadOperationV1<T extends URLRedirectionInfo> extends AbstractURLRedirectionReadOperation<T> {
    public URLRedirectionReadOperationV1(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
        super(defaultDALContext, permissionHelper);
    }

    /**
     * This overrides a package-private method, so any further override must come from a class in
     * this same package. The unchecked cast holds only when T is URLRedirectionInfo itself.
     */
    @Override
    T createModel() {
        return (T) new URLRedirectionInfo();
    }
}
