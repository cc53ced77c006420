package com.solbevo.vdi.rest.auth.service;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.admin.be.roles.MyPermission;
import com.solbevo.vdi.admin.be.roles.PermissionManager_internal;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.entity.KeyDerivationContext;
import com.solbevo.vdi.rest.auth.entity.PrincipalUser;
import com.solbevo.vdi.rest.auth.exception.BadAuthPayloadException;
import com.solbevo.vdi.rest.auth.exception.JWTParseException;
import com.solbevo.vdi.rest.auth.exception.TokenGenerationException;
import com.solbevo.vdi.rest.auth.helper.AuthConfigHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums;
import com.solbevo.vdi.sso.service.JwtHandler;
import com.solbevo.vdi.sso.service.impl.CommonJwtConfig;
import com.solbevo.vdi.sso.service.impl.CommonJwtHandler;
import com.solbevo.vdi.sso.service.impl.CommonJwtUtil;

import io.jsonwebtoken.ExpiredJwtException;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;

/**
 * Generates access and refresh tokens for logged in users, resolves the bearer
 * token from the authorization header, validates tokens and builds the
 * Authentication object from the stored user session. Also refreshes access
 * tokens from a valid refresh token.
 */

@Component
public class TokenService {

	/**
	 * Different token types available in application
	 */
	public enum TokenType {
		/**
		 * Access-token failures become JWTParseException and refresh-token failures become
		 * BadAuthPayloadException throughout this class.
		 */
		ACCESS, REFRESH
	}

	/**
	 * The Constant AUTHORIZATION_HEADER.
	 */
	public static final String AUTHORIZATION_HEADER = "Authorization";

	/**
	 * The trailing space is part of the prefix, so "Bearer" alone or "bearer x" is not matched.
	 */
	public static final String AUTHORIZATION_PREFIX = "Bearer ";

	public static final int AUTH_PREFIX_LENGTH = AUTHORIZATION_PREFIX.length();

	/**
	 * unique identifier of user session.
	 */
	private static final String CLAIM_KEY_SESSION_ID = "session-id";
	/**
	 * unique identifier of user.
	 */
	private static final String CLAIM_KEY_USER_SID = "user-sid";
	/**
	 * user's preferred language
	 */
	private static final String USER_LOCALE = "user-locale";
	/**
	 * AD domain trust type
	 */
	private static final String CLAIM_KEY_DOMAIN_TRUST_TYPE = "domain-trust-type";
	/**
	 * Logger for all the messages logged in this file.
	 */
	private static final Logger LOG = Logger.getLogger(TokenService.class);

	private static final PermissionManager_internal PERMISSION_MANAGER_INTERNAL =
			PermissionManager_internal.getInstance();

	/**
	 * Stores and retrieves the logged in user sessions.
	 */
	@Autowired
	private PrincipalUserDetailsService userDetailsService;

	/** The configuration used for creating jwt tokens. */
	private final CommonJwtConfig commonJwtConfig;

	private final JwtHandler jwtHandler;

	private final ADUtilService adUtilService;
	
	private final AuthConfigHelper authConfigHelper;

	@Autowired
	public TokenService(final CommonJwtConfig commonJwtConfig, final ADUtilService adUtilService,
			final AuthConfigHelper authConfigHelper) {
		this.commonJwtConfig = commonJwtConfig;
		// The handler is built once with the local computer name; tokens are signed and checked
		// against this same handler.
		this.jwtHandler = new CommonJwtHandler(CommonJwtUtil.getComputerName(), this.commonJwtConfig);
		this.adUtilService = adUtilService;
		this.authConfigHelper = authConfigHelper;
	}

