/*
 * Manages unauthenticated access users by forwarding each request to a version-one read helper or
 * write helper, both created once in the constructor. The reader is built from only the DAL
 * context and permission helper. The writer also receives the AD user or group service, the
 * connection server helper, the FSP helper and the event logger. Delete and update first turn the
 * id into a full info object through the reader and pass that object to the writer, so the lookup
 * always comes before the write. The same reader also serves separate local and global LDAP
 * lookups and the SID set.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.ConnectionServerHelper;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserReadOperation;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserReadOperationV1;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserWriteOperation;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserWriteOperationV1;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserCreateSpec;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserInfo;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserUpdateSpec;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UnauthenticatedAccessUserService {
	/**
	 * The reader serves every query method and also loads the existing user for delete and update.
	 */
	private final UnauthenticatedAccessUserReadOperation<UnauthenticatedAccessUserInfo> unauthenticatedAccessUserReadOperationV1;
	/**
	 * Creation gets a create spec, while update and delete get an already loaded info object
	 * rather than a bare id.
	 */
	private final UnauthenticatedAccessUserWriteOperation<UnauthenticatedAccessUserCreateSpec, UnauthenticatedAccessUserInfo, UnauthenticatedAccessUserUpdateSpec> unauthenticatedAccessUserWriteOperationV1;

	/**
	 * Constructs a new instance of {@link UnauthenticatedAccessUserService}.
	 *
	 * @param adUserOrGroupService             The service to get the DOMAIN details.
	 * @param connectionServerHelper           The helper to hold the logic related to connection server.
	 * @param ctx                              The context required for database interaction.
	 * @param fspHelper                        The helper to hold the logic related to FSP.
	 * @param eventLogger                      The logger for events.
	 * @param permissionHelper                 The helper to validate the feature for logged in user has admin privilege.
	 */
	@Autowired
	public UnauthenticatedAccessUserService(final ADUserOrGroupService adUserOrGroupService,
			final ConnectionServerHelper connectionServerHelper, final DefaultDALContext ctx,
			final FSPHelper fspHelper, final RestEventLogger eventLogger, final PermissionHelper permissionHelper) {
		unauthenticatedAccessUserReadOperationV1 = (new UnauthenticatedAccessUserReadOperationV1<>(ctx,
				permissionHelper));
		// Only the writer needs these extra collaborators; its arguments follow the service
		// constructor's own parameter order.
		unauthenticatedAccessUserWriteOperationV1 = (new UnauthenticatedAccessUserWriteOperationV1<>(adUserOrGroupService,
				connectionServerHelper, ctx, fspHelper, eventLogger, permissionHelper));
	}

	public List<UnauthenticatedAccessUserInfo> listUnauthenticatedAccessUsers() {
		return unauthenticatedAccessUserReadOperationV1.listUnauthenticatedAccessUsers();
	}

	public UnauthenticatedAccessUserInfo getUnauthenticatedAccessUser(final String id) {
		return unauthenticatedAccessUserReadOperationV1.getUnauthenticatedAccessUser(id);
	}

	public String createUnauthenticatedAccessUser(
			final UnauthenticatedAccessUserCreateSpec unauthenticatedAccessUserCreateSpec) {
		return unauthenticatedAccessUserWriteOperationV1.createUnauthenticatedAccessUser(unauthenticatedAccessUserCreateSpec);
	}

	public void deleteUnauthenticatedAccessUser(final String id) {
		// The id is resolved through the reader first, so the writer deletes from the stored
		// entry; if that lookup throws, nothing is deleted.
		unauthenticatedAccessUserWriteOperationV1.deleteUnauthenticatedAccessUser(unauthenticatedAccessUserReadOperationV1.getUnauthenticatedAccessUser(id));
	}

	/**
	 * Looks only in the local LDAP and returns an Optional that the caller must unwrap.
	 */
	public Optional<UnauthenticatedAccessUserInfo>  getUnauthenticatedAccessUserFromLocalLdap(final String id) {
		return unauthenticatedAccessUserReadOperationV1.getUnauthenticatedAccessUserFromLocalLdap(id);
	}

	/**
	 * Same as the local variant but against the global LDAP, through the reader method with this
	 * name.
	 */
	public Optional<UnauthenticatedAccessUserInfo>  getUnauthenticatedAccessUserFromGlobalLdap(final String id) {
		return unauthenticatedAccessUserReadOperationV1.getUnauthenticatedAccessFromUserGlobalLdap(id);
	}

	public void updateUnauthenticatedAccessUser(final String id,
			final UnauthenticatedAccessUserUpdateSpec unauthenticatedAccessUserUpdateSpec) {
		// The current info is loaded before the write and is passed first, followed by the update
		// spec, so the writer works from the stored state.
		unauthenticatedAccessUserWriteOperationV1.updateUnauthenticatedAccessUser(unauthenticatedAccessUserReadOperationV1.getUnauthenticatedAccessUser(id), unauthenticatedAccessUserUpdateSpec);
	}

	public Set<String> fetchUnauthenticatedAccessUserSIDs() {
		// Because the result is a Set, each SID appears at most once.
		return unauthenticatedAccessUserReadOperationV1.fetchUnauthenticatedAccessUserSIDs();
	}

}
