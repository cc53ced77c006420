/*
 * Handles external deployment calls with a single V1 reader and a single writer built in the
 * constructor, plus certificate validation and JWT key refresh. An update loads the current
 * deployment info first and passes it to the writer with the update spec. Certificate validation
 * goes to a static helper and key refresh to the JWT authenticator service, so neither uses the
 * reader or the writer.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.ValidateCertificateHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.ExternalDeploymentWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.ExternalDeploymentsReadOperations;
import com.solbevo.vdi.rest.config.helper.ExternalDeploymentsReadOperationsV1;
import com.solbevo.vdi.rest.config.model.CertificateData;
import com.solbevo.vdi.rest.config.model.ExternalDeploymentCreateSpec;
import com.solbevo.vdi.rest.config.model.ExternalDeploymentInfo;
import com.solbevo.vdi.rest.config.model.ExternalDeploymentUpdateSpec;
import com.solbevo.vdi.rest.config.model.JWTAuthenticatorRefreshKeysSpec;
import com.solbevo.vdi.rest.config.model.PublicKeyInfo;
import com.solbevo.vdi.rest.config.model.ServerSpec;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExternalDeploymentService {
	private final ExternalDeploymentsReadOperations<ExternalDeploymentInfo> externalDeploymentsReadOperationsV1;
	private final ExternalDeploymentWriteOperationV1 externalDeploymentWriteOperationV1;
	private final JWTAuthenticatorService jwtAuthenticatorService;

	@Autowired
	public ExternalDeploymentService(DefaultDALContext defaultDALContext, 
			PermissionHelper permissionHelper, RestEventLogger restEventLogger, JWTAuthenticatorService jwtAuthenticatorService) {
		// The reader gets only the DAL context and permission helper, while the writer also gets
		// the event logger.
		this.externalDeploymentsReadOperationsV1 = new ExternalDeploymentsReadOperationsV1(defaultDALContext, permissionHelper);
		this.externalDeploymentWriteOperationV1 = new ExternalDeploymentWriteOperationV1(permissionHelper, restEventLogger, defaultDALContext);
		this.jwtAuthenticatorService = jwtAuthenticatorService;
	}

	public List<ExternalDeploymentInfo> listExternalDeployments() {
		return externalDeploymentsReadOperationsV1.listExternalDeployments(); 
	}

	public ExternalDeploymentInfo getExternalDeployment(String id) {
		return externalDeploymentsReadOperationsV1.getExternalDeployment(id);
	}

	public String addExternalDeployment(ExternalDeploymentCreateSpec spec) {
		return externalDeploymentWriteOperationV1.addExternalDeployment(spec);
	}

	public void updateExternalDeployment(String id, ExternalDeploymentUpdateSpec updateSpec) {
		// Fetching first means the writer receives the stored deployment as it was just before the
		// update call.
		ExternalDeploymentInfo info = getExternalDeployment(id);
		externalDeploymentWriteOperationV1.updateExternalDeployment(id, updateSpec, info);
	}

	public void deleteExternalDeployment(String id) {
		externalDeploymentWriteOperationV1.deleteExternalDeployment(id);
	}

	/**
	 * This method makes no privilege check, unlike validateAVMCertificate in the App Volumes
	 * service, and leaves all work to the static helper.
	 */
	public CertificateData validateCertificate(ServerSpec spec) {
		return ValidateCertificateHelper.validateCertificate(spec);
	}

	/**
	 * Returns the public key info that the JWT authenticator service produces for the refresh
	 * request, unchanged.
	 */
	public PublicKeyInfo refreshKeys(JWTAuthenticatorRefreshKeysSpec refreshKeysSpec) {
		return jwtAuthenticatorService.updatePublicKeys(refreshKeysSpec);
	}

}
