/*
 * Stand-in for the host: queries of the AD domain that the directory holds (DC=example,DC=com):
 * users and groups by SID, name or other attributes, group membership (from the groups' member
 * values, nested groups followed), computers, and the container tree. Names and text are matched
 * in memory, ignoring case. A query of an unknown domain or a missing container fails with error
 * code 1 (nothing found).
 */
package com.solbevo.vdi.adamwrapper.ad;

import com.solbevo.vdi.adamwrapper.exceptions.DirectoryQueryException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdComputer;
import com.solbevo.vdi.adamwrapper.objects.DirectoryQueryParams;
import com.solbevo.vdi.adamwrapper.objects.DirectoryQueryParams.MatchType;
import com.solbevo.vdi.adamwrapper.objects.QueryResult;
import com.solbevo.vdi.adamwrapper.objects.SecurityPrincipal;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.common.winauth.AdAccounts;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DirectoryQueryManager {

    /** The container new computer accounts go to. */
    private static final String DEFAULT_COMPUTER_CONTAINER = "CN=Computers";

    public static final class Factory {
        private static final DirectoryQueryManager INSTANCE = new DirectoryQueryManager();

        private Factory() {
        }

        public static DirectoryQueryManager getInstance() {
            return INSTANCE;
        }
    }

    // ---- domains

    /** The domain of the directory (its SID is that of its principals without their RID). */
    public List<DomainInfo> getKnownDomains() {
        return List.of(new DomainInfo(DirectoryServer.AD_DNS_NAME, DirectoryServer.AD_NETBIOS_NAME, domainSid(),
                DomainInfo.DomainType.Primary));
    }

    public DomainInfo getDomainInfoByNetbiosOrDnsName(String name) {
        for (DomainInfo d : getKnownDomains()) {
            if (d.isNamed(name)) {
                return d;
            }
        }
        return null;
    }

    /** NetBIOS name to DNS name of every known domain. */
    public Map<String, String> getTrustedNetBIOSDomainDnsMap() {
        Map<String, String> out = new HashMap<>();
        for (DomainInfo d : getKnownDomains()) {
            out.put(d.getNetBiosName(), d.getDnsName());
        }
        return out;
    }

    private static String domainSid() {
        for (SearchResultEntry e : search(DirectoryServer.AD_BASE_DN, Filter.createPresenceFilter("objectSid"))) {
            String sid = sidOf(e);
            if (sid != null && sid.startsWith("S-1-5-21-")) {
                return sid.substring(0, sid.lastIndexOf('-'));
            }
        }
        return null;
    }

    // ---- users and groups

    public SecurityPrincipal getPrincipalById(String sid, VDIContext ctx) throws DirectoryQueryException {
        return findPrincipalBySid(sid);
    }

    public SecurityPrincipal findPrincipalBySid(String sid) {
        Entry e = entryBySid(sid);
        return e == null || isComputer(e) ? null : toPrincipal(e, new SecurityPrincipal());
    }

    /** The user or group "DOMAIN\name", "name@dns" or "name", or null. */
    public SecurityPrincipal findPrincipalByName(String name) {
        Entry e = name == null ? null : AdAccounts.findUser(name, null);
        return e == null ? null : toPrincipal(e, new SecurityPrincipal());
    }

    /** The members of the group (nested groups followed when recursive); empty for a user. */
    public List<SecurityPrincipal> getMemberList(String sid, boolean recursive, VDIContext ctx) throws DirectoryQueryException {
        Entry group = requireBySid(sid);
        List<SecurityPrincipal> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        collectMembers(group, recursive, seen, out);
        return out;
    }

    private void collectMembers(Entry group, boolean recursive, Set<String> seen, List<SecurityPrincipal> out) {
        for (String memberDn : AdamDirectory.strs(group, "member")) {
            Entry m = read(memberDn);
            if (m == null || !seen.add(m.getDN().toLowerCase())) {
                continue;
            }
            out.add(toPrincipal(m, isComputer(m) ? new AdComputer() : new SecurityPrincipal()));
            if (recursive && isGroup(m)) {
                collectMembers(m, true, seen, out);
            }
        }
    }

    /** The SIDs of the groups the principal is a member of (their groups too when recursive). */
    public List<String> getBelongsToList(String sid, boolean recursive, VDIContext ctx) throws DirectoryQueryException {
        List<String> out = new ArrayList<>();
        for (Entry g : groupsOf(requireBySid(sid), recursive)) {
            out.add(sidOf(g));
        }
        return out;
    }

    /** The objectGUIDs of every group the principal belongs to, nested groups included. */
    public String[] getGuidsOfBelongsToList(String sid, VDIContext ctx) throws DirectoryQueryException {
        List<String> out = new ArrayList<>();
        for (Entry g : groupsOf(requireBySid(sid), true)) {
            out.add(AdamDirectory.guid(g));
        }
        return out.toArray(new String[0]);
    }

    private List<Entry> groupsOf(Entry principal, boolean recursive) {
        List<Entry> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        List<String> todo = new ArrayList<>(List.of(principal.getDN()));
        while (!todo.isEmpty()) {
            String dn = todo.remove(0);
            for (SearchResultEntry g : search(DirectoryServer.AD_BASE_DN, Filter.createEqualityFilter("member", dn))) {
                if (seen.add(g.getDN().toLowerCase())) {
                    out.add(g);
                    if (recursive) {
                        todo.add(g.getDN());
                    }
                }
            }
        }
        return out;
    }

    /**
     * Adds the users and groups that match the parameters to principals, at most
     * maxPrincipalsToReturn of them (0: all); true when more matched than were added.
     */
    public boolean QueryDirectory(DirectoryQueryParams params, List<SecurityPrincipal> principals, VDIContext ctx)
            throws DirectoryQueryException {
        List<SecurityPrincipal> found = new ArrayList<>();
        if (inLocations(params.getLocations())) {
            for (SearchResultEntry e : search(DirectoryServer.AD_BASE_DN, Filter.createPresenceFilter("objectSid"))) {
                boolean user = isUser(e);
                boolean group = isGroup(e);
                if ((user && params.isIncludeUsers()) || (group && params.isIncludeGroups())) {
                    SecurityPrincipal p = toPrincipal(e, new SecurityPrincipal());
                    if (matches(params, p)) {
                        found.add(p);
                    }
                }
            }
        }
        if (params.isSortResultsEnabled()) {
            found.sort(SecurityPrincipal.NAME_COMPARATOR);
        }
        int max = params.getMaxPrincipalsToReturn();
        boolean hasMore = max > 0 && found.size() > max;
        principals.addAll(hasMore ? found.subList(0, max) : found);
        return hasMore;
    }

    /** The computer accounts that match the parameters (SIDs, name, GUID, domains). */
    public QueryResult<AdComputer> queryComputers(DirectoryQueryParams params, VDIContext ctx) throws DirectoryQueryException {
        List<AdComputer> found = new ArrayList<>();
        if (inLocations(params.getLocations())) {
            for (SearchResultEntry e : search(DirectoryServer.AD_BASE_DN, Filter.createEqualityFilter("objectClass", "computer"))) {
                AdComputer c = toComputer(e);
                if (matches(params, c)) {
                    found.add(c);
                }
            }
        }
        int max = params.getMaxPrincipalsToReturn();
        boolean hasMore = max > 0 && found.size() > max;
        return new QueryResult<>(hasMore ? new ArrayList<>(found.subList(0, max)) : found, hasMore);
    }

    private boolean inLocations(Set<String> locations) {
        if (locations == null || locations.isEmpty()) {
            return true;
        }
        for (String l : locations) {
            if (getDomainInfoByNetbiosOrDnsName(l) != null) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(DirectoryQueryParams q, SecurityPrincipal p) {
        if (q.getSidsToMatch() != null && !q.getSidsToMatch().isEmpty() && !containsIgnoreCase(q.getSidsToMatch(), p.getId())) {
            return false;
        }
        String guidHex = Utility.convertGuidToHexForm(p.getFormattedObjectGuid());
        return (matches(q.getNameMatch(), q.getNameMatchType(), p.getLoginName())
                        || matches(q.getNameMatch(), q.getNameMatchType(), p.getCn())
                        || matches(q.getNameMatch(), q.getNameMatchType(), p.getUserDisplayName()))
                && matches(q.getDescriptionMatch(), q.getDescriptionMatchType(), p.getDescription())
                && matches(q.getPhoneMatch(), q.getPhoneMatchType(), p.getTelephoneNumber())
                && matches(q.getEmailMatch(), q.getEmailMatchType(), p.getEmail())
                && matches(q.getUpnMatch(), q.getUpnMatchType(), p.getUserPrincipalName())
                && (matches(q.getGuidMatch(), q.getGuidMatchType(), guidHex)
                        || matches(q.getGuidMatch(), q.getGuidMatchType(), p.getFormattedObjectGuid()));
    }

    /** A blank pattern matches everything. */
    private static boolean matches(String pattern, MatchType type, String value) {
        if (pattern == null || pattern.isEmpty()) {
            return true;
        }
        if (value == null) {
            return false;
        }
        String p = pattern.toLowerCase();
        String v = value.toLowerCase();
        if (type == MatchType.Exact) {
            return v.equals(p);
        }
        return type == MatchType.AtStart ? v.startsWith(p) : v.contains(p);
    }

    private static boolean containsIgnoreCase(Set<String> set, String value) {
        for (String s : set) {
            if (s != null && s.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- containers

    /** The whole container tree of the domain, under a root with a blank RDN. */
    public ADContainer getContainerTree(VDIContext ctx, String dnsName) throws DirectoryQueryException {
        return tree(domainDn(dnsName), "", true);
    }

    /** The containers whose name holds the given text, each with its subtree, under a blank root. */
    public ADContainer getContainerTree(VDIContext ctx, String dnsName, String containerName) throws DirectoryQueryException {
        String base = domainDn(dnsName);
        ADContainer root = new ADContainer("");
        String wanted = containerName == null ? "" : containerName.toLowerCase();
        for (SearchResultEntry e : containers(base, SearchScope.SUB)) {
            String name = AdamDirectory.rdnValue(e.getDN());
            if (name != null && name.toLowerCase().contains(wanted)) {
                root.addChild(tree(e.getDN(), relative(e.getDN(), base), true));
            }
        }
        if (root.getChildren().length == 0) {
            throw notFound("no container named like " + containerName);
        }
        return root;
    }

    /** The container at the RDN with its direct children, or its whole subtree. */
    public ADContainer getContainerTreeForRDN(VDIContext ctx, String dnsName, String rdn, boolean subTree)
            throws DirectoryQueryException {
        String base = domainDn(dnsName);
        String dn = containerDn(base, rdn);
        return tree(dn, relative(dn, base), subTree);
    }

    public ADContainer getContainerInfo(VDIContext ctx, String dnsName, String rdn) throws DirectoryQueryException {
        String base = domainDn(dnsName);
        String dn = containerDn(base, rdn);
        return new ADContainer(relative(dn, base));
    }

    public ADContainer getDefaultADContainerInfo(VDIContext ctx, String dnsName) throws DirectoryQueryException {
        return getContainerInfo(ctx, dnsName, DEFAULT_COMPUTER_CONTAINER);
    }

    public boolean validateContainer(VDIContext ctx, String domainName, String rdn) throws DirectoryQueryException {
        try {
            getContainerInfo(ctx, domainName, rdn);
            return true;
        } catch (DirectoryQueryException e) {
            if (e.getErrorCode() == DirectoryQueryException.NOT_FOUND) {
                return false;
            }
            throw e;
        }
    }

    private ADContainer tree(String dn, String rdn, boolean recurse) {
        ADContainer node = new ADContainer(rdn);
        String base = DirectoryServer.AD_BASE_DN;
        for (SearchResultEntry e : containers(dn, SearchScope.ONE)) {
            node.addChild(recurse ? tree(e.getDN(), relative(e.getDN(), base), true) : new ADContainer(relative(e.getDN(), base)));
        }
        return node;
    }

    private String domainDn(String dnsName) throws DirectoryQueryException {
        if (getDomainInfoByNetbiosOrDnsName(dnsName) == null) {
            throw notFound("unknown domain " + dnsName);
        }
        return DirectoryServer.AD_BASE_DN;
    }

    private static String containerDn(String base, String rdn) throws DirectoryQueryException {
        try {
            DN dn = new DN(new DN(rdn).toString() + "," + base);
            Entry e = read(dn.toString());
            if (e == null || !isContainer(e)) {
                throw notFound("no container " + rdn);
            }
            return e.getDN();
        } catch (LDAPException e) {
            throw new DirectoryQueryException(DirectoryQueryException.FAILED, "not a relative name: " + rdn);
        }
    }

    private static List<SearchResultEntry> containers(String base, SearchScope scope) {
        List<SearchResultEntry> out = new ArrayList<>();
        for (SearchResultEntry e : below(base, scope)) {
            if (isContainer(e)) {
                out.add(e);
            }
        }
        return out;
    }

    private static String relative(String dn, String base) {
        try {
            RDN[] rdns = new DN(dn).getRDNs();
            int keep = rdns.length - new DN(base).getRDNs().length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keep; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(rdns[i].toString());
            }
            return sb.toString();
        } catch (LDAPException e) {
            return dn;
        }
    }

    private static DirectoryQueryException notFound(String message) {
        return new DirectoryQueryException(DirectoryQueryException.NOT_FOUND, message);
    }

    // ---- entries

    private static boolean isContainer(Entry e) {
        return e.hasObjectClass("organizationalUnit") || e.hasObjectClass("container") || e.hasObjectClass("builtinDomain");
    }

    private static boolean isComputer(Entry e) {
        return e.hasObjectClass("computer");
    }

    private static boolean isGroup(Entry e) {
        return e.hasObjectClass("group");
    }

    private static boolean isUser(Entry e) {
        return (e.hasObjectClass("user") || e.hasObjectClass("person") || e.hasObjectClass("inetOrgPerson")) && !isComputer(e);
    }

    private static Entry entryBySid(String sid) {
        if (sid == null || !sid.toUpperCase().startsWith("S-")) {
            return null;
        }
        for (SearchResultEntry e : search(DirectoryServer.AD_BASE_DN, Filter.createPresenceFilter("objectSid"))) {
            if (sid.equalsIgnoreCase(sidOf(e))) {
                return e;
            }
        }
        return null;
    }

    private static Entry requireBySid(String sid) throws DirectoryQueryException {
        Entry e = entryBySid(sid);
        if (e == null) {
            throw notFound("no user or group with SID " + sid);
        }
        return e;
    }

    /** The objectSid in string form. */
    static String sidOf(Entry e) {
        byte[] b = e.getAttributeValueBytes("objectSid");
        return b == null || b.length < 8 ? null : AdAccounts.sidToString(b);
    }

    private static <T extends SecurityPrincipal> T toPrincipal(Entry e, T p) {
        String login = AdamDirectory.str(e, "sAMAccountName");
        String cn = AdamDirectory.str(e, "cn");
        String display = AdamDirectory.str(e, "displayName");
        p.setId(sidOf(e));
        p.setFormattedObjectGuid(AdamDirectory.guid(e));
        p.setGroup(isGroup(e));
        p.setDistinguishedName(e.getDN());
        p.setCn(cn);
        p.setUserDisplayName(display != null ? display : cn);
        p.setDomain(DirectoryServer.AD_DNS_NAME);
        p.setNbDomain(DirectoryServer.AD_NETBIOS_NAME);
        p.setGivenName(AdamDirectory.str(e, "givenName"));
        p.setSn(AdamDirectory.str(e, "sn"));
        p.setLoginName(login != null ? login : cn);
        // the login name with its domain, "EXAMPLE\jsmith"
        p.setDisplayName(DirectoryServer.AD_NETBIOS_NAME + "\\" + p.getLoginName());
        // Groups read "cn/domain", users "login@domain (cn)".
        p.setLongDisplayName(p.isGroup() ? cn + "/" + DirectoryServer.AD_DNS_NAME
                : p.getLoginName() + "@" + DirectoryServer.AD_DNS_NAME + " (" + cn + ")");
        p.setEmail(AdamDirectory.str(e, "mail"));
        p.setTelephoneNumber(AdamDirectory.str(e, "telephoneNumber"));
        p.setDescription(AdamDirectory.str(e, "description"));
        p.setUserPrincipalName(AdamDirectory.str(e, "userPrincipalName"));
        // Kiosk (client-authenticated) accounts are named cm-... or custom-...
        p.setClientAuthUser(login != null && (login.toLowerCase().startsWith("cm-") || login.toLowerCase().startsWith("custom-")));
        p.setInFolder(canonicalParent(e.getDN()));
        return p;
    }

    private static AdComputer toComputer(Entry e) {
        AdComputer c = toPrincipal(e, new AdComputer());
        c.setObjectSid(c.getId());
        c.setDnsHostName(AdamDirectory.str(e, "dNSHostName"));
        c.setOperatingSystem(AdamDirectory.str(e, "operatingSystem"));
        c.setOperatingSystemVersion(AdamDirectory.str(e, "operatingSystemVersion"));
        return c;
    }

    /** "example.com/Sales/Desktops" for an entry in OU=Desktops,OU=Sales,DC=example,DC=com. */
    private static String canonicalParent(String dn) {
        String parent = AdamDirectory.parent(dn);
        String rel = parent == null ? "" : relative(parent, DirectoryServer.AD_BASE_DN);
        List<String> names = new ArrayList<>();
        for (String part : Utility.splitByUnescapedComma(rel)) {
            if (part.contains("=")) {
                names.add(part.substring(part.indexOf('=') + 1));
            }
        }
        Collections.reverse(names);
        StringBuilder sb = new StringBuilder(DirectoryServer.AD_DNS_NAME);
        for (String n : names) {
            sb.append('/').append(n);
        }
        return sb.toString();
    }

    private static Entry read(String dn) {
        try {
            return DirectoryServer.get().getEntry(dn);
        } catch (LDAPException e) {
            return null;
        }
    }

    private static List<SearchResultEntry> search(String base, Filter filter) {
        try {
            return DirectoryServer.get().search(base, SearchScope.SUB, filter).getSearchEntries();
        } catch (LDAPException e) {
            return Collections.emptyList();
        }
    }

    private static List<SearchResultEntry> below(String base, SearchScope scope) {
        try {
            return DirectoryServer.get().search(base, scope, Filter.createPresenceFilter("objectClass")).getSearchEntries();
        } catch (LDAPException e) {
            return Collections.emptyList();
        }
    }
}
