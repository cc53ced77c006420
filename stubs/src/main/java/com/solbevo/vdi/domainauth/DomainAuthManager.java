/*
 * Stand-in for the host: runs Windows account operations, trying again when the domain could not
 * be reached (error 1355, no such domain, or 1722, RPC server unavailable).
 */
package com.solbevo.vdi.domainauth;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.domainauth.winauthutils.GetUserInformationFromSid;

public final class DomainAuthManager {

    private static final int ATTEMPTS = 3;

    private DomainAuthManager() {
    }

    public static void retryWinAuthOperation(VDIContext vdiContext, GetUserInformationFromSid operation)
            throws WinAuthException {
        for (int attempt = 1; ; attempt++) {
            try {
                operation.execute();
                return;
            } catch (WinAuthException e) {
                boolean transientError = e.getErrorCode() == 1355 || e.getErrorCode() == 1722;
                if (!transientError || attempt >= ATTEMPTS) {
                    throw e;
                }
            }
        }
    }
}
