/*
 * Stand-in for the host's Windows account access: finds the users and groups of the AD domain in the
 * directory stand-in (DC=example,DC=com, NetBIOS EXAMPLE) and checks passwords by binding as the user.
 */
package com.solbevo.vdi.common.winauth;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class AdAccounts {

    /** Windows error code of a wrong user name or password. */
    public static final int ERROR_LOGON_FAILURE = 1326;

    private AdAccounts() {
    }

    /** True when the name is the domain's NetBIOS or DNS name (or empty, meaning the default domain). */
    public static boolean isKnownDomain(String domain) {
        return domain == null || domain.isEmpty() || DirectoryServer.AD_NETBIOS_NAME.equalsIgnoreCase(domain)
                || DirectoryServer.AD_DNS_NAME.equalsIgnoreCase(domain);
    }

    /** The user entry for "name", "DOMAIN\name" or "name@dns", or null. */
    public static SearchResultEntry findUser(String name, String domain) {
        String account = name;
        if (account.contains("\\")) {
            domain = account.substring(0, account.indexOf('\\'));
            account = account.substring(account.indexOf('\\') + 1);
        }
        Filter filter;
        if (account.contains("@")) {
            // A name containing "@" is matched on userPrincipalName alone, so neither its suffix
            // nor the domain argument is checked.
            filter = Filter.createEqualityFilter("userPrincipalName", account);
        } else {
            if (!isKnownDomain(domain)) {
                return null;
            }
            filter = Filter.createEqualityFilter("sAMAccountName", account);
        }
        return findOne(filter);
    }

    public static SearchResultEntry findBySid(String sid) {
        return findOne(Filter.createEqualityFilter("objectSid", sidToBytes(sid)));
    }

    private static SearchResultEntry findOne(Filter filter) {
        try {
            List<SearchResultEntry> found = DirectoryServer.get().search(DirectoryServer.AD_BASE_DN, SearchScope.SUB,
                    filter).getSearchEntries();
            // No match, more than one match and a search error all give null.
            return found.size() == 1 ? found.get(0) : null;
        } catch (LDAPException e) {
            return null;
        }
    }

    /** Binds as the entry with the password; throws WinAuthException with ERROR_LOGON_FAILURE when refused. */
    public static void checkPassword(SearchResultEntry user, String password) throws WinAuthException {
        if (user == null || password == null || password.isEmpty()) {
            throw new WinAuthException("unknown user name or bad password", ERROR_LOGON_FAILURE);
        }
        try (LDAPConnection connection = new LDAPConnection("127.0.0.1", DirectoryServer.port())) {
            connection.bind(user.getDN(), password);
        } catch (LDAPException e) {
            // Only INVALID_CREDENTIALS becomes ERROR_LOGON_FAILURE. Any other LDAP failure keeps
            // its message and takes the code 1355.
            if (e.getResultCode() == ResultCode.INVALID_CREDENTIALS) {
                throw new WinAuthException("unknown user name or bad password", ERROR_LOGON_FAILURE);
            }
            throw new WinAuthException(e.getMessage(), 1355);
        }
    }

    public static void setPassword(SearchResultEntry user, String password) throws LDAPException {
        DirectoryServer.get().modify(user.getDN(),
                new com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.REPLACE,
                        "userPassword", password));
    }

    public static String sidOf(SearchResultEntry entry) {
        byte[] sid = entry.getAttributeValueBytes("objectSid");
        return sid == null ? null : sidToString(sid);
    }

    /** The SIDs of the entry and of every group it belongs to (memberOf, followed through nested groups). */
    public static Set<String> sidsOf(SearchResultEntry entry) {
        Set<String> sids = new LinkedHashSet<>();
        List<String> todo = new ArrayList<>();
        todo.add(entry.getDN());
        Set<String> seen = new LinkedHashSet<>();
        while (!todo.isEmpty()) {
            String dn = todo.remove(0);
            // Lower-casing the DNs makes a group cycle, or a DN met again in another case, be read
            // only once.
            if (!seen.add(dn.toLowerCase())) {
                continue;
            }
            try {
                SearchResultEntry e = DirectoryServer.get().getEntry(dn, "objectSid", "memberOf");
                if (e == null) {
                    continue;
                }
                String sid = sidOf(e);
                if (sid != null) {
                    sids.add(sid);
                }
                String[] memberOf = e.getAttributeValues("memberOf");
                if (memberOf != null) {
                    todo.addAll(List.of(memberOf));
                }
                // groups that list this entry as a member
                for (SearchResultEntry g : DirectoryServer.get().search(DirectoryServer.AD_BASE_DN, SearchScope.SUB,
                        Filter.createEqualityFilter("member", dn), "1.1").getSearchEntries()) {
                    todo.add(g.getDN());
                }
            } catch (LDAPException ex) {
                // an entry that cannot be read adds nothing
            }
        }
        return sids;
    }

    public static String sidToString(byte[] sid) {
        // Byte 0 is the revision and byte 1 the count of sub-authorities. Bytes 2 to 7 hold the
        // authority in big-endian order, always written in decimal. Each sub-authority is then
        // four little-endian bytes.
        StringBuilder s = new StringBuilder("S-").append(sid[0] & 0xff).append('-');
        long authority = 0;
        for (int i = 2; i < 8; i++) {
            authority = (authority << 8) | (sid[i] & 0xff);
        }
        s.append(authority);
        for (int i = 0; i < (sid[1] & 0xff); i++) {
            int off = 8 + 4 * i;
            long sub = (sid[off] & 0xffL) | (sid[off + 1] & 0xffL) << 8 | (sid[off + 2] & 0xffL) << 16
                    | (sid[off + 3] & 0xffL) << 24;
            s.append('-').append(sub);
        }
        return s.toString();
    }

    public static byte[] sidToBytes(String sid) {
        String[] parts = sid.split("-");
        // For "S-1-5-21-7" the parts are S, 1, 5, 21 and 7. That gives count 2 and 16 bytes, with
        // b[0]=1, b[1]=2 and b[7]=5, followed by 21 and 7 as four little-endian bytes each.
        int count = parts.length - 3;
        byte[] b = new byte[8 + 4 * count];
        b[0] = (byte) Integer.parseInt(parts[1]);
        b[1] = (byte) count;
        long authority = Long.parseLong(parts[2]);
        for (int i = 7; i >= 2; i--) {
            b[i] = (byte) (authority & 0xff);
            authority >>= 8;
        }
        for (int i = 0; i < count; i++) {
            long sub = Long.parseLong(parts[3 + i]);
            for (int j = 0; j < 4; j++) {
                b[8 + 4 * i + j] = (byte) (sub >> (8 * j));
            }
        }
        return b;
    }
}
