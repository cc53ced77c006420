/*
 * Version 1 variant of the client-info read operation: it overrides the base class's hooks to
 * build a plain ViewClientInfo model and to leave that model unchanged afterwards.
 */
package com.solbevo.vdi.rest.helpdesk.helper;

import com.solbevo.vdi.rest.helpdesk.model.ViewClientInfo;

public class ViewClientReadOperationV1<C extends ViewClientInfo> extends AbstractViewClientReadOperation<C> {

    public ViewClientReadOperationV1(HelpdeskHelper helpdeskHelper) {
        super(helpdeskHelper);
    }

    @Override
    protected C createViewClientInfoModel() {
        // The cast to C is unchecked and not verified at runtime.
        return (C) new ViewClientInfo();
    }

    @Override
    protected void postProcessViewClientInfo(C info) {
        // Nothing to postmap for in case of v1
    }

}
