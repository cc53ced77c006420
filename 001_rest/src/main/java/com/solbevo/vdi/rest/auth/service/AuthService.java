/*
 * Authenticates administrators by password, SAML artifact or smart card and returns access and
 * refresh tokens. Each path can look up a key derivation context from keyAgreementService by
 * client reference ID, logs in to get a VDIContext and reads the user's permissions from
 * PERMISSION_MANAGER. It then asks adDomainMonitorService for the domain trust type and hands
 * everything to tokenService.generateAuthToken. The key derivation context is removed only after
 * both tokens come back non-blank. Password logins that fail with ADAMConnectionFailedException
 * update a per-session failure counter.
 */
package com.solbevo.vdi.rest.auth.service;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMConnectionFailedException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.admin.be.roles.CommonUserManager;
import com.solbevo.vdi.admin.be.roles.MyPermission;
import com.solbevo.vdi.admin.be.roles.PermissionManager;
import com.solbevo.vdi.common.saml.AdminSamlCache;
import com.solbevo.vdi.common.saml.SamlUtil;
import com.solbevo.vdi.common.winauth.UserContext;
import com.solbevo.vdi.commonutils.TimeUtil;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.entity.AuthFailContext;
import com.solbevo.vdi.rest.auth.entity.KeyDerivationContext;
import com.solbevo.vdi.rest.auth.exception.InvalidUserCredentialException;
import com.solbevo.vdi.rest.auth.helper.SmartCardHelper;
import com.solbevo.vdi.rest.auth.model.AuthTokens;
import com.solbevo.vdi.rest.auth.model.SmartCardAuthTokens;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums;
import com.solbevo.vdi.rest.monitor.service.ADDomainMonitorService;
import com.solbevo.vdi.servercommon.auth.CertificateAuthHandler;
import com.solbevo.vdi.sso.service.impl.CommonJwtUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The AuthService performs user authentication.
 */
@Service
public class AuthService {
	private static final Logger LOG = Logger.getLogger(AuthService.class);

	/** The Permission Manager. */
	private static final PermissionManager PERMISSION_MANAGER = PermissionManager.getInstance();
	/**
	 * Session attribute key for an AuthFailContext that holds the failed password-login count. It
	 * is read by handleAuthenticationFailed and written by incrementFailures.
	 */
	private static final String AUTH_FAIL_COUNT = "windows-password-failcount";

	private final TokenService tokenService;
	private final ADDomainMonitorService adDomainMonitorService;
	private final KeyAgreementService keyAgreementService;
	private final SmartCardHelper smartCardHelper;
	private final ADUtilService adUtilService;

	@Autowired
	public AuthService(final TokenService tokenService, final ADDomainMonitorService adDomainMonitorService,
			final KeyAgreementService keyAgreementService,final SmartCardHelper smartCardHelper,
			final ADUtilService adUtilService) {
		this.tokenService = tokenService;
		this.adDomainMonitorService = adDomainMonitorService;
		this.keyAgreementService = keyAgreementService;
		this.smartCardHelper = smartCardHelper;
		this.adUtilService = adUtilService;
	}

