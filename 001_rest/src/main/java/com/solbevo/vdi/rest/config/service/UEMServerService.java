/*
 * Exposes list, get, add, update and delete for UEM server entries by forwarding each call to a
 * version-one read helper or write helper. Both helpers are built once in the constructor around
 * the same DAL context and permission helper, and only the writer also gets the event logger.
 * Update is the one call that uses both: it loads the current entry through the reader before
 * handing it to the writer.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.UEMServerReadOperation;
import com.solbevo.vdi.rest.config.helper.UEMServerReadOperationV1;
import com.solbevo.vdi.rest.config.helper.UEMServerWriteOperation;
import com.solbevo.vdi.rest.config.helper.UEMServerWriteOperationV1;
import com.solbevo.vdi.rest.config.model.UEMServerCreateSpec;
import com.solbevo.vdi.rest.config.model.UEMServerInfo;
import com.solbevo.vdi.rest.config.model.UEMServerUpdateSpec;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Provides server-based functionality to manage UEM server info entities.
 * 
 */
@Component
public class UEMServerService {
	private final UEMServerReadOperation<UEMServerInfo> uemServerReadOperationV1;
	private final UEMServerWriteOperation<UEMServerCreateSpec, UEMServerUpdateSpec, UEMServerInfo> uemServerWriteOperationV1;

	@Autowired
	public UEMServerService(final DefaultDALContext ctx, final PermissionHelper permissionHelper,
			final RestEventLogger eventLogger) {
		uemServerReadOperationV1 = new UEMServerReadOperationV1<>(ctx, permissionHelper);
		// The writer's constructor takes the context last, unlike the reader's, so keep the
		// arguments in line with its signature when either one changes.
		uemServerWriteOperationV1 = new UEMServerWriteOperationV1<>(permissionHelper, eventLogger, ctx);
	}

	public List<UEMServerInfo> listUEMServers() {
		return uemServerReadOperationV1.listUEMServers();
	}

	public UEMServerInfo getUEMServer(final String id) {
		return uemServerReadOperationV1.getUEMServer(id);
	}

	public String addUEMServer(final UEMServerCreateSpec spec) {
		return uemServerWriteOperationV1.addUEMServer(spec);
	}

	public void updateUEMServer(final String id, final UEMServerUpdateSpec updateSpec) {
		// The current entry is fetched before the write so the writer receives the prior state
		// together with the spec; if that lookup throws, no update is attempted.
		uemServerWriteOperationV1.updateUEMServer(id, updateSpec, getUEMServer(id));
	}

	public void deleteUEMServer(final String id) {
		uemServerWriteOperationV1.deleteUEMServer(id);
	}
}
