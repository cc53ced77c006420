/*
 * Stand-in for the host's store of subscription licence data keys: it unwraps no key, so every key is refused.
 */
package com.solbevo.vdi.common.winauth.license;

import com.solbevo.vdi.common.winauth.WinAuthException;

import java.util.zip.DataFormatException;

import javax.naming.directory.DirContext;

public final class SubscriptionLicenseDataKeyUtils {

    private SubscriptionLicenseDataKeyUtils() {
    }

    public static void addKeyBlob(DirContext context, String baseDn, String keyData)
            throws WinAuthException, DataFormatException, KeyUnwrapException {
        throw new KeyUnwrapException("the licence stand-in unwraps no data key");
    }
}
