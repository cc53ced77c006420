// Stand-in for the host: the icons of global application entitlements, in the global partition.
package com.solbevo.vdi.linkedmode.data;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.ldapcontextpool.IconUtil;
import com.solbevo.vdi.commonobjects.Icon;
import com.solbevo.vdi.linkedmode.ldap.LdapUtil;
import com.unboundid.ldap.sdk.Entry;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

public class GlobalIconUtil extends IconUtil {
   private static final GlobalIconUtil INSTANCE = new GlobalIconUtil();

   private GlobalIconUtil() {
      super(DirectoryServer.GLOBAL_BASE_DN);
   }

   public static GlobalIconUtil getInstance() {
      return INSTANCE;
   }
   /** The icons that the global application entitlement's entry names (pae-IconDN). */
   public List<Icon> getIconsForApplication(String gaeDn, boolean withImage) throws NamingException {
      List<Icon> icons = new ArrayList<>();
      Entry gae = LdapUtil.getEntry(gaeDn);
      String[] dns = gae == null ? null : gae.getAttributeValues("pae-IconDN");
      for (String dn : dns == null ? new String[0] : dns) {
         Icon icon = getIconByDn(dn, withImage);
         if (icon != null) {
            icons.add(icon);
         }
      }
      return icons;
   }

   /** The icon that the connection server set (source "broker") rather than the agent, or null. */
   public Icon getCustomizedIcon(List<Icon> icons) {
      return icons.stream().filter(icon -> "broker".equalsIgnoreCase(icon.getIconSource())).findFirst().orElse(null);
   }
}
