/*
 * Issues and checks the signed JWT access and refresh tokens for REST login sessions. At login,
 * generateAuthToken builds a PrincipalUser with a random session id and turns its fields into one
 * claim map. It signs an access token and then a refresh token from that map, stores the session
 * and sets the Spring security context. On later requests, resolveToken takes the token from the
 * Bearer header and getAuthentication validates it, checks its token-type claim and loads the
 * stored session by its session-id claim. refreshAccessToken follows the same path for a refresh
 * token, reloads privileges if the permission sequence number has moved, and signs a new access
 * token.
 */
package com.vmware.vdi.rest.auth.service;

import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.admin.be.roles.MyPermission;
import com.vmware.vdi.admin.be.roles.PermissionManager_internal;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.entity.KeyDerivationContext;
import com.vmware.vdi.rest.auth.entity.PrincipalUser;
import com.vmware.vdi.rest.auth.exception.BadAuthPayloadException;
import com.vmware.vdi.rest.auth.exception.JWTParseException;
import com.vmware.vdi.rest.auth.exception.TokenGenerationException;
import com.vmware.vdi.rest.auth.helper.AuthConfigHelper;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.external.service.ADUtilService;
import com.vmware.vdi.rest.monitor.model.ADDomainMonitorEnums;
import com.vmware.vdi.sso.service.JwtHandler;
import com.vmware.vdi.sso.service.impl.CommonJwtConfig;
import com.vmware.vdi.sso.service.impl.CommonJwtHandler;
import com.vmware.vdi.sso.service.impl.CommonJwtUtil;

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

@Component
public class TokenService {
   public static final String AUTHORIZATION_HEADER    = "Authorization";
   public static final String AUTHORIZATION_PREFIX    = "Bearer ";
   /**
    * Length of "Bearer ", so 7; resolveToken uses it to cut the prefix off the header value.
    */
   public static final int AUTH_PREFIX_LENGTH         = AUTHORIZATION_PREFIX.length();
   /**
    * Claim under which the session id is written; getAuthentication reads it back to find the
    * stored session, so both sides must use this key.
    */
   private static final String CLAIM_KEY_SESSION_ID   = "session-id";
   private static final String CLAIM_KEY_USER_SID     = "user-sid";
   private static final String USER_LOCALE            = "user-locale";
   private static final String CLAIM_KEY_DOMAIN_TRUST_TYPE     = "domain-trust-type";

   private static final Logger LOG = Logger.getLogger(TokenService.class);
   /**
    * Shared permission manager; its sequence number is compared with the one saved on each session
    * to decide whether privileges must be reloaded.
    */
   private static final PermissionManager_internal PERMISSION_MANAGER_INTERNAL = PermissionManager_internal.getInstance();

   /**
    * Injected on the field, not through the constructor; it stores sessions at login and loads
    * them by session id on each authenticated request.
    */
   @Autowired
   private PrincipalUserDetailsService userDetailsService;

   private final CommonJwtConfig commonJwtConfig;
   private final JwtHandler jwtHandler;
   private final ADUtilService adUtilService;

   private final AuthConfigHelper authConfigHelper;

   @Autowired
   public TokenService(CommonJwtConfig commonJwtConfig, ADUtilService adUtilService, AuthConfigHelper authConfigHelper) {
      this.commonJwtConfig = commonJwtConfig;
      // Built here rather than injected, from this machine's computer name and the shared config;
      // all signing and parsing in this class goes through this one handler.
      this.jwtHandler = new CommonJwtHandler(CommonJwtUtil.getComputerName(), this.commonJwtConfig);
      this.adUtilService = adUtilService;
      this.authConfigHelper = authConfigHelper;
   }

