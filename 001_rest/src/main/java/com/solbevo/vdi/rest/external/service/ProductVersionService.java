package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.external.helper.ProductVersionReadOperationV1;
import com.solbevo.vdi.rest.external.model.ProductVersionInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The service class for product version.
 */
@Service
public class ProductVersionService {

	/**
	 * The DAL context.
	 */
	private final DefaultDALContext defaultDALContext;

	/**
	 * The permission helper.
	 */
	private final PermissionHelper permissionHelper;

	/**
	 * Constructs a new product version service with the given parameters.
	 *
	 * @param defaultDALContext The DAL context.
	 * @param permissionHelper  The permission helper.
	 */
	@Autowired
	public ProductVersionService(final DefaultDALContext defaultDALContext, final PermissionHelper permissionHelper) {
		this.defaultDALContext = defaultDALContext;
		this.permissionHelper = permissionHelper;
	}

	/**
	 * Lists the product versions.
	 *
	 * @return The list of product version information.
	 */
	public List<ProductVersionInfo> getProductVersions() {
		// Only ADMINISTRATOR is accepted, and it is passed as the fourth argument with a second
		// null, a different slot than the other services use.
		permissionHelper.enforcePrivileges("external.product-version.read.permission.error", null, null, List.of(AdminPrivilege.ADMINISTRATOR));
		// A fresh read operation is built on each call around the shared DAL context.
		return new ProductVersionReadOperationV1<>(defaultDALContext).listProductVersions();
	}
}