	/**
	 * Generates access and refresh tokens from user entity and claims and
	 * returns them in a 2 index array. Access Token will be at 0th index,
	 * Refresh Token will be at 1st index. Stores the PrincipalUser in
	 * PrincipalUserDetailsService. Creates Authentication object from
	 * PrincipalUser to set in Security Context for the ensuing request.
	 *
	 * @param username
	 *            user name
	 * @param domain
	 *            domain name
	 * @param isCloudAdmin
	 *            user's cloud admin status.
	 * @param userSID
	 *            user's security identifier
	 * @param userPermissionSeqNum
	 *            user's permission sequence number
	 * @param userEffectivePrivileges
	 *            user's privileges
	 * @param userEffectiveGlobalFolderPrivileges
	 *            user's global folder privileges
	 * @param userVDIContext
	 *            user's vdi context
	 * @param domainTrustRelationShip
	 *            domain trust relation type of ad domain
	 * @param brokerName
	 *            broker name of user
	 * @param acceptLanguage
	 *            preferred language of user
	 * @param keyDerivationContext
	 *            The key derivation context. The context contains the password used to derive the entry key.
	 * @return array of user's access and refresh tokens
	 * @throws TokenGenerationException
	 *             will be thrown if username is blank
	 */
	public String[] generateAuthToken(final String username, final String domain, final boolean isCloudAdmin,
			final String userSID, final Long userPermissionSeqNum,
			final Map<String, Set<AdminPrivilege>> userEffectivePrivileges,
			final Map<String, Set<AdminPrivilege>> userEffectiveGlobalFolderPrivileges,
			final VDIContext userVDIContext, final ADDomainMonitorEnums.TrustRelationShip domainTrustRelationShip,
			final String brokerName, final String acceptLanguage,
			final KeyDerivationContext keyDerivationContext) {

		// The blank-username check runs before any session id, claims or map entry is created, so
		// a rejected call stores nothing.
		final String[] authTokens = new String[2];
		if (RestStringUtils.isBlank(username)) {
			throw new TokenGenerationException("auth.token.info.null.error", null);
		}

		final String userSessionId = UUID.randomUUID().toString();
		// Session lifetime equals refresh-token lifetime; the cast to long avoids int overflow,
		// e.g. 600 min gives 600*60*1000 = 36,000,000 ms.
		final long refreshTokenExpiryInMs = System.currentTimeMillis()
				+ (long) authConfigHelper.getRefreshTokenValidityTimeInMin() * 60 * 1000;
		final PrincipalUser user = new PrincipalUser(username, domain, userSessionId, brokerName,
				refreshTokenExpiryInMs, isCloudAdmin, userSID, userVDIContext, domainTrustRelationShip,
				keyDerivationContext, null);
		// store the current sequence number in the user, so that later whenever
		// needed we can compare the permission counter tracker sequence number
		// with this number to check if any privileges has been updated.
		user.setSequenceNumber(userPermissionSeqNum);
		user.setEffectivePrivilegesMap(userEffectivePrivileges);
		user.setEffectiveGlobalFolderPrivilegesMap(userEffectiveGlobalFolderPrivileges);
		user.setLocaleLanguage(acceptLanguage);
		// One claims map is shared by both tokens; each generate call overwrites the token-type
		// claim, so the access token must be built before the refresh type is set.
		final Map<String, Object> commonClaims = buildCommonClaims(user);
		authTokens[0] = generateAccessToken(commonClaims, refreshTokenExpiryInMs);
		authTokens[1] = generateRefreshToken(commonClaims);
		// The session is stored only after both tokens are generated; if generation throws, no
		// session entry remains.
		userDetailsService.storePrincipalUserSession(user);
		final Authentication authentication = new UsernamePasswordAuthenticationToken(user, null, new ArrayList<>());
		SecurityContextHolder.getContext().setAuthentication(authentication);
		return authTokens;
	}

	/**
	 * Adds available user information to claims, to be used later for accessing
	 * the user. Said claims will be embedded into the token itself.
	 *
	 * @param user
	 *            the user
	 * @return the map
	 */
	private Map<String, Object> buildCommonClaims(final PrincipalUser user) {
		// Absent values are left out of the map rather than stored as null.
		final Map<String, Object> claims = new HashMap<String, Object>();

		if (user.getUsername() != null) {
			claims.put("subject", user.getUsername());
		}
		if (user.getDomain() != null) {
			claims.put(commonJwtConfig.getJwtClaimKeyDomain(), user.getDomain());
		}
		if (user.getDomainTrustRelationship() != null) {
			claims.put(CLAIM_KEY_DOMAIN_TRUST_TYPE, user.getDomainTrustRelationship().name());
		}
		if (user.getBrokerId() != null) {
			claims.put(commonJwtConfig.getJwtClaimKeyBrokerId(), user.getBrokerId());
		}

		if (user.getUserSessionId() != null) {
			claims.put(CLAIM_KEY_SESSION_ID, user.getUserSessionId());
		}

		if (user.getUserSID() != null) {
			claims.put(CLAIM_KEY_USER_SID, user.getUserSID());
		}
		
		if (user.getLocaleLanguage() != null) {
			claims.put(USER_LOCALE, user.getLocaleLanguage());
		}
		
		// Always present, unlike the other claims, because it is a primitive boolean.
		claims.put("cloudAdmin", user.isCloudAdmin());
		return claims;
	}