   /**
    * Generate Authentication Token for User
    *
    * @param username user's user name
    * @param domain user's domain
    * @param isCloudAdmin user's cloudAdmin bit
    * @param userSID user's SID
    * @param userPermissionSeqNum user's Permission Sequence Number
    * @param userEffectivePrivileges user's effective privileges
    * @param userEffectiveGlobalFolderPrivileges user's effective global folder privileges
    * @param userVDIContext user's VDI context
    * @param domainTrustRelationShip user's domain trust relationship
    * @param brokerName primary broker node name
    * @param acceptLanguage requested locale language of the user
    * @param keyDerivationContext key derivation context stored with the user session
    *
    * @return auth token array -
    *            1. Access Token
    *            2. Refresh Token
    *
    * @throws
    *     TokenGenerationException
    */
   public String[] generateAuthToken(String username, String domain, boolean isCloudAdmin, String userSID,
                                     Long userPermissionSeqNum,
                                     Map<String, Set<AdminPrivilege>> userEffectivePrivileges,
                                     Map<String, Set<AdminPrivilege>> userEffectiveGlobalFolderPrivileges,
                                     VDIContext userVDIContext,
                                     ADDomainMonitorEnums.TrustRelationShip domainTrustRelationShip, String brokerName,
                                     String acceptLanguage,
                                     KeyDerivationContext keyDerivationContext) {

      // Index 0 holds the access token and index 1 the refresh token, the order callers receive.
      String authTokens[] = new String[2];

      // if username empty
      if (RestStringUtils.isBlank(username)) {
         // A blank username fails before any session id is made, so nothing is stored and no
         // context is set.
         throw new TokenGenerationException("auth.token.info.null.error", null);
      }

      // A fresh random id per login; it becomes both the session-id claim and the key the session
      // is stored under, so each login gets its own session.
      String userSessionId = UUID.randomUUID().toString();

      // Absolute refresh expiry in epoch milliseconds: for example, a 30-minute validity adds 30 *
      // 60 * 1000 = 1,800,000 ms to the current time.
      long refreshTokenExpiryInMs = System.currentTimeMillis() + (authConfigHelper.getRefreshTokenValidityTimeInMin() * 60 * 1000);

      PrincipalUser user = new PrincipalUser(username, domain, userSessionId, brokerName,
                                             refreshTokenExpiryInMs, isCloudAdmin, userSID, userVDIContext, domainTrustRelationShip, keyDerivationContext, null);

      // Set after construction so buildCommonClaims can see the locale, and so
      // checkAndUpdateNewPrivileges can later compare this sequence number.
      user.setSequenceNumber(userPermissionSeqNum);
      user.setEffectivePrivilegesMap(userEffectivePrivileges);
      user.setEffectiveGlobalFolderPrivilegesMap(userEffectiveGlobalFolderPrivileges);
      user.setLocaleLanguage(acceptLanguage);

      // build common claims
      Map<String, Object> commonClaims = buildCommonClaims(user);

      // generate access and refresh tokens
      authTokens[0] = generateAccessToken(commonClaims);
      // Both calls share one map. The access call writes the access type value and signs first;
      // the refresh call then overwrites the same type key. Swapping the calls would change which
      // type value each token carries.
      authTokens[1] = generateRefreshToken(commonClaims);

      // store user & session info
      userDetailsService.storePrincipalUserSession(user);

      // setup the authentication for session
      Authentication authentication = new UsernamePasswordAuthenticationToken(user, null, new ArrayList<>());

      // Marks the current request as authenticated with the new session as principal and an empty
      // authority list.
      SecurityContextHolder.getContext().setAuthentication(authentication);

      return authTokens;
   }

   /**
    * Copies only non-null user fields into claims, so a user with no domain or locale simply lacks
    * those keys. cloudAdmin is always written, as a Boolean.
    */
   private Map<String, Object> buildCommonClaims(PrincipalUser user) {
      Map<String, Object> claims = new HashMap<>();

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
      claims.put("cloudAdmin", Boolean.valueOf(user.isCloudAdmin()));
      return claims;
   }

   /**
    * Generate access token with claims
    *
    * @param claims claims to put into the token
    * @return access token
    */
   private String generateAccessToken(Map<String, Object> claims) {
      // Writes the token type into the caller's map, so the map itself carries the type the signed
      // token gets.
      claims.put(commonJwtConfig.getJwtClaimKeyTokenType(), commonJwtConfig.getJwtClaimValueTokenTypeAccessToken());
      try {
         // Access lifetime comes from the shared JWT config, while refresh lifetime comes from
         // authConfigHelper, so the two are set in different places.
         return jwtHandler.generateToken(claims, commonJwtConfig.getAccessTokenValidityTimeInMin());
      } catch (Exception ex) {
         LOG.error(ex.getMessage(), ex);
         // Any failure from the handler is logged and rethrown as one generation error carrying
         // the cause.
         throw new TokenGenerationException("auth.token.generation.error", null, ex);
      }
   }

