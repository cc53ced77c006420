/*
 * Logs administrators in either with user name and password or with a smart card, and returns a
 * token pair in both cases. Each path gets the user's SID, permission sequence number and
 * effective privileges from the permission manager, then looks up the domain's trust type. It
 * passes all of these to TokenService.generateAuthToken. When the client sends a reference ID, its
 * key-derivation context is loaded first and passed along. That context is removed only after both
 * tokens come back non-blank. Failures become InvalidUserCredentialException or
 * BadPayloadException. An ADAM connection failure also feeds a session-stored failure count into
 * the delay handling.
 */
package com.vmware.vdi.rest.auth.service;

import com.vmware.vdi.adamwrapper.exceptions.ADAMConnectionFailedException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.utilities.Utility;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.admin.be.roles.CommonUserManager;
import com.vmware.vdi.admin.be.roles.MyPermission;
import com.vmware.vdi.admin.be.roles.PermissionManager;
import com.vmware.vdi.common.winauth.UserContext;
import com.vmware.vdi.commonutils.TimeUtil;
import com.vmware.vdi.crypto.DestroyableString;
import com.vmware.vdi.crypto.SecurityManagerException;
import com.vmware.vdi.crypto.SecurityManagerUtil;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.ldapcontextpool.CommonConfigCache;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.entity.AuthFailContext;
import com.vmware.vdi.rest.auth.entity.KeyDerivationContext;
import com.vmware.vdi.rest.auth.exception.InvalidUserCredentialException;
import com.vmware.vdi.rest.auth.helper.SmartCardHelper;
import com.vmware.vdi.rest.auth.model.AuthTokens;
import com.vmware.vdi.rest.auth.model.SmartCardAuthTokens;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.CloudAdminUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.monitor.model.ADDomainMonitorEnums;
import com.vmware.vdi.rest.monitor.service.ADDomainMonitorService;
import com.vmware.vdi.servercommon.auth.CertificateAuthHandler;
import com.vmware.vdi.sso.service.impl.CommonJwtUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthService {

    private static final Logger LOG = Logger.getLogger(AuthService.class);
    private static final PermissionManager PERMISSION_MANAGER = PermissionManager.getInstance();
    /**
     * Session attribute name under which the AuthFailContext holding the failure count is kept.
     */
    private static final String AUTH_FAIL_COUNT = "windows-password-failcount";
    private final TokenService tokenService;
    private final ADDomainMonitorService adDomainMonitorService;
    private final KeyAgreementService keyAgreementService;
    private final SmartCardHelper smartCardHelper;

    @Autowired
    public AuthService(TokenService tokenService, ADDomainMonitorService adDomainMonitorService,
                       KeyAgreementService keyAgreementService, SmartCardHelper smartCardHelper) {
        this.tokenService = tokenService;
        this.adDomainMonitorService = adDomainMonitorService;
        this.keyAgreementService = keyAgreementService;
        this.smartCardHelper = smartCardHelper;
    }

    /**
     * Order matters: encryption check, key lookup, login and privilege checks, then trust lookup
     * and token generation. Any failure before token generation throws, so no tokens are issued.
     */
    public AuthTokens authenticateUser(String userName, char[] password, String domain, boolean isCloudAdmin, String acceptLanguage,
                                       String clientReferenceId, HttpServletRequest servletRequest) {
        VDIContext vdiContext = null;
        String brokerName = CommonJwtUtil.getComputerName();
        KeyDerivationContext keyDerivationContext = null;
        // With end-to-end encryption enforced, an untagged (plain) password is rejected before any
        // key lookup or directory login happens.
        if (CommonConfigCache.getInstance().isEnforceE2EEncryption() && !SecurityManagerUtil.isTagged(password)) {
            LOG.debug("Password Encryption is required");
            throw new BadPayloadException("auth.password.not.encrypted.error", null);
        }
        // With no reference ID the context stays null and reaches unpackSensitiveData as
        // Optional.empty().
        if(clientReferenceId != null) {
            keyDerivationContext = keyAgreementService.getKeyDerivationContext(clientReferenceId);
        }

        // Taken before the login so the delay handling can measure how long the failed attempt
        // already took.
        long startTime = TimeUtil.getElapsedTimeMillis();
        // getSession() creates a session when none exists, so the session is non-null on this
        // path.
        HttpSession session = servletRequest.getSession();
        // Starts at 0; handleAuthenticationFailed gets a copy and reads the stored count there, so
        // this variable itself is never updated.
        int failCount = 0;
        String userSID;
        Long userPermissionSeqNum;
        Map<String, Set<AdminPrivilege>> userEffectivePrivileges;
        Map<String, Set<AdminPrivilege>> userEffectiveGlobalFolderPrivileges;
        // The re-encrypted password is closed when the block exits, whether the login succeeds or
        // throws.
        try (DestroyableString reEncryptedPwd = keyAgreementService.unpackSensitiveData(Optional.ofNullable(keyDerivationContext), password, null, true);) {
            vdiContext = CommonUserManager.loginWithoutUIPrivilege(userName, reEncryptedPwd.getCipherString(), domain);
            userSID = vdiContext.getUserContext().getUserSID();
            MyPermission userPermission = PERMISSION_MANAGER.getMyPermissions(vdiContext);
            userPermissionSeqNum = userPermission.getSequenceNum();
            userEffectivePrivileges = userPermission.getEffectivePrivileges();
            userEffectiveGlobalFolderPrivileges = userPermission.getEffectiveGlobalFolderPrivileges();
            // May throw InvalidUserCredentialException, which the catch below rethrows unchanged
            // so its smart-card key reaches the client.
            validateSmartCardPrivilege(domain, userName, userEffectivePrivileges, vdiContext);

            if (isCloudAdmin) {
                CloudAdminUtils.enforceCloudServicePrivilege(userEffectivePrivileges);
            }
        } catch (SecurityManagerException e) {
            LOG.debug("Error unpacking sensitive information: {}", e.getMessage());
            throw new BadPayloadException("common.sensitive.data.decrypt.error", null);
        } catch (InvalidUserCredentialException e) {
            throw e;
        } catch (ADAMConnectionFailedException e) {
            //Handle delay after ADAM connection failure
            handleAuthenticationFailed(session, failCount, startTime, e);
            // Always reported as invalid credentials, after the delay handling has run.
            throw new InvalidUserCredentialException("auth.user.credential.invalid.error", null, e);
        } catch (Exception e) {
            // Null when login itself failed; otherwise the context from a successful login is
            // released before failing.
            if (vdiContext != null) {
                vdiContext.releaseVDIContext();
            }
            LOG.debug("Error occurred during Authentication: {}", e.getMessage());
            throw new InvalidUserCredentialException("auth.user.credential.invalid.error", null, e);
        }
        // Runs only after a successful login, because every failure above throws.
        ADDomainMonitorEnums.TrustRelationShip domainTrustRelationShip = adDomainMonitorService.getDomainTrustType(domain, brokerName);

        String[] tokens = tokenService.generateAuthToken(userName, domain, isCloudAdmin, userSID, userPermissionSeqNum,
                userEffectivePrivileges, userEffectiveGlobalFolderPrivileges, vdiContext, domainTrustRelationShip, brokerName,
                acceptLanguage, keyDerivationContext);
        AuthTokens authTokens = new AuthTokens(tokens[0], tokens[1]);
        // Both tokens must be non-blank before the key context is dropped; otherwise it stays
        // stored under the same reference ID.
        if(clientReferenceId != null
        		&& !RestStringUtils.isBlank(tokens[0])
        		&& !RestStringUtils.isBlank(tokens[1])) {
        	keyAgreementService.removeKeyDerivationContext(clientReferenceId);
        }
        return authTokens;
    }

    /**
     * Reads the count already stored in the session, or keeps the passed value when none is
     * stored. Utility.handleDelayDueToAuthFailure decides whether the attempt counts, and the
     * stored count grows only when it returns true.
     */
    private void handleAuthenticationFailed(HttpSession session, int failCount, long startTime, ADAMConnectionFailedException e) {
        if (session != null) {
            AuthFailContext authFailContext = (AuthFailContext) session.getAttribute(AUTH_FAIL_COUNT);
            if (authFailContext != null) {
                failCount = authFailContext.getFailCount();
            }
        }

        if (Utility.handleDelayDueToAuthFailure(e, failCount, startTime)) {
            incrementFailures(session);
        }
    }

    /**
     * Only acts when certificate authentication is REQUIRED. The admin then needs
     * API_SMART_CARD_BYPASS in the privileges under the "/" key, which must be present in the map.
     * Without it, the context is released before throwing so the failed login holds nothing open.
     */
    private void validateSmartCardPrivilege(String domain, String userName, Map<String, Set<AdminPrivilege>> userEffectivePrivileges,
                                            VDIContext vdiContext) {
        if (smartCardHelper.getCertAuthMode() == CertificateAuthHandler.CertAuthMode.REQUIRED) {
            String domainAndUserName = domain + "\\" + userName;
            if (!userEffectivePrivileges.get("/").contains(AdminPrivilege.API_SMART_CARD_BYPASS)) {
                vdiContext.releaseVDIContext();
                LOG.debug("Smartcard is REQUIRED, Credential based login is not allowed for the admin {}.", domainAndUserName);
                throw new InvalidUserCredentialException("auth.smart.card.required.error", null);
            }
            LOG.debug("Admin {} logged in using API_SMART_CARD_BYPASS privilege.", domainAndUserName);
        }
    }

    /**
     * smartCardHelper.authenticate performs the certificate login and fills eventAttributeMap,
     * which is reused for both the failure and the success event. Tokens are always generated with
     * isCloudAdmin false.
     */
    public SmartCardAuthTokens authenticateSmartCard(HttpServletRequest servletRequest, HttpServletResponse servletResponse, String acceptLanguage,
                                              String clientReferenceId, RestEventLogger eventLogger, List<String> gatewayPaths) {
        String userName, domain;
        String userSID;
        Long userPermissionSeqNum;
        Map<String, Set<AdminPrivilege>> userEffectivePrivileges;
        Map<String, Set<AdminPrivilege>> userEffectiveGlobalFolderPrivileges;
        String brokerName = CommonJwtUtil.getComputerName();
        KeyDerivationContext keyDerivationContext = null;
        if(clientReferenceId != null) {
            keyDerivationContext = keyAgreementService.getKeyDerivationContext(clientReferenceId);
        }
        Map<EventAttribute, String> eventAttributeMap = new HashMap<>();
        VDIContext vdiContext = smartCardHelper.authenticate(servletRequest, servletResponse, eventLogger, gatewayPaths, eventAttributeMap);

        try {
            UserContext userContext = vdiContext.getUserContext();
            userName = userContext.getUserName();
            domain = userContext.getUserDomain();
            userSID = userContext.getUserSID();

            MyPermission userPermission = PERMISSION_MANAGER.getMyPermissions(vdiContext);
            userPermissionSeqNum = userPermission.getSequenceNum();
            userEffectivePrivileges = userPermission.getEffectivePrivileges();
            userEffectiveGlobalFolderPrivileges = userPermission.getEffectiveGlobalFolderPrivileges();
        } catch (Exception e) {
            vdiContext.releaseVDIContext();
            LOG.debug("Error occurred during Authentication: {}", e.getMessage());
            eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_FAILURE, eventAttributeMap);
            throw new InvalidUserCredentialException("auth.smart.card.invalid.error", null, e);
        }

        ADDomainMonitorEnums.TrustRelationShip domainTrustRelationShip = adDomainMonitorService.getDomainTrustType(domain, brokerName);

        String[] tokens = tokenService.generateAuthToken(userName, domain, false, userSID, userPermissionSeqNum,
                userEffectivePrivileges, userEffectiveGlobalFolderPrivileges, vdiContext, domainTrustRelationShip, brokerName,
                acceptLanguage, keyDerivationContext);
        SmartCardAuthTokens smartCardAuthTokens = new SmartCardAuthTokens(tokens[0], tokens[1], userName, domain);
        if(clientReferenceId != null
                && !RestStringUtils.isBlank(tokens[0])
                && !RestStringUtils.isBlank(tokens[1])) {
            keyAgreementService.removeKeyDerivationContext(clientReferenceId);
        }
        // The success event is sent only after tokens were generated and the key context handled.
        eventLogger.createAndSendEvent(EventType.REST_AUTH_LOGIN_SUCCESS, eventAttributeMap);
        return smartCardAuthTokens;
    }

    /**
     * The first counted failure stores a new context with count 1. Later failures increment the
     * object already held in the session, without setting the attribute again.
     */
    private void incrementFailures(HttpSession session) {
        if(session != null){
            AuthFailContext authFailContext = (AuthFailContext)session.getAttribute(AUTH_FAIL_COUNT);
            if (authFailContext == null) {
                session.setAttribute(AUTH_FAIL_COUNT, new AuthFailContext(1));
            } else {
                authFailContext.incrementFailCount();
            }
        }
    }
}
