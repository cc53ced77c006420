/*
 * Stand-in for the host's subscription licence update: it trusts no signer, so every licence payload is refused.
 */
package com.solbevo.vdi.common.winauth.license;

import com.solbevo.vdi.common.winauth.WinAuthException;

import java.util.zip.DataFormatException;

import javax.naming.directory.DirContext;

public final class SubscriptionLicenseUtils {

    private SubscriptionLicenseUtils() {
    }

    public static void update(DirContext context, String baseDn, String jwtPayload, boolean originator)
            throws WinAuthException, DataFormatException, KeyUnwrapException, InvalidClusterGuidException,
            InvalidStateException, SignatureVerificationException, KeyNotFoundException {
        throw new SignatureVerificationException("the licence stand-in trusts no licence signer");
    }
}
