/*
 * Stand-in for the host: the adamwrapper's helpers (GUID and certificate forms, name-value and URL
 * parsing, member values, the delay after failed logons, foreign security principal entries).
 */
package com.solbevo.vdi.adamwrapper.utilities;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMConnectionFailedException;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.SecurityPrincipal;
import com.solbevo.vdi.common.admin.AdminException;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.unboundid.ldap.sdk.Entry;
import org.apache.commons.lang3.StringUtils;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URL;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Utility {

    /** Container of the local foreign security principals (one CN=<SID> entry per AD user or group). */
    public static final String LOCAL_FSP_CONTAINER = "CN=ForeignSecurityPrincipals," + AdamDirectory.LOCAL;

    /** Container of the global foreign security principals. */
    public static final String GLOBAL_FSP_CONTAINER = "CN=ForeignSecurityPrincipals," + AdamDirectory.GLOBAL;

    /** Longest delay added after failed logons, in milliseconds. */
    private static final long MAX_LOGON_DELAY_MS = 2000L;

    private Utility() {
    }

    public static String allocGUID() {
        return UUID.randomUUID().toString();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Compares two strings, nulls first. */
    public static int compare(String a, String b, boolean ignoreCase) {
        return ignoreCase ? StringUtils.compareIgnoreCase(a, b) : StringUtils.compare(a, b);
    }

    // ---- GUID forms: RFC 4122 "xxxxxxxx-xxxx-...", braced "{...}", hex (32 digits of the 16 bytes).

    public static String convertGuidToRFC4122Form(String guid) {
        return guid == null ? null : guid.replace("{", "").replace("}", "").trim().toLowerCase();
    }

    /** The hex form of an RFC 4122 or braced GUID, or null if it is not one. */
    public static String convertGuidToHexForm(String guid) {
        byte[] b = ObjectGuidTransform.toBytes(convertGuidToRFC4122Form(guid));
        return b == null ? null : HexFormat.of().formatHex(b);
    }

    public static String convertHexGuidToRFC4122Format(String hex) {
        if (hex == null) {
            return null;
        }
        String h = hex.replace("\\", "");
        return h.length() != 32 ? null : ObjectGuidTransform.toString(ObjectGuidTransform.toBytes(h));
    }

    // ---- certificates

    public static X509Certificate convertBase64PemToX509Certificate(String pem) throws CertificateException {
        if (pem == null) {
            throw new CertificateException("no certificate");
        }
        String body = pem.replaceAll("-----(BEGIN|END) CERTIFICATE-----", "").replaceAll("\\s", "");
        byte[] der = Base64.getDecoder().decode(body);
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    public static String convertX509CertificateToBase64Pem(X509Certificate certificate) throws CertificateEncodingException {
        String body = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(certificate.getEncoded());
        return "-----BEGIN CERTIFICATE-----\n" + body + "\n-----END CERTIFICATE-----";
    }

    // ---- name-value pairs

    /** "name=value" entries as a map (later names win). */
    public static Map<String, String> getMapFromNVPs(List<String> nvps) {
        Map<String, String> out = new HashMap<>();
        if (nvps != null) {
            for (String nvp : nvps) {
                int eq = nvp == null ? -1 : nvp.indexOf('=');
                if (eq > 0) {
                    out.put(nvp.substring(0, eq).trim(), nvp.substring(eq + 1).trim());
                }
            }
        }
        return out;
    }

    /** "key=value;key=value" (';' or ',' separated; a backslash escapes) as a map, in order. */
    public static Map<String, String> parseKeyValuePairs(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null) {
            return out;
        }
        for (String part : splitUnescaped(s, ";,")) {
            int eq = indexOfUnescaped(part, '=');
            if (eq > 0) {
                out.put(unescape(part.substring(0, eq)).trim(), unescape(part.substring(eq + 1)).trim());
            }
        }
        return out;
    }

    /** A network attribute of a cloud pool ("network_id=...;name=...;..."). */
    public static Map<String, String> parseNetworkAttribute(String s) {
        return parseKeyValuePairs(s);
    }

    /** Splits a DN-like string at commas not escaped by a backslash. */
    public static String[] splitByUnescapedComma(String s) {
        return splitUnescaped(s, ",").toArray(new String[0]);
    }

    private static List<String> splitUnescaped(String s, String separators) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                cur.append(c).append(s.charAt(++i));
            } else if (separators.indexOf(c) >= 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            } else {
                cur.append(c);
            }
        }
        out.add(cur.toString());
        return out;
    }

    private static int indexOfUnescaped(String s, char c) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\\') {
                i++;
            } else if (s.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }

    private static String unescape(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }

    /** The provider's URL; a bare host name gets https. Null if unusable. */
    public static URL parseUrl(String url, String providerType) {
        if (isBlank(url)) {
            return null;
        }
        try {
            String u = url.contains("://") ? url : "https://" + url;
            return new URI(u.trim()).toURL();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- members and foreign security principals

    /** The member value that names a user or group by SID. */
    public static String buildMemberAttribute(String sid) {
        return "<SID=" + sid + ">";
    }

    /** Removes a replication conflict suffix ("\0ACNF:<guid>") from a name. */
    public static String cleanseConflict(String name) {
        if (name == null) {
            return null;
        }
        int i = name.indexOf("\\0ACNF:");
        if (i < 0) {
            i = name.indexOf("\nCNF:");
        }
        return i < 0 ? name : name.substring(0, i);
    }

    /** Entra ID (cloud) SIDs start with S-1-12-1-. */
    public static boolean isEntraIdSid(String sid) {
        return sid != null && sid.toUpperCase().startsWith("S-1-12-1-");
    }

    /** The AD user "DOMAIN\name" (or "name", "name@dns"), or null. */
    public static SecurityPrincipal findUser(String name, VDIContext ctx) {
        return DirectoryQueryManager.Factory.getInstance().findPrincipalByName(name);
    }

    /**
     * Writes (or refreshes) the local foreign security principal of an AD user or group: CN=<SID>
     * with the principal's details in description as KEY=VALUE values.
     */
    public static void updateLocalFsp(VDIContext ctx, String sid) throws AdminException {
        SecurityPrincipal p = DirectoryQueryManager.Factory.getInstance().findPrincipalBySid(sid);
        if (p == null) {
            throw new AdminException("no user or group with SID " + sid);
        }
        List<String> description = new ArrayList<>();
        put(description, "CN", p.getCn());
        put(description, "DISPLAYNAME", p.getDisplayName());
        put(description, "DOMAIN", p.getDomain());
        put(description, "DISTINGUISHEDNAME", p.getDistinguishedName());
        put(description, "OBJECTGUID", convertGuidToHexForm(p.getFormattedObjectGuid()));
        put(description, "GIVENNAME", p.getGivenName());
        put(description, "SN", p.getSn());
        put(description, "EMAIL", p.getEmail());
        put(description, "USERPRINCIPALNAME", p.getUserPrincipalName());
        put(description, p.isGroup() ? "GROUP" : "USER", p.getLoginName());
        Map<String, Object> attrs = new LinkedHashMap<>();
        attrs.put("description", description);
        String dn = AdamDirectory.child("CN", sid, LOCAL_FSP_CONTAINER);
        try {
            if (AdamDirectory.read(dn) == null) {
                Entry e = AdamDirectory.newEntry(dn, "foreignSecurityPrincipal", attrs);
                AdamDirectory.add(e);
            } else {
                AdamDirectory.replace(dn, attrs);
            }
        } catch (ADAMServerException e) {
            throw new AdminException(e.getMessage(), e);
        }
    }

    /**
     * Adds the global foreign security principal CN=<SID> of each member named by SID ("S-1-..." or
     * "<SID=...>") that has none yet, as the directory does when a SID becomes a member of a global entry.
     */
    public static void addGlobalFsps(Collection<String> members) throws ADAMServerException {
        for (String m : members) {
            String sid = m.startsWith("<SID=") && m.endsWith(">") ? m.substring(5, m.length() - 1) : m;
            String dn = AdamDirectory.child("CN", sid, GLOBAL_FSP_CONTAINER);
            if (sid.toUpperCase().startsWith("S-1-") && AdamDirectory.read(dn) == null) {
                AdamDirectory.add(AdamDirectory.newEntry(dn, "foreignSecurityPrincipal", new LinkedHashMap<>()));
            }
        }
    }

    private static void put(List<String> values, String key, String value) {
        if (value != null) {
            values.add(key + "=" + value);
        }
    }

    // ---- failed logons

    /** Waits a little longer after each failed logon, so that guessing passwords is slow. */
    public static void delayForFailedLogon(int failCount, long timeTakenMs) {
        long delay = Math.min(MAX_LOGON_DELAY_MS, 250L * Math.max(0, failCount)) - Math.max(0, timeTakenMs);
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * When the exception says the user name or password was wrong, delays (see delayForFailedLogon)
     * and returns true; otherwise returns false at once.
     */
    public static boolean handleDelayDueToAuthFailure(Exception e, int failCount, long startTime) {
        boolean authFailure = (e instanceof ADAMConnectionFailedException
                && ((ADAMConnectionFailedException) e).getErrorCode() == ADAMServerException.INVALID_CREDENTIALS)
                || (e instanceof WinAuthException
                && ADAMServerException.convertWinAuthCodeToErrorCode(((WinAuthException) e).getErrorCode())
                        == ADAMServerException.INVALID_CREDENTIALS);
        if (authFailure) {
            long taken = startTime > 0 ? (System.nanoTime() - startTime) / 1_000_000L : 0L;
            delayForFailedLogon(failCount, taken);
        }
        return authFailure;
    }
}
