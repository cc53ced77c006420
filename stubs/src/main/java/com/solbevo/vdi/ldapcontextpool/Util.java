/*
 * Stand-in for the host's directory helpers: reads typed values out of JNDI attributes
 * (booleans are "1"/"0" or "true"/"false", name-value pairs are "name=value"), and handles DNs.
 */
package com.solbevo.vdi.ldapcontextpool;

import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.unboundid.util.StaticUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

public final class Util {

    private Util() {
    }

    /** The DN without blanks around its separators. */
    public static String normaliseDN(String dn) {
        return dn == null ? null : dn.trim().replaceAll("\\s*,\\s*", ",").replaceAll("\\s*=\\s*", "=");
    }

    /** The value of the first RDN: "CN=a,OU=b" gives "a". */
    public static String nameFromDn(String dn) {
        if (dn == null) {
            return null;
        }
        String first = dn.split("(?<!\\\\),", 2)[0];
        int eq = first.indexOf('=');
        return eq < 0 ? first.trim() : first.substring(eq + 1).trim();
    }

    /** A generalized time (20250101120000.0Z) or milliseconds since the epoch, in the given zone (UTC when null). */
    public static Calendar stringToCalendar(String value, TimeZone zone) {
        Calendar calendar = Calendar.getInstance(zone == null ? TimeZone.getTimeZone("UTC") : zone);
        if (value == null) {
            return null;
        }
        if (value.matches("\\d{1,13}")) {
            calendar.setTimeInMillis(Long.parseLong(value));
            return calendar;
        }
        try {
            calendar.setTime(StaticUtils.decodeGeneralizedTime(value));
            return calendar;
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a time: " + value, e);
        }
    }

    public static void closeContext(DirContext context, boolean ignored) {
        if (context != null) {
            try {
                context.close();
            } catch (NamingException e) {
                // nothing to do: the connection is gone either way
            }
        }
    }

    /** This server's entry, relative to the local partition. */
    public static String determineServerRdn() {
        return "CN=" + WinAuthUtils.getNetBIOSComputerName() + ",OU=Server,OU=Properties";
    }

    public static String processStringAttr(SearchResult result, String name, boolean ignored) throws NamingException {
        return processStringAttr(result.getAttributes(), null, name, ignored);
    }

    public static String processStringAttr(Attributes attrs, String dn, String name, boolean ignored)
            throws NamingException {
        Attribute attr = attrs == null ? null : attrs.get(name);
        return attr == null || attr.size() == 0 ? null : String.valueOf(attr.get());
    }

    public static List<String> processMultiStringAttr(Attributes attrs, String dn, String name, boolean ignored)
            throws NamingException {
        List<String> values = new ArrayList<>();
        Attribute attr = attrs == null ? null : attrs.get(name);
        if (attr != null) {
            NamingEnumeration<?> all = attr.getAll();
            while (all.hasMore()) {
                values.add(String.valueOf(all.next()));
            }
        }
        return values;
    }

    public static Integer processIntegerAttr(Attributes attrs, String name) throws NamingException {
        String value = processStringAttr(attrs, null, name, false);
        return value == null ? null : Integer.valueOf(value.trim());
    }

    public static Boolean processBooleanAttr(Attributes attrs, String name) throws NamingException {
        String value = processStringAttr(attrs, null, name, false);
        return value == null ? null : parseBoolean(value);
    }

    public static boolean parseBooleanAttr(Attributes attrs, String name, boolean defaultValue) throws NamingException {
        Boolean value = processBooleanAttr(attrs, name);
        return value == null ? defaultValue : value;
    }

    /** The "name=value" values of a multi-valued attribute as a map. */
    public static Map<String, String> processNameValuePairAttr(Attributes attrs, String dn, String name,
            boolean ignored1, boolean ignored2, boolean ignored3) throws NamingException {
        Map<String, String> map = new HashMap<>();
        for (String pair : processMultiStringAttr(attrs, dn, name, false)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map;
    }

    public static int getIntNVP(Map<String, String> map, String name, int defaultValue) {
        String value = map == null ? null : map.get(name);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolNVP(Map<String, String> map, String name, boolean defaultValue) {
        String value = map == null ? null : map.get(name);
        return value == null ? defaultValue : parseBoolean(value);
    }

    static boolean parseBoolean(String value) {
        String v = value.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }
}
