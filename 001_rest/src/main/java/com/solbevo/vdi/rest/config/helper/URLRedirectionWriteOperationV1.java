/*
 * Supplies the version-one URL redirection write operation: it passes all seven collaborators
 * straight to the abstract parent and fills the two post-processing hooks with no-ops. As a
 * result, this variant adds no step of its own after a create or an update.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.URLRedirectionCreateSpec;
import com.solbevo.vdi.rest.config.model.URLRedirectionInfo;
import com.solbevo.vdi.rest.config.model.URLRedirectionUpdateSpec;
import com.solbevo.vdi.rest.inventory.service.ApplicationPoolService;
import com.solbevo.vdi.rest.inventory.service.DesktopPoolService;
import com.solbevo.vdi.rest.inventory.service.GlobalApplicationEntitlementService;
import com.solbevo.vdi.rest.inventory.service.GlobalDesktopEntitlementService;

public class URLRedirectionWriteOperationV1<C extends URLRedirectionCreateSpec, S extends URLRedirectionInfo, U extends URLRedirectionUpdateSpec>
extends AbstractURLRedirectionWriteOperation<C, S, U>{
	public URLRedirectionWriteOperationV1(DefaultDALContext dalContext, PermissionHelper permissionHelper,
			RestEventLogger eventLogger, DesktopPoolService desktopService, ApplicationPoolService appService,
			GlobalDesktopEntitlementService gdeService, GlobalApplicationEntitlementService gaeService) {
		super(dalContext, permissionHelper, eventLogger, desktopService, appService, gdeService, gaeService);
	}
	
	/**
	 * Empty override of the create hook, so the partial object gets no attributes beyond those set
	 * elsewhere.
	 */
	@Override
	protected void postprocessForCreate(C createSpec, DALObjectStore.DALPartialObject dbPo) {

		// Nothing to do
	}

	/**
	 * Empty override of the update hook; the old info and update spec are ignored here.
	 */
	@Override
	protected void postprocessForUpdate(S oldInfo, U updateSpec, DALObjectStore.DALPartialObject dbPo) {

		// Nothing to do
	}
}
