/*
 * Serves the authentication endpoints: password login, smart card login, logout, access-token
 * refresh and a key-agreement exchange, each handing its work to the injected services. Password
 * login always emits one success or failure event, whether authenticateUser returns or throws, and
 * clears the password before logging. Logout and refresh take the refresh token from the request
 * body, not from an access token. Both login endpoints turn Accept-Language into a supported
 * locale with an "en" fallback and read gateway path data from the request. Key agreement rejects
 * scheme sets that mix ECDH and non-ECDH entries before asking the service for server key data.
 */
package com.vmware.vdi.rest.auth.controller;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.rest.auth.entity.PrincipalUser;
import com.vmware.vdi.rest.auth.model.AccessToken;
import com.vmware.vdi.rest.auth.model.AuthEnums;
import com.vmware.vdi.rest.auth.model.AuthLogin;
import com.vmware.vdi.rest.auth.model.AuthTokens;
import com.vmware.vdi.rest.auth.model.ClientKeyDerivationSpec;
import com.vmware.vdi.rest.auth.model.RefreshToken;
import com.vmware.vdi.rest.auth.model.ServerKeyDerivationInfo;
import com.vmware.vdi.rest.auth.model.SmartCardAuthTokens;
import com.vmware.vdi.rest.auth.service.AuthService;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.auth.service.PrincipalUserDetailsService;
import com.vmware.vdi.rest.auth.service.TokenService;
import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.constants.LocaleConstants;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.servercommon.commonobjects.ServletRequestHandler;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.validation.Valid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Because the class carries LatestVersion, latestMethodFilter puts every handler method below into
 * the "Latest" spec group.
 */
@LatestVersion
@RestController
@Tag(name = "Auth")
public class AuthController {

	/**
	 * The header is hidden from the documented parameters and binds to false when absent.
	 */
	private static final String REQUIRE_CLOUD_ADMIN_PRIVILEGE_HEADER = "X-REQUIRE-CLOUD-ADMIN-PRIVILEGE";

	private static final String ACCEPT_LANGUAGE_HEADER = "Accept-Language";

	/**
	 * Session attribute holding a failed-login count; a successful password login removes it.
	 */
	private static final String AUTH_FAIL_COUNT = "windows-password-failcount";

	@Autowired
	private AuthService authService;

	@Autowired
	private TokenService tokenService;

	@Autowired
	private PrincipalUserDetailsService userDetailsService;

	@Autowired
	private RestEventLogger eventLogger;

	@Autowired
	private KeyAgreementService keyAgreementService;

