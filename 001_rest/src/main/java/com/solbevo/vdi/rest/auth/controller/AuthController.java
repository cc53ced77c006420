/*
 * Exposes the authentication endpoints: password login, smart card login, SAML artifact login,
 * token refresh, logout and a key agreement step. The class-level LatestVersion annotation puts
 * all of them in the Latest documentation group. Each handler hands the real work to an injected
 * service, while the controller gathers request context, narrows the locale header to a supported
 * value and sends audit events. Password and SAML login send their failure event from a finally
 * block whenever no tokens were produced, including when the service throws, and send a success
 * event otherwise. The login calls take an optional client_reference_id described as coming from
 * the key agreement response.
 */
package com.solbevo.vdi.rest.auth.controller;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.rest.auth.entity.PrincipalUser;
import com.solbevo.vdi.rest.auth.model.AccessToken;
import com.solbevo.vdi.rest.auth.model.AuthEnums;
import com.solbevo.vdi.rest.auth.model.AuthLogin;
import com.solbevo.vdi.rest.auth.model.AuthTokens;
import com.solbevo.vdi.rest.auth.model.ClientKeyDerivationSpec;
import com.solbevo.vdi.rest.auth.model.RefreshToken;
import com.solbevo.vdi.rest.auth.model.SamlLoginRequest;
import com.solbevo.vdi.rest.auth.model.ServerKeyDerivationInfo;
import com.solbevo.vdi.rest.auth.model.SmartCardAuthTokens;
import com.solbevo.vdi.rest.auth.service.AuthService;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.service.PrincipalUserDetailsService;
import com.solbevo.vdi.rest.auth.service.TokenService;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.constants.LocaleConstants;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.servercommon.commonobjects.ServletRequestHandler;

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

@LatestVersion
@RestController
@Tag(name = "Auth")
public class AuthController {

