/*
 * Lists RCX server records for callers holding the GLOBAL_CONFIG_VIEW privilege and turns each
 * stored object into an RCXServerInfo. listRCXServers checks the privilege, walks the whole paged
 * result and maps each record that has a host through getInfoFromPartialObject. Read failures
 * surface as UnexpectedServerException with a message key, and their details go to the trace log.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.RCXEntityDefinition;
import com.solbevo.vdi.rest.config.model.RCXServerInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RCXServerService {
	@Autowired
	private RestEventLogger	eventLogger;
	private final DALObjectStore rcxServerDataStore;
	private PermissionHelper permissionHelper;

	private static final Logger LOGGER = Logger.getLogger(RCXServerService.class);

	@Autowired
	public RCXServerService(DefaultDALContext context, PermissionHelper permissionHelper) {
		this.rcxServerDataStore = RCXEntityDefinition.RCXServer.RCX_SERVER_ENTITY.getObjectStore(context);
		this.permissionHelper = permissionHelper;
	}

	/**
	 * Records without a host value are skipped, so the list can be shorter than the store; an
	 * empty store yields an empty list, not null.
	 */
	public List<RCXServerInfo> listRCXServers() {
		enforceListRCXServersPermission();
		List<RCXServerInfo> results = new ArrayList<>();

		// try-with-resources closes the paged result even when mapping or the catch below throws.
		try (DALObjectStore.DALPagedResult pagedResult = this.rcxServerDataStore.list()) {
			for (DALObjectStore.DALPartialObject po: pagedResult) {
				if (po.get(RCXEntityDefinition.RCXServer.RCX_SERVER_HOST) != null) {
					results.add(getInfoFromPartialObject(po));
				}
			}
		} catch (DataLayerException e) {
			String errorMessage = "Unable to read RCX servers information";
			LOGGER.trace(errorMessage, e);
			throw new UnexpectedServerException("config.rcx.server.read.unexpected.error", (Object[]) null);
		}

		return results;
	}

	/**
	 * Copies attributes one to one, except that the host becomes the info's name and the object
	 * GUID becomes its id.
	 */
	private RCXServerInfo getInfoFromPartialObject(DALObjectStore.DALPartialObject po) {
		RCXServerInfo info = new RCXServerInfo();
		info.setId(po.get(RCXEntityDefinition.OBJECT_GUID));
		info.setName(po.get(RCXEntityDefinition.RCXServer.RCX_SERVER_HOST));
		info.setPort(po.get(RCXEntityDefinition.RCXServer.RCX_SERVER_PORT));
		info.setStatus(po.get(RCXEntityDefinition.RCXServer.RCX_SERVER_STATUS));
		info.setVersion(po.get(RCXEntityDefinition.RCXServer.RCX_SERVER_VERSION));
		info.setThumbprints(po.get(RCXEntityDefinition.RCXServer.RCX_SERVER_CERTIFICATE_THUMBPRINTS));
		return info;
	}

	/**
	 * Reading needs only the view privilege, not the management privilege that the client write
	 * operations require.
	 */
	private void enforceListRCXServersPermission() {
		this.permissionHelper.enforcePrivileges("config.rcx.server.read.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
	}
}
