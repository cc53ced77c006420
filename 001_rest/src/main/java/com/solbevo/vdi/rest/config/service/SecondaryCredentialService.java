/*
 * Exposes listing, getting, creating, updating and deleting of secondary credentials as one
 * service by delegating to a read helper and a write helper. Each public method passes its
 * arguments straight through and returns the helper's result. The class itself checks no
 * permission and catches no exception.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.SecondaryCredentialReadOperationV1;
import com.solbevo.vdi.rest.config.helper.SecondaryCredentialWriteOperationV1;
import com.solbevo.vdi.rest.config.model.SecondaryCredentialCreateSpec;
import com.solbevo.vdi.rest.config.model.SecondaryCredentialInfo;
import com.solbevo.vdi.rest.config.model.SecondaryCredentialUpdateSpec;
import com.solbevo.vdi.rest.external.service.ADUtilService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SecondaryCredentialService {
	/**
	 * Both helpers are built with new from the injected dependencies instead of being injected, so
	 * each service instance owns its own pair.
	 */
	private final SecondaryCredentialReadOperationV1<SecondaryCredentialInfo> secondaryCredentialReadOperationV1;
	private final SecondaryCredentialWriteOperationV1<SecondaryCredentialCreateSpec> secondaryCredentialWriteOperationV1;

	/**
	 * The read helper gets the AD utility service, and the write helper gets the event logger and
	 * key-agreement service; both share the DAL context and permission helper.
	 */
	@Autowired
	public SecondaryCredentialService(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper, RestEventLogger restEventLogger, KeyAgreementService keyAgreementService,
			ADUtilService adUtilService) {
		this.secondaryCredentialReadOperationV1 = new SecondaryCredentialReadOperationV1<>(defaultDALContext, permissionHelper, adUtilService);
		this.secondaryCredentialWriteOperationV1 = new SecondaryCredentialWriteOperationV1<>(permissionHelper, restEventLogger, defaultDALContext, keyAgreementService);
	}

	/**
	 * ownerId is passed unchanged, so handling of a null or unknown owner is left to the read
	 * helper.
	 */
	public List<SecondaryCredentialInfo> listSecondaryCredentials(String ownerId) {
		return this.secondaryCredentialReadOperationV1.listSecondaryCredentials(ownerId);
	}

	public String createSecondaryCredential(SecondaryCredentialCreateSpec spec) {
		return this.secondaryCredentialWriteOperationV1.createSecondaryCredential(spec);
	}

	public void deleteSecondaryCredential(String id) {
		this.secondaryCredentialWriteOperationV1.deleteSecondaryCredential(id);
	}

	public SecondaryCredentialInfo getSecondaryCredential(String id) {
		return this.secondaryCredentialReadOperationV1.getSecondaryCredential(id);
	}

	/**
	 * Updates go through the write helper even though that helper is typed on the create spec.
	 */
	public void updateSecondaryCredential(String id, SecondaryCredentialUpdateSpec spec) {
		this.secondaryCredentialWriteOperationV1.updateSecondaryCredential(id, spec);
	}
}
