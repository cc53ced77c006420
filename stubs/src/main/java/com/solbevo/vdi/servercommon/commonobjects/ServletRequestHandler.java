/*
 * Stand-in for the host's request helper: records the path of gateways a request came through
 * (the X-Forwarded-For chain, then the direct peer) in the request attribute "euc.gateway.path".
 */
package com.solbevo.vdi.servercommon.commonobjects;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

public final class ServletRequestHandler {

    private ServletRequestHandler() {
    }

    public static void handleGatewayHeaders(HttpServletRequest request, boolean ignored) {
        List<String> path = new ArrayList<>();
        String forwarded = request.getHeader("X-Forwarded-For");
        if (forwarded != null) {
            for (String hop : forwarded.split(",")) {
                if (!hop.isBlank()) {
                    path.add(hop.trim());
                }
            }
        }
        path.add(request.getRemoteAddr());
        request.setAttribute("euc.gateway.path", path);
    }
}