	/**
	 * Authenticates the user.
	 * @param userName			- userName without domain qualifiers
	 * @param password			- password
	 * @param domain			- domain
	 * @param isCloudAdmin		- indicates if service admin should be used for cloud management service
	 * @param acceptLanguage	- Accept-Language HTTP header
	 * @param clientReferenceId - client reference ID for key agreement context
	 * @param servletRequest	- HTTP servlet request
	 * @return					- Access and refresh token issued upon successful authentication
	 */
	public AuthTokens authenticateUser(final String userName, final char[] password, final String domain,
			final boolean isCloudAdmin, final String acceptLanguage, final String clientReferenceId, final HttpServletRequest servletRequest) {
		// Declared outside the try so that the generic catch can release a context opened by login
		// before a later step failed.
		VDIContext vdiContext = null;
		final String brokerName = CommonJwtUtil.getComputerName();
		KeyDerivationContext keyDerivationContext = null;
		if (clientReferenceId != null) {
			// key derivation context must exist if client reference ID was specified
			keyDerivationContext = keyAgreementService.getKeyDerivationContext(clientReferenceId);
		}
		// The context is null when no reference ID was sent or when the lookup found none. If E2E
		// encryption is enforced, the request is rejected before any login attempt; otherwise
		// login goes ahead without a context.
		if (keyDerivationContext == null && CommonConfigCache.getInstance().isEnforceE2EEncryption()) {
			LOG.debug("E2E key agreement is required.");
			throw new BadPayloadException("auth.key.agreement.required.error", null);
		}

		// Taken before login so the failure handler can measure how long the attempt took.
		final long startTime = TimeUtil.getElapsedTimeMillis();
		// getSession() creates a session when none exists, so the failure counter stored in it
		// carries over to later requests on the same session.
		final HttpSession session = servletRequest.getSession();
		// Always 0 at this point; handleAuthenticationFailed replaces it with the session's stored
		// count when there is one.
		int failCount = 0;
		final String userSID;
		final Long userPermissionSeqNum;
		final Map<String, Set<AdminPrivilege>> userEffectivePrivileges;
		final Map<String, Set<AdminPrivilege>> userEffectiveGlobalFolderPrivileges;
		// Try-with-resources closes the re-encrypted password when the block ends, whether login
		// succeeds or fails. An empty Optional is passed when there is no key derivation context.
		try (DestroyableString reEncryptedPwd = keyAgreementService.unpackSensitiveData(Optional.ofNullable(keyDerivationContext), password, null, true)) {
			// Login the user using ADAMWrapper
			vdiContext = CommonUserManager.loginWithoutUIPrivilege(userName, reEncryptedPwd.getCipherString(), domain);
			final UserContext userContext = vdiContext.getUserContext();
			userSID = userContext.getUserSID();
			validateAuthenticatedUpn(userName, userSID, vdiContext);
			// Get user permissions
			final MyPermission userPermission = PERMISSION_MANAGER.getMyPermissions(vdiContext);
			userPermissionSeqNum = userPermission.getSequenceNum();
			userEffectivePrivileges = userPermission.getEffectivePrivileges();
			userEffectiveGlobalFolderPrivileges = userPermission.getEffectiveGlobalFolderPrivileges();
			// Runs before the cloud-admin check, so a smart-card-required rejection is raised
			// before any cloud privilege check.
			validateSmartCardPrivilege(domain, userName, userEffectivePrivileges, vdiContext);
			if (isCloudAdmin) {
				// check privileges for cloud management service
				CloudAdminUtils.enforceCloudServicePrivilege(userEffectivePrivileges);
			}
		} catch (SecurityManagerException e) {
			// A decryption failure is reported as a bad payload rather than as bad credentials.
			LOG.debug("Error unpacking sensitive information: {}", new Object[]{e.getMessage()});
			throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
		} catch (InvalidUserCredentialException e) {
			// Both validators release vdiContext themselves before throwing this exception.
			// Rethrowing it unchanged keeps their message key and keeps it out of the generic
			// catch below, which would release the context again.
			throw e;
		} catch (ADAMConnectionFailedException e) {
			handleAuthenticationFailed(session, failCount, startTime, e);
			throw new InvalidUserCredentialException("auth.user.credential.invalid.error", null, e);
		} catch (final Exception e) {
			// The context is null when loginWithoutUIPrivilege itself threw. Otherwise the context
			// opened by login is released before the error is wrapped.
			if (vdiContext != null) {
				vdiContext.releaseVDIContext();
			}
			LOG.debug("Error occurred during Authentication: {}", new Object[]{e.getMessage()});
			throw new InvalidUserCredentialException("auth.user.credential.invalid.error", null, e);
		}

		// Called outside the try, so exceptions from here or from token generation propagate as
		// they are and are not turned into credential errors.
		final ADDomainMonitorEnums.TrustRelationShip domainTrustRelationShip =
				adDomainMonitorService.getDomainTrustType(domain, brokerName);

		// Generate auth and refresh tokens
		final String[] tokens = tokenService.generateAuthToken(userName, domain, isCloudAdmin, userSID, userPermissionSeqNum, userEffectivePrivileges,
				userEffectiveGlobalFolderPrivileges, vdiContext, domainTrustRelationShip, brokerName, acceptLanguage, keyDerivationContext);

		// Index 0 is the access token and index 1 the refresh token, matching the order of the
		// AuthTokens constructor.
		String accessToken = tokens[0];
		String refreshToken = tokens[1];

		final AuthTokens authTokens = new AuthTokens(accessToken, refreshToken);
		// If either token is blank, the context stays in keyAgreementService under the same
		// reference ID.
		if (clientReferenceId != null && !RestStringUtils.isBlank(tokens[0]) && !RestStringUtils.isBlank(tokens[1])) {
			// remove key derivation context only if both access and refresh tokens were successfully created
			keyAgreementService.removeKeyDerivationContext(clientReferenceId);
		}
		return authTokens;
	}