	@PostMapping(value = "/login")
	@Operation(summary = "Logs in a user. Returns access token and refresh token.", description = "Note: UPN(e.g. testadmin@example.com) based login is not supported.", operationId = "loginUser")
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })

	public AuthTokens loginUser(
			@Valid @RequestBody @Parameter(name = "body", description = "Login credentials needed for Authentication", required = true) AuthLogin authRequest,
			@Parameter(hidden = true) @RequestHeader(value = REQUIRE_CLOUD_ADMIN_PRIVILEGE_HEADER, required = false, defaultValue = "false") boolean isCloudAdminSession,
			@Parameter(description = "Header to support localization.", schema = @Schema(defaultValue = "en", allowableValues = { "de",
					"en", "es", "fr", "ja", "ko", "zh-CN", "zh-TW" }), allowEmptyValue = true) @RequestHeader(value = ACCEPT_LANGUAGE_HEADER, required = false) String acceptLanguage,
			@Parameter(description = "Client reference identifier present in the response of key-agreement api.") @RequestParam(name = "client_reference_id", required = false) String clientReferenceId,
			HttpServletRequest servletRequest) {

		// Starts empty and is filled by addAuthContext before the event is sent.
		Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
		// Gateway data is resolved before authentication so it is available to the failure event
		// as well as the success event.
		List<String> path = this.getGatewayPath(servletRequest);

		// getSession() with no argument creates a session if the request has none.
		HttpSession session = servletRequest.getSession();
		AuthTokens authTokens = null;

		try {
			// If this throws, the exception propagates after the finally block runs; authTokens
			// stays null, so a failure event is still sent.
			authTokens = this.authService.authenticateUser(authRequest.getUsername(), authRequest.getPassword(),
					authRequest.getDomain(), isCloudAdminSession, this.getUserLocale(acceptLanguage), clientReferenceId,
					servletRequest);
		} finally {
			// The password is cleared on every exit path, and before any event is built.
			authRequest.clearPassword();
			if (authTokens == null) {
				// Joins domain and user with a backslash, e.g. domain "EXAMPLE" and user "admin1"
				// give "EXAMPLE\admin1".
				String userDisplayName = String.join("\\", authRequest.getDomain(), authRequest.getUsername());
				this.eventLogger.addAuthContext(path, userDisplayName, eventAttributeMap);
				this.eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_FAILURE, eventAttributeMap);
			} else {
				// Remove the failed login count from the session after login success
				if (session != null && session.getAttribute(AUTH_FAIL_COUNT) != null) {
					// Resets the failed-login count so earlier failures no longer count after a
					// success.
					session.removeAttribute(AUTH_FAIL_COUNT);
				}
				// The success event passes null instead of a display name.
				this.eventLogger.addAuthContext(path, null, eventAttributeMap);
				this.eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_SUCCESS, eventAttributeMap);
			}

		}
		// Reached only when authenticateUser returned without throwing.
		return authTokens;
	}

	@PostMapping(value = "/logout")
	@Operation(summary = "Logs out a user.", operationId = "logoutUser")
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "500", description = "Internal Server Error", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))) })
	public void logoutUser(
			@Valid @RequestBody @Parameter(name = "body", description = "Refresh token needed for Logout", required = true) RefreshToken refreshToken) {

		// The refresh token is resolved to an Authentication, which is stored in the security
		// context so code later in this request that reads SecurityContextHolder sees this
		// principal.
		Authentication auth = this.tokenService.getAuthentication(refreshToken.getRefreshToken(),
				TokenService.TokenType.REFRESH);
		SecurityContextHolder.getContext().setAuthentication(auth);

		// The cast expects the token's principal to be a PrincipalUser; its VDI context is
		// released only when one is set.
		VDIContext userVDIContext = ((PrincipalUser) auth.getPrincipal()).getUserVDIContext();
		if (userVDIContext != null) {
			userVDIContext.releaseVDIContext();
		}

		String sessionId = ((PrincipalUser) auth.getPrincipal()).getUserSessionId();
		// Ends the server-side session tied to this principal's session id.
		this.userDetailsService.logoutUserSession(sessionId);

		// No attributes are passed to the logout event.
		this.eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGOUT_SUCCESS, null);
	}

	@PostMapping(value = "/refresh")
	@Operation(summary = "Refreshes access token from refresh token.", operationId = "refreshAccessToken")
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "500", description = "Internal Server Error", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))) })
	public AccessToken refreshAccessToken(
			@Valid @RequestBody @Parameter(name = "body", description = "Refresh token needed to generate new Access Token", required = true) RefreshToken refreshToken) {

		// Any failure from the token service propagates, so the success event below is sent only
		// after a new access token was issued.
		String accessToken = this.tokenService.refreshAccessToken(refreshToken.getRefreshToken());

		this.eventLogger.createAndSendEvent(EventType.REST_AUTH_REFRESH_TOKEN_SUCCESS, null);

		AccessToken accessTokenVO = new AccessToken(accessToken);

		return accessTokenVO;
	}

	@PostMapping(value = { "/key-agreement" })
	@Operation(summary = "Uses Diffie-Hellman algorithm to achieve encryption key agreement between client and server, which then can be used to encrypt and decrypt sensitive information.", operationId = "keyAgreement")
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))) })
	public ServerKeyDerivationInfo keyAgreement(
			@Valid @RequestBody @Parameter(name = "body", description = "Client key derivation spec.", required = true) ClientKeyDerivationSpec clientKeyDerivationSpec) {

		// Validation runs first, so the service never sees a spec that mixes ECDH and non-ECDH
		// schemes.
		this.validateSupportedSchemes(clientKeyDerivationSpec.getSupportedSchemes());

		return this.keyAgreementService.getServerKeyDerivationInfo(clientKeyDerivationSpec);
	}

	@GetMapping(value = { "/login" })
	@Operation(summary = "Logs in a user with smart card. Returns access and refresh tokens.", description = "Note: Smart card authentication is only supported in admin console.", operationId = "authenticateSmartCard")
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))) })
	public SmartCardAuthTokens authenticateSmartCard(
			@RequestHeader(value = ACCEPT_LANGUAGE_HEADER, required = false) String acceptLanguage,
			@RequestParam(name = "client_reference_id", required = false) String clientReferenceId,
			HttpServletRequest servletRequest, HttpServletResponse servletResponse) {

		// Unlike password login, the event logger and gateway paths are handed to the service, so
		// the events for this flow are emitted there and not in this controller.
		List<String> gatewayPaths = this.getGatewayPath(servletRequest);
		return this.authService.authenticateSmartCard(servletRequest, servletResponse, this.getUserLocale(acceptLanguage),
				clientReferenceId, this.eventLogger, gatewayPaths);
	}

	private List<String> getGatewayPath(HttpServletRequest servletRequest) {

		// Header processing runs first because it sets the request attribute read below; if that
		// attribute is absent, the cast yields null.
		ServletRequestHandler.handleGatewayHeaders(servletRequest, false);
		return (List<String>) servletRequest
						.getAttribute("euc.gateway.path");
	}

	/**
	 * Only an exact entry of SUPPORTED_LOCALE_LANGUAGES is kept; a blank or unmatched value such
	 * as "de,en;q=0.9" falls back to "en".
	 */
	private String getUserLocale(String acceptLanguage) {
		if (!RestStringUtils.isBlank(acceptLanguage)
				&& LocaleConstants.SUPPORTED_LOCALE_LANGUAGES.contains(acceptLanguage)) {
			return acceptLanguage;
		}
		return "en";
	}

	private void validateSupportedSchemes(Set<AuthEnums.EncryptionScheme> supportedSchemes) {
		// Scans the set twice, once for an ECDH scheme and once for any non-ECDH scheme.
		Optional<AuthEnums.EncryptionScheme> isECDH = supportedSchemes.stream().filter(AuthEnums.EncryptionScheme::isECDH)
				.findAny();
		Optional<AuthEnums.EncryptionScheme> isDH = supportedSchemes.stream()
				.filter(Predicate.not(AuthEnums.EncryptionScheme::isECDH)).findAny();
		// The request is rejected only when both kinds are present, e.g. one ECDH and one DH
		// scheme; an empty set or a set of one kind passes.
		if ((isECDH.isPresent() && isDH.isPresent())) {
			// The message argument names the offending payload field, supported_schemes.
			throw new BadPayloadException("auth.key.agreement.dh.ecdh.set.error", new Object[] { "supported_schemes" });
		}
	}

}
