package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.exceptions.DirectoryQueryException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.common.admin.AdminException;
import com.solbevo.vdi.common.admin.AdminUtils;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.common.winauth.WinAuthUserInfo;
import com.solbevo.vdi.domainauth.DomainAuthManager;
import com.solbevo.vdi.domainauth.winauthutils.GetUserInformationFromSid;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InvalidUserCredentialException;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums;

import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Common util service to provide common functions across different services.
 */
@Component
public class ADUtilService {

    private static final Logger LOGGER = Logger.getLogger(ADUtilService.class);


    /**
     * get the vdi context using current authenticated user credentials if present else throws an unexpected exception.
     * @return the vdi context instance
     */
    public VDIContext getUserVDIContext() {

        // Fails fast instead of returning null so every directory call below runs with the
        // authenticated user's credentials rather than a missing context.
        return AuthenticationUtil.getUserVDIContext()
                .orElseThrow(() -> new UnexpectedServerException("external.ad-domain.user.based.context.find.unexpected.error", null));
    }

    /**
     * Check is domain trust relation ship between authenticated user and broker is one way or not.
     * @return true for one way trust or false if it is two way or domain trust does not exist between them.
     */
    public boolean isDomainTrustOneway() {

        Optional<ADDomainMonitorEnums.TrustRelationShip> domainTrustTypeOptional = AuthenticationUtil.getDomainTrustRelationship();

        if (domainTrustTypeOptional.isPresent()) {
            ADDomainMonitorEnums.TrustRelationShip domainTrustType = domainTrustTypeOptional.get();

            // if one way or non trust domain
            return domainTrustType == ADDomainMonitorEnums.TrustRelationShip.FROM_BROKER || domainTrustType == ADDomainMonitorEnums.TrustRelationShip.TO_BROKER;
        }

        // No trust information for the current user is treated the same as two-way or no trust, so
        // callers get false rather than an exception.
        return false;
    }

    /**
     * update the local fsp group with given local user/group sid.
     * @param userOrGroupSid local user or group sid
     * @return true if updated else false
     */
    public boolean updateLocalFSP(String userOrGroupSid) {

        // Only AdminException is swallowed and reported as false; any other runtime failure,
        // including a missing user context, still propagates.
        try {
            Utility.updateLocalFsp(getUserVDIContext(), userOrGroupSid);
            return true;
        } catch (AdminException e) {
            LOGGER.debug(e);
        }

        return false;
    }

    /**
     * validate container with given RDN is valid in given domain or not.
     * @param domainName name of the domain
     * @param containerRDN container fqd name
     * @param vdiCtx vdi context with valid credentials
     * @return true if container is valid in provided domain
     */
    public boolean validateContainerFromAD(String domainName, String containerRDN, VDIContext vdiCtx) {

        try {
            DirectoryQueryManager dqm = DirectoryQueryManager.Factory.getInstance();
            return dqm.validateContainer(vdiCtx, domainName, containerRDN);

        } catch (DirectoryQueryException e) {
            throw new EntityNotFoundException("external.ad-domain.ad.container.find.error", null, containerRDN);
        } catch (Exception e) {
            throw new UnexpectedServerException("external.ad-domain.container.validation.unexpected.error", null, e);
        }
    }

    /**
     * validate authenticated Upn against the UPN resolved from the user's SID.
     * @param userName authenticated user name
     * @param userSID user SID
     * @param vdiContext VDI context with valid directory credentials
     */
    public void validateAuthenticatedUpn(String userName, String userSID, VDIContext vdiContext) {

        // Plain logon names skip this check entirely; only UPN-form names are cross-checked
        // against the SID.
        if (!AdminUtils.isAUpn(userName)) {
            return;
        }

        try {
            GetUserInformationFromSid operation = new GetUserInformationFromSid(vdiContext, userSID);
            // The lookup goes through the retry helper, so transient Windows auth failures are
            // retried before the result is read.
            DomainAuthManager.retryWinAuthOperation(vdiContext, operation);
            WinAuthUserInfo resolvedUser = operation.getUserInfo();

            // Both the UPN and the SID must match case-insensitively; a null result is treated as
            // a mismatch rather than a pass.
            if (resolvedUser == null || !RestStringUtils.equalsIgnoreCase(resolvedUser.getLogonUpn(), userName) || !RestStringUtils.equalsIgnoreCase(resolvedUser.getSid(), userSID)) {
                LOGGER.debug("Authenticated UPN {} does not match resolved UPN {} for user SID {}", userName, resolvedUser == null ? null : resolvedUser.getLogonUpn(), userSID);
                throw new InvalidUserCredentialException("auth.user.credential.invalid.error", null);
            }
        } catch (WinAuthException e) {
            // Lookup failures surface as the same invalid-credential error as a mismatch, so the
            // response does not reveal which of the two occurred.
            LOGGER.debug("Unable to resolve authenticated UPN for user {}", userName, e);
            throw new InvalidUserCredentialException("auth.user.credential.invalid.error", null);
        }
    }
}
