/*
 * Stand-in for the host's Windows helpers: the computer's name (system property vdi.server.name,
 * default CS1), and lookups of the AD domain's accounts in the directory stand-in.
 */
package com.solbevo.vdi.common.winauth;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.HashMap;
import java.util.Map;

public final class WinAuthUtils {

    private WinAuthUtils() {
    }

    public static String getNetBIOSComputerName() {
        return System.getProperty("vdi.server.name", "CS1");
    }

    public static Map<String, String> getDnsDomainNameToNetbiosMap() {
        Map<String, String> map = new HashMap<>();
        map.put(DirectoryServer.AD_DNS_NAME, DirectoryServer.AD_NETBIOS_NAME);
        return map;
    }

    /** NTLM stays allowed on the stand-in. */
    public static boolean restrictReceivingNTLM() throws WinAuthException {
        return false;
    }

    public static String upnToSID(String upn) throws WinAuthException {
        SearchResultEntry user = AdAccounts.findUser(upn, null);
        if (user == null) {
            throw new WinAuthException("no account for " + upn, 1332);
        }
        return AdAccounts.sidOf(user);
    }

    public static WinAuthUserInfo getUserInformationFromSid(String sid) throws WinAuthException {
        SearchResultEntry user = AdAccounts.findBySid(sid);
        if (user == null) {
            throw new WinAuthException("no account for " + sid, 1332);
        }
        return new WinAuthUserInfo(DirectoryServer.AD_NETBIOS_NAME, user.getAttributeValue("sAMAccountName"),
                user.getAttributeValue("userPrincipalName"), AdAccounts.sidOf(user));
    }
}