	/**
	 * Delegates to adUtilService and, on rejection, releases the login context before rethrowing,
	 * since the caller passes this exception through without releasing.
	 */
	private void validateAuthenticatedUpn(final String userName, final String userSID, final VDIContext vdiContext) {
		try {
			adUtilService.validateAuthenticatedUpn(userName, userSID, vdiContext);
		} catch (InvalidUserCredentialException e) {
			vdiContext.releaseVDIContext();
			throw e;
		}
	}

	/**
	 * failCount is reassigned only inside this method, so the caller's copy stays 0. For example,
	 * a session holding a count of 2 passes 2 to Utility.handleDelayDueToAuthFailure, and if that
	 * returns true, incrementFailures raises the stored count to 3. With no session or no stored
	 * context, 0 is passed.
	 */
	private void handleAuthenticationFailed(final HttpSession session, int failCount, final long startTime,
			final ADAMConnectionFailedException e) {
		if (session != null) {
			final AuthFailContext authFailContext = (AuthFailContext) session.getAttribute(AUTH_FAIL_COUNT);
			if (authFailContext != null) {
				failCount = authFailContext.getFailCount();
			}
		}

		if (Utility.handleDelayDueToAuthFailure(e, failCount, startTime)) {
			incrementFailures(session);
		}
	}

	private void validateSmartCardPrivilege(final String domain, final String userName,
			final Map<String, Set<AdminPrivilege>> userEffectivePrivileges, final VDIContext vdiContext) {
		// Password login is restricted only in REQUIRED mode; every other mode skips this check.
		if (smartCardHelper.getCertAuthMode() == CertificateAuthHandler.CertAuthMode.REQUIRED) {
			final String domainAndUserName = domain + "\\" + userName;
			// The privilege is checked under the "/" key of the effective-privileges map. Without
			// API_SMART_CARD_BYPASS there, the context is released and the login is rejected.
			if (!userEffectivePrivileges.get("/").contains(AdminPrivilege.API_SMART_CARD_BYPASS)) {
				vdiContext.releaseVDIContext();
				LOG.debug("Smartcard is REQUIRED, Credential based login is not allowed for the admin {}.", new Object[] {domainAndUserName});
				throw new InvalidUserCredentialException("auth.smart.card.required.error", null);
			} else {
				LOG.debug("Admin {} logged in using API_SMART_CARD_BYPASS privilege.", new Object[] {domainAndUserName});
			}
		}
	}

