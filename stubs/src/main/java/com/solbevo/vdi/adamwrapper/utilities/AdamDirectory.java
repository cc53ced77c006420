/*
 * Stand-in for the host: the directory access that the adamwrapper stand-in shares. Reads and writes
 * entries of the in-process directory (DirectoryServer) through UnboundID's in-memory API.
 */
package com.solbevo.vdi.adamwrapper.utilities;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMObjectAlreadyExistsException;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMObjectNotFoundException;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.DeleteRequest;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.controls.SubtreeDeleteRequestControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AdamDirectory {

    public static final String LOCAL = DirectoryServer.LOCAL_BASE_DN;
    public static final String GLOBAL = DirectoryServer.GLOBAL_BASE_DN;

    private AdamDirectory() {
    }

    /** "CN=value,parent" with the value escaped. */
    public static String child(String attr, String value, String parent) {
        return new RDN(attr, value).toString() + "," + parent;
    }

    public static Entry read(String dn) throws ADAMServerException {
        try {
            return DirectoryServer.get().getEntry(dn);
        } catch (LDAPException e) {
            throw new ADAMServerException(e.getResultCode().intValue(), e.getMessage());
        }
    }

    public static Entry require(String dn) throws ADAMServerException {
        Entry e = read(dn);
        if (e == null) {
            throw new ADAMObjectNotFoundException("no such object: " + dn);
        }
        return e;
    }

    public static List<SearchResultEntry> search(String base, SearchScope scope, Filter filter) throws ADAMServerException {
        try {
            if (DirectoryServer.get().getEntry(base) == null) {
                return new ArrayList<>();
            }
            return new ArrayList<>(DirectoryServer.get().search(base, scope, filter).getSearchEntries());
        } catch (LDAPException e) {
            throw new ADAMServerException(e.getResultCode().intValue(), e.getMessage());
        }
    }

    public static List<SearchResultEntry> children(String base) throws ADAMServerException {
        return search(base, SearchScope.ONE, Filter.createPresenceFilter("objectClass"));
    }

    /** Adds the entry (with a new objectGUID), creating missing OU/CN parents inside a partition. */
    public static void add(Entry entry) throws ADAMServerException {
        try {
            if (DirectoryServer.get().getEntry(entry.getDN()) != null) {
                throw new ADAMObjectAlreadyExistsException("object already exists: " + entry.getDN());
            }
            ensureParents(entry.getParsedDN().getParent());
            DirectoryServer.get().add(withGuid(entry));
        } catch (LDAPException e) {
            throw new ADAMServerException(e.getResultCode().intValue(), e.getMessage());
        }
    }

    private static void ensureParents(DN dn) throws LDAPException {
        if (dn == null || dn.isNullDN() || DirectoryServer.get().getEntry(dn.toString()) != null) {
            return;
        }
        ensureParents(dn.getParent());
        RDN rdn = dn.getRDN();
        String attr = rdn.getAttributeNames()[0];
        Entry e = new Entry(dn);
        e.addAttribute("objectClass", "top", "ou".equalsIgnoreCase(attr) ? "organizationalUnit" : "container");
        e.addAttribute(attr, rdn.getAttributeValues()[0]);
        DirectoryServer.get().add(withGuid(e));
    }

    /** Direct adds bypass the server's request interceptors, so the objectGUID is set here. */
    private static Entry withGuid(Entry e) {
        if (!e.hasAttribute("objectGUID")) {
            e.addAttribute("objectGUID", ObjectGuidTransform.toBytes(UUID.randomUUID().toString()));
        }
        return e;
    }

    /** Replaces each named attribute: a null or empty value removes it. */
    public static void replace(String dn, Map<String, Object> attrs) throws ADAMServerException {
        List<Modification> mods = new ArrayList<>();
        for (Map.Entry<String, Object> a : attrs.entrySet()) {
            mods.add(new Modification(ModificationType.REPLACE, a.getKey(), values(a.getValue())));
        }
        modify(dn, mods);
    }

    public static void modify(String dn, List<Modification> mods) throws ADAMServerException {
        try {
            if (DirectoryServer.get().getEntry(dn) == null) {
                throw new ADAMObjectNotFoundException("no such object: " + dn);
            }
            if (!mods.isEmpty()) {
                DirectoryServer.get().modify(dn, mods);
            }
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.ATTRIBUTE_OR_VALUE_EXISTS || e.getResultCode() == ResultCode.NO_SUCH_ATTRIBUTE) {
                return;
            }
            throw new ADAMServerException(e.getResultCode().intValue(), e.getMessage());
        }
    }

    /** Deletes the entry and everything below it. */
    public static void delete(String dn) throws ADAMServerException {
        try {
            if (DirectoryServer.get().getEntry(dn) == null) {
                throw new ADAMObjectNotFoundException("no such object: " + dn);
            }
            DeleteRequest request = new DeleteRequest(dn);
            request.addControl(new SubtreeDeleteRequestControl());
            DirectoryServer.get().delete(request);
        } catch (LDAPException e) {
            throw new ADAMServerException(e.getResultCode().intValue(), e.getMessage());
        }
    }

    /** A new entry with the given object class and attributes (null values left out). */
    public static Entry newEntry(String dn, String objectClass, Map<String, Object> attrs) {
        Entry e = new Entry(dn);
        e.addAttribute("objectClass", "top", objectClass);
        try {
            RDN rdn = new DN(dn).getRDN();
            e.addAttribute(rdn.getAttributeNames()[0], rdn.getAttributeValues()[0]);
        } catch (LDAPException ex) {
            throw new IllegalArgumentException(dn, ex);
        }
        for (Map.Entry<String, Object> a : attrs.entrySet()) {
            String[] v = values(a.getValue());
            if (v.length > 0) {
                e.addAttribute(a.getKey(), v);
            }
        }
        return e;
    }

    public static String rdnValue(String dn) {
        try {
            return new DN(dn).getRDN().getAttributeValues()[0];
        } catch (LDAPException e) {
            return null;
        }
    }

    public static String parent(String dn) {
        try {
            DN parent = new DN(dn).getParent();
            return parent == null ? null : parent.toString();
        } catch (LDAPException e) {
            return null;
        }
    }

    public static boolean sameDn(String a, String b) {
        try {
            return a != null && b != null && new DN(a).equals(new DN(b));
        } catch (LDAPException e) {
            return a.equalsIgnoreCase(b);
        }
    }

    private static String[] values(Object v) {
        if (v == null) {
            return new String[0];
        }
        if (v instanceof Collection) {
            List<String> out = new ArrayList<>();
            for (Object o : (Collection<?>) v) {
                if (o != null) {
                    out.add(o.toString());
                }
            }
            return out.toArray(new String[0]);
        }
        if (v instanceof Boolean) {
            return new String[] {((Boolean) v) ? "1" : "0"};
        }
        String s = v.toString();
        return s.isEmpty() ? new String[0] : new String[] {s};
    }

    public static String str(Entry e, String attr) {
        return e.getAttributeValue(attr);
    }

    public static List<String> strs(Entry e, String attr) {
        String[] v = e.getAttributeValues(attr);
        List<String> out = new ArrayList<>();
        if (v != null) {
            for (String s : v) {
                out.add(s);
            }
        }
        return out;
    }

    public static Integer integer(Entry e, String attr) {
        String v = e.getAttributeValue(attr);
        try {
            return v == null ? null : Integer.valueOf(v.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public static int integer(Entry e, String attr, int dflt) {
        Integer v = integer(e, attr);
        return v == null ? dflt : v;
    }

    public static boolean bool(Entry e, String attr) {
        String v = e.getAttributeValue(attr);
        return v != null && ("1".equals(v.trim()) || "true".equalsIgnoreCase(v.trim()));
    }

    public static Boolean boolObj(Entry e, String attr) {
        return e.getAttributeValue(attr) == null ? null : bool(e, attr);
    }

    /** A generalized-time attribute (createTimestamp...) in milliseconds, or null. */
    public static Long time(Entry e, String attr) {
        try {
            String v = e.getAttributeValue(attr);
            return v == null ? null : com.unboundid.util.StaticUtils.decodeGeneralizedTime(v).getTime();
        } catch (java.text.ParseException ex) {
            return null;
        }
    }

    /** The entry's objectGUID in the form every stand-in shares. */
    public static String guid(Entry e) {
        return ObjectGuidTransform.toString(e.getAttributeValueBytes("objectGUID"));
    }

    /** The entry below base whose objectGUID has the given string form, or null. */
    public static SearchResultEntry byGuid(String base, String guid) throws ADAMServerException {
        byte[] bytes = guid == null ? null : ObjectGuidTransform.toBytes(guid.trim());
        if (bytes == null) {
            return null;
        }
        List<SearchResultEntry> found = search(base, SearchScope.SUB, Filter.createEqualityFilter("objectGUID", bytes));
        return found.isEmpty() ? null : found.get(0);
    }
}
