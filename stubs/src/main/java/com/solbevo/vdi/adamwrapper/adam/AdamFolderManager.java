/*
 * Stand-in for the host: the access groups of the local partition, folders OU=<name> under the root
 * folder OU=Groups. AdamGlobalFolderManager does the same in the global partition.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdamFolderManager {

    private static final AdamFolderManager INSTANCE = new AdamFolderManager("OU=Groups," + AdamDirectory.LOCAL);

    private final String rootDn;

    protected AdamFolderManager(String rootDn) {
        this.rootDn = rootDn;
    }

    public static AdamFolderManager getInstance() {
        return INSTANCE;
    }

    public String getRootFolderDN(VDIContext ctx) {
        return rootDn;
    }

    /** The objectGUID of the folder at this DN (the root folder for null), or null. */
    public String getFolderObjectGUID(VDIContext ctx, String folderDn) throws ADAMServerException {
        Entry e = AdamDirectory.read(folderDn == null ? rootDn : folderDn);
        return e == null ? null : AdamDirectory.guid(e);
    }

    /** Every folder below the root folder (not the root itself). */
    public List<AdamFolder> getAll(VDIContext ctx) throws ADAMServerException {
        List<AdamFolder> out = new ArrayList<>();
        Filter folders = Filter.createORFilter(Filter.createEqualityFilter("objectClass", "organizationalUnit"),
                Filter.createEqualityFilter("objectClass", "pae-AdminFolder"));
        for (SearchResultEntry e : AdamDirectory.search(rootDn, SearchScope.SUBORDINATE_SUBTREE, folders)) {
            out.add(toFolder(e));
        }
        return out;
    }

    /** The attributes named are all read anyway. */
    public List<AdamFolder> getAll(VDIContext ctx, String[] attributes) throws ADAMServerException {
        return getAll(ctx);
    }

    public AdamFolder getByDN(VDIContext ctx, String dn) throws ADAMServerException {
        Entry e = AdamDirectory.read(dn);
        return e == null ? null : toFolder(e);
    }

    public void create(VDIContext ctx, AdamFolder folder) throws ADAMServerException {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("description", folder.getDescription());
        List<String> types = new ArrayList<>();
        if (folder.getContentTypes() != null) {
            for (AdamFolder.ContentType t : folder.getContentTypes()) {
                types.add(t.name());
            }
        }
        a.put("pae-ContentType", types);
        Entry e = AdamDirectory.newEntry(folder.getDn(), "organizationalUnit", a);
        e.addAttribute("objectClass", "pae-AdminFolder");
        AdamDirectory.add(e);
    }

    /** objectGUID to DN of every folder, the root folder included. */
    public Map<String, String> getAdamFolderByObjectGUID(VDIContext ctx) throws ADAMServerException {
        Map<String, String> out = new HashMap<>();
        String rootGuid = getFolderObjectGUID(ctx, null);
        if (rootGuid != null) {
            out.put(rootGuid, rootDn);
        }
        for (AdamFolder f : getAll(ctx)) {
            out.put(f.getObjectGUID(), f.getDn());
        }
        return out;
    }

    private AdamFolder toFolder(Entry e) {
        List<AdamFolder.ContentType> types = new ArrayList<>();
        for (String t : AdamDirectory.strs(e, "pae-ContentType")) {
            for (AdamFolder.ContentType c : AdamFolder.ContentType.values()) {
                if (c.name().equalsIgnoreCase(t)) {
                    types.add(c);
                }
            }
        }
        String ou = AdamDirectory.rdnValue(e.getDN());
        return new AdamFolder(ou, e.getDN(), AdamDirectory.str(e, "description"), null, types, AdamDirectory.guid(e));
    }
}
