/*
 * Stand-in for the host's application icon store: icons are entries (objectClass pae-ApplicationIcon)
 * under OU=Application Icons of the local partition (the global one for GlobalIconUtil), with the
 * image (pae-IconData), its MD5 hash (pae-IconHash), size and source.
 */
package com.solbevo.vdi.ldapcontextpool;

import com.solbevo.vdi.commonobjects.Icon;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class IconUtil {

    private static final IconUtil INSTANCE = new IconUtil(DirectoryServer.LOCAL_BASE_DN);

    private final String baseDn;

    protected IconUtil(String baseDn) {
        this.baseDn = baseDn;
    }

    public static IconUtil getInstance() {
        return INSTANCE;
    }

    /** The icon with this hash (its id), or null. */
    public Icon getIconById(String hash, boolean withImage) throws NamingException {
        LdapContext context = LdapContextManager.newContext(baseDn);
        try {
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            NamingEnumeration<SearchResult> found = context.search("OU=Application Icons",
                    "(&(objectClass=pae-ApplicationIcon)(pae-IconHash={0}))", new Object[] {hash}, controls);
            if (!found.hasMore()) {
                return null;
            }
            SearchResult result = found.next();
            return toIcon(result.getNameInNamespace(), result.getAttributes(), withImage);
        } finally {
            Util.closeContext(context, false);
        }
    }

    /** The icon entry with this DN, or null when there is none. */
    public Icon getIconByDn(String dn, boolean withImage) throws NamingException {
        LdapContext context = DirectoryServer.newContext();
        try {
            return toIcon(dn, context.getAttributes(dn), withImage);
        } catch (javax.naming.NameNotFoundException e) {
            return null;
        } finally {
            Util.closeContext(context, false);
        }
    }

    private static Icon toIcon(String dn, Attributes attrs, boolean withImage) throws NamingException {
        Icon icon = new Icon();
        icon.setIconDN(dn);
        icon.setId(Util.processStringAttr(attrs, dn, "pae-IconHash", false));
        icon.setIconSource(Util.processStringAttr(attrs, dn, "pae-IconSource", false));
        Integer width = Util.processIntegerAttr(attrs, "pae-IconWidth");
        Integer height = Util.processIntegerAttr(attrs, "pae-IconHeight");
        icon.setWidth(width == null ? 0 : width);
        icon.setHeight(height == null ? 0 : height);
        if (withImage && attrs.get("pae-IconData") != null) {
            icon.setImageData((byte[]) attrs.get("pae-IconData").get());
        }
        return icon;
    }
}
