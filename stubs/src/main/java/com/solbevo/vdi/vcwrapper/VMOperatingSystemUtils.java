/*
 * Stand-in for the host: maps vSphere guest ids to the OS ids the admin API uses.
 */
package com.solbevo.vdi.vcwrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class VMOperatingSystemUtils {

    /** Guest id prefixes (checked in order) and the OS id they stand for. */
    private static final Map<String, String> PREFIXES = new LinkedHashMap<>();

    static {
        PREFIXES.put("windows11", "12");
        PREFIXES.put("windows2019srv", "11");
        PREFIXES.put("windows2022srv", "11");
        PREFIXES.put("windows9Server", "9");
        PREFIXES.put("windows8Server", "8");
        PREFIXES.put("windows7Server", "7");
        PREFIXES.put("windows9", "10");
        PREFIXES.put("windows8", "6");
        PREFIXES.put("windows7", "5");
        PREFIXES.put("winLonghorn", "4");
        PREFIXES.put("winNet", "3");
        PREFIXES.put("winVista", "2");
        PREFIXES.put("winXP", "1");
        PREFIXES.put("ubuntu", "103");
        PREFIXES.put("rhel", "101");
        PREFIXES.put("sles", "102");
        PREFIXES.put("centos", "104");
        PREFIXES.put("darwin", "300");
        PREFIXES.put("other", "100");
    }

    public static String getMachineOSVersionInternal(String guestId) {
        if (guestId != null) {
            for (Map.Entry<String, String> e : PREFIXES.entrySet()) {
                if (guestId.startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return "0";
    }

    /** Desktop guests: Windows client versions and Linux. */
    public static boolean isDesktopGuest(String guestId) {
        int os = Integer.parseInt(getMachineOSVersionInternal(guestId));
        return os == 1 || os == 2 || os == 5 || os == 6 || os == 10 || os == 12 || (os >= 100 && os < 200)
                || isServerGuest(guestId);
    }

    /** Server guests that can host RDS farms (Windows Server 2008 R2 and later). */
    public static boolean isServerGuest(String guestId) {
        int os = Integer.parseInt(getMachineOSVersionInternal(guestId));
        return os == 7 || os == 8 || os == 9 || os == 11;
    }
}