	/**
	 * Authenticates the user using SAML artifact.
	 *
	 * @param artifact			- SAML artifact sent by SP.
	 * @param browserId			- browser ID.
	 * @param clientIp			- client IP.
	 * @param userAgent			- HTTP User-Agent
	 * @param acceptLanguage	- Accept-Language HTTP header
	 * @param clientReferenceId - client reference ID for key agreement context
	 * @return					- Access and refresh token issued upon successful authentication
	 */
	public AuthTokens authenticateSamlUserFromArtifact(final String artifact, final String browserId, final String clientIp,
			final String userAgent, final String acceptLanguage, final String clientReferenceId) {
		KeyDerivationContext keyDerivationContext = null;
		if (clientReferenceId != null) {
			// key derivation context must exist if client reference ID was specified
			keyDerivationContext = keyAgreementService.getKeyDerivationContext(clientReferenceId);
		}
		// Same rule as the password path: a missing context is rejected only when E2E encryption
		// is enforced.
		if (keyDerivationContext == null && CommonConfigCache.getInstance().isEnforceE2EEncryption()) {
			LOG.debug("E2E key agreement is required");
			throw new BadPayloadException("auth.key.agreement.required.error", null);
		}
		AdminSamlCache.AdminSamlArtifact samlArtifact = null;
		// An IllegalStateException from the cache is logged at trace level and leaves samlArtifact
		// null. An unavailable cache therefore produces the same invalid-or-expired error as an
		// unknown artifact.
		try {
			samlArtifact = AdminSamlCache.getInstance().removeArtifact(artifact);
		} catch (IllegalStateException e) {
			LOG.trace("Admin SAML cache is unavailable: {}", new Object[]{e.getMessage()});
		}
		// if SAML artifact not found in the cache, return with error
		if (samlArtifact == null) {
			throw new InvalidUserCredentialException("auth.saml.artifact.invalid.or.expired.error", null);
		}

		// The artifact is accepted only when its binding ID equals the one derived from browserId
		// and clientIp, and its stored user agent equals the current one. Objects.equals treats
		// two nulls as equal.
		if (Objects.equals(samlArtifact.bindingId(), SamlUtil.getAdminSamlBindingId(browserId, clientIp))
				&& Objects.equals(samlArtifact.userAgent(), userAgent)) {
			// authenticate SAML user
			final AuthTokens authTokens = authenticateSamlUser(samlArtifact.upn(), acceptLanguage, keyDerivationContext);
			// Same removal rule as the other paths: both tokens must be non-blank.
			if (clientReferenceId != null && !RestStringUtils.isBlank(authTokens.getAccessToken()) && !RestStringUtils.isBlank(authTokens.getRefreshToken())) {
				// remove key derivation context only if both access and refresh tokens were successfully created
				keyAgreementService.removeKeyDerivationContext(clientReferenceId);
			}
			return authTokens;
		} else {
			// A binding or user-agent mismatch uses the same message key as a failed SAML login.
			throw new InvalidUserCredentialException("auth.saml.artifact.authentication.error", null);
		}
	}

	/**
	 * Authenticates the user using SAML UPN.
	 *
	 * @param upn					- UPN from SAML response.
	 * @param acceptLanguage		- Accept-Language HTTP header
	 * @param keyDerivationContext	- key agreement context, may be null
	 * @return						- Access and refresh token issued upon successful authentication
	 */
	private AuthTokens authenticateSamlUser(final String upn, final String acceptLanguage, final KeyDerivationContext keyDerivationContext) {
		VDIContext vdiContext = null;
		final String brokerName = CommonJwtUtil.getComputerName();
		// Set just before returning. The finally block releases vdiContext only while this is
		// false, so on success the context passed to generateAuthToken stays open, and any
		// exception, including one from token generation, releases it.
		boolean authSucceeded = false;
		try {
			// Login the user using ADAMWrapper
			vdiContext = CommonUserManager.loginWithoutUIPrivilege(upn);

			final UserContext userContext = vdiContext.getUserContext();
			final String userName = userContext.getUserName();
			final String domain = userContext.getUserDomain();
			final String userSID = userContext.getUserSID();
			// Get user permissions
			final MyPermission userPermission = PERMISSION_MANAGER.getMyPermissions(vdiContext);

			// Unlike the password path, the trust lookup and token generation sit inside the try,
			// so their failures also become InvalidUserCredentialException. Cloud-admin is always
			// passed as false here.
			final ADDomainMonitorEnums.TrustRelationShip domainTrustRelationShip =
					adDomainMonitorService.getDomainTrustType(domain, brokerName);

			// Generate auth and refresh tokens
			final String[] tokens = tokenService.generateAuthToken(userName, domain, false, userSID,
					userPermission.getSequenceNum(), userPermission.getEffectivePrivileges(),
					userPermission.getEffectiveGlobalFolderPrivileges(), vdiContext,
					domainTrustRelationShip, brokerName, acceptLanguage, keyDerivationContext);
			authSucceeded = true;
			return new AuthTokens(tokens[0], tokens[1]);
		} catch (Exception e) {
			// Every failure, whatever its type, is wrapped with the artifact authentication error
			// key.
			LOG.debug("Error during SAML authentication: {}", new Object[]{e.getMessage()});
			throw new InvalidUserCredentialException("auth.saml.artifact.authentication.error", null, e);
		} finally {
			if (!authSucceeded && vdiContext != null) {
				vdiContext.releaseVDIContext();
			}
		}
	}

