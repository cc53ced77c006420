/*
 * Stand-in for the host's machine naming pattern check. A pattern is letters, digits and hyphens
 * with at most one number token, {n} or {n:fixed=K}; without a token the number is appended.
 * The names must be able to number every machine (K digits give 10^K - 1 names) and, except for
 * a Linux machine, fit the 15 characters of a Windows computer name.
 */
package com.solbevo.vdi.commonutils.vmnameparser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VmNameTemplateParser {

    private static final int MAX_WINDOWS_NAME = 15;
    private static final Pattern TOKEN = Pattern.compile("\\{n(?::fixed=(\\d+))?}");

    public void isValidVmName(String pattern, String operatingSystem, int maxNumberOfMachines)
            throws VmNameTemplateException {
        if (pattern == null || pattern.isBlank()) {
            throw new VmNameTemplateException("The naming pattern is empty.");
        }
        Matcher token = TOKEN.matcher(pattern);
        int tokens = 0;
        Integer fixed = null;
        while (token.find()) {
            tokens++;
            fixed = token.group(1) == null ? null : Integer.valueOf(token.group(1));
        }
        if (tokens > 1) {
            throw new VmNameTemplateException("The naming pattern has more than one number token.");
        }
        String rest = TOKEN.matcher(pattern).replaceAll("");
        if (!rest.matches("[A-Za-z0-9-]*")) {
            throw new VmNameTemplateException("The naming pattern may hold only letters, digits, hyphens and one {n} token.");
        }
        int digits = Integer.toString(Math.max(maxNumberOfMachines, 1)).length();
        if (fixed != null) {
            if (fixed < 1 || Math.pow(10, fixed) - 1 < maxNumberOfMachines) {
                throw new VmNameTemplateException("{n:fixed=" + fixed + "} cannot number " + maxNumberOfMachines + " machines.");
            }
            digits = fixed;
        }
        boolean linux = operatingSystem != null && operatingSystem.toUpperCase().contains("LINUX");
        if (!linux && rest.length() + digits > MAX_WINDOWS_NAME) {
            throw new VmNameTemplateException("The machine names would be longer than " + MAX_WINDOWS_NAME + " characters.");
        }
    }
}