	/**
	 * Generate access token.
	 *
	 * @param claims
	 *            the claims
	 * @param refreshTokenExpiryInMs
	 *            the refresh token expiry time in milliseconds.
	 * @return the string
	 */
	private String generateAccessToken(final Map<String, Object> claims, final long refreshTokenExpiryInMs) {
		claims.put(commonJwtConfig.getJwtClaimKeyTokenType(), commonJwtConfig.getJwtClaimValueTokenTypeAccessToken());
		// if the time left for refresh token expiry is less than predefined
		// accessTokenValidityTime, then we set the access token validity to
		// the time remaining until refresh token expiry.
		final int timeRemainingForRefreshTokenExpiryInMin =
				(int) ((refreshTokenExpiryInMs - System.currentTimeMillis()) / (60 * 1000));
		// Access validity is capped by time left on the refresh token; e.g. config 30 min with
		// 12.5 min left gives 12, and integer division drops the half minute.
		final int accessTokenValidityInMin =
				Math.min(commonJwtConfig.getAccessTokenValidityTimeInMin(), timeRemainingForRefreshTokenExpiryInMin);
		// Fewer than 60 seconds left truncates to 0 minutes, so no access token is issued that
		// would outlive its session.
		if (accessTokenValidityInMin < 1) {
			// less than a minute left before the refresh token expires
			throw new BadAuthPayloadException("auth.refresh_token.expiry.error", null);
		}
		try {
			return jwtHandler.generateToken(claims, accessTokenValidityInMin);
		} catch (final Exception ex) {
			LOG.error(ex.getMessage(), ex);
			throw new TokenGenerationException("auth.token.generation.error", null, ex);
		}
	}

	/**
	 * Generate refresh token.
	 *
	 * @param claims
	 *            the claims
	 * @return the string
	 */
	private String generateRefreshToken(final Map<String, Object> claims) {
		claims.put(commonJwtConfig.getJwtClaimKeyTokenType(), commonJwtConfig.getJwtClaimValueTokenTypeRefreshToken());
		try {
			// Validity is the full configured lifetime counted from now, which may end slightly
			// after the session expiry stored in PrincipalUser.
			return jwtHandler.generateToken(claims, authConfigHelper.getRefreshTokenValidityTimeInMin());
		} catch (final Exception ex) {
			LOG.error(ex.getMessage(), ex);
			throw new TokenGenerationException("auth.token.generation.error", null, ex);
		}
	}

	/**
	 * Resolve token.
	 *
	 * @param req
	 *            the req
	 * @return the string
	 */
	public String resolveToken(final HttpServletRequest req) {
		final String bearerToken = req.getHeader(AUTHORIZATION_HEADER);
		if (bearerToken != null && bearerToken.startsWith(AUTHORIZATION_PREFIX)) {
			// Returns everything after the prefix unchanged, including any further whitespace; an
			// empty string is returned for "Bearer " alone.
			return bearerToken.substring(AUTH_PREFIX_LENGTH);
		}
		return null;
	}

	/**
	 * Get Authentication retrieves user session identifier from the claims via
	 * the parseJwtToken method. It then uses this session id to retrieve user
	 * details(environment details) from PrincipalUserDetailsService's
	 * concurrent hashmap. It then creates Authentication object from
	 * PrincipalUser details to set in Security Context for the ensuing request.
	 *
	 * @param token
	 *            the token
	 * @param type
	 *            the type to be validated for access or refresh token
	 * @return the authentication
	 */
	public Authentication getAuthentication(final String token, final TokenType type) {
		final Map<String, Object> claims = parseJwtToken(token, type);
		if (claims == null) {
			if (type == TokenType.ACCESS) {
				throw new JWTParseException("auth.authentication.claims.null.error", null);
			} else {
				throw new BadAuthPayloadException("auth.authentication.claims.null.error", null);
			}
		}
		// Token type is checked before the session lookup, so a refresh token cannot stand in for
		// an access token or the reverse.
		validateTokenType(type, claims);
		final String userSessionId = (String) claims.get(CLAIM_KEY_SESSION_ID);
		if (userSessionId == null) {
			if (type == TokenType.ACCESS) {
				throw new JWTParseException("auth.user.session.identifier.null.error", null);
			} else {
				throw new BadAuthPayloadException("auth.user.session.identifier.null.error", null);
			}
		}
		UserDetails userDetails;
		try {
			// A signature-valid token still fails here once its session has been logged out or
			// removed by the cleanup task.
			userDetails = userDetailsService.loadUserByUsername(userSessionId);
		} catch (final UsernameNotFoundException unfe) {
			if (type == TokenType.ACCESS) {
				throw new JWTParseException("auth.user.session.info.null.error", null, unfe);
			} else {
				throw new BadAuthPayloadException("auth.user.session.info.null.error", null, unfe);
			}
		}
		return new UsernamePasswordAuthenticationToken(userDetails, null, new ArrayList<>());

	}

