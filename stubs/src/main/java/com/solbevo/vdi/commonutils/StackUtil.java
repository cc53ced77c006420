/*
 * Stand-in for the host's stack helper: names the class that called at a given depth.
 */
package com.solbevo.vdi.commonutils;

public final class StackUtil {

    private StackUtil() {
    }

    /** The class name of the stack frame at this depth above the caller of getCallerName (1 = that caller). */
    public static String getCallerName(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return depth < stack.length ? stack[depth].getClassName() : "unknown";
    }
}
