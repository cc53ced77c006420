package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.URLRedirectionReadOperation;
import com.solbevo.vdi.rest.config.helper.URLRedirectionReadOperationV1;
import com.solbevo.vdi.rest.config.helper.URLRedirectionWriteOperation;
import com.solbevo.vdi.rest.config.helper.URLRedirectionWriteOperationV1;
import com.solbevo.vdi.rest.config.model.URLRedirectionCreateSpec;
import com.solbevo.vdi.rest.config.model.URLRedirectionInfo;
import com.solbevo.vdi.rest.config.model.URLRedirectionUpdateSpec;
import com.solbevo.vdi.rest.inventory.service.ApplicationPoolService;
import com.solbevo.vdi.rest.inventory.service.DesktopPoolService;
import com.solbevo.vdi.rest.inventory.service.GlobalApplicationEntitlementService;
import com.solbevo.vdi.rest.inventory.service.GlobalDesktopEntitlementService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service class to implement the core logic on URL redirection settings.
 * 
 */
@Service
public class URLRedirectionService {
	/**
	 * Only V1 operations exist; callers go through this service rather than the operation classes.
	 */
	private final URLRedirectionReadOperation<URLRedirectionInfo> urlRedirectionReadOperationV1;
	private final URLRedirectionWriteOperation<URLRedirectionCreateSpec, URLRedirectionInfo, URLRedirectionUpdateSpec> urlRedirectionWriteOperationV1;

	/**
	 * Constructs a new URLRedirectionService instance with the provided dependencies.
	 *
	 * @param ctx                               the data access layer context for database operations
	 * @param permissionHelper                  the helper for managing user permissions
	 * @param eventLogger                       the logger for tracking events related to URL redirection
	 * @param poolVM                            the service for managing desktop pools
	 * @param poolApp                         the service for managing application pools
	 * @param globalEntitltlementDeskService    the service for managing global desktop entitlements
	 * @param globalEntitltlementAppService     the service for managing global application entitlements
	 */
	@Autowired
	public URLRedirectionService(final DefaultDALContext ctx, final PermissionHelper permissionHelper,
			final RestEventLogger eventLogger, final DesktopPoolService poolVM,
			final ApplicationPoolService poolApp, final GlobalDesktopEntitlementService globalEntitltlementDeskService,
			final GlobalApplicationEntitlementService globalEntitltlementAppService) {
		urlRedirectionReadOperationV1 = new URLRedirectionReadOperationV1<>(ctx, permissionHelper);
		// The pool and global entitlement services are passed only to the write operation, which
		// needs them when creating, updating or deleting settings; the read operation gets just
		// the context and permissions.
		urlRedirectionWriteOperationV1 = new URLRedirectionWriteOperationV1<>(ctx, permissionHelper, eventLogger,
				poolVM, poolApp, globalEntitltlementDeskService, globalEntitltlementAppService);
	}

	public List<URLRedirectionInfo> listURLSettingInfo() {
		return urlRedirectionReadOperationV1.listUrlSettingInfo();
	}

	public URLRedirectionInfo getURLSettingInfo(final String id) {
		return urlRedirectionReadOperationV1.getUrlSettingInfo(id);
	}

	/**
	 * Returns the id produced by the write operation for the new setting.
	 */
	public String createURLSetting(final URLRedirectionCreateSpec spec) {
		return urlRedirectionWriteOperationV1.createUrlRedirectionSetting(spec);

	}

	public void updateURLSetting(final String id, final URLRedirectionUpdateSpec spec) {
		// The old setting is fetched first so the write operation can compare or log against it;
		// if the id does not resolve, the update does not proceed past this read.
		URLRedirectionInfo oldInfo = getURLSettingInfo(id);
		urlRedirectionWriteOperationV1.updateUrlRedirectionSetting(id, spec, oldInfo);
	}

	public void deleteURLSetting(final String id) {
		// Delete also loads the existing setting first, so the write operation receives its prior
		// state along with the id.
		URLRedirectionInfo oldInfo = getURLSettingInfo(id);
		urlRedirectionWriteOperationV1.deleteurlRedirectionSetting(id, oldInfo);
	}
}
