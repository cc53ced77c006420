/*
 * Stand-in for the host's JWT helpers: the name this server signs tokens with.
 */
package com.solbevo.vdi.sso.service.impl;

import com.solbevo.vdi.common.winauth.WinAuthUtils;

public final class CommonJwtUtil {

    private CommonJwtUtil() {
    }

    public static String getComputerName() {
        return WinAuthUtils.getNetBIOSComputerName();
    }
}
