/*
 * Derives count fields from the ID lists already on each summary: desktop and application pool
 * counts, desktop and application local session counts, and their total. A null list counts as
 * zero. Loading and the SID map step are inherited unchanged.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV5;
import com.solbevo.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.helper.HeldResourceHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

public class UserOrGroupLocalSummaryReadOperationV5<T extends UserOrGroupLocalSummaryInfoV5>
        extends UserOrGroupLocalSummaryReadOperationV4<T> {

    public UserOrGroupLocalSummaryReadOperationV5(final DefaultDALContext dalContext,
            final PermissionHelper permissionHelper, final FSPHelper fspHelper, final FilterHelper filterHelper,
            final SortingHelper sortingHelper, final UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper,
            final HeldResourceHelper heldResourceHelper, final VDIContext vdiContext,
            final ADUserOrGroupService aduserOrGroupService,
            final UnauthenticatedAccessUserService unauthenticatedAccessUserService) {
        super(dalContext, permissionHelper, fspHelper, filterHelper, sortingHelper, unauthenticatedAccessUserHelper,
                heldResourceHelper, vdiContext, aduserOrGroupService,
                unauthenticatedAccessUserService);
    }

    /**
     * Counts are taken after super.postProcessInfo, so they reflect the lists as the inherited
     * processing left them. For example, 2 desktop and 3 application local session IDs give counts
     * 2 and 3 and a total of 5.
     */
    @Override
    void postProcessInfo(final T summaryInfo, final UserOrGroupLocalSummaryReadOperationContext context,
            final ADUserOrGroupInfo adUserOrGroupInfo) {
        super.postProcessInfo(summaryInfo, context, adUserOrGroupInfo);

        summaryInfo.setDesktopPoolCount(
                summaryInfo.getDesktopPoolIds() != null ? summaryInfo.getDesktopPoolIds().size() : 0);
        summaryInfo.setApplicationPoolCount(
                summaryInfo.getApplicationPoolIds() != null ? summaryInfo.getApplicationPoolIds().size() : 0);

        summaryInfo.setDesktopLocalSessionCount(
                summaryInfo.getDesktopLocalSessionIds() != null ? summaryInfo.getDesktopLocalSessionIds().size() : 0);
        summaryInfo.setApplicationLocalSessionCount(summaryInfo.getApplicationLocalSessionIds() != null
                ? summaryInfo.getApplicationLocalSessionIds().size()
                : 0);
        // The total reads the two counts just stored, so it must stay after both setters.
        summaryInfo.setTotalLocalSessionCount(
                summaryInfo.getDesktopLocalSessionCount() + summaryInfo.getApplicationLocalSessionCount());
    }

    /**
     * Returning the V5 model gives ID-only entries created by the inherited SID map hooks the
     * count fields as well.
     */
    @Override
    T createModel() {
        return (T) new UserOrGroupLocalSummaryInfoV5();
    }

}
