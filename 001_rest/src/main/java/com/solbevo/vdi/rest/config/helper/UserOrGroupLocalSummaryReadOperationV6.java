/*
 * Copies the directory GUID onto each summary on top of the count processing; loading and the SID
 * map step are inherited unchanged.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV6;
import com.solbevo.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.helper.HeldResourceHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

public class UserOrGroupLocalSummaryReadOperationV6<T extends UserOrGroupLocalSummaryInfoV6>
        extends UserOrGroupLocalSummaryReadOperationV5<T> {

    public UserOrGroupLocalSummaryReadOperationV6(final DefaultDALContext dalContext,
            final PermissionHelper permissionHelper, final FSPHelper fspHelper, final FilterHelper filterHelper,
            final SortingHelper sortingHelper, final UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper,
            final HeldResourceHelper heldResourceHelper, final VDIContext vdiContext,
            final ADUserOrGroupService aduserOrGroupService,
            final UnauthenticatedAccessUserService unauthenticatedAccessUserService) {
        super(dalContext, permissionHelper, fspHelper, filterHelper, sortingHelper, unauthenticatedAccessUserHelper,
                heldResourceHelper, vdiContext, aduserOrGroupService, unauthenticatedAccessUserService);
    }

    /**
     * When no directory info is passed, or it carries no GUID, the summary's GUID is left as it
     * was rather than overwritten with null.
     */
    @Override
    void postProcessInfo(final T summaryInfo, final UserOrGroupLocalSummaryReadOperationContext context,
            final ADUserOrGroupInfo adUserOrGroupInfo) {
        super.postProcessInfo(summaryInfo, context, adUserOrGroupInfo);
        if (adUserOrGroupInfo != null && adUserOrGroupInfo.getGuid() != null) {
            summaryInfo.setGuid(adUserOrGroupInfo.getGuid());
        }
    }

    /**
     * Inherited hooks that build ID-only entries get the V6 model, so those entries can hold a
     * GUID.
     */
    @Override
    T createModel() {
        return (T) new UserOrGroupLocalSummaryInfoV6();
    }
}