   /**
    * Generate refresh token with claims
    *
    * @param claims claims to put into the token
    * @return refresh token
    */
   private String generateRefreshToken(Map<String, Object> claims) {
      // Overwrites any access type value already in the map; generateAuthToken relies on this when
      // it reuses the map.
      claims.put(commonJwtConfig.getJwtClaimKeyTokenType(), commonJwtConfig.getJwtClaimValueTokenTypeRefreshToken());

      try {
         // Uses the same minute value that generateAuthToken used for the session's stored refresh
         // expiry.
         return jwtHandler.generateToken(claims, authConfigHelper.getRefreshTokenValidityTimeInMin());
      } catch (Exception ex) {
         LOG.error(ex.getMessage(), ex);
         throw new TokenGenerationException("auth.token.generation.error", null, ex);
      }
   }

   /**
    * To resolve jwt token from Authorization header
    *
    * @param req HttpServletRequest
    * @return String
    */
   public String resolveToken(HttpServletRequest req) {
      String bearerToken = req.getHeader(AUTHORIZATION_HEADER);
      // The prefix match is case-sensitive: "Bearer abc" yields "abc", while "bearer abc" or a
      // missing header yields null.
      if (bearerToken != null && bearerToken.startsWith(AUTHORIZATION_PREFIX)) {
         return bearerToken.substring(AUTH_PREFIX_LENGTH);
      }
      return null;
   }

   /**
    * To build Authentication using JWT token
    *
    * @param token jwt
    * @param type  TokenType
    * @return Authentication
    */
   public Authentication getAuthentication(String token, TokenType type) {
      // parseJwtToken already throws on a bad signature or an expired token; the null check below
      // covers a handler that returns no claims.
      Map<String, Object> claims = parseJwtToken(token, type);

      if (claims == null) {
         // Each failure in this method is a JWTParseException for access tokens and a
         // BadAuthPayloadException for refresh tokens, so callers can tell the two flows apart.
         if (type == TokenType.ACCESS) {
            throw new JWTParseException(
               "auth.authentication.claims.null.error", null);
         } else {
            throw new BadAuthPayloadException(
               "auth.authentication.claims.null.error", null);
         }
      }

      // The type is checked before the session lookup, so a valid refresh token sent as an access
      // token, or the reverse, is rejected.
      validateTokenType(type, claims);

      String userSessionId = (String) claims.get(CLAIM_KEY_SESSION_ID);

      if (userSessionId == null) {
         if (type == TokenType.ACCESS) {
            throw new JWTParseException(
               "auth.user.session.identifier.null.error", null);
         } else {
            throw new BadAuthPayloadException(
               "auth.user.session.identifier.null.error", null);
         }
      }

      UserDetails userDetails;
      try {
         // The session id serves as the lookup name, so a token whose session is not stored fails
         // here even if its signature is valid.
         userDetails = this.userDetailsService.loadUserByUsername(userSessionId);
      } catch (UsernameNotFoundException unfe) {
         if (type == TokenType.ACCESS) {
            throw new JWTParseException(
               "auth.user.session.info.null.error", null, unfe);
         } else {
            throw new BadAuthPayloadException(
               "auth.user.session.info.null.error", null, unfe);
         }
      }

      // The principal is the stored session object, which refreshAccessToken casts back to
      // PrincipalUser.
      return new UsernamePasswordAuthenticationToken(userDetails, null, new ArrayList<>());
   }

   /**
    * To validate token type
    *
    * @param type   expected token type
    * @param claims claims of the token
    */
   private void validateTokenType(TokenType type, Map<String, Object> claims) {
      // The type value comes from the same config key that generateAccessToken and
      // generateRefreshToken write.
      String tokenType = (String) claims.get(commonJwtConfig.getJwtClaimKeyTokenType());

      switch (type) {
         case ACCESS:
            if (!tokenType.equals(commonJwtConfig.getJwtClaimValueTokenTypeAccessToken())) { // valid only access token
               throw new JWTParseException("auth.access_token.null.error", new Object[]{TokenType.ACCESS});
            }
            break;
         case REFRESH:
            if (!tokenType.equals(commonJwtConfig.getJwtClaimValueTokenTypeRefreshToken())) {// valid only refresh token
               throw new BadAuthPayloadException("auth.refresh_token.null.error", new Object[]{TokenType.REFRESH});
            }
            break;
         default: // invalid token type
            throw new BadAuthPayloadException("auth.token_type.invalid.error", new Object[]{TokenType.ACCESS, TokenType.REFRESH});
      }
   }