	/**
	 * To validate whether the token being requested is of type Access or
	 * Refresh.
	 * 
	 * @param type
	 *            the type
	 * @param claims
	 *            the claims
	 */
	private void validateTokenType(final TokenType type, final Map<String, Object> claims) {

		// A token without a type claim gives null here and equals() then throws
		// NullPointerException.
		final String tokenType = (String) claims.get(commonJwtConfig.getJwtClaimKeyTokenType());
		switch (type) {
			case ACCESS -> {
				if (!tokenType.equals(commonJwtConfig.getJwtClaimValueTokenTypeAccessToken())) {
					throw new JWTParseException("auth.access_token.null.error", new Object[] {TokenType.ACCESS});
				}
			}
			case REFRESH -> {
				if (!tokenType.equals(commonJwtConfig.getJwtClaimValueTokenTypeRefreshToken())) {
					throw new BadAuthPayloadException("auth.refresh_token.null.error", new Object[] {TokenType.REFRESH});
				}
			}
			// Reached only if TokenType gains a value not handled above.
			default -> throw new BadAuthPayloadException("auth.token_type.invalid.error",
					new Object[] {TokenType.ACCESS, TokenType.REFRESH});
		}

	}

	/**
	 * Parses the jwt token using the JwtHandler and obtains the claims map.
	 *
	 * @param token
	 *            the token
	 * @param type
	 *            the type to be validated for access or refresh token
	 * @return the claims
	 */
	private Map<String, Object> parseJwtToken(final String token, final TokenType type) {
		try {
			return jwtHandler.parseAndValidateToken(token);
		} catch (final Exception ex) {
			LOG.error(ex.getMessage(), ex);
			if (type == TokenType.ACCESS) {
				// Only expired access tokens report their expiry time; every refresh-token failure
				// maps to the same invalid-token message.
				if (ex instanceof final ExpiredJwtException jwtException) {
					throw new JWTParseException("auth.jwt.token.expired.error",
							new Object[] {getTokenExpiry(jwtException)}, ex);
				} else {
					throw new JWTParseException("auth.token.invalid.error", null, ex);
				}
			} else {
				throw new BadAuthPayloadException("auth.token.invalid.error", null, ex);
			}
		}
	}

	/**
	 * To get the expiry time of the expired jwt token.
	 * 
	 * @param ex
	 *            the expired jwt token exception
	 * @return a string containing a formatted date and time of the token's
	 *         expiry
	 */
	private String getTokenExpiry(final ExpiredJwtException ex) {

		final Date expiryTimestamp = ex.getClaims().getExpiration();
		// ISO8601 format
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		return dateFormat.format(expiryTimestamp);

	}

	/**
	 * Check and update new privileges and returns the refreshed access token.
	 *
	 * @param refreshToken
	 *            to be used for refresh token validation
	 * @return the refreshed access token
	 */
	public String refreshAccessToken(final String refreshToken) {

		final Authentication authentication = getAuthentication(refreshToken, TokenType.REFRESH);
		// Authentication is set before the privilege check so the user VDI context lookup below
		// can act as this user.
		SecurityContextHolder.getContext().setAuthentication(authentication);
		final PrincipalUser user = (PrincipalUser) authentication.getPrincipal();

		// check and update new privileges if any, before refreshing the access token.
		checkAndUpdateNewPrivileges(user);

		final Map<String, Object> commonClaims = buildCommonClaims(user);
		// The new access token is bounded by the original session expiry, so refreshing never
		// extends the session.
		return generateAccessToken(commonClaims, user.getSessionExpiryInMillis());

	}

	/**
	 * Compare the sequence number held by the user with that of the privilege sequence number of the permission track
	 * to find out whether the privileges have been updated since the time user logged in.
	 *
	 * @param user
	 *            the user to be validated.
	 */
	public void checkAndUpdateNewPrivileges(final PrincipalUser user) {

		// Unboxing a null sequence number stored at login throws NullPointerException here.
		final long userSeqNum = user.getSequenceNumber();
		final long trackerSeqNum = PERMISSION_MANAGER_INTERNAL.getSequenceNum();
		// Equal numbers mean no permission change since the stored maps were built, so the
		// directory is not queried.
		if (userSeqNum == trackerSeqNum) {
			return;
		}

		final VDIContext vdiContext;
		try {
			vdiContext = adUtilService.getUserVDIContext();
			final MyPermission userPermissionNew =
					PERMISSION_MANAGER_INTERNAL.getMyPermission_internal(vdiContext);
			final Map<String, Set<AdminPrivilege>> newEffectivePrivileges = userPermissionNew.getEffectivePrivileges();
			final Map<String, Set<AdminPrivilege>> newEffectiveGlobalFolderPrivileges =
					userPermissionNew.getEffectiveGlobalFolderPrivileges();

			user.setEffectivePrivilegesMap(newEffectivePrivileges);
			user.setEffectiveGlobalFolderPrivilegesMap(newEffectiveGlobalFolderPrivileges);
			// The sequence number is updated last, so a failed read leaves it stale and the next
			// refresh tries again.
			user.setSequenceNumber(trackerSeqNum);
		} catch (final ADAMServerException ase) {
			throw new UnexpectedServerException("auth.updated.privileges.read.unexpected.error", null, ase);
		}

	}
}