   /**
    * Hidden from the documentation and read as a boolean that defaults to false when absent; it is
    * passed straight to the password authentication service.
    */
   private static final String REQUIRE_CLOUD_ADMIN_PRIVILEGE_HEADER = "X-REQUIRE-CLOUD-ADMIN-PRIVILEGE";
   private static final String ACCEPT_LANGUAGE_HEADER = "Accept-Language";
   /**
    * Session attribute holding a failure counter; this class only removes it, after a successful
    * password login.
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
   @Operation(summary = "Logs in a user. Returns access token and refresh token.",
         description = "Note: UPN(e.g. testadmin@example.com) based login is not supported.",
         operationId = "loginUser")
   @io.swagger.v3.oas.annotations.responses.ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
   })
   public AuthTokens loginUser(@Valid @RequestBody @Parameter(name = "body",
                                     description = "Login credentials needed for Authentication",
                                     required = true) AuthLogin authRequest,
                               @Parameter(hidden = true) @RequestHeader(value = REQUIRE_CLOUD_ADMIN_PRIVILEGE_HEADER, required = false, defaultValue = "false") boolean isCloudAdminSession,
                               @Parameter(
                                     description = "Header to support localization.",
                                     schema = @Schema(defaultValue = "en",
                                           allowableValues = {
                                           "de",
                                           "en",
                                           "es",
                                           "fr",
                                           "ja",
                                           "ko",
                                           "zh-CN",
                                           "zh-TW"}),
                                     allowEmptyValue = true)
                               @RequestHeader(value = ACCEPT_LANGUAGE_HEADER, required = false) String acceptLanguage,
                               @Parameter(description = "Client reference identifier present in the response of key-agreement api.")
                               @RequestParam(name = "client_reference_id", required = false) String clientReferenceId,
                               HttpServletRequest servletRequest) {
      // Filled by addAuthContext inside the finally block before the event is sent.
      Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
      // Resolved before authenticating, so the gateway path is available for the event even when
      // authentication throws.
      List<String> path = getGatewayPath(servletRequest);
      // getSession() with no argument creates a session if none exists, so each password login
      // request ends up holding a session.
      HttpSession session = servletRequest.getSession();
      AuthTokens authTokens = null;

      try {
         // The locale passed on is already narrowed by getUserLocale, while the raw request goes
         // along for any further context the service needs.
         authTokens = this.authService.authenticateUser(authRequest.getUsername(), authRequest.getPassword(),
               authRequest.getDomain(), isCloudAdminSession,
               getUserLocale(acceptLanguage), clientReferenceId, servletRequest);
      } finally {
         // Done in finally so the password is cleared whether the service returned or threw, and
         // only after the service has used it.
         authRequest.clearPassword();
         // authTokens stays null when authenticateUser throws or returns null, so the failure
         // event is sent and any exception then continues to the caller.
         if (authTokens == null) {
            // The failure event names the user as domain and username joined by a backslash; for
            // example, domain "corp" and user "admin1" give "corp\admin1", and String.join writes
            // a null part as "null".
            String userDisplayName = String.join("\\", authRequest.getDomain(), authRequest.getUsername());
            this.eventLogger.addAuthContext(path, userDisplayName, eventAttributeMap);
            this.eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_FAILURE, eventAttributeMap);
         } else {
            // A successful login clears the failure counter from the session.
            if (session != null && session.getAttribute(AUTH_FAIL_COUNT) != null) {
               session.removeAttribute(AUTH_FAIL_COUNT);
            }
            // The success event carries no display name, unlike the failure event built above.
            this.eventLogger.addAuthContext(path, null, eventAttributeMap);
            this.eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_SUCCESS, eventAttributeMap);
         }
      }

      return authTokens;
   }

   @PostMapping(value = "/logout")
   @Operation(summary = "Logs out a user.",
         operationId = "logoutUser")
   @io.swagger.v3.oas.annotations.responses.ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "500", description = "Internal Server Error", content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true)))
   })
   public void logoutUser(@Valid @RequestBody
                          @Parameter(name = "body",
                                description = "Refresh token needed for Logout",
                                required = true) RefreshToken refreshToken) {
      // The user is taken from the refresh token, not from an access token. The result is placed
      // in the security context so later code in this request that reads the context sees that
      // user.
      Authentication auth = this.tokenService.getAuthentication(refreshToken.getRefreshToken(),
            TokenService.TokenType.REFRESH);
      SecurityContextHolder.getContext().setAuthentication(auth);
      // The principal is cast to PrincipalUser, so a token whose principal has another type fails
      // here with a ClassCastException before any logout work is done. The VDI context is
      // released, when present, before the session is ended.
      VDIContext userVDIContext = ((PrincipalUser) auth.getPrincipal()).getUserVDIContext();
      if (userVDIContext != null) {
         userVDIContext.releaseVDIContext();
      }
      String sessionId = ((PrincipalUser) auth.getPrincipal()).getUserSessionId();

      // Ends the server-side session named by the id held in the token's principal.
      this.userDetailsService.logoutUserSession(sessionId);
      // The logout event is sent only after every earlier step has succeeded; an exception above
      // means no event.
      this.eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGOUT_SUCCESS, null);
   }

   @PostMapping(value = "/refresh")
   @Operation(summary = "Refreshes access token from refresh token.",
         operationId = "refreshAccessToken")
   @io.swagger.v3.oas.annotations.responses.ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "500", description = "Internal Server Error", content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true)))
   })
   public AccessToken refreshAccessToken(@Valid @RequestBody
                                         @Parameter(name = "body",
                                               description = "Refresh token needed to generate new Access Token",
                                               required = true) RefreshToken refreshToken) {
      // Only a new access token is returned; the response wraps it alone, so the caller keeps
      // using the refresh token it sent.
      String accessToken = this.tokenService.refreshAccessToken(refreshToken.getRefreshToken());
      this.eventLogger.createAndSendEvent(EventType.REST_AUTH_REFRESH_TOKEN_SUCCESS, null);
      return new AccessToken(accessToken);
   }


   @PostMapping(value = "/key-agreement")
   @Operation(summary = "Uses Diffie-Hellman algorithm to achieve encryption key agreement between client and server, "
         + "which then can be used to encrypt and decrypt sensitive information.",
         operationId = "keyAgreement")
   @io.swagger.v3.oas.annotations.responses.ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true)))
   })
   public ServerKeyDerivationInfo keyAgreement(
         @Valid @RequestBody
         @Parameter(name = "body",
               description = "Client key derivation spec.",
               required = true) ClientKeyDerivationSpec clientKeyDerivationSpec) {
      // A mixed set of schemes is rejected before the service runs, so the service only ever sees
      // sets of a single kind.
      validateSupportedSchemes(clientKeyDerivationSpec.getSupportedSchemes());

      return this.keyAgreementService.getServerKeyDerivationInfo(clientKeyDerivationSpec);
   }

   @GetMapping(value = "/login")
   @Operation(summary = "Logs in a user with smart card. Returns access and refresh tokens.",
         description = "Note: Smart card authentication is only supported in admin console.",
         operationId = "authenticateSmartCard")
   @io.swagger.v3.oas.annotations.responses.ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "400", description = "Bad Request",
               content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "401", description = "User is not authenticated",
               content = @Content(schema = @Schema(hidden = true)))
   })
   public SmartCardAuthTokens authenticateSmartCard(@RequestHeader(value = ACCEPT_LANGUAGE_HEADER, required = false) String acceptLanguage,
                                                    @RequestParam(name = "client_reference_id", required = false) String clientReferenceId,
                                                    HttpServletRequest servletRequest,
                                                    HttpServletResponse servletResponse
                                                    ) {
      // Unlike password login, event sending for smart card login is handed to the service along
      // with the logger and the gateway paths.
      List<String> gatewayPaths = getGatewayPath(servletRequest);
      return this.authService.authenticateSmartCard(servletRequest, servletResponse, getUserLocale(acceptLanguage),
            clientReferenceId, this.eventLogger, gatewayPaths);
   }

   @PostMapping(value = "/auth/saml/login")
   @Operation(summary = "Completes Admin SAML login by exchanging artifact for tokens.",
         description = "The artifact is a one-time value produced by the broker after validating the IDP SAML "
               + "Response. The browser_id must match the one used to initiate the SAML flow.",
         operationId = "samlLogin")
   @io.swagger.v3.oas.annotations.responses.ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true)))
   })
   public AuthTokens samlLogin(@Valid @RequestBody
                               @Parameter(name = "body",
                                     description = "SAML artifact and browser ID for token exchange",
                                     required = true) SamlLoginRequest samlLoginRequest,
                               @RequestHeader(value = ACCEPT_LANGUAGE_HEADER, required = false) String acceptLanguage,
                               @Parameter(description = "Client reference identifier present in the response of key-agreement api.")
                               @RequestParam(name = "client_reference_id", required = false) String clientReferenceId,
                               HttpServletRequest servletRequest) {
      // Resolved before the exchange so the path is available for the event even when the exchange
      // throws.
      List<String> path = getGatewayPath(servletRequest);
      AuthTokens authTokens = null;

      try {
         // The client address and the raw User-Agent header are passed for the broker's checks;
         // getHeader returns null when the header is absent.
         authTokens = this.authService.authenticateSamlUserFromArtifact(
               samlLoginRequest.getArtifact(),
               samlLoginRequest.getBrowserId(),
               servletRequest.getRemoteAddr(),
               servletRequest.getHeader("User-Agent"),
               getUserLocale(acceptLanguage),
               clientReferenceId);
      } finally {
         // Both branches pass a null display name, so the SAML events differ only in their event
         // type; as with password login, a thrown exception still sends the failure event and then
         // continues to the caller.
         Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
         if (authTokens == null) {
            this.eventLogger.addAuthContext(path, null, eventAttributeMap);
            this.eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_FAILURE, eventAttributeMap);
         } else {
            this.eventLogger.addAuthContext(path, null, eventAttributeMap);
            this.eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_SUCCESS, eventAttributeMap);
         }
      }

      return authTokens;
   }


   /**
    * The shared handler processes the gateway headers first, and the path list is then read from
    * the request attribute it stores; the attribute read returns null when nothing was stored. The
    * cast is unchecked, so a value of another type would fail only when its elements are used.
    */
   private List<String> getGatewayPath(HttpServletRequest servletRequest) {
      ServletRequestHandler.handleGatewayHeaders(servletRequest, false);
      return (List<String>) servletRequest.getAttribute("euc.gateway.path");
   }