   /**
    * Validates the JWT token & extracts the claims from the token
    *
    * @param token JWT Token
    * @param type  Access or Refresh token
    * @return claims in Map
    */
   private Map<String, Object> parseJwtToken(String token, TokenType type) {
      Map<String, Object> claims;
      try {
         // The handler both checks the signature and expiry and returns the claims, and any
         // failure lands in the catch below.
         claims = this.jwtHandler.parseAndValidateToken(token);
      } catch (Exception ex) {
         LOG.error(ex.getMessage(), ex);
         if (type == TokenType.ACCESS) {
            // Only expired access tokens report their expiry time; a refresh token that is expired
            // or otherwise bad gets the generic invalid-token error.
            if (ex instanceof ExpiredJwtException) {
               throw new JWTParseException(
                  "auth.jwt.token.expired.error",
                  new Object[]{getTokenExpiry((ExpiredJwtException) ex)}, ex);
            } else {
               throw new JWTParseException(
                  "auth.token.invalid.error", null, ex);
            }
         } else {
            throw new BadAuthPayloadException(
               "auth.token.invalid.error", null, ex);
         }
      }
      return claims;
   }

   /**
    * Get token expiry
    *
    * @param ex Jwt expired exception
    * @return expiry time in string format
    */
   private String getTokenExpiry(ExpiredJwtException ex) {
      // An expired-token exception still carries the parsed claims, so the expiration can be read
      // without parsing again.
      Date expiryTimestamp = ex.getClaims().getExpiration();
      // Gives a timestamp with a numeric zone offset such as +0000 in the JVM default zone; a new
      // formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
      SimpleDateFormat dateFormat = new SimpleDateFormat(
         "yyyy-MM-dd'T'HH:mm:ssZ");
      return dateFormat.format(expiryTimestamp);
   }

   /**
    * Verify refresh token & generate access token
    *
    * @param refreshToken refresh token
    * @return new access token
    */
   public String refreshAccessToken(String refreshToken) {

      // The token must pass the REFRESH checks, so an access token or a token for an unknown
      // session is rejected with BadAuthPayloadException.
      Authentication authentication = getAuthentication(refreshToken, TokenType.REFRESH);
      // set the authentication in the security context holder
      SecurityContextHolder.getContext().setAuthentication(authentication);

      // The principal is the stored session object, so the privilege update below changes that
      // session in place.
      PrincipalUser user = (PrincipalUser)authentication.getPrincipal();
      // Runs before the new claims are built so the session's privileges are current when the new
      // access token is issued.
      checkAndUpdateNewPrivileges(user);
      Map<String, Object> commonClaims = buildCommonClaims(user);

      return generateAccessToken(commonClaims);
   }

   /**
    * Skips all work when the session's sequence number equals the manager's; otherwise it reloads
    * both privilege maps for the current user context.
    */
   public void checkAndUpdateNewPrivileges(PrincipalUser user) {
      long userSeqNum = user.getSequenceNumber();
      long trackerSeqNum = PERMISSION_MANAGER_INTERNAL.getSequenceNum();
      if (userSeqNum == trackerSeqNum ) {
         return;
      }

      try {
         VDIContext vdiContext = adUtilService.getUserVDIContext();
         MyPermission userPermissionNew = PERMISSION_MANAGER_INTERNAL.getMyPermission_internal(vdiContext);
         Map<String, Set<AdminPrivilege>> newEffectivePrivileges = userPermissionNew.getEffectivePrivileges();
         Map<String, Set<AdminPrivilege>> newEffectiveGlobalFolderPrivileges = userPermissionNew.getEffectiveGlobalFolderPrivileges();
         user.setEffectivePrivilegesMap(newEffectivePrivileges);
         user.setEffectiveGlobalFolderPrivilegesMap(newEffectiveGlobalFolderPrivileges);
         // The sequence number is updated only after both maps are set, so if the directory read
         // throws, the old number stays and the next call tries again.
         user.setSequenceNumber(trackerSeqNum);
      } catch (ADAMServerException ase) {
         // Directory failures during the reload surface as an unexpected server error with the
         // cause attached.
         throw new UnexpectedServerException("auth.updated.privileges.read.unexpected.error", null, ase);
      }
   }

   /**
    * TokenType
    *
    */
   public enum TokenType {
      /**
       * The constant passed in chooses which checks run in validateTokenType and which exception
       * type getAuthentication throws.
       */
      ACCESS, REFRESH;
   }
}