	/**
	 * Logs in through smartCardHelper.authenticate and builds tokens the same way as the other
	 * paths. It also returns the user name and domain read from the user context, since this path
	 * receives neither as input.
	 */
	public SmartCardAuthTokens authenticateSmartCard(final HttpServletRequest servletRequest, final HttpServletResponse servletResponse,
			final String acceptLanguage, final String clientReferenceId, final RestEventLogger eventLogger, final List<String> gatewayPaths) {
		final String brokerName = CommonJwtUtil.getComputerName();
		KeyDerivationContext keyDerivationContext = null;
		if (clientReferenceId != null) {
			// key derivation context must exist if client reference ID was specified
			keyDerivationContext = keyAgreementService.getKeyDerivationContext(clientReferenceId);
		}

		// Filled by smartCardHelper.authenticate and reused for whichever event is sent later.
		final Map<EventAttribute, String> eventAttributeMap = new HashMap<EventAttribute, String>();
		final VDIContext vdiContext = smartCardHelper.authenticate(servletRequest, servletResponse, eventLogger, gatewayPaths, eventAttributeMap);

		final String userName;
		final String domain;
		final String userSID;
		final Long userPermissionSeqNum;
		final Map<String, Set<AdminPrivilege>> userEffectivePrivileges;
		final Map<String, Set<AdminPrivilege>> userEffectiveGlobalFolderPrivileges;
		try {
			final UserContext userContext = vdiContext.getUserContext();
			userName = userContext.getUserName();
			domain = userContext.getUserDomain();
			userSID = userContext.getUserSID();
			// Get user permissions
			final MyPermission userPermission = PERMISSION_MANAGER.getMyPermissions(vdiContext);
			userPermissionSeqNum = userPermission.getSequenceNum();
			userEffectivePrivileges = userPermission.getEffectivePrivileges();
			userEffectiveGlobalFolderPrivileges = userPermission.getEffectiveGlobalFolderPrivileges();
		} catch (final Exception e) {
			// A failure while reading the user context or permissions releases the context, sends
			// REST_AUTH_LOGIN_FAILURE and throws.
			vdiContext.releaseVDIContext();
			LOG.debug("Error occurred during Authentication: {}", new Object[]{e.getMessage()});
			eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_FAILURE, eventAttributeMap);
			throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null, e);
		}

		final ADDomainMonitorEnums.TrustRelationShip domainTrustRelationShip =
				adDomainMonitorService.getDomainTrustType(domain, brokerName);
		// Generate auth and refresh tokens
		final String[] tokens = tokenService.generateAuthToken(userName, domain, false, userSID, userPermissionSeqNum, userEffectivePrivileges,
				userEffectiveGlobalFolderPrivileges, vdiContext, domainTrustRelationShip, brokerName, acceptLanguage, keyDerivationContext);

		final String accessToken = tokens[0];
		final String refreshToken = tokens[1];

		final SmartCardAuthTokens smartCardAuthTokens = new SmartCardAuthTokens(accessToken, refreshToken, userName, domain);
		if (clientReferenceId != null && !RestStringUtils.isBlank(tokens[0]) && !RestStringUtils.isBlank(tokens[1])) {
			// remove key derivation context only if both access and refresh tokens were successfully created
			keyAgreementService.removeKeyDerivationContext(clientReferenceId);
		}
		// Sent only after token generation has returned; an exception during trust lookup or token
		// generation propagates without any event.
		eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_SUCCESS, eventAttributeMap);
		return smartCardAuthTokens;
	}

	/**
	 * Increment failures.
	 *
	 */
	private void incrementFailures(final HttpSession session) {
		// With a null session the count is not recorded.
		if (session != null) {
			final AuthFailContext authFailContext = (AuthFailContext) session.getAttribute(AUTH_FAIL_COUNT);
			if (authFailContext == null) {
				// The first failure stores a new context with count 1. Later failures change the
				// stored object in place without calling setAttribute again.
				session.setAttribute(AUTH_FAIL_COUNT, new AuthFailContext(1));
			} else {
				authFailContext.incrementFailCount();
			}
		}
	}
}
