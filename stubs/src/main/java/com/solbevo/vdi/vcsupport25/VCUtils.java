/*
 * Stand-in for the host: comparisons of vCenter and ESXi version strings.
 */
package com.solbevo.vdi.vcsupport25;

public class VCUtils {
    /** Compares dotted versions numerically, part by part (missing parts count as 0): 6.7.0 > 6.5 > 6.0.3. */
    public static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? leadingNumber(pa[i]) : 0;
            int y = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /** The number of a hardware version such as vmx-19; -1 when there is none. */
    public static int getVmVersionInt(String version) {
        if (version == null) {
            return -1;
        }
        String digits = version.replaceAll("^\\D*", "");
        return digits.isEmpty() ? -1 : leadingNumber(digits);
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}
