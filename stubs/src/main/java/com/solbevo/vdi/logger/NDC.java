/*
 * Stand-in for the host's nested diagnostic context: keeps the request id of the current thread
 * in SLF4J's MDC under the key "ndc", so log patterns can show it.
 */
package com.solbevo.vdi.logger;

import org.slf4j.MDC;

public final class NDC {

    private NDC() {
    }

    public static void push(String context) {
        MDC.put("ndc", context);
    }

    public static void remove() {
        MDC.remove("ndc");
    }
}