   /**
    * The header is kept only if it is non-blank and exactly contained in the supported set,
    * otherwise "en" is used; there is no parsing of lists or quality values, so a header like
    * "de,en;q=0.8" is kept only if that whole string is in the set.
    */
   private String getUserLocale(String acceptLanguage) {
      if (!RestStringUtils.isBlank(acceptLanguage) && LocaleConstants.SUPPORTED_LOCALE_LANGUAGES.contains(acceptLanguage)) {
         return acceptLanguage;
      }
      return "en";
   }

   /**
    * Rejects a set that holds at least one ECDH scheme and at least one non-ECDH scheme. A set of
    * only one kind passes, and an empty set also passes because both lookups come back empty.
    */
   private void validateSupportedSchemes(Set<AuthEnums.EncryptionScheme> supportedSchemes) {
      Optional<AuthEnums.EncryptionScheme> isECDH = supportedSchemes.stream().filter(AuthEnums.EncryptionScheme::isECDH).findAny();
      Optional<AuthEnums.EncryptionScheme> isDH = supportedSchemes.stream().filter(Predicate.not(AuthEnums.EncryptionScheme::isECDH)).findAny();

      if (isECDH.isPresent() && isDH.isPresent()) {
         // The message key and the offending field name are passed for a localized 400-style
         // payload error.
         throw new BadPayloadException("auth.key.agreement.dh.ecdh.set.error", new Object[]{"supported_schemes"});
      }
   }

}
